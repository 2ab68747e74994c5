/*
 * Drives the ringtone picker screen around one shared field, the selected tone, which starts as
 * the tone passed in. loadRingtones lists the device tones of the type, the sounds saved in the
 * "ringtones" folder and the current choice, then sets a low-volume warning; selectRingtone
 * records, marks and plays a choice. Importing takes two steps: onAddCustomRequested opens the
 * system audio picker, and forwardActivityResult checks, copies and selects the picked file.
 */
package ringtone.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.format.Formatter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dravenex.secureline.ui.view.dravenex.util.ringtone.Ringtone;
import com.dravenex.sl2.CTAppExtension;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.log.Logger3;
import audio.NotificationPlayer;
import policy.SecurePolicyStateFactory;
import ringtone.picker.RingtoneSelectContracts.RingtonePresenter;
import ringtone.picker.RingtoneSelectContracts.RingtoneSelectView;

/**
 * The ringtone picker's list: the device's tones of the type (1 ringtone, else message tone) and
 * the sounds the user added (copied into the app's files folder "ringtones"). A tapped tone plays
 * and becomes the choice.
 */
public class RingtonePresenterImpl implements RingtonePresenter {
    static final String TAG = "RingtonePresenter";
    /** Ringtone.source of a device tone and of a sound the user added (the list labels type 3 as custom). */
    public static final int SOURCE_SYSTEM = 1;
    public static final int SOURCE_CUSTOM = 3;
    /**
     * Request code matched in forwardActivityResult, so results of other launches are ignored.
     */
    static final int REQUEST_PICK_SOUND = 7301;
    /**
     * Import limits: 1048576 bytes for ringtones (type 1) and 524288 bytes for every other type.
     */
    static final long MAX_RINGTONE_BYTES = 1024 * 1024;
    static final long MAX_MESSAGE_TONE_BYTES = 512 * 1024;

    private final RingtoneSelectView view;
    private final NotificationPlayer player;
    private final int toneType;
    private final int membersCount;
    @Nullable
    private Ringtone selected;

    public RingtonePresenterImpl(@NonNull RingtoneSelectView view, @NonNull NotificationPlayer player, int toneType,
                                 @Nullable Ringtone current, int membersCount) {
        this.view = view;
        this.player = player;
        this.toneType = toneType;
        this.selected = current;
        this.membersCount = membersCount;
    }

    private static Context context() {
        return CTAppExtension.getAppContext();
    }

    /**
     * Not created here: listFiles on a missing folder returns null, and forwardActivityResult
     * makes the folder on the first import.
     */
    static File customFolder() {
        return new File(context().getFilesDir(), "ringtones");
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
        release();
    }

    @Override
    public void release() {
        player.stopAll();
    }

    @Override
    public int getSelectedCount() {
        return membersCount;
    }

    @Override
    @Nullable
    public Ringtone getSelectedRingtone() {
        return selected;
    }

    @Override
    public int getType() {
        return toneType;
    }

