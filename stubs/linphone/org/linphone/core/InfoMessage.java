// Stand-in for linphone's org.linphone.core.InfoMessage (linphone is not served here): a SIP INFO body.
package org.linphone.core;

public class InfoMessage {
    Content content;

    InfoMessage() {
    }

    public void setContent(Content content) {
        this.content = content;
    }
}
