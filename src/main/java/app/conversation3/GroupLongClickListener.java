package app.conversation3;

import account.AccountData;

import android.view.View;

/**
 * Copies the bound account's email through the fragment on a long press.
 */
public final class GroupLongClickListener implements View.OnLongClickListener {
    public final MoreMainFragment fragment;
    public final AccountData account;

    public GroupLongClickListener(final MoreMainFragment fragment, final AccountData account) {
        this.fragment = fragment;
        this.account = account;
    }

    @Override
    public final boolean onLongClick(final View v) {
        this.fragment.copyEmail(this.account, v);
        // Returning false leaves the long click unconsumed, so it is not reported as handled.
        return false;
    }
}
