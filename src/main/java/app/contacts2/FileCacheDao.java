/*
 * Reads and writes the rows of TABLE_FILES, one per message attachment, matched by FILE_ID.
 * Methods that take an SQLiteDatabase run on a connection the caller already holds and leave it
 * open, so they can join the caller's transaction. hasFile instead borrows the shared connection
 * through dbManager, which BaseDao.initialize must have set. insertFileInfo and updateFileInfo
 * both write the row that fileValues builds, so the two write the same columns.
 */
package app.contacts2;

import static schema.ContactsSchema.TABLE_FILES;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import push.MessageAttachment;
import schema.ContactsSchema.FileColumns;

/**
 * The files attached to stored messages (TABLE_FILES): whether a file is known, and where the
 * copies of the files of given messages are cached.
 */
public class FileCacheDao extends BaseDao {
    /**
     * volatile lets the unlocked first check in getInstance see only a fully built instance, so
     * the lock is taken only while it is still null.
     */
    private static volatile FileCacheDao instance;

    public static FileCacheDao getInstance() {
        if (instance == null) {
            synchronized (FileCacheDao.class) {
                if (instance == null) instance = new FileCacheDao();
            }
        }
        return instance;
    }

    public boolean hasFile(long fileId) {
        // The finally releases the borrowed connection even when the query throws.
        SQLiteDatabase db = dbManager.openDatabase();
        try {
            return fileExists(db, fileId);
        } finally {
            dbManager.closeDatabase();
        }
    }

    /**
     * Only the cursor is closed here; the connection stays with the caller.
     */
    public boolean fileExists(SQLiteDatabase db, long fileId) {
        try (Cursor cursor = db.rawQuery("SELECT 1 FROM " + TABLE_FILES.name() + " WHERE "
                + FileColumns.FILE_ID.name() + "=? LIMIT 1", new String[]{String.valueOf(fileId)})) {
            return cursor.moveToFirst();
        }
    }

    /** The cached paths of the files of the messages; null when the query fails. */
    public ArrayList<String> getCachedFilePathsForMessages(SQLiteDatabase db, List<Long> messageIds) {
        ArrayList<String> paths = new ArrayList<>();
        String[] args = new String[messageIds.size()];
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < args.length; i++) {
            args[i] = String.valueOf(messageIds.get(i));
            // One marker per id, in the same order as args, so three ids give "?,?,?".
            marks.append(i == 0 ? "?" : ",?");
        }
        try (Cursor cursor = db.rawQuery("SELECT " + FileColumns.CACHED_PATH.name() + " FROM " + TABLE_FILES.name()
                + " WHERE " + FileColumns.MESSAGE_ID.name() + " IN (" + marks + ")", args)) {
            while (cursor.moveToNext()) {
                // Rows with a null cached path are skipped, so the list can be shorter than the
                // rows matched.
                if (!cursor.isNull(0)) paths.add(cursor.getString(0));
            }
        } catch (Exception e) {
            return null;
        }
        return paths;
    }

    /** A synced message's file as a row of TABLE_FILES; the cache columns are left as they are. */
    static ContentValues fileValues(MessageAttachment file, Long messageId, long conversationId) {
        ContentValues values = new ContentValues();
        values.put(FileColumns.FILE_ID.name(), file.getFileId());
        values.put(FileColumns.MESSAGE_ID.name(), messageId);
        values.put(FileColumns.CONVERSATION_ID.name(), conversationId);
        values.put(FileColumns.FILE_NAME.name(), file.getFileName());
        values.put(FileColumns.FILE_TYPE.name(), file.getFileType());
        values.put(FileColumns.CONTENT_TYPE.name(), file.getContentType());
        values.put(FileColumns.CONTENT_LENGTH.name(), file.getContentLength());
        values.put(FileColumns.CONTENT_LENGTH_KB.name(), file.getContentLength() / 1024);
        values.put(FileColumns.RECIPIENT_DOWNLOADED.name(), file.isRecipientDownloaded() ? 1 : 0);
        return values;
    }

    public boolean insertFileInfo(SQLiteDatabase db, MessageAttachment file, Long messageId, long conversationId) {
        // SQLiteDatabase.insert returns -1 on failure, which becomes false.
        return db.insert(TABLE_FILES.name(), null, fileValues(file, messageId, conversationId)) != -1;
    }

    public boolean updateFileInfo(SQLiteDatabase db, MessageAttachment file, Long messageId, long conversationId) {
        // Matches on FILE_ID alone; false when no row has that id and nothing was written.
        return db.update(TABLE_FILES.name(), fileValues(file, messageId, conversationId), FileColumns.FILE_ID.name() + "=?",
                new String[]{String.valueOf(file.getFileId())}) > 0;
    }
}
