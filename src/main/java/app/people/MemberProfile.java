package app.people;

import java.util.ArrayList;

import org.json.JSONObject;

import model.MbnInfo;
import model.PhoneInfo;
import response.JsonConvertible;

/** A member's profile as the backend sends it in GetMyProfile and GetMemberDetails (the Profile object). */
public class MemberProfile implements JsonConvertible {
    public long memberId;
    public String globalId;
    public int memberType;
    public int accountType;
    public String firstName;
    public String lastName;
    public String lastNameAlt;
    public String email;
    public String organizationName;
    public String phoneNumber;
    public String countryCode;
    public String zipCode;
    public int timeZone;
    public String thumbnail;
    public String statusText;
    public String statusMessage;
    public int presenceStatus;
    public String sipUrl;
    public int sipPort;
    public String sipProtocol;
    public String createdTimeString;
    public String lastActivity;
    public String lastUpdate;
    public long version;
    public long groupId;
    public long standardId;
    public String avatarPath;
    public ArrayList<MbnInfo> mbns;
    public ArrayList<PhoneInfo> contactPhones;
    public boolean avatar;
    public boolean remote;

    public long getMemberId() {
        return memberId;
    }

    public String getGlobalId() {
        return globalId;
    }

    public int getMemberType() {
        return memberType;
    }

    public int getAccountType() {
        return accountType;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLastNameAlt() {
        return lastNameAlt;
    }

    public String getEmail() {
        return email;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getZipCode() {
        return zipCode;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public int getPresenceStatus() {
        return presenceStatus;
    }

    public String getSipUrl() {
        return sipUrl;
    }

    public int getSipPort() {
        return sipPort;
    }

    public String getSipProtocol() {
        return sipProtocol;
    }

    public String getCreatedTimeString() {
        return createdTimeString;
    }

    public String getLastActivity() {
        return lastActivity;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public long getVersion() {
        return version;
    }

    public long getGroupId() {
        return groupId;
    }

    public long getStandardId() {
        return standardId;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public ArrayList<MbnInfo> getMbns() {
        return mbns;
    }

    public ArrayList<PhoneInfo> getContactPhones() {
        return contactPhones;
    }

    public boolean hasAvatar() {
        return avatar;
    }

    public boolean isRemote() {
        return remote;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            put("MemberId", memberId, json);
            put("GlobalId", globalId, json);
            put("MemberType", memberType, json);
            put("AccountType", accountType, json);
            put("FirstName", firstName, json);
            put("LastName", lastName, json);
            put("LastNameAlt", lastNameAlt, json);
            put("Email", email, json);
            put("OrganizationName", organizationName, json);
            put("PhoneNumber", phoneNumber, json);
            put("CountryCode", countryCode, json);
            put("ZipCode", zipCode, json);
            put("TimeZone", timeZone, json);
            put("Thumbnail", thumbnail, json);
            put("StatusText", statusText, json);
            put("StatusMessage", statusMessage, json);
            put("PresenceStatus", presenceStatus, json);
            put("SipUrl", sipUrl, json);
            put("SipPort", sipPort, json);
            put("SipProtocol", sipProtocol, json);
            put("CreatedTime", createdTimeString, json);
            put("LastActivity", lastActivity, json);
            put("LastUpdate", lastUpdate, json);
            put("Version", version, json);
            put("GroupId", groupId, json);
            put("StandardId", standardId, json);
            put("AvatarPath", avatarPath, json);
            put("Mbns", mbns, json);
            put("ContactPhone", contactPhones, json);
            put("HasAvatar", avatar, json);
            put("IsRemote", remote, json);
            return json;
        } catch (Exception e) {
            handleError(e);
            return null;
        }
    }
}
