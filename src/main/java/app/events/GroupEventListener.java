package app.events;

import androidx.annotation.NonNull;

import app.group2.GroupListResponse;
import app.group2.GroupScopedRequest;
import app.group2.IdListRequest;
import app.group2.PagedItems;
import app.group2.SingleIdRequest;
import push.GroupDetailsResult;

import java.util.ArrayList;

public interface GroupEventListener {
	void onGroupAdded(GroupScopedRequest request);

	/**
	 * Group list and contact list callbacks are marked non-null. Group add and details carry no
	 * annotation.
	 */
	void onGroupListReceived(@NonNull GroupListResponse request);

	void onGroupListFailed(@NonNull GroupListResponse request);
	
	void onGroupAddFailed(GroupScopedRequest request);
	
	void onGroupDetailsUpdated(GroupDetailsResult request);
	
	void onGroupContactListFailed(@NonNull PagedItems response);
	
	void onGroupContactsAdded(IdListRequest request);

	void onGroupContactsAddFailed(String value);

	void onGroupRemoved(long groupId);

	/**
	 * Contact ids arrive as a list of boxed Longs, so entries may be null. The group id is passed
	 * apart from the list.
	 */
	void onGroupContactsRemoveFailed(long groupId, ArrayList<Long> contactIds);

	void onGroupContactsRemoved(long groupId, ArrayList<Long> contactIds);

	void onGroupRemoveFailed(SingleIdRequest request);

	void onGroupContactListReceived(@NonNull PagedItems response);

	void onGroupDetailsUpdateFailed(String value);	
}
