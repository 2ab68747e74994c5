/*
 * Stores and queries chat messages, message drafts, quick messages and attachment file rows in the
 * app's SQLite database. Most public methods open the database through dbManager and run their
 * writes in a transaction that is committed only when the write reports a changed or inserted row.
 * They then end the transaction and close the database in a finally block. Helpers that take an
 * SQLiteDatabase argument, such as insertMessage, updateMessageRecord and deleteMessageById,
 * neither open nor close it, so addOrUpdateMessages can apply a whole server message list inside
 * one transaction. A message is found either by its local _id, also called the record id, or by
 * the server MESSAGE_ID, which getPendingMessages expects to be NULL for outgoing rows still to be
 * sent. A single shared instance comes from getInstance.
 */
package app.contacts2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import model.ContactKinds.ContactKind;
import app.pager.PagerReminder;
import app.media.bridge.FileManager;
import app.util.MimeTypeUtil;
import com.dravenex.sl2.CTAppExtension;
import app.message.MessageEventDispatcher.AttachmentType;
import filemodel.FileMessageResponse;
import filemodel.MessageUpdate;
import push.ChatMessage2;
import push.MessageAttachment;
import push.MessageList;
import push.PendingMessage;
import util.AppPreferences;
import app.brilemex.EventBus;
import app.notifications.ConversationNotifier;
import app.chat.model.Message2;
import app.chat.model.TextMessage;
import app.time.TimeUtil;
import mime.ConversationStateChecker;
import mime.ShortcutUpdater;
import app.contacts.ConversationGateway;
import schema.ContactsSchema;
import schema.ContactsSchema.ContactColumn;
import schema.ContactsSchema.ConversationColumns;
import schema.ContactsSchema.DraftMessageColumns;
import schema.ContactsSchema.FileColumns;
import schema.ContactsSchema.MbnMetadataColumns;
import schema.ContactsSchema.MessageColumns;
import schema.ContactsSchema.ParticipantColumns;
import schema.ContactsSchema.QuickMessageColumns;
import app.log.Logger3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Extends BaseDao, whose dbManager supplies the database; every method here that calls
 * openDatabase and gets a non-null database closes it again in a finally block.
 */
public class MessageRepository extends BaseDao {
	/**
	 * Log tag passed to every Logger3 call in this class.
	 */
	public static final String TAG = "u0";
	/**
	 * Lazily created by getInstance; it is public and non-final, so it can also be assigned
	 * directly.
	 */
	public static MessageRepository instance;

	/**
	 * Adds nothing to the BaseDao constructor.
	 */
	public MessageRepository() throws NullPointerException {
		super();
	}

	/**
	 * Synchronized so that two threads making the first call at the same moment cannot create two
	 * instances; later calls return the same object.
	 */
	public static synchronized MessageRepository getInstance() {
		if (null == instance) {
			instance = new MessageRepository();
		}
		return instance;
	}

	/**
	 * Adds one to the usage count of the quick message with this _id in a single UPDATE, so the
	 * count is never read into Java and written back. Returns false only when an exception is
	 * thrown; an id with no matching row still returns true, because the count from
	 * executeUpdateDelete is not checked.
	 */
	public boolean incrementQuickMessageUsage(long id_p) {
		final SQLiteDatabase db = dbManager.openDatabase();
		if(db != null){
			try {
				db.beginTransaction();
				final String usedTimes = QuickMessageColumns.USED_TIMES.name();
				// Example: for id 42 the statement reads UPDATE <quick message table> SET
				// USED_TIMES=USED_TIMES + 1 WHERE _id=42.
				final String sql = "UPDATE "+ContactsSchema.TABLE_QUICK_MESSAGE.name()+
						" SET "+usedTimes+"="+usedTimes+" + 1 "
								+" WHERE "+QuickMessageColumns._id.name()+"="+ id_p;
				final SQLiteStatement st = db.compileStatement(sql);
				st.executeUpdateDelete();
				db.setTransactionSuccessful();
			} catch (Exception p_E) {
				Logger3.error(TAG, null, "incrementUsingQuickMessage", p_E);
				return false;
			}
			finally {
				// endTransaction runs even after a failure, and without setTransactionSuccessful
				// having run the increment is rolled back.
				db.endTransaction();
				dbManager.closeDatabase();
			}
		}
		
		return true;
	}

	/**
	 * Writes one server message as a new row, using the caller's database and transaction; it
	 * neither opens nor closes anything. Booleans are stored as 1 or 0, and a missing sender
	 * channel is stored as -1. Returns true unless SQLiteDatabase.insert reports -1.
	 */
	public final boolean insertMessage(SQLiteDatabase db, long ownerId_p, ChatMessage2 msg_p) {
		final ContentValues values = new ContentValues();
		values.put(MessageColumns.CREATED_TIME.name(), msg_p.getCreatedTime());

		values.put(MessageColumns.CURRENT_MEMBER_ID.name(), ownerId_p);
		values.put(MessageColumns.CONVERSATION_ID.name(), msg_p.getConversationId());
		values.put(MessageColumns.MESSAGE_ID.name(), msg_p.getMessageId());
		values.put(MessageColumns.SENT_TIME.name(), msg_p.getSentTime());

		values.put(MessageColumns.SENDER_PARTICIPANT_ID.name(), msg_p.getSenderParticipantId());
		values.put(MessageColumns.SENDER_PARTICIPANT_CHANNEL.name(),
				msg_p.getSenderParticipantChannel() != null ? msg_p.getSenderParticipantChannel().ordinal() : -1);
		values.put(MessageColumns.SENDER_TYPE.name(), msg_p.getSenderType());
		values.put(MessageColumns.TYPE.name(), msg_p.getType());
		values.put(MessageColumns.BODY.name(), msg_p.getBody());
		// RECEIPT_TIME is filled from the created time, the same value as CREATED_TIME, not from a
		// separate field of the message.
		values.put(MessageColumns.RECEIPT_TIME.name(), msg_p.getCreatedTime());

		values.put(MessageColumns.EXPIRATION_TIME.name(), msg_p.getExpirationTime());
		values.put(MessageColumns.URGENT.name(), msg_p.isUrgent() ? 1 : 0);
		values.put(MessageColumns.IS_OUTGOING.name(), msg_p.isOutgoing() ? 1 : 0);
		values.put(MessageColumns.IS_RECIPIENTS_RECEIPT.name(), msg_p.isRecipientsReceipt() ? 1 : 0);
		values.put(MessageColumns.IS_RECIPIENTS_READ.name(), msg_p.isRecipientsRead() ? 1 : 0);
		values.put(MessageColumns.IS_RECIPIENTS_FAILED.name(), msg_p.isRecipientsFailed() ? 1 : 0);
		values.put(MessageColumns.IS_RECIPIENTS_PENDING_RESPONSE.name(), msg_p.isRecipientsPendingResponse() ? 1 : 0);
		values.put(MessageColumns.IS_EXPIRED.name(), msg_p.isExpired() ? 1 : 0);
		values.put(MessageColumns.IS_DELETED.name(), msg_p.isDeleted() ? 1 : 0);
		values.put(MessageColumns.DELETED_TIME.name(), msg_p.getDeletedTime());
		values.put(MessageColumns.IS_FAILED.name(), msg_p.isFailed() ? 1 : 0);
		values.put(MessageColumns.FLAGGED_CM.name(), msg_p.isFlagged() ? 1 : 0);
		values.put(MessageColumns.BLOCKED_CM.name(), msg_p.isBlockedCm() ? 1 : 0);
		// Rows written from server data are always marked as synced (1).
		values.put(MessageColumns.IS_SYNCED.name(), 1);

		long result = db.insert(ContactsSchema.TABLE_MSG.name(), null, values);
		return result != -1;
	}

