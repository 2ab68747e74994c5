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

    public AccountInfo(@NonNull String username, @NonNull String password, @NonNull String domain) {
        this.username = username;
        this.password = password;
        this.domain = domain;
    }
}
