package app.details;

import androidx.annotation.Nullable;

import app.chat.model.MetadataType;
import app.presence.PresenceState;

/**
 * One row of a contact search (ContactStore.getDetails): a secure or standard contact with its
 * names, presence, main phone number and, for secure contacts, its MBN.
 */
public class ContactDetail {
    public Long currentMemberId;
    public Long memberId;
    public Long standardId;
    public String firstName;
    public String lastName;
    public String middleName;
    public String displayName;
    public String displayNameAlternative;
    @Nullable public PresenceState presenceStatus;
    public String company;
    public String title;
    public String email;
    public String phoneNumber;
    @Nullable public MetadataType.PhoneType phoneType;
    public boolean secure;
    @Nullable public String mbn;

    public void setFirstName(String firstName) { this.firstName = firstName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public void setDisplayNameAlternative(String displayNameAlternative) { this.displayNameAlternative = displayNameAlternative; }
}
