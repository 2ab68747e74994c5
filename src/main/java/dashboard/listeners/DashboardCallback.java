package dashboard.listeners;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.CTDashboardActivity;

import app.presence.PresenceStatus;

import app.contacts.Callback;

public final class DashboardCallback implements Callback {
    public DashboardCallback() {
    }

    @Override
    public final void deliver(Object status) {
        // The cast throws ClassCastException if anything other than a PresenceStatus is delivered.
        CTDashboardActivity.setAvailableIfAway((PresenceStatus)status);
    }

    public DashboardCallback(int i) {
    }
}
