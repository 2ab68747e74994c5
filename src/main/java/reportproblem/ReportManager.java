package reportproblem;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.dravenex.sl2.CTAppExtension;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import app.cache.CacheLocations;
import app.log.DefaultLogger;
import mime.AppInfo;
import policy.SecurePolicyStateFactory;

/**
 * The e-mail form of report a problem: keeps the picked screenshot in the report folder, collects
 * the device's details and builds the e-mail to support.
 */
public class ReportManager {

    /** A screenshot kept for the report: whether it was saved, its preview and its path. */
    public static class SavedFile {
        public boolean saved;
        @Nullable
        public Drawable preview;
        @Nullable
        public String path;
    }

    public DefaultLogger createLogger() {
        return new DefaultLogger();
    }

    /** Makes the report folder. */
    public void initialize() {
        folder().mkdirs();
    }

    /** The report folder (CacheLocations.ROOT's) in the app's cache folder as it is now. */
    private File folder() {
        return new File(getContext().getCacheDir(), new File(CacheLocations.ROOT).getName());
    }

    /** The administrator lets images be attached. */
    public boolean isAdminAllowed() {
        return SecurePolicyStateFactory.getInstance().getPolicyState().isImageImportAllowed();
    }

    public Context getContext() {
        return CTAppExtension.getAppContext();
    }

    /** Copies the image into the report folder and makes its preview, at most sizePx wide or high. */
    public SavedFile saveAttachment(Context context, int sizePx, String path) {
        SavedFile result = new SavedFile();
        File target = new File(folder(), "screenshot.jpg");
        try (InputStream in = new FileInputStream(path)) {
            initialize();
            try (OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            return result;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(target.getPath(), bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, Math.max(bounds.outWidth, bounds.outHeight) / Math.max(1, sizePx));
        Bitmap preview = BitmapFactory.decodeFile(target.getPath(), options);
        if (preview == null) {
            target.delete();
            return result;
        }
        result.saved = true;
        result.preview = new BitmapDrawable(context.getResources(), preview);
        result.path = target.getPath();
        return result;
    }

    /** The app's and the device's details that go with every report. */
    public String getDiagnosticsText(Context context) {
        File data = context.getFilesDir();
        return "Application version: " + AppInfo.getVersionName()
                + "\nDevice: " + Build.MANUFACTURER + " " + Build.MODEL
                + "\nAndroid: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")"
                + "\nFree space: " + data.getFreeSpace() / (1024 * 1024) + " MB";
    }

    /** The report of a user who is not signed in: the name and domain typed at sign-in. */
    public String buildReportHeader(String userName, String domain, String description) {
        return "User Name: " + userName + "\nDomain: " + domain + "\n\n" + description;
    }

    /** The report of a signed-in user: the description (the version goes with the details). */
    public String buildReportText(Context context, String description) {
        return description;
    }

    /** The e-mail to support with the report text, the details and the screenshot, in a chooser. */
    public Intent buildEmailIntent(Context context, String diagnostics, @Nullable String attachmentPath,
                                   @Nullable Uri attachmentUri, String authority, String address, String subject,
                                   String text, String chooserTitle) {
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE);
        send.setType("message/rfc822");
        send.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        send.putExtra(Intent.EXTRA_SUBJECT, subject);
        send.putExtra(Intent.EXTRA_TEXT, text + "\n\n" + diagnostics);
        ArrayList<Uri> attachments = new ArrayList<>();
        if (attachmentPath != null && !attachmentPath.isEmpty()) {
            attachments.add(FileProvider.getUriForFile(context, authority, new File(attachmentPath)));
        } else if (attachmentUri != null) {
            attachments.add(attachmentUri);
        }
        if (!attachments.isEmpty()) {
            send.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return Intent.createChooser(send, chooserTitle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
