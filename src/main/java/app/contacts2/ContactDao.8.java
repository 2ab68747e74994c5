package app.contacts2;

import model.ContactProfile;
import model.InternetInfo;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.chat.model.MetadataType;
import app.log.Logger3;

import java.util.ArrayList;
import java.util.List;

import schema.ContactsSchema;
import schema.ContactsSchema.CallContactColumn;
import schema.ContactsSchema.ContactColumn;
import schema.ContactsSchema.ContactMetadataColumns;
import schema.ContactsSchema.GroupContactColumn;

/**
 * Every method that opens the database through dbManager closes it in finally. Methods taking a
 * SQLiteDatabase treat null as "open, own a transaction and close", and treat a passed-in db as
 * owned by the caller.
 */
public class ContactDao extends BaseDao {
    public static final String TAG;

    /**
     * isSmUser picks MEMBER_ID or STANDARD_ID for matching memberId, and a null avatarData stores
     * NULL. Returns true only when at least one row changed, and false when the database is
     * unavailable or the update throws.
     */
    public boolean updateContactAvatar(long memberId, boolean isSmUser, @Nullable byte[] avatarData) {
        ContentValues values = new ContentValues();
        values.put(ContactColumn.AVATAR_DATA.name(), avatarData);
        String whereClause = isSmUser
                ? new StringBuilder().append(ContactColumn.MEMBER_ID.name()).append("=?").toString()
                : new StringBuilder().append(ContactColumn.STANDARD_ID.name()).append("=?").toString();
        String[] whereArgs = new String[]{String.valueOf(memberId)};
        SQLiteDatabase db = BaseDao.dbManager.openDatabase();
        boolean success = false;
        if (db != null) {
            try {
                success = db.update(ContactsSchema.TABLE_CONTACTS.name(), values, whereClause, whereArgs) > 0;
            } catch (Exception e) {
                Logger3.logError(TAG, null, "updateContactAvatar", e);
            } finally {
                BaseDao.dbManager.closeDatabase();
            }
        }
        return success;
    }

    /**
     * When db is null, this method opens its own connection, runs in its own transaction and
     * closes it. A passed-in db is left open, and the caller's transaction decides the commit.
     * Returns the number of contact rows deleted, or 0 on any exception.
     */
    public int deleteContact(SQLiteDatabase db, long memberId) {
        int result = 0;
        boolean ownDb = false;
        if (db == null) {
            db = BaseDao.dbManager.openDatabase();
            ownDb = true;
        }
        if (db != null) {
            try {
                if (ownDb) {
                    db.beginTransaction();
                }
                result = db.delete(ContactsSchema.TABLE_CONTACTS.name(),
                        ContactColumn.MEMBER_ID.name() + " = ?", new String[]{String.valueOf(memberId)});
                // Dependent rows are touched only when a contact row was deleted, and the method's
                // own transaction commits only in that case.
                if (result > 0) {
                    // Call entries are kept but detached from the member by nulling MEMBER_ID.
                    // Group membership rows are removed.
                    db.compileStatement("UPDATE " + ContactsSchema.TABLE_CALL_CONTACT.name()
                            + " SET " + CallContactColumn.MEMBER_ID.name() + "=null WHERE "
                            + CallContactColumn.MEMBER_ID.name() + "=" + memberId).executeUpdateDelete();
                    db.delete(ContactsSchema.TABLE_GROUPS_CONTACTS.name(),
                            GroupContactColumn.MEMBER_ID.name() + "=?",
                            new String[]{String.valueOf(memberId)});
                    if (ownDb) {
                        db.setTransactionSuccessful();
                    }
                }
            } catch (Exception e) {
                Logger3.logError(TAG, null, "deleteContact", e);
                result = 0;
            } finally {
                // Only a connection opened here is ended and closed; a caller's db stays open.
                if (ownDb) {
                    db.endTransaction();
                    BaseDao.dbManager.closeDatabase();
                }
            }
        }
        return result;
    }

