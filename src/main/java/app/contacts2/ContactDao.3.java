package app.contacts2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.dravenex.sl2.CTAppExtension;

import avatar.AvatarLoader.ContactAvatarData;

import app.chat.model.ContactBean;
import app.chat.model.MetadataType;

import domain.ContactEntry;

import java.util.ArrayList;
import java.util.List;

import app.log.Logger3;

import model.ContactKinds.ContactKind;
import model.MbnRouteType;
import model.PhoneInfo;
import model.ServiceType;

import mime.PhoneFormatter;

import schema.ContactsSchema;

import app.contacts.EnumAppender;
import app.contacts.EnumNameBuilder;

import response.TimeZoneEntry;

import util.AppPreferences;

/**
 * Contact specific DB operations
 *
 */
public class ContactDao extends BaseDao {
    public static final String TAG = ContactDao.class.getSimpleName();

    /**
     * @param memberIds which to mark deleted
     * @param userId current user
     */
    public void markMembersDeleted(ArrayList<Long> memberIds, long userId, boolean isDeleted) {
        // The member ids are written into the SQL text and only userId is bound. The builder ends
        // with " AND " so that the current-member condition is joined onto the IN clause.
        StringBuilder inClause = new StringBuilder().append(ContactsSchema.ContactColumn.MEMBER_ID.name()).append(" IN (")
                .append(TextUtils.join(",", memberIds)).append(") AND ");
        String whereClause = EnumNameBuilder.enumNameWithSuffix(ContactsSchema.ContactColumn.CURRENT_MEMBER_ID, inClause, "=?");

        ContentValues toUpdate = new ContentValues();
        toUpdate.put(ContactsSchema.ContactColumn.IS_DELETED.name(), isDeleted ? 1 : 0);
        // Only rows owned by userId change, even if the same member ids exist under other current
        // members.
        updateRows(ContactsSchema.TABLE_CONTACTS.name(), whereClause, toUpdate,
            new String[]{String.valueOf(userId)});
    }

    @Nullable
    public ArrayList<String> getStandardContactPhones(long standardId, boolean includeDeletedOrHidden) {
        SQLiteDatabase db = dbHelper.openDatabase();
        ArrayList<String> phoneNumbers = null;
        // Appended only when deleted or hidden rows must be excluded.
        String whereClause = " AND " + ContactsSchema.ContactColumn.IS_DELETED + "=" + 0 + " AND " +
                ContactsSchema.ContactColumn.IS_HIDDEN + "=" + 0;
        if (db != null) {
            try {
                // TYPE is compared with the ordinal of ContactKind.Standard, so reordering that
                // enum breaks the match against stored rows.
                String sql = "SELECT " + ContactsSchema.ContactColumn.PHONE_NUMBER.name() + " FROM " + ContactsSchema.TABLE_CONTACTS.name() +
                        " WHERE " + ContactsSchema.ContactColumn.TYPE.name() + "=" +ContactKind.Standard.ordinal() +
                        " AND " + ContactsSchema.ContactColumn.CURRENT_MEMBER_ID.name() + "=" +
                        standardId + (includeDeletedOrHidden ? "" : whereClause);
                ArrayList<ContentValues> resultSet = CursorMapper.toValuesList(db.rawQuery(sql, null));
                // The list is created only after the query succeeds. The method returns null if
                // the database cannot be opened or the query throws, and an empty list when no
                // rows match.
                phoneNumbers = new ArrayList<>();
                for (ContentValues aResultSet : resultSet) {
                    phoneNumbers.add(aResultSet.getAsString(
                            ContactsSchema.ContactColumn.PHONE_NUMBER.name()));
                }
            } catch (Exception e) {
                Logger3.logError(TAG, null, "getAllStandardContactsPhones", e);
            } finally {
                dbHelper.closeDatabase();
            }
        }
        return phoneNumbers;
    }

