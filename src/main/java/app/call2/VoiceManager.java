/*
 * Wraps one Linphone Core behind a process-wide singleton. createInstance builds the manager, and
 * startVoiceLib copies raw config, CA and ringtone resources into the app files directory, then
 * creates and starts the core. Because auto-iteration is off, the core is driven by a Timer that
 * posts core.iterate() through ThreadRunner. Static accessors hand out the core, call manager and
 * account manager while the static destroyed flag is false and instance is set; destroy releases
 * everything and clears both. As a core listener it sets the user agent, root CA and ringtone when
 * the global state turns On, and publishes echo-calibration results on the EventBus.
 */
package app.call2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Build;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.chat.model.LogCategory;
import app.brilemex.EventBus;
import app.gateway.CallFacade;
import app.gateway.PermissionManager;
import app.log.Logger3;
import app.voice.VoiceController;
import app.voip.VideoSize;

import logging.ConfigLogger;

import com.dravenex.secureline.ui.view.dravenex.util.ringtone.Ringtone;
import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;

import executor.BackgroundExecutor;

import util.DeviceManagement;
import util.FeatureFlags2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.Consumer;

import config.json.ValueLogger;

import org.linphone.core.Account;
import org.linphone.core.AccountParams;
import org.linphone.core.Address;
import org.linphone.core.AudioDevice;
import org.linphone.core.Call;
import org.linphone.core.CallStats;
import org.linphone.core.Conference;
import org.linphone.core.ConferenceInfo;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.EcCalibratorStatus;
import org.linphone.core.Factory;
import org.linphone.core.GlobalState;
import org.linphone.core.PayloadType;
import org.linphone.core.ProxyConfig;
import org.linphone.core.RegistrationState;

import storage.FileHandle;

import app.codec.CodecController;
import voiceconfig.VoiceSettings;

/**
 * Registered on the core with addListener in startVoiceLib and removed in destroyCore, so
 * callbacks arrive only while a core created here is live.
 */
public class VoiceManager extends CoreListenerStub {

    public static final String TAG = "VoiceManager";
    /**
     * Passed as the first, writable config path to Factory.createCore, while linphonerc (copied
     * from raw resources on every start) is passed as the factory config path.
     */
    public static final String RC_FILE_HIDDEN = "/.linphonerc";
    public static final String RC_FILE = "/linphonerc";
    /**
     * Resolved under filesDir by deleteDatabase.
     */
    public static final String DB_FILE_NAME = "linphone.db";
    @SuppressLint("StaticFieldLeak")
    public static VoiceManager instance;
    public static boolean sipLoggingEnabled;
    public static boolean defaultRingtone = true;
    /**
     * Set by destroy and for the length of restartCore; while it is true, getCoreOrNull and
     * getCoreIfAlive return null instead of the core.
     */
    public static boolean destroyed;
    /**
     * Lets startEchoCalibration stop a tester that startEchoTest left running before it begins
     * calibration.
     */
    public static boolean echoTesterRunning;
    public static int defaultLevel = 1;
    /**
     * These boxed defaults are packed into a VoiceSettings at the end of startVoiceLib;
     * applyVoiceSettings overwrites each one only when the incoming value is non-null.
     */
    public static Boolean adaptiveRateEnabled = true;
    public static Boolean adaptiveJitterEnabled = true;
    public static Boolean echoCancelEnabled = false;
    public static Boolean echoLimiterEnabled = false;
    /**
     * Stays null until a VoiceSettings carrying a bandwidth is applied; while null, neither upload
     * nor download bandwidth is set on the core.
     */
    public static VideoSize bandwidthLimits;

    /**
     * Both lists hold the same four servers and differ only in order: here the IPv4 entries come
     * first, in the next list the IPv6 entries do.
     */
    public static final String[] IPV4_DNS_SERVERS = {"8.8.8.8", "8.8.4.4", "2001:4860:4860::8888", "2001:4860:4860::8844"};
    public static final String[] IPV6_DNS_SERVERS = {"2001:4860:4860::8888", "2001:4860:4860::8844", "8.8.8.8", "8.8.4.4"};
    /**
     * The list currently in force; it is pushed to the core at start, in setNetworkReachable and
     * on every onNetworkReachable callback, so a switch made by setIPv4Dns survives those
     * reapplications.
     */
    public static String[] dnsServers = IPV4_DNS_SERVERS;
    /**
     * Records which list dnsServers holds, so setIPv4Dns only touches the core when the requested
     * family differs.
     */
    public static boolean isIPv4Dns = true;
    /**
     * All four paths are built in the constructor from filesDir; copyRawResources writes the
     * config, root CA and landline files, and setRingtoneSilenced points the ring at silencePath.
     */
    public final String configPath;
    public final String rootCaPath;
    public final String landlinePath;
    public final String silencePath;
    public final Context context;
    /**
     * Created lazily in configureCore the first time the core reaches GlobalState.On; released and
     * set to null in releaseResources.
     */
    public AccountManager audioManager = null;
    public int pendingIndex = -1;
    public Resources resources;
    public ConnectivityManager connectivityManager;
    public String networkType = "TYPE_NONE";
    public CallManager callManager;
    public Core core;
    public String filesDir;
    @Nullable
    public Boolean clearDataOnDestroy;
    public boolean backgroundMode;
    public boolean silenced;
    /**
     * Both are assigned in startVoiceLib; releaseResources cancels the timer, and the task checks
     * core for null, so a post that arrives after release does nothing.
     */
    public Runnable iterateTask;
    public Timer iterateTimer;

    /** Push mode (SipAccount's level 0): the accounts stay unregistered until a push wakes them for a call. */
    public static boolean isPushEnabled() {
        return app.voip.SipAccount.getLogLevel() == 0;
    }

