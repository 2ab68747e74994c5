package events;

import app.brilemex.EventSource;
import app.brilemex.ResultCallback;

/** A screen whose page fragments register to hear what it tells them (search, edit mode, clear, refresh). */
public interface ListenerHost {

    void addListener(ResultCallback listener);

    void removeListener(ResultCallback listener);

    /** Tells every registered fragment. */
    void notifyListeners(EventSource eventSource, Object data);

    /** Tells only the fragment of the page at position. */
    void dispatchEvent(int position, EventSource eventSource, Object data);
}
