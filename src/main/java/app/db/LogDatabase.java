package app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Nullable;

import app.contacts2.BaseDao;
import kotlin.Pair;
import schema.ContactsSchema;

/** The stored log lines (TABLE_LOGS): which ids they span, for paging through them. */
public final class LogDatabase extends BaseDao {
    private static final LogDatabase INSTANCE = new LogDatabase();

    private LogDatabase() {
    }

    public static LogDatabase getInstance() {
        return INSTANCE;
    }

    /** The first and the last log id, or null when no line is stored. */
    @Nullable
    public Pair<Long, Long> getIdRange() {
        SQLiteDatabase db = dbManager.openDatabase();
        if (db == null) return null;
        try (Cursor cursor = db.rawQuery("SELECT MIN(_id), MAX(_id), COUNT(*) FROM " + ContactsSchema.TABLE_LOGS.name(), null)) {
            if (cursor.moveToFirst() && cursor.getLong(2) > 0) {
                return new Pair<>(cursor.getLong(0), cursor.getLong(1));
            }
            return null;
        } finally {
            dbManager.closeDatabase();
        }
    }
}
