package app.retention;

import java.util.concurrent.TimeUnit;

/**
 * How long the daily clean-up keeps data when no member retention policy applies.
 */
public final class RetentionPeriods {
    /** Messages, logs and chat backgrounds. */
    public static final long defaultPeriod = TimeUnit.DAYS.toMillis(30);
    /** Call history. */
    public static final long callPeriod = TimeUnit.DAYS.toMillis(30);

    private RetentionPeriods() {
    }
}
