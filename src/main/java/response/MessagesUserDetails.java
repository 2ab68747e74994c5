/*
 * Describes one participant of a conversation: identity, names, contact details, presence,
 * membership flags and three time values. It is filled either from a contacts ContentValues row or
 * through setters, and each time value is kept twice, as the reply's string and as a parsed Long.
 * The string setters parse via DateParser, while the matching Long setters set only the number.
 * toJson writes the string forms, so only the string setters change the JSON. toString gives a
 * short debug summary.
 */
package response;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import schema.ContactsSchema;
import app.log.Logger3;
import model.ContactKinds;
import dates.DateParser;

import java.text.ParseException;

import org.json.JSONObject;

public class MessagesUserDetails implements JsonConvertible {
    public long memberId;
    public String displayName;
    public String alternativeDisplayName;
    public String thumbnail;
    public String email;
    public String userName;
    public boolean initiator;
    public int presenceStatus;
    /**
     * Separate from memberId; written to JSON under "Id".
     */
    public long id;
    /**
     * Parsed from lastSeenString; null when that string is empty or fails to parse.
     */
    public Long lastSeenTime;
    /**
     * Text form of lastSeenTime, written to JSON as "LastSeen".
     */
    public String lastSeenString;
    public Long createdTime;
    /**
     * Text form of createdTime, written to JSON as "CreatedTime".
     */
    public String createdTimeString;
    /**
     * Holds an ordinal of ContactKinds.ContactKind.
     */
    public int type;
    /**
     * removed and left are written to JSON as IsRemoved and HasLeft; deleted is never written.
     */
    public boolean removed, left, deleted;
    public String phoneNumber;
    public Long lastUpdateTime;
    /**
     * Text form of lastUpdateTime, written to JSON as "LastUpdate".
     */
    public String lastUpdateString;
    public String statusMessage;

    /**
     * Leaves every field at its Java default: zero ids and type, false flags, null strings and
     * times.
     */
    public MessagesUserDetails() {
    }

