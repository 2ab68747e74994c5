package app.sync;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.FileProvider;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.dravenex.secureline.executive.service.BaseLoginService;
import com.dravenex.secureline.executive.service.LoginServiceE;
import com.dravenex.secureline.executive.service.SecureSipService;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.main.BaseMainActivity;
import com.dravenex.sl2.CTAppExtension;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import backend.BackendStandIn;
import app.brilemex.EventBus;
import app.brilemex.UiEventListener;
import app.contacts2.BaseDao;
import app.contacts2.DatabaseManager;
import app.di2.AppBootstrap;
import app.di2.SessionState;
import app.dispatch.TaskDispatcher;
import app.store.MemberCache;
import app.voice.VoiceController;
import app.voip.SipAccount;
import app.voip.VoiceCall;
import app.notifications.ConversationNotifier;
import app.observers.EventBus2;
import app.observers.VoiceApiEventNotifier;
import connectivity.NetworkMonitor;
import executor.BackgroundExecutor;
import database.DatabaseHelper;
import gcm.GcmPreferences;
import mime.ConversationStateChecker;
import mime.DialogUtils;
import push.PushTokenManager;
import util.AppPreferences;

/**
 * Test helper: the backend stand-in on its default port with bob's conversation and message for
 * alice and alice's group, and alice signed in through the app's own login service.
 */
public final class SignedInBackend {
    public final BackendStandIn backend;
    public long aliceId;
    public long conversationId;
    public String bobToken;
    private ServiceController<SecureSipService> voice;

