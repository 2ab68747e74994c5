/*
 * Tests a PhoneNumber by delegating to CTChangePrimaryMbnScreen.supportsMessaging; both
 * constructors build the same stateless instance.
 */
package app.allario;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.CTChangePrimaryMbnScreen;

import java.util.function.Predicate;

import app.chat.model.PhoneNumber;

public final class PrimaryMbnPredicate implements Predicate<PhoneNumber> {
    public PrimaryMbnPredicate() {}

    public PrimaryMbnPredicate(int ignored) {}

    @Override
    public final boolean test(final PhoneNumber item) {
        return CTChangePrimaryMbnScreen.supportsMessaging(item);
    }
}
