/*
 * Static helpers that turn epoch milliseconds into text: raw millisecond strings, a message
 * timestamp label and a readable duration.
 */
package app.time;

import android.content.ContentResolver;
import android.text.format.DateFormat;

import java.util.Calendar;

public class TimeUtil {
    public static String currentTimeMillisText() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Returns the current time plus 2,000 ms, two seconds ahead, as decimal text.
     */
    public static String futureTimeMillisText() {
        return String.valueOf(System.currentTimeMillis() + 2_000L);
    }

    /**
     * Chooses a format by comparing only the DAY_OF_MONTH of now and of the message. The same day
     * gives 12-hour time with AM/PM; exactly one less gives "Yesterday " with a trailing space;
     * anything else gives year, month and day.
     */
    public static String formatMessageTime(long timeMillis) {
        Calendar msgCal = Calendar.getInstance();
        msgCal.setTimeInMillis(timeMillis);
        Calendar todayCal = Calendar.getInstance();
        if (todayCal.get(Calendar.DAY_OF_MONTH) == msgCal.get(Calendar.DAY_OF_MONTH)) {
            return DateFormat.format("hh:mm aa", msgCal).toString();
        } else if (todayCal.get(Calendar.DAY_OF_MONTH) - msgCal.get(Calendar.DAY_OF_MONTH) == 1) {
            return "Yesterday ";
        } else if (todayCal.get(Calendar.DAY_OF_MONTH) - msgCal.get(Calendar.DAY_OF_MONTH) > 1) {
            return DateFormat.format("yyyy MM dd", msgCal).toString();
        }

        return DateFormat.format("yyyy MM dd", msgCal).toString();
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static boolean isSameDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        Calendar today = Calendar.getInstance();

        if (today.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)) {
            return true;
        }

        today.get(Calendar.DAY_OF_MONTH);
        calendar.get(Calendar.DAY_OF_MONTH);
        return false;
    }

    public static boolean isAutoSyncEnabled(ContentResolver resolver, long memberId, String authority) {
        return false;
    }

    /**
     * Uses the absolute difference, so argument order does not matter, and integer division drops
     * sub-second parts. Days suppress minutes and seconds, and hours suppress seconds: 90,061 s
     * gives "1 day 1 hour", 3,725 s gives "1 hour 2 minutes", and 65 s gives "1 minute 5 seconds".
     * Equal times give an empty string.
     */
    public static String formatDuration(long startMillis, long endMillis) {
        long diff = Math.abs(startMillis - endMillis) / 1000; // in seconds
        int days = (int) (diff / (3600 * 24));

        int remaining = (int) (diff % (3600 * 24));
        int hours = remaining / 3600;
        remaining = remaining % 3600;
        int minutes = remaining / 60;
        remaining = remaining % 60;
        int seconds = remaining;

        StringBuffer text = new StringBuffer();

        if (days > 0) {
            text.append(days)
                    .append(" day");

            if (days > 1) {
                text.append("s ");
            } else {
                text.append(" ");
            }
        }
        if (hours > 0) {
            text.append(hours)
                    .append(" hour");

            if (hours > 1) {
                text.append("s ");
            } else {
                text.append(" ");
            }
        }

        if (days == 0) {
            if (minutes > 0) {
                text.append(minutes)
                        .append(" minute");

                if (minutes > 1) {
                    text.append("s ");
                } else {
                    text.append(" ");
                }
            }
            if (hours == 0 && seconds > 0) {
                text.append(seconds)
                        .append(" second");

                if (seconds > 1) {
                    text.append("s ");
                } else {
                    text.append(" ");
                }
            }
        }

        // trim removes the trailing space left after the last unit.
        return text.toString().trim();
    }
}
