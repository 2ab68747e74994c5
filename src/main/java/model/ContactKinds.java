package model;

import java.util.ArrayList;

/**
 * A contact as the contacts table stores it: a secure member (memberId) or a standard contact
 * (contactId), with its metadata lists. contactKind is a {@link ContactKind} ordinal.
 */
public class ContactKinds {

    /** The TYPE column holds these ordinals, so their order stays fixed. */
    public enum ContactKind {
        Secure,
        Standard
    }

    /** The STANDARD_CONTACT_STATUS column holds these ordinals. */
    public enum StandardContactStatus {
        Active,
        Inactive
    }

    public long memberId = -1;
    public long contactId = -1;
    public long currentMemberId = -1;
    public int contactKind;
    public String globalId;
    public String firstName;
    public String middleName;
    public String lastName;
    public String displayName;
    public String displayNameAlternative;
    public String company;
    public String title;
    public String email;
    public String phoneNumber;
    public String phoneNumberRaw;
    public String phoneNumberExt;
    public String originalPhoneNumber;
    public int phoneType;
    public int codeType;
    public StandardContactStatus standardContactStatus;
    public long locationId;
    public String timeZone;
    public String thumbnail;
    public int presenceStatus;
    public Long lastSeen;
    public String statusMessage;
    public String createdTime;
    public int state;
    public boolean active;
    public boolean primary;
    public boolean hidden;
    public boolean deleted;
    public boolean favorite;
    public boolean isNew;
    /** Set from a standard contact profile reply (app.contact.Contact.toContactRecord). */
    public long revision = -1;
    public String phoneNumberAlt;
    public app.consent.ConsentState status;
    public boolean blocked;
    public long localId = -1;
    public int syncStatus = -1;
    public int standardProvider;
    public ArrayList<AddressInfo> addresses = new ArrayList<>();
    public ArrayList<InternetInfo> internets = new ArrayList<>();
    public ArrayList<PhoneInfo> phones = new ArrayList<>();
    public ArrayList<MbnInfo> mbns = new ArrayList<>();
    /** The group of a group-contact row, and when the contact joined it (GroupStore). */
    public long groupId = -1;
    public long addedTime;

    public ContactKinds() {
    }

    /** A secure contact of currentMemberId made from a directory member (an AddContacts reply). */
    public ContactKinds(members.ContactEntry member, long currentMemberId, boolean hidden) {
        this.memberId = member.getMemberId();
        this.currentMemberId = currentMemberId;
        this.contactKind = ContactKind.Secure.ordinal();
        this.globalId = member.getGlobalId();
        this.firstName = member.getFirstName();
        this.lastName = member.getLastName();
        this.displayName = member.getDisplayName();
        this.displayNameAlternative = member.getDisplayNameAlternative();
        this.title = member.getTitle();
        this.email = member.getEmail();
        this.thumbnail = member.getThumbnail();
        this.presenceStatus = member.getPresenceStatus() != null ? member.getPresenceStatus().ordinal() : 0;
        this.statusMessage = member.statusMessage;
        this.mbns = member.getMbns() != null ? new ArrayList<>(member.getMbns()) : new ArrayList<>();
        this.hidden = hidden;
        this.active = true;
    }

    public int getKind() { return contactKind; }
    public void setKind(int kind) { contactKind = kind; }
    public int getType() { return contactKind; }
    public long getMemberId() { return memberId; }
    public long getSecureContactId() { return memberId; }
    public long getStandardId() { return contactId; }
    public long getStandardContactId() { return contactId; }
    public long getContactId() { return contactId; }
    public long getCurrentMemberId() { return currentMemberId; }
    public void setCurrentMemberId(long currentMemberId) { this.currentMemberId = currentMemberId; }
    public String getGlobalId() { return globalId; }
    public String getFirstName() { return firstName; }
    public String getMiddleName() { return middleName; }
    public String getLastName() { return lastName; }
    public String getDisplayName() { return displayName; }
    public String getDisplayNameAlternative() { return displayNameAlternative; }
    public String getCompany() { return company; }
    public String getTitle() { return title; }
    public String getEmail() { return email; }
    public String getPhoneNumber() { return phoneNumber; }
    /** The contact's number (callers compare both numbers of a newly added contact with a call's). */
    public String getPrimaryNumber() { return phoneNumber; }
    public String getSecondaryNumber() { return phoneNumberAlt; }
    public int getStandardPhoneType() { return phoneType; }
    public int getStandardPhoneCodeType() { return codeType; }
    public int getStandardContactProvider() { return standardProvider; }
    public StandardContactStatus getStandardContactStatus() { return standardContactStatus; }
    public long getLocationId() { return locationId; }
    public String getTimeZone() { return timeZone; }
    public String getThumbnail() { return thumbnail; }
    public int getPresenceStatus() { return presenceStatus; }
    public Long getLastSeen() { return lastSeen; }
    public String getStatusMessage() { return statusMessage; }
    public String getCreatedTime() { return createdTime; }
    public String getFullName() { return formatDisplayName(firstName, lastName); }
    /** A contact as a choice: its shown name (label) and its number (value); ModelToLabelFunction, ModelToValueFunction. */
    public String getLabel() { return displayName; }
    public String toValues() { return phoneNumber; }
    public long getGroupId() { return groupId; }
    public void setGroupId(long groupId) { this.groupId = groupId; }
    public long getAddedTime() { return addedTime; }
    /** The kind of contact the add request asked for (AddContactsRequest2.contactType), read back as state. */
    public void setContactType(int contactType) { this.state = contactType; }

    public int getContactType() { return state; }
    /** The list replies' flags ("IsHidden", "IsDeleted", "IsFavorite"). */
    public void setIsHidden(boolean hidden) { this.hidden = hidden; }
    public void setIsDeleted(boolean deleted) { this.deleted = deleted; }
    public void setIsFavorite(boolean favorite) { this.favorite = favorite; }
    public boolean isHidden() { return hidden; }
    public boolean isDeleted() { return deleted; }
    public boolean isFavorite() { return favorite; }
    public boolean isNew() { return isNew; }
    public void setIsNew(boolean isNew) { this.isNew = isNew; }
    public ArrayList<AddressInfo> getAddresses() { return addresses; }
    public ArrayList<AddressInfo> getAddressInfos() { return addresses; }
    public ArrayList<InternetInfo> getInternets() { return internets; }
    public ArrayList<InternetInfo> getInternetInfos() { return internets; }
    public ArrayList<PhoneInfo> getPhones() { return phones; }
    public ArrayList<PhoneInfo> getPhoneInfos() { return phones; }
    public ArrayList<MbnInfo> getMbns() { return mbns; }
    public ArrayList<MbnInfo> getMbnInfos() { return mbns; }

    /** "First Last", leaving out a missing part; null when both are missing. */
    public static String formatDisplayName(String firstName, String lastName) {
        return join(firstName, lastName, " ");
    }

    /** "Last, First" (or "Last First" without the comma), leaving out a missing part. */
    public static String formatAlternativeName(String firstName, String lastName, boolean withComma) {
        return join(lastName, firstName, withComma ? ", " : " ");
    }

    private static String join(String first, String second, String separator) {
        boolean hasFirst = first != null && !first.trim().isEmpty();
        boolean hasSecond = second != null && !second.trim().isEmpty();
        if (hasFirst && hasSecond) return first.trim() + separator + second.trim();
        if (hasFirst) return first.trim();
        return hasSecond ? second.trim() : null;
    }
}
