/*
 * Defines the two sides of the login screen's view and presenter split. View is what the presenter
 * may call to read fields and update the screen, and Presenter receives the screen's lifecycle and
 * user events. LoginActivity implements View and creates and starts a LoginPresenter against it.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.login.login_default;

import auth.LoginStage;

import app.base.Checkable;
import app.base.Startable;

import errors.ErrorCode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import app.root.Pair2;

public class LoginContract {
    /**
     * Getters return the current field contents; setters and show methods only change what is
     * displayed.
     */
    public interface View extends Checkable {
        @NonNull
        String getUsername();

        void setUsername(@NonNull String username);

        @NonNull
        String getPassword();

        boolean isRememberMe();

        void setRememberMeChecked(boolean checked);

        void setDebounceWatchersEnabled(boolean enabled);

        @NonNull
        String getDomain();

        void setDomainAndValidate(@NonNull String domain);

        void setDomain(@NonNull String domain);

        void setForgotUsernameVisible(boolean visible);

        void setSignUpActivated(boolean activated);

        void setSpinnerVisible(boolean visible);

        /**
         * As LoginActivity reads them, codes 1 and 2 are username problems, 3 is password, 4 and 5
         * are domain; an empty list clears all errors.
         */
        void showFieldErrors(@NonNull List<Integer> problems);

        void showError(@Nullable String message);

        void showErrorType(@Nullable ErrorCode errorType);

        void showNoNetworkError();

        /**
         * requestFocus lets the caller choose whether the password field takes focus when the
         * second stage is shown.
         */
        void setStage(@NonNull LoginStage step, boolean requestFocus);

        void setVersionText(@NonNull String version);

        void clearPassword();

        /**
         * LoginActivity shows messages for codes 1 to 6 and nothing for other codes.
         */
        void showBiometricError(int biometricErrorType);

        void showBiometricPrompt(@NonNull String username);

        void requestPlayServicesResolution();

        void setLoadingAccountData(boolean loading);

        void setLoggingIn(boolean loggingIn);

        void launchHome();

        void closeView();

        void openSignUpActivity(@NonNull String username, @NonNull String domain);

        void openSamlLogin(@NonNull String idpUrl, @NonNull String username, @NonNull String domain);

        void openSupportActivity(@NonNull String username, @NonNull String domain);

        void openHelpActivity(@NonNull String username, @NonNull String domain);

        void showDomainSwitchWarning(@Nullable Pair2<String, String> warningData);

        void hideKeyboard();
    }

    /**
     * LoginActivity calls start in onCreate, onResume and loadAccountData on every resume, and
     * stop in onDestroy.
     */
    public interface Presenter extends Startable {
        void onResume();

        void loadAccountData();

        /**
         * Called from the login button and from editor actions on the password and domain fields,
         * with the raw field text.
         */
        void onLoginClicked(@NonNull String username, @NonNull String password, @NonNull String domain, boolean rememberUser);

        void onForgotUsernameClicked(@NonNull String username, @NonNull String domain);

        void onForgotPasswordClicked(@NonNull String username, @NonNull String domain);

        void onSignUpClicked(@NonNull String username, @NonNull String domain);

        /**
         * Fed by the debounced text watchers, and only while the view has them enabled.
         */
        void onUsernameChanged(@NonNull String newUsername);

        void onDomainChanged(@NonNull String newDomain);

        void onHelpClicked();

        void onBiometricSucceeded();
    }
}