    @Override
    public void loadRingtones() {
        List<Ringtone> ringtones = new ArrayList<>();
        RingtoneManager manager = new RingtoneManager(context());
        manager.setType(toneType == 1 ? RingtoneManager.TYPE_RINGTONE : RingtoneManager.TYPE_NOTIFICATION);
        // The cursor is closed by try-with-resources, and the null check in the loop covers a
        // manager that returns no cursor.
        try (Cursor cursor = manager.getCursor()) {
            while (cursor != null && cursor.moveToNext()) {
                ringtones.add(new Ringtone(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX),
                        manager.getRingtoneUri(cursor.getPosition()), SOURCE_SYSTEM));
            }
        } catch (RuntimeException e) {
            Logger3.warn(TAG, null, "Device tones can't be listed: " + e);
        }
        File[] added = customFolder().listFiles();
        if (added != null) {
            for (File file : added) {
                ringtones.add(new Ringtone(file.getName(), Uri.fromFile(file), SOURCE_CUSTOM));
            }
        }
        // A current choice missing from the list, judged by Ringtone's equals, is appended so the
        // user still sees it.
        if (selected != null && selected.uri != null && !ringtones.contains(selected)) {
            ringtones.add(selected);
        }
        view.showRingtoneList(ringtones);
        if (selected != null) {
            view.applyRingtone(selected);
        }
        AudioManager audio = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
        int stream = toneType == 1 ? AudioManager.STREAM_RING : AudioManager.STREAM_NOTIFICATION;
        int volume = audio.getStreamVolume(stream);
        // First flag: volume below a third of the maximum; second flag: muted. With a maximum of
        // 15, volume 4 gives 12 < 15, so the warning shows; volume 5 gives 15, so it does not.
        view.updateWarningVisibility(volume * 3 < audio.getStreamMaxVolume(stream), volume == 0);
    }

    @Override
    public void selectRingtone(@NonNull Ringtone ringtone) {
        selected = ringtone;
        view.applyRingtone(ringtone);
        player.play(context(), ringtone.uri);
    }

    /** Opens the device's audio picker, unless the administrator forbids importing files. */
    @Override
    public void onAddCustomRequested() {
        if (!SecurePolicyStateFactory.getInstance().getPolicyState().isGalleryAllowed()) {
            view.showAccessDenied();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("audio/*").addCategory(Intent.CATEGORY_OPENABLE);
        view.launchIntentForResult(intent, REQUEST_PICK_SOUND);
    }

    /** A picked sound: audio within the size limit is copied into the app, listed and chosen. */
    @Override
    public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, cancelled picks and intents without a URI are dropped
        // silently.
        if (requestCode != REQUEST_PICK_SOUND || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        Context context = context();
        String type = context.getContentResolver().getType(uri);
        // The type comes from the content resolver; an unknown (null) type is rejected like a
        // non-audio one.
        if (type == null || !type.startsWith("audio/")) {
            view.showFileTypeNotAllowed();
            return;
        }
        String name = "sound_" + System.currentTimeMillis();
        // -1 means the size is unknown; it passes the check below, and the copy loop enforces the
        // limit instead.
        long size = -1;
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int nameColumn = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                int sizeColumn = cursor.getColumnIndex(OpenableColumns.SIZE);
                // getName keeps only the last path segment, so a display name with slashes cannot
                // place the file outside the folder.
                if (nameColumn >= 0 && cursor.getString(nameColumn) != null) name = new File(cursor.getString(nameColumn)).getName();
                if (sizeColumn >= 0 && !cursor.isNull(sizeColumn)) size = cursor.getLong(sizeColumn);
            }
        }
        long max = toneType == 1 ? MAX_RINGTONE_BYTES : MAX_MESSAGE_TONE_BYTES;
        if (size > max) {
            view.showSizeExceeded(toneType, Formatter.formatShortFileSize(context, max));
            return;
        }
        File target = new File(customFolder(), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // No stream, or a folder that cannot be created, ends the import without any message.
            if (in == null || !(customFolder().isDirectory() || customFolder().mkdirs())) return;
            long copied = 0;
            try (OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                // Copying stops once more than max bytes are written. Example with max 524288 and
                // full 8192-byte reads: after 64 reads copied equals max, one more read makes it
                // 532480, and the loop ends.
                while ((n = in.read(buffer)) > 0 && copied <= max) {
                    out.write(buffer, 0, n);
                    copied += n;
                }
            }
            // An oversize file is deleted and reported the same way as a size known in advance.
            if (copied > max) {
                target.delete();
                view.showSizeExceeded(toneType, Formatter.formatShortFileSize(context, max));
                return;
            }
        } catch (Exception e) {
            Logger3.warn(TAG, null, "The sound can't be copied: " + e);
            // A partly written file is removed so it is not listed next time.
            target.delete();
            return;
        }
        Ringtone ringtone = new Ringtone(name, Uri.fromFile(target), SOURCE_CUSTOM);
        // The view adds the tone before selectRingtone marks and plays it.
        view.addSelectedRingtone(ringtone);
        selectRingtone(ringtone);
        view.scrollToLastSound();
    }
}
