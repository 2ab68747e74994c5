/*
 * Collects standard contacts for an "AddStandardContact" call and turns them into JSON. Entries
 * reach the contacts list through the constructors, addContact, addPhoneContact, parseContacts for
 * device contacts, and addPhoneNumbers, which adds one entry per number of a vCard entry. Only
 * parseContacts diverts entries whose number and extension are already listed into
 * duplicateContacts. Each Contact trims, truncates or validates its text in its setters, and its
 * equals compares only phone number and extension, which is what the duplicate check relies on.
 * buildJson adds the base request fields, then contactsToJson writes each entry's own JSON into a
 * "StandardContacts" array. Contact is an inner class, so its methods read the outer request's
 * memberId and tag.
 */
package app.request;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import app.chat.model.IntegerWidth;
import app.chat.model.LogCategory;
import app.chat.model.MetadataType;
import app.log.Logger3;
import app.phone.PhoneNumberStringKt;
import app.phone.PhoneNumberVal;
import device.DeviceContact;
import model.ContactKinds;
import devicecontacts.DeviceContactsManager;
import mime.PhoneFormatter;
import api.RequestFactory;
import vcard.VcfParsedContactEntity;
import vcard.VcfParsedContactEntity.AvatarData;

/**
 * This is a wrapper request used to add new list of contacts, if the list has only one entry
 * we still need to add this ok
 */
public class AddContactsRequest2 extends BaseRequest {

    public final String tag = AddContactsRequest2.class.getSimpleName();

    public static final int STATUS_NONE = 0;
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_ACTIVE = 2;
    public static final int STATUS_DONE = 3;
    // max length of a contact field
    public static final int MAX_FIELD_LENGTH = 60;
    // company and email, max length is 60
    public static final int MAX_TEXT_LENGTH =  60;
    // first name, middle name and last name, max length is 60
    public static final int MAX_NAME_LENGTH = 60;
    // max number of phone numbers (ie 5)
    public static final int MAX_PHONE_NUMBERS = 5;

    /**
     * Only read and written through its accessors and compared in equals/hashCode; buildJson never
     * writes it.
     */
    public boolean complete = false;
    /**
     * The entries that contactsToJson serializes. A contains() check on this list matches by phone
     * number plus extension, because that is all Contact.equals compares.
     */
    public ArrayList<Contact> contacts = new ArrayList<>();
    /**
     * Entries that parseContacts rejected because their number and extension were already in
     * contacts. They are never serialized, and getContactEntries converts them.
     */
    public ArrayList<Contact> duplicateContacts = new ArrayList<>();
    /**
     * Not sent in the JSON and only compared in equals/hashCode.
     */
    public int contactType;

    public AddContactsRequest2() {
        // memberId is the inherited field. It stays -1L until setMemberId is called, as the member
        // constructor does.
        memberId = -1L;
        contactType = 0;
    }

    public AddContactsRequest2(long memberId) {
        this();
        this.setMemberId(memberId);
    }

    public AddContactsRequest2(@NonNull String firstName, String middleName, String lastName, String company,
                               String thumbnail, String zipCode,
                               @NonNull String phoneNumber, int phoneType,
                               String email, boolean isHidden) {
        // Delegates to the no-arg constructor so memberId and contactType start from the same
        // defaults before the single entry is added.
        this();

        // split the phone number out into base and extension
        var phoneExt = PhoneNumberStringKt.splitNumberAndExtension(phoneNumber);
        // The pair's first part becomes phoneNumber and its second part becomes phoneNumberExt, so
        // the stored number never carries the extension.
        this.contacts.add(new Contact(firstName, middleName, lastName, company, thumbnail, zipCode,
                phoneExt.getFirst(), phoneExt.getSecond(),
                phoneType, email, isHidden));
    }

    // check if a name is valid or not
    public static boolean isValidName(@NonNull String name) {
        // Accepts exactly what matchesNamePattern accepts. Like that method, it returns true for
        // an empty or whitespace-only name, because the pattern uses *.
        return matchesNamePattern(name);
    }

