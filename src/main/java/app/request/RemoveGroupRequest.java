/*
 * Request to remove one group. The body is the base JSON plus "GroupId", the action name is
 * "RemoveGroup", and equality covers the base fields and groupId.
 */
package app.request;

import java.util.Objects;

import androidx.annotation.Nullable;
import app.chat.model.LogCategory;
import app.log.Logger3;
import api.RequestFactory;
import org.json.JSONObject;

public class RemoveGroupRequest extends BaseRequest {

	/**
	 * 0 unless set, and 0 is sent as is.
	 */
	public long groupId; // remove group
	public final String tag = RemoveGroupRequest.class.getSimpleName();

	public RemoveGroupRequest() {
	}

	public RemoveGroupRequest(long memberId) {
		this();
		setMemberId(memberId);
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		if (!super.equals(obj))
			return false;
		RemoveGroupRequest that = (RemoveGroupRequest) obj;
		return (groupId == that.groupId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(super.hashCode(), groupId);
	}

	@Override
	public void setAction(String baseAction) {
		action = RequestFactory.createAction(baseAction, "RemoveGroup");
	}

	@Override
	public @Nullable JSONObject buildJson(boolean withPassword) {
		// super.buildJson is inside the try, so a failure there or in the put is logged and
		// returns null.
		try {
			JSONObject json = super.buildJson(withPassword);
			json.put("GroupId", groupId);
			return json;
		} catch (Exception e) {
			Logger3.log(tag, LogCategory.Network, e.toString());
			return null;
		}
	}

	public long getGroupId() {
		return groupId;
	}

	/**
	 * Fluent form of setGroupId that returns this for chaining.
	 */
	public RemoveGroupRequest withGroupId(long groupId) {
		setGroupId(groupId);
		return this;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}
}
