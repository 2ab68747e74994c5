/*
 * Reads and writes the local SQLite contact store: contact rows, their phone, address and internet
 * metadata, MBN metadata, time zones, and participant lookups. Most public methods open the
 * database through the shared dbManager, run one query or one transaction, and close it in
 * finally. They answer null, false, zero or an empty list when the database is unavailable or a
 * call throws. Helpers taking an SQLiteDatabase run inside those transactions: insertContact and
 * updateContactRecord write the contact row and pass on to the metadata and MBN helpers, while the
 * addOrUpdate methods compare incoming lists with stored ids. Number lookups bind each number both
 * with and without its plus.
 */
package app.contacts2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.chat.model.ContactBean;
import app.chat.model.IntegerWidth;
import app.chat.model.MessageMetadata;
import app.chat.model.MetadataType;
import app.contacts.ContentValuesToMessageMetadataMapper;
import app.contacts.EnumAppender;
import app.contacts.EnumNameBuilder;
import provider.ProviderKind;
import app.conversation.Participant2;
import app.log.Logger3;
import app.phone.PhoneNumberStringKt;
import app.phone.StringExtKt;
import app.root.Pair2;
import app.format.StringBuilderHelper;
import app.call.ContactSyncHandler.ContactAvatarData;
import com.dravenex.secureline.ui.view.dravenex.util.ringtone.Ringtone;
import com.dravenex.sl2.CTAppExtension;
import contacts.list.ContactListFilter;
import members.ContactEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;
import java.util.Map;
import java.util.stream.Collectors;
import mime.CallUtils;
import mime.CountryFlagLoader;
import mime.PhoneFormatter;
import model.AddressInfo;
import app.account.CallMode;
import model.ContactKinds.ContactKind;
import model.ContactKinds;
import profile.ContactProfile;
import model.InternetInfo;
import model.MbnInfo;
import routing.MbnRouteType;
import model.PhoneInfo;
import model.RelayType;
import app.account.ServiceType;
import response.TimeZoneEntry;
import schema.ContactsSchema.CallContactColumn;
import schema.ContactsSchema.ContactColumn;
import schema.ContactsSchema.ContactMetadataColumns;
import schema.ContactsSchema.GroupContactColumn;
import schema.ContactsSchema.MbnMetadataColumns;
import schema.ContactsSchema;
import settings.ContactSortOrder;
import util.AppPreferences;

import static app.log.Logger3.debug;
import static app.log.Logger3.error;
import static schema.ContactsSchema.TABLE_CONTACTS;
import static schema.ContactsSchema.TABLE_CONTACTS_METADATA;
import static schema.ContactsSchema.TABLE_GROUPS_CONTACTS;
import static schema.ContactsSchema.TABLE_MBN_METADATA;

/**
 * Data access for contacts, contact metadata and MBN metadata. Methods without a db parameter open
 * the database through dbManager and close it in finally. Methods taking a db leave opening,
 * closing and transactions to the caller. Numeric ids are concatenated into the SQL, while phone
 * numbers and search text are bound as arguments.
 */
@SuppressWarnings("UnusedDeclaration")
public class ContactDao extends BaseDao {
    /**
     * Log tag passed to every Logger3 call in this class.
     */
    public static final String TAG = "n";
    /**
     * Shared instance that getInstance creates on its first call and returns on every later call.
     */
    public static ContactDao instance;

    /**
     * The class declares no instance fields; all data lives in the database reached through
     * BaseDao.dbManager.
     */
    public ContactDao() throws NullPointerException {}

    /**
     * Builds a WHERE fragment for a contacts table aliased C joined to MBN metadata aliased M, so
     * the caller's FROM clause must define both aliases. The search text is matched in eight name,
     * company, title and e-mail columns, in C's phone number only for non-secure rows, and in M's
     * MBN only where that MBN is primary. The SQL and its argument list are returned together as a
     * Pair, and their orders must stay aligned.
     */
    public static Pair buildSearchSelection(String query) {
        // In the pair from buildLikeClause, first is the SQL text appended after each column and
        // second is the value bound for it, so each use of first needs one second in the argument
        // list.
        Pair2 schemaQuery = CursorMapper.buildLikeClause(query);
        String selection = "C." + ContactsSchema.ContactColumn.FIRST_NAME.name() + (String) schemaQuery.first +
                " OR C." + ContactsSchema.ContactColumn.LAST_NAME.name() + (String) schemaQuery.first +
                " OR C." + ContactsSchema.ContactColumn.MIDDLE_NAME.name() + (String) schemaQuery.first +
                " OR C." + ContactsSchema.ContactColumn.DISPLAY_NAME.name() + (String) schemaQuery.first +
                " OR C." + ContactsSchema.ContactColumn.DISPLAY_NAME_ALTERNATIVE.name() + (String) schemaQuery.first +
                " OR C." + ContactsSchema.ContactColumn.COMPANY.name() + (String) schemaQuery.first +
                " OR C." + ContactsSchema.ContactColumn.TITLE.name() + (String) schemaQuery.first +
                " OR C." + ContactsSchema.ContactColumn.EMAIL.name() + (String) schemaQuery.first +
                " OR (C." + ContactsSchema.ContactColumn.PHONE_NUMBER.name() + (String) schemaQuery.first +
                " AND C." + ContactsSchema.ContactColumn.IS_SECURE.name() + "=?)" +
                " OR (M." + ContactsSchema.MbnMetadataColumns.MBN.name() + (String) schemaQuery.first +
                " AND M." + ContactsSchema.MbnMetadataColumns.IS_PRIMARY.name() + "=?)";
        // Argument order mirrors the placeholders: nine like values for the eight text columns and
        // the phone number, then 0 for IS_SECURE, one more like value for the MBN, then 1 for
        // IS_PRIMARY, twelve in all.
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
        // IS_SECURE=? gets 0, so a phone-number match only counts for standard contacts.
        arguments.add(Integer.toString(0));
        arguments.add((String) schemaQuery.second);
        // IS_PRIMARY=? gets 1, so only a primary MBN can match.
        arguments.add(Integer.toString(1));
        return new Pair<>(selection, arguments);
    }

    /**
     * String.isBlank is true for an empty string and for one made only of whitespace, so both
     * count as no search text; a null argument throws NullPointerException.
     */
    public static boolean hasSearchText(String searchText) {
        return !searchText.isBlank();
    }

