/*
 * Holds one contact or chat member as a mutable, serializable record. It can be filled from a
 * provider row's ContentValues, a server profile, an account record, another bean, or just a
 * display name. Each constructor ends by deriving the alphabetical section letters from the first
 * and last name, and several also compute the last-name highlight ranges. Names changed later
 * through setters leave those derived values stale until computeSectionKeys and updateHighlights
 * run again. Equality has two modes: name-only beans compare by their two names, all others by
 * member id, standard id and member type, while matchesAllFields compares the full content. Phone,
 * internet and postal sub-entries can be flattened to MessageMetadata and rebuilt from it.
 */
package app.chat.model;

import static schema.ContactsSchema.ContactColumn.DISPLAY_NAME_ALTERNATIVE;
import static schema.ContactsSchema.ContactColumn.LAST_SEEN;
import static schema.ContactsSchema.ContactColumn.PRESENCE_STATUS;
import static schema.ContactsSchema.ContactColumn.STANDARD_CONTACT_PROVIDER;
import static schema.ContactsSchema.ContactColumn.STANDARD_CONTACT_STATUS;
import static schema.ContactsSchema.ContactColumn.STANDARD_PHONE_CODE_TYPE;
import static schema.ContactsSchema.ContactColumn.STANDARD_PHONE_TYPE;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dravenex.secureline.ui.view.dravenex.util.ringtone.Ringtone;
import com.dravenex.sl2.R;

import account.AccountData;
import model.AddressInfo;
import app.consent.ConsentState;
import contactinfo.ContactDraft;
import model.ContactKinds;
import profile.ContactProfile;
import model.InternetInfo;
import model.MbnInfo;
import model.PhoneInfo;
import app.presence.PresenceState;
import app.contacts2.CursorMapper;
import schema.ContactsSchema;
import schema.ContactsSchema.ContactColumn;
import schema.ContactsSchema.ParticipantColumns;
import dates.DateParser;
import app.log.Logger3;
import app.phone.PhoneNumberStringKt;
import provider.ProviderKind;
import app.root.Pair2;
import mime.BitmapUtils;
import mime.DialogUtils;
import mime.TimeFormatter;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * The class is Serializable, so every non-null field value must itself be serializable, or writing
 * the bean throws NotSerializableException. NamedEntity is satisfied through getDisplayNameOrEmpty
 * and getAlternativeNameOrEmpty.
 */
public class ContactBean implements DialogUtils.NamedEntity, Serializable {

    /**
     * Only setRowId and the copy constructor set this; none of the value-reading constructors or
     * factories fill it, so it stays 0 for beans built from ContentValues, profiles or accounts.
     */
    public long rowId;
    public long memberId;
    public long standardId;
    /**
     * setCreatedTimeText keeps this and createdTimeText in step, but setCreatedTime changes only
     * the number and leaves the text as it was.
     */
    public Long createdTime;
    public String createdTimeText;
    public String globalId;
    public String displayName;
    public String alternativeName;
    public String firstName;
    public String lastName;
    public String middleName;
    public String company;
    public String title;
    /** Free-text notes, as the contact editor is prefilled with them. */
    public String notes;
    public String email;
    public String phoneNumber;
    public String mbnToCall;
    /**
     * Primitive, so a missing column or source value leaves 0 rather than null.
     */
    public int locationId;
    public int timeZone;
    /**
     * Boxed so that null can mean no presence is known; getPresenceLabel returns null in that case
     * instead of building a label.
     */
    public Integer presenceStatus;
    public Long lastSeen;
    public String lastSeenText;
    public String statusMessage;
    /**
     * Compared against an AccountType ordinal in isSystemContact and part of the identity used by
     * equals and hashCode.
     */
    public int memberType;
    /**
     * -1 marks an unset provider; any other value is read as a ProviderKind ordinal by
     * getContactProviderKind.
     */
    public int contactProvider;
    @Nullable
    public ConsentState contactStatus;
    public int type;
    public byte[] avatarData;
    public String thumbnail;
    public boolean isSecure;
    public boolean isFavorite;
    public boolean isHidden;
    public boolean isDeleted;
    public boolean isExternalStandard;
    @Nullable
    public MetadataType.PhoneType phoneType;
    @NonNull
    public IntegerWidth phoneCodeType;
    public boolean isNew;
    /**
     * When true on both beans, equals and hashCode look only at displayName and alternativeName,
     * not at the ids.
     */
    public boolean nameOnly;
    public boolean fromServer = false;

    @Nullable
    public List<InternetInfo> internets;
    @Nullable
    public List<PhoneInfo> phones;
    @Nullable
    public List<AddressInfo> addresses;
    @Nullable
    public List<MbnInfo> relationships;
    @Nullable
    public PhoneNumber primaryAddress;
    @Nullable
    public PhoneNumber secondaryAddress;
    public ArrayList<ContactDraft> contactInfos;
    public int sortOrder;
    public int visibleFlag;

    /**
     * UI state rather than contact data: constructors reset it to false and the copy constructor
     * carries it over; selected is also one of the fields compared by matchesAllFields.
     */
    public boolean selected;
    public boolean expanded;
    public boolean modified;

    public ArrayList<String> labels;

    /**
     * Two-element range {start, end}, end exclusive, of the last occurrence of lastName inside
     * displayName, or null when it is not found.
     */
    @Nullable
    public int[] displayNameHighlight;
    /**
     * Same kind of range as displayNameHighlight, but for the first occurrence of lastName inside
     * alternativeName.
     */
    @Nullable
    public int[] altNameHighlight;


    public boolean blocked;


