package app.events;

import androidx.annotation.NonNull;

import app.files.FileDetails;
import app.files.FileListResponse;
import app.files.FileMessageResponse;
import app.files.MessageUpdate;

public interface StyleListener {
	/**
	 * Both FileMessageResponse callbacks are deprecated, yet implementers must still override them
	 * because there are no defaults.
	 */
	@Deprecated
	void onStyleDeclared(FileMessageResponse response);

	void onStyleApplied(@NonNull MessageUpdate update);

	@Deprecated
	void onStyleRemoved(FileMessageResponse response);

	void onSelectorStart(FileDetails selector);

	void onSelectorEnd(FileDetails request);
	
	void onPropertySet(FileListResponse request);
	
	void onPropertyRemoved(FileListResponse request);
	
}
