package common;

/**
 * Whether the server addresses in use may be reported to the analytics service. That service
 * (Firebase) is not part of this build, so reporting stays off.
 */
public final class UsageReporting {
    public static volatile boolean enabled;

    private UsageReporting() {
    }
}
