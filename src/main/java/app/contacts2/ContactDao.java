package app.contacts2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;
import com.dravenex.sl2.CTAppExtension;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import model.ContactKinds.ContactKind;
import model.CallMode;
import model.MbnInfo;
import model.RelayType;
import model.ServiceType;
import app.root.Pair2;
import app.log.Logger3;
import app.chat.model.MessageMetadata;
import app.chat.model.MetadataType;
import app.contacts.ContentValuesToMetadataMapper;
import mime.PhoneFormatter;
import util.AppPreferences;
import schema.ContactSchema;

/**
 * Data access for contacts, contact metadata and MBN metadata. Methods without a db parameter open
 * the database through dbHelper and close it in finally. Methods taking a db leave opening,
 * closing and transactions to the caller. Numeric ids are concatenated into the SQL, while phone
 * numbers and search text are bound as arguments.
 */
public class ContactDao extends BaseDao {
    public static final String TAG = "n";
    public static ContactDao instance;

    public ContactDao() throws NullPointerException {}

    /**
     * Returns a Pair of the selection string and its argument list, in placeholder order.
     */
    public static Pair buildSearchSelection(String query) {
        Pair2 schemaQuery = CursorMapper.buildLikeClause(query);
        // Columns carry the aliases C and M, so the caller's query must join the contacts table as
        // C and the MBN metadata table as M.
        String selection = "C." + ContactSchema.ContactColumn.FIRST_NAME.name() + (String) schemaQuery.first +
                " OR C." + ContactSchema.ContactColumn.LAST_NAME.name() + (String) schemaQuery.first +
                " OR C." + ContactSchema.ContactColumn.MIDDLE_NAME.name() + (String) schemaQuery.first +
                " OR C." + ContactSchema.ContactColumn.DISPLAY_NAME.name() + (String) schemaQuery.first +
                " OR C." + ContactSchema.ContactColumn.DISPLAY_NAME_ALTERNATIVE.name() + (String) schemaQuery.first +
                " OR C." + ContactSchema.ContactColumn.COMPANY.name() + (String) schemaQuery.first +
                " OR C." + ContactSchema.ContactColumn.TITLE.name() + (String) schemaQuery.first +
                " OR C." + ContactSchema.ContactColumn.EMAIL.name() + (String) schemaQuery.first +
                " OR (C." + ContactSchema.ContactColumn.PHONE_NUMBER.name() + (String) schemaQuery.first +
                " AND C." + ContactSchema.ContactColumn.IS_SECURE.name() + "=?)" +
                " OR (M." + ContactSchema.MbnMetadataColumns.MBN.name() + (String) schemaQuery.first +
                " AND M." + ContactSchema.MbnMetadataColumns.IS_PRIMARY.name() + "=?)";
        // One argument is added per use of the LIKE fragment, so the counts line up only while
        // each fragment holds exactly one placeholder.
        List<String> arguments = new ArrayList<>();
        arguments.add((String) schemaQuery.second);
        arguments.add((String) schemaQuery.second);
        arguments.add((String) schemaQuery.second);
        arguments.add((String) schemaQuery.second);
        arguments.add((String) schemaQuery.second);
        arguments.add((String) schemaQuery.second);
        arguments.add((String) schemaQuery.second);
        arguments.add((String) schemaQuery.second);
        arguments.add((String) schemaQuery.second);
        // The order here must match the placeholders above. First come nine search values for the
        // eight name columns and the phone number. Then "0", so a phone match counts only for
        // contacts with IS_SECURE=0. Then the search value for MBN, then "1", so only primary MBNs
        // match. Adding or moving a column means moving its argument as well.
        arguments.add(Integer.toString(0));
        arguments.add((String) schemaQuery.second);
        arguments.add(Integer.toString(1));
        return new Pair<>(selection, arguments);
    }

    public static boolean hasSearchText(String searchText) {
        // Whitespace-only text counts as no search text; null throws.
        return !searchText.isBlank();
    }

