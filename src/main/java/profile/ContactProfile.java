/*
 * Carries one profile's fields, with getters, derived display names, and toJson, which writes the
 * fields back under the backend's keys. All fields are public; primitive ones stay 0 or false when
 * never set, while countryCode is an Integer, so an absent country stays null. toJson goes through
 * the JsonConvertible put helper key by key. If any put throws, it reports the error through
 * handleError and returns null, so callers get a whole object or nothing.
 */
package profile;

import java.util.ArrayList;

import org.json.JSONObject;

import model.AddressInfo;
import model.ContactKinds;
import model.InternetInfo;
import model.MbnInfo;
import model.PhoneInfo;
import response.JsonConvertible;

/**
 * A member's or contact's profile as the backend sends it (GetMyProfile, GetMemberDetails,
 * GetContactProfile: the Profile object); it is also the data of EVENT_CONTACT_PROFILE_RECEIVED.
 */
public class ContactProfile implements JsonConvertible {
    public long memberId;
    public String globalId;
    /**
     * memberType and accountType are plain ints sent back as read; this class does no mapping on
     * them.
     */
    public int memberType;
    public int accountType;
    public String firstName;
    public String lastName;
    public String lastNameAlt;
    public String email;
    public String organizationName;
    public String phoneNumber;
    /** The member's country (numeric code). */
    public Integer countryCode;
    public String zipCode;
    /**
     * Stored as a plain int and sent back unchanged; no zone conversion happens in this class.
     */
    public int timeZone;
    public String thumbnail;
    public String statusText;
    public String statusMessage;
    public int presenceStatus;
    public String sipUrl;
    public int sipPort;
    public String sipProtocol;
    /**
     * The creation time as text, as opposed to the numeric createdTime below.
     */
    public String createdTimeString;
    public String lastActivity;
    public String lastUpdate;
    public long version;
    public long groupId;
    public long standardId;
    public String avatarPath;
    /**
     * mbns and relationships hold the same MbnInfo type but travel under their own keys, Mbns and
     * Relationships.
     */
    public ArrayList<MbnInfo> mbns;
    public ArrayList<PhoneInfo> contactPhones;
    public ArrayList<AddressInfo> addresses;
    public ArrayList<InternetInfo> internets;
    public ArrayList<MbnInfo> relationships;
    public String middleName;
    public String title;
    public int locationId;
    /**
     * Not written by toJson, so this numeric time never appears in the JSON this class produces.
     */
    public long createdTime;
    public long lastSeen;
    /** The signed-in member this profile was fetched for; set by whoever stores it. */
    public long currentMemberId;
    /**
     * The avatar and remote flags are plain booleans, sent as HasAvatar and IsRemote and false
     * when never set.
     */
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

    /**
     * May return null; unboxing it straight into an int throws NullPointerException.
     */
    public Integer getCountryCode() {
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

    public ArrayList<AddressInfo> getAddresses() {
        return addresses;
    }

    public ArrayList<InternetInfo> getInternets() {
        return internets;
    }

    public ArrayList<MbnInfo> getRelationships() {
        return relationships;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getTitle() {
        return title;
    }

    public int getLocationId() {
        return locationId;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public long getLastSeen() {
        return lastSeen;
    }

    public long getCurrentMemberId() {
        return currentMemberId;
    }

    /**
     * Built from first and last name only; middleName and title take no part.
     */
    public String getDisplayName() {
        return ContactKinds.formatDisplayName(firstName, lastName);
    }

    /**
     * Uses the same two names as getDisplayName and passes them to the alternative formatter with
     * its flag set to true.
     */
    public String getDisplayNameAlternative() {
        return ContactKinds.formatAlternativeName(firstName, lastName, true);
    }

    /**
     * Answers from the flag alone; avatarPath and thumbnail are not consulted.
     */
    public boolean hasAvatar() {
        return avatar;
    }

    public boolean isRemote() {
        return remote;
    }

    /**
     * The only setter; every other field is assigned directly.
     */
    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    @Override
    public JSONObject toJson() {
        // A new JSONObject on each call, so a caller can change the result without touching
        // another call's output.
        JSONObject json = new JSONObject();
        try {
            // Writes every field except createdTime and currentMemberId. Keys are the field names
            // in PascalCase, with four exceptions: CreatedTime for createdTimeString, ContactPhone
            // for contactPhones, and HasAvatar and IsRemote for the two flags.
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
            put("Addresses", addresses, json);
            put("Internets", internets, json);
            put("Relationships", relationships, json);
            put("MiddleName", middleName, json);
            put("Title", title, json);
            put("LocationId", locationId, json);
            put("LastSeen", lastSeen, json);
            put("HasAvatar", avatar, json);
            put("IsRemote", remote, json);
            return json;
        } catch (Exception e) {
            // The partly filled object is dropped, and null goes back in its place, so no half
            // profile escapes.
            handleError(e);
            return null;
        }
    }
}
