/*
 * Runs the DAOs against a fresh Robolectric database and checks that each stores, reads back,
 * updates and deletes its rows. The DAOs share one reference-counted connection from
 * BaseDao.dbManager. Every openDatabase is matched by a closeDatabase, and the connection really
 * closes only when the last user releases it. Tests that write raw rows do so through that
 * connection and close it before calling the DAO under test.
 */
package app.contacts2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import app.chat.model.LogLevel;
import app.chat.model.PushTokenDetails;
import app.model.DomainDetails;
import app.store.DomainStore;
import database.DatabaseHelper;
import schema.ContactsSchema;
import app.sync.SignedInBackend;

/**
 * The DAOs on Robolectric's SQLite, opened as the app opens them at start
 * (BaseDao.initialize with the app's DatabaseHelper): store, read back, update, delete.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DaoStoreTest {

    @Before
    public void openDatabase() throws Exception {
        // Unlike the contacts tests, the database is prepared without a member id, since these
        // tables are checked without one.
        SignedInBackend.freshDatabase(RuntimeEnvironment.getApplication());
    }

    @After
    public void closeDatabase() {
        DatabaseHelper.getInstance().close();
    }

    @Test
    public void helperCreatesEveryTableOfTheSchema() {
        // The connection is released in finally, so a failed assertion does not leave it counted
        // as open for the next test.
        SQLiteDatabase db = BaseDao.dbManager.openDatabase();
        try {
            for (ContactsSchema table : ContactsSchema.values()) {
                // Each schema constant's name is looked up in sqlite_master; a missing table
                // leaves the cursor empty, and the assertion names the table.
                try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?",
                        new String[]{table.name()})) {
                    assertTrue(table.name(), c.moveToFirst());
                }
            }
        } finally {
            BaseDao.dbManager.closeDatabase();
        }
    }

    @Test
    public void sharedConnectionClosesWithTheLastUser() {
        SQLiteDatabase first = BaseDao.dbManager.openDatabase();
        SQLiteDatabase second = BaseDao.dbManager.openDatabase();
        // Both opens return the same object, so the manager hands out one shared connection.
        assertTrue(first == second);
        BaseDao.dbManager.closeDatabase();
        // After one of two opens is released the connection stays open; only the second close
        // shuts it.
        assertTrue(first.isOpen());
        BaseDao.dbManager.closeDatabase();
        assertFalse(first.isOpen());
    }

    @Test
    public void eventLogStoreStoresReadsAndDeletes() {
        EventLogStore store = EventLogStore.getInstance();
        assertTrue(store.insertLogInfo("LOGIN", "user signed in"));
        assertTrue(store.insertLogInfo("LOGOUT", "user signed out"));

        // Asked for one row, getLatestLogs returns the newest, which is LOGOUT because it was
        // inserted last.
        List<ContentValues> latest = store.getLatestLogs(1);
        assertEquals(1, latest.size());
        assertEquals("LOGOUT", latest.get(0).getAsString(ContactsSchema.LogColumn.EVENT_TYPE.name()));
        assertEquals(2, store.getAllEventLogs().size());

        assertTrue(store.deleteAllRecords());
        assertTrue(store.getAllEventLogs().isEmpty());
    }

    @Test
    public void moduleLastSyncStoreInsertsThenUpdatesPerMemberAndModule() {
        ModuleLastSyncStore store = ModuleLastSyncStore.INSTANCE;
        assertNull(store.getLastSyncTime(7L, "contacts"));

        // The second mark for member 7 and "contacts" updates the existing row to 2000. Member 8
        // gets its own row, and member 7's "groups" stays unset, so the key is member plus module.
        store.markModuleSynced(7L, "contacts", 1000L);
        store.markModuleSynced(7L, "contacts", 2000L);
        store.markModuleSynced(8L, "contacts", 3000L);

        assertEquals(Long.valueOf(2000L), store.getLastSyncTime(7L, "contacts"));
        assertEquals(Long.valueOf(3000L), store.getLastSyncTime(8L, "contacts"));
        assertNull(store.getLastSyncTime(7L, "groups"));
    }

    @Test
    public void pushTokenStoreAddsUpdatesAndDeletes() {
        PushTokenStore store = PushTokenStore.INSTANCE;
        assertTrue(store.addOrUpdatePushToken(new PushTokenDetails(5L, "token-a", false)));
        // The same member id 5 makes this an update, leaving one row whose token is token-b and
        // which is now registered.
        assertTrue(store.addOrUpdatePushToken(new PushTokenDetails(5L, "token-b", true)));

        List<ContentValues> rows = store.getPushTokens();
        assertEquals(1, rows.size());
        PushTokenDetails stored = new PushTokenDetails(rows.get(0));
        assertEquals("token-b", stored.getPushToken());
        assertTrue(stored.isRegistered());

        assertTrue(store.deletePushToken(5L));
        assertFalse(store.isPushTokenExists(5L));
        // A second delete finds no row and returns false.
        assertFalse(store.deletePushToken(5L));
    }

    @Test
    public void logDaoDeletesOnlyTheGivenLevel() {
        SQLiteDatabase db = BaseDao.dbManager.openDatabase();
        try {
            // Three rows, DEBUG, ERROR and DEBUG, go into an empty table, so they get ids 1, 2 and
            // 3 and the id range reads (1, 3).
            for (LogLevel level : new LogLevel[]{LogLevel.DEBUG, LogLevel.ERROR, LogLevel.DEBUG}) {
                ContentValues row = new ContentValues();
                row.put(ContactsSchema.LogColumn2.LEVEL.name(), level.ordinal());
                row.put(ContactsSchema.LogColumn2.SECTION.name(), 0);
                db.insert(ContactsSchema.TABLE_LOGS.name(), null, row);
            }
        } finally {
            BaseDao.dbManager.closeDatabase();
        }
        LogDao dao = LogDao.getInstance();
        assertEquals(new kotlin.Pair<>(1L, 3L), app.db.LogDatabase.getInstance().getIdRange());

        // Deleting the DEBUG level removes ids 1 and 3; ERROR alone is left, so the range shrinks
        // to (2, 2).
        assertTrue(dao.deleteLogs(LogLevel.DEBUG, null));
        List<ContentValues> left = dao.getLatestLogs(10);
        assertEquals(1, left.size());
        assertEquals(LogLevel.ERROR.ordinal(), (int) left.get(0).getAsInteger("LEVEL"));
        assertEquals(new kotlin.Pair<>(2L, 2L), app.db.LogDatabase.getInstance().getIdRange());
    }

    @Test
    public void ringtoneCleanerKeepsOnlyTheTonesAContactStillUses() throws Exception {
        // Two files sit in the app's ringtones folder. Only used.mp3 is named by a contact's
        // RINGTONE_URI, as a file Uri, so removeUnused must delete unused.mp3 and keep it.
        java.io.File dir = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "ringtones");
        dir.mkdirs();
        java.io.File used = new java.io.File(dir, "used.mp3");
        java.io.File unused = new java.io.File(dir, "unused.mp3");
        assertTrue(used.createNewFile() && unused.createNewFile());
        SQLiteDatabase db = BaseDao.dbManager.openDatabase();
        try {
            ContentValues contact = new ContentValues();
            contact.put(ContactsSchema.ContactColumn.RINGTONE_URI.name(), android.net.Uri.fromFile(used).toString());
            db.insert(ContactsSchema.TABLE_CONTACTS.name(), null, contact);
        } finally {
            BaseDao.dbManager.closeDatabase();
        }

        app.ringtones.RingtoneCleaner.removeUnused();

        assertTrue(used.exists());
        assertFalse(unused.exists());
    }

    @Test
    public void historyRowsAreFoundByUserAndUrlAndUpdated() {
        CursorMapper dao = BaseDao.getInstance();
        ContentValues row = new ContentValues();
        row.put(ContactsSchema.HistoryColumns.USERNAME.name(), "ann");
        row.put(ContactsSchema.HistoryColumns.URL.name(), "https://a.example");
        row.put(ContactsSchema.HistoryColumns.DEVICE_ID.name(), 0);
        // The row is inserted with DEVICE_ID 0 so that the update below has a value to replace.
        dao.insertHistory(null, row);

        assertTrue(dao.hasHistoryEntry("ann", "https://a.example"));
        assertFalse(dao.hasHistoryEntry("ann", "https://b.example"));

        ContentValues device = new ContentValues();
        device.put(ContactsSchema.HistoryColumns.DEVICE_ID.name(), 42L);
        // The update matches on user and URL and reports 1 changed row.
        assertEquals(1, dao.updateHistoryEntry("ann", "https://a.example", device, null));
        List<ContentValues> rows = dao.queryHistory("ann", "https://a.example", null);
        assertEquals(Long.valueOf(42L), rows.get(0).getAsLong(ContactsSchema.HistoryColumns.DEVICE_ID.name()));
    }

    @Test
    public void domainStoreSavesThenUpdatesByGlobalId() {
        DomainStore store = DomainStore.getInstance();
        // Both saves carry the global id g-1, so the second replaces the first rather than adding
        // a row; its name and description are the ones read back.
        store.saveDomain(new DomainDetails("g-1", "Acme", null, null, "first", "acme.example", null, null, 3));
        store.saveDomain(new DomainDetails("g-1", "Acme Corp", null, null, "second", "acme.example", null, null, 3));

        assertEquals(1, store.getAllDomains().size());
        DomainDetails stored = store.getDomainByGlobalId("g-1");
        assertEquals("Acme Corp", stored.getName());
        assertEquals("second", stored.getDescription());
        assertNull(store.getDomainByGlobalId("g-2"));
    }
}
