// Stand-in for linphone's org.linphone.core.Core (linphone is not served here): keeps the settings,
// accounts, credentials, calls and chat rooms it is given and drives them through their states.
// What linphone would learn from the network (a REGISTER answered, a far end ringing, answering,
// pausing) happens on later iterate() calls, as with the real core; start() says GlobalState.On.
// No sound, video or network traffic.
package org.linphone.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.linphone.mediastream.video.capture.hwconf.AndroidCameraConfiguration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class Core {
    static final int TICKS_PER_SECOND = 50;
    /** A far end that is no account of this core rings about 3 s (at one iteration per 20 ms) before it answers. */
    static final int FAR_END_ANSWER_TICKS = 3 * TICKS_PER_SECOND;

    private final Context context;
    private final LoggingService logging;
    private final List<CoreListenerStub> listeners = new CopyOnWriteArrayList<>();
    private final List<Account> accounts = new CopyOnWriteArrayList<>();
    private final List<AuthInfo> authInfos = new CopyOnWriteArrayList<>();
    final List<Call> calls = new CopyOnWriteArrayList<>();
    /** The started cores of this process (each a device), which reach each other's accounts. */
    private static final List<Core> STARTED = new CopyOnWriteArrayList<>();
    private final List<ChatRoom> chatRooms = new CopyOnWriteArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private long ticks;
    private final PayloadType[] audioPayloadTypes = {
            new PayloadType("opus", 48000, 32, true), new PayloadType("speex", 16000, 28, true),
            new PayloadType("speex", 8000, 11, true), new PayloadType("PCMU", 8000, 64, false),
            new PayloadType("PCMA", 8000, 64, false), new PayloadType("G722", 8000, 64, false)};
    private final PayloadType[] videoPayloadTypes = {
            new PayloadType("VP8", 90000, 0, false), new PayloadType("H264", 90000, 0, false)};
    private Handler handler;
    private final Runnable autoIterateTask = new Runnable() {
        @Override
        public void run() {
            if (started && autoIterate) {
                iterate();
                handler.postDelayed(this, 20);
            }
        }
    };

    private volatile boolean started;
    private volatile boolean autoIterate = true;
    private volatile boolean networkReachable = true;
    private volatile Account defaultAccount;
    volatile int incTimeout = 30;
    private volatile String[] dnsServers;
    private volatile boolean inBackground;
    private volatile int uploadBandwidth;
    private volatile int downloadBandwidth;
    private volatile boolean echoCancellation = true;
    private volatile int echoCalibration = -1;
    private volatile boolean echoTester;
    private volatile String userAgent;
    private volatile String rootCa;
    private volatile String ring;
    private volatile String videoDevice;
    private volatile Object videoWindow;
    private volatile Object previewWindow;
    private volatile boolean keepAlive;
    private volatile boolean micEnabled = true;
    private volatile MediaEncryption mediaEncryption = MediaEncryption.None;
    private volatile boolean mediaEncryptionMandatory;
    private volatile Transports transports = new Transports();
    private volatile int[] audioPorts = {7078, 7078};
    private volatile int[] videoPorts = {9078, 9078};
    private volatile boolean ipv6 = true;

    private static final class Task {
        final long due;
        final Runnable run;

        Task(long due, Runnable run) {
            this.due = due;
            this.run = run;
        }
    }

    Core(Context context, LoggingService logging) {
        this.context = context;
        this.logging = logging;
    }

    // ---- plumbing of the stand-in

    void later(int afterTicks, Runnable run) {
        synchronized (tasks) {
            tasks.add(new Task(ticks + Math.max(1, afterTicks), run));
        }
    }

    /** Listeners are called on the caller's thread; an exception in one is logged, as linphone does, and the others still run. */
    void fire(Consumer<CoreListenerStub> event) {
        for (CoreListenerStub listener : listeners) {
            try {
                event.accept(listener);
            } catch (RuntimeException e) {
                listenerFailed(e);
            }
        }
    }

    void listenerFailed(RuntimeException e) {
        Log.e("linphone", "Exception thrown inside a listener", e);
    }

    void log(LogLevel level, String message) {
        logging.log(level, message);
    }

    Account registeredAccount(Address identity) {
        for (Account account : accounts) {
            Address id = account.getParams().getIdentityAddress();
            if (account.state == RegistrationState.Ok && id != null && id.sameUser(identity)) return account;
        }
        return null;
    }

    /** The voice server's part: the started core (this one first, then another device's) where that identity is registered. */
    Core coreRegistering(Address identity) {
        if (registeredAccount(identity) != null) return this;
        for (Core core : STARTED) {
            if (core.registeredAccount(identity) != null) return core;
        }
        return null;
    }

    /** The voice server's part: that member's registered line on a started core (the app keeps the member id as the account's user data). */
    Account registeredMember(long memberId) {
        for (Core core : STARTED) {
            for (Account account : core.accounts) {
                if (account.state == RegistrationState.Ok && Long.valueOf(memberId).equals(account.getUserData())) return account;
            }
        }
        return null;
    }

    PayloadType firstAudioPayloadType() {
        for (PayloadType pt : audioPayloadTypes) {
            if (pt.enabled) return pt;
        }
        return null;
    }

    /** Only one call holds the media: others are paused, but not the other leg of this one (the far end's). */
    void pauseOthers(Call except) {
        for (Call call : calls) {
            if (call != except && call != except.peer && (call.state == Call.State.StreamsRunning || call.state == Call.State.PausedByRemote)) call.pause();
        }
    }

    ChatRoom chatRoomFor(Address local, Address peer) {
        ChatRoom room = searchChatRoom(null, local, peer, null);
        return room != null ? room : createChatRoom(null, local, new Address[]{peer});
    }

    /** A REGISTER goes out on the next iteration (Progress) and is answered on the one after (Ok, or Failed without credentials). */
    void register(Account account) {
        int generation = ++account.generation;
        later(1, () -> {
            if (generation != account.generation || !account.added || !networkReachable) return;
            account.setState(RegistrationState.Progress, "Registration in progress");
            later(1, () -> {
                if (generation != account.generation || !account.added) return;
                boolean authorized = false;
                for (AuthInfo authInfo : authInfos) {
                    authorized |= authInfo.matches(account.getParams());
                }
                if (authorized) {
                    account.setState(RegistrationState.Ok, "Registration successful");
                } else {
                    account.setState(RegistrationState.Failed, "Unauthorized");
                }
            });
        });
    }

    void unregister(Account account) {
        int generation = ++account.generation;
        if (account.state == RegistrationState.Ok || account.state == RegistrationState.Progress) {
            later(1, () -> {
                if (generation == account.generation) account.setState(RegistrationState.Cleared, "Unregistration done");
            });
        }
    }

    void paramsChanged(Account account, AccountParams old) {
        AccountParams now = account.getParams();
        if (now.isRegisterEnabled() && (!old.isRegisterEnabled() || !old.sameTarget(now))) {
            register(account);
        } else if (!now.isRegisterEnabled() && old.isRegisterEnabled()) {
            unregister(account);
        }
    }

    // ---- lifecycle

    public void addListener(CoreListenerStub listener) {
        listeners.add(listener);
    }

    public void removeListener(CoreListenerStub listener) {
        listeners.remove(listener);
    }

    public String getVersion() {
        // A fixed word in this stub, whereas linphone returns its library version string, so no
        // code should parse or compare this value.
        return "stand-in";
    }

    public int start() {
        if (started) return 0;
        started = true;
        STARTED.add(this);
        fire(l -> l.onGlobalStateChanged(this, GlobalState.On, "Started"));
        for (Account account : accounts) {
            if (account.getParams().isRegisterEnabled()) register(account);
        }
        if (autoIterate) setAutoIterateEnabled(true);
        return 0;
    }

    /** Ends every call and unregisters every account at once. */
    public void stop() {
        // Unlike linphone, which tells listeners GlobalState Shutdown and then Off, this stub
        // fires no global-state event when it stops; the running flag and the static list are only
        // cleared.
        if (!started) return;
        for (Call call : calls) {
            call.terminate();
        }
        synchronized (tasks) {
            tasks.clear();
        }
        for (Call call : calls) {
            call.release();
        }
        for (Account account : accounts) {
            account.generation++;
            if (account.state == RegistrationState.Ok) account.setState(RegistrationState.Cleared, "Unregistration done");
        }
        started = false;
        STARTED.remove(this);
    }

    /** Runs what became due since the last iteration; every second it reports the stats of running calls. */
    public void iterate() {
        if (!started) return;
        List<Runnable> due = new ArrayList<>();
        long now;
        synchronized (tasks) {
            now = ++ticks;
            for (Iterator<Task> it = tasks.iterator(); it.hasNext(); ) {
                Task task = it.next();
                if (task.due <= now) {
                    due.add(task.run);
                    it.remove();
                }
            }
        }
        for (Runnable run : due) {
            run.run();
        }
        if (now % TICKS_PER_SECOND == 0) {
            for (Call call : calls) {
                if (call.state == Call.State.StreamsRunning) fire(l -> l.onCallStatsUpdated(this, call, new CallStats()));
            }
        }
    }

    /** When enabled (the default), the core iterates itself on the main thread every 20 ms while started. */
    public void setAutoIterateEnabled(boolean enabled) {
        autoIterate = enabled;
        if (enabled && started) {
            if (handler == null) handler = new Handler(Looper.getMainLooper());
            handler.removeCallbacks(autoIterateTask);
            handler.post(autoIterateTask);
        }
    }

    public boolean isAutoIterateEnabled() {
        return autoIterate;
    }

    public void enterBackground() {
        inBackground = true;
    }

    public void setDnsServers(String[] servers) {
        dnsServers = servers;
    }

    // ---- network and registration

    public void setNetworkReachable(boolean reachable) {
        boolean changed = reachable != networkReachable;
        networkReachable = reachable;
        if (changed) {
            fire(l -> l.onNetworkReachable(this, reachable));
            if (reachable) refreshRegisters();
        }
    }

    public boolean isNetworkReachable() {
        return networkReachable;
    }

    public void refreshRegisters() {
        for (Account account : accounts) {
            if (account.getParams().isRegisterEnabled()) register(account);
        }
    }

    public boolean isKeepAliveEnabled() {
        return keepAlive;
    }

    public void setKeepAliveEnabled(boolean enabled) {
        keepAlive = enabled;
    }

    public AccountParams createAccountParams() {
        return new AccountParams();
    }

    public Account createAccount(AccountParams params) {
        return new Account(this, params.clone());
    }

    public int addAccount(Account account) {
        if (accounts.contains(account)) return -1;
        accounts.add(account);
        account.added = true;
        if (defaultAccount == null) defaultAccount = account;
        if (account.getParams().isRegisterEnabled()) register(account);
        return 0;
    }

    /** A registered account is unregistered (Cleared) on the next iteration. */
    public void removeAccount(Account account) {
        if (account == null || !accounts.remove(account)) return;
        account.added = false;
        unregister(account);
        if (defaultAccount == account) defaultAccount = accounts.isEmpty() ? null : accounts.get(0);
    }

    /** Removes every account, as linphone does with its proxy configs. */
    public void clearProxyConfig() {
        for (Account account : accounts) {
            removeAccount(account);
        }
    }

    public void setDefaultAccount(Account account) {
        defaultAccount = account;
    }

    /** Accounts whose REGISTER was refused for want of credentials try again with the new ones. */
    public void addAuthInfo(AuthInfo authInfo) {
        if (authInfo == null) return;
        authInfos.add(authInfo);
        for (Account account : accounts) {
            if (account.state == RegistrationState.Failed && account.getParams().isRegisterEnabled()) register(account);
        }
    }

    public void removeAuthInfo(AuthInfo authInfo) {
        authInfos.remove(authInfo);
    }

    public void setMediaEncryption(MediaEncryption encryption) {
        mediaEncryption = encryption;
    }

    public void setMediaEncryptionMandatory(boolean mandatory) {
        mediaEncryptionMandatory = mandatory;
    }

    public void setIncTimeout(int seconds) {
        incTimeout = seconds;
    }

    public Transports getTransports() {
        return transports.copy();
    }

    public int setTransports(Transports newTransports) {
        transports = newTransports.copy();
        return 0;
    }

    public void setAudioPortRange(int min, int max) {
        audioPorts = new int[]{min, max};
    }

    public void setVideoPortRange(int min, int max) {
        videoPorts = new int[]{min, max};
    }

    public void setIpv6Enabled(boolean enabled) {
        ipv6 = enabled;
    }

    public void setUserAgent(String name, String version) {
        userAgent = name + "/" + version;
    }

    public void setRootCa(String path) {
        rootCa = path;
    }

    // ---- calls

    /** A user name alone is taken at the default account's domain. */
    public Address interpretUrl(String url) {
        if (url == null || url.trim().isEmpty()) return null;
        String text = url.trim();
        String lower = text.toLowerCase();
        if (!lower.startsWith("sip:") && !lower.startsWith("sips:") && !text.contains("<")) {
            if (!text.contains("@")) {
                Account account = defaultAccount;
                Address identity = account != null ? account.getParams().getIdentityAddress() : null;
                if (identity == null) return null;
                text = text + "@" + identity.getDomain();
            }
            text = "sip:" + text;
        }
        return Address.parse(text);
    }

    /** Params for a new call (call null) or based on what a call currently uses. */
    public CallParams createCallParams(Call call) {
        return call != null ? call.getCurrentParams().copy() : new CallParams(mediaEncryption);
    }

    /** Sends the INVITE from an account of the destination's domain other than the callee itself, else the default account; null when the network is down. */
    public Call inviteAddressWithParams(Address address, CallParams params) {
        if (!started || address == null || !networkReachable) return null;
        Account from = defaultAccount;
        for (Account account : accounts) {
            Address id = account.getParams().getIdentityAddress();
            if (id != null && id.getDomain().equalsIgnoreCase(address.getDomain()) && !id.sameUser(address)) {
                from = account;
                break;
            }
        }
        Address local = from != null && from.getParams().getIdentityAddress() != null
                ? from.getParams().getIdentityAddress().copy() : Address.parse("sip:anonymous@anonymous.invalid");
        Call call = new Call(this, true, local, address.copy(), params != null ? params.copy() : createCallParams(null));
        pauseOthers(call);
        calls.add(call);
        call.setState(Call.State.OutgoingInit, "Starting outgoing call");
        later(1, call::reach);
        return call;
    }

    public Call getCurrentCall() {
        for (Call call : calls) {
            if (call.isCurrent()) return call;
        }
        return null;
    }

    public Call getCallByCallid(String callId) {
        for (Call call : calls) {
            if (call.callId.equals(callId)) return call;
        }
        return null;
    }

    public int pauseAllCalls() {
        for (Call call : calls) {
            call.pause();
        }
        return 0;
    }

    public void terminateAllCalls() {
        for (Call call : calls) {
            call.terminate();
        }
    }

    /** The stand-in hosts no conferences. */
    public boolean isInConference() {
        return false;
    }

    public int leaveConference() {
        // Always -1 here, as there is never a conference to leave; linphone returns 0 when it does
        // leave one, and the same holds for entering and terminating.
        return -1;
    }

    public int enterConference() {
        return -1;
    }

    public int terminateConference() {
        return -1;
    }

    /** Plays a DTMF tone locally: no sound, a log line. */
    public void playDtmf(char dtmf, int durationMs) {
        log(LogLevel.Message, "DTMF " + dtmf + " played");
    }

    /** Rings locally: no sound. */
    public void stopRinging() {
    }

    public InfoMessage createInfoMessage() {
        return new InfoMessage();
    }

    public Content createContent() {
        return new Content();
    }

    private static AudioDevice builtin(String id, String name, AudioDevice.Type type) {
        return new AudioDevice() {
            public String getId() { return id; }
            public String getDeviceName() { return name; }
            public String getDriverName() { return "stand-in"; }
            public int getCapabilities() { return 2; }
            public Type getType() { return type; }
        };
    }

    private final AudioDevice[] audioDevices = {
            builtin("earpiece", "Earpiece", AudioDevice.Type.Earpiece),
            builtin("speaker", "Speaker", AudioDevice.Type.Speaker)};

    /** The stand-in has the two built-in outputs: the earpiece and the loudspeaker. */
    public AudioDevice[] getExtendedAudioDevices() {
        return audioDevices.clone();
    }

    public boolean isMicEnabled() {
        return micEnabled;
    }

    public void setMicEnabled(boolean enabled) {
        micEnabled = enabled;
    }

    public void setRing(String path) {
        ring = path;
    }

    public String getRing() {
        return ring;
    }

    // ---- media settings (no media flows)

    public boolean isAdaptiveRateControlEnabled() {
        // Fixed true in this stub, whereas linphone reports the setting that
        // setAdaptiveRateControlEnabled changes.
        return true;
    }

    public boolean isAudioAdaptiveJittcompEnabled() {
        // Fixed true here; linphone reports the setting that setAudioAdaptiveJittcompEnabled
        // changes.
        return true;
    }

    public int getAudioJittcomp() {
        // Fixed 60 ms here, whereas linphone returns the value last given to setAudioJittcomp or
        // its configured default.
        return 60;
    }

    public int getUploadBandwidth() {
        return uploadBandwidth;
    }

    public int getDownloadBandwidth() {
        return downloadBandwidth;
    }

    public void setUploadBandwidth(int bandwidth) {
        uploadBandwidth = bandwidth;
    }

    public void setDownloadBandwidth(int bandwidth) {
        downloadBandwidth = bandwidth;
    }

    public boolean isEchoCancellationEnabled() {
        return echoCancellation;
    }

    public void setEchoCancellationEnabled(boolean enabled) {
        echoCancellation = enabled;
    }

    public void resetEchoCancellationCalibration() {
        echoCalibration = -1;
    }

    public int getEchoCancellationCalibration() {
        return echoCalibration;
    }

    public boolean isEchoLimiterEnabled() {
        // Fixed false here; linphone reports the setting that setEchoLimiterEnabled changes.
        return false;
    }

    public boolean isEchoCancellerCalibrationRequired() {
        return echoCalibration < 0;
    }

    public boolean hasBuiltinEchoCanceller() {
        // Fixed false in this stub, whereas linphone answers true on devices whose hardware
        // cancels echo.
        return false;
    }

    /** Takes about 3 s; with no sound path the calibrator hears no echo. */
    public int startEchoCancellerCalibration() {
        // Linphone plays beeps and measures the delay, but this stub always reports DoneNoEcho
        // with delay 0 after 150 ticks. It stores 0 as the calibration, so
        // isEchoCancellerCalibrationRequired then answers false until
        // resetEchoCancellationCalibration sets it back to -1.
        later(3 * TICKS_PER_SECOND, () -> {
            echoCalibration = 0;
            fire(l -> l.onEcCalibrationResult(this, EcCalibratorStatus.DoneNoEcho, 0));
        });
        return 0;
    }

    public int startEchoTester(int rate) {
        // Only a flag is set; linphone would loop the microphone back to the speaker at the given
        // rate, but no audio runs here.
        echoTester = true;
        return 0;
    }

    public int stopEchoTester() {
        echoTester = false;
        return 0;
    }

    public PayloadType[] getAudioPayloadTypes() {
        return audioPayloadTypes.clone();
    }

    public PayloadType[] getVideoPayloadTypes() {
        return videoPayloadTypes.clone();
    }

    /** The device's cameras, then linphone's static picture. */
    public String[] getVideoDevicesList() {
        AndroidCameraConfiguration.AndroidCamera[] cameras = AndroidCameraConfiguration.retrieveCameras();
        String[] devices = new String[cameras.length + 1];
        for (int i = 0; i < cameras.length; i++) {
            devices[i] = "Android" + cameras[i].id + (cameras[i].frontFacing ? ", Front" : ", Back");
        }
        devices[cameras.length] = "StaticImage: Static picture";
        return devices;
    }

    public String getVideoDevice() {
        return videoDevice != null ? videoDevice : getVideoDevicesList()[0];
    }

    public int setVideoDevice(String device) {
        videoDevice = device;
        return 0;
    }

    public void setNativeVideoWindowId(Object window) {
        videoWindow = window;
    }

    public void setNativePreviewWindowId(Object window) {
        previewWindow = window;
    }

    public boolean hasCrappyOpengl() {
        return false;
    }

    // ---- chat

    public ChatRoomParams createDefaultChatRoomParams() {
        return new ChatRoomParams();
    }

    /**
     * The params argument is ignored in this stub, while linphone also filters rooms by it. Only
     * the local user and the peer (remoteAddr, else the first participant) are matched, so a null
     * peer or an empty participant array finds nothing unless sameUser accepts null.
     */
    public ChatRoom searchChatRoom(ChatRoomParams params, Address localAddr, Address remoteAddr, Address[] participants) {
        Address peer = remoteAddr != null ? remoteAddr : participants != null && participants.length > 0 ? participants[0] : null;
        for (ChatRoom room : chatRooms) {
            if (room.local.sameUser(localAddr) && room.peer.sameUser(peer)) return room;
        }
        return null;
    }

    public ChatRoom createChatRoom(ChatRoomParams params, Address localAddr, Address[] participants) {
        // The params argument is ignored and only the first participant becomes the peer, so a
        // room is always a one-to-one basic room whatever was asked.
        if (localAddr == null || participants == null || participants.length == 0 || participants[0] == null) return null;
        ChatRoom room = new ChatRoom(this, localAddr.copy(), participants[0].copy());
        chatRooms.add(room);
        return room;
    }
}
