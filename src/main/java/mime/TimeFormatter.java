/*
 * Turns epoch milliseconds into display text, either through Android's DateUtils, which follows
 * the device locale and clock setting, or through Calendar in the default time zone. The
 * three-argument format picks a form by style constant. The two-argument format instead reads the
 * number as a duration, so mixing up the two overloads changes the meaning. Each extra method with
 * the same signature routes to one of these two.
 */
package mime;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Calendar;
import java.util.Locale;

/**
 * Times as shown to the user. The style says which form: 1 how long ago, 3 date and time with the
 * year, 4 time of day, 5 date, 6 date with the year, 7 date and time.
 */
public final class TimeFormatter {
    public static final int AGO = 1;
    public static final int FULL = 3;
    public static final int TIME = 4;
    public static final int DATE = 5;
    public static final int DATE_YEAR = 6;
    public static final int DATE_TIME = 7;

    private TimeFormatter() {
    }

    public static String format(Context context, long millis, int style) {
        switch (style) {
            // The span is measured against the current clock at minute resolution, so a time a few
            // seconds ago is reported in minutes rather than seconds.
            case AGO:
                return DateUtils.getRelativeTimeSpanString(millis, System.currentTimeMillis(),
                        DateUtils.MINUTE_IN_MILLIS).toString();
            case TIME:
                return DateUtils.formatDateTime(context, millis, DateUtils.FORMAT_SHOW_TIME);
            case DATE:
                return DateUtils.formatDateTime(context, millis, DateUtils.FORMAT_SHOW_DATE);
            case DATE_YEAR:
                return DateUtils.formatDateTime(context, millis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
            case FULL:
                return DateUtils.formatDateTime(context, millis,
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME);
            // Any other value, DATE_TIME included, lands here: date and time, with DateUtils left
            // to decide whether to show the year.
            default:
                return DateUtils.formatDateTime(context, millis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
        }
    }

    public static String formatDate(Context context, long millis, int style) {
        return format(context, millis, style);
    }

    public static String formatDateTime(Context context, long millis, int style) {
        return format(context, millis, style);
    }

    public static String formatTime(Context context, long millis, int style) {
        return format(context, millis, style);
    }

    public static String formatTimeAgo(Context context, long millis, int style) {
        return format(context, millis, style);
    }

    public static String formatTimestamp(Context context, long millis, int style) {
        return format(context, millis, style);
    }

    /** The time of day. */
    public static String formatTime(long millis) {
        // Calendar.getInstance uses the default zone, so this gives the local wall-clock time in
        // 24-hour form, zero-padded; e.g. 9:05 in the evening gives "21:05".
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return String.format(Locale.getDefault(), "%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    /** A duration as minutes and seconds, e.g. "3:07", with hours when it has any. */
    public static String formatDuration(Context context, long millis) {
        // Negative input counts as zero. E.g. 187000 ms is 187 s, which gives h 0, m 3, s 7 and
        // "3:07"; 3727000 ms is 1 h 2 m 7 s and gives "1:02:07".
        long seconds = Math.max(0, millis) / 1000;
        long h = seconds / 3600, m = (seconds % 3600) / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.ROOT, "%d:%02d:%02d", h, m, s) : String.format(Locale.ROOT, "%d:%02d", m, s);
    }

    public static String format(Context context, long millis) {
        return formatDuration(context, millis);
    }

    public static boolean isSameDay(long first, long second) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(first);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(second);
        // Compares year and day of year in the default zone, so two instants an hour apart on
        // either side of local midnight count as different days.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
