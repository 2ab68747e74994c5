/*
 * Member accounts are held in an insertion-ordered map keyed by member id. cache() loads the map
 * from the table once, under the instance lock. saveMembers replaces the map only after the table
 * write succeeds, and updatePresenceValues writes the row first and then patches the cached
 * account. Name, presence, status and last-seen reads go through get and therefore the cache,
 * while number, MBN id and SIM number are queried from the MBN tables on every call and never
 * cached.
 */
package app.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import app.contacts2.BaseDao;
import app.contacts2.MemberDatabase;
import app.log.Logger3;
import app.model.MemberAccount;
import phone.NumberType;
import schema.ContactsSchema;
import schema.ContactsSchema.MbnMetadataColumns;
import schema.ContactsSchema.MbnRelatedNumberColumns;
import schema.ContactsSchema.MemberAccountColumns;

/**
 * The app's own member accounts, kept in memory and backed by the member accounts table. The
 * cache is filled from the table on first read and replaced by each saveMembers.
 */
public class MemberCache extends BaseDao {

    private static final String TAG = MemberCache.class.getSimpleName();

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static MemberCache instance;

    /**
     * LinkedHashMap keeps the order in which rows were loaded or saved, which is the order
     * getMemberAccounts returns and getMemberIdByName searches. A repeated id replaces the account
     * but keeps its first position.
     */
    private final Map<Long, MemberAccount> members = new LinkedHashMap<>();
    /**
     * Stays false until the first load or a successful save. Rows that fail to convert do not stop
     * it turning true.
     */
    private boolean loaded;

    public static synchronized MemberCache getInstance() {
        if (instance == null) {
            instance = new MemberCache();
        }
        return instance;
    }

    private synchronized Map<Long, MemberAccount> cache() {
        if (!loaded) {
            // The name and phone fields are copied onto each account on top of what the
            // MemberAccount constructor reads from the row.
            for (ContentValues row : MemberDatabase.getInstance().getAllSecureMemberAccounts(false)) {
                try {
                    MemberAccount account = new MemberAccount(row);
                    account.firstName = row.getAsString(MemberAccountColumns.FIRST_NAME.name());
                    account.lastName = row.getAsString(MemberAccountColumns.LAST_NAME.name());
                    account.phoneNumber = row.getAsString(MemberAccountColumns.PHONE_NUMBER.name());
                    members.put(account.getMemberId(), account);
                } catch (Exception e) {
                    // A bad row is logged and skipped while the rest still load. loaded is set
                    // anyway, so the table is not read again.
                    Logger3.error(TAG, null, "load", e);
                }
            }
            loaded = true;
        }
        return members;
    }

    /** Writes the accounts to the table and keeps them as the cached members. */
    public synchronized void saveMembers(ArrayList<MemberAccount> memberAccounts) {
        // If the write fails, the cache keeps its old contents and its loaded state.
        if (MemberDatabase.getInstance().addOrUpdateMemberAccounts(memberAccounts)) {
            // The whole map is replaced, so accounts missing from the list are no longer cached,
            // whatever the table still holds.
            members.clear();
            for (MemberAccount account : memberAccounts) {
                members.put(account.getMemberId(), account);
            }
            loaded = true;
        }
    }

    public synchronized ArrayList<MemberAccount> getMemberAccounts() {
        // Returns a new list, so callers cannot change the map, but the account objects in it are
        // the cached ones.
        return new ArrayList<>(cache().values());
    }

    @Nullable
    public synchronized MemberAccount get(long memberId) {
        return cache().get(memberId);
    }

    @Nullable
    public String getMemberName(long memberId) {
        MemberAccount account = get(memberId);
        if (account == null) {
            return null;
        }
        // Missing parts become empty strings and trim drops the lone space. First "A" with last
        // null gives "A"; both null give "", not null.
        String first = account.firstName == null ? "" : account.firstName;
        String last = account.lastName == null ? "" : account.lastName;
        return (first + " " + last).trim();
    }

    /** The id of the first member whose name is the given one, or 0 when none is. */
    public synchronized long getMemberIdByName(String memberName) {
        for (MemberAccount account : cache().values()) {
            // getMemberName re-enters get and cache() while this lock is held, which works because
            // Java monitors are reentrant. The comparison is exact and case-sensitive.
            String name = getMemberName(account.getMemberId());
            if (name != null && name.equals(memberName)) {
                return account.getMemberId();
            }
        }
        // A null memberName also ends here, because equals never matches null.
        return 0;
    }

    public int getMemberPresence(long memberId) {
        MemberAccount account = get(memberId);
        // An unknown member gives 0, the same value as an account whose presenceStatus is 0.
        return account == null ? 0 : account.presenceStatus;
    }

