/*
 * Hands each long press on its view, with the stored activity, to
 * CTDashboardActivity.handleContactsIconLongClick.
 */
package dashboard.listeners;

import android.view.View;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.CTDashboardActivity;

public final class ContactsIconLongClickListener implements View.OnLongClickListener {
    public final CTDashboardActivity activity;

    public ContactsIconLongClickListener(CTDashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        CTDashboardActivity.handleContactsIconLongClick(this.activity, view);
        // Returning false leaves the press unconsumed, so the view may still handle it itself.
        return false;
    }
}
