/*
 * Raw Predicate that casts each tested object to AudioDevice2 and returns CallFacade.isHandset's
 * answer for it.
 */
package app.gateway;

import app.voip.AudioDevice2;

import java.util.function.Predicate;

public final class AvailableItemPredicate implements Predicate {
    public AvailableItemPredicate() {
    }

    @Override
    public final boolean test(Object audioDevice2) {
        // Any element that is not an AudioDevice2 throws ClassCastException here.
        return CallFacade.isHandset((AudioDevice2) audioDevice2);
    }

    public AvailableItemPredicate(int i) {
    }
}
