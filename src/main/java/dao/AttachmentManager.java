/*
 * Stores and reads attachment rows in the files table of the app's SQLite database, linking each
 * file to a message and a conversation and keeping cache bookkeeping for it. Methods without a
 * database parameter open a handle through dbManager and close it in a finally block. Methods that
 * take a SQLiteDatabase use the caller's handle and leave opening, closing and transactions to the
 * caller. Query results are turned into ContentValues by CursorMapper. The cache columns written
 * by updateCacheInfo (CACHED_PATH, CONTENT_LENGTH_KB, DATE_OF_CACHE, PROTECTED_BY_USER) are read
 * back by the cache count, oldest-file, occupied-size and isFileCached queries.
 */
package dao;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import push.MessageAttachment;
import conversation.ConversationType;
import schema.ContactsSchema;
import app.contacts2.BaseDao;
import app.contacts2.CursorMapper;
import app.log.Logger3;
import app.chat.model.Message2;

/**
 * Data-access object for attachment rows; dbManager is used here without being declared in this
 * class, so it comes from BaseDao.
 */
public class AttachmentManager extends BaseDao {

    /**
     * Lazily created shared instance; getInstance reads and writes it while holding the class
     * lock.
     */
    public static AttachmentManager instance;
    /**
     * Tag passed to every Logger3 call in this class.
     */
    public static final String TAG = "z";

    public AttachmentManager() throws NullPointerException {
        super();
    }

    /**
     * Synchronized on the class, so two threads calling this together cannot each see null and
     * build separate instances.
     */
    synchronized public static AttachmentManager getInstance() {
        if (instance == null) {
            instance = new AttachmentManager();
        }
        return instance;
    }

