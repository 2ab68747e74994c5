/*
 * Click listener that ignores the clicked view and calls submitSelection on the dialog it was
 * constructed with.
 */
package app.ui2;

import android.view.View;

import app.dialog.ConversationChannelSelectorBottomDialog;

public final class ClickForwarder implements View.OnClickListener {
    public final ConversationChannelSelectorBottomDialog target;

    public ClickForwarder(ConversationChannelSelectorBottomDialog target) {
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        target.submitSelection();
    }
}
