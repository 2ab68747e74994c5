/*
 * Holds one member-account row read from ContentValues, plus the MBN, address, phone, internet and
 * relationship lists a profile adds afterwards. The ContentValues constructor copies each
 * MemberAccountColumns column by its enum name. Primitive numeric columns that are absent or
 * unreadable fall back to 0 through asLong, while the boxed Long fields stay null. Country code
 * and country id both come from the one MBN picked by countryMbn, so they describe the same MBN,
 * and the display name is built from the first and last names.
 */
package account;

import android.content.ContentValues;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import app.presence.PresenceState;
import model.AddressInfo;
import model.ContactKinds;
import model.InternetInfo;
import model.MbnInfo;
import model.PhoneInfo;
import schema.ContactsSchema.MemberAccountColumns;

/**
 * The signed-in member's own account: one row of TABLE_MEMBER_ACCOUNTS_FULL_INFO, with the MBNs
 * and metadata a profile adds to it.
 */
public class AccountData {
    public long memberId;
    public String globalId;
    public long domainId;
    public String organization;
    public long organizationId;
    /** The organisation's logo addresses (ORGANIZATION_LOGO_URL, ORGANIZATION_LOGO_SQUARE). */
    public String logo;
    public String logoSquare;
    public String firstName;
    public String lastName;
    public String title;
    public String email;
    public String phoneNumber;
    public String disclaimerText;
    public byte[] avatarData;
    public String thumbnail;
    /** A PresenceState ordinal. */
    public int presenceStatus;
    /** 0 when the member was never seen. */
    public long lastSeen;
    public Long lastActivity;
    public String statusMessage;
    public int locationId;
    public int timeZone;
    public String zipCode;
    public int memberType;
    public String sipUrl;
    public int sipPort;
    public String sipProtocol;
    public Long createdTime;

    /**
     * Starts empty, and setMbns never stores null, so getMbns and countryMbn can iterate it
     * without a null check.
     */
    public ArrayList<MbnInfo> mbns = new ArrayList<>();
    /**
     * Unlike mbns, these four lists start null and no shown code assigns them, so callers of their
     * getters must handle null.
     */
    public ArrayList<AddressInfo> addresses;
    public ArrayList<PhoneInfo> phones;
    public ArrayList<InternetInfo> internets;
    public ArrayList<MbnInfo> relationships;

    public AccountData() {
    }

    /**
     * Each key is the column's enum name(). A column missing from values leaves the matching
     * String or byte[] field null.
     */
    public AccountData(@NonNull ContentValues values) {
        memberId = asLong(values, MemberAccountColumns.MEMBER_ID, 0L);
        globalId = values.getAsString(MemberAccountColumns.GLOBAL_ID.name());
        domainId = asLong(values, MemberAccountColumns.DOMAIN_ID, 0L);
        organization = values.getAsString(MemberAccountColumns.ORGANIZATION.name());
        organizationId = asLong(values, MemberAccountColumns.ORGANIZATION_ID, 0L);
        logo = values.getAsString(MemberAccountColumns.ORGANIZATION_LOGO_URL.name());
        logoSquare = values.getAsString(MemberAccountColumns.ORGANIZATION_LOGO_SQUARE.name());
        firstName = values.getAsString(MemberAccountColumns.FIRST_NAME.name());
        lastName = values.getAsString(MemberAccountColumns.LAST_NAME.name());
        title = values.getAsString(MemberAccountColumns.TITLE.name());
        email = values.getAsString(MemberAccountColumns.EMAIL.name());
        phoneNumber = values.getAsString(MemberAccountColumns.PHONE_NUMBER.name());
        disclaimerText = values.getAsString(MemberAccountColumns.DISCLAIMER_TEXT.name());
        avatarData = values.getAsByteArray(MemberAccountColumns.AVATAR_DATA.name());
        thumbnail = values.getAsString(MemberAccountColumns.THUMBNAIL.name());
        // The cast keeps only the low 32 bits, so a stored value outside the int range comes out
        // changed. The same holds for locationId, timeZone, memberType and sipPort.
        presenceStatus = (int) asLong(values, MemberAccountColumns.PRESENCE_STATUS, 0L);
        lastSeen = asLong(values, MemberAccountColumns.LAST_SEEN, 0L);
        // Read as a boxed Long without asLong, so an absent column stays null here instead of
        // becoming 0. createdTime works the same way.
        lastActivity = values.getAsLong(MemberAccountColumns.LAST_ACTIVITY.name());
        statusMessage = values.getAsString(MemberAccountColumns.STATUS_MESSAGE.name());
        locationId = (int) asLong(values, MemberAccountColumns.LOCATION_ID, 0L);
        timeZone = (int) asLong(values, MemberAccountColumns.TIME_ZONE, 0L);
        zipCode = values.getAsString(MemberAccountColumns.ZIP_CODE.name());
        memberType = (int) asLong(values, MemberAccountColumns.MEMBER_TYPE, 0L);
        sipUrl = values.getAsString(MemberAccountColumns.SIP_URL.name());
        sipPort = (int) asLong(values, MemberAccountColumns.SIP_PORT, 0L);
        sipProtocol = values.getAsString(MemberAccountColumns.SIP_PROTOCOL.name());
        createdTime = values.getAsLong(MemberAccountColumns.CREATED_TIME.name());
    }