	/**
	 * A draft row is written only for a logged-in user; otherwise nothing is written and false is
	 * returned. SENDER_TYPE is fixed to 1, and CREATED_TIME comes from the current clock as text.
	 */
	public boolean insertDraftMessage(Message2 msg_p) {
		if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
			final ContentValues values = new ContentValues();
			values.put(DraftMessageColumns.CREATED_TIME.name(), TimeUtil.currentTimeMillisText());

			values.put(DraftMessageColumns.CURRENT_MEMBER_ID.name(), msg_p.getCurrentMemberId());
			values.put(DraftMessageColumns.CONVERSATION_ID.name(), msg_p.getConversationId());
			values.put(DraftMessageColumns.SENDER_PARTICIPANT_ID.name(), msg_p.getSenderParticipantId());
			values.put(DraftMessageColumns.SENDER_TYPE.name(), 1);
			values.put(DraftMessageColumns.TYPE.name(), msg_p.getType());
			values.put(DraftMessageColumns.BODY.name(), msg_p.getBody());
			values.put(DraftMessageColumns.URGENT.name(), msg_p.isUrgent() ? 1 : 0);
			// The conversation flag is set and the details event is dispatched before the insert,
			// so both happen even when the insert then fails. The event carries the pair (member
			// ID, conversation ID).
			ConversationGateway.getInstance().setRecordFlag(msg_p.getConversationId(), true);

			EventBus.getInstance().dispatch("EVENT_CONVERSATION_DETAILS_UPDATED", new Pair<Long, Long>(msg_p.getCurrentMemberId(), msg_p.getConversationId()));
			final long rowId = insert(ContactsSchema.TABLE_DRAFT_MSG.name(), values);

			return rowId != -1;
		} else {
			return false;
		}
	}

	/**
	 * Drafts are keyed by conversation ID alone: the existence check and updateDraftMessage both
	 * match on that ID only. The check and the write each open their own database session, so
	 * together they are not one atomic step.
	 */
	public boolean addOrUpdateDraftMessage(Message2 msg_p) {
		if (isMessageDraftExists(msg_p.getConversationId())) {
			return updateDraftMessage(msg_p);
		} else {
			return insertDraftMessage(msg_p);
		}
	}

	/**
	 * Wraps isDraftExistsInConversation in its own open and transaction. The transaction is never
	 * marked successful, but nothing is written, so ending it unmarked changes no data. Returns
	 * false on a null database or an exception.
	 */
	public boolean isMessageDraftExists(long conversationId_p) {
		final SQLiteDatabase db = dbManager.openDatabase();
		if (db != null) {
			try {
				db.beginTransaction();
				return isDraftExistsInConversation(db, conversationId_p);
			} catch (Exception p_E) {
				Logger3.error(TAG, null, "isMessageDraftExists", p_E);
			} finally {
				db.endTransaction();
				dbManager.closeDatabase();
			}
		}

		return false;
	}

	/**
	 * True when a row with this server MESSAGE_ID is incoming (IS_OUTGOING=0) and has
	 * IS_RECIPIENTS_READ=0. The argument is matched against MESSAGE_ID, not the local _id. Returns
	 * false on a null database or an exception.
	 */
	public boolean hasUnreadIncomingMessages(long messageId_p) {
		final SQLiteDatabase db = dbManager.openDatabase();
		final StringBuilder sql = new StringBuilder("SELECT ").append(MessageColumns._id.name());
		sql.append(" FROM ");
		sql.append(ContactsSchema.TABLE_MSG.name()).append(" WHERE ")
				.append(MessageColumns.MESSAGE_ID.name()).append("=").append(messageId_p).append(" AND ")
				.append(MessageColumns.IS_OUTGOING.name()).append("=0 AND ")
				.append(MessageColumns.IS_RECIPIENTS_READ.name()).append("=0");
		if (db != null) {
			try {
				// Every matching _id is mapped, but only whether the list is non-empty is used.
				List<ContentValues> messages = CursorMapper.toContentValuesList(db.rawQuery(sql.toString(), null));
				return messages.size() > 0;
			} catch (Exception p_E) {
				Logger3.error(TAG, null, "isIncomingAndUnReadMessage", p_E);
			} finally {
				dbManager.closeDatabase();
			}
		}
		return false;
	}

	/**
	 * Counts the incoming messages of this owner and conversation, up to and including
	 * messageId_p, that have neither had their receipt status sent nor received a receipt. Returns
	 * true when that count is 0 and false when any remain. Returns null on a null database, an
	 * error or a missing count. Example: two such rows with ids 10 and 12 and messageId_p 12 give
	 * a count of 2, so the result is false.
	 */
	@Nullable
	public Boolean getLocalMessageStatusReceiptState(long ownerId_p, long conversationId_p, long messageId_p) {
		final SQLiteDatabase db = dbManager.openDatabase();
		Boolean result = null;

		if (db == null) {
			return null;
		}

		try {
			final String sql = "SELECT "
					+ "COUNT(" + MbnMetadataColumns._id.name() + ") AS " + "countOfMsgs"
					+ " FROM " + ContactsSchema.TABLE_MSG.name() + " WHERE "
					+ MessageColumns.CURRENT_MEMBER_ID.name() + "=" + ownerId_p + " AND "
					+ MessageColumns.CONVERSATION_ID.name() + "=" + conversationId_p + " AND "
					+ MessageColumns.MESSAGE_ID.name() + "<=" + messageId_p + " AND "
					+ MessageColumns.IS_OUTGOING.name() + "=0 AND "
					+ MessageColumns.IS_RECEIPT_STATUS_SENT.name() + "=0 AND "
					+ MessageColumns.IS_RECIPIENTS_RECEIPT + "=0";
			ContentValues values = CursorMapper.toContentValues(db.rawQuery(sql, null));
			if (values != null) {
				final Integer count = values.getAsInteger("countOfMsgs");
				if (count != null) {
					result = count == 0;
				}
			}
		} catch (Exception p_E) {
			Logger3.error(TAG, null, "isLocalMessageStatusReceipt", p_E);
		} finally {
			dbManager.closeDatabase();
		}

		return result;
	}

	/**
	 * Uses the caller's database and binds the conversation ID as a ? argument. Only the row count
	 * is read, and the cursor is closed before returning.
	 */
	public final boolean isDraftExistsInConversation(SQLiteDatabase db, long conversationId_p) {
		final StringBuilder sql = new StringBuilder("SELECT * FROM ");
		sql.append(ContactsSchema.TABLE_DRAFT_MSG.name()).append(" WHERE ").append(DraftMessageColumns.CONVERSATION_ID.name()).append("=?");
		final Cursor cur = db.rawQuery(sql.toString(), new String[]{String.valueOf(conversationId_p)});
		final boolean exists = cur.getCount() > 0;
		cur.close();

		return exists;
	}

	/**
	 * Same pattern as isMessageDraftExists, but it checks the message table by server MESSAGE_ID.
	 */
	public boolean isMessageExists(long messageId_p) {
		final SQLiteDatabase db = dbManager.openDatabase();
		if (db != null) {
			try {
				db.beginTransaction();
				return isMessageExistsById(db, messageId_p);
			} catch (Exception p_E) {
				Logger3.error(TAG, null, "isMessageExists", p_E);
			} finally {
				db.endTransaction();
				dbManager.closeDatabase();
			}
		}

		return false;
	}

	/**
	 * Looks up by server MESSAGE_ID, the key addOrUpdateMessages uses to choose between update and
	 * insert. A row with a NULL MESSAGE_ID never matches, since = does not match NULL in SQL.
	 */
	public final boolean isMessageExistsById(SQLiteDatabase db, long messageId_p) {
		final StringBuilder sql = new StringBuilder("SELECT * FROM ");
		sql.append(ContactsSchema.TABLE_MSG.name()).append(" WHERE ").append(MessageColumns.MESSAGE_ID.name()).append("=?");
		final Cursor cur = db.rawQuery(sql.toString(), new String[]{String.valueOf(messageId_p)});
		final boolean exists = cur.getCount() > 0;
		cur.close();

		return exists;
	}

	/**
	 * Marks every message of the owner and conversation with MESSAGE_ID up to and including
	 * messageId_p as having had its receipt status sent. Rows already at 1 are excluded, so the
	 * update count reflects only rows that changed. A false result therefore means nothing needed
	 * changing, or an error occurred, and in both cases the transaction is left uncommitted.
	 */
	public boolean markLocalMessagesAsReceiptSent(long ownerId_p, long conversationId_p, long messageId_p) {
		final SQLiteDatabase db = dbManager.openDatabase();
		if (db != null) {
			try {
				db.beginTransaction();
				final ContentValues values = new ContentValues();
				values.put(MessageColumns.IS_RECEIPT_STATUS_SENT.name(), 1);

				// The IS NULL branch is needed because in SQL the test NULL != 1 is not true, so
				// rows that were never given a value would otherwise be skipped.
				boolean updateResult = db.update(ContactsSchema.TABLE_MSG.name(), values,
						MessageColumns.CURRENT_MEMBER_ID.name() + "=? AND "
								+ MessageColumns.CONVERSATION_ID.name() + "=? AND "
								+ MessageColumns.MESSAGE_ID.name() + "<=? AND "
								+ "(" + MessageColumns.IS_RECEIPT_STATUS_SENT.name() + "!=1 OR "
								+ MessageColumns.IS_RECEIPT_STATUS_SENT.name() + " IS NULL)",
						new String[]{String.valueOf(ownerId_p), String.valueOf(conversationId_p), String.valueOf(messageId_p)}) > 0;

				if (updateResult) {
					db.setTransactionSuccessful();
				}
				return updateResult;
			} catch (Exception p_E) {
				Logger3.error(TAG, null, "updateLocalMessageStatusToReceipt", p_E);
				return false;
			} finally {
				db.endTransaction();
				dbManager.closeDatabase();
			}
		}
		return false;
	}

	/**
	 * Sets IS_RECIPIENTS_FAILED on the messages matched by owner, conversation and server
	 * MESSAGE_ID, and commits only when at least one row matched.
	 */
	public boolean markRecipientFailed(long ownerId_p, long conversationId_p, long messageId_p) {
		final SQLiteDatabase db = dbManager.openDatabase();
		if (db != null) {
			try {
				db.beginTransaction();
				final ContentValues values = new ContentValues();
				values.put(MessageColumns.IS_RECIPIENTS_FAILED.name(), 1);

				boolean updateResult = db.update(ContactsSchema.TABLE_MSG.name(), values,
						MessageColumns.CURRENT_MEMBER_ID.name() + "=? AND "
								+ MessageColumns.CONVERSATION_ID.name() + "=? AND "
								+ MessageColumns.MESSAGE_ID.name() + "=?",
						new String[]{String.valueOf(ownerId_p), String.valueOf(conversationId_p), String.valueOf(messageId_p)}) > 0;

				if (updateResult) {
					db.setTransactionSuccessful();
				}
				return updateResult;
			} catch (Exception p_E) {
				Logger3.error(TAG, null, "updateLocalMessageStatusToRecipientFailed", p_E);
				return false;
			} finally {
				db.endTransaction();
				dbManager.closeDatabase();
			}
		}
		return false;
	}

	/**
	 * Overwrites a stored message with server data, matching on server MESSAGE_ID only.
	 * Conversation, sender, channel, type and direction keep their stored values. Like
	 * insertMessage, it uses the caller's database and transaction, and it returns true when at
	 * least one row changed.
	 */
	public final boolean updateMessageRecord(SQLiteDatabase db, long ownerId_p, ChatMessage2 msg_p) {
		final ContentValues values = new ContentValues();
		values.put(MessageColumns.BODY.name(), msg_p.getBody());
		values.put(MessageColumns.CREATED_TIME.name(), msg_p.getCreatedTime());
		values.put(MessageColumns.CURRENT_MEMBER_ID.name(), ownerId_p);
		values.put(MessageColumns.SENT_TIME.name(), msg_p.getSentTime());
		values.put(MessageColumns.RECEIPT_TIME.name(), msg_p.getCreatedTime());
		values.put(MessageColumns.EXPIRATION_TIME.name(), msg_p.getExpirationTime());
		values.put(MessageColumns.IS_RECIPIENTS_RECEIPT.name(), msg_p.isRecipientsReceipt() ? 1 : 0);
		values.put(MessageColumns.IS_RECIPIENTS_READ.name(), msg_p.isRecipientsRead() ? 1 : 0);
		values.put(MessageColumns.IS_RECIPIENTS_FAILED.name(), msg_p.isRecipientsFailed() ? 1 : 0);
		values.put(MessageColumns.IS_RECIPIENTS_PENDING_RESPONSE.name(), msg_p.isRecipientsPendingResponse() ? 1 : 0);
		values.put(MessageColumns.IS_EXPIRED.name(), msg_p.isExpired() ? 1 : 0);
		values.put(MessageColumns.IS_DELETED.name(), msg_p.isDeleted() ? 1 : 0);
		values.put(MessageColumns.DELETED_TIME.name(), msg_p.getDeletedTime());
		values.put(MessageColumns.IS_FAILED.name(), msg_p.isFailed() ? 1 : 0);
		// These three values are put as Boolean rather than as 1/0 ints; SQLite binding stores a
		// Boolean as 1 or 0.
		values.put(MessageColumns.FLAGGED_CM.name(), msg_p.isFlagged());
		values.put(MessageColumns.BLOCKED_CM.name(), msg_p.isBlockedCm());
		values.put(MessageColumns.URGENT.name(), msg_p.isUrgent());
		values.put(MessageColumns.IS_SYNCED.name(), 1);

		return db.update(ContactsSchema.TABLE_MSG.name(), values, MessageColumns.MESSAGE_ID.name() + "=?", new String[]{
				String.valueOf(msg_p.getMessageId())
		}) > 0;
	}


	/**
	 * Records the server's answer for a sent file message in one transaction. The local row found
	 * by record _id gets its server MESSAGE_ID, created time and failed flag; the conversation's
	 * last message time is updated; and a file row is inserted. The three results are combined
	 * with &=, so all three must succeed for the commit.
	 */
	@Deprecated
	public boolean updateMessageWithFile(FileMessageResponse response) {
		final SQLiteDatabase db = dbManager.openDatabase();
		if (db != null) {
			try {
				db.beginTransaction();
				final ContentValues values = new ContentValues();
				values.put(MessageColumns.CREATED_TIME.name(), response.getCreatedTime());

				values.put(MessageColumns.MESSAGE_ID.name(), response.getMessageId());
				values.put(MessageColumns.IS_FAILED.name(), response.isFailed() ? 1 : 0);
				boolean result = db.update(ContactsSchema.TABLE_MSG.name(), values, MessageColumns._id.name() + "=?", new String[]{
						response.getRecordId()
				}) > 0;

				final ContentValues conValues = new ContentValues();
				// A last message time of 0 or less leaves LAST_MSG_TIME out of the conversation
				// update.
				if (response.getLastMessageTime() > 0) {
					conValues.put(ConversationColumns.LAST_MSG_TIME.name(), response.getLastMessageTime());
				}
				result &= db.update(ContactsSchema.TABLE_CONVERSATION.name(), conValues, ConversationColumns.CONVERSATION_ID.name() + "=?", new String[]{
						String.valueOf(response.getConversationId())
				}) > 0;

				final ContentValues fileValues = new ContentValues();
				fileValues.put(FileColumns.FILE_ID.name(), response.getFileId());
				fileValues.put(FileColumns.CONVERSATION_ID.name(), response.getConversationId());
				fileValues.put(FileColumns.MESSAGE_ID.name(), response.getMessageId());

				if (MimeTypeUtil.isImage(response.getFileName())) {
					// according to the file name, insert the file either as image or document
					fileValues.put(FileColumns.FILE_TYPE.name(), AttachmentType.Image.ordinal());
				} else {
					fileValues.put(FileColumns.FILE_TYPE.name(), AttachmentType.Document.ordinal());
				}
				fileValues.put(FileColumns.FILE_NAME.name(), response.getFileName());
				// The file row starts with content length 0 and not downloaded
				// (RECIPIENT_DOWNLOADED 0). A content type is stored only when it is non-empty.
				fileValues.put(FileColumns.CONTENT_LENGTH.name(), 0);
				if (response.getContentType() != null && !response.getContentType().isEmpty()) {
					fileValues.put(FileColumns.CONTENT_TYPE.name(), response.getContentType());
				}
				fileValues.put(FileColumns.RECIPIENT_DOWNLOADED.name(), 0);

				final long fileRowId = db.insert(ContactsSchema.TABLE_FILES.name(), null, fileValues);
				result &= (fileRowId != -1);
				if (result) {
					db.setTransactionSuccessful();
				}
				return result;
			} catch (Exception p_E) {
				Logger3.error(TAG, null, "updateMessage", p_E);
				return false;
			} finally {
				db.endTransaction();
				dbManager.closeDatabase();
			}
		}
		return true;
	}

	/**
	 * Works like updateMessageWithFile but takes a MessageUpdate, and it inserts no file row: only
	 * the message row and the conversation are updated.
	 */
	public boolean updateMessageAfterSend(MessageUpdate response) {
		// An empty messageIds list is rejected before the database is opened.
		if (response.messageIds.isEmpty()) {
			Logger3.warn(TAG, null, "updateMessage: No message IDs found in SendFilesResponseHandler");
			return false;
		}
		final SQLiteDatabase db = dbManager.openDatabase();
		if (db != null) {
			try {
				// Only the first server ID is stored on the row. Example: messageIds [501, 502]
				// stores 501.
				Long messageId = response.messageIds.get(0);
				db.beginTransaction();
				final ContentValues values = new ContentValues();
				values.put(MessageColumns.CREATED_TIME.name(), response.createdTime);

				values.put(MessageColumns.MESSAGE_ID.name(), messageId);
				values.put(MessageColumns.IS_FAILED.name(), response.isFailed ? 1 : 0);
				boolean result = db.update(ContactsSchema.TABLE_MSG.name(), values, MessageColumns._id.name() + "=?", new String[]{
						response.recordId
				}) > 0;

				final ContentValues conValues = new ContentValues();
				if (response.lastMessageTime > 0) {
					conValues.put(ConversationColumns.LAST_MSG_TIME.name(), response.lastMessageTime);
				}
				result &= db.update(ContactsSchema.TABLE_CONVERSATION.name(), conValues, ConversationColumns.CONVERSATION_ID.name() + "=?", new String[]{
						String.valueOf(response.conversation.conversationId)
				}) > 0;

				if (result) {
					db.setTransactionSuccessful();
				}
				return result;
			} catch (Exception p_E) {
				Logger3.error(TAG, null, "updateMessage", p_E);
				return false;
			} finally {
				db.endTransaction();
				dbManager.closeDatabase();
			}
		}
		return true;
	}

	/**
	 * Updates the pending message found by local record _id with the server's values. It then sets
	 * the conversation's LAST_MSG to the message body and, when the sent time is positive,
	 * LAST_MSG_TIME to that time. Both updates must change a row for the commit; an exception sets
	 * the result to false, and the writes are rolled back.
	 */
	public boolean updateMessageAndConversation(PendingMessage message_p) {
		final SQLiteDatabase db = dbManager.openDatabase();
		boolean result = true;
		if (db != null) {
			try {
				db.beginTransaction();
				final ContentValues values = new ContentValues();
				values.put(MessageColumns.CREATED_TIME.name(), message_p.getCreatedTime());
				values.put(MessageColumns.SENT_TIME.name(), message_p.getSentTime());
				values.put(MessageColumns.CONVERSATION_ID.name(), message_p.getConversationId());
				values.put(MessageColumns.URGENT.name(), message_p.isUrgent());
				values.put(MessageColumns.MESSAGE_ID.name(), message_p.getMessageId());
				values.put(MessageColumns.BODY.name(), message_p.getBody());
				values.put(MessageColumns.IS_FAILED.name(), message_p.isFailed() ? 1 : 0);
				values.put(MessageColumns.FLAGGED_CM.name(), message_p.isFlagged() ? 1 : 0);
				values.put(MessageColumns.BLOCKED_CM.name(), message_p.isBlockedCm() ? 1 : 0);
				values.put(MessageColumns.IS_RECIPIENTS_PENDING_RESPONSE.name(), message_p.isRecipientsPendingResponse() ? 1 : 0);
				values.put(MessageColumns.IS_EXPIRED.name(), message_p.isExpired() ? 1 : 0);
				result = db.update(ContactsSchema.TABLE_MSG.name(), values, MessageColumns._id.name() + "=?",
						new String[]{message_p.getRecordId()}) > 0;

				final ContentValues conValues = new ContentValues();
				conValues.put(ConversationColumns.LAST_MSG.name(), message_p.getBody());
				if (message_p.getSentTime() > 0) {
					conValues.put(ConversationColumns.LAST_MSG_TIME.name(), message_p.getSentTime());
				}
				result &= db.update(ContactsSchema.TABLE_CONVERSATION.name(), conValues,
						ConversationColumns.CONVERSATION_ID.name() + "=?",
						new String[]{String.valueOf(message_p.getConversationId())}) > 0;

				if (result) {
					db.setTransactionSuccessful();
				}
			} catch (Exception p_E) {
				Logger3.error(TAG, null, "updateMessage", p_E);
				result = false;
			} finally {
				db.endTransaction();
				dbManager.closeDatabase();
			}
			return result;
		}

		return true;
	}

	/**
	 * Sets IS_FAILED to 1 on the row found by the local record _id from the file response, and
	 * commits only when a row matched.
	 */
	@Deprecated
	public boolean markMessageAsFailed(FileMessageResponse response) {
		final SQLiteDatabase db = dbManager.openDatabase();
		if (db != null) {
			try {
				db.beginTransaction();
				final ContentValues values = new ContentValues();
				values.put(MessageColumns.IS_FAILED.name(), 1);
				boolean result = db.update(ContactsSchema.TABLE_MSG.name(), values, MessageColumns._id.name() + "=?", new String[]{
						response.getRecordId()
				}) > 0;

				if (result) {
					db.setTransactionSuccessful();
				}
				return result;
			} catch (Exception p_E) {
				Logger3.error(TAG, null, "updateMessageAsFailed", p_E);
				return false;
			} finally {
				db.endTransaction();
				dbManager.closeDatabase();
			}
		}
		return true;
	}


	/**
	 * Same as markMessageAsFailed, but the record id comes from a MessageUpdate.
	 */
	public boolean markSendResponseAsFailed(MessageUpdate response) {
		final SQLiteDatabase db = dbManager.openDatabase();
		if (db != null) {
			try {
				db.beginTransaction();
				final ContentValues values = new ContentValues();
				values.put(MessageColumns.IS_FAILED.name(), 1);
				boolean result = db.update(ContactsSchema.TABLE_MSG.name(), values, MessageColumns._id.name() + "=?", new String[]{
						response.recordId
				}) > 0;

				if (result) {
					db.setTransactionSuccessful();
				}
				return result;
			} catch (Exception p_E) {
				Logger3.error(TAG, null, "updateMessageAsFailed", p_E);
				return false;
			} finally {
				db.endTransaction();
				dbManager.closeDatabase();
			}
		}
		return true;
	}

	/**
	 * Marks the row found by local record _id as failed, and also copies the pending-response and
	 * expired flags from the message onto it.
	 */
	public boolean markPendingMessageFailed(PendingMessage response) {
		final SQLiteDatabase db = dbManager.openDatabase();
		if (db != null) {
			try {
				db.beginTransaction();
				final ContentValues values = new ContentValues();
				values.put(MessageColumns.IS_FAILED.name(), 1);
				values.put(MessageColumns.IS_RECIPIENTS_PENDING_RESPONSE.name(), response.isRecipientsPendingResponse() ? 1 : 0);
				values.put(MessageColumns.IS_EXPIRED.name(), response.isExpired() ? 1 : 0);
				boolean result = db.update(ContactsSchema.TABLE_MSG.name(), values, MessageColumns._id.name() + "=?", new String[]{
						response.getRecordId()
				}) > 0;

				if (result) {
					db.setTransactionSuccessful();
				}
				return result;
			} catch (Exception p_E) {
				Logger3.error(TAG, null, "updateMessageAsFailed", p_E);
				return false;
			} finally {
				db.endTransaction();
				dbManager.closeDatabase();
			}
		}
		return true;
	}

	/**
	 * For a logged-in user, updates the draft of the message's conversation, matched by
	 * conversation ID alone. Only sender type (fixed to 1), type, body and urgency change; created
	 * time, member and sender participant keep their inserted values. Returns false when no user
	 * is logged in or no row matched.
	 */
	public boolean updateDraftMessage(Message2 msg_p) {
		if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
			final ContentValues values = new ContentValues();
			values.put(DraftMessageColumns.SENDER_TYPE.name(), 1);
			values.put(DraftMessageColumns.TYPE.name(), msg_p.getType());
			values.put(DraftMessageColumns.BODY.name(), msg_p.getBody());
			values.put(DraftMessageColumns.URGENT.name(), msg_p.isUrgent() ? 1 : 0);
			final String whereClause = DraftMessageColumns.CONVERSATION_ID.name() + "=?";
			final int result = updateRows(ContactsSchema.TABLE_DRAFT_MSG.name(), whereClause, values, new String[]{
					String.valueOf(msg_p.getConversationId())
			});
			return result > 0;
		} else {
			return false;
		}
	}

	/**
	 * Matches the local _id, not the server MESSAGE_ID, and stores isFailed_p as a Boolean, which
	 * is written as 1 or 0. Returns false on a null database, an exception or no matching row.
	 */
	public boolean setMessageFailedStatus(long msgId_p, boolean isFailed_p) {
		final SQLiteDatabase db = dbManager.openDatabase();
		if (db != null) {
			try {
				db.beginTransaction();
				final ContentValues values = new ContentValues();
				values.put(MessageColumns.IS_FAILED.name(), isFailed_p);
				final int result = db.update(ContactsSchema.TABLE_MSG.name(), values,
						MessageColumns._id.name() + "=?", new String[]{String.valueOf(msgId_p)});
				final boolean updateResult = result > 0;
				if (updateResult) {
					db.setTransactionSuccessful();
				}
				return updateResult;
			} catch (Exception p_E) {
				Logger3.error(TAG, null, "updating failed message status", p_E);
			} finally {
				db.endTransaction();
				dbManager.closeDatabase();
			}
		}

		return false;
	}

	/**
	 * Sets the blocked and flagged moderation columns of the owner's message with server id mid_p.
	 * updateMessageStatus requires these same columns to be 0, so a blocked or flagged message
	 * stops receiving receipt and read updates there.
	 */
	public boolean updateMessageModeration(long ownerId_p, long mid_p, boolean flaggedCm_p, boolean blockedCm_p) {
		final SQLiteDatabase database = dbManager.openDatabase();
		if (database != null) {
			try {
				database.beginTransaction();
				final ContentValues values = new ContentValues();
				values.put(MessageColumns.BLOCKED_CM.name(), blockedCm_p ? 1 : 0);
				values.put(MessageColumns.FLAGGED_CM.name(), flaggedCm_p ? 1 : 0);
				final String whereClause = MessageColumns.CURRENT_MEMBER_ID.name() + "=? AND "
						+ MessageColumns.MESSAGE_ID.name() + "=?";
				final String[] args = new String[]{String.valueOf(ownerId_p), String.valueOf(mid_p)};
				final boolean updateResult = database.update(ContactsSchema.TABLE_MSG.name(), values, whereClause, args) > 0;
				if (updateResult) {
					database.setTransactionSuccessful();
				}

				return updateResult;
			} catch (Exception p_E) {
				Logger3.error(TAG, null, "updateMessageModerationStatus: ", p_E);
			} finally {
				database.endTransaction();
				dbManager.closeDatabase();
			}
		}

		return false;
	}


	/**
	 * Sets both CREATED_TIME and RECEIPT_TIME to timestamp_p, but only on the outgoing row
	 * (IS_OUTGOING = 1) with this conversation and server MESSAGE_ID. An incoming row with the
	 * same ids is left unchanged, and the method then returns false.
	 */
	public boolean updateMessageReceiptTime(long conversationId_p, long mid_p, long timestamp_p) {
		final SQLiteDatabase database = dbManager.openDatabase();
		if (database != null) {
			try {
				database.beginTransaction();
				final ContentValues values = new ContentValues();
				values.put(MessageColumns.CREATED_TIME.name(), Long.valueOf(timestamp_p));
				values.put(MessageColumns.RECEIPT_TIME.name(), Long.valueOf(timestamp_p));

				final String whereClause = MessageColumns.CONVERSATION_ID.name() + "=? AND "
						+ MessageColumns.MESSAGE_ID.name() + "=? AND "
						+ MessageColumns.IS_OUTGOING.name() + "=?";
				final String[] args = new String[]{
						String.valueOf(conversationId_p),
						String.valueOf(mid_p),
						String.valueOf(1)
				};
				final boolean updateResult = database.update(ContactsSchema.TABLE_MSG.name(), values, whereClause, args) > 0;
				if (updateResult) {
					database.setTransactionSuccessful();
				}

				return updateResult;
			} catch (Exception p_E) {
				Logger3.error(TAG, null, "updateMessageReceiptTime", p_E);
			} finally {
				database.endTransaction();
				dbManager.closeDatabase();
			}
		}

		return false;
	}

	/**
	 * Applies receipt and/or read state to every message of the conversation with MESSAGE_ID up to
	 * mid_p that is neither blocked nor flagged. direction_p narrows the update to outgoing (true)
	 * or incoming (false) rows, and null covers both. A null receipt_p or read_p skips that
	 * column, and the method returns true when either update changed a row.
	 */
	public boolean updateMessageStatus(long conversationId_p, long mid_p, @Nullable Boolean direction_p, Boolean receipt_p, Boolean read_p) {
		final SQLiteDatabase database = dbManager.openDatabase();
		if (database != null) {
			try {
				database.beginTransaction();
				final ContentValues values = new ContentValues();

				String whereClause = MessageColumns.CONVERSATION_ID.name() + "=? AND "
						+ MessageColumns.MESSAGE_ID.name() + "<=? AND "
						+ MessageColumns.BLOCKED_CM.name() + "=? AND "
						+ MessageColumns.FLAGGED_CM.name() + "=?";
				String[] args = new String[]{String.valueOf(conversationId_p), String.valueOf(mid_p), String.valueOf(0), String.valueOf(0)};
				// args grows by one to match the extra ? placeholder. Example: conversation 12,
				// mid 500 and direction true give args [12, 500, 0, 0, 1].
				if (direction_p != null) {
					whereClause += " AND " + MessageColumns.IS_OUTGOING.name() + "=?";
					final String isOutgoing = String.valueOf(direction_p ? 1 : 0);
					args = Arrays.copyOf(args, args.length + 1);
					args[args.length - 1] = isOutgoing;
				}

				boolean updateResult = false;
				final String baseWhereClause = whereClause;
				// The extra condition limits the update to rows whose value differs or is NULL, so
				// the row count shows real changes. The value is written into the SQL as 1 or 0
				// rather than bound.
				if (receipt_p != null) {
					final MessageColumns car = MessageColumns.IS_RECIPIENTS_RECEIPT;
					whereClause += (" AND (" + car.name() + "!=" + (receipt_p ? 1 : 0)
							+ " OR " + car.name() + " IS NULL)");
					values.put(car.name(), receipt_p);
					updateResult = database.update(ContactsSchema.TABLE_MSG.name(), values, whereClause, args) > 0;
				}

				if (read_p != null) {
					final MessageColumns car = MessageColumns.IS_RECIPIENTS_READ;
					// Starts again from baseWhereClause so that the receipt condition added above
					// does not also restrict the read update.
					whereClause = baseWhereClause + (" AND (" + car.name() + "!=" + (read_p ? 1 : 0)
							+ " OR " + car.name() + " IS NULL)");
					values.put(car.name(), read_p);
					// |= keeps a true result from the receipt update even when the read update
					// changes nothing.
					updateResult |= database.update(ContactsSchema.TABLE_MSG.name(), values, whereClause, args) > 0;
				}

				if (updateResult) {
					database.setTransactionSuccessful();
				}
				return updateResult;

			} catch (Exception p_E) {
				Logger3.error(TAG, null, "updateMessageStatus", p_E);
			} finally {
				database.endTransaction();
				dbManager.closeDatabase();
			}
		}
		return false;
	}

	/**
	 * Unlike updateMessageStatus, this applies to every message of the conversation up to
	 * messageId_p, whatever its direction, moderation or current value. The row count is therefore
	 * the number of rows matched rather than the number changed.
	 */
	public boolean updateMessageStatusForOlderMessages(long conversationId_p, long messageId_p,
	                                                   Boolean receipt_p, Boolean read_p) {
		final SQLiteDatabase db = dbManager.openDatabase();
		if (db != null) {
			try {
				db.beginTransaction();
				final ContentValues values = new ContentValues();
				final String whereClause = MessageColumns.CONVERSATION_ID.name() + "=? AND "
						+ MessageColumns.MESSAGE_ID.name() + "<=?";

				boolean updateResult = false;
				if (receipt_p != null) {
					values.put(MessageColumns.IS_RECIPIENTS_RECEIPT.name(), receipt_p);
					updateResult = db.update(ContactsSchema.TABLE_MSG.name(), values, whereClause, new String[]{
							String.valueOf(conversationId_p),
							String.valueOf(messageId_p)
					}) > 0;
				}
				if (read_p != null) {
					values.put(MessageColumns.IS_RECIPIENTS_READ.name(), read_p);
					updateResult = db.update(ContactsSchema.TABLE_MSG.name(), values, whereClause, new String[]{
							String.valueOf(conversationId_p),
							String.valueOf(messageId_p)
					}) > 0;
				}

				if (updateResult) {
					db.setTransactionSuccessful();
				}
				return updateResult;
			} catch (Exception p_E) {
				Logger3.error(TAG, null, "updateMessageStatusForOlderMessages", p_E);
			} finally {
				db.endTransaction();
				dbManager.closeDatabase();
			}
		}
		return false;
	}

	/**
	 * Merges a server message list into the store inside one transaction, matching each message by
	 * server MESSAGE_ID. An existing message is deleted, together with its file rows, when marked
	 * deleted, and overwritten otherwise. A new message marked deleted is skipped. Any other new
	 * message is inserted and drives the conversation, unread, reminder and notification updates.
	 * The loop stops at the first failing write, and then nothing is committed.
	 */
	public boolean addOrUpdateMessages(MessageList msgList_p, long ownerId_p, boolean notifyNewUnread, boolean notifyUser) {
		final SQLiteDatabase database = dbManager.openDatabase();
		if (database != null) {
			try {
				boolean result = true;
				database.beginTransaction();
				for (ChatMessage2 msg_p : msgList_p.getMessages()) {
					if (isMessageExistsById(database, msg_p.getMessageId())) {
						if (msg_p.isDeleted()) {
							// result keeps its previous value here, so the outcome of the deletion
							// does not affect the return value.
							deleteMessageById(database, msg_p.getMessageId(), false);
						} else {
							// result is reassigned rather than combined, but the loop breaks as
							// soon as it is false, so a true result still means every processed
							// write succeeded.
							result = updateMessageRecord(database, ownerId_p, msg_p);
						}
					} else {
						if (msg_p.isDeleted()) {
							continue;
						}
						// Called before insertMessage so that the new row cannot affect its
						// answer. Because of &=, once one new message fails this check,
						// notifyNewUnread stays false for the rest of the list.
						notifyNewUnread &= app.contacts.ConversationGateway.getInstance().hasMessagesInConversation(database, msg_p.getConversationId(), ownerId_p);
						result = insertMessage(database, ownerId_p, msg_p);
						// Only the created time, body and conversation ID are handed to
						// updateLastMessageFromValues.
						final ContentValues values = new ContentValues();
						values.put(MessageColumns.CREATED_TIME.name(), msg_p.getCreatedTime());
						values.put(MessageColumns.BODY.name(), msg_p.getBody());
						values.put(MessageColumns.CONVERSATION_ID.name(), msg_p.getConversationId());
						ConversationGateway.getInstance().updateLastMessageFromValues(values);
						// Outgoing messages never raise the unread count.
						if (notifyNewUnread && !msg_p.isOutgoing()) {
							ConversationGateway.getInstance().incrementUnread(ownerId_p, msg_p.getConversationId(), false);
						}

						// Incoming urgent messages set the sync marker even when notifyUser is
						// false; the urgent reminder sounds while they stay unread.
						if (!msg_p.isOutgoing() && msg_p.isUrgent()) {
							ConversationGateway.getInstance().setSyncMarker(msg_p.getConversationId(), ownerId_p);
							PagerReminder.getInstance().schedule();
						}

						// notify only when the conversation is not open and the message is not silenced
						if (notifyUser) {
							if (!ConversationStateChecker.isConversationOpen(msg_p.getConversationId()) && !msg_p.isSilenced()) {
								ConversationNotifier.getInstance().updateNotificationAsync(msg_p.getConversationId(), true, msg_p.isUrgent());
							}
							// When notifyUser is true, shortcuts are refreshed for each new
							// message, even if the conversation is open or the message is
							// silenced.
							ShortcutUpdater.updateShortcuts(CTAppExtension.getAppContext());
						}
					}
					// Each attachment row is updated when its file ID is known and inserted
					// otherwise. Every call is combined into result, so any failed message or
					// attachment write fails the check below.
					if (msg_p.getAttachments() != null && !msg_p.getAttachments().isEmpty()) {
						for (final MessageAttachment fileDetails : msg_p.getAttachments()) {
							if (FileCacheDao.getInstance().fileExists(database, fileDetails.getFileId())) {
								result &= FileCacheDao.getInstance().updateFileInfo(database, fileDetails, msg_p.getMessageId(), msg_p.getConversationId());
							} else {
								result &= FileCacheDao.getInstance().insertFileInfo(database, fileDetails, msg_p.getMessageId(), msg_p.getConversationId());
							}
						}
					}

					// A failure leaves the rest of the list unprocessed, and endTransaction rolls
					// back the writes this call already made.
					if (!result) {
						break;
					}
				}
				if (result) {
					database.setTransactionSuccessful();
				}
				return result;
			} catch (Exception p_E) {
				Logger3.error(TAG, null, "addOrUpdateMessages", p_E);
			} finally {
				database.endTransaction();
				dbManager.closeDatabase();
			}

			// Reached only after an exception; the transaction was not marked successful, so all
			// of its writes are undone.
			return false;
		}

		return true;
	}

	/**
	 * Upserts quick messages: a row with the same text and member ID is updated in place, and
	 * otherwise a new row is inserted. The whole list is one transaction, committed only when
	 * every insert succeeded. An update's count is used only to decide whether to insert.
	 */
	public boolean addOrUpdateQuickMessages(@NonNull List<TextMessage> quickMessages_p) {
		final SQLiteDatabase database = dbManager.openDatabase();
		if (database != null) {
			try {
				database.beginTransaction();
				boolean result = true;
				final String whereClause = QuickMessageColumns.MSG_TEXT.name() + "=? AND " + QuickMessageColumns.MEMBER_ID.name() + "=?";
				for (final TextMessage quickMsg_p : quickMessages_p) {
					// Text plus member ID acts as the key, so a repeated text for the same member
					// later in the list updates the row instead of adding another.
					final int isUpdated = database.update(ContactsSchema.TABLE_QUICK_MESSAGE.name(), quickMsg_p.toContentValues(),
							whereClause, new String[]{quickMsg_p.getText(), String.valueOf(quickMsg_p.getMemberId())});
					if (isUpdated > 0) {
						continue; // that's it, message updated;
					}

					// no matching record was updated, so insert it here
					final ContentValues contentValues = quickMsg_p.toContentValues();
					contentValues.put(QuickMessageColumns.USED_TIMES.name(), 0); // a new entry starts with a zero usage count.
					final long qmId = database.insert(ContactsSchema.TABLE_QUICK_MESSAGE.name(), null, contentValues);
					result &= (qmId != -1);
				}

				if (result) {
					database.setTransactionSuccessful();
				}
				return result;
			} catch (Exception p_E) {
				Logger3.error(TAG, null, "addOrUpdateQuickMessages", p_E);
			} finally {
				database.endTransaction();
				dbManager.closeDatabase();
			}

			return false;
		}

		return true;
	}

	/**
	 * Deletes the draft for this conversation and owner without a transaction. The conversation
	 * flag set by insertDraftMessage is cleared only when a row was removed, and only after the
	 * database is closed.
	 */
	public boolean deleteDraftMessage(long conversationId_p, long ownerId_p) {
		final SQLiteDatabase database = dbManager.openDatabase();
		boolean result = false;
		if (database != null) {
			try {
				result = database.delete(
						ContactsSchema.TABLE_DRAFT_MSG.name(), DraftMessageColumns.CONVERSATION_ID.name() + " = ? AND " +
								DraftMessageColumns.CURRENT_MEMBER_ID.name() + " = ?",
						new String[]{String.valueOf(conversationId_p), String.valueOf(ownerId_p)}) > 0;
			} catch (Exception p_E) {
				Logger3.error(TAG, null, "deleteDraftMessage", p_E);
			} finally {
				dbManager.closeDatabase();
			}
		}

		if (result) {
			ConversationGateway.getInstance().setRecordFlag(conversationId_p, false);
		}

		return result;
	}

	/**
	 * Wraps deleteMessageById in a transaction; removeWithRecordId chooses whether msgId is a
	 * local _id or a server MESSAGE_ID.
	 */
	public boolean deleteMessage(long msgId, boolean removeWithRecordId) {
		final SQLiteDatabase database = dbManager.openDatabase();
		boolean result = false;
		if (database != null) {
			try {
				database.beginTransaction();
				result = deleteMessageById(database, msgId, removeWithRecordId);
				if (result) {
					database.setTransactionSuccessful();
				}
			} catch (Exception p_E) {
				Logger3.error(TAG, null, "deleteMessage", p_E);
			} finally {
				database.endTransaction();
				dbManager.closeDatabase();
			}
			return result;
		}

		return false;
	}

	/**
	 * With withRecordId_p, the row is deleted by local _id and its file rows are left in place.
	 * Otherwise, file rows with that server MESSAGE_ID are deleted first, then the message itself.
	 * Only the message delete decides the result, so a message without files still returns true
	 * when its row existed. Exceptions propagate to the caller, which owns the transaction.
	 */
	public final boolean deleteMessageById(SQLiteDatabase db, long messageId_p, boolean withRecordId_p)
			throws Exception {
		if (withRecordId_p) {
			return db.delete(ContactsSchema.TABLE_MSG.name(), MessageColumns._id.name() + "=?",
					new String[]{String.valueOf(messageId_p)}) > 0;
		} else {
			db.delete(ContactsSchema.TABLE_FILES.name(), FileColumns.MESSAGE_ID.name() + "=?", new String[]{
					String.valueOf(messageId_p)
			});
			return db.delete(ContactsSchema.TABLE_MSG.name(), MessageColumns.MESSAGE_ID.name() + "=?",
					new String[]{String.valueOf(messageId_p)}) > 0;
		}
	}

	/**
	 * Deletes every message row of the conversation without a transaction and leaves file rows
	 * untouched. Returns true even when nothing was deleted, and false only on an exception.
	 */
	public boolean deleteMessagesForConversation(long conversationId_p) {
		final SQLiteDatabase database = dbManager.openDatabase();
		if (database != null) {
			try {
				final String whereClause = MessageColumns.CONVERSATION_ID.name() + "= ?";
				int count = database.delete(ContactsSchema.TABLE_MSG.name(), whereClause,
						new String[]{String.valueOf(conversationId_p)});
				Logger3.debug(TAG, null, "Messages deleted for conversation ID [" + conversationId_p + "] - Count: [" + count + "]");
			} catch (Exception p_E) {
				Logger3.error(TAG, null, "deleteMessagesForConversationId failed", p_E);
				return false;
			} finally {
				dbManager.closeDatabase();
			}
		}

		return true;
	}

	/**
	 * Transactional wrapper for deleteOldMessagesBefore. Cached files are removed from disk inside
	 * that call, before the commit here. A null ownerId_p applies the cut-off to every owner.
	 */
	public boolean deleteOldMessages(long sentTime_p, @Nullable Long ownerId_p) {
		final SQLiteDatabase db = dbManager.openDatabase();
		boolean result = false;
		if (db != null) {
			try {
				db.beginTransaction();
				result = deleteOldMessagesBefore(db, sentTime_p, ownerId_p);
				if (result) {
					db.setTransactionSuccessful();
				}
			} catch (Exception p_E) {
				Logger3.error(TAG, null, "deleteOldMessages", p_E);
			} finally {
				db.endTransaction();
				dbManager.closeDatabase();
			}
			return result;
		}

		return false;
	}

	/**
	 * Public entry point with no deferred list, so cached files are deleted from disk during the
	 * call.
	 */
	public final boolean deleteOldMessagesBefore(SQLiteDatabase db, long sentTime_p, @Nullable Long ownerId_p) {
		return deleteOldMessagesBefore(db, sentTime_p, ownerId_p, null);
	}

	/**
	 * Same as above; when deferredPaths_p is not null the cached file paths are added to it
	 * instead of being removed from disk.
	 */
	private boolean deleteOldMessagesBefore(SQLiteDatabase db, long sentTime_p, @Nullable Long ownerId_p,
	                                        @Nullable ArrayList<String> deferredPaths_p) {
		// The order matters: message IDs and cached paths are read before any delete, because once
		// the file rows are gone their paths can no longer be looked up. The cut-off is strict, so
		// a message sent exactly at sentTime_p is kept. Works on the caller's database and
		// transaction.
		if (db != null) {
			try {
				// get messages with older sent_time
				final ArrayList<Long> messageIds = getOlderMessageIds(db, sentTime_p, ownerId_p);
				if (messageIds != null && !messageIds.isEmpty()) {
					// get cached file paths by message ID. This is a 1 to n relation that's why the method returns an array.
					final ArrayList<String> cachedFilePaths = FileCacheDao.getInstance().getCachedFilePathsForMessages(db, messageIds);
					if (cachedFilePaths == null) {
						Logger3.alert(TAG, null, "deleteOldMessages : Cached Paths array is NULL. Something went wrong. Continue wipe operation. Cached files will not be removed.");
					}

					// wipe the records from files table only.
					final String deleteQuery = FileColumns.MESSAGE_ID.name() + " IN ("
							+ TextUtils.join(",", messageIds) + ")";
					// Example: IDs [7, 9] give the condition MESSAGE_ID IN (7,9).
					final int count = db.delete(ContactsSchema.TABLE_FILES.name(), deleteQuery, null);
					Logger3.debug(TAG, null, "deleteOldMessages :removed files records:" + count);

					// wipe the records from msg table for given sentTime
					String whereClause = MessageColumns.SENT_TIME.name() + " < " + sentTime_p;
					// The message delete repeats the sent-time and owner filter used by
					// getOlderMessageIds instead of using the ID list, so it targets the same
					// rows.
					if (ownerId_p != null) {
						whereClause += " AND " + MessageColumns.CURRENT_MEMBER_ID.name() + "=" + ownerId_p;
					}
					final int rows = db.delete(ContactsSchema.TABLE_MSG.name(), whereClause, null);
					Logger3.debug(TAG, null, "deleteOldMessages :removed messages records:" + rows);

					// physically remove cached files, or hand their paths to the caller.
					if (cachedFilePaths != null) {
						if (deferredPaths_p != null) {
							deferredPaths_p.addAll(cachedFilePaths);
						} else {
							final boolean filesRemoved = FileManager.getInstance().deleteCachedFiles(cachedFilePaths);
							Logger3.debug(TAG, null, "deleteOldMessages :cached files are removed OK=" + filesRemoved);
						}
					}

					// Also reached when the path lookup returned null: the database rows are still
					// deleted and true is returned, but no files are removed from disk.
					return true;
				} else {
					// A null ID list means getOlderMessageIds hit an exception, and it stops the
					// wipe. An empty list means nothing is old enough, which counts as success.
					if (messageIds == null) {
						Logger3.alert(TAG, null, "deleteOldMessages : message IDs array is NULL. Something went wrong. Wiping messages operation is aborted.");
						return false;
					} else {
						Logger3.debug(TAG, null, "deleteOldMessages : message IDs array is EMPTY. Any messages older " + sentTime_p + " are not found. Report success.");
						return true;
					}
				}
			} catch (Exception p_E) {
				Logger3.error(TAG, null, "deleteOldMessages", p_E);
				return false;
			}

		}

		return false;
	}

	/**
	 * Applies a per-member cut-off for each (member ID, time) pair inside one transaction,
	 * collecting cached file paths instead of deleting the files at once. A null list leaves
	 * result false, so nothing is committed and false is returned. An empty list commits no
	 * changes and returns true.
	 */
	public boolean deleteOldMessagesByRetentionPeriod(@Nullable List<Pair<Long, Long>> item_p) {
		final SQLiteDatabase db = dbManager.openDatabase();
		boolean result = false;
		if (db != null) {
			final ArrayList<String> cachedFilePaths = new ArrayList<>();
			try {
				db.beginTransaction();
				if (item_p != null) {
					result = true;
					for (Pair<Long, Long> item : item_p) {
						// item.first is the member ID, item.second the time before which messages and their files are removed.
						// Only the result of the last item is kept.
						result = deleteOldMessagesBefore(db, item.second, item.first, cachedFilePaths);
						Logger3.debug(TAG, null, "Removed messages for member ID [" + item.first + "]=" + result);
					}
				}

				if (result) {
					db.setTransactionSuccessful();
				}
			} catch (Exception p_E) {
				Logger3.error(TAG, null, "deleteOldMessagesByRetentionPeriodFromConfiguration", p_E);
			} finally {
				db.endTransaction();
				dbManager.closeDatabase();
			}
			// cached files are removed only after the deletions are committed.
			if (result && !cachedFilePaths.isEmpty()) {
				final boolean filesRemoved = FileManager.getInstance().deleteCachedFiles(cachedFilePaths);
				Logger3.debug(TAG, null, "deleteOldMessagesByRetentionPeriod :cached files are removed OK=" + filesRemoved);
			}
			return result;
		}

		return false;
	}

	/**
	 * Returns rows newest first by local _id, and a null limit_p returns all rows. Example: a
	 * limit of 50 yields the 50 most recently inserted rows of the conversation. Returns an empty
	 * list on a null database or an error.
	 */
	@NonNull
	public List<ContentValues> getAllMessagesByConversationId(long ownerId_p, long conversationId_p, @Nullable Integer limit_p) {
		final SQLiteDatabase db = dbManager.openDatabase();
		String whereClause = " WHERE " + MessageColumns.CURRENT_MEMBER_ID.name() + "=" + ownerId_p
				+ " AND " + MessageColumns.CONVERSATION_ID.name() + "=" + conversationId_p;
		final String sql = "SELECT * FROM " + ContactsSchema.TABLE_MSG.name() + whereClause + " ORDER BY " + MessageColumns._id.name() + " DESC " + (limit_p != null ? " LIMIT " + limit_p : "");
		if (db != null) {
			try {
				Cursor c = db.rawQuery(sql, null);
				return CursorMapper.toContentValuesList(c);
			} catch (Exception p_E) {
				Logger3.error(TAG, null, "getAllMessagesByConversationId", p_E);
			} finally {
				dbManager.closeDatabase();
			}
		}

		return new ArrayList<>();
	}

	/**
	 * Returns the server MESSAGE_IDs of messages sent strictly before timeReference, optionally
	 * for one owner only. The list is created only after the query succeeds, so an exception
	 * yields null while no matching rows yields an empty list; deleteOldMessagesBefore relies on
	 * that difference.
	 */
	@Nullable
	public final ArrayList<Long> getOlderMessageIds(SQLiteDatabase db, long timeReference, @Nullable Long ownerId_p) {
		if (db != null) {
			ArrayList<Long> messageIds = null;
			try {
				String ownerClause = ownerId_p != null ? " AND " + MessageColumns.CURRENT_MEMBER_ID.name() + "=" + ownerId_p : "";
				final String sql = "SELECT " + MessageColumns.MESSAGE_ID.name() + " FROM " + ContactsSchema.TABLE_MSG.name()
						+ " WHERE " + MessageColumns.SENT_TIME.name() + " < " + timeReference + ownerClause;

				final List<ContentValues> allValues = CursorMapper.toContentValuesList(db.rawQuery(sql, null));
				messageIds = new ArrayList<>();
				for (final ContentValues value : allValues) {
					messageIds.add(value.getAsLong(MessageColumns.MESSAGE_ID.name()));
				}
			} catch (Exception p_E) {
				Logger3.error(TAG, null, "getAllOlderMessageIds", p_E);
			}

			return messageIds;
		}

		return null;
	}

	/**
	 * Sums the per-conversation unread counters rather than counting message rows, and a null
	 * ownerId_p sums over every member. SUM over no rows gives NULL, so an owner with no
	 * conversations gets null back. A null database or an exception gives 0.
	 */
	@Nullable
	public Integer getAllUnreadMessagesCount(@Nullable Long ownerId_p) {
		String whereClause = " WHERE " + ConversationColumns.CURRENT_MEMBER_ID.name() + "=" + ownerId_p;
		if (ownerId_p == null) {
			whereClause = "";
		}
		final SQLiteDatabase db = dbManager.openDatabase();
		if (db != null) {
			Cursor cursor = null;
			try {
				cursor = db.rawQuery(new StringBuilder()
						.append(" SELECT SUM(")
						.append(ConversationColumns.UNREAD_MSGS.name())
						.append(") AS ")
						.append("general_unread_msg_sum")
						.append(" FROM ")
						.append(ContactsSchema.TABLE_CONVERSATION.name())
						.append(whereClause)
						.toString(), null);
				if (cursor != null) {
					cursor.moveToFirst();

					if (cursor.getCount() > 0) {
						// Map row
						final ContentValues values = new ContentValues();
						DatabaseUtils.cursorRowToContentValues(cursor, values);
						return values.getAsInteger("general_unread_msg_sum");
					}
				}
			} catch (Exception e) {
				Logger3.error(TAG, null, "getAllUnreadMessagesCount", e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				dbManager.closeDatabase();
			}
		}

		return 0;
	}

	/**
	 * Selects only the MESSAGE_ID column of the newest incoming message, ordered by CREATED_TIME
	 * rather than by _id.
	 */
	@Nullable
	public ContentValues getLastIncomingMessageFromConversation(long ownerId, long conversationId) {
		final SQLiteDatabase db = dbManager.openDatabase();

		final String where = " WHERE "
				+ MessageColumns.CONVERSATION_ID.name() + "=" + conversationId
				+ " AND "
				+ MessageColumns.CURRENT_MEMBER_ID.name() + "=" + ownerId
				+ " AND "
				+ MessageColumns.IS_OUTGOING.name() + "=0";
		final String sql = "SELECT " + MessageColumns.MESSAGE_ID.name() + " FROM " + ContactsSchema.TABLE_MSG.name() + where
				+ " ORDER BY " + MessageColumns.CREATED_TIME.name() + " DESC" + " LIMIT 1";
		if (db != null) {
			try {
				Cursor c = db.rawQuery(sql, null);
				return CursorMapper.toContentValues(c);
			} catch (Exception p_E) {
				Logger3.error(TAG, null, "getLastIncomingMessageIdFromConversation", p_E);
			} finally {
				dbManager.closeDatabase();
			}
		}

		return null;
	}

	/**
	 * Gets the most recently created message of the conversation
	 *
	 * @param conversationId_p: the conversation ID
	 * @return a list holding at most the latest message
	 */
	@NonNull
	public List<ContentValues> getLatestMessage(long conversationId_p) {
		final SQLiteDatabase db = dbManager.openDatabase();
		// Not limited to one owner, and it includes outgoing messages; "latest" is decided by
		// CREATED_TIME.
		String where = " WHERE " + MessageColumns.CONVERSATION_ID.name() + "=" + conversationId_p;
		final String sql = "SELECT * FROM " + ContactsSchema.TABLE_MSG.name() + where + " ORDER BY " + MessageColumns.CREATED_TIME.name() + " DESC" + " LIMIT 1";
		if (db != null) {
			try {
				Cursor c = db.rawQuery(sql, null);
				return CursorMapper.toContentValuesList(c);
			} catch (Exception p_E) {
				Logger3.error(TAG, null, "getMessage", p_E);
			} finally {
				dbManager.closeDatabase();
			}
		}
		return new ArrayList<>();
	}

	/**
	 * Looks up by local _id; getMessageByServerId is the lookup by server MESSAGE_ID.
	 */
	@NonNull
	public List<ContentValues> getMessageById(Long messageId_p) {
		final SQLiteDatabase db = dbManager.openDatabase();
		String where = " WHERE " + MessageColumns._id.name() + "=" + messageId_p;
		final String sql = "SELECT * FROM " + ContactsSchema.TABLE_MSG.name() + where;
		if (db != null) {
			try {
				Cursor c = db.rawQuery(sql, null);
				return CursorMapper.toContentValuesList(c);
			} catch (Exception p_E) {
				Logger3.error(TAG, null, "getMessage", p_E);
			} finally {
				dbManager.closeDatabase();
			}
		}

		return new ArrayList<>();
	}

	/**
	 * Matches the server MESSAGE_ID and returns null on a null database or an error.
	 */
	@Nullable
	public ContentValues getMessageByServerId(Long messageId_p) {
		final SQLiteDatabase db = dbManager.openDatabase();
		if (db != null) {
			String where = " WHERE " + MessageColumns.MESSAGE_ID.name() + "=" + messageId_p;
			final String sql = "SELECT * FROM " + ContactsSchema.TABLE_MSG.name() + where;
			try {
				Cursor c = db.rawQuery(sql, null);
				return CursorMapper.toContentValues(c);
			} catch (Exception p_E) {
				Logger3.error(TAG, null, "getMessageByServerId", p_E);
			} finally {
				dbManager.closeDatabase();
			}
		}

		return null;
	}

	/**
	 * Returns every draft row for this owner and conversation, or an empty list on a null database
	 * or an error.
	 */
	@NonNull
	public List<ContentValues> getDraftMessages(long ownerId_p, long conversationId_p) {
		final SQLiteDatabase db = dbManager.openDatabase();
		String where = " WHERE " + DraftMessageColumns.CURRENT_MEMBER_ID.name() + "=" + ownerId_p
				+ " AND " + DraftMessageColumns.CONVERSATION_ID.name() + "=" + conversationId_p;
		final String sql = "SELECT * FROM " + ContactsSchema.TABLE_DRAFT_MSG.name() + where;
		if (db != null) {
			try {
				Cursor c = db.rawQuery(sql, null);
				return CursorMapper.toContentValuesList(c);
			} catch (Exception p_E) {
				Logger3.error(TAG, null, "getAllMessagesByConversationId", p_E);
			} finally {
				dbManager.closeDatabase();
			}
		}

		return new ArrayList<>();
	}

	/**
	 * Looks up a draft by owner and by the sender participant stored on it. An empty cursor is
	 * closed here and null is returned; a non-empty one is passed to CursorMapper.
	 */
	@Nullable
	public ContentValues getMessageDraftByParticipantId(long ownerId_p, long participantId_p) {
		final SQLiteDatabase db = dbManager.openDatabase();
		String where = " WHERE " + DraftMessageColumns.CURRENT_MEMBER_ID.name() + "=" + ownerId_p
				+ " AND " + DraftMessageColumns.SENDER_PARTICIPANT_ID.name() + "=" + participantId_p;
		final String sql = "SELECT * FROM " + ContactsSchema.TABLE_DRAFT_MSG.name() + where;
		if (db != null) {
			try {
				Cursor c = db.rawQuery(sql, null);
				if (c != null && c.getCount() > 0) {
					return CursorMapper.toContentValues(c);
				}
				if (c != null) {
					c.close();
				}
			} catch (Exception p_E) {
				Logger3.error(TAG, null, "getMessageDraftByParticipantId", p_E);
			} finally {
				dbManager.closeDatabase();
			}
		}

		return null;
	}

	/**
	 * Returns only the receipt and read columns of the owner's message with this server
	 * MESSAGE_ID.
	 */
	@Nullable
	public ContentValues getMessageStatus(long ownerId_p, long messageId_p) {
		final SQLiteDatabase db = dbManager.openDatabase();
		String where = " WHERE " + MessageColumns.CURRENT_MEMBER_ID.name() + "=" + ownerId_p
				+ " AND " + MessageColumns.MESSAGE_ID.name() + "=" + messageId_p;
		final String sql = "SELECT "
				+ MessageColumns.IS_RECIPIENTS_RECEIPT.name() + ", " + MessageColumns.IS_RECIPIENTS_READ.name()
				+ " FROM " + ContactsSchema.TABLE_MSG.name() + where;
		if (db != null) {
			try {
				Cursor c = db.rawQuery(sql, null);
				return CursorMapper.toContentValues(c);
			} catch (Exception p_E) {
				Logger3.error(TAG, null, "getMessageStatus", p_E);
			} finally {
				dbManager.closeDatabase();
			}
		}
		return null;
	}

	/**
	 * Fetches the listed server IDs within one conversation and returns them oldest first by _id,
	 * because the outer ASC sort reverses the inner DESC order. Example: IDs [3, 8] build the
	 * condition MESSAGE_ID IN (3,8).
	 */
	@NonNull
	public List<ContentValues> getMessagesByMessageId(long conversationId_p, @NonNull List<Long> messageIds_p) {
		final SQLiteDatabase db = dbManager.openDatabase();
		String where = " WHERE " + MessageColumns.CONVERSATION_ID.name() + "=" + conversationId_p + " AND ";
		where += (MessageColumns.MESSAGE_ID + " IN (");

		for (int i = 0; i < messageIds_p.size(); i++) {
			where = where + messageIds_p.get(i);
			if (i < messageIds_p.size() - 1) {
				where += ",";
			}
		}

		where += ")";

		final String innerSelect = "SELECT * FROM " + ContactsSchema.TABLE_MSG.name() + where + " ORDER BY " + MessageColumns._id.name() + " DESC ";
		final String sql = "SELECT * FROM (" + innerSelect + ") " + " ORDER BY " + MessageColumns._id.name() + " ASC ";

		if (db != null) {
			try {
				Cursor c = db.rawQuery(sql, null);
				return CursorMapper.toContentValuesList(c);
			} catch (Exception p_E) {
				Logger3.error(TAG, null, "getMessagesByMessageId", p_E);
			} finally {
				dbManager.closeDatabase();
			}
		}

		return new ArrayList<>();
	}

	/**
	 * Loads a newest-first window of the conversation sized from messageId_p, with sender names
	 * joined in, and returns it oldest first by CREATED_TIME. When messageId_p is -1 no limit is
	 * added, and the whole conversation is returned.
	 */
	@NonNull
	public List<ContentValues> getMessagesIncludingSpecifiedMessageId(long conversationId_p, long messageId_p, int limit_p) {
		final SQLiteDatabase db = dbManager.openDatabase();
		final String where = " WHERE M." + MessageColumns.CONVERSATION_ID.name() + "=" + conversationId_p;
		final SqlQueryBuilder sqlBuilder = new SqlQueryBuilder();
		sqlBuilder.select();
		sqlBuilder.qualifiedNames("M", new MessageColumns[]{
				MessageColumns._id, MessageColumns.CREATED_TIME, MessageColumns.CURRENT_MEMBER_ID,
				MessageColumns.CONVERSATION_ID, MessageColumns.SENDER_PARTICIPANT_ID,
				MessageColumns.SENDER_PARTICIPANT_CHANNEL, MessageColumns.SENDER_TYPE,
				MessageColumns.TYPE, MessageColumns.BODY, MessageColumns.SENT_TIME,
				MessageColumns.URGENT,
				MessageColumns.IS_OUTGOING, MessageColumns.IS_RECIPIENTS_RECEIPT,
				MessageColumns.IS_RECIPIENTS_READ, MessageColumns.IS_RECIPIENTS_FAILED,
				MessageColumns.IS_RECIPIENTS_PENDING_RESPONSE, MessageColumns.IS_EXPIRED,
				MessageColumns.IS_DELETED, MessageColumns.MESSAGE_ID,
				MessageColumns.IS_FAILED, MessageColumns.FLAGGED_CM, MessageColumns.BLOCKED_CM,
				MessageColumns.TEMP_IMAGE_THUMB, MessageColumns.IS_SYNCED,
				MessageColumns.MESSAGING_TEMPLATE_ID, MessageColumns.PATH_TO_ORIGINAL_FILE
		});
		sqlBuilder.comma();
		sqlBuilder.qualifiedNames("C", new ContactColumn[]{ContactColumn.DISPLAY_NAME,
				ContactColumn.DISPLAY_NAME_ALTERNATIVE
		});
		sqlBuilder.comma();
		sqlBuilder.qualifiedNames("P", new ParticipantColumns[]{ParticipantColumns.EXTERNAL_STANDARD_DISPLAY_NAME,
				ParticipantColumns.EXTERNAL_STANDARD_PHONE_NUMBER,
				ParticipantColumns.IS_EXTERNAL_STANDARD});
		sqlBuilder.from();
		sqlBuilder.aliasColumn(ContactsSchema.TABLE_MSG, "M");
		sqlBuilder.leftJoin();
		sqlBuilder.aliasColumn(ContactsSchema.TABLE_CONTACTS, "C");
		sqlBuilder.on();
		sqlBuilder.qualifiedName("M", MessageColumns.SENDER_PARTICIPANT_ID);
		// The contact join picks its key by sender type: a secure sender matches the contact's
		// MEMBER_ID, a standard sender its STANDARD_ID, and any other type is compared with -1.
		// Because this is a LEFT JOIN, messages without a match keep null name columns.
		sqlBuilder.appendText("=CASE "
				+ " WHEN M." + MessageColumns.SENDER_TYPE.name() + "=" + ContactKind.Secure.ordinal() + " THEN C." + ContactColumn.MEMBER_ID.name()
				+ " WHEN M." + MessageColumns.SENDER_TYPE.name() + "=" + ContactKind.Standard.ordinal() + " THEN C." + ContactColumn.STANDARD_ID.name()
				+ " ELSE -1 "
				+ " END "
		);
		// Participants are joined only for standard senders. Only external-standard participant
		// rows for the same standard contact and conversation supply the external display name and
		// phone number.
		sqlBuilder.leftJoin();
		sqlBuilder.aliasColumn(ContactsSchema.TABLE_PARTICIPANT, "P");
		sqlBuilder.on();
		sqlBuilder.equalsQualifiedNumber("M", MessageColumns.SENDER_TYPE, ContactKind.Standard.ordinal());
		sqlBuilder.and();
		sqlBuilder.equalsQualifiedNumber("P", ParticipantColumns.IS_EXTERNAL_STANDARD, 1);
		sqlBuilder.and();
		sqlBuilder.equalsQualifiedEnums("M", MessageColumns.SENDER_PARTICIPANT_ID, "P", ParticipantColumns.STANDARD_CONTACT_ID);
		sqlBuilder.and();
		sqlBuilder.equalsQualifiedEnums("M", MessageColumns.CONVERSATION_ID, "P", ParticipantColumns.CONVERSATION_ID);
		sqlBuilder.appendText(where);
		sqlBuilder.orderBy();
		sqlBuilder.qualifiedName("M", MessageColumns.CREATED_TIME);
		sqlBuilder.desc();

		// The LIMIT is the number of messages in the conversation whose MESSAGE_ID is at or above
		// messageId_p, or is NULL, plus limit_p. Example: 6 such messages and limit_p 20 give
		// LIMIT 26, so the 26 newest rows by CREATED_TIME are taken.
		if (messageId_p != -1) {
			sqlBuilder.limit();
			sqlBuilder.appendText("(SELECT (COUNT(*) + " + limit_p + ") FROM " + ContactsSchema.TABLE_MSG.name()
					+ " WHERE " + MessageColumns.CONVERSATION_ID.name() + "=" + conversationId_p + " AND (" + MessageColumns.MESSAGE_ID + ">=" + messageId_p
					+ " OR " + MessageColumns.MESSAGE_ID.name() + " IS NULL ))");
		}

		// The outer query re-sorts the newest-first window in ascending order, so callers receive
		// the messages oldest first.
		final SqlQueryBuilder finalBuilder = new SqlQueryBuilder();
		finalBuilder.select();
		finalBuilder.allColumns();
		finalBuilder.from();
		finalBuilder.appendText("(" + sqlBuilder.sql.toString() + ")");
		finalBuilder.orderBy();
		finalBuilder.sql.append(MessageColumns.CREATED_TIME.name());
		finalBuilder.asc();

		if (db != null) {
			try {
				Cursor c = db.rawQuery(finalBuilder.sql.toString(), null);
				return CursorMapper.toContentValuesList(c);
			} catch (Exception p_E) {
				Logger3.error(TAG, null, "getMessagesIncludingSpecifiedMessageId", p_E);
			} finally {
				dbManager.closeDatabase();
			}
		}
		return new ArrayList<>();
	}

	/**
	 * Loads one page of the conversation older than messageId_p, or the newest page when it is
	 * null, using the same sender joins as getMessagesIncludingSpecifiedMessageId. Example:
	 * messageId_p 900 and chunkSize_p 30 take the 30 newest rows by CREATED_TIME with MESSAGE_ID
	 * below 900, then return them oldest first. Rows with a NULL MESSAGE_ID fail the < test and
	 * are left out of such pages.
	 */
	@NonNull
	public List<ContentValues> getMessagesPage(long conversationId_p, @Nullable Long messageId_p, int chunkSize_p) {
		final SQLiteDatabase db = dbManager.openDatabase();
		String where = " WHERE M." + MessageColumns.CONVERSATION_ID.name() + "=" + conversationId_p;

		if (messageId_p != null) {
			where += (" AND M." + MessageColumns.MESSAGE_ID.name() + "<" + messageId_p);
		}

		final SqlQueryBuilder sqlBuilder = new SqlQueryBuilder();
		sqlBuilder.select();
		sqlBuilder.qualifiedNames("M", new MessageColumns[]{
				MessageColumns._id, MessageColumns.CREATED_TIME, MessageColumns.CURRENT_MEMBER_ID,
				MessageColumns.CONVERSATION_ID, MessageColumns.SENDER_PARTICIPANT_ID,
				MessageColumns.SENDER_PARTICIPANT_CHANNEL, MessageColumns.SENDER_TYPE,
				MessageColumns.TYPE, MessageColumns.BODY, MessageColumns.SENT_TIME,
				MessageColumns.URGENT,
				MessageColumns.IS_OUTGOING, MessageColumns.IS_RECIPIENTS_RECEIPT,
				MessageColumns.IS_RECIPIENTS_READ, MessageColumns.IS_RECIPIENTS_FAILED,
				MessageColumns.IS_RECIPIENTS_PENDING_RESPONSE, MessageColumns.IS_EXPIRED,
				MessageColumns.IS_DELETED, MessageColumns.MESSAGE_ID,
				MessageColumns.IS_FAILED, MessageColumns.FLAGGED_CM, MessageColumns.BLOCKED_CM,
				MessageColumns.TEMP_IMAGE_THUMB, MessageColumns.IS_SYNCED,
				MessageColumns.MESSAGING_TEMPLATE_ID, MessageColumns.PATH_TO_ORIGINAL_FILE
		});
		sqlBuilder.comma();
		sqlBuilder.qualifiedNames("C", new ContactColumn[]{ContactColumn.DISPLAY_NAME,
				ContactColumn.DISPLAY_NAME_ALTERNATIVE
		});
		sqlBuilder.comma();
		sqlBuilder.qualifiedNames("P", new ParticipantColumns[]{ParticipantColumns.EXTERNAL_STANDARD_DISPLAY_NAME,
				ParticipantColumns.EXTERNAL_STANDARD_PHONE_NUMBER,
				ParticipantColumns.IS_EXTERNAL_STANDARD});
		sqlBuilder.from();
		sqlBuilder.aliasColumn(ContactsSchema.TABLE_MSG, "M");
		sqlBuilder.leftJoin();
		sqlBuilder.aliasColumn(ContactsSchema.TABLE_CONTACTS, "C");
		sqlBuilder.on();
		sqlBuilder.qualifiedName("M", MessageColumns.SENDER_PARTICIPANT_ID);
		sqlBuilder.appendText("=CASE "
				+ " WHEN M." + MessageColumns.SENDER_TYPE.name() + "=" + ContactKind.Secure.ordinal() + " THEN C." + ContactColumn.MEMBER_ID.name()
				+ " WHEN M." + MessageColumns.SENDER_TYPE.name() + "=" + ContactKind.Standard.ordinal() + " THEN C." + ContactColumn.STANDARD_ID.name()
				+ " ELSE -1 "
				+ " END "
		);
		sqlBuilder.leftJoin();
		sqlBuilder.aliasColumn(ContactsSchema.TABLE_PARTICIPANT, "P");
		sqlBuilder.on();
		sqlBuilder.equalsQualifiedNumber("M", MessageColumns.SENDER_TYPE, ContactKind.Standard.ordinal());
		sqlBuilder.and();
		sqlBuilder.equalsQualifiedNumber("P", ParticipantColumns.IS_EXTERNAL_STANDARD, 1);
		sqlBuilder.and();
		sqlBuilder.equalsQualifiedEnums("M", MessageColumns.SENDER_PARTICIPANT_ID, "P", ParticipantColumns.STANDARD_CONTACT_ID);
		sqlBuilder.and();
		sqlBuilder.equalsQualifiedEnums("M", MessageColumns.CONVERSATION_ID, "P", ParticipantColumns.CONVERSATION_ID);
		sqlBuilder.appendText(where);
		sqlBuilder.orderBy();
		sqlBuilder.qualifiedName("M", MessageColumns.CREATED_TIME);
		sqlBuilder.desc();
		// The chunk limit applies to the inner newest-first query, so it decides which rows form
		// the page before the outer ascending sort.
		sqlBuilder.limitInt(chunkSize_p);

		final SqlQueryBuilder finalBuilder = new SqlQueryBuilder();
		finalBuilder.select();
		finalBuilder.allColumns();
		finalBuilder.from();
		finalBuilder.appendText("(" + sqlBuilder.sql.toString() + ")");
		finalBuilder.orderBy();
		finalBuilder.sql.append(MessageColumns.CREATED_TIME.name());
		finalBuilder.asc();

		if (db != null) {
			try {
				Cursor c = db.rawQuery(finalBuilder.sql.toString(), null);
				return CursorMapper.toContentValuesList(c);
			} catch (Exception p_E) {
				Logger3.error(TAG, null, "getMessagesPage2", p_E);
			} finally {
				dbManager.closeDatabase();
			}
		}

		return new ArrayList<>();
	}

	/**
	 * Returns the owner's outgoing messages that have no server MESSAGE_ID yet and are not failed,
	 * in insertion order by _id. A failed row stays out of this list until its IS_FAILED is reset,
	 * for example through setMessageFailedStatus(id, false).
	 */
	@NonNull
	public List<ContentValues> getPendingMessages(long ownerId_p) {
		final SQLiteDatabase db = dbManager.openDatabase();
		final StringBuilder sql = new StringBuilder("SELECT * FROM ");
		sql.append(ContactsSchema.TABLE_MSG.name()).append(" WHERE ").append(MessageColumns.CURRENT_MEMBER_ID.name()).append("=").append(ownerId_p)
				.append(" AND ").append(MessageColumns.IS_OUTGOING.name()).append("=1")
				.append(" AND ").append(MessageColumns.MESSAGE_ID.name()).append(" IS NULL ")
				.append(" AND ").append(MessageColumns.IS_FAILED.name()).append("=0")
				.append(" ORDER BY ").append(MessageColumns._id.name()).append(" ASC ");

		if (db != null) {
			try {
				Cursor c = db.rawQuery(sql.toString(), null);
				return CursorMapper.toContentValuesList(c);
			} catch (Exception p_E) {
				Logger3.error(TAG, null, "getPendingMessages", p_E);
			} finally {
				dbManager.closeDatabase();
			}
		}
		return new ArrayList<>();
	}

	/**
	 * Returns the most used entries first, ordered by USED_TIMES, the counter that
	 * incrementQuickMessageUsage raises. A null ownerId_p returns the quick messages of every
	 * member.
	 */
	@NonNull
	public List<ContentValues> getQuickMessagesList(@Nullable Long ownerId_p) {
		final SQLiteDatabase db = dbManager.openDatabase();
		String where;
		if (ownerId_p != null) {
			where = " WHERE " + QuickMessageColumns.MEMBER_ID.name() + "=" + ownerId_p;
		} else {
			where = "";
		}
		final String sql = "SELECT * FROM " + ContactsSchema.TABLE_QUICK_MESSAGE.name() + where + " ORDER BY "
				+ QuickMessageColumns.USED_TIMES.name() + " DESC";
		if (db != null) {
			try {
				Cursor c = db.rawQuery(sql, null);
				return CursorMapper.toContentValuesList(c);
			} catch (Exception p_E) {
				Logger3.error(TAG, null, "getQuickMessagesList", p_E);
			} finally {
				dbManager.closeDatabase();
			}
		}
		return new ArrayList<>();
	}
}
