package app.events;

import androidx.annotation.NonNull;

import app.recording.RecordedCallList;
import app.recording.RecordedCallStatus;

/**
 * Top and bottom take a call list, while right and left take a status.
 */
public interface BorderListener {

	void onBorderTop(@NonNull RecordedCallList border);

	void onBorderRight(@NonNull RecordedCallStatus border);

	void onBorderBottom(@NonNull RecordedCallList border);

	void onBorderLeft(@NonNull RecordedCallStatus border);
}
