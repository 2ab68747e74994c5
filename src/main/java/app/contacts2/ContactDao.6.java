package app.contacts2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import model.AddressInfo;
import model.ContactKinds;
import model.ContactKinds.ContactKind;
import model.InternetInfo;
import model.MbnInfo;

import app.chat.model.MetadataType;
import app.contacts.EnumNameBuilder;
import app.root.Pair2;

import settings.ContactSortOrder;

import schema.ContactsSchema;
import schema.ContactsSchema.ContactColumn;
import schema.ContactsSchema.ContactMetadataColumns;
import schema.ContactsSchema.MbnMetadataColumns;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.stream.Collectors;

import static app.log.Logger3.debug;
import static app.log.Logger3.error;

/**
 * Data access for contacts and MBN metadata. Methods that take a SQLiteDatabase use the caller's
 * handle and never close it. The others open through dbManager and close in finally.
 */
public class ContactDao extends BaseDao {
  public static final String TAG;

  @SuppressWarnings({"WeakerAccess", "unused"})
  public boolean resetRingtoneToDefault(@NonNull String ringtone) {
    int rc = 0;
    boolean result;

    SQLiteDatabase db = dbManager.openDatabase();

    ContentValues newValues = new ContentValues();
    newValues.putNull(ContactColumn.RINGTONE_URI.name());
    newValues.putNull(ContactColumn.RINGTONE_NAME.name());
    newValues.put(ContactColumn.RINGTONE_SOURCE.name(), -1);

    String whereClause = ContactColumn.RINGTONE_URI.name() + "=?";

    if (db != null) {
      try {
        rc =
            db.update(
                ContactsSchema.TABLE_CONTACTS.name(), newValues, whereClause, new String[]{ringtone});
        debug(TAG, null, "Reset ringtone count=" + rc);
        result = (rc > 0);
      } catch (Exception e) {
        error(TAG, null, "resetRingtoneToDefault", e);
        result = false;
      } finally {
        dbManager.closeDatabase();
      }
    } else {
      result = false;
    }

    return result;
  }

  @SuppressWarnings({"unused", "UnusedReturnValue"})
  public boolean addOrUpdateAddressInfo(
      SQLiteDatabase db,
      @Nullable ArrayList<AddressInfo> addressInfos,
      long memberId,
      @Nullable Long currentMemberId) {
    boolean result = true;
    if (addressInfos != null) {
      ArrayList<AddressInfo> deepCopyAddressInfos =
          (ArrayList<AddressInfo>) addressInfos.clone();
      ArrayList<Long> metadataIdFromDb =
          getProfileIdsByMemberId(memberId, currentMemberId, MetadataType.Address.ordinal());
      if (db != null) {
        try {
          ArrayList<AddressInfo> listOfAddressToBeUpdated = new ArrayList<>();
          ArrayList<AddressInfo> listOfAddressToBeInserted = new ArrayList<>();
          HashMap<Long, AddressInfo> validMetadataInfoMap = new HashMap<>();

          // find address info to be updated
          for (int i = 0; i < metadataIdFromDb.size(); i++) {
            for (int j = 0; j < deepCopyAddressInfos.size(); j++) {
              if (metadataIdFromDb.get(i) == deepCopyAddressInfos.get(j).getMetadataId()) {
                listOfAddressToBeUpdated.add(deepCopyAddressInfos.get(j));
                validMetadataInfoMap.put(metadataIdFromDb.get(i), deepCopyAddressInfos.get(j));
              }
            }
          }

          // update address info
          result = updateAddressInfo(db, listOfAddressToBeUpdated);

          // remove address info which are already processed from metadataIdFromDb and
          // deepCopyAddressInfos
          for (Entry<Long, AddressInfo> entry : validMetadataInfoMap.entrySet()) {
            Long metadataId = entry.getKey();
            AddressInfo address = entry.getValue();
            // Passing the boxed Long selects remove(Object), so the matched id is removed by
            // value; a primitive long would select no overload, and an int would remove by index.
            metadataIdFromDb.remove(metadataId);
            deepCopyAddressInfos.remove(address);
          }

          /* Delete address info(s)
           * Now these all address info present in db but not present in list of addressInfos
           * -> delete it from db
           */
          boolean isStandardNumber =
              currentMemberId == null || currentMemberId <= 0;
          // A null or non-positive current member means the rows belong to a standard contact
          // keyed by memberId; otherwise they are keyed by currentMemberId.
          long contactIdentifier = isStandardNumber ? memberId : currentMemberId;
          for (int i = 0; i < metadataIdFromDb.size(); i++) {
            // The delete runs before it is combined with result, so every leftover id is deleted
            // even after an earlier failure.
            boolean ret =
                deleteMetadataInfoById(
                    db, metadataIdFromDb.get(i), contactIdentifier, isStandardNumber) > 0;
            result = result && ret;
          }

          // insert new address info
          for (AddressInfo address : deepCopyAddressInfos) {
            listOfAddressToBeInserted.add(address);
          }

          // insert address info
          result = result & insertAddressInfos(db, listOfAddressToBeInserted);

        } catch (Exception e) {
          error(TAG, null, "addOrUpdateAddressInfo", e);
          result = false;
        }
      } else {
        result = true;
      }
    }
    return result;
  }

