/*
 * A two-button confirmation built on WarningDialogFragment2. The chosen ActionType travels as its
 * ordinal in the arguments. Confirm calls the host activity's onConfirm and then closes, while
 * Cancel only closes.
 */
package app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

public class OptionDialog extends WarningDialogFragment2 {
    public static final String TARGET_DIALOG_EXTRA = "target_dialog_extra";

    public static final String LOG_TAG = "m2";

    public OptionDialogListener listener;

    public interface OptionDialogListener{
        void onConfirm();
    }

    public OptionDialog(){
        super();
    }

    public static OptionDialog newInstance(ActionType actionType){
        OptionDialog result = new OptionDialog();
        Bundle bundle = new Bundle();

        bundle.putInt(TARGET_DIALOG_EXTRA, actionType.ordinal());

        result.setArguments(bundle);

        return result;
    }

    @Override
    public void readArguments(@NonNull Bundle bundle) {
        if (bundle.containsKey(TARGET_DIALOG_EXTRA)) {
            // Maps the stored ordinal back with values(); without the key, actionType is left as
            // it was.
            actionType = ActionType.values()[bundle.getInt(TARGET_DIALOG_EXTRA)];
        }
    }

    @Override
    public void clearListener() {
        listener = null;
    }

    @Override
    public void setupButtons(Button confirmButton, Button cancelButton, Button neutralButton, Button extraButton) {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptionDialog.this.listener.onConfirm();
                OptionDialog.this.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptionDialog.this.dismiss();
            }
        });

        // The neutral button is hidden; the extra button is left as the parent sets it up.
        neutralButton.setVisibility(View.GONE);
    }

    @Override
    public void attachListener(Activity activity) {
        // Throws ClassCastException if the activity does not implement OptionDialogListener.
        listener = (OptionDialogListener) activity;
    }
}
