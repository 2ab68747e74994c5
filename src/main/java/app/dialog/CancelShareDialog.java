/*
 * Confirmation dialog, built on BaseOptionDialog, for abandoning a share that is in progress. The
 * base class asks for the message text and hands over four buttons. The first button confirms, the
 * second only dismisses, and the third is hidden. Confirming notifies the hosting activity if it
 * was attached as the listener, then clears the shared files held by FileManager before closing.
 */
package app.dialog;

import app.media.bridge.FileManager;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dravenex.sl2.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CancelShareDialog extends BaseOptionDialog {
    public interface CancelShareListener {
        void onCancelConfirmed();
        void onCancelDismissed();
    }

    public static final String TAG = "o5";

    @Nullable
    public CancelShareListener listener;

    public static CancelShareDialog newInstance() {
        return new CancelShareDialog();
    }

    @Override
    public void readArguments(@NonNull Bundle args) {
    }

    @Override
    public String getMessageText() {
        return getString(R.string.cancelShareProcessAlert);
    }

    @Override
    public void clearListener() {
        this.listener = null;
    }

    @Override
    public void attachListener(Activity activity) throws ClassCastException {
        // The hosting activity must implement CancelShareListener, or this cast throws the
        // ClassCastException that the signature declares to the caller.
        this.listener = (CancelShareListener) activity;
    }

    @Override
    public void setupButtons(Button button1, Button button2, Button button3, Button button4) {
        button1.setOnClickListener(this::onConfirmClicked);
        button2.setOnClickListener(this::onCancelClicked);
        button3.setVisibility(View.GONE);
    }

    private void onConfirmClicked(View view) {
        if (this.listener != null) {
            this.listener.onCancelConfirmed();
        }

        FileManager.getInstance().clearSharedFiles();
        dismiss();
    }

    private void onCancelClicked(View view) {
        dismiss();
    }
}