    /**
     * isSmUser chooses whether contactId is matched against MEMBER_ID or STANDARD_ID. Rows without
     * a ringtone URI are excluded. Returns null when the database is unavailable or the query
     * fails.
     */
    @Nullable
    public ContentValues getRingtone(long contactId, boolean isSmUser) {
        ContentValues contentValues = null;
        SQLiteDatabase db = BaseDao.dbManager.openDatabase();
        if (db != null) {
            String query;
            try {
                StringBuilder sb = new StringBuilder().append(" WHERE ")
                        .append(isSmUser ? ContactColumn.MEMBER_ID.name() : ContactColumn.STANDARD_ID.name())
                        .append("=").append(contactId)
                        .append(" AND ").append(ContactColumn.RINGTONE_URI.name()).append(" IS NOT NULL");
                query = "SELECT " + ContactColumn.RINGTONE_URI.name() + ", "
                        + ContactColumn.RINGTONE_NAME.name() + ", "
                        + ContactColumn.RINGTONE_SOURCE.name()
                        + " FROM " + ContactsSchema.TABLE_CONTACTS.name()
                        + sb.toString();
                contentValues = CursorHelper.toContentValues(db.rawQuery(query, null));
            } catch (Exception e) {
                Logger3.logError(TAG, null, "getRingtone", e);
            } finally {
                BaseDao.dbManager.closeDatabase();
            }
        }
        return contentValues;
    }

    /**
     * Stores IS_HIDDEN as 1 or 0 for this member id, across all current members.
     */
    public void setContactHidden2(long memberId, boolean hidden) {
        String whereClause = new StringBuilder().append(ContactColumn.MEMBER_ID.name()).append("=?").toString();
        ContentValues values = new ContentValues();
        values.put(ContactColumn.IS_HIDDEN.name(), hidden ? 1 : 0);
        updateRows(ContactsSchema.TABLE_CONTACTS.name(), whereClause, values, new String[]{String.valueOf(memberId)});
    }

    /**
     * Clears both the thumbnail name and the avatar bytes, matching rows the same way as
     * updateContactAvatar.
     */
    public boolean deleteContactAvatar(long memberId, boolean isSmUser) {
        ContentValues values = new ContentValues();
        values.putNull(ContactColumn.THUMBNAIL.name());
        values.putNull(ContactColumn.AVATAR_DATA.name());
        String whereClause = isSmUser
                ? new StringBuilder().append(ContactColumn.MEMBER_ID.name()).append("=?").toString()
                : new StringBuilder().append(ContactColumn.STANDARD_ID.name()).append("=?").toString();
        boolean success = false;
        SQLiteDatabase db = BaseDao.dbManager.openDatabase();
        if (db != null) {
            try {
                success = db.update(ContactsSchema.TABLE_CONTACTS.name(), values, whereClause, new String[]{String.valueOf(memberId)}) > 0;
            } catch (Exception e) {
                Logger3.logError(TAG, null, "deleteContactAvatar", e);
            } finally {
                BaseDao.dbManager.closeDatabase();
            }
        }
        return success;
    }

    /**
     * Scoped to currentMemberId, so a row with the same member id under another current member is
     * not returned. Returns null when no values come back or on error.
     */
    @Deprecated
    @Nullable
    public String getSecureContactAvatarThumbnailName(long currentMemberId, long memberId) {
        String thumbnail = null;
        SQLiteDatabase db = BaseDao.dbManager.openDatabase();
        if (db != null) {
            try {
                String query = "SELECT " + ContactColumn.THUMBNAIL.name()
                        + " FROM " + ContactsSchema.TABLE_CONTACTS.name()
                        + " WHERE " + ContactColumn.MEMBER_ID.name() + "=" + memberId
                        + " AND " + ContactColumn.CURRENT_MEMBER_ID.name() + "=" + currentMemberId;
                ContentValues values = CursorHelper.toContentValues(db.rawQuery(query, null));
                if (values != null) {
                    thumbnail = values.getAsString(ContactColumn.THUMBNAIL.name());
                }
            } catch (Exception e) {
                Logger3.logError(TAG, null, "getSecureContactAvatarThumbnailName", e);
            } finally {
                BaseDao.dbManager.closeDatabase();
            }
        }
        return thumbnail;
    }

    /**
     * Runs updateContactProfile in one transaction, with somNumber as the current member id. The
     * transaction commits only when the contact row was updated; otherwise the child-row writes
     * roll back as well. The result is false only when an exception is thrown, including unboxing
     * a null somNumber, so a contact row that matched nothing still returns true.
     */
    public boolean updateContactOnProfilePush(Long somNumber, ContactProfile privetContactProfile) {
        SQLiteDatabase db = BaseDao.dbManager.openDatabase();
        boolean success = true;
        if (db != null) {
            try {
                db.beginTransaction();
                if (updateContactProfile(db, somNumber, privetContactProfile)) {
                    db.setTransactionSuccessful();
                }
            } catch (Exception e) {
                Logger3.logError(TAG, null, "updateContactOnProfilePush", e);
                success = false;
            } finally {
                db.endTransaction();
                BaseDao.dbManager.closeDatabase();
            }
        }
        return success;
    }