    public static Pair buildNameFilterClause(String searchText) {
        Pair2 schemaQuery = CursorMapper.buildLikeClause(searchText);
        // Starts with " AND (", so it only works appended to an existing WHERE clause. The closing
        // parenthesis keeps these ORs from binding to the caller's other conditions.
        String selection = new StringBuilder(" AND (C.")
                .append(ContactSchema.ContactColumn.FIRST_NAME.name()).append((String) schemaQuery.first)
                .append(" OR C.").append(ContactSchema.ContactColumn.LAST_NAME.name()).append((String) schemaQuery.first)
                .append(" OR C.").append(ContactSchema.ContactColumn.MIDDLE_NAME.name()).append((String) schemaQuery.first)
                .append(" OR C.").append(ContactSchema.ContactColumn.DISPLAY_NAME.name()).append((String) schemaQuery.first)
                .append(" OR C.").append(ContactSchema.ContactColumn.DISPLAY_NAME_ALTERNATIVE.name()).append((String) schemaQuery.first)
                .append(" OR C.").append(ContactSchema.ContactColumn.COMPANY.name()).append((String) schemaQuery.first)
                .append(" OR C.").append(ContactSchema.ContactColumn.TITLE.name()).append((String) schemaQuery.first)
                .append(" OR C.").append(ContactSchema.ContactColumn.EMAIL.name()).append((String) schemaQuery.first)
                .append(") ").toString();
        // Eight arguments, one per column above, in the same order.
        List<String> arguments = new ArrayList<>();
        arguments.add((String) schemaQuery.second);
        arguments.add((String) schemaQuery.second);
        arguments.add((String) schemaQuery.second);
        arguments.add((String) schemaQuery.second);
        arguments.add((String) schemaQuery.second);
        arguments.add((String) schemaQuery.second);
        arguments.add((String) schemaQuery.second);
        arguments.add((String) schemaQuery.second);
        return new Pair<>(selection, arguments);
    }

    /**
     * Returns the SQL half of a pair built above; the bound arguments are in second.
     */
    public static String getQueryText(Pair filterQuery) {
        return (String) filterQuery.first;
    }

    /**
     * Same as getQueryText: the SQL half of the pair, not its arguments.
     */
    public static String getWhereText(Pair filterQuery) {
        return (String) filterQuery.first;
    }

    /**
     * Created lazily; synchronized so concurrent first callers don't each construct one.
     */
    public static synchronized ContactDao getInstance() {
        if (null == ContactDao.instance) {
            ContactDao.instance = new ContactDao();
        }
        return ContactDao.instance;
    }

    public static int deleteMbnById(@Nullable SQLiteDatabase db, long mbnId) {
		// When db is passed in, the caller owns both the transaction and the connection, so
		// neither is touched here. Only a database opened here is wrapped in a transaction and
		// closed.
		boolean doTransaction = false;
		if (null == db) {
			db = BaseDao.dbHelper.openDatabase();
            doTransaction = true;
        }

        int affectedRows = 0;
        if (null != db) {
            try {
                if (doTransaction) {
                    db.beginTransaction();
                }

                String table = ContactSchema.TABLE_MBN_METADATA.name();
                String whereClause = ContactSchema.MbnMetadataColumns.MBN_ID.name() + " = ?";
                String[] whereArgs = new String[]{String.valueOf(mbnId)};
                affectedRows = db.delete(table, whereClause, whereArgs);

                if (doTransaction) {
                    db.setTransactionSuccessful();
                }
            } catch (Exception e) {
                Logger3.error(TAG, null, "deleteMbnById", e);
                // Returning from catch still runs finally, so a transaction begun here ends
                // without being marked successful and rolls back, and the database is closed.
                return 0;
            } finally {
                if (doTransaction) {
                    db.endTransaction();
                    BaseDao.dbHelper.closeDatabase();
                }
            }
        }
        return affectedRows;
    }

