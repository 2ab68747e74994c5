package com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.dialog.CancelShareDialog;
import app.media.bridge.FileManager;
import app.media.bridge.ListUpdateCallback;
import id.CachedFile;
import intents.IntentFactory;
import mime.DialogUtils;

/**
 * Takes what another app shares (ACTION_SEND / ACTION_SEND_MULTIPLE: text and files), copies the
 * files into the app and hands the whole as a ShareParcel to the share screen, which picks the
 * conversation to send it to.
 */
public class CTShareDialogActivity extends Activity {

    /** One shared thing: a text, or a file (its path in the app) with an optional caption. */
    public static class ShareItem implements Serializable {
        @Nullable
        public String text;
        public boolean isFile;
        @Nullable
        public String path;

        @Nullable
        public String getText() {
            return text;
        }

        @Nullable
        public File getFile() {
            return path != null ? new File(path) : null;
        }
    }

    /** What is shared at once. */
    public static class ShareParcel implements Serializable {
        public final ArrayList<ShareItem> items = new ArrayList<>();

        public void addItem(ShareItem item) {
            items.add(item);
        }

        public List<ShareItem> getItems() {
            return items;
        }

        /** The texts of the parcel, one a line. */
        @Nullable
        public String getText(Context context) {
            StringBuilder sb = new StringBuilder();
            for (ShareItem item : items) {
                if (!item.isFile && item.text != null && !item.text.isEmpty()) {
                    if (sb.length() > 0) sb.append('\n');
                    sb.append(item.text);
                }
            }
            return sb.length() > 0 ? sb.toString() : null;
        }

        /** What the share screen shows: the file names, then the text. */
        public String getDescription(Context context) {
            StringBuilder sb = new StringBuilder();
            for (ShareItem item : items) {
                if (item.isFile && item.getFile() != null) {
                    if (sb.length() > 0) sb.append(", ");
                    sb.append(item.getFile().getName());
                }
            }
            String text = getText(context);
            if (text != null) {
                if (sb.length() > 0) sb.append('\n');
                sb.append(text);
            }
            return sb.toString();
        }
    }

    /** A parcel of these files and the message; null when there is neither. */
    @Nullable
    public static ShareParcel createShareParcel(@Nullable List<String> paths, @Nullable String message) {
        ShareParcel parcel = new ShareParcel();
        if (paths != null) {
            for (String path : paths) {
                ShareItem item = new ShareItem();
                item.isFile = true;
                item.path = path;
                parcel.addItem(item);
            }
        }
        if (message != null && !message.isEmpty()) {
            ShareItem item = new ShareItem();
            item.text = message;
            parcel.addItem(item);
        }
        return parcel.items.isEmpty() ? null : parcel;
    }

    /** Asks whether to give up the share; the activity is the dialog's CancelShareListener. */
    public static void showCancelShareDialog(@NonNull FragmentActivity activity) {
        DialogUtils.showDialog(activity, CancelShareDialog.TAG, CancelShareDialog.newInstance());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        List<Uri> uris = new ArrayList<>();
        if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            ArrayList<Uri> list = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (list != null) uris.addAll(list);
        } else {
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (uri != null) uris.add(uri);
        }
        if (uris.isEmpty()) {
            openShareScreen(null, text);
            return;
        }
        List<Pair<Uri, String>> sources = new ArrayList<>();
        for (Uri uri : uris) sources.add(new Pair<>(uri, null));
        List<String> copied = new ArrayList<>();
        int[] pending = {0};
        List<String> started = FileManager.getInstance().copyAll(this, sources, new ListUpdateCallback() {
            @Override
            public void onListLoaded(@NonNull List<CachedFile> list) {
                done();
            }

            @Override
            public void onListUpdated(@NonNull List<CachedFile> list) {
                for (CachedFile file : list) copied.add(file.getPath());
                done();
            }

            private void done() {
                if (--pending[0] == 0) openShareScreen(copied, text);
            }
        });
        // The copies report back on the main thread, after this count is set.
        pending[0] = started.size();
        if (started.isEmpty()) {
            openShareScreen(null, text);
        }
    }

    private void openShareScreen(@Nullable List<String> paths, @Nullable String text) {
        ShareParcel parcel = createShareParcel(paths, text);
        if (parcel != null) {
            startActivity(IntentFactory.createShareIntent(this, parcel, null, false));
        }
        finish();
    }
}
