/*
 * Holds what was read from one vCard contact as a serializable bean: version, name parts,
 * organisation, email, a phone list and an optional avatar. The parser fills it through its
 * setters, and callers read it back through its getters. Phone numbers collect in a list that is
 * only created on the first addPhoneNumber call. validate runs after parsing: it fills a missing
 * first name from the formatted name or the organisation and records a result code.
 * getValidationResultCode computes that code on demand if validate has not run yet.
 */
package vcard;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

import app.log.Logger3;
import app.chat.model.MetadataType;

public class VcfParsedContactEntity implements Serializable {
    /**
     * validate assigns KIND_NONE before its checks and KIND_SECOND when no phone number is
     * present.
     */
    public static final int KIND_NONE = 0;
    public static final int KIND_FIRST = 1;
    public static final int KIND_SECOND = 2;
    public static final int KIND_THIRD = 3;

    /**
     * Source-only marker annotation for the int codes above; it has no members and adds no runtime
     * check.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ValidationResultCode {}
    /**
     * Boxed so that null can mean validate has not run yet; getValidationResultCode relies on
     * that.
     */
    public Integer validationResultCode;

    public VCardVersion vcardVersion;
    public String firstName;
    // Company name only, without sub-units.
    public String orgNameWithoutSubUnits;
    /**
     * Stays null until addPhoneNumber or setPhoneNumbers is called, so readers must handle a null
     * list as well as an empty one.
     */
    public ArrayList<PhoneEntry> phoneNumbers;

    // Company name + ", " + sub-unit name (if present).
    public String company;
    public String middleName;
    public String lastName;
    @Nullable public String formattedName;
    public String email;

    public AvatarData avatarData;

    public VcfParsedContactEntity() {
    }

    /**
     * Creates the list lazily; entries are appended in call order and duplicates are kept.
     */
    public void addPhoneNumber(PhoneEntry phoneEntry) {
        if (phoneNumbers == null) {
            phoneNumbers = new ArrayList<PhoneEntry>();
        }
        phoneNumbers.add(phoneEntry);
    }

    @Nullable
    public AvatarData getAvatarData() {
        return avatarData;
    }

    public String getCompany() {
        return company;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    @Nullable
    public String getFormattedName() { return formattedName; }

    public String getLastName() {
        return lastName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getOrgNameWithoutSubUnits() {
        return orgNameWithoutSubUnits;
    }

    public ArrayList<PhoneEntry> getPhoneNumbers() {
        return phoneNumbers;
    }

    /**
     * On the first call with no stored code this runs validate, which may also overwrite firstName
     * as a side effect; later calls return the stored code. Example: a contact with no phones
     * yields KIND_SECOND.
     */
    public @ValidationResultCode int getValidationResultCode() {
        if (validationResultCode == null) {
            validate();
        }
        return validationResultCode;
    }

    public VCardVersion getVcardVersion() {
        return vcardVersion;
    }

    public void setAvatarData(@Nullable AvatarData avatarData) {
        this.avatarData = avatarData;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setFormattedName(@Nullable String formattedName) { this.formattedName = formattedName; }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setOrgNameWithoutSubUnits(String orgNameWithoutSubUnits) {
        this.orgNameWithoutSubUnits = orgNameWithoutSubUnits;
    }

    @Override
    public String toString() {
        return "VcfParsedContactEntity{" +
            "vcfVersion=" + vcardVersion +
            ", firstName='" + firstName + '\'' +
            ", lastName='" + lastName + '\'' +
            ", middleName='" + middleName + '\'' +
            ", formattedName='" + formattedName + '\'' +
            ", company='" + company + '\'' +
            ", orgNameWithoutSubUnits='" + orgNameWithoutSubUnits + '\'' +
            ", email='" + email + '\'' +
            ", avatarData=" + avatarData +
            ", phoneNumbers=" + phoneNumbers +
            ", validationResultCode=" + validationResultCode +
            '}';
    }

    public void setPhoneNumbers(ArrayList<PhoneEntry> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    public void setVcardVersion(VCardVersion vcardVersion) {
        this.vcardVersion = vcardVersion;
    }

    /**
     * Returns false only when the phone list is null or empty; name fields never affect the
     * result. The code is reset to KIND_NONE first, so calling it again after phones are added
     * reports success.
     */
    public boolean validate() {
        boolean isValid = true;
        validationResultCode = KIND_NONE;

        // если firstName отсутствует, то пробуем инициализировать данным из: formattedName -> orgNameWithoutSubUnits.
        boolean isFirstNameExist = firstName != null && !firstName.isEmpty();
        // firstName counts as present when it is non-empty, so a whitespace-only value is kept,
        // while each fallback must be non-blank. Example: firstName null, formattedName blank and
        // organisation "Acme" gives firstName "Acme".
        if (!isFirstNameExist && formattedName != null && !formattedName.isBlank()) {
            firstName = formattedName;
        } else if (!isFirstNameExist && (orgNameWithoutSubUnits != null && !orgNameWithoutSubUnits.isBlank())) {
            firstName = orgNameWithoutSubUnits;
        }
        if (phoneNumbers == null || phoneNumbers.isEmpty()) {
            Logger3.warn(VcfParsedContactEntity.class.getSimpleName(), null,
                    "Validate Parsed vCard: phoneNumbers is NULL or Empty");
            validationResultCode = KIND_SECOND;
            isValid = false;
        }
        return isValid;
    }

    /**
     * Avatar payload: decoded image bytes, a MIME type and a URI field, any of which may be null.
     */
    public static class AvatarData implements Serializable {
        @Nullable public byte[] imageData;
        @Nullable public String mimeType;
        @Nullable public String imageUri;

        public AvatarData() {
        }

        @Nullable
        public byte[] getImageData() {
            return imageData;
        }

        public @Nullable String getMimeType() { return mimeType; }

        @Nullable
        public String getImageUri() { return imageUri; }

        public void setImageData(@Nullable byte[] imageData) {
            this.imageData = imageData;
        }

        public void setMimeType(@Nullable String mimeType) { this.mimeType = mimeType; }

        public void setImageUri(@Nullable String imageUri) { this.imageUri = imageUri; }

        @Override
        public String toString() {
            // Prints only whether bytes are present, never their content or size; an empty array
            // counts as NONE.
            return "AvatarData{" +
                "img=" + ((imageData == null || imageData.length <= 0) ? "NONE" : "PRESENT") +
                ", imgUri='" + imageUri + '\'' +
                ", imgMimeType='" + mimeType + '\'' +
                '}';
        }
    }

    /**
     * One phone number with its category; the number is stored as given, including an extension
     * after a comma, e.g. "+1555,22" as the parser builds it.
     */
    public static class PhoneEntry implements Serializable {
        public MetadataType.PhoneType phoneType;
        public String phoneNumber;

        public PhoneEntry(MetadataType.PhoneType phoneType, String phoneNumber) {
            this.phoneType = phoneType;
            this.phoneNumber = phoneNumber;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public MetadataType.PhoneType getPhoneType() {
            return phoneType;
        }

        public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }

        public void setPhoneType(MetadataType.PhoneType phoneType) { this.phoneType = phoneType; }

        @Override
        public String toString() {
            // The label phoneNumberCleared names the phoneNumber field.
            return "PhoneEntry{" +
                "phoneType=" + phoneType +
                ", phoneNumberCleared='" + phoneNumber + '\'' +
                '}';
        }
    }
}