    /**
     * Public and mutable, but read only when wordPattern is still null, so changing it after the
     * first isWordChar call has no effect.
     */
    public static String wordPatternSource = "[^\\d^_\\W]+";
    /**
     * Shared by all beans and compiled lazily on the first isWordChar call.
     */
    public static Pattern wordPattern;

    /**
     * Always a single letter, "#" for a name starting with a non-letter, or the empty string when
     * the name is missing or blank; see firstLetterOf.
     */
    @NonNull
    public String firstNameSection;
    @NonNull
    public String lastNameSection;

    @Nullable
    public Ringtone ringtone;
    @Nullable
    public Ringtone messageTone;

    /**
     * Both names are still null here, so computeSectionKeys leaves both section keys empty; names
     * assigned afterwards do not refresh them.
     */
    public ContactBean() {
        computeSectionKeys();
        this.labels = new ArrayList<>();
        selected = false;
        expanded = false;
        modified = false;
        this.contactProvider = -1;
        phoneCodeType = IntegerWidth.Long;
    }

    /**
     * 이름만 가진 엔트리를 생성함. 이 경우 equals 는 이름만 비교함.
     *
     * @param displayName 표시 이름
     */
    public ContactBean(String displayName) {
        this.nameOnly = true;
        this.displayName = displayName;
        this.alternativeName = displayName;
        // firstName and lastName stay null, so both section keys are empty strings; labels is not
        // created here, unlike in the no-arg constructor.
        computeSectionKeys();
        selected = false;
        expanded = false;
        modified = false;
        this.contactProvider = -1;
        phoneCodeType = IntegerWidth.Long;
    }

    public ContactBean(ContentValues values) {
        // MEMBER_ID must be present: getAsLong returns a boxed Long that is unboxed straight into
        // the primitive field, so a missing value throws NullPointerException. The same holds for
        // TYPE below.
        this.memberId = values.getAsLong(ContactColumn.MEMBER_ID.name());
        // Optional columns are read only when non-null so the primitive fields keep their default
        // 0 instead of failing on unboxing.
        if (values.getAsInteger(ContactColumn.MEMBER_TYPE.name()) != null) {
            this.memberType = values.getAsInteger(ContactColumn.MEMBER_TYPE.name());
        }
        this.type = values.getAsInteger(ContactColumn.TYPE.name());
        if (values.getAsLong(ContactColumn.STANDARD_ID.name()) != null) {
            this.standardId = values.getAsLong(ContactColumn.STANDARD_ID.name());
        }
        this.createdTime = values.getAsLong(ContactColumn.CREATED_TIME.name());
        this.globalId = values.getAsString(ContactColumn.GLOBAL_ID.name());
        this.displayName = values.getAsString(ContactColumn.DISPLAY_NAME.name());
        this.alternativeName = values.getAsString(DISPLAY_NAME_ALTERNATIVE.name());
        this.firstName = values.getAsString(ContactColumn.FIRST_NAME.name());
        this.lastName = values.getAsString(ContactColumn.LAST_NAME.name());
        this.middleName = values.getAsString(ContactColumn.MIDDLE_NAME.name());
        this.company = values.getAsString(ContactColumn.COMPANY.name());
        this.title = values.getAsString(ContactColumn.TITLE.name());
        this.email = values.getAsString(ContactColumn.EMAIL.name());
        this.phoneNumber = values.getAsString(ContactColumn.PHONE_NUMBER.name());
        this.mbnToCall = values.getAsString(ContactColumn.MBN_TO_CALL.name());
        if (values.getAsLong(ContactColumn.LOCATION_ID.name()) != null) {
            this.locationId = values.getAsInteger(ContactColumn.LOCATION_ID.name());
        }
        if (values.getAsLong(ContactColumn.TIME_ZONE.name()) != null) {
            this.timeZone = values.getAsInteger(ContactColumn.TIME_ZONE.name());
        }
        this.avatarData = values.getAsByteArray(ContactColumn.AVATAR_DATA.name());
        this.thumbnail = values.getAsString(ContactColumn.THUMBNAIL.name());

        presenceStatus = values.getAsInteger(PRESENCE_STATUS.name());
        lastSeen = values.getAsLong(LAST_SEEN.name());
        statusMessage = values.getAsString(ContactColumn.STATUS_MESSAGE.name());

        // The boolean columns arrive as integers and are converted by CursorMapper.toBoolean.
        isSecure = CursorMapper.toBoolean(values.getAsInteger(ContactColumn.IS_SECURE.name()));
        isHidden = CursorMapper.toBoolean(values.getAsInteger(ContactColumn.IS_HIDDEN.name()));
        isDeleted = CursorMapper.toBoolean(values.getAsInteger(ContactColumn.IS_DELETED.name()));
        isFavorite = CursorMapper.toBoolean(values.getAsInteger(ContactColumn.IS_FAVORITE.name()));
        isNew = CursorMapper.toBoolean(values.getAsInteger(ContactColumn.IS_NEW.name()));

        // Set only when the key exists; setPhoneType turns a null or out-of-range code into a null
        // phoneType.
        if (values.containsKey(STANDARD_PHONE_TYPE.name())) {
            this.setPhoneType(values.getAsInteger(STANDARD_PHONE_TYPE.name()));
        }

        // A present key with a null or out-of-range value leaves phoneCodeType untouched, because
        // setPhoneCodeType ignores such codes.
        if (values.containsKey(STANDARD_PHONE_CODE_TYPE.name())) {
            this.setPhoneCodeType(values.getAsInteger(STANDARD_PHONE_CODE_TYPE.name()));
        } else {
            phoneCodeType = IntegerWidth.Long;
        }

        // For an external participant, the phone number and both display names are replaced by the
        // external columns read after the contact columns. Section keys are still derived from
        // firstName and lastName, not from this external name.
        if (values.containsKey(ParticipantColumns.IS_EXTERNAL_STANDARD.name())) {
            isExternalStandard = CursorMapper.toBoolean(values.getAsInteger(ParticipantColumns.IS_EXTERNAL_STANDARD.name()));
            if (isExternalStandard) {
                setPhoneNumber(values.getAsString(ParticipantColumns.EXTERNAL_STANDARD_PHONE_NUMBER.name()));
                setDisplayName(values.getAsString(ParticipantColumns.EXTERNAL_STANDARD_DISPLAY_NAME.name()));
                setDisplayNameAlternative(values.getAsString(ParticipantColumns.EXTERNAL_STANDARD_DISPLAY_NAME.name()));
            }
        }

        // Each tone is built only when its URI column is non-null; both are constructed from the
        // same values and table, differing only in the second argument.
        if (values.getAsString(ContactColumn.RINGTONE_URI.name()) != null) {
            ringtone = new Ringtone(ContactsSchema.TABLE_CONTACTS, 1, values);
        }

        if (values.getAsString(ContactColumn.MESSAGE_TONE_URI.name()) != null) {
            messageTone = new Ringtone(ContactsSchema.TABLE_CONTACTS, 2, values);
        }

        // Reset to the unset marker first so rows without the provider column report
        // isProviderUnset() as true.
        this.contactProvider = -1;
        if (values.containsKey(STANDARD_CONTACT_PROVIDER.name())) {
            this.contactProvider = values.getAsInteger(STANDARD_CONTACT_PROVIDER.name());
        }

        // contactStatus stays null unless the column is present and holds a non-null code, which
        // ConsentState.Companion.fromCode then maps.
        if (values.containsKey(STANDARD_CONTACT_STATUS.name())) {
            Integer statusValue = values.getAsInteger(STANDARD_CONTACT_STATUS.name());
            if (statusValue != null) {
                this.contactStatus = ConsentState.Companion.fromCode(statusValue);
            }
        }


        // Must run after every name field is final, since both derive from firstName, lastName,
        // displayName and alternativeName.
        computeSectionKeys();
        updateHighlights();
        this.selected = false;
        this.expanded = false;
        this.modified = false;
    }

