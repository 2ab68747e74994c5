/*
 * Drives a contact form dialog. bindFields and bindButtons look up the views, validateInput checks
 * them in a fixed order, and setFieldsEnabled locks the form while a request is pending. Results
 * come back as EventBus events. onUiEvent posts each one to the main thread through
 * runOnMainThread, where refreshContact either dismisses the dialog or unlocks the form. The views
 * are fields shared by these methods, so the bind methods must run before validation or enabling;
 * otherwise those calls hit null fields.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatButton;

import app.sync.BulkDeleteResult;

import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureEditText;
import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;

import annotations.UiEvent;

import app.request.AddContactsRequest2;

import app.chat.model.ContactBean;

import mime.PhoneFormatter;

import app.brilemex.EventBus;
import app.brilemex.UiEventListener;

import util.AppPreferences;

import settings.NameOrder;

import model.ContactKinds;

/**
 * Base for the contact editor dialog. It binds and validates the form, and it reacts to contact
 * events from the EventBus by either finishing through dismissAllowingStateLoss() or re-enabling the form. Subclasses
 * must pair registerEvents(true) with the unregister done in onDetach.
 */
public abstract class ContactEditorFragment extends BaseFragment implements UiEventListener {

    public PhoneNumberFormattingTextWatcher phoneNumberFormattingTextWatcher = new PhoneNumberFormattingTextWatcher();
    /**
     * Set in onAttach from the same stored preference that getTimestamp reads, so it holds the
     * value as of the latest attach only.
     */
    public long accountId;

    public SecureEditText firstNameField, lastNameField, middleNameField, emailField, companyNameField, phoneField;
    public AppCompatButton cancelButton, doneButton;
    public View progressBar;

