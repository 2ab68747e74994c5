package app.contacts2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dravenex.secureline.ui.view.dravenex.util.ringtone.Ringtone;

import java.util.ArrayList;

import androidx.annotation.Nullable;
import app.log.Logger3;
import mime.PhoneFormatter;
import model.AddressInfo;
import model.ContactKinds;
import model.InternetInfo;
import model.MbnInfo;
import model.PhoneInfo;
import schema.ContactsSchema;
import schema.ContactsSchema.ContactColumn;
import schema.ContactsSchema.ContactMetadataColumns;
import app.chat.model.MetadataType;
import app.contacts.EnumAppender;
import app.contacts.EnumNameBuilder;

/**
 * DAO class that wraps database operations for contacts.
 */

@SuppressWarnings("UnusedDeclaration")
public class ContactDao extends BaseDao {

    public static final String TAG = ContactDao.class.getSimpleName();

    /**
     * Inserts each address as a metadata row. Returns true only when every item was inserted: a
     * null list gives false and an empty list gives true. A failing item is logged and skipped,
     * and the rest are still attempted.
     */
    public boolean insertAddressInfos(SQLiteDatabase db, ArrayList<AddressInfo> addressList) {
        boolean bSuccess = false;
        int successCount = 0;
        if (addressList != null) {
            for (int i = 0; i < addressList.size(); i++) {
                AddressInfo addressInfo = addressList.get(i);
                ContentValues newData = new ContentValues();
                newData.put(ContactMetadataColumns.METADATA_ID.name(), addressInfo.getMetadataId());
                newData.put(ContactMetadataColumns.CREATED_TIME.name(), addressInfo.getCreatedTime());
                newData.put(ContactMetadataColumns.MEMBER_ID.name(), addressInfo.getMemberId());
                newData.put(ContactMetadataColumns.STANDARD_CONTACT_ID.name(), addressInfo.getStandardContactId());
                newData.put(ContactMetadataColumns.VALUE.name(), addressInfo.getValue());
                newData.put(ContactMetadataColumns.TYPE.name(), addressInfo.getType());
                newData.put(ContactMetadataColumns.SUB_TYPE.name(), addressInfo.getSubType());
                try {
                    long state = db.insert(ContactsSchema.TABLE_CONTACTS_METADATA.name(), null, newData);
                    if (state != -1)
                        successCount++;
                } catch (Exception e) {
                    Logger3.error(TAG, null, "insertAddressInfo error", e);
                }
            }
        }
        if (addressList != null && addressList.size() == successCount)
            bSuccess = true;
        else
            bSuccess = false;
        return bSuccess;
    }

    /**
     * Updates each phone's metadata row. successCount adds rows affected rather than items, so the
     * result is true only when the total matches the list size; a null list gives false and an
     * empty list gives true.
     */
    public boolean updatePhoneInfos(SQLiteDatabase db, ArrayList<PhoneInfo> phoneList) {
        boolean bSuccess = false;
        int successCount = 0;
        if (phoneList != null) {
            for (int i = 0; i < phoneList.size(); i++) {
                PhoneInfo phoneInfo = phoneList.get(i);
                ContentValues newData = new ContentValues();
                newData.put(ContactMetadataColumns.METADATA_ID.name(), phoneInfo.getMetadataId());
                newData.put(ContactMetadataColumns.CREATED_TIME.name(), phoneInfo.getCreatedTime());
                newData.put(ContactMetadataColumns.MEMBER_ID.name(), phoneInfo.getMemberId());
                newData.put(ContactMetadataColumns.STANDARD_CONTACT_ID.name(), phoneInfo.getStandardContactId());
                String phoneNumberString = phoneInfo.getValue();
                // For Phone-type items the value is trimmed and formatted before storing, so it
                // must be non-null; this runs outside the try, and an exception here leaves the
                // method.
                if (phoneInfo.getType() == MetadataType.Phone.ordinal()) {
                    phoneNumberString = phoneNumberString.trim();
                    phoneNumberString = PhoneFormatter.format(phoneNumberString);
                    newData.put(ContactMetadataColumns.VALUE.name(), phoneNumberString);
                } else {
                    newData.put(ContactMetadataColumns.VALUE.name(), phoneInfo.getValue());
                }
                newData.put(ContactMetadataColumns.TYPE.name(), phoneInfo.getType());
                newData.put(ContactMetadataColumns.SUB_TYPE.name(), phoneInfo.getSubType());

                // use memberID or standardID for finding the phone
                long tempID;
                String queryString = ContactMetadataColumns.METADATA_ID + "=?";
                if (phoneInfo.getMemberId() > 0) {
                    queryString += " AND " + ContactMetadataColumns.MEMBER_ID.name() + "=?";
                    tempID = phoneInfo.getMemberId();
                } else {
                    queryString += " AND " + ContactMetadataColumns.STANDARD_CONTACT_ID.name() + "=?";
                    tempID = phoneInfo.getStandardContactId();
                }
                queryString += " AND " + ContactMetadataColumns.TYPE.name() + "=?";

                // Argument order must match the placeholders: metadata id, then the chosen member
                // or standard id, then the Phone type ordinal.
                try {
                    successCount += db.update(ContactsSchema.TABLE_CONTACTS_METADATA.name(), newData, queryString, new String[]{String.valueOf(phoneInfo.getMetadataId()), String.valueOf(tempID), String.valueOf(MetadataType.Phone.ordinal())});
                } catch (Exception e) {
                    Logger3.error(TAG, null, "updatePhoneInfo error", e);
                }
            }
        }
        if (phoneList != null && phoneList.size() == successCount)
            bSuccess = true;
        else
            bSuccess = false;
        return bSuccess;
    }