    // match a regex string pattern
    public static boolean matchesNamePattern(@NonNull String name) {
        // Trimming removes leading and trailing tabs or newlines. The character class allows the
        // plain space but not other whitespace, so these would otherwise fail the match.
        name = name.trim();                 // remove leading & trailing spaces
        // word characters, digits, spaces, ', -, \, ., +, & and "
        String pat = "^[ \\w'0-9-\\\\.+&\"]*$";
        // Java's \w is ASCII-only by default, so "O'Neil-Smith" or "A&B Co." match, while "José"
        // or "a@b" fail. The pattern is compiled again on every call.
        Pattern p = Pattern.compile(pat);
        Matcher m = p.matcher(name);
        return m.matches();
    }

    // general method to make sure a string value is not too long
    public static boolean isWithinLength(@NonNull String text) {
        // Uses a fixed limit of 64, not the MAX_* constants: a 64-character string passes and a
        // 65-character one fails.
        return text.length() <= 64;
    }

    //<editor-fold desc="Setters / Getters">

    public int getContactType() {
        return contactType;
    }

    // list of duplicate contacts
    public ArrayList<Contact> getDuplicateContacts() {
        return duplicateContacts;
    }

    /**
     * Builds a new list from duplicateContacts, not contacts, converting each entry through
     * toContactInfo. With no duplicates it returns an empty list.
     */
    public ArrayList<ContactKinds> getContactEntries() {

        ArrayList<ContactKinds> entries = new ArrayList<>();
        ArrayList<Contact> contacts = duplicateContacts;
        for(Contact contact : contacts) {
            ContactKinds entry = contact.toContactInfo();
            entries.add(entry);
        }

        return entries;

    }

    // retrieve the first contact only
    @Nullable
    public AddContactsRequest2.Contact getFirstContact() {
        // Returns null both when the list is empty and when setContacts replaced it with null.
        return (contacts == null || contacts.isEmpty()) ? null : contacts.get(0);
    }

