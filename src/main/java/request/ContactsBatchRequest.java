/*
 * A BaseRequest for "RemoveStandardContacts" that carries four id lists. Callers fill or replace
 * the lists before buildJson, which writes each one under its own key on top of the base JSON; a
 * failure in any put is logged and the whole body becomes null.
 */
package request;

import androidx.annotation.Nullable;
import api.RequestFactory;
import app.chat.model.LogCategory;
import app.json.JsonSerializable;
import app.log.Logger3;
import app.request.BaseRequest;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

/**
 * Removes several contacts at once: secure (member) contacts and standard contacts, and those with or without a conversation.
 */
public class ContactsBatchRequest extends BaseRequest {
    /**
     * All four lists start empty rather than null, so buildJson never hands toJsonValue a null
     * list unless a caller sets one.
     */
    public List<Long> secureIds = new ArrayList<>();
    public List<Long> standardIds = new ArrayList<>();
    public List<Long> contactsWithConversation = new ArrayList<>();
    public List<Long> contactsWithoutConversation = new ArrayList<>();


    /**
     * Keeps the caller's list itself, not a copy, so later changes to it show up in the next
     * buildJson.
     */
    public void setContactsWithoutConversation(List<Long> ids) {
        contactsWithoutConversation = ids;
    }

    public ContactsBatchRequest() {
    }

    public ContactsBatchRequest(long memberId) {
        this.memberId = memberId;
    }

    @Override
    public void setAction(String action) {
        this.action = RequestFactory.buildAction(action, "RemoveStandardContacts");
    }

    @Override
    @Nullable
    public JSONObject buildJson(boolean pretty) {
        JSONObject json = super.buildJson(pretty);
        if (json == null) {
            return null;
        }
        try {
            // secureIds are sent under "MemberIds" and standardIds under "StandardContactIds".
            json.put("MemberIds", JsonSerializable.toJsonValue(secureIds));
            json.put("StandardContactIds", JsonSerializable.toJsonValue(standardIds));
            json.put("ContactsWithConversation", JsonSerializable.toJsonValue(contactsWithConversation));
            json.put("ContactsWithoutConversation", JsonSerializable.toJsonValue(contactsWithoutConversation));
            return json;
        } catch (Exception e) {
            Logger3.error(logTag, LogCategory.Network, e.toString());
            return null;
        }
    }
}
