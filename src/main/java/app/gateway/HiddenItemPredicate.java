package app.gateway;

import app.voip.AudioDevice2;

import java.util.function.Predicate;

/**
 * Raw Predicate that casts each tested object to AudioDevice2 and returns CallFacade.isSpeaker's
 * answer.
 */
public final class HiddenItemPredicate implements Predicate {
    public HiddenItemPredicate() {
    }

    @Override
    public final boolean test(Object audioDevice2) {
        // Any element that is not an AudioDevice2 throws ClassCastException here.
        return CallFacade.isSpeaker((AudioDevice2) audioDevice2);
    }

    public HiddenItemPredicate(int i) {
    }
}
