package members;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.chat.model.MessageMetadata;
import app.presence.PresenceState;
import model.MbnInfo;

/**
 * A member of the directory (the domain's secure members): a row of the member lists the backend
 * sends, and of the contacts table for secure contacts. Travels as an intent extra to the person
 * profile.
 */
public class ContactEntry implements Serializable {
    private static final long serialVersionUID = 1L;

    public long memberId;
    public String globalId;
    public String firstName;
    public String lastName;
    public String displayName;
    public String displayNameAlternative;
    public String title;
    public String email;
    public String thumbnail;
    public String statusMessage;
    public String lastSeen;
    @NonNull
    public PresenceState presenceStatus = PresenceState.Offline;
    /** Whether the member is one of the user's visible (not hidden) contacts. */
    public boolean visibleInContacts;
    @NonNull
    public ArrayList<MbnInfo> mbns = new ArrayList<>();
    /** Addresses and e-mails (contact metadata rows); not sent over the wire. */
    @Nullable
    public transient List<MessageMetadata> metadata;

    public long getMemberId() { return memberId; }
    public String getGlobalId() { return globalId; }
    public String getFirstName() { return firstName; }
    public String getLastName() { return lastName; }
    public String getDisplayName() { return displayName; }
    public String getDisplayNameAlternative() { return displayNameAlternative; }
    public String getTitle() { return title; }
    public String getEmail() { return email; }
    public String getThumbnail() { return thumbnail; }
    @NonNull
    public PresenceState getPresenceStatus() { return presenceStatus; }
    @NonNull
    public ArrayList<MbnInfo> getMbns() { return mbns; }

    @NonNull
    public List<MessageMetadata> getMetadata() {
        return metadata != null ? metadata : new ArrayList<>();
    }

    public void setMetadata(@Nullable List<MessageMetadata> metadata) { this.metadata = metadata; }
    public void setFirstName(String firstName) { this.firstName = firstName; }
    public void setLastName(String lastName) { this.lastName = lastName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public void setDisplayNameAlternative(String displayNameAlternative) { this.displayNameAlternative = displayNameAlternative; }

    /** A null state (no stored value) reads as offline. */
    public void setPresenceStatus(@Nullable PresenceState presenceStatus) {
        this.presenceStatus = presenceStatus != null ? presenceStatus : PresenceState.Offline;
    }
}