    public ArrayList<Contact> getContacts() {
        return contacts;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    public void setDuplicateContacts(ArrayList<Contact> duplicateContacts) {
        this.duplicateContacts = duplicateContacts;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public void setContacts(ArrayList<Contact> contacts) {
        this.contacts = contacts;
    }

    //</editor-fold>

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        if (!super.equals(o))
            return false;
        AddContactsRequest2 that = (AddContactsRequest2) o;
        // The contact lists are compared through Contact.equals, so two requests whose entries
        // differ only in names or emails are still equal.
        return complete == that.complete &&
                contactType == that.contactType &&
                Objects.equals(contacts, that.contacts) &&
                Objects.equals(duplicateContacts, that.duplicateContacts);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), contacts, duplicateContacts, complete, contactType);
    }

    @Override
    public void setAction(String baseUrl) {
        // Only the action name is fixed here; the base URL comes from the caller.
        this.action = RequestFactory.buildActionUrl(baseUrl, "AddStandardContact");
    }

    @Nullable
    @Override
    public JSONObject buildJson(boolean hasTargetMemberId) {
        // Any exception in this block returns null. That includes a null base object, which makes
        // the put throw.
        JSONObject obj = super.buildJson(hasTargetMemberId);
        try {

            // An empty contacts list still yields an empty StandardContacts array here;
            // contactsToJson logs the empty case.
            JSONArray entries = contactsToJson(hasTargetMemberId);
            obj.put("StandardContacts", entries);

        } catch (Exception e) {
            Logger3.error(tag, LogCategory.Network, e.toString());
            obj = null;
        }
        return obj;
    }

    @NonNull
    public final JSONArray contactsToJson(boolean hasTargetMemberId) {
        JSONArray arr = new JSONArray();
        // A null or empty list is logged with an exception for its stack trace, and an empty array
        // is returned instead of failing the request.
        if (contacts == null || contacts.isEmpty()) {
            Logger3.errorWithException(tag, LogCategory.Network, "Array of standard contacts is empty or null",
                    new Exception("Array of standard contacts to add is empty or null"));
            return arr;
        }
        for (AddContactsRequest2.Contact entry : contacts) {
            JSONObject obj = entry.buildJson(hasTargetMemberId);
            arr.put(obj);
        }
        return arr;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////

    public static class ParseResult implements Serializable {
        /**
         * parseContacts fills this with the country code it was given, not with an error text.
         */
        public String errorMessage = null;
        public int addedCount = 0;
    }

    /**
     * Records with a null or blank number are skipped. A number that does not parse is kept with
     * separators stripped (commas stay) and with no extension. Matches against contacts already in
     * the list, including those from earlier calls, go to duplicateContacts instead. The result
     * carries phoneNumberCC and how many added numbers took it, for the import's country code
     * notice.
     */
    public ParseResult parseContacts(@NonNull List<DeviceContact> contactsList, @NonNull String phoneNumberCC) {
        ParseResult ret = new ParseResult();
        ret.errorMessage = phoneNumberCC;

        for (DeviceContact contactRecord : contactsList) {
            // Records without a usable number produce no entry at all, not even a name-only one.
            if (contactRecord.phone == null || contactRecord.phone.isBlank()) continue;
            Contact contact = new Contact();

            PhoneNumberVal validationResult = PhoneNumberStringKt.parsePhoneNumberSplitExtension(contactRecord.phone,
                phoneNumberCC);
            // Computed first as the fallback used when parsing with the country code fails.
            String phoneNumber = PhoneNumberStringKt.stripSeparatorsKeepComma(contactRecord.phone);
            String phoneNumberExt = "";
            if (validationResult != null) {
                // On a successful parse the international form replaces the stripped string and
                // the extension is split off.
                phoneNumber = validationResult.getPhoneNumberInternational();
                phoneNumberExt = validationResult.getPhoneNumberExtension();
            }

            String firstName = contactRecord.firstName;
            String lastName = contactRecord.lastName;
            // TextUtils.isEmpty is true only for null or "". A name of "  " counts as present
            // here, and setFirstName later trims it to null.
            boolean firstNameIsBlank = TextUtils.isEmpty(firstName);
            boolean lastNameIsBlank = TextUtils.isEmpty(lastName);
            // if first and last names are both blank, substitute first name with phone number
            //  but preserve extension
            if (firstNameIsBlank) {
                // For example, with first name null and last name "Lee", the first name becomes
                // "Lee" and the last name "", which setLastName stores as null. With both empty,
                // the number without its extension becomes the first name.
                if (lastNameIsBlank) {
                    firstName = phoneNumber;
                } else {
                    firstName = lastName;
                    lastName = "";
                }
            }

            DeviceContactsManager dcm = DeviceContactsManager.INSTANCE;
            MetadataType.PhoneType ct = dcm.toPhoneType(contactRecord.phoneType);
            // The ordinal is what gets stored and sent, so the order of PhoneType constants is
            // part of the value.
            int phoneType = ct.ordinal();

            contact.setFirstName(firstName);
            contact.setLastName(lastName);
            contact.setMiddleName(contactRecord.middleName);
            contact.setCompany(contactRecord.organization);
            // setZipCode turns "" into null, so these entries never send ZipCode.
            contact.setZipCode("");
            contact.setPhoneNumber(phoneNumber != null ? phoneNumber : "");
            contact.setPhoneNumberExt(phoneNumberExt);
            contact.setEmail(contactRecord.email);
            contact.setThumbnail(contactRecord.contactPhotoUri);
            // Unlike addPhoneContact and the no-arg Contact default, device contacts are added
            // visible.
            contact.setHidden(false);
            contact.setPhoneType(phoneType);

            // add the contact irrespective of name
            // if we have duplicates, we put them into the dup array list, otherwise normal contacts
            if(this.contacts.contains(contact)) {
                // The first entry with a given number and extension wins. A later one with the
                // same number, even under another name, goes here and is not counted.
                this.duplicateContacts.add(contact);
            }
            else {
                this.contacts.add(contact);
                // Counts only newly added entries whose number parsed, is not a short code, and
                // whose cleared full number has no leading "+".
                if (validationResult != null && !validationResult.isShortCodeNumber()
                        && !validationResult.getClearedFullNumber().startsWith("+")) {
                    ret.addedCount++;
                }
            }
        }

        return ret;
    }

    /**
     * Add standard contact entries from a vcf entry
     * @param importContact contact to add
     * @return true if the contact list is not empty, false otherwise
     */
    public boolean addPhoneNumbers(VcfParsedContactEntity importContact) {
        // Null or "" counts as missing. A whitespace-only first name counts as present, but the
        // Contact setter trims it to null.
        boolean hasFirstName = importContact.getFirstName() != null && !importContact.getFirstName().isEmpty();

        // Every valid number becomes its own Contact with the same name, company and email, and no
        // duplicate check is made here.
        for (VcfParsedContactEntity.PhoneEntry phoneEntry : importContact.getPhoneNumbers()) {
            // change phone number to contain the cc+
            PhoneNumberVal pnv = PhoneNumberStringKt.validatePhoneNumberForMember(
                    phoneEntry.getPhoneNumber(), this.memberId);
            // The number is validated against whatever memberId this request holds at call time,
            // so set the member first.
            if (pnv != null) {
                var phoneNumber = pnv.getPhoneNumberInternational();
                var phoneNumberExt = pnv.getPhoneNumberExtension();
                // Without a first name, the international number with its extension serves as the
                // first name.
                Contact contact = new Contact(hasFirstName ? importContact.getFirstName() : pnv.getInternationalWithExtension(),
                    importContact.getMiddleName(), importContact.getLastName(), importContact.getCompany(),
                    null, null, phoneNumber, phoneNumberExt,
                    phoneEntry.getPhoneType().ordinal(), importContact.getEmail(), false);
                // The vCard avatar data is stored as phoneLabel on every entry built from this
                // vCard. Neither buildJson nor toContactInfo uses it.
                contact.setPhoneLabel(importContact.getAvatarData());
                contacts.add(contact);
            }
            else {
                // Invalid numbers are only logged and skipped, and do not stop the loop.
                Logger3.info(tag, null, "Phone number is not valid AFTER adding CC:" + phoneEntry.getPhoneNumber());
            }

        }
        // Also true when the list held entries from earlier calls, so true does not prove this
        // call added any.
        return !contacts.isEmpty();
    }

    /**
     * Add a contact to the contact list
     */
    @NonNull
    public Contact addContact(@NonNull String firstName, String middleName, String lastName, String company,
                              String thumbnail, String zipCode,
                              @NonNull String phoneNumber, int phoneType,
                              String email, boolean isHidden) {
        var phoneExt = PhoneNumberStringKt.splitNumberAndExtension(phoneNumber);
        Contact contact = new Contact(firstName, middleName, lastName, company, thumbnail, zipCode,
                phoneExt.getFirst(), phoneExt.getSecond(),
                phoneType, email, isHidden);
        // Appended without the duplicate check that parseContacts makes.
        this.contacts.add(contact);
        return contact;
    }

    /**
     * Tie together setFirstName, setPhoneNumber, and setPhoneType as one unit.
     * Always set hidden to true.  Everything else is some variation of null.
     * @param phoneNumber phone number
     */
    @NonNull
    public Contact addPhoneContact(@NonNull String phoneNumber) {
        // The full input, extension included, becomes the first name, truncated to 60 characters.
        // The phone number itself is split into base and extension by addContact.
        return addContact(phoneNumber, null, null, null, null,
                null, phoneNumber, MetadataType.PhoneType.Phone.ordinal(), null, true);
    }

    /**
     * Non-static inner class: toContactInfo copies the enclosing request's memberId, and setEmail
     * logs with its tag.
     */
    public class Contact implements Serializable {
        public String firstName;
        public String middleName;
        public String lastName;
        public String company;
        public String thumbnail;
        public String zipCode;
        public @NonNull String phoneNumber = "";       // doesn't include extension
        public @NonNull String phoneNumberExt = "";    // doesn't include phone number
        /**
         * Sent and copied as its ordinal, so reordering IntegerWidth changes the value.
         */
        public @NonNull IntegerWidth codeType = IntegerWidth.Long;
        /**
         * Holds a PhoneType ordinal; buildJson omits PhoneType when this is -1.
         */
        public int phoneType;
        public String email;
        /**
         * Defaults to hidden for contacts built with the no-arg constructor; the full constructor
         * always overwrites it.
         */
        public boolean hidden = true;
        public AvatarData phoneLabel;

        public Contact() {
        }

        public Contact(@NonNull String firstName, String middleName, String lastName, String company,
                       String thumbnail, String zipCode,
                       @NonNull String phoneNumber, @NonNull String phoneNumberExt,
                       int phoneType, @Nullable String email, boolean isHidden) {
            // Every field goes through its setter, so the trimming, truncation and email checks
            // apply to constructor input too.
            this();
            this.setFirstName(firstName);
            this.setMiddleName(middleName);
            this.setLastName(lastName);
            this.setCompany(company);
            this.setThumbnail(thumbnail);
            this.setZipCode(zipCode);
            this.setPhoneNumber(phoneNumber);
            this.setPhoneNumberExt(phoneNumberExt);
            this.setPhoneType(phoneType);
            this.setEmail(email);
            this.setHidden(isHidden);
        }

        //<editor-fold desc="Chainable setters">

        public Contact withFirstName(@Nullable String firstName) {
            this.setFirstName(firstName);
            return this;
        }

        public Contact withMiddleName(@Nullable String middleName) {
            this.setMiddleName(middleName);
            return this;
        }

        public Contact withLastName(@Nullable String lastName) {
            this.setLastName(lastName);
            return this;
        }

        public Contact withCompany(@Nullable String company) {
            this.setCompany(company);
            return this;
        }

        public Contact withThumbnail(@Nullable String thumbnail) {
            this.setThumbnail(thumbnail);
            return this;
        }

        public Contact withZipCode(@Nullable String zipCode) {
            this.setZipCode(zipCode);
            return this;
        }

        public Contact withPhoneNumber(@NonNull String phoneNumber) {
            this.setPhoneNumber(phoneNumber);
            return this;
        }

        @NonNull
        public Contact withPhoneNumberExt(@NonNull String phoneNumberExt) {
            this.setPhoneNumberExt(phoneNumberExt);
            return this;
        }

        public Contact withCodeType(@NonNull IntegerWidth codeType) {
            this.setCodeType(codeType);
            return this;
        }

        public Contact withPhoneType(int phoneType) {
            this.setPhoneType(phoneType);
            return this;
        }

        /**
         * Goes through the deprecated setter, which truncates the email instead of validating it.
         */
        @Deprecated
        public Contact withEmailTruncated(@Nullable String email) {
            this.setEmailTruncated(email);
            return this;
        }

        public Contact withEmail(@Nullable String email) {
            this.setEmail(email);
            return this;
        }

        public Contact withHidden(boolean isHidden) {
            this.setHidden(isHidden);
            return this;
        }

        public Contact withPhoneLabel(@Nullable AvatarData phoneLabel) {
            this.setPhoneLabel(phoneLabel);
            return this;
        }

        //</editor-fold>

        //<editor-fold desc="Setters">

        public void setFirstName(@Nullable String firstName) {
            // The field is cleared before the check, so null, "" or whitespace-only input leaves
            // null. A 70-character name keeps its first 60 characters.
            firstName = firstName == null ? null : firstName.trim();
            this.firstName = null;
            if (TextUtils.isEmpty(firstName)) return;
            this.firstName = firstName.length() > MAX_NAME_LENGTH ? firstName.substring(0, MAX_NAME_LENGTH) : firstName;
        }

        public void setMiddleName(@Nullable String middleName) {
            middleName = middleName == null ? null : middleName.trim();
            this.middleName = null;
            if (TextUtils.isEmpty(middleName)) return;
            this.middleName = middleName.length() > MAX_NAME_LENGTH ? middleName.substring(0, MAX_NAME_LENGTH) : middleName;
        }

        /**
         * Same trim, clear and 60-character truncation as setFirstName.
         */
        public void setLastName(String lastName) {
            lastName = lastName == null ? null : lastName.trim();
            this.lastName = null;
            if (TextUtils.isEmpty(lastName)) return;
            this.lastName = lastName.length() > MAX_NAME_LENGTH ? lastName.substring(0, MAX_NAME_LENGTH) : lastName;
        }

        /**
         * Same rule as the name setters, capped at MAX_TEXT_LENGTH.
         */
        public void setCompany(String company) {
            company = company == null ? null : company.trim();
            this.company = null;
            if (TextUtils.isEmpty(company)) return;
            this.company = company.length() > MAX_TEXT_LENGTH ? company.substring(0, MAX_TEXT_LENGTH) : company;
        }

        /**
         * Trimmed and turned to null when empty, but not length-limited.
         */
        public void setThumbnail(String thumbnail) {
            thumbnail = thumbnail == null ? null : thumbnail.trim();
            this.thumbnail = null;
            if (TextUtils.isEmpty(thumbnail)) return;
            this.thumbnail = thumbnail;
        }

        /**
         * parseContacts passes "", which ends up as null here, so ZipCode is left out of the JSON.
         */
        public void setZipCode(String zipCode) {
            zipCode = zipCode == null ? null : zipCode.trim();
            this.zipCode = null;
            if (TextUtils.isEmpty(zipCode)) return;
            this.zipCode = zipCode;
        }

        /**
         * Stored as given, with no trimming or validation. Callers pass the number without its
         * extension.
         */
        public void setPhoneNumber(@NonNull String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public void setPhoneNumberExt(@NonNull String phoneNumberExt) {
            this.phoneNumberExt = phoneNumberExt;
        }

        public void setCodeType(@NonNull IntegerWidth codeType) {
            this.codeType = codeType;
        }

        public void setPhoneType(int phoneType) {
            this.phoneType = phoneType;
        }

        /**
         * Order: clear, trim, reject anything over 60 characters outright (no truncation), then
         * accept if valid or try the auto-corrected form. Every rejection leaves email null and
         * logs the reason.
         */
        public void setEmail(@Nullable String email) {
            this.email = null;
            if (email != null) email = email.trim();
            if (email == null || email.isEmpty()) return;

            if (email.length() > MAX_TEXT_LENGTH) {
                Logger3.error(tag, null,"Error adding email to standard contact param - is longer than " + MAX_TEXT_LENGTH);
                return;
            }

            if (PhoneFormatter.isValidEmail(email)) {
                this.email = email;
            } else {
                var autoCorrectedEmail = PhoneFormatter.autoCorrectEmail(email);
                if (PhoneFormatter.isValidEmail(autoCorrectedEmail)) {
                    this.email = autoCorrectedEmail;
                } else {
                    Logger3.error(tag, null,"Error adding email to standard contact param - is not valid");
                }
            }

        }

        /**
         * @deprecated  Use {@link #setEmail(String)}
         */
        @Deprecated
        public void setEmailTruncated(String email) {
            // Truncates to 60 characters without any validity check, unlike setEmail.
            email = email == null ? null : email.trim();
            this.email = null;
            if (TextUtils.isEmpty(email)) return;
            this.email = email.length() > MAX_TEXT_LENGTH ? email.substring(0, MAX_TEXT_LENGTH) : email;
        }

        public void setHidden(boolean hidden) {
            this.hidden = hidden;
        }

        public void setPhoneLabel(@Nullable AvatarData phoneLabel) {
            this.phoneLabel = phoneLabel;
        }

        //</editor-fold>

        //<editor-fold desc="Getters / Json">

        public String getFirstName() {
            return this.firstName;
        }

        public String getMiddleName() {
            return this.middleName;
        }

        public String getLastName() {
            return this.lastName;
        }

        public String getCompany() {
            return this.company;
        }

        public String getThumbnail() {
            return this.thumbnail;
        }

        public String getZipCode() {
            return this.zipCode;
        }

        public @NonNull String getPhoneNumber() {
            return this.phoneNumber;
        }

        public @NonNull String getPhoneNumberExt() {
            return this.phoneNumberExt;
        }

        /**
         * Joins the two parts with no separator in between.
         */
        public @NonNull String getFullPhoneNumber() {
            return phoneNumber + phoneNumberExt;
        }

        public @NonNull IntegerWidth getCodeType() {
            return this.codeType;
        }

        public int getPhoneType() {
            return this.phoneType;
        }

        public String getEmail() {
            return this.email;
        }

        public boolean isHidden() {
            return this.hidden;
        }

        public @Nullable AvatarData getPhoneLabel() {
            return this.phoneLabel;
        }

        /**
         * Null text fields keep the ContactKinds defaults. Thumbnail, zip code and phoneLabel are
         * not copied. The entry is marked new, with -1 for contactId and state.
         */
        public @NonNull ContactKinds toContactInfo() {
            ContactKinds info = new ContactKinds();
            if(firstName != null) info.firstName = firstName;
            if(lastName != null) info.lastName = lastName;
            if(middleName != null) info.middleName = middleName;
            if(company != null) info.company = company;
            // set phone number and extension
            info.phoneNumber = info.originalPhoneNumber = this.phoneNumber;
            info.phoneNumberExt = phoneNumberExt;
            if(email != null) info.email = email;
            info.phoneType = this.phoneType;
            info.codeType = this.codeType.ordinal();
            info.memberId = memberId;
            info.contactId = -1L;
            info.state = -1;
            info.contactKind = ContactKinds.ContactKind.Standard.ordinal();
            info.hidden = this.hidden;
            info.isNew = true;
            return info;
        }

        /**
         * Same as buildJson(false).
         */
        @Nullable
        public JSONObject toJson() {
            return buildJson(false);
        }

        /**
         * Null text fields are omitted, but the number and extension are always passed, even when
         * empty. PhoneType is omitted only for -1, and CodeType and IsHidden are always written.
         * Any exception returns null.
         */
        @Nullable
        public JSONObject buildJson(boolean hasTargetMemberId) {
            JSONObject obj = new JSONObject();
            try {
                if (firstName != null) putString("FirstName", firstName, obj, hasTargetMemberId);
                if (middleName != null) putString("MiddleName", middleName, obj, hasTargetMemberId);
                if (lastName != null) putString("LastName", lastName, obj, hasTargetMemberId);
                if (company != null) putString("Company", company, obj, hasTargetMemberId);
                if (thumbnail != null) putString("Thumbnail", thumbnail, obj, hasTargetMemberId);
                if (zipCode != null) putString("ZipCode", zipCode, obj, hasTargetMemberId);

                putPhoneNumber("PhoneNumber", phoneNumber, obj, hasTargetMemberId);
                putPhoneNumber("PhoneNumberExt", phoneNumberExt, obj, hasTargetMemberId);

                if (phoneType != -1) obj.put("PhoneType", phoneType);
                obj.put("CodeType", codeType.ordinal());

                if (email != null) putString("Email", email, obj, hasTargetMemberId);
                obj.put("IsHidden", hidden);

            } catch (Exception e) {
                Logger3.error(tag, LogCategory.Network, e.toString());
                obj = null;
            }
            return obj;
        }

        //</editor-fold>

        //<editor-fold desc="Object overrides">

        @Override
        public boolean equals(Object o) {
            // Only the number and extension decide equality; this is the duplicate test that
            // parseContacts relies on.
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Contact contact = (Contact) o;
            return Objects.equals(phoneNumber, contact.phoneNumber) && Objects.equals(phoneNumberExt, contact.phoneNumberExt);
        }

        /**
         * Hashes the same two fields as equals, which keeps list and hash lookups consistent.
         */
        @Override
        public int hashCode() {
            return Objects.hash(phoneNumber, phoneNumberExt);
        }

        //endregion
    }

    /**
     * With SOURCE retention the compiler drops this annotation, so nothing reads it at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ContactFlag {
    }
}
