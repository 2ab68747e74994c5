/*
 * Models a scheduled message and converts it three ways: from a TABLE_SCHEDULED_MESSAGES row
 * through the ContentValues constructor, back to a row through toContentValues, and to a JSON body
 * through toJson, which the add and update requests copy into their top level. Status and Type
 * travel as ordinals in both the row and the JSON, so the order of their constants is part of the
 * stored and sent format. Recipients are neither read nor written with the row: each
 * ScheduledRecipient converts itself, and toJson nests them under Recipients.
 */
package scheduled;

import android.content.ContentValues;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dravenex.sl2.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import response.JsonConvertible;
import schema.ContactsSchema.ScheduledMessageColumns;
import scheduling.ScheduledRecipient;

/**
 * A message the server sends at a set time to existing conversations and, optionally, to one new
 * conversation (newConversationType, newConversationSubject and its participants). Kept locally in
 * TABLE_SCHEDULED_MESSAGES, its recipients in TABLE_SCHEDULED_RECIPIENTS.
 */
public class ScheduledMessage implements JsonConvertible {

    /** Stored by ordinal; None is the list screen's "no filter". */
    public enum Status {
        /**
         * The ordinals are what STATUS holds: None 0, Active 1, InActive 2, Processed 3; inserting
         * or reordering constants changes what existing rows mean.
         */
        None(R.string.all),
        Active(R.string.schedMsgStatusActive),
        InActive(R.string.schedMsgStatusInActive),
        Processed(R.string.schedMsgStatusProcessed);

        private final int label;

        Status(int label) {
            this.label = label;
        }

        public String getLabel(Context context) {
            return context.getString(label);
        }

        /**
         * Active is green and InActive the dark error colour; the default branch gives None and
         * Processed the same blue.
         */
        public int getColor(Context context) {
            switch (this) {
                case Active:
                    return context.getColor(R.color.mainGreenColor);
                case InActive:
                    return context.getColor(R.color.errorColorDark);
                default:
                    return context.getColor(R.color.mainBlueColor);
            }
        }
    }

    /** The kind of the new conversation a scheduled message may create. */
    public enum Type {
        /**
         * Stored in NEW_CONV_TYPE and sent as NewConversationType by ordinal: OneToOne 0, Group 1,
         * Dispatch 2.
         */
        OneToOne,
        Group,
        Dispatch
    }

    public long id;
    public long currentMemberId;
    public long createdByMemberId;
    public String body;
    public boolean urgent;
    /** When it is sent, in ms since the epoch. */
    public long scheduledTime;
    /**
     * Starts as Active, so a new message counts as enabled in toJson until something sets it
     * otherwise.
     */
    @NonNull
    public Status status = Status.Active;
    public boolean failed;
    @Nullable
    public String failureReason;
    public boolean deleted;
    @Nullable
    public Type newConversationType;
    @Nullable
    public String newConversationSubject;
    public long createdAt;
    public long updatedAt;
    /**
     * Starts empty, so toJson writes an empty Recipients array rather than leaving the key out
     * when nothing was added.
     */
    public List<ScheduledRecipient> recipients = new ArrayList<>();

    public ScheduledMessage() {
    }

    /** The server's Enabled flag (read from a list reply). */
    public void setEnabled(boolean enabled) {
        // Only Active and InActive can come from this flag; Processed and None are never set here.
        status = enabled ? Status.Active : Status.InActive;
    }

