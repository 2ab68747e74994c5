// Stand-in for linphone's org.linphone.core.ChatRoom (linphone is not served here): a SIP MESSAGE
// conversation from a local identity to a peer.
package org.linphone.core;

public class ChatRoom {
    public enum Backend {
        Basic
    }

    public enum EncryptionBackend {
        None
    }

    final Core core;
    final Address local;
    final Address peer;

    ChatRoom(Core core, Address local, Address peer) {
        this.core = core;
        this.local = local;
        this.peer = peer;
    }

    public ChatMessage createMessageFromUtf8(String text) {
        return new ChatMessage(this, text);
    }
}
