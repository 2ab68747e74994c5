/*
 * Click listener that calls submitSelection on its ConversationChannelSelectorBottomDialog owner
 * and keeps a strong reference to it.
 */
package app.dialog;

import android.view.View;

public final class OkClickListener implements View.OnClickListener {
    public final ConversationChannelSelectorBottomDialog owner;

    public OkClickListener(final ConversationChannelSelectorBottomDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        this.owner.submitSelection();
    }
}
