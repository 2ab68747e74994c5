package screen;

import com.dravenex.secureline.core.pt.voice.libraries.linphone.broadcastreceivers.ScreenStateBroadcastReceiver;

/** Runs off the main thread when the screen turns off: the call audio state is refreshed. */
public final class ScreenEvent implements Runnable {
    public ScreenEvent(int unused) {
    }

    @Override
    public void run() {
        ScreenStateBroadcastReceiver.refreshScreenState();
    }
}
