package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The backend stand-in's rules that sign-in and messaging rest on, through HTTP as the app calls it. */
public class BackendStandInTest {
    private static BackendStandIn server;
    private int status;

    @BeforeClass
    public static void start() throws Exception {
        server = BackendStandIn.start(0);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Test
    public void loginAcceptsOnlyTheRightPasswordOnAKnownDomain() throws Exception {
        JSONObject ok = login("demo", "alice", "alice-pass");
        assertTrue(ok.getBoolean("Success"));
        assertFalse(ok.getString("AuthenticationToken").isEmpty());
        assertEquals("alice@demo.test", ok.getJSONArray("Members").getJSONObject(0).getString("Email"));

        assertEquals("SYS_1003", login("demo", "alice", "wrong").getString("ErrorCode"));

        assertEquals("HTTP_404", login("nowhere", "alice", "alice-pass").getString("ErrorCode"));
        assertEquals(404, status);
    }

    @Test
    public void aMessageSentByOneMemberIsListedForTheOtherOnly() throws Exception {
        String alice = login("demo", "alice", "alice-pass").getString("AuthenticationToken");
        String bob = login("demo", "bob", "bob-pass").getString("AuthenticationToken");
        String carol = login("demo", "carol", "carol-pass").getString("AuthenticationToken");
        long bobId = login("demo", "bob", "bob-pass").getJSONArray("Members").getJSONObject(0).getLong("MemberId");

        JSONObject conversation = post("CreateConversation", alice, new JSONObject().put("Type", "OneToOne")
                .put("Participants", new JSONArray().put(new JSONObject()
                        .put("ParticipantType", "RegisteredMember").put("MemberId", bobId))));
        long conversationId = conversation.getLong("Id");
        post("SendMessage", alice, new JSONObject().put("ConversationId", conversationId).put("Body", "Ward 3 at noon"));

        JSONArray listed = post("ListMessages", bob, new JSONObject().put("Filter", new JSONObject()))
                .getJSONObject("Messages").getJSONArray("Items");
        assertEquals(1, listed.length());
        assertEquals("Ward 3 at noon", listed.getJSONObject(0).getString("Body"));

        assertEquals(0, post("ListMessages", carol, new JSONObject()).getJSONObject("Messages").getJSONArray("Items").length());
        assertEquals("SYS_1015", post("SendMessage", carol, new JSONObject().put("ConversationId", conversationId))
                .getString("ErrorCode"));
    }

    private JSONObject login(String domain, String user, String password) throws Exception {
        return call(domain, "Login", new JSONObject().put("UserName", user).put("Password", password));
    }

    private JSONObject post(String action, String token, JSONObject body) throws Exception {
        return call("demo", action, body.put("AuthenticationToken", token));
    }

    private JSONObject call(String domain, String action, JSONObject body) throws Exception {
        URL url = new URL("http://localhost:" + server.port() + "/" + domain + "/" + action);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        status = connection.getResponseCode();
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
