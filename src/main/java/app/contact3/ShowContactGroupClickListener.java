/*
 * Stateless click listener that passes every clicked view to
 * AddUpdateStandardContactActivity.onShowContactGroupClick. The int constructor ignores its
 * argument.
 */
package app.contact3;

import android.view.View;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.contact.standard_contact.AddUpdateStandardContactActivity;

public final class ShowContactGroupClickListener implements View.OnClickListener {
    public ShowContactGroupClickListener() {}

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AddUpdateStandardContactActivity.onShowContactGroupClick(view);
    }

    public ShowContactGroupClickListener(int i) {}
}