    /**
     * Insert new contact from domain.
     *
     * @param currentMemberId Current user that has the contact
     * @param contact Contact entry from domain
     */
    public boolean insertContactFromDomain(long currentMemberId, @NonNull ContactEntry contact, boolean checkBeforeInsert) {
        boolean success = true;
        SQLiteDatabase db = dbHelper.openDatabase();

        if (db != null) {
            try {
                db.beginTransaction();
                ContentValues values = new ContentValues();

                if (TextUtils.isEmpty(contact.guid) && contact.memberId != -1) {
                    // This only logs the missing GUID. The insert still goes ahead with an empty
                    // or null GLOBAL_ID.
                    try {
                        throw new Exception("GUID empty or null for user " + contact.displayName
                                + " (memberID = " + contact.memberId + ")");
                    } catch (Exception e) {
                        Logger3.logWarning(TAG, null, e.getMessage());
                    }
                }
                // When checkBeforeInsert is set and the member is already a secure contact,
                // nothing is written and the transaction is never marked successful. Success stays
                // true, so the caller still gets true.
                if (!checkBeforeInsert || !isSecureContact(contact.memberId)) {
                    values.put(ContactsSchema.ContactColumn.CURRENT_MEMBER_ID.name(), currentMemberId);
                    values.put(ContactsSchema.ContactColumn.STANDARD_ID.name(), -1);
                    values.put(ContactsSchema.ContactColumn.MEMBER_ID.name(), contact.memberId);
                    values.put(ContactsSchema.ContactColumn.GLOBAL_ID.name(), contact.guid);
                    values.put(ContactsSchema.ContactColumn.DISPLAY_NAME.name(), contact.displayName);
                    values.put(ContactsSchema.ContactColumn.DISPLAY_NAME_ALTERNATIVE.name(), contact.displayNameAlternative);
                    values.put(ContactsSchema.ContactColumn.FIRST_NAME.name(), contact.firstName);
                    values.put(ContactsSchema.ContactColumn.LAST_NAME.name(), contact.lastName);
                    values.put(ContactsSchema.ContactColumn.PRESENCE_STATUS.name(), 0);
                    values.put(ContactsSchema.ContactColumn.MEMBER_TYPE.name(), 0);
                    values.put(ContactsSchema.ContactColumn.TYPE.name(), 0);
                    values.put(ContactsSchema.ContactColumn.IS_HIDDEN.name(), 1);
                    values.put(ContactsSchema.ContactColumn.IS_SECURE.name(), 1);
                    // The MBN infos are written on the same database inside this transaction, so
                    // they are rolled back if the contact insert below fails.
                    addOrUpdateMbnInfos(db, (List) contact.mbnInfos);

                    long entry = db.insert(ContactsSchema.TABLE_CONTACTS.name(), null, values);
                    // SQLiteDatabase.insert returns -1 on failure. Leaving
                    // setTransactionSuccessful uncalled makes endTransaction roll everything back.
                    if (entry <= 0) {
                        success = false;
                    }
                    if (success) {
                        db.setTransactionSuccessful();
                    }
                }
            } catch (Exception e) {
                success = false;
                Logger3.logError(TAG, null, "insertNewContactFromDomain", e);
            } finally {
                db.endTransaction();
                dbHelper.closeDatabase();
            }

        }
        return success;
    }

    /**
     * Stores the SIM phone number of an MBN and marks it as unverified.
     *
     * @param standardId identifier of the MBN metadata row
     */
    @Deprecated
    public void updateSimPhoneNumber(long standardId, @NonNull String phoneNumber) {
        SQLiteDatabase db = dbHelper.openDatabase();
        if (db == null) {
            return;
        }

        try {
            // The database is closed here even if the update throws. The update swallows its own
            // errors, so the caller cannot tell whether a row changed.
            updateSimPhoneNumberUnverified(db, standardId, phoneNumber);
        } finally {
            dbHelper.closeDatabase();
        }
    }

