package model;

import android.content.ContentValues;

import schema.ContactsSchema.BlockedNumberColumn;

/**
 * A phone number that a member has blocked, as kept in TABLE_BLOCKED_PHONE_NUMBERS. A deleted one
 * is removed from the table when a batch is applied.
 */
public class BlockedNumber {
    public long blockedPhoneNumberId;
    public long currentMemberId;
    public String phoneNumber;
    public long lastUpdatedTime;
    public boolean deleted;

    public long getBlockedPhoneNumberId() {
        return blockedPhoneNumberId;
    }

    public long getCurrentMemberId() {
        return currentMemberId;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(BlockedNumberColumn.BLOCKED_PHONE_NUMBER_ID.name(), blockedPhoneNumberId);
        values.put(BlockedNumberColumn.CURRENT_MEMBER_ID.name(), currentMemberId);
        values.put(BlockedNumberColumn.PHONE_NUMBER.name(), phoneNumber);
        values.put(BlockedNumberColumn.LAST_UPDATED_TIME.name(), lastUpdatedTime);
        return values;
    }
}
