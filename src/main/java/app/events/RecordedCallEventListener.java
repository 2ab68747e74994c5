package app.events;

import androidx.annotation.NonNull;

import app.recording.RecordedCallList;
import app.recording.RecordedCallStatus;

/**
 * The recorded-calls callbacks take a call list, while the status callbacks take a status.
 */
public interface RecordedCallEventListener {

	void onRecordedCallsFailed(@NonNull RecordedCallList list);

	void onRecordedCallStatusUpdateFailed(@NonNull RecordedCallStatus status);

	void onRecordedCallsReceived(@NonNull RecordedCallList list);

	void onRecordedCallStatusUpdated(@NonNull RecordedCallStatus status);
}
