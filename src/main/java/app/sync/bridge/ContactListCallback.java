/*
 * Casts the delivered data to a List and hands it to SecureLineBridge.syncContacts. Data that is
 * not a List throws ClassCastException.
 */
package app.sync.bridge;

import app.contacts.Callback;

import java.util.List;

public final class ContactListCallback implements Callback {
    @Override
    public final void deliver(Object data) {
        SecureLineBridge.syncContacts((List) data);
    }
}
