/*
 * Reads and writes the local SQLite tables that hold member accounts, their address, phone and
 * internet metadata, their MBN records with related landline and SIM numbers, history URLs and
 * automatic replies, through one shared instance handed out by getInstance. Methods without a
 * database parameter open a connection through the inherited dbManager and release it with
 * closeDatabase in a finally block, while methods that take a SQLiteDatabase work on the caller's
 * connection and transaction. Account sync starts at addOrUpdateMemberAccounts, which for each
 * account inserts or updates the account row and diffs its addresses, MBNs, phones and internet
 * entries against what is stored. MBN changes go on to syncRelatedPhoneNumbers, and the whole sync
 * sits in one transaction that commits only if every account row was written. Errors are mostly
 * logged and turned into false, zero, null or empty results, though a few helpers taking a
 * database leave exceptions to their callers.
 */
package app.contacts2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.call2.ErrorLogger;
import app.chat.model.AccountType;
import app.chat.model.AutoReplyInfo;
import app.chat.model.MetadataType;
import app.chat.model.PhoneNumber;
import app.contacts.EnumAppender;
import schema.ContactsSchema;
import schema.ContactsSchema.AutoReplyColumns;
import schema.ContactsSchema.ContactMetadataColumns;
import schema.ContactsSchema.HistoryColumns;
import schema.ContactsSchema.MbnMetadataColumns;
import schema.ContactsSchema.MbnRelatedNumberColumns;
import schema.ContactsSchema.MemberAccountColumns;
import model.AddressInfo;
import model.InternetInfo;
import model.MbnInfo;
import phone.NumberType;
import model.PhoneInfo;
import app.info.RelatedNumberInfo;
import model.PhoneNumberItem;
import app.log.Logger3;
import app.model.MemberAccount;
import app.model.MemberPresence;
import app.phone.ListDiffer;
import app.phone.ListsDiff;
import app.presence.PresenceState;
import app.root.Pair2;
import com.dravenex.secureline.ui.view.dravenex.util.ringtone.Ringtone;
import mime.ConversationNavigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Declares no instance fields of its own; all state lives in the database reached through the
 * dbManager field it inherits.
 */
public class MemberDatabase extends BaseDao {

    /**
     * Log tag passed to every logging call in this class.
     */
    public static final String TAG = "t0";
    /**
     * Filled lazily by getInstance and null until its first call.
     */
    public static MemberDatabase instance;

    public MemberDatabase() throws NullPointerException {
        super();
    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards;
     * because the method is synchronized, two threads making the first call together still end up
     * with one instance.
     */
    public static synchronized MemberDatabase getInstance() {
        if (instance == null) {
            instance = new MemberDatabase();
        }
        return instance;
    }

    /**
     * delete metadata value
     *
     * @return delete result
     */
    public boolean deleteContactMetadata(long metadataId, long memberId) {
        // Hands the opened connection to deleteMetadataInfo, which therefore skips its own
        // transaction and close; the result is true only when a row matched both ids, and false
        // when none did, on an error or when no database could be opened.
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                return deleteMetadataInfo(db, metadataId, memberId) > 0;
            } catch (Exception e) {
                Logger3.error(TAG, null, "deleteContactMetadata", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return false;
    }

    /**
     * delete one metadata entry of a member; opens its own transaction when no database is given
     *
     * @return number of deleted rows
     */
    public int deleteMetadataInfo(SQLiteDatabase db, long metadataId, long memberId) {
        // A null db means this method owns the work: it opens a connection, wraps the delete in
        // its own transaction and closes afterwards. A caller's db is used as is, so the delete
        // joins whatever transaction the caller has open and is not committed here.
        boolean closeAfterWork = db == null;
        int count = 0;
        db = db == null ? dbManager.openDatabase() : db;
        if (db != null) {
            try {
                if (closeAfterWork) {
                    db.beginTransaction();
                }
                ContactsSchema contactsTable = ContactsSchema.TABLE_CONTACTS_METADATA;
                String id = ContactMetadataColumns.METADATA_ID.name();
                String member = ContactMetadataColumns.MEMBER_ID.name();
                // Both ids must match, so an id stored under another member deletes nothing; for
                // example metadataId 17 with memberId 42 removes the row only if it belongs to
                // member 42, giving count 1, otherwise 0.
                count = db.delete(contactsTable.name(), id + "=? AND " + member + "=?", new String[]{String.valueOf(metadataId), String.valueOf(memberId)});
                if (closeAfterWork) {
                    db.setTransactionSuccessful();
                }
            } catch (Exception e) {
                // On an exception count stays 0, and in the self-owned case endTransaction then
                // runs without setTransactionSuccessful, which rolls the transaction back.
                Logger3.error(TAG, null, "deleteMetadataInfoById", e);
            } finally {
                if (closeAfterWork) {
                    db.endTransaction();
                    dbManager.closeDatabase();
                }
            }
        }
        // Rows deleted, 0 when nothing matched, the database was unavailable or the delete failed;
        // the addOrUpdate*Info methods treat 0 as a failed delete.
        return count;
    }


    /**
     * Reports whether a member account row exists for the id, using a connection of its own; false
     * also when the database is unavailable or the query fails.
     */
    public boolean memberIdExists(long memberId) {
        boolean result = false;
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                // The id is a long, so it is written straight into the SQL text instead of being
                // bound as an argument.
                String sql = "SELECT " + MemberAccountColumns.MEMBER_ID.name() + " FROM " + ContactsSchema.TABLE_MEMBER_ACCOUNTS_FULL_INFO.name() + " WHERE " + MemberAccountColumns.MEMBER_ID.name() + "=" + memberId;
                Cursor cur = db.rawQuery(sql, null);
                ContentValues ret = CursorMapper.toContentValues(cur);
                // Any non-null mapping of the cursor counts as a found row.
                if (ret != null) {
                    result = true;
                }
            } catch (Exception e) {
                Logger3.error(TAG, null, "isMemberIdExists", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return result;
    }

    /**
     * Returns the ids of all metadata entries of the given type for a member.
     */
    public final ArrayList<Long> getAllAssignedIds(long memberId, int type) {
        // Returns the metadata ids of one type for a member, read through a connection this method
        // opens and closes itself, so it does not use a database the caller may hold; the list is
        // empty when nothing matches, the database is unavailable or the query fails.
        ArrayList<ContentValues> ret = new ArrayList<>();
        ArrayList<Long> result = new ArrayList<>();
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                // type is a MetadataType ordinal as stored in the TYPE column; for example
                // memberId 42 with the Address ordinal selects every address row of member 42.
                String sql = "SELECT * FROM " + ContactsSchema.TABLE_CONTACTS_METADATA.name() + " WHERE " + ContactMetadataColumns.MEMBER_ID.name() + " = " + memberId + " AND " + ContactMetadataColumns.TYPE.name() + " = " + type;
                ret = CursorMapper.toContentValuesList(db.rawQuery(sql, null));
            } catch (Exception e) {
                Logger3.error(TAG, null, "getAllMetadataInfoIdByMemberId", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        // Conversion happens after the connection is released; ret is still the empty list it
        // started as if the query threw.
        if (ret.size() > 0) {
            for (ContentValues cv : ret) {
                result.add(cv.getAsLong(ContactMetadataColumns.METADATA_ID.name()));
            }
        }
        return result;
    }


    /**
     * update internet metadata values
     */
    public boolean updateInternetMetadata(SQLiteDatabase db, ArrayList<InternetInfo> list) {
        // Updates each entry by its metadata id, member id and the Internet type, and returns true
        // only when the summed row count equals the list size; with three entries of which one has
        // no stored row the sum is 2 and the result false.
        boolean result = false;
        int count = 0;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                InternetInfo info = list.get(i);
                ContentValues contentValues = new ContentValues();
                contentValues.put(ContactMetadataColumns.METADATA_ID.name(), info.getMetadataId());
                contentValues.put(ContactMetadataColumns.CREATED_TIME.name(), info.getCreatedTime());
                contentValues.put(ContactMetadataColumns.MEMBER_ID.name(), info.getMemberId());
                // These metadata writers set STANDARD_CONTACT_ID to -1 on every row they write.
                contentValues.put(ContactMetadataColumns.STANDARD_CONTACT_ID.name(), -1);
                contentValues.put(ContactMetadataColumns.VALUE.name(), info.getValue());
                contentValues.put(ContactMetadataColumns.TYPE.name(), info.getType());
                contentValues.put(ContactMetadataColumns.SUB_TYPE.name(), info.getSubType());
                String selection = ContactMetadataColumns.METADATA_ID.name() + "=? AND " + ContactMetadataColumns.MEMBER_ID.name() + "=? AND " + ContactMetadataColumns.TYPE.name() + "=?";
                try {
                    // The WHERE clause uses the Internet ordinal rather than info.getType(), so a
                    // row stored under another type is not touched even when the ids match; a
                    // failing update is logged, adds nothing to count, and the loop goes on with
                    // the next entry.
                    count += db.update(ContactsSchema.TABLE_CONTACTS_METADATA.name(), contentValues, selection, new String[]{String.valueOf(info.getMetadataId()), String.valueOf(info.getMemberId()), String.valueOf(MetadataType.Internet.ordinal())});
                } catch (Exception e) {
                    Logger3.error(TAG, null, "updateInternetInfoSecure error", e);
                }
            }
        }
        // A null list gives false, while an empty list gives true because a count of 0 equals its
        // size.
        if (list != null)
            if (list.size() == count) {
                result = true;
            }
        return result;
    }

    /**
     * Updates address metadata  to DB
     *
     * @param db
     * @param list (Stored values)
     */
    public boolean updateAddressMetadata(SQLiteDatabase db, ArrayList<AddressInfo> list) {
        // Same update-and-count scheme as updateInternetMetadata, restricted to rows whose TYPE is
        // the Address ordinal; true only when the summed update count equals the list size.
        boolean result = false;
        int count = 0;

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                AddressInfo info = list.get(i);
                ContentValues contentValues = new ContentValues();
                contentValues.put(ContactMetadataColumns.METADATA_ID.name(), info.getMetadataId());
                contentValues.put(ContactMetadataColumns.CREATED_TIME.name(), info.getCreatedTime());
                contentValues.put(ContactMetadataColumns.MEMBER_ID.name(), info.getMemberId());
                contentValues.put(ContactMetadataColumns.STANDARD_CONTACT_ID.name(), -1);
                contentValues.put(ContactMetadataColumns.VALUE.name(), info.getValue());
                contentValues.put(ContactMetadataColumns.TYPE.name(), info.getType());
                contentValues.put(ContactMetadataColumns.SUB_TYPE.name(), info.getSubType());
                String selection = ContactMetadataColumns.METADATA_ID.name() + "=? AND " + ContactMetadataColumns.MEMBER_ID.name() + "=? AND " + ContactMetadataColumns.TYPE.name() + "=?";
                try {
                    // An exception on one entry is logged and skipped, which leaves count short of
                    // the size and so makes the result false.
                    count += db.update(ContactsSchema.TABLE_CONTACTS_METADATA.name(), contentValues, selection, new String[]{String.valueOf(info.getMetadataId()), String.valueOf(info.getMemberId()), String.valueOf(MetadataType.Address.ordinal())});
                } catch (Exception e) {
                    Logger3.error(TAG, null, "updateAddressInfoSecure error", e);
                }
            }
        }
        // Null list gives false; an empty list gives true.
        if (list != null)
            if (list.size() == count) {
                result = true;
            }
        return result;
    }

