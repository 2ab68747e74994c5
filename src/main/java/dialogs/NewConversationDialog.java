/*
 * A confirmation dialog with fixed text and no arguments, whose two buttons report back to the
 * hosting activity through Listener; it keeps no state of its own.
 */
package dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dravenex.sl2.R;

/**
 * Asks before the scheduled-message form is left: yes cancels the message (onCancelled), no goes
 * on editing it (onConfirmed). The host activity is the Listener.
 */
public class NewConversationDialog extends DialogFragment {
    public static final String TAG = "NewConversationDialog";

    public interface Listener {
        void onConfirmed();

        void onCancelled();
    }

    /**
     * Takes no arguments, since the message and buttons never change.
     */
    public static NewConversationDialog newInstance() {
        return new NewConversationDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Looks up the listener once, when the dialog is built; if the activity does not implement
        // Listener, both buttons only dismiss the dialog.
        Listener listener = requireActivity() instanceof Listener ? (Listener) requireActivity() : null;
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.cancelSchedMessage)
                .setPositiveButton(R.string.yes, (d, w) -> {
                    if (listener != null) listener.onCancelled();
                })
                .setNegativeButton(R.string.no, (d, w) -> {
                    if (listener != null) listener.onConfirmed();
                })
                .create();
    }
}