    @Nullable
    public String getMemberStatus(long memberId) {
        MemberAccount account = get(memberId);
        return account == null ? null : account.statusMessage;
    }

    @Nullable
    public String getMemberLastSeen(long memberId) {
        MemberAccount account = get(memberId);
        if (account == null) {
            return null;
        }
        // The text form, which updatePresenceValues sets, wins over lastSeen; otherwise lastSeen
        // is turned into a string with String.valueOf.
        if (account.lastSeenString != null) {
            return account.lastSeenString;
        }
        return account.lastSeen == null ? null : String.valueOf(account.lastSeen);
    }

    /** Writes the presence columns of the member's row and, when written, the cached account. */
    public boolean updatePresenceValues(ContentValues contentValues, long memberId) {
        boolean result = false;
        SQLiteDatabase db = dbManager.openDatabase();
        // If the database cannot be opened, result stays false and the cached account is left as
        // it was.
        if (db != null) {
            try {
                // True only when at least one row with this MEMBER_ID was updated.
                result = db.update(ContactsSchema.TABLE_MEMBER_ACCOUNTS_FULL_INFO.name(), contentValues,
                        MemberAccountColumns.MEMBER_ID.name() + "=?", new String[]{String.valueOf(memberId)}) > 0;
            } catch (Exception e) {
                Logger3.error(TAG, null, "updatePresenceValues", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        // get may load the whole cache on first use. A PRESENCE_STATUS key with a null value
        // leaves presence unchanged, while a LAST_SEEN or STATUS_MESSAGE key with a null value
        // clears the cached text.
        MemberAccount account = get(memberId);
        if (result && account != null) {
            Integer presence = contentValues.getAsInteger(MemberAccountColumns.PRESENCE_STATUS.name());
            if (presence != null) {
                account.presenceStatus = presence;
            }
            if (contentValues.containsKey(MemberAccountColumns.LAST_SEEN.name())) {
                account.lastSeenString = contentValues.getAsString(MemberAccountColumns.LAST_SEEN.name());
            }
            if (contentValues.containsKey(MemberAccountColumns.STATUS_MESSAGE.name())) {
                account.statusMessage = contentValues.getAsString(MemberAccountColumns.STATUS_MESSAGE.name());
            }
        }
        return result;
    }

    /** The member's primary MBN row (number, id, SIM number), or null when it has none. */
    @Nullable
    private ContentValues primaryMbn(long memberId) {
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                // Sorting IS_PRIMARY descending with LIMIT 1 takes the primary row when the member
                // has one, and otherwise another of the member's MBN rows.
                String sql = "SELECT " + MbnMetadataColumns.MBN.name() + ", " + MbnMetadataColumns.MBN_ID.name()
                        + " FROM " + ContactsSchema.TABLE_MBN_METADATA.name()
                        + " WHERE " + MbnMetadataColumns.MEMBER_ID.name() + "=?"
                        + " ORDER BY " + MbnMetadataColumns.IS_PRIMARY.name() + " DESC LIMIT 1";
                Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(memberId)});
                // The cursor goes to toContentValues, and the database is closed in finally even
                // on this return path.
                return toContentValues(cursor);
            } catch (Exception e) {
                Logger3.error(TAG, null, "primaryMbn", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return null;
    }

    @Nullable
    public String getNumber(long memberId) {
        ContentValues mbn = primaryMbn(memberId);
        return mbn == null ? null : mbn.getAsString(MbnMetadataColumns.MBN.name());
    }

    /** The id of the member's primary MBN, -1 when it has none. */
    public int getMbnId(long memberId) {
        ContentValues mbn = primaryMbn(memberId);
        // A missing row and a null MBN_ID both give -1.
        Integer id = mbn == null ? null : mbn.getAsInteger(MbnMetadataColumns.MBN_ID.name());
        return id == null ? -1 : id;
    }

    /** The first SIM number of the member's primary MBN (its related numbers), null when it has none. */
    @Nullable
    public String getSimNumber(long memberId) {
        // getMbnId runs the MBN query again. With no MBN, the id -1 is passed on to
        // getMbnRelatedNumbers.
        for (ContentValues number : MemberDatabase.getInstance().getMbnRelatedNumbers(getMbnId(memberId))) {
            Integer type = number.getAsInteger(MbnRelatedNumberColumns.NUMBER_TYPE.name());
            // Number types are stored as NumberType ordinals, so a row matches only when it holds
            // SIMNumber's ordinal; the first such row is returned.
            if (type != null && type == NumberType.SIMNumber.ordinal()) {
                return number.getAsString(MbnRelatedNumberColumns.PHONE_NUMBER.name());
            }
        }
        return null;
    }
}
