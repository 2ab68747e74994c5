package ringtone;

import android.content.Context;

import androidx.annotation.Nullable;

import com.dravenex.secureline.ui.view.dravenex.util.ringtone.Ringtone;

import app.contacts.ContactStore;

/** Which tone an incoming call rings with: the caller's own ringtone, else the called account's. */
public final class RingtoneLookup {
    private RingtoneLookup() {
    }

    @Nullable
    public static Ringtone findRingtone(Context context, long accountId, @Nullable String callerId) {
        if (callerId != null && !callerId.isEmpty()) {
            Ringtone callers = ContactStore.getInstance().getRingtone(callerId);
            if (callers != null && callers.uri != null) return callers;
        }
        return RingtoneSettings.getRingtone(accountId);
    }
}
