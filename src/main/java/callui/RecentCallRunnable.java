/*
 * Runnable with no state that calls CTRecentCallActivity.markNewCallsViewed each time it runs.
 */
package callui;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.call.CTRecentCallActivity;

public final class RecentCallRunnable implements Runnable {

    public RecentCallRunnable() {
    }

    @Override
    public final void run() {
        CTRecentCallActivity.markNewCallsViewed();
    }

    public RecentCallRunnable(int i) {
    }
}
