/*
 * Holds a picked calendar day as three public fields and turns it back into a Calendar, epoch
 * milliseconds or formatted text. Every conversion goes through toCalendar, so all of them share
 * its time-zone and midnight rules.
 */
package model;

import android.widget.DatePicker;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A calendar day as the date pickers give it: year, month from 0 and day of month.
 */
public class DateValue implements Serializable, Cloneable {
    public int year;
    /**
     * Zero-based like Calendar.MONTH, so January is 0.
     */
    public int month;
    public int day;

    public DateValue(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @NonNull
    public static DateValue now() {
        Calendar c = Calendar.getInstance();
        return new DateValue(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    @NonNull
    public static DateValue fromDatePicker(@NonNull DatePicker picker) {
        return new DateValue(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
    }

    /** The start of the day, in this device's time zone. */
    @NonNull
    public Calendar toCalendar() {
        Calendar c = Calendar.getInstance();
        // Without clear() the Calendar would keep the current hour, minute, second and
        // millisecond, and toMillis would give a different value on each call for the same day.
        c.clear();
        // Calendar is lenient by default, so an out-of-range day rolls over: month 0 with day 32
        // becomes February 1.
        c.set(year, month, day);
        return c;
    }

    public long toMillis() {
        return toCalendar().getTimeInMillis();
    }

    @NonNull
    public String format(@NonNull String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(toCalendar().getTime());
    }

    @NonNull
    @Override
    public DateValue clone() {
        return new DateValue(year, month, day);
    }
}
