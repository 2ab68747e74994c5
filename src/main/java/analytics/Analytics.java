package analytics;

/**
 * Stand-in for the analytics service, which is not served here: the app only creates it at
 * start, and nothing is sent.
 */
public final class Analytics {
    private static Analytics instance;

    private Analytics() {
    }

    public static synchronized Analytics getInstance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }
}
