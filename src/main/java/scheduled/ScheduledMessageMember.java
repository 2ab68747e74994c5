package scheduled;

import java.io.Serializable;

/**
 * A recipient of a scheduled message: a registered member or a standard contact. kind holds the
 * Kind ordinal, as the server's participant types are numbered.
 */
public class ScheduledMessageMember implements Serializable {

    public enum Kind {
        RegisteredMember,
        StandardContact,
        ContactGroup
    }

    public int kind;
    public Long registeredMemberId;
    public Long standardContactId;

    public void setRegisteredMemberId(long registeredMemberId) {
        this.registeredMemberId = registeredMemberId;
    }

    public void setStandardContactId(long standardContactId) {
        this.standardContactId = standardContactId;
    }
}