    public boolean deleteStandardContact(long standardId, long memberId) {
        SQLiteDatabase db = BaseDao.dbHelper.openDatabase();
        if (null != db) {
            try {
                String whereClause = ContactSchema.ContactColumn.STANDARD_ID.name() + "=? AND " +
                    ContactSchema.ContactColumn.TYPE.name() + "=? AND " +
                    ContactSchema.ContactColumn.CURRENT_MEMBER_ID.name() + "=?";
                // Type is matched by ContactKind ordinal, so reordering that enum changes which
                // rows match. Only rows of the given member are removed, and true means at least
                // one row went.
                String[] whereArgs = new String[]{String.valueOf(standardId), String.valueOf(ContactKind.Standard.ordinal()), String.valueOf(memberId)};
                int affected = db.delete(ContactSchema.TABLE_CONTACTS.name(), whereClause, whereArgs);
                return affected > 0;
            } catch (Exception e) {
                Logger3.error(TAG, null, "deleteStandardContact", e);
            } finally {
                BaseDao.dbHelper.closeDatabase();
            }
        }
        return false;
    }

    @Nullable
    public ContentValues getStandardContactByPhoneNumber(long memberId, String phoneNumber) {
        String number = phoneNumber;
        // Both spellings, with and without the plus, are matched. For "15551234567" the query
        // binds "15551234567" and "+15551234567"; for "+15551234567" it binds the same two. A null
        // phoneNumber throws before the database is opened.
        if (!phoneNumber.contains("+")) {
            // Try number with +
            number = new StringBuffer(phoneNumber).insert(0, "+").toString();
        }
        String numberWithoutPlus = phoneNumber.replace("+", "");

        SQLiteDatabase db = BaseDao.dbHelper.openDatabase();
        if (null != db) {
            try {
                String query = "SELECT "
                        + " *" +
                        " FROM " + ContactSchema.TABLE_CONTACTS.name() +
                        " WHERE (" + ContactSchema.ContactColumn.PHONE_NUMBER.name() + " = ? OR " +
                        ContactSchema.ContactColumn.PHONE_NUMBER.name() + " = ?)" +
                        " AND " + ContactSchema.TABLE_CONTACTS.name() + "." + ContactSchema.ContactColumn.IS_SECURE.name() + "=0" +
                        " AND " + ContactSchema.TABLE_CONTACTS.name() + "." + ContactSchema.ContactColumn.CURRENT_MEMBER_ID.name() + "=" + memberId;

                String[] selectionArgs = new String[]{numberWithoutPlus, number};
                Cursor cursor = db.rawQuery(query, selectionArgs);
                // The return value is computed before finally closes the database, so the cursor
                // is read while the connection is still open.
                return CursorMapper.toContentValues(cursor);
            } catch (Exception e) {
                Logger3.error(TAG, null, "getStandardContactByPhoneNumber", e);
            } finally {
                BaseDao.dbHelper.closeDatabase();
            }
        }
        return null;
    }

    public boolean updateMBNCountryCode(long mbnId, String countryCode) {
        SQLiteDatabase db = BaseDao.dbHelper.openDatabase();
        if (null != db) {
            boolean result = false;
            try {
                db.beginTransaction();

                ContentValues values = new ContentValues();
                values.put(ContactSchema.MbnMetadataColumns.COUNTRY_CODE.name(), countryCode);

                String whereClause = ContactSchema.MbnMetadataColumns.MBN_ID + "=?";
                String[] whereArgs = {String.valueOf(mbnId)};

                result = db.update(ContactSchema.TABLE_MBN_METADATA.name(), values, whereClause, whereArgs) > 0;
                // The update is committed only when a row changed. endTransaction without
                // setTransactionSuccessful rolls back, so an unknown mbnId changes nothing and
                // returns false.
                if (result) {
                    db.setTransactionSuccessful();
                }
            } catch (Exception e) {
                Logger3.error(TAG, null, "updateMBNCountryCode", e);
                result = false;
            } finally {
                db.endTransaction();
                BaseDao.dbHelper.closeDatabase();
            }
            return result;
        }
        return false;
    }