    public static void setPushEnabled(boolean enabled) {
        // true stores level 0 and false stores 1, so any other level read back later makes
        // isPushEnabled report false.
        app.voip.SipAccount.setLogLevel(enabled ? 0 : 1);
    }

    /** Starts the voice engine when it is not running. */
    public static void startVoice(Context context) {
        CallFacade.getInstance().initialize(context);
    }

    public static boolean isSipLoggingEnabled() {
        return sipLoggingEnabled;
    }

    public static boolean isDefaultRingtone() {
        return defaultRingtone;
    }

    // Check if Voice Core is either Wifi or Mobile Network
    @SuppressLint("MissingPermission")
    public static boolean hasNoNetwork() {
        // Connectivity is checked through the application context, not a caller-supplied one.
        Context context = CTAppExtension.getAppContext();
        // Without phone permissions the method reports no network whatever the real connectivity
        // is.
        if (PermissionManager.hasPhonePermissions(context)) {
            // FeatureFlags2.networkCheckEnabled picks between ThreadRunner.isNetworkAvailable and
            // isNetworkConnected; the result is negated, so true means no usable connection.
            final boolean isConnectedToWlan = FeatureFlags2.networkCheckEnabled ? ThreadRunner.isNetworkAvailable(context) : ThreadRunner.isNetworkConnected(context);
            return !isConnectedToWlan;
        }
        return true;
    }

    @SuppressLint("MissingPermission")
    static public boolean hasNoNetworkFor(@NonNull Context context) {
        // The permission check runs on the given context; hasNoNetwork then checks again with the
        // application context before testing connectivity.
        if (!PermissionManager.hasPhonePermissions(context)) {
            return true;
        }
        return hasNoNetwork();
    }

    /**
     * Throws when instance is null, with a message that tells whether the manager was destroyed or
     * never created; it does not look at the destroyed flag when an instance exists.
     */
    public static final synchronized VoiceManager requireInstance() throws RuntimeException {
        if (instance != null) {
            return instance;
        } else if (destroyed) {
            throw new RuntimeException("Linphone Manager was already destroyed. Better use getLcIfManagerNotDestroyed and check returned value");
        } else {
            throw new RuntimeException("Linphone Manager should be created before accessed");
        }
    }

    @Keep
    @Nullable
    public static final synchronized Core getCore() {
        // Delegates to getCoreIfAlive, so despite the Nullable mark it throws when no instance
        // exists and returns null only when one exists but is flagged destroyed.
        return getCoreIfAlive();
    }

    @Keep
    @Nullable
    public static Core getCoreOrNull() {
        // Takes the same class lock as the synchronized static methods and does not throw; it logs
        // and returns null when the manager is destroyed or absent. Most static helpers here use
        // it.
        synchronized (VoiceManager.class) {
            if (!destroyed && instance != null) {
                return instance.core;
            }
            Logger3.d(TAG, LogCategory.Voice, "Trying to get Voice Lib Core while VoiceManager already destroyed or not created");
            return null;
        }
    }

    @Keep
    public static boolean isEchoCancellationEnabled() {
        Core core = getCoreOrNull();
        if (core == null) {
            return false;
        }
        return core.isEchoCancellationEnabled();
    }

    public static final boolean isInstanceAlive() {
        // True when the manager has not been destroyed and an instance exists.
        return !destroyed && instance != null && instance != null;
    }

    @Keep
    public static void setEchoCancellation(boolean enable) {
        Core core = getCoreOrNull();
        if (core == null) {
            return;
        }
        // Disabling also resets the stored calibration value that getEchoCalibration reads;
        // enabling leaves any earlier calibration in place.
        if (!enable) {
            core.setEchoCancellationEnabled(false);
            core.resetEchoCancellationCalibration();
            return;
        }
        core.setEchoCancellationEnabled(true);
    }

    @Keep
    public static void setSipLogging(boolean isSipLoggingEnable) {
        Logger3.v(TAG, LogCategory.Voice, "Set SIP Logging mode = " + isSipLoggingEnable);
        // The library's debug logging is switched before the static flag is stored, and
        // startVoiceLib resets the flag to false on each start.
        ThreadRunner.setDebugLogging(isSipLoggingEnable, "VOICE_LIB");
        sipLoggingEnabled = isSipLoggingEnable;
    }

    @Keep
    public static void applyVoiceSettings(@NonNull VoiceSettings voiceSettings) {
        // Fields left null in the VoiceSettings keep their previous values. Rate, jitter and echo
        // flags are only stored here, while bandwidth is also pushed to a running core.
        if (voiceSettings.adaptiveRate != null) {
            adaptiveRateEnabled = voiceSettings.adaptiveRate;
        }
        if (voiceSettings.adaptiveJitter != null) {
            adaptiveJitterEnabled = voiceSettings.adaptiveJitter;
        }
        if (voiceSettings.echoCancellation != null) {
            echoCancelEnabled = voiceSettings.echoCancellation;
        }
        if (voiceSettings.echoLimiter != null) {
            echoLimiterEnabled = voiceSettings.echoLimiter;
        }
        if (voiceSettings.bandwidth != null) {
            // Upload and download both take the same bitrate; when no core exists yet, the stored
            // value is applied by the applyVoiceSettings call at the end of startVoiceLib.
            bandwidthLimits = voiceSettings.bandwidth;
            Core core = VoiceManager.getCoreOrNull();
            if (core != null) {
                core.setUploadBandwidth(bandwidthLimits.bitrate);
                core.setDownloadBandwidth(bandwidthLimits.bitrate);
            }
        }
    }

    @Keep
    public static final synchronized VoiceManager createInstance(Context context) {
        // A second call without destroy in between throws; after destroy, instance is null and a
        // new manager can be created.
        if (instance != null) {
            throw new RuntimeException("Linphone Manager is already initialized");
        }

        instance = new VoiceManager(context);
        // The constructor does not create the core; startContext(true) does, and it starts the
        // core in background mode.
        instance.startContext(true);
        return instance;
    }

