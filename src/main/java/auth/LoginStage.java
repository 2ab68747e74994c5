package auth;

/**
 * The two steps of the login form: user name and domain first, then the password.
 */
public enum LoginStage {
    STAGE_1,
    STAGE_2
}