    @NonNull
    public List<ContentValues> findContactByMBN(long memberId, @NonNull String phoneNumber, boolean returnHiddenAndDeleted, boolean onlyPrimary) {
        String number = phoneNumber;
        if (!phoneNumber.contains("+")) {
            // Try number with +
            number = new StringBuffer(phoneNumber).insert(0, "+").toString();
        }
        String numberWithoutPlus = phoneNumber.replace("+", "");

        SQLiteDatabase db = BaseDao.dbHelper.openDatabase();
        if (null != db) {
            try {
                String query = "SELECT "
                        + ContactSchema.ContactColumn.columns("C") +
                        " FROM "    + ContactSchema.TABLE_MBN_METADATA.name() + " AS M " +
                        " JOIN "    + ContactSchema.TABLE_CONTACTS.name() + " AS C " +
                        " ON C."    + ContactSchema.ContactColumn.MEMBER_ID.name() + "=M." + ContactSchema.MbnMetadataColumns.MEMBER_ID.name() +
                        " WHERE (M."    + ContactSchema.MbnMetadataColumns.MBN.name() + " = ?" +
                        " OR M."    + ContactSchema.MbnMetadataColumns.MBN.name() + " = ?)" +
                        " AND C."   + ContactSchema.ContactColumn.CURRENT_MEMBER_ID.name() + " = " + memberId;

                // Primary type is compared by CallMode ordinal. Only primary MBNs whose primary
                // type is voice, alone or with messaging, qualify.
                if (onlyPrimary) {
                    query += " AND M." + ContactSchema.MbnMetadataColumns.IS_PRIMARY.name() + " = 1 AND (M." +
                            ContactSchema.MbnMetadataColumns.PRIMARY_TYPE.name() + " = " + CallMode.Voice.ordinal() + " OR M." +
                            ContactSchema.MbnMetadataColumns.PRIMARY_TYPE.name() + " = " + CallMode.VoiceAndMessaging.ordinal() + ")";
                }

                // By default deleted and hidden contacts are dropped; passing true keeps both.
                if (!returnHiddenAndDeleted) {
                    query += " AND C." + ContactSchema.ContactColumn.IS_DELETED.name() + "=0 AND C." +
                            ContactSchema.ContactColumn.IS_HIDDEN.name() + "=0";
                }
                Cursor cursor = db.rawQuery(query, new String[]{numberWithoutPlus, number});
                return CursorMapper.toContentValuesList(cursor);
            } catch (Exception e) {
                Logger3.error(TAG, null, "findContactByMBN", e);
            } finally {
                BaseDao.dbHelper.closeDatabase();
            }
        }
        // Never null: a missing database or an error gives an empty list.
        return new ArrayList<>();
    }

    @Nullable
    public String getStandardContactPhoneNumber(long standardId) {
        SQLiteDatabase db = BaseDao.dbHelper.openDatabase();
        if (null != db) {
            try {
                String query = "SELECT "
                        + ContactSchema.ContactColumn.PHONE_NUMBER.name() +
                        " FROM " + ContactSchema.TABLE_CONTACTS.name() +
                        " WHERE " + ContactSchema.ContactColumn.STANDARD_ID.name() + " = " + standardId;
                ContentValues values = CursorMapper.toContentValues(db.rawQuery(query, null));
                if (null != values) {
                    return values.getAsString(ContactSchema.ContactColumn.PHONE_NUMBER.name());
                }
            } catch (Exception e) {
                Logger3.error(TAG, null, "getStandardContactPhoneNumber", e);
            } finally {
                BaseDao.dbHelper.closeDatabase();
            }
        }
        return null;
    }