    /**
     * Reads only the name, thumbnail, contact kind, member id and alternative name columns; every
     * other field keeps its default. The kind picks the id column, member id or standard id, and
     * that column and the kind must hold a value, because unboxing null throws.
     */
    public MessagesUserDetails(ContentValues item) {
        this.displayName = item.getAsString(ContactsSchema.ContactColumn.DISPLAY_NAME.name());
        this.thumbnail = item.getAsString(ContactsSchema.ContactColumn.THUMBNAIL.name());
        this.type = item.getAsInteger(ContactsSchema.ContactColumn.TYPE.name());
        // Secure is matched by ordinal, so reordering the ContactKind constants changes which id
        // column is read.
        if(type == ContactKinds.ContactKind.Secure.ordinal()){
            this.memberId = item.getAsLong(ContactsSchema.ContactColumn.MEMBER_ID.name());
        }else {
            this.memberId = item.getAsLong(ContactsSchema.ContactColumn.STANDARD_ID.name());
        }
        this.alternativeDisplayName = item.getAsString(ContactsSchema.ContactColumn.DISPLAY_NAME_ALTERNATIVE.name());


    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getType() {
        return type;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isLeft() {
        return left;
    }

    public boolean isInitiator() {
        return initiator;
    }

    public boolean isRemoved() {
        return removed;
    }

    /**
     * Sets only the parsed value; createdTimeString, which toJson writes, keeps what it had.
     */
    public void setCreatedTime(Long createdTime) {
        this.createdTime = createdTime;
    }

    /**
     * Null or empty clears both fields. An unparsable string is kept, createdTime becomes null and
     * the error is logged.
     */
    public void setCreatedTimeString(String createdTimeString) {
        if(TextUtils.isEmpty(createdTimeString)) {
            this.createdTimeString = null;
            this.createdTime = null;
            return;
        }
        this.createdTimeString = createdTimeString;
        try {
            this.createdTime = DateParser.parse(createdTimeString);
        } catch (ParseException e) {
            Logger3.error("BaseMessagesUserDetails", null,"Error setCreatedTimeString", e);
            this.createdTime = null;
        }
    }


    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setAlternativeDisplayName(String alternativeDisplayName) {
        this.alternativeDisplayName = alternativeDisplayName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setLeft(boolean left) {
        this.left = left;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setInitiator(boolean initiator) {
        this.initiator = initiator;
    }

    /**
     * Sets the number only; lastSeenString, which reaches the JSON, is untouched.
     */
    public void setLastSeenTime(Long lastSeenTime) {
        this.lastSeenTime = lastSeenTime;
    }

    /**
     * Same pattern as setCreatedTimeString: empty clears both, a parse failure keeps the string
     * with a null time.
     */
    public void setLastSeenString(String lastSeenString) {
        if(TextUtils.isEmpty(lastSeenString)){
            this.lastSeenString = null;
            this.lastSeenTime = null;
            return;
        }
        this.lastSeenString = lastSeenString;
        try {
            this.lastSeenTime = DateParser.parse(lastSeenString);
        } catch (ParseException e) {
            Logger3.error("BaseMessagesUserDetails", null,"Error setLastSeenString", e);
            this.lastSeenTime = null;
        }
    }

    /**
     * Sets the number only; lastUpdateString is untouched.
     */
    public void setLastUpdateTime(Long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * Same empty and failure handling as the other string setters, parsed with DateParser.parse.
     */
    public void setLastUpdateString(String lastUpdateString)  {
        if(TextUtils.isEmpty(lastUpdateString)){
            this.lastUpdateString = null;
            this.lastUpdateTime = null;
            return;
        }
        this.lastUpdateString = lastUpdateString;
        try {
            this.lastUpdateTime = DateParser.parse(lastUpdateString);
        } catch (ParseException e) {
            Logger3.error("BaseMessagesUserDetails", null, "Error setLastUpdateString", e);
            this.lastUpdateTime = null;
        }
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPresenceStatus(int presenceStatus) {
        this.presenceStatus = presenceStatus;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Writes the string forms of the three times. userName, alternativeDisplayName and deleted are
     * left out. The phone number goes through putRawString and the free-text fields through
     * putString. Any exception is passed to handleException and null is returned.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    @Nullable
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            put("CreatedTime", createdTimeString, json);
            putString("DisplayName",this.displayName, json);
            putString("Thumbnail",this.thumbnail, json);
            put("PresenceStatus",this.presenceStatus, json);
            put("LastSeen",this.lastSeenString, json);
            putString("StatusMessage", this.statusMessage, json);
            put("Type",this.type, json);
            put("MemberId",this.memberId, json);
            putString("Email",this.email, json);
            putRawString("PhoneNumber",this.phoneNumber, json);
            put("IsInitiator",isInitiator(), json);
            put("HasLeft",this.left, json);
            put("IsRemoved",this.removed, json);
            put("LastUpdate",this.lastUpdateString, json);
            put("Id",this.id, json);
            return json;
        } catch (Exception e) {
            handleException(e);
        }
        return null;
    }

    public Long getCreatedTime() {
        return createdTime;
    }

    public String getCreatedTimeString() {
        return createdTimeString;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAlternativeDisplayName() {
        return alternativeDisplayName;
    }

    public String getEmail() {
        return email;
    }

    public String getUserName() {
        return userName;
    }

    public long getId() {
        return id;
    }

    public Long getLastSeenTime() {
        return lastSeenTime;
    }

    public String getLastSeenString() {
        return lastSeenString;
    }

    @Override
    public String toString() {
        // Labels memberId as recipientID and prints the parsed times rather than their strings.
        return "BaseMessagesUserDetails{" +
                "createdTime='" + createdTime + '\'' +
                ", type='" + type + '\'' +
                ", recipientID=" + memberId +
                ", email='" + email + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", initiator=" + initiator +
                ", hasLeft=" + left +
                ", removed=" + removed +
                ", isDeleted=" + deleted +
                ", lastUpdate='" + lastUpdateTime + '\'' +
                ", id=" + id +
                '}';
    }

    public Long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getLastUpdateString() {
        return lastUpdateString;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public int getPresenceStatus() {
        return presenceStatus;
    }

    public long getMemberId() {
        return memberId;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public MessagesUserDetails(int i) {
    }
}