    /**
     * @param memberId of a secret contact
     * @return {avatar_data}
     */
    @Nullable
    public ArrayList<ContentValues> getAvatarImageForContact(long memberId) {
        SQLiteDatabase db = dbHelper.openDatabase();
        // Returns null when the database cannot be opened or the query throws.
        if (db != null) {
            try {
                String sql = "SELECT " + ContactsSchema.ContactColumn.AVATAR_DATA + " FROM "
                        + ContactsSchema.TABLE_CONTACTS.name() + " WHERE "
                        + ContactsSchema.ContactColumn.MEMBER_ID.name() + "=" + memberId;
                return CursorMapper.toValuesList(db.rawQuery(sql, null));
            } catch (Exception e) {
                Logger3.logError(TAG, null, "getAvatarImageForContact", e);
            } finally {
                dbHelper.closeDatabase();
            }
        }
        return null;
    }

    /**
     * Stores the SIM phone number of an MBN and marks it as unverified, using an open database.
     */
    @Deprecated
    public void updateSimPhoneNumberUnverified(@NonNull SQLiteDatabase db, long standardId, @NonNull String phoneNumber) {
        try {
            ContentValues values = new ContentValues();
            values.put(ContactsSchema.MbnMetadataColumns.SIM_PHONE_NUMBER.name(), phoneNumber);
            // SQLite stores false as 0.
            values.put(ContactsSchema.MbnMetadataColumns.SIM_PHONE_NUMBER_VERIFIED.name(), false);
            String whereClause = ContactsSchema.MbnMetadataColumns.MBN_ID + "=?";
            // No error escapes to the caller. Failures are only logged, and zero matched rows go
            // unreported.
            db.update(ContactsSchema.TABLE_MBN_METADATA.name(), values, whereClause,
                new String[]{String.valueOf(standardId)});
        } catch (Exception e) {
            Logger3.logError(TAG, null, "updateSimPhoneNumberToUnverified", e);
        }
    }

    /**
     * @param memberId of a secret contact
     * @param standardId of a standard contact
     * @return {avatar_data, thumbnail, first_name, last_name}
     */

    @Nullable
    public ArrayList<ContentValues> getAvatarAndNameData(Long memberId, Long standardId) {
        SQLiteDatabase db = dbHelper.openDatabase();
        String where = " WHERE ";
        // A null or -1 memberId falls back to the standard id. If standardId is also null, the
        // text becomes "STANDARD_ID=null", which in SQL matches no rows.
        if (memberId != null && memberId != -1) {
            where += ContactsSchema.ContactColumn.MEMBER_ID.name() + "=" + memberId;
        } else {
            where += ContactsSchema.ContactColumn.STANDARD_ID.name() + "=" + standardId;
        }
        if (db != null) {
            try {
                String sql = "SELECT " + ContactsSchema.ContactColumn.AVATAR_DATA + "," +
                        ContactsSchema.ContactColumn.THUMBNAIL + "," + ContactsSchema.ContactColumn.FIRST_NAME + "," +
                        ContactsSchema.ContactColumn.LAST_NAME + " FROM " + ContactsSchema.TABLE_CONTACTS.name() + where;
                return CursorMapper.toValuesList(db.rawQuery(sql, null));
            } catch (Exception e) {
                Logger3.logError(TAG, null, "getAvatarRelatedData", e);
            } finally {
                dbHelper.closeDatabase();
            }
        }
        return null;
    }

