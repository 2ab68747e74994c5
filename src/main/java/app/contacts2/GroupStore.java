/*
 * Reads and writes group rows, group-membership rows, and their links to MBN metadata and call
 * rows in a SQLite database obtained from the inherited dbManager. Public methods that take no
 * database handle open it with dbManager.openDatabase(), do their work, and call
 * dbManager.closeDatabase() in a finally block. Helpers that take an SQLiteDatabase (updateGroup,
 * updateGroupContacts, insertGroupContact, isGroupContactExists, getAssignedMbnIdFromDb,
 * getGroupMemberIdsFromDb) leave opening, closing and transactions to the caller, so the batch
 * methods can run them inside one transaction. Rows come back as ContentValues built by
 * CursorMapper, and most public methods log failures and return false, -1, null or an empty list.
 * An MBN id of -1 means no assigned MBN, and replacing or deleting a group removes the MBN record
 * it used to reference through ContactDao.deleteMbnById.
 */
package app.contacts2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import model.ContactKinds;
import settings.ContactSortOrder;
import app.group2.GroupInfo;
import app.log.Logger3;
import app.root.Pair2;
import app.call2.ErrorLogger;
import schema.ContactsSchema.CallColumns;
import schema.ContactsSchema.ContactColumn;
import schema.ContactsSchema.GroupColumn;
import schema.ContactsSchema.GroupContactColumn;
import schema.ContactsSchema.MbnMetadataColumns;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static schema.ContactsSchema.TABLE_CALL;
import static schema.ContactsSchema.TABLE_CONTACTS;
import static schema.ContactsSchema.TABLE_GROUPS;
import static schema.ContactsSchema.TABLE_GROUPS_CONTACTS;
import static schema.ContactsSchema.TABLE_MBN_METADATA;

/**
 * <p>Provides access to the <b><i>Groups</i></b> table in db.</p>
 */
public class GroupStore extends BaseDao {

    /**
     * Tag passed to every Logger3 and ErrorLogger call in this class.
     */
    public static final String logTag = "c0";

    /**
     * Lazily created shared instance. It is public and not final, so code outside getInstance can
     * also read or replace it.
     */
    public static GroupStore instance;

    public GroupStore() throws NullPointerException {
    }

    /**
     * Synchronized so that two threads calling at once cannot both see null and create separate
     * instances; every later call returns the same object.
     */
    public static synchronized GroupStore getInstance() {
        if (instance == null) {
            instance = new GroupStore();
        }
        return instance;
    }

    /**
     * Returns true when a group row of myId has a name matching name under SQL LIKE, so % and _
     * inside name act as wildcards, and SQLite compares ASCII letters case-insensitively by
     * default. The CASE expression folds the count into a single RES column of 1 or 0, which
     * CursorMapper.toBoolean turns into the result. Deleted groups are not excluded. A failure or
     * an unopenable database yields false.
     */
    public boolean isGroupExistsByName(long myId, @NonNull String name) {
        boolean isExists = false;

        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {

                ContentValues cv = CursorMapper.toContentValues(
                        db.rawQuery("SELECT CASE WHEN COUNT(*) > 0 THEN 1 ELSE 0 END AS RES FROM " + TABLE_GROUPS.name() +
                                " WHERE " + GroupColumn.NAME.name() + " LIKE ? AND " + GroupColumn.CURRENT_MEMBER_ID.name() + "=?",
                                new String[]{name, String.valueOf(myId)}));
                if (cv != null) {
                    isExists = CursorMapper.toBoolean(cv.getAsInteger("RES"));
                }
            } catch (Exception e) {
                Logger3.error(logTag, null, "isGroupExistsByName", e);
            } finally {
                dbManager.closeDatabase();
            }
        }

