package app.contacts;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dravenex.sl2.CTAppExtension;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.chat.model.Message2;
import app.contacts2.BaseDao;
import app.log.Logger3;
import dao.AttachmentManager;
import filemodel.FileDetails;
import push.FilePush;
import push.MessageAttachment;
import schema.ContactsSchema;
import schema.ContactsSchema.FileColumns;
import util.AppPreferences;

/**
 * The files attached to messages, as MessageAttachment objects, over the rows that
 * AttachmentManager reads. When logged out, reads give null, an empty list or -1.
 */
public class FileDao extends BaseDao {

    public static final String TAG = "FileDao";

    public static FileDao instance;

    public static synchronized FileDao getInstance() {
        if (instance == null) {
            instance = new FileDao();
        }
        return instance;
    }

    private static boolean loggedIn() {
        return AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext());
    }

    @NonNull
    private static ArrayList<MessageAttachment> toAttachments(@Nullable List<ContentValues> rows) {
        ArrayList<MessageAttachment> result = new ArrayList<>();
        if (rows != null) {
            for (ContentValues row : rows) {
                result.add(new MessageAttachment(row));
            }
        }
        return result;
    }

    /** The first file of the message, or null. */
    @Nullable
    public MessageAttachment getFileByMessageId(long messageId) {
        if (!loggedIn()) {
            return null;
        }
        ArrayList<MessageAttachment> files = toAttachments(AttachmentManager.getInstance().getFilesByMessageId(messageId));
        return files.isEmpty() ? null : files.get(0);
    }

    /** Sets the message's files from the files table; a message without an id is left alone. */
    public void attachFiles(Message2 message) {
        if (message == null || message.getMessageId() == null || !loggedIn()) {
            return;
        }
        message.setMetadataList(toAttachments(AttachmentManager.getInstance().getFilesByMessageId(message.getMessageId())));
    }

    /** The files of the messages, by message id; null when logged out or the read failed. */
    @Nullable
    public HashMap<Long, ArrayList<MessageAttachment>> loadAttachments(List<Long> messageIds) {
        if (!loggedIn()) {
            return null;
        }
        ArrayList<ContentValues> rows = AttachmentManager.getInstance().getFilesForMessages(messageIds);
        if (rows == null) {
            return null;
        }
        HashMap<Long, ArrayList<MessageAttachment>> result = new HashMap<>();
        for (ContentValues row : rows) {
            MessageAttachment attachment = new MessageAttachment(row);
            ArrayList<MessageAttachment> list = result.get(attachment.messageId);
            if (list == null) {
                list = new ArrayList<>();
                result.put(attachment.messageId, list);
            }
            list.add(attachment);
        }
        return result;
    }

    /**
     * A file-sent push: the recipient got the file. Marks the stored file as downloaded by the
     * recipient at the push's ReceiptTime (now when it has none).
     */
    public boolean updateFromPush(FilePush push) {
        if (push == null || push.getExtData() == null || !loggedIn()) {
            return false;
        }
        Bundle data = push.getExtData();
        long fileId = parseLong(data.getString("FileId"), -1L);
        long conversationId = parseLong(data.getString("ConversationId"), -1L);
        if (fileId < 0) {
            return false;
        }
        MessageAttachment attachment = new MessageAttachment();
        attachment.fileId = fileId;
        attachment.recipientDownloaded = true;
        attachment.downloadTime = parseLong(data.getString("ReceiptTime"), System.currentTimeMillis());
        return AttachmentManager.getInstance().updateDownloadStatus(attachment, conversationId);
    }

    private static long parseLong(@Nullable String text, long otherwise) {
        if (text == null) {
            return otherwise;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** The files the member exchanged with a related user (a secure member or a standard contact). */
    @NonNull
    public List<MessageAttachment> queryByRelatedUser(long currentUserId, long relatedUserId, boolean isSecureUser) {
        if (!loggedIn()) {
            return new ArrayList<>();
        }
        return toAttachments(AttachmentManager.getInstance().getFilesForParticipant(currentUserId, relatedUserId, isSecureUser));
    }

    @NonNull
    public List<MessageAttachment> queryByConversation(long conversationId) {
        if (!loggedIn()) {
            return new ArrayList<>();
        }
        return toAttachments(AttachmentManager.getInstance().getFilesForConversation(conversationId));
    }

    /** The number of files exchanged with the related user; -1 when unknown. */
    public int countAttachedFiles(long currentUserId, long relatedUserId, boolean isSecureUser) {
        if (!loggedIn()) {
            return -1;
        }
        return AttachmentManager.getInstance().getSentAttachmentCountFromUser(currentUserId, relatedUserId, isSecureUser);
    }

    /** countAttachedFiles read in the background and delivered on the main thread. */
    public void countByRelatedUser(long currentUserId, long relatedUserId, boolean isSecureUser, @NonNull Callback<Integer> callback) {
        HistoryRepository.getInstance().executeInBackground(() -> {
            int count = countAttachedFiles(currentUserId, relatedUserId, isSecureUser);
            HistoryRepository.getInstance().runOnMainThread(() -> callback.deliver(count));
        });
    }

    /** The number of files of the conversation, read in the background, delivered on the main thread. */
    public void countByConversation(@Nullable Long conversationId, @NonNull Callback<Integer> callback) {
        HistoryRepository.getInstance().executeInBackground(() -> {
            int count = loggedIn() ? AttachmentManager.getInstance().getFileCount(conversationId) : -1;
            HistoryRepository.getInstance().runOnMainThread(() -> callback.deliver(count));
        });
    }

    public void fetchCount(long conversationId, @NonNull Callback<Integer> callback) {
        countByConversation(conversationId, callback);
    }

    /** A GetFileDetails reply: refreshes the name, type and size of the stored file; false when none is stored. */
    public boolean save(@Nullable FileDetails details) {
        MessageAttachment stored = details == null ? null : findById(details.fileId);
        if (stored == null) {
            return false;
        }
        if (details.fileName != null) stored.fileName = details.fileName;
        if (details.contentType != null) stored.contentType = details.contentType;
        if (details.fileSize > 0) stored.contentLength = details.fileSize;
        SQLiteDatabase db = dbManager.openDatabase();
        if (db == null) {
            return false;
        }
        try {
            return AttachmentManager.getInstance().updateFileInfo(db, stored, stored.messageId, stored.conversationId);
        } finally {
            dbManager.closeDatabase();
        }
    }

    /** The stored file with this file id, or null. */
    @Nullable
    public MessageAttachment findById(long fileId) {
        if (!loggedIn()) {
            return null;
        }
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                Cursor cursor = db.rawQuery("SELECT * FROM " + ContactsSchema.TABLE_FILES.name()
                        + " WHERE " + FileColumns.FILE_ID.name() + "=?", new String[]{String.valueOf(fileId)});
                ContentValues row = toContentValues(cursor);
                return row == null ? null : new MessageAttachment(row);
            } catch (Exception e) {
                Logger3.error(TAG, null, "findById", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return null;
    }

    /** The stored file of the conversation with this file id, or null. */
    @Nullable
    public MessageAttachment findFile(long conversationId, long fileId) {
        if (!loggedIn()) {
            return null;
        }
        ContentValues row = AttachmentManager.getInstance().getFileInfo(conversationId, fileId);
        return row == null ? null : new MessageAttachment(row);
    }
}