    /**
     * Insert phone number in case it is not existing in table {@link ContactsSchema#TABLE_CONTACTS_METADATA}
     */
    public final boolean insertPhoneNumberIfAbsent(SQLiteDatabase db, long standardId, String phoneNumber, @Nullable ArrayList<PhoneInfo> metaData) {

        PhoneInfo phoneInfo = null;
        if (metaData != null) {
            for (PhoneInfo aMetaData : metaData) {
                // The match uses the raw phoneNumber. insertContactMetadata formats the value only
                // when storing it, so the metadata value must equal the unformatted number.
                if (aMetaData.getValue().equals(phoneNumber)) {
                    phoneInfo = aMetaData;
                    break;
                }
            }
        }
        if (phoneInfo != null) {
            // A metadata id already linked to this standard contact is not inserted again. Returns
            // false when the number is not in metaData, is already present, or the insert fails.
            ArrayList<Long> presentIds = getProfileIdsByMemberId(-1L, standardId, MetadataType.Phone.ordinal());
            if (!presentIds.contains(phoneInfo.getMetadataId())) {
                ArrayList<PhoneInfo> singlePhoneInfo = new ArrayList<>();
                singlePhoneInfo.add(phoneInfo);
                return insertContactMetadata(db, singlePhoneInfo);
            }
        }
        return false;
    }

    /**
     * Update value of column hidden from table inside {@link ContactsSchema#TABLE_CONTACTS}
     * for a specific standard contact
     *
     * @param identifier of a standard contact
     */

    public void setContactHidden(long identifier, boolean isHidden) {
        StringBuilder whereClause = new StringBuilder();
        String where = EnumNameBuilder.enumNameWithSuffix(
            ContactsSchema.ContactColumn.STANDARD_ID, whereClause, "=?");

        ContentValues values = new ContentValues();
        // Every row sharing this STANDARD_ID is updated, not only one.
        values.put(ContactsSchema.ContactColumn.IS_HIDDEN.name(), isHidden ? 1 : 0);

        updateRows(ContactsSchema.TABLE_CONTACTS.name(), where,
            values, new String[]{String.valueOf(identifier)});
    }

    /**
     * Get avatar related data for participant contact
     *
     * @param standardId identifier of a standard contact
     * @return {external_standard_display_name}
     */
    @Nullable
    public ContentValues getExternalStandardContact(long standardId) {
        SQLiteDatabase db = dbHelper.openDatabase();
        if (db != null) {
            try {
                String sql = "SELECT " + ContactsSchema.ParticipantColumns.EXTERNAL_STANDARD_DISPLAY_NAME + " FROM "
                    + ContactsSchema.TABLE_PARTICIPANT.name() + " WHERE " +
                    ContactsSchema.ParticipantColumns.STANDARD_CONTACT_ID.name() + "=" + standardId;

                // The result comes from CursorMapper.toValues. It is null when the database cannot
                // be opened or the query throws.
                return CursorMapper.toValues(db.rawQuery(sql, null));
            } catch (Exception e) {
                Logger3.logError(TAG, null, "getAvatarRelatedDataForExternalStandard", e);
            } finally {
                dbHelper.closeDatabase();
            }
        }
        return null;
    }

    /**
     * Inserts standard contact metadata phone number.
     *
     * @return {@code true} in case inserted was completed successfully
     */
    public boolean insertStandardContactPhone(PhoneInfo phoneInfo) {
        SQLiteDatabase db = dbHelper.openDatabase();
        boolean isInserted = false;
        if (db != null) {
            try {
                db.beginTransaction();
                ArrayList<PhoneInfo> phoneInfoArr = new ArrayList<>();
                phoneInfoArr.add(phoneInfo);
                isInserted = insertContactMetadata(db, phoneInfoArr);
                // The transaction is committed even when insertContactMetadata returns false, so
                // the return value alone reports the failure.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger3.logError(TAG, null, "insertStandardContactMetadataPhoneNumber", e);
            } finally {
                db.endTransaction();
                dbHelper.closeDatabase();
            }
        }
        return isInserted;
    }

