/*
 * Holds one member's profile, organization, contact lists, SIP endpoint and presence, filled from
 * a full argument list, from a ContentValues row, or field by field. Four timestamps are kept
 * twice: as the text received and as a parsed Long. The String setters keep both forms in step
 * through DateParser, while the Long setters change only the number. toJson writes the text forms,
 * so a timestamp set only as a Long does not reach the JSON. The SIP URL is normalized through
 * UrlUtils in the full constructor and in setSipUrl.
 */
package app.model;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import model.AddressInfo;
import model.InternetInfo;
import model.MbnInfo;
import model.PhoneInfo;

import schema.ContactsSchema;

import schema.ContactsSchema;

import dates.DateParser;

import java.text.ParseException;
import java.util.ArrayList;

import app.log.Logger3;

import org.json.JSONObject;

import response.JsonConvertible;

import util.UrlUtils;

/**
 * Class containing the Member Details.
 */
public class MemberAccount implements JsonConvertible {

    /**
     * The only field marked nullable. Neither constructor fills it, so it is set only through
     * setDisclaimerText, and toJson passes it to put whether or not it is null.
     */
    @Nullable
    public String disclaimerText;

    public long memberId;

    /**
     * Text form of createdTime as received. It is kept in step with createdTime only by
     * setCreatedTimeString.
     */
    public String createdTimeString;

    /**
     * Parsed creation time. It is null when the text was empty or could not be parsed, so null
     * marks a missing or unreadable time.
     */
    public Long createdTime;

    public int memberType;

    public String globalId;

    public String firstName;

    public String lastName;

    public long organizationId;

    public String organizationName;

    public String organizationLogo;

    public String organizationLogoSquare;

    public String title;

    public String email;

    public String phoneNumber;

    public String zipCode;

    public int locationId;

    public int timeZone;

    public String thumbnail;

    /**
     * Text and number pair kept in step by setLastActivityString, following the same rules as
     * createdTimeString and createdTime.
     */
    public String lastActivityString;

    public Long lastActivity;

    /**
     * Text and number pair kept in step by setLastUpdateString.
     */
    public String lastUpdateString;

    public Long lastUpdate;

    public ArrayList<AddressInfo> contactAddresses;

    public ArrayList<PhoneInfo> contactPhones;

    public ArrayList<InternetInfo> contactInternets;

    public ArrayList<MbnInfo> mbns;

    public String sipUrl;

    public int sipPort;

    public String sipProtocol;

    public int presenceStatus;

    /**
     * Text and number pair kept in step by setLastSeenString; toJson writes only the text.
     */
    public String lastSeenString;

    public Long lastSeen;

    public String statusMessage;

    public long version;


    /**
     * Constructor.
     */
    public MemberAccount() {
    }

    /**
     * Constructor.
     *
     * @param memberId                    The Member's ID.
     * @param createdTime                 CreatedTime String.
     * @param memberType                  The Member's Type.
     * @param globalId                    The Global ID.
     * @param firstName                   The Member's First Name.
     * @param lastName                    The Member's Last Name.
     * @param organizationId              The Member's Organization Id.
     * @param organizationName            The Member's Organization Name.
     * @param organizationLogo            The Member's Organization Logo.
     * @param organizationLogoSquare      The Member's Organization Logo Square.
     * @param title                       The Member's Title.
     * @param email                       The Member's Email.
     * @param phoneNumber                 The Member's Phone Number.
     * @param zipCode                     The Member's Zip Code.
     * @param locationId                  The Member's Location Id.
     * @param thumbnail                   The Member's Thumbnail.
     * @param contactAddresses            The Member's Contact Address.
     * @param contactPhones               The Member's Phone.
     * @param contactInternets            The Member's Contact's Url.
     * @param mbns                        The Member's Mbns.
     * @param lastActivity                Last Activity Timestamp.
     * @param lastUpdate                  Last Profile Information Update Timestamp.
     * @param sipUrl                      The Sip Url.
     * @param sipPort                     The Sip Port.
     * @param sipProtocol                 The Sip Protocol.
     * @param presenceStatus              Online/Offline State.
     * @param lastSeen                    Last Timestamp the member was detected as Online.
     * @param customMessage               Event's Regarding custom message.
     * @param timeZone                    The Time Zone.
     * @param version                     Cache Version Number.
     */
    public MemberAccount(long memberId, String createdTime, int memberType, String globalId,
                         String firstName, String lastName, long organizationId,
                         String organizationName, String organizationLogo,
                         String organizationLogoSquare, String title, String email,
                         String phoneNumber, String zipCode, int locationId, String thumbnail,
                         ArrayList<AddressInfo> contactAddresses,
                         ArrayList<PhoneInfo> contactPhones,
                         ArrayList<InternetInfo> contactInternets, ArrayList<MbnInfo> mbns, String lastActivity,
                         String lastUpdate, String sipProtocol, String sipUrl, int sipPort,
                         int presenceStatus, String lastSeen, String customMessage, int timeZone,
                         long version) {

        this.memberId = memberId;
        // The timestamp arguments go through their String setters rather than direct assignment,
        // so each one also gets its parsed Long. For example, an empty lastSeen leaves both
        // lastSeenString and lastSeen null.
        setCreatedTimeString(createdTime);
        this.memberType = memberType;
        this.globalId = globalId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.organizationId = organizationId;
        this.organizationName = organizationName;
        this.organizationLogo = organizationLogo;
        this.organizationLogoSquare = organizationLogoSquare;
        this.title = title;
        this.email = email;
        this.phoneNumber = phoneNumber;
        this.zipCode = zipCode;
        this.locationId = locationId;
        this.thumbnail = thumbnail;
        setLastActivityString(lastActivity);
        setLastUpdateString(lastUpdate);

        this.contactAddresses = contactAddresses;
        this.contactPhones = contactPhones;
        this.contactInternets = contactInternets;
        this.mbns = mbns;
        this.sipProtocol = sipProtocol;
        // Only the SIP URL is normalized here. The organization logo and thumbnail values are
        // stored as given.
        this.sipUrl = UrlUtils.normalizeSipUrl("MemberAccount.constr.multiparam", sipUrl);
        this.sipPort = sipPort;
        this.presenceStatus = presenceStatus;
        setLastSeenString(lastSeen);
        // The customMessage argument becomes statusMessage. In the argument list, sipProtocol
        // comes before sipUrl, which is the reverse of the field order.
        this.statusMessage = customMessage;
        this.timeZone = timeZone;
        this.version = version;

    }

