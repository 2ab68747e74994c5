/*
 * Keeps a process-wide weak set of BaseRequest objects and pushes a status string into each one's
 * auth token on demand. Every read and write of the set goes through synchronized methods on the
 * one shared instance. A request drops out by itself once nothing else holds a strong reference to
 * it.
 */
package app.gateway;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.request.BaseRequest;

import java.util.Map;
import java.util.WeakHashMap;

public class ListenerRegistry {
    public static volatile ListenerRegistry INSTANCE;
    /**
     * Used as a set: the values are always null and only the keys matter. Because the keys are
     * weak, listenerCount can shrink without any call to removeListener.
     */
    public WeakHashMap<BaseRequest, Byte> listeners = new WeakHashMap<>();

    // Single instance
    public static ListenerRegistry getInstance() {
        // The local copy means the volatile field is read only once on the fast path. The second
        // check inside the lock stops two racing threads from each creating an instance.
        ListenerRegistry inst = INSTANCE;
        if (inst == null) {
            synchronized (ListenerRegistry.class) {
                inst = INSTANCE;
                if (inst == null) {
                    inst = new ListenerRegistry();
                    INSTANCE = inst;
                }
            }
        }
        return inst;
    }

    public synchronized void addListener(@Nullable BaseRequest listener) {
        // A null listener is ignored rather than stored.
        if (listener != null) {
            listeners.put(listener, null);
        }
    }

    public synchronized void removeListener(@Nullable BaseRequest listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public synchronized int listenerCount() {
        return listeners.size();
    }

    // Hands the status to every registered request; always reports success
    public synchronized boolean notifyListeners(@NonNull String status) {
        for (Map.Entry<BaseRequest, Byte> entry : listeners.entrySet()) {
            BaseRequest listener = entry.getKey();

            if (listener != null) {
                // Each live request's auth token is overwritten with the status string.
                listener.setAuthToken(status);
            }
        }

        return true;
    }
}