    /**
     * Update the standard contact information.
     *
     * @param standardId identifier of a standard contact
     */
    public void updateStandardContactName(long standardId) {
        StringBuilder whereClause = new StringBuilder();
        String where = EnumNameBuilder.enumNameWithSuffix(
            ContactsSchema.ContactColumn.STANDARD_ID, whereClause, "=?");

        ContentValues values = new ContentValues();

        // If no contact row is found, values stays empty and no name column is set.
        ArrayList<ContentValues> standardContactData = getContactsByIdAndType(standardId, 1);
        
        ContactBean contactBean = null;
        if (standardContactData != null && standardContactData.size() > 0) {
            contactBean = new ContactBean(standardContactData.get(0));
        }
        if (contactBean != null) {
            // The whole display name goes into FIRST_NAME while middle and last names are cleared,
            // so later name splits see only the first name.
            values.put(ContactsSchema.ContactColumn.DISPLAY_NAME.name(), contactBean.getDisplayName());
            values.put(ContactsSchema.ContactColumn.FIRST_NAME.name(), contactBean.getDisplayName());
            values.put(ContactsSchema.ContactColumn.MIDDLE_NAME.name(), "");
            values.put(ContactsSchema.ContactColumn.LAST_NAME.name(), "");
        }

        updateRows(ContactsSchema.TABLE_CONTACTS.name(), where, values,
            new String[]{String.valueOf(standardId)});

    }

    /**
     * Get {{memberId, standardId, isSecure, thumbnail}} for the provided data
     *
     * @param currentMemberId Current user
     * @param avatarData Contact lists for current user
     * @return {{memberId, standardId, isSecure, thumbnail}} in list
     */
    @NonNull
    public List<ContentValues> getContactAvatarRows(long currentMemberId, @NonNull List<ContactAvatarData> avatarData) {
        // This early return keeps the final else branch from building "STANDARD_ID IN ()" when
        // both id lists are empty.
        if (avatarData.isEmpty()) {
            return new ArrayList<>();
        }
        SQLiteDatabase db = dbHelper.openDatabase();
        if (db != null) {
            try {
                ArrayList<Long> memberIds = new ArrayList<>();
                ArrayList<Long> standardIds = new ArrayList<>();
                for (ContactAvatarData item : avatarData) {
                    // Secure entries are looked up by member id, all others by standard id. For
                    // example, ids 5 (secure) and 9 give "(MEMBER_ID IN (5) OR STANDARD_ID IN
                    // (9))".
                    if (item.secure) {
                        memberIds.add(item.id);
                    } else {
                        standardIds.add(item.id);
                    }
                }

                // The OR pair below is wrapped in parentheses because AND binds tighter than OR in
                // SQL. Without them, rows of other current members would match through the
                // STANDARD_ID list.
                String where = " WHERE " + ContactsSchema.ContactColumn.CURRENT_MEMBER_ID.name() + "=" +  currentMemberId
                        + " AND ";

                if (!memberIds.isEmpty() && !standardIds.isEmpty()) {
                    where += "(" + ContactsSchema.ContactColumn.MEMBER_ID.name()
                            + " IN (" + TextUtils.join(",", memberIds) + ")"
                            + " OR "
                            + ContactsSchema.ContactColumn.STANDARD_ID.name()
                            + " IN (" + TextUtils.join(",", standardIds) + "))";
                } else if (!memberIds.isEmpty()) {
                    where += ContactsSchema.ContactColumn.MEMBER_ID.name()
                            + " IN (" + TextUtils.join(",", memberIds) + ")";
                } else {
                    where += ContactsSchema.ContactColumn.STANDARD_ID.name()
                            + " IN (" + TextUtils.join(",", standardIds) + ")";
                }

                String sql = "SELECT "
                        + ContactsSchema.ContactColumn.MEMBER_ID.name() + ","
                        + ContactsSchema.ContactColumn.STANDARD_ID.name() + ","
                        + ContactsSchema.ContactColumn.IS_SECURE.name() + ","
                        + ContactsSchema.ContactColumn.THUMBNAIL.name()
                        + " FROM " + ContactsSchema.TABLE_CONTACTS.name()
                        + where;
                return CursorMapper.toValuesList(db.rawQuery(sql, null));
            } catch (Exception e) {
                Logger3.logError(TAG, null, "getContactAvatarData", e);
            } finally {
                dbHelper.closeDatabase();
            }
        }
        return new ArrayList<>();
    }

