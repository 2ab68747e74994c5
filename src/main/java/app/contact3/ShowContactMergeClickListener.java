/*
 * Stateless click listener that passes every clicked view to
 * AddUpdateStandardContactActivity.onShowContactMergeClick. The int constructor ignores its
 * argument.
 */
package app.contact3;

import android.view.View;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.contact.standard_contact.AddUpdateStandardContactActivity;

public final class ShowContactMergeClickListener implements View.OnClickListener {
    public ShowContactMergeClickListener() {}

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AddUpdateStandardContactActivity.onShowContactMergeClick(view);
    }

    public ShowContactMergeClickListener(int i) {}
}
