package app.dialog;

import android.view.View;

/**
 * Forwards every click, whatever the view, to the dialog's checkPermissionAndLoad.
 */
public final class ClickDelegate implements View.OnClickListener {
    public final SelectOutputAudioDeviceBottomDialog dialog;

    public ClickDelegate(SelectOutputAudioDeviceBottomDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.checkPermissionAndLoad();
    }
}
