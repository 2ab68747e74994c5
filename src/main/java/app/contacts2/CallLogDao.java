/*
 * Reads and writes a member's call history in SQLite: call rows in TABLE_CALL, one call-contact
 * row per call in TABLE_CALL_CONTACT, joins with conversations and contacts for display, and a
 * per-member unlistened counter in TABLE_VOICEMAIL_MESSAGES. Most public methods open the database
 * through the inherited dbManager, run one query or one transaction, log and swallow any
 * exception, and release the database in finally. On failure they return 0, false, null or an
 * empty list. addOrUpdateCallLog, getCallRecordByUniqueId and getLocalIdByUniqueId instead take an
 * already open database and throw, so the batch and push writers wrap them in their own
 * transaction. Enum values are stored and filtered by ordinal.
 */
package app.contacts2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Pair;
import app.root.Pair2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.Logger3;

import app.chat.model.CallItem;
import app.chat.model.CallType;
import app.chat.model.ContactBean;

import app.contacts.CallLogRepository;
import app.contacts.EnumAppender;

import schema.ContactsSchema.CallColumns;
import schema.ContactsSchema.CallContactColumn;
import schema.ContactsSchema.ContactColumn;
import schema.ContactsSchema.ConversationColumns;
import schema.ContactsSchema.VoiceMailColumns;

import status.CallRecordStatus;

import mime.CallUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import static schema.ContactsSchema.TABLE_CALL;
import static schema.ContactsSchema.TABLE_CALL_CONTACT;
import static schema.ContactsSchema.TABLE_CONTACTS;
import static schema.ContactsSchema.TABLE_CONVERSATION;
import static schema.ContactsSchema.TABLE_VOICEMAIL_MESSAGES;

/**
 * Shared through getInstance. Each method acquires and releases the database itself, so calls need
 * no setup order, except that the three methods taking an SQLiteDatabase must run on a database
 * the caller has already opened.
 */
public class CallLogDao extends BaseDao {
    /**
     * Log tag passed to every Logger3 call in this class and returned by getTag, which
     * CallRecordData uses for its own log line.
     */
    public static final String TAG = "h1";

    /**
     * Lazily created by getInstance and null until its first call.
     */
    public static CallLogDao instance;

    public CallLogDao() throws NullPointerException  {   }

    /**
     * Returns the UNIQUE_ID of one mapped row, or null when the row lacks it.
     * getLocallyNotViewedCallRecordsUniqueIds uses it as its stream mapper and keeps such nulls in
     * its result.
     */
    public static String getUniqueIdFromValues(ContentValues cv) {
        return cv.getAsString(CallColumns.UNIQUE_ID.name());
    }
    /**
     * Builds an (_id, UNIQUE_ID) pair only when both keys are present. For a row with _id 5 and no
     * UNIQUE_ID it returns null, which getCallIdsByLocalIds then drops with Objects::nonNull.
     */
    public static Pair<Long, String> getIdAndUniqueIdPair(ContentValues cv) {
        Long id = cv.getAsLong(CallColumns._id.name());
        String uniqueId = cv.getAsString(CallColumns.UNIQUE_ID.name());
        return (id != null && uniqueId != null) ? new Pair<>(id, uniqueId) : null;
    }
       /**
        * Same lookup as getUniqueIdFromValues. getLocallyDeletedCallRecordsUniqueIds maps with it
        * without filtering, so a row lacking UNIQUE_ID becomes a null entry in that list.
        */
       public static String getUniqueIdFromRow(ContentValues entry){
        return entry.getAsString(CallColumns.UNIQUE_ID.name());
    }
     /**
      * Same pairing rule as getIdAndUniqueIdPair, used by getAllUnwatchedCallUniqueIds, whose
      * stream filters out the null produced for incomplete rows.
      */
     public static Pair<Long, String> getIdAndUniqueIdPairFromRow(ContentValues entry){
          Long id = entry.getAsLong(CallColumns._id.name());
        String uniqueId = entry.getAsString(CallColumns.UNIQUE_ID.name());
        return (id != null && uniqueId != null) ? new Pair<>(id, uniqueId) : null;
    }
   /**
    * Same single-key lookup again; getAllCallsUniqueIds filters its nulls out, unlike the other
    * two single-id callers.
    */
   public static String getUniqueIdFromCursorValues(ContentValues e) {
        return e.getAsString(CallColumns.UNIQUE_ID.name());
    }

    public static String getTag() {
        return TAG;
    }

      /**
       * Synchronized so that two threads making the first call together cannot each construct an
       * instance and return different objects.
       */
      public static synchronized CallLogDao getInstance() {
        if (instance == null) {
            instance = new CallLogDao();
        }
        return instance;
    }
   @Deprecated
    @NonNull
    public List<String> getLocallyNotViewedCallRecordsUniqueIds(long memberId) {
        // Stays empty when the database cannot be opened or the query throws, so an error looks
        // the same to the caller as having no unviewed records.
        List<String> notViewedCallRecordsUniqueIds = new ArrayList<>();

        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            Cursor cursor = null;
            try {
                // Selects by IS_VIEWED, which in this class is written only when
                // addOrUpdateCallLog inserts a record and when setCallStatusByUniqueIds sets a
                // non-New status. memberId is a long, so concatenating it adds only digits to the
                // SQL.
                String rawQuery = "SELECT " + CallColumns.UNIQUE_ID.name() +
                        " FROM " + TABLE_CALL.name() +
                        " WHERE " + CallColumns.CURRENT_MEMBER_ID.name() + "=" + memberId + " AND " + CallColumns.IS_VIEWED.name() + "=" + 0;

                cursor = db.rawQuery(rawQuery, null);

                notViewedCallRecordsUniqueIds = CursorMapper.toContentValuesList(cursor).stream()
                        .map(CallLogDao::getUniqueIdFromValues)
                        .collect(Collectors.toList());

            } catch (Exception e) {
                Logger3.error(TAG, null, "getLocallyNotViewedCallRecordsUniqueIds", e);
            } finally {
                // Runs on both the success and the error path, so the database is released even
                // when mapping the cursor throws.
                dbManager.closeDatabase();
            }
        }