    /**
     * Returns every files-table row for one message id, or null when no database is open or the
     * query throws. The return expression is evaluated before the finally block closes the
     * database, so CursorMapper must read the cursor fully before returning. Example: messageId 42
     * gives the filter " WHERE MESSAGE_ID=42" as the numeric text of the id.
     */
    public ArrayList<ContentValues> getFilesByMessageId(long messageId) {
        SQLiteDatabase db = dbManager.openDatabase();

        String query = " WHERE " + ContactsSchema.FileColumns.MESSAGE_ID.name() + "=" + messageId;

        if (db != null) {
            try {
                Cursor cursor = db.rawQuery("SELECT * FROM " + ContactsSchema.TABLE_FILES.name() + query, null);
                return CursorMapper.toContentValuesList(cursor);
            } catch (Exception e) {
                Logger3.error(TAG, null, "getFilesForMessage", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return null;
    }

    /**
     * Same as getFilesByMessageId but for several messages, using an IN list. TextUtils.join turns
     * [3, 7, 9] into "3,7,9", giving " IN (3,7,9)". An empty list produces the text "IN ()". Any
     * exception is logged and null is returned.
     */
    public ArrayList<ContentValues> getFilesForMessages(List<Long> messageIds) {
        SQLiteDatabase db = dbManager.openDatabase();

        String query = " WHERE " + ContactsSchema.FileColumns.MESSAGE_ID.name() + " IN (" + TextUtils.join(",", messageIds) + ")";

        if (db != null) {
            try {
                Cursor cursor = db.rawQuery("SELECT * FROM " + ContactsSchema.TABLE_FILES.name() + query, null);
                return CursorMapper.toContentValuesList(cursor);
            } catch (Exception e) {
                Logger3.error(TAG, null, "getFilesForMessages", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return null;
    }

    /**
     * Returns the conversation's file rows, each with the PATH_TO_ORIGINAL_FILE column of its
     * message added, newest message first. Because this is an inner join, a file whose MESSAGE_ID
     * has no message row is left out. It never returns null: no database or a failed query both
     * give an empty list.
     */
    @NonNull
    public List<ContentValues> getFilesForConversation(long conversationId) {
        SQLiteDatabase db = dbManager.openDatabase();

        // The filter column is qualified with the files table name because the messages table also
        // has a conversation id column, and an unqualified name would be ambiguous in the join.
        StringBuilder sb = new StringBuilder(" WHERE ").
                append(ContactsSchema.TABLE_FILES).
                append(".").
                append(ContactsSchema.FileColumns.CONVERSATION_ID.name()).
                append("=").
                append(conversationId);

        String query =  sb.toString();

        if (db != null) {
            try {
                // Selects all files columns plus one message column, joins on the message id,
                // applies the filter built above and sorts by the message CREATED_TIME descending.
                return CursorMapper.toContentValuesList(db.rawQuery("SELECT "
                        + ContactsSchema.TABLE_FILES.name()
                        + ".*, "
                        + ContactsSchema.TABLE_MSG.name()
                        + "."
                        + ContactsSchema.MessageColumns.PATH_TO_ORIGINAL_FILE.name()
                        + " FROM "
                        + ContactsSchema.TABLE_FILES.name()
                        + " JOIN "
                        + ContactsSchema.TABLE_MSG.name()
                        + " ON "
                        + ContactsSchema.TABLE_FILES.name()
                        + "."
                        + ContactsSchema.FileColumns.MESSAGE_ID.name()
                        + "="
                        + ContactsSchema.TABLE_MSG.name()
                        + "."
                        + ContactsSchema.MessageColumns.MESSAGE_ID.name()
                        + query
                        + " ORDER BY "
                        + ContactsSchema.TABLE_MSG.name()
                        + "."
                        + ContactsSchema.MessageColumns.CREATED_TIME
                        + " DESC ",
                        null));
            } catch (Exception e) {
                Logger3.error(TAG, null, "getFilesForMessage", e);
            } finally {
                dbManager.closeDatabase();
            }
        }

        return new ArrayList<>();
    }

    /**
     * Returns the files selected by buildParticipantFilesQuery, each with its message's
     * PATH_TO_ORIGINAL_FILE, newest message first; an empty list on no database or error.
     */
    @NonNull
    public List<ContentValues> getFilesForParticipant(long conversationId, long participantId, boolean participantIsInitiator) {
        SQLiteDatabase db = dbManager.openDatabase();

        if (db != null) {
            try {
                // The select list uses the FILES_ALIAS and MESSAGES_ALIAS names because
                // buildParticipantFilesQuery defines the tables under those aliases; renaming an
                // alias there requires the same change here and in getSentAttachmentCountFromUser.
                return CursorMapper.toContentValuesList(db.rawQuery("SELECT "
                        + "FILES_ALIAS.*, "
                        + "MESSAGES_ALIAS."
                        + ContactsSchema.MessageColumns.PATH_TO_ORIGINAL_FILE.name()
                        + " "
                        + buildParticipantFilesQuery(
                                conversationId,
                                participantId,
                                participantIsInitiator)
                        + " ORDER BY "
                        + "MESSAGES_ALIAS."
                        + ContactsSchema.MessageColumns.CREATED_TIME
                        + " DESC ",
                        null));
            } catch (Exception e) {
                Logger3.error(TAG, null, "getFilesForMessage", e);
            } finally {
                dbManager.closeDatabase();
            }
        }

        return new ArrayList<>();
    }

    /**
     * Builds the shared FROM ... WHERE part (with no SELECT) used by getFilesForParticipant and
     * getSentAttachmentCountFromUser. It joins participants to conversations, conversations to
     * messages and messages to files, so one result row is one file of a message in a conversation
     * the participant belongs to. The text starts with a space, so callers can append it right
     * after their select list.
     */
    public final String buildParticipantFilesQuery(
            long conversationId,
            long participantId,
            boolean participantIsInitiator
    ) {
        // The participant id is matched against STANDARD_CONTACT_ID by default and against
        // MEMBER_ID when participantIsInitiator is true.
        String participantIdFieldName = ContactsSchema.ParticipantColumns.STANDARD_CONTACT_ID.name();

        if (participantIsInitiator) {
            participantIdFieldName = ContactsSchema.ParticipantColumns.MEMBER_ID.name();
        }

        // Each table gets an alias so the same column names can be referenced without ambiguity
        // across the four joined tables.
        StringBuilder sb = new StringBuilder(" FROM ").
                append(ContactsSchema.TABLE_PARTICIPANT).
                append(" AS PARTICIPANTS_ALIAS").
                append(" JOIN ").append(ContactsSchema.TABLE_CONVERSATION).append(" AS CONVERSATIONS_ALIAS").
                append(" ON PARTICIPANTS_ALIAS.").
                append(ContactsSchema.ParticipantColumns.CONVERSATION_ID.name()).
                append("=CONVERSATIONS_ALIAS.").
                append(ContactsSchema.ConversationColumns.CONVERSATION_ID.name()).
                append(" JOIN ").append(ContactsSchema.TABLE_MSG.name()).append(" AS MESSAGES_ALIAS").
                append(" ON CONVERSATIONS_ALIAS.").
                append(ContactsSchema.ConversationColumns.CONVERSATION_ID.name()).
                append("=MESSAGES_ALIAS.").
                append(ContactsSchema.MessageColumns.CONVERSATION_ID.name()).
                append(" JOIN ").append(ContactsSchema.TABLE_FILES).append(" AS FILES_ALIAS").
                append(" ON MESSAGES_ALIAS.").
                append(ContactsSchema.MessageColumns.MESSAGE_ID.name()).
                append("=FILES_ALIAS.").
                append(ContactsSchema.FileColumns.MESSAGE_ID.name()).
                append(" WHERE ").
                append("PARTICIPANTS_ALIAS.").append(participantIdFieldName).
                append("=").
                append(participantId).
                append(" AND ").
                append("CONVERSATIONS_ALIAS.").append(ContactsSchema.ConversationColumns.IS_DELETED.name()).append("=0").
                append(" AND ").
                append("CONVERSATIONS_ALIAS.").
                append(ContactsSchema.ConversationColumns.CURRENT_MEMBER_ID.name()).
                append("=").
                append(conversationId).
                append(" OR CASE WHEN (")
                .append("CONVERSATIONS_ALIAS.")
                .append(ContactsSchema.ConversationColumns.TYPE.name())
                .append("=")
                .append(ConversationType.Dispatch.ordinal())
                .append(" AND PARTICIPANTS_ALIAS.")
                .append(ContactsSchema.ParticipantColumns.IS_INITIATOR.name())
                .append("=0) THEN (PARTICIPANTS_ALIAS.")
                .append(ContactsSchema.ParticipantColumns.MEMBER_ID.name())
                .append("=")
                .append(conversationId)
                .append(" AND PARTICIPANTS_ALIAS.")
                .append(ContactsSchema.ParticipantColumns.IS_INITIATOR.name())
                .append("=1) END ");

        return sb.toString();
    }

    /**
     * Counts the files that buildParticipantFilesQuery selects, reading the count from the
     * RESULT_FIELD alias. Returns -1 when no database is open, when CursorMapper returns null or
     * when the query throws, so callers can tell a failure from a real count of 0.
     */
    public int getSentAttachmentCountFromUser(long conversationId, long fromUserId, boolean fromUserIsInitiator) {
        SQLiteDatabase db = dbManager.openDatabase();

        if (db != null) {
            try {
                ContentValues contentValues = CursorMapper.toContentValues(db.rawQuery(
                        "SELECT COUNT("
                                + "FILES_ALIAS."
                                + ContactsSchema.FileColumns._id.name()
                                + ") AS RESULT_FIELD" +
                                buildParticipantFilesQuery(
                                        conversationId,
                                        fromUserId,
                                        fromUserIsInitiator),
                        null));
                return contentValues != null ? contentValues.getAsInteger("RESULT_FIELD") : -1;
            } catch (Exception e) {
                Logger3.error(TAG, null, "getCountOfSentAttachmentsFromUser", e);
            } finally {
                dbManager.closeDatabase();
            }
        }

        return -1;
    }


    /**
     * Returns the number of files rows whose conversation id equals the argument, or -1 on no
     * database or error.
     */
    @SuppressLint("Range")
    public int getFileCount(Long conversationId) {
        SQLiteDatabase db = dbManager.openDatabase();

        int result = -1;
        if (db != null) {
            try {
                // The column name comes from ParticipantColumns, so it works only because it
                // matches the files table's column name. A null conversationId is appended as the
                // text null, and "=null" never matches in SQL, giving a count of 0.
                Cursor cursor = db.rawQuery("SELECT * FROM "
                        + ContactsSchema.TABLE_FILES.name()
                        + " WHERE "
                        + ContactsSchema.ParticipantColumns.CONVERSATION_ID
                        + "="
                        + conversationId,
                        null);

                cursor.moveToFirst();
                // Counts rows by fetching them all with SELECT * and calling getCount rather than
                // using COUNT(*).
                result = cursor.getCount();

                cursor.close();
            } catch (Exception e) {
                Logger3.error(TAG, null, "getFilesForMessage", e);
            } finally {
                dbManager.closeDatabase();
            }
            return result;
        } else {
            return result;
        }
    }

    /**
     * Inserts one files row inside whatever transaction the caller holds on db; this method
     * neither opens nor closes it. DATE_OF_CACHE starts at 0 and RECIPIENT_DOWNLOADED is stored as
     * 1 or 0. SQLiteDatabase.insert reports failure by returning -1 rather than throwing, so that
     * value is turned into false.
     */
    public boolean insertFileInfo(SQLiteDatabase db, MessageAttachment attachment, long messageId, long conversationId) {
        ContentValues cv = new ContentValues();

        cv.put(ContactsSchema.FileColumns.FILE_ID.name(), attachment.getFileId());
        cv.put(ContactsSchema.FileColumns.CONVERSATION_ID.name(), conversationId);
        cv.put(ContactsSchema.FileColumns.MESSAGE_ID.name(), messageId);
        cv.put(ContactsSchema.FileColumns.FILE_TYPE.name(), attachment.getFileType());
        cv.put(ContactsSchema.FileColumns.FILE_NAME.name(), attachment.getFileName());
        cv.put(ContactsSchema.FileColumns.CONTENT_LENGTH.name(), attachment.getContentLength());
        cv.put(ContactsSchema.FileColumns.DATE_OF_CACHE.name(), 0);
        cv.put(ContactsSchema.FileColumns.CONTENT_TYPE.name(), attachment.getContentType());
        cv.put(ContactsSchema.FileColumns.RECIPIENT_DOWNLOADED.name(), attachment.isRecipientDownloaded() ? 1 : 0);
        return db.insert(ContactsSchema.TABLE_FILES.name(), null, cv) != -1;
    }

    /**
     * Rewrites the row or rows whose FILE_ID equals the attachment's id, in any conversation,
     * including their CONVERSATION_ID and MESSAGE_ID. DATE_OF_CACHE is reset to 0, while
     * CACHED_PATH, CONTENT_LENGTH_KB, PROTECTED_BY_USER and DOWNLOAD_TIME are left as they were.
     * Returns true if at least one row changed.
     */
    public boolean updateFileInfo(SQLiteDatabase db, MessageAttachment attachment, long messageId, long conversationId) {
        ContentValues cv = new ContentValues();

        cv.put(ContactsSchema.FileColumns.FILE_TYPE.name(), attachment.getFileType());
        cv.put(ContactsSchema.FileColumns.RECIPIENT_DOWNLOADED.name(), attachment.isRecipientDownloaded() ? 1 : 0);
        cv.put(ContactsSchema.FileColumns.FILE_ID.name(), attachment.getFileId());
        cv.put(ContactsSchema.FileColumns.CONVERSATION_ID.name(), conversationId);
        cv.put(ContactsSchema.FileColumns.MESSAGE_ID.name(), messageId);
        cv.put(ContactsSchema.FileColumns.FILE_NAME.name(), attachment.getFileName());
        cv.put(ContactsSchema.FileColumns.CONTENT_LENGTH.name(), attachment.getContentLength());
        cv.put(ContactsSchema.FileColumns.DATE_OF_CACHE.name(), 0);
        cv.put(ContactsSchema.FileColumns.CONTENT_TYPE.name(), attachment.getContentType());

        String fileUpdateWhere = ContactsSchema.FileColumns.FILE_ID.name() + "=?";
        return db.update(ContactsSchema.TABLE_FILES.name(), cv, fileUpdateWhere, new String[] {String.valueOf(attachment.getFileId())}) > 0;
    }

    /**
     * In one transaction, sets the message BODY to its first attachment's file name and rewrites
     * that attachment's files row, matched by file id. Only the first metadata entry is used. It
     * returns true when no database can be opened, and false on an exception.
     */
    public boolean updateFileInfoForMessage(Message2 message) {
        SQLiteDatabase db = dbManager.openDatabase();

        if (db != null) {
            boolean messageUpdated;
            boolean attachmentUpdated;

            try {
                db.beginTransaction();
                // ---------------------- update message ----------------------
                ContentValues messageValues = new ContentValues();
                messageValues.put(ContactsSchema.MessageColumns.BODY.name(), message.getFirstMetadata().getFileName());

                String messageUpdateWhere = ContactsSchema.MessageColumns.MESSAGE_ID.name() + "=?";

                messageUpdated = db.update(ContactsSchema.TABLE_MSG.name(), messageValues, messageUpdateWhere, new String[] {String.valueOf(message.getMessageId())}) > 0;
                // ---------------------- update attachment in message ----------------------
                ContentValues fileValues = new ContentValues();
                fileValues.put(ContactsSchema.FileColumns.FILE_TYPE.name(), message.getFirstMetadata().getFileType());
                fileValues.put(ContactsSchema.FileColumns.FILE_ID.name(), message.getFirstMetadata().getFileId());
                fileValues.put(ContactsSchema.FileColumns.CONVERSATION_ID.name(), message.getConversationId());
                fileValues.put(ContactsSchema.FileColumns.MESSAGE_ID.name(), message.getMessageId());
                fileValues.put(ContactsSchema.FileColumns.FILE_NAME.name(), message.getFirstMetadata().getFileName());
                fileValues.put(ContactsSchema.FileColumns.CONTENT_LENGTH.name(), message.getFirstMetadata().getContentLength());
                fileValues.put(ContactsSchema.FileColumns.CONTENT_TYPE.name(), message.getFirstMetadata().getContentType());

                String fileUpdateWhere = ContactsSchema.FileColumns.FILE_ID.name() + "=?";

                attachmentUpdated = db.update(ContactsSchema.TABLE_FILES.name(), fileValues, fileUpdateWhere, new String[] {String.valueOf(message.getFirstMetadata().getFileId())}) > 0;

                // Both updates have already run at this point; the result is true only if each
                // matched at least one row.
                boolean result = messageUpdated & attachmentUpdated;

                if (result) {
                    // Marked successful only when both updates hit rows; otherwise endTransaction
                    // in the finally block rolls back whichever update did succeed.
                    db.setTransactionSuccessful();
                }
                return result;
            } catch (Exception e) {
                Logger3.error(TAG, null, "update file info", e);
            } finally {
                // Ends the transaction before the database is handed back, whether the method
                // returned normally or threw.
                db.endTransaction();
                dbManager.closeDatabase();
            }

            return false;
        }

        return true;
    }

    /**
     * Sets RECIPIENT_DOWNLOADED (1 or 0) and DOWNLOAD_TIME on the row matching both the file id
     * and the conversation id, committing only if a row changed. Returns false on no database, no
     * match or an exception.
     */
    public boolean updateDownloadStatus(MessageAttachment attachment, Long conversationId) {
        SQLiteDatabase db = dbManager.openDatabase();

        boolean success;

        if (db != null) {
            try {
                db.beginTransaction();
                ContentValues values = new ContentValues();
                values.put(ContactsSchema.FileColumns.RECIPIENT_DOWNLOADED.name(), attachment.isRecipientDownloaded() ? 1 : 0);
                values.put(ContactsSchema.FileColumns.DOWNLOAD_TIME.name(), attachment.getDownloadTime());

                String whereClause = ContactsSchema.FileColumns.FILE_ID.name() + "=? AND "
                        + ContactsSchema.FileColumns.CONVERSATION_ID.name() + " = ?";

                success = db.update(ContactsSchema.TABLE_FILES.name(), values, whereClause, new String[]{String.valueOf(attachment.getFileId()), String.valueOf(conversationId)}) > 0;

                if (success) {
                    Logger3.debug(TAG, null, "updateDownloadStatusForFile success");
                    db.setTransactionSuccessful();
                }
                return success;
            } catch (Exception e) {
                Logger3.error(TAG, null, "updateDownloadStatusForFile failed", e);
            } finally {
                db.endTransaction();
                dbManager.closeDatabase();
            }

            return false;
        }

        return false;
    }


    /**
     * Records or clears the cache state of one file, matched by conversation id and file id,
     * committing only when a row changes. Null arguments are stored as "" for the path and 0 for
     * length, date and the protected flag. A "" path is excluded by the cached-count, oldest-file,
     * occupied-size and isFileCached queries, but still passes the IS NOT NULL test of the two
     * getCachedFilePaths methods. It returns true when no database can be opened.
     */
    public boolean updateCacheInfo(long conversationId, long fileId, @Nullable String pathToCached, @Nullable Long contentLength, @Nullable Long dataOfCache, @Nullable Boolean isProtectedByUser) {
        SQLiteDatabase db = dbManager.openDatabase();

        boolean success;

        if (db != null) {
            try {
                db.beginTransaction();
                ContentValues values = new ContentValues();
                values.put(ContactsSchema.FileColumns.CACHED_PATH.name(), pathToCached != null ? pathToCached : "");
                // contentLength is stored in CONTENT_LENGTH_KB, the column that
                // getOccupiedCacheSize sums.
                values.put(ContactsSchema.FileColumns.CONTENT_LENGTH_KB.name(), contentLength != null ? contentLength : 0);
                values.put(ContactsSchema.FileColumns.DATE_OF_CACHE.name(), dataOfCache != null ? dataOfCache : 0);
                values.put(ContactsSchema.FileColumns.PROTECTED_BY_USER.name(), isProtectedByUser != null ? (isProtectedByUser ? 1 : 0): 0);

                String updateWhere = ContactsSchema.FileColumns.CONVERSATION_ID.name() + "=? AND " + ContactsSchema.FileColumns.FILE_ID.name() + "=?";

                success = db.update(ContactsSchema.TABLE_FILES.name(), values, updateWhere, new String[]{String.valueOf(conversationId), String.valueOf(fileId)}) > 0;

                if (success) {
                    db.setTransactionSuccessful();
                }
                return success;
            } catch (Exception e) {
                Logger3.error(TAG, null, "insert info: file cached", e);
            } finally {
                db.endTransaction();
                dbManager.closeDatabase();
            }

            return false;
        }

        return true;
    }

    /**
     * Counts files with a non-null, non-empty CACHED_PATH and the given protected flag. Returns 0
     * on no database or error, the same value as for no cached files.
     */
    public int getCachedFilesCount(boolean isProtectedByUser) {
        SQLiteDatabase db = dbManager.openDatabase();

        int result = 0;

        if (db != null) {
            try {
                String query = "SELECT COUNT(*) FROM "
                        + ContactsSchema.TABLE_FILES.name()
                        + " WHERE " + ContactsSchema.FileColumns.CACHED_PATH.name() + " IS NOT NULL "
                        + " AND " + ContactsSchema.FileColumns.CACHED_PATH.name() + "!='' AND "
                        + ContactsSchema.FileColumns.PROTECTED_BY_USER.name() + "=" + (isProtectedByUser ? 1 : 0);
                Cursor cursor = db.rawQuery(query, null);
                if (cursor.moveToFirst()) {
                    result = cursor.getInt(0);
                }

                cursor.close();
            } catch (Exception e) {
                Logger3.error(TAG, null, "getCachedFilesCount", e);
            } finally {
                dbManager.closeDatabase();
            }
        }

        return result;
    }

    /**
     * Returns the cached file with the smallest DATE_OF_CACHE for the given protected flag, or
     * null on no database or error. Example: cached rows dated 500, 200 and 900 give the row dated
     * 200. Rows stored with a null date were written as 0 and so come first.
     */
    public ContentValues getOldestCachedFileInfo(boolean protectedByUser) {
        SQLiteDatabase db = dbManager.openDatabase();

        if (db != null) {
            try {
                String sql = "SELECT * FROM "
                        + ContactsSchema.TABLE_FILES.name()
                        + " WHERE " + ContactsSchema.FileColumns.CACHED_PATH.name() + " IS NOT NULL "
                        + " AND " + ContactsSchema.FileColumns.CACHED_PATH.name() + "!='' AND "
                        + ContactsSchema.FileColumns.PROTECTED_BY_USER.name() + "=" + (protectedByUser ? 1 : 0)
                        + " ORDER BY " + ContactsSchema.FileColumns.DATE_OF_CACHE.name() + " LIMIT 1";
                return CursorMapper.toContentValues(db.rawQuery(sql, null));
            } catch (Exception e) {
                Logger3.error(TAG, null, "getOldestFileInfo", e);
            } finally {
                dbManager.closeDatabase();
            }
        }

        return null;
    }

    /**
     * Returns the single files row for a conversation id and file id, or null when no database is
     * open or the query throws.
     */
    @Nullable
    public ContentValues getFileInfo(long conversationId, long fileId) {
         SQLiteDatabase db = dbManager.openDatabase();
         String where = " WHERE " + ContactsSchema.FileColumns.CONVERSATION_ID.name() + "=" + conversationId + " AND " + ContactsSchema.FileColumns.FILE_ID.name() + "=" + fileId;

         if (db != null) {
             try {
                 return CursorMapper.toContentValues(db.rawQuery("SELECT * FROM " + ContactsSchema.TABLE_FILES.name() + where, null));
             } catch (Exception e) {
                 Logger3.error(TAG, null, "getFileInfo", e);
             } finally {
                 dbManager.closeDatabase();
             }
         }

         return null;
    }

    /**
     * Returns the CACHED_PATH values of every conversation file whose path is not NULL, which
     * includes rows cleared to "". It uses the caller's db and does not close it. If the query
     * throws, the result is null. If the copy loop throws, the list built so far is returned.
     */
    @Nullable
    public ArrayList<String> getCachedFilePathsForConversation(SQLiteDatabase db, long conversationId) {
        if (db != null) {
            ArrayList<String> result = null;
            try {
                ArrayList<ContentValues> values = CursorMapper.toContentValuesList(db.rawQuery("SELECT "
                        + ContactsSchema.FileColumns.CACHED_PATH.name()
                        + " FROM "
                        + ContactsSchema.TABLE_FILES.name()
                        + " WHERE " + ContactsSchema.FileColumns.CONVERSATION_ID.name()
                        + "=" + conversationId + " AND " + ContactsSchema.FileColumns.CACHED_PATH.name() + " IS NOT NULL ", null));

                result = new ArrayList<>();

                for (ContentValues value : values) {
                    result.add(value.getAsString(ContactsSchema.FileColumns.CACHED_PATH.name()));
                }

                return result;
            } catch (Exception e) {
                Logger3.error(TAG, null, "getCachedFilesRelatedToConversationId", e);
                return result;
            }
        }

        return null;
    }

    /**
     * Same as getCachedFilePathsForConversation but for the files of several message ids joined
     * into an IN list, for example [3, 7] as "IN (3,7)".
     */
    @Nullable
    public ArrayList<String> getCachedFilePathsForMessages(SQLiteDatabase db, ArrayList<Long> messageIds) {
        if (db != null) {
            ArrayList<String> result = null;
            try {
                ArrayList<ContentValues> values = CursorMapper.toContentValuesList(db.rawQuery("SELECT "
                        + ContactsSchema.FileColumns.CACHED_PATH.name()
                        + " FROM "
                        + ContactsSchema.TABLE_FILES.name()
                        + " WHERE " + ContactsSchema.FileColumns.MESSAGE_ID.name()
                        + " IN (" + TextUtils.join(",", messageIds) + ") "
                        + " AND " + ContactsSchema.FileColumns.CACHED_PATH.name()
                        + " IS NOT NULL ", null));

                result = new ArrayList<>();

                for (ContentValues value : values) {
                    result.add(value.getAsString(ContactsSchema.FileColumns.CACHED_PATH.name()));
                }

                return result;
            } catch (Exception e) {
                Logger3.error(TAG, null, "getCachedFilesRelatedToMessageIds", e);
                return result;
            }
        }

        return null;
    }

    /**
     * True when the conversation holds a row for the file whose CACHED_PATH is neither NULL nor
     * empty. False on no match, no database or error.
     */
    public boolean isFileCached(long conversationId, long fileId) {
        SQLiteDatabase db = dbManager.openDatabase();

        boolean result = false;

        if (db != null) {
            try {
                String where = ContactsSchema.FileColumns.CONVERSATION_ID.name()
                        + "=" + conversationId + " AND "
                        + ContactsSchema.FileColumns.FILE_ID.name() + "=" + fileId + " AND "
                        + ContactsSchema.FileColumns.CACHED_PATH.name() + " IS NOT NULL "
                        + " AND " + ContactsSchema.FileColumns.CACHED_PATH.name() + "!=''";
                Cursor cursor = db.rawQuery("SELECT * FROM " + ContactsSchema.TABLE_FILES.name() + " WHERE " + where, null);

                result = cursor.getCount() > 0;

                cursor.close();
            } catch (Exception e) {
                Logger3.error(TAG, null, "getting occupied size of cache error", e);
            } finally {
                dbManager.closeDatabase();
            }
        }

        return result;
    }

    /**
     * Sums CONTENT_LENGTH_KB over cached files with the given protected flag, in whatever unit
     * updateCacheInfo stored. Example: cached sizes 120 and 380 give 500. Stays 0 when no database
     * is open or the query throws.
     */
    public long getOccupiedCacheSize(boolean isProtectedByUser) {
        SQLiteDatabase db = dbManager.openDatabase();

        long occupiedSize = 0;

        if (db != null) {
            try {
                String query = "SELECT SUM(" + ContactsSchema.FileColumns.CONTENT_LENGTH_KB.name() + ")"
                        + " AS sum_value FROM "
                        + ContactsSchema.TABLE_FILES.name()
                        + " WHERE " + ContactsSchema.FileColumns.CACHED_PATH.name() + " IS NOT NULL "
                        + " AND " + ContactsSchema.FileColumns.CACHED_PATH.name() + "!='' "
                        + " AND " + ContactsSchema.FileColumns.PROTECTED_BY_USER.name() + "=" + (isProtectedByUser ? 1 : 0);
                Cursor cursor = db.rawQuery(query, null);
                if (cursor.moveToFirst()) {
                    // getColumnIndex returns -1 for an unknown name, so the alias is checked
                    // before reading.
                    int sumColumnIndex = cursor.getColumnIndex("sum_value");
                    if (sumColumnIndex >= 0) {
                        occupiedSize = cursor.getLong(sumColumnIndex);
                    }
                }

                cursor.close();
            } catch (Exception e) {
                Logger3.error(TAG, null, "getting occupied size of cache error", e);
            } finally {
                dbManager.closeDatabase();
            }
        }

        return occupiedSize;
    }

    /**
     * Opens its own database and delegates to fileExists inside a transaction that is never marked
     * successful; nothing is written, so ending it changes no data. Returns false on no database
     * or error.
     */
    public boolean hasFile(long fileId) {
        SQLiteDatabase db = dbManager.openDatabase();

        if (db != null) {
            try {
                db.beginTransaction();

                return fileExists(db, fileId);
            } catch (Exception e) {
                Logger3.error(TAG, null, "isFileExists", e);
            } finally {
                db.endTransaction();
                dbManager.closeDatabase();
            }
        }

        return false;
    }

    /**
     * True when any files row, in any conversation, has this file id. The id is passed as a bind
     * argument rather than concatenated. Uses the caller's db without closing it, and returns
     * false on a null db or an exception.
     */
    public boolean fileExists(SQLiteDatabase db, long fileId) {
        StringBuilder sb = new StringBuilder("SELECT * FROM ").
                append(ContactsSchema.TABLE_FILES).
                append(" WHERE ").
                append(ContactsSchema.FileColumns.FILE_ID.name()).
                append("=?");

        String query = sb.toString();

        if (db != null) {
            try {
                Cursor cursor = db.rawQuery(query, new String[] {String.valueOf(fileId)});

                boolean result = cursor.getCount() > 0;
                cursor.close();

                return result;
            } catch (Exception e) {
                Logger3.error(TAG, null, "isFileExists", e);
            }
        }

        return false;
    }

}
