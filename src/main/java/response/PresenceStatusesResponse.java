/*
 * Reply listing presence for many members, along with a lastUpdate value and the asking member's
 * id. findPresenceStatus scans the list for one member. toJson adds the list under
 * "PresenceStatuses" to the base fields, leaving lastUpdate and memberId out.
 */
package response;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PresenceStatusesResponse extends BaseResponse {
    public long lastUpdate;
    /** The member who asked (the request's member), whose own status is not a contact's. */
    public long memberId;
    @NonNull
    public List<PresenceStatus> presenceStatuses = new ArrayList<>();

    /**
     * Linear scan that returns the first entry with the id, so later duplicates are never seen;
     * null when none match.
     */
    @Nullable
    public PresenceStatus findPresenceStatus(long memberID) {
        return presenceStatuses.stream()
                .filter(status -> status.getMemberId() == memberID)
                .findFirst()
                .orElse(null);
    }

    public long getMemberId() {
        return memberId;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    @NonNull
    public List<PresenceStatus> getPresenceStatuses() {
        return presenceStatuses;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    /**
     * Keeps the caller's list object itself, so later changes made through either reference are
     * shared.
     */
    public void setPresenceStatuses(@NonNull List<PresenceStatus> presenceStatuses) {
        this.presenceStatuses = presenceStatuses;
    }

    @Override
    @Nullable
    public JSONObject toJson() {
        try {
            JSONObject json = super.toJson();
            putList("PresenceStatuses", presenceStatuses, json);
            return json;
        } catch (Exception e) {
            handleException(e);
        }
        return null;
    }

}
