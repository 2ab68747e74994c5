package mime;

/**
 * A value handed once to whoever observes it first, such as a one-off screen event in LiveData.
 */
public class Event<T> {
    private final T content;
    private boolean handled;

    public Event(T content) {
        this.content = content;
    }

    /** The value the first time; null afterwards. */
    public synchronized T getContentIfNotHandled() {
        if (handled) return null;
        handled = true;
        return content;
    }

    /** Kotlin callers read this as event.content. */
    public T getContent() {
        return getContentIfNotHandled();
    }

    public T consume() {
        return getContentIfNotHandled();
    }
}
