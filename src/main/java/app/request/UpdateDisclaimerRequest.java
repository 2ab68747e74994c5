/*
 * Request that updates a member's disclaimer text under the action "UpdateMemberDisclaimerText".
 * The body is the base JSON plus "DisclaimerText", added through putString with the same
 * withPassword flag. Constructors set the member id and the text together or separately.
 */
package app.request;

import java.util.Objects;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.chat.model.LogCategory;
import app.log.Logger3;
import api.RequestFactory;
import org.json.JSONObject;

public class UpdateDisclaimerRequest extends BaseRequest {

	/**
	 * The no-arg and memberId-only constructors leave it null until setDisclaimerText is called.
	 * equals calls disclaimerText.equals directly, so the text must be set before comparing.
	 */
	@NonNull
	public String disclaimerText;
	public final String tag = UpdateDisclaimerRequest.class.getSimpleName();

	public UpdateDisclaimerRequest() {
	}

	public UpdateDisclaimerRequest(@NonNull String disclaimerText) {
		this();
		setDisclaimerText(disclaimerText);
	}

	public UpdateDisclaimerRequest(long memberId) {
		this();
		setMemberId(memberId);
	}

	public UpdateDisclaimerRequest(long memberId, @NonNull String disclaimerText) {
		this();
		// The two setters are independent, so their order does not affect the result.
		setDisclaimerText(disclaimerText);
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
		UpdateDisclaimerRequest that = (UpdateDisclaimerRequest) obj;
		return disclaimerText.equals(that.disclaimerText);
	}

	@Override
	public int hashCode() {
		return Objects.hash(super.hashCode(), disclaimerText);
	}

	@Override
	public void setAction(String baseAction) {
		action = RequestFactory.createAction(baseAction, "UpdateMemberDisclaimerText");
	}

	@Override
	public @Nullable JSONObject buildJson(boolean withPassword) {
		// Called before the try block, so only putString is guarded; a failure there is logged and
		// returns null.
		JSONObject json = super.buildJson(withPassword);
		try {
			putString("DisclaimerText", disclaimerText, json, withPassword);
		} catch (Exception e) {
			Logger3.log(tag, LogCategory.Network, e.toString());
			return null;
		}
		return json;
	}

	public UpdateDisclaimerRequest withDisclaimerText(@NonNull String disclaimerText) {
		setDisclaimerText(disclaimerText);
		return this;
	}

	public String getDisclaimerText() {
		return disclaimerText;
	}

	public void setDisclaimerText(@NonNull String disclaimerText) {
		this.disclaimerText = disclaimerText;
	}
}
