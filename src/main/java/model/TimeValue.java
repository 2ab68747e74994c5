package model;

import android.widget.TimePicker;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A time of day as the time pickers give it: hour (0-23) and minute.
 */
public class TimeValue implements Serializable, Cloneable {
    public int hour;
    public int minute;

    public TimeValue(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    @NonNull
    public static TimeValue now() {
        Calendar c = Calendar.getInstance();
        return new TimeValue(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    @NonNull
    public static TimeValue fromTimePicker(@NonNull TimePicker picker) {
        return new TimeValue(picker.getHour(), picker.getMinute());
    }

    /**
     * The time written with pattern, cut at each character that is not a letter or digit: "HH:mm"
     * gives the hours and the minutes.
     */
    @NonNull
    public String[] formatParts(@NonNull String pattern) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(c.getTime()).split("[^\\p{L}\\p{N}]+");
    }

    @NonNull
    @Override
    public TimeValue clone() {
        return new TimeValue(hour, minute);
    }
}
