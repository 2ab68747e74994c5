/*
 * Holds one mbn record: member, country, status flags, routing and relay settings, its SIM and
 * landline number items, and UI-side avatar, changed and selected flags. Instances come from a
 * database ContentValues row, from an MbnInfo, from fromValues for a minimal record, from the
 * empty constructor, or by copying. Each constructor leaves simNumbers and landlineNumbers
 * non-null. equals and hashCode look only at mbnId, so comparing the number lists goes through
 * matchesNumbers instead. resolveServiceType derives a ServiceType from the int type field by
 * ordinal.
 */
package app.chat.model;

import mime.DialogUtils;
import static schema.ContactsSchema.MbnMetadataColumns.*;

import android.content.ContentValues;
import android.graphics.Bitmap;

import app.info.RelatedNumberInfo;
import model.MbnInfo;
import routing.MbnRouteType;
import phone.NumberType;
import model.RelayType;
import app.account.ServiceType;

import app.contacts2.CursorMapper;
import app.phone.ListDiffer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import model.PhoneNumberItem;

public class PhoneNumber implements DialogUtils.NumberEntity, Serializable {

    /**
     * Boxed so it can stay null when CREATED_TIME is absent from the values; deletedTime works the
     * same way.
     */
    public Long createdTime;

    public long mbnId;

    public long memberId;

    public int type;

    public String mbn;

    public int countryId;

    public String countryCode;

    public String notes;

    /**
     * Kept as an int flag; the MbnInfo constructor writes 1 for deleted and 0 otherwise.
     */
    public int deleted;

    public boolean primary;

    /**
     * Every constructor fills this. setSimNumbers stores the caller's list itself rather than a
     * copy, so later changes to that list show up here; landlineNumbers behaves the same.
     */
    @NonNull
    public List<PhoneNumberItem> simNumbers;

    @NonNull
    public List<PhoneNumberItem> landlineNumbers;

    public int primaryType;

    public Long deletedTime;

    /**
     * transient, so it is skipped by serialization and reads back as null afterwards; the copy
     * constructor shares the same Bitmap object.
     */
    @Nullable
    public transient Bitmap avatar;

    public long organizationId;

    public int vendorId;

    public boolean disabled;

    public boolean changed;

    /**
     * Only the copy constructor and setServiceType assign this; the other constructors leave it
     * null, and resolveServiceType offers a value derived from type instead.
     */
    public ServiceType serviceType;

    public MbnRouteType routeType;

    @NonNull
    public RelayType relayType;

    @Nullable
    public String boundSimNumber;

    @Deprecated
    @Nullable
    public String simPhoneNumber;

    @Deprecated
    public boolean simPhoneNumberVerified;

    /**
     * The copy constructor does not carry this over, so every copy starts unselected.
     */
    public boolean selected = false;

