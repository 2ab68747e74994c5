package theme;

/**
 * The app's colour theme: light, dark, or following the system.
 */
public enum AppTheme {
    LIGHT,
    DARK,
    SYSTEM
}
