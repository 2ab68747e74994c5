package app.contacts2;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;

import database.DatabaseHelper;

/**
 * Shares one writable database: it is opened on the first acquire and closed when the last user releases it.
 */
public class DatabaseManager {
    public static DatabaseManager instance;
    @SuppressLint("StaticFieldLeak")
    public static DatabaseHelper dbHelper;
    public volatile int refCount;
    public SQLiteDatabase database;

    /**
     * Throws until initializeInstance has been called at least once.
     */
    public static synchronized DatabaseManager getInstance() {
        DatabaseManager manager = instance;
        if (manager == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName()
                    .concat(" is not initialized, call initializeInstance(..) method first."));
        }
        return manager;
    }

    /**
     * Only the first call stores the helper; later calls keep the original helper.
     */
    public static synchronized void initializeInstance(DatabaseHelper databaseHelper) {
        if (instance == null) {
            instance = new DatabaseManager();
            dbHelper = databaseHelper;
        }
    }

    /**
     * Each release must pair with exactly one acquire. The release that brings the count to zero
     * closes the shared connection.
     */
    public synchronized void closeDatabase() {
        refCount--;
        if (refCount == 0) {
            database.close();
        }
    }

    /**
     * Only the first acquirer opens the database; concurrent users share the same object until the
     * count returns to zero.
     */
    public synchronized SQLiteDatabase openDatabase() {
        refCount++;
        if (refCount == 1) {
            database = dbHelper.getWritableDatabase();
        }
        return database;
    }
}
