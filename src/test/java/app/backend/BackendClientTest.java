/*
 * Drives BackendClient and ApiClient against a JDK HttpServer on a free loopback port, to check
 * both what goes out on the wire and how replies are parsed. The one handler records each
 * request's method and path, Content-Type and body, and answers with the status and reply the test
 * set beforehand. Each test sets those two fields, builds a request aimed at base(), calls the
 * client, then asserts on the captured request and the parsed result. Robolectric supplies the
 * application context that start hands to CTAppExtension before any client call.
 */
package app.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.dravenex.sl2.CTAppExtension;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import api.ApiClient;
import app.contact.ContactLookupHolder;
import app.idp.IdResponse;
import app.model.AuthenticatedDomain;
import app.reporting.ReportProblemParam;
import app.request.LoginRequest;
import errors.ErrorCode;
import request.UnblockContactsRequest;

/** The backend calls through the app's own client (BackendClient, NetworkClient, the parsers) to a loopback server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackendClientTest {

    private HttpServer server;
    /**
     * These fields are volatile because the handler writes and reads them on the server's threads
     * while the test thread sets and asserts them. status defaults to 200 and reply to empty.
     */
    private volatile int status = 200;
    private volatile String reply = "";
    private volatile String received;
    private volatile String receivedType;
    private volatile String receivedBody;

    @Before
    public void start() throws IOException {
        CTAppExtension.appContext = ApplicationProvider.getApplicationContext();
        // Port 0 lets the system pick a free port; base() reads back the real one.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
            receivedType = exchange.getRequestHeaders().getFirst("Content-Type");
            // The whole request body is read before replying, so the test can assert on JSON or
            // multipart content.
            receivedBody = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            // With HttpExchange, a length of -1 means no body and 0 would mean chunked, so an
            // empty reply is sent as -1.
            exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(out);
            }
        });
        server.start();
    }

    @After
    public void stop() {
        // The transport test stops the server and nulls it itself, so the null check avoids
        // stopping it twice.
        if (server != null) {
            server.stop(0);
        }
    }

    private String base() {
        // The client appends the operation name to this base, giving paths such as POST
        // /demo.test/Login.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/demo.test/";
    }

    private LoginRequest login(String user, String password) {
        LoginRequest request = new LoginRequest().withUserName(user).withPassword(password);
        request.setAction(base());
        return request;
    }

    @Test
    public void loginPostsTheCredentialsAndReadsTheSignedInDomain() throws Exception {
        // A success reply with one domain and one member. The asserts check that nested fields
        // (domain id and name, member id, email and SipPort) all come through the parser.
        reply = "{\"Success\":true,\"AuthenticationToken\":\"tok-1\","
                + "\"DomainDetails\":{\"DomainId\":7,\"GlobalId\":\"dom-g\",\"Name\":\"Demo\"},"
                + "\"Members\":[{\"MemberId\":42,\"GlobalId\":\"mem-g\",\"FirstName\":\"Alice\","
                + "\"Email\":\"alice@demo.test\",\"SipPort\":5061,\"Mbns\":[]}]}";

        AuthenticatedDomain result = BackendClient.getInstance().login(login("alice", "alice-pass"));

        assertEquals("POST /demo.test/Login", received);
        JSONObject sent = new JSONObject(receivedBody);
        assertEquals("alice", sent.getString("UserName"));
        assertEquals("alice-pass", sent.getString("Password"));
        assertTrue(result.isSuccess());
        assertEquals("tok-1", result.getAuthenticationToken());
        assertEquals("Demo", result.getDomainDetails().getName());
        assertEquals(7, result.getDomainDetails().getDomainId());
        assertEquals(1, result.getMembers().size());
        assertEquals(42, result.getMembers().get(0).getMemberId());
        assertEquals("alice@demo.test", result.getMembers().get(0).getEmail());
        assertEquals(5061, result.getMembers().get(0).getSipPort());
    }

    @Test
    public void anErrorEnvelopeIsMappedToItsErrorCode() {
        reply = "{\"Success\":false,\"ErrorCode\":\"SYS_1023\",\"ErrorMessage\":\"Device unknown\"}";
        AuthenticatedDomain known = BackendClient.getInstance().login(login("alice", "alice-pass"));
        assertFalse(known.isSuccess());
        assertEquals(ErrorCode.SYS_1023, ErrorCode.fromCode(known.getErrorCode()));
        // For a known code the display text is the enum's own message, not the server's "Device
        // unknown".
        assertEquals(ErrorCode.SYS_1023.getMessage(), known.getDisplayMessage());

        // For SYS_999 the server's own text is what the user sees.
        reply = "{\"Success\":false,\"ErrorCode\":\"SYS_999\",\"ErrorMessage\":\"Maintenance until noon\"}";
        AuthenticatedDomain serverText = BackendClient.getInstance().login(login("alice", "alice-pass"));
        assertEquals(ErrorCode.SYS_999, ErrorCode.fromCode(serverText.getErrorCode()));
        assertEquals("Maintenance until noon", serverText.getDisplayMessage());
    }

    @Test
    public void transportFailuresEndAsErrorsOrNoReply() {
        // A 404 with an empty body turns into a failed result whose error code is the name of
        // HTTP_404.
        status = 404;
        AuthenticatedDomain notFound = BackendClient.getInstance().login(login("alice", "alice-pass"));
        assertFalse(notFound.isSuccess());
        assertEquals(ErrorCode.HTTP_404.name(), notFound.getErrorCode());

        LoginRequest unreachable = login("alice", "alice-pass");
        // The server is stopped before the call, so the connection fails. Here login returns null
        // instead of an error object. Nulling the field keeps stop() from touching the closed
        // server.
        server.stop(0);
        server = null;
        assertNull(BackendClient.getInstance().login(unreachable));
    }

    @Test
    public void aProblemReportIsSentAsMultipartAndGetsItsId() throws Exception {
        // The reply carries the id that must end up in IdResponse.id.
        reply = "{\"Success\":true,\"Id\":55}";
        File log = File.createTempFile("report", ".log");
        try (FileOutputStream out = new FileOutputStream(log)) {
            out.write("log line one".getBytes(StandardCharsets.UTF_8));
        }
        ReportProblemParam report = new ReportProblemParam(42, log);
        report.setDescription("calls drop");
        report.setAction(base());

        IdResponse result = BackendClient.getInstance().reportProblem(report);

        assertEquals("POST /demo.test/ReportProblem", received);
        // A multipart body is expected, with a JSON part named request holding the description and
        // a file part carrying the log's name and contents.
        assertTrue(receivedType.startsWith("multipart/form-data; boundary="));
        assertTrue(receivedBody.contains("name=\"request\""));
        assertTrue(receivedBody.contains("\"description\":\"calls drop\""));
        assertTrue(receivedBody.contains("name=\"file\"; filename=\"" + log.getName() + "\""));
        assertTrue(receivedBody.contains("log line one"));
        assertTrue(result.isSuccess());
        assertEquals(55, result.id);
        // The log file must still exist after the upload, so the client does not delete what it
        // sent.
        assertTrue(log.exists());
    }

    @Test
    public void anUnblockNamesTheChosenStandardContacts() throws Exception {
        reply = "{\"Success\":true}";
        UnblockContactsRequest request = new UnblockContactsRequest(42);
        // The ids are added in order, and the JSON array sent must keep that order: [5,7].
        request.standardIds.add(5L);
        request.standardIds.add(7L);
        request.setAction(base());

        ContactLookupHolder result = ApiClient.getInstance().unblockStandardContacts(request);

        assertEquals("POST /demo.test/UnblockStandardContacts", received);
        assertEquals("[5,7]", new JSONObject(receivedBody).getJSONArray("StandardContactIds").toString());
        assertTrue(result.isSuccess());
    }

    /**
     * Loops until read returns -1, because a single read may return only part of the stream.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