    /**
     * Produces an independent copy of the arrays and of the list containers, but the list elements
     * themselves are shared with the source bean.
     */
    public ContactBean(ContactBean that) {
        this.rowId = that.rowId;
        this.memberId = that.memberId;
        this.standardId = that.standardId;
        // Long is immutable, so reusing the same boxed reference is enough; null stays null.
        this.createdTime = that.createdTime != null ? that.createdTime : null;
        this.createdTimeText = that.createdTimeText;
        this.globalId = that.globalId;
        this.displayName = that.displayName;
        this.alternativeName = that.alternativeName;
        this.firstName = that.firstName;
        this.lastName = that.lastName;
        this.middleName = that.middleName;
        this.company = that.company;
        this.title = that.title;
        this.email = that.email;
        this.phoneNumber = that.phoneNumber;
        this.mbnToCall = that.mbnToCall;
        this.locationId = that.locationId;
        this.timeZone = that.timeZone;
        this.presenceStatus = that.presenceStatus != null ? that.presenceStatus : null;
        this.lastSeen = that.lastSeen != null ? that.lastSeen : null;
        this.lastSeenText = that.lastSeenText;
        this.statusMessage = that.statusMessage;
        this.memberType = that.memberType;
        this.contactProvider = that.contactProvider;
        this.contactStatus = that.contactStatus;
        this.type = that.type;
        // Cloned so that editing the copy's avatar bytes cannot change the source's array.
        this.avatarData = that.avatarData != null ? that.avatarData.clone() : null;
        this.thumbnail = that.thumbnail;
        this.blocked = that.blocked;
        this.nameOnly = that.nameOnly;
        this.fromServer = that.fromServer;
        this.isExternalStandard = that.isExternalStandard;

        // A new ArrayList holding the same element objects: adding or removing entries is
        // independent, but mutating an element is visible in both beans.
        this.addresses = that.addresses != null ? new ArrayList<>(that.addresses) : null;
        this.phones = that.phones != null ? new ArrayList<>(that.phones) : null;
        this.internets = that.internets != null ? new ArrayList<>(that.internets) : null;
        this.relationships = that.relationships != null ? new ArrayList<>(that.relationships) : null;

        // Copied through PhoneNumber's own copy constructor rather than shared.
        this.primaryAddress = that.primaryAddress != null ? new PhoneNumber(that.primaryAddress) : null;
        this.secondaryAddress = that.secondaryAddress != null ? new PhoneNumber(that.secondaryAddress) : null;
        this.phoneType = that.phoneType;
        this.phoneCodeType = that.phoneCodeType;
        this.contactInfos = that.contactInfos != null ? new ArrayList<>(that.contactInfos) : null;

        this.isSecure = that.isSecure;
        this.isFavorite = that.isFavorite;
        this.isHidden = that.isHidden;
        this.isDeleted = that.isDeleted;
        this.sortOrder = that.sortOrder;
        this.visibleFlag = that.visibleFlag;
        this.isNew = that.isNew;

        this.labels = that.labels != null ? new ArrayList<>(that.labels) : null;

        this.firstNameSection = that.firstNameSection;
        this.lastNameSection = that.lastNameSection;
        // Highlight arrays are cloned for the same reason as avatarData.
        this.displayNameHighlight = that.displayNameHighlight != null ? that.displayNameHighlight.clone() : null;
        this.altNameHighlight = that.altNameHighlight != null ? that.altNameHighlight.clone() : null;

        this.selected = that.selected;
        this.expanded = that.expanded;
        this.modified = that.modified;
    }