    /**
     * Same rules as insertAddressInfos: true only when every email row inserts, false for a null
     * list, true for an empty one.
     */
    public boolean insertInternetInfos(SQLiteDatabase db, ArrayList<InternetInfo> emailList) {
        boolean bSuccess = false;
        int successCount = 0;
        if (emailList != null) {
            for (int i = 0; i < emailList.size(); i++) {
                InternetInfo emailInfo = emailList.get(i);
                ContentValues newData = new ContentValues();
                newData.put(ContactMetadataColumns.METADATA_ID.name(), emailInfo.getMetadataId());
                newData.put(ContactMetadataColumns.CREATED_TIME.name(), emailInfo.getCreatedTime());
                newData.put(ContactMetadataColumns.MEMBER_ID.name(), emailInfo.getMemberId());
                newData.put(ContactMetadataColumns.STANDARD_CONTACT_ID.name(), emailInfo.getStandardContactId());
                newData.put(ContactMetadataColumns.VALUE.name(), emailInfo.getValue());
                newData.put(ContactMetadataColumns.TYPE.name(), emailInfo.getType());
                newData.put(ContactMetadataColumns.SUB_TYPE.name(), emailInfo.getSubType());
                try {
                    long state = db.insert(ContactsSchema.TABLE_CONTACTS_METADATA.name(), null, newData);
                    if (state != -1)
                        successCount++;
                } catch (Exception e) {
                    Logger3.error(TAG, null, "insertInternetInfo error", e);
                }
            }
        }
        if (emailList != null && emailList.size() == successCount)
            bSuccess = true;
        else
            bSuccess = false;
        return bSuccess;
    }

