package app.dialog;

import android.view.View;

/**
 * Forwards every click to the owner's dismissAllowingStateLoss(), whatever view was tapped.
 */
public final class DialogClickRelay implements View.OnClickListener {
    public final ChangeAppThemeDialog owner;

    public DialogClickRelay(ChangeAppThemeDialog owner) { this.owner = owner; }

    @Override public final void onClick(View view) { owner.dismissAllowingStateLoss(); }
}
