/*
 * Click listener with no state that forwards every click, with the clicked view, to the static
 * CTOutgoingCallActivity.handleAltViewClick.
 */
package callui;

import android.view.View;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.call.CTOutgoingCallActivity;

public final class OutgoingCallAltClickListener implements View.OnClickListener {

    public OutgoingCallAltClickListener() {
    }

    @Override
    public final void onClick(View view) {
        CTOutgoingCallActivity.handleAltViewClick(view);
    }

    public OutgoingCallAltClickListener(int i) {
    }
}
