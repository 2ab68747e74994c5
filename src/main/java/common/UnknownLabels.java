package common;

import model.ContactKinds;

/**
 * The push topics a device subscribes to for a full sync: sync events and new messages. Each is
 * carried as an entry named after its topic.
 */
public final class UnknownLabels {
    public static final String SYNC_TOPIC = "sync";
    public static final String MESSAGES_TOPIC = "messages";

    private UnknownLabels() {
    }

    public static ContactKinds syncTopic() {
        return topic(SYNC_TOPIC);
    }

    public static ContactKinds messagesTopic() {
        return topic(MESSAGES_TOPIC);
    }

    private static ContactKinds topic(String name) {
        ContactKinds topic = new ContactKinds();
        topic.displayName = name;
        return topic;
    }
}
