/*
 * Holds one phone-type contacts-metadata entry, built from explicit values or from a
 * MessageMetadata, with plain getters and setters over public fields.
 */
package model;

import app.chat.model.MessageMetadata;

/**
 * One contacts-metadata row holding a phone number (type MetadataType.Phone) of a member (memberId) or of a standard contact
 * (standardContactId); subType is the ordinal of the type's sub-enum.
 */
public class PhoneInfo {

    /**
     * -1 marks an id that is not set.
     */
    public long metadataId = -1;
    public String createdTime;
    public long memberId = -1;
    public long standardContactId = -1;
    public long currentMemberId = -1;
    public String value;
    public int type;
    public int subType;

    public PhoneInfo() {
    }

    /**
     * type is always set to the Phone ordinal here, whatever caller passes; currentMemberId keeps
     * -1.
     */
    public PhoneInfo(long metadataId, String createdTime, long memberId, long standardContactId, String value, int subType) {
        this.metadataId = metadataId;
        this.createdTime = createdTime;
        this.memberId = memberId;
        this.standardContactId = standardContactId;
        this.value = value;
        this.subType = subType;
        this.type = app.chat.model.MetadataType.Phone.ordinal();
    }

    /**
     * Unlike the other constructor, type is copied from the metadata, and standardContactId is not
     * read and stays -1.
     */
    public PhoneInfo(MessageMetadata metadata) {
        this.metadataId = metadata.getMetadataId();
        this.createdTime = metadata.getCreatedTime();
        this.memberId = metadata.getMemberId();
        this.value = metadata.getValue();
        this.type = metadata.getType();
        this.subType = metadata.getSubType();
    }

    public long getId() { return metadataId; }
    public long getMetadataId() { return metadataId; }
    /**
     * Returns the metadata id, not standardContactId.
     */
    public long getContactId() { return metadataId; }
    public String getCreatedTime() { return createdTime; }
    public long getMemberId() { return memberId; }
    public long getStandardContactId() { return standardContactId; }
    public long getStandardId() { return standardContactId; }
    public long getCurrentMemberId() { return currentMemberId; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getSubType() { return subType; }
    public void setSubType(int subType) { this.subType = subType; }
}
