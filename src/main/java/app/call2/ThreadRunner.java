package app.call2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;

import org.linphone.core.Factory;

import app.gateway.TaskService;
import app.sip.listeners.LogBridge;
import app.voice.VoiceController;

/**
 * Runs voice work on the voice service's serial thread (the thread that also iterates the core),
 * on its IO pool or on the main thread, and answers the network checks the voice code makes.
 */
public final class ThreadRunner {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean logBridged;

    private ThreadRunner() {
    }

    /** Before the voice service is there, work runs on the main thread. */
    public static void post(Runnable task) {
        TaskService service = VoiceController.getService();
        if (service != null) {
            service.post(task);
        } else {
            MAIN.post(task);
        }
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        TaskService service = VoiceController.getService();
        if (service != null) {
            service.postDelayed(task, delayMillis);
        } else {
            MAIN.postDelayed(task, delayMillis);
        }
    }

    public static void execute(Runnable task) {
        post(task);
    }

    public static void run(Runnable task) {
        post(task);
    }

    public static void runAsync(Runnable task) {
        post(task);
    }

    public static void executeDelayed(Runnable task, long delayMillis) {
        postDelayed(task, delayMillis);
    }

    public static void runDelayed(Runnable task, long delayMillis) {
        postDelayed(task, delayMillis);
    }

    public static void runInBackground(Runnable task) {
        TaskService service = VoiceController.getService();
        if (service != null) {
            service.runOnIo(task);
        } else {
            new Thread(task, "voice-io").start();
        }
    }

    public static void runOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    /** Turns the voice library's own log on or off, and hands its lines to the app's log. */
    public static synchronized void setDebugLogging(boolean enable, String tag) {
        Factory.instance().setDebugMode(enable, tag);
        if (!logBridged) {
            logBridged = true;
            Factory.instance().getLoggingService().addListener(LogBridge.getInstance());
        }
    }

    private static NetworkCapabilities capabilities(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm == null ? null : cm.getActiveNetwork();
        return network == null ? null : cm.getNetworkCapabilities(network);
    }

    /** A phone (cellular) call is under way, as Telecom sees it: the GSM line is not idle. */
    @android.annotation.SuppressLint("MissingPermission")
    public static boolean isNetworkAvailable(Context context) {
        android.telecom.TelecomManager telecom = context.getSystemService(android.telecom.TelecomManager.class);
        return telecom != null && telecom.isInCall();
    }

    /** A phone (cellular) call rings or is under way: the GSM line is not idle. */
    @android.annotation.SuppressLint("MissingPermission")
    @SuppressWarnings("deprecation")
    public static boolean isNetworkConnected(Context context) {
        android.telephony.TelephonyManager phone = context.getSystemService(android.telephony.TelephonyManager.class);
        return phone != null && phone.getCallState() != android.telephony.TelephonyManager.CALL_STATE_IDLE;
    }

    /** Wi-Fi, Ethernet or a mobile link reporting at least 1 Mbit/s down. */
    public static boolean isHighBandwidthNetwork(Context context) {
        NetworkCapabilities caps = capabilities(context);
        if (caps == null) return false;
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) return true;
        return caps.getLinkDownstreamBandwidthKbps() >= 1000;
    }

    /** Video needs a network good enough for full bandwidth. */
    public static boolean isBandwidthOk(Context context) {
        return isHighBandwidthNetwork(context);
    }
}
