/*
 * Fixed remove-or-cancel confirmation for REMOVE_BACKGROUND_WALLPAPER, built on
 * WarningDialogFragment2. newInstance stores that action type and a false plural flag, and
 * readArguments restores them. attachListener casts the activity to RemoveListener. setupButtons
 * labels the first two buttons, and each reports the choice to the listener before dismissing.
 */
package app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dravenex.sl2.R;

import androidx.annotation.NonNull;

public class RemoveBackgroundDialog extends WarningDialogFragment2 {

    public static final String TAG = "w4";

    public static final String TARGET_KEY = "target_dialog_extra";

    public interface RemoveListener {
        void onRemoveConfirmed();
        void onCancelled();
    }

    public RemoveListener listener;

    private void onRemoveClick(View v) {
        listener.onRemoveConfirmed();
        dismiss();
    }

    private void onCancelClick(View v) {
        listener.onCancelled();
        dismiss();
    }

    public static RemoveBackgroundDialog newInstance() {
        RemoveBackgroundDialog dialog = new RemoveBackgroundDialog();
        Bundle args = new Bundle();
        // The action type is fixed here and stored by ordinal, as in the other
        // WarningDialogFragment2 subclasses.
        args.putInt(TARGET_KEY, ActionType.REMOVE_BACKGROUND_WALLPAPER.ordinal());
        args.putBoolean("IS_PLURAL_ITEMS_BOOL_EXTRA", false);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void readArguments(@NonNull Bundle bundle) {
        if (bundle.containsKey(TARGET_KEY)) {
            actionType = ActionType.values()[bundle.getInt(TARGET_KEY)];
        }
        restorePluralFlag(bundle);
    }

    @Override
    public void clearListener() {
        listener = null;
    }


    @Override
    public void setupButtons(Button first, Button second, Button third, Button fourth) {

        first.setText(R.string.remove);
        first.setOnClickListener(this::onRemoveClick);

        second.setText(R.string.cancel);
        second.setOnClickListener(this::onCancelClick);

        // Only two buttons are used: the third is hidden and the fourth is left untouched.
        third.setVisibility(View.GONE);

    }

    @Override
    public void attachListener(Activity activity) {
        // Throws ClassCastException if the activity does not implement RemoveListener.
        listener = (RemoveListener) activity;
    }
}
