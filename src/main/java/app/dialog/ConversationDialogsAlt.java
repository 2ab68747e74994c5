/*
 * Serves one dialog fragment in two modes chosen from its arguments. When PHONE_NUMBER is present
 * it only displays that number, formatted, with an OK button. Otherwise it shows a phone-input
 * field, optionally prefilled, whose Add button builds a block request from the trimmed text and
 * the member id kept in preferences and queues it through PhoneNumberService. Every factory starts
 * from newAddInstance, which creates the arguments Bundle that the others then extend with
 * requireArguments.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;

import app.chat.model.BlockedPhoneNumber;
import app.sync.BulkDeleteResult;
import app.tasks.PhoneNumberService;
import mime.PhoneFormatter;
import phonerequest.BlockPhoneNumberRequest;
import util.AppPreferences;

/**
 * The blocked-numbers screen's number dialog: shows a blocked number, or takes a new number and
 * asks the backend to block it (the reply comes back as EVENT_BLOCK_PHONE_NUMBER).
 */
public class ConversationDialogsAlt extends DialogFragment {

    public static final String ADD_OR_VIEW_PHONE_NUMBER_DETAILS_DIALOG = "AddOrViewPhoneNumberDetailsDialog";
    public static final String TAG = "ConversationDialogsAlt";
    public static final String DIALOG_TAG = TAG;

    private static final String REQUEST_ID_ARG = "REQUEST_ID";
    private static final String PHONE_NUMBER_ARG = "PHONE_NUMBER";
    private static final String NUMBER_TO_BLOCK_ARG = "NUMBER_TO_BLOCK";

    /** Shows a blocked number. */
    @NonNull
    public static ConversationDialogsAlt newDetailsInstance(long requestId, @NonNull BlockedPhoneNumber item) {
        ConversationDialogsAlt dialog = newAddInstance(requestId);
        // If getPhoneNumber returns null, the key holds null and onCreateDialog falls through to
        // the input mode.
        dialog.requireArguments().putString(PHONE_NUMBER_ARG, item.getPhoneNumber());
        return dialog;
    }

    /** Takes a number to block. */
    @NonNull
    public static ConversationDialogsAlt newAddInstance(long requestId) {
        ConversationDialogsAlt dialog = new ConversationDialogsAlt();
        Bundle args = new Bundle();
        args.putLong(REQUEST_ID_ARG, requestId);
        dialog.setArguments(args);
        return dialog;
    }

    /** Takes a number to block, filled in with phoneNumber (a profile's or a call's number). */
    @NonNull
    public static ConversationDialogsAlt newInstance(long requestId, @Nullable String phoneNumber) {
        ConversationDialogsAlt dialog = newAddInstance(requestId);
        // A null phoneNumber leaves the input field empty.
        dialog.requireArguments().putString(NUMBER_TO_BLOCK_ARG, phoneNumber);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        String phoneNumber = requireArguments().getString(PHONE_NUMBER_ARG);
        // Only the presence of PHONE_NUMBER selects the read-only mode; NUMBER_TO_BLOCK is read
        // only in the input mode.
        if (phoneNumber != null) {
            return new AlertDialog.Builder(requireContext())
                    .setTitle(R.string.blocked)
                    .setMessage(PhoneFormatter.format(phoneNumber))
                    .setPositiveButton(R.string.ok, null)
                    .create();
        }
        // The field is created and prefilled from the arguments each time the dialog is created,
        // not only the first time.
        EditText input = new EditText(requireContext());
        input.setInputType(InputType.TYPE_CLASS_PHONE);
        input.setHint(R.string.phone_number);
        input.setText(requireArguments().getString(NUMBER_TO_BLOCK_ARG));
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.blockNumber)
                .setView(input)
                .setPositiveButton(R.string.add, (d, which) -> block(input.getText().toString().trim()))
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    private void block(@NonNull String phoneNumber) {
        // Empty input ends here without a request or any message to the user.
        if (phoneNumber.isEmpty()) {
            return;
        }
        BlockPhoneNumberRequest request = new BlockPhoneNumberRequest();
        // memberId comes from the legacy long in AppPreferences, read through the application
        // context.
        request.memberId = AppPreferences.getLegacyLong(CTAppExtension.getAppContext());
        request.phoneNumber = phoneNumber;
        // Only a NO_INTERNET_CONNECTION outcome is shown to the user; a toast on the application
        // context does not need the fragment to still be attached.
        if (PhoneNumberService.getInstance().queueBlockPhoneNumber(request) == BulkDeleteResult.NO_INTERNET_CONNECTION) {
            Toast.makeText(CTAppExtension.getAppContext(), R.string.noNetworkConnection, Toast.LENGTH_SHORT).show();
        }
    }
}