    /**
     * Each primitive column (MBN_ID, MEMBER_ID, TYPE, COUNTRY_ID, IS_DELETED, PRIMARY_TYPE,
     * ORGANIZATION, VENDOR_ID) must be present, or unboxing the null from a missing key throws
     * NullPointerException. serviceType and avatar stay null here.
     */
    public PhoneNumber(ContentValues values) {
        createdTime = values.getAsLong(CREATED_TIME.name());
        mbnId = values.getAsLong(MBN_ID.name());
        memberId = values.getAsLong(MEMBER_ID.name());
        type = values.getAsInteger(TYPE.name());
        mbn = values.getAsString(MBN.name());
        countryId = values.getAsInteger(COUNTRY_ID.name());
        countryCode = values.getAsString(COUNTRY_CODE.name());
        notes = values.getAsString(NOTES.name());
        deleted = values.getAsInteger(IS_DELETED.name());
        primary = CursorMapper.toBoolean(values.getAsInteger(IS_PRIMARY.name()));
        primaryType = values.getAsInteger(PRIMARY_TYPE.name());
        deletedTime = values.getAsLong(DELETED_TIME.name());
        organizationId = values.getAsLong(ORGANIZATION.name());
        vendorId = values.getAsInteger(VENDOR_ID.name());
        disabled = CursorMapper.toBoolean(values.getAsInteger(IS_DISABLED.name()));
        Integer routeTypeOrNull = values.getAsInteger(ROUTE_TYPE.name());
        // ROUTE_TYPE is an index into MbnRouteType.values(). For example, 0 picks the first
        // constant, a missing column falls back to NORMAL, and a value at or beyond the constant
        // count throws ArrayIndexOutOfBoundsException.
        routeType = routeTypeOrNull != null ? MbnRouteType.values()[routeTypeOrNull] : MbnRouteType.NORMAL;
        Integer relayTypeOrNull = values.getAsInteger(RELAY_TYPE.name());
        // A missing RELAY_TYPE falls back to RelayType.defaultType(), the same default the empty
        // constructor uses.
        relayType = relayTypeOrNull != null ? RelayType.fromValue(relayTypeOrNull) : RelayType.defaultType();
        boundSimNumber = values.getAsString(BOUND_SIM_NUMBER.name());
        simPhoneNumber = values.getAsString(SIM_PHONE_NUMBER.name());
        simPhoneNumberVerified = CursorMapper.toBoolean(values.getAsInteger(SIM_PHONE_NUMBER_VERIFIED.name()));
        // The number lists are not read from this row; they start empty and get their items only
        // through the setters.
        this.simNumbers = new ArrayList<>();
        this.landlineNumbers = new ArrayList<>();
    }

    /**
     * Returns null when the values carry no MBN. Otherwise it builds an empty-constructor record
     * with just four fields set: mbnId comes from the deviceId argument, not from the values, plus
     * mbn, countryId and countryCode. COUNTRY_ID must then be present, or unboxing throws.
     */
    @Nullable
    public static PhoneNumber fromValues(long deviceId, ContentValues values) {
        String mbn = values.getAsString(MBN.name());
        if (mbn == null) return null;
        PhoneNumber phoneNumber = new PhoneNumber();
        phoneNumber.mbnId = deviceId;
        phoneNumber.mbn = mbn;
        phoneNumber.countryId = values.getAsInteger(COUNTRY_ID.name());
        phoneNumber.countryCode = values.getAsString(COUNTRY_CODE.name());
        return phoneNumber;
    }

    public PhoneNumber() {
        relayType = RelayType.defaultType();
        simNumbers = new ArrayList<>();
        landlineNumbers = new ArrayList<>();
        boundSimNumber = null;
    }

    /**
     * routeType uses the same ordinal lookup as the ContentValues constructor, so an out-of-range
     * getRouteType() throws. serviceType is left null here.
     */
    public PhoneNumber(MbnInfo phInfo) {
        mbnId = phInfo.getMbnId();
        createdTime = phInfo.getCreatedTime();
        memberId = phInfo.getMemberId();
        type = phInfo.getType();
        mbn = phInfo.getMbn();
        countryId = phInfo.getCountryId();
        countryCode = phInfo.getCountryCode();
        notes = phInfo.getNotes();
        deleted = phInfo.isDeleted() ? 1 : 0;
        primary = phInfo.isPrimary();
        primaryType = phInfo.getPrimaryType();
        // The organization arrives as a string; Long.parseLong throws NumberFormatException unless
        // it is a decimal long, such as "42".
        organizationId = Long.parseLong(phInfo.getOrganization());
        vendorId = phInfo.getVendorId();
        deletedTime = phInfo.getDeletedTime();
        routeType = MbnRouteType.values()[phInfo.getRouteType()];
        relayType = RelayType.fromValue(phInfo.getRelayType());
        this.boundSimNumber = null;
        disabled = phInfo.isDisabled();
        // Each RelatedNumberInfo is wrapped by newSimNumber or newLandlineNumber, which tag it
        // SIMNumber or Landline, so items keep their origin once wrapped.
        simNumbers = phInfo.getSimNumbers().stream().map(PhoneNumber::newSimNumber).collect(Collectors.toList());
        landlineNumbers = phInfo.getLandlineNumbers().stream().map(PhoneNumber::newLandlineNumber).collect(Collectors.toList());
    }

