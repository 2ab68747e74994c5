package dashboard.listeners;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.CTDashboardActivity;

import app.presence.PresenceState;

import app.contacts.Callback;

public final class DashboardCallback implements Callback {
    public DashboardCallback() {
    }

    @Override
    public final void deliver(Object status) {
        // The cast throws ClassCastException if anything other than a PresenceState is delivered.
        CTDashboardActivity.setAvailableIfAway((PresenceState)status);
    }

    public DashboardCallback(int i) {
    }
}
