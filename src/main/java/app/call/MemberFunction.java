/*
 * Function that converts each ChatMessage2 into whatever MessageEventListener.toModel returns for
 * it; inputs of other types throw ClassCastException.
 */
package app.call;

import java.util.function.Function;

import push.ChatMessage2;

public final class MemberFunction implements Function {
    public MemberFunction() {
    }

    @Override
    public final Object apply(Object obj) {
        return MessageEventListener.toModel((ChatMessage2) obj);
    }

    public MemberFunction(int i) {
    }
}
