/*
 * Replaces the launcher's dynamic shortcuts with one per given conversation, each labelled and
 * opening CTConversationActivity; an empty list leaves none.
 */
package app.notifications;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.CTConversationActivity;
import com.dravenex.sl2.CTAppExtension;

import java.util.ArrayList;
import java.util.List;

import app.chat.model.ConversationBean;

/** Publishes the launcher's conversation shortcuts, one per conversation, each opening it. */
public final class ShortcutPublisher {
    private ShortcutPublisher() {
    }

    public static void publish(List<ConversationBean> conversations) {
        Context context = CTAppExtension.getAppContext();
        List<ShortcutInfoCompat> shortcuts = new ArrayList<>();
        for (ConversationBean conversation : conversations) {
            // The label falls back from subject to username to the numeric id: an empty subject
            // with username "u1" gives "u1".
            String label = !TextUtils.isEmpty(conversation.subject) ? conversation.subject
                    : !TextUtils.isEmpty(conversation.username) ? conversation.username
                    : String.valueOf(conversation.conversationId);
            // A null current member id is passed as 0.
            long memberId = conversation.currentMemberId != null ? conversation.currentMemberId : 0L;
            // Shortcut intents need an action, hence ACTION_VIEW.
            Intent intent = CTConversationActivity.createIntent(context, conversation.conversationId, memberId)
                    .setAction(Intent.ACTION_VIEW);
            // The id derives from the conversation id, so republishing updates the same shortcut
            // rather than adding another.
            shortcuts.add(new ShortcutInfoCompat.Builder(context, "conversation_" + conversation.conversationId)
                    .setShortLabel(label)
                    .setIntent(intent)
                    .build());
        }
        // This call replaces the whole previous set at once.
        ShortcutManagerCompat.setDynamicShortcuts(context, shortcuts);
    }
}