  @SuppressWarnings("unused")
  @Nullable
  public ContentValues getMbnMetadataItem2(long mbnId) {
    ContentValues mbnMetaData = null;
    SQLiteDatabase db = dbManager.openDatabase();
    if (db != null) {
      try {
        mbnMetaData = getMbnMetadataByMbnId(db, mbnId);
      } catch (Exception e) {
        error(TAG, null, "getMbnMetadataItem(long)", e);
      } finally {
        dbManager.closeDatabase();
      }
    }

    return mbnMetaData;
  }

  @NonNull
  @SuppressWarnings("unused")
  public List<ContentValues> findContacts(
      long currentMemberId,
      @NonNull String searchText,
      @Nullable ContactSortOrder contactSortOrder,
      @Nullable Integer limit) {

    SQLiteDatabase db = dbManager.openDatabase();

    if (db != null) {
      try {
        // Every use of likeClause.clause below is paired with one likeClause.value in the
        // parameter list, so adding or removing a searched column means adding or removing a value
        // at the same position.
        Pair2<String> likeClause = CursorMapper.toLikeClause(searchText);

        String sqlQuery =
            "SELECT C." +
                ContactColumn.CURRENT_MEMBER_ID.name() +
                ",C." +
                ContactColumn.MEMBER_ID.name() +
                ",C." +
                ContactColumn.STANDARD_ID.name() +
                ",C." +
                ContactColumn.FIRST_NAME.name() +
                ",C." +
                ContactColumn.LAST_NAME.name() +
                ",C." +
                ContactColumn.MIDDLE_NAME.name() +
                ",C." +
                ContactColumn.DISPLAY_NAME.name() +
                ",C." +
                ContactColumn.DISPLAY_NAME_ALTERNATIVE.name() +
                ",C." +
                ContactColumn.PRESENCE_STATUS.name() +
                ",C." +
                ContactColumn.COMPANY.name() +
                ",C." +
                ContactColumn.TITLE.name() +
                ",C." +
                ContactColumn.EMAIL.name() +
                ",C." +
                ContactColumn.PHONE_NUMBER.name() +
                ",C." +
                ContactColumn.STANDARD_PHONE_TYPE.name() +
                ",C." +
                ContactColumn.IS_SECURE.name() +
                ",M." +
                ContactsSchema.MbnMetadataColumns.MBN.name() +
                " FROM " +
                ContactsSchema.TABLE_CONTACTS.name() +
                " AS C" +
                " LEFT OUTER JOIN " +
                ContactsSchema.TABLE_MBN_METADATA.name() +
                " AS M ON (C." +
                ContactColumn.MEMBER_ID.name() +
                "=M." +
                ContactColumn.MEMBER_ID.name() +
                " AND M." +
                ContactColumn.MEMBER_ID.name() +
                " !=? )" +
                " WHERE C." +
                ContactColumn.CURRENT_MEMBER_ID.name() +
                "=? AND C." +
                ContactColumn.IS_DELETED.name() +
                "=? AND C." +
                ContactColumn.IS_HIDDEN.name() +
                "=? AND (" +
                " " +
                ContactColumn.FIRST_NAME.name() +
                likeClause.clause +
                " OR " +
                ContactColumn.LAST_NAME.name() +
                likeClause.clause +
                " OR " +
                ContactColumn.MIDDLE_NAME.name() +
                likeClause.clause +
                " OR " +
                ContactColumn.DISPLAY_NAME.name() +
                likeClause.clause +
                " OR " +
                ContactColumn.DISPLAY_NAME_ALTERNATIVE.name() +
                likeClause.clause +
                " OR " +
                ContactColumn.COMPANY.name() +
                likeClause.clause +
                " OR " +
                ContactColumn.TITLE.name() +
                likeClause.clause +
                " OR " +
                ContactColumn.EMAIL.name() +
                likeClause.clause +
                " OR (" +
                ContactColumn.PHONE_NUMBER.name() +
                likeClause.clause +
                " AND " + ContactColumn.IS_SECURE.name() + "=?)" +
                " OR (" +
                ContactsSchema.MbnMetadataColumns.MBN.name() +
                likeClause.clause +
                " AND " + ContactsSchema.MbnMetadataColumns.IS_PRIMARY.name() + "=?))" +
                " ORDER BY " +
                (contactSortOrder != null && ContactSortOrder.LAST_NAME.equals(contactSortOrder)
                    ? ContactColumn.DISPLAY_NAME_ALTERNATIVE.name()
                    : ContactColumn.DISPLAY_NAME.name()) +
                " COLLATE NOCASE ASC " +
                ((limit != null)
                    ? (" LIMIT ?")
                    : (""));

        // Parameter order must match the placeholders exactly: the join's "!=?" (-1), then current
        // member, IS_DELETED=0, IS_HIDDEN=0, nine name, company, title, email and phone patterns,
        // IS_SECURE=0, the MBN pattern, IS_PRIMARY=1 and the optional limit, so 16 values or 17
        // with a limit.
        List<String> param = new ArrayList<>();

        // param for left join in mbn metadata table
        param.add(Long.toString(-1L));

        // param for where clause condition
        param.add(Long.toString(currentMemberId));
        param.add(Integer.toString(0));
        param.add(Integer.toString(0));
        param.add(likeClause.value);
        param.add(likeClause.value);
        param.add(likeClause.value);
        param.add(likeClause.value);
        param.add(likeClause.value);
        param.add(likeClause.value);
        param.add(likeClause.value);
        param.add(likeClause.value);
        param.add(likeClause.value);
        param.add(Integer.toString(0));

        // param for mbn number condition
        param.add(likeClause.value);
        param.add(Integer.toString(1));
        // The value is added only when " LIMIT ?" was appended above, keeping the placeholder
        // count equal to the parameter count.
        if (limit != null) {
          param.add(Integer.toString(limit));
        }


        Cursor cursor = db.rawQuery(sqlQuery, param.toArray(new String[0]));
        // The cursor is mapped before the finally block closes the database, because the return
        // expression is evaluated first.
        return CursorMapper.toContentValuesList(cursor);
      } catch (Exception e) {
        error(TAG, null, "findContacts", e);
      } finally {
        dbManager.closeDatabase();
      }
    }

    // Reached when the database is unavailable or the query throws; callers always get a list,
    // never null.
    return new ArrayList<>();
  }