    /**
     * Marks the bean as coming from the server and copies the profile fields. The display names
     * are derived from first and last name rather than taken from the profile.
     */
    public ContactBean(ContactProfile contactProfile) {
        this.fromServer = true;
        if (null != contactProfile) {
            memberId = contactProfile.getMemberId();
            createdTime = contactProfile.getCreatedTime();
            firstName = contactProfile.getFirstName();
            lastName = contactProfile.getLastName();
            middleName = contactProfile.getMiddleName();
            company = contactProfile.getOrganizationName();
            title = contactProfile.getTitle();
            email = contactProfile.getEmail();
            phoneNumber = contactProfile.getPhoneNumber();
            locationId = contactProfile.getLocationId();
            timeZone = contactProfile.getTimeZone();
            addresses = contactProfile.getAddresses();
            phones = contactProfile.getContactPhones();
            internets = contactProfile.getInternets();
            relationships = contactProfile.getRelationships();
            thumbnail = contactProfile.getThumbnail();
            // When both first and last name are null or empty, both display names become "Empty
            // Name". For example, first "" and last null gives "Empty Name"; first "Anna" and last
            // null goes through ContactKinds formatting.
            if (TextUtils.isEmpty(contactProfile.getFirstName()) && TextUtils.isEmpty(contactProfile.getLastName())) {
                displayName = "Empty Name";
                alternativeName = "Empty Name";
            } else {
                displayName = ContactKinds.formatDisplayName(contactProfile.getFirstName(), contactProfile.getLastName());
                alternativeName = ContactKinds.formatAlternativeName(contactProfile.getFirstName(), contactProfile.getLastName(), true);
            }
        } else {
            // A null profile yields a bean with only the placeholder names and zero ids.
            displayName = "Empty Name";
            alternativeName = "Empty Name";
        }
        this.contactProvider = -1;

        this.labels = new ArrayList<>();

        // Runs after the names are set, so the section keys and highlights match this profile's
        // names.
        computeSectionKeys();
        updateHighlights();
        selected = false;
        expanded = false;
        modified = false;
        phoneCodeType = IntegerWidth.Long;
    }

    /**
     * Same shape as the profile constructor but for an account record: presence and globalId are
     * also taken, and the placeholder names follow the same empty-name rule.
     */
    public ContactBean(AccountData accountData) {
        this.fromServer = true;
        if (null != accountData) {
            presenceStatus = accountData.getPresenceStatus();
            memberId = accountData.getMemberId();
            createdTime = accountData.getCreatedTime();
            globalId = accountData.getGlobalId();
            firstName = accountData.getFirstName();
            lastName = accountData.getLastName();
            // Set to empty strings instead of being taken from the account record.
            middleName = "";
            company = "";
            title = accountData.getTitle();
            email = accountData.getEmail();
            phoneNumber = accountData.getPhoneNumber();
            locationId = accountData.getLocationId();
            timeZone = accountData.getTimeZone();
            addresses = accountData.getAddresses();
            phones = accountData.getPhones();
            internets = accountData.getInternets();
            relationships = accountData.getRelationships();
            thumbnail = accountData.getThumbnail();
            avatarData = accountData.getAvatarData();
            if (TextUtils.isEmpty(accountData.getFirstName()) && TextUtils.isEmpty(accountData.getLastName())) {
                displayName = "Empty Name";
                alternativeName = "Empty Name";
            } else {
                displayName = ContactKinds.formatDisplayName(accountData.getFirstName(), accountData.getLastName());
                alternativeName = ContactKinds.formatAlternativeName(accountData.getFirstName(), accountData.getLastName(), true);
            }
        } else {
            displayName = "Empty Name";
            alternativeName = "Empty Name";
        }
        this.contactProvider = -1;
        computeSectionKeys();
        updateHighlights();
        selected = false;
        expanded = false;
        modified = false;
        phoneCodeType = IntegerWidth.Long;
    }

    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getAlternativeName() {
        return alternativeName;
    }

    public void setDisplayNameAlternative(String displayNameAlternative) {
        this.alternativeName = displayNameAlternative;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public long getStandardId() {
        return standardId;
    }

    public void setStandardId(long standardId) {
        this.standardId = standardId;
    }

    public Long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Long createdTime) {
        this.createdTime = createdTime;
    }

    public String getCreatedTimeText() {
        return createdTimeText;
    }

    /**
     * Empty or null input clears both the text and the parsed time.
     */
    public void setCreatedTimeText(String createdTimeString) {

        if (TextUtils.isEmpty(createdTimeString)) {
            this.createdTimeText = null;
            this.createdTime = null;
        } else {
            this.createdTimeText = createdTimeString;
            // If DateParser rejects the text, the error is logged and createdTime becomes null
            // while createdTimeText keeps the raw string. For example, "not a date" leaves the
            // text set and the time null.
            try {
                this.createdTime = DateParser.parse(createdTimeString);
            } catch (ParseException e) {
                Logger3.error("ContactsBean", null, "Error setCreatedTimeString", e);
                this.createdTime = null;
            }
        }
    }

    public String getGlobalId() {
        return globalId;
    }

