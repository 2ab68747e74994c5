package app.contacts2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.contacts.EnumAppender;
import app.contacts.EnumNameBuilder;
import app.log.Logger3;
import app.phone.PhoneNumberStringKt;
import app.phone.StringExtKt;

import com.dravenex.sl2.CTAppExtension;

import prefs.ContactSortOrder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import model.ContactKinds;

import mime.CallUtils;

import util.AppPreferences;

import schema.ContactsSchema.ContactColumn;
import schema.ContactsSchema.ContactMetadataColumns;
import schema.ContactsSchema.GroupContactColumn;
import schema.ContactsSchema.MbnMetadataColumns;

import contacts.list.ContactListFilter;

import static schema.ContactsSchema.TABLE_CONTACTS;
import static schema.ContactsSchema.TABLE_CONTACTS_METADATA;
import static schema.ContactsSchema.TABLE_GROUPS_CONTACTS;
import static schema.ContactsSchema.TABLE_MBN_METADATA;

/**
 * Database operations for Contact entities.
 */
public class ContactDao extends BaseDao {

    public static final String TAG = ContactDao.class.getSimpleName();

    @Nullable
    public ArrayList<ContentValues> getContactsByIdAndType(long id, int contactType) {
        SQLiteDatabase database = databaseHolder.getDatabase();

        // Secure contacts are keyed by MEMBER_ID and all others by STANDARD_ID. The check uses the
        // enum ordinal, so reordering the ContactKind constants changes which column is used and
        // which TYPE value is matched.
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
                databaseHolder.release();
            }
        }
        return null;
    }

    public boolean isGroupMember(long memberId) {
        boolean ismember = false;
        // When no user is logged in, the table is not queried and the result is false.
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            StringBuilder queryBuilder = new StringBuilder("SELECT")
                    .append(" * FROM ");
            EnumNameBuilder.appendEnum(TABLE_GROUPS_CONTACTS, queryBuilder, " WHERE ");
            queryBuilder.append(GroupContactColumn.MEMBER_ID.name() + "=?");

            ismember = getHelper().exists(queryBuilder.toString(), new String[]{String.valueOf(memberId)});
        }
        return ismember;
    }

    @Nullable
    public ArrayList<ContentValues> getContactsByMemberId(long id, @Nullable Long currentMemberId) {
        SQLiteDatabase database = databaseHolder.getDatabase();
        if (database != null) {
            try {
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
                databaseHolder.release();
            }
        }
        return null;
    }

    /**
     * A hidden or deleted row counts as not favorite. The first parameter is the member or
     * standard id, chosen by isSecure, and the second is ownMemberId. The result is false when no
     * row is found, the database is unavailable, or the query fails.
     */
    public boolean isFavorite(long ownMemberId, long memberIdOrStandardContactId, boolean isSecure) {
        SQLiteDatabase database = databaseHolder.getDatabase();
        if (database != null) {
            try {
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

                Cursor cursor = database.rawQuery(queryBuilder.toString(), new String[]{String.valueOf(memberIdOrStandardContactId), String.valueOf(ownMemberId)});
                ContentValues values = CursorMapper.toContentValues(cursor);
                if (values != null) {
                    return (CursorMapper.toBoolean(values.getAsInteger(ContactColumn.IS_FAVORITE.name())));
                }
            } catch (Exception e) {
                Logger3.logError(TAG, null, "isFavorite", e);
            }
        }
        return false;
    }

    @Nullable
    public ArrayList<ContentValues> getContactsByMemberIdWithoutAvatar(long id, @Nullable Long currentMemberId) {
        SQLiteDatabase database = databaseHolder.getDatabase();
        if (database != null) {
            try {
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
                databaseHolder.release();
            }
        }
        return null;
    }

    /**
     * Returns true or false when the lookup ran, and null when the database is unavailable or the
     * query fails, so callers can tell "unknown" apart from "inactive". A null mbn throws before
     * the try.
     */
    @Nullable
    public Boolean isMbnActiveForMember(@NonNull String mbn, long memberId) {

        // Both forms are searched, because a stored MBN may or may not carry the plus. For
        // example, "123" becomes "+123" for one placeholder and "123" for the other. A plus
        // anywhere in the input prevents the prefix, and replace() removes every plus from the
        // plain form.
        if (!mbn.contains("+")) {
            mbn = new StringBuffer(mbn).insert(0, "+").toString();
        }
        String plainMbn = mbn.replace("+", "");

        SQLiteDatabase database = databaseHolder.getDatabase();
        if (database != null) {
            try {
                String query = "SELECT " + MbnMetadataColumns.MBN_ID.name()
                        + " FROM " + TABLE_MBN_METADATA.name()
                        + " WHERE ( " + MbnMetadataColumns.MBN.name() + " = ? "
                        + "OR " + MbnMetadataColumns.MBN.name() + " = ?) "
                        + " AND " + MbnMetadataColumns.MEMBER_ID.name() + "=" + memberId
                        + " AND " + MbnMetadataColumns.IS_DISABLED.name() + "=0";
                Cursor cursor = database.rawQuery(query, new String[]{plainMbn, mbn});
                List<ContentValues> values = CursorMapper.toContentValuesList(cursor);
                return !values.isEmpty();
            } catch (Exception e) {
                Logger3.logError(TAG, null, "isMbnBelongsToMemberAndActive", e);
            } finally {
                databaseHolder.release();
            }
        }
        return null;
    }

    @Nullable
    public ContentValues getContactByStandardId(long standardContactId) {
        SQLiteDatabase database = databaseHolder.getDatabase();
        if (database != null) {
            try {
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
                databaseHolder.release();
            }
        }
        return null;
    }

    public boolean isMbnExists(long mbnId) {
        SQLiteDatabase database = databaseHolder.getDatabase();
        boolean result = false;

        if (database != null) {
            try {
                result = hasMbnRecord(database, mbnId);

            } catch (Exception e) {
                Logger3.logError(TAG, null, "isMbnExists", e);
            } finally {
                databaseHolder.release();
            }
        }
        return result;
    }

    @Nullable
    public String getDisplayNameByMbn(String mbn, boolean includeInactive) {

        // This uses the same normalisation as isMbnActiveForMember. The mbn must not be null,
        // because contains() is called outside the try.
        if (!mbn.contains("+")) {
            mbn = new StringBuffer(mbn).insert(0, "+").toString();
        }
        String plainMbn = mbn.replace("+", "");

        SQLiteDatabase database = databaseHolder.getDatabase();
        if (database != null) {
            try {
                String query = "SELECT " + ContactColumn.DISPLAY_NAME.name()
                        + " FROM " + TABLE_MBN_METADATA.name()
                        + " JOIN " + TABLE_CONTACTS.name()
                        + " ON " + TABLE_MBN_METADATA.name() + "." + MbnMetadataColumns.MEMBER_ID.name() + "="
                        + TABLE_CONTACTS.name() + "." + ContactColumn.MEMBER_ID.name()
                        + " WHERE (" + MbnMetadataColumns.MBN.name() + " = ? "
                        + "OR " + MbnMetadataColumns.MBN.name() + " = ?)";

                // With includeInactive set, names of deleted or hidden contacts can also be
                // returned.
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
                databaseHolder.release();
            }
        }
        return null;
    }

    /**
     * Uses the caller's database and closes only its own cursor. The caller is responsible for
     * releasing databaseHolder, as isMbnExists does.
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
     * Runs on the caller's database and does not release it. Returns the ids from the input that
     * have a row for account cm, in no guaranteed order, with the column chosen by isMember.
     * Returns an empty list on failure.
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

    public boolean isSecureContact(long memberId) {
        SQLiteDatabase database = databaseHolder.getDatabase();
        boolean result = false;
        if (database != null) {
            try {
                result = hasSecureContactRecord(database, memberId);

            } catch (Exception e) {
                Logger3.logError(TAG, null, "isSecureContactExists", e);
            } finally {
                databaseHolder.release();
            }
        }
        return result;
    }

    @NonNull
    public List<ContentValues> getContactMetadata(long secureContactId, long standardContactId) {
        SQLiteDatabase database = databaseHolder.getDatabase();
        // A positive secureContactId takes precedence. Zero or a negative value falls back to
        // standardContactId.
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
                databaseHolder.release();
            }
        }
        return new ArrayList<>();
    }

    public boolean isSecureContactForCurrentMember(long memberId, long currentNumber) {
        SQLiteDatabase database = databaseHolder.getDatabase();
        boolean result = false;
        if (database != null) {
            try {
                result = hasContactRecordForMemberAndCurrent(database, memberId, currentNumber);

            } catch (Exception e) {
                Logger3.logError(TAG, null, "isSecureContactExists", e);
            } finally {
                databaseHolder.release();
            }
        }
        return result;
    }

    @Nullable
    public String getPhoneNumberByStandardId(long stdContactId) {
        SQLiteDatabase database = databaseHolder.getDatabase();
        String phoneNumber = null;
        if (database != null) {
            try {
                Cursor cursor = database.rawQuery("SELECT " + ContactColumn.PHONE_NUMBER.name() + " FROM " + TABLE_CONTACTS.name() +
                        " WHERE " + ContactColumn.STANDARD_ID.name() + "=" + stdContactId, null);
                ContentValues values = CursorMapper.toContentValues(cursor);
                // The result is null when no row matches or the row lacks PHONE_NUMBER.
                return values != null && values.containsKey(ContactColumn.PHONE_NUMBER.name()) ? values.getAsString(ContactColumn.PHONE_NUMBER.name()) : phoneNumber;
            } catch (Exception e) {
                Logger3.logError(TAG, null, "getContactByStandardId", e);
            } finally {
                databaseHolder.release();
            }
        }
        return null;
    }

    /**
     * Matches MEMBER_ID under any account. Use hasContactRecordForMemberAndCurrent to limit the
     * check to one account. As with the other has* helpers, the caller releases the database.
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
        String isSecureClause = "";
        String isHiddenClause;
        // isHidden true drops both the IS_HIDDEN and the IS_DELETED filters. false keeps only rows
        // where both are '0'.
        if (isHidden) {
            isHiddenClause = "";
        } else {
            StringBuilder hiddenBuilder = new StringBuilder(" AND ");
            EnumNameBuilder.appendEnum(TABLE_CONTACTS, hiddenBuilder, ".");
            hiddenBuilder.append(ContactColumn.IS_HIDDEN.name()).append("='0' AND ").append(TABLE_CONTACTS.name())
                    .append(".");
            isHiddenClause = EnumAppender.appendAndBuild(ContactColumn.IS_DELETED, hiddenBuilder, "='0'");
        }

        // isSecure false applies no secure filter at all. It does not restrict the result to
        // standard contacts.
        if (isSecure) {
            StringBuilder secureBuilder = new StringBuilder(" AND ");
            EnumNameBuilder.appendEnum(TABLE_CONTACTS, secureBuilder, ".");
            isSecureClause = EnumAppender.appendAndBuild(ContactColumn.IS_SECURE, secureBuilder, "='1'");
        }
        // Without avatar data, the column list from ContactColumn.columns is used instead of "*".
        String contactColumnSelection = getAvatarData ? "*" : ContactColumn.columns(null);

        SQLiteDatabase database = databaseHolder.getDatabase();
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
                databaseHolder.release();
            }
        }
        return null;
    }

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
     * Lists the contacts of one account that are neither hidden nor deleted, sorted by display
     * name or alternative display name depending on sortOrder. Returns an empty list when the
     * database is unavailable or the query fails, never null.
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
        SQLiteDatabase database = databaseHolder.getDatabase();
        // Returning here skips the finally block, so release() runs only when a database was
        // actually obtained.
        if (database == null) {
            return new ArrayList<>();
        }

        try {
            final List<String> sqlParams = new ArrayList<>();
            final String filterBySecureClause;
            final String filterByFavoriteClause;
            final String searchClause;
            boolean searchMbns = false;
            // ALL-style filters (the default branch) add neither a clause nor a parameter. The
            // STANDARD_ONLY and SECURE_ONLY branches each add exactly one parameter, in step with
            // their one ? marker.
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

            // This is pushed after the secure-filter parameter because filterByFavoriteClause
            // follows filterBySecureClause in the SQL.
            if (onlyFavorites) {
                sqlParams.add(Integer.toString(1));
            }

            final List<String> queryParams = new ArrayList<>();
            final String trimmedQuery = query.trim();
            // A blank or whitespace-only query adds no search clause, so the list contains every
            // visible contact of the account.
            if (!trimmedQuery.isEmpty()) {
                // The query counts as an MBN search only when it is all digits once separators and
                // a leading plus are removed. Anything else, including a null result from
                // stripping, is searched as a name.
                final String queryWithoutSeparatorsAndPlus = CallUtils.stripPlusPrefix(PhoneNumberStringKt.stripSeparators(trimmedQuery));
                if (queryWithoutSeparatorsAndPlus == null
                        || !StringExtKt.isAllDigits(queryWithoutSeparatorsAndPlus)
                ) {
                    // Looks like we're searching for contact's name
                    final List<Pair<String, List<String>>> searchFilter = Arrays.stream(trimmedQuery.split("\\s"))
                            .filter(new OnlyPrintableStringsPredicate(0))
                            .distinct()
                            .map(new StringToSqlCorpusFunction(0))
                            .collect(Collectors.toList());

                    // The name fragments are joined with a single space and appended straight
                    // after the other filters, so each fragment must carry its own leading
                    // connector. Parameters are added in the same order the fragments were joined.
                    searchClause = ""
                            + searchFilter.stream().map(new PairToValueFunction(0)).collect(Collectors.joining(" "));

                    // Because queryParams is filled in this loop order, the bound values line up
                    // with the clause order in searchClause.
                    for (Pair<String, List<String>> sf : searchFilter) {
                        queryParams.addAll(sf.second);
                    }
                } else {
                    // Looks like we're searching for mbn
                    final List<Pair<String, List<String>>> mbnFilters = Arrays.asList(trimmedQuery, queryWithoutSeparatorsAndPlus)
                            .stream()
                            .distinct()
                            .map(new MbnSearchClauseFunction(0))
                            .collect(Collectors.toList());

                    // Both the trimmed query and its stripped form are searched, joined with OR
                    // inside one "AND ( ... )" group so that either form can match. distinct()
                    // drops the second form when the two are equal, so a query such as "12345"
                    // produces a single clause and a single set of parameters.
                    searchClause = ""
                            + mbnFilters.stream().map(new PairToMbnClauseFunction(0)).collect(Collectors.joining(" OR ", " AND (", ")"));

                    searchMbns = true;

                    for (Pair<String, List<String>> mbnf : mbnFilters) {
                        queryParams.addAll(mbnf.second);
                    }
                }
            } else {
                searchClause = "";
            }

            // Only a positive limit adds LIMIT. A null, zero or negative limit returns every
            // matching row. The clause and its parameter are guarded by the same condition so they
            // stay paired.
            final String limitSqlClause = limit != null && limit > 0 ? " LIMIT ?" : "";
            final List<String> limitSqlParams = new ArrayList<>();

            if (limit != null && limit > 0) {
                limitSqlParams.add(Integer.toString(limit));
            }

            // The MBN join is added only for digit searches, so name searches never touch
            // TABLE_MBN_METADATA. A contact with several MBN rows joins once per row, and GROUP BY
            // C._id collapses these back to one row per contact.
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

            // Parameters are bound by position, so this order must match the order of the ?
            // markers in the SQL above: the join's MEMBER_ID check (only when searching MBNs),
            // current member, IS_HIDDEN, IS_DELETED, then the secure and favorite filters, the
            // search terms, and finally LIMIT. If a clause is moved or added, this list has to
            // change in the same way.
            List<String> resultingParams = new ArrayList<>();
            if (searchMbns) {
                // This binds the join's "C.MEMBER_ID !=?" check. It comes first because the JOIN
                // clause appears before WHERE in the SQL text.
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
            databaseHolder.release();
        }

        return new ArrayList<>();
    }

}
