package mime;

import android.text.TextUtils;

import java.io.Serializable;

import app.chat.model.MetadataType;

/**
 * One dialpad suggestion: a contact or a bare number the typed text may mean, or the last call.
 * An id of -1 means no saved contact stands behind it. Handed between screens as a Serializable.
 */
public class ContactHint implements Serializable {

    public enum ContactHintType {
        NONE,
        SECURE,
        STANDARD
    }

    private long id = -1L;
    private Long standardId;
    private String globalId;
    private String displayName;
    private String alternativeName;
    private String number;
    private String simNumber;
    private String label;
    private String photoPath;
    private String countryCode;
    private int countryId;
    private long callDate;
    private ContactHintType hintType = ContactHintType.NONE;
    private MetadataType.PhoneType phoneType;

    public long getId() { return id; }
    public void setMemberId(long memberId) { this.id = memberId; }
    public Long getStandardId() { return standardId; }
    public void setStandardId(Long standardId) { this.standardId = standardId; }
    public void setGlobalId(String globalId) { this.globalId = globalId; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public void setAlternativeName(String alternativeName) { this.alternativeName = alternativeName; }
    public String getNumber() { return number; }
    public void setNumber(String number) { this.number = number; }
    public String getPhoneNumber() { return number; }
    public void setSimNumber(String simNumber) { this.simNumber = simNumber; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public boolean hasLabel() { return !TextUtils.isEmpty(label); }
    public String getPhotoPath() { return photoPath; }
    public void setPhotoPath(String photoPath) { this.photoPath = photoPath; }
    public void setCountryCode(String countryCode) { this.countryCode = countryCode; }
    public void setCountryId(int countryId) { this.countryId = countryId; }
    public long getCallDate() { return callDate; }
    public void setCallDate(long callDate) { this.callDate = callDate; }
    public ContactHintType getHintType() { return hintType; }
    public ContactHintType getType() { return hintType; }
    public void setHintType(ContactHintType hintType) { this.hintType = hintType; }
    public MetadataType.PhoneType getPhoneType() { return phoneType; }
    public void setPhoneType(MetadataType.PhoneType phoneType) { this.phoneType = phoneType; }

    /** The number as the dialpad shows it once separators are gone. */
    public String getDisplayNumber() {
        return number == null ? null : number.replaceAll("[\\-.^:()\\s]", "");
    }

    /** The display name, else the label, else the number. */
    public String getFirstLastLabel() {
        if (!TextUtils.isEmpty(displayName)) return displayName;
        return hasLabel() ? label : number;
    }

    /** The alternative (last, first) name, else as {@link #getFirstLastLabel()}. */
    public String getLastFirstLabel() {
        return !TextUtils.isEmpty(alternativeName) ? alternativeName : getFirstLastLabel();
    }

    public String getFirstLastName() { return getFirstLastLabel(); }
    public String getLastFirstName() { return getLastFirstLabel(); }

    /** True when the given number is this hint's number, with or without a leading '+'. */
    public boolean matchesNumber(String other) {
        if (number == null || other == null) return false;
        return number.equals(other) || number.equals("+" + other) || other.equals("+" + number);
    }
}