    /**
     * Insert a row inside table {@link ContactsSchema#TABLE_CONTACTS_METADATA}
     *
     * @return {@code true} if every row was inserted, {@code false} otherwise.
     */
    public boolean insertContactMetadata(SQLiteDatabase db, ArrayList<PhoneInfo> phoneInfo) {
        int counter = 0;
        int size;
        if(phoneInfo != null) {
            size = phoneInfo.size();
            for (int i = 0; i < size; i++) {
                PhoneInfo mPhoneInfo = phoneInfo.get(i);
                ContentValues values = new ContentValues();
                values.put(ContactsSchema.ContactMetadataColumns.METADATA_ID.name(), mPhoneInfo.getMetadataId());
                values.put(ContactsSchema.ContactMetadataColumns.CREATED_TIME.name(), mPhoneInfo.getCreatedTime());
                values.put(ContactsSchema.ContactMetadataColumns.MEMBER_ID.name(), mPhoneInfo.getMemberId());
                values.put(ContactsSchema.ContactMetadataColumns.STANDARD_CONTACT_ID.name(), mPhoneInfo.getStandardContactId());

                // Phone values are trimmed and formatted before storing, while other types are
                // stored as given.
                if (mPhoneInfo.getType() == MetadataType.Phone.ordinal()) {
                    String phoneNumber = PhoneFormatter.format(mPhoneInfo.getValue().trim());
                    values.put(ContactsSchema.ContactMetadataColumns.VALUE.name(), phoneNumber);
                } else {
                    values.put(ContactsSchema.ContactMetadataColumns.VALUE.name(), mPhoneInfo.getValue());
                }
                values.put(ContactsSchema.ContactMetadataColumns.TYPE.name(), mPhoneInfo.getType());
                values.put(ContactsSchema.ContactMetadataColumns.SUB_TYPE.name(), mPhoneInfo.getSubType());

                // A failing row is logged and counted as not inserted, and the loop continues with
                // the rest.
                try {
                    long inserted = db.insert(ContactsSchema.TABLE_CONTACTS_METADATA.name(), null, values);
                    if (inserted != -1) {
                        counter++;
                    }
                } catch (Exception e) {
                    Logger3.logError(TAG, null, "insertPhoneInfo error", e);
                }
            }
        }
        // A null list gives false. An empty list gives true, because 0 rows expected equals 0
        // inserted.
        return (phoneInfo != null) && (phoneInfo.size() == counter);
    }

    public final void insertTimeZone(SQLiteDatabase db, TimeZoneEntry timeZoneEntry) {
        ContentValues values = new ContentValues();
        values.put(ContactsSchema.TimeZoneColumns.TIME_ZONE_OFFSET.name(), timeZoneEntry.getOffsetMinutes());
        values.put(ContactsSchema.TimeZoneColumns.REGION.name(), timeZoneEntry.getRegion());
        values.put(ContactsSchema.TimeZoneColumns.TIME_ZONE_ID.name(), timeZoneEntry.getZoneId());
        try {
            // Insert errors are logged and not rethrown. The caller learns nothing of a failure.
            db.insert(ContactsSchema.TABLE_TIME_ZONES.name(), null, values);
        } catch (Exception e) {
            Logger3.logError(TAG, null, "insertTimeZoneRow", e);
        }
    }

    public final void updateTimeZone(SQLiteDatabase db, TimeZoneEntry tz) {
        ContentValues values = new ContentValues();
        values.put(ContactsSchema.TimeZoneColumns.TIME_ZONE_OFFSET.name(), tz.getOffsetMinutes());
        values.put(ContactsSchema.TimeZoneColumns.REGION.name(), tz.getRegion());
        // Rows are keyed by zone id. Offset and region change, but the id itself is never
        // rewritten.
        String whereClause = ContactsSchema.TimeZoneColumns.TIME_ZONE_ID.name() + "=?";
        try {
            db.update(ContactsSchema.TABLE_TIME_ZONES.name(), values, whereClause,
                new String[]{String.valueOf(tz.getZoneId())});
        } catch (Exception e) {
            Logger3.logError(TAG, null, "updateTimeZoneRow", e);
        }
    }