    /** A row of TABLE_SCHEDULED_MESSAGES (recipients are added by the caller). */
    public ScheduledMessage(@NonNull ContentValues row) {
        // Every numeric column goes through longOf, so a missing or null column reads as 0: ids
        // and times become 0 and every flag false.
        id = longOf(row, ScheduledMessageColumns.SCHEDULED_MESSAGE_ID);
        currentMemberId = longOf(row, ScheduledMessageColumns.CURRENT_MEMBER_ID);
        createdByMemberId = longOf(row, ScheduledMessageColumns.CREATED_BY_MEMBER_ID);
        body = row.getAsString(ScheduledMessageColumns.BODY.name());
        urgent = longOf(row, ScheduledMessageColumns.IS_URGENT) != 0;
        scheduledTime = longOf(row, ScheduledMessageColumns.SCHEDULED_TIME);
        // The stored value must be a Status ordinal from 0 to 3; a missing STATUS reads as 0,
        // which is None.
        status = Status.values()[(int) longOf(row, ScheduledMessageColumns.STATUS)];
        failed = longOf(row, ScheduledMessageColumns.IS_FAILED) != 0;
        failureReason = row.getAsString(ScheduledMessageColumns.FAILURE_REASON.name());
        deleted = longOf(row, ScheduledMessageColumns.IS_DELETED) != 0;
        Long type = row.getAsLong(ScheduledMessageColumns.NEW_CONV_TYPE.name());
        // A null column keeps the type null, meaning no new conversation; a stored value must be 0
        // to 2, and 1, for example, gives Group.
        newConversationType = type == null ? null : Type.values()[type.intValue()];
        newConversationSubject = row.getAsString(ScheduledMessageColumns.NEW_CONV_SUBJECT.name());
        createdAt = longOf(row, ScheduledMessageColumns.CREATED_TIME);
        updatedAt = longOf(row, ScheduledMessageColumns.LAST_UPDATE);
    }

    private static long longOf(ContentValues row, ScheduledMessageColumns column) {
        Long value = row.getAsLong(column.name());
        return value == null ? 0 : value;
    }

    @NonNull
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // The local _id is not put, only the server ids; booleans go in as 1 or 0, which the row
        // constructor reads back with != 0.
        values.put(ScheduledMessageColumns.SCHEDULED_MESSAGE_ID.name(), id);
        values.put(ScheduledMessageColumns.CURRENT_MEMBER_ID.name(), currentMemberId);
        values.put(ScheduledMessageColumns.CREATED_BY_MEMBER_ID.name(), createdByMemberId);
        values.put(ScheduledMessageColumns.BODY.name(), body);
        values.put(ScheduledMessageColumns.IS_URGENT.name(), urgent ? 1 : 0);
        values.put(ScheduledMessageColumns.SCHEDULED_TIME.name(), scheduledTime);
        values.put(ScheduledMessageColumns.STATUS.name(), status.ordinal());
        values.put(ScheduledMessageColumns.IS_FAILED.name(), failed ? 1 : 0);
        values.put(ScheduledMessageColumns.FAILURE_REASON.name(), failureReason);
        values.put(ScheduledMessageColumns.IS_DELETED.name(), deleted ? 1 : 0);
        // A null type is put as a null value, which the constructor's null check turns back into
        // null.
        values.put(ScheduledMessageColumns.NEW_CONV_TYPE.name(), newConversationType == null ? null : newConversationType.ordinal());
        values.put(ScheduledMessageColumns.NEW_CONV_SUBJECT.name(), newConversationSubject);
        values.put(ScheduledMessageColumns.CREATED_TIME.name(), createdAt);
        values.put(ScheduledMessageColumns.LAST_UPDATE.name(), updatedAt);
        return values;
    }

    public long getId() {
        return id;
    }

    public long getCreatedByMemberId() {
        return createdByMemberId;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public List<ScheduledRecipient> getRecipients() {
        return recipients;
    }

    /** The message as the server takes it in AddScheduledMessage and UpdateScheduledMessage. */
    @Nullable
    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            put("MessageId", id, json);
            putString("Body", body, json);
            put("IsUrgent", urgent, json);
            put("ScheduledTime", scheduledTime, json);
            // Every status but InActive sends Enabled true, so Processed and None both go out as
            // enabled, and setEnabled can only map the flag back to Active or InActive.
            put("Enabled", status != Status.InActive, json);
            // The subject is sent only alongside a type, so a subject set without a type is
            // dropped.
            if (newConversationType != null) {
                put("NewConversationType", newConversationType.ordinal(), json);
                putString("NewConversationSubject", newConversationSubject, json);
            }
            JSONArray to = new JSONArray();
            for (ScheduledRecipient r : recipients) {
                // ScheduledRecipient.toJson may throw JSONException; that, like any other failure,
                // falls to the catch, and the method then returns null instead of a partial
                // object.
                to.put(r.toJson());
            }
            json.put("Recipients", to);
            return json;
        } catch (Exception e) {
            handleError(e);
        }
        return null;
    }
}
