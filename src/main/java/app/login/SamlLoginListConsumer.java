/*
 * Passes the delivered object, cast to a raw List, to CTSamlLoginActivity.startSync; a non-List
 * argument throws ClassCastException.
 */
package app.login;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.login.CTSamlLoginActivity;

import java.util.List;

import app.contacts.Callback;

public final class SamlLoginListConsumer implements Callback {
    public SamlLoginListConsumer() {}

    public SamlLoginListConsumer(int ignored) {}

    @Override
    public final void deliver(final Object phoneNumbers) {
        CTSamlLoginActivity.startSync((List) phoneNumbers);
    }
}