    /**
     * Follows the same ownership rules as deleteContact, but call contact rows keep their
     * MEMBER_ID. Only group membership rows are removed along with the contact.
     */
    public int deleteContactByMemberId(SQLiteDatabase db, long memberId) {
        int result = 0;
        boolean ownDb = false;
        if (db == null) {
            db = BaseDao.dbManager.openDatabase();
            ownDb = true;
        }
        if (db != null) {
            try {
                if (ownDb) {
                    db.beginTransaction();
                }
                result = db.delete(ContactsSchema.TABLE_CONTACTS.name(),
                        ContactColumn.MEMBER_ID.name() + " = ?", new String[]{String.valueOf(memberId)});
                if (result > 0) {
                    db.delete(ContactsSchema.TABLE_GROUPS_CONTACTS.name(),
                            GroupContactColumn.MEMBER_ID.name() + "=?",
                            new String[]{String.valueOf(memberId)});
                    if (ownDb) {
                        db.setTransactionSuccessful();
                    }
                }
            } catch (Exception e) {
                Logger3.logError(TAG, null, "deleteContactByMemberId", e);
                result = 0;
            } finally {
                if (ownDb) {
                    db.endTransaction();
                    BaseDao.dbManager.closeDatabase();
                }
            }
        }
        return result;
    }

    /**
     * Unlike getRingtone, no RINGTONE_URI filter is applied, so the returned values may carry a
     * null URI.
     */
    @Nullable
    public ContentValues getSecureMemberRingtoneByGuid(@NonNull String globalId) {
        ContentValues contentValues = null;
        SQLiteDatabase db = BaseDao.dbManager.openDatabase();
        if (db != null) {
            try {
                String sb = new StringBuilder().append(" WHERE ").append(ContactColumn.GLOBAL_ID.name()).append("=?").toString();
                String query = "SELECT " + ContactColumn.RINGTONE_URI.name() + ", "
                        + ContactColumn.RINGTONE_NAME.name() + ", "
                        + ContactColumn.RINGTONE_SOURCE.name()
                        + " FROM " + ContactsSchema.TABLE_CONTACTS.name()
                        + sb;
                contentValues = CursorHelper.toContentValues(db.rawQuery(query, new String[]{globalId}));
            } catch (Exception e) {
                Logger3.logError(TAG, null, "getSecureMemberRingtoneByGuid", e);
            } finally {
                BaseDao.dbManager.closeDatabase();
            }
        }
        return contentValues;
    }

    /**
     * The ids are joined into the IN list, e.g. [3, 7] gives "MEMBER_ID IN (3,7) AND
     * CURRENT_MEMBER_ID=?". The current member id is bound as an argument. IS_HIDDEN is stored as
     * 1 or 0.
     */
    public void setContactsHidden(ArrayList<Long> memberIdsList, long currentMemberId, boolean hidden) {
        String whereClause = ContactColumn.MEMBER_ID.name() + " IN (" + TextUtils.join(",", memberIdsList) + ") AND "
                + ContactColumn.CURRENT_MEMBER_ID.name() + "=?";
        ContentValues contentValues = new ContentValues();
        contentValues.put(ContactColumn.IS_HIDDEN.name(), hidden ? 1 : 0);
        updateRows(ContactsSchema.TABLE_CONTACTS.name(), whereClause, contentValues,
                new String[]{String.valueOf(currentMemberId)});
    }

    /**
     * Passes an open db, so deleteMetadataInfoById neither starts a transaction nor closes the
     * connection; closing happens here. The first argument is matched against METADATA_ID, and
     * value against the member or standard contact id chosen by isHumanNumber.
     */
    public boolean deleteContactMetadata(long memberId, long value, boolean isHumanNumber) {
        boolean success = false;
        SQLiteDatabase db = BaseDao.dbManager.openDatabase();
        if (db != null) {
            try {
                success = deleteMetadataInfoById(db, memberId, value, isHumanNumber) > 0;
            } catch (Exception e) {
                Logger3.logError(TAG, null, "deleteContactMetadata", e);
            } finally {
                BaseDao.dbManager.closeDatabase();
            }
        }
        return success;
    }