    /**
     * ContentValues.getAsLong gives null for a missing key or for a value it cannot turn into a
     * long. Either way the fallback is returned, so a row without PRESENCE_STATUS yields 0.
     */
    private static long asLong(ContentValues values, MemberAccountColumns column, long fallback) {
        Long value = values.getAsLong(column.name());
        return value != null ? value : fallback;
    }

    public long getMemberId() { return memberId; }
    public String getGlobalId() { return globalId; }
    public String getFirstName() { return firstName; }
    public String getLastName() { return lastName; }
    public String getTitle() { return title; }
    public String getEmail() { return email; }
    public String getPhoneNumber() { return phoneNumber; }
    public String getOrganization() { return organization; }
    public byte[] getAvatarData() { return avatarData; }
    public String getThumbnail() { return thumbnail; }
    public int getPresenceStatus() { return presenceStatus; }
    /**
     * Converts the stored ordinal through PresenceState.fromValue on each call; the field itself
     * keeps the raw int from the row.
     */
    public PresenceState getPresenceState() { return PresenceState.fromValue(presenceStatus); }
    public long getLastSeen() { return lastSeen; }
    public int getLocationId() { return locationId; }
    public int getTimeZone() { return timeZone; }
    public String getZipCode() { return zipCode; }
    public Long getCreatedTime() { return createdTime; }
    public String getDisclaimerText() { return disclaimerText; }

    @NonNull
    public ArrayList<MbnInfo> getMbns() { return mbns; }
    /**
     * A null argument is replaced by a fresh empty list, which keeps the non-null promise of
     * getMbns. A non-null list is stored as the same object, so the caller's later changes show
     * here.
     */
    public void setMbns(@Nullable ArrayList<MbnInfo> mbns) { this.mbns = mbns != null ? mbns : new ArrayList<>(); }
    @Nullable
    public ArrayList<AddressInfo> getAddresses() { return addresses; }
    @Nullable
    public ArrayList<PhoneInfo> getPhones() { return phones; }
    @Nullable
    public ArrayList<InternetInfo> getInternets() { return internets; }
    @Nullable
    public ArrayList<MbnInfo> getRelationships() { return relationships; }

    /** The member's country: that of the primary MBN, else of the first one; null without MBNs. */
    @Nullable
    private MbnInfo countryMbn() {
        // Takes the first primary MBN in list order: for [A, B primary, C primary] the result is
        // B.
        for (MbnInfo mbn : mbns) {
            if (mbn.isPrimary()) return mbn;
        }
        // With no primary, the first MBN wins: for [A, B] with neither primary the result is A. An
        // empty list gives null, which getCountryCode turns into null and getCountryId into 0.
        return mbns.isEmpty() ? null : mbns.get(0);
    }

    /** The member's country code (region, e.g. "US"); null without MBNs. */
    @Nullable
    public String getCountryCode() {
        MbnInfo mbn = countryMbn();
        return mbn != null ? mbn.getCountryCode() : null;
    }

    /** The member's country id; 0 without MBNs. */
    public int getCountryId() {
        MbnInfo mbn = countryMbn();
        return mbn != null ? mbn.getCountryId() : 0;
    }

    /** "First Last", or "" when the member has neither. */
    public String getDisplayName() {
        // "" is returned only when both names are null or empty. If either is present, both
        // values, one possibly null, go to ContactKinds.formatDisplayName.
        if (TextUtils.isEmpty(firstName) && TextUtils.isEmpty(lastName)) {
            return "";
        }
        return ContactKinds.formatDisplayName(firstName, lastName);
    }
}
