/*
 * Reads and writes the blocked phone number table, scoped by member ID, and looks up related
 * contacts and conversations. Public methods that take no database open one through the inherited
 * dbManager, run one query or write, and close it in finally. The methods that take an
 * SQLiteDatabase work on a connection the caller already holds, so applyBatch and
 * isBlockedNumberStored can reuse them inside their own open and transaction. Each query and write
 * method catches Exception, logs it under TAG and falls back to false, null or an empty list
 * instead of throwing.
 */
package app.contacts2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.log.Logger3;
import model.ContactKinds;
import app.root.Pair2;
import model.BlockedNumber;
import schema.ContactsSchema.BlockedNumberColumn;
import schema.ContactsSchema.ContactColumn;
import schema.ContactsSchema.ConversationColumns;

import java.util.ArrayList;
import java.util.List;

import static schema.ContactsSchema.TABLE_BLOCKED_PHONE_NUMBERS;
import static schema.ContactsSchema.TABLE_CONTACTS;
import static schema.ContactsSchema.TABLE_CONVERSATION;

public class BlockedNumberDao extends BaseDao {

    /**
     * Shared instance created lazily by getInstance; the constructor stays public, so code may
     * still create separate instances.
     */
    public static BlockedNumberDao instance;
    public final String TAG = BlockedNumberDao.class.getSimpleName();

    public BlockedNumberDao() throws NullPointerException {
        super();
    }

    /**
     * Synchronized so two threads calling at once cannot both see null and build two instances;
     * later calls return the stored one.
     */
    public static synchronized BlockedNumberDao getInstance() {
        if (instance == null) {
            instance = new BlockedNumberDao();
        }

        return instance;
    }

    /**
     * Inserts the item's content values as a new row on the caller's connection;
     * SQLiteDatabase.insert returns -1 on failure, so only a real row ID counts as success. Any
     * exception is logged and reported as false rather than thrown, so it does not abort a
     * caller's transaction.
     */
    public final boolean insertBlockedNumber(@NonNull SQLiteDatabase db, @NonNull BlockedNumber item) {
        try {
            long result = db.insert(TABLE_BLOCKED_PHONE_NUMBERS.name(), null, item.toContentValues());
            return result > 0;
        } catch (Exception e) {
            Logger3.error(TAG, null, "add BlockedNumber", e);
        }
        return false;
    }

