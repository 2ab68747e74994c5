package app.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import dates.DateParser;

import java.text.ParseException;

import app.log.Logger3;

import org.json.JSONObject;

import response.BaseResponse;

/**
 * Class containing the Member's details and Status.
 */
public class MemberPresence extends BaseResponse {

    public long memberId;

    public Long lastSeen;

    public String lastSeenString;

    public String statusMessage;

    public int presenceStatus;


    /**
     * Constructor.
     *
     * @param memberId       The Member ID.
     * @param presenceStatus The Online/Offline Presence Status.
     * @param lastSeen       The TimeStamp from last seen Online.
     * @param customMessage  Event's Regarding custom message.
     * @param isSuccess      Request success or Fail.
     * @param timeStamp      Request's TimeStamp.
     * @param errorCode      Request's ErrorCode.
     * @param errorMessage   Request's ErrorMessage.
     */
    public MemberPresence(long memberId, int presenceStatus, String lastSeen, String customMessage,
                          boolean isSuccess, String timeStamp, String errorCode,
                          String errorMessage) {
        super(isSuccess, timeStamp, errorCode, errorMessage);
        this.memberId = memberId;
        this.presenceStatus = presenceStatus;
        // Parsed through the setter so lastSeen is derived from the string.
        setLastSeenString(lastSeen);
        this.statusMessage = customMessage;
    }

    public long getMemberId() {
        return memberId;
    }

    /**
     * Unboxes lastSeen. When it is null, because the string was empty or unparseable, this returns
     * 0.
     */
    public long getLastSeen() {
        return lastSeen == null ? 0L : lastSeen;
    }

    public String getLastSeenString() {
        return lastSeenString;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public int getPresenceStatus() {
        return presenceStatus;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    /**
     * Sets only the Long; lastSeenString keeps its old value.
     */
    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }

    /**
     * Null or empty clears both fields. A parse failure keeps the string, logs the error and
     * leaves lastSeen null.
     */
    public void setLastSeenString(String lastSeenString) {
        if (TextUtils.isEmpty(lastSeenString)) {
            this.lastSeenString = null;
            this.lastSeen = null;
        } else {
            this.lastSeenString = lastSeenString;
            try {
                this.lastSeen = DateParser.parse(lastSeenString);
            } catch (ParseException e) {
                Logger3.error(MemberPresence.class.getSimpleName(), null, "Error CreatedTimeString", e);
                this.lastSeen = null;
            }
        }

    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public void setPresenceStatus(int presenceStatus) {
        this.presenceStatus = presenceStatus;
    }

    @Nullable
    @Override
    public JSONObject toJson() {
        try {
            // Adds member fields to the base response JSON. statusMessage is not written, and
            // LastSeen is the string as received.
            JSONObject temp = super.toJson();
            put("MemberId", memberId, temp);
            put("PresenceStatus", presenceStatus, temp);
            put("LastSeen", lastSeenString, temp);
            return temp;
        } catch (Exception e) {
            handleError(e);
        }
        return null;
    }
}