    public SignedInBackend() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        freshSession(app);
        backend = BackendStandIn.start(BackendStandIn.DEFAULT_PORT);
        try {
            signIn(app);
        } catch (Exception | AssertionError e) {
            stop();
            throw e;
        }
    }

    private void signIn(Application app) throws Exception {
        JSONObject bob = post("Login", new JSONObject().put("UserName", "bob").put("Password", "bob-pass"));
        JSONObject alice = post("Login", new JSONObject().put("UserName", "alice").put("Password", "alice-pass"));
        bobToken = bob.getString("AuthenticationToken");
        aliceId = alice.getJSONArray("Members").getJSONObject(0).getLong("MemberId");
        long bobId = bob.getJSONArray("Members").getJSONObject(0).getLong("MemberId");
        conversationId = post("CreateConversation", new JSONObject().put("AuthenticationToken", bobToken).put("Type", 0)
                .put("Participants", new JSONArray().put(new JSONObject().put("ParticipantType", 0).put("MemberId", aliceId))))
                .getLong("ConversationId");
        sendFromBob("hello alice");
        post("AddGroup", new JSONObject().put("AuthenticationToken", alice.getString("AuthenticationToken"))
                .put("Title", "Ward").put("MemberIds", new JSONArray().put(bobId)));

        LoginServiceE.startLogin(app, "alice", "alice-pass", "demo", false);
        Intent login = shadowOf(app).getNextStartedService();
        LoginServiceE service = Robolectric.buildService(LoginServiceE.class, login).create().startCommand(0, 1).get();
        // Signed in once the login service has run all its stages (it stops itself) and the member is picked;
        // a loaded machine may take a few waits.
        boolean signedIn = false;
        for (int wait = 0; wait < 4 && !signedIn; wait++) {
            signedIn = await(() -> shadowOf(service).isStoppedBySelf() && SessionState.loggedIn
                    && AppPreferences.getCurrentMemberId(app) != 0);
        }
        if (!signedIn) {
            throw new AssertionError("alice was not signed in: login service done=" + shadowOf(service).isStoppedBySelf()
                    + ", logged in=" + SessionState.loggedIn + ", member=" + AppPreferences.getCurrentMemberId(app));
        }
    }

    /**
     * Robolectric gives each test a new app, but the store's and the session's statics outlive it:
     * each test opens its own empty store and starts signed out.
     */
    public static void freshSession(Application app) throws Exception {
        freshDatabase(app);
        SessionState.loggedIn = false;
        SessionState.registered = false;
        GcmPreferences.prefs = null;
        ConversationStateChecker.setOpenConversation(-1); // no conversation screen is open
        ConversationNotifier.instance = null;
        Field members = MemberCache.class.getDeclaredField("instance");
        members.setAccessible(true);
        members.set(null, null);
        PushTokenManager.INSTANCE.reset();
        // sync flags of an earlier test's main screen or of a sync cut off when its backend stopped
        SyncManager.instance = null;
        SyncManager.setSyncRunning(false);
        BaseMainActivity.Companion.resetSyncFlag();
        DialogUtils.reset();
        Field dialogs = DialogUtils.class.getDeclaredField("shown"); // earlier tests' dialogs hold off the main screen's sync
        dialogs.setAccessible(true);
        synchronized (dialogs.get(null)) {
            ((java.util.List<?>) dialogs.get(null)).clear();
        }
        // the network monitor follows the ConnectivityManager of the test that first asked
        Field monitor = NetworkMonitor.class.getDeclaredField("instance");
        monitor.setAccessible(true);
        if (monitor.get(null) != null) ((NetworkMonitor) monitor.get(null)).release();
        monitor.set(null, null);
        // FileProvider keeps the roots (app folders) of the first test that shared a file
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // AppCompat recreates each activity it still holds on a theme change, earlier tests' ones too
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((java.util.Collection<?>) delegates.get(null)).clear();
        // Login services, screens and their view models of earlier tests were never destroyed: they would still answer this login's events.
        for (UiEventListener listener : EventBus.getInstance().getAllListeners()) {
            if (listener instanceof BaseLoginService || listener instanceof android.app.Activity
                    || listener instanceof androidx.fragment.app.Fragment || listener instanceof androidx.lifecycle.ViewModel) {
                EventBus.getInstance().removeListenerFromAll(listener);
            }
        }
        keepOwnReplyHandlers();
        // On a device the manifest's startup provider initializes WorkManager; sign-in schedules works.
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(app, new Configuration.Builder().build());
        }
    }

    /** Each test's app registers its reply handlers (calls, groups, messages) once more: only its own, the newest, stay. */
    private static void keepOwnReplyHandlers() {
        for (java.util.List<Object> handlers : java.util.Arrays.asList(VoiceApiEventNotifier.getInstance().listeners,
                EventBus2.getInstance().listeners, app.observers.EventBus.getInstance().listeners)) {
            synchronized (handlers) {
                java.util.Set<Class<?>> kept = new java.util.HashSet<>();
                for (int i = handlers.size() - 1; i >= 0; i--) {
                    if (!kept.add(handlers.get(i).getClass())) handlers.remove(i);
                }
            }
        }
    }

    /**
     * An empty store for this test's app, which the stores and settings reach through these statics; first
     * the requests of earlier tests end (they would write to this store, or reach this test's backend).
     */
    public static void freshDatabase(Application app) throws ReflectiveOperationException, InterruptedException {
        drain();
        Field helper = DatabaseHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);
        DatabaseManager.instance = null;
        BaseDao.initialize(DatabaseHelper.getInstance(app));
        CTAppExtension.appContext = app;
        AppPreferences.appContext = app;
    }

    /** An empty store, as the app has it while that member is signed in. */
    public static void freshDatabase(Application app, long memberId) throws ReflectiveOperationException, InterruptedException {
        freshDatabase(app);
        AppPreferences.setUserLoggedIn(app, true);
        AppPreferences.setLegacyLong(memberId, app);
    }

    /**
     * Waits until the app's task lanes and background threads are idle: the requests of a sync (and those
     * they start; the configurations go through BackgroundExecutor) are answered by the backend they were
     * meant for, and touch no store of the next test.
     */
    public static void drain() throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        ThreadPoolExecutor[] pools = {pool(TaskDispatcher.getInstance(), "defaultLane"),
                pool(TaskDispatcher.getInstance(), "blockingLane"), pool(BackgroundExecutor.getInstance(), "pool")};
        long before;
        long after = -1;
        do {
            before = after;
            CountDownLatch drained = new CountDownLatch(3); // the one-at-a-time lanes run in order
            TaskDispatcher.getInstance().runQueued(drained::countDown);
            TaskDispatcher.getInstance().runDelayed(drained::countDown);
            BackgroundExecutor.getInstance().execute(drained::countDown, true);
            drained.await(30, TimeUnit.SECONDS);
            after = 0;
            for (ThreadPoolExecutor pool : pools) {
                while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
                    if (System.currentTimeMillis() > end) return;
                    Thread.sleep(20);
                }
                after += pool.getTaskCount();
            }
        } while (after != before && System.currentTimeMillis() < end); // until a round starts no task
    }

    private static ThreadPoolExecutor pool(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (ThreadPoolExecutor) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Bob sends alice a message; returns its id. */
    public long sendFromBob(String text) throws Exception {
        return post("SendMessage", new JSONObject().put("AuthenticationToken", bobToken)
                .put("ConversationId", conversationId).put("Body", text)).getLong("MessageId");
    }

    /** Starts the voice service as the signed-in main screen does, with the microphone allowed; the engine runs on return. */
    public void startVoice() throws InterruptedException {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        AppBootstrap.setVoiceServiceEnabled(true);
        AppBootstrap.startMainApp(null);
        runVoice(shadowOf(app).getNextStartedService());
    }

    /** Runs the voice service the app asked to start, until stop(); the engine runs on return. */
    public void runVoice(Intent started) throws InterruptedException {
        if (started == null || !SecureSipService.class.getName().equals(started.getComponent().getClassName())) {
            throw new AssertionError("the voice service was not started: " + started);
        }
        voice = Robolectric.buildService(SecureSipService.class, started).create().startCommand(0, 1);
        if (!await(VoiceController::isServiceReady)) throw new AssertionError("the voice service did not start the engine");
    }

    public void stop() {
        if (voice != null) voice.destroy(); // stops the engine, whose accounts and calls stay in static lists
        SipAccount.resetAccounts();
        VoiceCall.resetLists();
        stop(backend);
        app.observers.EventBus.INSTANCE = null;
    }

    /** Stops a backend the test started, once the app's requests are answered by it (not by the next test's). */
    public static void stop(BackendStandIn backend) {
        try {
            drain();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (backend != null) backend.stop();
    }

    public static JSONObject post(String action, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + BackendStandIn.DEFAULT_PORT + "/demo/" + action).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The rows of a table; -1 while the store is being reopened (sign-in as another user wipes it). */
    public static long count(String table) {
        return rows("SELECT COUNT(*) FROM " + table);
    }

    /** The rows of a table kept for that signed-in member (its CURRENT_MEMBER_ID); -1 while the store is being reopened. */
    public static long count(String table, long memberId) {
        return rows("SELECT COUNT(*) FROM " + table + " WHERE CURRENT_MEMBER_ID = ?", String.valueOf(memberId));
    }

    private static long rows(String countQuery, String... args) {
        try (Cursor c = DatabaseManager.getInstance().openDatabase().rawQuery(countQuery, args)) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } catch (IllegalStateException closed) {
            return -1;
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /** A device's network reaches the internet over Wi-Fi; Robolectric's default one lacks the internet capability. */
    public static void online(android.content.Context context) {
        android.net.ConnectivityManager connectivity = context.getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities online = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        org.robolectric.Shadows.shadowOf(online).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI);
        org.robolectric.Shadows.shadowOf(online).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        org.robolectric.Shadows.shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
    }


    /** Runs the UI thread (advancing its clock) until the condition holds, for at most fifteen seconds. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
