/*
 * Holds one recipient row of a scheduled message and converts it from a ContentValues row, back to
 * a row, and to the JSON object ScheduledMessage.toJson puts under Recipients. A nonzero
 * conversationId marks an existing conversation; 0 marks a participant of the new conversation,
 * described by kind and the two nullable ids.
 */
package scheduling;

import android.content.ContentValues;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import schema.ContactsSchema.ScheduledRecipientColumns;

/**
 * One target of a scheduled message: an existing conversation (conversationId), or a participant
 * of the new conversation it creates (kind = ScheduledMessageMember.Kind ordinal, with the member or
 * standard contact id). A row of TABLE_SCHEDULED_RECIPIENTS.
 */
public class ScheduledRecipient {
    public long scheduledMessageId;
    public long conversationId;
    public int kind;
    @Nullable
    public Long registeredMemberId;
    @Nullable
    public Long standardContactId;

    public ScheduledRecipient() {
    }

    public ScheduledRecipient(@NonNull ContentValues row) {
        // RECIPIENT_SM_ID must be present: unlike the other columns it is unboxed with no null
        // check.
        scheduledMessageId = row.getAsLong(ScheduledRecipientColumns.RECIPIENT_SM_ID.name());
        Long conversation = row.getAsLong(ScheduledRecipientColumns.CONVERSATION_ID.name());
        // A missing conversation id or kind reads as 0, so a row without CONVERSATION_ID is
        // treated as a participant of the new conversation.
        conversationId = conversation == null ? 0 : conversation;
        Integer participantKind = row.getAsInteger(ScheduledRecipientColumns.PARTICIPANT_KIND.name());
        kind = participantKind == null ? 0 : participantKind;
        // Both ids stay null when their columns are missing, and toJson then leaves them out.
        registeredMemberId = row.getAsLong(ScheduledRecipientColumns.REGISTERED_MEMBER_ID.name());
        standardContactId = row.getAsLong(ScheduledRecipientColumns.STANDARD_CONTACT_ID.name());
    }

    /**
     * Leaves kind 0 and both ids null; toJson only looks at them when conversationId is 0, so the
     * id passed here must be nonzero to yield a conversation target.
     */
    public static ScheduledRecipient forConversation(long conversationId) {
        ScheduledRecipient recipient = new ScheduledRecipient();
        recipient.conversationId = conversationId;
        return recipient;
    }

    @NonNull
    public ContentValues toContentValues(long currentMemberId) {
        // currentMemberId is passed in because the recipient has no field for it; the local _id is
        // not put.
        ContentValues values = new ContentValues();
        values.put(ScheduledRecipientColumns.RECIPIENT_SM_ID.name(), scheduledMessageId);
        values.put(ScheduledRecipientColumns.CURRENT_MEMBER_ID.name(), currentMemberId);
        values.put(ScheduledRecipientColumns.CONVERSATION_ID.name(), conversationId);
        values.put(ScheduledRecipientColumns.PARTICIPANT_KIND.name(), kind);
        values.put(ScheduledRecipientColumns.REGISTERED_MEMBER_ID.name(), registeredMemberId);
        values.put(ScheduledRecipientColumns.STANDARD_CONTACT_ID.name(), standardContactId);
        return values;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // Example: conversationId 42 gives {"ConversationId":42}; conversationId 0 with kind 1,
        // standardContactId 7 and no member id gives {"Kind":1,"StandardContactId":7}, since
        // putOpt skips null values.
        if (conversationId != 0) {
            json.put("ConversationId", conversationId);
        } else {
            json.put("Kind", kind);
            json.putOpt("RegisteredMemberId", registeredMemberId);
            json.putOpt("StandardContactId", standardContactId);
        }
        return json;
    }
}
