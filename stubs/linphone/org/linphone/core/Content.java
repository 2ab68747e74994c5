// Stand-in for linphone's org.linphone.core.Content (linphone is not served here): a message body.
package org.linphone.core;

public class Content {
    String type;
    String subtype;
    String text;

    Content() {
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public void setUtf8Text(String text) {
        this.text = text;
    }
}
