// Stand-in for linphone's org.linphone.core.ChatMessage (linphone is not served here): sent messages
// reach no server; one is Delivered when its sender's account is registered and the network is
// reachable, else NotDelivered, told to its listeners.
package org.linphone.core;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChatMessage {
    public enum State {
        Delivered, NotDelivered
    }

    private final ChatRoom room;
    private final String text;
    private final String callId = UUID.randomUUID().toString();
    private final List<ChatMessageListenerStub> listeners = new CopyOnWriteArrayList<>();
    private volatile String appdata;

    ChatMessage(ChatRoom room, String text) {
        this.room = room;
        this.text = text;
    }

    public void addListener(ChatMessageListenerStub listener) {
        listeners.add(listener);
    }

    public void send() {
        Core core = room.core;
        core.later(1, () -> {
            State state = core.isNetworkReachable() && core.registeredAccount(room.local) != null ? State.Delivered : State.NotDelivered;
            core.log(LogLevel.Message, "Message to " + room.peer + ": " + state);
            for (ChatMessageListenerStub listener : listeners) {
                try {
                    listener.onMsgStateChanged(this, state);
                } catch (RuntimeException e) {
                    core.listenerFailed(e);
                }
            }
        });
    }

    public void setAppdata(String data) {
        appdata = data;
    }

    public String getAppdata() {
        return appdata;
    }

    public String getUtf8Text() {
        return text;
    }

    public String getCallId() {
        return callId;
    }
}
