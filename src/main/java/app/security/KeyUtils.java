package app.security;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.Fragment;

/**
 * Stand-in for the billing service, which is not rebuilt: it always answers that the member is not
 * subscribed (unpaid). Only a test's own call to {@link #setSubscribed} says otherwise; nothing in the
 * app does. For a subscriber it shows the key row, with no key in it: no key is made here.
 */
public final class KeyUtils {
    private static final KeyUtils INSTANCE = new KeyUtils();

    private volatile boolean subscribed;

    private KeyUtils() {
    }

    public static KeyUtils getInstance() {
        return INSTANCE;
    }

    /** Whether the signed-in member has a paid subscription: never, unless a test set it. */
    public boolean isSubscribed() {
        return subscribed;
    }

    @VisibleForTesting
    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    /** Shows the subscriber's key row of a member; a tap on it goes to the listener. */
    public void bind(@NonNull Fragment fragment, @NonNull View keyView, long memberId, @Nullable View.OnClickListener listener) {
        keyView.setVisibility(View.VISIBLE);
        keyView.setOnClickListener(listener);
    }
}
