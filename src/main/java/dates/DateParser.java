/*
 * Converts between epoch milliseconds and date text: format writes the UTC ISO pattern,
 * toLocalString a local-time pattern, and parse tries a list of UTC patterns until one consumes
 * the whole string. Many public methods only forward to these three, while toMillis and
 * parseLastSeen wrap parse for missing or bad text.
 */
package dates;

import android.content.Context;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as the backend writes them: ISO-8601 text in UTC, e.g. "2024-03-01T09:30:00.000Z"
 * (without the milliseconds, or with an offset such as "+02:00", also reads).
 */
public final class DateParser {
    /**
     * The Z is literal text, so the output is UTC only because createFormat fixes the zone;
     * format(0) gives "1970-01-01T00:00:00.000Z".
     */
    public static final String ISO = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    /**
     * Tried in order, zoned forms first; patterns without XXX read the text as UTC through
     * createFormat's zone.
     */
    static final String[] READ = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};
    static final String LOCAL = "yyyy-MM-dd HH:mm:ss.SSS";

    private DateParser() {
    }

    /** A format in UTC. */
    public static SimpleDateFormat createFormat(String pattern) {
        // Locale.US keeps digits ASCII whatever the device locale, and non-lenient parsing rejects
        // out-of-range fields such as month 13 instead of rolling them over; a fresh instance per
        // call means no SimpleDateFormat is shared between threads.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        format.setLenient(false);
        return format;
    }

    // --- writing ---

    public static String format(long millis) {
        return createFormat(ISO).format(new Date(millis));
    }

    public static String formatDate(long millis) {
        return format(millis);
    }

    public static String formatTimestamp(long millis) {
        return format(millis);
    }

    public static String fromMillis(long millis) {
        return format(millis);
    }

    public static String toIsoString(long millis) {
        return format(millis);
    }

    public static String getTimeInISOForLogs(long millis) {
        return format(millis);
    }

    public static String currentTimestamp() {
        return format(System.currentTimeMillis());
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    /** In the device's time zone. */
    public static String toLocalString(long millis) {
        // No zone is set, so the default time zone applies: 0 millis in UTC+2 gives "1970-01-01
        // 02:00:00.000".
        DateFormat format = new SimpleDateFormat(LOCAL, Locale.US);
        return format.format(new Date(millis));
    }

    public static String getTimeCurrentLocaleForLogs(long millis) {
        return toLocalString(millis);
    }

    // --- reading ---

    /** The time in milliseconds of a date text; text without a zone is read as UTC. */
    public static long parse(String text) throws ParseException {
        if (text == null) throw new ParseException("null date", 0);
        String t = text.trim();
        // A trailing Z becomes +00:00 so the XXX patterns can read it: "2024-03-01T09:30:00Z"
        // turns into "2024-03-01T09:30:00+00:00", fails the first pattern at the missing dot and
        // matches the second.
        if (t.endsWith("Z") || t.endsWith("z")) t = t.substring(0, t.length() - 1) + "+00:00";
        for (String pattern : READ) {
            ParsePosition position = new ParsePosition(0);
            Date date = createFormat(pattern).parse(t, position);
            // A pattern counts only if it read the whole string, so trailing text rejects the
            // match instead of being ignored.
            if (date != null && position.getIndex() == t.length()) return date.getTime();
        }
        throw new ParseException("Unparseable date: " + text, 0);
    }

    public static long parseAlternative(String text) throws ParseException {
        return parse(text);
    }

    public static long parseDate(String text) throws ParseException {
        return parse(text);
    }

    public static long parseTimestamp(String text) throws ParseException {
        return parse(text);
    }

    public static Long parseLastSeen(String text) throws ParseException {
        // Null or empty gives null; blank text still reaches parse and throws.
        return text == null || text.isEmpty() ? null : parse(text);
    }

    /** The time of a date text, or 0 when it does not read. */
    public static long toMillis(String text) {
        try {
            // Null text also ends up returning 0, since parse throws ParseException for it.
            return parse(text);
        } catch (ParseException e) {
            return 0L;
        }
    }

    // --- database files, for problem reports ---

    public static boolean isUiDbFilePresent(Context context) {
        return context.getDatabasePath("sl2.db").exists();
    }

    public static boolean isCoreDbFilePresent(Context context) {
        return context.getDatabasePath("linphone.db").exists();
    }
}