    /**
     * Copies field by field. The number lists become new ArrayList instances holding the same
     * PhoneNumberItem objects, so adding or removing items in the copy leaves the original's lists
     * untouched, but changing an item shows in both.
     */
    public PhoneNumber(PhoneNumber phoneNumber) {
        createdTime = phoneNumber.createdTime;
        mbnId = phoneNumber.mbnId;
        memberId = phoneNumber.memberId;
        type = phoneNumber.type;
        mbn = phoneNumber.mbn;
        countryId = phoneNumber.countryId;
        countryCode = phoneNumber.countryCode;
        notes = phoneNumber.notes;
        deleted = phoneNumber.deleted;
        primary = phoneNumber.primary;
        primaryType = phoneNumber.primaryType;
        deletedTime = phoneNumber.deletedTime;
        organizationId = phoneNumber.organizationId;
        vendorId = phoneNumber.vendorId;
        disabled = phoneNumber.disabled;
        serviceType = phoneNumber.serviceType;
        routeType = phoneNumber.routeType;
        relayType = phoneNumber.relayType;
        boundSimNumber = phoneNumber.boundSimNumber;
        simPhoneNumber = phoneNumber.simPhoneNumber;
        simPhoneNumberVerified = phoneNumber.simPhoneNumberVerified;
        this.avatar = phoneNumber.avatar;
        this.changed = phoneNumber.changed;
        simNumbers = new ArrayList<>(phoneNumber.simNumbers);
        landlineNumbers = new ArrayList<>(phoneNumber.landlineNumbers);
    }

    public int getVendorId() {
        return vendorId;
    }

    public boolean isPrimary() {
        return primary;
    }

    public boolean isChanged() {
        return changed;
    }

    public boolean isSelected() {
        return selected;
    }

    @Deprecated
    public boolean isSimPhoneNumberVerified() {
        return simPhoneNumberVerified;
    }

    public PhoneNumber copy() {
        return new PhoneNumber(this);
    }

    /**
     * Runs a shallow check with ListDiffer.sameItems on both list pairs. When checkConfirmed is
     * set, every item of this record must also be found in the other record's list by indexOf,
     * which uses equals and takes the first match, and must deepEquals that match. Example: this
     * holds SIM item A, and that holds A2, where A.equals(A2) but A.deepEquals(A2) is false. With
     * checkConfirmed the result is false; without it, only sameItems decides. The deep step walks
     * only this record's items.
     */
    public boolean matchesNumbers(@NonNull PhoneNumber that, boolean checkConfirmed) {
        boolean matchesNumbers = ListDiffer.sameItems(simNumbers, that.simNumbers) &&
                ListDiffer.sameItems(landlineNumbers, that.landlineNumbers);

        // The deep comparison runs only after the shallow one has passed, so a shallow mismatch
        // returns false without it.
        if (matchesNumbers && checkConfirmed)
            matchesNumbers = simNumbers.stream().allMatch(it -> {
                int index = that.simNumbers.indexOf(it);
                return index >= 0 && index <= that.simNumbers.size()
                        && that.simNumbers.get(index).deepEquals(it);
            }) && landlineNumbers.stream().allMatch(it -> {
                int index = that.landlineNumbers.indexOf(it);
                return index >= 0 && index <= that.landlineNumbers.size()
                        && that.landlineNumbers.get(index).deepEquals(it);
            });

        return matchesNumbers;
    }

    public void setServiceType(ServiceType serviceType) {
        this.serviceType = serviceType;
    }


