package prefs;

/**
 * The sign-in values that the managed-device (BlackBerry Dynamics) container hands the app for its
 * token login (LoginServiceGood): the server address of the user's domain up to its suffix, and the
 * credentials sent with the Login request. Unset (null) until the container provides them.
 */
public final class AppPreferencesContract {
    public static volatile String devUrlPre;
    public static volatile String password;
    public static volatile String ssoId;
    public static volatile String enterpriseId;

    private AppPreferencesContract() {
    }
}
