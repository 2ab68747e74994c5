package navigation;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.List;

import app.sync.SyncManager;

/**
 * Starts the sync of the signed-in members once a sign-in (SAML, Good) has finished: with full set,
 * everything a member has (profile, configurations, contacts, groups, calls, messages); otherwise
 * only the contacts. The ids are the members' ids (Long).
 */
public final class SyncLauncher {

    private SyncLauncher() {
    }

    public static void launch(@NonNull Context context, boolean full, @NonNull List memberIds) {
        for (Object id : memberIds) {
            long memberId = (Long) id;
            if (full) {
                SyncManager.getInstance().syncAllForMember(memberId);
            } else {
                SyncManager.getInstance().syncContacts(memberId, null);
            }
        }
    }

    public static void startContactSync(@NonNull Context context, boolean full, @NonNull List memberIds) {
        launch(context, full, memberIds);
    }
}
