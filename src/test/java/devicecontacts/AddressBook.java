package devicecontacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

/**
 * Stand-in for the device's address book (the ContactsContract provider), which Robolectric does not serve. Register it
 * with {@code Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY)} and put contacts in with
 * {@link #add}. Its data rows (each contact's name and one mobile number) sit in one SQLite table, and the app's queries
 * of contacts, data rows, phone rows and phone-number lookups run on it with their own selections and orders.
 */
public class AddressBook extends ContentProvider {
    private SQLiteDatabase rows;

    @Override
    public boolean onCreate() {
        rows = SQLiteDatabase.create(null);
        rows.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, contact_id INTEGER, mimetype TEXT,"
                + " data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT, display_name TEXT, display_name_alt TEXT,"
                + " has_phone_number INTEGER DEFAULT 1, photo_uri TEXT, account_type TEXT)");
        return true;
    }

    /** A contact is added to the device: "Eve Evans" (given and family name) with one mobile number. */
    public static void add(Context context, String name, String number) {
        ContentValues contact = new ContentValues();
        contact.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        contact.put(Phone.NUMBER, number);
        context.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, contact);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String name = values.getAsString(ContactsContract.Contacts.DISPLAY_NAME);
        String number = values.getAsString(Phone.NUMBER);
        long id = 1 + DatabaseUtils.longForQuery(rows, "SELECT COALESCE(MAX(raw_contact_id), 0) FROM data", null);
        String[] parts = name.trim().split("\\s+", 2);
        String family = parts.length > 1 ? parts[1] : null;
        String alternative = family == null ? name : family + ", " + parts[0];
        rows.execSQL("INSERT INTO data (raw_contact_id, contact_id, mimetype, data1, data2, data3, display_name, display_name_alt)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{id, id, StructuredName.CONTENT_ITEM_TYPE, name, parts[0], family, name, alternative});
        // the normalized number (DATA4) as the device keeps it: + and digits
        rows.execSQL("INSERT INTO data (raw_contact_id, contact_id, mimetype, data1, data2, data4, display_name, display_name_alt)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{id, id, Phone.CONTENT_ITEM_TYPE, number, Phone.TYPE_MOBILE,
                number.replaceAll("[^+\\d]", ""), name, alternative});
        return ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        if (uri.toString().startsWith(ContactsContract.PhoneLookup.CONTENT_FILTER_URI.toString())) {
            return rows.rawQuery("SELECT DISTINCT contact_id AS _id FROM data WHERE mimetype = ? AND replace(data4, '+', '') = ?",
                    new String[]{Phone.CONTENT_ITEM_TYPE, uri.getLastPathSegment().replaceAll("\\D", "")});
        }
        String table = uri.equals(ContactsContract.Contacts.CONTENT_URI) ? "(SELECT DISTINCT contact_id AS _id, display_name,"
                + " display_name_alt, has_phone_number FROM data)" : "data";
        if (uri.equals(Phone.CONTENT_URI)) {
            selection = "mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'" + (selection == null ? "" : " AND (" + selection + ")");
        }
        // Android's LOCALIZED collation is its own; a plain order here
        return rows.query(table, projection, selection, args, null, null, order == null ? null : order.replace("COLLATE LOCALIZED", ""));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