  @Deprecated
  @SuppressWarnings("WeakerAccess")
  public boolean addOrUpdateOrRemoveContacts2(boolean isNew, Long currentMemberId, ArrayList<ContactKinds> upsertList) {
    boolean rc = true;

    SQLiteDatabase db = dbManager.openDatabase();
    if (db != null) {
      try {
        db.beginTransaction();

        ArrayList<ContactKinds> asInserts = new ArrayList<>();
        for (int i = 0; i < upsertList.size(); ++i) {
          ContactKinds tInsert = upsertList.get(i);
          boolean insertRec = false;
          if (tInsert.getKind() == ContactKind.Secure.ordinal()) {
            insertRec = !hasContactRecordForMemberAndCurrent(db, tInsert.getSecureContactId(), currentMemberId);
            if (!insertRec) {
              tInsert.setCurrentMemberId(currentMemberId);
              boolean ret = updateContactRecord(db, tInsert, null, tInsert.getKind());
              rc = ret && rc;
            }
          } else {
            insertRec = !isStandardContactExists(db, tInsert.getStandardContactId(), currentMemberId);
            if (!insertRec) {
              tInsert.setCurrentMemberId(currentMemberId);
              boolean ret = updateContactRecord(db, tInsert, null, tInsert.getKind());
              rc = ret && rc;
            }
          }

          if (insertRec) {
            asInserts.add(tInsert);
          }
        }

        for (ContactKinds kind : asInserts) {
          kind.setCurrentMemberId(currentMemberId);
          kind.setIsNew(isNew);
          boolean result = insertContact(db, kind, null, kind.getKind());
          rc = result && rc;
        }

        // Commits only if every update and insert succeeded; otherwise endTransaction rolls
        // everything back.
        if (rc) {
          db.setTransactionSuccessful();
        }
      } catch (Exception e) {
        error(TAG, null, "addOrUpdateOrRemoveContacts2", e);
        rc = false;
      } finally {
        db.endTransaction();
        dbManager.closeDatabase();
      }
    }

    return rc;
  }

