// Stand-in for linphone's org.linphone.core.ChatMessageListenerStub (linphone is not served here).
package org.linphone.core;

public class ChatMessageListenerStub {
    public void onMsgStateChanged(ChatMessage message, ChatMessage.State state) {
    }
}
