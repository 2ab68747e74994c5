/*
 * Dispatches string-keyed events to registered listeners. Two lifecycle statuses go to
 * LifecycleListener objects. The other handled statuses go to NoOpEventListener callbacks, some
 * with no payload and others only when data is a SipAccount, VoiceCall, ConferenceEvent,
 * ConferenceJoiner or ConferenceAction. onSuccess and onFailure add and remove objects in one
 * shared list, which onEvent reads and which all three methods lock. Each of the 41 EVENT_
 * constants has a case; two of those cases call nothing, and any other status is only logged.
 */
package app.observers;

import java.util.List;

import app.events.LifecycleListener;
import app.events.NoOpEventListener;
import app.gateway.EventListener;
import app.log.Logger3;
import app.voip.ConferenceAction;
import app.voip.ConferenceEvent;
import app.voip.ConferenceJoiner;
import app.voip.SipAccount;
import app.voip.VoiceCall;

/**
 * Because one list holds every kind of listener, an object that implements both LifecycleListener
 * and NoOpEventListener receives callbacks from both groups of statuses.
 */
public class VoiceEventNotifier implements EventListener {

    /**
     * Log tag for unhandled statuses.
     */
    public static final String TAG = "p";
    /**
     * Set on the first getInstance call. The public constructor can still build notifiers with
     * their own separate lists.
     */
    public static VoiceEventNotifier INSTANCE;

    /**
     * A mixed list of listener objects. onEvent filters each entry by type in every case, so
     * entries of unrelated types stay registered but are never called.
     */
    public List<Object> listeners;