    /**
     * Inserts MBN related information into the MBN metadata table.
     *
     * @param db            SQLDatabase instance
     * @param mbnInfoObjs   MBN instances
     * @return true if MBNs are inserted
     */
    public boolean insertMbnInfos(SQLiteDatabase db, ArrayList<MbnInfo> mbnInfoObjs) {
        boolean bSuccess = false;
        int successCount = 0;
        if (mbnInfoObjs != null) {
            for (int i = 0; i < mbnInfoObjs.size(); i++) {
                MbnInfo mbnInfo = mbnInfoObjs.get(i);

                ContentValues contentValues = new ContentValues();
                contentValues.put(ContactsSchema.MbnMetadataColumns.MBN_ID.name(), mbnInfo.getMbnId());
                contentValues.put(ContactsSchema.MbnMetadataColumns.CREATED_TIME.name(), mbnInfo.getCreatedTime());
                contentValues.put(ContactsSchema.MbnMetadataColumns.MEMBER_ID.name(), mbnInfo.getMemberId());
                contentValues.put(ContactsSchema.MbnMetadataColumns.TYPE.name(), mbnInfo.getType());
                String mbn = mbnInfo.getMbn().trim();
                mbn = PhoneFormatter.format(mbn);
                contentValues.put(ContactsSchema.MbnMetadataColumns.MBN.name(), mbn);
                contentValues.put(ContactsSchema.MbnMetadataColumns.COUNTRY_ID.name(), mbnInfo.getCountryId());
                contentValues.put(ContactsSchema.MbnMetadataColumns.COUNTRY_CODE.name(), mbnInfo.getCountryCode());
                contentValues.put(ContactsSchema.MbnMetadataColumns.NOTES.name(), mbnInfo.getNotes());
                contentValues.put(ContactsSchema.MbnMetadataColumns.IS_DELETED.name(), mbnInfo.isDeleted());
                contentValues.put(ContactsSchema.MbnMetadataColumns.IS_PRIMARY.name(), mbnInfo.isPrimary() ? 1 : 0);
                contentValues.put(ContactsSchema.MbnMetadataColumns.PRIMARY_TYPE.name(), mbnInfo.getPrimaryType());
                // A missing deleted time is stored as 0 rather than null.
                long deletedTime = (mbnInfo.getDeletedTime() == null) ? 0 : mbnInfo.getDeletedTime();
                contentValues.put(ContactsSchema.MbnMetadataColumns.DELETED_TIME.name(), deletedTime);
                contentValues.put(ContactsSchema.MbnMetadataColumns.ORGANIZATION.name(), mbnInfo.getOrganization());
                contentValues.put(ContactsSchema.MbnMetadataColumns.VENDOR_ID.name(), mbnInfo.getVendorId());
                contentValues.put(ContactsSchema.MbnMetadataColumns.IS_DISABLED.name(), mbnInfo.isDisabled() ? 1 : 0);
                contentValues.put(ContactsSchema.MbnMetadataColumns.ROUTE_TYPE.name(), mbnInfo.getRouteType());
                contentValues.put(ContactsSchema.MbnMetadataColumns.RELAY_TYPE.name(), mbnInfo.getRelayType());
                try {
                    long state = db.insert(ContactsSchema.TABLE_MBN_METADATA.name(), null, contentValues);
                    if (state != -1) {
                        successCount++;
                    }
                } catch (Exception e) {
                    Logger3.error(TAG, null, "insertMBNInfo error", e);
                }
            }
        }
        if (mbnInfoObjs != null && mbnInfoObjs.size() == successCount) {
            bSuccess = true;
        }

        return bSuccess;
    }

    /**
     * Returns an empty list when the database cannot be opened or the query fails. memberId is
     * concatenated into the SQL, so a null id produces "= null", which matches no rows.
     */
    public final ArrayList<Long> getMbnIdsByMemberId(Long memberId) {
        ArrayList<ContentValues> recordList = new ArrayList<ContentValues>();
        ArrayList<Long> mbnIdList = new ArrayList<Long>();
        SQLiteDatabase db = dbHelper.openDatabase();

        if (db != null) {
            try {
                String query = "SELECT * FROM "
                        + ContactsSchema.TABLE_MBN_METADATA.name()
                        + " WHERE " + ContactsSchema.MbnMetadataColumns.MEMBER_ID.name()
                        + " = " + memberId;
                Cursor cursor = db.rawQuery(query, null);
                recordList = CursorMapper.toValuesList(cursor);
            } catch (Exception e) {
                Logger3.error(TAG, null, "getAllMbnIdByMemberId", e);
            } finally {
                dbHelper.closeDatabase();
            }
        }

        for (ContentValues record : recordList) {
            mbnIdList.add(record.getAsLong(ContactsSchema.MbnMetadataColumns.MBN_ID.name()));
        }

        return mbnIdList;
    }

