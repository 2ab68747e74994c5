/*
 * Request to remove contacts by member id. buildJson adds the list set through setMemberIds or
 * withMemberIds to the base body as a JSON array under "MemberIds". equals and hashCode include
 * the list.
 */
package app.request;

import java.util.ArrayList;
import java.util.Objects;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.chat.model.LogCategory;
import app.log.Logger3;
import api.RequestFactory;
import org.json.JSONArray;
import org.json.JSONObject;

public class RemoveContactsRequest extends BaseRequest {
	/**
	 * Stored as passed in, not copied, so later changes to the caller's list show in the built
	 * JSON and in equals.
	 */
	public ArrayList<Long> memberIds;

	public final String tag = RemoveContactsRequest.class.getSimpleName();

	public RemoveContactsRequest() {
	}

	public RemoveContactsRequest(long memberId) {
		this();
		setMemberId(memberId);
	}

	@NonNull
	private JSONArray toMemberIdsArray() {
		JSONArray array = new JSONArray();
		// A null or empty list is logged with an exception object but nothing is thrown, and an
		// empty array is still sent.
		if (memberIds == null || memberIds.isEmpty()) {
			Exception exception = new Exception ( "Array of member IDs to remove from contacts is empty" );
			Logger3.logException(tag, LogCategory.Network,"Array of member IDs is empty or null", exception);
		} else {
			for (Long memberId : memberIds) {
				// Ids keep list order, so a list of 5 and 9 becomes the array [5,9].
				array.put(memberId);
			}
		}
		return array;
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		if (!super.equals(obj))
			return false;
		RemoveContactsRequest that = (RemoveContactsRequest) obj;
		return Objects.equals(memberIds, that.memberIds);
	}

	@Override
	public int hashCode() {
		return Objects.hash(super.hashCode(), memberIds);
	}

	@Override
	public void setAction(String baseAction) {
		action = RequestFactory.createAction(baseAction, "RemoveContacts");
	}

	@Override
	public @Nullable JSONObject buildJson(boolean withPassword) {
		JSONObject json = super.buildJson(withPassword);
		try {
			// Any exception here is logged as text and turns the whole result into null.
			json.put("MemberIds", toMemberIdsArray());
		} catch (Exception e) {
			Logger3.log(tag, LogCategory.Network, e.toString());
			return null;
		}
		return json;
	}

	public ArrayList<Long> getMemberIds() {
		return memberIds;
	}

	public RemoveContactsRequest withMemberIds(ArrayList<Long> memberIds) {
		setMemberIds(memberIds);
		return this;
	}

	public void setMemberIds(ArrayList<Long> ids) {
		memberIds = ids;
	}
}
