/*
 * Click listener bound to one CallHistoryOptionsDialog; it forwards every tap to submitOption(1)
 * and ignores the clicked view.
 */
package app.dialog;

import android.view.View;

public final class OptionOneClickListener implements View.OnClickListener {
    public final CallHistoryOptionsDialog dialog;

    public OptionOneClickListener(CallHistoryOptionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View it) {
        this.dialog.submitOption(1);
    }
}
