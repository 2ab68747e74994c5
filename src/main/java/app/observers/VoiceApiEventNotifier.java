/*
 * Delivers recorded-call list results and recorded-call status-update results to registered
 * RecordedCallEventListener objects. onSuccess adds an object to the shared list and onFailure
 * removes it. onEvent matches the status against four constants and calls one callback on each
 * matching listener. Every case also checks the payload class, so a null or wrong-typed objectData
 * reaches no listener.
 */
package app.observers;

import java.util.List;

import app.events.RecordedCallEventListener;
import app.gateway.EventListener;
import app.log.Logger3;
import app.recording.RecordedCallList;
import app.recording.RecordedCallStatus;

/**
 * Fans recorded-call events out to RecordedCallEventListener entries; other registered objects receive
 * nothing.
 */
public class VoiceApiEventNotifier implements EventListener {

    /**
     * Log tag for the unhandled-status warning.
     */
    public static final String TAG = "o";
    public static VoiceApiEventNotifier INSTANCE;

    public List<Object> listeners;

    public static final String EVENT_LIST_RECORDED_CALLS_SUCCESS = "EVENT_LIST_RECORDED_CALLS_SUCCESS";
    public static final String EVENT_LIST_RECORDED_CALLS_FAILURE = "EVENT_LIST_RECORDED_CALLS_FAILURE";
    public static final String EVENT_UPDATE_VOICE_SERVER_RECORDED_CALL_STATUS_SUCCESS = "EVENT_UPDATE_VOICE_SERVER_RECORDED_CALL_STATUS_SUCCESS";
    public static final String EVENT_UPDATE_VOICE_SERVER_RECORDED_CALL_STATUS_FAILURE = "EVENT_UPDATE_VOICE_SERVER_RECORDED_CALL_STATUS_FAILURE";


    public static synchronized VoiceApiEventNotifier getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new VoiceApiEventNotifier();
        }
        return INSTANCE;
    }

    public VoiceApiEventNotifier() {
        listeners = ListUtils.newList();
    }

    @Override
    public void onEvent(String status, String reason, Object error, Object objectData) {
        // The loops walk the registered list itself under its lock, so a registration from another
        // thread waits until every callback for this event has returned. reason and error are
        // never read.
        synchronized (listeners) {
            switch (status) {
                case EVENT_LIST_RECORDED_CALLS_SUCCESS: {

                    for (Object object : listeners) {
                        // Both instanceof tests must pass. For example, a RecordedCallStatus sent
                        // with EVENT_LIST_RECORDED_CALLS_SUCCESS fails the second test for every
                        // listener, so no callback runs and nothing is logged.
                        if (object instanceof RecordedCallEventListener && objectData instanceof RecordedCallList) {
                            ((RecordedCallEventListener) object).onRecordedCallsReceived((RecordedCallList) objectData);
                        }
                    }
                    break;
                }
                // The failure status expects the same RecordedCallList payload as the success
                // status.
                case EVENT_LIST_RECORDED_CALLS_FAILURE: {
                    for (Object object : listeners) {
                        if (object instanceof RecordedCallEventListener && objectData instanceof RecordedCallList) {
                            ((RecordedCallEventListener) object).onRecordedCallsFailed((RecordedCallList) objectData);
                        }
                    }
                    break;
                }
                // Status-update results require a RecordedCallStatus payload instead of a list.
                case EVENT_UPDATE_VOICE_SERVER_RECORDED_CALL_STATUS_SUCCESS: {

                    for (Object object : listeners) {
                        if (object instanceof RecordedCallEventListener && objectData instanceof RecordedCallStatus) {
                            ((RecordedCallEventListener) object).onRecordedCallStatusUpdated((RecordedCallStatus) objectData);
                        }
                    }
                    break;
                }
                case EVENT_UPDATE_VOICE_SERVER_RECORDED_CALL_STATUS_FAILURE: {
                    for (Object object : listeners) {
                        if (object instanceof RecordedCallEventListener && objectData instanceof RecordedCallStatus) {
                            ((RecordedCallEventListener) object).onRecordedCallStatusUpdateFailed((RecordedCallStatus) objectData);
                        }
                    }
                    break;
                }
                default: {
                    // Only statuses outside the four constants reach here; they are logged as
                    // warnings and no listener is called.
                    Logger3.warn(TAG, null, "AcmeObserverVoiceAPICore notifyListeners: Unhandled Case event = " + status);
                }
            }
        }
    }

    /**
     * Adds the listener unless an equal object is already registered. A null list is replaced
     * before the method locks on it.
     */
    @Override
    public void onSuccess(Object listener) {
        if (listeners == null)
            listeners = ListUtils.newList();

        synchronized (listeners) {
            if (!listeners.contains(listener))
                listeners.add(listener);
        }
    }

    @Override
    public void onFailure(Object listener) {
        synchronized (listeners) {
            // Unregistering an object that was never added is a no-op.
            if (listeners != null && listeners.contains(listener))
                listeners.remove(listener);
        }
    }
}