        return notViewedCallRecordsUniqueIds;
    }

    /**
     * Returns a page of call records of one member, joined with conversation, call contact and contact data,
     * filtered as set in {@code query}.
     *
     * @return @NonNull {@link List<ContentValues>}
     */
    @NonNull
    public List<ContentValues> getPagedCallLog(@NonNull CallLogRepository.CallsListQuery query) {
        // Add where condition for the member and, if set, for the start date anchor
        String result = " WHERE tCall." + CallColumns.CURRENT_MEMBER_ID.name() + "=" + query.memberId;

        // The anchor is a START_DATE value. With newOnes true, only strictly newer records come
        // back; otherwise only strictly older ones. With anchor 1000 and newOnes false the clause
        // is START_DATE<1000, and the DESC order with LIMIT below turns that into the next page of
        // older calls. A null anchor gives the newest page.
        if (query.callStartDateAnchor != null) {
            if (query.newOnes == true) {
                result += " AND tCall." + CallColumns.START_DATE.name() + ">" + query.callStartDateAnchor;
            } else {
                result += " AND tCall." + CallColumns.START_DATE.name() + "<" + query.callStartDateAnchor;
            }
        }

        // Add extra condition based on flag "onlyMissed"
        if (query.onlyMissed) {
            // TYPE holds the ordinal written by addOrUpdateCallLog, so the comparison uses
            // MISSED_CALL.ordinal().
            result += " AND tCall." + CallColumns.TYPE.name() + "=" + CallType.MISSED_CALL.ordinal();
        }

        // Add extra condition based on 'onlyVoiceMails' flag
        if (query.onlyVoiceMails) {
            // In the voice mail view a record needs a voice mail, a VOICE_MAIL_STATUS other than
            // Deleted and visual voice mail enabled. Deletion is judged here by the voice mail
            // status, while the else branch judges it by CALL_RECORD_STATUS. The else branch
            // concatenates that constant without name(), so its toString() text serves as the
            // column name.
            result += " AND tCall." + CallColumns.VOICE_MAIL_RECORD_PRESENT.name() + "=1" +
                    " AND tCall." + CallColumns.VOICE_MAIL_STATUS.name() + "!=" + CallRecordStatus.Deleted.ordinal() +
                    " AND tCall." + CallColumns.VISUAL_VOICEMAIL_ENABLED.name() + "=1";
        } else {
            // Add extra condition to fetch all call history (except 'CallRecordStatus#Deleted'-status records )
            result += " AND tCall." + CallColumns.CALL_RECORD_STATUS + "!=" + CallRecordStatus.Deleted.ordinal();
        }

        // Add extra condition based on filtering condition ( if present )
        String[] filterArgs = null;
        // Null or empty filter text leaves filterArgs null, so rawQuery gets no arguments and the
        // statement then carries no placeholders.
        if (query.filterText != null && !query.filterText.isEmpty()) {
            // The same LIKE fragment is appended after each of the four columns, and a row matches
            // when any one of them matches; each takes the search text as its argument.
            final Pair2<String, String> filterLike = CursorMapper.buildLikeClause(query.filterText);
            // The pair's first value is the fragment appended after each searched column, and its
            // second is the value bound to that fragment.
            final String filterLikeText = filterLike.first;
            // The array length must equal the number of times filterLikeText is appended below.
            // Adding or removing a searched column means changing both so that they stay in step.
            filterArgs = new String[]{filterLike.second, filterLike.second, filterLike.second, filterLike.second};

            // The aliases tContact, tConv and tCallContact exist only in the FROM clause built
            // below, so this WHERE text is valid only with that join. A call can match through its
            // conversation subject as well as through its participant's names or phone number.
            result += " AND (tContact." + ContactColumn.DISPLAY_NAME.name() + filterLikeText +
                    " OR tContact." + ContactColumn.DISPLAY_NAME_ALTERNATIVE.name() + filterLikeText + " OR tConv." + ConversationColumns.SUBJECT.name() + filterLikeText +
                    " OR tCallContact." + CallContactColumn.PHONE_NUMBER.name() + filterLikeText + ")";
        }

        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            Cursor cursor = null;
            try {
                // Every column is aliased to its bare name, so the mapped ContentValues use keys
                // such as UNIQUE_ID rather than tCall.UNIQUE_ID. The four voice mail file columns
                // are selected only in the voice mail view. LEFT JOINs keep calls with no
                // conversation, call contact or matching contact and leave those columns null. A
                // call with several call-contact rows would appear once per row. A pageSize of 0
                // means no LIMIT.
                String rawQuery = "SELECT tCall." + CallColumns._id.name() + " AS " + CallColumns._id.name() + ", "
                        + "tCall." + CallColumns.UNIQUE_ID.name() + " AS " + CallColumns.UNIQUE_ID.name() + ", "
                        + "tCall." + CallColumns.GROUP_ID.name() + " AS " + CallColumns.GROUP_ID.name() + ", "
                        + "tCall." + CallColumns.CURRENT_MEMBER_ID.name() + " AS " + CallColumns.CURRENT_MEMBER_ID.name() + ", "
                        + "tCall." + CallColumns.TYPE.name() + " AS " + CallColumns.TYPE.name() + ", "
                        + "tCall." + CallColumns.STATUS.name() + " AS " + CallColumns.STATUS.name() + ", "
                        + "tCall." + CallColumns.SECURE.name() + " AS " + CallColumns.SECURE.name() + ", "
                        + "tCall." + CallColumns.TARGET_MBN.name() + " AS " + CallColumns.TARGET_MBN.name() + ", "
                        + "tCall." + CallColumns.CALL_DATE.name() + " AS " + CallColumns.CALL_DATE.name() + ", "
                        + "tCall." + CallColumns.START_DATE.name() + " AS " + CallColumns.START_DATE.name() + ", "
                        + "tCall." + CallColumns.END_DATE.name() + " AS " + CallColumns.END_DATE.name() + ", "
                        + "tCall." + CallColumns.DURATION.name() + " AS " + CallColumns.DURATION.name() + ", "
                        + "tCall." + CallColumns.CALL_RECORD_STATUS.name() + " AS " + CallColumns.CALL_RECORD_STATUS.name() + ", "
                        + "tCall." + CallColumns.VOICE_MAIL_RECORD_PRESENT.name() + " AS " + CallColumns.VOICE_MAIL_RECORD_PRESENT.name() + ", "
                        + "tCall." + CallColumns.CORE_VERSION.name() + " AS " + CallColumns.CORE_VERSION.name() + ", "
                        + "tCall." + CallColumns.VISUAL_VOICEMAIL_ENABLED.name() + " AS " + CallColumns.VISUAL_VOICEMAIL_ENABLED.name() + ", "
                        + (query.onlyVoiceMails ? "tCall." + CallColumns.VOICE_MAIL_RECORD_FILE_ID.name() + " AS " + CallColumns.VOICE_MAIL_RECORD_FILE_ID.name() + ", " : "")
                        + (query.onlyVoiceMails ? "tCall." + CallColumns.VOICE_MAIL_RECORD_FILE_MIME_TYPE.name() + " AS " + CallColumns.VOICE_MAIL_RECORD_FILE_MIME_TYPE.name() + ", " : "")
                        + (query.onlyVoiceMails ? "tCall." + CallColumns.VOICE_MAIL_RECORD_DURATION.name() + " AS " + CallColumns.VOICE_MAIL_RECORD_DURATION.name() + ", " : "")
                        + (query.onlyVoiceMails ? "tCall." + CallColumns.VOICE_MAIL_STATUS.name() + " AS " + CallColumns.VOICE_MAIL_STATUS.name() + ", " : "")
                        + "tConv." + ConversationColumns.SUBJECT.name() + " AS " + ConversationColumns.SUBJECT.name() + ", "
                        + "tCallContact." + CallContactColumn.PHONE_NUMBER.name() + " AS " + CallContactColumn.PHONE_NUMBER.name() + ", "
                        + "tCallContact." + CallContactColumn.LOCATION.name() + " AS " + CallContactColumn.LOCATION.name() + ", "
                        + "tCallContact." + CallContactColumn.PARTICIPANT_NAME.name() + " AS " + CallContactColumn.PARTICIPANT_NAME.name() + ", "
                        + "tContact." + ContactColumn.DISPLAY_NAME.name() + " AS " + ContactColumn.DISPLAY_NAME.name() + ", "
                        + "tContact." + ContactColumn.DISPLAY_NAME_ALTERNATIVE.name() + " AS " + ContactColumn.DISPLAY_NAME_ALTERNATIVE.name() + ", "
                        + "tContact." + ContactColumn.STANDARD_ID.name() + " AS " + ContactColumn.STANDARD_ID.name() + ", "
                        + "tContact." + ContactColumn.MEMBER_ID.name() + " AS " + ContactColumn.MEMBER_ID.name() + ", "
                        + "tContact." + ContactColumn.FIRST_NAME.name() + " AS " + ContactColumn.FIRST_NAME.name() + ", "
                        + "tContact." + ContactColumn.LAST_NAME.name() + " AS " + ContactColumn.LAST_NAME.name() + ", "
                        + "tContact." + ContactColumn.PRESENCE_STATUS.name() + " AS " + ContactColumn.PRESENCE_STATUS.name() + ", "
                        + "tContact." + ContactColumn.IS_HIDDEN.name() + " AS " + ContactColumn.IS_HIDDEN.name() + ", "
                        + "tContact." + ContactColumn.GLOBAL_ID.name() + " AS " + ContactColumn.GLOBAL_ID.name() + ", "
                        + "tContact." + ContactColumn.IS_DELETED.name() + " AS " + ContactColumn.IS_DELETED.name() +
                        " FROM " + TABLE_CALL.name() + " AS tCall" +
                        " LEFT JOIN " + TABLE_CONVERSATION.name() + " AS tConv ON tCall." + CallColumns.GROUP_ID.name() + "=tConv." + ConversationColumns.CONVERSATION_ID.name() +
                        " LEFT JOIN " + TABLE_CALL_CONTACT.name() + " AS tCallContact ON tCallContact." + CallContactColumn.CALL_ID.name() + "=tCall." + CallColumns._id.name() +
                        " LEFT JOIN " + TABLE_CONTACTS.name() + " AS tContact ON (tCallContact." + CallContactColumn.MEMBER_ID.name() + "=tContact." + ContactColumn.MEMBER_ID.name() + " AND tCallContact." + CallContactColumn.STANDARD_CONTACT_ID.name() + "=tContact." + ContactColumn.STANDARD_ID.name() + ") " +
                        result +
                        " ORDER BY tCall." + CallColumns.START_DATE.name() + " DESC " +
                        (query.pageSize != 0 ? " LIMIT " + query.pageSize : "");

                // filterArgs binds the search text to the LIKE placeholders, or is null when no
                // filter was set.
                cursor = db.rawQuery(rawQuery, filterArgs);
                // Returning inside try still runs the finally block, which releases the database.
                return CursorMapper.toContentValuesList(cursor);

            } catch (Exception e) {
                Logger3.warn(TAG, null, "getPagedCallLog3", e);
            } finally {
                dbManager.closeDatabase();
            }
        }

        // Reached when the database is unavailable or the query threw; callers see an empty page
        // in both cases.
        return new ArrayList<>();
    }


    @Deprecated
    public int getTotalVoiceMailsCount(@Nullable Long memberId) {
        int result = 0;

        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            Cursor c = null;
            try {
                // Counts missed calls that carry a visual voice mail, whatever their
                // VOICE_MAIL_STATUS, so heard and deleted voice mails are included, unlike in
                // getUnheardVoiceMailsCount.
                String query = "SELECT COUNT(" + CallColumns._id.name() + ") AS QUERY_RESULT" +
                        " FROM " + TABLE_CALL.name() +
                        " WHERE " + CallColumns.TYPE.name() + "=" + CallType.MISSED_CALL.ordinal() +
                        " AND " + CallColumns.VOICE_MAIL_RECORD_PRESENT.name() + "=1" +
                        " AND " + CallColumns.VISUAL_VOICEMAIL_ENABLED.name() + "=1";

                // A null memberId drops the member condition, and the count then covers all
                // members.
                if (memberId != null) {
                    query += " AND " + CallColumns.CURRENT_MEMBER_ID.name() + "=" + memberId;
                }

                c = db.rawQuery(query, null);

                // The single aggregate row maps to a ContentValues keyed by the QUERY_RESULT
                // alias. A null map or a null value leaves the count at 0.
                ContentValues cv = CursorMapper.toContentValues(c);
                if (cv != null) {
                    Integer voiceMailsCount = cv.getAsInteger("QUERY_RESULT");
                    if (voiceMailsCount != null)
                        result = voiceMailsCount;
                }

            } catch (Exception e) {
                Logger3.error(TAG, null, "getTotalVoiceMailsCount", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return result;
    }


    /**
     * This method returns the count of unheard visual voice mails of missed calls. Accordingly:
     * * {@link CallColumns#VOICE_MAIL_RECORD_PRESENT}=1
     * * {@link CallColumns#VOICE_MAIL_STATUS}=CallRecordStatus.New
     * * {@link CallColumns#VISUAL_VOICEMAIL_ENABLED}=1
     *
     * @param memberId                 to be used as filtering condition when {@code mandatoryExcludeMemberId} is null
     * @param mandatoryExcludeMemberId when set, the voice mails of all members except this one are counted
     * @return total count of unheard voice mails
     */
    public int getUnheardVoiceMailsCount(@Nullable Long memberId, @Nullable Long mandatoryExcludeMemberId) {
        int result = 0;

        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            Cursor c = null;
            try {
                // Only voice mails whose VOICE_MAIL_STATUS is still New are counted.
                // setVoiceMailStatus and setVoiceMailStatusByUniqueIds take records out of this
                // count when they write another status.
                String query = "SELECT COUNT(" + CallColumns._id.name() + ") AS QUERY_RESULT" +
                        " FROM " + TABLE_CALL.name() +
                        " WHERE " + CallColumns.TYPE.name() + "=" + CallType.MISSED_CALL.ordinal() +
                        " AND " + CallColumns.VOICE_MAIL_RECORD_PRESENT.name() + "=1" +
                        " AND " + CallColumns.VOICE_MAIL_STATUS.name() + "=" + CallRecordStatus.New.ordinal() +
                        " AND " + CallColumns.VISUAL_VOICEMAIL_ENABLED.name() + "=1";

                // The exclusion takes precedence over memberId. With memberId 7 and
                // mandatoryExcludeMemberId 3, the count covers every member except 3, including
                // members other than 7. With both null, all members are counted.
                if (mandatoryExcludeMemberId != null)
                    query += " AND " + CallColumns.CURRENT_MEMBER_ID.name() + "!=" + mandatoryExcludeMemberId;
                else if (memberId != null) {
                    query += " AND " + CallColumns.CURRENT_MEMBER_ID.name() + "=" + memberId;
                }

                c = db.rawQuery(query, null);

                ContentValues cv = CursorMapper.toContentValues(c);
                if (cv != null) {
                    Integer unheardCount = cv.getAsInteger("QUERY_RESULT");
                    if (unheardCount != null)
                        result = unheardCount;
                }
            } catch (Exception e) {
                Logger3.error(TAG, null, "getUnheardVoiceMailsCount", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return result;
    }

    @Deprecated
    public int getUnreadVoiceMailMessagesCount(long memberId) {
        int result = 0;

        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            Cursor c = null;
            try {
                // Reads the stored counter rather than counting call rows. In this class that
                // counter changes only through incrementUnlistenedVoiceMailMessagesCount,
                // setUnreadVoiceMailMessagesCount and the zero row inserted by
                // addMemberIdToVoiceMailMessagesIfNotExists.
                String query = "SELECT " + VoiceMailColumns.UNLISTENED_QTY.name() +
                        " FROM " + TABLE_VOICEMAIL_MESSAGES.name() +
                        " WHERE " + VoiceMailColumns.MEMBER_ID.name() + "=" + memberId;
                c = db.rawQuery(query, null);
                if (c != null) {
                    ContentValues cv = CursorMapper.toContentValues(c);
                    if (cv != null) {
                        // A null UNLISTENED_QTY unboxes into the int result and throws
                        // NullPointerException. The catch below logs it, and the method returns 0.
                        result = cv.getAsInteger(VoiceMailColumns.UNLISTENED_QTY.name());
                    }
                }
            } catch (Exception e) {
                Logger3.error(TAG, null, "getUnreadVoiceMailMessagesCount", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return result;
    }

    /**
     * This method returns total count of the calls in {@code TABLE_CALL} that are unwatched:
     * * {@link CallColumns#TYPE} == {@link CallType#MISSED_CALL}
     * * {@link CallColumns#CALL_RECORD_STATUS} == {@link CallRecordStatus#New}
     *
     * @param memberId to be used as filtering condition
     * @return total count of calls that are unwatched
     */
    public int getUnwatchedMissedCallsCount(long memberId) {
        int result = 0;

        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            Cursor c = null;
            try {
                // Unwatched means CALL_RECORD_STATUS is New, not IS_VIEWED=0. Records whose local
                // Listened status addOrUpdateCallLog kept over a New server copy therefore stay
                // out of this count.
                c = db.rawQuery("SELECT COUNT(" + CallColumns._id.name() + ") AS " + "NOT_VIEWED_COUNT_AGGR" +
                        " FROM " + TABLE_CALL.name() +
                        " WHERE " + CallColumns.TYPE.name() + "=" + CallType.MISSED_CALL.ordinal() +
                        " AND " + CallColumns.CALL_RECORD_STATUS.name() + "=" + CallRecordStatus.New.ordinal() +
                        " AND " + CallColumns.CURRENT_MEMBER_ID.name() + "=" + memberId, null);

                ContentValues cvItem = CursorMapper.toContentValues(c);
                // The containsKey check guards against a mapped row without the alias; the count
                // is then left at 0.
                if (cvItem != null && cvItem.containsKey("NOT_VIEWED_COUNT_AGGR")) {
                    result = cvItem.getAsInteger("NOT_VIEWED_COUNT_AGGR");
                }

            } catch (Exception e) {
                Logger3.error(TAG, null, "getUnwatchedMissedCallsCount", e);
            } finally {
                dbManager.closeDatabase();
            }
        }

        return result;
    }

    /**
     * Adds {@code byValue} to the unlistened count of the member in {@code TABLE_VOICEMAIL_MESSAGES}.
     */
    @Deprecated
    public void incrementUnlistenedVoiceMailMessagesCount(long memberId, int byValue) {
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                // The value is added inside SQL, so no prior read is needed, and a negative
                // byValue decrements. When the member has no row, the UPDATE matches nothing and
                // no counter is created; addMemberIdToVoiceMailMessagesIfNotExists creates it.
                String query = "UPDATE " + TABLE_VOICEMAIL_MESSAGES.name() +
                        " SET " + VoiceMailColumns.UNLISTENED_QTY.name() + "=" + VoiceMailColumns.UNLISTENED_QTY.name() + "+" + byValue +
                        " WHERE " + VoiceMailColumns.MEMBER_ID.name() + "=" + memberId;

                // endTransaction in finally commits only if setTransactionSuccessful was reached;
                // otherwise the update is rolled back.
                db.beginTransaction();
                db.execSQL(query);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger3.error(TAG, null, "incrementUnlistenedVoiceMailMessagesCount", e);
            } finally {
                db.endTransaction();
                dbManager.closeDatabase();
            }
        }
    }

    /**
     * Checks if there is a row for the member in {@code TABLE_VOICEMAIL_MESSAGES}.
     */
    @Deprecated
    public final boolean hasVoiceMailMessagesForMember(long memberId) {
        // The member id is passed as a bound argument rather than concatenated. The inherited
        // exists receives the query and its arguments.
        StringBuilder sb = new StringBuilder("SELECT * FROM ");
        EnumAppender.appendEnum(TABLE_VOICEMAIL_MESSAGES, sb, " WHERE ");
        sb.append(VoiceMailColumns.MEMBER_ID.name()).append("=?");

        return exists(
                sb.toString(),
                new String[]{String.valueOf(memberId)}
        );
    }

    /**
     * This method returns information whether the voice mail record in the message with {@param messageId} id is listened
     * for current active member with {@param memberId} id.
     *
     * @param memberId
     * @param messageId
     * @return <strong>"true"</strong>  if {@link CallColumns#VOICE_MAIL_STATUS} != {@link CallRecordStatus#New} <br>
     * <strong>"false"</strong> if {@link CallColumns#VOICE_MAIL_STATUS} == {@link CallRecordStatus#New}, or if the record is not found
     */
    public boolean isVoiceMailListened(long memberId, long messageId) {
        boolean result = false;
        SQLiteDatabase db = dbManager.openDatabase();

        if (db != null) {
            Cursor cursor = null;
            try {
                // Both the local _id and the member must match, so a messageId that belongs to
                // another member gives false.
                final String query = "SELECT " + CallColumns.VOICE_MAIL_STATUS.name() + " FROM " + TABLE_CALL.name()
                        + " WHERE " + CallColumns.CURRENT_MEMBER_ID.name() + "=" + memberId
                        + " AND " + CallColumns._id.name() + "=" + messageId;

                cursor = db.rawQuery(query, null);

                if (cursor != null) {
                    ContentValues entry = CursorMapper.toContentValues(cursor);
                    if (entry != null) {
                        // Any status other than New counts as listened, so a Listened or a Deleted
                        // voice mail both give true.
                        result = CallRecordStatus.fromValue(entry.getAsInteger(CallColumns.VOICE_MAIL_STATUS.name())) != CallRecordStatus.New;
                    }
                }
            } catch (Exception e) {
                Logger3.error(TAG, null, "isVoiceMailListened", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return result;
    }

    /**
     * This method updates the call status in local DB.
     *
     * @param callRecordsLocalIds as the list of call record ids in local DB
     */
    public boolean setCallStatus(long memberId, @NonNull List<Long> callRecordsLocalIds, @NonNull CallRecordStatus callRecordStatus) {
        boolean result = false;

        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                db.beginTransaction();
                // An empty id list skips the update. The transaction then ends without being
                // marked successful, and the method returns false.
                if (!callRecordsLocalIds.isEmpty()) {
                    ContentValues values = new ContentValues();
                    // Only CALL_RECORD_STATUS changes here; IS_VIEWED and IS_DELETED keep their
                    // values, unlike in setCallStatusByUniqueIds.
                    values.put(CallColumns.CALL_RECORD_STATUS.name(), callRecordStatus.ordinal());
                    // The ids are joined into the SQL text, so [4, 9] gives _id IN (4,9); as Long
                    // values they add only digits. The member id is bound through whereArgs.
                    String selection = CallColumns.CURRENT_MEMBER_ID.name() + "=?" +
                            " AND " + CallColumns._id.name() + " IN (" + TextUtils.join(",", callRecordsLocalIds) + ")";
                    String[] whereArgs = new String[]{String.valueOf(memberId)};

                    int rowsCount = db.update(TABLE_CALL.name(), values, selection, whereArgs);

                    // Marked successful only after the update has returned. An exception skips
                    // this line, so endTransaction rolls the update back.
                    db.setTransactionSuccessful();

                    // True when at least one row matched, including rows that already had this
                    // status.
                    result = rowsCount > 0;
                }
            } catch (Exception ex) {
                Logger3.error(TAG, null, "setCallStatus", ex);
            } finally {
                db.endTransaction();
                dbManager.closeDatabase();
            }
        }
        return result;
    }


    public boolean setCallStatusByUniqueIds(long memberId, @NonNull List<String> callRecordUids, boolean markAllSelected, @NonNull CallRecordStatus callRecordStatus) {
        boolean result = false;

        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                db.beginTransaction();
                // Nothing is updated, and false is returned, only when the list is empty and
                // markAllSelected is false. With markAllSelected set, the list is ignored and
                // every record of the member is updated.
                if (!callRecordUids.isEmpty() || markAllSelected) {
                    ContentValues values = new ContentValues();
                    values.put(CallColumns.CALL_RECORD_STATUS.name(), callRecordStatus.ordinal());

                    // Any status other than New also marks the record viewed, which removes it
                    // from getLocallyNotViewedCallRecordsUniqueIds. Setting New again leaves
                    // IS_VIEWED unchanged.
                    if (callRecordStatus != CallRecordStatus.New) {
                        values.put(CallColumns.IS_VIEWED.name(), 1);
                    }

                    // Deleted also sets IS_DELETED, which getLocallyDeletedCallRecordsUniqueIds
                    // reads. The Deleted CALL_RECORD_STATUS itself makes getPagedCallLog,
                    // getLastContactCallDate and getLatestUniqueCalls skip the call.
                    if (callRecordStatus == CallRecordStatus.Deleted) {
                        values.put(CallColumns.IS_DELETED.name(), 1);
                    }

                    String selection = CallColumns.CURRENT_MEMBER_ID.name() + "=?";
                    if (!markAllSelected && !callRecordUids.isEmpty()) {
                        // DatabaseUtils.sqlEscapeString wraps each unique id in single quotes and
                        // doubles any quote inside it, so ["a","b"] becomes UNIQUE_ID IN
                        // ('a','b').
                        selection += " AND " + CallColumns.UNIQUE_ID.name() + " IN (" + callRecordUids.stream()
                                .map(uid -> DatabaseUtils.sqlEscapeString(String.valueOf(uid)))
                                .collect(Collectors.joining(",")) + ")";
                    }
                    String[] whereArgs = new String[]{String.valueOf(memberId)};

                    int rowsCount = db.update(TABLE_CALL.name(), values, selection, whereArgs);

                    db.setTransactionSuccessful();

                    result = rowsCount > 0;
                }
            } catch (Exception ex) {
                Logger3.error(TAG, null, "setCallStatusByUniqueIds", ex);
            } finally {
                db.endTransaction();
                dbManager.closeDatabase();
            }
        }
        return result;
    }

    /**
     * This method updates {@param status} for the voice mails with {@param callRecordsLocalIds} ids for the current<strong>{@param memberId}</strong> id
     *
     * @param memberId             to be used as filtering condition
     * @param callRecordsLocalIds
     * @param status
     * @return true if at least one row was updated
     */
    public boolean setVoiceMailStatus(long memberId, @NonNull List<Long> callRecordsLocalIds, @NonNull CallRecordStatus status) {
        boolean result = false;

        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                db.beginTransaction();
                // Same flow as setCallStatus, but it writes VOICE_MAIL_STATUS, the column read by
                // isVoiceMailListened, getUnheardVoiceMailsCount and the voice mail view of
                // getPagedCallLog. An empty list returns false without changes.
                if (!callRecordsLocalIds.isEmpty()) {
                    ContentValues values = new ContentValues();
                    values.put(CallColumns.VOICE_MAIL_STATUS.name(), status.ordinal());

                    String selection = CallColumns.CURRENT_MEMBER_ID.name() + "=?" + " AND " + CallColumns._id.name() + " IN (" + TextUtils.join(",", callRecordsLocalIds) + ")";
                    String[] whereArgs = new String[]{String.valueOf(memberId)};

                    int rowsCount = db.update(TABLE_CALL.name(), values, selection, whereArgs);

                    db.setTransactionSuccessful();

                    result = rowsCount > 0;
                }
            } catch (Exception ex) {
                Logger3.error(TAG, null, "setVoiceMailStatus", ex);
            } finally {
                db.endTransaction();
                dbManager.closeDatabase();
            }
        }
        return result;
    }

    public boolean setVoiceMailStatusByUniqueIds(long memberId, @NonNull List<String> callRecordUids, boolean markAllSelected, @NonNull CallRecordStatus voiceMailStatus) {
        boolean result = false;

        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                db.beginTransaction();
                // Same selection rules as setCallStatusByUniqueIds, but only VOICE_MAIL_STATUS is
                // written; IS_VIEWED and IS_DELETED are untouched, even for Deleted.
                if (!callRecordUids.isEmpty() || markAllSelected) {
                    ContentValues values = new ContentValues();
                    values.put(CallColumns.VOICE_MAIL_STATUS.name(), voiceMailStatus.ordinal());

                    String selection = CallColumns.CURRENT_MEMBER_ID.name() + "=?";
                    if (!markAllSelected && !callRecordUids.isEmpty()) {
                        selection += " AND " + CallColumns.UNIQUE_ID.name() + " IN (" + callRecordUids.stream()
                                .map(uid -> DatabaseUtils.sqlEscapeString(String.valueOf(uid)))
                                .collect(Collectors.joining(",")) + ")";
                    }
                    String[] whereArgs = new String[]{String.valueOf(memberId)};

                    int rowsCount = db.update(TABLE_CALL.name(), values, selection, whereArgs);

                    db.setTransactionSuccessful();

                    result = rowsCount > 0;
                }
            } catch (Exception ex) {
                Logger3.error(TAG, null, "setVoiceMailStatusByUniqueIds", ex);
            } finally {
                db.endTransaction();
                dbManager.closeDatabase();
            }
        }

        return result;
    }


    public void updateCallLogsAccordingToNewSecureContact(long oldId, long newId, @NonNull String phoneNumber) {
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                // Both steps share one transaction, so they are committed together or not at all.
                db.beginTransaction();

                boolean wasSuccessfullyCallsContactsUpdated = false;

                //Step1: change details for Secure contact across table_call_contact
                ContentValues rowContentValue = new ContentValues();
                // Points the matching call-contact rows at member id newId. Those rows are the
                // ones stored for current member oldId, per the where clause below.
                rowContentValue.put(CallContactColumn.MEMBER_ID.name(), newId);

                String rowWhereClause = "(" + CallContactColumn.PHONE_NUMBER.name() + " =?"
                        + " OR " + CallContactColumn.PHONE_NUMBER.name() + " =?"
                        + ") AND " + CallContactColumn.CURRENT_MEMBER_ID.name() + "=? ";
                // The number is matched as given and as returned by CallUtils.togglePlusPrefix, so
                // rows stored in either form are found.
                String[] rowWhereArgs = new String[]{phoneNumber, CallUtils.togglePlusPrefix(phoneNumber), String.valueOf(oldId)};

                int affectedCallsContactRows = db.update(TABLE_CALL_CONTACT.name(), rowContentValue, rowWhereClause, rowWhereArgs);
                // OR with the initial false just records whether step one changed any row.
                wasSuccessfullyCallsContactsUpdated = wasSuccessfullyCallsContactsUpdated | (affectedCallsContactRows > 0);

                //Step2: mark as 'secure contact' all the calls records, which are related to secure contact number across table_call
                ContentValues rowCallContentValue = new ContentValues();
                rowCallContentValue.put(CallColumns.SECURE.name(), 1);

                // The subquery names the table and its columns as literal text rather than through
                // the schema enums, so renaming them in the schema does not change this string. It
                // selects every call linked to newId, including calls linked before this method
                // ran.
                String rowCallWhereClause = CallColumns._id.name()
                        + " IN (SELECT DISTINCT CALL_ID FROM table_call_contact WHERE MEMBER_ID=?)";
                String[] rowCallWhereArgs = new String[]{String.valueOf(newId)};

                int affectedCallRows = db.update(TABLE_CALL.name(), rowCallContentValue, rowCallWhereClause, rowCallWhereArgs);
                // Both steps must affect rows. If step one updates 2 rows but step two updates 0,
                // the flag becomes false, the transaction is not marked successful, and step one
                // is rolled back too.
                wasSuccessfullyCallsContactsUpdated = wasSuccessfullyCallsContactsUpdated & (affectedCallRows > 0);

                if (wasSuccessfullyCallsContactsUpdated) {
                    db.setTransactionSuccessful();
                }
            } catch (Exception e) {
                Logger3.error(TAG, null, "updateCallLogsAccordingToNewSecureContact", e);
            } finally {
                db.endTransaction();
                dbManager.closeDatabase();
            }
        }
    }

    /**
     * This method sets {@link CallContactColumn#STANDARD_CONTACT_ID} and {@link CallContactColumn#PHONE_NUMBER} on the call contacts
     * whose phone number matches {@param phoneNumber}, with or without the plus prefix.
     *
     * @param standardId  to be assigned to relevant {@link CallContactColumn#STANDARD_CONTACT_ID} records
     * @param phoneNumber to be used as filtering condition
     */
    public void updateCallLogsAccordingToNewStandardContact(long standardId, @Nullable String phoneNumber) {
        SQLiteDatabase db = dbManager.openDatabase();
        // A null phone number skips the update entirely.
        if (db != null && phoneNumber != null) {
            try {
                db.beginTransaction();

                ContentValues rowContentValue = new ContentValues();
                rowContentValue.put(CallContactColumn.STANDARD_CONTACT_ID.name(), standardId);
                // Writing PHONE_NUMBER back rewrites rows stored in the toggled form into the
                // given form. No member condition is applied, so rows of every current member are
                // updated.
                rowContentValue.put(CallContactColumn.PHONE_NUMBER.name(), phoneNumber);

                String whereClause = CallContactColumn.PHONE_NUMBER.name() + " =? OR " + CallContactColumn.PHONE_NUMBER.name() + " =?";
                String[] rowWhereArgs = new String[]{phoneNumber, CallUtils.togglePlusPrefix(phoneNumber)};

                // The affected row count is not used, and the transaction commits even when
                // nothing matched.
                db.update(TABLE_CALL_CONTACT.name(), rowContentValue, whereClause, rowWhereArgs);
                db.setTransactionSuccessful();

            } catch (Exception e) {
                Logger3.error(TAG, null, "updateCallLogsAccordingToNewStandardContact", e);
            } finally {
                db.endTransaction();
                dbManager.closeDatabase();
            }
        }
    }

    /**
     * @param memberId
     * @param unreadMessagesCount
     * @see  {@link this#incrementUnlistenedVoiceMailMessagesCount(long memberId, int value)}
     */
    @Deprecated
    public void setUnreadVoiceMailMessagesCount(long memberId, int unreadMessagesCount) {
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                final ContentValues values = new ContentValues();
                // Overwrites the counter rather than adding to it. Like the increment, it has no
                // effect when the member has no row.
                values.put(VoiceMailColumns.UNLISTENED_QTY.name(), unreadMessagesCount);

                final String selection = VoiceMailColumns.MEMBER_ID.name() + "=?";
                final String[] whereArgs = new String[]{String.valueOf(memberId)};

                db.beginTransaction();
                db.update(TABLE_VOICEMAIL_MESSAGES.name(), values, selection, whereArgs);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger3.error(TAG, null, "setUnreadVoiceMailMessagesCount", e);
            } finally {
                db.endTransaction();
                dbManager.closeDatabase();
            }
        }
    }

