/*
 * Stores the scheduled messages of the members on this device in one table and their recipients in
 * another, both keyed by member id plus scheduled message id. Writes go through
 * saveScheduledMessage, which replaces a message and its recipient rows in one transaction. Reads
 * join the two tables back into flat rows, one per recipient. Every method opens the connection
 * from dbManager, releases it in finally, and turns an exception into a logged false or null.
 */
package database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.contacts2.BaseDao;
import app.contacts2.CursorMapper;
import app.log.Logger3;
import app.schedule.ScheduledMessageIdDto;
import schema.ContactsSchema;
import schema.ContactsSchema.ScheduledMessageColumns;
import schema.ContactsSchema.ScheduledRecipientColumns;
import scheduled.ScheduledMessage;
import scheduling.ScheduledRecipient;

/**
 * Data access for the scheduled messages of the members on this device and their recipients. Each
 * method opens the shared database and closes it in finally; errors are logged and give false or
 * null.
 */
public class ScheduledMessageDao extends BaseDao {

    public static final String TAG = ScheduledMessageDao.class.getSimpleName();

    private static final String MESSAGES = ContactsSchema.TABLE_SCHEDULED_MESSAGES.name();
    private static final String RECIPIENTS = ContactsSchema.TABLE_SCHEDULED_RECIPIENTS.name();

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance;
     * the local copy reads the field only once on the fast path.
     */
    public static volatile ScheduledMessageDao instance;

    public static ScheduledMessageDao getInstance() {
        ScheduledMessageDao result = instance;
        if (result == null) {
            synchronized (ScheduledMessageDao.class) {
                result = instance;
                if (result == null) {
                    instance = result = new ScheduledMessageDao();
                }
            }
        }
        return result;
    }

    /**
     * Both where clauses bind the member id first and then the scheduled message id, which is the
     * order args produces.
     */
    private static String messageWhere() {
        return ScheduledMessageColumns.CURRENT_MEMBER_ID.name() + "=? AND "
                + ScheduledMessageColumns.SCHEDULED_MESSAGE_ID.name() + "=?";
    }

    private static String recipientWhere() {
        return ScheduledRecipientColumns.CURRENT_MEMBER_ID.name() + "=? AND "
                + ScheduledRecipientColumns.RECIPIENT_SM_ID.name() + "=?";
    }

    private static String[] args(long memberId, long scheduledMessageId) {
        return new String[]{Long.toString(memberId), Long.toString(scheduledMessageId)};
    }

    /**
     * Writes the message and its recipients for message.currentMemberId. With deliverOnly a message
     * already stored is left as it is (the server's details replace it later); otherwise the stored
     * one and its recipients are replaced.
     */
    public boolean saveScheduledMessage(@NonNull ScheduledMessage message, boolean deliverOnly) {
        // Opened outside the try, so the closeDatabase in finally pairs with exactly this open.
        SQLiteDatabase db = dbManager.openDatabase();
        try {
            String[] key = args(message.currentMemberId, message.id);
            db.beginTransaction();
            try {
                // Stays 0 on the deliverOnly path when no row is stored, so the insert below runs;
                // likewise, a new message saved with deliverOnly false updates 0 rows and is
                // inserted.
                int updated = 0;
                if (!deliverOnly) {
                    updated = db.update(MESSAGES, message.toContentValues(), messageWhere(), key);
                } else if (CursorMapper.toContentValues(db.query(MESSAGES, null, messageWhere(), key, null, null, null)) != null) {
                    db.setTransactionSuccessful();
                    return true;
                }
                // A failed insert returns -1, and the method returns before
                // setTransactionSuccessful, so endTransaction rolls the transaction back.
                if (updated == 0 && db.insert(MESSAGES, null, message.toContentValues()) < 0) {
                    return false;
                }
                // Recipients are cleared before being written again, so a resave replaces the list
                // instead of adding to it.
                db.delete(RECIPIENTS, recipientWhere(), key);
                List<ScheduledRecipient> recipients = message.getRecipients();
                if (recipients != null) {
                    for (ScheduledRecipient recipient : recipients) {
                        // Sets the link on the caller's own recipient objects to the message id,
                        // so their rows join back to this message.
                        recipient.scheduledMessageId = message.id;
                        db.insert(RECIPIENTS, null, recipient.toContentValues(message.currentMemberId));
                    }
                }
                db.setTransactionSuccessful();
                return true;
            } finally {
                // Commits only if setTransactionSuccessful ran; every early false return or
                // exception rolls the transaction back.
                db.endTransaction();
            }
        } catch (Exception e) {
            Logger3.error(TAG, null, "saveScheduledMessage", e);
            return false;
        } finally {
            dbManager.closeDatabase();
        }
    }

    public boolean deleteScheduledMessage(long memberId, long scheduledMessageId) {
        SQLiteDatabase db = dbManager.openDatabase();
        try {
            // Recipients are deleted first; the result reflects only whether a message row was
            // removed.
            db.delete(RECIPIENTS, recipientWhere(), args(memberId, scheduledMessageId));
            return db.delete(MESSAGES, messageWhere(), args(memberId, scheduledMessageId)) > 0;
        } catch (Exception e) {
            Logger3.error(TAG, null, "deleteScheduledMessage", e);
            return false;
        } finally {
            dbManager.closeDatabase();
        }
    }