    /**
     * Applies a mixed list in one transaction: items flagged deleted are removed by ID, and the
     * rest are updated when a row with that ID exists and inserted otherwise. An empty list
     * returns true without opening the database. The helper methods swallow their own failures and
     * their results are ignored here, so one rejected row does not stop the batch and the
     * transaction still commits; true means only that the loop finished.
     */
    public boolean applyBatch(@NonNull List<BlockedNumber> items) {
        if (items.isEmpty())
            return true;
        boolean result = false;
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                db.beginTransaction();
                for (BlockedNumber item : items) {
                    if (item.isDeleted()) {
                        this.deleteBlockedNumberById(db, item.getBlockedPhoneNumberId());
                    } else {
                        // existsInDatabase checks the ID alone, while updateBlockedNumber also
                        // requires the member ID to match, so a row with this ID under another
                        // member is left unchanged and no insert follows.
                        if (this.existsInDatabase(db, item.getBlockedPhoneNumberId()))
                            this.updateBlockedNumber(db, item);
                        else
                            this.insertBlockedNumber(db, item);
                    }
                }
                // Marked successful only after every item was processed; if the loop throws,
                // endTransaction in finally rolls back all writes of this batch.
                db.setTransactionSuccessful();
                result = true;
            } catch (Exception e) {
                Logger3.error(TAG, null, "addOrUpdateOrRemove", e);
            } finally {
                // endTransaction runs before closeDatabase so the transaction is committed or
                // rolled back while the connection is still open.
                db.endTransaction();
                dbManager.closeDatabase();
            }
        }
        return result;
    }

    /**
     * Opens its own connection for a single delete by ID; unlike updateBlockedNumber, the delete
     * does not filter by member.
     */
    public boolean deleteBlockedNumber(long blockedNumId) {
        boolean result = false;
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                result = this.deleteBlockedNumberById(db, blockedNumId);
            } catch (Exception e) {
                Logger3.error(TAG, null, "delete", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return result;
    }

    /**
     * Deletes rows whose BLOCKED_PHONE_NUMBER_ID equals the given ID, passed as a bound argument;
     * true when at least one row was removed, false when none matched or the delete threw.
     */
    public final boolean deleteBlockedNumberById(@NonNull SQLiteDatabase db, long blockedNumId) {
        try {
            String where = BlockedNumberColumn.BLOCKED_PHONE_NUMBER_ID.name() + "=?";
            int result = db.delete(TABLE_BLOCKED_PHONE_NUMBERS.name(), where, new String[]{String.valueOf(blockedNumId)});
            return result > 0;
        } catch (Exception e) {
            Logger3.error(TAG, null, "delete BlockedNumber", e);
        }
        return false;
    }

    /**
     * Returns the member's blocked number row with this ID, with the matching standard contact's
     * STANDARD_ID and both display names appended. The contact conditions sit in the LEFT JOIN's
     * ON clause rather than in WHERE, so a blocked number with no standard contact for that member
     * still comes back, with its contact columns null. Both IDs are written into the SQL as
     * numbers, so no selection arguments are passed.
     */
    @Nullable
    public ContentValues getBlockedPhoneNumberByMemberAndId(long memberId, long blockedId) {
        ContentValues result = null;
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                SqlQueryBuilder sql = new SqlQueryBuilder();
                sql.select();
                sql.allFrom("B");
                sql.comma();
                sql.qualifiedNames("C", new ContactColumn[]{ContactColumn.STANDARD_ID, ContactColumn.DISPLAY_NAME, ContactColumn.DISPLAY_NAME_ALTERNATIVE});
                sql.from();
                sql.aliasColumn(TABLE_BLOCKED_PHONE_NUMBERS, "B");
                sql.leftJoin();
                sql.aliasColumn(TABLE_CONTACTS, "C");
                sql.on();
                sql.equalsQualifiedEnums("B", BlockedNumberColumn.PHONE_NUMBER, "C", ContactColumn.PHONE_NUMBER);
                sql.and();
                sql.equalsQualifiedEnums("B", BlockedNumberColumn.CURRENT_MEMBER_ID, "C", ContactColumn.CURRENT_MEMBER_ID);
                sql.and();
                sql.equalsQualifiedNumber("C", ContactColumn.TYPE, ContactKinds.ContactKind.Standard.ordinal());
                sql.where();
                sql.equalsQualifiedNumber("B", BlockedNumberColumn.CURRENT_MEMBER_ID, memberId);
                sql.and();
                sql.equalsQualifiedNumber("B", BlockedNumberColumn.BLOCKED_PHONE_NUMBER_ID, blockedId);

                Cursor c = db.rawQuery(sql.sql.toString(), null);

                result = CursorMapper.toContentValues(c);
            } catch (Exception e) {
                Logger3.error(TAG, null, "getBlockedPhoneNumber", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return result;
    }

    /**
     * Looks up the member's blocked number row whose stored phone number equals phoneNumber
     * exactly; the number is bound through the placeholder while the member ID is inlined as a
     * number.
     */
    @Nullable
    public ContentValues getBlockedPhoneNumberByPhoneNumber(long memberId, @NonNull String phoneNumber) {
        ContentValues result = null;
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                SqlQueryBuilder sql = new SqlQueryBuilder();
                sql.select();
                sql.allColumns();
                sql.from();
                sql.appendColumn(TABLE_BLOCKED_PHONE_NUMBERS);
                sql.where();
                sql.equalsPlaceholder(BlockedNumberColumn.PHONE_NUMBER);
                sql.and();
                sql.equalsNumber(BlockedNumberColumn.CURRENT_MEMBER_ID, memberId);

                Cursor c = db.rawQuery(sql.sql.toString(), new String[]{phoneNumber});

                result = CursorMapper.toContentValues(c);
            } catch (Exception e) {
                Logger3.error(TAG, null, "getBlockedPhoneNumber", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return result;
    }

    /**
     * Finds the blocked number row tied to a standard contact. Contact and blocked rows of the
     * same member are joined when the phone numbers are equal, or when the contact's PHONE_NUMBER
     * contains the blocked number followed by a comma. For example, contact number "111,222" and
     * blocked number "111" match because INSTR finds "111," at position 1.
     */
    @Nullable
    public ContentValues getBlockedPhoneNumberByStandardContactId(long memberId, long contactId) {
        ContentValues result = null;
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                SqlQueryBuilder sql = new SqlQueryBuilder();
                sql.select();
                sql.allFrom("B");
                sql.from();
                sql.aliasColumn(TABLE_CONTACTS, "C");
                sql.innerJoin();
                sql.aliasColumn(TABLE_BLOCKED_PHONE_NUMBERS, "B");
                sql.on();
                // The opening parenthesis here is closed at the end of the INSTR text, so the OR
                // stays grouped and the member check added by and() applies to both alternatives.
                sql.appendText("(").equalsQualifiedEnums("C", ContactColumn.PHONE_NUMBER, "B", BlockedNumberColumn.PHONE_NUMBER);
                sql.or();
                sql.appendText(" INSTR(C." + ContactColumn.PHONE_NUMBER.name() + ",B." + BlockedNumberColumn.PHONE_NUMBER.name() + " || ',') > 0)");
                sql.and();
                sql.equalsQualifiedEnums("C", ContactColumn.CURRENT_MEMBER_ID, "B", BlockedNumberColumn.CURRENT_MEMBER_ID);
                sql.where();
                sql.equalsQualifiedNumber("C", ContactColumn.STANDARD_ID, contactId);
                sql.and();
                sql.equalsQualifiedNumber("C", ContactColumn.CURRENT_MEMBER_ID, memberId);

                Cursor c = db.rawQuery(sql.sql.toString(), null);

                result = CursorMapper.toContentValues(c);
            } catch (Exception e) {
                Logger3.error(TAG, null, "getBlockedPhoneNumberIdByStandardContactId", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return result;
    }

    /**
     * Same lookup as getBlockedPhoneNumberByPhoneNumber but selecting only the ID column; null
     * when no row maps, the column is absent, or the query fails.
     */
    @Nullable
    public Long getBlockedPhoneNumberId(long memberId, @NonNull String phoneNumber) {
        Long result = null;
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                SqlQueryBuilder sql = new SqlQueryBuilder();
                sql.select();
                sql.appendName(BlockedNumberColumn.BLOCKED_PHONE_NUMBER_ID);
                sql.from();
                sql.appendColumn(TABLE_BLOCKED_PHONE_NUMBERS);
                sql.where();
                sql.equalsPlaceholder(BlockedNumberColumn.PHONE_NUMBER);
                sql.and();
                sql.equalsNumber(BlockedNumberColumn.CURRENT_MEMBER_ID, memberId);

                Cursor c = db.rawQuery(sql.sql.toString(), new String[]{phoneNumber});

                ContentValues huntAlert = CursorMapper.toContentValues(c);
                if (huntAlert != null)
                    result = huntAlert.getAsLong(BlockedNumberColumn.BLOCKED_PHONE_NUMBER_ID.name());
            } catch (Exception e) {
                Logger3.error(TAG, null, "getBlockedPhoneNumberId", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return result;
    }

    /**
     * Runs the same contact-to-blocked-number join as getBlockedPhoneNumberByStandardContactId,
     * including the grouped equality-or-INSTR match, but selects only B.BLOCKED_PHONE_NUMBER_ID
     * and reads it back by its bare column name.
     */
    @Nullable
    public Long getBlockedPhoneNumberIdByStandardContactId(long memberId, long contactId) {
        Long result = null;
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                SqlQueryBuilder sql = new SqlQueryBuilder();
                sql.select();
                sql.qualifiedName("B", BlockedNumberColumn.BLOCKED_PHONE_NUMBER_ID);
                sql.from();
                sql.aliasColumn(TABLE_CONTACTS, "C");
                sql.innerJoin();
                sql.aliasColumn(TABLE_BLOCKED_PHONE_NUMBERS, "B");
                sql.on();
                sql.appendText("(").equalsQualifiedEnums("C", ContactColumn.PHONE_NUMBER, "B", BlockedNumberColumn.PHONE_NUMBER);
                sql.or();
                sql.appendText(" INSTR(C." + ContactColumn.PHONE_NUMBER.name() + ",B." + BlockedNumberColumn.PHONE_NUMBER.name() + " || ',') > 0)");
                sql.and();
                sql.equalsQualifiedEnums("C", ContactColumn.CURRENT_MEMBER_ID, "B", BlockedNumberColumn.CURRENT_MEMBER_ID);
                sql.where();
                sql.equalsQualifiedNumber("C", ContactColumn.STANDARD_ID, contactId);
                sql.and();
                sql.equalsQualifiedNumber("C", ContactColumn.CURRENT_MEMBER_ID, memberId);

                Cursor c = db.rawQuery(sql.sql.toString(), null);

                ContentValues huntAlert = CursorMapper.toContentValues(c);
                if (huntAlert != null)
                    result = huntAlert.getAsLong(BlockedNumberColumn.BLOCKED_PHONE_NUMBER_ID.name());
            } catch (Exception e) {
                Logger3.error(TAG, null, "getBlockedPhoneNumberIdByStandardContactId", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return result;
    }

    /**
     * Fetches the member's blocked rows whose phone number is one of phoneNumbers. Unlike the
     * other queries, the SQL text and its argument array come from build(), whose pair holds the
     * text first and the arguments second. Numbers with no blocked row are simply absent from the
     * returned list.
     */
    @NonNull
    public List<ContentValues> getBlockedPhoneNumbers(long memberId, @NonNull List<String> phoneNumbers) {
        List<ContentValues> results = new ArrayList<>();
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                SqlQueryBuilder sql = new SqlQueryBuilder();
                sql.select();
                sql.allColumns();
                sql.from();
                sql.appendColumn(TABLE_BLOCKED_PHONE_NUMBERS);
                sql.where();
                sql.appendName(BlockedNumberColumn.PHONE_NUMBER);
                sql.inArgs(phoneNumbers);
                sql.and();
                sql.equalsEnumArg(BlockedNumberColumn.CURRENT_MEMBER_ID, Long.toString(memberId));

                Pair2 p = sql.build();
                Cursor c = db.rawQuery((String) p.first, (String[]) p.second);

                results = CursorMapper.toContentValuesList(c);
            } catch (Exception e) {
                Logger3.error(TAG, null, "getBlockedPhoneNumbers", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return results;
    }

    /**
     * Searches against phone number and contact name
     */
    @NonNull
    public List<ContentValues> searchBlockedPhoneNumbers(long memberId, @NonNull String searchText) {
        List<ContentValues> results = new ArrayList<>();
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                SqlQueryBuilder sql = new SqlQueryBuilder();
                sql.select();
                sql.allFrom("B");
                sql.comma();
                sql.qualifiedNames("C", new ContactColumn[]{ContactColumn.STANDARD_ID, ContactColumn.DISPLAY_NAME, ContactColumn.DISPLAY_NAME_ALTERNATIVE});
                sql.from();
                sql.aliasColumn(TABLE_BLOCKED_PHONE_NUMBERS, "B");
                sql.leftJoin();
                sql.aliasColumn(TABLE_CONTACTS, "C");
                sql.on();
                sql.equalsQualifiedEnums("B", BlockedNumberColumn.PHONE_NUMBER, "C", ContactColumn.PHONE_NUMBER);
                sql.and();
                sql.equalsQualifiedEnums("B", BlockedNumberColumn.CURRENT_MEMBER_ID, "C", ContactColumn.CURRENT_MEMBER_ID);
                sql.and();
                sql.equalsQualifiedNumber("C", ContactColumn.TYPE, ContactKinds.ContactKind.Standard.ordinal());
                sql.where();
                sql.equalsQualifiedNumber("B", BlockedNumberColumn.CURRENT_MEMBER_ID, memberId);
                sql.and();
                // Keeps rows whose joined contact is not deleted, plus rows with no joined contact
                // at all (STANDARD_ID null after the LEFT JOIN), so blocked numbers without a
                // contact still appear.
                sql.appendText("(").equalsQualifiedBool("C", ContactColumn.IS_DELETED, false).or().qualifiedIsNull("C", ContactColumn.STANDARD_ID).appendText(")");

                // With empty searchText no LIKE clause is added and no arguments are passed, so
                // every blocked number of the member is returned. Otherwise one pattern fills all
                // three placeholders: searchText "55" becomes "%55%", matched against the blocked
                // number and both display names.
                String[] selectionArgs = new String[0];
                if (!searchText.isEmpty()) {
                    String likeSearchText = "%" + searchText + "%";
                    selectionArgs = new String[]{likeSearchText, likeSearchText, likeSearchText};
                    sql.and();
                    sql.appendText("(").qualifiedName("B", BlockedNumberColumn.PHONE_NUMBER).appendText(" LIKE ?");
                    sql.or().qualifiedName("C", ContactColumn.DISPLAY_NAME).appendText(" LIKE ?");
                    sql.or().qualifiedName("C", ContactColumn.DISPLAY_NAME_ALTERNATIVE).appendText(" LIKE ?").appendText(")");
                }
                // Grouping by phone number gives one row per blocked number even when several
                // contacts share it; SQLite then takes the contact columns from one row of the
                // group, which the query does not fix. Rows are ordered by LAST_UPDATED_TIME
                // ascending, the SQL default.
                sql.groupBy().qualifiedName("B", BlockedNumberColumn.PHONE_NUMBER);
                sql.orderBy().qualifiedName("B", BlockedNumberColumn.LAST_UPDATED_TIME);

                Cursor c = db.rawQuery(sql.sql.toString(), selectionArgs);

                results = CursorMapper.toContentValuesList(c);
            } catch (Exception e) {
                Logger3.error(TAG, null, "getListBlockedPhoneNumbers", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return results;
    }

    /**
     * Returns the conversation ID of the member's standard contact whose phone number equals
     * phoneNumber, joining contacts to conversations on the standard contact ID; null when nothing
     * matches or the query fails.
     */
    @Nullable
    public Long getStandardConversationIdByPhoneNumber(long memberId, @NonNull String phoneNumber) {
        Long result = null;
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                SqlQueryBuilder sql = new SqlQueryBuilder();
                sql.select();
                sql.qualifiedName("CONV", ConversationColumns.CONVERSATION_ID);
                sql.from();
                sql.aliasColumn(TABLE_CONTACTS, "CONTACT");
                sql.innerJoin();
                sql.aliasColumn(TABLE_CONVERSATION, "CONV");
                sql.on();
                sql.equalsQualifiedEnums("CONTACT", ContactColumn.STANDARD_ID, "CONV", ConversationColumns.STANDARD_CONTACT_ID);
                sql.where();
                sql.equalsQualifiedPlaceholder("CONTACT", ContactColumn.PHONE_NUMBER);
                sql.and();
                sql.equalsQualifiedNumber("CONTACT", ContactColumn.TYPE, ContactKinds.ContactKind.Standard.ordinal());
                sql.and();
                sql.equalsQualifiedNumber("CONTACT", ContactColumn.CURRENT_MEMBER_ID, memberId);

                Cursor c = db.rawQuery(sql.sql.toString(), new String[]{phoneNumber});

                ContentValues conv = CursorMapper.toContentValues(c);
                if (conv != null)
                    result = conv.getAsLong(ConversationColumns.CONVERSATION_ID.name());
            } catch (Exception e) {
                Logger3.error(TAG, null, "getStandardConversationIdByRecipientPhoneNumber", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return result;
    }

    /**
     * Opens a connection only to run existsInDatabase; a failure to open or query reports false,
     * the same result as an absent row.
     */
    public boolean isBlockedNumberStored(long blockedNumId) {
        boolean result = false;
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                result = this.existsInDatabase(db, blockedNumId);
            } catch (Exception e) {
                Logger3.error(TAG, null, "isExist", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return result;
    }

    /**
     * Checks for any row with this BLOCKED_PHONE_NUMBER_ID regardless of member, using the
     * cursor's row count. The cursor is closed in finally whether or not the count succeeds.
     */
    public final boolean existsInDatabase(@NonNull SQLiteDatabase db, long id) {
        Cursor c = null;
        boolean result = false;
        try {
            SqlQueryBuilder sql = new SqlQueryBuilder();
            sql.select();
            sql.appendName(BlockedNumberColumn._id);
            sql.from();
            sql.appendColumn(TABLE_BLOCKED_PHONE_NUMBERS);
            sql.where();
            sql.equalsNumber(BlockedNumberColumn.BLOCKED_PHONE_NUMBER_ID, id);

            c = db.rawQuery(sql.sql.toString(), null);
            result = c.getCount() > 0;
        } catch (Exception e) {
            Logger3.error(TAG, null, "isExist(db)", e);
        } finally {
            if (c != null)
                c.close();
        }
        return result;
    }

    /**
     * Overwrites the row that matches both the item's ID and its member ID with all of the item's
     * content values; returns false when no row matched, and applyBatch ignores that result.
     */
    public final boolean updateBlockedNumber(@NonNull SQLiteDatabase db, @NonNull BlockedNumber blockedNumber) {
        try {
            String where = BlockedNumberColumn.BLOCKED_PHONE_NUMBER_ID.name() + "=? AND " +
                    BlockedNumberColumn.CURRENT_MEMBER_ID.name() + "=?";
            int result = db.update(TABLE_BLOCKED_PHONE_NUMBERS.name(), blockedNumber.toContentValues(),
                    where, new String[]{String.valueOf(blockedNumber.getBlockedPhoneNumberId()), String.valueOf(blockedNumber.getCurrentMemberId())});
            return result > 0;
        } catch (Exception e) {
            Logger3.error(TAG, null, "update BlockedNumber", e);
        }
        return false;
    }

}
