package app.events;

import androidx.annotation.NonNull;

import filemodel.FileDetails;
import filemodel.FileListResponse;
import filemodel.FileMessageResponse;
import filemodel.MessageUpdate;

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
