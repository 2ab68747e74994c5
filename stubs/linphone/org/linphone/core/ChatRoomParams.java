// Stand-in for linphone's org.linphone.core.ChatRoomParams (linphone is not served here): a basic,
// unencrypted one-to-one room.
package org.linphone.core;

public class ChatRoomParams {
    ChatRoomParams() {
    }

    public boolean isRttEnabled() {
        return false;
    }

    public String getSubject() {
        return null;
    }

    public boolean isEncryptionEnabled() {
        return false;
    }

    public boolean isGroupEnabled() {
        return false;
    }

    public ChatRoom.Backend getBackend() {
        return ChatRoom.Backend.Basic;
    }

    public ChatRoom.EncryptionBackend getEncryptionBackend() {
        return ChatRoom.EncryptionBackend.None;
    }

    public boolean isValid() {
        return true;
    }
}
