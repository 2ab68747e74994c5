/*
 * Chat presence events, each tied to a string resource id; label(ctx) resolves that id through the
 * given Context, so the text follows that context's resources.
 */
package app.chat.model;

import android.content.Context;

import com.dravenex.sl2.R;

import androidx.annotation.StringRes;

public enum PresenceEvent {
    ADDED(R.string.presenceAddedToChat),
    LEFT(R.string.presenceLeftChat);

    public final int labelRes;

    PresenceEvent(@StringRes int i) {
        this.labelRes = i;
    }

    public static PresenceEvent[] all() {
        return new PresenceEvent[]{ADDED, LEFT};
    }

    public String label(Context ctx) {
        return ctx.getString(this.labelRes);
    }
}