    /**
     * Builds an ' AND (...) ' fragment, with a space on each side, that matches the search text in
     * the same eight text columns as buildSearchSelection but without the phone and MBN terms. It
     * can be appended after an existing WHERE on a table aliased C. The eight returned arguments
     * line up one-to-one with the eight like clauses, and searchContacts relies on that order.
     */
    public static Pair buildNameFilterClause(String searchText) {
        Pair2 schemaQuery = CursorMapper.buildLikeClause(searchText);
        String selection = new StringBuilder(" AND (C.")
                .append(ContactsSchema.ContactColumn.FIRST_NAME.name()).append((String) schemaQuery.first)
                .append(" OR C.").append(ContactsSchema.ContactColumn.LAST_NAME.name()).append((String) schemaQuery.first)
                .append(" OR C.").append(ContactsSchema.ContactColumn.MIDDLE_NAME.name()).append((String) schemaQuery.first)
                .append(" OR C.").append(ContactsSchema.ContactColumn.DISPLAY_NAME.name()).append((String) schemaQuery.first)
                .append(" OR C.").append(ContactsSchema.ContactColumn.DISPLAY_NAME_ALTERNATIVE.name()).append((String) schemaQuery.first)
                .append(" OR C.").append(ContactsSchema.ContactColumn.COMPANY.name()).append((String) schemaQuery.first)
                .append(" OR C.").append(ContactsSchema.ContactColumn.TITLE.name()).append((String) schemaQuery.first)
                .append(" OR C.").append(ContactsSchema.ContactColumn.EMAIL.name()).append((String) schemaQuery.first)
                .append(") ").toString();
        // Eight values, one for each column in the fragment above, in the same order.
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
     * Returns the SQL half of a pair from buildSearchSelection or buildNameFilterClause; the bound
     * values stay in second.
     */
    public static String getQueryText(Pair filterQuery) {
        return (String) filterQuery.first;
    }

    /**
     * Gives the same result as getQueryText: both return the pair's first element.
     */
    public static String getWhereText(Pair filterQuery) {
        return (String) filterQuery.first;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ContactDao getInstance() {
        if (null == ContactDao.instance) {
            ContactDao.instance = new ContactDao();
        }
        return ContactDao.instance;
    }

    /**
     * Deletes the MBN metadata rows whose MBN_ID equals mbnId and returns how many were removed.
     * With a null db it opens its own database, wraps the delete in its own transaction, commits
     * and closes it here. With a caller's db it neither starts, commits nor closes anything, so it
     * can run inside addOrUpdateMBN's work. Any exception is logged and yields 0, and finally
     * still ends an owned transaction.
     */
    public static int deleteMbnById(@Nullable SQLiteDatabase db, long mbnId) {
		boolean doTransaction = false;
		// A null db is the signal to own both the connection and the transaction.
		if (null == db) {
			db = BaseDao.dbManager.openDatabase();
            doTransaction = true;
        }

        int affectedRows = 0;
        // openDatabase may still give null, in which case nothing is deleted and 0 is returned.
        if (null != db) {
            try {
                if (doTransaction) {
                    db.beginTransaction();
                }

                String table = ContactsSchema.TABLE_MBN_METADATA.name();
                String whereClause = ContactsSchema.MbnMetadataColumns.MBN_ID.name() + " = ?";
                String[] whereArgs = new String[]{String.valueOf(mbnId)};
                affectedRows = db.delete(table, whereClause, whereArgs);

                if (doTransaction) {
                    db.setTransactionSuccessful();
                }
            } catch (Exception e) {
                Logger3.error(TAG, null, "deleteMbnById", e);
                // Returning here still runs finally, so an owned transaction is ended without
                // being marked and rolls back.
                return 0;
            } finally {
                if (doTransaction) {
                    db.endTransaction();
                    BaseDao.dbManager.closeDatabase();
                }
            }
        }
        return affectedRows;
    }

    /**
     * Deletes the Standard-kind contact row with this standard id owned by memberId. All three
     * conditions are bound, and the kind is compared as its ContactKind ordinal. True when at
     * least one row was removed; an error or an unavailable database gives false.
     */
    public boolean deleteStandardContact(long standardId, long memberId) {
        SQLiteDatabase db = BaseDao.dbManager.openDatabase();
        if (null != db) {
            try {
                String whereClause = ContactsSchema.ContactColumn.STANDARD_ID.name() + "=? AND " +
                    ContactsSchema.ContactColumn.TYPE.name() + "=? AND " +
                    ContactsSchema.ContactColumn.CURRENT_MEMBER_ID.name() + "=?";
                String[] whereArgs = new String[]{String.valueOf(standardId), String.valueOf(ContactKind.Standard.ordinal()), String.valueOf(memberId)};
                int affected = db.delete(ContactsSchema.TABLE_CONTACTS.name(), whereClause, whereArgs);
                return affected > 0;
            } catch (Exception e) {
                Logger3.error(TAG, null, "deleteStandardContact", e);
            } finally {
                BaseDao.dbManager.closeDatabase();
            }
        }
        return false;
    }

    /**
     * Looks up a non-secure contact of memberId whose phone number is stored either with or
     * without the plus sign. For '15550100' the bound values are '15550100' and '+15550100';
     * '+15550100' gives the same pair. The result is the row CursorMapper.toContentValues builds
     * from the cursor, or null on error or when the database cannot be opened.
     */
    @Nullable
    public ContentValues getStandardContactByPhoneNumber(long memberId, String phoneNumber) {
        String number = phoneNumber;
        // contains, not startsWith, decides here: a number holding a plus anywhere is kept
        // unchanged as the plus form.
        if (!phoneNumber.contains("+")) {
            // Try number with +
            number = new StringBuffer(phoneNumber).insert(0, "+").toString();
        }
        // replace removes every plus in the string, not only a leading one.
        String numberWithoutPlus = phoneNumber.replace("+", "");

        SQLiteDatabase db = BaseDao.dbManager.openDatabase();
        if (null != db) {
            try {
                String query = "SELECT "
                        + " *" +
                        " FROM " + ContactsSchema.TABLE_CONTACTS.name() +
                        " WHERE (" + ContactsSchema.ContactColumn.PHONE_NUMBER.name() + " = ? OR " +
                        ContactsSchema.ContactColumn.PHONE_NUMBER.name() + " = ?)" +
                        " AND " + ContactsSchema.TABLE_CONTACTS.name() + "." + ContactsSchema.ContactColumn.IS_SECURE.name() + "=0" +
                        " AND " + ContactsSchema.TABLE_CONTACTS.name() + "." + ContactsSchema.ContactColumn.CURRENT_MEMBER_ID.name() + "=" + memberId;

                // memberId is concatenated into the SQL, while both number forms are bound, plain
                // first and plus form second.
                String[] selectionArgs = new String[]{numberWithoutPlus, number};
                Cursor cursor = db.rawQuery(query, selectionArgs);
                return CursorMapper.toContentValues(cursor);
            } catch (Exception e) {
                Logger3.error(TAG, null, "getStandardContactByPhoneNumber", e);
            } finally {
                BaseDao.dbManager.closeDatabase();
            }
        }
        return null;
    }

    /**
     * Sets COUNTRY_CODE on the MBN row with mbnId inside its own transaction. The transaction is
     * marked successful only when a row changed, so an unknown mbnId commits nothing and returns
     * false. An exception also returns false, after endTransaction in finally.
     */
    public boolean updateMBNCountryCode(long mbnId, String countryCode) {
        SQLiteDatabase db = BaseDao.dbManager.openDatabase();
        if (null != db) {
            boolean result = false;
            try {
                db.beginTransaction();

                ContentValues values = new ContentValues();
                values.put(ContactsSchema.MbnMetadataColumns.COUNTRY_CODE.name(), countryCode);

                String whereClause = ContactsSchema.MbnMetadataColumns.MBN_ID + "=?";
                String[] whereArgs = {String.valueOf(mbnId)};

                result = db.update(ContactsSchema.TABLE_MBN_METADATA.name(), values, whereClause, whereArgs) > 0;
                if (result) {
                    db.setTransactionSuccessful();
                }
            } catch (Exception e) {
                Logger3.error(TAG, null, "updateMBNCountryCode", e);
                result = false;
            } finally {
                // endTransaction must run even after an exception so the database can be closed
                // next; without setTransactionSuccessful it rolls back.
                db.endTransaction();
                BaseDao.dbManager.closeDatabase();
            }
            return result;
        }
        return false;
    }

    /**
     * Returns the contact rows of memberId whose secure member owns an MBN equal to the number in
     * either plus form, by joining MBN metadata M to contacts C on MEMBER_ID. onlyPrimary narrows
     * the match to primary MBNs whose primary type is Voice or VoiceAndMessaging. With
     * returnHiddenAndDeleted false, hidden and deleted contacts are dropped. Never null: an error
     * gives an empty list.
     */
    @NonNull
    public List<ContentValues> findContactByMBN(long memberId, @NonNull String phoneNumber, boolean returnHiddenAndDeleted, boolean onlyPrimary) {
        String number = phoneNumber;
        if (!phoneNumber.contains("+")) {
            // Try number with +
            number = new StringBuffer(phoneNumber).insert(0, "+").toString();
        }
        String numberWithoutPlus = phoneNumber.replace("+", "");

        SQLiteDatabase db = BaseDao.dbManager.openDatabase();
        if (null != db) {
            try {
                String query = "SELECT "
                        + ContactsSchema.ContactColumn.columns("C") +
                        " FROM "    + ContactsSchema.TABLE_MBN_METADATA.name() + " AS M " +
                        " JOIN "    + ContactsSchema.TABLE_CONTACTS.name() + " AS C " +
                        " ON C."    + ContactsSchema.ContactColumn.MEMBER_ID.name() + "=M." + ContactsSchema.MbnMetadataColumns.MEMBER_ID.name() +
                        " WHERE (M."    + ContactsSchema.MbnMetadataColumns.MBN.name() + " = ?" +
                        " OR M."    + ContactsSchema.MbnMetadataColumns.MBN.name() + " = ?)" +
                        " AND C."   + ContactsSchema.ContactColumn.CURRENT_MEMBER_ID.name() + " = " + memberId;

                // The filters are appended as literal ordinals after the base query, so they only
                // add AND terms and never change the two bound number arguments.
                if (onlyPrimary) {
                    query += " AND M." + ContactsSchema.MbnMetadataColumns.IS_PRIMARY.name() + " = 1 AND (M." +
                            ContactsSchema.MbnMetadataColumns.PRIMARY_TYPE.name() + " = " + CallMode.Voice.ordinal() + " OR M." +
                            ContactsSchema.MbnMetadataColumns.PRIMARY_TYPE.name() + " = " + CallMode.VoiceAndMessaging.ordinal() + ")";
                }

                if (!returnHiddenAndDeleted) {
                    query += " AND C." + ContactsSchema.ContactColumn.IS_DELETED.name() + "=0 AND C." +
                            ContactsSchema.ContactColumn.IS_HIDDEN.name() + "=0";
                }
                // Bound in the order of the two MBN placeholders: plain first, plus form second.
                Cursor cursor = db.rawQuery(query, new String[]{numberWithoutPlus, number});
                return CursorMapper.toContentValuesList(cursor);
            } catch (Exception e) {
                Logger3.error(TAG, null, "findContactByMBN", e);
            } finally {
                BaseDao.dbManager.closeDatabase();
            }
        }
        return new ArrayList<>();
    }

    /**
     * Phone number of the first contact row with this standard id, whatever its owner, hidden or
     * deleted state. Null when there is no row, no value, or an error.
     */
    @Nullable
    public String getStandardContactPhoneNumber(long standardId) {
        SQLiteDatabase db = BaseDao.dbManager.openDatabase();
        if (null != db) {
            try {
                String query = "SELECT "
                        + ContactsSchema.ContactColumn.PHONE_NUMBER.name() +
                        " FROM " + ContactsSchema.TABLE_CONTACTS.name() +
                        " WHERE " + ContactsSchema.ContactColumn.STANDARD_ID.name() + " = " + standardId;
                // standardId is concatenated into the SQL, so no arguments are bound.
                ContentValues values = CursorMapper.toContentValues(db.rawQuery(query, null));
                if (null != values) {
                    return values.getAsString(ContactsSchema.ContactColumn.PHONE_NUMBER.name());
                }
            } catch (Exception e) {
                Logger3.error(TAG, null, "getStandardContactPhoneNumber", e);
            } finally {
                BaseDao.dbManager.closeDatabase();
            }
        }
        return null;
    }

    /**
     * Works like updateMBNCountryCode, but always writes COUNTRY_ID and writes COUNTRY_CODE only
     * when countryCode is non-null, leaving the stored code untouched otherwise. The transaction
     * commits only when a row changed.
     */
    public boolean updateMBNCountryId(long mbnId, int countryId, String countryCode) {
        SQLiteDatabase db = BaseDao.dbManager.openDatabase();
        if (null != db) {
            boolean result = false;
            try {
                db.beginTransaction();

                ContentValues values = new ContentValues();
                values.put(ContactsSchema.MbnMetadataColumns.COUNTRY_ID.name(), countryId);
                if (countryCode != null) {
                    values.put(ContactsSchema.MbnMetadataColumns.COUNTRY_CODE.name(), countryCode);
                }

                String whereClause = ContactsSchema.MbnMetadataColumns.MBN_ID + "=?";
                String[] whereArgs = {String.valueOf(mbnId)};

                result = db.update(ContactsSchema.TABLE_MBN_METADATA.name(), values, whereClause, whereArgs) > 0;
                if (result) {
                    db.setTransactionSuccessful();
                }
            } catch (Exception e) {
                Logger3.error(TAG, null, "updateMBNCountryId", e);
                result = false;
            } finally {
                db.endTransaction();
                BaseDao.dbManager.closeDatabase();
            }
            return result;
        }
        return false;
    }

    /**
     * Resolves a number to the member id that owns the MBN, then confirms that memberId has a
     * contact row for that member. The first MBN row found wins, even when several rows hold the
     * number. Returns null when no MBN matches, when the owner has no contact row for memberId, or
     * when the contact is hidden or deleted and returnDeletedOrHidden is false.
     */
    @Nullable
    public Long findContactIdByMBN(long memberId, @NonNull String phoneNumber, boolean returnDeletedOrHidden) {
        String number = phoneNumber;
        if (!phoneNumber.contains("+")) {
            // Builds the plus form for the second placeholder; the plain form comes from removing
            // every plus.
            number = new StringBuffer(phoneNumber).insert(0, "+").toString();
        }
        final String numberWithoutPlus = phoneNumber.replace("+", "");

        final SQLiteDatabase db = BaseDao.dbManager.openDatabase();
        if (null != db) {
            try {
                String memberIdColumn = ContactsSchema.MbnMetadataColumns.MEMBER_ID.name();
                String table = ContactsSchema.TABLE_MBN_METADATA.name();
                // No member filter here: any member's MBN can match, and ownership is checked
                // afterwards.
                String where = ContactsSchema.MbnMetadataColumns.MBN.name() + " = ? OR " + ContactsSchema.MbnMetadataColumns.MBN.name() + " = ?";

                final String sql = "SELECT " + memberIdColumn + " FROM " + table + " WHERE " + where;
                final String[] whereArgs = {numberWithoutPlus, number};

                final Cursor cursor = db.rawQuery(sql, whereArgs);
                List<ContentValues> list = CursorMapper.toContentValuesList(cursor);
                if (!list.isEmpty()) {
                    ContentValues values = list.get(0);
                    Long contactMemberId = values.getAsLong(memberIdColumn);
                    // Both checks run on the same open db, so they see the same state without
                    // reopening the database.
                    if (contactMemberId != null && existsContactForMember(db, contactMemberId, memberId)) {
                        // if returnDeletedOrHidden == true we dont check is contact hidden and not deleted
                        if (returnDeletedOrHidden || !isHiddenOrDeletedForMember(db, contactMemberId, memberId)) {
                            return contactMemberId;
                        }
                    }
                }
            } catch (Exception e) {
                Logger3.error(TAG, null, "findContactIdByMBN", e);
            } finally {
                BaseDao.dbManager.closeDatabase();
            }

        }
        return null;
    }

    /**
     * First row of the time-zone table whose TIME_ZONE_ID equals timeZoneId, or null when there is
     * none or the query fails.
     */
    @Nullable
    public ContentValues getTimeZoneById(long timeZoneId) {
        SQLiteDatabase db = BaseDao.dbManager.openDatabase();
        if (null != db) {
            try {
                String query = "SELECT *" +
                        " FROM " + ContactsSchema.TABLE_TIME_ZONES.name() +
                        " WHERE " + ContactsSchema.TimeZoneColumns.TIME_ZONE_ID + "=" + timeZoneId;
                return CursorMapper.toContentValues(db.rawQuery(query, null));
            } catch (Exception e) {
                Logger3.error(TAG, null, "getTimeZoneById", e);
            } finally {
                BaseDao.dbManager.closeDatabase();
            }

        }
        return null;
    }

    /**
     * Rewrites every column of each listed MBN row, matched by MBN_ID, on the caller's db and in
     * the caller's transaction. True only when the summed count of changed rows equals the list
     * size. An empty list gives true and a null list false, while one unknown id or one failed row
     * gives false though the other rows are still written. Example: three MBNs, one id absent, sum
     * to 2, so false.
     */
    public boolean updateMBNInfo(SQLiteDatabase db, ArrayList<MbnInfo> directoryMBNs) {
        int updateSuccessCount = 0;

        if (directoryMBNs != null) {
            for (int i = 0; i < directoryMBNs.size(); i++) {
                MbnInfo mbnInfo = directoryMBNs.get(i);
                ContentValues values = new ContentValues();
                values.put(ContactsSchema.MbnMetadataColumns.MBN_ID.name(), mbnInfo.getMbnId());
                values.put(ContactsSchema.MbnMetadataColumns.CREATED_TIME.name(), mbnInfo.getCreatedTime());
                values.put(ContactsSchema.MbnMetadataColumns.MEMBER_ID.name(), mbnInfo.getMemberId());
                values.put(ContactsSchema.MbnMetadataColumns.TYPE.name(), mbnInfo.getType());
                // The MBN is trimmed and passed through PhoneFormatter.normalize before storage,
                // so getMbn must not return null.
                String toStore = PhoneFormatter.normalize(mbnInfo.getMbn().trim());
                values.put(ContactsSchema.MbnMetadataColumns.MBN.name(), toStore);
                values.put(ContactsSchema.MbnMetadataColumns.COUNTRY_ID.name(), mbnInfo.getCountryId());
                values.put(ContactsSchema.MbnMetadataColumns.COUNTRY_CODE.name(), mbnInfo.getCountryCode());
                values.put(ContactsSchema.MbnMetadataColumns.NOTES.name(), mbnInfo.getNotes());
                values.put(ContactsSchema.MbnMetadataColumns.IS_DELETED.name(), mbnInfo.isDeleted());
                values.put(ContactsSchema.MbnMetadataColumns.IS_PRIMARY.name(), mbnInfo.isPrimary() ? 1 : 0);
                values.put(ContactsSchema.MbnMetadataColumns.PRIMARY_TYPE.name(), mbnInfo.getPrimaryType());
                // A null deleted time is stored as 0, so the column always receives a number.
                values.put(ContactsSchema.MbnMetadataColumns.DELETED_TIME.name(), mbnInfo.getDeletedTime() == null ? 0L : mbnInfo.getDeletedTime());
                values.put(ContactsSchema.MbnMetadataColumns.ORGANIZATION.name(), mbnInfo.getOrganization());
                values.put(ContactsSchema.MbnMetadataColumns.VENDOR_ID.name(), mbnInfo.getVendorId());
                values.put(ContactsSchema.MbnMetadataColumns.IS_DISABLED.name(), mbnInfo.isDisabled() ? 1 : 0);
                values.put(ContactsSchema.MbnMetadataColumns.ROUTE_TYPE.name(), mbnInfo.getRouteType());
                values.put(ContactsSchema.MbnMetadataColumns.RELAY_TYPE.name(), mbnInfo.getRelayType());

                String whereClause = ContactsSchema.MbnMetadataColumns.MBN_ID + "=?";
                String[] whereArgs = {String.valueOf(mbnInfo.getMbnId())};
                // A failure on one row is logged and skipped, so later rows still update.
                try {
                        updateSuccessCount +=
                                db.update(ContactsSchema.TABLE_MBN_METADATA.name(), values, whereClause, whereArgs);
                } catch (Exception e) {
                    Logger3.error(TAG, null, "updateMBNInfo error", e);
                }
            }
        }
        return directoryMBNs != null && directoryMBNs.size() == updateSuccessCount;
    }

    /**
     * Searches phone-type metadata values for the number in either plus form, keeping rows whose
     * contact is secure and owned by memberId, and optionally excluding hidden or deleted
     * contacts. GROUP BY member id and sub type folds duplicates, so each contact yields at most
     * one row per sub type. Rows are mapped to MessageMetadata with
     * ContentValuesToMessageMetadataMapper; an error gives an empty list.
     */
    @NonNull
    public List<MessageMetadata> findSecureContactIdByMetadataPhoneNumber(long memberId, @NonNull String phoneNumber, boolean returnHiddenAndDeleted) {
        String number = phoneNumber;
        if (!phoneNumber.contains("+")) {
            // Try number with +
            number = new StringBuffer(phoneNumber).insert(0, "+").toString();
        }
        final String numberWithoutPlus = phoneNumber.replace("+","");

        final SQLiteDatabase db = BaseDao.dbManager.openDatabase();
        if (null != db) {
            try {
                final String sql = "SELECT "
                        + "m.* " +
                        "FROM "         + ContactsSchema.TABLE_CONTACTS_METADATA.name() + " AS m " +
                        " JOIN "        + ContactsSchema.TABLE_CONTACTS.name() + " AS c " +
                        " ON m."        + ContactsSchema.ContactMetadataColumns.MEMBER_ID.name() + "=c." + ContactsSchema.ContactColumn.MEMBER_ID.name() +
                        " WHERE m."     + ContactsSchema.ContactMetadataColumns.TYPE.name() + "=" + MetadataType.Phone.ordinal() + " AND (m." +
                            ContactsSchema.ContactMetadataColumns.VALUE.name() + " = ? OR m." +
                            ContactsSchema.ContactMetadataColumns.VALUE.name() + " = ?" +
                        ")" +
                        " AND c."       + ContactsSchema.ContactColumn.IS_SECURE + "=1" +
                        " AND c."       + ContactsSchema.ContactColumn.CURRENT_MEMBER_ID.name() + "=" + memberId +
                        (returnHiddenAndDeleted ? "" : " AND c." + ContactsSchema.ContactColumn.IS_DELETED.name() + "=0") +
                        (returnHiddenAndDeleted ? "" : " AND c." + ContactsSchema.ContactColumn.IS_HIDDEN.name() + "=0") +
                        " GROUP BY m."  + ContactsSchema.ContactMetadataColumns.MEMBER_ID.name() + ", m." + ContactsSchema.ContactMetadataColumns.SUB_TYPE.name();
                // Plain form first, plus form second, in the order of the two VALUE placeholders.
                final String[] whereArgs = {numberWithoutPlus, number};
                final Cursor cursor = db.rawQuery(sql, whereArgs);
                List<ContentValues> list =  CursorMapper.toContentValuesList(cursor);
                // The raw List cast lets the mapper's output be returned as List<MessageMetadata>.
                return (List) list.stream().map(new ContentValuesToMessageMetadataMapper(0)).collect(Collectors.toList());
            } catch (Exception e) {
                Logger3.error(TAG, null, "findSecureContactIdByMetadataPhoneNumber", e);
            } finally {
                BaseDao.dbManager.closeDatabase();
            }
        }
        return new ArrayList<>();
    }

    /**
     * Opens and closes the database around getVoicePrimaryMbnMetadata. That helper already logs
     * and swallows query errors, so no catch is needed here; null when the database cannot be
     * opened.
     */
    @Nullable
    public ContentValues getVoicePrimaryMbn(long memberId) {
        SQLiteDatabase db = BaseDao.dbManager.openDatabase();
        if (null != db) {
            try {
                return getVoicePrimaryMbnMetadata(db, memberId);
            } finally {
                BaseDao.dbManager.closeDatabase();
            }
        }
        return null;
    }

    /**
     * Stores the relay type's ordinal on the MBN row. Returning true from inside try still runs
     * finally, which commits because setTransactionSuccessful was called first. Zero changed rows
     * or an error rolls back and falls through to false.
     */
    public boolean updateMbnRelayType(long mbnId, @NonNull RelayType relayType) {
        SQLiteDatabase db = BaseDao.dbManager.openDatabase();
        if (null != db) {
            try {
                db.beginTransaction();

                ContentValues values = new ContentValues();
                values.put(ContactsSchema.MbnMetadataColumns.RELAY_TYPE.name(), relayType.ordinal());

                String whereClause = ContactsSchema.MbnMetadataColumns.MBN_ID + "=?";
                String[] whereArgs = {String.valueOf(mbnId)};

                int affected = db.update(ContactsSchema.TABLE_MBN_METADATA.name(), values, whereClause, whereArgs);
                boolean result = affected > 0;
                if (result) {
                    db.setTransactionSuccessful();
                    return true;
                }
            } catch (Exception e) {
                Logger3.error(TAG, null, "updateMbnRelayType", e);
            } finally {
                db.endTransaction();
                BaseDao.dbManager.closeDatabase();
            }
        }
         return false;
    }

    /**
     * Counts the visible secure contacts of memberId through countAvailableSecureContacts, with
     * the database opened and closed here; 0 when it cannot be opened.
     */
    public int getSecureContactsCount(long memberId) {
        SQLiteDatabase db = BaseDao.dbManager.openDatabase();
        if (null != db) {
            try {
                return countAvailableSecureContacts(db, memberId);
            } finally {
                BaseDao.dbManager.closeDatabase();
            }
        }
        return 0;
    }

    /**
     * First MBN row of memberId that is primary for voice, meaning primary type Voice or
     * VoiceAndMessaging, and whose service type is VoiceOnly or VoiceAndMessaging. Uses the
     * caller's open db and leaves it open. Errors are logged and give null.
     */
    @Nullable
    public ContentValues getVoicePrimaryMbnMetadata(@NonNull SQLiteDatabase db, long memberId) {
        try {
            final String sql = "SELECT * FROM " +
                ContactsSchema.TABLE_MBN_METADATA.name() + " WHERE " +
                    ContactsSchema.MbnMetadataColumns.MEMBER_ID.name() + "=" + memberId + " AND " +
                    ContactsSchema.MbnMetadataColumns.IS_PRIMARY.name() + "=1 AND (" +
                    ContactsSchema.MbnMetadataColumns.PRIMARY_TYPE.name() + "=" + CallMode.Voice.ordinal() + " OR " +
                    ContactsSchema.MbnMetadataColumns.PRIMARY_TYPE.name() + "=" + CallMode.VoiceAndMessaging.ordinal() + ") AND (" +
                    ContactsSchema.MbnMetadataColumns.TYPE.name() + "=" + ServiceType.VoiceOnly.ordinal() + " OR " +
                    ContactsSchema.MbnMetadataColumns.TYPE.name() + "=" + ServiceType.VoiceAndMessaging.ordinal() +
                ")";
            return CursorMapper.toContentValues(db.rawQuery(sql, null));
        } catch (Exception e) {
            Logger3.error(TAG, null, "getVoicePrimaryMbnMetadata", e);
        }
        return null;
    }

    /**
     * Sets the MBN's route type and, when updateSimProvisionedInfo is true, its SIM phone number
     * as well, a null one included. Once a row has changed, a non-null SIM number is also saved to
     * AppPreferences as the provisioned number. That preference write happens before
     * endTransaction and lies outside the database transaction.
     */
    public boolean updateMbnRouteType(long mbnId, int routeType, @Nullable String simPhoneNumber,
                                      boolean updateSimProvisionedInfo) {
        SQLiteDatabase db = BaseDao.dbManager.openDatabase();
        if (null != db) {
            boolean result = false;
            try {
                db.beginTransaction();

                ContentValues values = new ContentValues();
                values.put(ContactsSchema.MbnMetadataColumns.ROUTE_TYPE.name(), routeType);
                if (updateSimProvisionedInfo) {
                    values.put(ContactsSchema.MbnMetadataColumns.SIM_PHONE_NUMBER.name(), simPhoneNumber);
                }

                String whereClause = ContactsSchema.MbnMetadataColumns.MBN_ID + "=?";
                String[] whereArgs = {String.valueOf(mbnId)};


                // The transaction is marked successful only when the row update changed something,
                // and the preference write depends on the same condition.
                result = db.update(ContactsSchema.TABLE_MBN_METADATA.name(), values, whereClause, whereArgs) > 0;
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
                BaseDao.dbManager.closeDatabase();
            }
            return result;
        }
        return false;
    }

    /**
     * Counts rows of memberId that are secure, not hidden and not deleted, on the caller's db. The
     * count is read back through its alias QUERY_RESULT. An absent row, a null value or an
     * exception all give 0.
     */
    public int countAvailableSecureContacts(@NonNull SQLiteDatabase db, long memberId) {
        try {
            String countColumn = "QUERY_RESULT";
            String query = "SELECT COUNT(" + ContactsSchema.ContactColumn._id.name() + ") AS " + countColumn +
                    " FROM " + ContactsSchema.TABLE_CONTACTS.name() +
                    " WHERE " + ContactsSchema.ContactColumn.CURRENT_MEMBER_ID.name() + "=" + memberId +
                    " AND " + ContactsSchema.ContactColumn.IS_DELETED.name() + "=0" +
                    " AND " + ContactsSchema.ContactColumn.IS_HIDDEN.name() + "=0" +
                    " AND " + ContactsSchema.ContactColumn.IS_SECURE.name() + "=1";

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


    // ---- ContactDao.2 ----
    /*
     * DAO class that wraps database operations for contacts.
     */

    public boolean insertAddressInfos(SQLiteDatabase db, ArrayList<AddressInfo> addressList) {
        // Inserts each address as a metadata row on the caller's db. db.insert returns -1 on
        // failure, so only other results are counted. True only when every entry was inserted,
        // which makes an empty list true and a null list false. Failures are logged per entry and
        // the loop goes on, so rows already inserted stay unless the caller's transaction rolls
        // back.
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
     * Updates existing metadata rows from the phone entries on the caller's db, counting changed
     * rows. True only when that count equals the list size: an empty list gives true, a null list
     * false.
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
                // Only Phone-type values are trimmed and run through PhoneFormatter.format, the
                // same treatment insertContactMetadata gives them, so stored values stay in one
                // form.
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
                // A positive member id marks a secure contact; otherwise the row is found by its
                // standard contact id. Example: member id 0 and standard contact id 12 match
                // STANDARD_CONTACT_ID=12.
                if (phoneInfo.getMemberId() > 0) {
                    queryString += " AND " + ContactMetadataColumns.MEMBER_ID.name() + "=?";
                    tempID = phoneInfo.getMemberId();
                } else {
                    queryString += " AND " + ContactMetadataColumns.STANDARD_CONTACT_ID.name() + "=?";
                    tempID = phoneInfo.getStandardContactId();
                }
                // The TYPE term is bound to the Phone ordinal for every entry.
                queryString += " AND " + ContactMetadataColumns.TYPE.name() + "=?";

                try {
                    // The three values follow the placeholders: metadata id, then the member or
                    // standard id chosen above, then the type.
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
     * Same insert-and-count rule as insertAddressInfos, for internet entries written to the shared
     * metadata table with their own type values.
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
                // The MBN is trimmed and formatted with PhoneFormatter.format before storage, so
                // getMbn must not return null.
                String mbn = mbnInfo.getMbn().trim();
                mbn = PhoneFormatter.format(mbn);
                contentValues.put(ContactsSchema.MbnMetadataColumns.MBN.name(), mbn);
                contentValues.put(ContactsSchema.MbnMetadataColumns.COUNTRY_ID.name(), mbnInfo.getCountryId());
                contentValues.put(ContactsSchema.MbnMetadataColumns.COUNTRY_CODE.name(), mbnInfo.getCountryCode());
                contentValues.put(ContactsSchema.MbnMetadataColumns.NOTES.name(), mbnInfo.getNotes());
                contentValues.put(ContactsSchema.MbnMetadataColumns.IS_DELETED.name(), mbnInfo.isDeleted());
                contentValues.put(ContactsSchema.MbnMetadataColumns.IS_PRIMARY.name(), mbnInfo.isPrimary() ? 1 : 0);
                contentValues.put(ContactsSchema.MbnMetadataColumns.PRIMARY_TYPE.name(), mbnInfo.getPrimaryType());
                // A null deleted time becomes 0, as in updateMBNInfo.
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
        // An empty list leaves successCount at 0 and so returns true; a null list returns false.
        if (mbnInfoObjs != null && mbnInfoObjs.size() == successCount) {
            bSuccess = true;
        }

        return bSuccess;
    }

    /**
     * Returns the MBN ids of every MBN row owned by memberId, read from a full-row query. An error
     * or an unavailable database leaves recordList empty, so the result is an empty list, never
     * null. The database is opened and closed here even when the caller already holds it, as
     * addOrUpdateMBN does.
     */
    public final ArrayList<Long> getMbnIdsByMemberId(Long memberId) {
        ArrayList<ContentValues> recordList = new ArrayList<ContentValues>();
        ArrayList<Long> mbnIdList = new ArrayList<Long>();
        SQLiteDatabase db = dbManager.openDatabase();

        if (db != null) {
            try {
                String query = "SELECT * FROM "
                        + ContactsSchema.TABLE_MBN_METADATA.name()
                        + " WHERE " + ContactsSchema.MbnMetadataColumns.MEMBER_ID.name()
                        + " = " + memberId;
                Cursor cursor = db.rawQuery(query, null);
                recordList = CursorMapper.toContentValuesList(cursor);
            } catch (Exception e) {
                Logger3.error(TAG, null, "getAllMbnIdByMemberId", e);
            } finally {
                dbManager.closeDatabase();
            }
        }

        // Runs after the database is closed, so it only reads the copied rows.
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
        SQLiteDatabase db = dbManager.openDatabase();

        if (db != null) {
            try {
                boolean bSuccess = false;
                db.beginTransaction();
                // insertContact writes the contact row and its child rows on the same db, so one
                // rollback removes all of them.
                bSuccess = insertContact(db, contactKinds, avatarData, memberType);
                if (bSuccess) {
                    db.setTransactionSuccessful();
                }
                return bSuccess;
            } catch (Exception e) {
                Logger3.error(TAG, null, "insertNewContact", e);
                return false;
            } finally {
                // Ends the transaction before closing the database, so an uncommitted insert is
                // rolled back.
                db.endTransaction();
                dbManager.closeDatabase();
            }
        }
        return false;
    }

    /**
     * Builds and inserts one contact row on the caller's db and, once the row exists, inserts its
     * addresses, MBNs, phones and internet entries. memberType decides which id is real: Secure
     * stores the member id with STANDARD_ID -1, anything else stores MEMBER_ID -1 with the
     * standard id and its phone types. Child insert results are ignored, so the return value
     * reflects only the contact row.
     */
    public final boolean insertContact(SQLiteDatabase db, ContactKinds contactKinds, byte[] avatarData, int memberType) {
        boolean bSuccess = false;
        ContentValues newData = new ContentValues();
        // A missing global id is only logged as a warning and the row is still inserted; the
        // exception is caught at once and only its message reaches the log.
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
        // IS_SECURE follows the contact's kind, not the memberType argument.
        newData.put(ContactColumn.IS_SECURE.name(), (contactKinds.getKind() == ContactKinds.ContactKind.Secure.ordinal() ? 1 : 0));
        // The order matters: an avatar given here is replaced by null just below whenever the
        // thumbnail is null or empty.
        if (avatarData != null) {
            newData.put(ContactColumn.AVATAR_DATA.name(), avatarData);
        }
        if (contactKinds.getThumbnail() == null || contactKinds.getThumbnail().isEmpty()) {
            newData.putNull(ContactColumn.AVATAR_DATA.name());
        }
        // LAST_SEEN is written only for a positive value, so a null or zero leaves the column out
        // of the insert.
        if (contactKinds.getLastSeen() != null && contactKinds.getLastSeen() > 0)
            newData.put(ContactColumn.LAST_SEEN.name(), contactKinds.getLastSeen());

        newData.put(ContactColumn.IS_NEW.name(), contactKinds.isNew());
        newData.put(ContactColumn.STATUS_MESSAGE.name(), contactKinds.getStatusMessage());
        newData.put(ContactColumn.STANDARD_CONTACT_PROVIDER.name(), contactKinds.getStandardContactProvider());
        // The status is stored as its enum ordinal and left out when null.
        if (contactKinds.getStandardContactStatus() != null)
            newData.put(ContactColumn.STANDARD_CONTACT_STATUS.name(), contactKinds.getStandardContactStatus().ordinal());

        long recID = db.insert(ContactsSchema.TABLE_CONTACTS.name(), null, newData);
        // SQLiteDatabase.insert returns the new row id or -1, so a positive id means success.
        bSuccess = (recID > 0);

        // Child rows are inserted only after the contact row succeeded.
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
        // Stays null when the database cannot be opened or the query throws, so callers must
        // handle null as well as an empty list.
        ArrayList<ContentValues> contactsList = null;

        String where;
        // With hidden and deleted rows excluded, the IS_HIDDEN and IS_DELETED terms are built,
        // table-qualified, with EnumAppender and EnumNameBuilder and compared with the text '0'.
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
        // fullRows picks * instead of the ContactColumn.columns(null) projection.
        String projection = fullRows ? "*" : ContactColumn.columns(null);
        SQLiteDatabase db = dbManager.openDatabase();
        // The current member id is concatenated into the SQL; ordering by last name ignores case.
        String query = "SELECT " + projection + " FROM " + ContactsSchema.TABLE_CONTACTS.name() + " WHERE "
                        + ContactsSchema.TABLE_CONTACTS.name() + "."
                        + ContactColumn.CURRENT_MEMBER_ID.name() + "=" + currentMemberId +
                        where + secureWhere +
                        " ORDER BY " + ContactColumn.LAST_NAME + " COLLATE NOCASE ASC ";

        if (db != null) {
            try {
                contactsList = CursorMapper.toContentValuesList(db.rawQuery(query, null));
            } catch (Exception ex) {
                Logger3.error(TAG, null, "getContactsByCurrentMemberID", ex);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return contactsList;
    }

    /**
     * Updates presence, and last seen when given, on every contacts row whose MEMBER_ID is
     * memberId, across all owning current members. True when at least one row changed; an error or
     * an unavailable database gives false.
     */
    public boolean updatePresenceStatus(long memberId, int presenceStatus, @Nullable Long lastSeen) {
        SQLiteDatabase db = dbManager.openDatabase();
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
                dbManager.closeDatabase();
            }
        }
        return bSuccess;
    }

    /**
     * Sets or clears a contact's message tone. A null tone, or one without a URI, clears URI and
     * name and stores source -1. isSecure picks MEMBER_ID, else STANDARD_ID, as the key bound to
     * id, and every owner's row with that id changes. True when a row changed.
     */
    public boolean updateMessageTone(long id, boolean isSecure, @Nullable Ringtone messageTone) {
        SQLiteDatabase db = dbManager.openDatabase();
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
        String condition;
        if (isSecure) {
            // The condition is built with EnumNameBuilder as the chosen column followed by '=?',
            // the only placeholder.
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
                dbManager.closeDatabase();
            }
        }
        return bSuccess;
    }

    /**
     * Same as updateMessageTone for the ringtone columns: a tone with a URI stores the URI text,
     * name and source; otherwise URI and name become null and source -1.
     */
    public boolean updateRingtone(long id, boolean isSecure, @Nullable Ringtone ringtone) {
        SQLiteDatabase db = dbManager.openDatabase();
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
                dbManager.closeDatabase();
            }
        }
        return bSuccess;
    }

    /**
     * Returns the MEMBER_ID of every contacts row owned by memberId, matched against the
     * CURRENT_MEMBER_ID column. insertContact writes standard rows with MEMBER_ID -1, so the list
     * can hold -1 once per standard contact. An error gives an empty list.
     */
    public final ArrayList<Long> getContactIdsByMemberId(Long memberId) {
        ArrayList<ContentValues> contactIds = new ArrayList<ContentValues>();
        ArrayList<Long> ids = new ArrayList<Long>();
        SQLiteDatabase db = dbManager.openDatabase();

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
                contactIds = CursorMapper.toContentValuesList(cursorInterim);
            } catch (Exception ex) {
                Logger3.error(TAG, null, "getAllContactsIdsByMemberId", ex);
            } finally {
                dbManager.closeDatabase();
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
     * Returns the METADATA_ID of metadata rows of the given type for one contact: by MEMBER_ID
     * when memberId is positive, else by STANDARD_CONTACT_ID equal to stdId. memberId is unboxed
     * for the comparison, so it must not be null. The database is opened and closed here even when
     * called from a helper holding one, as insertPhoneNumberIfAbsent and the addOrUpdate methods
     * do.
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
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                String query = "SELECT * FROM " + ContactsSchema.TABLE_CONTACTS_METADATA.name() + where;
                Cursor cursorInterim = db.rawQuery(query, null);
                profileIds = CursorMapper.toContentValuesList(cursorInterim);
            } catch (Exception ex) {
                Logger3.error(TAG, null, "getAllProfileIdsByMemberId", ex);
            } finally {
                dbManager.closeDatabase();
            }
        }
        // Values are read after the database is closed; an error leaves the list empty.
        if (profileIds.size() > 0) {
            for (ContentValues temp : profileIds) {
                ids.add(temp.getAsLong(ContactMetadataColumns.METADATA_ID.name()));
            }
        }
        return ids;
    }