    /**
     * Inserts the contact into TABLE_CONTACTS within a transaction.
     * @param contactKinds contact to insert
     * @param avatarData avatar image data, may be null
     * @param memberType type of the contact
     * @return false if the insert failed
     */
    public boolean insertNewContact(ContactKinds contactKinds, byte[] avatarData, int memberType) {
        SQLiteDatabase db = dbHelper.openDatabase();

        if (db != null) {
            try {
                boolean bSuccess = false;
                // The transaction is marked successful only when the contact row was inserted;
                // otherwise endTransaction in the finally block rolls back the contact and any
                // child rows together.
                db.beginTransaction();
                bSuccess = insertContact(db, contactKinds, avatarData, memberType);
                if (bSuccess) {
                    db.setTransactionSuccessful();
                }
                return bSuccess;
            } catch (Exception e) {
                Logger3.error(TAG, null, "insertNewContact", e);
                return false;
            } finally {
                db.endTransaction();
                dbHelper.closeDatabase();
            }
        }
        return true;
    }

    public final boolean insertContact(SQLiteDatabase db, ContactKinds contactKinds, byte[] avatarData, int memberType) {
        boolean bSuccess = false;
        ContentValues newData = new ContentValues();
        // The exception is thrown and caught at once only to carry the message into a warning; the
        // insert continues with the empty GUID. A memberId of -1 suppresses the warning.
        if (TextUtils.isEmpty(contactKinds.getGlobalId()) && contactKinds.getMemberId() != -1) {
            try {
                throw new Exception("GUID empty or null for user " + contactKinds.getDisplayName() + " (memberID = " + contactKinds.getMemberId() + ")");
            } catch (Exception e) {
                Logger3.warn(TAG, null, e.getMessage());
            }
        }
        newData.put(ContactColumn.CURRENT_MEMBER_ID.name(), contactKinds.getCurrentMemberId());

        // Member_Id and Standard_ID depends on contact type. Thus, here deals with Member ID and Standard ID.
        if (memberType == ContactKinds.ContactKind.Secure.ordinal()) {
            newData.put(ContactColumn.MEMBER_ID.name(), contactKinds.getMemberId());
            newData.put(ContactColumn.STANDARD_ID.name(), -1);
        } else {
            newData.put(ContactColumn.MEMBER_ID.name(), -1);
            newData.put(ContactColumn.STANDARD_ID.name(), contactKinds.getStandardId());
            newData.put(ContactColumn.STANDARD_PHONE_TYPE.name(), contactKinds.getStandardPhoneType());
            newData.put(ContactColumn.STANDARD_PHONE_CODE_TYPE.name(), contactKinds.getStandardPhoneCodeType());
        }
        newData.put(ContactColumn.CREATED_TIME.name(), contactKinds.getCreatedTime());
        newData.put(ContactColumn.GLOBAL_ID.name(), contactKinds.getGlobalId());
        newData.put(ContactColumn.DISPLAY_NAME.name(), contactKinds.getDisplayName());
        newData.put(ContactColumn.DISPLAY_NAME_ALTERNATIVE.name(), contactKinds.getDisplayNameAlternative());
        newData.put(ContactColumn.FIRST_NAME.name(), contactKinds.getFirstName());
        newData.put(ContactColumn.LAST_NAME.name(), contactKinds.getLastName());
        newData.put(ContactColumn.MIDDLE_NAME.name(), contactKinds.getMiddleName());
        newData.put(ContactColumn.COMPANY.name(), contactKinds.getCompany());
        newData.put(ContactColumn.TITLE.name(), contactKinds.getTitle());
        newData.put(ContactColumn.EMAIL.name(), contactKinds.getEmail());
        newData.put(ContactColumn.PHONE_NUMBER.name(), contactKinds.getPhoneNumber());
        newData.put(ContactColumn.LOCATION_ID.name(), contactKinds.getLocationId());
        newData.put(ContactColumn.TIME_ZONE.name(), contactKinds.getTimeZone());
        newData.put(ContactColumn.THUMBNAIL.name(), contactKinds.getThumbnail());
        newData.put(ContactColumn.PRESENCE_STATUS.name(), contactKinds.getPresenceStatus());
        newData.put(ContactColumn.MEMBER_TYPE.name(), memberType);
        newData.put(ContactColumn.TYPE.name(), contactKinds.getKind());
        newData.put(ContactColumn.IS_HIDDEN.name(), contactKinds.isHidden() ? 1 : 0);
        newData.put(ContactColumn.IS_DELETED.name(), contactKinds.isDeleted() ? 1 : 0);
        newData.put(ContactColumn.IS_FAVORITE.name(), contactKinds.isFavorite() ? 1 : 0);
        newData.put(ContactColumn.IS_SECURE.name(), (contactKinds.getKind() == ContactKinds.ContactKind.Secure.ordinal() ? 1 : 0));
        // Order matters: an empty or null thumbnail overwrites AVATAR_DATA with null afterwards,
        // so avatar bytes are stored only when a thumbnail is also present.
        if (avatarData != null) {
            newData.put(ContactColumn.AVATAR_DATA.name(), avatarData);
        }
        if (contactKinds.getThumbnail() == null || contactKinds.getThumbnail().isEmpty()) {
            newData.putNull(ContactColumn.AVATAR_DATA.name());
        }
        // LAST_SEEN is left out when null or not positive, so the column keeps its table default.
        if (contactKinds.getLastSeen() != null && contactKinds.getLastSeen() > 0)
            newData.put(ContactColumn.LAST_SEEN.name(), contactKinds.getLastSeen());

        newData.put(ContactColumn.IS_NEW.name(), contactKinds.isNew());
        newData.put(ContactColumn.STATUS_MESSAGE.name(), contactKinds.getStatusMessage());
        newData.put(ContactColumn.STANDARD_CONTACT_PROVIDER.name(), contactKinds.getStandardContactProvider());
        // The status is stored by ordinal; reordering that enum changes the meaning of stored
        // rows.
        if (contactKinds.getStandardContactStatus() != null)
            newData.put(ContactColumn.STANDARD_CONTACT_STATUS.name(), contactKinds.getStandardContactStatus().ordinal());

        long recID = db.insert(ContactsSchema.TABLE_CONTACTS.name(), null, newData);
        bSuccess = (recID > 0);

        // Child rows are written only after the contact row exists, and their results are not
        // checked, so the return value reflects the contact row alone.
        if (bSuccess) {
            insertAddressInfos(db, contactKinds.getAddresses());
            insertMbnInfos(db, contactKinds.getMbns());
            insertContactMetadata(db, contactKinds.getPhones());
            insertInternetInfos(db, contactKinds.getInternets());
        }
        return bSuccess;
    }

