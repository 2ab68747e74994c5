/*
 * A click handler tied to one group that opens its chat through the fragment's openGroupChat; the
 * popup's shared-message row uses it.
 */
package app.conversation3;

import android.view.View;

import app.chat.model.GroupBean;

public final class GroupItemClickListener implements View.OnClickListener {
    public final GroupListFragment fragment;
    public final GroupBean group;

    public GroupItemClickListener(final GroupListFragment fragment, final GroupBean group) {
        this.fragment = fragment;
        this.group = group;
    }

    @Override
    public final void onClick(final View v) {
        this.fragment.openGroupChat(this.group);
    }
}
