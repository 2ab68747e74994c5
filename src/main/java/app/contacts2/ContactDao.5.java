package app.contacts2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.Logger3;
import model.AddressInfo;
import model.ContactKinds;
import model.InternetInfo;
import model.MbnInfo;
import schema.ContactsSchema;
import app.contacts.EnumAppender;

import java.util.ArrayList;
import java.util.List;

public class ContactDao extends BaseDao {
    public static final String TAG = ContactDao.class.getSimpleName();

    /**
     * Reports whether this member's contact row, as seen by currentMemberId, is hidden or deleted.
     * Returns false when there is no such row at all.
     */
    public final boolean isHiddenOrDeletedForMember(SQLiteDatabase sqLiteDatabase, long memberId, long currentMemberId) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append("CASE WHEN " + "COUNT(*) > 0 THEN 1 ELSE 0 END ");
        sql.append(" AS RESULT_VAL ");
        sql.append(" FROM ");
        // The COUNT(*) aggregate always yields exactly one row, so RESULT_VAL is 0 or 1 even when
        // nothing matches. This method uses the caller's database and neither opens nor closes it.
        EnumAppender.appendEnum(ContactsSchema.TABLE_CONTACTS, sql, " WHERE ");
        sql.append(ContactsSchema.ContactColumn.MEMBER_ID.name());
        sql.append("=");
        sql.append(memberId);
        sql.append(" AND ");
        sql.append(ContactsSchema.ContactColumn.CURRENT_MEMBER_ID.name());
        sql.append("=");
        sql.append(currentMemberId);
        sql.append(" AND ");
        sql.append("(");
        sql.append(ContactsSchema.ContactColumn.IS_HIDDEN.name());
        sql.append("=1");
        sql.append(" OR ");
        sql.append(ContactsSchema.ContactColumn.IS_DELETED.name());
        sql.append("=1");
        sql.append(")");