    /**
     * Each constant's value is its own name, so callers may pass the literal text; matching is
     * exact and case-sensitive.
     */
    public static final String EVENT_STATE_INITIALIZED = "EVENT_STATE_INITIALIZED";
    public static final String EVENT_STATE_CREATED = "EVENT_STATE_CREATED";
    public static final String EVENT_STATE_CANCELLED = "EVENT_STATE_CANCELLED";
    public static final String EVENT_STATE_DESTROYED = "EVENT_STATE_DESTROYED";
    /**
     * Account registration statuses; their cases require data to be a SipAccount.
     */
    public static final String EVENT_ACCOUNT_REGISTRATION_NONE = "EVENT_ACCOUNT_REGISTRATION_NONE";
    public static final String EVENT_ACCOUNT_REGISTRATION_PROGRESS = "EVENT_ACCOUNT_REGISTRATION_PROGRESS";
    public static final String EVENT_ACCOUNT_REGISTRATION_OK = "EVENT_ACCOUNT_REGISTRATION_OK";
    public static final String EVENT_ACCOUNT_REGISTRATION_CLEARED = "EVENT_ACCOUNT_REGISTRATION_CLEARED";
    public static final String EVENT_ACCOUNT_REGISTRATION_FAILED = "EVENT_ACCOUNT_REGISTRATION_FAILED";
    /**
     * Call-state and call-routing statuses; their cases require data to be a VoiceCall.
     */
    public static final String EVENT_CALLSTATE_OUTGOING = "EVENT_CALLSTATE_OUTGOING";
    public static final String EVENT_CALLSTATE_INCOMING = "EVENT_CALLSTATE_INCOMING";
    public static final String EVENT_CALLSTATE_CONNECTING = "EVENT_CALLSTATE_CONNECTING";
    public static final String EVENT_CALLSTATE_CONNECTED = "EVENT_CALLSTATE_CONNECTED";
    public static final String EVENT_CALLSTATE_EARLY = "EVENT_CALLSTATE_EARLY";
    public static final String EVENT_CALLSTATE_DISCONNECTED = "EVENT_CALLSTATE_DISCONNECTED";
    public static final String EVENT_CALLSTATE_DECLINED = "EVENT_CALLSTATE_DECLINED";
    public static final String EVENT_CALLSTATE_REMOTE_UPDATED = "EVENT_CALLSTATE_REMOTE_UPDATED";
    public static final String EVENT_CALL_REROUTED = "EVENT_CALL_REROUTED";
    public static final String EVENT_CALL_TRANSFERRED = "EVENT_CALL_TRANSFERRED";
    /**
     * Bluetooth statuses; their cases pass no payload to the callback.
     */
    public static final String EVENT_BLUETOOTHSTATE_CONNECTED = "EVENT_BLUETOOTHSTATE_CONNECTED";
    public static final String EVENT_BLUETOOTHSTATE_DISCONNECTED = "EVENT_BLUETOOTHSTATE_DISCONNECTED";
    /**
     * SIM statuses; like the registration statuses, their cases require a SipAccount.
     */
    public static final String EVENT_ACCOUNT_SIM_STATE_PROVISION_DELIVERED = "EVENT_ACCOUNT_SIM_STATE_PROVISION_DELIVERED";
    public static final String EVENT_ACCOUNT_SIM_STATE_PROVISION_NOTDELIVERED = "EVENT_ACCOUNT_SIM_STATE_PROVISION_NOTDELIVERED";
    public static final String EVENT_ACCOUNT_SIM_STATE_PROFILE_DELIVERED = "EVENT_ACCOUNT_SIM_STATE_PROFILE_DELIVERED";
    public static final String EVENT_ACCOUNT_SIM_STATE_PROFILE_NOTDELIVERED = "EVENT_ACCOUNT_SIM_STATE_PROFILE_NOTDELIVERED";
    public static final String EVENT_ACCOUNT_SIM_STATE_PROVISION_CALL_OK = "EVENT_ACCOUNT_SIM_STATE_PROVISION_CALL_OK";
    public static final String EVENT_ACCOUNT_SIM_STATE_PROVISION_CALL_COMPLETED = "EVENT_ACCOUNT_SIM_STATE_PROVISION_CALL_COMPLETED";
    public static final String EVENT_ACCOUNT_SIM_STATE_PROVISION_CALL_FAILED = "EVENT_ACCOUNT_SIM_STATE_PROVISION_CALL_FAILED";
    /**
     * Conference statuses; the payload class each one requires depends on the status, as the cases
     * below show.
     */
    public static final String EVENT_CONFERENCE_WELCOME = "EVENT_CONFERENCE_WELCOME";
    public static final String EVENT_CONFERENCE_JOIN = "EVENT_CONFERENCE_JOIN";
    public static final String EVENT_CONFERENCE_LEFT = "EVENT_CONFERENCE_LEFT";
    public static final String EVENT_CONFERENCE_TALKING = "EVENT_CONFERENCE_TALKING";
    public static final String EVENT_CONFERENCE_MUTE = "EVENT_CONFERENCE_MUTE";
    public static final String EVENT_CONFERENCE_UNMUTE = "EVENT_CONFERENCE_UNMUTE";
    public static final String EVENT_CONFERENCE_JOINER_ANSWERED = "EVENT_CONFERENCE_JOINER_ANSWERED";
    public static final String EVENT_CONFERENCE_JOINER_NOT_ANSWERED = "EVENT_CONFERENCE_JOINER_NOT_ANSWERED";
    public static final String EVENT_CONFERENCE_ACTION_PERFORMED = "EVENT_CONFERENCE_ACTION_PERFORMED";
    /**
     * DTMF validation, redirect and n-way finalize statuses; their cases require a VoiceCall.
     */
    public static final String EVENT_DTMF_VALIDATE_SUCCESS = "EVENT_DTMF_VALIDATE_SUCCESS";
    public static final String EVENT_DTMF_VALIDATE_FAILURE = "EVENT_DTMF_VALIDATE_FAILURE";
    public static final String EVENT_REDIRECTED_TO_CONFERENCE = "EVENT_REDIRECTED_TO_CONFERENCE";
    public static final String EVENT_NWAY_JOIN_PARTICIPANT_FINALIZE = "EVENT_NWAY_JOIN_PARTICIPANT_FINALIZE";

