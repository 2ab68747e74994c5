/*
 * One server is started for the whole class on a free port, and the test reads that port back from
 * it. The test logs in alice and bob and creates a one-to-one conversation by raw posts, then
 * sends a text through MessageRemoteClient as alice. Bob's listing must then hold exactly that
 * message. call() posts to the class's own port, because SignedInBackend.post targets only the
 * default port.
 */
package app.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.request.SendMessageRequest;
import backend.BackendStandIn;
import com.dravenex.sl2.CTAppExtension;
import push.PendingMessage;

/**
 * Sending a text through the app's own client (MessageRemoteClient, NetworkClient, the parser) to
 * the backend stand-in: the other participant lists it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageRemoteClientTest {
    private static BackendStandIn server;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the system pick a free port, so this class never clashes with tests bound to
        // the default one.
        server = BackendStandIn.start(0);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Test
    public void aSentMessageIsStoredByTheBackendAndListedForTheOtherMember() throws Exception {
        // This class does not run freshSession, so the application context is set here by hand.
        CTAppExtension.appContext = ApplicationProvider.getApplicationContext();
        JSONObject alice = call("Login", new JSONObject().put("UserName", "alice").put("Password", "alice-pass"));
        JSONObject bob = call("Login", new JSONObject().put("UserName", "bob").put("Password", "bob-pass"));
        long aliceId = alice.getJSONArray("Members").getJSONObject(0).getLong("MemberId");
        long bobId = bob.getJSONArray("Members").getJSONObject(0).getLong("MemberId");
        long conversationId = call("CreateConversation", new JSONObject()
                .put("AuthenticationToken", alice.getString("AuthenticationToken")).put("Type", "OneToOne")
                .put("Participants", new JSONArray().put(new JSONObject()
                        .put("ParticipantType", "RegisteredMember").put("MemberId", bobId)))).getLong("Id");

        SendMessageRequest request = new SendMessageRequest(aliceId);
        // The request must reach this class's server, whose port is known only after start.
        request.setAction("http://localhost:" + server.port() + "/demo/");
        request.setAuthToken(alice.getString("AuthenticationToken"));
        request.setConversationId(conversationId);
        request.setBody("Ward 3 at noon");
        request.setTrackingId("1");
        PendingMessage sent = MessageRemoteClient.getInstance().sendMessage(request);

        assertTrue(sent.success);
        // An empty filter lists everything visible to bob, who took no part in sending.
        JSONArray listed = call("ListMessages", new JSONObject()
                .put("AuthenticationToken", bob.getString("AuthenticationToken")).put("Filter", new JSONObject()))
                .getJSONObject("Messages").getJSONArray("Items");
        // The conversation is new and the server has served only this test, so exactly one message
        // is expected.
        assertEquals(1, listed.length());
        assertEquals("Ward 3 at noon", listed.getJSONObject(0).getString("Body"));
    }

    /**
     * HttpURLConnection throws on an error status when the response is read, so a rejected action
     * fails the test there.
     */
    private static JSONObject call(String action, JSONObject body) throws Exception {
        URL url = new URL("http://localhost:" + server.port() + "/demo/" + action);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