        Cursor cursor = sqLiteDatabase.rawQuery(sql.toString(), null);
        ArrayList<ContentValues> list = CursorMapper.toList(cursor);
        // The size check guards an empty result, though the aggregate query should always return
        // one row.
        if (list.size() > 0) {
            ContentValues values = list.get(0);
            Integer value = values.getAsInteger("RESULT_VAL");
            if (value != null) {
                return CursorMapper.toBoolean(value);
            }
        }
        return false;
    }

    /**
     * Returns visible (not hidden, not deleted) contacts of currentMemberId that match either id
     * list. Returns an empty list, never null, on failure or when the database is unavailable.
     */
    @NonNull
    public List<ContentValues> getContactsByCurrentMemberIdsForLists(long currentMemberId, @NonNull List<Long> memberIds, @NonNull List<Long> standardIds) {

        // Both lists empty would leave an empty "AND ()" group and invalid SQL, so this returns an
        // empty list without touching the database.
        if (memberIds.isEmpty() && standardIds.isEmpty()) {
            return new ArrayList<>();
        }

        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                final String projections = ContactsSchema.ContactColumn.columns(null);
                final ContactsSchema table = ContactsSchema.TABLE_CONTACTS;
                StringBuilder sql = new StringBuilder();
                sql.append("SELECT  ");
                sql.append(projections);
                sql.append(" FROM ");
                sql.append(table.name());
                sql.append(" WHERE ");
                sql.append(table.name());
                sql.append(".");
                sql.append(ContactsSchema.ContactColumn.CURRENT_MEMBER_ID.name());
                sql.append("=").append(currentMemberId);
                sql.append(" AND ");
                sql.append(table.name());
                sql.append(".");
                sql.append(ContactsSchema.ContactColumn.IS_HIDDEN.name());
                sql.append("=").append(0);
                sql.append(" AND ");
                sql.append(table.name());
                sql.append(".");
                sql.append(ContactsSchema.ContactColumn.IS_DELETED.name());
                sql.append("=").append(0);
                sql.append(" AND ");
                // The parentheses keep the OR between the two IN lists from escaping the
                // CURRENT_MEMBER_ID and flag conditions.
                sql.append("(");//where part start
                //add member ID list
                if (!memberIds.isEmpty()) {
                    sql.append(table.name());
                    sql.append(".");
                    sql.append(ContactsSchema.ContactColumn.MEMBER_ID.name());
                    sql.append(" IN (");
                    // The ids are Longs, so they join as bare numeric literals. For example [3, 7]
                    // becomes "MEMBER_ID IN (3,7)".
                    sql.append(TextUtils.join(",", memberIds));
                    sql.append(")");
                }
                //add standard ID
                if (!standardIds.isEmpty()) {
                    // OR is written only when both lists are present. With one list the group
                    // holds a single IN clause.
                    if (!memberIds.isEmpty()) {
                        sql.append(" OR ");
                    }
                    sql.append(table.name());
                    sql.append(".");
                    sql.append(ContactsSchema.ContactColumn.STANDARD_ID.name());
                    sql.append(" IN (");
                    sql.append(TextUtils.join(",", standardIds));
                    sql.append(")");
                }
                sql.append(")");//where part end

                Cursor cursor = db.rawQuery(sql.toString(), null);
                return CursorMapper.toList(cursor);
            } catch (Exception e) {
                Logger3.error(TAG, null, "getContactsByCurrentMemberIDForLists", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return new ArrayList<>();
    }

    public final boolean existsContactForMember(SQLiteDatabase database, long memberId, long currentMemberId) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append("CASE WHEN " + "COUNT(*) > 0 THEN 1 ELSE 0 END ");
        sql.append(" AS RESULT_VAL ");
        sql.append(" FROM ");
        EnumAppender.appendEnum(ContactsSchema.TABLE_CONTACTS, sql, " WHERE ");
        sql.append(ContactsSchema.ContactColumn.MEMBER_ID.name());
        sql.append("=");
        sql.append(memberId);
        sql.append(" AND ");
        sql.append(ContactsSchema.ContactColumn.CURRENT_MEMBER_ID.name());
        sql.append("=");
        sql.append(currentMemberId);

        Cursor cursor = database.rawQuery(sql.toString(), null);
        ArrayList<ContentValues> list = CursorMapper.toList(cursor);
        if (list.size() > 0) {
            ContentValues values = list.get(0);
            Integer value = values.getAsInteger("RESULT_VAL");
            if (value != null) {
                return CursorMapper.toBoolean(value);
            }
        }
        return false;
    }

    @NonNull
    public List<ContentValues> getContactsByPhoneNumber(long currentMemberId, String fullPhoneNumber, boolean includeHiddenNonSecureContacts) {
        String searchTerm;
        // Both spellings of the number are searched. "+4412" also matches "4412", and "4412" also
        // matches "+4412". replace removes every '+', not only the leading one.
        if (fullPhoneNumber.startsWith("+")) {
            searchTerm = fullPhoneNumber.replace("+", "");
        } else {
            searchTerm = "+".concat(fullPhoneNumber);
        }
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                final String projections = ContactsSchema.ContactColumn.columns(null);
                String sql = "SELECT " + projections + " FROM "
                        + ContactsSchema.TABLE_CONTACTS.name()
                        + " WHERE " + "((" + ContactsSchema.ContactColumn.PHONE_NUMBER.name() + " = " + "?"
                        + " OR " + ContactsSchema.ContactColumn.PHONE_NUMBER.name() + " = " + "?" + ")"
                        + " AND " + ContactsSchema.ContactColumn.IS_SECURE.name() + "=0"
                        + ")"
                        + " AND " + ContactsSchema.ContactColumn.CURRENT_MEMBER_ID.name() + "=" + currentMemberId;
                // When the flag is true, hidden and deleted rows stay in the result.
                if (!includeHiddenNonSecureContacts) {
                    sql = sql
                            + " AND " + ContactsSchema.ContactColumn.IS_DELETED.name() + "=0"
                            + " AND " + ContactsSchema.ContactColumn.IS_HIDDEN.name() + "=0";
                }
                Cursor cursor = db.rawQuery(sql, new String[]{fullPhoneNumber, searchTerm});
                return CursorMapper.toList(cursor);
            } catch (Exception e) {
                Logger3.error(TAG, null, "getContactsByPhoneNumber", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return new ArrayList<>();
    }

    /**
     * True only for a secure contact that is neither hidden nor deleted for currentMemberId. Any
     * error gives false. Only the cursor is closed here.
     */
    public boolean isSecureContactVisibleInContactsList(long memberID, long currentMemberId) {
        SQLiteDatabase database = dbManager.openDatabase();
        Cursor cursor = null;
        if (database != null) {
            try {
                cursor = database.rawQuery("SELECT  " + ContactsSchema.ContactColumn._id + " FROM "
                                + ContactsSchema.TABLE_CONTACTS.name()
                                + " WHERE " + ContactsSchema.ContactColumn.MEMBER_ID.name() + "=?"
                                + " AND " + ContactsSchema.ContactColumn.IS_SECURE.name() + "=1"
                                + " AND " + ContactsSchema.ContactColumn.CURRENT_MEMBER_ID.name() + "=?"
                                + " AND " + ContactsSchema.ContactColumn.IS_HIDDEN + "=0"
                                + " AND " + ContactsSchema.ContactColumn.IS_DELETED + "=0",
                        new String[]{String.valueOf(memberID), String.valueOf(currentMemberId)});
                return cursor.getCount() > 0;
            } catch (Exception e) {
                Logger3.error(TAG, null, "isSecureContactVisibleInContactsList", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return false;
    }

    /**
     * checkMemberID chooses whether contactID is matched against MEMBER_ID or STANDARD_ID. The
     * query is not limited to one current member, so rows of several current members can come
     * back. Returns null on error or when the database is unavailable, unlike the list getters
     * that return an empty list.
     */
    @Nullable
    public ArrayList<ContentValues> getDisplayNameAlternativeForContact(long contactID, boolean checkMemberID) {
        SQLiteDatabase db = dbManager.openDatabase();
        String queryOptions = " WHERE " + (checkMemberID ? ContactsSchema.ContactColumn.MEMBER_ID : ContactsSchema.ContactColumn.STANDARD_ID).name() + "=" + contactID;
        if (db != null) {
            try {
                Cursor cursor = db.rawQuery("SELECT " + ContactsSchema.ContactColumn.DISPLAY_NAME_ALTERNATIVE.name() + " FROM "
                                + ContactsSchema.TABLE_CONTACTS.name() + queryOptions
                        , null);
                return CursorMapper.toList(cursor);
            } catch (Exception e) {
                Logger3.error(TAG, null, "getDisplayNameAlternativeForContact", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return null;
    }

    /**
     * Opens and closes the database around isStandardContactExists. That method already catches
     * its own errors, so this catch rarely fires.
     */
    public boolean hasStandardContact(long standardID, long currentMemberId) {
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                return isStandardContactExists(db, standardID, currentMemberId);
            } catch (Exception e) {
                Logger3.error(TAG, null, "isStandardContactExists", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return false;
    }

    /**
     * Same matching and null-on-failure rules as getDisplayNameAlternativeForContact, but selects
     * DISPLAY_NAME.
     */
    @Nullable
    public ArrayList<ContentValues> getDisplayNameForContact(long contactID, boolean checkMemberID) {
        SQLiteDatabase db = dbManager.openDatabase();
        String queryOptions = " WHERE " + (checkMemberID ? ContactsSchema.ContactColumn.MEMBER_ID : ContactsSchema.ContactColumn.STANDARD_ID).name() + "=" + contactID;
        if (db != null) {
            try {
                Cursor cursor = db.rawQuery("SELECT " + ContactsSchema.ContactColumn.DISPLAY_NAME.name() + " FROM "
                                + ContactsSchema.TABLE_CONTACTS.name() + queryOptions
                        , null);
                return CursorMapper.toList(cursor);
            } catch (Exception e) {
                Logger3.error(TAG, null, "getDisplayNameForContact", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return null;
    }

    /**
     * Uses the caller's database and does not close it. Hidden and deleted rows still count as
     * existing. A null db gives false.
     */
    public final boolean isStandardContactExists(SQLiteDatabase db, long standardID, long currentMemberID) {
        Cursor cursor = null;
        if (db != null) {
            try {
                cursor = db.rawQuery("SELECT  " + ContactsSchema.ContactColumn._id.name() + " FROM "
                                + ContactsSchema.TABLE_CONTACTS.name()
                                + " WHERE " + ContactsSchema.ContactColumn.STANDARD_ID.name() + "=?"
                                + " AND " + ContactsSchema.ContactColumn.CURRENT_MEMBER_ID.name() + "=?",
                        new String[]{String.valueOf(standardID), String.valueOf(currentMemberID)});
                if (cursor.getCount() > 0) {
                    return true;
                }
            } catch (Exception e) {
                Logger3.error(TAG, null, "isStandardContactExists", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return false;
    }

    @Nullable
    public ContentValues getExternalStandardContact(long contactId, long conversationId) {
        SQLiteDatabase sqLiteDatabase = dbManager.openDatabase();
        if (sqLiteDatabase != null) {
            try {
                String findExternalStandardDisplayName = ContactsSchema.ParticipantColumns.EXTERNAL_STANDARD_DISPLAY_NAME.name();
                String findExternalStandardPhoneNumber = ContactsSchema.ParticipantColumns.EXTERNAL_STANDARD_PHONE_NUMBER.name();
                String findIsExternalStandard = ContactsSchema.ParticipantColumns.IS_EXTERNAL_STANDARD.name();
                String findStandardContactId = ContactsSchema.ParticipantColumns.STANDARD_CONTACT_ID.name();

                // Shapes a participant row like a contact row. STANDARD_CONTACT_ID is aliased to
                // STANDARD_ID, MEMBER_ID is fixed at -1, and TYPE holds the ordinal of
                // ContactKind.Standard. Reordering that enum changes the TYPE written here.
                String sql = "SELECT "
                        + findExternalStandardDisplayName
                        + "," + findExternalStandardPhoneNumber
                        + "," + findIsExternalStandard
                        + "," + ContactsSchema.ParticipantColumns.STANDARD_CONTACT_ID.name() + " AS "
                        + ContactsSchema.ContactColumn.STANDARD_ID.name()
                        + "," + "-1" + " AS " + ContactsSchema.ContactColumn.MEMBER_ID.name()
                        + "," + ContactKinds.ContactKind.Standard.ordinal() + " AS " + ContactsSchema.ContactColumn.TYPE.name()
                        + " FROM " + ContactsSchema.TABLE_PARTICIPANT.name()
                        + " WHERE " + findStandardContactId + "=" + contactId
                        + " AND " + ContactsSchema.ParticipantColumns.CONVERSATION_ID.name() + "=" + conversationId
                        + " AND " + findIsExternalStandard + "=1";

                Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
                // Only the first matching participant row is returned.
                return CursorMapper.toFirst(cursor);
            } catch (Exception e) {
                Logger3.error(TAG, null, "getExternalStandardContact", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return null;
    }

    /**
     * Same check as isHiddenOrDeletedForMember, but matched by standard id and using its own
     * connection. Errors give false.
     */
    public boolean isStandardContactHiddenOrDeleted(long standardContactId, long currentMemberId) {
        SQLiteDatabase database = dbManager.openDatabase();
        if (database != null) {
            try {
                StringBuilder sql = new StringBuilder();
                sql.append("SELECT ");
                sql.append("CASE WHEN " + "COUNT(*) > 0 THEN 1 ELSE 0 END ");
                sql.append(" AS RESULT_VAL ");
                sql.append(" FROM ");
                sql.append(ContactsSchema.TABLE_CONTACTS.name());
                sql.append(" WHERE ");
                sql.append(ContactsSchema.ContactColumn.STANDARD_ID.name());
                sql.append("=");
                sql.append(standardContactId);
                sql.append(" AND ");
                sql.append(ContactsSchema.ContactColumn.CURRENT_MEMBER_ID.name());
                sql.append("=");
                sql.append(currentMemberId);
                sql.append(" AND ");
                sql.append("(");
                sql.append(ContactsSchema.ContactColumn.IS_HIDDEN.name());
                sql.append("=1");
                sql.append(" OR ");
                sql.append(ContactsSchema.ContactColumn.IS_DELETED.name());
                sql.append("=1");
                sql.append(")");
                Cursor cursor = database.rawQuery(sql.toString(), null);
                ArrayList<ContentValues> list = CursorMapper.toList(cursor);
                if (list.size() > 0) {
                    ContentValues values = list.get(0);
                    Integer value = values.getAsInteger("RESULT_VAL");
                    if (value != null) {
                        return CursorMapper.toBoolean(value);
                    }
                }
            } catch (Exception e) {
                Logger3.error(TAG, null, "isStandardContactHiddenOrDeleted", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return false;
    }

    public boolean addOrUpdateAddressesMetadata(@NonNull AddressInfo addressInfo) {
        SQLiteDatabase database = dbManager.openDatabase();
        ArrayList<AddressInfo> list;
        boolean success = true;
        if (database != null) {
            try {
                database.beginTransaction();
                list = new ArrayList<>();
                list.add(addressInfo);
                // A positive member id selects the member key. Otherwise the standard id is used,
                // and hasContactMetadata is told which one it got.
                boolean shouldCheckMember = addressInfo.getMemberId() > 0L;
                long contactID = shouldCheckMember ? addressInfo.getMemberId() : addressInfo.getStandardId();
                final boolean hasContactMetadata = hasContactMetadata(database, addressInfo.getCurrentMemberId(), contactID, shouldCheckMember);
                if (!hasContactMetadata) {//insert
                    // success starts true, so the non-short-circuit & leaves it equal to the
                    // insert or update result.
                    success = success & insertAddressInfos(database, list);
                } else {//update
                    success = success & updateAddressInfo(database, list);
                }
                // The transaction is marked successful only when the write reported success.
                // Otherwise endTransaction in finally rolls it back.
                if (success) {
                    database.setTransactionSuccessful();
                }
            } catch (Exception e) {
                success = false;
                Logger3.error(TAG, null, "addOrUpdateAddressesMetadata", e);
            } finally {
                database.endTransaction();
                dbManager.closeDatabase();
            }
        }
        return success;
    }

    @NonNull
    public List<ContentValues> getHiddenContactsFromContactList(@NonNull String userEnteredContact, long currentMemberId) {
        SQLiteDatabase database = dbManager.openDatabase();
        if (database != null) {
            try {
                String selection = "(" + ContactsSchema.ContactColumn.DISPLAY_NAME.name() + " LIKE ?"
                        + " OR " + ContactsSchema.ContactColumn.DISPLAY_NAME_ALTERNATIVE.name() + " LIKE ?" + ")"
                        + " AND " + ContactsSchema.ContactColumn.CURRENT_MEMBER_ID.name() + "=" + currentMemberId
                        + " AND " + ContactsSchema.ContactColumn.IS_HIDDEN.name() + "=1"
                        + " AND " + ContactsSchema.ContactColumn.IS_SECURE.name() + "=1"
                        + " AND " + ContactsSchema.ContactColumn.IS_DELETED.name() + "=0";
                //wrap the user's search term in wildcards
                final String searchTerm = "%" + userEnteredContact.trim() + "%";
                final String sql = "SELECT * FROM "
                        + ContactsSchema.TABLE_CONTACTS.name()
                        + " WHERE " + selection;
                Cursor cursor = database.rawQuery(sql, new String[]{searchTerm, searchTerm});
                return CursorMapper.toList(cursor);
            } catch (Exception e) {
                Logger3.error(TAG, null, "getHiddenContactsFromContactList", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return new ArrayList<>();
    }

    public boolean isStandardContactExternal(long standardContactId, long currentMemberId) {
        SQLiteDatabase database = dbManager.openDatabase();
        if (database != null) {
            try {
                final String participantTable = ContactsSchema.TABLE_PARTICIPANT.name();
                final String conversationTable = ContactsSchema.TABLE_CONVERSATION.name();
                // The join to the conversation table limits participants to conversations owned by
                // currentMemberId.
                String sql = "SELECT " + ContactsSchema.ParticipantColumns.IS_EXTERNAL_STANDARD.name()
                        + " FROM " + participantTable
                        + " JOIN " + conversationTable
                        + " ON " + participantTable + "." + ContactsSchema.ParticipantColumns.CONVERSATION_ID.name()
                        + "=" + conversationTable + "." + ContactsSchema.ConversationColumns.CONVERSATION_ID.name()
                        + " WHERE " + participantTable + "." + ContactsSchema.ParticipantColumns.STANDARD_CONTACT_ID.name() + " =? "
                        + " AND " + conversationTable + "." + ContactsSchema.ConversationColumns.CURRENT_MEMBER_ID.name() + " =? ";
                Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(standardContactId), String.valueOf(currentMemberId)});
                // With several matching participant rows, only the first one decides the result.
                // No ORDER BY fixes which row that is.
                ContentValues values = CursorMapper.toFirst(cursor);
                if (values != null) {
                    return CursorMapper.toBoolean(values.getAsInteger(ContactsSchema.ParticipantColumns.IS_EXTERNAL_STANDARD.name()));
                }
            } catch (Exception e) {
                Logger3.error(TAG, null, "isStandardStandardContactExternal", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return false;
    }

    public boolean addOrUpdateInternetMetadata(@NonNull InternetInfo internetInfo) {
        SQLiteDatabase database = dbManager.openDatabase();
        ArrayList<InternetInfo> list;
        boolean success = true;
        if (database != null) {
            try {
                database.beginTransaction();
                list = new ArrayList<>();
                list.add(internetInfo);

                boolean shouldCheckMember = internetInfo.getMemberId() > 0L;
                long contactID = shouldCheckMember ? internetInfo.getMemberId() : internetInfo.getStandardId();
                // Same member-or-standard key choice as addOrUpdateAddressesMetadata.
                final boolean hasContactMetadata = hasContactMetadata(database, internetInfo.getCurrentMemberId(), contactID, shouldCheckMember);
                if (!hasContactMetadata) {//insert
                    success = success & insertInternetInfos(database, list);
                } else {//update
                    success = success & updateContactMetadata(database, list);
                }
                // A failed insert or update leaves the transaction unmarked, so the write is
                // rolled back.
                if (success) {
                    database.setTransactionSuccessful();
                }
            } catch (Exception e) {
                success = false;
                Logger3.error(TAG, null, "addOrUpdateInternetMetadata", e);
            } finally {
                database.endTransaction();
                dbManager.closeDatabase();
            }
        }
        return success;
    }

    public boolean isTimeZonesTableEmpty() {
        SQLiteDatabase db = dbManager.openDatabase();
        // -1 makes an error or an unavailable database report "not empty". Only a successful count
        // of 0 returns true.
        int rowCount = -1;
        if (db != null) {
            try {
                Cursor cursor = db.rawQuery(" SELECT COUNT(*) AS COUNT_ROWS FROM " + ContactsSchema.TABLE_TIME_ZONES.name(), null);
                if (cursor.moveToFirst()) {
                    rowCount = cursor.getInt(0);
                }
                cursor.close();
            } catch (Exception e) {
                Logger3.error(TAG, null, "isTimeZonesTableEmpty", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return rowCount == 0;
    }

    public boolean addOrUpdateMbnInfo(@NonNull MbnInfo mbnInfo) {
        SQLiteDatabase database = dbManager.openDatabase();
        ArrayList<MbnInfo> list;
        boolean success = true;
        if (database != null) {
            try {
                database.beginTransaction();
                list = new ArrayList<>();
                list.add(mbnInfo);
                // MBN rows are found by member id alone. An existing row for the member is
                // updated, otherwise a new one is inserted.
                final boolean hasMbnRecord = hasMbnRecord(database, mbnInfo.getMemberId());
                if (!hasMbnRecord) {//insert
                    success = success & insertMbnInfos(database, list);
                } else {//update
                    success = success & updateMBNInfo(database, list);
                }
                // As in the other add-or-update methods, a false write result leaves the
                // transaction to roll back.
                if (success) {
                    database.setTransactionSuccessful();
                }
            } catch (Exception e) {
                success = false;
                Logger3.error(TAG, null, "addOrUpdateMBNInfo", e);
            } finally {
                database.endTransaction();
                dbManager.closeDatabase();
            }
        }
        return success;
    }

    @NonNull
    public ArrayList<ContentValues> getListTimeZones(boolean shouldOderBy) {
        ArrayList<ContentValues> timeZones = new ArrayList<>();
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                // Rows are sorted by TIME_ZONE_OFFSET only when asked. Otherwise the order is
                // whatever SQLite returns. Errors give an empty list.
                Cursor cursor = db.rawQuery("SELECT * FROM " + ContactsSchema.TABLE_TIME_ZONES.name()
                                + (shouldOderBy ? " ORDER BY " + ContactsSchema.TimeZoneColumns.TIME_ZONE_OFFSET : "")
                        , null);
                timeZones = CursorMapper.toList(cursor);
            } catch (Exception e) {
                Logger3.error(TAG, null, "getListTimeZones", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return timeZones;
    }

    /**
     * Clears the tone URI and name and sets the source to -1 on every contact row that uses
     * toneURI, across all current members. True only if at least one row changed.
     */
    public boolean resetMessageToneToDefault(@NonNull String toneURI) {
        SQLiteDatabase database = dbManager.openDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.putNull(ContactsSchema.ContactColumn.MESSAGE_TONE_URI.name());
        contentValues.putNull(ContactsSchema.ContactColumn.MESSAGE_TONE_NAME.name());
        contentValues.put(ContactsSchema.ContactColumn.MESSAGE_TONE_SOURCE.name(), -1);
        final String whereClause = ContactsSchema.ContactColumn.MESSAGE_TONE_URI.name() + "=?";
        if (database != null) {
            try {
                int count = database.update(ContactsSchema.TABLE_CONTACTS.name(), contentValues, whereClause, new String[]{toneURI});
                Logger3.debug(TAG, null, "Reset message tones count=" + count);
                return count > 0;
            } catch (Exception e) {
                Logger3.error(TAG, null, "resetMessageToneToDefault", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return false;
    }

    /**
     * Runs on the caller's database with no transaction of its own, so rows already written stay
     * unless the caller rolls back. An empty list returns true. &= keeps processing later items
     * after one fails. An exception returns false.
     */
    public boolean addOrUpdateMbnInfos(@NonNull SQLiteDatabase sqLiteDatabase, @NonNull List<MbnInfo> mbnInfoList) {
        try {
            boolean success = true;
            for (MbnInfo mbnInfo : mbnInfoList) {
                final ArrayList<MbnInfo> list = new ArrayList<>();
                list.add(mbnInfo);
                success &= hasMbnRecord(sqLiteDatabase, mbnInfo.getMemberId()) ? updateMBNInfo(sqLiteDatabase, list) : insertMbnInfos(sqLiteDatabase, list);
            }
            return success;
        } catch (Exception e) {
            Logger3.error(TAG, null, "addOrUpdateMBNInfos", e);
        }
        return false;
    }

    @Nullable
    public ContentValues getMbnBeanByMbnNumber(@Nullable Long memberId, @NonNull String mbnNumber) {

        String mbnNumberPlus;
        // Any '+' counts, not only a leading one. "447" is searched as "+447" and "447". "+447" is
        // searched as "+447" and "447".
        if (mbnNumber.contains("+")) {
            mbnNumberPlus = mbnNumber;
        } else {
            mbnNumberPlus = new StringBuffer(mbnNumber).insert(0, "+").toString();
        }
        String mbnNumberWithoutPlus = mbnNumber.replace("+", "");

        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                String sql = "SELECT * FROM " + ContactsSchema.TABLE_MBN_METADATA.name()
                        + " WHERE " + "(" + ContactsSchema.MbnMetadataColumns.MBN.name() + " =? " + "OR " + ContactsSchema.MbnMetadataColumns.MBN.name() + " =?)"
                        + (memberId != null ? " AND " + ContactsSchema.MbnMetadataColumns.MEMBER_ID.name() + "=" + memberId : "");
                Cursor cursor = db.rawQuery(sql, new String[]{mbnNumberWithoutPlus, mbnNumberPlus});
                return CursorMapper.toFirst(cursor);
            } catch (Exception e) {
                Logger3.error(TAG, null, "getMbnBeanByMbnNumber", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return null;
    }

}