    /**
     * Class-level synchronization keeps two concurrent first calls from both creating an instance.
     */
    public static synchronized VoiceEventNotifier getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new VoiceEventNotifier();
        }
        return INSTANCE;
    }

    /**
     * Creating the list here gives onEvent a non-null object to lock on even before anything
     * registers.
     */
    public VoiceEventNotifier() {
        listeners = ListUtils.newList();
    }

    @Override
    public void onEvent(String status, String reason, Object error, Object data) {
        // Dispatch holds the list's lock across the whole switch and walks the list itself rather
        // than a copy. A call to onSuccess or onFailure from another thread therefore blocks until
        // every callback for this event returns. reason and error are never read.
        synchronized (listeners) {
            // A null status throws NullPointerException from the String switch before any listener
            // is reached.
            switch (status) {
                // The lifecycle cases ignore data entirely: CREATED calls onVoiceOn and DESTROYED
                // calls onVoiceOff on each LifecycleListener, even when data is null.
                case EVENT_STATE_CREATED: {
                    for (Object object : listeners) {
                        if (object instanceof LifecycleListener) {
                            ((LifecycleListener) object).onVoiceOn();
                        }
                    }
                    break;
                }
                case EVENT_STATE_DESTROYED: {
                    for (Object object : listeners) {
                        if (object instanceof LifecycleListener) {
                            ((LifecycleListener) object).onVoiceOff();
                        }
                    }
                    break;
                }
                // Each registration status has its own callback: CLEARED calls onMediaLoaded,
                // FAILED onMediaStarted, NONE onMediaVolume, OK onMediaSeek and PROGRESS
                // onMediaUnmuted.
                case EVENT_ACCOUNT_REGISTRATION_CLEARED: {
                    for (Object object : listeners) {
                        // The payload test runs once per listener but gives the same answer each
                        // time. A null or non-SipAccount data therefore skips every listener and
                        // logs nothing.
                        if (object instanceof NoOpEventListener && data instanceof SipAccount) {
                            ((NoOpEventListener) object).onMediaLoaded((SipAccount) data);
                        }
                    }
                    break;
                }
                case EVENT_ACCOUNT_REGISTRATION_FAILED: {
                    for (Object object : listeners) {
                        if (object instanceof NoOpEventListener && data instanceof SipAccount) {
                            ((NoOpEventListener) object).onMediaStarted((SipAccount) data);
                        }
                    }
                    break;
                }
                case EVENT_ACCOUNT_REGISTRATION_NONE: {
                    for (Object object : listeners) {
                        if (object instanceof NoOpEventListener && data instanceof SipAccount) {
                            ((NoOpEventListener) object).onMediaVolume((SipAccount) data);
                        }
                    }
                    break;
                }
                case EVENT_ACCOUNT_REGISTRATION_OK: {

                    for (Object object : listeners) {
                        if (object instanceof NoOpEventListener && data instanceof SipAccount) {
                            ((NoOpEventListener) object).onMediaSeek((SipAccount) data);
                        }
                    }
                    break;
                }
                case EVENT_ACCOUNT_REGISTRATION_PROGRESS: {

                    for (Object object : listeners) {
                        if (object instanceof NoOpEventListener && data instanceof SipAccount) {
                            ((NoOpEventListener) object).onMediaUnmuted((SipAccount) data);
                        }
                    }
                    break;
                }
                // These two cases keep INITIALIZED and CANCELLED out of the default branch, so
                // they are not logged as unhandled; their loops have empty bodies.
                case EVENT_STATE_INITIALIZED: {

                    // No listener callback for this event
                    for (Object object : listeners) {
                    }
                    break;
                }
                case EVENT_STATE_CANCELLED: {

                    // No listener callback for this event
                    for (Object object : listeners) {
                    }
                    break;
                }
                // The Bluetooth cases ignore data: CONNECTED calls onReady and DISCONNECTED calls
                // onIdle on every NoOpEventListener.
                case EVENT_BLUETOOTHSTATE_CONNECTED: {
                    for (Object object : listeners) {
                        if (object instanceof NoOpEventListener) {
                            ((NoOpEventListener) object).onReady();
                        }
                    }
                    break;
                }
                case EVENT_BLUETOOTHSTATE_DISCONNECTED: {
                    for (Object object : listeners) {
                        if (object instanceof NoOpEventListener) {
                            ((NoOpEventListener) object).onIdle();
                        }
                    }
                    break;
                }
                // Worked case: EVENT_CALLSTATE_OUTGOING with a VoiceCall and two registered
                // NoOpEventListener objects calls onCueUpdated twice, once per listener in list
                // order. The same status with a SipAccount calls nothing.
                case EVENT_CALLSTATE_OUTGOING: {
                    for (Object object : listeners) {
                        if (object instanceof NoOpEventListener && data instanceof VoiceCall) {
                            ((NoOpEventListener) object).onCueUpdated((VoiceCall) data);
                        }
                    }
                    break;
                }
                // INCOMING calls onTrackFailed and CONNECTING calls onSessionResumed; only this
                // switch decides which callback belongs to each status.
                case EVENT_CALLSTATE_INCOMING: {
                    for (Object object : listeners) {
                        if (object instanceof NoOpEventListener && data instanceof VoiceCall) {
                            ((NoOpEventListener) object).onTrackFailed((VoiceCall) data);
                        }
                    }
                    break;
                }
                case EVENT_CALLSTATE_CONNECTING: {
                    for (Object object : listeners) {
                        if (object instanceof NoOpEventListener && data instanceof VoiceCall) {
                            ((NoOpEventListener) object).onSessionResumed((VoiceCall) data);
                        }
                    }
                    break;
                }
                // CONNECTED calls onSessionAborted, DISCONNECTED onSessionEnded and EARLY
                // onTrackReleased.
                case EVENT_CALLSTATE_CONNECTED: {
                    for (Object object : listeners) {
                        if (object instanceof NoOpEventListener && data instanceof VoiceCall) {
                            ((NoOpEventListener) object).onSessionAborted((VoiceCall) data);
                        }
                    }
                    break;
                }
                case EVENT_CALLSTATE_DISCONNECTED: {
                    for (Object object : listeners) {
                        if (object instanceof NoOpEventListener && data instanceof VoiceCall) {
                            ((NoOpEventListener) object).onSessionEnded((VoiceCall) data);
                        }
                    }
                    break;
                }
                case EVENT_CALLSTATE_EARLY: {
                    for (Object object : listeners) {
                        if (object instanceof NoOpEventListener && data instanceof VoiceCall) {
                            ((NoOpEventListener) object).onTrackReleased((VoiceCall) data);
                        }
                    }
                    break;
                }
                // DECLINED calls onSessionPaused and REMOTE_UPDATED calls onTrackPrepared.
                case EVENT_CALLSTATE_DECLINED: {
                    for (Object object : listeners) {
                        if (object instanceof NoOpEventListener && data instanceof VoiceCall) {
                            ((NoOpEventListener) object).onSessionPaused((VoiceCall) data);
                        }
                    }
                    break;
                }
                case EVENT_CALLSTATE_REMOTE_UPDATED: {
                    for (Object object : listeners) {
                        if (object instanceof NoOpEventListener && data instanceof VoiceCall) {
                            ((NoOpEventListener) object).onTrackPrepared((VoiceCall) data);
                        }
                    }
                    break;
                }
                // Rerouted and transferred calls follow the same VoiceCall rule, calling
                // onCueStart and onChapterChanged respectively.
                case EVENT_CALL_REROUTED: {
                    for (Object object : listeners) {
                        if (object instanceof NoOpEventListener && data instanceof VoiceCall) {
                            ((NoOpEventListener) object).onCueStart((VoiceCall) data);
                        }
                    }
                    break;
                }
                case EVENT_CALL_TRANSFERRED: {
                    for (Object object : listeners) {
                        if (object instanceof NoOpEventListener && data instanceof VoiceCall) {
                            ((NoOpEventListener) object).onChapterChanged((VoiceCall) data);
                        }
                    }
                    break;
                }
                // Each SIM provisioning status maps to its own SipAccount callback:
                // PROVISION_DELIVERED calls onMediaPaused and PROVISION_NOTDELIVERED calls
                // onMediaBuffering.
                case EVENT_ACCOUNT_SIM_STATE_PROVISION_DELIVERED: {
                    for (Object object : listeners) {

                        if (object instanceof NoOpEventListener && data instanceof SipAccount) {
                            ((NoOpEventListener) object).onMediaPaused((SipAccount) data);
                        }
                    }
                    break;
                }
                case EVENT_ACCOUNT_SIM_STATE_PROVISION_NOTDELIVERED: {
                    for (Object object : listeners) {
                        if (object instanceof NoOpEventListener && data instanceof SipAccount) {
                            ((NoOpEventListener) object).onMediaBuffering((SipAccount) data);
                        }
                    }
                    break;
                }

                // PROFILE_DELIVERED calls onMediaCompleted and PROFILE_NOTDELIVERED calls
                // onMediaStopped.
                case EVENT_ACCOUNT_SIM_STATE_PROFILE_DELIVERED: {
                    for (Object object : listeners) {
                        if (object instanceof NoOpEventListener && data instanceof SipAccount) {
                            ((NoOpEventListener) object).onMediaCompleted((SipAccount) data);
                        }
                    }
                    break;
                }
                case EVENT_ACCOUNT_SIM_STATE_PROFILE_NOTDELIVERED: {
                    for (Object object : listeners) {
                        if (object instanceof NoOpEventListener && data instanceof SipAccount) {
                            ((NoOpEventListener) object).onMediaStopped((SipAccount) data);
                        }
                    }
                    break;
                }
                // The three provision-call outcomes map OK to onMediaMuted, COMPLETED to
                // onMediaTimeout and FAILED to onMediaRate.
                case EVENT_ACCOUNT_SIM_STATE_PROVISION_CALL_OK: {
                    for (Object object : listeners) {
                        if (object instanceof NoOpEventListener && data instanceof SipAccount) {
                            ((NoOpEventListener) object).onMediaMuted((SipAccount) data);
                        }
                    }
                    break;
                }
                case EVENT_ACCOUNT_SIM_STATE_PROVISION_CALL_COMPLETED: {
                    for (Object object : listeners) {
                        if (object instanceof NoOpEventListener && data instanceof SipAccount) {
                            ((NoOpEventListener) object).onMediaTimeout((SipAccount) data);
                        }
                    }
                    break;
                }
                case EVENT_ACCOUNT_SIM_STATE_PROVISION_CALL_FAILED: {
                    for (Object object : listeners) {
                        if (object instanceof NoOpEventListener && data instanceof SipAccount) {
                            ((NoOpEventListener) object).onMediaRate((SipAccount) data);
                        }
                    }
                    break;
                }
                // The conference cases differ in payload class: WELCOME, JOIN, LEFT, TALKING, MUTE
                // and UNMUTE need a ConferenceEvent, the two JOINER statuses need a
                // ConferenceJoiner, and ACTION_PERFORMED needs a ConferenceAction.
                case EVENT_CONFERENCE_WELCOME: {
                    for (Object object : listeners) {
                        // A ConferenceJoiner sent with a ConferenceEvent status fails this test,
                        // so a wrong payload class drops the event for all listeners without a log
                        // line.
                        if (object instanceof NoOpEventListener && data instanceof ConferenceEvent) {
                            ((NoOpEventListener) object).onDeviceRemoved((ConferenceEvent) data);
                        }
                    }
                    break;
                }
                // JOIN calls onDeviceAttached, LEFT onDeviceFound and TALKING onDeviceChanged;
                // WELCOME above calls onDeviceRemoved.
                case EVENT_CONFERENCE_JOIN: {
                    for (Object object : listeners) {
                        if (object instanceof NoOpEventListener && data instanceof ConferenceEvent) {
                            ((NoOpEventListener) object).onDeviceAttached((ConferenceEvent) data);
                        }
                    }
                    break;
                }
                case EVENT_CONFERENCE_LEFT: {
                    for (Object object : listeners) {
                        if (object instanceof NoOpEventListener && data instanceof ConferenceEvent) {
                            ((NoOpEventListener) object).onDeviceFound((ConferenceEvent) data);
                        }
                    }
                    break;
                }
                case EVENT_CONFERENCE_TALKING: {
                    for (Object object : listeners) {
                        if (object instanceof NoOpEventListener && data instanceof ConferenceEvent) {
                            ((NoOpEventListener) object).onDeviceChanged((ConferenceEvent) data);
                        }
                    }
                    break;
                }
                // MUTE calls onDocumentStyle and UNMUTE calls onDocumentLayout.
                case EVENT_CONFERENCE_MUTE: {
                    for (Object object : listeners) {
                        if (object instanceof NoOpEventListener && data instanceof ConferenceEvent) {
                            ((NoOpEventListener) object).onDocumentStyle((ConferenceEvent) data);
                        }
                    }
                    break;
                }
                case EVENT_CONFERENCE_UNMUTE: {
                    for (Object object : listeners) {
                        if (object instanceof NoOpEventListener && data instanceof ConferenceEvent) {
                            ((NoOpEventListener) object).onDocumentLayout((ConferenceEvent) data);
                        }
                    }
                    break;
                }
                // Answered and not-answered joiners call onFrameRendered and onFrameDropped
                // respectively.
                case EVENT_CONFERENCE_JOINER_ANSWERED: {
                    for (Object object : listeners) {
                        if (object instanceof NoOpEventListener && data instanceof ConferenceJoiner) {
                            ((NoOpEventListener) object).onFrameRendered((ConferenceJoiner) data);
                        }
                    }
                    break;
                }
                case EVENT_CONFERENCE_JOINER_NOT_ANSWERED: {
                    for (Object object : listeners) {
                        if (object instanceof NoOpEventListener && data instanceof ConferenceJoiner) {
                            ((NoOpEventListener) object).onFrameDropped((ConferenceJoiner) data);
                        }
                    }
                    break;
                }
                // ACTION_PERFORMED calls onBannerLoaded, and only when data is a ConferenceAction.
                case EVENT_CONFERENCE_ACTION_PERFORMED: {
                    for (Object object : listeners) {
                        if (object instanceof NoOpEventListener && data instanceof ConferenceAction) {
                            ((NoOpEventListener) object).onBannerLoaded((ConferenceAction) data);
                        }
                    }
                    break;
                }
                // DTMF validation returns to the VoiceCall rule: SUCCESS calls onSurfaceChanged
                // and FAILURE calls onSessionBegin.
                case EVENT_DTMF_VALIDATE_SUCCESS: {

                    for (Object object : listeners) {
                        if (object instanceof NoOpEventListener && data instanceof VoiceCall) {
                            ((NoOpEventListener) object).onSurfaceChanged((VoiceCall) data);
                        }
                    }
                    break;
                }
                case EVENT_DTMF_VALIDATE_FAILURE: {
                    for (Object object : listeners) {
                        if (object instanceof NoOpEventListener && data instanceof VoiceCall) {
                            ((NoOpEventListener) object).onSessionBegin((VoiceCall) data);
                        }
                    }
                    break;
                }

                // Redirect-to-conference calls onOverlayTapped with the VoiceCall.
                case EVENT_REDIRECTED_TO_CONFERENCE: {
                    for (Object object : listeners) {
                        if (object instanceof NoOpEventListener && data instanceof VoiceCall) {
                            ((NoOpEventListener) object).onOverlayTapped((VoiceCall) data);
                        }
                    }
                    break;
                }
                // N-way finalize calls onOverlayShown. It is the last of the 41 handled statuses.
                case EVENT_NWAY_JOIN_PARTICIPANT_FINALIZE: {
                    for (Object object : listeners) {
                        if (object instanceof NoOpEventListener && data instanceof VoiceCall) {
                            ((NoOpEventListener) object).onOverlayShown((VoiceCall) data);
                        }
                    }
                    break;
                }

                default: {
                    // Only strings outside the constant list reach here. This notifier logs them
                    // at info level, whereas the video and recorded-call notifiers use warn.
                    Logger3.info(TAG, null, "AcmeObserverVoiceCore notifyListeners: Unhandled Case event = " + status);
                }
            }
        }
    }

    /**
     * Adds the listener unless an equal object is already present, so each registered object gets
     * one callback per event.
     */
    @Override
    public void onSuccess(Object listener) {
        // Checked before locking because the lock is the list itself, so a null field is first
        // replaced to give synchronization an object.
        if (listeners == null)
            listeners = ListUtils.newList();

        synchronized (listeners) {
            if (!listeners.contains(listener))
                listeners.add(listener);
        }
    }

    /**
     * Once this returns, later events skip the object. An event already being dispatched on
     * another thread finishes first, because this method waits for the same lock.
     */
    @Override
    public void onFailure(Object listener) {
        synchronized (listeners) {
            // Removing an object that was never registered leaves the list unchanged.
            if (listeners != null && listeners.contains(listener))
                listeners.remove(listener);
        }
    }
}
