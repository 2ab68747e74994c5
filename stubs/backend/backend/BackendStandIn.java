/*
 * Backend stand-in: a small working replacement for the app's backend server, which can't be had
 * here. It is not the real server and knows nothing of it beyond the app's own requests and parsers.
 *
 * It serves POST /{domain}/{Action} on a loopback port (default 8089): the app's base address is
 * "http://localhost:8089/" + domain + "/" and each request's action is that base plus the action
 * name. Bodies are the JSON the app's request classes build (multipart for uploads); answers carry
 * the envelope Success, TimeStamp, ErrorCode, ErrorMessage plus the payload the parsers read.
 * Domains, users and each domain's back-office configuration and messaging templates come from users.json beside this
 * file. Accounts, devices, contacts, groups, conversations, messages, scheduled messages and files
 * are kept in memory, and every answer is computed from what was sent before: what one member sends,
 * another member of the conversation can list. Uploaded avatars are served back by a GET of
 * /{domain}/Files/{id}, the address the answers give.
 * IDPURL gives the domain's identity provider (IdpUrl of users.json); a relative one is this stand-in's
 * own, SamlSignIn: it takes UserName and Password and answers in Location the app's SAML deep link
 * (memberId, token, domain) that a browser would follow.
 * Errors: wrong user name or password SYS_1003, unknown or expired token SYS_1023, unknown member
 * SYS_1063, not a participant SYS_1015, no such conversation SYS_1212, no such group SYS_1044; an
 * unknown domain or action answers HTTP 404 (the app's client makes that HTTP_404). It grants no
 * licence. Members hold the MBNs (business numbers) that users.json gives them, with their SIM and
 * landline numbers, route and relay types and messaging channels, and their blocked numbers. It also answers for the voice server's call log
 * (GetVoiceServerRecordedCalls, UpdateVoiceServerRecordedCallStatus, DownloadRecordedCallFile): the calls each user of
 * users.json lists under "Calls", one record per member side. A user's "Groups" are the back office's shared groups,
 * each with its members and the MBN assigned to it (the app itself assigns none).
 *
 * Start: java -cp <test classes>:<an org.json jar> backend.BackendStandIn [port]  (see README), or
 * BackendStandIn.start(port) in-process (port 0 takes a free one).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

public final class BackendStandIn {
    public static final int DEFAULT_PORT = 8089;

    /** The app sends and reads these enums by position (ordinal) or by name. */
    static final List<String> CONVERSATION_TYPES = List.of("OneToOne", "Group", "Dispatch", "ConferenceGroup");
    static final List<String> PARTICIPANT_TYPES = List.of("RegisteredMember", "StandardContact", "ContactGroup");
    static final List<String> CONVERSATION_STATUSES = List.of("Open", "Closed");
    /** A messaging template's review state, sent as its index (the app's TemplateStatus). */
    static final List<String> TEMPLATE_STATUSES = List.of("Pending", "Approved", "Rejected");
    static final List<String> PRESENCE = List.of("Offline", "Available", "Busy", "LastSeenAt");
    /** An MBN's primary type, relay type and route type; a channel's type. */
    static final List<String> CALL_MODES = List.of("None", "Voice", "Messaging", "VoiceAndMessaging");
    static final List<String> RELAY_TYPES = List.of("App", "Mobile", "AppAndMobile");
    static final List<String> ROUTE_TYPES = List.of("NORMAL", "SIM_CALLING");
    static final List<String> CHANNEL_TYPES = List.of("SMS", "Whatsapp");
    /** A message's SenderType for a registered member (the contact kind Secure, 0, as a contact's type): the app joins SenderParticipantId to the member id then. */
    static final int SENDER_SECURE = 0;

    private static final DateTimeFormatter TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT).withZone(ZoneOffset.UTC);

    private final HttpServer server;
    private final Map<String, Domain> domains = new HashMap<>();
    private final Map<Long, Member> members = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<Long, JSONObject> devices = new HashMap<>();
    private final Map<Long, Row> standardContacts = new LinkedHashMap<>();
    private final Map<Long, Group> groups = new LinkedHashMap<>();
    private final Map<Long, Conversation> conversations = new LinkedHashMap<>();
    private final Map<Long, Message> messages = new LinkedHashMap<>();
    private final Map<Long, StoredFile> files = new HashMap<>();
    private long lastId = 1000;
    private long lastTime;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        BackendStandIn standIn = start(port);
        System.out.println("Backend stand-in listening on http://localhost:" + standIn.port() + "/{domain}/{Action}");
    }

    /** Starts the stand-in on the loopback address; port 0 takes a free port. */
    public static BackendStandIn start(int port) throws Exception {
        return new BackendStandIn(port, loadData());
    }

    private BackendStandIn(int port, JSONObject data) throws Exception {
        JSONArray ds = data.getJSONArray("Domains");
        for (int i = 0; i < ds.length(); i++) {
            Domain d = new Domain(ds.getJSONObject(i), nextId());
            domains.put(d.name.toLowerCase(Locale.ROOT), d);
            // the messaging templates the domain's back office defines: {"Body", "Language", "Status": a TEMPLATE_STATUSES name, "IsUrgent"}
            for (JSONObject t : items(ds.getJSONObject(i).optJSONArray("MessagingTemplates"))) {
                long at = now();
                d.templates.add(new JSONObject(t.toString()).put("MessagingTemplateId", nextId()).put("Status", index(TEMPLATE_STATUSES, t.opt("Status")))
                        .put("CreatedTime", time(at)).put("LastUpdate", time(at)));
            }
            JSONArray users = ds.getJSONObject(i).getJSONArray("Users");
            for (int u = 0; u < users.length(); u++) {
                Member m = new Member(d, users.getJSONObject(u), nextId(), now());
                members.put(m.id, m);
                JSONArray mbns = users.getJSONObject(u).optJSONArray("Mbns");
                for (int n = 0; mbns != null && n < mbns.length(); n++) addMbn(m, mbns.getJSONObject(n));
                d.byName.put(m.userName.toLowerCase(Locale.ROOT), m);
                d.byName.put(m.profile.optString("Email").toLowerCase(Locale.ROOT), m);
            }
            for (int u = 0; u < users.length(); u++) {
                JSONArray names = users.getJSONObject(u).optJSONArray("Contacts");
                Member m = d.byName.get(users.getJSONObject(u).getString("UserName").toLowerCase(Locale.ROOT));
                for (int c = 0; names != null && c < names.length(); c++) {
                    Member other = d.byName.get(names.getString(c).toLowerCase(Locale.ROOT));
                    if (other != null) m.contacts.put(other.id, new Link(now(), false));
                }
                // the back office's shared groups of the member: {"Title", "Mbn": one of the member's MBNs, "Members": [user names]}
                for (JSONObject seed : items(users.getJSONObject(u).optJSONArray("Groups"))) {
                    JSONObject mbn = find(m.mbns.values(), n -> n.optString("Mbn").equals(seed.optString("Mbn")));
                    Group g = new Group(nextId(), m, new JSONObject().put("Title", seed.getString("Title"))
                            .put("AssignedMbnId", mbn != null ? mbn.getLong("MbnId") : -1), now());
                    for (int k = 0; k < seed.getJSONArray("Members").length(); k++) {
                        g.memberIds.add(d.byName.get(seed.getJSONArray("Members").getString(k).toLowerCase(Locale.ROOT)).id);
                    }
                    groups.put(g.id, g);
                }
            }
            for (int u = 0; u < users.length(); u++) {
                JSONArray calls = users.getJSONObject(u).optJSONArray("Calls");
                Member m = d.byName.get(users.getJSONObject(u).getString("UserName").toLowerCase(Locale.ROOT));
                for (int c = 0; calls != null && c < calls.length(); c++) {
                    recordCall(d, m, calls.getJSONObject(c));
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** users.json from the class path, else from stubs/backend/backend/ under the working directory. */
    private static JSONObject loadData() throws Exception {
        try (InputStream in = BackendStandIn.class.getResourceAsStream("users.json")) {
            if (in != null) return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        Path file = Paths.get(System.getProperty("backend.users", "stubs/backend/backend/users.json"));
        return new JSONObject(Files.readString(file));
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        String text;
        byte[] out = null;
        try {
            String[] path = ex.getRequestURI().getPath().split("/");
            Domain d = path.length >= 3 ? domains.get(path[1].toLowerCase(Locale.ROOT)) : null;
            Object answer = null;
            if (d != null && path.length == 4 && path[2].equals("Files")) {
                synchronized (this) {
                    answer = files.get(Long.parseLong(path[3]));
                }
            } else if (d != null) {
                Call c = new Call(d, path[path.length - 1], ex);
                synchronized (this) {
                    try {
                        answer = dispatch(c);
                    } catch (Fail f) {
                        answer = error(f.code, f.getMessage());
                    }
                }
            }
            if (answer == null) {
                status = 404;
                text = error("HTTP_404", "Not found: " + ex.getRequestURI().getPath());
            } else if (answer instanceof StoredFile) {
                type = ((StoredFile) answer).contentType;
                out = ((StoredFile) answer).data;
                text = null;
            } else {
                text = answer.toString();
            }
        } catch (Exception e) {
            status = 500;
            text = error("SYS_999", String.valueOf(e));
        }
        if (out == null) out = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The envelope of a failed request. */
    private static String error(String code, String message) {
        return "{\"Success\":false,\"TimeStamp\":\"" + time(System.currentTimeMillis()) + "\",\"ErrorCode\":"
                + JSONObject.quote(code) + ",\"ErrorMessage\":" + JSONObject.quote(message) + "}";
    }

    /** One received request: its domain, action, JSON body and uploaded files (multipart parts with a file name). */
    private static final class Call {
        final Domain d;
        final String action;
        final String base;
        JSONObject body = new JSONObject();
        final List<StoredFile> uploads = new ArrayList<>();

        Call(Domain d, String action, HttpExchange ex) throws Exception {
            this.d = d;
            this.action = action;
            String host = ex.getRequestHeaders().getFirst("Host");
            this.base = "http://" + (host != null ? host : "localhost") + "/" + d.name + "/";
            byte[] raw = ex.getRequestBody().readAllBytes();
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            int b = ct.indexOf("boundary=");
            if (ct.startsWith("multipart/") && b >= 0) {
                readParts(raw, ct.substring(b + 9).replace("\"", "").split(";")[0].trim());
            } else {
                String text = new String(raw, StandardCharsets.UTF_8).trim();
                if (text.startsWith("{")) body = new JSONObject(text);
            }
        }

        private void readParts(byte[] raw, String boundary) throws Exception {
            String all = new String(raw, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split);
                String content = part.substring(split + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                String fileName = headerValue(head, "filename=");
                if (fileName != null) {
                    String type = java.net.URLConnection.guessContentTypeFromName(fileName);
                    uploads.add(new StoredFile(fileName, type != null ? type : "application/octet-stream", content.getBytes(StandardCharsets.ISO_8859_1)));
                } else if (content.trim().startsWith("{")) {
                    body = new JSONObject(new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        private static String headerValue(String head, String key) {
            int i = head.indexOf(key);
            if (i < 0) return null;
            String v = head.substring(i + key.length());
            return v.startsWith("\"") ? v.substring(1, v.indexOf('"', 1)) : v.split("[;\r\n]")[0];
        }

        /** The request's filter object (list requests), or the body itself. */
        JSONObject filter() {
            JSONObject f = body.optJSONObject("Filter");
            return f != null ? f : body;
        }
    }

    private static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    // ---------------------------------------------------------------- actions

    private Object dispatch(Call c) throws Exception {
        JSONObject b = c.body;
        switch (c.action) {
            case "Login": {
                Member m = c.d.byName.get(b.optString("UserName").trim().toLowerCase(Locale.ROOT));
                if (m == null || !m.password.equals(b.optString("Password"))) {
                    throw new Fail("SYS_1003", "Wrong user name or password.");
                }
                String token = UUID.randomUUID().toString();
                sessions.put(token, new Session(m));
                return authenticated(c, m, token);
            }
            case "GetUserDetails": {
                Session s = sessions.get(b.optString("AuthenticationToken"));
                if (s == null || s.member.domain != c.d) throw new Fail("SYS_1003", "The sign-in token is not valid.");
                return authenticated(c, s.member, b.optString("AuthenticationToken"));
            }
            case "IDPURL": // a relative IdpUrl of users.json is this stand-in's own identity provider
                return envelope(true).putOpt("IDPURL", c.d.idpUrl == null || c.d.idpUrl.contains("://") ? c.d.idpUrl : c.base + c.d.idpUrl);
            case "SamlSignIn": { // the identity provider's sign-in: a session, handed to the app by its deep link
                Member m = c.d.byName.get(b.optString("UserName").trim().toLowerCase(Locale.ROOT));
                if (m == null || !m.password.equals(b.optString("Password"))) throw new Fail("SYS_1003", "Wrong user name or password.");
                String token = UUID.randomUUID().toString();
                sessions.put(token, new Session(m));
                return envelope(true).put("Location", "com.dravenex.sl2://sso/saml-login?memberId=" + m.id + "&token=" + token + "&domain=" + c.d.name);
            }
            case "SendPasswordRecoveryMail":
                if (!c.d.byName.containsKey(b.optString("Email").trim().toLowerCase(Locale.ROOT))) {
                    throw new Fail("SYS_1063", "No member has this e-mail address.");
                }
                return envelope(true);
            case "ReportProblem":
                return envelope(true).put("Id", nextId());
            default:
                break;
        }
        Session s = sessions.get(b.optString("AuthenticationToken"));
        if (s == null || s.member.domain != c.d) throw new Fail("SYS_1023", "The session has expired.");
        Member me = s.member;
        if (c.action.contains("License")) {
            return envelope(true).put("Licenses", new JSONArray()); // it grants none
        }
        if (c.action.startsWith("Get") && c.action.endsWith("Configuration")) {
            JSONObject section = c.d.configurations.optJSONObject(c.action);
            JSONObject config = merge(envelope(true), section != null ? section : new JSONObject());
            return c.action.equals("GetDomainConfiguration")
                    ? config.put("ServiceModules", new JSONObject().put("Service", new JSONObject().put("DomainId", c.d.id))) : config;
        }
        switch (c.action) {
            // -------- account and device
            case "RegisterDevice": {
                long id = b.optLong("DeviceId");
                if (!devices.containsKey(id)) id = nextId();
                JSONObject details = b.optJSONObject("DeviceDetails");
                devices.put(id, (details != null ? details : new JSONObject()).put("MemberId", me.id));
                s.deviceId = id;
                return envelope(true).put("DeviceId", id);
            }
            case "UpdatePushToken": {
                JSONObject sent = devices.get(b.optLong("DeviceId"));
                long id = sent != null && sent.optLong("MemberId") == me.id ? b.optLong("DeviceId") : s.deviceId;
                JSONObject device = devices.get(id);
                if (device == null) throw new Fail("SYS_999", "The device is not registered.");
                device.put("PushToken", b.optString("PushToken"));
                return envelope(true).put("DeviceId", id);
            }
            case "RefreshAuthenticationToken": {
                String token = UUID.randomUUID().toString();
                sessions.remove(b.optString("AuthenticationToken"));
                sessions.put(token, s);
                return envelope(true).put("AuthenticationToken", token);
            }
            case "Logout":
                sessions.remove(b.optString("AuthenticationToken"));
                return envelope(true);
            case "DevicePong":
            case "CompleteDeviceAction":
                if (devices.containsKey(s.deviceId)) devices.get(s.deviceId).put("Last" + c.action, time(now()));
                return envelope(true);
            case "GetSystemInfo":
                return envelope(true).put("CoreVersion", "backend stand-in")
                        .put("RuntimeVersion", System.getProperty("java.version"))
                        .put("OSVersion", System.getProperty("os.name") + " " + System.getProperty("os.version"))
                        .put("OSTime", time(now()));
            // -------- own profile
            case "GetMyProfile":
                return envelope(true).put("Profile", memberJson(me)).put("DomainDetails", domainJson(c))
                        .put("AutomaticReplies", me.autoReplies)
                        .put("Settings", new JSONObject().put("TwoFactorAuthenticationEnabled", false)
                                .putOpt("DisclaimerText", me.disclaimer));
            case "ChangePresenceStatus":
                me.presence = index(PRESENCE, b.opt("Status"));
                me.statusMessage = b.optString("Message");
                me.touch(now());
                return envelope(true).put("PresenceStatus", me.presence);
            case "GetPresenceStatus":
                return envelope(true).put("MemberId", me.id).put("PresenceStatus", me.presence)
                        .put("LastSeen", time(me.updated)).put("StatusMessage", me.statusMessage);
            case "UpdateMemberAutomaticReplies":
                me.autoReplies = new JSONObject(b, new String[]{"Enabled", "StartTime", "EndTime",
                        "InsideOrganizationResponse", "OutsideOrganizationResponse"});
                me.touch(now());
                return envelope(true);
            case "UpdateMemberDisclaimerText":
            case "DeleteMemberDisclaimerText":
                me.disclaimer = c.action.startsWith("Update") ? b.optString("DisclaimerText") : null;
                me.touch(now());
                return envelope(true);
            case "UpdateMemberAvatar":
            case "DeleteMemberAvatar":
                me.thumbnail = c.uploads.isEmpty() || c.action.startsWith("Delete") ? null : store(c, me).address;
                me.touch(now());
                return envelope(true).putOpt("Thumbnail", me.thumbnail);
            // -------- the member's MBNs (business numbers), their route, relay and primary flags
            case "SetMbnAsPrimary": {
                JSONObject mbn = mbn(me, b.optLong("MbnId"));
                for (JSONObject other : me.mbns.values()) other.put("Primary", other == mbn);
                mbn.put("PrimaryType", index(CALL_MODES, b.opt("PrimaryType")));
                me.touch(now());
                return envelope(true);
            }
            case "UpdateMbnAllaRio":
                mbn(me, b.optLong("MbnId")).put("RouteType", b.optBoolean("MbnRouteType") ? 1 : 0);
                me.touch(now());
                return envelope(true);
            case "UpdateMbnRelay":
                mbn(me, b.optLong("MbnId")).put("RelayType", index(RELAY_TYPES, b.opt("RelayType")));
                me.touch(now());
                return envelope(true);
            case "UpdateMbnRelayInfo":
                mbn(me, b.optLong("MbnId")).put("RouteType", index(ROUTE_TYPES, b.opt("RouteType")));
                me.touch(now());
                return envelope(true);
            case "SetRouteType": {
                // Binds the MBN's calls to one of its SIM numbers, or unbinds them.
                JSONObject mbn = mbn(me, b.optLong("MbnId"));
                if (b.optBoolean("Unbind")) {
                    mbn.put("RouteType", 0).remove("BoundPhoneNumber");
                } else {
                    String number = b.optString("PhoneNumber");
                    if (find(items(mbn.getJSONArray("SimNumbers")), n -> n.optString("PhoneNumber").equals(number)) == null) {
                        throw new Fail("SYS_999", "The number " + number + " is not a SIM number of this MBN.");
                    }
                    mbn.put("RouteType", 1).put("BoundPhoneNumber", number);
                }
                me.touch(now());
                return envelope(true);
            }
            case "ListMbns": {
                // The MBNs of the member asked for (AccountId), or of the whole organisation, matching the filter text.
                long owner = b.optLong("AccountId");
                String text = digits(b.optString("Filter"));
                JSONArray items = new JSONArray();
                for (Member m : members.values()) {
                    if (m.domain != c.d || (owner != 0 && m.id != owner)) continue;
                    for (JSONObject mbn : m.mbns.values()) {
                        if (digits(mbn.getString("Mbn")).contains(text)) items.put(new JSONObject(mbn.toString()));
                    }
                }
                return envelope(true).put("Mbns", page(items, b));
            }
            case "GetMbnDetails": {
                for (Member m : members.values()) {
                    JSONObject mbn = m.domain == c.d ? m.mbns.get(b.optLong("MbnId")) : null;
                    if (mbn != null) return envelope(true).put("Mbn", new JSONObject(mbn.toString()));
                }
                throw new Fail("SYS_999", "No MBN " + b.optLong("MbnId") + " in this domain.");
            }
            // -------- members (contacts)
            case "GetMemberDetails":
            case "GetContactProfile":
                return envelope(true).put("Profile", memberJson(member(c, b.has("MemberId") ? b.optLong("MemberId") : b.optLong("memberId"))));
            case "GetMembersPresenceStatus": {
                JSONArray out = new JSONArray();
                for (long id : longs(b.optJSONArray("MemberIds"))) {
                    Member m = member(c, id);
                    out.put(new JSONObject().put("MemberId", m.id).put("PresenceStatus", m.presence).put("LastSeen", time(m.updated)));
                }
                return envelope(true).put("PresenceStatuses", out);
            }
            case "ListContacts": {
                JSONObject f = c.filter();
                Long since = parseTime(f.optString("lastUpdate", null));
                JSONArray items = new JSONArray();
                for (Map.Entry<Long, Link> e : me.contacts.entrySet()) {
                    Member m = members.get(e.getKey());
                    long updated = Math.max(m.updated, e.getValue().at);
                    if ((since == null || updated > since) && (!e.getValue().removed || f.optBoolean("includeDeleted"))) {
                        items.put(memberJson(m).put("IsDeleted", e.getValue().removed).put("IsHidden", e.getValue().hidden)
                                .put("IsFavorite", e.getValue().favorite)
                                .put("LastUpdate", time(updated)));
                    }
                }
                return envelope(true).put("Contacts", page(items, f));
            }
            case "AddContacts":
            case "RemoveContacts": {
                for (long id : longs(b.optJSONArray("MemberIds"))) {
                    Link link = new Link(now(), c.action.startsWith("Remove"));
                    link.hidden = b.optBoolean("IsHidden");
                    Link old = me.contacts.get(id);
                    // A hidden add (a participant's details) leaves a shown contact shown.
                    boolean shown = old != null && !old.removed && !old.hidden;
                    if (member(c, id) != me && !(link.hidden && shown)) me.contacts.put(id, link);
                }
                return envelope(true);
            }
            // -------- standard contacts (the member's own address book)
            case "AddStandardContact": {
                JSONArray added = new JSONArray(), invalid = new JSONArray(), duplicate = new JSONArray();
                JSONArray in = b.optJSONArray("StandardContacts");
                for (int i = 0; in != null && i < in.length(); i++) {
                    JSONObject sc = in.getJSONObject(i);
                    String phone = sc.optString("PhoneNumber");
                    if (phone.isEmpty() && sc.optString("FirstName").isEmpty()) {
                        invalid.put(sc);
                    } else if (find(standardContacts.values(), r -> r.owner == me.id && !r.deleted
                            && !phone.isEmpty() && phone.equals(r.json.optString("PhoneNumber"))) != null) {
                        duplicate.put(sc);
                    } else {
                        Row r = new Row(me.id, new JSONObject(sc.toString()), now());
                        r.json.put("Id", nextId()).put("CreatedTime", time(r.updated));
                        standardContacts.put(r.json.getLong("Id"), r);
                        added.put(r.toJson());
                    }
                }
                return envelope(true).put("StandardContacts", added).put("InvalidStandardContacts", invalid)
                        .put("DuplicateStandardContacts", duplicate);
            }
            case "ListStandardContacts": {
                JSONObject f = c.filter();
                Long since = parseTime(f.optString("lastUpdate", null));
                JSONArray items = new JSONArray();
                for (Row r : standardContacts.values()) {
                    if (r.owner == me.id && (since == null || r.updated > since) && (!r.deleted || f.optBoolean("includeDeleted"))) {
                        items.put(r.toJson());
                    }
                }
                return envelope(true).put("StandardContacts", page(items, f));
            }
            case "UpdateStandardContactProfile": {
                JSONObject p = b.optJSONObject("Profile");
                Row r = standardContact(me, p != null ? p.optLong("Id") : 0);
                for (java.util.Iterator<String> k = p.keys(); k.hasNext(); ) {
                    String key = k.next();
                    if (!key.equals("Id") && !key.equals("LastUpdate")) r.json.put(key, p.get(key));
                }
                r.updated = now();
                return envelope(true).put("StandardContact", r.toJson());
            }
            case "AddStandardContactPhone": {
                JSONObject phone = b.optJSONObject("ContactPhone");
                Row r = standardContact(me, phone != null ? phone.optLong("StandardContactId") : 0);
                phone.put("Id", nextId()).put("CreatedTime", time(now()));
                JSONArray phones = r.json.optJSONArray("ContactPhone");
                r.json.put("ContactPhone", (phones != null ? phones : new JSONArray()).put(phone));
                r.updated = now();
                return envelope(true).put("ContactPhone", phone);
            }
            case "UpdateStandardContactAvatar":
            case "DeleteStandardContactAvatar": {
                Row r = standardContact(me, b.optLong("StandardContactId"));
                r.json.put("Thumbnail", c.uploads.isEmpty() || c.action.startsWith("Delete") ? null : store(c, me).address);
                r.updated = now();
                return envelope(true).put("StandardContact", r.toJson());
            }
            case "RemoveStandardContact": {
                Row r = standardContact(me, b.optLong("StandardContactId"));
                r.deleted = true;
                r.updated = now();
                return envelope(true);
            }
            // -------- groups
            case "AddGroup": {
                Group g = new Group(nextId(), me, b, now());
                groups.put(g.id, g);
                return envelope(true).put("GroupId", g.id).put("Group", g.toJson());
            }
            case "ListGroups": {
                JSONObject f = c.filter();
                Long since = parseTime(f.optString("lastUpdate", null));
                JSONArray items = new JSONArray();
                for (Group g : groups.values()) {
                    if (g.owner == me && (since == null || g.updated > since) && (!g.deleted || f.optBoolean("includeDeleted"))) {
                        items.put(g.toJson());
                    }
                }
                return envelope(true).put("Groups", page(items, f));
            }
            case "ListMembers": {
                // A group's members, or without a group the members of the whole domain; with an Mbn, the
                // members who hold that number (or whose global id it is: the app looks an unknown caller up
                // by the global id its call came from); with a SearchText, those whose name holds it.
                JSONObject f = c.filter();
                JSONArray items = new JSONArray();
                long groupId = f.optLong("GroupId");
                String mbn = digits(f.optString("Mbn")), text = f.optString("SearchText").toLowerCase(Locale.ROOT);
                for (Member m : members.values()) {
                    if ((groupId != 0 ? group(me, groupId).memberIds.contains(m.id) : m.domain == c.d)
                            && (mbn.isEmpty() || m.globalId.equals(f.optString("Mbn"))
                                || find(m.mbns.values(), n -> digits(n.optString("Mbn")).equals(mbn)) != null)
                            && memberJson(m).getString("DisplayName").toLowerCase(Locale.ROOT).contains(text)) {
                        items.put(memberJson(m));
                    }
                }
                return merge(envelope(true), page(items, f));
            }
            case "AddContactsToGroup":
            case "RemoveContactsFromGroup": {
                Group g = group(me, b.optLong("GroupId"));
                JSONArray changed = new JSONArray();
                for (long id : longs(b.optJSONArray("MemberIds"))) {
                    member(c, id);
                    if (c.action.startsWith("Add") ? g.memberIds.add(id) : g.memberIds.remove(id)) changed.put(id);
                }
                g.updated = now();
                return envelope(true).put("GroupId", g.id).put("Ids", changed);
            }
            case "UpdateGroupDetails": {
                Group g = group(me, b.optLong("GroupId"));
                if (b.has("Title")) g.title = b.optString("Title");
                if (b.has("AssignedMbnId")) g.assignedMbnId = b.optLong("AssignedMbnId");
                g.updated = now();
                return envelope(true).put("Group", g.toJson());
            }
            case "RemoveGroup": {
                Group g = group(me, b.optLong("GroupId"));
                g.deleted = true;
                g.updated = now();
                return envelope(true).put("GroupId", g.id);
            }
            // -------- conversations
            case "CreateConversation":
                return merge(envelope(true), createConversation(c, me).toJson(this, me, true));
            case "ListConversations": {
                JSONObject f = c.filter();
                Long since = parseTime(f.optString("fromLastUpdate", null));
                JSONArray items = new JSONArray();
                for (Conversation conv : conversations.values()) {
                    boolean deleted = conv.deletedFor.contains(me.id);
                    if (conv.participant(me.id) != null && (since == null || conv.updated > since)
                            && (!deleted || f.optBoolean("includeDeleted"))) {
                        // participants always come (the app stores them from every page; its IncludeParticipants
                        // only makes it replace the stored ones)
                        items.put(conv.toJson(this, me, true).put("IsDeleted", deleted));
                    }
                }
                return envelope(true).put("Conversations", page(items, f));
            }
            case "GetConversationDetails":
                return merge(envelope(true), conversation(me, b.optLong("ConversationId")).toJson(this, me, true));
            case "DeleteConversation": {
                Conversation conv = conversation(me, b.optLong("ConversationId"));
                conv.deletedFor.add(me.id);
                return envelope(true).put("ConversationId", conv.id);
            }
            case "LeaveConversation": {
                Conversation conv = conversation(me, b.optLong("ConversationId"));
                conv.participant(me.id).removed = true;
                conv.updated = now();
                return envelope(true).put("ConversationId", conv.id).put("CurrentMemberId", me.id)
                        .put("LastUpdate", time(conv.updated));
            }
            case "UpdateConversationAdmins": {
                Conversation conv = conversation(me, b.optLong("ConversationId"));
                for (long id : longs(b.optJSONArray("AddedParticipantAdminIds"))) adminFlag(conv, id, true);
                for (long id : longs(b.optJSONArray("RemovedParticipantAdminIds"))) adminFlag(conv, id, false);
                conv.updated = now();
                return envelope(true).put("ConversationId", conv.id).put("Participants", conv.participantsJson(this));
            }
            case "UpdateConversationDetails": {
                Conversation conv = conversation(me, b.optLong("ConversationId"));
                if (b.has("Subject")) conv.subject = b.optString("Subject");
                if (b.has("Language")) conv.language = b.optString("Language");
                conv.updated = now();
                return envelope(true).put("ConversationId", conv.id).putOpt("Subject", conv.subject)
                        .putOpt("Language", conv.language).put("LastUpdate", time(conv.updated));
            }
            case "UpdateConversationChannel": {
                Conversation conv = conversation(me, b.optLong("ConversationId"));
                if (b.has("Channel")) conv.channel = b.optInt("Channel");
                conv.updated = now();
                return envelope(true).put("ConversationId", conv.id).put("Channel", conv.channel);
            }
            case "UpdateConversationParticipants": {
                // Adds registered members to a conversation, or takes them out of it.
                Conversation conv = conversation(me, b.optLong("ConversationId"));
                for (long id : longs(b.optJSONArray("AddedMemberIds"))) {
                    Participant p = conv.participant(member(c, id).id);
                    if (p != null) {
                        p.removed = false;
                    } else {
                        p = new Participant(nextId(), 0, id, false, me.id);
                        p.conversationId = conv.id;
                        conv.participants.add(p);
                    }
                }
                for (long id : longs(b.optJSONArray("RemovedMemberIds"))) {
                    Participant p = conv.participant(id);
                    if (p != null) p.removed = true;
                }
                conv.updated = now();
                return merge(envelope(true), conv.toJson(this, me, true));
            }
            case "ListMessagingTemplates": {
                // the domain's templates changed since the app's last update (all of them on a full sync), a page of them
                Long since = b.optBoolean("IsFullSync") ? null : parseTime(b.optString("FromLastUpdateTime", null));
                JSONArray items = new JSONArray();
                for (JSONObject t : c.d.templates) {
                    if (since == null || parseTime(t.getString("LastUpdate")) > since) items.put(t);
                }
                return envelope(true).put("MessagingTemplates", page(items, b));
            }
            case "UpdateConversationStatus": {
                Conversation conv = conversation(me, b.optLong("ConversationId"));
                conv.status = index(CONVERSATION_STATUSES, b.opt("Status"));
                conv.updated = now();
                return envelope(true).put("ConversationId", conv.id).put("CurrentMemberId", me.id)
                        .put("Status", conv.status).put("LastUpdate", time(conv.updated));
            }
            // -------- messages and files
            case "SendMessage":
            case "SendFile":
            case "SendFiles": {
                Conversation conv = conversation(me, b.optLong("ConversationId"));
                if (c.action.startsWith("SendFile") && c.uploads.isEmpty()) throw new Fail("SYS_1057", "No file was received.");
                JSONArray sent = new JSONArray();
                for (int i = 0; i < Math.max(1, c.uploads.size()); i++) {
                    Message m = new Message(nextId(), conv, me, b, now());
                    if (!c.uploads.isEmpty()) {
                        StoredFile f = c.uploads.get(i);
                        f.id = nextId();
                        f.conversationId = conv.id;
                        f.senderId = me.id;
                        f.created = m.created;
                        files.put(f.id, f);
                        m.file = f;
                    }
                    messages.put(m.id, m);
                    conv.updated = m.created;
                    conv.deletedFor.clear();
                    sent.put(m.toJson(this, me));
                }
                JSONObject answer = merge(envelope(true), sent.getJSONObject(0));
                return c.uploads.size() > 1 ? answer.put("Messages", sent) : answer;
            }
            case "ListMessages": {
                JSONObject f = c.filter();
                Long since = parseTime(f.optString("fromLastUpdate", null));
                long only = f.optLong("conversationId");
                JSONArray items = new JSONArray();
                for (Message m : messages.values()) {
                    Conversation conv = conversations.get(m.conversationId);
                    if (conv.participant(me.id) != null && (only == 0 || only == m.conversationId)
                            && (since == null || m.updated > since) && (!m.deleted || f.optBoolean("includeDeleted"))
                            && (!f.has("urgent") || f.optBoolean("urgent") == m.urgent)) {
                        items.put(m.toJson(this, me));
                    }
                }
                return envelope(true).put("Messages", page(items, f));
            }
            case "GetMessageDetails": {
                Message m = message(me, b.optLong("conversationId"), b.optLong("messageId"));
                JSONArray receipts = new JSONArray();
                Conversation conv = conversations.get(m.conversationId);
                for (Participant p : conv.participants) {
                    if (p.type == 0 && p.recipientId != m.senderId) {
                        receipts.put(new JSONObject().put("MemberId", p.recipientId).put("ParticipantId", p.id)
                                .put("IsRead", conv.lastRead.getOrDefault(p.recipientId, 0L) >= m.id));
                    }
                }
                return merge(envelope(true), m.toJson(this, me).put("Receipts", receipts));
            }
            case "DeleteMessage": {
                Message m = message(me, b.optLong("ConversationId"), b.optLong("MessageId"));
                if (m.senderId != me.id) throw new Fail("SYS_999", "Only the sender can delete a message.");
                m.deleted = true;
                m.updated = now();
                return envelope(true).put("ConversationId", m.conversationId).put("MessageId", m.id);
            }
            case "UpdateIpMessageStatus": {
                long last = b.optLong("LastMessageId");
                Message m = messages.get(last);
                Conversation conv = conversation(me, b.has("ConversationId") ? b.optLong("ConversationId")
                        : (m != null ? m.conversationId : 0));
                conv.lastRead.merge(me.id, last, Math::max);
                return envelope(true).put("ConversationId", conv.id).put("LastMessageId", conv.lastRead.get(me.id))
                        .put("MarkAsOpen", b.optBoolean("MarkAsOpen"));
            }
            // -------- scheduled messages (kept as sent, sent by nobody: there is no clock here)
            case "AddScheduledMessage": {
                JSONObject m = fields(b).put("MessageId", nextId()).put("Enabled", true).put("LastUpdate", time(now()));
                me.scheduled.put(m.getLong("MessageId"), m);
                return envelope(true).put("ScheduledMessageId", m.getLong("MessageId"));
            }
            case "UpdateScheduledMessage":
            case "EnableScheduledMessage":
            case "DisableScheduledMessage":
            case "DeleteScheduledMessage":
            case "GetScheduledMessageDetails": {
                JSONObject m = me.scheduled.get(b.optLong("MessageId"));
                if (m == null || m.optBoolean("IsDeleted")) throw new Fail("SYS_999", "No such scheduled message.");
                if (c.action.startsWith("Update")) merge(m, fields(b));
                if (c.action.startsWith("Enable") || c.action.startsWith("Disable")) m.put("Enabled", c.action.startsWith("Enable"));
                if (c.action.startsWith("Delete")) m.put("IsDeleted", true);
                if (!c.action.startsWith("Get")) m.put("LastUpdate", time(now()));
                return merge(envelope(true), m);
            }
            case "ListScheduledMessages": {
                Long since = b.optBoolean("IsFullSync") ? null : parseTime(b.optString("FromLastUpdateTime", null));
                JSONArray items = new JSONArray();
                for (JSONObject m : me.scheduled.values()) {
                    if ((since == null || parseTime(m.getString("LastUpdate")) > since)
                            && (!m.optBoolean("IsDeleted") || b.optBoolean("IncludeAll"))) {
                        items.put(m);
                    }
                }
                return envelope(true).put("Items", page(items, new JSONObject().put("pageIndex", b.optInt("PageNumber", 1))));
            }
            // -------- recorded calls (the voice server's call log), seeded from users.json "Calls"
            case "GetVoiceServerRecordedCalls": {
                Long since = parseTime(b.optString("FromDateTime", null));
                JSONArray items = new JSONArray();
                for (JSONObject r : me.recordedCalls) {
                    if (since == null || parseTime(r.getString("CallStart")) >= since) items.put(r);
                }
                JSONObject page = page(items, new JSONObject().put("PageIndex", b.optInt("PageIndex", 1)));
                Set<String> shown = new LinkedHashSet<>();
                for (int i = 0; i < page.getJSONArray("Items").length(); i++) shown.add(page.getJSONArray("Items").getJSONObject(i).getString("UniqueId"));
                JSONArray pairs = new JSONArray(); // the other side's records, so that the app can pair them
                for (Member other : new LinkedHashSet<>(c.d.byName.values())) {
                    if (other == me) continue;
                    for (JSONObject r : other.recordedCalls) {
                        if (shown.contains(r.getString("UniqueId"))) pairs.put(r);
                    }
                }
                return envelope(true).put("RecordedCalls", page.put("PairedRecords", pairs));
            }
            case "DownloadRecordedCallFile": {
                for (JSONObject r : me.recordedCalls) {
                    if (b.optString("FileId").equals(r.optString("VoicemailFileId", null))) {
                        return envelope(true).put("FileName", "voicemail-" + r.getString("VoicemailFileId") + ".wav")
                                .put("ContentType", "audio/wav")
                                .put("Content", Base64.getEncoder().encodeToString(voicemailAudio(r.getInt("VoicemailDuration"))));
                    }
                }
                throw new Fail("SYS_999", "No such recording.");
            }
            case "UpdateVoiceServerRecordedCallStatus": {
                Set<String> ids = new LinkedHashSet<>();
                JSONArray list = b.optJSONArray("UniqueIds");
                for (int i = 0; list != null && i < list.length(); i++) ids.add(list.getString(i));
                for (JSONObject r : me.recordedCalls) {
                    if (b.optBoolean("UpdatedAll") || ids.contains(r.getString("UniqueId"))) {
                        if (b.has("RecordedCallStatus")) r.put("RecordedCallStatus", b.getInt("RecordedCallStatus"));
                        if (b.has("VoiceMailRecordedCallStatus")) r.put("VoiceMailRecordedCallStatus", b.getInt("VoiceMailRecordedCallStatus"));
                    }
                }
                return envelope(true);
            }
            // -------- the SIM and landline numbers of an MBN, its messaging channels, and blocked numbers
            case "AddPhoneNumber": {
                JSONObject mbn = mbn(me, b.optLong("MbnId"));
                boolean sim = !"Landline".equals(b.optString("NumberType"));
                String number = b.optString("PhoneNumber");
                JSONArray list = mbn.getJSONArray(sim ? "SimNumbers" : "LandlineNumbers");
                if (number.isEmpty() || find(items(list), n -> n.optString("PhoneNumber").equals(number)) != null) {
                    throw new Fail("SYS_999", "The number " + number + " is empty or already on this MBN.");
                }
                if (b.optBoolean("IsPrimary")) for (JSONObject n : items(list)) n.put("Preferred", false);
                list.put(relatedNumber(number, b.optString("Label"), b.optBoolean("IsPrimary"), !sim || me.verifiedSims.contains(number)).put("MbnId", mbn.getLong("MbnId")));
                if (sim && !me.verifiedSims.contains(number)) sendSimCode(me, number); // the app asks for the SMS's code next
                me.touch(now());
                return envelope(true);
            }
            case "UpdatePhoneNumber": {
                // Sets a number's label, or makes it the preferred one of its kind, or turns preferred off.
                JSONObject mbn = mbn(me, b.optLong("MbnId"));
                List<JSONObject> list = items(mbn.getJSONArray(b.optBoolean("IsSim") ? "SimNumbers" : "LandlineNumbers"));
                JSONObject number = find(list, n -> n.optLong("PhoneId") == b.optLong("PhoneNumberId"));
                if (number == null && (b.has("Label") || !b.optBoolean("PreferredDisabled"))) throw new Fail("SYS_999", "No such number.");
                if (b.has("Label")) {
                    number.put("Label", b.optString("Label"));
                } else {
                    for (JSONObject n : list) n.put("Preferred", !b.optBoolean("PreferredDisabled") && n == number);
                }
                me.touch(now());
                return envelope(true);
            }
            case "DeletePhoneNumber": {
                for (JSONObject mbn : me.mbns.values()) {
                    for (String kind : new String[]{"SimNumbers", "LandlineNumbers"}) {
                        JSONArray list = mbn.getJSONArray(kind);
                        for (int i = 0; i < list.length(); i++) {
                            if (list.getJSONObject(i).optLong("PhoneId") != b.optLong("PhoneNumberId")) continue;
                            if (list.getJSONObject(i).optString("PhoneNumber").equals(mbn.optString("BoundPhoneNumber"))) {
                                mbn.put("RouteType", 0).remove("BoundPhoneNumber"); // its calls no longer go out on it
                            }
                            list.remove(i);
                            me.touch(now());
                            return envelope(true);
                        }
                    }
                }
                throw new Fail("SYS_999", "No such number.");
            }
            case "ProvisionChannelPhoneNumber": {
                // The messaging channels provisioned on one of the member's MBNs.
                JSONObject mbn = find(me.mbns.values(), n -> digits(n.optString("Mbn")).equals(digits(b.optString("PhoneNumber"))));
                if (mbn == null) throw new Fail("SYS_999", "The number " + b.optString("PhoneNumber") + " is not an MBN of this member.");
                JSONArray items = new JSONArray();
                for (JSONObject ch : items(mbn.getJSONArray("Channels"))) items.put(new JSONObject(ch.toString()).put("CurrentMemberId", me.id));
                return envelope(true).put("Items", items);
            }
            case "ProvisionChannelNumber":
            case "DeleteProvisionedChannelPhoneNumber": {
                // The request names no number: the member's primary MBN (else the first) gets an SMS channel, or loses its channels.
                JSONObject mbn = find(me.mbns.values(), n -> n.optBoolean("Primary"));
                if (mbn == null && !me.mbns.isEmpty()) mbn = me.mbns.values().iterator().next();
                if (mbn == null) throw new Fail("SYS_999", "This member holds no MBN.");
                JSONArray channels = mbn.getJSONArray("Channels");
                if (c.action.startsWith("Delete")) {
                    if (channels.length() == 0) throw new Fail("SYS_999", "No channel is provisioned on " + mbn.getString("Mbn") + ".");
                    mbn.put("Channels", new JSONArray());
                } else if (find(items(channels), ch -> ch.optInt("ChannelType") == 0) == null) {
                    channels.put(channel(mbn.getString("Mbn"), 0));
                }
                me.touch(now());
                return envelope(true);
            }
            case "VerifySimPhoneNumber": {
                sendSimCode(me, b.optString("PhoneNumber"));
                return envelope(true);
            }
            case "VerifySimPhoneNumberCode": {
                String number = b.optString("PhoneNumber");
                if (!b.optString("Code").equals(me.simCodes.get(number))) throw new Fail("SYS_999", "The code is wrong.");
                me.simCodes.remove(number);
                me.verifiedSims.add(number);
                for (JSONObject mbn : me.mbns.values()) {
                    for (JSONObject n : items(mbn.getJSONArray("SimNumbers"))) {
                        if (n.optString("PhoneNumber").equals(number)) n.put("Verified", true);
                    }
                }
                me.touch(now());
                return envelope(true);
            }
            case "BlockPhoneNumber": {
                JSONObject n = me.blocked.get(b.optString("PhoneNumber"));
                if (n == null || n.optBoolean("Deleted")) {
                    n = new JSONObject().put("BlockedPhoneNumberId", nextId()).put("CurrentMemberId", me.id)
                            .put("PhoneNumber", b.optString("PhoneNumber")).put("Deleted", false).put("LastUpdatedTime", now());
                    me.blocked.put(b.optString("PhoneNumber"), n);
                }
                return envelope(true).put("PhoneNumber", n);
            }
            case "UnblockPhoneNumber": {
                JSONObject n = find(me.blocked.values(), x -> !x.optBoolean("Deleted") && x.optLong("BlockedPhoneNumberId") == b.optLong("BlockedPhoneNumberId"));
                if (n == null) throw new Fail("SYS_999", "No such blocked number.");
                n.put("Deleted", true).put("LastUpdatedTime", now());
                return envelope(true);
            }
            case "ListBlockedPhoneNumbers": {
                // A full sync lists the blocked numbers; a later one what changed since, unblocked ones marked deleted.
                Long since = b.optBoolean("IsFullSync") ? null : parseTime(b.optString("FromLastUpdateTime", null));
                JSONArray items = new JSONArray();
                for (JSONObject n : me.blocked.values()) {
                    if (since == null ? !n.optBoolean("Deleted") : n.getLong("LastUpdatedTime") > since) items.put(n);
                }
                return envelope(true).put("BlockedPhoneNumbers", new JSONObject().put("Items", items).put("IsComplete", true));
            }
            // -------- flags and details on contacts
            case "BlockContacts":
            case "UnblockStandardContacts":
                for (long id : longs(b.optJSONArray("StandardContactIds"))) {
                    Row r = standardContact(me, id);
                    r.json.put("IsBlocked", c.action.startsWith("Block"));
                    r.updated = now();
                }
                return envelope(true);
            case "UpdateContactsFavorite": {
                for (String kind : new String[]{"StandardContacts", "SecureContacts"}) {
                    JSONArray list = b.optJSONArray(kind);
                    for (int i = 0; list != null && i < list.length(); i++) {
                        JSONObject item = list.optJSONObject(i);
                        long id = item != null ? item.optLong("Id") : list.optLong(i);
                        boolean favorite = item != null ? item.optBoolean("IsFavorite") : b.optBoolean("IsFavorite");
                        if (kind.startsWith("Standard")) {
                            standardContact(me, id).json.put("IsFavorite", favorite);
                        } else if (me.contacts.containsKey(id)) {
                            me.contacts.get(id).favorite = favorite;
                        }
                    }
                }
                return envelope(true);
            }
            case "GetStandardContactProfile":
                return merge(envelope(true), standardContact(me, b.optLong("StandardContactId")).toJson());
            case "RemoveStandardContacts":
                for (long id : longs(b.optJSONArray("StandardContactIds"))) {
                    Row r = standardContact(me, id);
                    r.deleted = true;
                    r.updated = now();
                }
                return envelope(true);
            case "AddMemberContactAddress":
            case "AddMemberContactInternet":
            case "AddStandardContactAddress":
            case "AddStandardContactInternet": {
                boolean address = c.action.endsWith("Address");
                JSONObject owner = c.action.contains("Member") ? me.profile : standardContact(me, b.optLong("StandardContactId")).json;
                JSONObject entry = b.optJSONObject(address ? "Address" : "Internet");
                entry = new JSONObject(entry != null ? entry.toString() : "{}").put("Id", nextId());
                String list = address ? "ContactAddress" : "ContactInternet";
                owner.put(list, (owner.optJSONArray(list) != null ? owner.optJSONArray(list) : new JSONArray()).put(entry));
                touch(me, c.action.contains("Member") ? null : standardContacts.get(b.optLong("StandardContactId")));
                return merge(envelope(true), entry);
            }
            case "RemoveMemberContactAddress":
            case "RemoveMemberContactInternet":
            case "RemoveStandardContactAddress":
            case "RemoveStandardContactInternet": {
                JSONObject owner = c.action.contains("Member") ? me.profile : standardContact(me, b.optLong("StandardContactId")).json;
                JSONArray old = owner.optJSONArray(c.action.endsWith("Address") ? "ContactAddress" : "ContactInternet");
                JSONArray kept = new JSONArray();
                long id = b.has("MetadataId") ? b.optLong("MetadataId") : b.has("ContactId") ? b.optLong("ContactId") : b.optLong("Id");
                for (int i = 0; old != null && i < old.length(); i++) {
                    if (old.getJSONObject(i).optLong("Id") != id) kept.put(old.get(i));
                }
                if (old == null || kept.length() == old.length()) throw new Fail("SYS_999", "No such entry.");
                owner.put(c.action.endsWith("Address") ? "ContactAddress" : "ContactInternet", kept);
                touch(me, c.action.contains("Member") ? null : standardContacts.get(b.optLong("StandardContactId")));
                return envelope(true);
            }
            case "GetFile": {
                StoredFile f = files.get(b.optLong("fileId"));
                if (f == null) throw new Fail("SYS_999", "No such file.");
                conversation(me, f.conversationId);
                if (!b.optBoolean("base64Encoded")) return f;
                return new StoredFile(f.name, "text/plain", Base64.getEncoder().encode(f.data));
            }
            case "GetFileDetails": {
                StoredFile f = files.get(b.optLong("fileId"));
                if (f == null) throw new Fail("SYS_999", "No such file.");
                conversation(me, f.conversationId);
                return merge(envelope(true), f.toJson());
            }
            case "ListFiles": {
                JSONObject f = c.filter();
                Long since = parseTime(f.optString("fromLastUpdate", null));
                JSONArray items = new JSONArray();
                for (StoredFile sf : files.values()) {
                    if ((f.optLong("conversationId") == 0 || f.optLong("conversationId") == sf.conversationId)
                            && conversations.get(sf.conversationId).participant(me.id) != null
                            && (since == null || sf.created > since)) {
                        items.put(sf.toJson());
                    }
                }
                return envelope(true).put("Files", page(items, f));
            }
            default:
                return null;
        }
    }

    private JSONObject authenticated(Call c, Member m, String token) throws Exception {
        return envelope(true).put("AuthenticationToken", token).put("DomainDetails", domainJson(c))
                .put("Members", new JSONArray().put(memberJson(m)));
    }

    /** A new conversation, or for one to one the open one that the two members already share. */
    private Conversation createConversation(Call c, Member me) throws Exception {
        JSONObject b = c.body;
        int type = index(CONVERSATION_TYPES, b.opt("Type"));
        List<Participant> wanted = new ArrayList<>();
        long linked = 0;
        wanted.add(new Participant(nextId(), 0, me.id, true, me.id));
        JSONArray in = b.optJSONArray("Participants");
        for (int i = 0; in != null && i < in.length(); i++) {
            JSONObject p = in.getJSONObject(i);
            int pType = index(PARTICIPANT_TYPES, p.opt("ParticipantType"));
            if (pType == 2) {
                if (b.optBoolean("LinkToGroup")) linked = p.optLong("ContactGroupId");
                for (long id : group(me, p.optLong("ContactGroupId")).memberIds) {
                    wanted.add(new Participant(nextId(), 0, id, false, me.id));
                }
            } else if (pType == 1) {
                wanted.add(new Participant(nextId(), 1, standardContact(me, p.optLong("StandardContactId")).json.getLong("Id"), false, me.id));
            } else if (member(c, p.optLong("MemberId")) != me) {
                wanted.add(new Participant(nextId(), 0, p.optLong("MemberId"), false, me.id));
            }
        }
        if (wanted.size() < 2) throw new Fail("SYS_999", "A conversation needs another participant.");
        if (type == 0 && wanted.size() == 2) {
            Conversation same = find(conversations.values(), conv -> conv.type == 0 && conv.participants.size() == 2
                    && conv.participant(me.id) != null && conv.participant(wanted.get(1).recipientId) != null
                    && conv.participant(wanted.get(1).recipientId).type == wanted.get(1).type);
            if (same != null) {
                same.deletedFor.remove(me.id);
                return same;
            }
        }
        Conversation conv = new Conversation(nextId(), type, now());
        conv.subject = b.optString("Subject", null);
        conv.language = b.optString("Language", null);
        conv.channel = b.optInt("Channel");
        conv.linkedGroupId = linked;
        for (Participant p : wanted) {
            p.conversationId = conv.id;
            p.admin = p.initiator;
            conv.participants.add(p);
        }
        conversations.put(conv.id, conv);
        return conv;
    }

    /** Keeps the first uploaded file; the app fetches it again from its address (a GET of /{domain}/Files/{id}). */
    private StoredFile store(Call c, Member me) {
        StoredFile f = c.uploads.get(0);
        f.id = nextId();
        f.senderId = me.id;
        f.created = now();
        f.address = c.base + "Files/" + f.id;
        files.put(f.id, f);
        return f;
    }

    /** The request's own fields, without the ones every request carries. */
    private static JSONObject fields(JSONObject b) throws Exception {
        JSONObject out = new JSONObject(b.toString());
        for (String k : new String[]{"AuthenticationToken", "CurrentMobileAppState", "CurrentDeviceId", "CurrentMemberId"}) out.remove(k);
        return out;
    }

    /** Marks a member's profile, or one of the member's standard contacts, as changed now. */
    private void touch(Member me, Row contact) {
        if (contact != null) contact.updated = now(); else me.touch(now());
    }

    private void adminFlag(Conversation conv, long id, boolean admin) {
        Participant p = find(conv.participants, x -> x.id == id || (x.type == 0 && x.recipientId == id));
        if (p != null) p.admin = admin;
    }

    /**
     * Gives the member an MBN of users.json ({"Mbn", "Primary", "CountryCode", "Channels": ["SMS", …],
     * "SimNumbers"/"LandlineNumbers": [{"PhoneNumber", "Label", "Preferred"}]}), with ids of its own.
     */
    private void addMbn(Member m, JSONObject seed) throws Exception {
        JSONObject mbn = new JSONObject().put("MbnId", nextId()).put("CreatedTime", now()).put("MemberId", m.id)
                .put("Type", 2).put("Mbn", seed.getString("Mbn")).put("CountryCode", seed.optString("CountryCode", "US"))
                .put("Notes", seed.optString("Notes")).put("Deleted", false).put("Primary", seed.optBoolean("Primary"))
                .put("PrimaryType", 3).put("Organization", String.valueOf(m.domain.id)).put("Disabled", false)
                .put("RouteType", 0).put("RelayType", 0).put("IsPending", false)
                .put("SimNumbers", new JSONArray()).put("LandlineNumbers", new JSONArray()).put("Channels", new JSONArray());
        for (String kind : new String[]{"SimNumbers", "LandlineNumbers"}) {
            for (JSONObject n : items(seed.optJSONArray(kind))) {
                mbn.getJSONArray(kind).put(relatedNumber(n.getString("PhoneNumber"), n.optString("Label"), n.optBoolean("Preferred"), true).put("MbnId", mbn.getLong("MbnId")));
            }
        }
        JSONArray channels = seed.optJSONArray("Channels");
        for (int i = 0; channels != null && i < channels.length(); i++) {
            mbn.getJSONArray("Channels").put(channel(mbn.getString("Mbn"), index(CHANNEL_TYPES, channels.get(i))));
        }
        m.mbns.put(mbn.getLong("MbnId"), mbn);
    }

    /** A SIM or landline number of an MBN, as the app's RelatedNumberInfo reads it. */
    private JSONObject relatedNumber(String number, String label, boolean preferred, boolean verified) throws Exception {
        return new JSONObject().put("PhoneId", nextId()).put("PhoneNumber", number).put("Label", label)
                .put("Preferred", preferred).put("Verified", verified).put("Deleted", false);
    }

    /** A member's global id (its voice line's user), derived from its domain and user name. */
    public static String globalId(String domain, String userName) {
        return UUID.nameUUIDFromBytes(("member/" + domain + "/" + userName).getBytes(StandardCharsets.UTF_8)).toString();
    }

    /** The SMS with a SIM number's verification code: the code is kept for the check and printed, as the text the phone gets. */
    private void sendSimCode(Member me, String number) {
        String code = String.format(Locale.ROOT, "%06d", (int) (nextId() * 7919 % 1000000));
        me.simCodes.put(number, code);
        System.out.println("Backend stand-in: SIM verification code for " + me.userName + " (" + number + ") is " + code);
    }

    /** A messaging channel provisioned on an MBN, as the app's channel list (messaging.MessageRequest) reads it. */
    private JSONObject channel(String mbn, int type) throws Exception {
        return new JSONObject().put("ChannelId", nextId()).put("PhoneNumber", mbn).put("ChannelType", type);
    }

    private static List<JSONObject> items(JSONArray a) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    /** A phone number's digits, so that "+1 555-0100" and "15550100" compare equal. */
    private static String digits(String number) {
        return number == null ? "" : number.replaceAll("\\D", "");
    }

    // ---------------------------------------------------------------- look-ups (each fails with the app's code)

    private JSONObject mbn(Member me, long id) {
        JSONObject mbn = me.mbns.get(id);
        if (mbn == null) throw new Fail("SYS_999", "No number " + id + " is assigned to this member.");
        return mbn;
    }

    private Member member(Call c, long id) {
        Member m = members.get(id);
        if (m == null || m.domain != c.d) throw new Fail("SYS_1063", "The member was not found.");
        return m;
    }

    private Row standardContact(Member me, long id) {
        Row r = standardContacts.get(id);
        if (r == null || r.owner != me.id) throw new Fail("SYS_999", "No such standard contact.");
        return r;
    }

    private Group group(Member me, long id) {
        Group g = groups.get(id);
        if (g == null || g.deleted || g.owner != me) throw new Fail("SYS_1044", "The group no longer exists.");
        return g;
    }

    private Conversation conversation(Member me, long id) {
        Conversation conv = conversations.get(id);
        if (conv == null) throw new Fail("SYS_1212", "The conversation no longer exists.");
        Participant p = conv.participant(me.id);
        if (p == null || p.removed) throw new Fail("SYS_1015", "You are no longer a participant of this conversation.");
        return conv;
    }

    private Message message(Member me, long conversationId, long id) {
        Message m = messages.get(id);
        if (m == null || (conversationId != 0 && m.conversationId != conversationId)) {
            throw new Fail("SYS_999", "No such message.");
        }
        conversation(me, m.conversationId);
        return m;
    }

    // ---------------------------------------------------------------- JSON

    private static JSONObject merge(JSONObject into, JSONObject from) throws Exception {
        for (java.util.Iterator<String> k = from.keys(); k.hasNext(); ) {
            String key = k.next();
            into.put(key, from.get(key));
        }
        return into;
    }

    private static JSONObject envelope(boolean success) throws Exception {
        return new JSONObject().put("Success", success).put("TimeStamp", time(System.currentTimeMillis()));
    }

    /** One page of items, as the app's paged lists (Items, TotalRecords, …) read it; page indexes start at 1. */
    private static JSONObject page(JSONArray all, JSONObject filter) throws Exception {
        int size = filter.optInt("pageSize", filter.optInt("PageSize", 0));
        if (size <= 0) size = Math.max(1, all.length());
        int index = Math.max(1, filter.optInt("pageIndex", filter.optInt("PageIndex", 1)));
        int pages = Math.max(1, (all.length() + size - 1) / size);
        JSONArray items = new JSONArray();
        for (int i = (index - 1) * size; i < Math.min(all.length(), index * size); i++) items.put(all.get(i));
        return new JSONObject().put("Items", items).put("TotalRecords", all.length()).put("TotalPages", pages)
                .put("PageSize", size).put("PageIndex", index).put("IsLastPage", index >= pages);
    }

    private JSONObject domainJson(Call c) throws Exception {
        return new JSONObject().put("DomainId", c.d.id).put("GlobalId", c.d.globalId).put("Name", c.d.name)
                .putOpt("Description", c.d.description).put("Hostname", c.base.split("/")[2].split(":")[0])
                .put("ContentBaseUrl", c.base).put("DomainUrl", c.base);
    }

    private JSONObject memberJson(Member m) throws Exception {
        Domain d = m.domain;
        return new JSONObject(m.profile.toString()).put("MemberId", m.id).put("GlobalId", m.globalId)
                .put("CreatedTime", time(m.created)).put("MemberType", 0).put("OrganizationId", d.id)
                .put("OrganizationName", d.organizationName).put("LocationId", 0).put("TimeZone", 0)
                .putOpt("Thumbnail", m.thumbnail).put("LastActivity", time(m.updated)).put("LastUpdate", time(m.updated))
                .put("ContactAddress", m.profile.optJSONArray("ContactAddress") != null ? m.profile.get("ContactAddress") : new JSONArray())
                .put("ContactInternet", m.profile.optJSONArray("ContactInternet") != null ? m.profile.get("ContactInternet") : new JSONArray())
                .put("ContactPhone", new JSONArray()).put("Mbns", new JSONArray(m.mbns.values()))
                .put("SipUrl", d.sipUrl).put("SipPort", d.sipPort).put("SipProtocol", d.sipProtocol)
                .put("PresenceStatus", m.presence).put("StatusMessage", m.statusMessage).put("LastSeen", time(m.updated))
                .putOpt("DisclaimerText", m.disclaimer)
                .put("UserName", m.userName).put("DisplayName", (m.profile.optString("FirstName") + " "
                        + m.profile.optString("LastName")).trim());
    }

    private static int index(List<String> names, Object value) {
        if (value instanceof Number) return ((Number) value).intValue();
        int i = names.indexOf(String.valueOf(value));
        return Math.max(i, 0);
    }

    private static List<Long> longs(JSONArray a) throws Exception {
        List<Long> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.getLong(i));
        return out;
    }

    private static <T> T find(Iterable<T> items, Predicate<T> p) {
        for (T t : items) if (p.test(t)) return t;
        return null;
    }

    /**
     * Records a call of users.json ({"With": user name or phone number, "Outgoing", "Answered",
     * "MinutesAgo", "Seconds", "VoicemailSeconds"}) for the member and, when the other side is a
     * member too, for that member: one record each, with the same unique id.
     */
    private void recordCall(Domain d, Member m, JSONObject call) throws Exception {
        Member other = d.byName.get(call.getString("With").toLowerCase(Locale.ROOT));
        boolean outgoing = call.optBoolean("Outgoing"), answered = call.optBoolean("Answered", true);
        long start = now() - call.optLong("MinutesAgo") * 60000L, seconds = answered ? call.optLong("Seconds") : 0;
        Member caller = outgoing ? m : other, callee = outgoing ? other : m;
        String phone = other == null ? call.getString("With") : "", uniqueId = UUID.randomUUID().toString();
        for (Member owner : other == null ? List.of(m) : List.of(m, other)) {
            JSONObject r = new JSONObject().put("Id", nextId()).put("UniqueId", uniqueId).put("OwnerGlobalId", owner.globalId)
                    .put("Mbn", owner.profile.optString("PhoneNumber")).put("Duration", seconds)
                    .put("SecurityType", other != null ? "SECURE" : "STANDARD").put("IsPaired", other != null)
                    .put("CallKind", "CALL_SINGLE").put("CallResult", answered ? "CALL_ANSWERED" : "CALL_NOT_ANSWERED")
                    .put("Direction", owner == caller ? "CALL_OUTGOING" : "CALL_INCOMING")
                    .put("CallStart", time(start)).put("CallEnd", time(start + seconds * 1000))
                    .put("RecordedCallStatus", 0).put("VoiceMailRecordedCallStatus", 0)
                    .put("VoiceServerInfo", new JSONObject().put("CORE_VERSION", "stand-in").put("VISUAL_VOICEMAIL_ENABLED", true));
            for (String side : new String[]{"Caller", "Callee"}) {
                Member who = side.equals("Caller") ? caller : callee;
                r.put(side + "ContactKind", who != null ? "RegisteredMember" : "StandardContact")
                        .put(side + "Phone", who != null ? "" : phone).put(side + "GlobalId", who != null ? who.globalId : "")
                        .put(side + "MemberId", who != null ? who.id : -1)
                        .put(side + "FirstName", who != null ? who.profile.optString("FirstName") : null)
                        .put(side + "LastName", who != null ? who.profile.optString("LastName") : null)
                        .put(side + "DisplayName", who != null ? (who.profile.optString("FirstName") + " " + who.profile.optString("LastName")).trim() : phone);
            }
            if (call.has("VoicemailSeconds") && owner == callee) {
                r.put("VoicemailStatus", "VOICEMAIL_RECEIVED").put("VoicemailFileId", String.valueOf(nextId()))
                        .put("VoicemailFileFormat", "audio/wav").put("VoicemailDuration", call.getInt("VoicemailSeconds"));
            }
            owner.recordedCalls.add(r);
        }
    }

    /** A voice mail's audio: a WAV (8 kHz, 16 bit, mono) of that many seconds, a 440 Hz tone. */
    private static byte[] voicemailAudio(int seconds) {
        int samples = 8000 * Math.max(1, seconds), size = samples * 2;
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + size).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + size).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(size);
        for (int i = 0; i < samples; i++) wav.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000.0)));
        return wav.array();
    }

    private synchronized long nextId() {
        return ++lastId;
    }

    /** Strictly increasing milliseconds, so that "changed since" filters never miss an update. */
    private synchronized long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    static String time(long millis) {
        return TIME.format(Instant.ofEpochMilli(millis));
    }

    /** Reads the app's time strings (ISO-8601 with or without zone, or milliseconds); null for none or unreadable. */
    static Long parseTime(String text) {
        if (text == null || text.isEmpty()) return null;
        if (text.matches("\\d+")) return Long.parseLong(text);
        try {
            return java.time.OffsetDateTime.parse(text).toInstant().toEpochMilli();
        } catch (Exception e) {
            try {
                return LocalDateTime.parse(text.replace(' ', 'T')).toInstant(ZoneOffset.UTC).toEpochMilli();
            } catch (Exception e2) {
                return null;
            }
        }
    }

    // ---------------------------------------------------------------- records

    private static final class Domain {
        final long id;
        final String name, globalId, description, organizationName, idpUrl, sipUrl, sipProtocol;
        final int sipPort;
        final Map<String, Member> byName = new HashMap<>();
        final JSONObject configurations;
        final List<JSONObject> templates = new ArrayList<>();

        Domain(JSONObject j, long id) throws Exception {
            this.id = id;
            name = j.getString("Name");
            globalId = UUID.nameUUIDFromBytes(("domain/" + name).getBytes(StandardCharsets.UTF_8)).toString();
            description = j.optString("Description", null);
            organizationName = j.optString("OrganizationName", name);
            idpUrl = j.optString("IdpUrl", null);
            sipUrl = j.optString("SipUrl", "localhost");
            sipPort = j.optInt("SipPort", 5061);
            sipProtocol = j.optString("SipProtocol", "TLS");
            configurations = j.optJSONObject("Configurations") != null ? j.optJSONObject("Configurations") : new JSONObject();
        }
    }

    private static final class Member {
        final long id, created;
        final Domain domain;
        final String userName, password, globalId;
        final JSONObject profile;
        final Map<Long, Link> contacts = new LinkedHashMap<>();
        final Map<Long, JSONObject> scheduled = new LinkedHashMap<>();
        /** The member's MBNs by id, as the app's MbnInfo reads them, with their SIM and landline numbers and channels. */
        final Map<Long, JSONObject> mbns = new LinkedHashMap<>();
        /** Blocked numbers by number (unblocked ones stay, marked Deleted); SIM codes sent, by number; SIM numbers verified. */
        final Map<String, JSONObject> blocked = new LinkedHashMap<>();
        final Map<String, String> simCodes = new HashMap<>();
        final Set<String> verifiedSims = new LinkedHashSet<>();
        /** The member's own records of calls on the voice server (GetVoiceServerRecordedCalls). */
        final List<JSONObject> recordedCalls = new ArrayList<>();
        long updated;
        int presence = 1;
        String statusMessage = "", disclaimer, thumbnail;
        JSONObject autoReplies = new JSONObject().put("Enabled", false);

        Member(Domain d, JSONObject j, long id, long now) throws Exception {
            this.domain = d;
            this.id = id;
            this.created = this.updated = now;
            userName = j.getString("UserName");
            password = j.getString("Password");
            globalId = globalId(d.name, userName);
            profile = new JSONObject(j, new String[]{"FirstName", "LastName", "Email", "PhoneNumber", "Title", "ZipCode"});
        }

        void touch(long now) {
            updated = now;
        }
    }

    private static final class Link {
        final long at;
        final boolean removed;
        boolean hidden, favorite;

        Link(long at, boolean removed) {
            this.at = at;
            this.removed = removed;
        }
    }

    private static final class Session {
        final Member member;
        long deviceId;

        Session(Member member) {
            this.member = member;
        }
    }

    /** A standard contact: the owner's JSON as sent, with its Id; its display name is made from its names. */
    private static final class Row {
        final long owner;
        final JSONObject json;
        long updated;
        boolean deleted;

        Row(long owner, JSONObject json, long now) {
            this.owner = owner;
            this.json = json;
            this.updated = now;
        }

        JSONObject toJson() throws Exception {
            return new JSONObject(json.toString()).put("LastUpdate", time(updated)).put("IsDeleted", deleted)
                    .put("DisplayName", (json.optString("FirstName") + " " + json.optString("LastName")).trim());
        }
    }

    private static final class Group {
        final long id, created;
        final Member owner;
        String title, description;
        long assignedMbnId;
        final Set<Long> memberIds = new LinkedHashSet<>();
        long updated;
        boolean deleted;

        Group(long id, Member owner, JSONObject b, long now) {
            this.id = id;
            this.owner = owner;
            this.created = this.updated = now;
            title = b.optString("Title");
            description = b.optString("Description");
            assignedMbnId = b.optLong("AssignedMbnId", -1); // -1: none
        }

        JSONObject toJson() throws Exception {
            JSONArray assignments = new JSONArray();
            for (long m : memberIds) assignments.put(new JSONObject().put("Id", m).put("Assigned", true));
            return new JSONObject().put("Id", id).put("CreatedTime", time(created)).put("Title", title)
                    .put("Description", description).put("IsDeleted", deleted).put("Status", deleted ? 1 : 0)
                    .put("GroupType", 0).put("CreatedByMemberId", owner.id).put("AssignedMbnId", assignedMbnId)
                    .put("LastUpdate", time(updated)).put("OrganizationId", owner.domain.id).put("GroupId", id).put("Name", title)
                    .put("MemberAssignmentList", assignments).put("TotalMembersCount", memberIds.size());
        }
    }

    private static final class Participant {
        final long id, recipientId, addedBy;
        final int type;
        final boolean initiator;
        long conversationId;
        boolean admin, removed;

        Participant(long id, int type, long recipientId, boolean initiator, long addedBy) {
            this.id = id;
            this.type = type;
            this.recipientId = recipientId;
            this.initiator = initiator;
            this.addedBy = addedBy;
        }
    }

    private static final class Conversation {
        final long id, created;
        final int type;
        final List<Participant> participants = new ArrayList<>();
        final Map<Long, Long> lastRead = new HashMap<>();
        final Set<Long> deletedFor = new LinkedHashSet<>();
        String subject, language;
        int status, channel;
        long updated, linkedGroupId; // linkedGroupId: the contact group it was created for (LinkToGroup), else 0

        Conversation(long id, int type, long now) {
            this.id = id;
            this.type = type;
            this.created = this.updated = now;
        }

        Participant participant(long memberId) {
            return find(participants, p -> p.type == 0 && p.recipientId == memberId);
        }

        JSONArray participantsJson(BackendStandIn s) throws Exception {
            JSONArray out = new JSONArray();
            for (Participant p : participants) {
                JSONObject j = new JSONObject().put("Id", p.id).put("ConversationId", id).put("Type", p.type)
                        .put("RecipientId", p.recipientId).put("IsInitiator", p.initiator).put("IsAdmin", p.admin)
                        .put("IsRemoved", p.removed).put("AddedByMemberId", p.addedBy);
                if (p.type == 0) {
                    JSONObject m = s.memberJson(s.members.get(p.recipientId));
                    j.put("MemberId", p.recipientId).put("DisplayName", m.get("DisplayName")).putOpt("PhoneNumber", m.opt("PhoneNumber"));
                } else {
                    JSONObject sc = s.standardContacts.get(p.recipientId).json;
                    j.put("StandardContactId", p.recipientId).putOpt("PhoneNumber", sc.opt("PhoneNumber"))
                            .put("DisplayName", (sc.optString("FirstName") + " " + sc.optString("LastName")).trim());
                }
                out.put(j);
            }
            return out;
        }

        JSONObject toJson(BackendStandIn s, Member me, boolean withParticipants) throws Exception {
            long total = 0, unread = 0;
            Message last = null;
            for (Message m : s.messages.values()) {
                if (m.conversationId != id || m.deleted) continue;
                total++;
                if (m.senderId != me.id && m.id > lastRead.getOrDefault(me.id, 0L)) unread++;
                last = m;
            }
            Participant other = find(participants, p -> !(p.type == 0 && p.recipientId == me.id));
            JSONObject j = new JSONObject().put("Id", id).put("ConversationId", id).put("CreatedTime", time(created))
                    .put("Type", type).putOpt("Subject", subject).putOpt("Language", language).put("Status", status)
                    .put("Channel", channel).put("Secure", true).put("LastUpdate", time(updated))
                    .put("TotalMessages", total).put("TotalMessagesCount", total).put("UnreadMessagesCount", unread)
                    .put("ParticipantsCount", participants.size()).put("DomainId", me.domain.id)
                    .put("LinkedGroupId", linkedGroupId).put("LinkedToGroup", linkedGroupId != 0).put("Broadcasting", type == 2)
                    .put("IsDeleted", false).put("Urgent", last != null && last.urgent)
                    .put("RecipientDetails", new JSONObject().put("RecipientId", other != null ? other.recipientId : 0)
                            .put("Type", other != null ? other.type : 0));
            if (last != null) j.put("LastMessage", last.body).put("LastMessageTime", time(last.created));
            if (withParticipants) j.put("Participants", participantsJson(s));
            return j;
        }
    }

    private static final class Message {
        final long id, conversationId, senderId, created;
        final String body, trackingId;
        final boolean urgent;
        final long templateId;
        StoredFile file;
        long updated;
        boolean deleted;

        Message(long id, Conversation conv, Member sender, JSONObject b, long now) throws Exception {
            this.id = id;
            this.conversationId = conv.id;
            this.senderId = sender.id;
            this.created = this.updated = now;
            body = b.optString("Body", "");
            trackingId = b.optString("TrackingId", null);
            urgent = b.optBoolean("Urgent");
            templateId = b.optLong("MessagingTemplateId");
        }

        JSONObject toJson(BackendStandIn s, Member me) throws Exception {
            Conversation conv = s.conversations.get(conversationId);
            boolean read = true;
            for (Participant p : conv.participants) {
                if (p.type == 0 && p.recipientId != senderId && conv.lastRead.getOrDefault(p.recipientId, 0L) < id) read = false;
            }
            JSONObject j = new JSONObject().put("Id", id).put("MessageId", id).put("ConversationId", conversationId)
                    .put("CurrentMemberId", me.id).put("SenderMemberId", senderId)
                    .put("SenderParticipantId", senderId).put("SenderType", SENDER_SECURE).put("Type", file != null ? 4 : 0)
                    .put("Body", deleted ? "" : body).putOpt("TrackingId", trackingId).put("Urgent", urgent)
                    .put("CreatedTime", time(created)).put("SentTime", time(created)).put("LastUpdate", time(updated))
                    .put("IsDeleted", deleted).put("Deleted", deleted).put("Outgoing", senderId == me.id)
                    .put("RecipientsReceipt", true).put("RecipientsRead", read).put("RecipientsFailed", false)
                    .put("RecipientsPendingResponse", false).put("Expired", false).put("Failed", false)
                    .put("MessagingTemplateId", templateId);
            if (deleted) j.put("DeletedTime", time(updated));
            if (file != null) j.put("Files", new JSONArray().put(file.toJson()));
            return j;
        }
    }

    private static final class StoredFile {
        final String name, contentType;
        final byte[] data;
        long id, conversationId, senderId, created;
        String address;

        StoredFile(String name, String contentType, byte[] data) {
            this.name = name;
            this.contentType = contentType;
            this.data = data;
        }

        JSONObject toJson() throws Exception {
            return new JSONObject().put("Id", id).put("FileId", id).put("ConversationId", conversationId)
                    .put("SenderMemberId", senderId).put("FileName", name).put("ContentType", contentType)
                    .put("FileType", contentType.startsWith("image/") ? 0 : 1).put("FileSize", data.length).put("CreatedTime", time(created));
        }
    }
}