    /**
     * Constructor.
     *
     * @param contentValues where to get the parameters from
     */
    public MemberAccount(ContentValues contentValues) {
        // Only thirteen columns are read. The timestamps arrive already as Longs and their text
        // fields stay null, so toJson passes null for CreatedTime and LastSeen on such an object.
        // Names, contact lists, organizationId and the other fields keep their defaults, and
        // sipUrl is not normalized.
        memberId = contentValues.getAsLong(ContactsSchema.MemberAccountColumns.MEMBER_ID.name());
        createdTime = contentValues.getAsLong(ContactsSchema.MemberAccountColumns.CREATED_TIME.name());
        // MEMBER_ID, MEMBER_TYPE, SIP_PORT and PRESENCE_STATUS are unboxed into primitive fields,
        // so those four columns must hold values.
        memberType = contentValues.getAsInteger(ContactsSchema.MemberAccountColumns.MEMBER_TYPE.name());
        globalId = contentValues.getAsString(ContactsSchema.MemberAccountColumns.GLOBAL_ID.name());
        sipProtocol = contentValues.getAsString(ContactsSchema.MemberAccountColumns.SIP_PROTOCOL.name());
        sipUrl = contentValues.getAsString(ContactsSchema.MemberAccountColumns.SIP_URL.name());
        sipPort = contentValues.getAsInteger(ContactsSchema.MemberAccountColumns.SIP_PORT.name());
        presenceStatus = contentValues.getAsInteger(ContactsSchema.MemberAccountColumns.PRESENCE_STATUS.name());
        lastSeen = contentValues.getAsLong(ContactsSchema.MemberAccountColumns.LAST_SEEN.name());
        statusMessage = contentValues.getAsString(ContactsSchema.MemberAccountColumns.STATUS_MESSAGE.name());
        organizationName = contentValues.getAsString(ContactsSchema.MemberAccountColumns.ORGANIZATION.name());
        organizationLogo = contentValues.getAsString(ContactsSchema.MemberAccountColumns.ORGANIZATION_LOGO_URL.name());
        organizationLogoSquare = contentValues.getAsString(ContactsSchema.MemberAccountColumns.ORGANIZATION_LOGO_SQUARE.name());
    }

