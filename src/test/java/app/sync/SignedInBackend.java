package app.sync;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.dravenex.secureline.executive.service.LoginServiceE;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import backend.BackendStandIn;
import app.contacts2.BaseDao;
import app.contacts2.DatabaseManager;
import app.di2.SessionState;
import app.notifications.ConversationNotifier;
import database.DatabaseHelper;
import gcm.GcmPreferences;
import mime.ConversationStateChecker;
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
            throw new AssertionError("alice was not signed in");
        }
    }

    /**
     * Robolectric gives each test a new app, but the store's and the session's statics outlive it:
     * each test opens its own empty store and starts signed out.
     */
    public static void freshSession(Application app) throws Exception {
        Field helper = DatabaseHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);
        DatabaseManager.instance = null;
        BaseDao.initialize(DatabaseHelper.getInstance(app));
        SessionState.loggedIn = false;
        SessionState.registered = false;
        GcmPreferences.prefs = null;
        ConversationStateChecker.setOpenConversation(-1); // no conversation screen is open
        ConversationNotifier.instance = null;
        // On a device the manifest's startup provider initializes WorkManager; sign-in schedules works.
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(app, new Configuration.Builder().build());
        }
    }

    /** Bob sends alice a message; returns its id. */
    public long sendFromBob(String text) throws Exception {
        return post("SendMessage", new JSONObject().put("AuthenticationToken", bobToken)
                .put("ConversationId", conversationId).put("Body", text)).getLong("MessageId");
    }

    public void stop() {
        backend.stop();
        app.observers.EventBus.INSTANCE = null;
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
        try (Cursor c = DatabaseManager.getInstance().openDatabase().rawQuery("SELECT COUNT(*) FROM " + table, null)) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } catch (IllegalStateException closed) {
            return -1;
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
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
