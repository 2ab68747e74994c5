/*
 * Callbacks for file results (sending files, fetching one file's details and listing files), each
 * outcome having a success and a failure method.
 */
package app.events;

import androidx.annotation.NonNull;

import filemodel.FileDetails;
import filemodel.FileListResponse;
import filemodel.FileMessageResponse;
import filemodel.MessageUpdate;

public interface FileEventListener {
	@Deprecated
	void onFileSendFailed(FileMessageResponse response);

	/**
	 * Takes a non-null MessageUpdate, unlike the deprecated single-file callbacks.
	 */
	void onFilesSent(@NonNull MessageUpdate update);

	@Deprecated
	void onFileSent(FileMessageResponse response);

	void onFileDetailsReceived(FileDetails details);

	void onFileDetailsFailed(FileDetails details);
	
	void onFileListReceived(FileListResponse response);
	
	void onFileListFailed(FileListResponse response);
	
}
