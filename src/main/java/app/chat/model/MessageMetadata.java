/*
 * Holds one contact detail (id, creation time, member, value, type, sub-type and an optional extra
 * value) as a mutable bean. The AddressInfo, InternetInfo and PhoneInfo constructors copy the same
 * six properties, and the ContentValues constructor reads them by ContactMetadataColumns names.
 * None of the constructors sets extraValue; only setExtraValue fills it, so it stays null
 * otherwise.
 */
package app.chat.model;

import android.content.ContentValues;

import model.AddressInfo;
import model.InternetInfo;
import model.PhoneInfo;

import schema.ContactsSchema;

public class MessageMetadata {

    public long metadataId;
    public String createdTime;
    public long memberId;
    public String value;
    public int type;
    public int subType;
    @androidx.annotation.Nullable
    public String extraValue;

    /**
     * Leaves every field at its Java default: ids, types and sub-types 0, strings null.
     */
    public MessageMetadata() {

    }

    /**
     * metadataId is assigned directly while the rest go through setters, which only store the
     * value, so the order of these calls has no effect.
     */
    public MessageMetadata(@androidx.annotation.NonNull AddressInfo addressInfo) {
        this.metadataId = addressInfo.getId();
        setCreatedTime(addressInfo.getCreatedTime());
        setMemberId(addressInfo.getMemberId());
        setValue(addressInfo.getValue());
        setType(addressInfo.getType());
        setSubType(addressInfo.getSubType());
    }

    public MessageMetadata(@androidx.annotation.NonNull InternetInfo internetInfo) {
        this.metadataId = internetInfo.getId();
        setCreatedTime(internetInfo.getCreatedTime());
        setMemberId(internetInfo.getMemberId());
        setValue(internetInfo.getValue());
        setType(internetInfo.getType());
        setSubType(internetInfo.getSubType());
    }

    public MessageMetadata(@androidx.annotation.NonNull PhoneInfo phoneInfo) {
        this.metadataId = phoneInfo.getId();
        setCreatedTime(phoneInfo.getCreatedTime());
        setMemberId(phoneInfo.getMemberId());
        setValue(phoneInfo.getValue());
        setType(phoneInfo.getType());
        setSubType(phoneInfo.getSubType());
    }

    /**
     * metadataId, memberId, type and subType are unboxed into primitives, so those keys must be
     * present with non-null values or a NullPointerException follows; createdTime and value may be
     * null.
     */
    public MessageMetadata(ContentValues values) {
        this.metadataId = values.getAsLong(ContactsSchema.ContactMetadataColumns.METADATA_ID.name());
        this.createdTime = values.getAsString(ContactsSchema.ContactMetadataColumns.CREATED_TIME.name());
        this.memberId = values.getAsLong(ContactsSchema.ContactMetadataColumns.MEMBER_ID.name());
        this.value = values.getAsString(ContactsSchema.ContactMetadataColumns.VALUE.name());
        this.type = values.getAsInteger(ContactsSchema.ContactMetadataColumns.TYPE.name());
        this.subType = values.getAsInteger(ContactsSchema.ContactMetadataColumns.SUB_TYPE.name());
    }

    public String getCreatedTime() {
        return this.createdTime;
    }

    public long getMemberId() {
        return memberId;
    }

    public long getMetadataId() {
        return metadataId;
    }

    public int getSubType() {
        return subType;
    }

    @androidx.annotation.Nullable
    public String getExtraValue() {
        return extraValue;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return this.value;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setExtraValue(@androidx.annotation.Nullable String extraValue) {
        this.extraValue = extraValue;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