    public boolean updateMBNCountryId(long mbnId, int countryId, String countryCode) {
        SQLiteDatabase db = BaseDao.dbHelper.openDatabase();
        if (null != db) {
            boolean result = false;
            try {
                db.beginTransaction();

                ContentValues values = new ContentValues();
                values.put(ContactSchema.MbnMetadataColumns.COUNTRY_ID.name(), countryId);
                // A null countryCode leaves the stored code as it is instead of clearing it; the
                // country id is always written.
                if (countryCode != null) {
                    values.put(ContactSchema.MbnMetadataColumns.COUNTRY_CODE.name(), countryCode);
                }

                String whereClause = ContactSchema.MbnMetadataColumns.MBN_ID + "=?";
                String[] whereArgs = {String.valueOf(mbnId)};

                result = db.update(ContactSchema.TABLE_MBN_METADATA.name(), values, whereClause, whereArgs) > 0;
                if (result) {
                    db.setTransactionSuccessful();
                }
            } catch (Exception e) {
                Logger3.error(TAG, null, "updateMBNCountryId", e);
                result = false;
            } finally {
                db.endTransaction();
                BaseDao.dbHelper.closeDatabase();
            }
            return result;
        }
        return false;
    }

    /**
     * Returns the member id of a contact found by MBN, or null when none qualifies or on error.
     */
    @Nullable
    public Long findContactIdByMBN(long memberId, @NonNull String phoneNumber, boolean returnDeletedOrHidden) {
        String number = phoneNumber;
        if (!phoneNumber.contains("+")) {
            number = new StringBuffer(phoneNumber).insert(0, "+").toString();
        }
        final String numberWithoutPlus = phoneNumber.replace("+", "");

        final SQLiteDatabase db = BaseDao.dbHelper.openDatabase();
        if (null != db) {
            try {
                String memberIdColumn = ContactSchema.MbnMetadataColumns.MEMBER_ID.name();
                String table = ContactSchema.TABLE_MBN_METADATA.name();
                String where = ContactSchema.MbnMetadataColumns.MBN.name() + " = ? OR " + ContactSchema.MbnMetadataColumns.MBN.name() + " = ?";

                final String sql = "SELECT " + memberIdColumn + " FROM " + table + " WHERE " + where;
                final String[] whereArgs = {numberWithoutPlus, number};

                final Cursor cursor = db.rawQuery(sql, whereArgs);
                List<ContentValues> list = CursorMapper.toContentValuesList(cursor);
                if (!list.isEmpty()) {
                    ContentValues values = list.get(0);
                    Long contactMemberId = values.getAsLong(memberIdColumn);
                    // Only the first metadata row matching the number is looked at. If its member
                    // fails either check, null is returned even when a later row would pass. The
                    // SQL itself is not limited to memberId.
                    if (contactMemberId != null && isContactOfMember(db, contactMemberId, memberId)) {
                        // if returnDeletedOrHidden == true we dont check is contact hidden and not deleted
                        if (returnDeletedOrHidden || !isContactDeletedOrHidden(db, contactMemberId, memberId)) {
                            return contactMemberId;
                        }
                    }
                }
            } catch (Exception e) {
                Logger3.error(TAG, null, "findContactIdByMBN", e);
            } finally {
                BaseDao.dbHelper.closeDatabase();
            }

        }
        return null;
    }

    @Nullable
    public ContentValues getTimeZoneById(long timeZoneId) {
        SQLiteDatabase db = BaseDao.dbHelper.openDatabase();
        if (null != db) {
            try {
                String query = "SELECT *" +
                        " FROM " + ContactSchema.TABLE_TIME_ZONES.name() +
                        " WHERE " + ContactSchema.TimeZoneColumns.TIME_ZONE_ID + "=" + timeZoneId;
                return CursorMapper.toContentValues(db.rawQuery(query, null));
            } catch (Exception e) {
                Logger3.error(TAG, null, "getTimeZoneById", e);
            } finally {
                BaseDao.dbHelper.closeDatabase();
            }

        }
        return null;
    }

