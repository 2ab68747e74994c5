package app.settings;

/** The application-wide settings store that the settings factory hands out; one instance per process. */
public final class SettingsStore {
    private static final SettingsStore INSTANCE = new SettingsStore();

    public static SettingsStore getInstance() {
        return INSTANCE;
    }
}