    // ---- ContactDao.3 ----
    /*
     * Contact specific DB operations
     *
     */

    /**
     * @param memberIds which to mark deleted
     * @param userId current user
     */
    public void markMembersDeleted(ArrayList<Long> memberIds, long userId, boolean isDeleted) {
        // The member ids are joined into the IN list as text and only userId is bound. The update
        // itself goes through the inherited updateRows.
        StringBuilder inClause = new StringBuilder().append(ContactsSchema.ContactColumn.MEMBER_ID.name()).append(" IN (")
                .append(TextUtils.join(",", memberIds)).append(") AND ");
        String whereClause = EnumNameBuilder.enumNameWithSuffix(ContactsSchema.ContactColumn.CURRENT_MEMBER_ID, inClause, "=?");

        ContentValues toUpdate = new ContentValues();
        // isDeleted becomes 1 or 0, so the same call can mark or unmark.
        toUpdate.put(ContactsSchema.ContactColumn.IS_DELETED.name(), isDeleted ? 1 : 0);
        updateRows(ContactsSchema.TABLE_CONTACTS.name(), whereClause, toUpdate,
            new String[]{String.valueOf(userId)});
    }

    /**
     * Collects PHONE_NUMBER of Standard-kind rows selected by the given id, dropping deleted and
     * hidden rows unless includeDeletedOrHidden is true. The list is created only after the query
     * succeeds, so null means the database was unavailable or the query threw, while an empty list
     * means no rows matched.
     */
    @Nullable
    public ArrayList<String> getStandardContactPhones(long standardId, boolean includeDeletedOrHidden) {
        SQLiteDatabase db = dbManager.openDatabase();
        ArrayList<String> phoneNumbers = null;
        String whereClause = " AND " + ContactsSchema.ContactColumn.IS_DELETED + "=" + 0 + " AND " +
                ContactsSchema.ContactColumn.IS_HIDDEN + "=" + 0;
        if (db != null) {
            try {
                String sql = "SELECT " + ContactsSchema.ContactColumn.PHONE_NUMBER.name() + " FROM " + ContactsSchema.TABLE_CONTACTS.name() +
                        " WHERE " + ContactsSchema.ContactColumn.TYPE.name() + "=" +ContactKind.Standard.ordinal() +
                        " AND " + ContactsSchema.ContactColumn.CURRENT_MEMBER_ID.name() + "=" +
                        standardId + (includeDeletedOrHidden ? "" : whereClause);
                ArrayList<ContentValues> resultSet = CursorMapper.toContentValuesList(db.rawQuery(sql, null));
                phoneNumbers = new ArrayList<>();
                for (ContentValues aResultSet : resultSet) {
                    phoneNumbers.add(aResultSet.getAsString(
                            ContactsSchema.ContactColumn.PHONE_NUMBER.name()));
                }
            } catch (Exception e) {
                Logger3.logError(TAG, null, "getAllStandardContactsPhones", e);
            } finally {
                dbManager.closeDatabase();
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
        // success starts true, so a skipped insert, or an unavailable database, still returns
        // true.
        boolean success = true;
        SQLiteDatabase db = dbManager.openDatabase();

        if (db != null) {
            try {
                db.beginTransaction();
                ContentValues values = new ContentValues();

                if (TextUtils.isEmpty(contact.globalId) && contact.memberId != -1) {
                    try {
                        throw new Exception("GUID empty or null for user " + contact.displayName
                                + " (memberID = " + contact.memberId + ")");
                    } catch (Exception e) {
                        Logger3.logWarning(TAG, null, e.getMessage());
                    }
                }
                // When checkBeforeInsert is true, isSecureContact looks for any contact row with
                // this member id, for any owner, and if one exists nothing is written.
                if (!checkBeforeInsert || !isSecureContact(contact.memberId)) {
                    values.put(ContactsSchema.ContactColumn.CURRENT_MEMBER_ID.name(), currentMemberId);
                    values.put(ContactsSchema.ContactColumn.STANDARD_ID.name(), -1);
                    values.put(ContactsSchema.ContactColumn.MEMBER_ID.name(), contact.memberId);
                    values.put(ContactsSchema.ContactColumn.GLOBAL_ID.name(), contact.globalId);
                    values.put(ContactsSchema.ContactColumn.DISPLAY_NAME.name(), contact.displayName);
                    values.put(ContactsSchema.ContactColumn.DISPLAY_NAME_ALTERNATIVE.name(), contact.displayNameAlternative);
                    values.put(ContactsSchema.ContactColumn.FIRST_NAME.name(), contact.firstName);
                    values.put(ContactsSchema.ContactColumn.LAST_NAME.name(), contact.lastName);
                    // Domain contacts are stored as secure and hidden, with presence, member type
                    // and type all set to 0.
                    values.put(ContactsSchema.ContactColumn.PRESENCE_STATUS.name(), 0);
                    values.put(ContactsSchema.ContactColumn.MEMBER_TYPE.name(), 0);
                    values.put(ContactsSchema.ContactColumn.TYPE.name(), 0);
                    values.put(ContactsSchema.ContactColumn.IS_HIDDEN.name(), 1);
                    values.put(ContactsSchema.ContactColumn.IS_SECURE.name(), 1);
                    // MBNs are upserted before the contact row, in the same transaction, and their
                    // result does not affect success.
                    addOrUpdateMbnInfos(db, (List) contact.mbns);

                    // A row id of 0 or less counts as failure, so the transaction is not marked
                    // and everything, the MBNs included, rolls back.
                    long entry = db.insert(ContactsSchema.TABLE_CONTACTS.name(), null, values);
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
                dbManager.closeDatabase();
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
        // Returns quietly when the database is unavailable; the update logs its own errors.
        SQLiteDatabase db = dbManager.openDatabase();
        if (db == null) {
            return;
        }

        try {
            updateSimPhoneNumberUnverified(db, standardId, phoneNumber);
        } finally {
            dbManager.closeDatabase();
        }
    }

    /**
     * @param memberId of a secret contact
     * @return {avatar_data}
     */
    @Nullable
    public ArrayList<ContentValues> getAvatarImageForContact(long memberId) {
        // Returns one row per contacts row with this member id, across all owners, each holding
        // only the avatar bytes; null when the database is unavailable or the query throws.
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                String sql = "SELECT " + ContactsSchema.ContactColumn.AVATAR_DATA + " FROM "
                        + ContactsSchema.TABLE_CONTACTS.name() + " WHERE "
                        + ContactsSchema.ContactColumn.MEMBER_ID.name() + "=" + memberId;
                return CursorMapper.toContentValuesList(db.rawQuery(sql, null));
            } catch (Exception e) {
                Logger3.logError(TAG, null, "getAvatarImageForContact", e);
            } finally {
                dbManager.closeDatabase();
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
            // Writing false resets verification whenever the SIM number is rewritten;
            // setSimPhoneNumberVerified sets the flag again.
            values.put(ContactsSchema.MbnMetadataColumns.SIM_PHONE_NUMBER_VERIFIED.name(), false);
            // The row key is MBN_ID, bound from the standardId parameter.
            String whereClause = ContactsSchema.MbnMetadataColumns.MBN_ID + "=?";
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
        SQLiteDatabase db = dbManager.openDatabase();
        String where = " WHERE ";
        // A null or -1 member id selects by standard id instead; a null standardId then produces
        // STANDARD_ID=null in the SQL, which matches no row.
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
                return CursorMapper.toContentValuesList(db.rawQuery(sql, null));
            } catch (Exception e) {
                Logger3.logError(TAG, null, "getAvatarRelatedData", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return null;
    }

    /**
     * Insert phone number in case it is not existing in table {@link ContactsSchema#TABLE_CONTACTS_METADATA}
     */
    public final boolean insertPhoneNumberIfAbsent(SQLiteDatabase db, long standardId, String phoneNumber, @Nullable ArrayList<PhoneInfo> metaData) {

        // Picks the first metadata entry whose value equals phoneNumber exactly, so any difference
        // in formatting means no match, and an entry with a null value throws.
        PhoneInfo phoneInfo = null;
        if (metaData != null) {
            for (PhoneInfo aMetaData : metaData) {
                if (aMetaData.getValue().equals(phoneNumber)) {
                    phoneInfo = aMetaData;
                    break;
                }
            }
        }
        if (phoneInfo != null) {
            // -1 as member id forces the standard-contact branch of getProfileIdsByMemberId, which
            // lists the phone metadata ids already stored for standardId.
            ArrayList<Long> presentIds = getProfileIdsByMemberId(-1L, standardId, MetadataType.Phone.ordinal());
            // Inserts only when that metadata id is not stored yet; false when no entry matched or
            // it is already present.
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
        // Targets every row with this standard id, for any owner, through the inherited
        // updateRows; isHidden becomes 1 or 0.
        StringBuilder whereClause = new StringBuilder();
        String where = EnumNameBuilder.enumNameWithSuffix(
            ContactsSchema.ContactColumn.STANDARD_ID, whereClause, "=?");

        ContentValues values = new ContentValues();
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
        // Reads the first participant row for this standard contact id and returns only its
        // external display name; null when there is none or the query fails.
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                String sql = "SELECT " + ContactsSchema.ParticipantColumns.EXTERNAL_STANDARD_DISPLAY_NAME + " FROM "
                    + ContactsSchema.TABLE_PARTICIPANT.name() + " WHERE " +
                    ContactsSchema.ParticipantColumns.STANDARD_CONTACT_ID.name() + "=" + standardId;

                return CursorMapper.toContentValues(db.rawQuery(sql, null));
            } catch (Exception e) {
                Logger3.logError(TAG, null, "getAvatarRelatedDataForExternalStandard", e);
            } finally {
                dbManager.closeDatabase();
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
        SQLiteDatabase db = dbManager.openDatabase();
        boolean isInserted = false;
        if (db != null) {
            try {
                db.beginTransaction();
                ArrayList<PhoneInfo> phoneInfoArr = new ArrayList<>();
                phoneInfoArr.add(phoneInfo);
                isInserted = insertContactMetadata(db, phoneInfoArr);
                // The transaction is marked successful whatever insertContactMetadata returned;
                // with a single entry that changes nothing, because a failed insert wrote no row,
                // and the return value still reports the outcome.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger3.logError(TAG, null, "insertStandardContactMetadataPhoneNumber", e);
            } finally {
                db.endTransaction();
                dbManager.closeDatabase();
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

        // Reloads the contact with type argument 1 and, when found, copies its display name into
        // DISPLAY_NAME and FIRST_NAME while blanking middle and last name.
        ArrayList<ContentValues> standardContactData = getContactsByIdAndType(standardId, 1);
        
        ContactBean contactBean = null;
        if (standardContactData != null && standardContactData.size() > 0) {
            contactBean = new ContactBean(standardContactData.get(0));
        }
        if (contactBean != null) {
            values.put(ContactsSchema.ContactColumn.DISPLAY_NAME.name(), contactBean.getDisplayName());
            values.put(ContactsSchema.ContactColumn.FIRST_NAME.name(), contactBean.getDisplayName());
            values.put(ContactsSchema.ContactColumn.MIDDLE_NAME.name(), "");
            values.put(ContactsSchema.ContactColumn.LAST_NAME.name(), "");
        }

        // Every row with this standard id, for any owner, receives the values through the
        // inherited updateRows.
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
        // An empty list returns at once, so the query is never built without ids.
        if (avatarData.isEmpty()) {
            return new ArrayList<>();
        }
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                ArrayList<Long> memberIds = new ArrayList<>();
                ArrayList<Long> standardIds = new ArrayList<>();
                // Secure entries are looked up by member id, the others by standard id.
                for (ContactAvatarData item : avatarData) {
                    if (item.secure) {
                        memberIds.add(item.id);
                    } else {
                        standardIds.add(item.id);
                    }
                }

                String where = " WHERE " + ContactsSchema.ContactColumn.CURRENT_MEMBER_ID.name() + "=" +  currentMemberId
                        + " AND ";

                // Example: items secure 5 and standard 9 give (MEMBER_ID IN (5) OR STANDARD_ID IN
                // (9)); secure 5 alone gives MEMBER_ID IN (5).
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
                // Each row holds member id, standard id, secure flag and thumbnail; an error gives
                // an empty list, never null.
                return CursorMapper.toContentValuesList(db.rawQuery(sql, null));
            } catch (Exception e) {
                Logger3.logError(TAG, null, "getContactAvatarData", e);
            } finally {
                dbManager.closeDatabase();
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

                // Phone values are trimmed and formatted with PhoneFormatter.format; other types
                // are stored as given.
                if (mPhoneInfo.getType() == MetadataType.Phone.ordinal()) {
                    String phoneNumber = PhoneFormatter.format(mPhoneInfo.getValue().trim());
                    values.put(ContactsSchema.ContactMetadataColumns.VALUE.name(), phoneNumber);
                } else {
                    values.put(ContactsSchema.ContactMetadataColumns.VALUE.name(), mPhoneInfo.getValue());
                }
                values.put(ContactsSchema.ContactMetadataColumns.TYPE.name(), mPhoneInfo.getType());
                values.put(ContactsSchema.ContactMetadataColumns.SUB_TYPE.name(), mPhoneInfo.getSubType());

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
        // A null list gives false; an empty one gives true because zero equals zero.
        return (phoneInfo != null) && (phoneInfo.size() == counter);
    }

    /**
     * Inserts one time-zone row on the caller's db; errors are logged and not reported to the
     * caller.
     */
    public final void insertTimeZone(SQLiteDatabase db, TimeZoneEntry timeZoneEntry) {
        ContentValues values = new ContentValues();
        values.put(ContactsSchema.TimeZoneColumns.TIME_ZONE_OFFSET.name(), timeZoneEntry.getOffsetMinutes());
        values.put(ContactsSchema.TimeZoneColumns.REGION.name(), timeZoneEntry.getRegion());
        values.put(ContactsSchema.TimeZoneColumns.TIME_ZONE_ID.name(), timeZoneEntry.getZoneId());
        try {
            db.insert(ContactsSchema.TABLE_TIME_ZONES.name(), null, values);
        } catch (Exception e) {
            Logger3.logError(TAG, null, "insertTimeZoneRow", e);
        }
    }

    /**
     * Rewrites offset and region of the row keyed by zone id on the caller's db; the zone id
     * itself does not change, and errors are only logged.
     */
    public final void updateTimeZone(SQLiteDatabase db, TimeZoneEntry tz) {
        ContentValues values = new ContentValues();
        values.put(ContactsSchema.TimeZoneColumns.TIME_ZONE_OFFSET.name(), tz.getOffsetMinutes());
        values.put(ContactsSchema.TimeZoneColumns.REGION.name(), tz.getRegion());
        String whereClause = ContactsSchema.TimeZoneColumns.TIME_ZONE_ID.name() + "=?";
        try {
            db.update(ContactsSchema.TABLE_TIME_ZONES.name(), values, whereClause,
                new String[]{String.valueOf(tz.getZoneId())});
        } catch (Exception e) {
            Logger3.logError(TAG, null, "updateTimeZoneRow", e);
        }
    }

    /**
     * First contact with this global id, narrowed to one owner when memberId is given. A null guid
     * is bound as an empty string, because rawQuery rejects null bind values.
     */
    @Nullable
    public ContentValues getContactByGlobalIdAndMember(@Nullable Long memberId, @Nullable String guid) {
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                String whereClause = " WHERE " + ContactsSchema.ContactColumn.GLOBAL_ID.name() + "=?";
                String[] identifiers = {guid == null ? "" : guid};

                if (memberId != null) {
                    whereClause += " AND " + ContactsSchema.ContactColumn.CURRENT_MEMBER_ID.name() + "=?";
                    // The arguments are rebuilt so the second placeholder receives the member id.
                    identifiers = new String[]{guid == null ? "" : guid, String.valueOf(memberId)};
                }

                String sql = "SELECT * FROM "
                        + ContactsSchema.TABLE_CONTACTS.name()
                        + whereClause;

                return CursorMapper.toContentValues(db.rawQuery(sql, identifiers));
            } catch (Exception e) {
                Logger3.logError(TAG, null, "getContactByGlobalId(Long, String)", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return null;
    }

    /**
     * True when memberId owns at least one MBN whose service type is VoiceOnly or
     * VoiceAndMessaging and whose route type is NORMAL or SIM_CALLING. The count is read through
     * its alias; an error or an unavailable database gives false.
     */
    public boolean hasVoiceMbnForAllaRio(long memberId) {
        boolean allowedAtLeastOne = false;
        SQLiteDatabase db = dbManager.openDatabase();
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

                ContentValues values = CursorMapper.toContentValues(db.rawQuery(sql, null));
                if (values != null) {
                    Integer cntMbnValues = values.getAsInteger("countVoiceMbns");
                    allowedAtLeastOne = cntMbnValues != null && cntMbnValues > 0;
                }

            } catch (Exception ex) {
                Logger3.logError(TAG, null, "isAtLeastOneMbnAllowedForAllaRioChange", ex);
            } finally {
                dbManager.closeDatabase();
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
        // Any owner's row can match; getContactByGlobalIdAndMember can narrow the lookup to one
        // owner.
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                String sql = "SELECT *  FROM " + ContactsSchema.TABLE_CONTACTS.name() +
                        " WHERE " + ContactsSchema.ContactColumn.GLOBAL_ID.name() + "= ?";

                // null is replaced by an empty string before binding, since rawQuery rejects null
                // values.
                globalId = globalId == null ? "" : globalId;
                return CursorMapper.toContentValues(db.rawQuery(sql, new String[]{globalId}));
            } catch (Exception e) {
                Logger3.logError(TAG, null, "getContactByGUId", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return null;
    }

    /**
     * @return true if a row matching the contactId and metadata pair is present
     * in the database.
     */
    public final boolean hasContactMetadata(@NonNull SQLiteDatabase db, long privateId, long contactId, boolean isRelevantPrivate) {
        // Checks METADATA_ID together with either MEMBER_ID, when isRelevantPrivate is true, or
        // STANDARD_CONTACT_ID, so the same metadata id under another contact does not count. Uses
        // the caller's db and closes only its own cursor; an error gives false.
        Cursor cursor = null;
        try {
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

            // Only the row count matters; no column is read.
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
        SQLiteDatabase db = dbManager.openDatabase();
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

                // A null id is bound as an empty string, and the first row of any owner is
                // returned.
                globalId = globalId == null ? "" : globalId;
                return CursorMapper.toContentValues(db.rawQuery(sql, new String[]{globalId}));
            } catch (Exception e) {
                Logger3.logError(TAG, null, "getContactByGlobalIdForConferenceCall", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return null;
    }

    public boolean hasParticipantForMember(long memberId) {
        // No query runs while no user is logged in; the answer is then false.
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return false;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM ");
        EnumAppender.appendEnum(ContactsSchema.TABLE_PARTICIPANT, sb, " WHERE ");
        String sql = sb.append(ContactsSchema.ParticipantColumns.MEMBER_ID.name()).append("=?").toString();

        // exists is inherited and receives the bound member id.
        return exists(sql, new String[]{String.valueOf(memberId)});
    }

    // ---- ContactDao.4 ----
    /*
     * Database operations for Contact entities.
     */

    @Nullable
    public ArrayList<ContentValues> getContactsByIdAndType(long id, int contactType) {
        SQLiteDatabase database = dbManager.openDatabase();

        // Secure kind selects by MEMBER_ID and every other type by STANDARD_ID; both also require
        // TYPE to equal contactType. Null on error, since the result is nullable.
        String whereClause = contactType == ContactKinds.ContactKind.Secure.ordinal() ?
                " WHERE " + ContactColumn.MEMBER_ID.name() + "=" + id + " AND " + ContactColumn.TYPE.name() + "=" + contactType : " WHERE " + ContactColumn.STANDARD_ID.name() + "=" + id + " AND " + ContactColumn.TYPE.name() + "=" + contactType;

        if (database != null) {
            try {
                Cursor cursor = database.rawQuery("SELECT * "
                        + " FROM " + TABLE_CONTACTS.name() + whereClause, null);
                return CursorMapper.toContentValuesList(cursor);
            } catch (Exception e) {
                Logger3.logError(TAG, null, "getContactByIdRelatedToContactType", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return null;
    }

    public boolean isGroupMember(long memberId) {
        boolean ismember = false;
        // The groups-contacts table is queried only while a user is logged in; otherwise the
        // answer is false.
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            StringBuilder queryBuilder = new StringBuilder("SELECT")
                    .append(" * FROM ");
            EnumAppender.appendEnum(TABLE_GROUPS_CONTACTS, queryBuilder, " WHERE ");
            queryBuilder.append(GroupContactColumn.MEMBER_ID.name() + "=?");

            ismember = exists(queryBuilder.toString(), new String[]{String.valueOf(memberId)});
        }
        return ismember;
    }

    @Nullable
    public ArrayList<ContentValues> getContactsByMemberId(long id, @Nullable Long currentMemberId) {
        SQLiteDatabase database = dbManager.openDatabase();
        if (database != null) {
            try {
                // currentMemberId, when given, restricts the rows to that owner; otherwise every
                // owner's row for the member comes back.
                StringBuilder queryBuilder = new StringBuilder("SELECT *")
                        .append("  FROM ")
                        .append(TABLE_CONTACTS.name())
                        .append(" WHERE ")
                        .append(ContactColumn.MEMBER_ID.name())
                        .append("=")
                        .append(id)
                        .append(currentMemberId != null ? " AND " + ContactColumn.CURRENT_MEMBER_ID.name() + "=" + currentMemberId : "");

                Cursor cursor = database.rawQuery(queryBuilder.toString(), null);
                return CursorMapper.toContentValuesList(cursor);
            } catch (Exception e) {
                Logger3.logError(TAG, null, "getContactByMemberId", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return null;
    }

    public boolean isFavorite(long ownMemberId, long memberIdOrStandardContactId, boolean isSecure) {
        SQLiteDatabase database = dbManager.openDatabase();
        if (database != null) {
            try {
                // Only a visible row, neither hidden nor deleted, of ownMemberId counts; no such
                // row gives false, the same as not favourite. isSecure picks MEMBER_ID, else
                // STANDARD_ID, as the key.
                StringBuilder queryBuilder = new StringBuilder("SELECT ")
                        .append(ContactColumn.IS_FAVORITE.name())
                        .append(" FROM ")
                        .append(TABLE_CONTACTS.name())
                        .append(" WHERE ")
                        .append((isSecure ? ContactColumn.MEMBER_ID : ContactColumn.STANDARD_ID).name())
                        .append("=? AND ")
                        .append(ContactColumn.CURRENT_MEMBER_ID.name())
                        .append("=? AND ")
                        .append(ContactColumn.IS_HIDDEN.name())
                        .append("=0 AND ")
                        .append(ContactColumn.IS_DELETED.name())
                        .append("=0");

                // Bound in placeholder order: contact key first, owner second.
                Cursor cursor = database.rawQuery(queryBuilder.toString(), new String[]{String.valueOf(memberIdOrStandardContactId), String.valueOf(ownMemberId)});
                ContentValues values = CursorMapper.toContentValues(cursor);
                if (values != null) {
                    return (CursorMapper.toBoolean(values.getAsInteger(ContactColumn.IS_FAVORITE.name())));
                }
            } catch (Exception e) {
                Logger3.logError(TAG, null, "isFavorite", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return false;
    }

    @Nullable
    public ArrayList<ContentValues> getContactsByMemberIdWithoutAvatar(long id, @Nullable Long currentMemberId) {
        SQLiteDatabase database = dbManager.openDatabase();
        if (database != null) {
            try {
                // Same filter as getContactsByMemberId, but selects the
                // ContactColumn.columns(null) projection instead of every column.
                StringBuilder queryBuilder = new StringBuilder("SELECT ")
                        .append(ContactColumn.columns(null))
                        .append(" FROM ")
                        .append(TABLE_CONTACTS.name())
                        .append(" WHERE ")
                        .append(ContactColumn.MEMBER_ID.name())
                        .append("=")
                        .append(id)
                        .append(currentMemberId != null ? " AND " + ContactColumn.CURRENT_MEMBER_ID.name() + "=" + currentMemberId : "");
                Cursor cursor = database.rawQuery(queryBuilder.toString(), null);
                return CursorMapper.toContentValuesList(cursor);
            } catch (Exception e) {
                Logger3.logError(TAG, null, "getContactByMemberIdWithoutAvatarData", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return null;
    }

    @Nullable
    public Boolean isMbnActiveForMember(@NonNull String mbn, long memberId) {

        // Null is kept for failure: no database or a query error. Otherwise true means memberId
        // owns this number in either plus form and the MBN is not disabled.
        if (!mbn.contains("+")) {
            mbn = new StringBuffer(mbn).insert(0, "+").toString();
        }
        String plainMbn = mbn.replace("+", "");

        SQLiteDatabase database = dbManager.openDatabase();
        if (database != null) {
            try {
                String query = "SELECT " + MbnMetadataColumns.MBN_ID.name()
                        + " FROM " + TABLE_MBN_METADATA.name()
                        + " WHERE ( " + MbnMetadataColumns.MBN.name() + " = ? "
                        + "OR " + MbnMetadataColumns.MBN.name() + " = ?) "
                        + " AND " + MbnMetadataColumns.MEMBER_ID.name() + "=" + memberId
                        + " AND " + MbnMetadataColumns.IS_DISABLED.name() + "=0";
                // Plain form first, plus form second, matching the two MBN placeholders.
                Cursor cursor = database.rawQuery(query, new String[]{plainMbn, mbn});
                List<ContentValues> values = CursorMapper.toContentValuesList(cursor);
                return !values.isEmpty();
            } catch (Exception e) {
                Logger3.logError(TAG, null, "isMbnBelongsToMemberAndActive", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return null;
    }

    @Nullable
    public ContentValues getContactByStandardId(long standardContactId) {
        SQLiteDatabase database = dbManager.openDatabase();
        if (database != null) {
            try {
                // First row with this standard id, across all owners; null when absent or on
                // error.
                Cursor cursor = database.rawQuery("SELECT * "
                        + " FROM " + TABLE_CONTACTS.name()
                        + " WHERE "
                        + ContactColumn.STANDARD_ID.name()
                        + "="
                        + standardContactId, null
                );
                return CursorMapper.toContentValues(cursor);
            } catch (Exception e) {
                Logger3.logError(TAG, null, "getContactByStandardContactId", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return null;
    }

    /**
     * Opens the database around hasMbnRecord; false when it cannot be opened or the check throws.
     */
    public boolean isMbnExists(long mbnId) {
        SQLiteDatabase database = dbManager.openDatabase();
        boolean result = false;

        if (database != null) {
            try {
                result = hasMbnRecord(database, mbnId);

            } catch (Exception e) {
                Logger3.logError(TAG, null, "isMbnExists", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return result;
    }

    @Nullable
    public String getDisplayNameByMbn(String mbn, boolean includeInactive) {

        if (!mbn.contains("+")) {
            mbn = new StringBuffer(mbn).insert(0, "+").toString();
        }
        String plainMbn = mbn.replace("+", "");

        SQLiteDatabase database = dbManager.openDatabase();
        if (database != null) {
            try {
                // Joins MBN metadata to contacts on member id and takes the display name of the
                // first matching row. No owner filter applies, so any member's contact row for
                // that MBN can answer.
                String query = "SELECT " + ContactColumn.DISPLAY_NAME.name()
                        + " FROM " + TABLE_MBN_METADATA.name()
                        + " JOIN " + TABLE_CONTACTS.name()
                        + " ON " + TABLE_MBN_METADATA.name() + "." + MbnMetadataColumns.MEMBER_ID.name() + "="
                        + TABLE_CONTACTS.name() + "." + ContactColumn.MEMBER_ID.name()
                        + " WHERE (" + MbnMetadataColumns.MBN.name() + " = ? "
                        + "OR " + MbnMetadataColumns.MBN.name() + " = ?)";

                // With includeInactive false, hidden and deleted contacts are skipped.
                if (!includeInactive) {
                    query += " AND " + TABLE_CONTACTS.name() + "." + ContactColumn.IS_DELETED.name() + "=0"
                            + " AND " + TABLE_CONTACTS.name() + "." + ContactColumn.IS_HIDDEN.name() + "=0";
                }

                Cursor cursor = database.rawQuery(query, new String[]{plainMbn, mbn});
                ContentValues values = CursorMapper.toContentValues(cursor);

                if (values != null) {
                    return (values.getAsString(ContactColumn.DISPLAY_NAME.name()));
                }
            } catch (Exception e) {
                Logger3.logError(TAG, null, "getContactDisplayNameByMBN", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return null;
    }

    /**
     * True when any MBN row has this MBN_ID, checked on the caller's db; the cursor is closed
     * here, the database is not.
     */
    public final boolean hasMbnRecord(@NonNull SQLiteDatabase database, long mbnId) {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT "
                            + MbnMetadataColumns._id.name()
                            + " FROM "
                            + TABLE_MBN_METADATA.name()
                            + " WHERE "
                            + MbnMetadataColumns.MBN_ID.name()
                            + "=?",
                    new String[]{String.valueOf(mbnId)});
            return cursor.getCount() > 0;

        } catch (Exception e) {
            Logger3.logError(TAG, null, "isMbnExists", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Returns which of the given ids already have a row owned by cm, by member id when isMember is
     * true or by standard id otherwise. The ids are joined as literal text into the IN list and cm
     * is bound. An error gives an empty list, which addOrUpdateOrRemoveContacts3 then treats as
     * every id being new.
     */
    @NonNull
    public final List<Long> getPresentContactIds(SQLiteDatabase database, List<Long> ids, boolean isMember, long cm) {
        try {
            String contactIdColumnName = (isMember ? ContactColumn.MEMBER_ID : ContactColumn.STANDARD_ID).name();
            Cursor cursor = database.rawQuery("SELECT "
                            + contactIdColumnName
                            + " FROM "
                            + TABLE_CONTACTS.name()
                            + " WHERE "
                            + contactIdColumnName
                            + " IN ("
                            + TextUtils.join(",", ids)
                            + ") AND "
                            + ContactColumn.CURRENT_MEMBER_ID.name()
                            + "=?",
                    new String[]{String.valueOf(cm)});
            return CursorMapper
                    .toContentValuesList(cursor)
                    .stream()
                    .map(values -> values.getAsLong(contactIdColumnName))
                    .collect(Collectors.toList());
        } catch (Exception e) {
            Logger3.logError(TAG, null, "getContactIdsPresentInDb", e);
        }
        return new ArrayList<>();
    }

    /**
     * True when any contacts row has this member id, whatever its owner or secure flag; false when
     * the database cannot be opened.
     */
    public boolean isSecureContact(long memberId) {
        SQLiteDatabase database = dbManager.openDatabase();
        boolean result = false;
        if (database != null) {
            try {
                result = hasSecureContactRecord(database, memberId);

            } catch (Exception e) {
                Logger3.logError(TAG, null, "isSecureContactExists", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return result;
    }

    @NonNull
    public List<ContentValues> getContactMetadata(long secureContactId, long standardContactId) {
        SQLiteDatabase database = dbManager.openDatabase();
        // A positive secure id selects by MEMBER_ID; otherwise standardContactId is used. All
        // metadata types come back together.
        String clause = secureContactId > 0 ?
                " WHERE " + ContactMetadataColumns.MEMBER_ID.name() + "=" + secureContactId :
                " WHERE " + ContactMetadataColumns.STANDARD_CONTACT_ID.name() + "=" + standardContactId;

        if (database != null) {
            try {
                Cursor cursor = database.rawQuery("SELECT * FROM "
                        + TABLE_CONTACTS_METADATA.name()
                        + clause, null);
                return CursorMapper.toContentValuesList(cursor);
            } catch (Exception e) {
                Logger3.logError(TAG, null, "getContactMetadata", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return new ArrayList<>();
    }

    /**
     * currentNumber is passed on as the current member id to hasContactRecordForMemberAndCurrent.
     */
    public boolean isSecureContactForCurrentMember(long memberId, long currentNumber) {
        SQLiteDatabase database = dbManager.openDatabase();
        boolean result = false;
        if (database != null) {
            try {
                result = hasContactRecordForMemberAndCurrent(database, memberId, currentNumber);

            } catch (Exception e) {
                Logger3.logError(TAG, null, "isSecureContactExists", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return result;
    }

    @Nullable
    public String getPhoneNumberByStandardId(long stdContactId) {
        SQLiteDatabase database = dbManager.openDatabase();
        String phoneNumber = null;
        if (database != null) {
            try {
                // First row with this standard id of any owner; null when absent, when the column
                // is not present, or on error.
                Cursor cursor = database.rawQuery("SELECT " + ContactColumn.PHONE_NUMBER.name() + " FROM " + TABLE_CONTACTS.name() +
                        " WHERE " + ContactColumn.STANDARD_ID.name() + "=" + stdContactId, null);
                ContentValues values = CursorMapper.toContentValues(cursor);
                return values != null && values.containsKey(ContactColumn.PHONE_NUMBER.name()) ? values.getAsString(ContactColumn.PHONE_NUMBER.name()) : phoneNumber;
            } catch (Exception e) {
                Logger3.logError(TAG, null, "getContactByStandardId", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return null;
    }

    /**
     * Uses the caller's db; a null db gives false. The cursor is closed in finally, the database
     * is not.
     */
    public final boolean hasSecureContactRecord(SQLiteDatabase database, long memberId) {
        if (database != null) {
            Cursor cursor = null;
            try {
                cursor = database.rawQuery("SELECT "
                                + ContactColumn._id.name()
                                + " FROM "
                                + TABLE_CONTACTS.name()
                                + " WHERE "
                                + ContactColumn.MEMBER_ID.name()
                                + "=?",
                        new String[]{String.valueOf(memberId)});
                return cursor.getCount() > 0;

            } catch (Exception e) {
                Logger3.logError(TAG, null, "isSecureContactExists", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return false;
    }

    @Nullable
    public ArrayList<ContentValues> getContactsByCurrentMemberId(long accountId, boolean isHidden, boolean isSecure, boolean getAvatarData) {
        // Unlike the three-argument overload, the secure filter is applied only when isSecure is
        // true; false adds no secure term, so both kinds are returned. isHidden true keeps hidden
        // and deleted rows, false drops them.
        String isSecureClause = "";
        String isHiddenClause;
        if (isHidden) {
            isHiddenClause = "";
        } else {
            StringBuilder hiddenBuilder = new StringBuilder(" AND ");
            EnumAppender.appendEnum(TABLE_CONTACTS, hiddenBuilder, ".");
            hiddenBuilder.append(ContactColumn.IS_HIDDEN.name()).append("='0' AND ").append(TABLE_CONTACTS.name())
                    .append(".");
            isHiddenClause = EnumNameBuilder.enumNameWithSuffix(ContactColumn.IS_DELETED, hiddenBuilder, "='0'");
        }

        if (isSecure) {
            StringBuilder secureBuilder = new StringBuilder(" AND ");
            EnumAppender.appendEnum(TABLE_CONTACTS, secureBuilder, ".");
            isSecureClause = EnumNameBuilder.enumNameWithSuffix(ContactColumn.IS_SECURE, secureBuilder, "='1'");
        }
        // getAvatarData picks every column, otherwise the ContactColumn.columns(null) projection.
        String contactColumnSelection = getAvatarData ? "*" : ContactColumn.columns(null);

        SQLiteDatabase database = dbManager.openDatabase();
        if (database != null) {
            try {
                // COLLATE NOCASE keeps the ordering case-insensitive
                StringBuilder queryBuilder = new StringBuilder("SELECT ")
                        .append(contactColumnSelection)
                        .append(" FROM ")
                        .append(TABLE_CONTACTS.name())
                        .append(" WHERE ")
                        .append(TABLE_CONTACTS.name())
                        .append(".")
                        .append(ContactColumn.CURRENT_MEMBER_ID.name())
                        .append("=")
                        .append(accountId)
                        .append(isHiddenClause)
                        .append(isSecureClause)
                        .append(" ORDER BY ")
                        .append(ContactColumn.LAST_NAME)
                        .append(" COLLATE NOCASE ASC ");

                Cursor cursor = database.rawQuery(queryBuilder.toString(), null);
                return CursorMapper.toContentValuesList(cursor);
            } catch (Exception e) {
                Logger3.logError(TAG, null, "getContactsByCurrentMemberID", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return null;
    }

    /**
     * True when currentMemberId owns a row for memberId, hidden or not; runs on the caller's db
     * and closes only its own cursor.
     */
    public final boolean hasContactRecordForMemberAndCurrent(SQLiteDatabase database, long memberId, long currentMemberId) {
        if (database != null) {
            Cursor cursor = null;
            try {
                cursor = database.rawQuery(
                        "SELECT " + ContactColumn._id.name() + " FROM " + TABLE_CONTACTS.name() +
                                " WHERE " + ContactColumn.MEMBER_ID.name() + "=?" +
                                " AND " + ContactColumn.CURRENT_MEMBER_ID.name() + "=?",
                        new String[]{String.valueOf(memberId), String.valueOf(currentMemberId)}
                );
                return cursor.getCount() > 0;

            } catch (Exception e) {
                Logger3.logError(TAG, null, "isSecureContactExists", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return false;
    }

    /**
     * Builds the contact list query for one owner: visible rows only, an optional standard-only or
     * secure-only filter, optional favourites, an optional search, ordering by display name or its
     * alternative, and an optional limit. Text that reduces to digits after separators and a
     * leading plus are stripped is searched as an MBN through a left join to MBN metadata; other
     * text is split into words for name filters. Every value is bound.
     */
    @NonNull
    public List<ContentValues> getContactsForList(
            long currentMemberId,
            @NonNull ContactSortOrder sortOrder,
            boolean onlyFavorites,
            @NonNull String query,
            @NonNull ContactListFilter filter,
            @Nullable Integer limit
    ) {
        SQLiteDatabase database = dbManager.openDatabase();
        if (database == null) {
            return new ArrayList<>();
        }

        try {
            // Values for the filter clauses, kept in the order those clauses appear in the SQL.
            final List<String> sqlParams = new ArrayList<>();
            final String filterBySecureClause;
            final String filterByFavoriteClause;
            final String searchClause;
            boolean searchMbns = false;
            // STANDARD_ONLY and SECURE_ONLY each add one bound IS_SECURE term; any other filter
            // adds no clause and no value.
            switch (filter) {
                case STANDARD_ONLY:
                    filterBySecureClause = " AND C."
                            + ContactColumn.IS_SECURE.name()
                            + "=?";

                    sqlParams.add(Integer.toString(0));
                    break;
                case SECURE_ONLY:
                    filterBySecureClause = " AND C."
                            + ContactColumn.IS_SECURE.name()
                            + "=?";

                    sqlParams.add(Integer.toString(1));
                    break;
                default:
                    filterBySecureClause = "";
            }

            filterByFavoriteClause = onlyFavorites
                    ? " AND C."
                    + ContactColumn.IS_FAVORITE.name()
                    + "=?"
                    : "";

            if (onlyFavorites) {
                sqlParams.add(Integer.toString(1));
            }

            final List<String> queryParams = new ArrayList<>();
            final String trimmedQuery = query.trim();
            // A blank query adds no search clause and no values.
            if (!trimmedQuery.isEmpty()) {
                // The stripped form decides the branch; a null result or one holding anything but
                // digits means a name search, as for 'Ann Lee'.
                final String queryWithoutSeparatorsAndPlus = CallUtils.stripPlusPrefix(PhoneNumberStringKt.stripSeparators(trimmedQuery));
                if (queryWithoutSeparatorsAndPlus == null
                        || !StringExtKt.isAllDigits(queryWithoutSeparatorsAndPlus)
                ) {
                    // Looks like we're searching for contact's name
                    final List<Pair<String, List<String>>> searchFilter = (List) Arrays.stream(trimmedQuery.split("\\s"))
                            .filter(new StringPredicate(0))
                            .distinct()
                            .map(new StringMapper(0))
                            .collect(Collectors.toList());

                    // Each distinct word contributes one SQL piece, the pieces are joined with
                    // spaces, and each word's values are appended below in the same order.
                    searchClause = ""
                            + searchFilter.stream().map(new PairToValueFunction(0)).collect(Collectors.joining(" "));

                    for (Pair<String, List<String>> sf : searchFilter) {
                        queryParams.addAll(sf.second);
                    }
                } else {
                    // Looks like we're searching for mbn
                    final List<Pair<String, List<String>>> mbnFilters = (List) Arrays.asList(trimmedQuery, queryWithoutSeparatorsAndPlus)
                            .stream()
                            .distinct()
                            .map(new StringToKeyFunction(0))
                            .collect(Collectors.toList());

                    // distinct keeps one filter when the typed text already equals its stripped
                    // form, such as '5550100'; otherwise both forms are searched, joined with OR
                    // inside one AND group.
                    searchClause = ""
                            + mbnFilters.stream().map(new PairMapper(0)).collect(Collectors.joining(" OR ", " AND (", ")"));

                    // Turns on the MBN join and its extra leading value.
                    searchMbns = true;

                    for (Pair<String, List<String>> mbnf : mbnFilters) {
                        queryParams.addAll(mbnf.second);
                    }
                }
            } else {
                searchClause = "";
            }

            // A null, zero or negative limit leaves the query unlimited and binds no limit value.
            final String limitSqlClause = limit != null && limit > 0 ? " LIMIT ?" : "";
            final List<String> limitSqlParams = new ArrayList<>();

            if (limit != null && limit > 0) {
                limitSqlParams.add(Integer.toString(limit));
            }

            // The MBN join is added only for MBN searches; its '!=?' placeholder comes first in
            // the SQL, which is why its value is bound first below. GROUP BY C._id folds rows
            // repeated by that join.
            StringBuilder queryBuilder = new StringBuilder("SELECT ")
                    .append(ContactColumn.columns("C."))
                    .append(" FROM ")
                    .append(TABLE_CONTACTS.name())
                    .append(" AS C")
                    .append(searchMbns ? (" LEFT OUTER JOIN "
                            + TABLE_MBN_METADATA.name()
                            + " AS M ON (C.".concat(ContactColumn.MEMBER_ID.name()).concat("=M.").concat(ContactColumn.MEMBER_ID.name()).concat(" AND C.").concat(ContactColumn.MEMBER_ID.name()).concat(" !=?)"))
                            : ""
                    )
                    .append(" WHERE C.")
                    .append(ContactColumn.CURRENT_MEMBER_ID.name())
                    .append("=?")
                    .append(" AND C.")
                    .append(ContactColumn.IS_HIDDEN.name())
                    .append("=?")
                    .append(" AND C.")
                    .append(ContactColumn.IS_DELETED.name())
                    .append("=?")
                    .append(filterBySecureClause)
                    .append(filterByFavoriteClause)
                    .append(searchClause)
                    .append(" GROUP BY C.".concat(ContactColumn._id.name()))
                    .append(" ORDER BY ")
                    .append(sortOrder == ContactSortOrder.FIRST_NAME ? "C." + ContactColumn.DISPLAY_NAME.name() : "C." + ContactColumn.DISPLAY_NAME_ALTERNATIVE.name())
                    .append(" COLLATE NOCASE ASC ")
                    .append(limitSqlClause);

            // Order: join value -1 for MBN searches only, owner id, IS_HIDDEN 0, IS_DELETED 0,
            // secure and favourite values, search values, limit. Example: SECURE_ONLY with
            // favourites, no query and limit 20 binds owner, 0, 0, 1, 1, 20.
            List<String> resultingParams = new ArrayList<>();
            if (searchMbns) {
                // -1 keeps standard contacts, which insertContact stores with MEMBER_ID -1, from
                // joining any MBN row.
                resultingParams.add(Integer.toString(-1));
            }
            resultingParams.add(Long.toString(currentMemberId));
            resultingParams.add(Integer.toString(0));
            resultingParams.add(Integer.toString(0));
            resultingParams.addAll(sqlParams);
            resultingParams.addAll(queryParams);
            resultingParams.addAll(limitSqlParams);

            Cursor cursor = database.rawQuery(
                    queryBuilder.toString(),
                    resultingParams.toArray(new String[0])
            );
            return CursorMapper.toContentValuesList(cursor);
        } catch (Exception e) {
            Logger3.logError(TAG, null, "getContactsByCurrentMemberIDForLists", e);
        } finally {
            dbManager.closeDatabase();
        }

        return new ArrayList<>();
    }

    // ---- ContactDao.5 ----

    public final boolean isHiddenOrDeletedForMember(SQLiteDatabase sqLiteDatabase, long memberId, long currentMemberId) {
        // Asks whether currentMemberId's row for memberId is hidden or deleted. The CASE over
        // COUNT(*) always yields one row holding 1 or 0 under RESULT_VAL, so false covers both a
        // visible row and no row at all. Runs on the caller's db, and exceptions reach the caller.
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
        sql.append(" AND ");
        sql.append("(");
        sql.append(ContactsSchema.ContactColumn.IS_HIDDEN.name());
        sql.append("=1");
        sql.append(" OR ");
        sql.append(ContactsSchema.ContactColumn.IS_DELETED.name());
        sql.append("=1");
        sql.append(")");

        Cursor cursor = sqLiteDatabase.rawQuery(sql.toString(), null);
        ArrayList<ContentValues> list = CursorMapper.toContentValuesList(cursor);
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
    public List<ContentValues> getContactsByCurrentMemberIdsForLists(long currentMemberId, @NonNull List<Long> memberIds, @NonNull List<Long> standardIds) {

        // With both lists empty there is no id to match, so the query is skipped.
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
                // The id terms are ORed inside one parenthesized group, so the owner and
                // visibility terms above apply to both.
                sql.append(" AND ");
                sql.append("(");//where part start
                //add member ID list
                if (!memberIds.isEmpty()) {
                    sql.append(table.name());
                    sql.append(".");
                    sql.append(ContactsSchema.ContactColumn.MEMBER_ID.name());
                    sql.append(" IN (");
                    sql.append(TextUtils.join(",", memberIds));
                    sql.append(")");
                }
                //add standard ID
                if (!standardIds.isEmpty()) {
                    // OR is added only when a member-id term came first. Example: members [3] and
                    // standards [8, 9] produce (...MEMBER_ID IN (3) OR ...STANDARD_ID IN (8,9)).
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
                return CursorMapper.toContentValuesList(cursor);
            } catch (Exception e) {
                Logger3.error(TAG, null, "getContactsByCurrentMemberIDForLists", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return new ArrayList<>();
    }

    public final boolean existsContactForMember(SQLiteDatabase database, long memberId, long currentMemberId) {
        // Same single-row COUNT shape as isHiddenOrDeletedForMember without the visibility terms:
        // 1 when currentMemberId has any row for memberId. Runs on the caller's db, and exceptions
        // reach the caller.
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
        ArrayList<ContentValues> list = CursorMapper.toContentValuesList(cursor);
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
        // The second form flips the plus: '+15550100' also searches '15550100', and '15550100'
        // also searches '+15550100'. startsWith decides here, and the given number is bound
        // unchanged as the first form.
        String searchTerm;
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
                // Only non-secure rows are searched; includeHiddenNonSecureContacts true keeps
                // hidden and deleted ones as well.
                if (!includeHiddenNonSecureContacts) {
                    sql = sql
                            + " AND " + ContactsSchema.ContactColumn.IS_DELETED.name() + "=0"
                            + " AND " + ContactsSchema.ContactColumn.IS_HIDDEN.name() + "=0";
                }
                Cursor cursor = db.rawQuery(sql, new String[]{fullPhoneNumber, searchTerm});
                return CursorMapper.toContentValuesList(cursor);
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
     * error gives false. The cursor and the database are closed here.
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
                dbManager.closeDatabase();
            }
        }
        return false;
    }

    @Nullable
    public ArrayList<ContentValues> getDisplayNameAlternativeForContact(long contactID, boolean checkMemberID) {
        SQLiteDatabase db = dbManager.openDatabase();
        // checkMemberID picks MEMBER_ID, else STANDARD_ID; rows of every owner come back, each
        // with only the alternative display name.
        String queryOptions = " WHERE " + (checkMemberID ? ContactsSchema.ContactColumn.MEMBER_ID : ContactsSchema.ContactColumn.STANDARD_ID).name() + "=" + contactID;
        if (db != null) {
            try {
                Cursor cursor = db.rawQuery("SELECT " + ContactsSchema.ContactColumn.DISPLAY_NAME_ALTERNATIVE.name() + " FROM "
                                + ContactsSchema.TABLE_CONTACTS.name() + queryOptions
                        , null);
                return CursorMapper.toContentValuesList(cursor);
            } catch (Exception e) {
                Logger3.error(TAG, null, "getDisplayNameAlternativeForContact", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return null;
    }

    public boolean hasStandardContact(long standardID, long currentMemberId) {
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                // The database is opened and closed here around isStandardContactExists; an error
                // gives false.
                return isStandardContactExists(db, standardID, currentMemberId);
            } catch (Exception e) {
                Logger3.error(TAG, null, "isStandardContactExists", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return false;
    }

    @Nullable
    public ArrayList<ContentValues> getDisplayNameForContact(long contactID, boolean checkMemberID) {
        SQLiteDatabase db = dbManager.openDatabase();
        // Same selection as getDisplayNameAlternativeForContact, returning DISPLAY_NAME instead.
        String queryOptions = " WHERE " + (checkMemberID ? ContactsSchema.ContactColumn.MEMBER_ID : ContactsSchema.ContactColumn.STANDARD_ID).name() + "=" + contactID;
        if (db != null) {
            try {
                Cursor cursor = db.rawQuery("SELECT " + ContactsSchema.ContactColumn.DISPLAY_NAME.name() + " FROM "
                                + ContactsSchema.TABLE_CONTACTS.name() + queryOptions
                        , null);
                return CursorMapper.toContentValuesList(cursor);
            } catch (Exception e) {
                Logger3.error(TAG, null, "getDisplayNameForContact", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return null;
    }

    public final boolean isStandardContactExists(SQLiteDatabase db, long standardID, long currentMemberID) {
        // True when currentMemberID owns a row with this standard id, hidden or deleted included;
        // runs on the caller's db and closes only its own cursor.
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
                // Reads the participant row of this conversation that is an external standard
                // contact and shapes it like a contacts row: the standard contact id is aliased to
                // STANDARD_ID, a constant -1 is returned as MEMBER_ID and the Standard ordinal as
                // TYPE, so it reads with the same column names as a contacts row.
                String findExternalStandardDisplayName = ContactsSchema.ParticipantColumns.EXTERNAL_STANDARD_DISPLAY_NAME.name();
                String findExternalStandardPhoneNumber = ContactsSchema.ParticipantColumns.EXTERNAL_STANDARD_PHONE_NUMBER.name();
                String findIsExternalStandard = ContactsSchema.ParticipantColumns.IS_EXTERNAL_STANDARD.name();
                String findStandardContactId = ContactsSchema.ParticipantColumns.STANDARD_CONTACT_ID.name();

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
                return CursorMapper.toContentValues(cursor);
            } catch (Exception e) {
                Logger3.error(TAG, null, "getExternalStandardContact", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return null;
    }

    public boolean isStandardContactHiddenOrDeleted(long standardContactId, long currentMemberId) {
        SQLiteDatabase database = dbManager.openDatabase();
        if (database != null) {
            try {
                // Same single-row COUNT check as isHiddenOrDeletedForMember, keyed by standard id;
                // the database is opened here and an error gives false.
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
                ArrayList<ContentValues> list = CursorMapper.toContentValuesList(cursor);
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
                // A positive member id means a secure contact keyed by member id; otherwise the
                // standard id is the key for the existence check.
                boolean shouldCheckMember = addressInfo.getMemberId() > 0L;
                long contactID = shouldCheckMember ? addressInfo.getMemberId() : addressInfo.getStandardId();
                final boolean hasContactMetadata = hasContactMetadata(database, addressInfo.getMetadataId(), contactID, shouldCheckMember);
                // Inserts when this contact has no row with the metadata id, updates otherwise;
                // the transaction commits only when that single write succeeded.
                if (!hasContactMetadata) {//insert
                    success = success & insertAddressInfos(database, list);
                } else {//update
                    success = success & updateAddressInfo(database, list);
                }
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
                // Searches hidden, not deleted, secure contacts of currentMemberId by display name
                // or its alternative. The surrounding % makes it a substring match, and any % or _
                // typed by the user also acts as a LIKE wildcard.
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
                return CursorMapper.toContentValuesList(cursor);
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
                // Joins participants to conversations so that only participants in
                // currentMemberId's conversations count; the flag of the first matching row
                // decides, and no row gives false.
                String sql = "SELECT " + ContactsSchema.ParticipantColumns.IS_EXTERNAL_STANDARD.name()
                        + " FROM " + participantTable
                        + " JOIN " + conversationTable
                        + " ON " + participantTable + "." + ContactsSchema.ParticipantColumns.CONVERSATION_ID.name()
                        + "=" + conversationTable + "." + ContactsSchema.ConversationColumns.CONVERSATION_ID.name()
                        + " WHERE " + participantTable + "." + ContactsSchema.ParticipantColumns.STANDARD_CONTACT_ID.name() + " =? "
                        + " AND " + conversationTable + "." + ContactsSchema.ConversationColumns.CURRENT_MEMBER_ID.name() + " =? ";
                Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(standardContactId), String.valueOf(currentMemberId)});
                ContentValues values = CursorMapper.toContentValues(cursor);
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

                // Same insert-or-update decision as addOrUpdateAddressesMetadata; updates go
                // through updateContactMetadata, which keys on the Internet type.
                boolean shouldCheckMember = internetInfo.getMemberId() > 0L;
                long contactID = shouldCheckMember ? internetInfo.getMemberId() : internetInfo.getStandardId();
                final boolean hasContactMetadata = hasContactMetadata(database, internetInfo.getMetadataId(), contactID, shouldCheckMember);
                if (!hasContactMetadata) {//insert
                    success = success & insertInternetInfos(database, list);
                } else {//update
                    success = success & updateContactMetadata(database, list);
                }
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
        // Starts at -1 so that an unavailable database or a failed query answers false, meaning
        // not known to be empty.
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
                // MBN rows are found by MBN id. An existing row is updated, otherwise a new one
                // is inserted.
                final boolean hasMbnRecord = hasMbnRecord(database, mbnInfo.getMbnId());
                if (!hasMbnRecord) {//insert
                    success = success & insertMbnInfos(database, list);
                } else {//update
                    success = success & updateMBNInfo(database, list);
                }
                // Commits only when the single insert or update succeeded; any failure or
                // exception rolls back.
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
        // An empty list, never null; with shouldOderBy the rows come back ordered by offset.
        ArrayList<ContentValues> timeZones = new ArrayList<>();
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                Cursor cursor = db.rawQuery("SELECT * FROM " + ContactsSchema.TABLE_TIME_ZONES.name()
                                + (shouldOderBy ? " ORDER BY " + ContactsSchema.TimeZoneColumns.TIME_ZONE_OFFSET : "")
                        , null);
                timeZones = CursorMapper.toContentValuesList(cursor);
            } catch (Exception e) {
                Logger3.error(TAG, null, "getListTimeZones", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return timeZones;
    }

    /**
     * Clears the message tone, storing source -1, on every contact whose tone URI equals toneURI.
     * True when at least one row changed; the count is also logged.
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
     * Upserts each MBN separately on the caller's db: an existing MBN_ID is updated, a new one
     * inserted. The &= keeps going after a failure, so every item is tried; an exception stops the
     * loop and returns false.
     */
    public boolean addOrUpdateMbnInfos(@NonNull SQLiteDatabase sqLiteDatabase, @NonNull List<MbnInfo> mbnInfoList) {
        try {
            boolean success = true;
            for (MbnInfo mbnInfo : mbnInfoList) {
                final ArrayList<MbnInfo> list = new ArrayList<>();
                list.add(mbnInfo);
                success &= hasMbnRecord(sqLiteDatabase, mbnInfo.getMbnId()) ? updateMBNInfo(sqLiteDatabase, list) : insertMbnInfos(sqLiteDatabase, list);
            }
            return success;
        } catch (Exception e) {
            Logger3.error(TAG, null, "addOrUpdateMBNInfos", e);
        }
        return false;
    }

    @Nullable
    public ContentValues getMbnBeanByMbnNumber(@Nullable Long memberId, @NonNull String mbnNumber) {

        // Builds the plus and plain forms as findContactByMBN does; a null memberId searches every
        // member's MBNs.
        String mbnNumberPlus;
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
                // Plain form first, plus form second, matching the two placeholders.
                Cursor cursor = db.rawQuery(sql, new String[]{mbnNumberWithoutPlus, mbnNumberPlus});
                return CursorMapper.toContentValues(cursor);
            } catch (Exception e) {
                Logger3.error(TAG, null, "getMbnBeanByMbnNumber", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return null;
    }

    // ---- ContactDao.6 ----

  @SuppressWarnings({"WeakerAccess", "unused"})
  public boolean resetRingtoneToDefault(@NonNull String ringtone) {
    // Mirror of resetMessageToneToDefault for the ringtone columns; rc holds the number of changed
    // rows and is logged.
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

  /**
   * Brings a contact's stored addresses in line with addressInfos on the caller's db: entries
   * whose metadata id is already stored are updated, stored ids absent from the list are deleted,
   * and the remaining entries are inserted. A null list, or a null db, changes nothing and returns
   * true. The result is false when any update, delete or insert fell short or an exception was
   * thrown.
   */
  @SuppressWarnings({"unused", "UnusedReturnValue"})
  public boolean addOrUpdateAddressInfo(
      SQLiteDatabase db,
      @Nullable ArrayList<AddressInfo> addressInfos,
      long memberId,
      @Nullable Long currentMemberId) {
    boolean result = true;
    if (addressInfos != null) {
      // ArrayList.clone is a shallow copy: the caller's list is left alone, and the copy holds the
      // same element objects, which lets remove(address) below find them.
      ArrayList<AddressInfo> deepCopyAddressInfos =
          (ArrayList<AddressInfo>) addressInfos.clone();
      // Stored ids come from getProfileIdsByMemberId, with memberId and currentMemberId as its
      // member and standard keys.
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
            // metadataId is a Long, so List.remove(Object) runs and removes that value rather than
            // the element at an index.
            metadataIdFromDb.remove(metadataId);
            deepCopyAddressInfos.remove(address);
          }

          /* Delete address info(s)
           * Now these all address info present in db but not present in list of addressInfos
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
    // Opens the database around getMbnMetadataByMbnId; null when it is unavailable, when no row
    // matches, or on error.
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

  /**
   * Searches the visible contacts of currentMemberId by name, company, title and e-mail, by phone
   * number for non-secure rows, and by MBN for primary MBNs, left-joining MBN metadata so contacts
   * without MBNs still appear. Results are ordered by alternative display name only when LAST_NAME
   * order is asked for, by display name otherwise, null included; a non-null limit adds LIMIT ?.
   * An error gives an empty list.
   */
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
        // Every use of likeClause.first below is paired with one likeClause.second in the
        // parameter list, so adding or removing a searched column means adding or removing a value
        // at the same position.
        Pair2<String, String> likeClause = CursorMapper.buildLikeClause(searchText);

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
                likeClause.first +
                " OR " +
                ContactColumn.LAST_NAME.name() +
                likeClause.first +
                " OR " +
                ContactColumn.MIDDLE_NAME.name() +
                likeClause.first +
                " OR " +
                ContactColumn.DISPLAY_NAME.name() +
                likeClause.first +
                " OR " +
                ContactColumn.DISPLAY_NAME_ALTERNATIVE.name() +
                likeClause.first +
                " OR " +
                ContactColumn.COMPANY.name() +
                likeClause.first +
                " OR " +
                ContactColumn.TITLE.name() +
                likeClause.first +
                " OR " +
                ContactColumn.EMAIL.name() +
                likeClause.first +
                " OR (" +
                ContactColumn.PHONE_NUMBER.name() +
                likeClause.first +
                " AND " + ContactColumn.IS_SECURE.name() + "=?)" +
                " OR (" +
                ContactsSchema.MbnMetadataColumns.MBN.name() +
                likeClause.first +
                " AND " + ContactsSchema.MbnMetadataColumns.IS_PRIMARY.name() + "=?))" +
                " ORDER BY " +
                (contactSortOrder != null && ContactSortOrder.LAST_NAME.equals(contactSortOrder)
                    ? ContactColumn.DISPLAY_NAME_ALTERNATIVE.name()
                    : ContactColumn.DISPLAY_NAME.name()) +
                " COLLATE NOCASE ASC " +
                ((limit != null)
                    ? (" LIMIT ?")
                    : (""));

        // Bound in placeholder order: -1 for the join, owner, 0 deleted, 0 hidden, nine like
        // values, 0 for IS_SECURE, one like value for the MBN, 1 for IS_PRIMARY, then the limit:
        // sixteen values, or seventeen with a limit.
        List<String> param = new ArrayList<>();

        // param for left join in mbn metadata table
        param.add(Long.toString(-1L));

        // param for where clause condition
        param.add(Long.toString(currentMemberId));
        param.add(Integer.toString(0));
        param.add(Integer.toString(0));
        param.add(likeClause.second);
        param.add(likeClause.second);
        param.add(likeClause.second);
        param.add(likeClause.second);
        param.add(likeClause.second);
        param.add(likeClause.second);
        param.add(likeClause.second);
        param.add(likeClause.second);
        param.add(likeClause.second);
        param.add(Integer.toString(0));

        // param for mbn number condition
        param.add(likeClause.second);
        param.add(Integer.toString(1));
        // Any non-null limit is bound, zero and negative ones included, unlike getContactsForList,
        // which drops them.
        if (limit != null) {
          param.add(Integer.toString(limit));
        }


        Cursor cursor = db.rawQuery(sqlQuery, param.toArray(new String[0]));
        return CursorMapper.toContentValuesList(cursor);
      } catch (Exception e) {
        error(TAG, null, "findContacts", e);
      } finally {
        dbManager.closeDatabase();
      }
    }

    return new ArrayList<>();
  }

  /**
   * Upserts contacts for currentMemberId inside one transaction: each entry is checked for an
   * existing row, by secure id for the Secure kind and by standard id otherwise. Existing ones are
   * updated at once; the rest are collected and inserted afterwards with isNew applied. Any false
   * result leaves the transaction unmarked, so all of it rolls back.
   */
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
            // One existence query per entry; addOrUpdateOrRemoveContacts3 asks once per kind
            // instead.
            insertRec = !hasContactRecordForMemberAndCurrent(db, tInsert.getSecureContactId(), currentMemberId);
            if (!insertRec) {
              // currentMemberId is set on the entry before the update because updateContactRecord
              // writes it into CURRENT_MEMBER_ID.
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
          // isNew is applied only to inserted contacts; updated ones keep whatever their entry
          // carries.
          kind.setIsNew(isNew);
          boolean result = insertContact(db, kind, null, kind.getKind());
          // rc = result && rc evaluates result first, so later inserts still run after a failure.
          rc = result && rc;
        }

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
        // Both ids must match, so an MBN owned by another member gives null.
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
   * Sets IS_NEW to 1 or 0 on every row with this member id, for all owners, through the inherited
   * updateRows; updatePendingStatus writes the same column through the private overload.
   */
  public void setMemberNew(long memberId, boolean isNew) {
    StringBuilder wc = new StringBuilder();

    String whereClause = EnumNameBuilder.enumNameWithSuffix(ContactColumn.MEMBER_ID, wc, "=?");
    ContentValues cv = new ContentValues();
    cv.put(ContactColumn.IS_NEW.name(), isNew ? 1 : 0);

    updateRows(ContactsSchema.TABLE_CONTACTS.name(), whereClause, cv, new String[]{String.valueOf(memberId)}
    );
  }

  /**
   * Upserts contacts for currentMemberId in one transaction, grouping entries by kind and asking
   * once per kind which ids already exist, then updating those and inserting the rest with isNew
   * set. Only the Secure and Standard kinds are processed, and entries of any other kind are
   * ignored. One failed write leaves the transaction unmarked, so nothing is kept.
   */
  public boolean addOrUpdateOrRemoveContacts3(
      boolean isNew, Long currentMemberId, List<ContactKinds> upsertList) {
    boolean rc = true;
    SQLiteDatabase db = dbManager.openDatabase();
    if (db != null) {
      try {
        db.beginTransaction();
        // groupingBy creates no key for a kind without entries, hence the null checks below.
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
            // contains compares boxed Long values with equals, so ids match by value.
            if (secureContactsIds.contains(contactKinds.getSecureContactId())) {
              // update
              contactKinds.setCurrentMemberId(currentMemberId);
              boolean ret = updateContactRecord(db, contactKinds, null, contactKinds.getKind());
              rc = ret && rc;
            } else {
              // insert
              contactKinds.setCurrentMemberId(currentMemberId);
              // isNew is applied only on the insert path, as in addOrUpdateOrRemoveContacts2.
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
              contactKinds.setCurrentMemberId(currentMemberId);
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

        if (rc) {
          db.setTransactionSuccessful();
        }

      } catch (Exception e) {
        error(TAG, null, "addOrUpdateOrRemoveContacts3", e);
        rc = false;
      } finally {
        db.endTransaction();
        dbManager.closeDatabase();
      }

    }

    return rc;
  }

  /**
   * Runs on the caller's db and returns the first row with this MBN_ID, or null; errors are
   * logged.
   */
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
   * Writes the verified flag on the MBN row. Errors are only logged and nothing is returned, so
   * callers cannot tell whether a row matched.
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

  /**
   * Same three-way alignment as addOrUpdateAddressInfo for Internet-type metadata: matching ids
   * are updated through updateContactMetadata, stored ids no longer listed are deleted, and the
   * rest inserted, with the same member-or-standard key rule for the deletes.
   */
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
            // Long key, so remove(Object) removes the id by value.
            metadataIdFromDb.remove(metadataId);
            deepCopyInternetInfos.remove(internet);
          }

          /* Delete internet info(s)
           * Now these all internet info present in db but not present in list of internetInfos
           * -> delete it from db
           */
          boolean isStandardNumber =
              currentMemberId == null || currentMemberId <= 0;
          // Null or non-positive currentMemberId keys the deletes by MEMBER_ID with memberId;
          // otherwise by STANDARD_CONTACT_ID with currentMemberId.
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

  /**
   * Route type of the MBN, or -1 when the row is absent, the database is unavailable or the query
   * fails.
   */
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
        // A stored null still makes getAsInteger unbox and throw; the catch then leaves the -1
        // default.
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
   * Updates each address row keyed by metadata id, by member id when positive or standard contact
   * id otherwise, and the Address type. True only when the changed-row total equals the list size:
   * empty true, null false.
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

    // Only this comparison decides the result; the initial true is overwritten.
    result = (addressList != null && addressList.size() == updated);

    return result;
  }

  /**
   * Brings a member's MBN rows in line with mbnInfoArrayList: ids already stored are updated,
   * stored ids not listed are deleted through deleteMbnById on the same db, and the rest are
   * inserted. A null list or null db changes nothing and returns true. getMbnIdsByMemberId opens
   * its own database to read the stored ids.
   */
  @SuppressWarnings("unused")
  public boolean addOrUpdateMBN(SQLiteDatabase db, @Nullable ArrayList<MbnInfo> mbnInfoArrayList,
                                long memberId) {
    boolean result = true;
    if (mbnInfoArrayList != null) {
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
            // Long key, so the id value is removed rather than an element at an index.
            mbnIdFromDb.remove(mbnId);
            deepCopyMbnInfo.remove(mbnInfo);
          }

          /* Delete mbn info(s)
           * Now these all mbn info present in db but not present in list of mbnInfoArrayList
           * -> delete it from db
           */
          for (int i = 0; i < mbnIdFromDb.size(); i++) {
            // Passing the open db keeps deleteMbnById from starting a transaction or closing
            // anything of its own.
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
    // All MBN rows of memberId; an empty list on failure, never null.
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

    // ---- ContactDao.7 ----

    public boolean updateAllCountryCodes(SQLiteDatabase db) {
        // Fills COUNTRY_CODE from CountryFlagLoader for every distinct country id in MBN metadata,
        // one UPDATE per id on the caller's db; ids the loader cannot resolve are skipped. True
        // when the changed-row total is at least the number of distinct ids: ids 7 and 9 with two
        // rows each give 4, which is at least 2. A null db or an exception gives false.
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

                for (Integer countryId :
                        domainIds) {
                    CountryFlagLoader.CountryInfo countryInfo = CountryFlagLoader.CountryInfo.fromCountryId(countryId);
                    if (countryInfo != null) {
                        ContentValues values = new ContentValues();
                        values.put(ContactsSchema.MbnMetadataColumns.COUNTRY_CODE.name(), countryInfo.countryCode);

                        String selection = ContactsSchema.MbnMetadataColumns.COUNTRY_ID.name() + "=?";
                        String[] selectionArgs = {String.valueOf(countryId)};

                        int rowAffected = db.update(ContactsSchema.TABLE_MBN_METADATA.name(), values, selection, selectionArgs);
                        affectedRows += rowAffected;
                    }
                }
                rowsTotal = domainIds.size();
                return affectedRows >= rowsTotal;
            } catch (Exception e) {
                Logger3.logError(TAG, null, "updateAllCountryIdsToCountryCodes", e);
                return false;
            }
        }
        return false;
    }


    /**
     * Phone counterpart of addOrUpdateAddressInfo on the caller's db: matching metadata ids are
     * updated, unlisted stored ids deleted, and the rest inserted through insertContactMetadata. A
     * null list or null db returns true without changes.
     */
    public boolean addOrUpdatePhoneInfo(SQLiteDatabase database, @Nullable ArrayList<PhoneInfo> infoList, long id, @Nullable Long standardId) {
        if (infoList != null) {
            ArrayList<PhoneInfo> inputPhoneInfoList = (ArrayList<PhoneInfo>) infoList.clone();
            ArrayList<Long> profileIds = getProfileIdsByMemberId(id, standardId, MetadataType.Phone.ordinal());
            if (database != null) {
                boolean res1 = true, res2 = true;
                try {
                    ArrayList<PhoneInfo> listNeedUpdate = new ArrayList<>();
                    ArrayList<PhoneInfo> listNeedInsert = new ArrayList<>();
                    HashMap<Long, PhoneInfo> toDeleteMap = new HashMap<>();
                    // Splits the input against existing row ids: an entry whose metadataId matches
                    // an existing id is updated, ids with no matching entry are deleted, and
                    // entries with no matching id are inserted.
                    for (int i = 0; i < profileIds.size(); i++) {
                        for (int j = 0; j < inputPhoneInfoList.size(); j++) {
                            // longValue makes this a value comparison rather than a comparison of
                            // boxed references.
                            if (profileIds.get(i).longValue() == inputPhoneInfoList.get(j).getMetadataId()) {
                                listNeedUpdate.add(inputPhoneInfoList.get(j));
                                toDeleteMap.put(profileIds.get(i), inputPhoneInfoList.get(j));
                            }
                        }
                    }
                    res1 = updatePhoneInfos(database, listNeedUpdate);

                    for (Map.Entry<Long, PhoneInfo> item :
                            toDeleteMap.entrySet()) {
                        // getKey is a Long, so remove(Object) removes that id by value.
                        profileIds.remove(item.getKey());
                        inputPhoneInfoList.remove(item.getValue());
                    }

                    // A null or non-positive standardId means the contact is keyed by member id,
                    // so deletes use MEMBER_ID with id; otherwise STANDARD_CONTACT_ID with
                    // standardId.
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
                // Both flags are combined with non-short-circuit &; an exception has already
                // returned false.
                return res1 & res2;
            }
        }
        return true;
    }


    /**
     * Message tone of the first row with this member or standard id whose tone URI is set; null
     * when there is none, so a cleared tone reads as no tone.
     */
    @Nullable
    public ContentValues getMessageTone(long id, boolean isMember) {
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                StringBuilder selection = new StringBuilder();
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
        return null;
    }


    /**
     * Writes a contact in its own transaction: a Standard-kind contact with no row yet for its
     * owner is inserted, and anything else goes through updateContactRecord. Commits only when
     * that write reports success; an exception returns false after rollback.
     */
    public boolean updateContact(ContactKinds contact, byte[] avatar, int type) {
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            boolean res = false;
            try {
                db.beginTransaction();
                if (type == ContactKinds.ContactKind.Standard.ordinal() && !isStandardContactExists(db, contact.getStandardId(), contact.getCurrentMemberId())) {
                    res = insertContact(db, contact, avatar, type);
                } else {
                    res = updateContactRecord(db, contact, avatar, type);
                }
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
        return true;
    }


    /**
     * Merges a time-zone list into the table in one transaction: zones stored with the same id,
     * region and offset are skipped, stored ids with different values are updated, and unknown ids
     * are inserted. The stored rows are read first through getListTimeZones, which opens and
     * closes the database before this method opens it again.
     */
    public void addOrUpdateTimeZones(ArrayList<TimeZoneEntry> responseEntries) {
        ArrayList<TimeZoneEntry> databaseEntries = new ArrayList<>();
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
                        // Only the first stored entry with the same zone id is compared; isUpdate
                        // true also marks the unchanged case so it is not inserted.
                        if (responseEntry.getZoneId() == databaseEntry.getZoneId()) {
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

                // Marked successful unconditionally, since insertTimeZone and updateTimeZone log
                // their own errors instead of throwing.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger3.logError(TAG, null, "addOrUpdateTimeZones", e);
            } finally {
                db.endTransaction();
                dbManager.closeDatabase();
            }
        }
    }


    /**
     * Counts the rows of memberId flagged IS_NEW = 1; 0 when the database is unavailable or the
     * query fails.
     */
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


    /**
     * Overwrites a contact row on the caller's db from contact, after first bringing its MBNs,
     * addresses, phones and internet entries in line; a sync that reports false is only logged.
     * The row is matched only by MEMBER_ID for secure contacts or STANDARD_ID otherwise, so rows
     * of every owner with that id receive the values, CURRENT_MEMBER_ID included. True when at
     * least one row changed.
     */
    public final boolean updateContactRecord(SQLiteDatabase db, ContactKinds contact, byte[] data, int contactType) {
        ContentValues contactValues = new ContentValues();

        if (TextUtils.isEmpty(contact.getGlobalId()) && contact.getMemberId() != -1L) {
            try {
                throw new Exception("GUID empty or null for user " + contact.getDisplayName() + " (memberID = " + contact.getMemberId() + ")");
            } catch (Exception e1) {
                Logger3.logMessage(TAG, null, e1.getMessage());
            }
        }

        contactValues.put(ContactsSchema.ContactColumn.CURRENT_MEMBER_ID.name(), contact.getCurrentMemberId());
        // contactType decides which id column receives the real id, as in insertContact, while
        // IS_SECURE and the row key use contact.getType().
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
        // As in insertContact, an empty thumbnail nulls AVATAR_DATA even when data was supplied.
        if (contact.getThumbnail() == null || contact.getThumbnail().isEmpty()) {
            contactValues.putNull(ContactsSchema.ContactColumn.AVATAR_DATA.name());
        }
        if (contact.getLastSeen() != null && contact.getLastSeen() > 0) {
            contactValues.put(ContactsSchema.ContactColumn.LAST_SEEN.name(), contact.getLastSeen());
        }

        contactValues.put(ContactsSchema.ContactColumn.IS_NEW.name(), contact.isNew());
        contactValues.put(ContactsSchema.ContactColumn.STATUS_MESSAGE.name(), contact.getStatusMessage());

        contactValues.put(ContactsSchema.ContactColumn.STANDARD_CONTACT_PROVIDER.name(), contact.getStandardContactProvider());

        if (contact.getStandardContactStatus() != null)
            contactValues.put(ContactsSchema.ContactColumn.STANDARD_CONTACT_STATUS.name(), contact.getStandardContactStatus().ordinal());

        // The child syncs run before the row update, on the same db, so the caller's transaction
        // covers them too.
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

        boolean isMember = contact.getType() == ContactKinds.ContactKind.Secure.ordinal();
        String tag = isMember ? ContactsSchema.ContactColumn.MEMBER_ID.name() : ContactsSchema.ContactColumn.STANDARD_ID.name();
        String args = isMember ? String.valueOf(contact.getMemberId()) : String.valueOf(contact.getStandardId());

        String whereClause = StringBuilderHelper.concat(new StringBuilder(), tag, "=?");
        String[] whereArgs = {args};

        int affectedRows = db.update(ContactsSchema.TABLE_CONTACTS.name(), contactValues, whereClause, whereArgs);
        return affectedRows > 0;
    }


    /**
     * Creates a standard contact row for owner id from a conversation participant, stored hidden
     * and deleted, with empty text fields, mobile phone type and the native provider. With
     * checkDuplicate true, an existing row for that standard id is left alone and true is
     * returned. First and last name are split from the display name with
     * PhoneFormatter.firstNameOf and lastNameOf.
     */
    public boolean insertNewContactFromStandardParticipant(long id, Participant2 participant, boolean checkDuplicate) {
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            boolean res = true;
            try {
                db.beginTransaction();
                ContentValues contactValues = new ContentValues();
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
                    // A positive row id commits; otherwise the transaction rolls back and false is
                    // returned.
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
            return res;
        }
        return true;
    }


    /**
     * Participant rows whose MEMBER_ID column equals participantId; null when the database is
     * unavailable or the query fails.
     */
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

                return CursorMapper.toContentValuesList(db.rawQuery(sql.toString(), null));
            } catch (Exception e) {
                Logger3.logError(TAG, null, "getParticipantByID", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return null;
    }


    /**
     * Stores the thumbnail text, an empty string for null, and nulls AVATAR_DATA whenever the
     * thumbnail is null or empty so no image bytes outlive it. isMember picks MEMBER_ID, else
     * STANDARD_ID, and every owner's row with that id changes. True when a row changed.
     */
    public boolean updateContactAvatar(long contactId, boolean isMember, @Nullable String imageData) {
        ContentValues values = new ContentValues();
        values.put(ContactsSchema.ContactColumn.THUMBNAIL.name(), imageData != null ? imageData : "");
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

                // A tone counts as in use when any contact has it as either message tone or
                // ringtone.
                String selection = " WHERE " + ContactsSchema.ContactColumn.MESSAGE_TONE_URI.name() + "=?" +
                        " OR " + ContactsSchema.ContactColumn.RINGTONE_URI.name() + "=?";


                StringBuilder sb = new StringBuilder();
                sb.append("SELECT ").append(ContactsSchema.ContactColumn._id.name())
                        .append(" FROM ")
                        .append(ContactsSchema.TABLE_CONTACTS.name()).append(selection);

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
                // id is concatenated into the SQL; null is returned on failure rather than an
                // empty list.
                selection.append(" WHERE ").append(ContactsSchema.ContactColumn.MEMBER_ID.name()).append("=").append(id);

                StringBuilder sql = new StringBuilder();
                sql.append("SELECT * ")
                        .append(" FROM ").append(ContactsSchema.TABLE_PARTICIPANT.name())
                        .append(selection);

                return CursorMapper.toContentValuesList(db.rawQuery(sql.toString(), null));
            } catch (Exception e) {
                Logger3.logError(TAG, null, "getParticipantByMemberId", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return null;
    }

    // ---- ContactDao.8 ----

    public boolean updateContactAvatar(long memberId, boolean isSmUser, @Nullable byte[] avatarData) {
        // Writes only AVATAR_DATA, and a null array stores SQL NULL. isSmUser picks MEMBER_ID,
        // else STANDARD_ID, and every owner's row with that id changes.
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
     * Deletes every contacts row with this member id and, when any went, detaches call-contact
     * rows by nulling their member id and removes the member's group memberships. Owns its
     * connection and transaction only when db is null, like deleteMbnById. Returns how many
     * contact rows were deleted; an error gives 0.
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
                // Dependents are touched only after at least one contact row was deleted; with 0
                // and an owned transaction nothing is committed.
                if (result > 0) {
                    // memberId is concatenated into this compiled statement, while the two deletes
                    // bind it.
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
                if (ownDb) {
                    db.endTransaction();
                    BaseDao.dbManager.closeDatabase();
                }
            }
        }
        return result;
    }

    /**
     * Ringtone of the first row with this member or standard id whose ringtone URI is set; null
     * otherwise.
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
                contentValues = CursorMapper.toContentValues(db.rawQuery(query, null));
            } catch (Exception e) {
                Logger3.logError(TAG, null, "getRingtone", e);
            } finally {
                BaseDao.dbManager.closeDatabase();
            }
        }
        return contentValues;
    }

    /**
     * Sets IS_HIDDEN on every row with this member id, for all owners, through the inherited
     * updateRows; isVoiceHidden reads the flag back.
     */
    public void setContactHidden2(long memberId, boolean hidden) {
        String whereClause = new StringBuilder().append(ContactColumn.MEMBER_ID.name()).append("=?").toString();
        ContentValues values = new ContentValues();
        values.put(ContactColumn.IS_HIDDEN.name(), hidden ? 1 : 0);
        updateRows(ContactsSchema.TABLE_CONTACTS.name(), whereClause, values, new String[]{String.valueOf(memberId)});
    }

    /**
     * Nulls both thumbnail and avatar bytes for the member or standard id; true when a row
     * changed.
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
     * Thumbnail of currentMemberId's row for memberId, or null when absent or on error.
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
                ContentValues values = CursorMapper.toContentValues(db.rawQuery(query, null));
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
     * Applies a pushed profile in one transaction through updateContactProfile. Only an exception
     * makes it return false; when the profile update matches no row, the transaction, child syncs
     * included, rolls back while the result stays true.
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
     * Same owned-or-caller's transaction scheme as deleteContact, removing the member's contact
     * rows and group memberships but leaving call-contact rows as they are.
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
     * Ringtone columns of the first row with this global id, of any owner. The id is bound, and a
     * row without a ringtone still comes back with null values.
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
                contentValues = CursorMapper.toContentValues(db.rawQuery(query, new String[]{globalId}));
            } catch (Exception e) {
                Logger3.logError(TAG, null, "getSecureMemberRingtoneByGuid", e);
            } finally {
                BaseDao.dbManager.closeDatabase();
            }
        }
        return contentValues;
    }

    /**
     * Hides or shows the listed members for one owner; the ids are joined into the IN list and
     * only the owner is bound.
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
     * The first argument is passed on as the metadata id and value as the contact id, matched
     * against MEMBER_ID when isHumanNumber is true or STANDARD_CONTACT_ID otherwise.
     * deleteMetadataInfoById receives the open db, so it starts no transaction of its own.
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
     * Thumbnail of currentMemberId's row for this standard id; null when absent or on error.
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
                ContentValues values = CursorMapper.toContentValues(db.rawQuery(query, null));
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
     * Applies a profile to the contact row of its member id owned by currentMemberId, on the
     * caller's db, after aligning MBNs and metadata with no standard id, so those helpers key by
     * member id. IS_SECURE is 1 for any member id other than -1. LAST_SEEN is written only when
     * positive, and AVATAR_DATA is nulled when the thumbnail is empty. True when the row update
     * changed a row.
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
        values.put(ContactColumn.COMPANY.name(), profile.getOrganizationName());
        values.put(ContactColumn.TITLE.name(), profile.getTitle());
        values.put(ContactColumn.EMAIL.name(), profile.getEmail());
        values.put(ContactColumn.PHONE_NUMBER.name(), profile.getPhoneNumber());
        values.put(ContactColumn.LOCATION_ID.name(), profile.getLocationId());
        values.put(ContactColumn.TIME_ZONE.name(), profile.getTimeZone());
        values.put(ContactColumn.THUMBNAIL.name(), profile.getThumbnail());
        values.put(ContactColumn.PRESENCE_STATUS.name(), profile.getPresenceStatus());
        values.put(ContactColumn.IS_SECURE.name(), profile.getMemberId() != -1 ? 1 : 0);
        if (profile.getLastSeen() > 0) {
            values.put(ContactColumn.LAST_SEEN.name(), profile.getLastSeen());
        }
        if (profile.getThumbnail() == null || profile.getThumbnail().isEmpty()) {
            values.putNull(ContactColumn.AVATAR_DATA.name());
        }
        if (!addOrUpdateMBN(db, profile.getMbns(), profile.getMemberId())) {
            Logger3.logDebug(TAG, null, "updateMBNInfo not updated or list from response = null");
        }
        if (!addOrUpdateAddressInfo(db, profile.getAddresses(), profile.getMemberId(), null)) {
            Logger3.logDebug(TAG, null, "updateAddressInfo not updated or list from response = null");
        }
        if (!addOrUpdatePhoneInfo(db, profile.getContactPhones(), profile.getMemberId(), null)) {
            Logger3.logDebug(TAG, null, "updatePhoneInfo not updated or list from response = null");
        }
        if (!addOrUpdateOrRemoveInternetInfo(db, profile.getInternets(), profile.getMemberId(), null)) {
            Logger3.logDebug(TAG, null, "updateInternetInfo not updated or list from response = null");
        }
        values.put(ContactColumn.STATUS_MESSAGE.name(), profile.getStatusMessage());
        // CURRENT_MEMBER_ID is also written from the profile, while the match uses the
        // currentMemberId argument.
        String whereClause = ContactColumn.MEMBER_ID.name() + "=? AND " + ContactColumn.CURRENT_MEMBER_ID.name() + "=?";
        if (db.update(ContactsSchema.TABLE_CONTACTS.name(), values, whereClause,
                new String[]{String.valueOf(profile.getMemberId()), String.valueOf(currentMemberId)}) > 0) {
            return true;
        }
        return false;
    }

    /**
     * Non-secure rows of any owner whose e-mail equals the given one exactly; null is bound as an
     * empty string, and an error gives an empty list.
     */
    @NonNull
    public List<ContentValues> getStandardContactByEmail(@Nullable String email) {
        SQLiteDatabase db = BaseDao.dbManager.openDatabase();
        if (db != null) {
            try {
                String email1 = email == null ? "" : email;
                ContactsSchema contactsSchema = ContactsSchema.TABLE_CONTACTS;
                StringBuilder sb = new StringBuilder().append(" WHERE ").append(contactsSchema.name()).append(".")
                        .append(ContactColumn.EMAIL.name()).append(" = ?")
                        .append(" AND ").append(contactsSchema.name()).append(".")
                        .append(ContactColumn.IS_SECURE.name()).append("=0");
                String query = "SELECT * " + " FROM " + contactsSchema.name()
                        + sb.toString();
                return CursorMapper.toContentValuesList(db.rawQuery(query, new String[]{email1}));
            } catch (Exception e) {
                Logger3.logError(TAG, null, "getStandardContactByEmail", e);
            } finally {
                BaseDao.dbManager.closeDatabase();
            }
        }
        return new ArrayList<>();
    }

    /**
     * Sets IS_FAVORITE on the row keyed by value, a member id when isHumanNumber is true or a
     * standard id otherwise, owned by memberId. Example: updateFavorite(10, 55, true) writes where
     * MEMBER_ID=55 AND CURRENT_MEMBER_ID=10.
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
            // Bound in placeholder order: contact key first, owner second.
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
     * Deletes the metadata row with this metadata id that belongs to contactId, by MEMBER_ID when
     * isSmUser is true or STANDARD_CONTACT_ID otherwise. With a null db it opens its own database
     * and transaction and commits even when nothing matched; with a caller's db it leaves
     * transaction and closing to the caller. Returns the rows deleted, 0 on error.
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
     * First non-secure contact of currentMemberId whose phone number contains phoneNumber as a
     * substring. Unlike getStandardContactByPhoneNumber no plus variant is tried, and any % or _
     * in the input acts as a wildcard.
     */
    @Nullable
    public ContentValues getStandardContactByPhoneNumber2(long currentMemberId, @NonNull String phoneNumber) {
        ContentValues contentValues = null;
        SQLiteDatabase db = BaseDao.dbManager.openDatabase();
        if (db != null) {
            try {
                String[] args = new String[]{"%" + phoneNumber + "%"};
                ContactsSchema contactsSchema = ContactsSchema.TABLE_CONTACTS;
                String query = "SELECT * " + " FROM " + contactsSchema.name()
                        + " WHERE " + contactsSchema.name() + "." + ContactColumn.PHONE_NUMBER.name() + " LIKE ?"
                        + " AND " + contactsSchema.name() + "." + ContactColumn.IS_SECURE.name() + "=0"
                        + " AND " + contactsSchema.name() + "." + ContactColumn.CURRENT_MEMBER_ID.name() + "=" + currentMemberId;
                contentValues = CursorMapper.toContentValues(db.rawQuery(query, args));
            } catch (Exception e) {
                Logger3.logError(TAG, null, "getStandardContactByPhoneNumber", e);
            } finally {
                BaseDao.dbManager.closeDatabase();
            }
        }
        return contentValues;
    }

    /**
     * Updates internet metadata rows keyed by metadata id, member or standard contact id, and the
     * Internet type. True only when the changed-row total equals the list size: empty true, null
     * false.
     */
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
                    updateCount += db.update(ContactsSchema.TABLE_CONTACTS_METADATA.name(), values,
                            whereClause,
                            new String[]{String.valueOf(whereIds[0]), String.valueOf(whereIds[1]),
                                    String.valueOf(MetadataType.Internet.ordinal())});
                } catch (Exception e) {
                    Logger3.logError(TAG, null, "updateInternetInfo error", e);
                }
            }
        }
        return internetInfoList != null && internetInfoList.size() == updateCount;
    }

    // ---- Lookups that ContactStore calls; values are bound as parameters.

    @Nullable
    private ContentValues queryRow(String sql, String... args) {
        // Runs one bound query and returns its first row as CursorMapper builds it, with the
        // database opened and closed here; null on failure.
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                return CursorMapper.toContentValues(db.rawQuery(sql, args));
            } catch (Exception e) {
                Logger3.logError(TAG, null, "queryRow", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return null;
    }

    /**
     * Private overload taking values first, separate from the inherited updateRows(table, where,
     * values, args). Returns the changed-row count, or 0 when the database is unavailable or the
     * update throws.
     */
    private int updateRows(ContentValues values, String table, String where, String... args) {
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                return db.update(table, values, where, args);
            } catch (Exception e) {
                Logger3.logError(TAG, null, "updateRows", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return 0;
    }

    /** The secure contact of currentMemberId whose MBN is number, with or without the plus. */
    @Nullable
    public ContentValues getSecureContactByNumber(long currentMemberId, @NonNull String number) {
        // Both forms come from the plus-stripped number, so '+1555' and '1555' bind the same pair,
        // '1555' and '+1555'.
        String plain = number.replace("+", "");
        return queryRow("SELECT C.* FROM " + TABLE_CONTACTS.name() + " C JOIN " + TABLE_MBN_METADATA.name()
                + " M ON M." + MbnMetadataColumns.MEMBER_ID.name() + "=C." + ContactColumn.MEMBER_ID.name()
                + " WHERE C." + ContactColumn.CURRENT_MEMBER_ID.name() + "=? AND C." + ContactColumn.IS_SECURE.name()
                + "=1 AND (M." + MbnMetadataColumns.MBN.name() + "=? OR M." + MbnMetadataColumns.MBN.name() + "=?)",
                String.valueOf(currentMemberId), plain, "+" + plain);
    }

    /** The standard contact standardId of currentMemberId. */
    @Nullable
    public ContentValues getStandardContact(long standardId, long currentMemberId) {
        // Both ids are bound, and the first matching row is returned.
        return queryRow("SELECT * FROM " + TABLE_CONTACTS.name() + " WHERE " + ContactColumn.STANDARD_ID.name()
                + "=? AND " + ContactColumn.CURRENT_MEMBER_ID.name() + "=?",
                String.valueOf(standardId), String.valueOf(currentMemberId));
    }

    /**
     * Display name of the owner's standard contact, or null when there is no row.
     */
    @Nullable
    public String getStandardDisplayName(long standardId, long currentMemberId) {
        ContentValues row = getStandardContact(standardId, currentMemberId);
        return row == null ? null : row.getAsString(ContactColumn.DISPLAY_NAME.name());
    }

    /**
     * Phone number stored on the owner's standard contact row, or null when there is no row.
     */
    @Nullable
    public String getRealNumber(long standardId, long currentMemberId) {
        ContentValues row = getStandardContact(standardId, currentMemberId);
        return row == null ? null : row.getAsString(ContactColumn.PHONE_NUMBER.name());
    }

    /** The first contact row of the secure member memberId. */
    @Nullable
    public ContentValues getContactById(long memberId) {
        // No owner filter: the first row for the member id, of any owner, is returned.
        return queryRow("SELECT * FROM " + TABLE_CONTACTS.name() + " WHERE " + ContactColumn.MEMBER_ID.name() + "=?",
                String.valueOf(memberId));
    }

    /**
     * Display name taken from getContactById, so it comes from that first row of any owner.
     */
    @Nullable
    public String getContactName(long memberId) {
        ContentValues row = getContactById(memberId);
        return row == null ? null : row.getAsString(ContactColumn.DISPLAY_NAME.name());
    }

    /**
     * LIMIT 1 keeps the check to a single row; true when queryRow returns a row.
     */
    public boolean hasContacts() {
        return queryRow("SELECT " + ContactColumn._id.name() + " FROM " + TABLE_CONTACTS.name() + " LIMIT 1") != null;
    }

    /** Whether a metadata row metadataId belongs to the secure contact memberId. */
    public boolean hasMetadata(long metadataId, long memberId) {
        SQLiteDatabase db = dbManager.openDatabase();
        try {
            return db != null && hasContactMetadata(db, metadataId, memberId, true);
        } finally {
            // Closes only when the open succeeded.
            if (db != null) dbManager.closeDatabase();
        }
    }

    /** Whether any MBN is number, with or without the plus. */
    public boolean hasNumber(@NonNull String number) {
        // Stripping first makes '+1555' and '1555' bind the same pair of forms.
        String plain = number.replace("+", "");
        return queryRow("SELECT " + MbnMetadataColumns.MBN_ID.name() + " FROM " + TABLE_MBN_METADATA.name() + " WHERE "
                + MbnMetadataColumns.MBN.name() + "=? OR " + MbnMetadataColumns.MBN.name() + "=?", plain, "+" + plain) != null;
    }

    /** Removes the MBN rows of number, with or without the plus. */
    public boolean removeNumber(@NonNull String number) {
        String plain = number.replace("+", "");
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                // Deletes every MBN row, of every member, holding either form; true when at least
                // one row went.
                return db.delete(TABLE_MBN_METADATA.name(), MbnMetadataColumns.MBN.name() + "=? OR "
                        + MbnMetadataColumns.MBN.name() + "=?", new String[]{plain, "+" + plain}) > 0;
            } catch (Exception e) {
                Logger3.logError(TAG, null, "removeNumber", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return false;
    }

    /** Read back of setContactHidden2: the IS_HIDDEN flag of the secure member's contact. */
    public boolean isVoiceHidden(long memberId) {
        ContentValues row = getContactById(memberId);
        Integer hidden = row == null ? null : row.getAsInteger(ContactColumn.IS_HIDDEN.name());
        // An absent row or a null flag reads as not hidden.
        return hidden != null && hidden == 1;
    }

    /** The rows of getContactsByCurrentMemberId whose names, company, title or e-mail hold searchText. */
    @NonNull
    public List<ContentValues> searchContacts(long currentMemberId, @NonNull String searchText, boolean isHidden, boolean isSecure) {
        Pair filter = buildNameFilterClause(searchText);
        // Copies the filter's values so the owner id can go first, matching the first placeholder,
        // CURRENT_MEMBER_ID=?; the eight like values follow for the filter's terms.
        @SuppressWarnings("unchecked") List<String> args = new ArrayList<>((List<String>) filter.second);
        args.add(0, String.valueOf(currentMemberId));
        // The hidden, deleted and secure terms are literals that add no values; getQueryText
        // supplies the ' AND (...) ' fragment after them.
        String sql = "SELECT " + ContactColumn.columns("C") + " FROM " + TABLE_CONTACTS.name() + " C WHERE C."
                + ContactColumn.CURRENT_MEMBER_ID.name() + "=?"
                + (isHidden ? "" : " AND C." + ContactColumn.IS_HIDDEN.name() + "=0 AND C." + ContactColumn.IS_DELETED.name() + "=0")
                + (isSecure ? " AND C." + ContactColumn.IS_SECURE.name() + "=1" : "")
                + getQueryText(filter) + " ORDER BY C." + ContactColumn.LAST_NAME.name() + " COLLATE NOCASE ASC";
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                return CursorMapper.toContentValuesList(db.rawQuery(sql, args.toArray(new String[0])));
            } catch (Exception e) {
                Logger3.logError(TAG, null, "searchContacts", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return new ArrayList<>();
    }

    /** Makes mbnId the member's voice primary, keeping messaging where it was primary for it. */
    public boolean setVoicePrimary(long mbnId) {
        String type = MbnMetadataColumns.PRIMARY_TYPE.name();
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                // The CASE turns Messaging or VoiceAndMessaging into VoiceAndMessaging and
                // anything else into Voice, and IS_PRIMARY is set to 1. Example: an MBN primary
                // for Messaging becomes VoiceAndMessaging; one on Voice stays Voice. Only this row
                // changes, and true is returned whenever execSQL does not throw, even when no row
                // has this id.
                db.execSQL("UPDATE " + TABLE_MBN_METADATA.name() + " SET " + type + "=CASE WHEN " + type + " IN (?,?) THEN ? ELSE ? END, "
                        + MbnMetadataColumns.IS_PRIMARY.name() + "=1 WHERE " + MbnMetadataColumns.MBN_ID.name() + "=?",
                        new Object[]{CallMode.Messaging.ordinal(), CallMode.VoiceAndMessaging.ordinal(),
                                CallMode.VoiceAndMessaging.ordinal(), CallMode.Voice.ordinal(), mbnId});
                return true;
            } catch (Exception e) {
                Logger3.logError(TAG, null, "setVoicePrimary", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return false;
    }

    /** Flips the favourite flag of a secure (memberId) or standard contact of currentMemberId. */
    public boolean updateFavorite(long currentMemberId, long contactId, boolean isSecure) {
        // Reads the flag and writes its negation in two separate database sessions. A hidden,
        // deleted or absent row reads as not favourite, so the write then sets favourite.
        return updateFavoriteStatusForContact(currentMemberId, contactId, isSecure, !isFavorite(currentMemberId, contactId, isSecure));
    }

    /** Marks the secure member's contact as new (pending) or not. */
    public boolean updatePendingStatus(long memberId, boolean isPending) {
        ContentValues values = new ContentValues();
        values.put(ContactColumn.IS_NEW.name(), isPending ? 1 : 0);
        // Uses the private updateRows overload; true when at least one row, of any owner, changed.
        return updateRows(values, TABLE_CONTACTS.name(), ContactColumn.MEMBER_ID.name() + "=?", String.valueOf(memberId)) > 0;
    }

    /**
     * Changes only DISPLAY_NAME on every row with this standard id; the outcome is not reported.
     */
    public void updateStandardContactDisplayName(long standardId, @NonNull String displayName) {
        ContentValues values = new ContentValues();
        values.put(ContactColumn.DISPLAY_NAME.name(), displayName);
        updateRows(values, TABLE_CONTACTS.name(), ContactColumn.STANDARD_ID.name() + "=?", String.valueOf(standardId));
    }

    /** Removes the secure contact memberId from currentMemberId's contacts. */
    public boolean deleteMembersByContactId(long memberId, long currentMemberId) {
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                // Both ids are bound, so rows of other owners for the same member stay.
                return db.delete(TABLE_CONTACTS.name(), ContactColumn.MEMBER_ID.name() + "=? AND "
                        + ContactColumn.CURRENT_MEMBER_ID.name() + "=?",
                        new String[]{String.valueOf(memberId), String.valueOf(currentMemberId)}) > 0;
            } catch (Exception e) {
                Logger3.logError(TAG, null, "deleteMembersByContactId", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return false;
    }
}