    /**
     *
     * @param currentMemberId of the contact which is logged in
     * @param includeHiddenAndDeletedContacts whether to include hidden and deleted contacts or not
     * @param fullRows true for loading complete row of each contact, false for fetching only the projection set
     * @return {@link ArrayList<ContentValues>}
     */
    @Nullable
    public ArrayList<ContentValues> getContactsByCurrentMemberId(long currentMemberId,
                                                          boolean includeHiddenAndDeletedContacts,
                                                          boolean fullRows) {
        ArrayList<ContentValues> contactsList = null;

        String where;
        // An empty string adds no filter, so hidden and deleted rows are returned too.
        if (includeHiddenAndDeletedContacts) {
            where = "";
        } else {
            StringBuilder whereBuilder = new StringBuilder(" AND ");
            EnumAppender.appendEnum(ContactsSchema.TABLE_CONTACTS, whereBuilder, ".");
            whereBuilder.append(ContactColumn.IS_HIDDEN.name()).append("='0' AND ")
                    .append(ContactsSchema.TABLE_CONTACTS.name()).append(".");
            where = EnumNameBuilder.enumNameWithSuffix(ContactColumn.IS_DELETED, whereBuilder, "='0'");
        }

        // only non-secure contacts
        StringBuilder secureBuilder = new StringBuilder(" AND ");
        EnumAppender.appendEnum(ContactsSchema.TABLE_CONTACTS, secureBuilder, ".");
        String secureWhere = EnumNameBuilder.enumNameWithSuffix(ContactColumn.IS_SECURE, secureBuilder, "='0'");
        // With fullRows false only the column projection is loaded; rows then hold just those
        // keys.
        String projection = fullRows ? "*" : ContactColumn.columns(null);
        SQLiteDatabase db = dbHelper.openDatabase();
        String query = "SELECT " + projection + " FROM " + ContactsSchema.TABLE_CONTACTS.name() + " WHERE "
                        + ContactsSchema.TABLE_CONTACTS.name() + "."
                        + ContactColumn.CURRENT_MEMBER_ID.name() + "=" + currentMemberId +
                        where + secureWhere +
                        " ORDER BY " + ContactColumn.LAST_NAME + " COLLATE NOCASE ASC ";

        if (db != null) {
            try {
                contactsList = CursorMapper.toValuesList(db.rawQuery(query, null));
            } catch (Exception ex) {
                Logger3.error(TAG, null, "getContactsByCurrentMemberID", ex);
            } finally {
                dbHelper.closeDatabase();
            }
        }
        return contactsList;
    }

