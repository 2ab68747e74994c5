package account;

import androidx.annotation.NonNull;

/**
 * An account remembered from a sign-in: its user name, password (empty unless the user chose to
 * keep it) and domain.
 */
public class AccountInfo {
    @NonNull
    public String username;
    @NonNull
    public String password;
    @NonNull
    public String domain;
    public boolean rememberMe;
    /** The name the account's credentials are kept under (its user name). */
    public String accountId;
    /** The biometric credential kept for the account (encrypted), or null. */
    public String bioData;

    /** True while a biometric credential is kept for the account. */
    public boolean isBiometricEnabled() {
        return bioData != null && !bioData.isEmpty();
    }

    public AccountInfo(@NonNull String username, @NonNull String password, @NonNull String domain) {
        this.username = username;
        this.password = password;
        this.domain = domain;
    }
}
