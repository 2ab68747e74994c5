package app.chat.model;

import android.content.ContentValues;

import androidx.annotation.NonNull;

import schema.ContactsSchema.BlockedNumberColumn;

/**
 * A phone number that the member has blocked, read from a row of TABLE_BLOCKED_PHONE_NUMBERS.
 */
public class BlockedPhoneNumber {
    public long id;
    public long currentMemberId;
    public String phoneNumber;
    public long lastUpdatedTime;

    public BlockedPhoneNumber() {
    }

    public BlockedPhoneNumber(@NonNull ContentValues values) {
        Long blockedId = values.getAsLong(BlockedNumberColumn.BLOCKED_PHONE_NUMBER_ID.name());
        Long memberId = values.getAsLong(BlockedNumberColumn.CURRENT_MEMBER_ID.name());
        Long updated = values.getAsLong(BlockedNumberColumn.LAST_UPDATED_TIME.name());
        id = blockedId == null ? 0 : blockedId;
        currentMemberId = memberId == null ? 0 : memberId;
        phoneNumber = values.getAsString(BlockedNumberColumn.PHONE_NUMBER.name());
        lastUpdatedTime = updated == null ? 0 : updated;
    }

    public long getId() {
        return id;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /** The number itself, the value that lists of blocked numbers are matched on. */
    public String getValue() {
        return phoneNumber;
    }
}
