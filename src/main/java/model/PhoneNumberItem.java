/*
 * Maps a number related to an MBN between a RelatedNumberInfo, a table row and the ContentValues
 * written back. Two items count as equal when they have the same phone id and type, while
 * deepEquals compares the fields a row carries. Hash-based collections therefore treat a changed
 * copy of the same number as one entry.
 */
package model;

import android.content.ContentValues;

import java.io.Serializable;
import java.util.Objects;

import app.info.RelatedNumberInfo;
import phone.NumberType;
import schema.ContactsSchema.MbnRelatedNumberColumns;

/**
 * A landline or SIM number related to an MBN: a row of TABLE_MBN_RELATED_NUMBERS. The type is
 * stored as the NumberType ordinal (Landline 0, SIM 1) in both type columns.
 */
public class PhoneNumberItem implements Serializable {
    /**
     * The table's row id: 0 when built from a RelatedNumberInfo or when the row has no _id.
     */
    public long id;
    public long phoneId;
    public String label;
    public String number;
    public boolean deleted;
    public boolean preferred;
    public boolean verified;
    public boolean routed;
    public long mbnId;
    public long memberId;
    public int phoneType;
    public NumberType type;

    public PhoneNumberItem(long id, long phoneId, String label, String number, boolean deleted,
                           boolean preferred, boolean verified, boolean routed, long mbnId,
                           long memberId, int phoneType, NumberType type) {
        this.id = id;
        this.phoneId = phoneId;
        // A null label is stored as "", so both constructors leave label non-null.
        this.label = label != null ? label : "";
        this.number = number;
        this.deleted = deleted;
        this.preferred = preferred;
        this.verified = verified;
        this.routed = routed;
        this.mbnId = mbnId;
        this.memberId = memberId;
        this.phoneType = phoneType;
        this.type = type;
    }

    public PhoneNumberItem(RelatedNumberInfo info, NumberType type) {
        // Fills in id 0, routed false and memberId 0; phoneType is the ordinal of the given type.
        this(0, info.phoneId, info.label, info.phoneNumber, info.deleted, info.preferred,
                info.verified, false, info.mbnId, 0, type.ordinal(), type);
    }

    public PhoneNumberItem(ContentValues values) {
        Long rowId = values.getAsLong(MbnRelatedNumberColumns._id.name());
        id = rowId != null ? rowId : 0;
        Long phone = values.getAsLong(MbnRelatedNumberColumns.PHONE_ID.name());
        phoneId = phone != null ? phone : 0;
        String text = values.getAsString(MbnRelatedNumberColumns.LABEL.name());
        label = text != null ? text : "";
        number = values.getAsString(MbnRelatedNumberColumns.PHONE_NUMBER.name());
        Long mbn = values.getAsLong(MbnRelatedNumberColumns.MBN_ID.name());
        mbnId = mbn != null ? mbn : 0;
        Integer numberType = values.getAsInteger(MbnRelatedNumberColumns.NUMBER_TYPE.name());
        // Only the SIM ordinal reads as SIM: 1 gives SIMNumber, while 0, 5 or an absent column all
        // give Landline.
        type = numberType != null && numberType == NumberType.SIMNumber.ordinal() ? NumberType.SIMNumber : NumberType.Landline;
        // Taken from the decoded type; the PHONE_TYPE column is not read, so it always equals the
        // NUMBER_TYPE result.
        phoneType = type.ordinal();
        Integer flag = values.getAsInteger(MbnRelatedNumberColumns.IS_PREFERRED.name());
        // An absent flag column reads as false. deleted, routed and memberId are not read from the
        // row and keep their defaults.
        preferred = flag != null && flag != 0;
        flag = values.getAsInteger(MbnRelatedNumberColumns.IS_VERIFIED.name());
        verified = flag != null && flag != 0;
    }

    public ContentValues toContentValues() {
        // _id, deleted, routed and memberId are not written, so the row id stays whatever the
        // table holds.
        ContentValues values = new ContentValues();
        values.put(MbnRelatedNumberColumns.MBN_ID.name(), mbnId);
        values.put(MbnRelatedNumberColumns.PHONE_ID.name(), phoneId);
        values.put(MbnRelatedNumberColumns.LABEL.name(), label);
        values.put(MbnRelatedNumberColumns.PHONE_NUMBER.name(), number);
        values.put(MbnRelatedNumberColumns.NUMBER_TYPE.name(), type.ordinal());
        // Both type columns get the same ordinal.
        values.put(MbnRelatedNumberColumns.PHONE_TYPE.name(), type.ordinal());
        values.put(MbnRelatedNumberColumns.IS_PREFERRED.name(), preferred ? 1 : 0);
        values.put(MbnRelatedNumberColumns.IS_VERIFIED.name(), verified ? 1 : 0);
        return values;
    }

    public String getNumber() { return number; }
    public String getLabel() { return label; }
    public boolean isPreferred() { return preferred; }
    public boolean isVerified() { return verified; }
    public NumberType getType() { return type; }

    /** Every field, where equals compares the phone id and type only. */
    public boolean deepEquals(PhoneNumberItem other) {
        // equals checks phone id and type first; id, memberId and phoneType are not compared.
        return equals(other) && Objects.equals(label, other.label) && Objects.equals(number, other.number)
                && deleted == other.deleted && preferred == other.preferred && verified == other.verified
                && routed == other.routed && mbnId == other.mbnId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PhoneNumberItem)) return false;
        PhoneNumberItem that = (PhoneNumberItem) o;
        // The same phone id as SIM and as landline gives two different items.
        return phoneId == that.phoneId && type == that.type;
    }

    @Override
    public int hashCode() {
        // Built from the same two fields equals compares, so equal items always hash alike.
        return Objects.hash(phoneId, type);
    }
}
