package app.contacts2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.chat.model.IntegerWidth;
import app.chat.model.MetadataType;
import app.contacts.EnumNameBuilder;
import schema.ContactsSchema;
import app.contacts.model.ContactKinds;
import app.contacts.model.PhoneInfo;
import app.contacts.provider.ProviderKind;
import app.conversation.Participant2;
import app.log.Logger3;
import app.util.StringBuilderHelper;
import mime.CountryFlagLoader;
import mime.PhoneFormatter;
import response.TimeZoneEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ContactDao extends BaseDao {
    public static final String TAG;


    public boolean updateAllCountryCodes(SQLiteDatabase db) {
        if (db != null) {
            int rowsTotal = 0, affectedRows = 0;
            try {
                ArrayList<ContentValues> contentValuesList =
                        CursorMapper.toContentValuesList(db.rawQuery("SELECT DISTINCT " + ContactsSchema.MbnMetadataColumns.COUNTRY_ID.name() + " FROM " + ContactsSchema.TABLE_MBN_METADATA.name(), null));

                ArrayList<Integer> domainIds = new ArrayList<>();
                if (!contentValuesList.isEmpty()) {
                    for (ContentValues values :
                            contentValuesList) {
                        domainIds.add(values.getAsInteger(ContactsSchema.MbnMetadataColumns.COUNTRY_ID.name()));
                    }
                }

                // Ids with no CountryInfo are skipped and add nothing to affectedRows. No
                // transaction is opened, so updates made before an exception stay in place.
                for (Integer countryId :
                        domainIds) {
                    CountryFlagLoader.CountryInfo countryInfo = CountryFlagLoader.CountryInfo.fromCountryId(countryId);
                    if (countryInfo != null) {
                        ContentValues values = new ContentValues();
                        values.put(ContactsSchema.MbnMetadataColumns.COUNTRY_CODE.name(), countryInfo.countryCode);

                        String selection = ContactsSchema.MbnMetadataColumns.COUNTRY_ID.name() + "=?";
                        String[] selectionArgs = {String.valueOf(countryId)};

                        // Sets the code on every row that has this id, not only on one of them.
                        int rowAffected = db.update(ContactsSchema.TABLE_MBN_METADATA.name(), values, selection, selectionArgs);
                        affectedRows += rowAffected;
                    }
                }
                rowsTotal = domainIds.size();
                // Compares rows updated with the number of distinct ids, so several rows per id
                // can count above one. For example, 3 distinct ids with 2 rows each, all known,
                // gives 6 >= 3. An empty table gives 0 >= 0, which is true.
                return affectedRows >= rowsTotal;
            } catch (Exception e) {
                Logger3.logError(TAG, null, "updateAllCountryIdsToCountryCodes", e);
                return false;
            }
        }
        return false;
    }


    public boolean addOrUpdatePhoneInfo(SQLiteDatabase database, @Nullable ArrayList<PhoneInfo> infoList, long id, @Nullable Long standardId) {
        if (infoList != null) {
            // Works on a shallow copy because matched entries are removed below; the caller's list
            // keeps all its entries.
            ArrayList<PhoneInfo> inputPhoneInfoList = (ArrayList<PhoneInfo>) infoList.clone();
            ArrayList<Long> profileIds = getProfileIdsByMemberId(id, standardId, MetadataType.Phone.ordinal());
            if (database != null) {
                boolean res1 = true, res2 = true;
                try {
                    ArrayList<PhoneInfo> listNeedUpdate = new ArrayList<>();
                    ArrayList<PhoneInfo> listNeedInsert = new ArrayList<>();
                    HashMap<Long, PhoneInfo> toDeleteMap = new HashMap<>();
                    // Splits the input against existing row ids: an entry whose contactId matches
                    // an existing id is updated, ids with no matching entry are deleted, and
                    // entries with no matching id are inserted.
                    for (int i = 0; i < profileIds.size(); i++) {
                        for (int j = 0; j < inputPhoneInfoList.size(); j++) {
                            if (profileIds.get(i).longValue() == inputPhoneInfoList.get(j).getContactId()) {
                                listNeedUpdate.add(inputPhoneInfoList.get(j));
                                toDeleteMap.put(profileIds.get(i), inputPhoneInfoList.get(j));
                            }
                        }
                    }
                    res1 = updatePhoneInfos(database, listNeedUpdate);

                    for (Map.Entry<Long, PhoneInfo> item :
                            toDeleteMap.entrySet()) {
                        // The key is a Long, so this calls remove(Object) and drops the matching
                        // id; an unboxed long would call remove(int) and drop by position instead.
                        profileIds.remove(item.getKey());
                        // Removes the first entry equal to the matched one, so what is left
                        // afterwards is only the entries to insert.
                        inputPhoneInfoList.remove(item.getValue());
                    }

                    // A missing or non-positive standardId means the rows belong to the member id;
                    // otherwise they belong to the standard id.
                    boolean isMember = standardId == null || standardId <= 0;
                    long targetId = isMember ? id : standardId;

                    for (int i = 0; i < profileIds.size(); i++) {
                        int affectedRows = deleteMetadataInfoById(database, profileIds.get(i), targetId, isMember);
                        res1 &= affectedRows > 0;
                    }

                    for (PhoneInfo info :
                            inputPhoneInfoList) {
                        listNeedInsert.add(info);
                    }
                    res2 = insertContactMetadata(database, listNeedInsert);

                } catch (Exception e) {
                    Logger3.logError(TAG, null, "addOrUpdateAddressInfo", e);
                    return false;
                }
                // Both flags are computed in any case; each must hold for a true result.
                return res1 & res2;
            }
        }
        // A null list, or a null database, returns true and leaves the stored phone rows
        // untouched.
        return true;
    }


    @Nullable
    public ContentValues getMessageTone(long id, boolean isMember) {
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                StringBuilder selection = new StringBuilder();
                // The id is a long appended as a number; only rows that have a message tone URI
                // are read.
                selection.append(isMember ? ContactsSchema.ContactColumn.MEMBER_ID.name() : ContactsSchema.ContactColumn.STANDARD_ID.name())
                        .append("=").append(id).append(" AND ")
                        .append(ContactsSchema.ContactColumn.MESSAGE_TONE_URI.name())
                        .append(" IS NOT NULL");

                StringBuilder sql = new StringBuilder();
                sql.append("SELECT ")
                        .append(ContactsSchema.ContactColumn.MESSAGE_TONE_URI.name()).append(", ")
                        .append(ContactsSchema.ContactColumn.MESSAGE_TONE_NAME.name()).append(", ")
                        .append(ContactsSchema.ContactColumn.MESSAGE_TONE_SOURCE.name())
                        .append(" FROM ")
                        .append(ContactsSchema.TABLE_CONTACTS.name())
                        .append(" WHERE ")
                        .append(selection);

                return CursorMapper.toContentValues(db.rawQuery(sql.toString(), null));
            } catch (Exception e) {
                Logger3.logError(TAG, null, "getMessageTone", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        // Null when the database could not be opened or the query threw. The database is closed in
        // finally either way.
        return null;
    }


    public boolean updateContact(ContactKinds contact, byte[] avatar, int type) {
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            boolean res = false;
            try {
                db.beginTransaction();
                // Only a Standard contact that is not yet stored gets inserted; every other case
                // goes through the update path.
                if (type == ContactKinds.ContactKind.Standard.ordinal() && !isStandardContactExists(db, contact.getStandardId(), contact.getCurrentMemberId())) {
                    res = insertContact(db, contact, avatar, type);
                } else {
                    res = updateContactRecord(db, contact, avatar, type);
                }
                // When res is false the transaction is never marked successful, so endTransaction
                // in finally rolls back the metadata writes too.
                if (res) {
                    db.setTransactionSuccessful();
                }
            } catch (Exception e) {
                Logger3.logError(TAG, null, "updateContact", e);
                return false;
            } finally {
                db.endTransaction();
                dbManager.closeDatabase();
            }
            return res;
        }
        // A null database returns true although nothing was written.
        return true;
    }


    public void addOrUpdateTimeZones(ArrayList<TimeZoneEntry> responseEntries) {
        ArrayList<TimeZoneEntry> databaseEntries = new ArrayList<>();
        // Existing entries are read before this method opens the database and its transaction.
        for (ContentValues contentValues :
                getListTimeZones(false)) {
            databaseEntries.add(new TimeZoneEntry(contentValues));
        }
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                db.beginTransaction();
                ArrayList<TimeZoneEntry> updateItems = new ArrayList<>();
                ArrayList<TimeZoneEntry> insertItems = new ArrayList<>();

                for (TimeZoneEntry responseEntry :
                        responseEntries) {
                    boolean isUpdate = false;
                    for (TimeZoneEntry databaseEntry :
                            databaseEntries) {
                        // Only the first stored entry with the same zone id is looked at. If its
                        // region and offset are the same it is skipped, if they differ it is
                        // updated, and if there is no match it is inserted.
                        if (responseEntry.getZoneId() == databaseEntry.getZoneId()) {
                            // A null region on a response entry throws here. The catch then skips
                            // setTransactionSuccessful, so the whole batch is rolled back.
                            if (responseEntry.getRegion().equals(databaseEntry.getRegion()) &&
                                    responseEntry.getOffsetMinutes() == databaseEntry.getOffsetMinutes()) {
                                isUpdate = true;
                                break;
                            } else {
                                isUpdate = true;
                                updateItems.add(responseEntry);
                                break;
                            }
                        }
                    }
                    if (!isUpdate) {
                        insertItems.add(responseEntry);
                    }
                }

                for (TimeZoneEntry responseEntry :
                        updateItems) {
                    updateTimeZone(db, responseEntry);
                }

                for (TimeZoneEntry responseEntry :
                        insertItems) {
                    insertTimeZone(db, responseEntry);
                }

                Logger3.logDebug(TAG, null, "InsertItemsCount" + insertItems.size());
                Logger3.logDebug(TAG, null, "UpdateItemsCount" + updateItems.size());

                // All updates and inserts are committed together or not at all.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger3.logError(TAG, null, "addOrUpdateTimeZones", e);
            } finally {
                db.endTransaction();
                dbManager.closeDatabase();
            }
        }
    }


    public int getNewContactsCountByMemberId(Long memberId) {
        SQLiteDatabase db = dbManager.openDatabase();
        int count = 0;
        if (db != null) {
            try {
                StringBuilder sb = new StringBuilder();
                sb.append(" SELECT COUNT(*) AS COUNT_ROWS").append(" FROM ")
                        .append(ContactsSchema.TABLE_CONTACTS.name()).append(" WHERE ")
                        .append(ContactsSchema.ContactColumn.CURRENT_MEMBER_ID.name()).append(" = ").append(memberId)
                        .append(" AND ")
                        .append(ContactsSchema.ContactColumn.IS_NEW.name()).append(" = ").append(1);

                Cursor cursor = db.rawQuery(sb.toString(), null);
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
                cursor.close();
            } catch (Exception e) {
                Logger3.logError(TAG, null, "getNewContactsQuantityByMemberId", e);
            } finally {
                dbManager.closeDatabase();
            }
            return count;
        }
        return 0;
    }


    public final boolean updateContactRecord(SQLiteDatabase db, ContactKinds contact, byte[] data, int contactType) {
        ContentValues contactValues = new ContentValues();

        // The exception is thrown and caught only to log the message; the update still goes ahead
        // with an empty GUID.
        if (TextUtils.isEmpty(contact.getGlobalId()) && contact.getMemberId() != -1L) {
            try {
                throw new Exception("GUID empty or null for user " + contact.getDisplayName() + " (memberID = " + contact.getMemberId() + ")");
            } catch (Exception e1) {
                Logger3.logMessage(TAG, null, e1.getMessage());
            }
        }

        contactValues.put(ContactsSchema.ContactColumn.CURRENT_MEMBER_ID.name(), contact.getCurrentMemberId());
        if (contactType == ContactKinds.ContactKind.Secure.ordinal()) {
            contactValues.put(ContactsSchema.ContactColumn.MEMBER_ID.name(), contact.getMemberId());
            contactValues.put(ContactsSchema.ContactColumn.STANDARD_ID.name(), -1);
        } else {
            contactValues.put(ContactsSchema.ContactColumn.MEMBER_ID.name(), -1);
            contactValues.put(ContactsSchema.ContactColumn.STANDARD_ID.name(), contact.getStandardId());
            contactValues.put(ContactsSchema.ContactColumn.STANDARD_PHONE_TYPE.name(), contact.getStandardPhoneType());
            contactValues.put(ContactsSchema.ContactColumn.STANDARD_PHONE_CODE_TYPE.name(), contact.getStandardPhoneCodeType());
        }
        contactValues.put(ContactsSchema.ContactColumn.CREATED_TIME.name(), contact.getCreatedTime());
        contactValues.put(ContactsSchema.ContactColumn.GLOBAL_ID.name(), contact.getGlobalId());
        contactValues.put(ContactsSchema.ContactColumn.DISPLAY_NAME.name(), contact.getDisplayName());
        contactValues.put(ContactsSchema.ContactColumn.DISPLAY_NAME_ALTERNATIVE.name(), contact.getDisplayNameAlternative());
        contactValues.put(ContactsSchema.ContactColumn.FIRST_NAME.name(), contact.getFirstName());
        contactValues.put(ContactsSchema.ContactColumn.LAST_NAME.name(), contact.getLastName());
        contactValues.put(ContactsSchema.ContactColumn.MIDDLE_NAME.name(), contact.getMiddleName());
        contactValues.put(ContactsSchema.ContactColumn.COMPANY.name(), contact.getCompany());
        contactValues.put(ContactsSchema.ContactColumn.TITLE.name(), contact.getTitle());
        contactValues.put(ContactsSchema.ContactColumn.EMAIL.name(), contact.getEmail());
        contactValues.put(ContactsSchema.ContactColumn.PHONE_NUMBER.name(), contact.getPhoneNumber());
        contactValues.put(ContactsSchema.ContactColumn.LOCATION_ID.name(), contact.getLocationId());
        contactValues.put(ContactsSchema.ContactColumn.TIME_ZONE.name(), contact.getTimeZone());
        contactValues.put(ContactsSchema.ContactColumn.THUMBNAIL.name(), contact.getThumbnail());
        contactValues.put(ContactsSchema.ContactColumn.PRESENCE_STATUS.name(), contact.getPresenceStatus());
        contactValues.put(ContactsSchema.ContactColumn.MEMBER_TYPE.name(), contactType);
        contactValues.put(ContactsSchema.ContactColumn.TYPE.name(), contact.getType());
        contactValues.put(ContactsSchema.ContactColumn.IS_HIDDEN.name(), contact.isHidden() ? 1 : 0);
        contactValues.put(ContactsSchema.ContactColumn.IS_DELETED.name(), contact.isDeleted() ? 1 : 0);
        contactValues.put(ContactsSchema.ContactColumn.IS_FAVORITE.name(), contact.isFavorite() ? 1 : 0);
        contactValues.put(ContactsSchema.ContactColumn.IS_SECURE.name(), contact.getType() == ContactKinds.ContactKind.Secure.ordinal() ? 1 : 0);
        if (data != null) {
            contactValues.put(ContactsSchema.ContactColumn.AVATAR_DATA.name(), data);
        }
        // Runs after the data check on purpose: an empty or null thumbnail clears the avatar even
        // when data was passed in.
        if (contact.getThumbnail() == null || contact.getThumbnail().isEmpty()) {
            contactValues.putNull(ContactsSchema.ContactColumn.AVATAR_DATA.name());
        }
        // Only a positive value is written; otherwise the column is left out, so the update keeps
        // the stored LAST_SEEN.
        if (contact.getLastSeen() != null && contact.getLastSeen() > 0) {
            contactValues.put(ContactsSchema.ContactColumn.LAST_SEEN.name(), contact.getLastSeen());
        }

        contactValues.put(ContactsSchema.ContactColumn.IS_NEW.name(), contact.isNew());
        contactValues.put(ContactsSchema.ContactColumn.STATUS_MESSAGE.name(), contact.getStatusMessage());

        contactValues.put(ContactsSchema.ContactColumn.STANDARD_CONTACT_PROVIDER.name(), contact.getStandardContactProvider());

        // Left out when null, so the stored status is kept.
        if (contact.getStandardContactStatus() != null)
            contactValues.put(ContactsSchema.ContactColumn.STANDARD_CONTACT_STATUS.name(), contact.getStandardContactStatus().ordinal());

        // The metadata tables are written before the contact row. Their failures are only logged
        // and do not change the return value.
        if (!addOrUpdateMBN(db, contact.getMbnInfos(), contact.getMemberId())) {
            Logger3.logDebug(TAG, null, "updateMBNInfo not updated or list from response = null");
        }
        if (!addOrUpdateAddressInfo(db, contact.getAddressInfos(), contact.getMemberId(), contact.getStandardId())) {
            Logger3.logDebug(TAG, null, "updateAddressInfo not updated or list from response = null");
        }
        if (!addOrUpdatePhoneInfo(db, contact.getPhoneInfos(), contact.getMemberId(), contact.getStandardId())) {
            Logger3.logDebug(TAG, null, "updatePhoneInfo not updated or list from response = null");
        }
        if (!addOrUpdateOrRemoveInternetInfo(db, contact.getInternetInfos(), contact.getMemberId(), contact.getStandardId())) {
            Logger3.logDebug(TAG, null, "updateInternetInfo not updated or list from response = null");
        }

        // The WHERE column is chosen from contact.getType(), while the id columns above follow the
        // contactType argument.
        boolean isMember = contact.getType() == ContactKinds.ContactKind.Secure.ordinal();
        String tag = isMember ? ContactsSchema.ContactColumn.MEMBER_ID.name() : ContactsSchema.ContactColumn.STANDARD_ID.name();
        String args = isMember ? String.valueOf(contact.getMemberId()) : String.valueOf(contact.getStandardId());

        String whereClause = StringBuilderHelper.concat(new StringBuilder(), tag, "=?");
        String[] whereArgs = {args};

        int affectedRows = db.update(ContactsSchema.TABLE_CONTACTS.name(), contactValues, whereClause, whereArgs);
        // False when no row has the id, so nothing is inserted here.
        return affectedRows > 0;
    }


    public boolean insertNewContactFromStandardParticipant(long id, Participant2 participant, boolean checkDuplicate) {
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            boolean res = true;
            try {
                db.beginTransaction();
                ContentValues contactValues = new ContentValues();
                // With checkDuplicate false the existence check is skipped and a second row can be
                // inserted.
                if (!checkDuplicate || !isStandardContactExists(db, participant.getRecipientId(), id)) {
                    contactValues.put(ContactsSchema.ContactColumn.CURRENT_MEMBER_ID.name(), id);
                    contactValues.put(ContactsSchema.ContactColumn.STANDARD_ID.name(), participant.getRecipientId());
                    contactValues.put(ContactsSchema.ContactColumn.MEMBER_ID.name(), -1);
                    contactValues.put(ContactsSchema.ContactColumn.DISPLAY_NAME.name(), participant.getDisplayName());
                    contactValues.put(ContactsSchema.ContactColumn.DISPLAY_NAME_ALTERNATIVE.name(), participant.getDisplayName());
                    contactValues.put(ContactsSchema.ContactColumn.FIRST_NAME.name(), PhoneFormatter.firstNameOf(participant.getDisplayName()));
                    contactValues.put(ContactsSchema.ContactColumn.LAST_NAME.name(), PhoneFormatter.lastNameOf(participant.getDisplayName()));
                    contactValues.put(ContactsSchema.ContactColumn.PHONE_NUMBER.name(), participant.getPhoneNumber());
                    contactValues.put(ContactsSchema.ContactColumn.CREATED_TIME.name(), System.currentTimeMillis());
                    contactValues.put(ContactsSchema.ContactColumn.PRESENCE_STATUS.name(), 0);
                    contactValues.put(ContactsSchema.ContactColumn.MEMBER_TYPE.name(), 1);
                    contactValues.put(ContactsSchema.ContactColumn.TYPE.name(), ContactKinds.ContactKind.Standard.ordinal());
                    // The row is stored hidden and marked deleted.
                    contactValues.put(ContactsSchema.ContactColumn.IS_HIDDEN.name(), 1);
                    contactValues.put(ContactsSchema.ContactColumn.IS_SECURE.name(), 0);
                    contactValues.put(ContactsSchema.ContactColumn.IS_DELETED.name(), 1);
                    contactValues.put(ContactsSchema.ContactColumn.IS_FAVORITE.name(), 0);
                    contactValues.put(ContactsSchema.ContactColumn.LOCATION_ID.name(), 0);
                    contactValues.put(ContactsSchema.ContactColumn.MIDDLE_NAME.name(), "");
                    contactValues.put(ContactsSchema.ContactColumn.TITLE.name(), "");
                    contactValues.put(ContactsSchema.ContactColumn.EMAIL.name(), "");
                    contactValues.put(ContactsSchema.ContactColumn.COMPANY.name(), "");
                    contactValues.put(ContactsSchema.ContactColumn.STANDARD_PHONE_TYPE.name(), MetadataType.PhoneType.Mobile.ordinal());
                    contactValues.put(ContactsSchema.ContactColumn.STANDARD_PHONE_CODE_TYPE.name(), IntegerWidth.Long.ordinal());
                    contactValues.put(ContactsSchema.ContactColumn.STANDARD_CONTACT_PROVIDER.name(), ProviderKind.Native.ordinal());
                    contactValues.put(ContactsSchema.ContactColumn.STANDARD_CONTACT_STATUS.name(), -1L);

                    long rowId = db.insert(ContactsSchema.TABLE_CONTACTS.name(), null, contactValues);
                    // SQLiteDatabase.insert returns -1 on failure, so only a positive row id
                    // counts as success.
                    res = rowId > 0;

                    if (res) {
                        db.setTransactionSuccessful();
                    }
                }
            } catch (Exception e) {
                Logger3.logError(TAG, null, "insertNewContactFromStandardParticipant", e);
                return false;
            } finally {
                db.endTransaction();
                dbManager.closeDatabase();
            }
            // When the contact already exists nothing is inserted, nothing is committed, and the
            // result is still true.
            return res;
        }
        return true;
    }


    public ArrayList<ContentValues> getParticipantById(long participantId) {
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                StringBuilder selection = new StringBuilder();
                selection.append(" WHERE ").append(ContactsSchema.ContactColumn.MEMBER_ID.name()).append("=").append(participantId);

                StringBuilder sql = new StringBuilder();
                sql.append("SELECT * ")
                        .append(" FROM ").append(ContactsSchema.TABLE_PARTICIPANT.name())
                        .append(selection);

                // Null when the database could not be opened or the query failed, which is
                // different from an empty list.
                return CursorMapper.toContentValuesList(db.rawQuery(sql.toString(), null));
            } catch (Exception e) {
                Logger3.logError(TAG, null, "getParticipantByID", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return null;
    }


    public boolean updateContactAvatar(long contactId, boolean isMember, @Nullable String imageData) {
        ContentValues values = new ContentValues();
        // A null image is stored as an empty thumbnail and not as NULL.
        values.put(ContactsSchema.ContactColumn.THUMBNAIL.name(), imageData != null ? imageData : "");
        // Avatar data is cleared only when there is no image; otherwise the stored AVATAR_DATA is
        // kept as it is.
        if (imageData == null || imageData.isEmpty()) {
            values.putNull(ContactsSchema.ContactColumn.AVATAR_DATA.name());
        }
        String clause = isMember ? EnumNameBuilder.enumNameWithSuffix(ContactsSchema.ContactColumn.MEMBER_ID, new StringBuilder(), "=?") : EnumNameBuilder.enumNameWithSuffix(ContactsSchema.ContactColumn.STANDARD_ID, new StringBuilder(), "=?");
        String[] arguments = {String.valueOf(contactId)};

        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                int affected = db.update(ContactsSchema.TABLE_CONTACTS.name(), values, clause, arguments);
                return affected > 0;
            } catch (Exception e) {
                Logger3.logError(TAG, null, "updateContactAvatar", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        // Also reached when no row matched or when the database could not be opened.
        return false;
    }


    /**
     * This method is used to check if this tone uri  is in use
     *
     * @param uriString uri of the tone to be check
     * @return true if this tone is in use or false if not
     */
    public boolean isCustomToneInUse(@NonNull String uriString) {
        SQLiteDatabase db = dbManager.openDatabase();
        Cursor cursor = null;
        boolean isInUse = false;
        if (db != null) {
            try {

                String selection = " WHERE " + ContactsSchema.ContactColumn.MESSAGE_TONE_URI.name() + "=?" +
                        " OR " + ContactsSchema.ContactColumn.RINGTONE_URI.name() + "=?";


                StringBuilder sb = new StringBuilder();
                sb.append("SELECT ").append(ContactsSchema.ContactColumn._id.name())
                        .append(" FROM ")
                        .append(ContactsSchema.TABLE_CONTACTS.name()).append(selection);

                // The same URI is bound to both placeholders, so a match as either message tone or
                // ringtone counts as in use.
                cursor = db.rawQuery(sb.toString(), new String[]{uriString, uriString});
                if (cursor != null) {
                    int count = cursor.getCount();
                    if (count > 0) {
                        isInUse = true;
                    }
                }


            } catch (Exception e) {
                Logger3.logError(TAG, null, "customToneUriIsInUse", e);
            } finally {
                dbManager.closeDatabase();
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return isInUse;
    }


    /**
     * This method is used to get the participant rows with the given member id
     *
     * @param id the member id
     * @return List of the matching participant rows
     */
    @Nullable
    public ArrayList<ContentValues> getParticipantsByMemberId(long id) {
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                StringBuilder selection = new StringBuilder();
                selection.append(" WHERE ").append(ContactsSchema.ContactColumn.MEMBER_ID.name()).append("=").append(id);

                StringBuilder sql = new StringBuilder();
                sql.append("SELECT * ")
                        .append(" FROM ").append(ContactsSchema.TABLE_PARTICIPANT.name())
                        .append(selection);

                // Null when the database could not be opened or the query failed, which is
                // different from an empty list.
                return CursorMapper.toContentValuesList(db.rawQuery(sql.toString(), null));
            } catch (Exception e) {
                Logger3.logError(TAG, null, "getParticipantByMemberId", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return null;
    }

}
