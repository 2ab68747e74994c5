/*
 * Reply to a contact listing: the request info plus a batch of contacts, with the request's member
 * id copied onto the batch when info is set. toJson adds the contacts under "Contacts" to the base
 * fields; the info is not written.
 */
package response;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import results.ContactBatchEvent;
import app.request.ListContactsRequest;

import org.json.JSONObject;

public class ContactsResponse extends BaseResponse {
    public @NonNull
    ListContactsRequest info = new ListContactsRequest();
    public ContactBatchEvent contacts = new ContactBatchEvent();

    @NonNull
    public ListContactsRequest getInfo() {
        return info;
    }

    public ContactBatchEvent getContacts() {
        return contacts;
    }

    public long getInfoId() {
        return info.getMemberId();
    }

    public void setInfo(@NonNull ListContactsRequest info) {
        this.info = info;
        // Stamps the id on the batch held now, so a later setContacts replaces the stamped batch
        // with whatever it is given.
        contacts.setMemberId(info.getMemberId());
    }

    public void setContacts(ContactBatchEvent contacts) {
        this.contacts = contacts;
    }

    @Override
    @Nullable
    public JSONObject toJson() {
        try {
            JSONObject json = super.toJson();
            putObject("Contacts", contacts, json);
            return json;
        } catch (Exception e) {
            handleException(e);
        }
        return null;
    }
}
