/*
 * Reads and writes domain rows in the DatabaseHelper table named by
 * ContactsSchema.TABLE_DOMAIN_DETAILS, converting rows to DomainDetails. saveDomain upserts by
 * global id: it queries for the id, updates the row's fields when found, and otherwise inserts
 * them with the id added. Lookups return the first matching row or null, and getDomain treats the
 * first row in the table as the current domain. Only handleElementOperation and getAllDomains are
 * synchronized.
 */
package app.store;

import android.content.ContentValues;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.Logger3;
import app.model.DomainDetails;
import database.DatabaseHelper;
import schema.ContactsSchema;

import java.util.ArrayList;

@Deprecated
public class DomainStore {

    public String TAG = getClass().getSimpleName();

    public static DomainStore instance;

    /**
     * Taken from the enum constant's name once, when the class loads.
     */
    public static final String DOMAIN_TABLE = ContactsSchema.TABLE_DOMAIN_DETAILS.name();

    public static DomainStore getInstance() {
        if (instance == null) {
            instance = new DomainStore();
        }
        return instance;
    }
    

    /**
     * Returns -1 on every path; message_id and context are not read. A null operation throws
     * NullPointerException from the string switch.
     */
    public synchronized int handleElementOperation(String operation, int message_id, ContentValues contentValues, Context context, boolean isCentral) throws Exception {

        // Only add_or_update_elem changes data: central inserts, otherwise update by global id.
        switch (operation) {
            case "add_elem":

                break;
            case "add_or_update_elem":
                if (isCentral) {
                    insertDomain(contentValues);
                } else {
                    updateDomain(contentValues);
                }

                break;

            case "remove_elem":

                break;
            case "update_elem":

                break;
            case "vector_nuke":

                break;
        }
        return -1;
    }


    public final void insertDomain(ContentValues contentValues) {
        DatabaseHelper.getInstance().insert(contentValues, DOMAIN_TABLE);
    }

    public final void updateDomain(ContentValues contentValues) {
        // GLOBAL_ID has to be in the values, because it is both written and used as the match key;
        // getAsString gives null when the key is absent.
        String globalId = contentValues.getAsString(ContactsSchema.DomainColumn.GLOBAL_ID.name());
        DatabaseHelper.getInstance().update(DOMAIN_TABLE, contentValues, ContactsSchema.DomainColumn.GLOBAL_ID.name(), globalId);
    }


    public synchronized ArrayList<DomainDetails> getAllDomains() {

        ArrayList<DomainDetails> domainDetails = new ArrayList<>();
        // A null from queryAll is passed on as null, while an empty result gives an empty list.
        ArrayList<ContentValues> data = DatabaseHelper.getInstance().queryAll(DOMAIN_TABLE);
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                domainDetails.add(new DomainDetails(data.get(i)));
            }
        } else {
            return null;
        }

        return domainDetails;
    }


    public void saveDomain(DomainDetails domainDetails) {
        try {
            String MEMBER_ACCOUNT_TABLE = ContactsSchema.TABLE_DOMAIN_DETAILS.name();
            String KEY = ContactsSchema.DomainColumn.GLOBAL_ID.name();
            // The global id is kept out of these values, so an update does not rewrite the key
            // column; it is added only on the insert path.
            ContentValues member_account = new ContentValues();
            member_account.put(ContactsSchema.DomainColumn.NAME.name(), domainDetails.getName());
            member_account.put(ContactsSchema.DomainColumn.LOGO.name(), domainDetails.getLogo());
            member_account.put(ContactsSchema.DomainColumn.LOGO_SQUARE.name(), domainDetails.getLogoSquare());
            member_account.put(ContactsSchema.DomainColumn.DESCRIPTION.name(), domainDetails.getDescription());
            member_account.put(ContactsSchema.DomainColumn.HOST_NAME.name(), domainDetails.getHostName());
            member_account.put(ContactsSchema.DomainColumn.CONTENT_BASE_URL.name(), domainDetails.getContentBaseUrl());
            member_account.put(ContactsSchema.DomainColumn.DOMAIN_URL.name(), domainDetails.getDomainUrl());

            // Any result with one or more rows counts as existing and leads to an update instead
            // of an insert.
            ArrayList<ContentValues> data = DatabaseHelper.getInstance().queryByColumn(MEMBER_ACCOUNT_TABLE, KEY, domainDetails.getGlobalId());
            if (data != null && data.size() > 0) {
                Logger3.debug(TAG, null, "Domain details with id " + domainDetails.getGlobalId() + " already exist update them");
                DatabaseHelper.getInstance().update(MEMBER_ACCOUNT_TABLE, member_account, ContactsSchema.DomainColumn.GLOBAL_ID.name(), domainDetails.getGlobalId());
            } else {
                Logger3.debug(TAG, null, "domain details does not exist insert them id " + domainDetails.getGlobalId());
                member_account.put(ContactsSchema.DomainColumn.GLOBAL_ID.name(), domainDetails.getGlobalId());
                DatabaseHelper.getInstance().insert(member_account, MEMBER_ACCOUNT_TABLE);
            }

        } catch (Exception e) {
            // Every exception is caught here, including the NullPointerException raised when
            // domainDetails is null, and only logged.
            Logger3.error(TAG, null, "addOrUpdate", e);
        }
    }

    /**
     * @return DomainDetails or null
     */
    @Nullable
    public DomainDetails getDomain() {
        ArrayList<ContentValues> contentValues = DatabaseHelper.getInstance().queryAll(DOMAIN_TABLE);
        // With several rows, whichever row queryAll lists first wins; nothing here orders them.
        if (contentValues != null && !contentValues.isEmpty()) {
            return new DomainDetails(contentValues.get(0));
        }
        return null;
    }

    /** The address of the stored domain's service; null when no domain is stored. */
    @Nullable
    public String getServiceUrl() {
        DomainDetails domain = getDomain();
        return domain != null ? domain.getDomainUrl() : null;
    }

    @Deprecated
    public DomainDetails getDomainByName(String domainName) {
        // This local shadows the DOMAIN_TABLE field and holds the same name.
        String DOMAIN_TABLE = ContactsSchema.TABLE_DOMAIN_DETAILS.name();
        // Matches on the NAME column, not on the global id; with duplicate names the first row
        // returned is used.
        ArrayList<ContentValues> data = DatabaseHelper.getInstance().queryByColumn(DOMAIN_TABLE, ContactsSchema.DomainColumn.NAME.name(), domainName);
        if (data != null && data.size() > 0) {
            return new DomainDetails(data.get(0));
        }
        return null;
    }


    /**
     * @param globalId globalId
     * @return null if not found
     */

    @Nullable
    public DomainDetails getDomainByGlobalId(@NonNull String globalId) {
        // Unlike getDomainByName, this matches on GLOBAL_ID and uses the class field for the table
        // name.
        final ArrayList<ContentValues> list = DatabaseHelper.getInstance().queryByColumn(
                DOMAIN_TABLE, ContactsSchema.DomainColumn.GLOBAL_ID.name(), globalId);
        if (list != null && !list.isEmpty()) {
            return new DomainDetails(list.get(0));
        }
        return null;
    }
}
