/*
 * Callback that receives an event name and an untyped payload for it.
 */
package app.brilemex;

public interface UiEventListener {
    void onUiEvent(String eventName, Object data);
}