    /**
     * Updates every contact row whose MEMBER_ID matches, which can be more than one when several
     * current members hold the same contact. A null lastSeen leaves LAST_SEEN unchanged. True if
     * at least one row changed.
     */
    public boolean updatePresenceStatus(long memberId, int presenceStatus, @Nullable Long lastSeen) {
        SQLiteDatabase db = dbHelper.openDatabase();
        boolean bSuccess = false;

        if (db != null) {
            try {
                ContentValues newData = new ContentValues();
                if (lastSeen != null) {
                    newData.put(ContactColumn.LAST_SEEN.name(), lastSeen);
                }
                newData.put(ContactColumn.PRESENCE_STATUS.name(), presenceStatus);

                String whereClause = ContactColumn.MEMBER_ID.name() + "=?";
                int rowsAffected = db.update(ContactsSchema.TABLE_CONTACTS.name(), newData, whereClause, new String[]{String.valueOf(memberId)});
                bSuccess = (rowsAffected > 0);
            } catch (Exception ex) {
                Logger3.error(TAG, null, "updatePresenceStatus", ex);
            } finally {
                dbHelper.closeDatabase();
            }
        }
        return bSuccess;
    }

    /**
     * A null tone or one without a URI clears the stored URI and name and sets the source to -1.
     */
    public boolean updateMessageTone(long id, boolean isSecure, @Nullable Ringtone messageTone) {
        SQLiteDatabase db = dbHelper.openDatabase();
        boolean bSuccess = false;
        ContentValues newData = new ContentValues();
        if (messageTone != null && messageTone.getUri() != null) {
            newData.put(ContactColumn.MESSAGE_TONE_URI.name(), messageTone.getUri().toString());
            newData.put(ContactColumn.MESSAGE_TONE_NAME.name(), messageTone.getName());
            newData.put(ContactColumn.MESSAGE_TONE_SOURCE.name(), messageTone.getSource());
        } else {
            newData.putNull(ContactColumn.MESSAGE_TONE_URI.name());
            newData.putNull(ContactColumn.MESSAGE_TONE_NAME.name());
            newData.put(ContactColumn.MESSAGE_TONE_SOURCE.name(), -1);
        }
        // Secure contacts are matched by MEMBER_ID and others by STANDARD_ID, mirroring
        // insertContact, which sets the unused one to -1. An id of -1 therefore matches every row
        // of the other kind.
        String condition;
        if (isSecure) {
            condition = EnumNameBuilder.enumNameWithSuffix(ContactColumn.MEMBER_ID, new StringBuilder(), "=?");
        } else {
            condition = EnumNameBuilder.enumNameWithSuffix(ContactColumn.STANDARD_ID, new StringBuilder(), "=?");
        }
        if (db != null) {
            try {
                long affectedRows = db.update(ContactsSchema.TABLE_CONTACTS.name(), newData, condition, new String[]{String.valueOf(id)});
                bSuccess = (affectedRows > 0);
            } catch (Exception ex) {
                Logger3.error(TAG, null, "updateMessageTone", ex);
            } finally {
                dbHelper.closeDatabase();
            }
        }
        return bSuccess;
    }

