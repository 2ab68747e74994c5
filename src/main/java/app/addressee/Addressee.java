/*
 * Holds one message recipient: an id for each possible source (member, standard contact, device
 * contact), phone numbers, name parts, avatar and the type saying which source applies. toString
 * passes the phone fields through PhoneFormatter.format and the name fields through
 * StringExtKt.replaceIfNotEmpty with "..." rather than appending them raw.
 */
package app.addressee;

import androidx.annotation.Nullable;

import java.io.Serializable;

import app.phone.StringExtKt;
import mime.PhoneFormatter;

public class Addressee  implements Serializable {

    /**
     * Each source id starts at -1 and keeps it until a caller assigns one; which id matters is
     * decided by type.
     */
    public long memberId = -1;
    public long standardContactId = -1;
    public long deviceContactId = -1;
    public String phoneNumber;
    /**
     * A new instance is typed as a secure contact until a caller changes it.
     */
    public AddresseeType type = AddresseeType.SECURE_CONTACT;
    public boolean blockInputField = true;

    @Nullable
    public String primaryVoiceMbn = null;
    @Nullable
    public String firstName = null;
    @Nullable
    public String lastName = null;
    public String addresseeName;
    @Nullable
    public String avatarThumbnail = null;

    public enum AddresseeType {
        SECURE_CONTACT,
        SECURE_DOMAIN_MEMBER,
        STANDARD_CONTACT,
        DEVICE_CONTACT,
        PHONE_NUMBER;
    }

    @Override
    public String toString() {
        // avatarThumbnail is appended unchanged, unlike the name and number fields, which go
        // through the helpers above.
        return "Addressee{" +
                "memberId=" + memberId +
                ", standardContactId=" + standardContactId +
                ", deviceContactId=" + deviceContactId +
                ", phoneNumber='" + PhoneFormatter.format(phoneNumber) + '\'' +
                ", type=" + type +
                ", blockInputField=" + blockInputField +
                ", addresseeName='" + StringExtKt.replaceIfNotEmpty(addresseeName, "...") + '\'' +
                ", primaryVoiceMbn='" + PhoneFormatter.format(primaryVoiceMbn) + '\'' +
                ", firstName='" + StringExtKt.replaceIfNotEmpty(firstName, "...") + '\'' +
                ", lastName='" + StringExtKt.replaceIfNotEmpty(lastName, "...") + '\'' +
                ", avatarThumbnail='" + avatarThumbnail + '\'' +
                '}';
    }
}