    @Nullable
    public ContentValues getContactByGlobalIdAndMember(@Nullable Long memberId, @Nullable String guid) {
        SQLiteDatabase db = dbHelper.openDatabase();
        if (db != null) {
            try {
                String whereClause = " WHERE " + ContactsSchema.ContactColumn.GLOBAL_ID.name() + "=?";
                // A null guid is bound as "" because Android rejects null selection arguments. It
                // then matches rows whose GLOBAL_ID is the empty string instead of no rows.
                String[] identifiers = {guid == null ? "" : guid};

                // With a null memberId the lookup spans all current members.
                if (memberId != null) {
                    whereClause += " AND " + ContactsSchema.ContactColumn.CURRENT_MEMBER_ID.name() + "=?";
                    identifiers = new String[]{guid == null ? "" : guid, String.valueOf(memberId)};
                }

                String sql = "SELECT * FROM "
                        + ContactsSchema.TABLE_CONTACTS.name()
                        + whereClause;

                return CursorMapper.toValues(db.rawQuery(sql, identifiers));
            } catch (Exception e) {
                Logger3.logError(TAG, null, "getContactByGlobalId(Long, String)", e);
            } finally {
                dbHelper.closeDatabase();
            }
        }
        return null;
    }

    public boolean hasVoiceMbnForAllaRio(long memberId) {
        boolean allowedAtLeastOne = false;
        SQLiteDatabase db = dbHelper.openDatabase();
        if (db != null) {
            try {
                // Count voice only and voice and messaging mbns routed normally or via SIM calling
                String sql = "SELECT "
                        + "COUNT(" + ContactsSchema.MbnMetadataColumns._id.name() + ") AS countVoiceMbns"
                        + " FROM " + ContactsSchema.TABLE_MBN_METADATA.name()
                        + " WHERE " + ContactsSchema.MbnMetadataColumns.MEMBER_ID.name() + "=" + memberId
                        + " AND ("
                        + ContactsSchema.MbnMetadataColumns.TYPE.name() + "=" + ServiceType.VoiceOnly.ordinal()
                        + " OR "
                        + ContactsSchema.MbnMetadataColumns.TYPE.name() + "=" + ServiceType.VoiceAndMessaging.ordinal() + ")"
                        + " AND ("
                        + ContactsSchema.MbnMetadataColumns.ROUTE_TYPE.name() + "=" + MbnRouteType.NORMAL.ordinal()
                        + " OR "
                        + ContactsSchema.MbnMetadataColumns.ROUTE_TYPE.name()+ "=" + MbnRouteType.SIM_CALLING.ordinal() + ")";

                ContentValues values = CursorMapper.toValues(db.rawQuery(sql, null));
                // Returns false when the count is zero, the row cannot be read, or the query
                // fails.
                if (values != null) {
                    Integer cntMbnValues = values.getAsInteger("countVoiceMbns");
                    allowedAtLeastOne = cntMbnValues != null && cntMbnValues > 0;
                }

            } catch (Exception ex) {
                Logger3.logError(TAG, null, "isAtLeastOneMbnAllowedForAllaRioChange", ex);
            } finally {
                dbHelper.closeDatabase();
            }
        }

        return allowedAtLeastOne;
    }

