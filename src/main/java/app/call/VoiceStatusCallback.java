/*
 * Maps voice lifecycle callbacks onto a single event, EVENT_CORE_VOICE_STATUS_UPDATED, whose
 * Boolean payload is TRUE for voice on and FALSE for voice off; onVoiceStart does nothing.
 */
package app.call;

import app.brilemex.EventBus;
import app.events.LifecycleListener;

public class VoiceStatusCallback extends LifecycleListener {

    public VoiceStatusCallback() {
    }

    @Override
    public void onVoiceOn() {
        EventBus.getInstance().dispatch("EVENT_CORE_VOICE_STATUS_UPDATED", Boolean.TRUE);
    }

    @Override
    public void onVoiceOff() {
        EventBus.getInstance().dispatch("EVENT_CORE_VOICE_STATUS_UPDATED", Boolean.FALSE);
    }

    @Override
    public void onVoiceStart() {
    }

    public VoiceStatusCallback(int i) {
    }
}