    @Keep
    public static CallFacade.EchoCalibrationState startEchoCalibration() {
        Core core = VoiceManager.getCoreOrNull();
        if (core == null) {
            return CallFacade.EchoCalibrationState.ECHO_CALIBRATION_FAILED;
        }

        // The result is not known on return: the outcome arrives later through
        // onEcCalibrationResult, which is why this reports IN_PROGRESS and returns FAILED only
        // when there is no core.
        if (echoTesterRunning) {
            stopEchoTest();
        }

        core.startEchoCancellerCalibration();
        return CallFacade.EchoCalibrationState.ECHO_CALIBRATION_IN_PROGRESS;
    }

    @Keep
    public static void startEchoTest() {
        Core core = VoiceManager.getCoreOrNull();
        if (core == null) {
            return;
        }

        // The flag is set before the tester starts, so a calibration requested meanwhile stops
        // this tester first.
        echoTesterRunning = true;

        int sampleRate = 0;
        core.startEchoTester(sampleRate);
    }

    @Keep
    public static void stopEchoTest() {
        Core core = VoiceManager.getCoreOrNull();
        if (core == null) {
            return;
        }

        echoTesterRunning = false;
        core.stopEchoTester();
    }

    @Nullable
    public static synchronized AccountManager getAudioManager() {
        if (isInstanceAlive()) {
            // isInstanceAlive has already been checked under the same lock, so requireInstance
            // does not throw here; the field may still be null after releaseResources.
            return VoiceManager.requireInstance().audioManager;
        }

        Logger3.d(TAG, null, "LM instance is NULL. AudioManager returned as NULL.");
        return null;
    }

    @NonNull
    public static synchronized CallManager requireCallManager() throws RuntimeException {
        // Throws through requireInstance when no manager exists, and returns null if
        // releaseResources has already run on a live instance.
        return VoiceManager.requireInstance().callManager;
    }

    @Nullable
    public static synchronized CallManager getCallManager() {
        if (isInstanceAlive()) {
            return VoiceManager.requireInstance().callManager;
        }

        Logger3.d(TAG, null, "LM instance is NULL. CallManager returned as NULL.");
        return null;
    }

    @Keep
    public static @Nullable
    Core getCoreIfAlive() throws RuntimeException {
        synchronized (VoiceManager.class) {
            // Throws when no instance exists; when one exists but destroyed is set, as during
            // restartCore, null is returned.
            VoiceManager.requireInstance();
            if (destroyed) return null;
            return VoiceManager.requireInstance().core;
        }
    }

    @Keep
    public static synchronized @Nullable
    Core getCoreIfInitialized() {
        // Unlike getCoreIfAlive, a missing instance gives null instead of an exception.
        if (instance == null) return null;
        VoiceManager voiceManager = VoiceManager.requireInstance();
        if (destroyed) return null;
        return voiceManager.core;
    }

    @Keep
    public static int getEchoCalibration() {
        Core core = VoiceManager.getCoreOrNull();
        if (core == null) {
            // 0 is returned when no core is available.
            return 0;
        }

        return core.getEchoCancellationCalibration();
    }

    @Keep
    public @Nullable
    String getRingtonePath() {
        // Checks the static liveness state rather than this object, then reads this.core, which is
        // null after releaseResources.
        if (!isInstanceAlive()) {
            return null;
        }

        return core.getRing();
    }

    /**
     * Callback shape that carries the calibration status together with the measured delay in
     * milliseconds.
     */
    public interface EchoCalibrationListener {
        void onCalibrationResult(EcCalibratorStatus status, int delayMs);
    }

    public VoiceManager(Context context) {
        // Clearing destroyed here makes the static accessors usable again for a manager created
        // after an earlier destroy.
        destroyed = false;
        this.context = context;

        // Each path below is filesDir plus a fixed name; for example, a filesDir of "/x/files"
        // gives configPath "/x/files/linphonerc".
        filesDir = context.getFilesDir().getAbsolutePath();

        configPath = filesDir + RC_FILE;
        rootCaPath = filesDir + "/rootca.pem";
        landlinePath = filesDir + "/landline.wav";
        silencePath = filesDir + "/silence.wav";

        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        resources = context.getResources();
        // Only the call manager is built here; the core, timer and account manager come later from
        // startContext and configureCore.
        callManager = new CallManager(context);
        clearDataOnDestroy = null;
    }

    /**
     * Produces "Android-<SDK>/<model>/" with a trailing slash; for example, SDK 33 and model "M1"
     * give "Android-33/M1/".
     */
    public String buildDeviceAgent() throws PackageManager.NameNotFoundException {
        StringBuilder manufacturer = new StringBuilder();
        manufacturer.append("Android-");
        manufacturer.append(Build.VERSION.SDK_INT).append("/");
        manufacturer.append(Build.MODEL).append("/");
        return manufacturer.toString();
    }

    public final String getAppVersionAgent() throws PackageManager.NameNotFoundException {
        String agent;
        String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        // versionName can be null, so the numeric versionCode is used instead; for example,
        // versionCode 120 gives "SL2-120_E".
        if (version == null) {
            version = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        }
        agent = "SL2-" + version + "_E";
        return agent;
    }

    public final String getStringResource(int resId) {
        return resources.getString(resId);
    }

    @Keep
    public @Nullable
    String getCurrentVideoDevice() {
        Core core = VoiceManager.getCoreOrNull();
        if (core != null) {
            return core.getVideoDevice();
        }
        Logger3.logWarning(TAG, LogCategory.Voice, "getVideoDevice: Unable to get Video Device null VoiceManagerCore");
        return null;
    }

