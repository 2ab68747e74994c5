package com.dravenex.secureline.ui.view.dravenex.gui.activity.login.login_default;

import auth.LoginStage;

import app.base.Checkable;
import app.base.Startable;

import errors.ErrorCode;

import j.o0_2;
import j.q0_2;

import java.util.List;

import util.Pair2;

public class LoginContract {
    public interface View extends Checkable {
        @o0_2
        String getUsername();

        void setUsername(@o0_2 String username);

        @o0_2
        String getPassword();

        boolean isRememberMe();

        void setRememberMeChecked(boolean checked);

        void setDebounceWatchersEnabled(boolean enabled);

        @o0_2
        String getDomain();

        void setDomainAndValidate(@o0_2 String domain);

        void setDomain(@o0_2 String domain);

        void setForgotUsernameVisible(boolean visible);

        void setSignUpActivated(boolean activated);

        void setSpinnerVisible(boolean visible);

        void showFieldErrors(@o0_2 List<Integer> problems);

        void showError(@q0_2 String message);

        void showErrorType(@q0_2 ErrorCode errorType);

        void showNoNetworkError();

        void setStage(@o0_2 LoginStage step, boolean requestFocus);

        void setVersionText(@o0_2 String version);

        void clearPassword();

        void showBiometricError(int biometricErrorType);

        void showBiometricPrompt(@o0_2 String username);

        void requestPlayServicesResolution();

        void setLoadingAccountData(boolean loading);

        void setLoggingIn(boolean loggingIn);

        void launchHome();

        void closeView();

        void openSignUpActivity(@o0_2 String username, @o0_2 String domain);

        void openSupportActivity(@o0_2 String username, @o0_2 String domain);

        void openHelpActivity(@o0_2 String username, @o0_2 String domain);

        void showDomainSwitchWarning(@q0_2 Pair2<String, String> warningData);

        void hideKeyboard();
    }

    public interface Presenter extends Startable {
        void onResume();

        void loadAccountData();

        void onLoginClicked(@o0_2 String username, @o0_2 String password, @o0_2 String domain, boolean rememberUser);

        void onForgotUsernameClicked(@o0_2 String username, @o0_2 String domain);

        void onForgotPasswordClicked(@o0_2 String username, @o0_2 String domain);

        void onSignUpClicked(@o0_2 String username, @o0_2 String domain);

        void onUsernameChanged(@o0_2 String newUsername);

        void onDomainChanged(@o0_2 String newDomain);

        void onHelpClicked();

        void onBiometricSucceeded();
    }
}
