/*
 * Long-click listener bound to one CTOutgoingCallActivity; each long click passes that activity
 * and the pressed view to the static handleViewLongClick.
 */
package callui;

import android.view.View;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.call.CTOutgoingCallActivity;

public final class OutgoingCallLongClickListener implements View.OnLongClickListener {
    public final CTOutgoingCallActivity activity;

    public OutgoingCallLongClickListener(CTOutgoingCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        CTOutgoingCallActivity.handleViewLongClick(this.activity, view);
        // Returning true marks the long click as consumed, so Android does not also deliver a
        // normal click.
        return true;
    }
}