    /**
     * The caller owns db: no transaction is begun and the database is not closed here.
     */
    public boolean updateMBNInfo(SQLiteDatabase db, ArrayList<MbnInfo> directoryMBNs) {
        int updateSuccessCount = 0;

        if (directoryMBNs != null) {
            for (int i = 0; i < directoryMBNs.size(); i++) {
                MbnInfo mbnInfo = directoryMBNs.get(i);
                ContentValues values = new ContentValues();
                values.put(ContactSchema.MbnMetadataColumns.MBN_ID.name(), mbnInfo.getMbnId());
                values.put(ContactSchema.MbnMetadataColumns.CREATED_TIME.name(), mbnInfo.getCreatedTime());
                values.put(ContactSchema.MbnMetadataColumns.MEMBER_ID.name(), mbnInfo.getMemberId());
                values.put(ContactSchema.MbnMetadataColumns.TYPE.name(), mbnInfo.getType());
                // trim() runs outside the try, so a null MBN throws out of the method instead of
                // being logged.
                String toStore = PhoneFormatter.normalize(mbnInfo.getMbn().trim());
                values.put(ContactSchema.MbnMetadataColumns.MBN.name(), toStore);
                values.put(ContactSchema.MbnMetadataColumns.COUNTRY_ID.name(), mbnInfo.getCountryId());
                values.put(ContactSchema.MbnMetadataColumns.COUNTRY_CODE.name(), mbnInfo.getCountryCode());
                values.put(ContactSchema.MbnMetadataColumns.NOTES.name(), mbnInfo.getNotes());
                values.put(ContactSchema.MbnMetadataColumns.IS_DELETED.name(), mbnInfo.isDeleted());
                values.put(ContactSchema.MbnMetadataColumns.IS_PRIMARY.name(), mbnInfo.isPrimary() ? 1 : 0);
                values.put(ContactSchema.MbnMetadataColumns.PRIMARY_TYPE.name(), mbnInfo.getPrimaryType());
                // A missing deleted time is stored as 0, not NULL.
                values.put(ContactSchema.MbnMetadataColumns.DELETED_TIME.name(), mbnInfo.getDeletedTime() == null ? 0L : mbnInfo.getDeletedTime());
                values.put(ContactSchema.MbnMetadataColumns.ORGANIZATION.name(), mbnInfo.getOrganization());
                values.put(ContactSchema.MbnMetadataColumns.VENDOR_ID.name(), mbnInfo.getVendorId());
                values.put(ContactSchema.MbnMetadataColumns.IS_DISABLED.name(), mbnInfo.isDisabled() ? 1 : 0);
                values.put(ContactSchema.MbnMetadataColumns.ROUTE_TYPE.name(), mbnInfo.getRouteType());
                values.put(ContactSchema.MbnMetadataColumns.RELAY_TYPE.name(), mbnInfo.getRelayType());

                String whereClause = ContactSchema.MbnMetadataColumns.MBN_ID + "=?";
                String[] whereArgs = {String.valueOf(mbnInfo.getMbnId())};
                try {
                        updateSuccessCount +=
                                db.update(ContactSchema.TABLE_MBN_METADATA.name(), values, whereClause, whereArgs);
                } catch (Exception e) {
                    Logger3.error(TAG, null, "updateMBNInfo error", e);
                }
            }
        }
        // Update never inserts, so an MBN without an existing row adds 0 and makes the result
        // false. An empty list returns true (0 == 0) and a null list returns false. Failed rows
        // are logged and skipped, and rows already updated stay changed, since no transaction is
        // opened here.
        return directoryMBNs != null && directoryMBNs.size() == updateSuccessCount;
    }

