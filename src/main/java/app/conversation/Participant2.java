/*
 * Describes one participant in a conversation: who it points to, its kind, its role flags and its
 * display data. toJson writes every field except secure. equals and hashCode cover all eleven
 * fields, secure included, so two participants that serialize the same can still be unequal.
 */
package app.conversation;

import android.annotation.SuppressLint;

import androidx.annotation.Nullable;

import app.contacts2.CursorMapper;

import java.util.Objects;

import org.json.JSONObject;

import response.JsonConvertible;

public class Participant2 implements JsonConvertible {
    public long id;
    /**
     * Compared against ContactKinds.ContactKind ordinals, such as Secure in ConversationItem.
     */
    public int type;
    /**
     * Matched against ConversationItem.ownerMemberId, or against a contact list, when checking for
     * secure recipients.
     */
    public long recipientId;
    public boolean initiator;
    public boolean admin;
    public long conversationId;
    public boolean removed;
    public long addedByMemberId;
    public String phoneNumber;
    public String displayName;
    public boolean secure;

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setInitiator(boolean initiator) {
        this.initiator = initiator;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setRecipientId(long recipientId) {
        this.recipientId = recipientId;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Builds a new JSONObject with no parent part and suppresses the MissingSuperCall lint check.
     * The phone number goes through putPhoneNumber and the display name through putText rather
     * than putValue. Any exception goes to handleError and null is returned.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    @Nullable
    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            putValue("ConversationId", this.conversationId, json);
            putValue("Type", this.type, json);
            putValue("RecipientId", this.recipientId, json);
            putValue("IsInitiator", this.initiator, json);
            putValue("IsAdmin", this.admin, json);
            putValue("IsRemoved", this.removed, json);
            putValue("AddedByMemberId", this.addedByMemberId, json);
            putPhoneNumber("PhoneNumber", this.phoneNumber, json);
            putText("DisplayName", this.displayName, json);
            putValue("Id", this.id, json);

            return json;
        } catch (Exception ex) {
            handleError(ex);
            return null;
        }
    }

    /**
     * Requires an exact class match, so a subclass instance never equals a Participant2.
     * Primitives are compared with ==, and phoneNumber and displayName with Objects.equals, so
     * null on both sides counts as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Participant2 that = (Participant2) o;
        return type == that.type
                && recipientId == that.recipientId
                && initiator == that.initiator
                && admin == that.admin
                && id == that.id
                && conversationId == that.conversationId
                && removed == that.removed
                && addedByMemberId == that.addedByMemberId
                && secure == that.secure
                && Objects.equals(phoneNumber, that.phoneNumber)
                && Objects.equals(displayName, that.displayName);
    }

    /**
     * Hashes the same eleven fields that equals compares, so equal participants share a hash.
     * Changing any of these fields while the object is held in a HashSet or used as a map key
     * would strand it.
     */
    @Override
    public int hashCode() {
        return Objects.hash(type, recipientId, initiator, admin, id, conversationId, removed, addedByMemberId, phoneNumber, displayName, secure);
    }

    public long getAddedByMemberId() {
        return addedByMemberId;
    }

    public long getConversationId() {
        return conversationId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getId() {
        return id;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public long getRecipientId() {
        return recipientId;
    }

    public int getType() {
        return type;
    }

    public boolean isAdmin() {
        return admin;
    }

    public boolean isSecure() {
        return secure;
    }

    /**
     * Returns secure converted by CursorMapper.toInt.
     */
    public int getSecureFlag() {
        return CursorMapper.toInt(secure);
    }

    public boolean isInitiator() {
        return initiator;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setAddedByMemberId(long addedByMemberId) {
        this.addedByMemberId = addedByMemberId;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }
}
