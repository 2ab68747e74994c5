/*
 * Carries one postal-address metadata row of a contact in two directions. It is built either from
 * a received MessageMetadata or by create for a new entry, and it is sent out by toJson. Ids left
 * at -1 mean unset and are left out of the JSON.
 */
package model;

import org.json.JSONObject;

import app.chat.model.MessageMetadata;
import app.chat.model.MetadataType;
import app.json.JsonSerializable;

/**
 * One contacts-metadata row holding a postal address (type MetadataType.Address) of a member (memberId) or of a standard contact
 * (standardContactId); subType is the ordinal of the type's sub-enum.
 */
public class AddressInfo implements JsonSerializable {

    /**
     * -1 marks an id that is not known yet, and toJson depends on that value.
     */
    public long metadataId = -1;
    public String createdTime;
    public long memberId = -1;
    public long standardContactId = -1;
    public long currentMemberId = -1;
    public String value;
    public int type;
    public int subType;

    public AddressInfo() {
    }

    /** A new address entry of a standard contact, as an add request sends it. */
    public static AddressInfo create(long standardContactId, String value, MetadataType.AddressType subType) {
        AddressInfo info = new AddressInfo();
        info.standardContactId = standardContactId;
        info.value = value;
        // Type and subType are stored as enum ordinals, so reordering MetadataType or AddressType
        // changes what is sent.
        info.type = MetadataType.Address.ordinal();
        info.subType = subType.ordinal();
        return info;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // Ids at -1 are left out; e.g. a create result sends only StandardContactId, Value,
            // Type and SubType.
            if (metadataId != -1) put("MetadataId", metadataId, json);
            if (memberId != -1) put("MemberId", memberId, json);
            if (standardContactId != -1) put("StandardContactId", standardContactId, json);
            put("Value", value, json);
            put("Type", type, json);
            put("SubType", subType, json);
            return json;
        } catch (Exception e) {
            // On any exception the error goes to handleError and the result is null, so callers
            // must handle a null object.
            handleError(e);
            return null;
        }
    }

    public AddressInfo(MessageMetadata metadata) {
        // standardContactId and currentMemberId are not taken from the metadata and stay -1.
        this.metadataId = metadata.getMetadataId();
        this.createdTime = metadata.getCreatedTime();
        this.memberId = metadata.getMemberId();
        this.value = metadata.getValue();
        this.type = metadata.getType();
        this.subType = metadata.getSubType();
    }

    /**
     * getId returns the metadata id, the same value as getMetadataId.
     */
    public long getId() { return metadataId; }
    public long getMetadataId() { return metadataId; }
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