    @Keep
    @NonNull
    public List<String> getVideoDevices() {
        Core core = VoiceManager.getCoreOrNull();
        if (core != null) {
            return Arrays.asList(core.getVideoDevicesList());
        }
        Logger3.logWarning(TAG, LogCategory.Voice, "getVideoDevice: Unable to get Video Device null VoiceManagerCore");
        return new ArrayList<>();
    }

    @Keep
    public final synchronized void configureCore(@NonNull Core core) {
        this.core = core;

        // Create Audio Manager
        if (audioManager == null) {
            audioManager = new AccountManager(context);
        }

        try {
            // The version lookup mirrors getAppVersionAgent, but the suffix here is "_EN", or
            // "_MIron" when DeviceManagement.isWrapped(), and the device string has no trailing
            // slash.
            String chatVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (chatVersion == null) {
                chatVersion = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
            }
            String deviceVersion = "Android-" + Build.VERSION.SDK_INT + "/" + Build.MODEL;
            String userAgent = "SL2-" + chatVersion + "_EN";
            if (DeviceManagement.isWrapped()) {
                userAgent = "SL2-" + chatVersion + "_MIron";
            }
            this.core.setUserAgent(deviceVersion, userAgent);

            Logger3.d(TAG, LogCategory.Voice, "UserAgentInfo : " + deviceVersion + "/" + userAgent);
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            // If the package lookup fails, the device string serves as both the user agent name
            // and its version.
            Logger3.logThrowable(TAG, LogCategory.Voice, "initVoiceLib: cannot get version name:", nameNotFoundException);
            String deviceVersion = "Android-" + Build.VERSION.SDK_INT + "/" + Build.MODEL;
            if (DeviceManagement.isWrapped()) {
                deviceVersion += "_MIron";
            }
            this.core.setUserAgent(deviceVersion, deviceVersion);
        }

        // The root CA path points at the file that copyRawResources wrote on start.
        this.core.setRootCa(rootCaPath);

        // Applies the stored static choice to the new core, either the core default ring or
        // landline.wav.
        setDefaultRingtone(defaultRingtone);

        // The processor count is only logged.
        int availableCores = Runtime.getRuntime().availableProcessors();
        Logger3.d(TAG, LogCategory.Voice, "MediaStreamer : " + availableCores + " cores detected and configured");
    }

    public final void setRingtoneFile(String ringtonePath, Ringtone ringtone) {
        Logger3.d(TAG, null, "Setting custom ringtone[2]");
        // A resolved file path wins; otherwise the ringtone's URI string is used, so ringtone must
        // be non-null when the path is null.
        if (ringtonePath != null) {
            Logger3.d(TAG, null, "ringtone path = " + ringtonePath);
            core.setRing(ringtonePath);
        } else {
            core.setRing(ringtone.getUri().toString());
        }
    }

    @Keep
    public void pauseCalls(boolean isFromActionBar) {
        if (core != null) {
            // Does nothing before the core exists or after releaseResources has cleared it.
            core.pauseAllCalls();
        }
    }

    public void onResume() {
    }

    public void onStop() {
        // do nothing
    }

    @Keep
    public void restartCore() {
        Logger3.d(TAG, LogCategory.Voice, "BEGIN: Restarting Voice Core");
        // Setting destroyed makes getCoreOrNull and getCoreIfAlive return null while the core is
        // stopped and restarted.
        destroyed = true;
        core.stop();
        core.start();
        // Proxy configs are cleared after the restart, as startVoiceLib does after the first
        // start.
        core.clearProxyConfig();
        destroyed = false;
        Logger3.d(TAG, LogCategory.Voice, "END: Restarting Voice Core");
    }

    @Keep
    public void setRingtoneSilenced(boolean isRingingSilenced) {
        this.silenced = isRingingSilenced;
        // Unsilencing stores the flag but leaves the ring unchanged; updateRingtone applies a real
        // ringtone afterwards when it unsilences.
        if (isRingingSilenced) core.setRing(silencePath);
    }

    @Keep
    public void setIPv4Dns(boolean isIPv4) {
        // Does nothing without a core or a live instance, so the list chosen cannot be stored
        // before start through this method.
        if (core == null || !isInstanceAlive()) return;

        // For example, with isIPv4Dns true, a call with false installs the IPv6-first list and
        // clears the flag; a second call with false only logs that nothing changed.
        if (isIPv4Dns != isIPv4) {
            ConfigLogger.logFlag("Voice Server IPv4 DNS Type changed: isIPv4 => ", isIPv4, TAG, LogCategory.Voice);

            String[] updatedDns;
            if (isIPv4) {
                updatedDns = IPV4_DNS_SERVERS;
            } else {
                updatedDns = IPV6_DNS_SERVERS;
            }

            dnsServers = updatedDns;
            core.setDnsServers(dnsServers);

            isIPv4Dns = isIPv4;
        } else {
            ConfigLogger.logFlag("Voice Server IPv4 DNS Type no change: isIPv4 => ", isIPv4, TAG, LogCategory.Voice);
        }
    }

    public void setBackgroundMode(boolean inBackground) {
        backgroundMode = inBackground;
    }

    @Keep
    public void updateRingtone(@Nullable Ringtone ringtone) {
        // Having no network silences the ring by pointing it at silence.wav; with a network the
        // given ringtone is applied synchronously.
        final boolean hasNoNetwork = hasNoNetwork();
        this.silenced = hasNoNetwork;
        setRingtoneSilenced(hasNoNetwork);
        if (!this.silenced) {
            applyRingtoneSync(ringtone);
        }
    }

    @Keep
    public void setNetworkReachable(boolean reachable) {
        // A false value is ignored, so this method only ever marks the network reachable;
        // onNetworkReachable reapplies the DNS list as well.
        if (!reachable) return;

        Logger3.v(TAG, LogCategory.Voice, "setNetReachable: " + reachable);
        core.setDnsServers(dnsServers);
        core.setNetworkReachable(true);
        core.setDnsServers(dnsServers);
    }

