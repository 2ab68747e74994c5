package entities;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

import scheduled.ScheduledMessageMember;
import scheduling.ScheduledRecipient;

/**
 * A participant picked for the new conversation of a scheduled message: a registered member
 * (secure) or a standard contact, by id, with the name shown for it.
 */
public class OrgUnitItem implements Serializable {
    public final long id;
    public final boolean secure;
    @Nullable
    public final String name;

    public OrgUnitItem(long id, boolean secure, @Nullable String name) {
        this.id = id;
        this.secure = secure;
        this.name = name;
    }

    @NonNull
    public ScheduledRecipient toRecipient() {
        ScheduledRecipient recipient = new ScheduledRecipient();
        if (secure) {
            recipient.kind = ScheduledMessageMember.Kind.RegisteredMember.ordinal();
            recipient.registeredMemberId = id;
        } else {
            recipient.kind = ScheduledMessageMember.Kind.StandardContact.ordinal();
            recipient.standardContactId = id;
        }
        return recipient;
    }

    @NonNull
    public static OrgUnitItem fromRecipient(@NonNull ScheduledRecipient recipient) {
        boolean secure = recipient.registeredMemberId != null;
        Long id = secure ? recipient.registeredMemberId : recipient.standardContactId;
        return new OrgUnitItem(id == null ? 0 : id, secure, null);
    }
}
