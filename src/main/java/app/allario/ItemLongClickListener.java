/*
 * Forwards a long press to controller.copyMbnToClipboard with the bound MbnInfo; returning false
 * leaves the long press unconsumed.
 */
package app.allario;

import model.MbnInfo;

import android.view.View;

public final class ItemLongClickListener implements View.OnLongClickListener {

    public final BaseProfileActivity controller;
    public final MbnInfo item;

    public ItemLongClickListener(final BaseProfileActivity controller, final MbnInfo item) {
        this.controller = controller;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(final View view) {
        controller.copyMbnToClipboard(view, item);
        return false;
    }
}