    @Keep
    public void setPreviewWindow(@Nullable Object w) {
        Core core = getCoreOrNull();
        if (core != null) {
            core.setNativePreviewWindowId(w);
        } else {
            Logger3.logWarning(TAG, LogCategory.Voice, "setPreviewWindow: Unable to set Video Window null VoiceManagerCore");
        }
    }

    @Keep
    public void setRingtone(@Nullable Ringtone ringtone, @Nullable Consumer<Boolean> isRingtoneSet) {
        if (!isInstanceAlive()) {
            Logger3.d(TAG, null, "setRingtone: LinphoneManager is not instanciated!");
            if (isRingtoneSet != null) isRingtoneSet.accept(false);
            return;
        }

        // case 1 - custom ringtone selected
        // case 2 - no ringtone selected
        if (ringtone != null && ringtone.getUri() != null) {
            Logger3.d(TAG, null, "Setting custom ringtone[1] = " + ringtone);
            // The ringtone path is resolved on the background executor, then the ring is set and
            // the callback fired on the ThreadRunner thread, so the callback runs after this
            // method returns.
            BackgroundExecutor.getInstance().execute(() -> {
                String ringtonePath = ringtone.getPath();
                ThreadRunner.post(() -> {
                    setRingtoneFile(ringtonePath, ringtone);
                    if (isRingtoneSet != null) isRingtoneSet.accept(true);
                });
            });
        } else {
            Logger3.d(TAG, null, "Setting custom ringtone = default");
            // The default case sets a null ring, letting the core use its own ringtone, and calls
            // back true on the caller's thread.
            core.setRing(null);
            if (isRingtoneSet != null) isRingtoneSet.accept(true);
        }
    }

    @Keep
    public boolean hasBadOpenGl() {
        Core core = VoiceManager.getCoreOrNull();
        if (core != null) {
            return core.hasCrappyOpengl();
        }
        //If we don't know, let's assume it has a bad openGl
        Logger3.logWarning(TAG, LogCategory.Voice, "badOpenGL: Unable to identify if badOpenGL null VoiceManagerCore");
        return true;
    }

    @Keep
    @Deprecated
    public boolean applyRingtoneSync(@Nullable Ringtone ringtone) {
        if (!isInstanceAlive()) {
            Logger3.d(TAG, null, "setRingtone: LinphoneManager is not instanciated!");
            return false;
        }

        // case 1 - custom ringtone selected
        // case 2 - no ringtone selected
        if (ringtone != null && ringtone.getUri() != null) {
            Logger3.d(TAG, null, "Setting custom ringtone = " + ringtone);
            String ringtonePath = ringtone.getPath();
            // The file path is preferred, the URI string is the fallback, and a null ringtone or
            // URI resets the ring to the core default.
            if (ringtonePath != null) {
                Logger3.d(TAG, null, "ringtone path = " + ringtonePath);
                core.setRing(ringtonePath);
            } else {
                core.setRing(ringtone.getUri().toString());
            }
        } else {
            Logger3.d(TAG, null, "Setting custom ringtone = default");
            core.setRing(null);
        }

        return true;
    }

    public void onNetworkStateChanged(ConnectivityManager connectivityManager, boolean hasInternetConnectivity) {

    }

    @Keep
    public boolean validateOutgoingCall(String sipUri, String displayName, String clid, Account account) {
        String callUri = "sip:" + sipUri + "@" + clid;

        Address address = core.interpretUrl(callUri);
        // A URI the core cannot interpret rejects the call.
        if (address == null) {
            ValueLogger.log("validateOutgoingCall: Couldn't convert to String to Address : ", sipUri, TAG, LogCategory.Voice);
            return false;
        }
        if (account != null) {
            AccountParams params = account.getParams();
            // Both sides are compared as URI-only strings, so display names and parameters do not
            // hide a call to the account's own identity; a null account skips this check.
            if (address.asStringUriOnly().equals(params.getIdentityAddress().asStringUriOnly())) {
                Logger3.w(TAG, LogCategory.Voice, "validateOutgoingCall: Invalid request, calling oneself uri = " + callUri + " Identity = " + params.getIdentityAddress().asStringUriOnly());
                return false;
            }
        }
        return true;
    }

    @Keep
    public void setVideoDevice(@Nullable String videoDevice) {
        Core core = getCoreOrNull();
        if (core != null) {
            core.setVideoDevice(videoDevice);
            VoiceManager.requireCallManager();
        } else {
            Logger3.logWarning(TAG, LogCategory.Voice, "setVideoDevice: Unable to set Video Device null VoiceManagerCore");
        }
    }

    @Keep
    public void setDefaultRingtone(boolean defaultRingtone) {
        // true selects the core default ring with null; false selects landline.wav. core must
        // already be set, as it is when configureCore calls this.
        if (defaultRingtone) {
            core.setRing(null);
        } else {
            core.setRing(landlinePath);
        }
        VoiceManager.defaultRingtone = defaultRingtone;
    }

    public Context getAppContext() {
        return VoiceController.getService().getApplicationContext();
    }

    public final void copyRawResources() throws IOException {
        // landline.wav is copied only when it is absent, while the config and root CA are
        // overwritten on every start; getName reduces each full path to a bare name, because
        // openFileOutput takes a name inside the files directory.
        copyRawResourceIfMissing(R.raw.landline, new FileHandle(landlinePath).file.getName());
        copyRawResource(R.raw.linphonerc, new FileHandle(configPath).file.getName());
        copyRawResource(R.raw.rootca, new FileHandle(rootCaPath).file.getName());
    }

