/*
 * Raw Function that casts its input to Participant2 and returns that participant's member id; the
 * int constructor's argument is ignored.
 */
package app.dialog;

import java.util.function.Function;

import app.chat.model.Participant2;

public final class ToIdMapper implements Function {
    public ToIdMapper() {
    }

    @Override
    public final Object apply(Object it) {
        return ((Participant2) it).getMemberId();
    }

    public ToIdMapper(int i) {
    }

}
