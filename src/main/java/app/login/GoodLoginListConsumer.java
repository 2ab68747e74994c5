package app.login;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.login.CTGoodLoginActivity;

import java.util.List;

import app.contacts.Callback;

/**
 * Hands the delivered object to syncContacts as a raw List; any other type throws
 * ClassCastException.
 */
public final class GoodLoginListConsumer implements Callback {
    public GoodLoginListConsumer() {}

    public GoodLoginListConsumer(int ignored) {}

    @Override
    public final void deliver(final Object argument) {
        CTGoodLoginActivity.syncContacts((List) argument);
    }
}
