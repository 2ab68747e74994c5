/*
 * Carries the reply to an account lookup: the base success and error fields plus account info,
 * profile, domain details, settings and automatic replies. Setting the account info also stamps
 * its member id onto the current profile, so setAccountInfo should run after any setProfile call
 * that replaces the profile. toJson extends the base JSON with the profile, domain details,
 * automatic replies and settings; the account info itself is not written.
 */
package response;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.chat.model.AutoReplyInfo;
import app.chat.model.ProfileSettings;
import app.model.DomainDetails;
import profile.ContactProfile;
import app.request.GetMyProfileRequest;

import org.json.JSONObject;

public class AccountResponse extends BaseResponse {
    public GetMyProfileRequest accountInfo;
    public ContactProfile profile = new ContactProfile();
    public DomainDetails domainDetails;
    public @NonNull
    ProfileSettings settings = new ProfileSettings();
    public AutoReplyInfo automaticReplies;

    public AutoReplyInfo getAutomaticReplies() {
        return automaticReplies;
    }

    public long getAccountId() {
        // Falls back to -1 when no account info has been set.
        return (accountInfo != null) ? accountInfo.getMemberId() : -1;
    }

    public DomainDetails getDomainDetails() {
        return domainDetails;
    }

    public GetMyProfileRequest getAccountInfo() {
        return accountInfo;
    }

    public ContactProfile getProfile() {
        return profile;
    }

    public @NonNull
    ProfileSettings getSettings() {
        return settings;
    }

    public void setAutomaticReplies(AutoReplyInfo automaticReplies) {
        this.automaticReplies = automaticReplies;
    }

    public void setDomainDetails(DomainDetails domainDetails) {
        this.domainDetails = domainDetails;
    }

    public void setAccountInfo(GetMyProfileRequest accountInfo) {
        this.accountInfo = accountInfo;
        // Dereferences accountInfo, so a null argument throws here. The id goes onto whichever
        // profile object is current, and a later setProfile swaps in a profile that did not
        // receive it.
        this.profile.setMemberId(accountInfo.getMemberId());
    }

    public void setProfile(ContactProfile profile) {
        this.profile = profile;
    }

    public void setSettings(@NonNull ProfileSettings settings) {
        this.settings = settings;
    }

    @Override
    @Nullable
    public JSONObject toJson() {
        try {
            // Any exception from the base call or the puts goes to handleException, and the method
            // then returns null.
            JSONObject json = super.toJson();
            putObject("Profile", profile, json);
            putObject("DomainDetails", domainDetails, json);
            putObject("AutomaticReplies", automaticReplies, json);
            putObject("Settings", settings, json);
            return json;
        } catch (Exception e) {
            handleException(e);
        }
        return null;
    }


}
