package app.notifications;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out the Android notification ids of conversation notifications, one new id a call, above
 * the fixed ids of NetworkUtils.
 */
public final class ContactsListAdapter {

    static final int FIRST_ID = 100;

    private static final ContactsListAdapter instance = new ContactsListAdapter();

    private final AtomicInteger next = new AtomicInteger(FIRST_ID);

    public static ContactsListAdapter getInstance() {
        return instance;
    }

    public int nextId() {
        return next.getAndIncrement();
    }
}
