/*
 * Reply to adding standard contacts: the request info and three lists of accepted, invalid and
 * duplicate entries, all written by toJson. standardContacts starts empty and addStandardContact
 * appends to it. invalidContacts exists only after the four-argument constructor, and
 * duplicateContacts starts null in both constructors until set.
 */
package response;

import androidx.annotation.Nullable;

import model.ContactKinds;
import app.request.AddContactsRequest2;

import java.util.ArrayList;

import org.json.JSONObject;

public class StandardContactsResponse extends BaseResponse {
    public AddContactsRequest2 info;
    public ArrayList<ContactKinds> duplicateContacts;
    public ArrayList<ContactKinds> invalidContacts;
    /**
     * Starts empty, but setStandardContacts can replace it with null, after which
     * addStandardContact throws.
     */
    public ArrayList<ContactKinds> standardContacts = new ArrayList<>();

    public StandardContactsResponse() {

    }

    public StandardContactsResponse(boolean success, String timeStampString, String errorCode, String errorMessage) {
        super(success, timeStampString, errorCode, errorMessage);
        this.invalidContacts = new ArrayList<>();
    }

    public void addStandardContact(ContactKinds contactKinds){
        standardContacts.add(contactKinds);
    }

    @Nullable
    public AddContactsRequest2 getInfo() {
        return info;
    }

    /**
     * info is nullable, so this throws when no info was set.
     */
    public long getInfoId() {
        return info.getMemberId();
    }

    public ArrayList<ContactKinds> getDuplicateContacts() {
        return duplicateContacts;
    }

    public ArrayList<ContactKinds> getInvalidContacts() {
        return invalidContacts;
    }

    @Nullable
    public ArrayList<ContactKinds> getStandardContacts() {
        return standardContacts;
    }

    public void setInfo(AddContactsRequest2 info) {
        this.info = info;
    }

    public void setDuplicateContacts(ArrayList<ContactKinds> duplicateContacts) {
        this.duplicateContacts = duplicateContacts;
    }

    public void setInvalidContacts(ArrayList<ContactKinds> invalidContacts) {
        this.invalidContacts = invalidContacts;
    }

    public void setStandardContacts(ArrayList<ContactKinds> standardContacts) {
        this.standardContacts = standardContacts;
    }

    @Override
    @Nullable
    public JSONObject toJson() {
        try {
            JSONObject json = super.toJson();
            // The invalid and duplicate lists may be null here, depending on the constructor and
            // setters used.
            putList("StandardContacts", standardContacts, json);
            putList("InvalidStandardContacts", invalidContacts, json);
            putList("DuplicateStandardContacts", duplicateContacts, json);
            return json;
        } catch (Exception e) {
            handleException(e);
        }
        return null;
    }



}