    public void setGlobalId(String globalId) {
        this.globalId = globalId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    @Nullable
    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @NonNull
    public String getMbnToCall() {
        // Never returns null; a missing number becomes the empty string.
        return mbnToCall != null ? mbnToCall : "";
    }

    public void setMbnToCall(String mbnToCall) {
        this.mbnToCall = mbnToCall;
    }

    public int getLocationId() {
        return locationId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    public Integer getPresenceStatus() {
        return presenceStatus;
    }

    /**
     * The int overload always stores a value; setPresenceStatusValue below also accepts null to
     * clear presence.
     */
    public void setPresenceStatus(int presenceStatus) {
        this.presenceStatus = presenceStatus;
    }

    public void setPresenceStatusValue(Integer presenceStatus) {
        this.presenceStatus = presenceStatus;
    }

    public Long getLastSeen() {
        return lastSeen;
    }

    public void setLastSeen(Long lastSeen) {
        this.lastSeen = lastSeen;
    }

    public String getLastSeenText() {
        return lastSeenText;
    }

    /**
     * Same contract as setCreatedTimeText: empty input clears both fields, and a parse failure
     * keeps the text but nulls lastSeen.
     */
    public void setLastSeenText(String lastSeen) {

        if (TextUtils.isEmpty(lastSeen)) {
            this.lastSeenText = null;
            this.lastSeen = null;
        } else {
            this.lastSeenText = lastSeen;
            try {
                this.lastSeen = DateParser.parse(lastSeen);
            } catch (ParseException e) {
                Logger3.error("ContactsBean", null, "Error setLastSeenString", e);
                this.lastSeen = null;
            }
        }
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public int getMemberType() {
        return memberType;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    public int getContactProvider() {
        return contactProvider;
    }

    public void setContactProvider(int contactProvider) {
        this.contactProvider = contactProvider;
    }

    public void setContactStatus(@Nullable ConsentState contactStatus) {
        this.contactStatus = contactStatus;
    }

    public boolean isProviderUnset() {
        // True for -1, the value set by every constructor except the copy one, until a provider
        // column or setContactProvider supplies another.
        return this.contactProvider == -1;
    }

    public void setContactInfos(ArrayList<ContactDraft> newValues) {
        this.contactInfos = newValues;
    }

    @Nullable
    public ConsentState getContactStatus() {
        return contactStatus;
    }

    @NonNull
    public ProviderKind getContactProviderKind() {
        // Any value outside 0..values().length-1 falls back to Native. For example, -1 gives
        // Native, and 0 gives the first ProviderKind constant.
        return (contactProvider >= 0 && contactProvider < ProviderKind.values().length) ?
            ProviderKind.values()[contactProvider] : ProviderKind.Native;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public byte[] getAvatarData() {
        return avatarData;
    }

    public void setAvatarData(byte[] avatarData) {
        this.avatarData = avatarData;
    }

    public Bitmap getAvatarBitmap(int width, int height) {
        // Delegates decoding of the stored avatar bytes at the requested size to BitmapUtils.
        return BitmapUtils.decode(avatarData, width, height);
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public boolean isSecure() {
        return isSecure;
    }

    public void setSecure(boolean secure) {
        isSecure = secure;
    }

    /** An organisation's account rather than a person's: the domain's to remove, not the member's. */
    public boolean isSystemContact() {
        // memberType is compared with an enum ordinal, so reordering AccountType constants changes
        // which stored values count as an organisation.
        return memberType == AccountType.Organization.ordinal();
    }

    /** Added by the app itself (hidden, for a call or conversation), not chosen by the member. */
    public boolean isReadOnly() {
        // Reads the same flag that isHidden returns.
        return isHidden;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public void setHidden(boolean hidden) {
        isHidden = hidden;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public boolean isExternalStandard() {
        return isExternalStandard;
    }

    public void setExternalStandard(boolean externalStandard) {
        isExternalStandard = externalStandard;
    }

    @Nullable
    public MetadataType.PhoneType getPhoneType() {
        return phoneType;
    }

    @NonNull
    public IntegerWidth getPhoneCodeType() {
        return phoneCodeType;
    }

    public void setPhoneType(@Nullable Integer phoneType) {
        // Cleared first so that a null or out-of-range code leaves phoneType null. For example, 99
        // when there are fewer constants gives null, and 0 gives the first PhoneType.
        this.phoneType = null;
        if (phoneType != null &&
            phoneType >= 0 &&
            phoneType < MetadataType.PhoneType.values().length) {
            this.phoneType = MetadataType.PhoneType.values()[phoneType];
        }
    }

    public void setPhoneCodeType(@Nullable Integer phoneCodeType) {
        // Unlike setPhoneType, an invalid code keeps the previous value instead of clearing it.
        if (phoneCodeType != null &&
            phoneCodeType >= 0 &&
            phoneCodeType < IntegerWidth.values().length) {
            this.phoneCodeType = IntegerWidth.values()[phoneCodeType];
        }
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    @Nullable
    public List<InternetInfo> getInternets() {
        return internets;
    }

    public void setInternets(@Nullable List<InternetInfo> internets) {
        this.internets = internets;
    }

    @Nullable
    public List<PhoneInfo> getPhones() {
        return phones;
    }

    public void setPhones(@Nullable List<PhoneInfo> phones) {
        this.phones = phones;
    }

    public ArrayList<ContactDraft> getPhoneInfos() {
        // Builds a new list on each call, keeping only the drafts whose info type is Phone; it is
        // empty, not null, when contactInfos is null.
        ArrayList<ContactDraft> phoneInfos = new ArrayList<>();
        if (null != contactInfos) {
            for (ContactDraft contactInfo : contactInfos) {
                if (contactInfo.getInfoType().equals(ContactDraft.InfoType.Phone)) {
                    phoneInfos.add(contactInfo);
                }
            }
        }
        return phoneInfos;
    }

    @Nullable
    public ArrayList<ContactDraft> getContactInfos() {
        return contactInfos;
    }

    @Nullable
    public PhoneNumber getPrimaryAddress() {
        return primaryAddress;
    }

    public void setPrimaryAddress(@Nullable PhoneNumber primaryAddress) {
        this.primaryAddress = primaryAddress;
    }

    @Nullable
    public PhoneNumber getSecondaryAddress() {
        return secondaryAddress;
    }

    public void setSecondaryAddress(@Nullable PhoneNumber secondaryAddress) {
        this.secondaryAddress = secondaryAddress;
    }

    @Nullable
    public List<AddressInfo> getAddresses() {
        return addresses;
    }

    public void setAddresses(@Nullable List<AddressInfo> addresses) {
        this.addresses = addresses;
    }

    @Nullable
    public List<MbnInfo> getRelationships() {
        return relationships;
    }

    public void setRelationships(@Nullable List<MbnInfo> relationships) {
        this.relationships = relationships;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getVisibleFlag() {
        return visibleFlag;
    }

    public void setVisibleFlag(int visibleFlag) {
        this.visibleFlag = visibleFlag;
    }

    public boolean isVisible() {
        return CursorMapper.toBoolean(visibleFlag);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isFromServer() {
        return fromServer;
    }

    public void setFromServer(boolean fromServer) {
        this.fromServer = fromServer;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public ArrayList<String> getLabels() {
        return labels;
    }

    public void setLabels(ArrayList<String> labels) {
        this.labels = labels;
    }

    @Nullable
    public Ringtone getRingtone() {
        return ringtone;
    }

    public void setRingtone(@Nullable Ringtone ringtone) {
        this.ringtone = ringtone;
    }

    @Nullable
    public Ringtone getMessageTone() {
        return messageTone;
    }

    public void setMessageTone(@Nullable Ringtone messageTone) {
        this.messageTone = messageTone;
    }

    @NonNull
    public String getFirstNameSection() {
        return firstNameSection;
    }

    @NonNull
    public String getLastNameSection() {
        return lastNameSection;
    }

    public final void computeSectionKeys() {
        // A missing last name falls back to the first-name section, so the bean still sorts under
        // some letter. For example, first "anna" and last null gives "a" for both; first "9lives"
        // and last "" gives "#" for both.
        firstNameSection = firstLetterOf(getFirstName());
        lastNameSection = firstLetterOf(getLastName());
        if (lastNameSection.isEmpty()) {
            lastNameSection = firstNameSection;
        }
    }

    @Nullable
    public int[] getDisplayNameHighlight() {
        return displayNameHighlight;
    }

    @Nullable
    public int[] getAltNameHighlight() {
        return altNameHighlight;
    }

    public void updateHighlights() {
        // The ranges are recalculated only when lastName is non-empty and both display names are
        // non-null; otherwise the previous highlight arrays are left as they were.
        if (!TextUtils.isEmpty(lastName) && null != displayName && null != alternativeName) {
            // For example, displayName "Anna Lee" with lastName "Lee" gives start 5 and end 8, so
            // the range is {5, 8}. A name that does not contain "Lee" gives start -1 and the range
            // becomes null.
            int start = displayName.lastIndexOf(lastName);
            int end = start + lastName.length();
            if (start < 0 || end > displayName.length() || start > end) {
                displayNameHighlight = null;
            } else {
                displayNameHighlight = new int[]{start, end};
            }

            // The alternative name is searched from the front, so "Lee, Anna" gives {0, 3}.
            start = alternativeName.indexOf(lastName);
            end = start + lastName.length();
            if (start < 0 || end > alternativeName.length() || start > end) {
                altNameHighlight = null;
            } else {
                altNameHighlight = new int[]{start, end};
            }
        }
    }

    @NonNull
    public List<MessageMetadata> getAllEntries() {
        // Entries come out in a fixed order, phones first, then internet entries, then addresses;
        // relationships are not included.
        final List<MessageMetadata> result = new ArrayList<>();
        if (null != phones) {
            result.addAll(phones.stream().map(phone -> new MessageMetadata(phone)).collect(Collectors.toList()));
        }
        if (null != internets) {
            result.addAll(internets.stream().map(internet -> new MessageMetadata(internet)).collect(Collectors.toList()));
        }
        if (null != addresses) {
            result.addAll(addresses.stream().map(address -> new MessageMetadata(address)).collect(Collectors.toList()));
        }
        return result;
    }

    public void setEntries(@NonNull final List<MessageMetadata> list) {
        // An empty list changes nothing.
        if (!list.isEmpty()) {
            // Entries are grouped by the MetadataType that typeOf derives. groupingBy throws
            // NullPointerException if any entry maps to a null type, so every entry must have a
            // recognised type.
            final Map<MetadataType, List<MessageMetadata>> metaDataMap = list.stream().collect(Collectors.groupingBy(ContactBean::typeOf));
            for (MetadataType metadataType : metaDataMap.keySet()) {
                final List<MessageMetadata> entries = metaDataMap.get(metadataType);
                if (null != entries) {
                    // Each type found replaces its whole list, while types absent from the input
                    // keep their existing lists. Groups of any type other than Address, Phone and
                    // Internet are skipped by the switch.
                    switch (metadataType) {
                        case Address:
                            this.addresses = entries.stream().map(AddressInfo::new).collect(Collectors.toList());
                            break;
                        case Phone:
                            this.phones = entries.stream().map(PhoneInfo::new).collect(Collectors.toList());
                            break;
                        case Internet:
                            this.internets = entries.stream().map(InternetInfo::new).collect(Collectors.toList());
                            break;
                    }
                }
            }
        }
    }

    @Nullable
    public String getBestName() {
        // Returns the first of displayName, alternativeName, firstName and lastName that is
        // neither null nor blank, or null when all four are. For example, displayName "  " and
        // alternativeName "Lee, Anna" yields "Lee, Anna".
        if (null != getDisplayName() && !getDisplayName().isBlank()) {
            return getDisplayName();
        }
        if (null != getAlternativeName() && !getAlternativeName().isBlank()) {
            return getAlternativeName();
        }
        if (null != getFirstName() && !getFirstName().isBlank()) {
            return getFirstName();
        }
        if (null != getLastName() && !getLastName().isBlank()) {
            return getLastName();
        }
        return null;
    }

    public ContactBean copy() {
        // Goes through the copy constructor, so it has the same sharing of list elements.
        return new ContactBean(this);
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public boolean isNameOnly() {
        return nameOnly;
    }

    public void setNameOnly(boolean nameOnly) {
        this.nameOnly = nameOnly;
    }

    /**
     * A content comparison, unlike equals: it checks names, contact data, flags, sub-entry lists
     * and the selected UI flag. memberId, standardId and memberType are not among the compared
     * fields.
     */
    public boolean matchesAllFields(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final ContactBean that = (ContactBean) o;

        if (nameOnly != that.nameOnly) {
            return false;
        }
        // Two name-only beans compare only by their two names, as in equals; a name-only bean
        // never matches a full one.
        if (nameOnly) {
            return Objects.equals(displayName, that.displayName) && Objects.equals(alternativeName, that.alternativeName);
        }
        boolean hashMatch = Objects.equals(createdTime, that.createdTime) &&
                blocked == that.blocked &&
                locationId == that.locationId &&
                nameOnly == that.nameOnly &&
                Objects.equals(lastSeen, that.lastSeen) &&
                fromServer == that.fromServer &&
                contactProvider == that.contactProvider &&
                contactStatus == that.contactStatus &&
                isSecure == that.isSecure &&
                isFavorite == that.isFavorite &&
                sortOrder == that.sortOrder &&
                visibleFlag == that.visibleFlag &&
                selected == that.selected &&
                Objects.equals(displayName, that.displayName) &&
                Objects.equals(alternativeName, that.alternativeName) &&
                Objects.equals(firstName, that.firstName) &&
                Objects.equals(lastName, that.lastName) &&
                Objects.equals(title, that.title) &&
                Objects.equals(email, that.email) &&
                Objects.equals(phoneNumber, that.phoneNumber) &&
                Objects.equals(presenceStatus, that.presenceStatus) &&
                Objects.equals(phoneType, that.phoneType) &&
                Objects.equals(statusMessage, that.statusMessage) &&
                (type == -1 ? type == that.type : type == that.type) &&
                Arrays.equals(avatarData, that.avatarData) &&
                Objects.equals(thumbnail, that.thumbnail) &&
                Objects.equals(addresses, that.addresses) &&
                Objects.equals(phones, that.phones) &&
                Objects.equals(internets, that.internets) &&
                Objects.equals(relationships, that.relationships);
        return hashMatch;
    }

    @Override
    public int hashCode() {
        // Follows the same split as equals: name-only beans hash their two names, others their
        // three ids.
        return nameOnly ? Objects.hash(displayName, alternativeName) : Objects.hash(memberId, standardId, memberType);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final ContactBean that = (ContactBean) o;
        // Name mode applies only when both beans are name-only; otherwise the bean is identified
        // by memberId, standardId and memberType.
        if (this.nameOnly == that.nameOnly && this.nameOnly) {
            return Objects.equals(displayName, that.displayName) && Objects.equals(alternativeName, that.alternativeName);

        } else {
            return memberId == that.memberId && standardId == that.standardId && memberType == that.memberType;
        }
    }

    /**
     * The pattern accepts word characters other than digits and underscore. Because it is compiled
     * without UNICODE_CHARACTER_CLASS, \W treats every non-ASCII character as non-word, so only
     * ASCII letters a–z and A–Z pass.
     */
    public final boolean isWordChar(char c) {
        if (wordPattern == null) {
            wordPattern = Pattern.compile(wordPatternSource);
        }
        return wordPattern.matcher(String.valueOf(c)).matches();
    }

    /**
     * Trims the name and classifies only its first character. For example, "  émile" gives "#"
     * because é is not ASCII, "bob" gives "b", and null or all-blank input gives the empty string.
     */
    public final String firstLetterOf(String name) {
        if (name != null) {
            String trimmed = name.trim();
            if (!TextUtils.isEmpty(trimmed)) {
                char c = trimmed.charAt(0);
                if (isWordChar(c)) {
                    return String.valueOf(c);
                }

                return "#";
            }
        }
        return "";
    }

    public String getDisplayInitial() {
        // Uses the raw first character without trimming, unlike firstLetterOf, so a leading space
        // or digit is returned as it is.
        if (!TextUtils.isEmpty(getDisplayName())) {
            return String.valueOf(getDisplayName().charAt(0));
        }
        return "";
    }

    public String getAlternativeInitial() {
        if (!TextUtils.isEmpty(getAlternativeName())) {
            return String.valueOf(getAlternativeName().charAt(0));
        }
        return "";
    }

    @Override
    @NonNull
    public String getAlternativeNameOrEmpty() {
        return getAlternativeName() == null ? "" : getAlternativeName();
    }

    @Override
    @NonNull
    public String getDisplayNameOrEmpty() {
        return getDisplayName() == null ? "" : getDisplayName();
    }

    @Nullable
    public String getPresenceLabel(Context context) {
        // Returns null when no presence status is known; otherwise the text comes from
        // getPresenceLabelText with this bean's lastSeen.
        return presenceStatus != null ? getPresenceLabelText(context, presenceStatus, lastSeen) : null;
    }

    @Nullable
    public static String getPresenceLabelText(Context context, int presenceStatus, @Nullable Long lastSeen) {
        String result = null;
        // An unknown status value makes fromValue return null, and the method then returns null.
        PresenceState ps = PresenceState.fromValue(presenceStatus);
        if (ps != null) {
            switch (ps) {
                case Available:
                    result = context.getString(R.string.online);
                    break;
                case LastSeenAt:
                    // A LastSeenAt status without a timestamp yields null rather than a label with
                    // an empty time.
                    if (lastSeen != null) {
                        result = context.getString(R.string.textLastSeenConversationHeader, TimeFormatter.format(context, lastSeen, 1));
                    }
                    break;
                default:
                    // Every other state shows the string resource attached to that PresenceState.
                    result = context.getString(ps.textRes);
            }
        }
        return result;
    }

    @NonNull
    public kotlin.Pair<String, String> getPhoneNumberPair() {
        // Delegates to splitNumberAndExtension, which returns the main number and the extension as
        // a pair.
        return PhoneNumberStringKt.splitNumberAndExtension(phoneNumber);
    }

    public static MetadataType typeOf(MessageMetadata message) {
        // Used as the grouping key in setEntries, so its result decides which list an entry lands
        // in.
        return MetadataType.fromValue(message.getType());
    }

    public static ContactBean fromMinimalValues(final ContentValues values) {
        // The no-arg constructor runs before any name is set, so this bean keeps empty section
        // keys and no highlight ranges.
        final ContactBean bean = new ContactBean();
        // MEMBER_ID, STANDARD_ID and TYPE must all be present, because their boxed values are
        // unboxed directly; only MEMBER_TYPE is optional.
        bean.memberId = values.getAsLong(ContactColumn.MEMBER_ID.name());
        bean.standardId = values.getAsLong(ContactColumn.STANDARD_ID.name());
        bean.type = values.getAsInteger(ContactColumn.TYPE.name());
        final Integer memberType = values.getAsInteger(ContactColumn.MEMBER_TYPE.name());
        if (memberType != null) {
            bean.memberType = memberType;
        }
        bean.displayName = values.getAsString(ContactColumn.DISPLAY_NAME.name());
        bean.alternativeName = values.getAsString(DISPLAY_NAME_ALTERNATIVE.name());
        bean.globalId = values.getAsString(ContactColumn.GLOBAL_ID.name());
        return bean;
    }

    /**
     * cursor 로부터 나온 values 로 일부 필드만 채워 준다.
     *
     * @param values column values
     * @return {@link ContactBean}
     */
    public static ContactBean fromValues(final ContentValues values) {
        final ContactBean bean = new ContactBean();
        // Only MEMBER_ID and TYPE are required here; STANDARD_ID and MEMBER_TYPE fall back to 0
        // when missing.
        bean.memberId = values.getAsLong(ContactColumn.MEMBER_ID.name());
        final Long standardId = values.getAsLong(ContactColumn.STANDARD_ID.name());
        if (standardId != null) {
            bean.standardId = standardId;
        }
        bean.firstName = values.getAsString(ContactColumn.FIRST_NAME.name());
        bean.lastName = values.getAsString(ContactColumn.LAST_NAME.name());
        bean.middleName = values.getAsString(ContactColumn.MIDDLE_NAME.name());
        bean.displayName = values.getAsString(ContactColumn.DISPLAY_NAME.name());
        bean.alternativeName = values.getAsString(DISPLAY_NAME_ALTERNATIVE.name());
        bean.email = values.getAsString(ContactColumn.EMAIL.name());
        final Integer memberType = values.getAsInteger(ContactColumn.MEMBER_TYPE.name());
        if (memberType != null) {
            bean.memberType = memberType;
        }
        bean.type = values.getAsInteger(ContactColumn.TYPE.name());
        bean.presenceStatus = values.getAsInteger(PRESENCE_STATUS.name());
        bean.lastSeen = values.getAsLong(LAST_SEEN.name());

        final Integer phoneTypeValue = values.getAsInteger(STANDARD_PHONE_TYPE.name());
        if (phoneTypeValue != null) {
            bean.setPhoneType(phoneTypeValue);
        }

        bean.isSecure = CursorMapper.toBoolean(values.getAsInteger(ContactColumn.IS_SECURE.name()));
        bean.isFavorite = CursorMapper.toBoolean(values.getAsInteger(ContactColumn.IS_FAVORITE.name()));
        bean.phoneNumber = values.getAsString(ContactColumn.PHONE_NUMBER.name());
        // Recomputed after the names are filled in, because the values computed in the no-arg
        // constructor were based on null names.
        bean.computeSectionKeys();
        bean.updateHighlights();
        bean.selected = false;
        bean.expanded = false;
        bean.modified = false;
        bean.contactProvider = -1;

        return bean;
    }

    /**
     * 멤버 id 와 이름 필드만 채워 준다.
     *
     * @param values column values
     * @return {@link ContactBean}, MEMBER_ID 가 없으면 null
     */
    @Nullable
    public static ContactBean fromMemberValues(final ContentValues values) {
        // A row without a member id gives null instead of a bean, so callers must check the
        // result.
        final Long memberId = values.getAsLong(ContactColumn.MEMBER_ID.name());
        if (memberId == null) {
            return null;
        }
        final ContactBean bean = new ContactBean();
        bean.selected = false;
        bean.firstName = values.getAsString(ContactColumn.FIRST_NAME.name());
        bean.lastName = values.getAsString(ContactColumn.LAST_NAME.name());
        bean.displayName = values.getAsString(ContactColumn.DISPLAY_NAME.name());
        bean.alternativeName = values.getAsString(DISPLAY_NAME_ALTERNATIVE.name());
        // Section keys are not recomputed after the names are set, so they remain the empty
        // strings set by the no-arg constructor.
        bean.memberId = memberId;
        return bean;
    }

}