    /**
     * @param globalId of a contact
     * @return all columns of the matching contact
     */
    @Deprecated
    @Nullable
    public ContentValues getContactByGuid(@Nullable String globalId) {
        SQLiteDatabase db = dbHelper.openDatabase();
        if (db != null) {
            try {
                String sql = "SELECT *  FROM " + ContactsSchema.TABLE_CONTACTS.name() +
                        " WHERE " + ContactsSchema.ContactColumn.GLOBAL_ID.name() + "= ?";

                // A null id is bound as "" because Android rejects null selection arguments.
                globalId = globalId == null ? "" : globalId;
                return CursorMapper.toValues(db.rawQuery(sql, new String[]{globalId}));
            } catch (Exception e) {
                Logger3.logError(TAG, null, "getContactByGUId", e);
            } finally {
                dbHelper.closeDatabase();
            }
        }
        return null;
    }

    /**
     * @return true if a row matching the contactId and metadata pair is present
     * in the database.
     */
    public final boolean hasContactMetadata(@NonNull SQLiteDatabase db, long privateId, long contactId, boolean isRelevantPrivate) {
        // The caller owns db and must close it. Only the cursor is closed here.
        Cursor cursor = null;
        try {
            // isRelevantPrivate picks whether contactId is compared with MEMBER_ID or
            // STANDARD_CONTACT_ID. privateId is always bound to METADATA_ID.
            String whereClause = ContactsSchema.ContactMetadataColumns.METADATA_ID.name()
                    + "=? AND "
                    + (isRelevantPrivate ? ContactsSchema.ContactMetadataColumns.MEMBER_ID.name() : ContactsSchema.ContactMetadataColumns.STANDARD_CONTACT_ID.name())
                    + "=?";
            String columns = ContactsSchema.ContactMetadataColumns.METADATA_ID.name();
            String sql = "SELECT " + columns + " FROM "
                    + ContactsSchema.TABLE_CONTACTS_METADATA.name()
                    + " WHERE " + whereClause;

            cursor = db.rawQuery(sql, new String[] {
                    String.valueOf(privateId), String.valueOf(contactId)});

            // Any query error is logged and reported as false, the same result as no matching row.
            return cursor.getCount() > 0;
        } catch (Exception e) {
            Logger3.logError(TAG, null, "isContactMetadataExists", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }

    /**
     * Get contact's data for a conference call by using contact's global id.
     *
     * @param globalId of a contact
     * @return {{member_id, standard_id, type, display_name, display_name_alternative, global_id}}
     */
    @Nullable
    public ContentValues getConferenceContactByGlobalId(@Nullable String globalId) {
        SQLiteDatabase db = dbHelper.openDatabase();
        if (db != null) {
            try {
                String sql = "SELECT "
                        + ContactsSchema.ContactColumn.MEMBER_ID.name() + ","
                        + ContactsSchema.ContactColumn.STANDARD_ID.name() + ","
                        + ContactsSchema.ContactColumn.TYPE.name() + ","
                        + ContactsSchema.ContactColumn.DISPLAY_NAME.name() + ","
                        + ContactsSchema.ContactColumn.DISPLAY_NAME_ALTERNATIVE.name() + ","
                        + ContactsSchema.ContactColumn.GLOBAL_ID.name()
                        + " FROM " + ContactsSchema.TABLE_CONTACTS.name()
                        + " WHERE " + ContactsSchema.ContactColumn.GLOBAL_ID.name() + "=?";

                // A null id is bound as "" because Android rejects null selection arguments.
                globalId = globalId == null ? "" : globalId;
                return CursorMapper.toValues(db.rawQuery(sql, new String[]{globalId}));
            } catch (Exception e) {
                Logger3.logError(TAG, null, "getContactByGlobalIdForConferenceCall", e);
            } finally {
                dbHelper.closeDatabase();
            }
        }
        return null;
    }

    public boolean hasParticipantForMember(long memberId) {
        // With no logged-in user the method returns false without querying.
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return false;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM ");
        EnumAppender.appendEnum(ContactsSchema.TABLE_PARTICIPANT, sb, " WHERE ");
        String sql = sb.append(ContactsSchema.ParticipantColumns.MEMBER_ID.name()).append("=?").toString();

        return getDataStore().hasRows(sql, new String[]{String.valueOf(memberId)});
    }
}
