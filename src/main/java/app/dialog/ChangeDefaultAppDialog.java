/*
 * Shows a single-choice list of the accounts' organisation names, with the account given in the
 * arguments checked. It reports a pick or a cancel to the host activity when that activity
 * implements Listener. The arguments decide whether the pick is also saved through AppThemeUtils,
 * and whether the activity hears onAccountSelected or onDataChanged.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;


import java.util.List;

import app.contacts.ContactDataFacade;
import app.model.MemberAccount;
import mime.AppThemeUtils;
import util.AppPreferences;

/**
 * Lets a user with several accounts pick the organisation that handles requests from other apps.
 * From settings the pick is stored as the default; from an incoming request it is handed back.
 */
public class ChangeDefaultAppDialog extends DialogFragment {

    public static final String DIALOG_TAG = "ChangeDefaultAppDialog";
    public static final String LOG_TAG = DIALOG_TAG;

    private static final String MEMBER_ID = "MEMBER_ID";
    private static final String STORE_AS_DEFAULT = "STORE_AS_DEFAULT";
    private static final String FOR_REQUEST = "FOR_REQUEST";

    /** The host activity hears of the choice through this. */
    public interface Listener {
        default void onUiRefresh() {
        }

        default void onDataChanged(long id) {
        }

        default void onAccountSelected(long id) {
        }

        /** The dialog was closed without a choice. */
        default void onDialogCancel() {
        }
    }

    /**
     * Puts the settings in the fragment arguments so they survive the fragment being recreated.
     */
    public static ChangeDefaultAppDialog newInstance(long memberId, boolean storeAsDefault, boolean forRequest) {
        Bundle args = new Bundle();
        args.putLong(MEMBER_ID, memberId);
        args.putBoolean(STORE_AS_DEFAULT, storeAsDefault);
        args.putBoolean(FOR_REQUEST, forRequest);
        ChangeDefaultAppDialog dialog = new ChangeDefaultAppDialog();
        dialog.setArguments(args);
        return dialog;
    }

    /** Makes the given account the current one. */
    public static void applyDefaultAccount(@NonNull Context context, long memberId) {
        // Stores the id through AppPreferences.setLegacyLong; unlike onPicked, it does not go
        // through AppThemeUtils.
        AppPreferences.setLegacyLong(memberId, context);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        List<MemberAccount> accounts = ContactDataFacade.getInstance().getDetails();
        long current = requireArguments().getLong(MEMBER_ID);
        String[] names = new String[accounts.size()];
        // Stays -1 when no account matches the given id, which leaves no item checked.
        int checked = -1;
        for (int i = 0; i < names.length; i++) {
            MemberAccount account = accounts.get(i);
            names[i] = account.getOrganizationName();
            if (account.getMemberId() == current) {
                checked = i;
            }
        }
        // The picked index maps back to accounts by position, so names and accounts must stay in
        // the same order.
        return new AlertDialog.Builder(requireContext())
                .setSingleChoiceItems(names, checked, (d, which) -> onPicked(accounts.get(which).getMemberId()))
                .setNegativeButton(android.R.string.cancel, (d, which) -> onCancel(d))
                .create();
    }

    @Override
    public void onCancel(@NonNull android.content.DialogInterface dialog) {
        super.onCancel(dialog);
        // Reached both from the framework on back or an outside tap and from the Cancel button,
        // which calls this method directly. The activity hears onDialogCancel only if it
        // implements Listener.
        if (getActivity() instanceof Listener) {
            ((Listener) getActivity()).onDialogCancel();
        }
    }

    private void onPicked(long id) {
        Bundle args = requireArguments();
        // When STORE_AS_DEFAULT is false, the pick is only reported and not saved.
        if (args.getBoolean(STORE_AS_DEFAULT)) {
            AppThemeUtils.setDefaultMemberId(requireContext(), id);
        }
        if (getActivity() instanceof Listener) {
            Listener listener = (Listener) getActivity();
            if (args.getBoolean(FOR_REQUEST)) {
                listener.onAccountSelected(id);
            } else {
                listener.onDataChanged(id);
            }
        }
        // Dismissed whether or not the host implements Listener, so a pick without a listener just
        // closes the dialog.
        dismiss();
    }
}
