// Stand-in for linphone's org.linphone.core.TransportType (linphone is not served here).
package org.linphone.core;

public enum TransportType {
    Udp, Tcp, Tls
}
