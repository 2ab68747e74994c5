/*
 * Models a message's file in two forms: fields filled from the server listing, and a constructor
 * that reads a files-table row from ContentValues. Many getters are aliases over the same few
 * fields. The other methods derive state from those fields: whether a cached copy exists, whether
 * the type is audio or video, and which icon to show.
 */
package push;

import android.content.ContentValues;

import com.dravenex.sl2.R;

import schema.ContactsSchema.FileColumns;

/**
 * A file attached to a message: as the server lists it (a message's "Files": FileId, FileName,
 * ContentType, FileSize, ConversationId) and as the files table keeps it (the cached copy, its
 * time and the recipient-downloaded flag).
 */
public class MessageAttachment {

    public long rowId;
    public long fileId;
    public long messageId;
    public long conversationId;
    /**
     * Not read by the row constructor, so it stays 0 for attachments built from the table.
     */
    public long ownerId;
    public String fileName;
    public int fileType;
    public String contentType;
    public long contentLength;
    public String cachedPath;
    public long dateOfCache;
    public long downloadTime;
    public boolean protectedByUser;
    public boolean recipientDownloaded;

    public MessageAttachment() {
    }

    /** Reads a row of the files table. */
    public MessageAttachment(ContentValues values) {
        // Each numeric column goes through longOf, so a missing or unconvertible value reads as 0
        // instead of throwing.
        rowId = longOf(values, FileColumns._id);
        fileId = longOf(values, FileColumns.FILE_ID);
        messageId = longOf(values, FileColumns.MESSAGE_ID);
        conversationId = longOf(values, FileColumns.CONVERSATION_ID);
        fileName = values.getAsString(FileColumns.FILE_NAME.name());
        fileType = (int) longOf(values, FileColumns.FILE_TYPE);
        contentType = values.getAsString(FileColumns.CONTENT_TYPE.name());
        contentLength = longOf(values, FileColumns.CONTENT_LENGTH);
        cachedPath = values.getAsString(FileColumns.CACHED_PATH.name());
        dateOfCache = longOf(values, FileColumns.DATE_OF_CACHE);
        downloadTime = longOf(values, FileColumns.DOWNLOAD_TIME);
        // Flags are stored as integers; any nonzero value is true, and a missing column gives
        // false.
        protectedByUser = longOf(values, FileColumns.PROTECTED_BY_USER) != 0;
        recipientDownloaded = longOf(values, FileColumns.RECIPIENT_DOWNLOADED) != 0;
    }

    private static long longOf(ContentValues values, FileColumns column) {
        Long value = values.getAsLong(column.name());
        return value != null ? value : 0L;
    }

    /** The wire's "FileSize". */
    public void setFileSize(long fileSize) {
        // Lands in contentLength, which getContentLength and getFileSize both return.
        this.contentLength = fileSize;
    }

    /**
     * getId, getFileId and getAttachmentId all return the server's fileId, never the table's
     * rowId.
     */
    public long getId() {
        return fileId;
    }

    public long getFileId() {
        return fileId;
    }

    public long getAttachmentId() {
        return fileId;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getName() {
        return fileName;
    }

    public int getFileType() {
        return fileType;
    }

    public int getType() {
        return fileType;
    }

    public int getAttachmentType() {
        return fileType;
    }

    public String getContentType() {
        return contentType;
    }

    public String getMimeType() {
        return contentType;
    }

    public long getContentLength() {
        return contentLength;
    }

    public long getFileSize() {
        return contentLength;
    }

    /** Where the downloaded copy is kept; null until it is downloaded. */
    public String getPath() {
        return cachedPath;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public boolean isDownloaded() {
        // All three must hold: a non-null path, a non-empty path and a positive cache time. A path
        // with dateOfCache 0 counts as not downloaded.
        return cachedPath != null && !cachedPath.isEmpty() && dateOfCache > 0;
    }

    public boolean isRecipientDownloaded() {
        return recipientDownloaded;
    }

    public boolean isAudio() {
        // Lowercased with Locale.ROOT, so the prefix check ignores case in any locale; a type of
        // Audio/MPEG counts as audio.
        return contentType != null && contentType.toLowerCase(java.util.Locale.ROOT).startsWith("audio/");
    }

    public boolean isVideo() {
        return contentType != null && contentType.toLowerCase(java.util.Locale.ROOT).startsWith("video/");
    }

    /** The icon shown for a file that has no preview, by its kind. */
    public int getIconResId() {
        // A null name or type becomes an empty string, which matches no test below, so the generic
        // document icon comes back.
        String name = fileName != null ? fileName.toLowerCase(java.util.Locale.ROOT) : "";
        String type = contentType != null ? contentType.toLowerCase(java.util.Locale.ROOT) : "";
        // Tests run in order and the first match wins, checking type and extension alike. A file
        // typed application/zip but named report.pdf gets the PDF icon, and a spreadsheetml.sheet
        // type gets the XLS icon through its "sheet" substring.
        if (type.contains("pdf") || name.endsWith(".pdf")) {
            return R.drawable.ic_file_pdf_grey_24dp;
        } else if (type.contains("vcard") || name.endsWith(".vcf")) {
            return R.drawable.ic_file_vcard_grey_24dp;
        } else if (type.contains("sheet") || type.contains("excel") || name.endsWith(".xls") || name.endsWith(".xlsx")) {
            return R.drawable.ic_file_xls_grey_24dp;
        } else if (type.contains("presentation") || type.contains("powerpoint") || name.endsWith(".ppt") || name.endsWith(".pptx")) {
            return R.drawable.ic_file_ppt_grey_24dp;
        } else if (type.contains("word") || name.endsWith(".doc") || name.endsWith(".docx")) {
            return R.drawable.ic_file_doc_grey_24dp;
        } else if (type.contains("zip") || type.contains("compressed") || name.endsWith(".zip") || name.endsWith(".rar")) {
            return R.drawable.ic_file_arch_grey_24dp;
        }
        return R.drawable.ic_file_document_grey_24dp;
    }
}