    /**
     * Works like the secure variant but matches on STANDARD_ID.
     */
    @Nullable
    public String getStandardContactAvatarThumbnailName(long currentMemberId, long standardContactId) {
        String thumbnail = null;
        SQLiteDatabase db = BaseDao.dbManager.openDatabase();
        if (db != null) {
            try {
                String query = "SELECT " + ContactColumn.THUMBNAIL.name()
                        + " FROM " + ContactsSchema.TABLE_CONTACTS.name()
                        + " WHERE " + ContactColumn.STANDARD_ID.name() + "=" + standardContactId
                        + " AND " + ContactColumn.CURRENT_MEMBER_ID.name() + "=" + currentMemberId;
                ContentValues values = CursorHelper.toContentValues(db.rawQuery(query, null));
                if (values != null) {
                    thumbnail = values.getAsString(ContactColumn.THUMBNAIL.name());
                }
            } catch (Exception e) {
                Logger3.logError(TAG, null, "getStandardContactAvatarThumbnailName", e);
            } finally {
                BaseDao.dbManager.closeDatabase();
            }
        }
        return thumbnail;
    }

    /**
     * Child rows (MBN, address, phone, internet) are written through the same db before the
     * contact row, so they share the caller's transaction. Their failures are only logged and
     * never change the result. Returns true only when the contact row update matched at least one
     * row.
     */
    public final boolean updateContactProfile(SQLiteDatabase db, long currentMemberId, ContactProfile profile) {
        ContentValues values = new ContentValues();
        values.put(ContactColumn.CURRENT_MEMBER_ID.name(), profile.getCurrentMemberId());
        values.put(ContactColumn.MEMBER_ID.name(), profile.getMemberId());
        values.put(ContactColumn.CREATED_TIME.name(), profile.getCreatedTime());
        values.put(ContactColumn.FIRST_NAME.name(), profile.getFirstName());
        values.put(ContactColumn.LAST_NAME.name(), profile.getLastName());
        values.put(ContactColumn.MIDDLE_NAME.name(), profile.getMiddleName());
        values.put(ContactColumn.DISPLAY_NAME.name(), profile.getDisplayName());
        values.put(ContactColumn.DISPLAY_NAME_ALTERNATIVE.name(), profile.getDisplayNameAlternative());
        values.put(ContactColumn.COMPANY.name(), profile.getCompany());
        values.put(ContactColumn.TITLE.name(), profile.getTitle());
        values.put(ContactColumn.EMAIL.name(), profile.getEmail());
        values.put(ContactColumn.PHONE_NUMBER.name(), profile.getPhoneNumber());
        values.put(ContactColumn.LOCATION_ID.name(), profile.getLocationId());
        values.put(ContactColumn.TIME_ZONE.name(), profile.getTimeZone());
        values.put(ContactColumn.THUMBNAIL.name(), profile.getThumbnail());
        values.put(ContactColumn.PRESENCE_STATUS.name(), profile.getPresenceStatus());
        // A member id of -1 is stored as IS_SECURE 0; any other id stores 1.
        values.put(ContactColumn.IS_SECURE.name(), profile.getMemberId() != -1 ? 1 : 0);
        // LAST_SEEN is written only when positive, so a zero or negative value keeps the stored
        // one.
        if (profile.getLastSeen() > 0) {
            values.put(ContactColumn.LAST_SEEN.name(), profile.getLastSeen());
        }
        // A null or empty thumbnail also clears the stored avatar bytes. A non-empty one leaves
        // AVATAR_DATA as it is.
        if (profile.getThumbnail() == null || profile.getThumbnail().isEmpty()) {
            values.putNull(ContactColumn.AVATAR_DATA.name());
        }
        if (!addOrUpdateMBN(db, profile.getMbnList(), profile.getMemberId())) {
            Logger3.logDebug(TAG, null, "updateMBNInfo not updated or list from response = null");
        }
        if (!addOrUpdateAddressInfo(db, profile.getAddressList(), profile.getMemberId(), null)) {
            Logger3.logDebug(TAG, null, "updateAddressInfo not updated or list from response = null");
        }
        if (!addOrUpdatePhoneInfo(db, profile.getPhoneList(), profile.getMemberId(), null)) {
            Logger3.logDebug(TAG, null, "updatePhoneInfo not updated or list from response = null");
        }
        if (!addOrUpdateOrRemoveInternetInfo(db, profile.getInternetList(), profile.getMemberId(), null)) {
            Logger3.logDebug(TAG, null, "updateInternetInfo not updated or list from response = null");
        }
        values.put(ContactColumn.STATUS_MESSAGE.name(), profile.getStatusMessage());
        // The row is located by the profile's member id and the currentMemberId argument. The
        // CURRENT_MEMBER_ID value written above comes from the profile itself.
        String whereClause = ContactColumn.MEMBER_ID.name() + "=? AND " + ContactColumn.CURRENT_MEMBER_ID.name() + "=?";
        if (db.update(ContactsSchema.TABLE_CONTACTS.name(), values, whereClause,
                new String[]{String.valueOf(profile.getMemberId()), String.valueOf(currentMemberId)}) > 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns only non-secure contacts with this email, across all current members. Never returns
     * null: the result is an empty list when the database is unavailable or the query fails.
     */
    @NonNull
    public List<ContentValues> getStandardContactByEmail(@Nullable String email) {
        SQLiteDatabase db = BaseDao.dbManager.openDatabase();
        if (db != null) {
            try {
                // A null bind argument makes rawQuery throw, so null is bound as "", which matches
                // only rows whose email is empty.
                String email1 = email == null ? "" : email;
                ContactsSchema contactsSchema = ContactsSchema.TABLE_CONTACTS;
                StringBuilder sb = new StringBuilder().append(" WHERE ").append(contactsSchema.name()).append(".")
                        .append(ContactColumn.EMAIL.name()).append(" = ?")
                        .append(" AND ").append(contactsSchema.name()).append(".")
                        .append(ContactColumn.IS_SECURE.name()).append("=0");
                String query = "SELECT * " + " FROM " + contactsSchema.name()
                        + sb.toString();
                // The finally block still closes the database after this return.
                return CursorHelper.toContentValuesList(db.rawQuery(query, new String[]{email1}));
            } catch (Exception e) {
                Logger3.logError(TAG, null, "getStandardContactByEmail", e);
            } finally {
                BaseDao.dbManager.closeDatabase();
            }
        }
        return new ArrayList<>();
    }

    /**
     * value is matched against MEMBER_ID or STANDARD_ID, and memberId against CURRENT_MEMBER_ID.
     * Returns true only when a row changed.
     */
    public boolean updateFavoriteStatusForContact(long memberId, long value, boolean isHumanNumber, boolean isFavorite) {
        boolean success = false;
        SQLiteDatabase db = BaseDao.dbManager.openDatabase();
        if (db != null) {
            ContentValues values = new ContentValues();
            values.put(ContactColumn.IS_FAVORITE.name(), isFavorite ? 1 : 0);
            String whereClause = isHumanNumber
                    ? new StringBuilder().append(ContactColumn.MEMBER_ID.name()).append("=?").toString()
                    : new StringBuilder().append(ContactColumn.STANDARD_ID.name()).append("=?").toString();
            whereClause = new StringBuilder().append(whereClause)
                    .append(" AND ").append(ContactColumn.CURRENT_MEMBER_ID.name()).append("=?").toString();
            // Argument order follows the clause: with isHumanNumber true, "MEMBER_ID=? AND
            // CURRENT_MEMBER_ID=?" gets {value, memberId}.
            String[] whereArgs = new String[]{String.valueOf(value), String.valueOf(memberId)};
            try {
                success = db.update(ContactsSchema.TABLE_CONTACTS.name(), values, whereClause, whereArgs) > 0;
            } catch (Exception e) {
                Logger3.logError(TAG, null, "updateFavoriteStatusForContact", e);
            } finally {
                BaseDao.dbManager.closeDatabase();
            }
        }
        return success;
    }

    /**
     * Deletes metadata rows matching metadataId and, depending on isSmUser, the member id or the
     * standard contact id. With its own connection, the transaction commits whenever the delete
     * does not throw, even when no row matched.
     */
    public int deleteMetadataInfoById(SQLiteDatabase db, long metadataId, long contactId, boolean isSmUser) {
        int result = 0;
        boolean ownDb = false;
        if (db == null) {
            db = BaseDao.dbManager.openDatabase();
            ownDb = true;
        }
        if (db != null) {
            try {
                if (ownDb) {
                    db.beginTransaction();
                }
                String whereClause = new StringBuilder().append(ContactMetadataColumns.METADATA_ID.name()).append("=? AND ").append((isSmUser ? ContactMetadataColumns.MEMBER_ID : ContactMetadataColumns.STANDARD_CONTACT_ID).name()).append("=?").toString();
                result = db.delete(ContactsSchema.TABLE_CONTACTS_METADATA.name(), whereClause,
                        new String[]{String.valueOf(metadataId), String.valueOf(contactId)});
                if (ownDb) {
                    db.setTransactionSuccessful();
                }
            } catch (Exception e) {
                Logger3.logError(TAG, null, "deleteMetadataInfoById", e);
                result = 0;
            } finally {
                if (ownDb) {
                    db.endTransaction();
                    BaseDao.dbManager.closeDatabase();
                }
            }
        }
        return result;
    }

    /**
     * Searches only non-secure contacts of currentMemberId. Returns null when the database is
     * unavailable or the query fails.
     */
    @Nullable
    public ContentValues getStandardContactByPhoneNumber2(long currentMemberId, @NonNull String phoneNumber) {
        ContentValues contentValues = null;
        SQLiteDatabase db = BaseDao.dbManager.openDatabase();
        if (db != null) {
            try {
                // The number is wrapped in % for a substring match, so "555" matches any stored
                // number containing 555. A % or _ inside phoneNumber acts as a LIKE wildcard.
                String[] args = new String[]{"%" + phoneNumber + "%"};
                ContactsSchema contactsSchema = ContactsSchema.TABLE_CONTACTS;
                String query = "SELECT * " + " FROM " + contactsSchema.name()
                        + " WHERE " + contactsSchema.name() + "." + ContactColumn.PHONE_NUMBER.name() + " LIKE ?"
                        + " AND " + contactsSchema.name() + "." + ContactColumn.IS_SECURE.name() + "=0"
                        + " AND " + contactsSchema.name() + "." + ContactColumn.CURRENT_MEMBER_ID.name() + "=" + currentMemberId;
                contentValues = CursorHelper.toContentValues(db.rawQuery(query, args));
            } catch (Exception e) {
                Logger3.logError(TAG, null, "getStandardContactByPhoneNumber", e);
            } finally {
                BaseDao.dbManager.closeDatabase();
            }
        }
        return contentValues;
    }

    public boolean updateContactMetadata(SQLiteDatabase db, ArrayList<InternetInfo> internetInfoList) {
        int updateCount = 0;
        if (internetInfoList != null) {
            for (int i = 0; i < internetInfoList.size(); i++) {
                InternetInfo internetInfo = internetInfoList.get(i);
                ContentValues values = new ContentValues();
                values.put(ContactMetadataColumns.METADATA_ID.name(), internetInfo.getMetadataId());
                values.put(ContactMetadataColumns.CREATED_TIME.name(), internetInfo.getCreatedTime());
                values.put(ContactMetadataColumns.MEMBER_ID.name(), internetInfo.getMemberId());
                values.put(ContactMetadataColumns.STANDARD_CONTACT_ID.name(), internetInfo.getStandardContactId());
                values.put(ContactMetadataColumns.VALUE.name(), internetInfo.getValue());
                values.put(ContactMetadataColumns.TYPE.name(), internetInfo.getType());
                values.put(ContactMetadataColumns.SUB_TYPE.name(), internetInfo.getSubType());
                String whereClause;
                long[] whereIds;
                // Secure contacts are matched by member id, standard contacts by their own id
                if (internetInfo.getMemberId() > 0) {
                    whereClause = ContactMetadataColumns.METADATA_ID + "=? AND "
                            + ContactMetadataColumns.MEMBER_ID.name() + "=? AND "
                            + ContactMetadataColumns.TYPE.name() + "=?";
                    whereIds = new long[]{internetInfo.getMetadataId(), internetInfo.getMemberId()};
                } else {
                    whereClause = ContactMetadataColumns.METADATA_ID + "=? AND "
                            + ContactMetadataColumns.STANDARD_CONTACT_ID.name() + "=? AND "
                            + ContactMetadataColumns.TYPE.name() + "=?";
                    whereIds = new long[]{internetInfo.getMetadataId(), internetInfo.getStandardContactId()};
                }
                try {
                    // TYPE is bound to the ordinal of MetadataType.Internet, so only rows with
                    // that type match, and reordering that enum changes which rows match. A
                    // failing item is logged and the loop goes on.
                    updateCount += db.update(ContactsSchema.TABLE_CONTACTS_METADATA.name(), values,
                            whereClause,
                            new String[]{String.valueOf(whereIds[0]), String.valueOf(whereIds[1]),
                                    String.valueOf(MetadataType.Internet.ordinal())});
                } catch (Exception e) {
                    Logger3.logError(TAG, null, "updateInternetInfo error", e);
                }
            }
        }
        // The summed row count is compared with the list size. For example, three items updating
        // one row each give 3 == 3 and true. A null list gives false; an empty list gives 0 == 0
        // and true.
        return internetInfoList != null && internetInfoList.size() == updateCount;
    }
}
