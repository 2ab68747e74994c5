// Stand-in for linphone's org.linphone.core.Transports (linphone is not served here): local SIP ports, -1 for a random one.
package org.linphone.core;

public class Transports {
    int udpPort = 5060;
    int tcpPort = 5060;
    int tlsPort;

    Transports() {
    }

    Transports copy() {
        Transports t = new Transports();
        t.udpPort = udpPort;
        t.tcpPort = tcpPort;
        t.tlsPort = tlsPort;
        return t;
    }

    public void setUdpPort(int port) {
        udpPort = port;
    }

    public void setTcpPort(int port) {
        tcpPort = port;
    }

    public void setTlsPort(int port) {
        tlsPort = port;
    }
}
