package ha;

/**
 * The screen the app opens on after sign-in.
 */
public enum HomeScreen {
    HOME,
    MESSAGES,
    CALLS
}