    /**
     * Uses the phone field's window token, so it does nothing before bindFields has run or once
     * the fragment has no context.
     */
    public void hideKeyboard() {
        if (getContext() == null) return;
        InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mgr != null && phoneField != null) {
            mgr.hideSoftInputFromWindow(phoneField.getWindowToken(), 0);
        }
    }

    /**
     * Unlocks the form without dismissing it; like every refreshContact path, it does nothing
     * while the fragment is not added.
     */
    public final void resetState() {
        refreshContact(false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        accountId = AppPreferences.getLegacyLong(getContext());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The watcher instance lives as long as the fragment while the view does not, so it is
        // taken off the old phone field when the view is destroyed; the null check covers a view
        // that was never bound.
        if (phoneField != null) {
            phoneField.removeTextChangedListener(phoneNumberFormattingTextWatcher);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        registerEvents(false);
    }

    /**
     * Delegates to BulkDeleteResult.isValid with the application context, so the check does not
     * depend on the fragment's own context.
     */
    public boolean isFilterMatch(BulkDeleteResult result) {
        return BulkDeleteResult.isValid(CTAppExtension.getAppContext(), result);
    }

    public void bindFields(View view) {
        // Sixty characters caps the five text fields; setFilters replaces any filters set in the
        // layout, and the phone field gets no cap here.
        final int maxLength = 60;
        firstNameField = (SecureEditText) view.findViewById(R.id.first_name);
        middleNameField = (SecureEditText) view.findViewById(R.id.middle_name);
        lastNameField = (SecureEditText) view.findViewById(R.id.last_name);
        companyNameField = (SecureEditText) view.findViewById(R.id.company_name);
        phoneField = (SecureEditText) view.findViewById(R.id.phone);
        emailField = (SecureEditText) view.findViewById(R.id.email_id);
        progressBar = view.findViewById(R.id.progressBar);
        firstNameField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        middleNameField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        lastNameField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        companyNameField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        emailField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void bindButtons(View view) {
        cancelButton = (AppCompatButton) view.findViewById(R.id.cancel_btn);
        doneButton = (AppCompatButton) view.findViewById(R.id.done_btn);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which gets the error text and
     * focus, so only one error shows at a time. First name and phone are required; last, middle
     * and company name and email are checked only when non-empty. Values are trimmed first, so a
     * field of spaces counts as empty. For example, first name "Ann" with an empty phone passes
     * the name checks and fails at the phone-required step.
     */
    public boolean validateInput() {
        String firstName = firstNameField.getText().toString().trim();
        String lastName = lastNameField.getText().toString().trim();
        String phone = phoneField.getText().toString().trim();
        String email = emailField.getText().toString().trim();
        String middleName = middleNameField.getText().toString().trim();
        String companyName = companyNameField.getText().toString().trim();
        if (TextUtils.isEmpty(firstName)) {
            firstNameField.setError(getString(R.string.firstNameIsRequired));
            firstNameField.requestFocus();
            return false;
        }
        if (!AddContactsRequest2.matchesNamePattern(firstName)) {
            firstNameField.setError(getString(R.string.firstNameNotValid));
            firstNameField.requestFocus();
            return false;
        }
        if (!TextUtils.isEmpty(lastName) && !AddContactsRequest2.matchesNamePattern(lastName)) {
            lastNameField.setError(getString(R.string.lastNameNotValid));
            lastNameField.requestFocus();
            return false;
        }
        if (!TextUtils.isEmpty(middleName) && !AddContactsRequest2.matchesNamePattern(middleName)) {
            middleNameField.setError(getString(R.string.middleNameNotValid));
            middleNameField.requestFocus();
            return false;
        }
        if (!TextUtils.isEmpty(companyName) && !AddContactsRequest2.matchesNamePattern(companyName)) {
            companyNameField.setError(getString(R.string.companyNameNotValid));
            companyNameField.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(phone)) {
            phoneField.setError(getString(R.string.phoneNumberIsRequired));
            phoneField.requestFocus();
            return false;
        }
        // The trimmed text goes through PhoneFormatter.normalize before the validity check, so the
        // check sees the normalized form rather than the typed one.
        if (!PhoneFormatter.isValidPhoneNumber(PhoneFormatter.normalize(phone))) {
            phoneField.setError(getString(R.string.phoneNumberNotValidManuallyAdding));
            phoneField.requestFocus();
            return false;
        }
        if (!TextUtils.isEmpty(email) && !PhoneFormatter.isValidEmail(email)) {
            emailField.setError(getString(R.string.emailNotValid));
            emailField.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * With a display name, the message names the existing contact in the user's name order:
     * display name for FIRST_LAST, alternative name for LAST_FIRST. Without one, it uses the
     * variant that takes countryIso. The message is shown in a NotificationDialog with a single OK
     * button and a null listener.
     */
    public void showNumberAlreadyAssigned(ContactBean duplicateContact, String countryIso) {
        Context context = getContext();
        String message = "";
        if (PhoneFormatter.isNotEmpty(duplicateContact.getDisplayName())) {
            Context viewContext = getContext();
            switch (NameOrder.Companion.fromContext(viewContext)) {
                case FIRST_LAST:
                    message = context.getString(R.string.numberAlreadyAssignedTo, duplicateContact.getDisplayName());
                    break;
                case LAST_FIRST:
                    message = context.getString(R.string.numberAlreadyAssignedTo, duplicateContact.getAlternativeName());
                    break;
            }
        } else {
            message = context.getString(R.string.numberAlreadyAssigned, countryIso);
        }
        NotificationBuilder.Builder builder = NotificationBuilder.newBuilder();
        builder.message(message);
        builder.buttonTextRes(R.string.ok);
        NotificationBuilder notificationBuilder = builder.build();
        new NotificationDialog(getContext(), notificationBuilder, null).show();
    }

    /**
     * False disables every input and both buttons and shows the progress bar, so the form cannot
     * be resubmitted while a request is pending; true reverses this and hides the bar with GONE.
     */
    public void setFieldsEnabled(boolean enabled) {
        firstNameField.setEnabled(enabled);
        middleNameField.setEnabled(enabled);
        lastNameField.setEnabled(enabled);
        companyNameField.setEnabled(enabled);
        phoneField.setEnabled(enabled);
        emailField.setEnabled(enabled);
        cancelButton.setEnabled(enabled);
        doneButton.setEnabled(enabled);
        progressBar.setVisibility(enabled ? View.GONE : View.VISIBLE);
    }

    @UiEvent
    public void registerEvents(boolean register) {
        // The same array is used to add and to remove, so unregistering drops exactly the four
        // events that were subscribed.
        String[] events = new String[]{
                "EVENT_ADD_STANDARD_CONTACT",
                "EVENT_STANDARD_CONTACT_ALREADY_EXIST",
                "EVENT_STANDARD_CONTACT_PROFILE_UPDATED",
                "EVENT_ADD_STANDARD_CONTACT_FAILURE",
        };
        if (register) {
            EventBus.getInstance().addListeners(events, this);
        } else {
            EventBus.getInstance().removeListeners(events, this);
        }
    }

    // closes the dialog on success, otherwise re-enables the form
    private void refreshContact(boolean success) {
        // Checked again because the fragment can be removed between posting to the main thread and
        // the post running; dismissAllowingStateLoss avoids an exception when state has already
        // been saved.
        if (!isAdded()) return;
        if (success) {
            dismissAllowingStateLoss();
        } else {
            setFieldsEnabled(true);
        }
    }

    private void onContactAdded() {
        refreshContact(true);
    }

    private void onProfileUpdated() {
        refreshContact(true);
    }

    @Override
    @UiEvent
    public void onUiEvent(String eventType, Object data) {
        // View work is posted through runOnMainThread rather than done here; runOnMainThread drops
        // it when the fragment is not added.
        switch (eventType) {
            case "EVENT_ADD_STANDARD_CONTACT":
            case "EVENT_STANDARD_CONTACT_ALREADY_EXIST":
                // For the add and already-exists events, only ContactKinds data with kind 3 closes
                // the dialog; any other data or kind is ignored and the form stays as it is.
                if (data instanceof ContactKinds) {
                    ContactKinds contactKinds = (ContactKinds) data;
                    if (contactKinds.getKind() == 3) {
                        runOnMainThread(this::onContactAdded);
                    }
                }
                break;
            case "EVENT_STANDARD_CONTACT_PROFILE_UPDATED":
                // Profile updates close the dialog whatever the data.
                runOnMainThread(this::onProfileUpdated);
                break;
            case "EVENT_ADD_STANDARD_CONTACT_FAILURE":
                // A failure unlocks the form so the user can correct the input and submit again.
                runOnMainThread(() -> refreshContact(false));
                break;
        }
    }

    /**
     * Must run before the dialog's content is set, since Window.requestFeature fails once content
     * has been added. It makes the window fill the screen, with a transparent background and no
     * title.
     */
    public void setupFullScreenDialog() {
        WindowManager.LayoutParams params = requireDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        requireDialog().getWindow().setAttributes(params);
        requireDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        requireDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requireDialog().getWindow().setGravity(Gravity.CENTER);
        requireDialog().setCancelable(true);
    }

}
