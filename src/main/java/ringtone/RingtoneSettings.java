package ringtone;

import android.content.Context;

import androidx.annotation.Nullable;

import com.dravenex.secureline.ui.view.dravenex.util.ringtone.Ringtone;

import java.util.Collections;
import java.util.List;

import app.call2.VoiceManager;
import app.contacts.ContactDataFacade;
import executor.BackgroundExecutor;

/** The ringtone of the member accounts (the incoming-call tone of calls to that account). */
public final class RingtoneSettings {
    /** The target that stands for every member account of the device. */
    public static final long ALL_ACCOUNTS = -2L;

    private RingtoneSettings() {
    }

    @Nullable
    public static Ringtone getRingtone(long accountId) {
        return ContactDataFacade.getInstance().getRingtone(accountId);
    }

    /**
     * Stores the ringtone for the target account (or all of them); with apply, the voice engine
     * rings with it from now on when the current account is among the targets.
     */
    public static boolean setRingtone(Context context, long currentAccountId, long targetAccountId, boolean apply,
                                      @Nullable Ringtone ringtone) {
        List<Long> targets = targetAccountId == ALL_ACCOUNTS
                ? ContactDataFacade.getInstance().getIds() : Collections.singletonList(targetAccountId);
        boolean stored = true;
        for (Long id : targets) {
            stored &= ContactDataFacade.getInstance().updateRingtone(id, ringtone);
        }
        if (apply && targets.contains(currentAccountId) && VoiceManager.isInstanceAlive()) {
            BackgroundExecutor.getInstance().execute(() -> VoiceManager.requireInstance().updateRingtone(ringtone));
        }
        return stored;
    }
}
