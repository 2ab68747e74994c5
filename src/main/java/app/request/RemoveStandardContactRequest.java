/*
 * Request to remove one standard contact by id. The body is the base JSON plus
 * "StandardContactId", the action name is "RemoveStandardContact", and equality covers the base
 * fields and that id.
 */
package app.request;

import java.util.Objects;

import androidx.annotation.Nullable;
import app.chat.model.LogCategory;
import app.log.Logger3;
import org.json.JSONObject;
import api.RequestFactory;

public class RemoveStandardContactRequest extends BaseRequest {

	/**
	 * 0 unless set, and sent unchanged.
	 */
	public long standardContactId;
	public final String tag = RemoveStandardContactRequest.class.getSimpleName();

	public RemoveStandardContactRequest() {
	}

	public RemoveStandardContactRequest(long memberId) {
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
		RemoveStandardContactRequest that = (RemoveStandardContactRequest) obj;
		return (standardContactId == that.standardContactId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(super.hashCode(), standardContactId);
	}

	@Override
	public void setAction(String baseAction) {
		action = RequestFactory.createAction(baseAction, "RemoveStandardContact");
	}

	@Override
	public @Nullable JSONObject buildJson(boolean withPassword) {
		// Called before the try block, so only the put below is guarded; a failure in that put is
		// logged and returns null.
		JSONObject json = super.buildJson ( withPassword );
		try {
			json.put("StandardContactId", standardContactId );
		} catch (Exception e) {
			Logger3.log(tag, LogCategory.Network, e.toString());
			return null;
		}
		return json;
	}

	public long getStandardContactId() {
		return standardContactId;
	}

	public void setStandardContactId(long id ) { standardContactId = id; }

	/**
	 * Fluent form of setStandardContactId that returns this for chaining.
	 */
	public RemoveStandardContactRequest withStandardContactId(long id) {
		setStandardContactId(id);
		return this;
	}
}