    /**
     * update phone metadata values
     *
     * @param db   (Stored values)
     * @param list (Stored values)
     */
    public boolean updatePhoneInfoSecure(SQLiteDatabase db, ArrayList<PhoneInfo> list) {
        // Updates phone metadata rows matched by metadata id, member id and the Phone ordinal,
        // with the same rule as the other updaters: true only when the summed update count equals
        // the list size, false for a null list.
        boolean result = false;
        int count = 0;

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                PhoneInfo info = list.get(i);
                ContentValues contentValues = new ContentValues();
                contentValues.put(ContactMetadataColumns.METADATA_ID.name(), info.getMetadataId());
                contentValues.put(ContactMetadataColumns.CREATED_TIME.name(), info.getCreatedTime());
                contentValues.put(ContactMetadataColumns.MEMBER_ID.name(), info.getMemberId());
                contentValues.put(ContactMetadataColumns.STANDARD_CONTACT_ID.name(), -1);
                contentValues.put(ContactMetadataColumns.VALUE.name(), info.getValue());
                contentValues.put(ContactMetadataColumns.TYPE.name(), info.getType());
                contentValues.put(ContactMetadataColumns.SUB_TYPE.name(), info.getSubType());
                String selection = ContactMetadataColumns.METADATA_ID.name() + "=?AND " + ContactMetadataColumns.MEMBER_ID.name() + "=?AND " + ContactMetadataColumns.TYPE.name() + "=?";
                try {
                    // A failing update is logged and contributes nothing, so the method then
                    // reports false.
                    count += db.update(ContactsSchema.TABLE_CONTACTS_METADATA.name(), contentValues, selection, new String[]{String.valueOf(info.getMetadataId()), String.valueOf(info.getMemberId()), String.valueOf(MetadataType.Phone.ordinal())});
                } catch (Exception e) {
                    Logger3.error(TAG, null, "updatePhoneInfoSecure error", e);
                }
            }
        }
        if (list != null)
            if (list.size() == count) {
                result = true;
            }
        return result;
    }

    /**
     * delete mbn metadata by id; opens its own transaction when no database is given
     *
     * @return delete result
     */
    public int deleteMbnMetadata(SQLiteDatabase db, long mbnId) {
        // Deletes the MBN row with the given id whichever member it belongs to; with a null db it
        // opens its own connection and transaction and commits them, otherwise it runs inside the
        // caller's transaction and leaves committing to the caller.
        boolean closeAfterWork = db == null;
        int count = 0;
        db = db == null ? dbManager.openDatabase() : db;
        if (db != null) {
            try {
                if (closeAfterWork) {
                    db.beginTransaction();
                }
                String tableName = ContactsSchema.TABLE_MBN_METADATA.name();
                String whereClause = MbnMetadataColumns.MBN_ID.name() + " = ?";
                String[] whereArgs = new String[]{String.valueOf(mbnId)};
                // The returned count is the number of rows removed; addOrUpdateMbnInfo treats 0 as
                // a failed delete.
                count = db.delete(tableName, whereClause, whereArgs);
                if (closeAfterWork) {
                    db.setTransactionSuccessful();
                }
            } catch (Exception e) {
                Logger3.error(TAG, null, "deleteContactByMemberId", e);
            } finally {
                if (closeAfterWork) {
                    db.endTransaction();
                    dbManager.closeDatabase();
                }
            }
        }
        return count;
    }

    /**
     * add or update address metadata of a member: stored entries are updated, missing ones deleted, new ones inserted
     *
     * @param list if null, nothing is stored or deleted
     */
    public boolean addOrUpdateAddressInfo(@Nullable SQLiteDatabase db, @Nullable List<AddressInfo> list, long memberId) {
        // Makes the stored address metadata of memberId match list on the caller's db: ids present
        // on both sides are updated, stored ids missing from list are deleted and entries with
        // unknown ids inserted. For example stored ids 5 and 7 with incoming ids 7 and 9 update 7,
        // delete 5 and insert 9.
        if (list != null) {
            ArrayList<AddressInfo> metadataEntityList = new ArrayList<>(list);
            // Stored ids are read before the db check, through a separate open and close on
            // dbManager.
            ArrayList<Long> listTable = getAllAssignedIds(memberId, MetadataType.Address.ordinal());
            // With no db the method reports success without writing anything.
            if (db != null) {
                try {
                    ArrayList<AddressInfo> commonList = new ArrayList<>();
                    ArrayList<AddressInfo> insertList = new ArrayList<>();
                    HashMap<Long, AddressInfo> commonMap = new HashMap<>();
                    // Nested scan that pairs stored ids with incoming entries; an incoming entry
                    // whose id is stored goes to commonList for the update and into commonMap
                    // under that id. If two incoming entries share a stored id, both are updated
                    // but commonMap keeps only the later one.
                    for (int i = 0; i < listTable.size(); i++) {
                        for (int j = 0; j < metadataEntityList.size(); j++) {
                            if (listTable.get(i) == metadataEntityList.get(j).getMetadataId()) {
                                commonList.add(metadataEntityList.get(j));
                                commonMap.put(listTable.get(i), metadataEntityList.get(j));
                            }
                        }
                    }
                    // Updating an empty commonList yields true, so a member with no stored
                    // addresses does not fail at this step.
                    boolean commonResult = updateAddressMetadata(db, commonList);
                    for (Map.Entry<Long, AddressInfo> entry : commonMap.entrySet()) {
                        Long commonKey = entry.getKey();
                        AddressInfo commonValue = entry.getValue();
                        // commonKey is a Long, so this calls remove(Object) and drops the id by
                        // value rather than by index; afterwards listTable holds only stored ids
                        // that had no incoming match.
                        listTable.remove(commonKey);
                        // Removing the matched entry leaves metadataEntityList with the entries
                        // that have no stored counterpart, which become the inserts.
                        metadataEntityList.remove(commonValue);
                    }
                    for (int i = 0; i < listTable.size(); i++) {
                        // Each leftover stored id is deleted within the caller's transaction; a
                        // delete that removes no row turns commonResult false, but the loop still
                        // deletes the rest.
                        commonResult &= (deleteMetadataInfo(db, listTable.get(i), memberId) > 0) ? true : false;
                    }
                    insertList.addAll(metadataEntityList);
                    // An empty insertList also yields true, so an input identical to what is
                    // stored returns true once the updates succeed.
                    boolean insertResult = insertAddressMetadata(db, insertList);
                    // True only when the update pass, every delete and every insert succeeded.
                    return insertResult & commonResult;
                } catch (Exception e) {
                    Logger3.error(TAG, null, "addOrUpdateAddressInfo", e);
                    return false;
                }
            } else {
                return true;
            }
        } else {
            // A null list means nothing was supplied, so stored addresses are left untouched and
            // true is returned; an empty list, by contrast, deletes all of them.
            return true;
        }
    }

    /**
     * Inserts address metadata to db
     *
     * @param db
     * @param list (Stored values)
     */
    public boolean insertAddressMetadata(SQLiteDatabase db, ArrayList<AddressInfo> list) {
        // Inserts each entry as a new row, counting inserts that did not return -1; true only when
        // that count equals the list size, false for a null list and true for an empty one.
        boolean result = false;
        int count = 0;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                AddressInfo info = list.get(i);
                ContentValues contentValues = new ContentValues();
                contentValues.put(ContactMetadataColumns.METADATA_ID.name(), info.getMetadataId());
                contentValues.put(ContactMetadataColumns.CREATED_TIME.name(), info.getCreatedTime());
                contentValues.put(ContactMetadataColumns.MEMBER_ID.name(), info.getMemberId());
                contentValues.put(ContactMetadataColumns.STANDARD_CONTACT_ID.name(), -1);
                contentValues.put(ContactMetadataColumns.VALUE.name(), info.getValue());
                contentValues.put(ContactMetadataColumns.TYPE.name(), info.getType());
                contentValues.put(ContactMetadataColumns.SUB_TYPE.name(), info.getSubType());
                try {
                    // SQLiteDatabase.insert reports failure as -1 rather than throwing, so both a
                    // -1 and an exception leave count short of the size.
                    long id = db.insert(ContactsSchema.TABLE_CONTACTS_METADATA.name(), null, contentValues);
                    if (id != -1) {
                        count++;
                    }
                } catch (Exception e) {
                    Logger3.error(TAG, null, "insertAddressInfoSecure error", e);
                }
            }
        }
        if (list != null)
            if (list.size() == count) {
                result = true;
            }
        return result;
    }

    /**
     * Inserts Phones metadata to db
     *
     * @param db
     * @param list (Stored values)
     */
    public boolean insertPhoneMetadata(SQLiteDatabase db, ArrayList<PhoneInfo> list) {
        // Same insert scheme as insertAddressMetadata for PhoneInfo entries; each row's TYPE comes
        // from info.getType().
        boolean result = false;
        int count = 0;

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                PhoneInfo info = list.get(i);
                ContentValues contentValues = new ContentValues();
                contentValues.put(ContactMetadataColumns.METADATA_ID.name(), info.getMetadataId());
                contentValues.put(ContactMetadataColumns.CREATED_TIME.name(), info.getCreatedTime());
                contentValues.put(ContactMetadataColumns.MEMBER_ID.name(), info.getMemberId());
                contentValues.put(ContactMetadataColumns.STANDARD_CONTACT_ID.name(), -1);
                contentValues.put(ContactMetadataColumns.VALUE.name(), info.getValue());
                contentValues.put(ContactMetadataColumns.TYPE.name(), info.getType());
                contentValues.put(ContactMetadataColumns.SUB_TYPE.name(), info.getSubType());
                try {
                    // Only an insert returning a row id other than -1 is counted toward the
                    // all-or-nothing result.
                    long id = db.insert(ContactsSchema.TABLE_CONTACTS_METADATA.name(), null, contentValues);
                    if (id != -1) {
                        count++;
                    }
                } catch (Exception e) {
                    Logger3.error(TAG, null, "insertPhoneInfoSecure error", e);
                }
            }
        }
        if (list != null)
            if (list.size() == count) {
                result = true;
            }
        return result;
    }

    /**
     * add, update or remove the MBNs of a member: compares the MBNs stored for the member with the given list,
     * updates the common ones, deletes the missing ones with their related numbers and inserts the new ones
     *
     * @param memberId id of contact
     */
    public boolean addOrUpdateMbnInfo(@Nullable SQLiteDatabase db, @Nullable List<MbnInfo> mbnsFromJson, long memberId) {

        // Diffs the member's stored MBNs against mbnsFromJson by MBN id on the caller's db:
        // matches are updated, stored MBNs missing from the input are deleted together with their
        // provisioning rows and related numbers, and the rest are inserted. A null list or null db
        // leaves the tables alone and returns true.
        if (mbnsFromJson != null && db != null) {

            try {
                ArrayList<MbnInfo> metadataEntityList = new ArrayList<>(mbnsFromJson);
                // Reads through the caller's db, so rows written earlier in the same transaction
                // are included in the comparison.
                List<PhoneNumber> listTable = getAllMbnByMemberId(db, memberId);
                ArrayList<MbnInfo> commonList = new ArrayList<>();
                ArrayList<MbnInfo> insertList = new ArrayList<>();
                ArrayList<PhoneNumber> separateList = new ArrayList<>();
                HashMap<Long, MbnInfo> commonMap = new HashMap<>();
                // First pass: an incoming MBN whose id is among the member's stored MBNs is marked
                // for update.
                for (int i = 0; i < listTable.size(); i++) {
                    for (int j = 0; j < metadataEntityList.size(); j++) {
                        if (listTable.get(i).getMbnId() == metadataEntityList.get(j).getMbnId()) {
                            commonList.add(metadataEntityList.get(j));
                            commonMap.put(listTable.get(i).getMbnId(), metadataEntityList.get(j));
                        }
                    }
                }
                // Second pass: an incoming MBN whose id is stored at all, even under another
                // member, is also updated rather than inserted; since the update writes MEMBER_ID,
                // such a row is moved to this member. contains relies on MbnInfo equality to keep
                // an entry from being added twice.
                for (MbnInfo mbnInfo : metadataEntityList) {
                    if (mbnExists(db, mbnInfo.getMbnId())) {
                        if (!commonList.contains(mbnInfo)) {
                            commonList.add(mbnInfo);
                            commonMap.put(mbnInfo.getMbnId(), mbnInfo);
                        }
                    }
                }
                // updateMbnInfoSecure also synchronizes the related numbers of the MBNs it
                // updates.
                boolean commonResult = updateMbnInfoSecure(db, commonList);
                // For each updated id, the first stored entry with that id is removed by index and
                // the incoming entry leaves the input list; what remains in listTable are the
                // stored MBNs to delete, and in metadataEntityList the MBNs to insert.
                for (Map.Entry<Long, MbnInfo> entry : commonMap.entrySet()) {
                    for (int i = 0; i < listTable.size(); i++) {
                        if (listTable.get(i).getMbnId() == entry.getKey()) {
                            listTable.remove(i);
                            break;
                        }
                    }
                    metadataEntityList.remove(entry.getValue());
                }
                separateList.addAll(listTable);
                // delete values
                for (int i = 0; i < listTable.size(); i++) {
                    // A delete that finds no row clears commonResult; the cleanup of provisioning
                    // rows and related numbers for that MBN still runs.
                    commonResult &= (deleteMbnMetadata(db, listTable.get(i).getMbnId()) > 0);
                    // Related data is removed by number in the provisioning store and by MBN id in
                    // the related numbers table.
                    ProvisionChannelPhoneNumberStore.INSTANCE.deleteRowsForPhoneNumber(db, listTable.get(i).getMbn());
                    deleteAllMbnRelatedPhoneNumbers(db, listTable.get(i).getMbnId());
                }
                insertList.addAll(metadataEntityList);
                // new values
                boolean insertResult = insertMbnMetadata(db, insertList);
                // True only when the update pass, every MBN delete and every insert succeeded; the
                // cleanup calls do not affect the result.
                return insertResult & commonResult;
            } catch (Exception e) {
                // Any exception, including one from the lookups, returns false; the caller's
                // transaction is left for the caller to end.
                Logger3.error(TAG, null, "addOrUpdateMBN", e);
                return false;
            }
        } else {
            return true;
        }
    }


    /**
     * @param list The list available in memory.
     */
    public boolean updateMbnInfoSecure(SQLiteDatabase db, ArrayList<MbnInfo> list) {
        // Updates each MBN row by its id, writing every listed column including MEMBER_ID, and
        // returns true only when the summed update count equals the list size; false for a null
        // list, true for an empty one.
        boolean result = false;
        int count = 0;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                MbnInfo info = list.get(i);
                ContentValues contentValues = new ContentValues();
                contentValues.put(MbnMetadataColumns.MBN_ID.name(), info.getMbnId());
                contentValues.put(MbnMetadataColumns.CREATED_TIME.name(), info.getCreatedTime());
                contentValues.put(MbnMetadataColumns.MEMBER_ID.name(), info.getMemberId());
                contentValues.put(MbnMetadataColumns.TYPE.name(), info.getType());
                contentValues.put(MbnMetadataColumns.MBN.name(), info.getMbn());
                contentValues.put(MbnMetadataColumns.COUNTRY_ID.name(), info.getCountryId());
                contentValues.put(MbnMetadataColumns.COUNTRY_CODE.name(), info.getCountryCode());
                contentValues.put(MbnMetadataColumns.NOTES.name(), info.getNotes());
                contentValues.put(MbnMetadataColumns.IS_DELETED.name(), info.isDeleted());
                // Primary and disabled flags are stored as 1 or 0.
                contentValues.put(MbnMetadataColumns.IS_PRIMARY.name(), info.isPrimary() ? 1 : 0);
                contentValues.put(MbnMetadataColumns.PRIMARY_TYPE.name(), info.getPrimaryType());
                // A missing deleted time is stored as 0, so this column never receives null from
                // here.
                contentValues.put(MbnMetadataColumns.DELETED_TIME.name(), info.getDeletedTime() == null ? 0L : info.getDeletedTime());
                contentValues.put(MbnMetadataColumns.ORGANIZATION.name(), info.getOrganization());
                contentValues.put(MbnMetadataColumns.VENDOR_ID.name(), info.getVendorId());
                contentValues.put(MbnMetadataColumns.IS_DISABLED.name(), info.isDisabled() ? 1 : 0);
                contentValues.put(MbnMetadataColumns.ROUTE_TYPE.name(), info.getRouteType());
                contentValues.put(MbnMetadataColumns.RELAY_TYPE.name(), info.getRelayType());
                String selection = MbnMetadataColumns.MBN_ID + "=?";
                try {
                    // The count is added before the sync runs, so an exception from
                    // syncRelatedPhoneNumbers is logged without lowering the count.
                    count += db.update(ContactsSchema.TABLE_MBN_METADATA.name(), contentValues, selection, new String[]{String.valueOf(info.getMbnId())});
                    // The sync is given the whole list, so the related numbers of every MBN in it
                    // are reconciled after each row update.
                    syncRelatedPhoneNumbers(db, list);
                } catch (Exception e) {
                    Logger3.error(TAG, null, "updateMBNInfoSecure error", e);
                }
            }
        }
        if (list != null)
            if (list.size() == count) {
                result = true;
            }
        return result;
    }

    /**
     * Inserts MBN metadata to db
     *
     * @param db
     * @param list (Stored values)
     */
    public boolean insertMbnMetadata(SQLiteDatabase db, ArrayList<MbnInfo> list) {
        // Inserts one MBN row per entry, counting inserts that did not return -1, and returns true
        // only when that count equals the list size; false for a null list.
        boolean result = false;
        int count = 0;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                MbnInfo info = list.get(i);
                ContentValues contentValues = new ContentValues();
                contentValues.put(MbnMetadataColumns.MBN_ID.name(), info.getMbnId());
                contentValues.put(MbnMetadataColumns.CREATED_TIME.name(), info.getCreatedTime());
                contentValues.put(MbnMetadataColumns.MEMBER_ID.name(), info.getMemberId());
                contentValues.put(MbnMetadataColumns.TYPE.name(), info.getType());
                contentValues.put(MbnMetadataColumns.MBN.name(), info.getMbn());
                contentValues.put(MbnMetadataColumns.COUNTRY_ID.name(), info.getCountryId());
                contentValues.put(MbnMetadataColumns.COUNTRY_CODE.name(), info.getCountryCode());
                contentValues.put(MbnMetadataColumns.NOTES.name(), info.getNotes());
                contentValues.put(MbnMetadataColumns.IS_DELETED.name(), info.isDeleted());
                contentValues.put(MbnMetadataColumns.IS_PRIMARY.name(), info.isPrimary() ? 1 : 0);
                contentValues.put(MbnMetadataColumns.PRIMARY_TYPE.name(), info.getPrimaryType());
                contentValues.put(MbnMetadataColumns.DELETED_TIME.name(), info.getDeletedTime() == null ? 0L : info.getDeletedTime());
                contentValues.put(MbnMetadataColumns.ORGANIZATION.name(), info.getOrganization());
                contentValues.put(MbnMetadataColumns.VENDOR_ID.name(), info.getVendorId());
                contentValues.put(MbnMetadataColumns.ROUTE_TYPE.name(), info.getRouteType());
                contentValues.put(MbnMetadataColumns.RELAY_TYPE.name(), info.getRelayType());
                contentValues.put(MbnMetadataColumns.IS_DISABLED.name(), info.isDisabled() ? 1 : 0);
                try {
                    // The row is counted before the related-number sync below runs.
                    long id = db.insert(ContactsSchema.TABLE_MBN_METADATA.name(), null, contentValues);
                    if (id != -1) {
                        count++;
                    }
                    // Related numbers of all listed MBNs are synced after each insert; an
                    // exception there is logged, and the insert already counted stays counted.
                    syncRelatedPhoneNumbers(db, list);
                } catch (Exception e) {
                    Logger3.error(TAG, null, "insertMBNInfoSecure error", e);
                }
            }
        }
        if (list != null)
            if (list.size() == count) {
                result = true;
            }
        return result;
    }

    /**
     * Synchronizes the stored related phone numbers (landline and SIM) of each MBN with the given ones:
     * new numbers are inserted, common ones updated or deleted when marked deleted, removed ones deleted.
     */
    public final void syncRelatedPhoneNumbers(@NonNull SQLiteDatabase db, @NonNull ArrayList<MbnInfo> mbnsFromJson) {

        // For each MBN, compares the phone ids stored for it with the ids of its incoming landline
        // and SIM numbers, then inserts, updates or deletes related-number rows to match. Runs on
        // the caller's db without a transaction of its own.
        for (MbnInfo mbnInfo : mbnsFromJson) {
            // Stored ids that are null or not positive are already filtered out by
            // getAllMbnRelatedNumbersIds.
            List<Long> listTable = getAllMbnRelatedNumbersIds(db, mbnInfo.getMbnId());
            // Landline numbers come first and SIM numbers after, each wrapped with its NumberType;
            // this order decides which item findFirst picks when two share a phone id.
            List<PhoneNumberItem> listResponse = Stream.concat(mbnInfo.getLandlineNumbers().stream().map(MemberDatabase::newLandlineNumber),
                    mbnInfo.getSimNumbers().stream().map(MemberDatabase::newSimNumber)).collect(Collectors.toList());
            List<Long> listResponseIds = listResponse.stream().map(item -> item.phoneId).collect(Collectors.toList());
            // ListDiffer splits the ids into new, common and removed groups that drive the three
            // loops below.
            ListsDiff<Long> diff = ListDiffer.diff(listTable, listResponseIds);

            for (Long i : diff.getNewItems()) {
                // A new id is inserted only when its item is not flagged deleted, so a number that
                // arrives already deleted is never stored.
                PhoneNumberItem o = listResponse.stream().filter(item -> hasSamePhoneId(i, item)).findFirst().orElse(null);
                if (o != null && !o.deleted) {
                    insertMbnRelatedPhoneNumber(db, o);
                }
            }

            for (Long i : diff.getCommonItems()) {
                // A common id is deleted when the incoming item is flagged deleted and updated
                // from that item otherwise.
                PhoneNumberItem o = listResponse.stream().filter(item -> matchesRelatedPhoneId(i, item)).findFirst().orElse(null);
                if (o != null) {
                    if (o.deleted) {
                        deleteMbnRelatedPhoneNumberById(db, i);
                    } else {
                        updateMbnRelatedPhoneNumber(db, o);
                    }
                }
            }

            // Removed ids are stored numbers absent from the input; they are deleted by phone id
            // alone, without checking the MBN id.
            for (Long i : diff.getRemovedItems()) {
                deleteMbnRelatedPhoneNumberById(db, i);
            }
        }
    }

    /**
     * Wraps a related number as a PhoneNumberItem typed SIMNumber; used as a method reference in
     * syncRelatedPhoneNumbers.
     */
    public static PhoneNumberItem newSimNumber(RelatedNumberInfo item) {
        return new PhoneNumberItem(item, NumberType.SIMNumber);
    }

    /**
     * Wraps a related number as a PhoneNumberItem typed Landline for the same stream in
     * syncRelatedPhoneNumbers.
     */
    public static PhoneNumberItem newLandlineNumber(RelatedNumberInfo item) {
        return new PhoneNumberItem(item, NumberType.Landline);
    }

    /**
     * Accepts only positive ids; for example null, 0 and -3 are rejected while 12 is kept.
     */
    public static boolean isValidId(Long id) {
        return id != null && id > 0L;
    }

    /**
     * Compared by value through longValue(). A null phoneId throws NullPointerException.
     */
    public static boolean hasSamePhoneId(Long phoneId, PhoneNumberItem item) {
        return item.phoneId == phoneId.longValue();
    }

    /**
     * Same comparison as hasSamePhoneId, used for the common-id lookup in syncRelatedPhoneNumbers.
     */
    public static boolean matchesRelatedPhoneId(Long phoneId, PhoneNumberItem item) {
        return item.phoneId == phoneId.longValue();
    }

    /**
     * Reads PHONE_ID as a Long, which is null when the column is missing or null; isValidId then
     * filters such values out.
     */
    public static Long getPhoneId(ContentValues values) {
        return values.getAsLong(MbnRelatedNumberColumns.PHONE_ID.name());
    }

    /**
     * Reads MEMBER_ID as a Long; null when the column is absent or null.
     */
    public static Long getMemberIdFromValues(ContentValues item) {
        return item.getAsLong(MemberAccountColumns.MEMBER_ID.name());
    }

    /**
     * Formats a history row for the migration dump; a missing URL becomes the text url=null.
     */
    public static String historyUrlToString(ContentValues item) {
        return "url=" + item.getAsString(HistoryColumns.URL.name());
    }

    /**
     * Formats an account row as sipUrl= followed by its value for the migration dump; a null value
     * prints as null.
     */
    public static String sipUrlToString(ContentValues item) {
        return "sipUrl=" + item.getAsString(MemberAccountColumns.SIP_URL.name());
    }

    /**
     * ids of the phones stored for an MBN
     */
    @NonNull
    public final List<Long> getAllMbnRelatedNumbersIds(@NonNull SQLiteDatabase db, long mbnId) {
        // Returns an empty list instead of throwing, so a failed read makes
        // syncRelatedPhoneNumbers treat every incoming number as new.
        try {
            String sql = "SELECT " + MbnRelatedNumberColumns.PHONE_ID.name() + " FROM " + ContactsSchema.TABLE_MBN_RELATED_NUMBERS.name() + " WHERE " + MbnRelatedNumberColumns.MBN_ID.name() + "=?";
            Cursor cur = db.rawQuery(sql, new String[]{String.valueOf(mbnId)});
            return CursorMapper.toContentValuesList(cur).stream().map(MemberDatabase::getPhoneId).filter(MemberDatabase::isValidId).collect(Collectors.toList());
        } catch (Exception e) {
            Logger3.error(TAG, null, "getAllMbnRelatedNumbersIds", e);
            return new ArrayList<>();
        }
    }

    /**
     * Reads DOMAIN_ID as a Long; null values are skipped by getDomainIdFirst.
     */
    public static Long getDomainIdFromValues(ContentValues item) {
        return item.getAsLong(MemberAccountColumns.DOMAIN_ID.name());
    }

    /**
     * Insert a phone related to an MBN
     */
    public final boolean insertMbnRelatedPhoneNumber(@NonNull SQLiteDatabase db, @NonNull PhoneNumberItem item) {
        // Writes item.toContentValues() as a new row; true when insert returned a positive row id,
        // false on -1 or an exception.
        long result;
        try {
            result = db.insert(ContactsSchema.TABLE_MBN_RELATED_NUMBERS.name(), null, item.toContentValues());
        } catch (Exception e) {
            Logger3.error(TAG, null, "insertMbnRelatedPhoneNumbers error", e);
            return false;
        }
        return result > 0;
    }

    /**
     * Delete all phones related to an MBN
     */
    public final void deleteAllMbnRelatedPhoneNumbers(@NonNull SQLiteDatabase db, long mbnId) {
        // Removes every related number of the MBN; errors are logged and swallowed, so callers
        // cannot tell whether anything was deleted.
        try {
            db.delete(ContactsSchema.TABLE_MBN_RELATED_NUMBERS.name(), MbnRelatedNumberColumns.MBN_ID.name() + "=?", new String[]{String.valueOf(mbnId)});
        } catch (Exception e) {
            Logger3.error(TAG, null, "deleteAllMbnRelatedPhoneNumbers error", e);
        }
    }

    /**
     * Delete a phone related to an MBN by its phone id
     */
    public final boolean deleteMbnRelatedPhoneNumberById(@NonNull SQLiteDatabase db, long phoneId) {
        int result;
        try {
            // Matches on PHONE_ID alone; true when at least one row was removed.
            result = db.delete(ContactsSchema.TABLE_MBN_RELATED_NUMBERS.name(), MbnRelatedNumberColumns.PHONE_ID.name() + "=?", new String[]{String.valueOf(phoneId)});
        } catch (Exception e) {
            Logger3.error(TAG, null, "deleteMbnRelatedPhoneNumber error", e);
            return false;
        }
        return result > 0;
    }

    /**
     * update data that is stored in local DB
     *
     * @param item data that should be updated
     */
    public final boolean updateMbnRelatedPhoneNumber(@NonNull SQLiteDatabase db, @NonNull PhoneNumberItem item) {
        int count;
        try {
            // Overwrites the row whose PHONE_ID equals item.phoneId with every value from
            // item.toContentValues(); true when a row matched.
            count = db.update(ContactsSchema.TABLE_MBN_RELATED_NUMBERS.name(), item.toContentValues(), MbnRelatedNumberColumns.PHONE_ID.name() + "=?", new String[]{String.valueOf(item.phoneId)});
        } catch (Exception e) {
            Logger3.error(TAG, null, "updateMbnRelatedPhoneNumber error", e);
            return false;
        }
        return count > 0;
    }

    /**
     * Checks whether the MBN has any related number, optionally narrowed to one number type, using
     * a connection of its own; false also when the database is unavailable or the query fails.
     */
    public boolean mbnHasRelatedPhoneNumbers(long mbnId, @Nullable final NumberType numberType) {
        Cursor cur = null;
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                String sql = "SELECT " + MbnRelatedNumberColumns._id.name() + " FROM " + ContactsSchema.TABLE_MBN_RELATED_NUMBERS.name() + " WHERE " +
                        MbnRelatedNumberColumns.MBN_ID.name() + "=?";
                String[] args;
                if (numberType == null) {
                    args = new String[]{String.valueOf(mbnId)};
                } else {
                    sql += " AND " + MbnRelatedNumberColumns.PHONE_TYPE.name() + "=?";
                    // The PHONE_TYPE filter is 1 for SIMNumber and 0 for every other type.
                    args = new String[]{String.valueOf(mbnId), String.valueOf(numberType == NumberType.SIMNumber ? 1 : 0)};
                }
                cur = db.rawQuery(sql, args);
                // Returning from inside try still runs the finally block, which closes the cursor
                // and releases the connection.
                return cur.getCount() > 0;
            } catch (Exception e) {
                Logger3.error(TAG, null, "mbnHasMbnRelatedPhoneNumbers", e);
            } finally {
                if (cur != null) {
                    cur.close();
                }
                dbManager.closeDatabase();
            }
        }
        return false;
    }


    /**
     * add or update address metadata value
     *
     * @return add result
     */
    public boolean addOrUpdateAddressMetadata(@NonNull AddressInfo info) {
        // Inserts or updates a single address entry in its own transaction, choosing by whether a
        // row with the same metadata id and member id exists. Commits only when the chosen write
        // succeeded; returns true without writing when no database could be opened.
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            boolean result;
            try {
                db.beginTransaction();
                ArrayList<AddressInfo> list = new ArrayList<>();
                list.add(info);
                // The existence check ignores TYPE while the update matches on the Address type,
                // so an id stored under another type leads to an update that touches no row and a
                // false result.
                if (!contactMetadataExists(db, info.getMetadataId(), info.getMemberId())) {
                    result = insertAddressMetadata(db, list);
                } else {
                    result = updateAddressMetadata(db, list);
                }
                if (result) {
                    db.setTransactionSuccessful();
                }
            } catch (Exception e) {
                // Returning false from the catch still runs finally, which ends the transaction
                // without success and so rolls it back.
                Logger3.error(TAG, null, "addOrUpdateAddressesMetadata", e);
                return false;
            } finally {
                db.endTransaction();
                dbManager.closeDatabase();
            }
            return result;
        } else {
            return true;
        }
    }


    /**
     * Internet counterpart of addOrUpdateAddressMetadata: its own transaction, an insert when no
     * row has the same metadata and member id and an update otherwise, commit only on success, and
     * true when no database could be opened.
     */
    public boolean addOrUpdateInternetMetadata(@NonNull InternetInfo info) {
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            boolean result;
            try {
                db.beginTransaction();
                ArrayList<InternetInfo> list = new ArrayList<>();
                list.add(info);
                if (!contactMetadataExists(db, info.getMetadataId(), info.getMemberId())) {
                    result = insertInternetMetadata(db, list);
                } else {
                    result = updateInternetMetadata(db, list);
                }
                if (result) {
                    db.setTransactionSuccessful();
                }
            } catch (Exception e) {
                Logger3.error(TAG, null, "addOrUpdateInternetMetadata", e);
                return false;
            } finally {
                db.endTransaction();
                dbManager.closeDatabase();
            }
            return result;
        } else {
            return true;
        }
    }

    /**
     * check if metadata exists in database
     */
    public final boolean contactMetadataExists(@NonNull SQLiteDatabase db, long metadataId, long memberId) {
        // Runs on the caller's db and reports whether any metadata row has both ids; a failed
        // query is logged and reported as false.
        boolean result = false;
        Cursor cursor = null;
        try {
            String sql = "SELECT " + ContactMetadataColumns.METADATA_ID.name() + " FROM " + ContactsSchema.TABLE_CONTACTS_METADATA.name() + " WHERE " + ContactMetadataColumns.METADATA_ID.name() + "=? AND " + ContactMetadataColumns.MEMBER_ID.name() + "=?";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(metadataId), String.valueOf(memberId)});
            int n = cursor.getCount();
            if (n > 0) {
                result = true;
            }
        } catch (Exception e) {
            Logger3.error(TAG, null, "isContactMetadataExists", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }


    /**
     * Inserts internet metadata to db
     *
     * @param db   (Stored values)
     * @param list (Stored values)
     */
    public boolean insertInternetMetadata(SQLiteDatabase db, ArrayList<InternetInfo> list) {
        // Inserts InternetInfo entries the way insertAddressMetadata does; true only when every
        // insert returned a row id, false for a null list.
        boolean result = false;
        int count = 0;

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                InternetInfo info = list.get(i);
                ContentValues contentValues = new ContentValues();
                contentValues.put(ContactMetadataColumns.METADATA_ID.name(), info.getMetadataId());
                contentValues.put(ContactMetadataColumns.CREATED_TIME.name(), info.getCreatedTime());
                contentValues.put(ContactMetadataColumns.MEMBER_ID.name(), info.getMemberId());
                contentValues.put(ContactMetadataColumns.STANDARD_CONTACT_ID.name(), -1);
                contentValues.put(ContactMetadataColumns.VALUE.name(), info.getValue());
                contentValues.put(ContactMetadataColumns.TYPE.name(), info.getType());
                contentValues.put(ContactMetadataColumns.SUB_TYPE.name(), info.getSubType());
                try {
                    long id = db.insert(ContactsSchema.TABLE_CONTACTS_METADATA.name(), null, contentValues);
                    if (id != -1) {
                        count++;
                    }
                } catch (Exception e) {
                    Logger3.error(TAG, null, "insertInternetInfoSecure error", e);
                }
            }
        }
        if (list != null)
            if (list.size() == count) {
                result = true;
            }
        return result;
    }

    /**
     * add or update phone metadata of a member: stored entries are updated, missing ones deleted, new ones inserted
     *
     * @param list if null, nothing is stored or deleted
     */
    public boolean addOrUpdatePhoneInfo(@Nullable SQLiteDatabase db, @Nullable List<PhoneInfo> list, long memberId) {
        // Phone counterpart of addOrUpdateAddressInfo on the caller's db: stored Phone ids
        // matching input entries are updated, unmatched stored ids deleted and new entries
        // inserted. A null list or db returns true without writing; an empty list deletes every
        // stored phone entry of the member.
        if (list != null) {
            ArrayList<PhoneInfo> metadataEntityList = new ArrayList<>(list);
            // Stored ids are read through a separate open and close on dbManager, before the db
            // check.
            ArrayList<Long> listTable = getAllAssignedIds(memberId, MetadataType.Phone.ordinal());
            if (db != null) {
                try {
                    ArrayList<PhoneInfo> commonList = new ArrayList<>();
                    ArrayList<PhoneInfo> insertList = new ArrayList<>();
                    HashMap<Long, PhoneInfo> commonMap = new HashMap<>();
                    for (int i = 0; i < listTable.size(); i++) {
                        for (int j = 0; j < metadataEntityList.size(); j++) {
                            if (listTable.get(i) == metadataEntityList.get(j).getMetadataId()) {
                                commonList.add(metadataEntityList.get(j));
                                commonMap.put(listTable.get(i), metadataEntityList.get(j));
                            }
                        }
                    }
                    // An empty commonList updates nothing and yields true.
                    boolean commonResult = updatePhoneInfoSecure(db, commonList);
                    for (Map.Entry<Long, PhoneInfo> entry : commonMap.entrySet()) {
                        Long commonKey = entry.getKey();
                        PhoneInfo commonValue = entry.getValue();
                        // Removal by a Long object drops the matched id by value, not by position.
                        listTable.remove(commonKey);
                        metadataEntityList.remove(commonValue);
                    }
                    for (int i = 0; i < listTable.size(); i++) {
                        // Each unmatched stored id is deleted; any delete that removes nothing
                        // makes the overall result false, though the remaining deletes still run.
                        commonResult &= (deleteMetadataInfo(db, listTable.get(i), memberId) > 0) ? true : false;
                    }
                    insertList.addAll(metadataEntityList);
                    boolean insertResult = insertPhoneMetadata(db, insertList);
                    // True only when the updates, deletes and inserts all succeeded.
                    return insertResult & commonResult;
                } catch (Exception e) {
                    Logger3.error(TAG, null, "addOrUpdateAddressInfo", e);
                    return false;
                }
            } else {
                return true;
            }
        } else {
            return true;
        }
    }


    /**
     * add or update internet metadata of a member: stored entries are updated, missing ones deleted, new ones inserted
     *
     * @param list if null, nothing is stored or deleted
     */
    public boolean addOrUpdateInternetInfo(@Nullable SQLiteDatabase db, @Nullable List<InternetInfo> list, long memberId) {
        // Internet counterpart of addOrUpdateAddressInfo with the same update, delete and insert
        // passes keyed on metadata id and the Internet type; a null list or db returns true and
        // writes nothing, while an empty list deletes all stored internet entries of the member.
        if (list != null) {
            ArrayList<InternetInfo> metadataEntityList = new ArrayList<>(list);
            ArrayList<Long> listTable = getAllAssignedIds(memberId, MetadataType.Internet.ordinal());
            if (db != null) {
                try {
                    ArrayList<InternetInfo> commonList = new ArrayList<>();
                    ArrayList<InternetInfo> insertList = new ArrayList<>();
                    HashMap<Long, InternetInfo> commonMap = new HashMap<>();
                    for (int i = 0; i < listTable.size(); i++) {
                        for (int j = 0; j < metadataEntityList.size(); j++) {
                            if (listTable.get(i) == metadataEntityList.get(j).getMetadataId()) {
                                commonList.add(metadataEntityList.get(j));
                                commonMap.put(listTable.get(i), metadataEntityList.get(j));
                            }
                        }
                    }
                    // Entries whose id is stored for this member are updated first, before the
                    // leftovers are sorted into deletes and inserts.
                    boolean commonResult = updateInternetMetadata(db, commonList);
                    for (Map.Entry<Long, InternetInfo> entry : commonMap.entrySet()) {
                        Long commonKey = entry.getKey();
                        InternetInfo commonValue = entry.getValue();
                        listTable.remove(commonKey);
                        metadataEntityList.remove(commonValue);
                    }
                    for (int i = 0; i < listTable.size(); i++) {
                        // A stored internet id with no incoming match is deleted; a delete that
                        // removes nothing clears commonResult.
                        commonResult &= (deleteMetadataInfo(db, listTable.get(i), memberId) > 0) ? true : false;
                    }
                    insertList.addAll(metadataEntityList);
                    boolean insertResult = insertInternetMetadata(db, insertList);
                    return insertResult & commonResult;
                } catch (Exception e) {
                    Logger3.error(TAG, null, "addOrUpdateMBN", e);
                    return false;
                }
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * add or update account info
     *
     * @param list list of account info from response
     */
    public boolean addOrUpdateMemberAccounts(@NonNull List<MemberAccount> list) {
        // Writes every account in one transaction, choosing update or insert by whether its member
        // id is stored, and stops at the first account whose write fails. The transaction commits
        // only if every account succeeded, so one failure rolls back all earlier accounts and
        // their metadata.
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            boolean updateValues = true;
            try {
                db.beginTransaction();
                for (MemberAccount account : list) {
                    // memberExists does not catch its own errors; a failure there lands in the
                    // catch below and returns false.
                    if (memberExists(db, account.getMemberId())) {
                        // addOrUpdateMemberAccount also reconciles the account's addresses, MBNs,
                        // phones and internet entries before updating the row itself.
                        updateValues = addOrUpdateMemberAccount(db, account);
                    } else {
                        updateValues = insertMemberAccount(db, account);
                    }
                    if (!updateValues) {
                        break;
                    }
                }
                // An empty list leaves updateValues true, so the empty transaction is committed
                // and true returned.
                if (updateValues) {
                    db.setTransactionSuccessful();
                }
            } catch (Exception e) {
                Logger3.error(TAG, null, "addOrUpdateMemberAccounts", e);
                return false;
            } finally {
                db.endTransaction();
                dbManager.closeDatabase();
            }
            return updateValues;
        } else {
            // No database: reported as success without writing.
            return true;
        }
    }


    /**
     * check if mbn exists
     */
    public final boolean mbnExists(SQLiteDatabase db, long mbnId) {
        // Looks up an MBN id across all members on the caller's db; false for a null db or a
        // failed query.
        Cursor cursor = null;
        boolean result = false;
        if (db != null) {
            try {
                String sql = "SELECT " + MbnMetadataColumns.MBN_ID.name() + " FROM " + ContactsSchema.TABLE_MBN_METADATA.name() + " WHERE " + MbnMetadataColumns.MBN_ID.name() + " = " + mbnId;
                cursor = db.rawQuery(sql, null);
                int n = cursor.getCount();
                if (n > 0) {
                    result = true;
                }
            } catch (Exception e) {
                Logger3.error(TAG, null, "isMbnAlreadyExists", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return result;
    }


    /**
     * remove the avatar thumbnail and avatar data of a member
     *
     * @param memberId - id of the member
     * @return boolean - result of update
     */
    public boolean deleteMemberAvatar(long memberId) {
        // Clears THUMBNAIL and AVATAR_DATA of one account in its own transaction; true and
        // committed when a row matched, false and rolled back when none did, and true without
        // writing when no database could be opened.
        boolean result = true;
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                db.beginTransaction();
                ContentValues contentValues = new ContentValues();
                contentValues.putNull(MemberAccountColumns.THUMBNAIL.name());
                contentValues.putNull(MemberAccountColumns.AVATAR_DATA.name());
                String selection = MemberAccountColumns.MEMBER_ID.name() + "=?";
                String[] selectionArgs = new String[]{String.valueOf(memberId)};
                int resAccount = db.update(ContactsSchema.TABLE_MEMBER_ACCOUNTS_FULL_INFO.name(), contentValues, selection, selectionArgs);
                // Zero matched rows means the member id is not stored, so the transaction is left
                // uncommitted.
                if (resAccount > 0) {
                    result = true;
                } else {
                    result = false;
                }

                if (result) {
                    db.setTransactionSuccessful();
                }
            } catch (Exception e) {
                Logger3.error(TAG, null, "deleteMemberAvatar", e);
                return false;
            } finally {
                db.endTransaction();
                dbManager.closeDatabase();
            }
            return result;
        } else {
            return true;
        }
    }

    /**
     * check if account exists in member accounts table
     *
     * @param db       Database
     * @param memberId - contact id
     * @return boolean - decision data exist or not
     */
    public final boolean memberExists(SQLiteDatabase db, long memberId) {
        // Runs on the caller's db without catching, so a query error reaches the caller; true when
        // any account row has this member id.
        boolean result = false;
        String sql = "SELECT " + MemberAccountColumns.MEMBER_ID.name() + " FROM " + ContactsSchema.TABLE_MEMBER_ACCOUNTS_FULL_INFO.name() + " WHERE " + MemberAccountColumns.MEMBER_ID.name() + "=?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(memberId)});
        if (cursor.getCount() > 0) {
            result = true;
        }
        cursor.close();
        return result;
    }

    /**
     * Returns every stored MBN row of a member as raw column values, empty when none exist, the
     * query fails or no database is open.
     */
    @NonNull
    public List<ContentValues> getAllAssignedMbnBeans(long memberId) {
        ArrayList<ContentValues> ret = new ArrayList<>();
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                String sql = "SELECT * FROM " + ContactsSchema.TABLE_MBN_METADATA.name() + " WHERE "
                        + MbnMetadataColumns.MEMBER_ID.name() + "=" + memberId;
                ret = CursorMapper.toContentValuesList(db.rawQuery(sql, null));
            } catch (Exception e) {
                Logger3.error(TAG, null, "getAllAssignedMbnBeans", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return ret;
    }

    /**
     * Collects the MBN values of a member's MBN rows in cursor order; a null column value is added
     * to the list as null.
     */
    @NonNull
    public ArrayList<String> getAllAssignedMbns(long memberId) {
        ArrayList<String> result = new ArrayList<>();
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                String sql = "SELECT " + MbnMetadataColumns.MBN.name() + " FROM " + ContactsSchema.TABLE_MBN_METADATA.name() + " WHERE "
                        + MbnMetadataColumns.MEMBER_ID.name() + "=" + memberId;
                ArrayList<ContentValues> ret = CursorMapper.toContentValuesList(db.rawQuery(sql, null));
                for (ContentValues cv : ret) {
                    String mbn = cv.getAsString(MbnMetadataColumns.MBN.name());
                    result.add(mbn);
                }
            } catch (Exception e) {
                Logger3.error(TAG, null, "getAllAssignedMbns", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return result;
    }

    /**
     * Maps each stored MBN row of the member to a PhoneNumber on the caller's db; a query error is
     * logged and yields an empty list, which addOrUpdateMbnInfo then reads as no stored MBNs.
     */
    @NonNull
    public final List<PhoneNumber> getAllMbnByMemberId(@NonNull SQLiteDatabase db, Long memberId) {
        try {
            String sql = "SELECT * FROM " + ContactsSchema.TABLE_MBN_METADATA.name() + " WHERE " + MbnMetadataColumns.MEMBER_ID.name() + " = " + memberId;
            Cursor cursor = db.rawQuery(sql, null);
            return CursorMapper.toContentValuesList(cursor).stream().map(PhoneNumber::new).collect(Collectors.toList());
        } catch (Exception e) {
            Logger3.error(TAG, null, "getAllMbnByMemberId", e);
        }
        return new ArrayList<>();
    }

    /**
     * Replaces the URLs of the history entries using {@code nets} and the SIP URLs of the member accounts using {@code coms}.
     */
    public boolean migrateNetToCom(@NonNull List<Pair2<String, String>> nets, @NonNull List<Pair2<String, String>> coms) {
        // Rewrites account SIP URLs with the coms pairs and history URLs with the nets pairs
        // inside one transaction, logging a dump of both before and after. Returns true when it
        // finishes, even if nothing changed, and false when an update matches no row, on an
        // exception or without a database.
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                db.beginTransaction();
                // The before dump is taken inside the transaction, so it shows the state this
                // migration starts from.
                String before = dumpAccountsAndHistory(db);
                Logger3.debug(TAG, null, "netComMigration[DMOMemberAccount]: Before=" + before);

                boolean needUpdate = false;
                ArrayList<ContentValues> list = CursorMapper.toContentValuesList(db.rawQuery(
                        "SELECT " + MemberAccountColumns.MEMBER_ID.name() + "," + MemberAccountColumns.SIP_URL.name() + " FROM " +
                                ContactsSchema.TABLE_MEMBER_ACCOUNTS_FULL_INFO.name(), null));
                for (ContentValues contentValues : list) {
                    String url = contentValues.getAsString(MemberAccountColumns.SIP_URL.name());
                    // Null or blank SIP URLs are skipped.
                    if (url == null || url.isBlank()) {
                        continue;
                    }
                    String newUrl = ConversationNavigator.replaceUrl(url, coms);
                    // A replacement that differs only in letter case counts as unchanged; if
                    // replaceUrl returned the same URL with only upper-case letters changed, no
                    // update is made.
                    if (url.equalsIgnoreCase(newUrl)) {
                        continue;
                    }
                    Long memberId = contentValues.getAsLong(MemberAccountColumns.MEMBER_ID.name());
                    ContentValues values = new ContentValues();
                    values.put(MemberAccountColumns.SIP_URL.name(), newUrl);
                    int ret = db.update(ContactsSchema.TABLE_MEMBER_ACCOUNTS_FULL_INFO.name(), values,
                            MemberAccountColumns.MEMBER_ID.name() + "=?", new String[]{String.valueOf(memberId)});
                    if (ret > 0) {
                        needUpdate = true;
                    } else {
                        // Returning here skips setTransactionSuccessful, so endTransaction in
                        // finally rolls back every URL already rewritten in this run.
                        return false;
                    }
                }

                list = CursorMapper.toContentValuesList(db.rawQuery(
                        "SELECT " + HistoryColumns._id.name() + "," + HistoryColumns.URL.name() + " FROM " +
                                ContactsSchema.TABLE_HISTORY.name(), null));
                for (ContentValues contentValues : list) {
                    String url = contentValues.getAsString(HistoryColumns.URL.name());
                    if (url == null || url.isBlank()) {
                        continue;
                    }
                    // History URLs use the nets pairs, whereas the account SIP URLs above used
                    // coms.
                    String newUrl = ConversationNavigator.replaceUrl(url, nets);
                    if (url.equalsIgnoreCase(newUrl)) {
                        continue;
                    }
                    Long sessionId = contentValues.getAsLong(HistoryColumns._id.name());
                    ContentValues values = new ContentValues();
                    values.put(HistoryColumns.URL.name(), newUrl);
                    int ret = db.update(ContactsSchema.TABLE_HISTORY.name(), values,
                            HistoryColumns._id.name() + "=?", new String[]{String.valueOf(sessionId)});
                    if (ret > 0) {
                        needUpdate = true;
                    } else {
                        // A history update that matches no row rolls back the same way, undoing
                        // the account rewrites as well.
                        return false;
                    }
                }

                // The transaction is committed only when at least one row changed; with no change
                // it ends without success, which has nothing to undo.
                if (needUpdate) {
                    String after = dumpAccountsAndHistory(db);
                    Logger3.debug(TAG, null, "netComMigration[DMOMemberAccount]: After.Success=" + after);
                    db.setTransactionSuccessful();
                }
                Logger3.debug(TAG, null, "netComMigration[DMOMemberAccount]: Finished OK.");
                return true;
            } catch (Exception e) {
                Logger3.error(TAG, null, "migrateNETtoCOM", e);
            } finally {
                db.endTransaction();
                dbManager.closeDatabase();
            }
        }
        // Reached after an exception or when no database could be opened.
        return false;
    }

    /**
     * Builds one diagnostic string from the accounts' SIP URLs and the history URLs, shaped like
     * memberAccountFullInfo={sipUrl=a,sipUrl=b}history={url=c}, with {} for an empty table. An
     * exception is returned as text starting with exception= instead of being thrown.
     */
    public final String dumpAccountsAndHistory(@NonNull SQLiteDatabase db) {
        try {
            StringBuilder sb = new StringBuilder();
            List<ContentValues> list = CursorMapper.toContentValuesList(db.rawQuery(
                    "SELECT " + MemberAccountColumns.MEMBER_ID.name() + "," + MemberAccountColumns.SIP_URL.name() + " FROM " +
                            ContactsSchema.TABLE_MEMBER_ACCOUNTS_FULL_INFO.name(), null));
            String sipUrls = list.stream().map(MemberDatabase::sipUrlToString).collect(Collectors.joining(",", "{", "}"));
            sb.append("memberAccountFullInfo=" + sipUrls);

            list = CursorMapper.toContentValuesList(db.rawQuery(
                    "SELECT " + HistoryColumns._id.name() + "," + HistoryColumns.URL.name() + " FROM " +
                            ContactsSchema.TABLE_HISTORY.name(), null));
            String historyUrls = list.stream().map(MemberDatabase::historyUrlToString).collect(Collectors.joining(",", "{", "}"));
            sb.append("history=" + historyUrls);
            return sb.toString();
        } catch (Exception e) {
            return new StringBuilder("exception=").append(e.getMessage()).toString();
        }
    }

    /**
     * Returns the dump from dumpAccountsAndHistory on its own connection, or a message naming the
     * failure when the database is missing or an exception escapes.
     */
    @NonNull
    public String getListOfUrlsMigration() {
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            String result;
            try {
                result = dumpAccountsAndHistory(db);
            } catch (Exception e) {
                Logger3.error(TAG, null, "getListOfUrlsMigration", e);
                result = "getListOfUrlsMigration:e=" + e.getMessage();
            } finally {
                dbManager.closeDatabase();
            }
            return result;
        }
        return "getListOfUrlsMigration:db is null";
    }

    /**
     * update presence info of contact
     *
     * @param info presence info of the contact
     */
    public boolean updatePresenceInfo(MemberPresence info) {
        // Writes last-seen time and presence status for the member named in info; true when a row
        // matched, false when none did, on an error or without a database. No transaction is used
        // for this single update.
        SQLiteDatabase db = dbManager.openDatabase();
        boolean result = false;
        if (db != null) {

            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put(MemberAccountColumns.LAST_SEEN.name(), info.getLastSeen());
                contentValues.put(MemberAccountColumns.PRESENCE_STATUS.name(), info.getPresenceStatus());
                String selection = MemberAccountColumns.MEMBER_ID.name() + "=?";
                int id = db.update(ContactsSchema.TABLE_MEMBER_ACCOUNTS_FULL_INFO.name(), contentValues, selection, new String[]{String.valueOf(info.getMemberId())});
                if (id > 0) {
                    result = true;
                }
            } catch (Exception e) {
                Logger3.error(TAG, null, "updateFavoriteStatusForContact", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return result;
    }


    /**
     * update presence status of own contact.
     *
     * @param memberId id of contact
     * @param status   updated status of own contact
     */
    public boolean updatePresenceStatus(long memberId, @NonNull PresenceState status) {
        // Sets the presence status column of one account; true when a row matched, false otherwise
        // or without a database.
        boolean result = false;
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                ContentValues contentValues = new ContentValues();
                // Stored as the enum ordinal and read back by index in getOwnerPresenceStatus.
                // Reordering PresenceState changes the meaning of stored rows.
                contentValues.put(MemberAccountColumns.PRESENCE_STATUS.name(), status.ordinal());
                String selection = MemberAccountColumns.MEMBER_ID.name() + "=?";
                int id = db.update(ContactsSchema.TABLE_MEMBER_ACCOUNTS_FULL_INFO.name(), contentValues, selection, new String[]{String.valueOf(memberId)});
                if (id > 0) {
                    result = true;
                }
            } catch (Exception e) {
                Logger3.error(TAG, null, "updatePresenceStatusFromThisDevice", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return result;
    }

    /**
     * update stored account info together with its addresses, MBNs, phones and internet metadata
     *
     * @param db      Database
     * @param account account info from response
     * @return boolean - result of update
     */
    public final boolean addOrUpdateMemberAccount(SQLiteDatabase db, MemberAccount account) {
        // Builds the full set of account columns, reconciles the four kinds of metadata on the
        // caller's db and then updates the account row by member id. The return value reflects
        // only the account row update; metadata failures are logged at debug level and do not
        // change it.
        boolean result = true;
        ContentValues contentValues = new ContentValues();
        contentValues.put(MemberAccountColumns.MEMBER_ID.name(), account.getMemberId());
        contentValues.put(MemberAccountColumns.CREATED_TIME.name(), account.getCreatedTime());
        contentValues.put(MemberAccountColumns.MEMBER_TYPE.name(), account.getMemberType());
        contentValues.put(MemberAccountColumns.FIRST_NAME.name(), account.getFirstName());
        contentValues.put(MemberAccountColumns.LAST_NAME.name(), account.getLastName());
        contentValues.put(MemberAccountColumns.GLOBAL_ID.name(), account.getGlobalId());
        // DOMAIN_ID is taken from the version and written only when it is positive; with version 0
        // the stored DOMAIN_ID keeps its old value.
        if (account.getVersion() > 0) {
            contentValues.put(MemberAccountColumns.DOMAIN_ID.name(), account.getVersion());
        }
        contentValues.put(MemberAccountColumns.ORGANIZATION_ID.name(), account.getOrganizationId());
        contentValues.put(MemberAccountColumns.ORGANIZATION.name(), account.getOrganizationName());
        contentValues.put(MemberAccountColumns.ORGANIZATION_LOGO_URL.name(), account.getOrganizationLogo());
        contentValues.put(MemberAccountColumns.ORGANIZATION_LOGO_SQUARE.name(), account.getOrganizationLogoSquare());
        // When the logo URL is null or blank the cached logo image column is cleared too, so a
        // removed logo does not keep its old image; the square logo follows the same rule below.
        if (account.getOrganizationLogo() == null || account.getOrganizationLogo().isBlank()) {
            contentValues.putNull(MemberAccountColumns.ORGANIZATION_LOGO_IMG.name());
        }
        if (account.getOrganizationLogoSquare() == null || account.getOrganizationLogoSquare().isBlank()) {
            contentValues.putNull(MemberAccountColumns.ORGANIZATION_LOGO_SQUARE_IMG.name());
        }
        contentValues.put(MemberAccountColumns.TITLE.name(), account.getTitle());
        contentValues.put(MemberAccountColumns.EMAIL.name(), account.getEmail());
        contentValues.put(MemberAccountColumns.PHONE_NUMBER.name(), account.getPhoneNumber());
        contentValues.put(MemberAccountColumns.ZIP_CODE.name(), account.getZipCode());
        contentValues.put(MemberAccountColumns.LOCATION_ID.name(), account.getLocationId());
        contentValues.put(MemberAccountColumns.TIME_ZONE.name(), account.getTimeZone());
        contentValues.put(MemberAccountColumns.THUMBNAIL.name(), account.getThumbnail());
        contentValues.put(MemberAccountColumns.LAST_ACTIVITY.name(), account.getLastActivity());
        contentValues.put(MemberAccountColumns.LAST_UPDATE.name(), account.getLastUpdate());
        contentValues.put(MemberAccountColumns.SIP_PROTOCOL.name(), account.getSipProtocol());
        contentValues.put(MemberAccountColumns.SIP_URL.name(), account.getSipUrl());
        contentValues.put(MemberAccountColumns.SIP_PORT.name(), account.getSipPort());
        contentValues.put(MemberAccountColumns.PRESENCE_STATUS.name(), account.getPresenceStatus());
        contentValues.put(MemberAccountColumns.LAST_SEEN.name(), account.getLastSeen());
        contentValues.put(MemberAccountColumns.STATUS_MESSAGE.name(), account.getStatusMessage());
        contentValues.put(MemberAccountColumns.DISCLAIMER_TEXT.name(), account.getDisclaimerText());
        // Metadata is reconciled before the row update; both share the caller's transaction, so a
        // failed row update in addOrUpdateMemberAccounts rolls these writes back as well.
        if (!addOrUpdateAddressInfo(db, account.getContactAddresses(), account.getMemberId())) {
            Logger3.debug(TAG, null, "updateAddressInfo not updated or list from response = null");
        }
        if (!addOrUpdateMbnInfo(db, account.getMbns(), account.getMemberId())) {
            Logger3.debug(TAG, null, "updateMBNInfo not updated or list from response = null");
        }
        if (!addOrUpdatePhoneInfo(db, account.getContactPhones(), account.getMemberId())) {
            Logger3.debug(TAG, null, "updatePhoneInfo not updated or list from response = null");
        }
        if (!addOrUpdateInternetInfo(db, account.getContactInternets(), account.getMemberId())) {
            Logger3.debug(TAG, null, "updateInternetInfo not updated or list from response = null");
        }
        String selection = MemberAccountColumns.MEMBER_ID.name() + "=?";
        // No try here: a database error propagates to addOrUpdateMemberAccounts, which logs it and
        // returns false.
        int id = db.update(ContactsSchema.TABLE_MEMBER_ACCOUNTS_FULL_INFO.name(), contentValues, selection, new String[]{String.valueOf(account.getMemberId())});
        if (id > 0) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * add account info to local DB
     *
     * @param db      Database
     * @param account Account to insert
     * @return boolean Result of insert
     */
    public boolean insertMemberAccount(SQLiteDatabase db, MemberAccount account) {
        // Inserts a new account row with the same column mapping as addOrUpdateMemberAccount,
        // except that the logo image columns are not cleared, after reconciling the account's
        // metadata on the caller's db.
        ContentValues contentValues = new ContentValues();
        contentValues.put(MemberAccountColumns.MEMBER_ID.name(), account.getMemberId());
        contentValues.put(MemberAccountColumns.CREATED_TIME.name(), account.getCreatedTime());
        contentValues.put(MemberAccountColumns.MEMBER_TYPE.name(), account.getMemberType());
        contentValues.put(MemberAccountColumns.FIRST_NAME.name(), account.getFirstName());
        contentValues.put(MemberAccountColumns.LAST_NAME.name(), account.getLastName());
        contentValues.put(MemberAccountColumns.GLOBAL_ID.name(), account.getGlobalId());
        if (account.getVersion() > 0) {
            contentValues.put(MemberAccountColumns.DOMAIN_ID.name(), account.getVersion());
        }
        contentValues.put(MemberAccountColumns.ORGANIZATION_ID.name(), account.getOrganizationId());
        contentValues.put(MemberAccountColumns.ORGANIZATION.name(), account.getOrganizationName());
        contentValues.put(MemberAccountColumns.ORGANIZATION_LOGO_URL.name(), account.getOrganizationLogo());
        contentValues.put(MemberAccountColumns.ORGANIZATION_LOGO_SQUARE.name(), account.getOrganizationLogoSquare());
        contentValues.put(MemberAccountColumns.TITLE.name(), account.getTitle());
        contentValues.put(MemberAccountColumns.EMAIL.name(), account.getEmail());
        contentValues.put(MemberAccountColumns.PHONE_NUMBER.name(), account.getPhoneNumber());
        contentValues.put(MemberAccountColumns.ZIP_CODE.name(), account.getZipCode());
        contentValues.put(MemberAccountColumns.LOCATION_ID.name(), account.getLocationId());
        contentValues.put(MemberAccountColumns.TIME_ZONE.name(), account.getTimeZone());
        contentValues.put(MemberAccountColumns.THUMBNAIL.name(), account.getThumbnail());
        contentValues.put(MemberAccountColumns.LAST_ACTIVITY.name(), account.getLastActivity());
        contentValues.put(MemberAccountColumns.LAST_UPDATE.name(), account.getLastUpdate());
        contentValues.put(MemberAccountColumns.SIP_PROTOCOL.name(), account.getSipProtocol());
        contentValues.put(MemberAccountColumns.SIP_URL.name(), account.getSipUrl());
        contentValues.put(MemberAccountColumns.SIP_PORT.name(), account.getSipPort());
        contentValues.put(MemberAccountColumns.PRESENCE_STATUS.name(), account.getPresenceStatus());
        contentValues.put(MemberAccountColumns.LAST_SEEN.name(), account.getLastSeen());
        contentValues.put(MemberAccountColumns.STATUS_MESSAGE.name(), account.getStatusMessage());
        contentValues.put(MemberAccountColumns.DISCLAIMER_TEXT.name(), account.getDisclaimerText());
        // Metadata is reconciled first and the account row inserted last; all of it sits in the
        // caller's transaction, so a failed insert rolls them back together.
        if (!addOrUpdateAddressInfo(db, account.getContactAddresses(), account.getMemberId())) {
            Logger3.debug(TAG, null, "insertAddressInfo not updated or list from response = null");
        }
        if (!addOrUpdateMbnInfo(db, account.getMbns(), account.getMemberId())) {
            Logger3.debug(TAG, null, "insertMBNInfo not updated or list from response = null");
        }
        if (!addOrUpdatePhoneInfo(db, account.getContactPhones(), account.getMemberId())) {
            Logger3.debug(TAG, null, "insertPhoneInfo not updated or list from response = null");
        }
        if (!addOrUpdateInternetInfo(db, account.getContactInternets(), account.getMemberId())) {
            Logger3.debug(TAG, null, "insertInternetInfo not updated or list from response = null");
        }
        // SQLiteDatabase.insert returns -1 on failure, which becomes false here; an exception
        // propagates to the caller.
        long id = db.insert(ContactsSchema.TABLE_MEMBER_ACCOUNTS_FULL_INFO.name(), null, contentValues);
        return id != -1;
    }

    /**
     * Update the ringtone URI for the contact/account; a null memberId updates all accounts
     *
     * @param memberId
     * @param ringtone
     */
    public boolean updateRingtone(@Nullable Long memberId, @Nullable Ringtone ringtone) {
        // Sets or clears the ringtone of one account, or of every account when memberId is null,
        // in its own transaction. True and committed when at least one row changed; false with a
        // rollback otherwise, including on errors or without a database.
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                db.beginTransaction();
                ContentValues cv = new ContentValues();
                // Both a null ringtone and a ringtone without a URI clear the URI and name and set
                // the source to -1.
                if (ringtone != null && ringtone.getUri() != null) {
                    cv.put(MemberAccountColumns.RINGTONE_URI.name(), ringtone.getUri().toString());
                    cv.put(MemberAccountColumns.RINGTONE_NAME.name(), ringtone.getName());
                    cv.put(MemberAccountColumns.RINGTONE_SOURCE.name(), ringtone.getSource());
                } else {
                    cv.putNull(MemberAccountColumns.RINGTONE_URI.name());
                    cv.putNull(MemberAccountColumns.RINGTONE_NAME.name());
                    cv.put(MemberAccountColumns.RINGTONE_SOURCE.name(), -1);
                }

                // A null selection makes update apply to every row of the table.
                int id = memberId != null ?
                        db.update(ContactsSchema.TABLE_MEMBER_ACCOUNTS_FULL_INFO.name(), cv, MemberAccountColumns.MEMBER_ID.name() + "=?", new String[]{String.valueOf(memberId)}) :
                        db.update(ContactsSchema.TABLE_MEMBER_ACCOUNTS_FULL_INFO.name(), cv, null, null);
                if (id > 0) {
                    db.setTransactionSuccessful();
                    return true;
                }
            } catch (Exception e) {
                Logger3.error(TAG, null, "updateRingtone", e);
            } finally {
                db.endTransaction();
                dbManager.closeDatabase();
            }
        }
        return false;
    }

    /**
     * Get own ring tone data for the indicated member ID
     *
     * @param memberId
     * @return Ring tone data if successful, null if it failed.
     */
    @Nullable
    public ContentValues getRingtone(long memberId) {
        // Returns the ringtone URI, source and name of one account; null when no row matches, on
        // error or without a database.
        SQLiteDatabase database = dbManager.openDatabase();
        if (database != null) {
            try {
                // memberId is a long and is written directly into the SQL text.
                String sql = "SELECT " + MemberAccountColumns.RINGTONE_URI.name() + "," +
                        MemberAccountColumns.RINGTONE_SOURCE.name() + "," +
                        MemberAccountColumns.RINGTONE_NAME.name() + " FROM " +
                        ContactsSchema.TABLE_MEMBER_ACCOUNTS_FULL_INFO.name() + " WHERE " +
                        AutoReplyColumns.MEMBER_ID.name() + "=" + memberId;
                Cursor cursor = database.rawQuery(sql, null);
                return CursorMapper.toContentValues(cursor);
            } catch (Exception e) {
                Logger3.error(TAG, null, "getRingtone", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return null;
    }

    /**
     * Get ringtone information (uri, name, source) for the given list of contactIds.
     */
    @NonNull
    public List<ContentValues> getRingtones(@NonNull final List<Long> contactIds) {
        // Fetches ringtone columns for several accounts with one IN query; for example ids 3 and 8
        // give IN (3,8). Row order is whatever the database returns, not necessarily the order of
        // contactIds, and an id without a stored account simply has no row.
        SQLiteDatabase database = dbManager.openDatabase();
        if (database != null) {
            try {
                String sql = "SELECT " + MemberAccountColumns.RINGTONE_URI.name() + "," +
                        MemberAccountColumns.RINGTONE_SOURCE.name() + "," +
                        MemberAccountColumns.RINGTONE_NAME.name() + " FROM " +
                        ContactsSchema.TABLE_MEMBER_ACCOUNTS_FULL_INFO.name() + " WHERE " +
                        AutoReplyColumns.MEMBER_ID.name() + " IN (" +
                        contactIds.stream().map(String::valueOf).collect(Collectors.joining(",")) + ")";
                Cursor cursor = database.rawQuery(sql, null);
                return CursorMapper.toContentValuesList(cursor);
            } catch (Exception e) {
                Logger3.error(TAG, null, "getRingtones", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        // Returns an empty list when the database can't be opened or the query fails.
        return new ArrayList<>();
    }

    /**
     * Get disclaimerText for own account.
     */
    @Nullable
    public String getDisclaimerText(long memberId) {
        // Reads the disclaimer text of one account; null when the row or value is missing, on
        // error or without a database.
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                MemberAccountColumns column = MemberAccountColumns.DISCLAIMER_TEXT;
                String sql = "SELECT " + column.name() + " FROM " + ContactsSchema.TABLE_MEMBER_ACCOUNTS_FULL_INFO.name() + " WHERE " + AutoReplyColumns.MEMBER_ID.name() + "=" + memberId;
                Cursor cursor = db.rawQuery(sql, null);
                ContentValues cv = CursorMapper.toContentValues(cursor);
                return cv == null ? null : cv.getAsString(column.name());
            } catch (Exception e) {
                Logger3.error(TAG, null, "getDisclaimerText", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return null;
    }

    /**
     * Update DisclaimerText for the contact/account
     *
     * @param memberId
     * @param text
     */
    public boolean updateDisclaimerText(long memberId, @Nullable String text) {
        // Sets or clears the disclaimer text in its own transaction and commits only when a row
        // matched; without a database it returns true without writing.
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                db.beginTransaction();
                ContentValues cv = new ContentValues();
                if (text != null) {
                    cv.put(MemberAccountColumns.DISCLAIMER_TEXT.name(), text);
                } else {
                    cv.putNull(MemberAccountColumns.DISCLAIMER_TEXT.name());
                }
                int id = db.update(ContactsSchema.TABLE_MEMBER_ACCOUNTS_FULL_INFO.name(), cv, MemberAccountColumns.MEMBER_ID.name() + "=?", new String[]{String.valueOf(memberId)});
                boolean ret = false;
                if (id > 0) {
                    ret = true;
                }
                if (ret) {
                    db.setTransactionSuccessful();
                }
                return ret;
            } catch (Exception e) {
                Logger3.error(TAG, null, "updateDisclaimerText", e);
                return false;
            } finally {
                db.endTransaction();
                dbManager.closeDatabase();
            }
        }
        return true;
    }

    /**
     * Returns the automatic reply row of a member as raw columns; null when none is stored, on
     * error or without a database.
     */
    @Nullable
    public ContentValues getAutoReply(long memberId) {
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                String sql = "SELECT * FROM " + ContactsSchema.TABLE_AUTOMATIC_REPLIES.name() + " WHERE " + AutoReplyColumns.MEMBER_ID.name() + "=" + memberId;
                Cursor cursor = db.rawQuery(sql, null);
                return CursorMapper.toContentValues(cursor);
            } catch (Exception e) {
                Logger3.error(TAG, null, "getAutoReply", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return null;
    }

    /**
     * Upserts the member's automatic reply in one transaction: update by member id first, and
     * insert only when no row was updated.
     */
    public boolean addOrUpdateAutoReply(AutoReplyInfo info) {
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            boolean result = true;
            try {
                db.beginTransaction();
                String selection = AutoReplyColumns.MEMBER_ID.name() + "=?";
                ContentValues cv = new ContentValues();
                cv.put(AutoReplyColumns.MEMBER_ID.name(), info.getMemberId());
                cv.put(AutoReplyColumns.START_TIME.name(), info.startTime);
                cv.put(AutoReplyColumns.END_TIME.name(), info.endTime);
                cv.put(AutoReplyColumns.INSIDE_ORG_RESPONSE.name(), info.getInsideReply());
                cv.put(AutoReplyColumns.OUTSIDE_ORG_RESPONSE.name(), info.getOutsideReply());
                cv.put(AutoReplyColumns.LAST_UPDATE_TIME.name(), info.getLastUpdateTime());
                cv.put(AutoReplyColumns.IS_ENABLED.name(), info.isEnabled() ? 1 : 0);
                int id = db.update(ContactsSchema.TABLE_AUTOMATIC_REPLIES.name(), cv, selection, new String[]{String.valueOf(info.getMemberId())});
                // update returns 0 when no reply is stored yet for this member, which triggers the
                // insert with the same values.
                if (id <= 0) {
                    // A failed insert leaves result false, so the transaction is not marked
                    // successful and rolls back.
                    if (db.insert(ContactsSchema.TABLE_AUTOMATIC_REPLIES.name(), null, cv) == -1L) {
                        result = false;
                    }
                }

                if (result) {
                    db.setTransactionSuccessful();
                }
            } catch (Exception e) {
                Logger3.error(TAG, null, "addOrUpdateAutoReply", e);
                return false;
            } finally {
                db.endTransaction();
                dbManager.closeDatabase();
            }
            return result;
        } else {
            // No database: true without writing.
            return true;
        }
    }

    /**
     * Update VoIP related configuration items.
     *
     * @param memberId
     * @param sipUrl
     * @param sipPort
     * @param sipProtocol
     */
    public boolean updateVoiceConfiguration(long memberId, @NonNull String sipUrl, int sipPort, int sipProtocol) {
        // Writes SIP URL, port and protocol of one account without a transaction; true when a row
        // matched, false when none did, on error or without a database.
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                ContentValues cv = new ContentValues();
                cv.put(MemberAccountColumns.SIP_URL.name(), sipUrl);
                cv.put(MemberAccountColumns.SIP_PORT.name(), sipPort);
                // The protocol number is stored as its decimal text, so 2 becomes "2".
                cv.put(MemberAccountColumns.SIP_PROTOCOL.name(), String.valueOf(sipProtocol));
                int id = db.update(ContactsSchema.TABLE_MEMBER_ACCOUNTS_FULL_INFO.name(), cv, MemberAccountColumns.MEMBER_ID.name() + "=?", new String[]{String.valueOf(memberId)});
                if (id > 0) {
                    return true;
                }
            } catch (Exception e) {
                Logger3.error(TAG, null, "updateVoiceConfiguration", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return false;
    }

    /**
     * Update memberAvatarData for the contact/account
     *
     * @param memberId
     * @param memberAvatarData
     */
    public boolean updateMemberAvatarData(long memberId, @Nullable byte[] memberAvatarData) {
        // Stores the avatar bytes of one account without a transaction; a null array writes NULL
        // into the column. True when a row matched.
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                ContentValues cv = new ContentValues();
                cv.put(MemberAccountColumns.AVATAR_DATA.name(), memberAvatarData);
                String whereClause = MemberAccountColumns.MEMBER_ID.name() + "=?";
                String[] whereArgs = new String[]{String.valueOf(memberId)};
                int count = db.update(ContactsSchema.TABLE_MEMBER_ACCOUNTS_FULL_INFO.name(), cv, whereClause, whereArgs);
                return (count > 0);
            } catch (Exception e) {
                Logger3.error(TAG, null, "updateMemberAvatarData", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return false;
    }

    /**
     * Get avatar data and name of a member.
     *
     * @param memberId
     * @return avatar data, first name and last name
     */
    @Nullable
    public ContentValues getMemberAvatar(long memberId) {
        // Returns avatar data together with first and last name of one account; null when no row
        // matches, on error or without a database.
        SQLiteDatabase database = dbManager.openDatabase();
        if (database != null) {
            try {
                String sql = "SELECT " + MemberAccountColumns.AVATAR_DATA.name() +
                        "," + MemberAccountColumns.FIRST_NAME.name() +
                        "," + MemberAccountColumns.LAST_NAME.name() +
                        " FROM " + ContactsSchema.TABLE_MEMBER_ACCOUNTS_FULL_INFO.name() + " WHERE " + MemberAccountColumns.MEMBER_ID.name() + "=" + memberId;
                Cursor cursor = database.rawQuery(sql, null);
                return CursorMapper.toContentValues(cursor);
            } catch (Exception e) {
                Logger3.error(TAG, null, "getMemberAvatar", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return null;
    }

    /**
     * Get memberAvatarThumbnail for own account.
     *
     * @param memberId
     * @return memberAvatarThumbnail
     */
    @Nullable
    public String getMemberThumbnailName(long memberId) {
        // Reads the THUMBNAIL column of one account; null when the row or value is missing, on
        // error or without a database.
        SQLiteDatabase database = dbManager.openDatabase();
        if (database != null) {
            try {
                String sql = "SELECT " + MemberAccountColumns.THUMBNAIL.name() +
                        " FROM " + ContactsSchema.TABLE_MEMBER_ACCOUNTS_FULL_INFO.name() +
                        " WHERE " + MemberAccountColumns.MEMBER_ID.name() + "=" + memberId;
                Cursor cursor = database.rawQuery(sql, null);
                ContentValues cv = CursorMapper.toContentValues(cursor);
                return cv == null ? null : cv.getAsString(MemberAccountColumns.THUMBNAIL.name());
            } catch (Exception e) {
                Logger3.error(TAG, null, "getMemberAvatarThumbnailName", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return null;
    }

    /**
     * Reads the bound SIM number of an MBN on the caller's db; null when the row is missing or the
     * column is absent or null. Exceptions are not caught here; getBoundSimNumberValue and
     * removeBoundSimNumberIfNotPresent catch them.
     */
    @Nullable
    public String queryBoundSimNumber(@NonNull SQLiteDatabase db, long mbnId) {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ");
        MbnMetadataColumns colSimNumber = MbnMetadataColumns.BOUND_SIM_NUMBER;
        sb.append(colSimNumber.name());
        sb.append(" FROM ");
        EnumAppender.appendEnum(ContactsSchema.TABLE_MBN_METADATA, sb, " WHERE ");
        sb.append(MbnMetadataColumns.MBN_ID.name()).append("=").append(mbnId);

        Cursor cur = db.rawQuery(sb.toString(), null);
        ContentValues cv = CursorMapper.toContentValues(cur);
        String result = null;
        // containsKey guards against a mapping that lacks the column.
        if (cv != null && cv.containsKey(colSimNumber.name())) {
            result = cv.getAsString(colSimNumber.name());
        }
        return result;
    }

    /**
     * Writes the bound SIM number of an MBN on the caller's db; null, empty and whitespace-only
     * input all store NULL, so "  " clears the value. True when a row matched; exceptions
     * propagate to the caller.
     */
    public boolean setBoundSimNumber(@NonNull SQLiteDatabase db, long mbnId, @Nullable String number) {
        ContentValues cv = new ContentValues();
        if (number == null || number.isBlank()) {
            cv.putNull(MbnMetadataColumns.BOUND_SIM_NUMBER.name());
        } else {
            cv.put(MbnMetadataColumns.BOUND_SIM_NUMBER.name(), number);
        }
        String whereClause = MbnMetadataColumns.MBN_ID + "=?";
        String[] whereArgs = {String.valueOf(mbnId)};
        return (0 < db.update(ContactsSchema.TABLE_MBN_METADATA.name(), cv, whereClause, whereArgs));
    }

    /**
     * Returns the related SIM number record that matches the bound SIM number of the MBN, if any.
     */
    @Nullable
    public final ContentValues queryBoundSimNumberRecord(@NonNull SQLiteDatabase db, long mbnId) {
        // Joins MBN rows to their related numbers where the related phone number equals the MBN's
        // bound SIM number, limited to the given MBN, to rows whose number type is the SIMNumber
        // ordinal and to a non-null bound number. Returns the related-number columns of the match,
        // and callers read null as no match; runs on the caller's db without catching.
        StringBuilder sb = new StringBuilder();
        ContactsSchema tbDml = ContactsSchema.TABLE_MBN_RELATED_NUMBERS;
        ContactsSchema tbMbn = ContactsSchema.TABLE_MBN_METADATA;

        sb.append("SELECT ");
        EnumAppender.appendEnum(tbDml, sb, ".* FROM ");
        sb.append(tbMbn.name()).append(" JOIN ").append(tbDml.name());
        sb.append(" ON ").append(tbMbn.name()).append(".").append(MbnMetadataColumns.MBN_ID.name()).append("=");
        sb.append(tbDml.name()).append(".").append(MbnRelatedNumberColumns.MBN_ID.name()).append(" AND ");
        sb.append(tbMbn.name()).append(".").append(MbnMetadataColumns.BOUND_SIM_NUMBER.name()).append("=");
        sb.append(tbDml.name()).append(".").append(MbnRelatedNumberColumns.PHONE_NUMBER.name());
        sb.append(" WHERE ");
        sb.append(tbMbn.name()).append(".").append(MbnMetadataColumns.MBN_ID.name()).append("=?");
        sb.append("AND ");
        sb.append(tbDml.name()).append(".").append(MbnRelatedNumberColumns.NUMBER_TYPE.name()).append("=?");
        sb.append("AND ");
        sb.append(tbMbn.name()).append(".").append(MbnMetadataColumns.BOUND_SIM_NUMBER.name()).append(" IS NOT NULL ");
        // The number type is bound as the SIMNumber ordinal, so stored NUMBER_TYPE values must
        // follow NumberType's declaration order.
        String[] sqlArgs = {String.valueOf(mbnId), String.valueOf(NumberType.SIMNumber.ordinal())};
        Cursor cur = db.rawQuery(sb.toString(), sqlArgs);
        return CursorMapper.toContentValues(cur);
    }

    /**
     * Clears the bound SIM number of the MBN when it is no longer among its related SIM numbers.
     *
     * @return true if cleared, false if clearing failed, null if nothing was done
     */
    @Nullable
    public Boolean removeBoundSimNumberIfNotPresent(long mbnId) {
        // Clears the bound SIM number of an MBN when no related SIM number equals it, inside its
        // own transaction. Returns true after clearing and committing, false when the clear
        // matched no row, and null when there is no bound number, the number is still present, an
        // exception occurred or no database could be opened.
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                db.beginTransaction();
                String boundSimNumber = queryBoundSimNumber(db, mbnId);
                // Without a bound number there is nothing to check and null is returned.
                if (boundSimNumber != null) {
                    ContentValues cvDml = queryBoundSimNumberRecord(db, mbnId);
                    // A null join result means no related SIM number equals the bound number, so
                    // the binding is removed.
                    if (cvDml == null) {
                        if (setBoundSimNumber(db, mbnId, null)) {
                            db.setTransactionSuccessful();
                            return true;
                        } else {
                            // The transaction ends here without success; since the clear changed
                            // no row, nothing is lost.
                            return false;
                        }
                    }
                }
            } catch (Exception e) {
                Logger3.error(TAG, null, "removeBoundSimNumberIfIsNotPresentInMbnNumbers", e);
            } finally {
                db.endTransaction();
                dbManager.closeDatabase();
            }
        }
        return null;
    }

    /**
     * Sets or clears the bound SIM number on its own connection without a transaction; false on
     * error or without a database.
     */
    public boolean updateBoundSimNumber(long mbnId, @Nullable String boundSimNumber) {
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                return setBoundSimNumber(db, mbnId, boundSimNumber);
            } catch (Exception e) {
                Logger3.error(TAG, null, "updateBoundSimNumber", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return false;
    }

    /**
     * Get the related number record of the bound SIM number of an MBN.
     *
     * @param mbnId
     */
    @Nullable
    public ContentValues getBoundSimNumber(long mbnId) {
        // Returns the related SIM number row matching the MBN's bound SIM number; null when none
        // matches, on error or without a database.
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                return queryBoundSimNumberRecord(db, mbnId);
            } catch (Exception e) {
                Logger3.error(TAG, null, "getBoundSimNumber", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return null;
    }

    /**
     * Clears the SIM phone number of an MBN and marks it as not verified.
     *
     * @param mbnId
     */
    @Deprecated
    public boolean clearVerifiedSimPhoneNumber(long mbnId) {
        // Runs without a transaction; true when a row matched, false when none did, on error or
        // without a database.
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                ContentValues cv = new ContentValues();
                cv.putNull(MbnMetadataColumns.SIM_PHONE_NUMBER.name());
                cv.put(MbnMetadataColumns.SIM_PHONE_NUMBER_VERIFIED.name(), 0);
                String whereClause = MbnMetadataColumns.MBN_ID.name() + "=?";
                String[] whereArgs = {String.valueOf(mbnId)};
                return (0 < db.update(ContactsSchema.TABLE_MBN_METADATA.name(), cv, whereClause, whereArgs));
            } catch (Exception e) {
                Logger3.error(TAG, null, "deleteVerifiedSimPhoneNumberForMbnForOldAllaRio", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return false;
    }

    /**
     * Get the verified SIM phone number of an MBN.
     *
     * @param mbnId
     * @return the verified SIM phone number, or null if there is none
     */
    @Nullable
    @Deprecated
    public String getVerifiedSimPhoneNumber(long mbnId) {
        // Only a row whose SIM_PHONE_NUMBER_VERIFIED equals 1 qualifies; otherwise null is
        // returned.
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                MbnMetadataColumns column = MbnMetadataColumns.SIM_PHONE_NUMBER;
                String sql = "SELECT " + column.name() + " FROM " + ContactsSchema.TABLE_MBN_METADATA.name() + " WHERE " + MbnMetadataColumns.MBN_ID.name() + "=" + mbnId + " AND " + MbnMetadataColumns.SIM_PHONE_NUMBER_VERIFIED.name() + "=1";
                Cursor cursor = db.rawQuery(sql, null);
                ContentValues cv = CursorMapper.toContentValues(cursor);
                if (cv != null) {
                    String result = cv.getAsString(column.name());
                    // Blank values are reported as null, so a number of only spaces gives null.
                    return (result == null || result.isBlank()) ? null : result;
                }
            } catch (Exception e) {
                Logger3.error(TAG, null, "getVerifiedSimPhoneNumberForMbnForOldAllaRio", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return null;
    }

    /**
     * Check whether a verified SIM phone number is stored for the given MBN.
     *
     * @param mbnId the MBN to check for
     * @return true if a non-empty verified SIM phone number exists, false if not.
     */
    @Deprecated
    public final boolean hasSimPhoneNumber(SQLiteDatabase db, long mbnId) {
        // Runs on the caller's db with the same verified-row query as getVerifiedSimPhoneNumber;
        // here a whitespace-only number counts as present because isEmpty rather than isBlank is
        // tested.
        try {
            MbnMetadataColumns column = MbnMetadataColumns.SIM_PHONE_NUMBER;
            String sql = "SELECT " + column.name() + " FROM " + ContactsSchema.TABLE_MBN_METADATA.name() + " WHERE " + MbnMetadataColumns.MBN_ID.name() + "=" + mbnId + " AND " + MbnMetadataColumns.SIM_PHONE_NUMBER_VERIFIED.name() + "=1";
            Cursor cursor = db.rawQuery(sql, null);
            ContentValues cv = CursorMapper.toContentValues(cursor);
            if (cv != null) {
                String simPhoneNumber = cv.getAsString(column.name());
                return simPhoneNumber != null && !simPhoneNumber.isEmpty();
            }
        } catch (Exception e) {
            // Errors go to ErrorLogger instead of Logger3 and yield false.
            ErrorLogger.logError(e, new StringBuilder("isSimPhoneNumberProvidedForMbn: "), TAG, null);
        }
        return false;
    }

    /**
     * Returns the related numbers of every MBN owned by the member through a subquery on the MBN
     * table, optionally limited to one number type by its ordinal; empty on error or without a
     * database.
     */
    @NonNull
    public List<ContentValues> getMbnRelatedNumbersByMemberId(long memberId, @Nullable NumberType numberType) {
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                String sql = "SELECT * FROM " + ContactsSchema.TABLE_MBN_RELATED_NUMBERS.name() + " WHERE " + MbnRelatedNumberColumns.MBN_ID.name() + " IN (SELECT " + MbnMetadataColumns.MBN_ID.name() + " FROM " + ContactsSchema.TABLE_MBN_METADATA.name() + " WHERE " + MbnMetadataColumns.MEMBER_ID.name() + "=?)";
                String[] args;
                if (numberType != null) {
                    sql += " AND " + MbnRelatedNumberColumns.NUMBER_TYPE.name() + "=?";
                    args = new String[]{String.valueOf(memberId), String.valueOf(numberType.ordinal())};
                } else {
                    args = new String[]{String.valueOf(memberId)};
                }
                return CursorMapper.toContentValuesList(db.rawQuery(sql, args));
            } catch (Exception e) {
                Logger3.error(TAG, null, "getMbnRelatedNumbersByMemberId", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return new ArrayList<>();
    }

    /**
     * All related numbers of one MBN; empty when none exist, on error or without a database.
     */
    @NonNull
    public List<ContentValues> getMbnRelatedNumbers(long mbnId) {
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                String sql = "SELECT * FROM " + ContactsSchema.TABLE_MBN_RELATED_NUMBERS.name() + " WHERE " + MbnRelatedNumberColumns.MBN_ID.name() + "=?";
                String[] args = new String[]{String.valueOf(mbnId)};
                return CursorMapper.toContentValuesList(db.rawQuery(sql, args));
            } catch (Exception e) {
                Logger3.error(TAG, null, "getMbnRelatedNumbers", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return new ArrayList<>();
    }

    /**
     * The related number row with the given phone id; null when none matches, on error or without
     * a database.
     */
    @Nullable
    public ContentValues getMbnRelatedNumberById(long phoneId) {
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                String sql = "SELECT * FROM " + ContactsSchema.TABLE_MBN_RELATED_NUMBERS.name() + " WHERE " + MbnRelatedNumberColumns.PHONE_ID.name() + "=?";
                String[] args = new String[]{String.valueOf(phoneId)};
                return CursorMapper.toContentValues(db.rawQuery(sql, args));
            } catch (Exception e) {
                Logger3.error(TAG, null, "getMbnRelatedNumberById", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return null;
    }

    /**
     * Deletes the related phone number with the given phone id.
     */
    public boolean getMbnRelatedNumberExists(long phoneId) {
        // Runs the delete on its own connection without a transaction; true when a row was
        // deleted, false on error or without a database.
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                return deleteMbnRelatedPhoneNumberById(db, phoneId);
            } catch (Exception e) {
                Logger3.error(TAG, null, "deleteMbnRelatedPhoneNumber", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return false;
    }

    /**
     * Get phoneNumber for mbn with label
     *
     * @param mbnId
     * @return phoneNumber
     */
    @Nullable
    public String getMbnRelatedNumberByLabel(long mbnId, @NonNull String label) {
        // Looks up the phone number of an MBN's related number by label, ignoring ASCII letter
        // case, so "work" also matches "Work"; null when no row matches, on error or without a
        // database.
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                String sql = "SELECT " + MbnRelatedNumberColumns.PHONE_NUMBER.name() + " FROM " + ContactsSchema.TABLE_MBN_RELATED_NUMBERS.name() + " WHERE " + MbnRelatedNumberColumns.MBN_ID.name() + "=? AND " + MbnRelatedNumberColumns.LABEL.name() + "=? COLLATE NOCASE ";
                String[] args = new String[]{String.valueOf(mbnId), label};
                Cursor cursor = db.rawQuery(sql, args);
                ContentValues ret = CursorMapper.toContentValues(cursor);
                return ret == null ? null : ret.getAsString(MbnRelatedNumberColumns.PHONE_NUMBER.name());
            } catch (Exception e) {
                Logger3.error(TAG, null, "getMbnRelatedNumberByLabel", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return null;
    }

    /**
     * Inserts the related phone number or updates it if it is already stored.
     */
    public boolean addOrUpdateMbnRelatedPhoneNumber(@NonNull PhoneNumberItem item) {
        // Runs the existence check and the chosen write inside one transaction on a connection of
        // its own.
        boolean result = false;
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                db.beginTransaction();
                // The insert or update result is returned. The transaction is marked
                // successful whenever no exception occurs.
                if (relatedPhoneNumberExists(db, item.phoneId)) {
                    result = updateMbnRelatedPhoneNumber(db, item);
                } else {
                    result = insertMbnRelatedPhoneNumber(db, item);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger3.error(TAG, null, "addOrUpdateMbnRelatedPhoneNumber", e);
            } finally {
                db.endTransaction();
                dbManager.closeDatabase();
            }
        }
        // Callers receive the result of the insert or update, false if the database can't be opened.
        return result;
    }

    /**
     * check if mbnRelatedPhone exists in DB
     *
     * @param phoneId
     */
    public final boolean relatedPhoneNumberExists(@NonNull SQLiteDatabase db, long phoneId) {
        // Checks on the caller's db whether any related number has this phone id; a failed query
        // is logged and reported as false.
        Cursor cursor = null;
        boolean result = false;
        try {
            String sql = "SELECT " + MbnRelatedNumberColumns.PHONE_ID.name() + " FROM " + ContactsSchema.TABLE_MBN_RELATED_NUMBERS.name() + " WHERE " + MbnRelatedNumberColumns.PHONE_ID.name() + "=?";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(phoneId)});
            int n = cursor.getCount();
            if (n > 0) {
                result = true;
            }
        } catch (Exception e) {
            Logger3.error(TAG, null, "isMbnRelatedPhoneAlreadyExists", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Get the first valid domain id stored in the member accounts
     */
    @Nullable
    public Long getDomainIdFirst() {

        // Returns the first non-null DOMAIN_ID in the order the rows come back; null when every
        // row lacks one, on error or without a database.
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {

            try {
                String sql = "SELECT " + MemberAccountColumns.DOMAIN_ID.name() + " FROM " + ContactsSchema.TABLE_MEMBER_ACCOUNTS_FULL_INFO.name();
                Cursor cursor = db.rawQuery(sql, null);
                ArrayList<ContentValues> ret = CursorMapper.toContentValuesList(cursor);

                return ret.stream().map(MemberDatabase::getDomainIdFromValues).filter(Objects::nonNull).findFirst().orElse(null);

            } catch (Exception e) {
                Logger3.error(TAG, null, "getDomainId", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return null;
    }

    /**
     * Get the member id of the individual account.
     */
    @Nullable
    public Long getDomainAdminMemberId() {
        // Returns the member id of the first account whose MEMBER_TYPE equals the Individual
        // ordinal; null when none exists, on error or without a database.
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                MemberAccountColumns column = MemberAccountColumns.MEMBER_ID;
                // Stored member types must follow AccountType's declaration order for this filter
                // to match.
                String sql = "SELECT " + column.name() + " FROM " + ContactsSchema.TABLE_MEMBER_ACCOUNTS_FULL_INFO.name() + " WHERE " + MemberAccountColumns.MEMBER_TYPE.name() + "=" + AccountType.Individual.ordinal();
                Cursor cur = db.rawQuery(sql, null);
                ContentValues cv = CursorMapper.toContentValues(cur);
                if (cv != null && cv.containsKey(column.name())) {
                    return cv.getAsLong(column.name());
                }
            } catch (Exception e) {
                Logger3.error(TAG, null, "getDomainAdminMemberId", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return null;
    }

    /**
     * Set the domain id of all member accounts
     *
     * @param domainId
     * @return boolean - result of update
     */
    public boolean updateDomainId(long domainId) {
        // Writes the same domain id into every account row; true when at least one row was
        // updated.
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                ContentValues cv = new ContentValues();
                cv.put(MemberAccountColumns.DOMAIN_ID.name(), domainId);
                int id = db.update(ContactsSchema.TABLE_MEMBER_ACCOUNTS_FULL_INFO.name(), cv, null, null);
                if (id > 0) {
                    return true;
                }
            } catch (Exception e) {
                Logger3.error(TAG, null, "updateDomainId", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return false;
    }

    /**
     * Get the bound SIM number of an MBN.
     *
     * @param mbnId
     * @return boundSimNumber
     */
    @Nullable
    public String getBoundSimNumberValue(long mbnId) {
        // Wraps queryBoundSimNumber with its own connection and catches its exceptions, returning
        // null on error or without a database.
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                return queryBoundSimNumber(db, mbnId);
            } catch (Exception e) {
                Logger3.error(TAG, null, "getBoundSimNumberValue", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return null;
    }

    /**
     * Get organizationLogo for own account.
     *
     * @param memberId
     * @return organizationLogo
     */
    @Nullable
    public byte[] getOrganizationLogo(long memberId) {
        // Returns the cached logo image bytes of one account; null when no row matches, the value
        // is null, on error or without a database.
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                MemberAccountColumns column = MemberAccountColumns.ORGANIZATION_LOGO_IMG;
                String sql = "SELECT " + column.name() + " FROM " + ContactsSchema.TABLE_MEMBER_ACCOUNTS_FULL_INFO.name() + " WHERE " + MemberAccountColumns.MEMBER_ID.name() + "=" + memberId;
                ArrayList<ContentValues> ret = CursorMapper.toContentValuesList(db.rawQuery(sql, null));
                // With several matching rows the first one wins.
                return ret.isEmpty() ? null : ret.get(0).getAsByteArray(column.name());
            } catch (Exception e) {
                Logger3.error(TAG, null, "getOrganizationLogo", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return null;
    }

    /**
     * Get organizationLogoSquare for own account.
     *
     * @param memberId
     * @return organizationLogoSquare
     */
    @Nullable
    public byte[] getOrganizationSquareLogo(long memberId) {
        // Returns the cached square logo image bytes of one account, with the same null cases as
        // getOrganizationLogo.
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                MemberAccountColumns column = MemberAccountColumns.ORGANIZATION_LOGO_SQUARE_IMG;
                String sql = "SELECT " + column.name() + " FROM " + ContactsSchema.TABLE_MEMBER_ACCOUNTS_FULL_INFO.name() + " WHERE " + MemberAccountColumns.MEMBER_ID.name() + "=" + memberId;
                ArrayList<ContentValues> ret = CursorMapper.toContentValuesList(db.rawQuery(sql, null));
                return ret.isEmpty() ? null : ret.get(0).getAsByteArray(column.name());
            } catch (Exception e) {
                Logger3.error(TAG, null, "getOrganizationSquareLogo", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return null;
    }

    /**
     * Get ownerGuid for own account.
     *
     * @param memberId
     * @return ownerMemberAccountGuid
     */
    @Nullable
    public String getOwnerGuid(long memberId) {
        // Returns GLOBAL_ID of one account as a string; null when no row matches, on error or
        // without a database.
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                MemberAccountColumns colGuid = MemberAccountColumns.GLOBAL_ID;
                String sql = "SELECT " + colGuid.name() + " FROM " + ContactsSchema.TABLE_MEMBER_ACCOUNTS_FULL_INFO.name() + " WHERE " + MemberAccountColumns.MEMBER_ID.name() + "=" + memberId;
                Cursor cur = db.rawQuery(sql, null);
                if (cur != null) {
                    ContentValues cv = CursorMapper.toContentValues(cur);
                    if (cv != null) {
                        return cv.getAsString(colGuid.name());
                    }
                }
            } catch (Exception e) {
                Logger3.error(TAG, null, "getOwnerGuid", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return null;
    }

    /**
     * Get the member type of an account.
     *
     * @return member type
     */
    @Nullable
    public Integer getMemberType(long memberId) {
        // Returns MEMBER_TYPE as an Integer; null when the row or column is missing, on error or
        // without a database.
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                MemberAccountColumns column = MemberAccountColumns.MEMBER_TYPE;
                String sql = "SELECT " + column.name() + " FROM " + ContactsSchema.TABLE_MEMBER_ACCOUNTS_FULL_INFO.name() + " WHERE " + MemberAccountColumns.MEMBER_ID.name() + "=" + memberId;
                Cursor cur = db.rawQuery(sql, null);
                ContentValues cv = CursorMapper.toContentValues(cur);
                if (cv != null && cv.containsKey(column.name())) {
                    return (Integer) cv.getAsInteger(column.name());
                }
            } catch (Exception e) {
                Logger3.error(TAG, null, "getMemberType", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return null;
    }

    /**
     * Get the organization id of an account.
     */
    @Nullable
    public Long getOrganizationIdByMemberId(long memberId) {
        // Returns ORGANIZATION_ID of one account; null when no row matches, the value is null, on
        // error or without a database.
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                MemberAccountColumns column = MemberAccountColumns.ORGANIZATION_ID;
                String sql = "SELECT " + column.name() + " FROM " + ContactsSchema.TABLE_MEMBER_ACCOUNTS_FULL_INFO.name() + " WHERE " + MemberAccountColumns.MEMBER_ID.name() + "=" + memberId;
                Cursor cur = db.rawQuery(sql, null);
                ContentValues cv = CursorMapper.toContentValues(cur);
                if (cv != null) {
                    return cv.getAsLong(column.name());
                }
            } catch (Exception e) {
                Logger3.error(TAG, null, "getOrganizationIdByMemberId", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return null;
    }

    /**
     * Get ownerPhoneNumber
     *
     * @return ownerPhoneNumber
     */
    @Nullable
    public String getOwnerPhoneNumber(long memberId) {
        // Returns the PHONE_NUMBER column of one account; null when no row matches, on error or
        // without a database.
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                MemberAccountColumns column = MemberAccountColumns.PHONE_NUMBER;
                String sql = "SELECT " + column.name() + " FROM " + ContactsSchema.TABLE_MEMBER_ACCOUNTS_FULL_INFO.name() + " WHERE " + MemberAccountColumns.MEMBER_ID.name() + "=" + memberId;
                Cursor cur = db.rawQuery(sql, null);
                ContentValues cv = CursorMapper.toContentValues(cur);
                if (cv != null) {
                    return cv.getAsString(column.name());
                }
            } catch (Exception e) {
                Logger3.error(TAG, null, "getOwnerMemberAccountPhoneNumber", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return null;
    }

    /**
     * Get ownerPresenceStatus
     *
     * @return ownerPresenceStatus
     */
    @Nullable
    public PresenceState getOwnerPresenceStatus(long memberId) {
        // Maps the stored presence ordinal of one account back to a PresenceState.
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                MemberAccountColumns column = MemberAccountColumns.PRESENCE_STATUS;
                String sql = "SELECT " + column.name() + " FROM " + ContactsSchema.TABLE_MEMBER_ACCOUNTS_FULL_INFO.name() + " WHERE " + MemberAccountColumns.MEMBER_ID.name() + "=" + memberId;
                Cursor cur = db.rawQuery(sql, null);
                ContentValues cv = CursorMapper.toContentValues(cur);
                if (cv != null) {
                    Integer p = cv.getAsInteger(column.name());
                    // Values outside the enum range give null instead of an index error; for
                    // example a stored 7 with fewer than eight constants returns null, as does a
                    // negative or null value.
                    if (p != null && p >= 0 && p < PresenceState.values().length) {
                        return PresenceState.values()[p];
                    }
                }
            } catch (Exception e) {
                Logger3.error(TAG, null, "getOwnerPresenceStatus", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return null;
    }

    /**
     * Get ownerInfo by Guid
     *
     * @param guid
     * @return cv
     */
    @Nullable
    public ContentValues getOwnerInfoByGuid(@NonNull String guid) {
        // Returns all columns of the account whose GLOBAL_ID equals guid; the guid is text, so it
        // is bound as an argument.
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                String sql = "SELECT * FROM " + ContactsSchema.TABLE_MEMBER_ACCOUNTS_FULL_INFO.name() + " WHERE " + MemberAccountColumns.GLOBAL_ID.name() + "=?";
                Cursor cur = db.rawQuery(sql, new String[]{guid});
                return CursorMapper.toContentValues(cur);
            } catch (Exception e) {
                Logger3.error(TAG, null, "getOwnerInfoFromMemberAccountByGuid", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return null;
    }

    /**
     * Get ownerInfo
     *
     * @param memberId
     * @return cv
     */
    @Nullable
    public ContentValues getOwnerInfo(long memberId) {
        // All columns of one account by member id; null when none matches, on error or without a
        // database.
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                String sql = "SELECT * FROM " + ContactsSchema.TABLE_MEMBER_ACCOUNTS_FULL_INFO.name() + " WHERE " + MemberAccountColumns.MEMBER_ID.name() + "=" + memberId;
                Cursor cur = db.rawQuery(sql, null);
                return CursorMapper.toContentValues(cur);
            } catch (Exception e) {
                Logger3.error(TAG, null, "getOwnerInfoFromMemberAccount", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return null;
    }

    /**
     * Get organizationName
     *
     * @param memberId
     * @return organizationName
     */
    @Nullable
    public String getOrganizationName(long memberId) {
        // Returns the ORGANIZATION column of one account; null when no row matches, on error or
        // without a database.
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                MemberAccountColumns column = MemberAccountColumns.ORGANIZATION;
                String sql = "SELECT " + column.name() + " FROM " + ContactsSchema.TABLE_MEMBER_ACCOUNTS_FULL_INFO.name() + " WHERE " + MemberAccountColumns.MEMBER_ID.name() + "=" + memberId;
                Cursor cur = db.rawQuery(sql, null);
                ContentValues cv = CursorMapper.toContentValues(cur);
                if (cv != null) {
                    return cv.getAsString(column.name());
                }
            } catch (Exception e) {
                Logger3.error(TAG, null, "getOrganizationNameByMemberId", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return null;
    }

    /**
     * Returns the member id of the first account in the organization; when several accounts share
     * it, which comes first depends on the database's row order.
     */
    @Nullable
    public Long getMemberIdByOrgId(long organizationId) {
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                MemberAccountColumns column = MemberAccountColumns.MEMBER_ID;
                String sql = "SELECT " + column.name() + " FROM " + ContactsSchema.TABLE_MEMBER_ACCOUNTS_FULL_INFO.name() + " WHERE " + MemberAccountColumns.ORGANIZATION_ID.name() + "=" + organizationId;
                Cursor cur = db.rawQuery(sql, null);
                ContentValues cv = CursorMapper.toContentValues(cur);
                if (cv != null) {
                    return cv.getAsLong(column.name());
                }
            } catch (Exception e) {
                Logger3.error(TAG, null, "getMemberIdByOrgId", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return null;
    }

    /**
     * Update organizationLogo for own account.
     *
     * @param memberId
     * @param organizationLogo
     */
    public boolean updateOrganizationLogo(long memberId, @Nullable byte[] organizationLogo) {
        // Stores or clears with null the logo image bytes of one account; true when a row matched.
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                ContentValues cv = new ContentValues();
                cv.put(MemberAccountColumns.ORGANIZATION_LOGO_IMG.name(), organizationLogo);
                String whereClause = MemberAccountColumns.MEMBER_ID.name() + "=?";
                String[] whereArgs = new String[]{String.valueOf(memberId)};
                int id = db.update(ContactsSchema.TABLE_MEMBER_ACCOUNTS_FULL_INFO.name(), cv, whereClause, whereArgs);
                if (id > 0) {
                    return true;
                }
            } catch (Exception e) {
                Logger3.error(TAG, null, "updateOrganizationLogo", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return false;
    }

    /**
     * Update the avatar thumbnail name for the contact/account
     *
     * @param memberAvatarThumbnailName
     * @param memberId
     */
    public boolean updateMemberAvatar(String memberAvatarThumbnailName, long memberId) {
        // Sets the thumbnail name of one account in its own transaction, committing only when a
        // row matched; returns true without writing when no database could be opened.
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                db.beginTransaction();
                ContentValues cv = new ContentValues();
                cv.put(MemberAccountColumns.THUMBNAIL.name(), memberAvatarThumbnailName);
                String whereClause = MemberAccountColumns.MEMBER_ID.name() + "=?";
                String[] whereArgs = new String[]{String.valueOf(memberId)};
                int count = db.update(ContactsSchema.TABLE_MEMBER_ACCOUNTS_FULL_INFO.name(), cv, whereClause, whereArgs);
                boolean ret = count > 0;
                if (ret) {
                    db.setTransactionSuccessful();
                }
                return ret;
            } catch (Exception e) {
                Logger3.error(TAG, null, "updateMemberAvatar", e);
                return false;
            } finally {
                db.endTransaction();
                dbManager.closeDatabase();
            }
        }
        return true;
    }

    /**
     * Update organizationLogoSquare for own account.
     *
     * @param memberId
     * @param organizationSquareLogo
     */
    public boolean updateOrganizationLogoSquare(long memberId, @Nullable byte[] organizationSquareLogo) {
        // Stores or clears with null the square logo image bytes of one account; true when a row
        // matched.
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                ContentValues cv = new ContentValues();
                cv.put(MemberAccountColumns.ORGANIZATION_LOGO_SQUARE_IMG.name(), organizationSquareLogo);
                String whereClause = MemberAccountColumns.MEMBER_ID.name() + "=?";
                String[] whereArgs = new String[]{String.valueOf(memberId)};
                int id = db.update(ContactsSchema.TABLE_MEMBER_ACCOUNTS_FULL_INFO.name(), cv, whereClause, whereArgs);
                if (id > 0) {
                    return true;
                }
            } catch (Exception e) {
                Logger3.error(TAG, null, "updateOrganizationLogoSquare", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return false;
    }

    /**
     * Returns the member ids of all accounts, dropping null and non-positive ids; empty on error
     * or without a database.
     */
    @NonNull
    public List<Long> getAllSecureMemberAccountIds() {
        SQLiteDatabase database = dbManager.openDatabase();
        if (database != null) {
            try {
                String sql = "SELECT " + MemberAccountColumns.MEMBER_ID.name() + " FROM " + ContactsSchema.TABLE_MEMBER_ACCOUNTS_FULL_INFO.name();
                ArrayList<ContentValues> ret = CursorMapper.toContentValuesList(database.rawQuery(sql, null));
                return ret.stream().map(MemberDatabase::getMemberIdFromValues).filter(MemberDatabase::isValidId).collect(Collectors.toList());
            } catch (Exception e) {
                Logger3.error(TAG, null, "getAllSecureMemberAccountsIds", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return new ArrayList<>();
    }

    /**
     * Returns LOCATION_ID of one account as an Integer; null when the row or value is missing, on
     * error or without a database.
     */
    @Nullable
    public Integer getLocationId(long memberId) {
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                MemberAccountColumns column = MemberAccountColumns.LOCATION_ID;
                String sql = "SELECT " + column.name() + " FROM " + ContactsSchema.TABLE_MEMBER_ACCOUNTS_FULL_INFO.name() + " WHERE " + MbnMetadataColumns.MEMBER_ID.name() + "=" + memberId;
                Cursor cursor = db.rawQuery(sql, null);
                ContentValues cv = CursorMapper.toContentValues(cursor);
                return cv == null ? null : cv.getAsInteger(column.name());
            } catch (Exception e) {
                Logger3.error(TAG, null, "getLocationId", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return null;
    }

    /**
     * Get all member accounts, with all columns or only the default projection
     */
    @NonNull
    public List<ContentValues> getAllSecureMemberAccounts(boolean full) {
        // Returns all accounts, either with every column or with the projection from
        // MemberAccountColumns.getProjection(null); empty on error or without a database.
        ArrayList<ContentValues> ret = new ArrayList<>();
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                String columns = full ? "*" : MemberAccountColumns.getProjection(null);
                String sql = "SELECT " + columns + " FROM " + ContactsSchema.TABLE_MEMBER_ACCOUNTS_FULL_INFO.name();
                ret = CursorMapper.toContentValuesList(db.rawQuery(sql, null));
            } catch (Exception e) {
                Logger3.error(TAG, null, "getAllSecureMemberAccounts", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return ret;
    }

    /**
     * Get one member account, with all columns or only the default projection
     */
    @Nullable
    public ContentValues getSecureMemberAccount(long memberId, boolean full) {
        // Same column choice for one account by member id; null when none matches, on error or
        // without a database.
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                String columns = full ? "*" : MemberAccountColumns.getProjection(null);
                String sql = "SELECT " + columns + " FROM " + ContactsSchema.TABLE_MEMBER_ACCOUNTS_FULL_INFO.name() + " WHERE " + MemberAccountColumns.MEMBER_ID.name() + "=" + memberId;
                return CursorMapper.toContentValues(db.rawQuery(sql, null));
            } catch (Exception e) {
                Logger3.error(TAG, null, "getSecureMemberAccount", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return null;
    }

    /**
     * Applies an update with the caller's values, where clause and arguments to the MBN table and
     * returns the number of rows changed; 0 on error or without a database.
     */
    public int updateMbnStatus(ContentValues contentValues, String where, String[] selectionArgs) {
        boolean needClose = false;
        SQLiteDatabase db = dbManager.openDatabase();
        // When the first open returns null a second attempt is made, and only a connection
        // obtained this way is wrapped in a transaction.
        if (db == null) {
            db = dbManager.openDatabase();
            needClose = true;
        }
        if (db != null) {
            try {
                if (needClose) {
                    db.beginTransaction();
                }
                return db.update(ContactsSchema.TABLE_MBN_METADATA.name(), contentValues, where, selectionArgs);
            } catch (Exception e) {
                Logger3.error(TAG, null, "updateMbnStatus", e);
                return 0;
            } finally {
                if (needClose) {
                    db.endTransaction();
                }
                dbManager.closeDatabase();
            }
        }
        return 0;
    }

}
