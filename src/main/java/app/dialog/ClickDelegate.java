package app.dialog;

import android.view.View;

import calls.dialog.SelectAudioDeviceBottomDialog;

/**
 * Forwards every click, whatever the view, to the dialog's Bluetooth permission request.
 */
public final class ClickDelegate implements View.OnClickListener {
    public final SelectAudioDeviceBottomDialog dialog;

    public ClickDelegate(SelectAudioDeviceBottomDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.requestBluetoothPermission();
    }
}
