package app.pushtotalk;

/**
 * What the host of the composer's option panel tells it: the message was sent, so the urgent
 * choice starts over.
 */
public interface ComposeActionsListener {
    void resetUrgentState();
}