  @Nullable
  public ContentValues getMbnMetadataByMemberAndMbn(long memberId, long mbnId) {
    ContentValues mbnMetaData = null;
    SQLiteDatabase db = dbManager.openDatabase();
    if (db != null) {
      try {
        String sqlQuery =
            "SELECT * FROM "
                + ContactsSchema.TABLE_MBN_METADATA.name()
                + " WHERE "
                + MbnMetadataColumns.MEMBER_ID.name()
                + "="
                + memberId
                + " AND "
                + MbnMetadataColumns.MBN_ID.name()
                + "="
                + mbnId;
        Cursor cursor = db.rawQuery(sqlQuery, null);

        mbnMetaData = CursorMapper.toContentValues(cursor);
      } catch (Exception e) {
        error(TAG, null, "getMbnMetadataItem(long,long)", e);
      } finally {
        dbManager.closeDatabase();
      }
    }
    return mbnMetaData;
  }

  /**
   * Sets IS_NEW to 1 or 0 on every contact row with this member id.
   */
  public void setMemberNew(long memberId, boolean isNew) {
    StringBuilder wc = new StringBuilder();

    String whereClause = EnumNameBuilder.enumNameWithSuffix(ContactColumn.MEMBER_ID, wc, "=?");
    ContentValues cv = new ContentValues();
    cv.put(ContactColumn.IS_NEW.name(), isNew ? 1 : 0);

    update(ContactsSchema.TABLE_CONTACTS.name(), whereClause, cv, new String[]{String.valueOf(memberId)}
    );
  }

  public boolean addOrUpdateOrRemoveContacts3(
      boolean isNew, Long currentMemberId, List<ContactKinds> upsertList) {
    boolean rc = true;
    SQLiteDatabase db = dbManager.openDatabase();
    if (db != null) {
      try {
        db.beginTransaction();
        // getKind is grouped as an Integer, so the lookups below use the enum ordinals as keys.
        Map<Integer, List<ContactKinds>> groupedByKind =
            upsertList
                .stream()
                .collect(Collectors.groupingBy(ContactKinds::getKind));
        List<ContactKinds> listSecure = groupedByKind.get(ContactKind.Secure.ordinal());
        List<ContactKinds> listStandard = groupedByKind.get(ContactKind.Standard.ordinal());

        // adding new record for secure number
        if (listSecure != null && !listSecure.isEmpty()) {
          List<Long> secureContactsIds = getPresentContactIds(db, listSecure.stream()
              .map(ContactKinds::getSecureContactId)
              .collect(Collectors.toList()), true, currentMemberId);

          for (ContactKinds contactKinds : listSecure) {
            if (secureContactsIds.contains(contactKinds.getSecureContactId())) {
              // update
              boolean ret = updateContactRecord(db, contactKinds, null, contactKinds.getKind());
              rc = ret && rc;
            } else {
              // insert
              contactKinds.setCurrentMemberId(currentMemberId);
              contactKinds.setIsNew(isNew);
              boolean result = insertContact(db, contactKinds, null, contactKinds.getKind());
              rc = result && rc;
            }
          }
        }

        // adding new record for standard number
        if (listStandard != null && !listStandard.isEmpty()) {
          List<Long> standardContactsIds = getPresentContactIds(db, listStandard.stream()
              .map(ContactKinds::getStandardContactId)
              .collect(Collectors.toList()), false, currentMemberId);

          for (ContactKinds contactKinds : listStandard) {
            if (standardContactsIds.contains(contactKinds.getStandardContactId())) {
              // update
              boolean ret = updateContactRecord(db, contactKinds, null, contactKinds.getKind());
              rc = ret && rc;
            } else {
              // insert
              contactKinds.setCurrentMemberId(currentMemberId);
              contactKinds.setIsNew(isNew);
              boolean result = insertContact(db, contactKinds, null, contactKinds.getKind());
              rc = result && rc;
            }
          }
        }

        // An exception skips this call, so endTransaction rolls back all updates and inserts.
        if (rc) {
          db.setTransactionSuccessful();
        }

      } catch (Exception e) {
        error(TAG, null, "addOrUpdateOrRemoveContacts3", e);
      } finally {
        db.endTransaction();
        dbManager.closeDatabase();
      }

    }

    return rc;
  }

