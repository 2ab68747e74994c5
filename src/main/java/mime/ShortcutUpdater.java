package mime;

import android.content.Context;

import androidx.core.content.pm.ShortcutManagerCompat;

import app.model.MemberAccount;

/**
 * The launcher's view of the app: its conversation shortcuts and the count on its icon.
 *
 * Android keeps no icon count of its own: launchers show one from the app's notifications, which
 * the notification code posts and cancels. The count calls here therefore have nothing to set.
 */
public final class ShortcutUpdater {
    private ShortcutUpdater() {
    }

    /** Drops the published conversation shortcuts; the shortcuts work publishes them anew. */
    public static void updateShortcuts(Context context) {
        ShortcutManagerCompat.removeAllDynamicShortcuts(context);
    }

    /** Count on the icon, after the missed calls or voicemails changed. */
    public static void updateShortcuts(boolean force) {
    }

    public static void refresh(boolean force) {
    }

    public static void update(boolean force) {
    }

    public static void refreshShortcuts() {
    }

    public static void setVoicemailShortcut(boolean show) {
    }

    /** Where a member's account sorts among the accounts: by its member type (ScanItemValue). */
    public static int getSortValue(MemberAccount account) {
        return account.memberType;
    }
}
