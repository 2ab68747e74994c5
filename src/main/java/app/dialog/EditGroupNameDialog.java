/*
 * Shows a single-line text field prefilled with a current name and hands the trimmed result to the
 * hosting activity. newInstance stores the name and title as arguments; onCreateDialog reads them,
 * and the OK and Cancel buttons route through onNameEntered and onCancelled. Each callback checks
 * the activity at click time, trying Listener before NameListener.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dravenex.sl2.R;

/**
 * Asks for a new name, starting from the current one. A contacts group screen is a Listener, a
 * conversation profile a NameListener; an empty name is not handed on: the user is told.
 */
public class EditGroupNameDialog extends DialogFragment {
    public static final String TAG = "EditGroupNameDialog";
    private static final String NAME = "NAME";
    private static final String TITLE = "TITLE";

    public interface Listener {
        void renameGroup(@NonNull String newName);

        void onCancel();
    }

    public interface NameListener {
        void renameConversation(@NonNull String description);

        void onCancelled();
    }

    public static EditGroupNameDialog newInstance(@Nullable String currentName, @Nullable String title) {
        EditGroupNameDialog dialog = new EditGroupNameDialog();
        Bundle args = new Bundle();
        args.putString(NAME, currentName);
        args.putString(TITLE, title);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        EditText input = new EditText(requireContext());
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        input.setSingleLine(true);
        // The fixed id lets the framework save and restore the typed text across re-creation,
        // which is why the prefill runs only when savedInstanceState is null.
        input.setId(R.id.name);
        if (savedInstanceState == null) {
            input.setText(requireArguments().getString(NAME));
            // Puts the cursor after the prefilled text, e.g. at index 4 for "Team".
            input.setSelection(input.getText().length());
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(requireArguments().getString(TITLE))
                .setView(input)
                .setPositiveButton(R.string.ok, (d, w) -> onNameEntered(input.getText().toString().trim()))
                .setNegativeButton(R.string.cancel, (d, w) -> onCancelled())
                .create();
    }

    /**
     * Because Listener is checked first, an activity implementing both interfaces gets only
     * renameGroup; text that is empty after trimming produces a toast and then the cancel
     * callback.
     */
    private void onNameEntered(String name) {
        if (name.isEmpty()) {
            android.widget.Toast.makeText(requireContext(), R.string.errSubjectEmpty, android.widget.Toast.LENGTH_SHORT).show();
            onCancelled();
        } else if (requireActivity() instanceof Listener) {
            ((Listener) requireActivity()).renameGroup(name);
        } else if (requireActivity() instanceof NameListener) {
            ((NameListener) requireActivity()).renameConversation(name);
        }
    }

    /**
     * If the activity implements neither interface, cancelling has no effect.
     */
    private void onCancelled() {
        if (requireActivity() instanceof Listener) {
            ((Listener) requireActivity()).onCancel();
        } else if (requireActivity() instanceof NameListener) {
            ((NameListener) requireActivity()).onCancelled();
        }
    }
}
