/*
 * String constants naming login, logout and push-token registration or update events; several
 * values contain spaces, so they must be compared as exact text.
 */
package app.chat.model;

public class LoginEvents {
    public static final String LOGIN = "LOGIN";
    public static final String LOGIN_FAILURE = "LOGIN FAILURE";
    public static final String LOGOUT = "LOGOUT";
    public static final String PUSH_TOKEN_REGISTRATION = "PUSH TOKEN REGISTRATION";
    public static final String PUSH_TOKEN_UPDATE = "PUSH TOKEN UPDATE";
    public static final String PUSH_TOKEN_UPDATE_FAILED = "PUSH TOKEN UPDATE_FAILED";
}
