package app.events;

/**
 * Listener of the voice service's own state: the voice core turned on (EVENT_STATE_CREATED) or off
 * (EVENT_STATE_DESTROYED), as {@link app.observers.VoiceEventNotifier} delivers them.
 */
public abstract class LifecycleListener {

    public void onVoiceOn() {
    }

    public void onVoiceOff() {
    }

    public void onVoiceStart() {
    }
}