/**
 * Adds a row with a zero unlistened count for the member, unless {@link #hasVoiceMailMessagesForMember(long)} finds one.
 */
    @Deprecated
    public void addMemberIdToVoiceMailMessagesIfNotExists(long memberId) {
        // The existence check opens and releases the database on its own, before the insert
        // transaction below begins.
        if (hasVoiceMailMessagesForMember(memberId)) {
            return;
        }

        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                db.beginTransaction();
                ContentValues voiceMessagesContentValues = new ContentValues();
                voiceMessagesContentValues.put(VoiceMailColumns.MEMBER_ID.name(), memberId);
                // Starts the counter at 0, so later increments count up from zero.
                voiceMessagesContentValues.put(VoiceMailColumns.UNLISTENED_QTY.name(), 0);

                // Add new row to table
                insert(db, TABLE_VOICEMAIL_MESSAGES.name(), voiceMessagesContentValues);

                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger3.error(TAG, null, "addMemberIdToVoiceMailMessagesIfNotExists", e);
            } finally {
                db.endTransaction();
                dbManager.closeDatabase();
            }
        }
    }

    /**
     * This method inserts list of calls into local DB or updates them if they exist,
     * counting new missed calls and new voice mails among the records that were not yet present.
     */
    @Nullable
    public CallLogsUpdateResult addOrUpdateCallLogsList(long memberId, @NonNull List<CallItem> callItems) {
        SQLiteDatabase db = dbManager.openDatabase();
        // A database that cannot be opened yields null, the same value a failed batch returns.
        if (db == null) return null;

        //All items are written in a single transaction
        db.beginTransaction();
        try {
            boolean hasNewMissedCalls = false;
            int newVisualVoiceMailCount = 0;
            int newOldVoiceMailCount = 0;

            List<String> itemsViewedOnServerChanged = new ArrayList<>();
            // Every item goes through addOrUpdateCallLog with checkServerAndLocal true, so a
            // record that is Listened locally keeps that status over a New server copy.
            for (CallItem item : callItems) {

                //Add or update call record to DB
                final CallRecordAddOrUpdateResult addingResult = addOrUpdateCallLog(db, memberId, item, true);
                // Counts consider only records absent before this call, so syncing the same list
                // twice reports no new missed calls and zero voice mails the second time. For
                // example, three items, of which one is a new missed call with a visual voice mail
                // and two are already stored, give true, 0 old and 1 visual.
                hasNewMissedCalls |= (!addingResult.callRecordExists && item.getType() == CallType.MISSED_CALL);
                if (!addingResult.callRecordExists && item.hasVoiceMail()) {
                    // New voice mails are split by the visual voice mail flag of the item's core
                    // version info.
                    if (item.getCoreVersionInfo().visualVoiceMailEnabled) {
                        newVisualVoiceMailCount++;
                    } else {
                        newOldVoiceMailCount++;
                    }
                }
                // Collects the unique ids of records whose local Listened status was kept although
                // the server sent New.
                if (addingResult.updateServerWithIsViewedStatus) {
                    itemsViewedOnServerChanged.add(item.getUniqueId());
                }
            }

            //Commit transaction in case no exceptions were thrown
            db.setTransactionSuccessful();

            // The arguments are, in order: the missed-call flag, the non-visual count, the visual
            // count and the id list.
            return new CallLogsUpdateResult(hasNewMissedCalls, newOldVoiceMailCount, newVisualVoiceMailCount, itemsViewedOnServerChanged);
        } catch (Exception ex) {
            // Any failing item aborts the whole batch. setTransactionSuccessful is skipped,
            // endTransaction rolls back every item already written, and the method returns null.
            Logger3.error(TAG, null, "addOrUpdateCallLogsList", ex);
        } finally {
            //Finish transaction(commit changes to DB)
            db.endTransaction();
            dbManager.closeDatabase();
        }

        return null;
    }

    /**
     * Inserts the call record into local DB, or updates it if a record with the same unique id exists,
     * together with the call contact of its first contact.
     */
    @NonNull
    public final CallRecordAddOrUpdateResult addOrUpdateCallLog(@NonNull SQLiteDatabase db, long memberId, @NonNull CallItem callItem, boolean checkServerAndLocal) throws Exception {

        //Before making add or update check is the call record already exists in DB
        CallRecordData currentCallRecord = getCallRecordByUniqueId(db, callItem.getUniqueId());

        //this flag showing whether call record is already present in local DB
        boolean callRecordExists;

        //true only when the record exists, checkServerAndLocal is set, and it is "Listened" locally but "New" on the server
        boolean serverCallRecordIsViewed;

        if (currentCallRecord != null) {
            callRecordExists = true;
        } else {
            callRecordExists = false;
        }
        //Insert or update the call log data to DB
        final ContentValues values = new ContentValues();
        // CALL_DATE and START_DATE both receive the call date, so the paging anchor on START_DATE
        // and the date queries on CALL_DATE see the same value.
        values.put(CallColumns.GROUP_ID.name(), callItem.getGroupId());
        values.put(CallColumns.UNIQUE_ID.name(), callItem.getUniqueId());
        values.put(CallColumns.CALL_DATE.name(), callItem.getCallDate());
        values.put(CallColumns.START_DATE.name(), callItem.getCallDate());
        values.put(CallColumns.END_DATE.name(), callItem.getEndDate());
        // Stored as 1 or 0, the values the SECURE=1 update and the other flag filters compare
        // against.
        values.put(CallColumns.SECURE.name(), callItem.isSecure() ? 1 : 0);
        values.put(CallColumns.TARGET_MBN.name(), callItem.getTargetMbn());
        values.put(CallColumns.DURATION.name(), callItem.getDuration());
        // Enum values are stored by ordinal and compared by ordinal in every query of this class.
        // Reordering the constants of CallType or CallRecordStatus therefore
        // changes the meaning of rows already stored.
        values.put(CallColumns.TYPE.name(), callItem.getType().ordinal());
        values.put(CallColumns.STATUS.name(), callItem.getStatus().ordinal());
        values.put(CallColumns.CALL_RECORD_STATUS.name(), callItem.getCallRecordStatus().ordinal());
        values.put(CallColumns.VOICE_MAIL_RECORD_PRESENT.name(), callItem.hasVoiceMail() ? 1 : 0);

        values.put(CallColumns.VOICE_MAIL_RECORD_FILE_ID.name(), callItem.getVoiceMailFileId());
        values.put(CallColumns.VOICE_MAIL_RECORD_FILE_MIME_TYPE.name(), callItem.getVoiceMailFileMimeType());
        values.put(CallColumns.VOICE_MAIL_RECORD_DURATION.name(), callItem.getVoiceMailDuration());
        values.put(CallColumns.VOICE_MAIL_STATUS.name(), callItem.getVoiceMailStatus().ordinal());
        values.put(CallColumns.CORE_VERSION.name(), callItem.getCoreVersionInfo().coreVersion);
        // Put as a Boolean, which SQLite stores as 1 or 0, matching the VISUAL_VOICEMAIL_ENABLED=1
        // filters.
        values.put(CallColumns.VISUAL_VOICEMAIL_ENABLED.name(), callItem.getCoreVersionInfo().visualVoiceMailEnabled);
        // The current member id is written on update too, so an existing record found by unique id
        // is moved to this member.
        values.put(CallColumns.CURRENT_MEMBER_ID.name(), memberId);

        if (callRecordExists) {
            if (checkServerAndLocal) {
                // currentCallRecord is non-null here, because callRecordExists was derived from
                // it.
                CallRecordStatus localCallRecordStatus = currentCallRecord.status;
                CallRecordStatus serverCallRecordStatus = callItem.getCallRecordStatus();

                // Only one case overrides the server. Local Listened with server New keeps
                // Listened and sets the flag. Local New with server Listened, or any other pair,
                // writes the server status.
                serverCallRecordIsViewed = localCallRecordStatus == CallRecordStatus.Listened && serverCallRecordStatus == CallRecordStatus.New;

                if (serverCallRecordIsViewed) {
                    // "listened" call log in the local DB, but "new" on the server: keep the local status
                    values.put(CallColumns.CALL_RECORD_STATUS.name(), CallRecordStatus.Listened.ordinal());
                    Logger3.debug(TAG, null, "Call record is LISTENED in local DB, on server is NEW:existing[" + currentCallRecord.uniqueId + "," + currentCallRecord.memberId + "].new[" + callItem.getUniqueId() + "," + callItem.getName() + "]");
                }
            } else {
                // Without checkServerAndLocal, the server status always replaces the local one.
                serverCallRecordIsViewed = false;
            }
        } else {
            //this means that call record is not exists yet into local DB
            //Set viewed flag according to the received call record status
            values.put(CallColumns.IS_VIEWED.name(), (callItem.getCallRecordStatus() == CallRecordStatus.New ? 0 : 1));

            serverCallRecordIsViewed = false;
        }
        // -1 marks that no row exists yet. For an existing record it holds that record's _id,
        // which also becomes the CALL_ID of its call contact.
        long insertedOrUpdatedRowId = currentCallRecord != null ? currentCallRecord.id : -1;
        if (!callRecordExists) {
            insertedOrUpdatedRowId = insert(db, TABLE_CALL.name(), values);
        } else {
            // UNIQUE_ID is concatenated without name(), so its toString() text serves as the
            // column name.
            String whereClause = CallColumns.UNIQUE_ID + "=?";
            String[] whereArgs = new String[]{callItem.getUniqueId()};

            updateRows(TABLE_CALL.name(), whereClause, values, whereArgs);
        }

        // Only a failed insert leaves -1 here, since the update path keeps the existing id. The
        // call-contact step is then skipped.
        if (insertedOrUpdatedRowId == -1) {
            Logger3.logError(TAG, null, "Error while creating Call record. Returned -1.");
            return new CallRecordAddOrUpdateResult(callRecordExists, serverCallRecordIsViewed);
        }

        //Calls with a group id get no call contact row
        if (callItem.getGroupId() != null) {
            return new CallRecordAddOrUpdateResult(callRecordExists, serverCallRecordIsViewed);
        }

        //Add the call contacts list to DB
        if (callItem.getContacts() == null || callItem.getContacts().isEmpty()) {
            // A call without contacts keeps its call row but gets no call-contact row, so the
            // joined queries return null contact columns for it.
            Logger3.logError(TAG, null, "Contacts list is empty for Call_contact table.");
            return new CallRecordAddOrUpdateResult(callRecordExists, serverCallRecordIsViewed);
        }

        // Only the first contact is stored; any further contacts of the item are ignored.
        ContactBean contact = callItem.getContacts().get(0);

        final ContentValues callContactValues = new ContentValues();
        callContactValues.put(CallContactColumn.CALL_ID.name(), insertedOrUpdatedRowId);
        callContactValues.put(CallContactColumn.MEMBER_ID.name(), contact.getMemberId());
        callContactValues.put(CallContactColumn.STANDARD_CONTACT_ID.name(), contact.getStandardId());
        callContactValues.put(CallContactColumn.PHONE_NUMBER.name(), contact.getPhoneNumber());
        callContactValues.put(CallContactColumn.PARTICIPANT_NAME.name(), contact.getBestName());
        // LOCATION receives the contact's first name.
        callContactValues.put(CallContactColumn.LOCATION.name(), contact.getFirstName());
        callContactValues.put(CallContactColumn.CURRENT_MEMBER_ID.name(), memberId);

        if (!callRecordExists) {
            insert(db, TABLE_CALL_CONTACT.name(), callContactValues);
        } else {
            // Matches the call contact by call id, member id and standard id, all bound as text,
            // with the constants concatenated through toString(). If the contact's ids differ from
            // the stored row, nothing matches and no new row is inserted, so the old call contact
            // stays.
            String whereClause = CallContactColumn.CALL_ID + "=?" +
                    " AND " + CallContactColumn.MEMBER_ID + "=?" +
                    " AND " + CallContactColumn.STANDARD_CONTACT_ID + "=?";

            String[] whereArgs = new String[]{String.valueOf(insertedOrUpdatedRowId), String.valueOf(contact.getMemberId()), String.valueOf(contact.getStandardId())};
            updateRows(TABLE_CALL_CONTACT.name(), whereClause, callContactValues, whereArgs);
        }

        return new CallRecordAddOrUpdateResult(callRecordExists, serverCallRecordIsViewed);
    }

    public boolean addOrUpdateCallLogFromPush(long memberId, @NonNull CallItem item) {
        boolean isNewMissedCall = false;
        SQLiteDatabase db = dbManager.openDatabase();
        if (db == null) {
            return false;
        }
        // The single write runs in its own transaction. An exception rolls it back, and the method
        // returns false.
        db.beginTransaction();
        try {
            //Add or update call record to DB
            final CallRecordAddOrUpdateResult addingResult = addOrUpdateCallLog(db, memberId, item, false);
            // True only for a missed call that was not stored before, so a repeated push of the
            // same call returns false.
            isNewMissedCall = (!addingResult.callRecordExists && item.getType() == CallType.MISSED_CALL);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger3.error(TAG, null, "addOrUpdateCallLogsFromPush", e);
        } finally {
            db.endTransaction();
            dbManager.closeDatabase();
        }

        return isNewMissedCall;
    }


    @Deprecated
    public boolean addVoiceMailRecordDataToCallRecord(long memberId, @NonNull String uniqueId, @NonNull String fileId, @Nullable String mimeType, long duration) {
        boolean result = false;

        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                ContentValues cv = new ContentValues();
                // Marks a voice mail present and stores its file data, leaving VOICE_MAIL_STATUS
                // and VISUAL_VOICEMAIL_ENABLED unchanged. The voice mail queries that require
                // VISUAL_VOICEMAIL_ENABLED=1 see it only if that flag was already set.
                cv.put(CallColumns.VOICE_MAIL_RECORD_PRESENT.name(), 1);
                cv.put(CallColumns.VOICE_MAIL_RECORD_FILE_ID.name(), fileId);
                cv.put(CallColumns.VOICE_MAIL_RECORD_FILE_MIME_TYPE.name(), mimeType);
                cv.put(CallColumns.VOICE_MAIL_RECORD_DURATION.name(), duration);

                String whereClause = CallColumns.CURRENT_MEMBER_ID.name() + "=?"
                        + " AND " + CallColumns.UNIQUE_ID.name() + "=?";
                String[] whereArgs = new String[]{String.valueOf(memberId), uniqueId};

                db.beginTransaction();

                int updatedRows = db.update(TABLE_CALL.name(), cv, whereClause, whereArgs);

                db.setTransactionSuccessful();

                // False when no record of this member has the unique id.
                result = updatedRows > 0;
            } catch (Exception e) {
                Logger3.error(TAG, null, "addVoiceMailRecordDataToCallRecord", e);
            } finally {
                db.endTransaction();
                dbManager.closeDatabase();
            }
        }
        return result;
    }


    @Deprecated
    public boolean atLeastOneCallRecordIsPresent(long memberId) {
        boolean result = false;

        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            Cursor c = null;
            try {
                // LIMIT 1 bounds the cursor to 0 or 1 rows, so getCount answers the question
                // without reading further.
                String query = "SELECT " + CallColumns._id.name() + " FROM " + TABLE_CALL.name();
                query += " WHERE " + CallColumns.CURRENT_MEMBER_ID.name() + "=" + memberId + " LIMIT 1 ";

                c = db.rawQuery(query, null);
                if (c != null) {
                    result = c.getCount() > 0;
                }
            } catch (Exception e) {
                Logger3.error(TAG, null, "atLeastOneCallRecordIsPresent", e);
            } finally {
                // This method closes its own cursor, ignoring any error from close, before
                // releasing the database.
                if (c != null)
                    try {
                        c.close();
                    } catch (Exception ex) {
                    }
                dbManager.closeDatabase();
            }
        }
        return result;
    }


    /**
     * Checks if there are any visual voice mail messages.
     *
     * @return <strong>"true"</strong>  if there is at least one {@link ContentValues} entry with {@link CallColumns#TYPE} ==
     * {@link CallType#MISSED_CALL}, {@link CallColumns#VOICE_MAIL_RECORD_PRESENT} == 1 and {@link CallColumns#VISUAL_VOICEMAIL_ENABLED} == 1<br>
     * <strong>"false"</strong> otherwise
     */
    @Deprecated
    public boolean atLeastOneVisualVoiceMailPresent() {
        boolean result = false;

        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            Cursor c = null;
            try {
                // No member condition applies: voice mails of any member count, and their status,
                // including Deleted, is not checked.
                String query = "SELECT " + CallColumns._id.name() + " FROM " + TABLE_CALL.name() +
                        " WHERE " + CallColumns.TYPE.name() + "=" + CallType.MISSED_CALL.ordinal() +
                        " AND " + CallColumns.VOICE_MAIL_RECORD_PRESENT.name() + "=1" +
                        " AND " + CallColumns.VISUAL_VOICEMAIL_ENABLED.name() + "=1 LIMIT 1 ";

                c = db.rawQuery(query, null);
                if (c != null) {
                    result = c.getCount() > 0;
                }
            } catch (Exception e) {
                Logger3.error(TAG, null, "atLeastOneVisualVoiceMailPresent", e);
            } finally {
                if (c != null)
                    try {
                        c.close();
                    } catch (Exception ex) {
                    }
                dbManager.closeDatabase();
            }
        }
        return result;
    }


    /**
     * Removes the call records older than {@param oldestCallTimestamp} and the call contacts left without a call record.
     *
     * @return false if the deletion failed
     */
    public boolean clearCallRecordsOlderTimestamp(long oldestCallTimestamp) {
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                db.beginTransaction();

                // Deletes every call older than the timestamp
                try (SQLiteStatement deleteCalls = db.compileStatement("DELETE FROM " + TABLE_CALL.name()
                        + " WHERE " + CallColumns.CALL_DATE.name() + "<?")) {
                    // Bound as a long. CALL_DATE is compared for every member, so the cutoff
                    // applies to the whole table.
                    deleteCalls.bindLong(1, oldestCallTimestamp);
                    deleteCalls.executeUpdateDelete();
                }

                // Runs after the call delete, so its subquery no longer sees the removed calls. It
                // also removes any call contact whose call was already missing before.
                try (SQLiteStatement deleteContacts = db.compileStatement("DELETE FROM " + TABLE_CALL_CONTACT.name()
                        + " WHERE " + CallContactColumn.CALL_ID.name() + " NOT IN (SELECT " + CallColumns._id.name() + " FROM " + TABLE_CALL.name() + ")")) {
                    deleteContacts.executeUpdateDelete();
                }

                // Both deletes commit together. If either throws, endTransaction rolls back both,
                // and false is returned.
                db.setTransactionSuccessful();
                return true;
            } catch (Exception e) {
                Logger3.error(TAG, null, "clearCallRecordsOlderTimestamp", e);
                return false;
            } finally {
                db.endTransaction();
                dbManager.closeDatabase();
            }
        }
        // Reached only when the database cannot be opened; nothing was deleted, yet true is
        // returned.
        return true;
    }


    /**
     * This method returns the local ids and unique identifiers of calls. The entries are filtered according to the following conditions:<br>
     *
     * <ul> <strong>MANDATORY 1.</strong> {@link CallColumns#CALL_RECORD_STATUS} == {@param status} </ul>
     * <ul> <strong>MANDATORY 2.</strong> {@link CallColumns#CURRENT_MEMBER_ID} == {@param memberId}</ul>
     *
     * @param memberId to be used as mandatory filtering condition
     * @param status   to be used as mandatory filtering condition
     * @return list of local id and unique id pairs
     */
    @NonNull
    public List<Pair<Long, String>> getAllUnwatchedCallUniqueIds(long memberId, @NonNull CallRecordStatus status) {
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            Cursor c = null;
            try {
                // Any status may be passed, not only New. Status and memberId are both
                // concatenated as numbers.
                String query = "SELECT " + CallColumns._id.name() + "," + CallColumns.UNIQUE_ID.name()
                        + " FROM " + TABLE_CALL.name()
                        + " WHERE " + CallColumns.CALL_RECORD_STATUS.name() + "=" + status.ordinal()
                        + " AND " + CallColumns.CURRENT_MEMBER_ID.name() + "=" + memberId;

                c = db.rawQuery(query, null);
                // Rows missing _id or UNIQUE_ID become null pairs and are dropped.
                return CursorMapper.toContentValuesList(c).stream()
                        .map(CallLogDao::getIdAndUniqueIdPairFromRow)
                        .filter(Objects::nonNull)
                        .collect(Collectors.toList());
            } catch (Exception e) {
                Logger3.error(TAG, null, "getAllUnwatchedCallUniqueIds", e);
            } finally {
                dbManager.closeDatabase();
            }
        }

        return new ArrayList<>();
    }


    /**
     * This method returns a list of unique identifiers belonging to call records with current memberId.
     *
     * @param memberId to be used as mandatory filtering condition
     * @return list of unique ids
     */
    @NonNull
    public List<String> getAllCallsUniqueIds(long memberId) {
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            Cursor c = null;
            try {
                // Includes records of every status, deleted ones too, since only the member is
                // filtered.
                String query = "SELECT " + CallColumns.UNIQUE_ID.name()
                        + " FROM " + TABLE_CALL.name()
                        + " WHERE " + CallColumns.CURRENT_MEMBER_ID.name() + "=" + memberId;

                c = db.rawQuery(query, null);
                return CursorMapper.toContentValuesList(c).stream()
                        .map(CallLogDao::getUniqueIdFromCursorValues)
                        .filter(Objects::nonNull)
                        .collect(Collectors.toList());
            } catch (Exception e) {
                Logger3.error(TAG, null, "getAllCallsUniqueIds", e);
            } finally {
                dbManager.closeDatabase();
            }
        }

        return new ArrayList<>();
    }


    /**
     * Snapshot of the four columns selected by getCallRecordByUniqueId. addOrUpdateCallLog reads
     * status to decide whether to keep a local Listened state, and id to link the call contact.
     */
    public static class CallRecordData {
        public long id;
        public long memberId;
        @NonNull
        public String uniqueId;

        @NonNull
        public CallRecordStatus status;

        public CallRecordData(@NonNull ContentValues cv) {
            // getAsLong returns a Long that is unboxed into the primitive field, so a row without
            // _id or CURRENT_MEMBER_ID throws NullPointerException, which propagates out of
            // addOrUpdateCallLog.
            id = cv.getAsLong(CallColumns._id.name());
            uniqueId = cv.getAsString(CallColumns.UNIQUE_ID.name());
            memberId = cv.getAsLong(CallColumns.CURRENT_MEMBER_ID.name());
            status = CallRecordStatus.fromValue(cv.getAsInteger(CallColumns.CALL_RECORD_STATUS.name()));

            // The stored number is looked up a second time through CallRecordStatus.defaults only
            // to log when it is not recognized. This check does not change the status assigned
            // above.
            Integer appropriateValue = cv.getAsInteger(CallColumns.CALL_RECORD_STATUS.name());
            CallRecordStatus statusInLocalDB = CallRecordStatus.defaults.lookup(appropriateValue);
            if (statusInLocalDB == null) {
                Logger3.debug(getTag(), null, "BaseCallData: Call record status is replaced by Default value. original value from DB is=" + cv.getAsInteger(CallColumns.CALL_RECORD_STATUS.name()));
            }

        }
    }


    /**
     * Uses the caller's database without opening or releasing it, closes only its own cursor, and
     * lets exceptions reach the caller. It matches across all members and returns null when no row
     * has the unique id.
     */
    public final Long getLocalIdByUniqueId(@NonNull SQLiteDatabase db, @NonNull String uniqueId) throws Exception {
        if (db == null) return null;

        Cursor c = null;
        try {
            String query = "SELECT " + CallColumns._id.name()
                    + " FROM " + TABLE_CALL.name()
                    + " WHERE " + CallColumns.UNIQUE_ID.name() + "=?";

            c = db.rawQuery(query, new String[]{uniqueId});

            ContentValues entry = CursorMapper.toContentValues(c);
            if (entry != null) {
                return entry.getAsLong(CallColumns._id.name());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return null;
    }


    /**
     * This method returns list of unique identifiers for call records by their local IDs <code>callRecordsIds</code>.
     * Note: If call records with specified local IDs does not exist in database no items will be added into resultList.
     *
     * @param localIds local call record identifiers
     * @return list of local id and unique id pairs
     */
    @NonNull
    public List<Pair<Long, String>> getCallIdsByLocalIds(@NonNull List<Long> localIds) {
        SQLiteDatabase db = dbManager.openDatabase();

        if (db != null) {
            Cursor c = null;
            try {
                // Long ids are joined as digits, so [3, 8] gives _id IN (3,8). An empty list gives
                // IN (), which SQLite accepts and which matches no row. No member condition is
                // applied.
                String query = "SELECT " + CallColumns._id.name() + "," + CallColumns.UNIQUE_ID.name()
                        + " FROM " + TABLE_CALL.name() + " WHERE " + CallColumns._id.name() + " IN (" + TextUtils.join(",", localIds) + ")";

                c = db.rawQuery(query, null);
                return CursorMapper.toContentValuesList(c).stream()
                        .map(CallLogDao::getIdAndUniqueIdPair)
                        .filter(Objects::nonNull)
                        .collect(Collectors.toList());
            } catch (Exception e) {
                Logger3.error(TAG, null, "getCallIdsByLocalIds", e);
            } finally {
                dbManager.closeDatabase();
            }

        }
        return new ArrayList<>();
    }

    @Nullable
    public final CallRecordData getCallRecordByUniqueId(@NonNull SQLiteDatabase db, @Nullable String uniqueId) throws Exception {
        // Returns null without querying for a null id. Like getLocalIdByUniqueId, it works on the
        // caller's database and throws rather than logging.
        if (uniqueId == null) {
            return null;
        }

        // These four columns are exactly the keys the CallRecordData constructor reads; dropping
        // one makes that constructor fail.
        final String callRecordSelection = CallColumns._id.name() + "," + CallColumns.UNIQUE_ID.name() + "," + CallColumns.CURRENT_MEMBER_ID.name() + "," + CallColumns.CALL_RECORD_STATUS.name();
        final String callRecordQuery = "SELECT " + callRecordSelection
                + " FROM " + TABLE_CALL.name()
                + " WHERE " + CallColumns.UNIQUE_ID.name() + "=?";

        ContentValues cv = CursorMapper.toContentValues(db.rawQuery(callRecordQuery, new String[]{uniqueId}));
        if (cv != null) {
            return new CallRecordData(cv);
        } else {
            return null;
        }
    }


    /**
     * This method returns the call record with the given <code>_id</code>, joined with conversation and contact data.
     *
     * @param callRecordId call record identifier
     * @return {@link ContentValues} with call data fields
     */
    @Nullable
    public ContentValues getCallRecordById(long callRecordId) {
        // Builds the same join as getPagedCallLog for a single _id, but it always includes the
        // four voice mail file columns and leaves out GLOBAL_ID.
        final String selection = " WHERE tCall." + CallColumns._id.name() + "=" + callRecordId;
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            Cursor cursor = null;
            try {
                String rawQuery = "SELECT "
                        + "tCall." + CallColumns._id.name() + " AS " + CallColumns._id.name() + ", "
                        + "tCall." + CallColumns.UNIQUE_ID.name() + " AS " + CallColumns.UNIQUE_ID.name() + ", "
                        + "tCall." + CallColumns.GROUP_ID.name() + " AS " + CallColumns.GROUP_ID.name() + ", "
                        + "tCall." + CallColumns.CURRENT_MEMBER_ID.name() + " AS " + CallColumns.CURRENT_MEMBER_ID.name() + ", "
                        + "tCall." + CallColumns.TYPE.name() + " AS " + CallColumns.TYPE.name() + ", "
                        + "tCall." + CallColumns.STATUS.name() + " AS " + CallColumns.STATUS.name() + ", "
                        + "tCall." + CallColumns.SECURE.name() + " AS " + CallColumns.SECURE.name() + ", "
                        + "tCall." + CallColumns.TARGET_MBN.name() + " AS " + CallColumns.TARGET_MBN.name() + ", "
                        + "tCall." + CallColumns.CALL_DATE.name() + " AS " + CallColumns.CALL_DATE.name() + ", "
                        + "tCall." + CallColumns.START_DATE.name() + " AS " + CallColumns.START_DATE.name() + ", "
                        + "tCall." + CallColumns.END_DATE.name() + " AS " + CallColumns.END_DATE.name() + ", "
                        + "tCall." + CallColumns.DURATION.name() + " AS " + CallColumns.DURATION.name() + ", "
                        + "tCall." + CallColumns.CALL_RECORD_STATUS.name() + " AS " + CallColumns.CALL_RECORD_STATUS.name() + ", "
                        + "tCall." + CallColumns.VOICE_MAIL_RECORD_PRESENT.name() + " AS " + CallColumns.VOICE_MAIL_RECORD_PRESENT.name() + ", "
                        + "tCall." + CallColumns.VOICE_MAIL_RECORD_DURATION.name() + " AS " + CallColumns.VOICE_MAIL_RECORD_DURATION.name() + ", "
                        + "tCall." + CallColumns.VOICE_MAIL_RECORD_FILE_ID.name() + " AS " + CallColumns.VOICE_MAIL_RECORD_FILE_ID.name() + ", "
                        + "tCall." + CallColumns.VOICE_MAIL_RECORD_FILE_MIME_TYPE.name() + " AS " + CallColumns.VOICE_MAIL_RECORD_FILE_MIME_TYPE.name() + ", "
                        + "tCall." + CallColumns.VOICE_MAIL_STATUS.name() + " AS " + CallColumns.VOICE_MAIL_STATUS.name() + ", "
                        + "tCall." + CallColumns.CORE_VERSION.name() + " AS " + CallColumns.CORE_VERSION.name() + ", "
                        + "tCall." + CallColumns.VISUAL_VOICEMAIL_ENABLED.name() + " AS " + CallColumns.VISUAL_VOICEMAIL_ENABLED.name() + ", "
                        + "tConv." + ConversationColumns.SUBJECT.name() + " AS " + ConversationColumns.SUBJECT.name() + ", "
                        + "tCallContact." + CallContactColumn.PHONE_NUMBER.name() + " AS " + CallContactColumn.PHONE_NUMBER.name() + ", "
                        + "tCallContact." + CallContactColumn.LOCATION.name() + " AS " + CallContactColumn.LOCATION.name() + ", "
                        + "tCallContact." + CallContactColumn.PARTICIPANT_NAME.name() + " AS " + CallContactColumn.PARTICIPANT_NAME.name() + ", "
                        + "tContact." + ContactColumn.DISPLAY_NAME.name() + " AS " + ContactColumn.DISPLAY_NAME.name() + ", "
                        + "tContact." + ContactColumn.DISPLAY_NAME_ALTERNATIVE.name() + " AS " + ContactColumn.DISPLAY_NAME_ALTERNATIVE.name() + ", "
                        + "tContact." + ContactColumn.STANDARD_ID.name() + " AS " + ContactColumn.STANDARD_ID.name() + ", "
                        + "tContact." + ContactColumn.MEMBER_ID.name() + " AS " + ContactColumn.MEMBER_ID.name() + ", "
                        + "tContact." + ContactColumn.FIRST_NAME.name() + " AS " + ContactColumn.FIRST_NAME.name() + ", "
                        + "tContact." + ContactColumn.LAST_NAME.name() + " AS " + ContactColumn.LAST_NAME.name() + ", "
                        + "tContact." + ContactColumn.PRESENCE_STATUS.name() + " AS " + ContactColumn.PRESENCE_STATUS.name() + ", "
                        + "tContact." + ContactColumn.IS_HIDDEN.name() + " AS " + ContactColumn.IS_HIDDEN.name() + ", "
                        + "tContact." + ContactColumn.IS_DELETED.name() + " AS " + ContactColumn.IS_DELETED.name()
                        + " FROM " + TABLE_CALL.name() + " AS tCall"
                        + " LEFT JOIN " + TABLE_CONVERSATION.name() + " AS tConv ON tCall." + CallColumns.GROUP_ID.name() + "=tConv." + ConversationColumns.CONVERSATION_ID.name()
                        + " LEFT JOIN " + TABLE_CALL_CONTACT.name() + " AS tCallContact ON tCallContact." + CallContactColumn.CALL_ID.name() + "=tCall." + CallColumns._id.name()
                        + " LEFT JOIN " + TABLE_CONTACTS.name() + " AS tContact ON (tCallContact." + CallContactColumn.MEMBER_ID.name() + "=tContact." + ContactColumn.MEMBER_ID.name() + " AND tCallContact." + CallContactColumn.STANDARD_CONTACT_ID.name() + "=tContact." + ContactColumn.STANDARD_ID.name() + ") " + selection;

                cursor = db.rawQuery(rawQuery, null);
                return CursorMapper.toContentValues(cursor);
            } catch (Exception e) {
                Logger3.warn(TAG, null, "getCallRecordById2", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        // Null both when no record has this id and when the query failed.
        return null;
    }

    /**
     * Returns the start date of the latest call record of {@param memberId}.
     *
     * @param memberId to be used as mandatory filtering condition
     * @return the start date of the last call record if it exists in the DB, otherwise null
     */
    @Nullable
    public Long getLastCallStartDate(long memberId) {
        Long result = null;

        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            Cursor cursor = null;
            try {
                // Sorting DESC with LIMIT 1 returns the largest START_DATE of the member, the kind
                // of value getPagedCallLog takes as its anchor.
                String query = "SELECT " + CallColumns.START_DATE.name()
                        + " FROM " + TABLE_CALL.name()
                        + " WHERE " + CallColumns.CURRENT_MEMBER_ID.name() + "=" + memberId
                        + " ORDER BY " + CallColumns.START_DATE.name() + " DESC LIMIT 1";

                cursor = db.rawQuery(query, null);

                ContentValues cv = CursorMapper.toContentValues(cursor);
                // size() > 0 guards against an empty map; a stored null START_DATE still gives
                // null.
                if (cv != null && cv.size() > 0) {
                    result = cv.getAsLong(CallColumns.START_DATE.name());
                }
            } catch (Exception e) {
                Logger3.error(TAG, null, "getLastCallStartDate", e);
            } finally {
                dbManager.closeDatabase();
            }
        }

        return result;
    }



    /**
     * This method returns the date of the latest non-deleted call with a single contact:
     * 1. In case {@param memberId} is not -1 the call contacts are matched by member id<br>
     * 2. Otherwise the call contacts are matched by {@param standardId}<br>
     *
     * @param memberId
     * @param standardId
     * @return {@link ContentValues} with the call date, or null
     */
    @Nullable
    public ContentValues getLastContactCallDate(long memberId, long standardId) {
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            // A memberId of -1 switches matching from the contact's member id to its standard id:
            // with memberId -1 and standardId 42 the condition is STANDARD_CONTACT_ID=42. Neither
            // id is checked against CURRENT_MEMBER_ID, so calls stored for any member are
            // considered.
            final StringBuilder queryBuilder = new StringBuilder("SELECT " + CallColumns.CALL_DATE.name() + " FROM ");
            EnumAppender.appendEnum(TABLE_CALL, queryBuilder, " JOIN ");
            // The JOIN lets the WHERE clause filter calls by call-contact columns. Deleted calls
            // are excluded, and the newest CALL_DATE is taken.
            final String query = queryBuilder.append(TABLE_CALL_CONTACT.name() + " ON " + TABLE_CALL.name() + "." + CallColumns._id.name() + "=" + TABLE_CALL_CONTACT.name() + "." + CallContactColumn.CALL_ID.name()
                    + " WHERE " + (memberId != -1 ? CallContactColumn.MEMBER_ID.name() + "=" + memberId : CallContactColumn.STANDARD_CONTACT_ID.name() + "=" + standardId)
                    + " AND " + CallColumns.CALL_RECORD_STATUS.name() + "!=" + CallRecordStatus.Deleted.ordinal()
                    + " ORDER BY " + CallColumns.CALL_DATE.name() + " DESC "
                    + " LIMIT 1").toString();
            try {
                // The returned map carries the single selected column, CALL_DATE.
                return CursorMapper.toContentValues(db.rawQuery(query, null));
            } catch (Exception e) {
                Logger3.error(TAG, null, "getLastContactCallDate2", e);
            } finally {
                dbManager.closeDatabase();
            }
        }

        return null;
    }


    /**
     * Gets the latest non-deleted calls of the member, one row per distinct call contact, up to <strong>{@param fecthLimit}</strong> rows.
     *
     * @param fecthLimit limit on how many rows should be fetched
     * @return list of call rows
     */
    @NonNull
    public List<ContentValues> getLatestUniqueCalls(int fecthLimit, long memberId) {
        // With MAX as the only aggregate, SQLite takes the other bare columns from the row that
        // holds the maximum. Each group therefore returns the fields of its latest call, with
        // CALL_DATE set to that maximum.
        final StringBuilder selectionBuilder = new StringBuilder(
                "SELECT tCall." + CallColumns._id.name() + " AS " + CallColumns._id.name() + ", "
                        + "tCall." + CallColumns.UNIQUE_ID.name() + " AS " + CallColumns.UNIQUE_ID.name() + ", "
                        + "tCall." + CallColumns.GROUP_ID.name() + " AS " + CallColumns.GROUP_ID.name() + ", "
                        + "tCall." + CallColumns.CURRENT_MEMBER_ID.name() + " AS " + CallColumns.CURRENT_MEMBER_ID.name() + ", "
                        + "tCall." + CallColumns.TYPE.name() + " AS " + CallColumns.TYPE.name() + ", "
                        + "tCall." + CallColumns.STATUS.name() + " AS " + CallColumns.STATUS.name() + ", "
                        + "tCall." + CallColumns.SECURE.name() + " AS " + CallColumns.SECURE.name() + ", "
                        + "tCall." + CallColumns.TARGET_MBN.name() + " AS " + CallColumns.TARGET_MBN.name() + ", "
                        + "MAX(tCall." + CallColumns.CALL_DATE.name() + ") AS " + CallColumns.CALL_DATE.name() + ", "
                        + "tCall." + CallColumns.START_DATE.name() + " AS " + CallColumns.START_DATE.name() + ", "
                        + "tCall." + CallColumns.END_DATE.name() + " AS " + CallColumns.END_DATE.name() + ", "
                        + "tCall." + CallColumns.DURATION.name() + " AS " + CallColumns.DURATION.name() + ", "
                        + "tCall." + CallColumns.CALL_RECORD_STATUS.name() + " AS " + CallColumns.CALL_RECORD_STATUS.name() + ", "
                        + "tCall." + CallColumns.VOICE_MAIL_RECORD_PRESENT.name() + " AS " + CallColumns.VOICE_MAIL_RECORD_PRESENT.name() + ", "
                        + "tCall." + CallColumns.CORE_VERSION.name() + " AS " + CallColumns.CORE_VERSION.name() + ", "
                        + "tCall." + CallColumns.VISUAL_VOICEMAIL_ENABLED.name() + " AS " + CallColumns.VISUAL_VOICEMAIL_ENABLED.name() + ", "
                        + "tConv." + ConversationColumns.SUBJECT.name() + " AS " + ConversationColumns.SUBJECT.name() + ", "
                        + "tCallContact." + CallContactColumn.PHONE_NUMBER.name() + " AS " + CallContactColumn.PHONE_NUMBER.name() + ", "
                        + "tCallContact." + CallContactColumn.LOCATION.name() + " AS " + CallContactColumn.LOCATION.name() + ", "
                        + "tCallContact." + CallContactColumn.PARTICIPANT_NAME.name() + " AS " + CallContactColumn.PARTICIPANT_NAME.name() + ", "
                        + "tContact." + ContactColumn.DISPLAY_NAME.name() + " AS " + ContactColumn.DISPLAY_NAME.name() + ", "
                        + "tContact." + ContactColumn.DISPLAY_NAME_ALTERNATIVE.name() + " AS " + ContactColumn.DISPLAY_NAME_ALTERNATIVE.name() + ", "
                        + "tContact." + ContactColumn.STANDARD_ID.name() + " AS " + ContactColumn.STANDARD_ID.name() + ", "
                        + "tContact." + ContactColumn.MEMBER_ID.name() + " AS " + ContactColumn.MEMBER_ID.name() + ", "
                        + "tContact." + ContactColumn.FIRST_NAME.name() + " AS " + ContactColumn.FIRST_NAME.name() + ", "
                        + "tContact." + ContactColumn.LAST_NAME.name() + " AS " + ContactColumn.LAST_NAME.name() + ", "
                        + "tContact." + ContactColumn.PRESENCE_STATUS.name() + " AS " + ContactColumn.PRESENCE_STATUS.name() + ", "
                        + "tContact." + ContactColumn.IS_HIDDEN.name() + " AS " + ContactColumn.IS_HIDDEN.name() + ", "
                        + "tContact." + ContactColumn.IS_DELETED.name() + " AS " + ContactColumn.IS_DELETED.name()
                        + " FROM ");
        EnumAppender.appendEnum(TABLE_CALL, selectionBuilder, " AS tCall LEFT JOIN ");
        selectionBuilder.append(TABLE_CONVERSATION.name() + " AS tConv ON tCall." + CallColumns.GROUP_ID.name() + "=tConv." + ConversationColumns.CONVERSATION_ID.name()
                + " LEFT JOIN ");
        EnumAppender.appendEnum(TABLE_CALL_CONTACT, selectionBuilder, " AS tCallContact ON tCallContact.");
        selectionBuilder.append(CallContactColumn.CALL_ID.name() + "=tCall." + CallColumns._id.name()
                + " LEFT JOIN ");
        EnumAppender.appendEnum(TABLE_CONTACTS, selectionBuilder, " AS tContact ON (tCallContact.");
        // Groups by the call contact's member id, standard id and phone number. Calls with no
        // call-contact row have null in all three, and SQLite groups nulls together, so all such
        // calls collapse into one row.
        final String selection = selectionBuilder.append(CallContactColumn.MEMBER_ID.name() + "=tContact." + ContactColumn.MEMBER_ID.name() + " AND tCallContact." + CallContactColumn.STANDARD_CONTACT_ID.name() + "=tContact." + ContactColumn.STANDARD_ID.name() + ") " +
                        " WHERE tCall." + CallColumns.CURRENT_MEMBER_ID.name() + "=" + memberId +
                        " AND " + CallColumns.CALL_RECORD_STATUS.name() + "!=" + CallRecordStatus.Deleted.ordinal() +
                        " GROUP BY tCallContact." + CallContactColumn.MEMBER_ID +
                        ",tCallContact." + CallContactColumn.STANDARD_CONTACT_ID +
                        ",tCallContact." + CallContactColumn.PHONE_NUMBER +
                        " ORDER BY " + "MAX(tCall." + CallColumns.CALL_DATE.name() + ") DESC " +
                        " LIMIT " + fecthLimit).toString();

        // fecthLimit is concatenated as the LIMIT. A value of 0 returns no rows, and a negative
        // value means no limit in SQLite.
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                return CursorMapper.toContentValuesList(db.rawQuery(selection, null));
            } catch (Exception e) {
                Logger3.error(TAG, null, "getLatestUniqueCalls", e);
            } finally {
                dbManager.closeDatabase();
            }
        }

        return new ArrayList<>();
    }


    /**
     * This method returns list of unique identifiers of call records that have been locally deleted by current active {@param memberId}
     *
     * @param memberId to be used as mandatory filtering condition
     * @return <strong>List</strong> of all entries with given {@param memberId}, or <strong>an empty list</strong> if such are missing
     */
    @Deprecated
    @NonNull
    public List<String> getLocallyDeletedCallRecordsUniqueIds(long memberId) {
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            Cursor c = null;
            try {
                // IS_DELETED is set only by setCallStatusByUniqueIds with Deleted. setCallStatus
                // with Deleted changes CALL_RECORD_STATUS alone, so records it deletes are left
                // out of this list.
                String query = "SELECT " + CallColumns.UNIQUE_ID.name()
                        + " FROM " + TABLE_CALL.name()
                        + " WHERE " + CallColumns.CURRENT_MEMBER_ID.name() + "=" + memberId
                        + " AND " + CallColumns.IS_DELETED.name() + "=1";

                c = db.rawQuery(query, null);

                return CursorMapper.toContentValuesList(c).stream()
                        .map(CallLogDao::getUniqueIdFromRow)
                        .collect(Collectors.toList());

            } catch (Exception e) {
                Logger3.error(TAG, null, "getLocallyDeletedCallRecordsUniqueIds", e);
            } finally {
                dbManager.closeDatabase();
            }
        }

        return new ArrayList<>();
    }
}
