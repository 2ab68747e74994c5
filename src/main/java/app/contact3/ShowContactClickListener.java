/*
 * Stateless click listener that forwards each click, with the clicked view, to
 * AddUpdateStandardContactActivity.onShowContactClick. The int constructor ignores its argument.
 */
package app.contact3;

import android.view.View;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.contact.standard_contact.AddUpdateStandardContactActivity;

public final class ShowContactClickListener implements View.OnClickListener {
    public ShowContactClickListener() {}

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AddUpdateStandardContactActivity.onShowContactClick(view);
    }

    public ShowContactClickListener(int i) {}
}