    @NonNull
    public List<MessageMetadata> findSecureContactIdByMetadataPhoneNumber(long memberId, @NonNull String phoneNumber, boolean returnHiddenAndDeleted) {
        String number = phoneNumber;
        if (!phoneNumber.contains("+")) {
            // Try number with +
            number = new StringBuffer(phoneNumber).insert(0, "+").toString();
        }
        final String numberWithoutPlus = phoneNumber.replace("+","");

        final SQLiteDatabase db = BaseDao.dbHelper.openDatabase();
        if (null != db) {
            try {
                final String sql = "SELECT "
                        + "m.* " +
                        "FROM "         + ContactSchema.TABLE_CONTACTS_METADATA.name() + " AS m " +
                        " JOIN "        + ContactSchema.TABLE_CONTACTS.name() + " AS c " +
                        " ON m."        + ContactSchema.ContactMetadataColumns.MEMBER_ID.name() + "=c." + ContactSchema.ContactColumn.MEMBER_ID.name() +
                        " WHERE m."     + ContactSchema.ContactMetadataColumns.TYPE.name() + "=" + MetadataType.Phone.ordinal() + " AND (m." +
                            ContactSchema.ContactMetadataColumns.VALUE.name() + " = ? OR m." +
                            ContactSchema.ContactMetadataColumns.VALUE.name() + " = ?" +
                        ")" +
                        " AND c."       + ContactSchema.ContactColumn.IS_SECURE + "=1" +
                        " AND c."       + ContactSchema.ContactColumn.CURRENT_MEMBER_ID.name() + "=" + memberId +
                        " AND c."       + ContactSchema.ContactColumn.IS_DELETED.name() + "=" + (returnHiddenAndDeleted ? 1 : 0) +
                        " AND c."       + ContactSchema.ContactColumn.IS_HIDDEN.name() + "=" + (returnHiddenAndDeleted ? 1 : 0) +
                        " GROUP BY m."  + ContactSchema.ContactMetadataColumns.MEMBER_ID.name() + ", m." + ContactSchema.ContactMetadataColumns.SUB_TYPE.name();
                final String[] whereArgs = {numberWithoutPlus, number};
                final Cursor cursor = db.rawQuery(sql, whereArgs);
                List<ContentValues> list =  CursorMapper.toContentValuesList(cursor);
                return list.stream().map(new ContentValuesToMetadataMapper(0)).collect(Collectors.toList());
            } catch (Exception e) {
                Logger3.error(TAG, null, "findSecureContactIdByMetadataPhoneNumber", e);
            } finally {
                BaseDao.dbHelper.closeDatabase();
            }
        }
        return new ArrayList<>();
    }

    @Nullable
    public ContentValues getVoicePrimaryMbn(long memberId) {
        SQLiteDatabase db = BaseDao.dbHelper.openDatabase();
        if (null != db) {
            try {
                // getVoicePrimaryMbnMetadata catches its own errors, so there is no catch here;
                // the finally only closes the database.
                return getVoicePrimaryMbnMetadata(db, memberId);
            } finally {
                BaseDao.dbHelper.closeDatabase();
            }
        }
        return null;
    }

    public boolean updateMbnRelayType(long mbnId, @NonNull RelayType relayType) {
        SQLiteDatabase db = BaseDao.dbHelper.openDatabase();
        if (null != db) {
            try {
                db.beginTransaction();

                ContentValues values = new ContentValues();
                // The enum ordinal is stored, so reordering RelayType changes what stored values
                // mean.
                values.put(ContactSchema.MbnMetadataColumns.RELAY_TYPE.name(), relayType.ordinal());

                String whereClause = ContactSchema.MbnMetadataColumns.MBN_ID + "=?";
                String[] whereArgs = {String.valueOf(mbnId)};

                int affected = db.update(ContactSchema.TABLE_MBN_METADATA.name(), values, whereClause, whereArgs);
                boolean result = affected > 0;
                if (result) {
                    db.setTransactionSuccessful();
                    // Returning here still runs finally, which ends the marked transaction,
                    // committing it, and closes the database.
                    return true;
                }
            } catch (Exception e) {
                Logger3.error(TAG, null, "updateMbnRelayType", e);
            } finally {
                db.endTransaction();
                BaseDao.dbHelper.closeDatabase();
            }
        }
         return false;
    }

    public int getSecureContactsCount(long memberId) {
        SQLiteDatabase db = BaseDao.dbHelper.openDatabase();
        if (null != db) {
            try {
                return countAvailableSecureContacts(db, memberId);
            } finally {
                BaseDao.dbHelper.closeDatabase();
            }
        }
        return 0;
    }

