package app.pager;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.dravenex.secureline.executive.service.UrgentPagerReminderService;
import com.dravenex.secureline.executive.service.work.UrgentPagerReminderWork;
import com.dravenex.sl2.CTAppExtension;

import pager.BeepSettings;

/**
 * Reminds of unread urgent messages: a reminder work after each interval, which sounds the tone
 * while such a message is unread, and the reminder service in the foreground meanwhile.
 */
public final class PagerReminder {
    private static final PagerReminder instance = new PagerReminder();

    public static PagerReminder getInstance() {
        return instance;
    }

    /** Whether the reminder goes on (an urgent message is unread); with beep, its tone sounds. */
    public boolean markActive(boolean beep) {
        return BeepSettings.getInstance().isReminderActive(beep);
    }

    /** The next reminder, after the interval. */
    public void schedule() {
        Context context = CTAppExtension.getAppContext();
        UrgentPagerReminderWork.scheduleReminder(BeepSettings.getInstance().getInterval());
        if (!UrgentPagerReminderService.isServiceRunning(context)) {
            ContextCompat.startForegroundService(context, new Intent(context, UrgentPagerReminderService.class));
        }
    }
}
