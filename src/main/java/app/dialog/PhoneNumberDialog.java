/*
 * Shows a bottom sheet for editing a phone number and hands the accepted number to the host
 * activity. newInstance stores the starting number and onAttach reads it. onCreateView inflates
 * the binding, attaches a formatting watcher and an error-hiding watcher, fills the field and
 * wires the buttons. Confirm normalises and checks the input and closes only when that yields a
 * number; cancelling by button or by the system tells the activity through onCancel. The watchers
 * are detached and the binding dropped when the view is destroyed.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravenex.sl2.R;

import app.phone.PhoneNumberStringKt;
import app.phone.PhoneNumberVal;
import app.ui.binding.PhoneNumberDialogBinding;
import app.voice.VoiceManager2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import util.AppPreferences;

public class PhoneNumberDialog extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {
    public static final String PHONE_NUMBER_TO_EDIT_ARG = "PHONE_NUMBER_TO_EDIT_EXTRA";
    public static final String LOG_TAG = "zh.l2";

    public interface PhoneNumberListener {
        void onPhoneNumberConfirmed(boolean enteredManually, @NonNull String phone);
        void onCancel();
    }

    @Nullable public PhoneNumberDialogBinding binding;
    public String phoneNumber;
    /**
     * Both watchers are fields that outlive a single view, so they are added in onCreateView and
     * removed in onDestroyView.
     */
    public final TextWatcher phoneFormatter = new android.telephony.PhoneNumberFormattingTextWatcher();
    public final TextWatcher validationWatcher = new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            setErrorVisibility(false);
        }
        @Override public void afterTextChanged(Editable s) {}
    };

    public static PhoneNumberDialog newInstance(@NonNull String phoneNumberToEdit) {
        PhoneNumberDialog dialog = new PhoneNumberDialog();
        Bundle args = new Bundle();
        args.putString(PHONE_NUMBER_TO_EDIT_ARG, phoneNumberToEdit);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        readArguments();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = PhoneNumberDialogBinding.inflate(inflater, container, false);
        // The watchers are attached before the text is set, so the starting number also passes
        // through the formatter.
        setTextWatchersEnabled(true);
        populateField();
        setupListeners();
        return binding.rootView;
    }

    /**
     * Runs when the sheet is cancelled by back or an outside touch. dismiss() from the buttons
     * does not call it, so onCancelClicked notifies the activity itself.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        if (requireActivity() instanceof PhoneNumberListener)
            ((PhoneNumberListener) requireActivity()).onCancel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The watchers are removed before binding is nulled, because setTextWatchersEnabled does
        // nothing without a binding.
        setTextWatchersEnabled(false);
        binding = null;
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            phoneNumber = args.getString(PHONE_NUMBER_TO_EDIT_ARG);
        }
    }

    private void populateField() {
        if (binding == null) return;
        binding.phoneNumberInput.setText(phoneNumber);
    }

    private void setupListeners() {
        if (binding == null) return;
        binding.confirmButton.setOnClickListener(this::onConfirmClicked);
        binding.cancelButton.setOnClickListener(this::onCancelClicked);
    }

    private void setTextWatchersEnabled(boolean enabled) {
        if (binding == null) return;
        if (enabled) {
            binding.phoneNumberInput.addTextChangedListener(phoneFormatter);
            binding.phoneNumberInput.addTextChangedListener(validationWatcher);
        } else {
            binding.phoneNumberInput.removeTextChangedListener(phoneFormatter);
            binding.phoneNumberInput.removeTextChangedListener(validationWatcher);
        }
    }

    private void onCancelClicked(@NonNull View view) {
        if (requireActivity() instanceof PhoneNumberListener)
            ((PhoneNumberListener) requireActivity()).onCancel();
        closeDialog();
    }

    /**
     * With an invalid number the sheet stays open and validatePhoneNumber has already shown the
     * error; enteredManually is always true from this path.
     */
    public final void onConfirmClicked(@NonNull View view) {
        String validated = validatePhoneNumber();
        if (validated != null) {
            if (requireActivity() instanceof PhoneNumberListener)
                ((PhoneNumberListener) requireActivity()).onPhoneNumberConfirmed(true, validated);
            closeDialog();
        }
    }

    private void closeDialog() {
        dismiss();
    }

    @Nullable
    public final String validatePhoneNumber() {
        if (binding == null || binding.phoneNumberInput.getText() == null) return null;
        String phoneInput = PhoneNumberStringKt.stripSeparatorsKeepComma(binding.phoneNumberInput.getText().toString());
        if (VoiceManager2.isPrimaryEmergencyNumber(phoneInput)) return phoneInput;
        if (phoneInput != null && phoneInput.startsWith("+")) return phoneInput;
        PhoneNumberVal parsed = PhoneNumberStringKt.validatePhoneNumberForMember(phoneInput, AppPreferences.getLegacyLong(getContext()));
        if (parsed != null) return parsed.getInternationalWithExtension();
        binding.phoneNumberInput.setError(getString(R.string.phoneNumberNotValidManuallyAdding));
        binding.phoneNumberInput.requestFocus();
        setErrorVisibility(true);
        return null;
    }

    public final void setErrorVisibility(boolean visible) {
        if (binding == null) return;
        binding.errorMessage.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
