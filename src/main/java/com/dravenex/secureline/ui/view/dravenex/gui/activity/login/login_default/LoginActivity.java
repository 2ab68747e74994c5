/*
 * Login screen that acts as the view half of a presenter pair. onCreate builds the layout through
 * view binding, creates a LoginPresenter over a LoginModel and starts it, then wires clicks,
 * editor actions and text watchers. User input goes to the presenter as plain strings. The
 * presenter drives the screen back through the LoginContract.View methods: it switches between the
 * username and password stages, shows progress, field errors, toasts and biometric prompts, and
 * opens other screens. Login and account loading share one progress dialog, and onDestroy removes
 * the watchers, dismisses the dialog and stops the presenter.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.login.login_default;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import auth.LoginModel;
import auth.LoginStage;

import app.backend.WarningLogger;

import biometric.BiometricAuthentication;
import biometric.BiometricCallback;

import com.dravenex.secureline.ui.controller.manager.Launcher;
import com.dravenex.secureline.ui.view.dravenex.component.Debouncer;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.login.CTSamlLoginActivity;
import com.dravenex.sl2.R;

import databinding.ActivityLoginBinding;

import app.call2.DebugLogger;

import errors.ErrorCode;

import app.gateway.LogHelper;
import app.gateway.PermissionManager;

import intents.IntentFactory;

import androidx.annotation.StringRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import app.root.Pair2;

import app.phone.ToastUtils;

import android.hardware.biometrics.BiometricPrompt;

/**
 * A login screen that offers login via username, password and domain.
 */
public class LoginActivity extends BaseActivity implements LoginContract.View {
    public static final String TAG = LoginActivity.class.getSimpleName();

    /**
     * Passed to the permission request in requestPlayServicesResolution and matched again in
     * onRequestPermissionsResult; results with any other code are left to the base class.
     */
    public static final int RESOLVE_REQUEST_CODE = 9000;

    /**
     * Null whenever no dialog is showing; showProgress reuses a visible dialog, and closeProgress
     * always resets this to null.
     */
    public ProgressDialog progressDialog;

    public LoginContract.Presenter presenter;
    public ActivityLoginBinding binding;

    /**
     * Constructed with 1000 and forwards the settled username to the presenter; it listens only
     * while the presenter has enabled it through setDebounceWatchersEnabled.
     */
    public Debouncer usernameDebouncer = new Debouncer(1000) {
        @Override
        public void onDebounced(String value) {
            presenter.onUsernameChanged(value);
        }
    };

    public Debouncer domainDebouncer = new Debouncer(1000) {
        @Override
        public void onDebounced(String value) {
            presenter.onDomainChanged(value);
        }
    };