    /**
     * Same rules as updateMessageTone, applied to the ringtone columns.
     */
    public boolean updateRingtone(long id, boolean isSecure, @Nullable Ringtone ringtone) {
        SQLiteDatabase db = dbHelper.openDatabase();
        boolean bSuccess = false;
        ContentValues newData = new ContentValues();
        if (ringtone != null && ringtone.getUri() != null) {
            newData.put(ContactColumn.RINGTONE_URI.name(), ringtone.getUri().toString());
            newData.put(ContactColumn.RINGTONE_NAME.name(), ringtone.getName());
            newData.put(ContactColumn.RINGTONE_SOURCE.name(), ringtone.getSource());
        } else {
            newData.putNull(ContactColumn.RINGTONE_URI.name());
            newData.putNull(ContactColumn.RINGTONE_NAME.name());
            newData.put(ContactColumn.RINGTONE_SOURCE.name(), -1);
        }
        String condition;
        if (isSecure) {
            condition = EnumNameBuilder.enumNameWithSuffix(ContactColumn.MEMBER_ID, new StringBuilder(), "=?");
        } else {
            condition = EnumNameBuilder.enumNameWithSuffix(ContactColumn.STANDARD_ID, new StringBuilder(), "=?");
        }
        if (db != null) {
            try {
                long affectedRows = db.update(ContactsSchema.TABLE_CONTACTS.name(), newData, condition, new String[]{String.valueOf(id)});
                bSuccess = (affectedRows > 0);
            } catch (Exception ex) {
                Logger3.error(TAG, null, "updateRingtone", ex);
            } finally {
                dbHelper.closeDatabase();
            }
        }
        return bSuccess;
    }

    /**
     * Returns MEMBER_ID for each contact owned by the given current member. Rows stored by
     * insertContact for non-secure contacts hold -1 there, so they appear as -1 entries. The list
     * is empty on failure.
     */
    public final ArrayList<Long> getContactIdsByMemberId(Long memberId) {
        ArrayList<ContentValues> contactIds = new ArrayList<ContentValues>();
        ArrayList<Long> ids = new ArrayList<Long>();
        SQLiteDatabase db = dbHelper.openDatabase();

        if (db != null) {
            try {
                String query = "SELECT "
                        + ContactColumn.MEMBER_ID.name()
                        + " FROM "
                        + ContactsSchema.TABLE_CONTACTS.name()
                        + " WHERE "
                        + ContactColumn.CURRENT_MEMBER_ID.name() + " = "
                        + memberId;
                Cursor cursorInterim = db.rawQuery(query, null);
                contactIds = CursorMapper.toValuesList(cursorInterim);
            } catch (Exception ex) {
                Logger3.error(TAG, null, "getAllContactsIdsByMemberId", ex);
            } finally {
                dbHelper.closeDatabase();
            }
        }

        if (contactIds.size() > 0) {
            for (ContentValues temp : contactIds) {
                ids.add(temp.getAsLong(ContactColumn.MEMBER_ID.name()));
            }
        }

        return ids;
    }

    /**
     * memberId is unboxed for the comparison, so it must not be null; stdId is used only when
     * memberId is zero or negative. Returns the METADATA_ID of each matching row, or an empty list
     * on failure.
     */
    public final ArrayList<Long> getProfileIdsByMemberId(Long memberId, Long stdId, int metadataType) {
        ArrayList<ContentValues> profileIds = new ArrayList<ContentValues>();
        ArrayList<Long> ids = new ArrayList<Long>();

        // Looks up metadata of the given type by member ID, or by standard contact ID for standard contacts.
        String where;
        if (memberId > 0) {
            where = " WHERE " + ContactMetadataColumns.MEMBER_ID.name() + " = "
                    + memberId + " AND " + ContactMetadataColumns.TYPE.name() + " = "
                    + metadataType;
        } else {
            where = " WHERE " + ContactMetadataColumns.STANDARD_CONTACT_ID.name() + " = "
                    + stdId + " AND " + ContactMetadataColumns.TYPE.name() + " = "
                    + metadataType;
        }
        SQLiteDatabase db = dbHelper.openDatabase();
        if (db != null) {
            try {
                String query = "SELECT * FROM " + ContactsSchema.TABLE_CONTACTS_METADATA.name() + where;
                Cursor cursorInterim = db.rawQuery(query, null);
                profileIds = CursorMapper.toValuesList(cursorInterim);
            } catch (Exception ex) {
                Logger3.error(TAG, null, "getAllProfileIdsByMemberId", ex);
            } finally {
                dbHelper.closeDatabase();
            }
        }
        if (profileIds.size() > 0) {
            for (ContentValues temp : profileIds) {
                ids.add(temp.getAsLong(ContactMetadataColumns.METADATA_ID.name()));
            }
        }
        return ids;
    }

}
