package app.info;

import java.io.Serializable;

/** A landline or SIM number related to an MBN, as the member's profile lists it. */
public class RelatedNumberInfo implements Serializable {
    public long phoneId;
    /** The MBN the number belongs to ("MbnId"): the row of the MBN related numbers table is keyed on it. */
    public long mbnId;
    public String label;
    public String phoneNumber;
    public boolean deleted;
    public boolean preferred;
    public boolean verified;

    public long getPhoneId() { return phoneId; }
    public String getLabel() { return label; }
    public String getPhoneNumber() { return phoneNumber; }
    public boolean isDeleted() { return deleted; }
    public boolean isPreferred() { return preferred; }
    public boolean isVerified() { return verified; }
}
