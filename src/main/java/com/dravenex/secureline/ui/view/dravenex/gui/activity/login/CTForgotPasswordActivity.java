/*
 * Collects a domain and an email, checks them, and asks AccountService to send a password recovery
 * mail; the reply comes back later as an EventBus event, not as a return value. onCreate wires the
 * buttons and the IME send action, fills fields from extras, then registers for the two recovery
 * events and attaches the watchers; onDestroy undoes both. The resetInProgress flag is set on
 * submit and cleared by either event handler, which blocks duplicate requests and drives the
 * progress view. The watchers clear a field's error as soon as the user types.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;
import com.dravenex.sl2.R;

import app.ui.binding.ForgotPasswordBinding;

import androidx.annotation.UiThread;
import androidx.annotation.Nullable;

import util.FeatureFlags2;
import util.NetworkChecker;

import app.tasks.AccountService;

import mime.PhoneFormatter;

import app.phone.ToastUtils;

import app.brilemex.EventBus;
import app.brilemex.UiEventListener;

import response.BaseResponse;

public class CTForgotPasswordActivity extends BaseActivity implements UiEventListener {

    public static final String TAG = "CTForgotPasswordActivity";

    public static final String EMAIL_EXTRA_KEY = "EMAIL_EXTRAS";
    public static final String DOMAIN_EXTRA_KEY = "DOMAIN_EXTRAS";

    public ForgotPasswordBinding binding;

    /**
     * True from a submitted request until a success or failure event is handled; updateProgress
     * shows or hides the progress view from it.
     */
    public boolean resetInProgress;

    public final TextWatcher emailWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            binding.emailLayout.setError(null);
            binding.emailLayout.setErrorEnabled(false);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    public final TextWatcher domainWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            binding.domainLayout.setError(null);
            binding.domainLayout.setErrorEnabled(false);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    private void onSubmitClicked(View view) {
        if (!NetworkChecker.INSTANCE.isConnected(this)) {
            Toast.makeText(this, R.string.noNetworkConnection, Toast.LENGTH_LONG).show();

        } else if (validateInputs()) {
            if (this.resetInProgress) {
                Toast.makeText(this, R.string.resetPasswordInProgress, Toast.LENGTH_SHORT).show();
            } else {
                resetInProgress = true;
                updateProgress();

                final String domain = binding.domainInput.getText().toString().trim();
                final String email = binding.emailInput.getText().toString().trim();
                AccountService.getInstance().sendPasswordRecoveryMail(domain, email);
            }
        }
    }

    private void onCancelClicked(View view) {
        finish();
    }

    private void setupListeners() {
        binding.submitButton.setOnClickListener(this::onSubmitClicked);
        binding.cancelButton.setOnClickListener(this::onCancelClicked);
        setupEditorAction();
    }

    /**
     * The same event names are passed for adding and for removing, so unregistering drops exactly
     * what was registered.
     */
    private void registerEvents(boolean reg) {
        final String[] events = {
                "EVENT_SEND_PASSWORD_RECOVERY_MAIL",
                "EVENT_SEND_PASSWORD_RECOVERY_MAIL_FAILED"
        };

        if (reg) {
            EventBus.getInstance().addListeners(events, this);
        } else {
            EventBus.getInstance().removeListeners(events, this);
        }
    }

    /**
     * A null, empty or whitespace-only extra leaves its field untouched. onCreate calls this
     * before adding the watchers, so these setText calls do not reach them.
     */
    public final void prefillFields() {
        final Intent intent = getIntent();

        String email = intent.getStringExtra(EMAIL_EXTRA_KEY);
        String domain = intent.getStringExtra(DOMAIN_EXTRA_KEY);

        if (email != null && !email.trim().isEmpty()) {
            binding.emailInput.setText(email);
        }

        if (domain != null && !domain.trim().isEmpty()) {
            binding.domainInput.setText(domain);
        }
    }

    /**
     * Only the send action is consumed, and it goes through performClick, so it gets the same
     * checks as a tap on Submit.
     */
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            binding.submitButton.performClick();
            return true;
        }

        return false;
    }

    /**
     * Returns early with isFinishing because the event may arrive after the screen was closed. A
     * BaseResponse reporting success shows a toast and closes the screen. A BaseResponse without
     * success shows its own error message. Any other payload, null included, shows a generic
     * server error.
     */
    @UiThread
    public final void onResetSuccess(@Nullable Object data) {
        if (isFinishing()) {
            return;
        }

        this.resetInProgress = false;
        updateProgress();

        if (data instanceof BaseResponse) {
            BaseResponse response = (BaseResponse) data;
            if (response.isSuccess()) {
                Toast.makeText(this, R.string.resetPasswordSuccessful, Toast.LENGTH_LONG).show();
                finish();
            } else {
                Toast.makeText(this, response.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, R.string.unknownServerErrorErrMsg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onUiEvent(String event, Object payload) {
        switch (event) {
            case "EVENT_SEND_PASSWORD_RECOVERY_MAIL_FAILED":
                runOnUi(this::onResetFailure, payload);
                break;
            case "EVENT_SEND_PASSWORD_RECOVERY_MAIL":
                runOnUi(this::onResetSuccess, payload);
                break;
        }
    }

    /**
     * Progress is cleared for any payload, but a message is shown only when the payload is a
     * String.
     */
    @UiThread
    public final void onResetFailure(@Nullable Object data) {
        if (isFinishing()) {
            return;
        }

        this.resetInProgress = false;
        updateProgress();

        String message = null;
        if (data instanceof String) {
            message = (String) data;
        }

        if (message != null) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    private void setWatchersEnabled(boolean enable) {
        if (enable) {
            binding.emailInput.addTextChangedListener(this.emailWatcher);
            binding.domainInput.addTextChangedListener(this.domainWatcher);
        } else {
            binding.emailInput.removeTextChangedListener(this.emailWatcher);
            binding.domainInput.removeTextChangedListener(this.domainWatcher);
        }
    }

    public final void setupEditorAction() {
        binding.domainInput.setOnEditorActionListener(this::onEditorAction);
    }

    /**
     * A missing progressView is skipped, so the flag still changes but no indicator appears.
     */
    public final void updateProgress() {
        View pbar = binding.progressView;
        if (pbar != null) {
            pbar.setVisibility(this.resetInProgress ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Both fields are checked even after the first one fails, so every error shows at once. For
     * example, an empty email with domain "x" marks the email as missing and, if isValidDomain
     * rejects "x", also marks the domain invalid; the method returns false.
     */
    public final boolean validateInputs() {
        boolean valid = true;

        String email = binding.emailInput.getText().toString().trim();
        String domain = binding.domainInput.getText().toString().trim();

        if (email.isEmpty()) {
            binding.emailLayout.setError(getString(R.string.pleaseProvideEmail));
            valid = false;
        } else if (!PhoneFormatter.isValidEmail(email)) {
            binding.emailLayout.setError(getString(R.string.emailInvalid));
            valid = false;
        }

        if (domain.isEmpty()) {
            binding.domainLayout.setError(getString(R.string.domain_null));
            valid = false;
        } else if (!PhoneFormatter.isValidDomain(domain)) {
            binding.domainLayout.setError(getString(R.string.domainInvalid));
            valid = false;
        }

        return valid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setSessionCheckEnabled(false);
        super.onCreate(savedInstanceState);
        this.binding = ForgotPasswordBinding.inflate(getLayoutInflater(), null, false);
        setContentView(this.binding.root);

        if (!isRotationAllowed()) lockOrientation();

        if (FeatureFlags2.enabled) {
            ToastUtils.applyInsets(this.binding.rootContainer, false, true, false, true, false);
        }

        setupListeners();
        prefillFields();
        this.resetInProgress = false;

        registerEvents(true);
        setWatchersEnabled(true);
    }

    /**
     * Watchers are removed before super.onDestroy and the event listeners after it; the listeners
     * must be removed because registerEvents handed this activity to the EventBus.
     */
    @Override
    public void onDestroy() {
        setWatchersEnabled(false);
        super.onDestroy();
        registerEvents(false);
    }

}
