/*
 * Holds one MBN, read either from a PhoneNumber or from a row of the MBN metadata table, and
 * orders a member's MBNs with the primary one first. Neither constructor fills the SIM and
 * landline lists or isPending, so those keep their defaults until assigned.
 */
package model;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

import app.info.RelatedNumberInfo;

import schema.ContactsSchema.MbnMetadataColumns;

/**
 * One MBN (a member's business number) as the MBN metadata table stores it.
 */
public class MbnInfo implements java.io.Serializable, Comparable<MbnInfo> {

    /** The order an MBN list request asks for; sent by name. */
    public enum SortOrder {
        /**
         * The only constant, so every request built from this enum sends "None".
         */
        None
    }

    public long mbnId;
    /**
     * Boxed, unlike the other numeric fields, so a missing CREATED_TIME or DELETED_TIME column
     * stays null instead of turning into 0.
     */
    public Long createdTime;
    public long memberId;
    public int type;
    public String mbn;
    public int countryId;
    public String countryCode;
    public String notes;
    public boolean deleted;
    public boolean primary;
    public int primaryType;
    public Long deletedTime;
    public String organization;
    public int vendorId;
    public boolean disabled;
    public int routeType;
    public int relayType;
    /** An MBN the backend has not activated yet ("IsPending"); channels are provisioned only for active ones. */
    public boolean isPending;
    /**
     * These lists start empty, not null.
     */
    public List<RelatedNumberInfo> simNumbers = new ArrayList<>();
    public List<RelatedNumberInfo> landlineNumbers = new ArrayList<>();

    public MbnInfo() {
    }

    /** From an MBN held as a PhoneNumber (the reverse of PhoneNumber(MbnInfo)); its related numbers are not copied. */
    public MbnInfo(app.chat.model.PhoneNumber number) {
        mbnId = number.getMbnId();
        createdTime = number.getCreatedTime();
        memberId = number.getMemberId();
        type = number.getType();
        mbn = number.getMbn();
        countryId = number.getCountryId();
        countryCode = number.getCountryCode();
        notes = number.getNotes();
        // The PhoneNumber keeps the flag as a number; any nonzero value means deleted.
        deleted = number.getDeleted() != 0;
        primary = number.isPrimary();
        primaryType = number.getPrimaryType();
        // The PhoneNumber gives a numeric organization id, kept here as text: 42 becomes "42".
        organization = String.valueOf(number.getOrganizationId());
        vendorId = number.getVendorId();
        deletedTime = number.getDeletedTime();
        // A null route or relay type becomes 0, the same ordinal as the first constant, so after
        // this the two cases cannot be told apart.
        routeType = number.getRouteType() != null ? number.getRouteType().ordinal() : 0;
        relayType = number.getRelayType() != null ? number.getRelayType().ordinal() : 0;
        disabled = number.isDisabled();
    }

    /** From a row of the MBN metadata table; absent columns keep their defaults. */
    public MbnInfo(ContentValues values) {
        Long id = values.getAsLong(MbnMetadataColumns.MBN_ID.name());
        // A missing MBN_ID column gives 0.
        mbnId = id == null ? 0 : id;
        createdTime = values.getAsLong(MbnMetadataColumns.CREATED_TIME.name());
        Long member = values.getAsLong(MbnMetadataColumns.MEMBER_ID.name());
        memberId = member == null ? 0 : member;
        type = intOf(values, MbnMetadataColumns.TYPE);
        mbn = values.getAsString(MbnMetadataColumns.MBN.name());
        countryId = intOf(values, MbnMetadataColumns.COUNTRY_ID);
        countryCode = values.getAsString(MbnMetadataColumns.COUNTRY_CODE.name());
        notes = values.getAsString(MbnMetadataColumns.NOTES.name());
        deleted = intOf(values, MbnMetadataColumns.IS_DELETED) != 0;
        primary = intOf(values, MbnMetadataColumns.IS_PRIMARY) != 0;
        primaryType = intOf(values, MbnMetadataColumns.PRIMARY_TYPE);
        deletedTime = values.getAsLong(MbnMetadataColumns.DELETED_TIME.name());
        organization = values.getAsString(MbnMetadataColumns.ORGANIZATION.name());
        vendorId = intOf(values, MbnMetadataColumns.VENDOR_ID);
        disabled = intOf(values, MbnMetadataColumns.IS_DISABLED) != 0;
        routeType = intOf(values, MbnMetadataColumns.ROUTE_TYPE);
        relayType = intOf(values, MbnMetadataColumns.RELAY_TYPE);
    }

    /**
     * getAsInteger gives null for an absent column, and also for a value it cannot convert; both
     * become 0, which the flag columns then read as false.
     */
    private static int intOf(ContentValues values, MbnMetadataColumns column) {
        Integer value = values.getAsInteger(column.name());
        return value == null ? 0 : value;
    }

    public long getMbnId() { return mbnId; }
    /**
     * Same value as getMbnId; likewise getType returns the same field as getServiceType.
     */
    public long getId() { return mbnId; }
    /** The TYPE column: an app.account.ServiceType ordinal (voice, messaging or both). */
    public int getServiceType() { return type; }
    public boolean isPending() { return isPending; }
    public Long getCreatedTime() { return createdTime; }
    public long getMemberId() { return memberId; }
    public int getType() { return type; }
    public String getMbn() { return mbn; }
    public int getCountryId() { return countryId; }
    public String getCountryCode() { return countryCode; }
    public String getNotes() { return notes; }
    public boolean isDeleted() { return deleted; }
    public boolean isPrimary() { return primary; }
    public int getPrimaryType() { return primaryType; }
    public Long getDeletedTime() { return deletedTime; }
    public String getOrganization() { return organization; }
    public int getVendorId() { return vendorId; }
    public boolean isDisabled() { return disabled; }
    public int getRouteType() { return routeType; }
    public int getRelayType() { return relayType; }
    public List<RelatedNumberInfo> getSimNumbers() { return simNumbers; }
    public List<RelatedNumberInfo> getLandlineNumbers() { return landlineNumbers; }

    /** Natural order of a member's MBN list: the primary MBN first, then by number. */
    @Override
    public int compareTo(MbnInfo other) {
        // Primary wins before the number is looked at: a primary "555" sorts before a non-primary
        // "111".
        if (primary != other.primary) return primary ? -1 : 1;
        // A null number counts as "", which sorts before every number. Numbers compare as text,
        // char by char, so "10" sorts before "9".
        String a = mbn != null ? mbn : "";
        String b = other.mbn != null ? other.mbn : "";
        return a.compareTo(b);
    }
}