  @Nullable
  public ContentValues getMbnMetadataByMbnId(SQLiteDatabase db, long mbnId) {
    ContentValues mbnMetaData = null;
    try {
      String sqlQuery =
          "SELECT * FROM "
              + ContactsSchema.TABLE_MBN_METADATA.name()
              + " WHERE "
              + MbnMetadataColumns.MBN_ID.name()
              + "="
              + mbnId;
      Cursor cursor = db.rawQuery(sqlQuery, null);
      mbnMetaData = CursorMapper.toContentValues(cursor);
    } catch (Exception e) {
      error(TAG, null, "getMbnMetadataItem(sqlitedb,long)", e);
    }

    return mbnMetaData;
  }

  /**
   * Does nothing when the database is unavailable; failures are only logged.
   */
  public void setSimPhoneNumberVerified(long mbnId, boolean verified) {
    SQLiteDatabase db = dbManager.openDatabase();
    if (null == db) {
      return;
    }
    try {
      ContentValues cv = new ContentValues();
      cv.put(MbnMetadataColumns.SIM_PHONE_NUMBER_VERIFIED.name(), verified);
      String whereCond = MbnMetadataColumns.MBN_ID + "=?";
      db.update(
          ContactsSchema.TABLE_MBN_METADATA.name(),
          cv,
          whereCond,
          new String[]{String.valueOf(mbnId)});
    } catch (Exception e) {
      error(TAG, null, "setSimPhoneNumberVerified", e);
    } finally {
      dbManager.closeDatabase();
    }
  }

  @SuppressWarnings({"unused", "UnusedReturnValue"})
  public boolean addOrUpdateOrRemoveInternetInfo(
      SQLiteDatabase db,
      @Nullable ArrayList<InternetInfo> internetInfos,
      long memberId,
      @Nullable Long currentMemberId) {
    boolean result = true;
    if (internetInfos != null) {
      ArrayList<InternetInfo> deepCopyInternetInfos =
          (ArrayList<InternetInfo>) internetInfos.clone();
      ArrayList<Long> metadataIdFromDb =
          getProfileIdsByMemberId(memberId, currentMemberId, MetadataType.Internet.ordinal());
      if (db != null) {
        try {
          ArrayList<InternetInfo> listOfInternetToBeUpdated = new ArrayList<>();
          ArrayList<InternetInfo> listOfInternetToBeInserted = new ArrayList<>();
          HashMap<Long, InternetInfo> validMetadataInfoMap = new HashMap<>();

          // find internet info to be updated
          for (int i = 0; i < metadataIdFromDb.size(); i++) {
            for (int j = 0; j < deepCopyInternetInfos.size(); j++) {
              if (metadataIdFromDb.get(i) == deepCopyInternetInfos.get(j).getMetadataId()) {
                listOfInternetToBeUpdated.add(deepCopyInternetInfos.get(j));
                validMetadataInfoMap.put(metadataIdFromDb.get(i), deepCopyInternetInfos.get(j));
              }
            }
          }

          // update internet info
          result = updateContactMetadata(db, listOfInternetToBeUpdated);

          // remove internet info which are already processed from metadataIdFromDb and
          // deepCopyInternetInfos
          for (Entry<Long, InternetInfo> entry : validMetadataInfoMap.entrySet()) {
            Long metadataId = entry.getKey();
            InternetInfo internet = entry.getValue();
            // Passing the boxed Long removes the id by value, not by position.
            metadataIdFromDb.remove(metadataId);
            deepCopyInternetInfos.remove(internet);
          }

          /* Delete internet info(s)
           * Now these all internet info present in db but not present in list of internetInfos
           * -> delete it from db
           */
          boolean isStandardNumber =
              currentMemberId == null || currentMemberId <= 0;
          long contactIdentifier = isStandardNumber ? memberId : currentMemberId;
          for (int i = 0; i < metadataIdFromDb.size(); i++) {
            boolean ret =
                deleteMetadataInfoById(
                    db, metadataIdFromDb.get(i), contactIdentifier, isStandardNumber) > 0;
            result = result && ret;
          }

          // insert new internet info
          for (InternetInfo internet : deepCopyInternetInfos) {
            listOfInternetToBeInserted.add(internet);
          }

          // insert internet info
          result = result & insertInternetInfos(db, listOfInternetToBeInserted);

        } catch (Exception e) {
          error(TAG, null, "addOrUpdateOrRemoveInternetInfo", e);
          result = false;
        }
      } else {
        result = true;
      }
    }

    return result;
  }

