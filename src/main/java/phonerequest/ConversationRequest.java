/*
 * Builds the ProvisionChannelPhoneNumber body for a member: the base request's JSON plus the phone
 * number and the kind of channel. A null base JSON is passed through as null. An exception while
 * adding the fields is logged and returns null.
 */
package phonerequest;

import androidx.annotation.Nullable;

import org.json.JSONObject;

import api.RequestFactory;
import app.chat.model.LogCategory;
import app.log.Logger3;
import app.request.BaseRequest;
import messaging.MessageRequest;

/** Lists the channels provisioned on a phone number (an MBN) of the member. */
public class ConversationRequest extends BaseRequest {
    @Nullable
    public String phoneNumber;
    @Nullable
    public MessageRequest.Kind type;

    public ConversationRequest(long memberId) {
        this.memberId = memberId;
    }

    @Override
    public void setAction(String action) {
        this.action = RequestFactory.buildAction(action, "ProvisionChannelPhoneNumber");
    }

    @Override
    @Nullable
    public JSONObject buildJson(boolean pretty) {
        JSONObject json = super.buildJson(pretty);
        if (json == null) {
            return null;
        }
        try {
            json.put("PhoneNumber", phoneNumber);
            // The kind is sent by its constant name. Because org.json's put removes a key given
            // null, a null type or phoneNumber leaves that field out of the body.
            json.put("Type", type != null ? type.name() : null);
            return json;
        } catch (Exception e) {
            Logger3.error(logTag, LogCategory.Network, e.toString());
            return null;
        }
    }
}
