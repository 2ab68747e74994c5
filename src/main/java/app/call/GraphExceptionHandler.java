/*
 * Consumer that passes each MSGraphException it receives to ContactSyncHandler.logAvatarError; an
 * argument of another type throws ClassCastException.
 */
package app.call;

import com.dravenex.secureline.shim.container.intune.graph.MSGraphException;

import java.util.function.Consumer;

public final class GraphExceptionHandler
implements Consumer {
    public GraphExceptionHandler() {

    }

    @Override
    public final void accept(Object mSGraphException) {
        ContactSyncHandler.logAvatarError((MSGraphException)mSGraphException);
    }

    public GraphExceptionHandler(int i) {

    }
}
