/*
 * Shows a read-only status dialog for one scheduled message. Its data travel as a Serializable
 * Args in the fragment arguments, so the dialog can be rebuilt after recreation. onCreateDialog
 * composes the text from Args and wires the buttons to the host activity's Listener, passing back
 * the message id. The update button appears only for messages that are not yet processed.
 */
package dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dravenex.sl2.R;

import java.io.Serializable;

import scheduled.ScheduledMessage;

/**
 * The status of one scheduled message (status, and the failure with its reason), with update (while not
 * processed) and clone; the host activity is the Listener.
 */
public class ScheduledMessageStatusDialog extends DialogFragment {
    public static final String TAG = "ScheduledMessageStatusDialog";
    private static final String ARGS = "ARGS";

    public interface Listener {
        void onEditRequestedById(long id);

        void onCloneRequested(long messageId);
    }

    /**
     * Serializable so that newInstance can put it in the argument Bundle; failureReason is shown
     * only when failed is true.
     */
    public static class Args implements Serializable {
        public final long messageId;
        @NonNull
        public final ScheduledMessage.Status status;
        public final boolean failed;
        @Nullable
        public final String failureReason;

        public Args(long messageId, @NonNull ScheduledMessage.Status status, boolean failed, @Nullable String failureReason) {
            this.messageId = messageId;
            this.status = status;
            this.failed = failed;
            this.failureReason = failureReason;
        }
    }

    public static ScheduledMessageStatusDialog newInstance(@NonNull Args args) {
        ScheduledMessageStatusDialog dialog = new ScheduledMessageStatusDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARGS, args);
        dialog.setArguments(bundle);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // requireArguments throws if the dialog was created without arguments, as happens when
        // newInstance is bypassed.
        Args args = (Args) requireArguments().getSerializable(ARGS);
        // Builds a first line "Status: <label>"; a failed message gets a second line with the
        // failed label, followed by ": reason" when a reason is present.
        StringBuilder text = new StringBuilder(getString(R.string.status)).append(": ")
                .append(args.status.getLabel(requireContext()));
        if (args.failed) {
            text.append('\n').append(getString(R.string.deliveryStatusFailed));
            if (args.failureReason != null) {
                text.append(": ").append(args.failureReason);
            }
        }
        // Null when the activity does not implement Listener; then clone and update just close the
        // dialog.
        Listener listener = requireActivity() instanceof Listener ? (Listener) requireActivity() : null;
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setMessage(text)
                .setNeutralButton(R.string.ok, null)
                .setNegativeButton(R.string.clone, (d, w) -> {
                    if (listener != null) listener.onCloneRequested(args.messageId);
                });
        // A processed message gets only the OK and clone buttons.
        if (args.status != ScheduledMessage.Status.Processed) {
            builder.setPositiveButton(R.string.update, (d, w) -> {
                if (listener != null) listener.onEditRequestedById(args.messageId);
            });
        }
        return builder.create();
    }
}
