/*
 * One listener table, keyed by event name, is guarded by the instance lock. Adding and removing
 * change it under that lock, while deliver copies the list under the lock and calls the listeners
 * outside it. So a listener may add or remove listeners while an event is delivered without
 * changing who hears that event. publish, dispatch, register and unregister just pass through to
 * deliver and to add or remove.
 */
package app.call;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide bus of call and account events. Listeners are held per event name in registration
 * order and called on the thread that dispatches; a listener that throws is logged and the others
 * still run.
 */
public final class EventBus {
    private static final String TAG = "CallEventBus";
    private static volatile EventBus instance;

    private final Map<String, List<EventListener>> listeners = new HashMap<>();

    public static EventBus getInstance() {
        // Lazy creation with a double check; the volatile field makes the fully built bus visible
        // to threads that read it outside the lock.
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) instance = new EventBus();
            }
        }
        return instance;
    }

    public static void publish(String name, Object source, Object data) {
        getInstance().deliver(name, source, data);
    }

    public static void dispatch(String name, Object source, Object data) {
        getInstance().deliver(name, source, data);
    }

    public synchronized void addListener(String name, EventListener listener) {
        List<EventListener> list = listeners.get(name);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(name, list);
        }
        // A listener already in the list for this name is not added again, so it hears each event
        // once; the test uses equals.
        if (!list.contains(listener)) list.add(listener);
    }

    public void addListeners(String[] names, EventListener listener) {
        for (String name : names) addListener(name, listener);
    }

    public synchronized void removeListener(String name, EventListener listener) {
        List<EventListener> list = listeners.get(name);
        // Emptied lists stay in the map, and an unknown name or listener changes nothing.
        if (list != null) list.remove(listener);
    }

    public void removeListeners(String[] names, EventListener listener) {
        for (String name : names) removeListener(name, listener);
    }

    public void register(String name, EventListener listener) {
        addListener(name, listener);
    }

    public void unregister(String name, EventListener listener) {
        removeListener(name, listener);
    }

    public void deliver(String name, Object source, Object data) {
        List<EventListener> copy;
        synchronized (this) {
            List<EventListener> list = listeners.get(name);
            if (list == null) return;
            copy = new ArrayList<>(list);
        }
        for (EventListener listener : copy) {
            try {
                listener.onEvent(name, source, data);
            } catch (Exception e) {
                Log.w(TAG, "listener failed on " + name, e);
            }
        }
    }
}