    /**
     * Removes the local copy of the message an update answer names, whoever it is stored for.
     */
    public boolean deleteByFilter(@NonNull ScheduledMessageIdDto dto) {
        SQLiteDatabase db = dbManager.openDatabase();
        try {
            // Only the message id is bound, so the matching rows of every member are removed.
            String[] id = {Long.toString(dto.getMessageId())};
            db.delete(RECIPIENTS, ScheduledRecipientColumns.RECIPIENT_SM_ID.name() + "=?", id);
            return db.delete(MESSAGES, ScheduledMessageColumns.SCHEDULED_MESSAGE_ID.name() + "=?", id) > 0;
        } catch (Exception e) {
            Logger3.error(TAG, null, "deleteByFilter", e);
            return false;
        } finally {
            dbManager.closeDatabase();
        }
    }

    /**
     * The member's messages (one of them when scheduledMessageId is given; those of one status when
     * status is given and not None), joined with their recipients: one row per recipient, or one
     * row without RECIPIENT_SM_ID for a message with none; rows of a message are adjacent, by
     * scheduled time.
     */
    @Nullable
    public ArrayList<ContentValues> queryScheduledMessages(long memberId, @Nullable Long scheduledMessageId,
                                                           @Nullable ScheduledMessage.Status status) {
        // Selects every message column with the M prefix, then five recipient columns with the R
        // prefix.
        StringBuilder sql = new StringBuilder("SELECT ");
        for (ScheduledMessageColumns column : ScheduledMessageColumns.values()) {
            sql.append("M.").append(column.name()).append(", ");
        }
        // The LEFT JOIN keeps a message that has no recipients, with its R columns null; the join
        // also matches the member id, so one member's recipients never attach to another member's
        // copy.
        sql.append("R.").append(ScheduledRecipientColumns.RECIPIENT_SM_ID.name())
                .append(", R.").append(ScheduledRecipientColumns.CONVERSATION_ID.name())
                .append(", R.").append(ScheduledRecipientColumns.PARTICIPANT_KIND.name())
                .append(", R.").append(ScheduledRecipientColumns.REGISTERED_MEMBER_ID.name())
                .append(", R.").append(ScheduledRecipientColumns.STANDARD_CONTACT_ID.name())
                .append(" FROM ").append(MESSAGES).append(" M LEFT JOIN ").append(RECIPIENTS).append(" R ON R.")
                .append(ScheduledRecipientColumns.RECIPIENT_SM_ID.name()).append("=M.")
                .append(ScheduledMessageColumns.SCHEDULED_MESSAGE_ID.name()).append(" AND R.")
                .append(ScheduledRecipientColumns.CURRENT_MEMBER_ID.name()).append("=M.")
                .append(ScheduledMessageColumns.CURRENT_MEMBER_ID.name())
                .append(" WHERE M.").append(ScheduledMessageColumns.CURRENT_MEMBER_ID.name()).append("=?");
        List<String> args = new ArrayList<>();
        args.add(Long.toString(memberId));
        // Each optional filter appends its clause and its argument together, which keeps the
        // placeholders and args in the same order.
        if (scheduledMessageId != null) {
            sql.append(" AND M.").append(ScheduledMessageColumns.SCHEDULED_MESSAGE_ID.name()).append("=?");
            args.add(Long.toString(scheduledMessageId));
        }
        // STATUS holds the ordinal, bound as a decimal string; None adds no clause, so messages of
        // all statuses come back.
        if (status != null && status != ScheduledMessage.Status.None) {
            sql.append(" AND M.").append(ScheduledMessageColumns.STATUS.name()).append("=?");
            args.add(Integer.toString(status.ordinal()));
        }
        // Ordering by message id after scheduled time keeps the rows of two messages with the same
        // time from interleaving; R._id orders recipients by insertion.
        sql.append(" ORDER BY M.").append(ScheduledMessageColumns.SCHEDULED_TIME.name())
                .append(", M.").append(ScheduledMessageColumns.SCHEDULED_MESSAGE_ID.name())
                .append(", R.").append(ScheduledRecipientColumns._id.name());
        SQLiteDatabase db = dbManager.openDatabase();
        try {
            return CursorMapper.toContentValuesList(db.rawQuery(sql.toString(), args.toArray(new String[0])));
        } catch (Exception e) {
            Logger3.error(TAG, null, "queryScheduledMessages", e);
            // Returns null on error rather than a list.
            return null;
        } finally {
            dbManager.closeDatabase();
        }
    }

    /**
     * Writes the raw status int; returns true only when a row for this member and message matched.
     */
    public boolean updateStatus(long memberId, long scheduledMessageId, int status) {
        SQLiteDatabase db = dbManager.openDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(ScheduledMessageColumns.STATUS.name(), status);
            return db.update(MESSAGES, values, messageWhere(), args(memberId, scheduledMessageId)) > 0;
        } catch (Exception e) {
            Logger3.error(TAG, null, "updateStatus", e);
            return false;
        } finally {
            dbManager.closeDatabase();
        }
    }
}