    @Nullable
    public ContentValues getVoicePrimaryMbnMetadata(@NonNull SQLiteDatabase db, long memberId) {
        try {
            final String sql = "SELECT * FROM " +
                ContactSchema.TABLE_MBN_METADATA.name() + " WHERE " +
                    ContactSchema.MbnMetadataColumns.MEMBER_ID.name() + "=" + memberId + " AND " +
                    ContactSchema.MbnMetadataColumns.IS_PRIMARY.name() + "=1 AND (" +
                    ContactSchema.MbnMetadataColumns.PRIMARY_TYPE.name() + "=" + CallMode.Voice.ordinal() + " OR " +
                    ContactSchema.MbnMetadataColumns.PRIMARY_TYPE.name() + "=" + CallMode.VoiceAndMessaging.ordinal() + ") AND (" +
                    ContactSchema.MbnMetadataColumns.TYPE.name() + "=" + ServiceType.VoiceOnly.ordinal() + " OR " +
                    ContactSchema.MbnMetadataColumns.TYPE.name() + "=" + ServiceType.VoiceAndMessaging.ordinal() +
                ")";
            return CursorMapper.toContentValues(db.rawQuery(sql, null));
        } catch (Exception e) {
            Logger3.error(TAG, null, "getVoicePrimaryMbnMetadata", e);
        }
        return null;
    }

    public boolean updateMbnRouteType(long mbnId, int routeType, @Nullable String simPhoneNumber,
                                      boolean updateSimProvisionedInfo) {
        SQLiteDatabase db = BaseDao.dbHelper.openDatabase();
        if (null != db) {
            boolean result = false;
            try {
                db.beginTransaction();

                ContentValues values = new ContentValues();
                values.put(ContactSchema.MbnMetadataColumns.ROUTE_TYPE.name(), routeType);
                // With the flag set, a null simPhoneNumber is written and clears the column, but
                // the preference below is left unchanged.
                if (updateSimProvisionedInfo) {
                    values.put(ContactSchema.MbnMetadataColumns.SIM_PHONE_NUMBER.name(), simPhoneNumber);
                }

                String whereClause = ContactSchema.MbnMetadataColumns.MBN_ID + "=?";
                String[] whereArgs = {String.valueOf(mbnId)};


                result = db.update(ContactSchema.TABLE_MBN_METADATA.name(), values, whereClause, whereArgs) > 0;
                if (result) {
                    db.setTransactionSuccessful();
                    // Update provisioned SIM phone number
                    if (updateSimProvisionedInfo && simPhoneNumber != null) {
                        AppPreferences.setProvisionedSimPhoneNumber(CTAppExtension.getAppContext(),
                                simPhoneNumber);
                    }
                }
            } catch (Exception e) {
                Logger3.error(TAG, null, "updateMbnRouteType", e);
                result = false;
            } finally {
                db.endTransaction();
                BaseDao.dbHelper.closeDatabase();
            }
            return result;
        }
        return false;
    }

    /**
     * The caller owns db. This counts secure contacts of memberId that are neither deleted nor
     * hidden, and gives 0 when there is no row or an error.
     */
    public int countAvailableSecureContacts(@NonNull SQLiteDatabase db, long memberId) {
        try {
            // The alias lets the count be read back under a known column name.
            String countColumn = "QUERY_RESULT";
            String query = "SELECT COUNT(" + ContactSchema.ContactColumn._id.name() + ") AS " + countColumn +
                    " FROM " + ContactSchema.TABLE_CONTACTS.name() +
                    " WHERE " + ContactSchema.ContactColumn.CURRENT_MEMBER_ID.name() + "=" + memberId +
                    " AND " + ContactSchema.ContactColumn.IS_DELETED.name() + "=0" +
                    " AND " + ContactSchema.ContactColumn.IS_HIDDEN.name() + "=0" +
                    " AND " + ContactSchema.ContactColumn.IS_SECURE.name() + "=1";

            Cursor cursor = db.rawQuery(query, null);
            ContentValues contentValues = CursorMapper.toContentValues(cursor);
            if (contentValues != null) {
                Integer countNumber = contentValues.getAsInteger(countColumn);
                if (countNumber != null) {
                    return countNumber;
                }
            }
        } catch (Exception e) {
            Logger3.error(TAG, null, "getAllAvailableSecureContactsCount", e);
        }

        return 0;
    }

}
