/*
 * Reply carrying one member's profile with its member id and a timestamp. setMemberId pushes the
 * id into the current profile, so it should follow setProfile. setProfile ignores null, keeping
 * the profile non-null. toJson adds the profile under "Profile" to the base fields.
 */
package response;

import androidx.annotation.Nullable;

import profile.ContactProfile;

import org.json.JSONObject;

public class ProfileResponse extends BaseResponse {
    public long memberId;
    /**
     * A plain long, distinct from the inherited timeStamp, which is parsed from the string form.
     */
    public long timestamp;
    public ContactProfile profile = new ContactProfile();

    public long getMemberId() {
        return memberId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public ContactProfile getProfile() {
        return profile;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
        this.profile.setMemberId(memberId);
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setProfile(ContactProfile profile) {
        if (profile != null) {
            this.profile = profile;
        }
    }

    @Override
    @Nullable
    public JSONObject toJson() {
        try {
            JSONObject json = super.toJson();
            putObject("Profile", profile, json);
            return json;
        } catch (Exception e) {
            handleException(e);
        }
        return null;
    }

    @Override
    public boolean isSuccess() {
        return this.success;
    }

    @Override
    public void setSuccess(boolean success) {
        this.success = success;
    }

}
