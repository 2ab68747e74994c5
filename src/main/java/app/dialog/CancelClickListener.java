package app.dialog;

import android.view.View;

/**
 * Forwards clicks to the owner's dismissAllowingStateLoss() and keeps a strong reference to that dialog.
 */
public final class CancelClickListener implements View.OnClickListener {
    public final ConversationChannelSelectorBottomDialog owner;

    public CancelClickListener(final ConversationChannelSelectorBottomDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        this.owner.dismissAllowingStateLoss();
    }
}