  @SuppressWarnings("unused")
  public int getMbnRouteType(long mbnId) {
    int routeType = -1;
    SQLiteDatabase db = dbManager.openDatabase();
    if (db != null) {
      try {
        String sqlQuery =
            "SELECT "
                + MbnMetadataColumns.ROUTE_TYPE.name()
                + " FROM "
                + ContactsSchema.TABLE_MBN_METADATA.name()
                + " WHERE "
                + MbnMetadataColumns.MBN_ID.name()
                + "="
                + mbnId;
        Cursor cursor = db.rawQuery(sqlQuery, null);

        ContentValues mbnMetaData = CursorMapper.toContentValues(cursor);
        if (mbnMetaData != null && mbnMetaData.containsKey(MbnMetadataColumns.ROUTE_TYPE.name())) {
          routeType = mbnMetaData.getAsInteger(MbnMetadataColumns.ROUTE_TYPE.name());
        }
      } catch (Exception e) {
        error(TAG, null, "getMbnRouteType", e);
      } finally {
        dbManager.closeDatabase();
      }
    }
    return routeType;
  }

  /**
   * Each address is matched by metadata id and type Address, and also by member id when that is
   * positive, otherwise by standard contact id. A failing row is logged and the loop continues.
   */
  public boolean updateAddressInfo(SQLiteDatabase db, ArrayList<AddressInfo> addressList) {
    boolean result = true;
    int updated = 0;
    if (addressList != null) {
      for (int i = 0; i < addressList.size(); i++) {
        AddressInfo address = addressList.get(i);
        ContentValues cv = new ContentValues();
        cv.put(ContactMetadataColumns.METADATA_ID.name(), address.getMetadataId());
        cv.put(ContactMetadataColumns.CREATED_TIME.name(), address.getCreatedTime());
        cv.put(ContactMetadataColumns.MEMBER_ID.name(), address.getMemberId());
        cv.put(ContactMetadataColumns.STANDARD_CONTACT_ID.name(), address.getStandardContactId());
        cv.put(ContactMetadataColumns.VALUE.name(), address.getValue());
        cv.put(ContactMetadataColumns.TYPE.name(), address.getType());
        cv.put(ContactMetadataColumns.SUB_TYPE.name(), address.getSubType());

        String whereCond;
        long contactId;
        if (address.getMemberId() > 0) {
          whereCond = ContactMetadataColumns.METADATA_ID
              + "=?"
              + " AND "
              + ContactMetadataColumns.MEMBER_ID
              .name()
              + "=?"
              + " AND "
              + ContactMetadataColumns.TYPE
              .name()
              + "=?";
          contactId = address.getMemberId();
        } else {
          whereCond = ContactMetadataColumns.METADATA_ID
              + "=?"
              + " AND "
              + ContactMetadataColumns.STANDARD_CONTACT_ID
              .name()
              + "=?"
              + " AND "
              + ContactMetadataColumns.TYPE
              .name()
              + "=?";
          contactId = address.getStandardContactId();
        }

        try {
          updated =
              updated
                  + db.update(
                  ContactsSchema.TABLE_CONTACTS_METADATA.name(),
                  cv,
                  whereCond,
                  new String[]{
                      String.valueOf(address.getMetadataId()),
                      String.valueOf(contactId),
                      String.valueOf(MetadataType.Address.ordinal())});
        } catch (Exception e) {
          error(TAG, null, "updateAddressInfo error", e);
        }
      }
    }

    // True only when the rows updated equal the list size; with 3 addresses and one unmatched, 2 ≠
    // 3 gives false. An empty list gives true and a null list false.
    result = (addressList != null && addressList.size() == updated);

    return result;
  }

