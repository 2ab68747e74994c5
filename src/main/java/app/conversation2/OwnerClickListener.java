/*
 * Holds the fragment strongly for as long as the view keeps this listener; each click calls
 * toggleAttachmentMenu on it.
 */
package app.conversation2;

import android.view.View;

/**
 * Runs {@link ConversationFragment#toggleAttachmentMenu()} on click.
 */
public final class OwnerClickListener implements View.OnClickListener {

    public final ConversationFragment owner;

    public OwnerClickListener(ConversationFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.toggleAttachmentMenu();
    }
}
