package pager;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

import com.dravenex.sl2.CTAppExtension;

import app.contacts.ConversationGateway;
import util.AppPreferences;

/**
 * The urgent-message reminder: how often it sounds, and whether it goes on, which it does while an
 * incoming urgent message of the signed-in member is unread (the conversation's IS_URGENT, set as
 * such a message arrives).
 */
public final class BeepSettings {
    /** One reminder a minute. */
    static final long INTERVAL_MS = 60_000L;
    private static final int BEEP_MS = 500;
    private static final BeepSettings instance = new BeepSettings();

    public static BeepSettings getInstance() {
        return instance;
    }

    public long getInterval() {
        return INTERVAL_MS;
    }

    /** Whether an urgent message is still unread; with beep, the reminder's tone sounds once as well. */
    public boolean isReminderActive(boolean beep) {
        Context context = CTAppExtension.getAppContext();
        if (!AppPreferences.isUserLoggedIn(context)) {
            return false;
        }
        boolean active = ConversationGateway.getInstance().hasUnreadUrgent(AppPreferences.getLegacyLong(context));
        if (active && beep) {
            ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);
            tone.startTone(ToneGenerator.TONE_PROP_BEEP2, BEEP_MS);
        }
        return active;
    }
}