    /**
     * Copies each edit of the username field into usernameText, the same label that setUsername
     * fills, and clears the field's error as soon as the user types.
     */
    public final TextWatcher usernameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            binding.usernameText.setText(s);
            binding.usernameLayout.setError(null);
            binding.usernameLayout.setErrorEnabled(false);
        }
    };

    /**
     * Any edit clears the password error set earlier by showFieldErrors.
     */
    public final TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            binding.passwordLayout.setError(null);
            binding.passwordLayout.setErrorEnabled(false);
        }
    };

    /**
     * Any edit clears the domain error set earlier by showFieldErrors.
     */
    public final TextWatcher domainWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            binding.domainLayout.setError(null);
            binding.domainLayout.setErrorEnabled(false);
        }
    };

    @Override
    public void hideKeyboard() {
        // The keyboard is hidden through the focused view's window token, so with nothing focused
        // there is nothing to hide.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    @Override
    public void requestPlayServicesResolution() {
        // Requests call permissions; the outcome comes back in onRequestPermissionsResult under
        // RESOLVE_REQUEST_CODE.
        PermissionManager.requestCallPermissions(this, RESOLVE_REQUEST_CODE);
    }

    @Override
    public void openHelpActivity(@NonNull String username, @NonNull String domain) {
        startActivity(IntentFactory.createHelpIntent(this, username, domain));
    }

    @Override
    public void showErrorType(@Nullable ErrorCode errorType) {
        // A null code falls back to SYS_UNKNOWN, and showError in turn substitutes a generic text
        // if that code's message is null.
        if (errorType == null) {
            errorType = ErrorCode.SYS_UNKNOWN;
        }
        showError(errorType.getMessage());
    }

    @Override
    public void showNoNetworkError() {
        Toast.makeText(this, R.string.noNetworkConnection, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void openSignUpActivity(@NonNull String username, @NonNull String domain) {
        startActivity(IntentFactory.createSignUpIntent(this, username, domain));
    }

    @Override
    public void openSamlLogin(@NonNull String idpUrl, @NonNull String username, @NonNull String domain) {
        // Reuses the sign-up intent and adds the identity provider URL as an extra keyed by
        // CTSamlLoginActivity's constant.
        startActivity(IntentFactory.createSignUpIntent(this, username, domain)
                .putExtra(CTSamlLoginActivity.IDP_URL_FROM_BO_CONFIG_PARAM, idpUrl));
    }

    @Override
    public void launchHome() {
        Launcher.launchMainScreen(this, false);
    }

    public void hideProgress() {
        closeProgress();
    }

    @Override
    public void openSupportActivity(@NonNull String username, @NonNull String domain) {
        startActivity(IntentFactory.createSupportIntent(this, username, domain));
    }

    @Override
    public void setSpinnerVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        binding.signUpButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void showProgress(@StringRes int resId) {
        // A new dialog is built only when none is showing; otherwise the existing dialog just
        // changes its message. Loading account data and then logging in (gettingAccountData, then
        // progress_dialog_login) therefore stays one dialog. Touch and back cannot cancel it, so
        // only closeProgress removes it.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(resId));
            progressDialog.show();
        } else {
            progressDialog.setMessage(getString(resId));
        }
    }

    private void closeProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Cleared even if the dialog was already hidden, so the next showProgress always builds a
        // fresh one.
        progressDialog = null;
    }

    @Override
    public void showDomainSwitchWarning(@Nullable Pair2<String, String> warningData) {
        // Both parts of the pair are needed because they fill the two placeholders of the warning
        // string; otherwise the whole warning container is removed from layout.
        if (warningData != null && warningData.first != null && warningData.second != null) {
            String htmlMessage = getString(R.string.ctSwitchedDomainsLoginWarning, warningData.first, warningData.second);
            // The string resource is parsed as HTML, and its plain-text form is reused as the
            // content description for screen readers.
            Spanned resultMessage = Html.fromHtml(htmlMessage, Html.FROM_HTML_MODE_LEGACY);

            binding.domainWarningText.setText(resultMessage);
            binding.domainWarningContainer.setVisibility(View.VISIBLE);
            binding.domainWarningContainer.setContentDescription(resultMessage.toString());
        } else {
            binding.domainWarningContainer.setVisibility(View.GONE);
        }
    }

    private void setupViews() {
        // Excludes each input and its children from autofill.
        binding.usernameInput.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        binding.passwordInput.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        binding.domainInput.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);

        binding.forgotPasswordButton.setPaintFlags(binding.forgotPasswordButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        ToastUtils.setEditingOptionsEnabled(binding.usernameInput, false);
        ToastUtils.setEditingOptionsEnabled(binding.passwordInput, false);
        ToastUtils.setEditingOptionsEnabled(binding.domainInput, false);
    }

    public final void setupEditorActions() {
        // The domain field's action uses onUsernameEditorAction; the two handlers have the same
        // body, so an editor action on either field submits the login.
        binding.domainInput.setOnEditorActionListener((textView, id, keyEvent) -> onUsernameEditorAction(textView, id, keyEvent));
        binding.passwordInput.setOnEditorActionListener((textView, id, keyEvent) -> onPasswordEditorAction(textView, id, keyEvent));
    }

    private void setupClickListeners() {
        // Field values are read at click time, so the presenter gets whatever is currently in the
        // three inputs and the checkbox.
        binding.loginButton.setOnClickListener(view -> {
            presenter.onLoginClicked(
                    binding.usernameInput.getText().toString(),
                    binding.passwordInput.getText().toString(),
                    binding.domainInput.getText().toString(),
                    binding.rememberMeCheckbox.isChecked()
            );
        });

        binding.forgotUsernameButton.setOnClickListener(v -> {
            clickForgotUsernameText();
        });

        binding.forgotPasswordButton.setOnClickListener(v -> {
            presenter.onForgotPasswordClicked(
                    binding.usernameInput.getText().toString(),
                    binding.domainInput.getText().toString()
            );
        });
        binding.signUpButton.setOnClickListener(v -> {
            presenter.onSignUpClicked(
                    binding.usernameInput.getText().toString(),
                    binding.domainInput.getText().toString()
            );
        });

        binding.helpButton.setOnClickListener(v -> {
            presenter.onHelpClicked();
        });
    }

    private void clickForgotUsernameText() {
        presenter.onForgotUsernameClicked(
                binding.usernameInput.getText().toString(),
                binding.domainInput.getText().toString()
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setLoggingEnabled(false);
        super.onCreate(savedInstanceState);

        // binding must be set before anything else here, since every View method dereferences it.
        binding = ActivityLoginBinding.inflate(getLayoutInflater(), null, false); //Bind with root view
        setContentView(binding.rootView);

        // Restrictions are applied only when no screen reader is running.
        if (!isScreenReaderEnabled()) {
            applyAccessibilityRestrictions();
        }

        setupViews();

        // The presenter starts before any listener is attached, so text it sets during start
        // reaches neither the watchers nor the debouncers.
        presenter = new LoginPresenter(this, new LoginModel(0));
        presenter.start();

        setupClickListeners();
        setupEditorActions();
        // The debounce watchers are not added here; the presenter turns them on through
        // setDebounceWatchersEnabled.
        setTextWatchersEnabled(true);
    }

    @Override
    public void setDebounceWatchersEnabled(boolean enabled) {
        // Each true call adds the debouncers again. Removing watchers that were never added has no
        // effect, which lets onDestroy disable them unconditionally.
        if (enabled) {
            binding.usernameInput.addTextChangedListener(usernameDebouncer);
            binding.domainInput.addTextChangedListener(domainDebouncer);
        } else {
            binding.usernameInput.removeTextChangedListener(usernameDebouncer);
            binding.domainInput.removeTextChangedListener(domainDebouncer);
        }
    }

    private void setTextWatchersEnabled(boolean enabled) {
        if (enabled) {
            binding.usernameInput.addTextChangedListener(usernameWatcher);
            binding.passwordInput.addTextChangedListener(passwordWatcher);
            binding.domainInput.addTextChangedListener(domainWatcher);
        } else {
            binding.usernameInput.removeTextChangedListener(usernameWatcher);
            binding.passwordInput.removeTextChangedListener(passwordWatcher);
            binding.domainInput.removeTextChangedListener(domainWatcher);
        }
    }

    @Override
    public void onDestroy() {
        setDebounceWatchersEnabled(false);
        setTextWatchersEnabled(false);

        // Dismissing the dialog before the activity goes away keeps its window from outliving the
        // activity.
        hideProgress();
        if (presenter != null) {
            presenter.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty array arrives when the request was interrupted; it is logged and ignored.
        if (permissions.length == 0) {
            LogHelper.logMessage("onRequestPermissionResult. permissions arr is empty. rc=", requestCode, TAG, null);
            return;
        }

        if (requestCode != RESOLVE_REQUEST_CODE) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // Starts true and flips on any denial; for example, results [GRANTED, DENIED] for two
        // permissions log one grant and one denial and end with accepted false.
        boolean accepted = true;
        for (int i = 0; i < permissions.length; i++) {
            switch (grantResults[i]) {
                case PackageManager.PERMISSION_GRANTED:
                    DebugLogger.logDebug(new StringBuilder("Permission Granted: "), permissions[i], TAG, null);
                    break;
                case PackageManager.PERMISSION_DENIED:
                    WarningLogger.logWarning(new StringBuilder("Permission Denied: "), permissions[i], TAG, null);
                    accepted = false;
            }
        }

        // On any denial the user gets both a message and a short toast.
        if (!accepted) {
            showMessage(R.string.voiceLibraryPermissionsDeniedOnLoginToast);
            Toast.makeText(this, R.string.phonePermissionsDeniedToast, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first after onCreate, so account data is reloaded
        // each time the screen comes back.
        presenter.onResume();
        presenter.loadAccountData();
    }

    @Override
    public void clearPassword() {
        binding.passwordInput.setText("");
    }

    @Override
    public void setVersionText(@NonNull String version) {
        binding.versionText.setText(getString(R.string.dashboardAppVersion, version));
    }

    @Override
    public void setDomainAndValidate(@NonNull String domain) {
        this.setDomain(domain);
        ToastUtils.validate(binding.domainInput);
    }

    @NonNull
    @Override
    public String getUsername() {
        return binding.usernameInput.getText().toString();
    }

    @Override
    public void showBiometricError(int biometricErrorType) {
        // Codes 1 to 6 map to messages, with 4, 5 and 6 sharing the signed-out text; -1 marks any
        // other code, which shows nothing.
        @StringRes
        int errorTextResId;
        switch (biometricErrorType) {
            case 1:
                errorTextResId = R.string.biometricErrorNoDeviceSupportOrManyAttempts;
                break;
            case 2:
                errorTextResId = R.string.biometricErrorNoEnrolled;
                break;
            case 3:
                errorTextResId = R.string.biometricErrorNoEnrolledFinger;
                break;
            case 4:
            case 5:
            case 6:
                errorTextResId = R.string.biometricErrorIsNotSignedIn;
                break;
            default:
                errorTextResId = -1;
                break;
        }

        if (errorTextResId != -1) {
            Toast.makeText(this, errorTextResId, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setUsername(@NonNull String username) {
        // Fills both the editable field and the label that usernameWatcher keeps in step with it.
        binding.usernameInput.setText(username);
        binding.usernameText.setText(username);
    }

    @Override
    public boolean isRememberMe() {
        return binding.rememberMeCheckbox.isChecked();
    }

    @Override
    public void setRememberMeChecked(boolean checked) {
        binding.rememberMeCheckbox.setChecked(checked);
    }

    @NonNull
    @Override
    public String getPassword() {
        // Returns the field's current text as a String.
        char[] passwordChars = binding.passwordInput.getText().toString().toCharArray();
        return String.valueOf(passwordChars);
    }

    @Override
    public void setDomain(@NonNull String domain) {
        binding.domainInput.setText(domain);
    }

    @NonNull
    @Override
    public String getDomain() {
        return binding.domainInput.getText().toString();
    }

    @Override
    public void setLoadingAccountData(boolean loading) {
        if (loading) {
            showProgress(R.string.gettingAccountData);
        } else {
            hideProgress();
        }
    }

    @Override
    public void setStage(@NonNull LoginStage step, boolean requestFocus) {
        // STAGE_1 shows the username input, hides the password and enables the domain. STAGE_2
        // shows the username container and the password field, locks the domain and can focus the
        // password. Other stages leave the views as they are.
        switch (step) {
            case STAGE_1:
                binding.usernameContainer.setVisibility(View.GONE);
                binding.usernameLayout.setVisibility(View.VISIBLE);
                binding.passwordLayout.setVisibility(View.GONE);
                binding.forgotPasswordButton.setVisibility(View.GONE);
                binding.domainInput.setEnabled(true);
                break;
            case STAGE_2:
                binding.usernameContainer.setVisibility(View.VISIBLE);
                binding.usernameLayout.setVisibility(View.GONE);
                binding.passwordLayout.setVisibility(View.VISIBLE);
                binding.forgotPasswordButton.setVisibility(View.VISIBLE);
                binding.domainInput.setEnabled(false);
                if (requestFocus) {
                    binding.passwordInput.requestFocus();
                }
                break;
        }
    }

    @Override
    public void showError(@Nullable String messageText) {
        // Null falls back to the generic server error text.
        if (messageText == null) {
            messageText = getString(R.string.unknownServerErrorErrMsg);
        }

        Toast.makeText(this, messageText, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setForgotUsernameVisible(boolean visible) {
        binding.forgotUsernameButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setSignUpActivated(boolean activated) {
        // Changes the activated state only; visibility is handled by setSpinnerVisible.
        binding.signUpButton.setActivated(activated);
    }

    @Override
    public boolean isAvailable() {
        // Reports false once finishing has begun.
        return !isFinishing();
    }

    @Override
    public void closeView() {
        finish();
    }

    @Override
    public void showFieldErrors(@NonNull List<Integer> errors) {
        // An empty list clears all three errors; a non-empty list only sets the errors it names
        // and leaves the other fields as they were.
        if (errors.isEmpty()) {
            binding.usernameLayout.setError(null);
            binding.passwordLayout.setError(null);
            binding.domainLayout.setError(null);
        }

        // Codes 1 and 2 are username errors, 3 is password, 4 and 5 are domain. If two codes hit
        // one field the later one wins, so [4, 5] shows domainInvalid; unknown codes are ignored.
        for (int reason : errors) {
            switch (reason) {
                case 1:
                    binding.usernameLayout.setError(getString(R.string.username_null));
                    break;
                case 2:
                    binding.usernameLayout.setError(getString(R.string.userNameInvalid));
                    break;
                case 3:
                    binding.passwordLayout.setError(getString(R.string.password_null));
                    break;
                case 4:
                    binding.domainLayout.setError(getString(R.string.domain_null));
                    break;
                case 5:
                    binding.domainLayout.setError(getString(R.string.domainInvalid));
                    break;
            }
        }
    }

    @Override
    public void setLoggingIn(boolean loggingIn) {
        if (loggingIn) {
            showProgress(R.string.progress_dialog_login);
        } else {
            hideProgress();
        }
    }

    @Override
    public void showBiometricPrompt(@NonNull String username) {
        // No prompt is shown while inForeground is false.
        if (!inForeground) {
            return;
        }

        final BiometricCallback biometricView = new BiometricCallback() {
            @Override
            public void onCanceled() {
                Toast.makeText(LoginActivity.this, R.string.biometricErrorCanceled,
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                // Only success is reported to the presenter; cancel shows a toast and other errors
                // are ignored here.
                presenter.onBiometricSucceeded();
            }

            @Override
            public void onErrorOccurred() {
            }
        };
        // The data carries the sign-in title, a null second value, the username and the cancel
        // button label.
        BiometricAuthentication.instance.authenticate(this,
                new BiometricAuthentication.BiometricData(getString(R.string.signIn), null, username,
                        getString(R.string.cancel)),
                biometricView);
    }

    public final boolean onUsernameEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        // && binds tighter than ||, so this fires on IME Done or on any key-down event; for
        // example, IME_ACTION_NEXT with a null event returns false and leaves the action to the
        // editor.
        if (id == EditorInfo.IME_ACTION_DONE || keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            presenter.onLoginClicked(
                    this.getUsername(),
                    this.getPassword(),
                    this.getDomain(),
                    this.isRememberMe()
            );
            // Returning true consumes the action so the editor does not also process it.
            return true;
        }
        return false;
    }

    public final boolean onPasswordEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        if (id == EditorInfo.IME_ACTION_DONE || keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            presenter.onLoginClicked(
                    this.getUsername(),
                    this.getPassword(),
                    this.getDomain(),
                    this.isRememberMe()
            );
            return true;
        }
        return false;
    }
}
