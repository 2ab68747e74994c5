package simcall;

import com.dravenex.secureline.shim.android.broadcastreceivers.PhoneStateReceiverForAllaRio;

/**
 * Holds the one phone-state receiver that waits for a call coming in through the SIM (calling
 * through the SIM, "AllaRio"), so that the incoming SIM call notice can name the caller.
 */
public final class SimCallReceiverRegistry {
    private static final SimCallReceiverRegistry INSTANCE = new SimCallReceiverRegistry();

    private PhoneStateReceiverForAllaRio receiver;

    public static SimCallReceiverRegistry getInstance() {
        return INSTANCE;
    }

    /** A receiver is registered and its time to wait is not over. */
    public synchronized boolean isReceiverActive() {
        return receiver != null && !receiver.isExpired();
    }

    /** Waits for the SIM call from this number; the notice shows callerName. An older receiver goes. */
    public synchronized void registerReceiver(String number, String callerName) {
        unregisterReceiver();
        receiver = new PhoneStateReceiverForAllaRio(number, callerName);
        receiver.register();
    }

    public synchronized void unregisterReceiver() {
        if (receiver != null) {
            receiver.unregister();
            receiver = null;
        }
    }
}
