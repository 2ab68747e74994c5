package audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.annotation.Nullable;

/** Plays one tone at a time (a ringtone being picked, a message tone); stopAll silences it. */
public final class NotificationPlayer {
    private static final NotificationPlayer INSTANCE = new NotificationPlayer();

    @Nullable
    private Ringtone playing;

    private NotificationPlayer() {
    }

    public static NotificationPlayer getInstance() {
        return INSTANCE;
    }

    /** Stops what plays and plays the tone at the uri; false when it can't be played. */
    public synchronized boolean play(Context context, @Nullable Uri uri) {
        stopAll();
        if (uri == null) return false;
        Ringtone tone = RingtoneManager.getRingtone(context, uri);
        if (tone == null) return false;
        tone.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build());
        tone.play();
        playing = tone;
        return true;
    }

    public synchronized void stopAll() {
        if (playing != null) {
            playing.stop();
            playing = null;
        }
    }
}
