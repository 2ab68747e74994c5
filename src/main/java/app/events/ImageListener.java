package app.events;

import androidx.annotation.NonNull;

import app.model.mbn.MbnRecord;
import app.model.mbn.MbnsRecord;

/**
 * All four callbacks declare non-null arguments, so none may receive null.
 */
public interface ImageListener {
	void onImageStart(@NonNull MbnRecord image);

	void onImageData(@NonNull MbnsRecord image);

	void onImageChunk(@NonNull MbnsRecord value);

	void onImageEnd(@NonNull MbnRecord image);
}
