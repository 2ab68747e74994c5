package auth;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import account.AccountInfo;
import account.AccountUtils;
import app.di2.BuildConfig;
import app.root.Pair2;

/**
 * The login form's state and rules: the step the form is on, the checks of each step, and the
 * account remembered from an earlier sign-in. The field problems are the codes the login screen
 * shows: 1 user name empty, 2 user name invalid, 3 password empty, 4 domain empty, 5 domain
 * invalid.
 */
public class LoginModel {
    public static final int USERNAME_EMPTY = 1;
    public static final int USERNAME_INVALID = 2;
    public static final int PASSWORD_EMPTY = 3;
    public static final int DOMAIN_EMPTY = 4;
    public static final int DOMAIN_INVALID = 5;

    /** The domain is a part of the backend's address, so it takes only host-name characters. */
    static final Pattern DOMAIN = Pattern.compile("[A-Za-z0-9]([A-Za-z0-9.-]*[A-Za-z0-9])?");

    @NonNull
    private LoginStage stage;

    /** @param stage the step the form starts on, by its position in LoginStage */
    public LoginModel(int stage) {
        this.stage = LoginStage.values()[stage];
    }

    @NonNull
    public LoginStage getStage() {
        return stage;
    }

    public void setStage(@NonNull LoginStage stage) {
        this.stage = stage;
    }

    /** The problems of the first step's fields; empty when both may be sent. */
    @NonNull
    public List<Integer> checkAccount(@NonNull String username, @NonNull String domain) {
        List<Integer> problems = new ArrayList<>();
        if (username.trim().isEmpty()) {
            problems.add(USERNAME_EMPTY);
        } else if (username.trim().contains(" ")) {
            problems.add(USERNAME_INVALID);
        }
        if (domain.trim().isEmpty()) {
            problems.add(DOMAIN_EMPTY);
        } else if (!DOMAIN.matcher(domain.trim()).matches()) {
            problems.add(DOMAIN_INVALID);
        }
        return problems;
    }

    /** The problems of the second step; empty when the password may be sent. */
    @NonNull
    public List<Integer> checkPassword(@NonNull String password) {
        List<Integer> problems = new ArrayList<>();
        if (password.isEmpty()) {
            problems.add(PASSWORD_EMPTY);
        }
        return problems;
    }

    @NonNull
    public String getAppVersion() {
        return BuildConfig.VERSION_NAME;
    }

    @Nullable
    public AccountInfo getRememberedAccount(@NonNull Context context) {
        return AccountUtils.getAccountInfo(context);
    }

    /** Keeps the user name and domain for the next sign-in, or forgets every account. */
    public void rememberAccount(@NonNull Context context, @NonNull String username, @NonNull String domain, boolean remember) {
        if (remember) {
            AccountInfo accountInfo = new AccountInfo(username, "", domain);
            accountInfo.rememberMe = true;
            AccountUtils.saveAccount(context, accountInfo);
            AccountUtils.setLastUsername(context, username);
        } else {
            AccountUtils.deleteAccounts(context);
        }
    }

    /**
     * The remembered domain and the typed one, when the user is about to sign in to another
     * domain than the remembered account's; null otherwise.
     */
    @Nullable
    public Pair2<String, String> getDomainSwitch(@NonNull Context context, @NonNull String domain) {
        AccountInfo account = getRememberedAccount(context);
        String previous = account != null ? account.domain : null;
        if (previous == null || previous.isEmpty() || domain.trim().isEmpty()
                || previous.equalsIgnoreCase(domain.trim())) {
            return null;
        }
        return new Pair2<>(previous, domain.trim());
    }
}