        return isExists;
    }

    /**
     * True when myId has at least one group with IS_DELETED=0, or when ContactDao reports at least
     * one available secure contact on the same open handle. Because && binds tighter than ||, the
     * secure-contact count runs only when the group count is null or zero.
     */
    public boolean isGroupsListAvailable(long myId) {
        boolean isAvailable = false;
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                ContentValues cv = CursorMapper.toContentValues(
                        db.rawQuery("SELECT COUNT(" + GroupColumn._id.name() + ") AS QUERY_RESULT FROM " + TABLE_GROUPS.name() +
                                " WHERE " + GroupColumn.IS_DELETED.name() + "=0 AND " + GroupColumn.CURRENT_MEMBER_ID.name() + "=" + myId, null));
                Integer groupsCount = null;
                if (cv != null) {
                    groupsCount = cv.getAsInteger("QUERY_RESULT");
                }
                if (groupsCount != null && groupsCount > 0 || ContactDao.getInstance().countAvailableSecureContacts(db, myId) > 0) {
                    isAvailable = true;
                }
            } catch (Exception e) {
                Logger3.error(logTag, null, "isGroupsListAvailable", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return isAvailable;
    }

    /**
     * Counts membership rows pairing groupId with memberId. COUNT always yields exactly one row,
     * so the size check only guards against the mapper returning nothing. Any count above zero,
     * such as 1 or 2 for a duplicated pair, gives true.
     */
    public boolean isMemberGroupParticipant(long groupId, long memberId) {
        boolean isMember = false;
        Integer membersCount;
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                ArrayList<ContentValues> cv = CursorMapper.toContentValuesList(
                        db.rawQuery("SELECT COUNT(" + GroupContactColumn._id.name() + ") AS RESULT_VAL" +
                                        " FROM " + TABLE_GROUPS_CONTACTS.name() +
                                        " WHERE " + GroupContactColumn.GROUP_ID.name() + "=" + groupId + " AND " + GroupContactColumn.MEMBER_ID.name() + "=" + memberId,
                                null));
                if (cv.size() > 0) {
                    membersCount = cv.get(0).getAsInteger("RESULT_VAL");
                    if (membersCount != null && membersCount > 0) {
                        isMember = true;
                    }
                }
            } catch (Exception e) {
                Logger3.error(logTag, null, "isMemberGroupParticipant", e);
            } finally {
                dbManager.closeDatabase();
            }
        }

        return isMember;
    }

    /**
     * Inserts, inside one transaction, only those given contacts whose member id is not already
     * among groupId's membership rows; existing rows are left untouched and nothing is removed.
     * groupId is used only to read the existing members, and each inserted row takes its group id
     * from the ContactKinds itself. Returns true when the transaction completes, even if every
     * contact already existed, and false when the database cannot be opened or an insert fails.
     */
    public boolean addNewGroupContacts(@NonNull List<ContactKinds> groupContacts, long groupId) {
        boolean changesMade = false;
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                db.beginTransaction();

                // Reading the existing ids on the same handle inside the transaction keeps the
                // filter consistent with what the inserts see. If this read fails it returns an
                // empty list, so every incoming contact is treated as new.
                final List<Long> existentMemberIds = getGroupMemberIdsFromDb(db, groupId);

                final List<ContactKinds> contactsToInsert = groupContacts.stream()
                        .filter(groupContact -> !existentMemberIds.contains(groupContact.getMemberId()))
                        .collect(Collectors.toList());

                // A failed insert is turned into an exception, so the catch skips
                // setTransactionSuccessful and endTransaction rolls back rows inserted earlier in
                // this loop.
                for (final ContactKinds contactKinds : contactsToInsert) {
                    if (!insertGroupContact(db, contactKinds)) {
                        throw new RuntimeException("Error inserting contacts group participant. Terminate.");
                    }
                }
                changesMade = !contactsToInsert.isEmpty();
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger3.error(logTag, null, "addOrUpdateOrRemoveGroupContacts", e);
                // Returning from the catch still runs the finally block, so the transaction is
                // ended and the database closed before the caller receives the value.
                return changesMade;
            } finally {
                db.endTransaction();
                dbManager.closeDatabase();
            }
            return true;
        }
        return false;
    }

    /**
     * Overwrites the mutable columns of the groups row whose GROUP_ID equals group.getId(), on the
     * caller's handle, with no transaction or exception handling of its own. CURRENT_MEMBER_ID,
     * CREATED_BY_MEMBER_ID, CREATE_TIME and ORGANIZATION are not touched. Returns false when no
     * row matched.
     */
    public final boolean updateGroup(SQLiteDatabase db, GroupInfo group) {
        ContentValues cv = new ContentValues();
        cv.put(GroupColumn.LAST_UPDATE.name(), group.getLastUpdateTimeMillis());
        cv.put(GroupColumn.NAME.name(), group.getTitle());
        cv.put(GroupColumn.IS_DELETED.name(), group.isDeleted() ? 1 : 0);
        cv.put(GroupColumn.MBN_ID.name(), group.getAssignedMbnId());
        cv.put(GroupColumn.PARTICIPANTS_COUNT.name(), group.getTotalMembersCount());

        // Written only when non-null, so a null value leaves the stored DELETED_TIME as it was
        // instead of clearing it.
        Long deletedTime = group.getLastUpdateTimestamp();
        if (deletedTime != null) {
            cv.put(GroupColumn.DELETED_TIME.name(), deletedTime);
        }

        String where = GroupColumn.GROUP_ID.name() + "=?";
        String[] whereVal = new String[]{String.valueOf(group.getId())};
        int affectedRows = db.update(TABLE_GROUPS.name(), cv, where, whereVal);
        return affectedRows > 0;
    }

    /**
     * Rewrites the membership row identified by the contact's group and member ids, on the
     * caller's handle. GROUP_ID and MEMBER_ID are put back with the same values they are matched
     * on, so in effect only ADDED_TIME changes. Returns false for a null handle, no matching row,
     * or a logged exception; no row is inserted when none matches.
     */
    public boolean updateGroupContacts(SQLiteDatabase db, ContactKinds groupContact) {
        boolean updated = false;
        String where = GroupContactColumn.GROUP_ID.name() + "=? AND " + GroupContactColumn.MEMBER_ID.name() + "=?";

        ContentValues cv = new ContentValues();

        cv.put(GroupContactColumn.GROUP_ID.name(), groupContact.getGroupId());
        cv.put(GroupContactColumn.MEMBER_ID.name(), groupContact.getMemberId());
        cv.put(GroupContactColumn.ADDED_TIME.name(), groupContact.getAddedTime());

        if (db != null) {
            try {
                int affectedRows = db.update(TABLE_GROUPS_CONTACTS.name(), cv, where, new String[]{String.valueOf(groupContact.getGroupId()), String.valueOf(groupContact.getMemberId())});
                updated = affectedRows > 0;
            } catch (Exception e) {
                Logger3.error(logTag, null, "updateGroupContacts", e);
            }
        }
        return updated;
    }

    /**
     * Sets the name, last-update time and MBN id of groupId in one transaction. If the stored MBN
     * id differs from distroId and is not -1, that old MBN record is deleted first. For example,
     * stored 5 with new 9 deletes 5; stored -1 deletes nothing; stored 9 with new 9 deletes
     * nothing. The transaction commits even when no row was updated, but in that case the lookup
     * found no row and returned -1, so nothing was deleted.
     */
    public boolean updateGroupName(long groupId, String groupName, long lastUpdateTimeMillis, long distroId) {
        SQLiteDatabase db = dbManager.openDatabase();

        ContentValues cv = new ContentValues();
        cv.put(GroupColumn.NAME.name(), groupName);
        cv.put(GroupColumn.LAST_UPDATE.name(), lastUpdateTimeMillis);
        cv.put(GroupColumn.MBN_ID.name(), distroId);

        boolean isUpdated = false;
        String where = GroupColumn.GROUP_ID.name() + "=?";
        if (db != null) {
            try {
                db.beginTransaction();

                // Cleanup removed distro if any
                final long oldDistroId = getAssignedMbnIdFromDb(db, groupId);
                // The lookup must happen before the update below; afterwards the row would already
                // hold distroId and the change could not be detected.
                if (oldDistroId != distroId && oldDistroId != -1) {
                    ContactDao.deleteMbnById(db, oldDistroId);
                }

                int affectedRaw = db.update(TABLE_GROUPS.name(), cv, where, new String[]{String.valueOf(groupId)});
                if (affectedRaw > 0) {
                    isUpdated = true;
                }

                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger3.error(logTag, null, "updateGroupName", e);
            } finally {
                db.endTransaction();
                dbManager.closeDatabase();
            }
        }

        return isUpdated;
    }

    /**
     * Writes a new PARTICIPANTS_COUNT for groupId. The transaction is marked successful only when
     * a row matched, so an unknown id ends without a commit and returns false. This stored count
     * is independent of the membership rows, which getGroupParticipantsCount counts separately.
     */
    public boolean updateGroupParticipantsCount(long groupId, int participantsCount) {
        SQLiteDatabase db = dbManager.openDatabase();

        boolean isUpdated = false;

        if (db != null) {
            try {
                db.beginTransaction();

                ContentValues cv = new ContentValues();
                cv.put(GroupColumn.PARTICIPANTS_COUNT.name(), participantsCount);

                String where = GroupColumn.GROUP_ID.name() + "=?";
                int affectedRaw = db.update(TABLE_GROUPS.name(), cv, where, new String[]{String.valueOf(groupId)});
                if (affectedRaw > 0) {
                    isUpdated = true;
                }

                if (isUpdated) {
                    db.setTransactionSuccessful();
                }
            } catch (Exception e) {
                Logger3.error(logTag, null, "updateGroupParticipantsCount", e);
                isUpdated = false;
            } finally {
                db.endTransaction();
                dbManager.closeDatabase();
            }
        }
        return isUpdated;
    }

    /**
     * Adds a membership row, without ADDED_TIME, for each member id not already paired with
     * groupId; each id is checked with isGroupContactExists on the same handle. A member id listed
     * twice is inserted once, because the second check sees the row the first pass wrote in the
     * same transaction. The result starts true and is ANDed with each insert, so an empty list or
     * a list of existing members returns true. setTransactionSuccessful runs even after an insert
     * returned -1, so the other rows are kept while the method reports false; only a thrown
     * exception rolls everything back.
     */
    public boolean addGroupContacts(long groupId, @NonNull List<Long> memberIds) {
        boolean isUpdated = true;
        SQLiteDatabase db = dbManager.openDatabase();

        if (db != null) {
            try {
                db.beginTransaction();
                for (Long memberId : memberIds) {
                    if (!isGroupContactExists(db, groupId, memberId)) {
                        ContentValues cvGroupsMembers = new ContentValues();
                        cvGroupsMembers.put(GroupContactColumn.GROUP_ID.name(), groupId);
                        cvGroupsMembers.put(GroupContactColumn.MEMBER_ID.name(), memberId);

                        long affectedRows = db.insert(TABLE_GROUPS_CONTACTS.name(), null, cvGroupsMembers);
                        isUpdated &= affectedRows != -1;
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger3.error(logTag, null, "addGroupContactIfNotExists", e);
                isUpdated = false;
            } finally {
                db.endTransaction();
                dbManager.closeDatabase();
            }
        }
        return isUpdated;
    }

    /**
     * Inserts or updates each group for myId in one transaction and commits only if every group
     * succeeds; an empty list returns true. Existence is checked by isGroupExists, which opens and
     * closes the database itself instead of using this handle. For an existing group whose stored
     * MBN id differs from the new one and is not -1, the old MBN record is deleted before the row
     * is overwritten; for example, stored 3 with new -1 deletes 3.
     */
    public boolean addOrUpdateGroups(long myId, @NonNull List<GroupInfo> groups) {
        boolean isSuccess = true;
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                db.beginTransaction();
                for (GroupInfo group : groups) {
                    if (isGroupExists(group.getId())) {
                        final long oldDistroId = getAssignedMbnIdFromDb(db, group.getId());
                        if (oldDistroId != group.getAssignedMbnId() && oldDistroId != -1) {
                            // Cleanup removed distro if any
                            ContactDao.deleteMbnById(db, oldDistroId);
                        }
                        // isSuccess is overwritten on each pass rather than ANDed, so the break
                        // below is what stops a later success from hiding an earlier failure and
                        // lets endTransaction roll back the groups already written.
                        isSuccess = updateGroup(db, group);
                    } else {
                        isSuccess = insertGroup(db, myId, group);
                    }

                    if (!isSuccess) {
                        break;
                    }
                }
                if (isSuccess) {
                    db.setTransactionSuccessful();
                }
            } catch (Exception e) {
                Logger3.error(logTag, null, "addOrUpdateGroups", e);
                isSuccess = false;
            } finally {
                db.endTransaction();
                dbManager.closeDatabase();
            }
        }
        return isSuccess;
    }

    /**
     * Makes groupId's membership match groupContacts. Contacts whose member id is missing are
     * inserted, stored member ids absent from the list are deleted, and members present in both
     * are untouched, so their ADDED_TIME is not refreshed. For example, stored ids [1, 2, 3] and
     * incoming members 2 and 4 give inserts [4] and removals [1, 3], and the method returns true.
     * An empty list removes every member. Returns false when nothing needed changing, when the
     * database cannot be opened, or when a step throws; in the last case the transaction is not
     * marked successful.
     */
    public boolean addOrUpdateOrRemoveGroupContacts(@NonNull List<ContactKinds> groupContacts, long groupId) {
        boolean changesMade = false;
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                db.beginTransaction();

                final List<Long> existentMemberIds = getGroupMemberIdsFromDb(db, groupId);
                // Starts as a copy of all stored ids and loses each id the incoming list mentions,
                // leaving only the members to drop.
                final List<Long> contactsToRemove = new ArrayList<>(existentMemberIds);
                final List<ContactKinds> contactsToInsert = new ArrayList<>();

                for (final ContactKinds groupContact : groupContacts) {
                    if (existentMemberIds.contains(groupContact.getMemberId())) {
                        contactsToRemove.remove(groupContact.getMemberId());
                    } else {
                        contactsToInsert.add(groupContact);
                    }
                }

                for (final ContactKinds contactKinds : contactsToInsert) {
                    if (!insertGroupContact(db, contactKinds)) {
                        throw new RuntimeException("Error inserting contacts group participant. Terminate.");
                    }
                }

                // Removal goes through deleteContactFromGroup, which calls dbManager.openDatabase
                // and closeDatabase itself rather than taking the handle used here. A false
                // result, meaning no row was deleted, aborts the whole sync through the catch.
                for (final Long memberId : contactsToRemove) {
                    if (!(deleteContactFromGroup(groupId, memberId))) {
                        throw new RuntimeException("Error inserting contacts group participant. Terminate.");
                    }
                }

                changesMade = !contactsToInsert.isEmpty() || !contactsToRemove.isEmpty();
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger3.error(logTag, null, "addOrUpdateOrRemoveGroupContacts", e);
            } finally {
                db.endTransaction();
                dbManager.closeDatabase();
            }
        }
        return changesMade;
    }

    /**
     * Deletes the row pairing groupId with memberId and returns true only when at least one row
     * went away. An absent pair, a failure or an unopenable database gives false. The return
     * inside try still runs the finally block, so the database is closed on every path that opened
     * it.
     */
    public boolean deleteContactFromGroup(long groupId, long memberId) {
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                int deletedRows = db.delete(TABLE_GROUPS_CONTACTS.name(),
                        GroupContactColumn.GROUP_ID.name() + " = ? AND " + GroupContactColumn.MEMBER_ID.name() + " = ?",
                        new String[]{String.valueOf(groupId), String.valueOf(memberId)});
                return deletedRows > 0;
            } catch (Exception e) {
                Logger3.error(logTag, null, "deleteContactFromGroup", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return false;
    }

    /**
     * Removes a group together with its membership rows, its call rows and its assigned MBN
     * record, in one transaction that commits only when the groups row itself existed; an unknown
     * id commits nothing and returns false. The MBN id is read before the groups row is deleted,
     * because after the delete getAssignedMbnIdFromDb would find no row and return -1, and the MBN
     * record would stay. The secondary deletes are not checked, so a group with no members or
     * calls still deletes successfully.
     */
    public boolean deleteGroup(long groupId) {
        SQLiteDatabase db = dbManager.openDatabase();

        boolean isDeleted = false;
        if (db != null) {
            long assignedMbnId = -1;
            try {
                db.beginTransaction();

                assignedMbnId = getAssignedMbnIdFromDb(db, groupId);

                int deletedRows = db.delete(TABLE_GROUPS.name(), GroupColumn.GROUP_ID.name() + "=?", new String[]{String.valueOf(groupId)});
                if (deletedRows > 0) {
                    isDeleted = true;
                }

                if (isDeleted) {
                    db.delete(TABLE_GROUPS_CONTACTS.name(), GroupContactColumn.GROUP_ID.name() + "=?", new String[]{String.valueOf(groupId)});

                    db.delete(TABLE_CALL.name(), CallColumns.GROUP_ID.name() + " = ?", new String[]{String.valueOf(groupId)});

                    // Cleanup assigned distro if any
                    if (assignedMbnId != -1) {
                        ContactDao.deleteMbnById(db, assignedMbnId);
                    }

                    db.setTransactionSuccessful();
                }
            } catch (Exception e) {
                Logger3.error(logTag, null, "deleteGroup", e);
            } finally {
                db.endTransaction();
                dbManager.closeDatabase();
            }
        }
        return isDeleted;
    }

    /**
     * Returns the contacts that belong to groupId by joining membership rows to contacts on
     * MEMBER_ID. Every contacts column is returned when extendedInfo is true, otherwise the set
     * given by ContactColumn.columns for alias c. A sort order of FIRST_NAME sorts by DISPLAY_NAME
     * and any other value by DISPLAY_NAME_ALTERNATIVE, both case-insensitively; with no sort
     * order, rows come in ADDED_TIME order with LAST_NAME breaking ties. A limit of 20 appends
     * LIMIT 20, and null returns all rows. A null groupId becomes the text null in the SQL, which
     * matches no row. A failure yields an empty list.
     */
    @NonNull
    public ArrayList<ContentValues> getAllContactsForGroup(Long groupId, @Nullable Integer limit, boolean extendedInfo, @Nullable ContactSortOrder sortOrder) {
        ArrayList<ContentValues> result = new ArrayList<>();

        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                String orderBy;
                if (sortOrder != null) {
                    final ContactColumn sort = sortOrder == ContactSortOrder.FIRST_NAME
                            ? ContactColumn.DISPLAY_NAME
                            : ContactColumn.DISPLAY_NAME_ALTERNATIVE;
                    orderBy = " ORDER BY c." + sort + " COLLATE NOCASE ASC ";
                } else {
                    orderBy = " ORDER BY gc." + GroupContactColumn.ADDED_TIME + " ASC,  c." + ContactColumn.LAST_NAME + " COLLATE NOCASE ASC ";
                }
                String limitStr = (limit != null) ? " LIMIT " + limit : "";
                String columns = extendedInfo ? "c.*" : ContactColumn.columns("c");

                return CursorMapper.toContentValuesList(
                        db.rawQuery("SELECT " + columns + " FROM " +
                                        TABLE_GROUPS_CONTACTS.name() + " AS gc, " + TABLE_CONTACTS.name() + " AS c " +
                                        " ON gc." + GroupContactColumn.MEMBER_ID + "=c." + ContactColumn.MEMBER_ID +
                                        " WHERE gc." + GroupContactColumn.GROUP_ID + "=" + groupId + orderBy + limitStr,
                                null));
            } catch (Exception e) {
                Logger3.error(logTag, null, "getAllContactsForGroup", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return result;
    }

    /**
     * Lists the non-deleted groups of myId with a fixed set of columns. createdByMe filters by
     * creator: true keeps CREATED_BY_MEMBER_ID=myId, false keeps !=myId, and null keeps both; for
     * example, myId 7 with false adds AND CREATED_BY_MEMBER_ID!=7. With a limit the newest
     * LAST_UPDATE comes first, so a limit of 5 returns the five most recently updated groups.
     * Without a limit, all groups are sorted by name case-insensitively. Returns an empty list on
     * failure.
     */
    @NonNull
    public List<ContentValues> getAllGroups3Short(long myId, @Nullable Integer limit, @Nullable Boolean createdByMe) {
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                String createdByStr = "";
                if (createdByMe != null) {
                    String cond = (createdByMe ? "=" : "!=");
                    createdByStr = " AND " + GroupColumn.CREATED_BY_MEMBER_ID.name() + cond + myId;
                }

                String limitStr = (limit != null) ? (" LIMIT " + limit) : "";
                String orderStr = (limit != null) ? (" ORDER BY " + GroupColumn.LAST_UPDATE + " DESC ") : (" ORDER BY " + GroupColumn.NAME + " COLLATE NOCASE ASC ");

                // The return value is computed before the finally block runs, so the rows are
                // fully read while this transaction is still open. Ending it without
                // setTransactionSuccessful has nothing to undo, because only a SELECT runs.
                db.beginTransaction();
                return CursorMapper.toContentValuesList(db.rawQuery(
                        " SELECT " + GroupColumn._id.name() +
                                "," + GroupColumn.GROUP_ID.name() +
                                "," + GroupColumn.NAME.name() +
                                "," + GroupColumn.LAST_UPDATE.name() +
                                "," + GroupColumn.CURRENT_MEMBER_ID.name() +
                                "," + GroupColumn.CREATED_BY_MEMBER_ID.name() +
                                "," + GroupColumn.MBN_ID.name() +
                                "," + GroupColumn.PARTICIPANTS_COUNT.name() +
                                " FROM " + TABLE_GROUPS.name() +
                                " WHERE " + GroupColumn.IS_DELETED.name() + "=0 AND " + GroupColumn.CURRENT_MEMBER_ID.name() + "=?" + createdByStr + orderStr + limitStr,
                        new String[]{String.valueOf(myId)}));
            } catch (Exception e) {
                Logger3.error(logTag, null, "getAllGroups3Short", e);
            } finally {
                db.endTransaction();
                dbManager.closeDatabase();
            }
        }
        return new ArrayList<>();
    }

    /**
     * Returns the MBN metadata linked to groupId through MBN_ID. The LEFT JOIN keeps a group whose
     * MBN_ID has no metadata row, and then all four selected columns, including the MBN_ID taken
     * from the metadata table, come back null. Returns null when the query throws or the database
     * cannot be opened.
     */
    @Nullable
    public ContentValues getAssignedMbn(long groupId) {
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                return CursorMapper.toContentValues(db.rawQuery("SELECT " + TABLE_MBN_METADATA.name() + "." + GroupColumn.MBN_ID.name() +
                                "," + TABLE_MBN_METADATA.name() + "." + MbnMetadataColumns.MBN.name() +
                                "," + TABLE_MBN_METADATA.name() + "." + MbnMetadataColumns.COUNTRY_ID.name() +
                                "," + TABLE_MBN_METADATA.name() + "." + MbnMetadataColumns.COUNTRY_CODE.name() +
                                " FROM " + TABLE_GROUPS.name() + " LEFT JOIN " + TABLE_MBN_METADATA.name() +
                                " ON " + TABLE_GROUPS.name() + "." + GroupColumn.MBN_ID.name() + "=" + TABLE_MBN_METADATA.name() + "." + MbnMetadataColumns.MBN_ID.name() +
                                " WHERE " + GroupColumn.GROUP_ID + "=" + groupId,
                        null));
            } catch (Exception e) {
                Logger3.error(logTag, null, "getAssignedMbn", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return null;
    }

    /**
     * Opens the database around getAssignedMbnIdFromDb. A result of -1 means no group row, a null
     * MBN_ID, or a failure.
     */
    public long getAssignedMbnId2(long groupId) {
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                return getAssignedMbnIdFromDb(db, groupId);
            } catch (Exception e) {
                Logger3.error(logTag, null, "getAssignedMbnId(groupId)", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return -1;
    }

    /**
     * Reads MBN_ID for groupId on the caller's handle and returns -1 when there is no row, the
     * column is null, or the query throws. Callers compare the result against -1 to decide whether
     * an MBN record must be deleted, so the sentinel has to stay -1. If several rows share the
     * group id, only the first is used.
     */
    public final long getAssignedMbnIdFromDb(@NonNull SQLiteDatabase db, long groupId) {
        try {
            ArrayList<ContentValues> cvList = CursorMapper.toContentValuesList(
                    db.rawQuery("SELECT " + GroupColumn.MBN_ID.name() + " FROM " + TABLE_GROUPS.name() +
                            " WHERE " + GroupColumn.GROUP_ID.name() + "=?", new String[]{String.valueOf(groupId)}));
            if (!cvList.isEmpty()) {
                Long id = cvList.get(0).getAsLong(GroupColumn.MBN_ID.name());
                if (id != null) {
                    return id;
                }
            }
        } catch (Exception e) {
            Logger3.error(logTag, null, "getAssignedMbnId(db, groupId)", e);
        }
        return -1;
    }

    /**
     * Lists the non-deleted groups of myId that have an MBN assigned, meaning MBN_ID is neither -1
     * nor NULL, sorted by name case-insensitively. A non-empty filter adds to NAME the clause and
     * bound argument built by CursorMapper.buildLikeClause; a null or empty filter adds no clause
     * and passes no arguments. GROUP BY GROUP_ID collapses rows that share a group id into one.
     * Returns an empty list on failure.
     */
    @NonNull
    public List<ContentValues> getDistroGroupsList(@Nullable String filter, long myId) {
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                String filterStr = "";
                String[] whereVal = null;
                if (filter != null && !filter.isEmpty()) {
                    Pair2<String, String> pair2 = CursorMapper.buildLikeClause(filter);
                    filterStr = " AND " + GroupColumn.NAME.name() + pair2.first;
                    whereVal = new String[]{pair2.second};
                }
                return CursorMapper.toContentValuesList(
                        db.rawQuery("SELECT " +
                                        GroupColumn._id.name() + ", " +
                                        GroupColumn.GROUP_ID.name() + ", " +
                                        GroupColumn.CREATE_TIME.name() + ", " +
                                        GroupColumn.NAME.name() + ", " +
                                        GroupColumn.DESCRIPTION.name() + ", " +
                                        GroupColumn.PARTICIPANTS_COUNT.name() + ", " +
                                        GroupColumn.IS_DELETED.name() + ", " +
                                        GroupColumn.STATUS.name() + ", " +
                                        GroupColumn.GROUP_TYPE.name() + ", " +
                                        GroupColumn.LAST_UPDATE.name() + ", " +
                                        GroupColumn.ORGANIZATION.name() + ", " +
                                        GroupColumn.CURRENT_MEMBER_ID.name() + ", " +
                                        GroupColumn.CREATED_BY_MEMBER_ID.name() +
                                        " FROM " + TABLE_GROUPS.name() +
                                        " WHERE " + GroupColumn.IS_DELETED.name() + "=0 AND " + GroupColumn.CURRENT_MEMBER_ID.name() + "=" + myId + " AND " + GroupColumn.MBN_ID.name() + "!=-1 AND " + GroupColumn.MBN_ID.name() + " IS NOT NULL " + filterStr +
                                        " GROUP BY " + GroupColumn.GROUP_ID.name() +
                                        " ORDER BY " + GroupColumn.NAME + " COLLATE NOCASE ASC ",
                                whereVal));
            } catch (Exception e) {
                Logger3.error(logTag, null, "getDistroGroupsList", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return new ArrayList<>();
    }

    /**
     * Returns every groups column for groupId plus the MBN number, country id and country code
     * from the metadata row its MBN_ID points to. The LEFT JOIN leaves those three columns null
     * when no such row exists. Returns null on failure or when the database cannot be opened.
     */
    @Nullable
    public ContentValues getGroup(long groupId) {
        SQLiteDatabase db = dbManager.openDatabase();

        if (db != null) {
            try {
                return CursorMapper.toContentValues(db.rawQuery("SELECT " + TABLE_GROUPS.name() + ".*," +
                                TABLE_MBN_METADATA.name() + "." + MbnMetadataColumns.MBN.name() + "," +
                                TABLE_MBN_METADATA.name() + "." + MbnMetadataColumns.COUNTRY_ID.name() + "," +
                                TABLE_MBN_METADATA.name() + "." + MbnMetadataColumns.COUNTRY_CODE.name() +
                                " FROM " + TABLE_GROUPS.name() + " LEFT JOIN " + TABLE_MBN_METADATA.name() +
                                " ON " + TABLE_GROUPS.name() + "." + GroupColumn.MBN_ID.name() + "=" + TABLE_MBN_METADATA.name() + "." + MbnMetadataColumns.MBN_ID.name() +
                                " WHERE " + GroupColumn.GROUP_ID + "=" + groupId,
                        null));
            } catch (Exception e) {
                Logger3.error(logTag, null, "getGroup", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return null;
    }

    /**
     * Collects the MEMBER_ID of every membership row of groupId, on the caller's handle. A failure
     * is logged at info level and yields an empty list, the same result a group with no members
     * gives.
     */
    @NonNull
    public final List<Long> getGroupMemberIdsFromDb(@NonNull SQLiteDatabase db, long groupId) {
        List<Long> members = new ArrayList<>();

        try {
            final ArrayList<ContentValues> cvList = CursorMapper.toContentValuesList(
                    db.rawQuery("SELECT " + GroupContactColumn.MEMBER_ID.name() + " FROM " + TABLE_GROUPS_CONTACTS.name() +
                                    " WHERE " + GroupContactColumn.GROUP_ID.name() + "=?",
                            new String[]{String.valueOf(groupId)}));
            // A row with a null MEMBER_ID maps to a null element rather than being skipped.
            members = cvList.stream().map(it -> it.getAsLong(GroupContactColumn.MEMBER_ID.name())).collect(Collectors.toList());
        } catch (Exception e) {
            Logger3.info(logTag, null, "getGroupMemberIds e=" + e.getMessage());
        }
        return members;
    }

    /**
     * Opens the database around getGroupMemberIdsFromDb and returns an empty list when it cannot
     * be opened.
     */
    @NonNull
    public List<Long> getGroupMemberIds(long groupId) {
        List<Long> members = new ArrayList<>();
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                members = getGroupMemberIdsFromDb(db, groupId);
            } catch (Exception e) {
                Logger3.error(logTag, null, "getGroupMembersIds", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return members;
    }

    /**
     * Counts the membership rows of groupId directly instead of reading the stored
     * PARTICIPANTS_COUNT column. A group without members gives 0, while null comes only from an
     * unopenable database or a failed query, so callers can tell the two apart.
     */
    @Nullable
    public Integer getGroupParticipantsCount(long groupId) {
        Integer membersCount = null;
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                ArrayList<ContentValues> cvList = CursorMapper.toContentValuesList(
                        db.rawQuery("SELECT COUNT(" + GroupContactColumn._id.name() + ") AS RESULT_VAL" +
                                        " FROM " + TABLE_GROUPS_CONTACTS.name() +
                                        " WHERE " + GroupContactColumn.GROUP_ID.name() + "=" + groupId,
                                null));
                if (cvList.size() > 0) {
                    membersCount = cvList.get(0).getAsInteger("RESULT_VAL");
                }
            } catch (Exception e) {
                Logger3.error(logTag, null, "getGroupParticipantsCount", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return membersCount;
    }

    /**
     * Returns the NAME of groupId only when that row also belongs to myId, so a row with the same
     * group id held for another member is not read. Returns null when no row matches, the name is
     * null, or the query fails.
     */
    @Nullable
    public String getGroupSubject(long myId, long groupId) {
        String subject = null;
        SQLiteDatabase db = dbManager.openDatabase();

        if (db != null) {
            try {
                ContentValues cvGroup = CursorMapper.toContentValues(
                        db.rawQuery("SELECT " + GroupColumn.NAME.name() + " FROM " + TABLE_GROUPS.name() +
                                        " WHERE " + GroupColumn.GROUP_ID.name() + "=? AND " + GroupColumn.CURRENT_MEMBER_ID.name() + "=?",
                                new String[]{String.valueOf(groupId), String.valueOf(myId)}));
                if (cvGroup != null) {
                    subject = cvGroup.getAsString(GroupColumn.NAME.name());
                }
            } catch (Exception e) {
                Logger3.error(logTag, null, "getGroupSubject", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return subject;
    }

    /**
     * Uses the same columns, filter, grouping and ordering as getDistroGroupsList, but keeps the
     * non-deleted groups of myId that myId also created and puts no condition on MBN_ID.
     */
    @NonNull
    public List<ContentValues> getGroupsListForScheduledMessages(@Nullable String filter, long myId) {
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                String filterStr = "";
                String[] whereVal = null;
                if (filter != null && !filter.isEmpty()) {
                    Pair2<String, String> pair2 = CursorMapper.buildLikeClause(filter);
                    filterStr = " AND " + GroupColumn.NAME.name() + pair2.first;
                    whereVal = new String[]{pair2.second};
                }
                return CursorMapper.toContentValuesList(
                        db.rawQuery("SELECT " +
                                        GroupColumn._id.name() + ", " +
                                        GroupColumn.GROUP_ID.name() + ", " +
                                        GroupColumn.CREATE_TIME.name() + ", " +
                                        GroupColumn.NAME.name() + ", " +
                                        GroupColumn.DESCRIPTION.name() + ", " +
                                        GroupColumn.PARTICIPANTS_COUNT.name() + ", " +
                                        GroupColumn.IS_DELETED.name() + ", " +
                                        GroupColumn.STATUS.name() + ", " +
                                        GroupColumn.GROUP_TYPE.name() + ", " +
                                        GroupColumn.LAST_UPDATE.name() + ", " +
                                        GroupColumn.ORGANIZATION.name() + ", " +
                                        GroupColumn.CURRENT_MEMBER_ID.name() + ", " +
                                        GroupColumn.CREATED_BY_MEMBER_ID.name() +
                                        " FROM " + TABLE_GROUPS.name() +
                                        " WHERE " + GroupColumn.IS_DELETED.name() + "=0 AND " + GroupColumn.CURRENT_MEMBER_ID.name() + "=" + myId + " AND " + GroupColumn.CREATED_BY_MEMBER_ID.name() + "=" + myId + filterStr +
                                        " GROUP BY " + GroupColumn.GROUP_ID.name() +
                                        " ORDER BY " + GroupColumn.NAME + " COLLATE NOCASE ASC ",
                                whereVal));
            } catch (Exception e) {
                Logger3.error(logTag, null, "getGroupsListForScheduledMessages", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return new ArrayList<>();
    }

    /**
     * Returns one ContentValues holding only GROUP_ID for each membership row of contactId, across
     * all groups and regardless of deletion state, in no defined order. Returns an empty list on
     * failure.
     */
    @NonNull
    public List<ContentValues> getGroupsWhereContactIsParticipant(long contactId) {
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                return CursorMapper.toContentValuesList(
                        db.rawQuery("SELECT " + GroupContactColumn.GROUP_ID.name() +
                                        " FROM " + TABLE_GROUPS_CONTACTS.name() +
                                        " WHERE " + GroupContactColumn.MEMBER_ID.name() + "=" + contactId,
                                null));
            } catch (Exception e) {
                Logger3.error(logTag, null, "getGroupsWhereContactIsParticipant", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return new ArrayList<>();
    }

    /**
     * Inserts a new groups row owned by myId. Given a null handle, it opens the database itself
     * and closes it afterwards; given a handle, the caller keeps ownership and any transaction.
     * Unlike updateGroup, it also writes the creator, creation time and organization. Returns
     * false when insert reports -1, for example on a constraint violation, or throws.
     */
    public boolean insertGroup(SQLiteDatabase db, long myId, GroupInfo group) {
        boolean hasToClose = false;
        if (db == null) {
            db = dbManager.openDatabase();
            hasToClose = true;
        }

        boolean isInserted = false;
        ContentValues cvInsertCreatedGroup = new ContentValues();
        cvInsertCreatedGroup.put(GroupColumn.CURRENT_MEMBER_ID.name(), myId);

        cvInsertCreatedGroup.put(GroupColumn.GROUP_ID.name(), group.getId());
        cvInsertCreatedGroup.put(GroupColumn.CREATE_TIME.name(), group.getCreatedTimestamp());
        cvInsertCreatedGroup.put(GroupColumn.NAME.name(), group.getTitle());
        cvInsertCreatedGroup.put(GroupColumn.IS_DELETED.name(), group.isDeleted() ? 1 : 0);
        cvInsertCreatedGroup.put(GroupColumn.CREATED_BY_MEMBER_ID.name(), group.getCreatedById());
        cvInsertCreatedGroup.put(GroupColumn.MBN_ID.name(), group.getAssignedMbnId());
        cvInsertCreatedGroup.put(GroupColumn.ORGANIZATION.name(), group.getOrganizationId());
        cvInsertCreatedGroup.put(GroupColumn.LAST_UPDATE.name(), group.getLastUpdateTimeMillis());
        cvInsertCreatedGroup.put(GroupColumn.PARTICIPANTS_COUNT.name(), group.getTotalMembersCount());

        // As in updateGroup, DELETED_TIME is included only when this value is non-null; otherwise
        // the column is left out of the insert.
        Long deletedTime = group.getLastUpdateTimestamp();
        if (deletedTime != null) {
            cvInsertCreatedGroup.put(GroupColumn.DELETED_TIME.name(), deletedTime);
        }

        try {
            long affectedRow = db.insert(TABLE_GROUPS.name(), null, cvInsertCreatedGroup);
            isInserted = affectedRow != -1;
        } catch (Exception e) {
            Logger3.error(logTag, null, "insertGroup", e);
            isInserted = false;
        } finally {
            if (hasToClose)
                dbManager.closeDatabase();
        }
        return isInserted;
    }

    /**
     * Writes one membership row, on the caller's handle, from the contact's own group id, member
     * id and added time. Exceptions are not caught here. SQLiteDatabase.insert returns -1 on SQL
     * errors, which becomes false, and the batch callers turn false into a thrown exception to
     * abort their transaction.
     */
    public boolean insertGroupContact(SQLiteDatabase db, ContactKinds groupContact) {
        ContentValues cvInsertCreatedGroupContacts = new ContentValues();

        cvInsertCreatedGroupContacts.put(GroupContactColumn.GROUP_ID.name(), groupContact.getGroupId());
        cvInsertCreatedGroupContacts.put(GroupContactColumn.MEMBER_ID.name(), groupContact.getMemberId());
        cvInsertCreatedGroupContacts.put(GroupContactColumn.ADDED_TIME.name(), groupContact.getAddedTime());

        long affectedRow = db.insert(TABLE_GROUPS_CONTACTS.name(), null, cvInsertCreatedGroupContacts);
        return affectedRow != -1;
    }

    /**
     * Checks for a membership row on the caller's handle by counting cursor rows. A failure is
     * logged through ErrorLogger and reported as not existing, which leads addGroupContacts to
     * attempt the insert.
     */
    public final boolean isGroupContactExists(SQLiteDatabase db, long groupId, long memberId) {
        boolean isExists = false;
        try {
            Cursor c = db.rawQuery(
                    "SELECT " + GroupContactColumn._id.name() +
                            " FROM " + TABLE_GROUPS_CONTACTS.name() +
                            " WHERE " + GroupContactColumn.GROUP_ID.name() + "=? AND " + GroupContactColumn.MEMBER_ID.name() + "=?",
                    new String[]{String.valueOf(groupId), String.valueOf(memberId)});
            if (c.getCount() > 0) {
                isExists = true;
            }
            c.close();
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder("isGroupContactExists e="), logTag, null);
        }
        return isExists;
    }

    /**
     * Checks for any groups row with this GROUP_ID, regardless of owner or deletion state, and
     * opens and closes the database itself. addOrUpdateGroups uses this to choose between update
     * and insert, so a deleted group is updated rather than inserted again.
     */
    public boolean isGroupExists(long groupId) {
        boolean isExists = false;
        SQLiteDatabase db = dbManager.openDatabase();

        if (db != null) {
            try {
                Cursor c = db.rawQuery(
                        "SELECT " + GroupColumn.GROUP_ID.name() +
                                " FROM " + TABLE_GROUPS.name() +
                                " WHERE " + GroupColumn.GROUP_ID.name() + "=?",
                        new String[]{String.valueOf(groupId)});

                if (c.getCount() > 0) {
                    isExists = true;
                }
                c.close();
            } catch (Exception e) {
                Logger3.error(logTag, null, "isGroupExists", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return isExists;
    }

    /**
     * Reads MEMBER_ID from a membership row's ContentValues. Returns null when the key is absent
     * or cannot be read as a long.
     */
    public static Long getMemberId(final ContentValues cvGroupsContacts) {
        return cvGroupsContacts.getAsLong(GroupContactColumn.MEMBER_ID.name());
    }
}
