// Stand-in for linphone's org.linphone.core.Address (linphone is not served here): a SIP address
// parsed from its text, [display name] <sip:user@domain:port;param=value>.
package org.linphone.core;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * In this stub the address is parsed and printed in Java by a hand-written reader that accepts
 * only sip and sips URIs, whereas linphone's Address wraps the native library's own SIP address
 * parser.
 */
public class Address {
    private String scheme = "sip";
    private String displayName;
    private String username;
    private String domain;
    private int port = -1;
    private final Map<String, String> params = new LinkedHashMap<>();

    private Address() {
    }

    /** Parses a SIP address; null when the text is not one. */
    static Address parse(String text) {
        if (text == null) return null;
        String s = text.trim();
        Address a = new Address();
        int lt = s.indexOf('<');
        if (lt >= 0) {
            int gt = s.indexOf('>', lt);
            if (gt < 0) return null;
            String name = s.substring(0, lt).trim();
            if (name.length() >= 2 && name.startsWith("\"") && name.endsWith("\"")) {
                name = name.substring(1, name.length() - 1);
            }
            a.displayName = name.isEmpty() ? null : name;
            s = s.substring(lt + 1, gt).trim();
        }
        int colon = s.indexOf(':');
        if (colon <= 0) return null;
        a.scheme = s.substring(0, colon).toLowerCase();
        if (!a.scheme.equals("sip") && !a.scheme.equals("sips")) return null;
        s = s.substring(colon + 1);
        int semi = s.indexOf(';');
        if (semi >= 0) {
            for (String param : s.substring(semi + 1).split(";")) {
                if (param.isEmpty()) continue;
                int eq = param.indexOf('=');
                a.params.put(eq < 0 ? param : param.substring(0, eq), eq < 0 ? null : param.substring(eq + 1));
            }
            s = s.substring(0, semi);
        }
        int at = s.lastIndexOf('@');
        if (at >= 0) {
            a.username = s.substring(0, at);
            s = s.substring(at + 1);
        }
        int portColon = s.startsWith("[") ? s.indexOf(':', s.indexOf(']')) : s.lastIndexOf(':');
        if (portColon >= 0) {
            try {
                a.port = Integer.parseInt(s.substring(portColon + 1));
            } catch (NumberFormatException e) {
                return null;
            }
            s = s.substring(0, portColon);
        }
        if (s.isEmpty()) return null;
        a.domain = s;
        return a;
    }

    Address copy() {
        return parse(asString());
    }

    /** Same user at the same domain, what a registrar routes on. */
    boolean sameUser(Address other) {
        return other != null && domain.equalsIgnoreCase(other.domain)
                && (username == null ? other.username == null : username.equals(other.username));
    }

    public String asStringUriOnly() {
        StringBuilder b = new StringBuilder(scheme).append(':');
        if (username != null) b.append(username).append('@');
        b.append(domain);
        if (port > 0) b.append(':').append(port);
        for (Map.Entry<String, String> param : params.entrySet()) {
            b.append(';').append(param.getKey());
            if (param.getValue() != null) b.append('=').append(param.getValue());
        }
        return b.toString();
    }

    String asString() {
        return displayName == null ? asStringUriOnly() : "\"" + displayName + "\" <" + asStringUriOnly() + ">";
    }

    @Override
    public String toString() {
        return asString();
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDomain(String domain) {
        if (domain != null && !domain.isEmpty()) this.domain = domain;
    }

    public String getDomain() {
        return domain;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setTransport(TransportType transport) {
        if (transport == null || transport == TransportType.Udp) {
            params.remove("transport");
        } else {
            params.put("transport", transport.name().toLowerCase());
        }
    }

    public void setPort(int port) {
        this.port = port > 0 ? port : -1;
    }
}
