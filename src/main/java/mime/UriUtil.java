/*
 * Builds picker intents and resolves a file: or content: Uri into a path or into a FileInfo
 * holding name, size, content type and the Uri text. Lookups run through queryFileInfo, which may
 * throw, then through getRemoteFileInfo, which turns any exception into null. The other getters
 * wrap that result. detectMimeType sniffs image types from a stream's leading bytes, and two
 * helpers compose message text and file names.
 */
package mime;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import androidx.annotation.Nullable;

import com.dravenex.sl2.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import pairs.ResultPair;

/** Picking files, and reading what a content or file address names (name, size, path, type). */
public final class UriUtil {

    private UriUtil() {
    }

    /** Lets the user pick an openable file of the given type. */
    public static Intent createGetContentIntent(String mimeType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(mimeType);
        // CATEGORY_OPENABLE limits the choice to items that ContentResolver can open as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }

    /** Lets the user pick an image from the gallery. */
    public static Intent createImagePickerIntent(String mimeType) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType(mimeType);
        return intent;
    }

    /** The local file path behind the address, or null when it has none. */
    @Nullable
    public static String getPath(Context context, @Nullable Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file: Uri already holds the path. A content: Uri needs a query for the DATA column,
        // and any other scheme yields null.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                // An empty cursor, a missing DATA column or any exception from the query all give
                // null rather than an error.
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    return index >= 0 ? cursor.getString(index) : null;
                }
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /** What a content address names; null when it can't be read. */
    @Nullable
    public static RemoteFileInfo queryFileInfo(Context context, @Nullable Uri uri) {
        if (uri == null) {
            return null;
        }
        // File Uris are read from disk directly, and the type comes from the name's extension, so
        // a name without a known extension gives a null type.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            java.io.File file = new java.io.File(uri.getPath());
            if (!file.exists()) {
                return null;
            }
            return new RemoteFileInfo(file.getName(), file.length(), android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    android.webkit.MimeTypeMap.getFileExtensionFromUrl(file.getName())),
                    uri.toString());
        }
        // Any other scheme goes to the resolver with a null projection, which asks for all
        // columns. Exceptions here are not caught, so callers should go through getRemoteFileInfo.
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
            // A missing name column falls back to the Uri's last path segment. A missing or null
            // size is reported as 0, so a size of 0 does not prove the file is empty.
            String name = nameIndex >= 0 ? cursor.getString(nameIndex) : uri.getLastPathSegment();
            long size = sizeIndex >= 0 && !cursor.isNull(sizeIndex) ? cursor.getLong(sizeIndex) : 0L;
            return new RemoteFileInfo(name, size, context.getContentResolver().getType(uri), uri.toString());
        }
    }

    @Nullable
    public static RemoteFileInfo getRemoteFileInfo(Context context, @Nullable Uri uri) {
        // Catches every exception from the lookup, e.g. a refused permission, and reports it as
        // null, the same as an unreadable Uri.
        try {
            return queryFileInfo(context, uri);
        } catch (Exception e) {
            return null;
        }
    }

    @Nullable
    public static RemoteFileInfo getRemoteInfo(Context context, @Nullable Uri uri) {
        return getRemoteFileInfo(context, uri);
    }

    @Nullable
    public static UriInfo getUriInfo(Context context, @Nullable Uri uri) {
        RemoteFileInfo info = getRemoteFileInfo(context, uri);
        // Copies the fields into a new UriInfo, so the result is a separate object of that type,
        // not the RemoteFileInfo itself.
        return info != null ? new UriInfo(info) : null;
    }

    @Nullable
    public static FileInfo getFileInfo(Context context, @Nullable Uri uri) {
        // Returns the RemoteFileInfo as its base type.
        return getRemoteFileInfo(context, uri);
    }

    /**
     * Reads the file's first bytes: first is whether it is an allowed image (JPEG, PNG, GIF, BMP,
     * WebP), second its content type (null when not allowed).
     */
    public static ResultPair<Boolean, String> detectMimeType(InputStream in) throws IOException {
        // Loops because one read may return fewer bytes than asked for; it stops at 12 bytes or at
        // end of stream. The bytes read are consumed, so a caller that needs the whole content
        // must reopen the stream.
        byte[] head = new byte[12];
        int read = 0;
        while (read < head.length) {
            int n = in.read(head, read, head.length - read);
            if (n < 0) {
                break;
            }
            read += n;
        }
        String type = null;
        // Each check first makes sure enough bytes arrived, so a short stream cannot match on
        // unfilled zeros. E.g. a two-byte stream "BM" still yields image/bmp, while an empty
        // stream yields (false, null).
        if (read >= 3 && (head[0] & 0xff) == 0xFF && (head[1] & 0xff) == 0xD8 && (head[2] & 0xff) == 0xFF) {
            type = "image/jpeg";
        } else if (read >= 8 && (head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
            type = "image/png";
        } else if (read >= 6 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8') {
            type = "image/gif";
        } else if (read >= 2 && head[0] == 'B' && head[1] == 'M') {
            type = "image/bmp";
        } else if (read >= 12 && head[0] == 'R' && head[1] == 'I' && head[2] == 'F' && head[3] == 'F'
                && head[8] == 'W' && head[9] == 'E' && head[10] == 'B' && head[11] == 'P') {
            // WebP needs all 12 bytes: the RIFF marker at the start and the WEBP marker at offsets
            // 8 to 11.
            type = "image/webp";
        }
        return new ResultPair<>(type != null, type);
    }

    /** The message body telling which files were sent, one line a file. */
    public static String composeSentFilesMessageBody(Context context, List<String> fileNames) {
        StringBuilder body = new StringBuilder();
        // Lines are joined with '\n' and get no trailing newline, and an empty list yields "".
        for (String name : fileNames) {
            if (body.length() > 0) {
                body.append('\n');
            }
            body.append(context.getString(R.string.conversationFileWasSent, name));
        }
        return body.toString();
    }

    /** A file name made of the given name (characters unfit for a file name replaced) and the time. */
    public static String buildFileName(@Nullable String name, long time) {
        // A null or blank name becomes "file". Each run of path separators, reserved characters or
        // whitespace turns into one underscore; e.g. "my photo?.jpg" with time 42 gives
        // "my_photo_.jpg_42".
        String base = name == null || name.trim().isEmpty() ? "file" : name.trim();
        return base.replaceAll("[\\\\/:*?\"<>|\\s]+", "_") + "_" + time;
    }

    /** A file's name, size, type and the address it was read from. */
    public static class FileInfo {
        private final String name;
        private final long size;
        private final String mimeType;
        /**
         * In the shown lookups this holds the Uri's string form.
         */
        private final String remoteId;

        public FileInfo(String name, long size, String mimeType, String remoteId) {
            this.name = name;
            this.size = size;
            this.mimeType = mimeType;
            this.remoteId = remoteId;
        }

        public String getName() {
            return name;
        }

        /**
         * getName, getDisplayName and getFileName all return the same field.
         */
        public String getDisplayName() {
            return name;
        }

        public String getFileName() {
            return name;
        }

        public long getSize() {
            return size;
        }

        public String getMimeType() {
            return mimeType;
        }

        public String getRemoteId() {
            return remoteId;
        }
    }

    public static class RemoteFileInfo extends FileInfo {
        public RemoteFileInfo(String name, long size, String mimeType, String remoteId) {
            super(name, size, mimeType, remoteId);
        }
    }

    public static class UriInfo extends FileInfo {
        /**
         * Copies each field of the given info into the new object.
         */
        public UriInfo(FileInfo info) {
            super(info.getName(), info.getSize(), info.getMimeType(), info.getRemoteId());
        }
    }
}
