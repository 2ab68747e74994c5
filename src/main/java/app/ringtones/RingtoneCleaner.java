/*
 * Lists the ringtones folder, then gathers into one set every non-null value of the contacts'
 * ringtone and message tone columns and of the member accounts' ringtone column. It closes the
 * database and deletes each file whose file URI and absolute path are both missing from the set.
 */
package app.ringtones;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import app.contacts2.BaseDao;
import com.dravenex.sl2.CTAppExtension;
import schema.ContactsSchema;

/**
 * Deletes the ringtone files copied into the app (files folder "ringtones") that no contact or
 * member account names as its ringtone or message tone any more.
 */
public final class RingtoneCleaner extends BaseDao {

    private RingtoneCleaner() {
    }

    public static void removeUnused() {
        File[] files = new File(CTAppExtension.getAppContext().getFilesDir(), "ringtones").listFiles();
        // With no folder, or an empty one, there is nothing to delete, so the database is never
        // opened.
        if (files == null || files.length == 0) return;
        Set<String> used = new HashSet<>();
        SQLiteDatabase db = dbManager.openDatabase();
        try {
            collect(db, "SELECT RINGTONE_URI, MESSAGE_TONE_URI FROM " + ContactsSchema.TABLE_CONTACTS.name(), used);
            collect(db, "SELECT RINGTONE_URI FROM " + ContactsSchema.TABLE_MEMBER_ACCOUNTS_FULL_INFO.name(), used);
        } finally {
            dbManager.closeDatabase();
        }
        for (File file : files) {
            if (!used.contains(Uri.fromFile(file).toString()) && !used.contains(file.getAbsolutePath())) {
                file.delete();
            }
        }
    }

    private static void collect(SQLiteDatabase db, String sql, Set<String> used) {
        try (Cursor cursor = db.rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                // Every selected column is read, so one query collects both the ringtone and the
                // message tone of a contact.
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    if (!cursor.isNull(i)) used.add(cursor.getString(i));
                }
            }
        }
    }
}