    public void setBoundSimNumber(@Nullable String boundSimNumber) {
        this.boundSimNumber = boundSimNumber;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public void setCreatedTime(Long createdTime) {
        this.createdTime = createdTime;
    }

    public void setDeletedTime(Long deletedTime) {
        this.deletedTime = deletedTime;
    }

    public void setAvatar(@Nullable Bitmap avatar) {
        this.avatar = avatar;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void setMbn(String mbn) {
        this.mbn = mbn;
    }

    public void setMbnId(long mbnId) {
        this.mbnId = mbnId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setOrganizationId(long organizationId) {
        this.organizationId = organizationId;
    }

    /**
     * Stores the given list reference, not a copy; passing null would break the non-null rule the
     * getters promise.
     */
    public void setLandlineNumbers(@NonNull List<PhoneNumberItem> landlineNumbers) {
        this.landlineNumbers = landlineNumbers;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    public void setPrimaryType(int primaryType) {
        this.primaryType = primaryType;
    }

    public void setRelayType(@NonNull RelayType relayType) {
        this.relayType = relayType;
    }

    public void setRouteType(MbnRouteType routeType) {
        this.routeType = routeType;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Deprecated
    public void setSimPhoneNumber(@Nullable String simPhoneNumber) {
        this.simPhoneNumber = simPhoneNumber;
    }

    @Deprecated
    public void setSimPhoneNumberVerified(boolean simPhoneNumberVerified) {
        this.simPhoneNumberVerified = simPhoneNumberVerified;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    @Nullable
    public String getBoundSimNumber() {
        return boundSimNumber;
    }

    public void setSimNumbers(@NonNull List<PhoneNumberItem> simNumbers) {
        this.simNumbers = simNumbers;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setVendorId(int vendorId) {
        this.vendorId = vendorId;
    }

    public Long getCreatedTime() {
        return createdTime;
    }

    @Nullable
    public Long getDeletedTime() {
        return deletedTime;
    }

    @Nullable
    public Bitmap getAvatar() {
        return avatar;
    }

    public int getDeleted() {
        return deleted;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public String getMbn() {
        return mbn;
    }

    public long getMbnId() {
        return mbnId;
    }

    public long getMemberId() {
        return memberId;
    }

    public String getNotes() {
        return notes;
    }

    public long getOrganizationId() {
        return organizationId;
    }

    /**
     * Returns the live list, so callers that add or remove items change this record directly.
     */
    @NonNull
    public List<PhoneNumberItem> getLandlineNumbers() {
        return landlineNumbers;
    }

    public int getPrimaryType() {
        return primaryType;
    }

    @NonNull
    public RelayType getRelayType() {
        return relayType;
    }

    public MbnRouteType getRouteType() {
        return routeType;
    }

    @Deprecated
    @Nullable
    public String getSimPhoneNumber() {
        return simPhoneNumber;
    }

    @NonNull
    public List<PhoneNumberItem> getSimNumbers() {
        return simNumbers;
    }

    public int getType() {
        return type;
    }

    /**
     * Used as a method reference by the MbnInfo constructor to tag each SIM entry;
     * newLandlineNumber below does the same for landlines.
     */
    public static PhoneNumberItem newSimNumber(RelatedNumberInfo entry) {
        return new PhoneNumberItem(entry, NumberType.SIMNumber);
    }

    public static PhoneNumberItem newLandlineNumber(RelatedNumberInfo entry) {
        return new PhoneNumberItem(entry, NumberType.Landline);
    }

    /**
     * Treats type as an ordinal into ServiceType.values(). For example, type 0 gives the first
     * constant, while -1, or any value at or beyond the constant count, falls back to
     * VoiceAndMessaging instead of throwing.
     */
    public ServiceType resolveServiceType() {
        return type >= 0 && type < ServiceType.values().length
                ? ServiceType.values()[type] : ServiceType.VoiceAndMessaging;
    }

    /**
     * Identity is mbnId alone. Two records with the same mbnId are equal even if the number, lists
     * or flags differ, so sets and map keys keep one entry per mbnId. Any change here must keep
     * hashCode in step.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PhoneNumber that = (PhoneNumber) o;
        return mbnId == that.mbnId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mbnId);
    }
}
