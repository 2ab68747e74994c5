/*
 * One member's presence: member id, state, last-seen text and optional status text, all written by
 * toJson. The state defaults to Offline, so a fresh instance reads as offline. getLastSeenTime
 * turns the last-seen text into a Long on each call instead of storing it.
 */
package response;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.presence.PresenceState;
import dates.DateParser;

import org.json.JSONObject;

public class PresenceStatus implements JsonConvertible {
    public long memberId;
    public @NonNull PresenceState status = PresenceState.Offline;
    public @NonNull String lastSeen = "";
    /** The member's status text, if the reply carries one. */
    public @Nullable String statusText;

    public PresenceStatus() {
    }

    public PresenceStatus(long memberId, @NonNull PresenceState status, @NonNull String lastSeen) {
        this.memberId = memberId;
        this.status = status;
        this.lastSeen = lastSeen;
    }

    @Override
    @SuppressLint("MissingSuperCall")
    @Nullable
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            put("MemberId", memberId, json);
            // The enum value itself is passed to put, not its index.
            put("PresenceStatus", status, json);
            put("LastSeen", lastSeen, json);
            put("StatusText", statusText, json);
            return json;
        } catch (Exception e) {
            handleException(e);
        }
        return null;
    }

    public @NonNull String getLastSeen() {
        return lastSeen;
    }

    public @Nullable Long getLastSeenTime() {
        try {
            // Any exception from parsing yields null instead of propagating, so callers only need
            // a null check.
            return DateParser.parseLastSeen(lastSeen);
        } catch (Exception e) {
            return null;
        }
    }

    public @Nullable String getStatusText() {
        return statusText;
    }

    public long getMemberId() {
        return memberId;
    }

    public @NonNull PresenceState getStatus() {
        return status;
    }

    public void setLastSeen(@NonNull String lastSeen) {
        this.lastSeen = lastSeen;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    /**
     * Maps a wire index onto PresenceState by ordinal; anything below 0 or at or past the number
     * of states becomes Offline. Example: were there four states, 3 picks the last one while 4 or
     * -1 gives Offline.
     */
    public void setStatusByIndex(int statusIndex) {
        if (statusIndex >= PresenceState.values().length || statusIndex < 0) {
            setStatus(PresenceState.Offline);
            return;
        }
        setStatus(PresenceState.values()[statusIndex]);
    }

    public void setStatus(@NonNull PresenceState status) {
        this.status = status;
    }

}