  @SuppressWarnings("unused")
  public boolean addOrUpdateMBN(SQLiteDatabase db, @Nullable ArrayList<MbnInfo> mbnInfoArrayList,
                                long memberId) {
    boolean result = true;
    if (mbnInfoArrayList != null) {
      // The removals below act on this shallow copy, so the caller's list keeps all its entries.
      ArrayList<MbnInfo> deepCopyMbnInfo = (ArrayList<MbnInfo>) mbnInfoArrayList.clone();
      ArrayList<Long> mbnIdFromDb = getMbnIdsByMemberId(memberId);
      if (db != null) {
        try {
          ArrayList<MbnInfo> listOfMbnToBeUpdated = new ArrayList<MbnInfo>();
          ArrayList<MbnInfo> listOfMbnToBeInserted = new ArrayList<MbnInfo>();
          HashMap<Long, MbnInfo> validMbnIdMap = new HashMap<>();

          // find mbn info to be updated
          for (int i = 0; i < mbnIdFromDb.size(); i++) {
            for (int j = 0; j < deepCopyMbnInfo.size(); j++) {
              if (mbnIdFromDb.get(i) == deepCopyMbnInfo.get(j).getMbnId()) {
                listOfMbnToBeUpdated.add(deepCopyMbnInfo.get(j));
                validMbnIdMap.put(mbnIdFromDb.get(i), deepCopyMbnInfo.get(j));
              }
            }
          }

          // update mbn info
          result = updateMBNInfo(db, listOfMbnToBeUpdated);

          // remove mbn info which are already processed from mbnIdFromDb and
          // deepCopyMbnInfo
          for (Entry<Long, MbnInfo> entry : validMbnIdMap.entrySet()) {
            Long mbnId = entry.getKey();
            MbnInfo mbnInfo = entry.getValue();
            // Passing the boxed Long removes the id by value, not by position.
            mbnIdFromDb.remove(mbnId);
            deepCopyMbnInfo.remove(mbnInfo);
          }

          /* Delete mbn info(s)
           * Now these all mbn info present in db but not present in list of mbnInfoArrayList
           * -> delete it from db
           */
          for (int i = 0; i < mbnIdFromDb.size(); i++) {
            boolean ret = deleteMbnById(db, mbnIdFromDb.get(i)) > 0;
            result = result && ret;
          }

          // insert new mbn info
          for (MbnInfo source : deepCopyMbnInfo) {
            listOfMbnToBeInserted.add(source);
          }

          // insert mbn info
          result = result & insertMbnInfos(db, listOfMbnToBeInserted);

        } catch (Exception e) {
          error(TAG, null, "addOrUpdateMBN", e);
          result = false;
        }
      } else {
        result = true;
      }
    }
    return result;
  }

  @SuppressWarnings("unused")
  @NonNull
  public List<ContentValues> getMbns(long memberId) {
    SQLiteDatabase db = dbManager.openDatabase();
    if (db != null) {
      try {
        String sqlQuery =
            "SELECT * FROM "
                + ContactsSchema.TABLE_MBN_METADATA.name()
                + " WHERE "
                + MbnMetadataColumns.MEMBER_ID.name()
                + "="
                + memberId;
        Cursor cursor = db.rawQuery(sqlQuery, null);
        return CursorMapper.toContentValuesList(cursor);
      } catch (Exception e) {
        error(TAG, null, "getMbns", e);
      } finally {
        dbManager.closeDatabase();
      }
    }

    return new ArrayList<>();
  }
}