    public void copyRawResource(int ressourceId, String target) throws IOException {
        FileOutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            // MODE_PRIVATE replaces any existing file of that name.
            outputStream = context.openFileOutput(target, Context.MODE_PRIVATE);
            inputStream = resources.openRawResource(ressourceId);

            // Data is copied in 8048-byte chunks until read returns -1.
            byte[] buffer = new byte[8048];
            int size = -1;
            while ((size = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, size);
            }
        } catch (Exception ioe) {
            // The failure is logged and rethrown, so startVoiceLib's catch sees it and skips
            // creating the core.
            Logger3.logThrowable(TAG, null, "Copying File exception: ", ioe);
            throw ioe;
        } finally {
            // Flush and close are attempted separately, so a failed flush still lets both streams
            // be closed.
            if (outputStream != null) {
                try {
                    outputStream.flush();
                } catch (IOException e) {
                    Logger3.logThrowable(TAG, null, "Copying File streams exception: ", e);
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Logger3.logThrowable(TAG, null, "Copying File streams exception: ", e);
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger3.logThrowable(TAG, null, "Copying File streams exception: ", e);
                }
            }
        }
    }

    @Keep
    public boolean enableCodecs(@NonNull CodecController codecController) {
        // Returns true in every case that completes; configureCodecs throws when there is no core.
        configureCodecs(codecController);
        return true;
    }

    public void copyRawResourceIfMissing(int ressourceId, String target) throws IOException {
        File file = new FileHandle(target).file;
        // Only a missing file is copied, so an existing landline.wav keeps its content.
        if (!file.exists()) {
            copyRawResource(ressourceId, file.getName());
        }
    }

    @Keep
    public final synchronized void configureCodecs(@NonNull CodecController codecController) {
        for (PayloadType pt : core.getAudioPayloadTypes()) {
            // Each audio payload is switched on or off according to the controller's answer for
            // its MIME type and clock rate.
            boolean enable = codecController.isCodecEnabled(pt.getMimeType(), pt.getClockRate());
            pt.enable(enable);

            if (enable) {
                Logger3.d(TAG, LogCategory.Voice, "Codec " + pt.getDescription() + " Enabled");
                Logger3.d(TAG, LogCategory.Voice, "Codec " + pt.getDescription() + " Bitrate: " + pt.getNormalBitrate());
                Logger3.d(TAG, LogCategory.Voice, "Codec " + pt.getDescription() + " isVBR: " + pt.isVbr());
                // Only enabled variable-bitrate payloads whose MIME type contains lowercase "opus"
                // get their normal bitrate set to 24; all other payloads keep theirs.
                if (pt.isVbr() && pt.getMimeType().contains("opus")) {
                    pt.setNormalBitrate(24);
                }
            } else {
                Logger3.d(TAG, LogCategory.Voice, "Codec " + pt.getDescription() + " Disabled");
                Logger3.d(TAG, LogCategory.Voice, "Codec " + pt.getDescription() + " Bitrate: " + pt.getNormalBitrate());
                Logger3.d(TAG, LogCategory.Voice, "Codec " + pt.getDescription() + " isVBR: " + pt.isVbr());
            }
        }
    }

    @Keep
    @Override
    public void onDtmfReceived(@NonNull Core core, @NonNull Call call, int dtmf) {
        // The DTMF code is cast to a char and sent through CallManager; this throws when no
        // manager instance exists.
        CallManager callManager = VoiceManager.requireCallManager();
        callManager.sendDtmf((char) dtmf);
    }

    @Keep
    @Override
    public void onGlobalStateChanged(Core core, GlobalState globalState, String message) {
        Logger3.d(TAG, LogCategory.Voice, "New global state [" + globalState + "]");
        // Only the transition to On configures the core, and any exception from configureCore is
        // logged here instead of leaving the callback.
        if (globalState == GlobalState.On) {
            try {
                Logger3.d(TAG, LogCategory.Voice, "globalState ON");
                configureCore(core);
            } catch (IllegalArgumentException e) {
                Logger3.logThrowable(TAG, LogCategory.Voice, "globalState IllegalArgumentException: ", e);
            } catch (Exception e) {
                Logger3.logThrowable(TAG, LogCategory.Voice, "globalState VoiceLibCoreException: ", e);
            }
        }
    }

    @Keep
    @Override
    public void onCallStatsUpdated(Core core, Call call, CallStats callStats) {
        // Every stats update forwards the call's current quality figure to NetworkQualityMonitor.
        NetworkQualityMonitor.onQualityUpdated(call.getCurrentQuality());
    }

    @Keep
    @Override
    public void onCallStateChanged(Core core, Call call, Call.State state, String msg) {
        Logger3.d(TAG, LogCategory.Voice, "VoiceManager: New call state [" + state + "]");
        // Keep-alive is switched on when the first call connects and is not switched off again in
        // this class.
        if (state == Call.State.Connected && !this.core.isKeepAliveEnabled()) {
            this.core.setKeepAliveEnabled(true);
        }
    }

    @Override
    public void onAudioDevicesListUpdated(@NonNull Core core) {
    }

    @Override
    public void onAudioDeviceChanged(@NonNull Core core, @NonNull AudioDevice audioDevice) {
        String id = audioDevice.getId();
        Logger3.d(TAG, LogCategory.Voice, "========================== onAudioDeviceChanged: ID [" + id + "]");
    }

    /**
     * Callback for being notified of {@link EcCalibratorStatus} !
     */
    @Override
    public void onEcCalibrationResult(@NonNull Core core, EcCalibratorStatus status, int delay_ms) {
        // Progress reports stop here, so the InProgress branch in notifyEchoCalibration is reached
        // only by direct callers.
        if (status == EcCalibratorStatus.InProgress) return;
        notifyEchoCalibration(status, delay_ms);
    }

    @Keep
    public final void notifyEchoCalibration(EcCalibratorStatus status, int delay_ms) {
        // Done enables echo cancellation and sends the delay as the level; DoneNoEcho disables it;
        // Failed leaves it unchanged. Each of these dispatches EVENT_ECHO_CANCELLER_CALIBRATION,
        // and any other status is logged without an event.
        CallFacade.EchoConfig echoConfig = new CallFacade.EchoConfig();
        switch (status) {
            case InProgress:
                echoConfig.state = CallFacade.EchoCalibrationState.ECHO_CALIBRATION_IN_PROGRESS;
                Logger3.d(TAG, LogCategory.Voice, "Echo Calibration: IN PROGRESS");
                EventBus.getInstance().dispatch("EVENT_ECHO_CANCELLER_CALIBRATION", echoConfig);
                break;
            case Done:
                echoConfig.state = CallFacade.EchoCalibrationState.ECHO_CALIBRATION_DONE;
                echoConfig.level = delay_ms;
                core.setEchoCancellationEnabled(true);
                Logger3.d(TAG, LogCategory.Voice, "Echo Calibration: DONE Delay = " + delay_ms);
                EventBus.getInstance().dispatch("EVENT_ECHO_CANCELLER_CALIBRATION", echoConfig);
                break;
            case DoneNoEcho:
                echoConfig.state = CallFacade.EchoCalibrationState.ECHO_CALIBRATION_DONE_NO_ECHO;
                core.setEchoCancellationEnabled(false);
                Logger3.d(TAG, LogCategory.Voice, "Echo Calibration: NO ECHO");
                EventBus.getInstance().dispatch("EVENT_ECHO_CANCELLER_CALIBRATION", echoConfig);
                break;
            case Failed:
                echoConfig.state = CallFacade.EchoCalibrationState.ECHO_CALIBRATION_FAILED;
                Logger3.d(TAG, LogCategory.Voice, "Echo Calibration: FAILED");
                EventBus.getInstance().dispatch("EVENT_ECHO_CANCELLER_CALIBRATION", echoConfig);
                break;
            default:
                Logger3.logError(TAG, LogCategory.Voice, "Invalid Echo CancellerCalibration Status: " + status);
        }
    }

    @Override
    public void onConferenceStateChanged(@NonNull Core core, @NonNull Conference conference, Conference.State state) {
        Logger3.d(TAG, LogCategory.Voice, "========================== onConferenceStateChanged: Conference state [" + state + "]");
        if (state == Conference.State.Instantiated) {
        }
    }

    @Override
    public void onConferenceInfoReceived(@NonNull Core core, @NonNull ConferenceInfo conferenceInfo) {
        Logger3.d(TAG, LogCategory.Voice, "onConferenceInfoReceived: ");
    }

    @Keep
    @Override
    public void onRegistrationStateChanged(Core core, ProxyConfig proxyConfig, RegistrationState state, String message) {
        // Only logs; registration state is not acted on here.
        Logger3.d(TAG, null, "Registration Status: account [" + proxyConfig.getDomain() + "]");
        Logger3.d(TAG, null, "Registration Status: state [" + state + "]");
        Logger3.d(TAG, null, "Registration Status: message [" + message + "]");
    }

    @Keep
    @Override
    public void onNetworkReachable(Core core, boolean enable) {
        ConfigLogger.logFlag("onNetworkReachable: enable => ", enable, TAG, LogCategory.Voice);
        // Registrations are refreshed only when the network becomes reachable, but the DNS list is
        // reapplied for both values whenever a core is passed in.
        if (enable) {
            if (core != null) {
                core.refreshRegisters();
            }
        }
        if (core != null) {
            core.setDnsServers(dnsServers);
        }
    }

    @Keep
    public boolean hasAudioPayload(String pt) {
        // Matching is an exact, case-sensitive comparison of MIME types, so "opus" and "OPUS" do
        // not match; the method throws when there is no core.
        PayloadType[] audioCodecs = core.getAudioPayloadTypes();
        for (PayloadType payloadType : audioCodecs) {
            if (pt.equals(payloadType.getMimeType())) {
                return true;
            }
        }
        return false;
    }

    @Keep
    public boolean hasVideoPayload(String pt) {
        PayloadType[] videoCodecs = core.getVideoPayloadTypes();
        for (PayloadType payloadType : videoCodecs) {
            if (pt.equals(payloadType.getMimeType())) {
                return true;
            }
        }
        return false;
    }

    @Keep
    public final void startContext(boolean isDozeEnabled) {
        Logger3.v(TAG, LogCategory.Voice, "[Context] Starting");
        startVoiceLib(isDozeEnabled);
    }

    @Keep
    public synchronized void destroy() {
        // Resources are released before the flag is set and the instance is cleared, after which
        // createInstance may build a new manager.
        releaseResources();
        destroyed = true;
        instance = null;
    }

    @Keep
    public final void destroyCore() {
        Logger3.d(TAG, LogCategory.Voice, "BEGIN: Destroy Voice Core");
        // The core is stopped before the listener is removed, so callbacks raised while it stops
        // still reach this manager; core must be non-null, which releaseResources checks.
        core.stop();
        core.removeListener(this);
        Logger3.d(TAG, LogCategory.Voice, "END: Destroy Voice Core");
    }

    @Keep
    public final synchronized void releaseResources() {
        if (callManager != null) {
            callManager.requireBandwidthManager();
        }

        if (audioManager != null) {
            audioManager.release();
        }
        // The timer is cancelled before the core is stopped, so no further iterate posts are
        // scheduled against a stopped core.
        if (iterateTimer != null) {
            iterateTimer.cancel();
        }
        if (core != null) {
            destroyCore();
            core = null;
        }
        // A clear-data request only produces a log line here.
        if (clearDataOnDestroy != null && clearDataOnDestroy) {
            Logger3.d(TAG, null, "clearInternalStorageOnDestroy is requested, but commented out");
        }
        clearDataOnDestroy = null;

        callManager = null;
        audioManager = null;
    }

    @Keep
    public final synchronized void startVoiceLib(boolean isDozeEnabled) {
        // The whole start runs in one try, so any failure, such as a resource copy error, is
        // logged and createInstance still returns a manager that may have no core or timer.
        try {
            Logger3.v(TAG, LogCategory.Voice, "=== BEGIN: startVoiceLib ===");
            sipLoggingEnabled = false;

            copyRawResources();

            ThreadRunner.setDebugLogging(sipLoggingEnabled, "VOICE_LIB");

            // The hidden file in filesDir is the writable config and linphonerc is the factory
            // config copied just before.
            core = Factory.instance().createCore(filesDir + RC_FILE_HIDDEN, configPath, context);
            core.clearProxyConfig();

            Logger3.v(TAG, LogCategory.Voice, "Version: " + core.getVersion());

            // The listener is added before start, so the GlobalState.On callback that runs
            // configureCore reaches this manager.
            core.addListener(this);
            core.setDnsServers(dnsServers);
            // Background mode is entered before start when isDozeEnabled is set, which
            // createInstance always passes as true.
            if (isDozeEnabled) {
                core.enterBackground();
            }
            core.start();
            core.clearProxyConfig();

            core.setAutoIterateEnabled(false);

            Logger3.d(TAG, LogCategory.Voice, "AutoIterate: " + core.isAutoIterateEnabled());
            Logger3.d(TAG, LogCategory.Voice, "AdaptiveRateControl: " + core.isAdaptiveRateControlEnabled());
            Logger3.d(TAG, LogCategory.Voice, "AdaptiveJitterCompensation: " + core.isAudioAdaptiveJittcompEnabled());
            Logger3.d(TAG, LogCategory.Voice, "AudioJitterBufferSize: " + core.getAudioJittcomp());
            Logger3.d(TAG, LogCategory.Voice, "UploadBandwidth: " + core.getUploadBandwidth());
            Logger3.d(TAG, LogCategory.Voice, "DownloadBandwidth: " + core.getDownloadBandwidth());
            Logger3.d(TAG, LogCategory.Voice, "isEchoCancellationEnabled: " + core.isEchoCancellationEnabled());
            Logger3.d(TAG, LogCategory.Voice, "isEchoLimiterEnabled: " + core.isEchoLimiterEnabled());
            Logger3.d(TAG, LogCategory.Voice, "isEchoCancellerCalibrationRequired: " + core.isEchoCancellerCalibrationRequired());
            Logger3.d(TAG, LogCategory.Voice, "hasBuiltinEchoCanceller: " + core.hasBuiltinEchoCanceller());

            // Auto-iteration is off, so the core is iterated manually every 20 ms
            iterateTask = () -> {
                if (core != null) {
                    core.iterate();
                }
            };

            // The timer thread only posts; iterate itself runs on the thread behind
            // ThreadRunner.post.
            TimerTask lTask = new TimerTask() {
                @Override
                public void run() {
                    ThreadRunner.post(iterateTask);
                }
            };
            iterateTimer = new Timer("Linphone scheduler");
            // Zero initial delay and a 20 ms period mean the first iteration is posted at once.
            iterateTimer.schedule(lTask, 0, 20);

            // Configure the Codecs:
            CodecController codecController = new CodecController(0);
            // Codec choices are loaded from context before configureCodecs sets the audio
            // payloads.
            codecController.loadFrom(context);
            configureCodecs(codecController);

            for (final PayloadType pt : core.getVideoPayloadTypes()) {
                // VP8 is left as it is, not explicitly enabled, and every other video payload is
                // disabled.
                if (pt.getMimeType().equals("VP8")) {
                    Logger3.d(TAG, LogCategory.Voice, "Codec used: " + pt.getMimeType());
                } else {
                    pt.enable(false);
                    Logger3.d(TAG, LogCategory.Voice, "Codec disabled: " + pt.getMimeType());
                }
            }
            // Re-applies the stored static settings, so values set before start, bandwidth in
            // particular, reach the new core.
            VoiceSettings voiceSettings = new VoiceSettings(adaptiveRateEnabled, null, adaptiveJitterEnabled, echoCancelEnabled, echoLimiterEnabled, bandwidthLimits);
            applyVoiceSettings(voiceSettings);
        } catch (final Exception e) {
            Logger3.logThrowable(TAG, LogCategory.Voice, "startVoiceLib: Cannot start VoiceLib: ", e);
        }

        Logger3.v(TAG, LogCategory.Voice, "=== END: startVoiceLib ===");
    }

    public final boolean deleteDatabase() {
        File linphone_db_file = new File(filesDir + "/" + DB_FILE_NAME);
        // Returns true only when the file existed and was deleted; a missing file returns false.
        if (linphone_db_file.exists()) {
            boolean isDBFileDeleted = linphone_db_file.delete();
            ConfigLogger.logFlag("LINPHONE_DB_FILE is deleted=", isDBFileDeleted, TAG, null);
            return isDBFileDeleted;
        }
        Logger3.d(TAG, null, "LINPHONE_DB_FILE doesnt exist");
        return false;
    }

    public void setClearDataOnDestroy(boolean clearDataOnDestroy) {
        // In this class the flag affects nothing but the log line in releaseResources.
        this.clearDataOnDestroy = clearDataOnDestroy;
    }

    @Keep
    public void setVideoWindow(@Nullable Object w) {
        // Works like setPreviewWindow, but for the remote video window; with no core it only logs
        // a warning.
        Core core = getCoreOrNull();
        if (core != null) {
            core.setNativeVideoWindowId(w);
        } else {
            Logger3.logWarning(TAG, LogCategory.Voice, "setVideoWindow: Unable to set Video Window null VoiceManagerCore");
        }
    }

}