    /**
     * Null when the last update text was empty. Otherwise it is the text as received, even if that
     * text did not parse.
     */
    public String getLastUpdateString() {
        return lastUpdateString;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLocationId() {
        return locationId;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    public ArrayList<MbnInfo> getMbns() {
        return mbns;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public long getMemberId() {
        return memberId;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public long getOrganizationId() {
        return organizationId;
    }

    public String getOrganizationLogoSquare() {
        return organizationLogoSquare;
    }

    public String getOrganizationLogo() {
        return organizationLogo;
    }

    public ArrayList<PhoneInfo> getContactPhones() {
        return contactPhones;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public int getPresenceStatus() {
        return presenceStatus;
    }

    public int getSipPort() {
        return sipPort;
    }

    public String getSipProtocol() {
        return sipProtocol;
    }

    public String getSipUrl() {
        return sipUrl;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public String getTitle() {
        return title;
    }

    public int getMemberType() {
        return memberType;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setContactAddresses(ArrayList<AddressInfo> contactAddresses) {
        this.contactAddresses = contactAddresses;
    }

    /**
     * Sets only the Long. createdTimeString, which toJson uses, is left unchanged.
     */
    public void setCreatedTime(Long createdTime) {
        this.createdTime = createdTime;
    }

    /**
     * Empty or null text clears both fields. Otherwise the text is always kept and createdTime
     * gets DateParser's result. On ParseException the error is logged and createdTime becomes null
     * while the text stays, so getCreatedTimeString can be non-null while getCreatedTime is null.
     */
    public void setCreatedTimeString(String createdTimeString) {
        if (TextUtils.isEmpty(createdTimeString)) {
            this.createdTimeString = null;
            this.createdTime = null;
        } else {
            this.createdTimeString = createdTimeString;
            try {
                this.createdTime = DateParser.parse(createdTimeString);
            } catch (ParseException e) {
                Logger3.error("MemberAccount", null, "Error setCreatedTimeString", e);
                this.createdTime = null;
            }
        }
    }

    public void setDisclaimerText(@Nullable String disclaimerText) {
        this.disclaimerText = disclaimerText;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    @SuppressLint("MissingSuperCall")
    @Nullable
    @Override
    public JSONObject toJson() {
        // Numeric ids, types, location, time zone, SIP values, presence and the timestamp strings
        // go through put, and optional text goes through putIfPresent. The four lists go through
        // putList under keys such as ContactAddress. The Long timestamps, statusMessage and
        // version are not written. Any exception goes to handleError, and null is returned.
        JSONObject temp = new JSONObject();
        try {
            put("MemberId", memberId, temp);
            put("GlobalId", globalId, temp);
            put("CreatedTime", createdTimeString, temp);
            put("MemberType", memberType, temp);
            putIfPresent("FirstName", firstName, temp);
            putIfPresent("LastName", lastName, temp);
            put("OrganizationId", organizationId, temp);
            putIfPresent("OrganizationName", organizationName, temp);
            putIfPresent("OrganizationLogo", organizationLogo, temp);
            putIfPresent("OrganizationLogoSquare", organizationLogoSquare, temp);
            putIfPresent("Title", title, temp);
            putIfPresent("Email", email, temp);
            // The phone number is the only field routed through putPhoneNumber.
            putPhoneNumber("PhoneNumber", phoneNumber, temp);
            putIfPresent("ZipCode", zipCode, temp);
            put("LocationId", locationId, temp);
            put("TimeZone", timeZone, temp);
            putIfPresent("Thumbnail", thumbnail, temp);
            put("LastActivity", lastActivityString, temp);
            put("LastUpdate", lastUpdateString, temp);
            putList("ContactAddress", contactAddresses, temp);
            putList("ContactPhone", contactPhones, temp);
            putList("ContactInternet", contactInternets, temp);
            putList("Mbns", mbns, temp);
            put("SipUrl", sipUrl, temp);
            put("SipPort", sipPort, temp);
            put("SipProtocol", sipProtocol, temp);
            put("PresenceStatus", presenceStatus, temp);
            put("LastSeen", lastSeenString, temp);
            put("DisclaimerText", disclaimerText, temp);
            return temp;
        } catch (Exception e) {
            handleError(e);
        }
        return null;
    }

    public void setGlobalId(String globalId) {
        this.globalId = globalId;
    }

    public void setContactInternets(ArrayList<InternetInfo> contactInternets) {
        this.contactInternets = contactInternets;
    }

    /**
     * Sets only the Long. lastActivityString, which toJson writes, is left unchanged.
     */
    public void setLastActivity(Long lastActivity) {
        this.lastActivity = lastActivity;
    }

    /**
     * Same rule as setCreatedTimeString: empty text clears both fields, and unparseable text is
     * kept while lastActivity becomes null.
     */
    public void setLastActivityString(String lastActivityString) {
        if (TextUtils.isEmpty(lastActivityString)) {
            this.lastActivityString = null;
            this.lastActivity = null;
        } else {
            this.lastActivityString = lastActivityString;
            try {
                this.lastActivity = DateParser.parse(lastActivityString);
            } catch (ParseException e) {
                Logger3.error("MemberAccount", null, "Error setLastActivityString", e);
                this.lastActivity = null;
            }
        }
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * Sets only the Long. lastSeenString, which toJson writes, is left unchanged.
     */
    public void setLastSeen(Long lastSeen) {
        this.lastSeen = lastSeen;
    }

    /**
     * Same rule as setCreatedTimeString, applied to lastSeenString and lastSeen.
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
                Logger3.error("MemberAccount", null, "Error setLastSeenString", e);
                this.lastSeen = null;
            }
        }
    }

    /**
     * Sets only the Long. lastUpdateString, which toJson writes, is left unchanged.
     */
    public void setLastUpdate(Long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    /**
     * Same rule as setCreatedTimeString, applied to lastUpdateString and lastUpdate.
     */
    public void setLastUpdateString(String lastUpdateString) {
        if (TextUtils.isEmpty(lastUpdateString)) {
            this.lastUpdateString = null;
            this.lastUpdate = null;
        } else {
            this.lastUpdateString = lastUpdateString;
            try {
                this.lastUpdate = DateParser.parse(lastUpdateString);
            } catch (ParseException e) {
                Logger3.error("MemberAccount", null, "Error setLastUpdateString", e);
                this.lastUpdate = null;
            }
        }
    }

    /**
     * Returns the stored list itself, so changes made by the caller affect this member and its
     * JSON.
     */
    public ArrayList<AddressInfo> getContactAddresses() {
        return contactAddresses;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    /**
     * Null for empty or unparseable creation text. For an object built from ContentValues, it
     * holds the CREATED_TIME column as read.
     */
    public Long getCreatedTime() {
        return createdTime;
    }

    public void setMbns(ArrayList<MbnInfo> mbns) {
        this.mbns = mbns;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public String getCreatedTimeString() {
        return createdTimeString;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    @Nullable
    public String getDisclaimerText() {
        // Null unless setDisclaimerText was called with a value.
        return disclaimerText;
    }

    /**
     * organizationId is set only here or by the full constructor; the ContentValues constructor
     * leaves it at 0.
     */
    public void setOrganizationId(long organizationId) {
        this.organizationId = organizationId;
    }

    public long getVersion() {
        return version;
    }

    public void setOrganizationLogoSquare(String organizationLogoSquare) {
        this.organizationLogoSquare = organizationLogoSquare;
    }

    public String getEmail() {
        return email;
    }

    public void setOrganizationLogo(String organizationLogo) {
        this.organizationLogo = organizationLogo;
    }

    public String getFirstName() {
        return firstName;
    }

    /**
     * Stores the list reference, which toJson writes under ContactPhone.
     */
    public void setContactPhones(ArrayList<PhoneInfo> contactPhones) {
        this.contactPhones = contactPhones;
    }

    public String getGlobalId() {
        return globalId;
    }

    /** Set up by the backend: the account has its global id. */
    public boolean isActivated() {
        // True only for a non-null, non-empty globalId. For a member read from ContentValues, this
        // depends on the GLOBAL_ID column.
        return !TextUtils.isEmpty(globalId);
    }

    public void setPhoneNumber(String phoneNumber) {
        // Stored as given; toJson passes it to putPhoneNumber.
        this.phoneNumber = phoneNumber;
    }

    public ArrayList<InternetInfo> getContactInternets() {
        return contactInternets;
    }

    public void setPresenceStatus(int presenceStatus) {
        this.presenceStatus = presenceStatus;
    }

    public Long getLastActivity() {
        // Null when the last activity text was empty or unparseable, or when setLastActivity was
        // given null.
        return lastActivity;
    }

    public void setSipPort(int sipPort) {
        this.sipPort = sipPort;
    }

    public String getLastActivityString() {
        return lastActivityString;
    }

    /**
     * Stored as given; sipUrl is the only SIP field that is normalized.
     */
    public void setSipProtocol(String sipProtocol) {
        this.sipProtocol = sipProtocol;
    }

    public String getLastName() {
        return lastName;
    }

    public void setSipUrl(String sipUrl) {
        // Normalized the same way as in the full constructor, but with a setter tag.
        this.sipUrl = UrlUtils.normalizeSipUrl("MemberAccount.setter", sipUrl);
    }

    /**
     * Returns the boxed Long, which is null for empty or unparseable text, so callers that unbox
     * it must check for null first.
     */
    public Long getLastSeen() {
        return lastSeen;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getLastSeenString() {
        return lastSeenString;
    }

    /**
     * Stored as given, with no URL normalization, unlike sipUrl.
     */
    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * Boxed like getLastSeen, and null under the same conditions.
     */
    public Long getLastUpdate() {
        return lastUpdate;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

}
