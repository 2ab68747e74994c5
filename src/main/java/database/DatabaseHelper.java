package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import app.contacts2.CursorMapper;
import app.contacts2.DatabaseManager;
import schema.ContactsSchema;

/**
 * The app's one SQLite database: creates a table for each ContactsSchema constant, with the
 * constants of its column enum as columns. The simple row calls share DatabaseManager's connection.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "sl2.db";
    public static final int DATABASE_VERSION = 1;

    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The helper made by getInstance(Context), which the Application calls at start.
     */
    public static synchronized DatabaseHelper getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (ContactsSchema table : ContactsSchema.values()) {
            db.execSQL(createTableSql(table));
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (ContactsSchema table : ContactsSchema.values()) {
            db.execSQL("DROP TABLE IF EXISTS " + table.name());
        }
        onCreate(db);
    }

    static String createTableSql(ContactsSchema table) {
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(table.name()).append(" (");
        Enum<?>[] columns = table.columns.getEnumConstants();
        for (int i = 0; i < columns.length; i++) {
            String name = columns[i].name();
            if (i > 0) sql.append(", ");
            sql.append(name).append(' ').append(name.equals("_id") ? "INTEGER PRIMARY KEY AUTOINCREMENT" : columnType(name));
            // A message without a template (every synced one) reads back as -1, as Message2's own default.
            if (table == ContactsSchema.TABLE_MSG && name.equals("MESSAGING_TEMPLATE_ID")) sql.append(" DEFAULT -1");
            // A member stored without a provider (an unknown caller's lookup) reads back as -1, ContactBean's default.
            if (table == ContactsSchema.TABLE_CONTACTS && name.equals("STANDARD_CONTACT_PROVIDER")) sql.append(" DEFAULT -1");
        }
        return sql.append(")").toString();
    }

    /**
     * Numbers, flags, times and ids are INTEGER, so that "=?" with a string argument matches them;
     * pictures are BLOB; the rest (names, phone numbers, texts) TEXT, so that leading zeros and "+" stay.
     */
    static String columnType(String name) {
        if (name.contains("AVATAR_DATA") || name.contains("THUMB") || name.endsWith("_IMG")) return "BLOB";
        if (name.contains("PHONE") || name.contains("NUMBER") || name.contains("NAME") || name.equals("MBN")
                || name.equals("GLOBAL_ID") || name.endsWith("UID") || name.equals("MBN_TO_CALL")) return "TEXT";
        if (name.startsWith("IS_") || name.startsWith("HAS_") || name.endsWith("_ID") || name.endsWith("TIME")
                || name.endsWith("DATE") || name.contains("COUNT") || name.endsWith("_QTY") || name.contains("DURATION")
                || name.endsWith("TYPE") && !name.contains("MIME") || name.equals("STATUS") || name.endsWith("_STATUS")
                || name.endsWith("LENGTH") || name.endsWith("LENGTH_KB") || name.equals("PORT") || name.endsWith("_PORT")
                || name.equals("LAST_UPDATE") || name.equals("LAST_SYNC") || name.equals("LAST_SEEN")
                || name.equals("UNREAD_MSGS") || name.equals("USED_TIMES") || name.equals("URGENT")
                || name.equals("SECURE") || name.equals("LEVEL") || name.equals("DELIVERED")
                || name.startsWith("VOICE_MAIL_RECORD_PRESENT") || name.endsWith("_ENABLED")
                || name.endsWith("_CM") || name.equals("ERROR_CODE") || name.endsWith("_OFFSET")
                || name.equals("PROTECTED_BY_USER") || name.equals("RECIPIENT_DOWNLOADED")
                || name.equals("ENABLED_IN_FILTERING")) {
            return "INTEGER";
        }
        return "TEXT";
    }

    public long insert(ContentValues values, String table) {
        DatabaseManager manager = DatabaseManager.getInstance();
        SQLiteDatabase db = manager.openDatabase();
        try {
            return db.insert(table, null, values);
        } finally {
            manager.closeDatabase();
        }
    }

    /**
     * Updates the rows whose keyColumn equals keyValue.
     */
    public int update(String table, ContentValues values, String keyColumn, String keyValue) {
        DatabaseManager manager = DatabaseManager.getInstance();
        SQLiteDatabase db = manager.openDatabase();
        try {
            return db.update(table, values, keyColumn + "=?", new String[]{keyValue});
        } finally {
            manager.closeDatabase();
        }
    }

    public ArrayList<ContentValues> queryAll(String table) {
        return queryByColumn(table, null, null);
    }

    /**
     * The rows whose column equals value; every row when column is null.
     */
    public ArrayList<ContentValues> queryByColumn(String table, String column, String value) {
        DatabaseManager manager = DatabaseManager.getInstance();
        SQLiteDatabase db = manager.openDatabase();
        try {
            return CursorMapper.toContentValuesList(column == null
                    ? db.query(table, null, null, null, null, null, null)
                    : db.query(table, null, column + "=?", new String[]{value}, null, null, null));
        } finally {
            manager.closeDatabase();
        }
    }
}
