/*
 * Routes video-state and video media-direction events to each registered NoOpEventListener,
 * handing every callback the event object cast to VoiceCall. Objects join through onSuccess and
 * leave through onFailure. onEvent matches the status against the twelve EVENT_ constants and
 * calls the one callback tied to that constant. The listener list is the only shared state and is
 * also the lock that every method takes. Registered objects that are not NoOpEventListener are
 * kept but never called.
 */
package app.observers;

import java.util.ArrayList;
import java.util.List;

import app.events.NoOpEventListener;
import app.gateway.EventListener;
import app.log.Logger3;
import app.voip.VoiceCall;

public class VideoEventNotifier implements EventListener {

    /**
     * Log tag, used only when onEvent meets a status it does not handle.
     */
    public static final String TAG = "n";
    /**
     * Filled lazily by getInstance. The constructor is public, so a separately built notifier
     * keeps its own list and never sees this one's listeners.
     */
    public static VideoEventNotifier INSTANCE;

    /**
     * Holds listeners of any type. onSuccess adds an object only when no equal one is present, so
     * each object is called at most once per event.
     */
    public List<Object> listeners;

    /**
     * Each constant's value equals its own name, so passing the literal text matches the same case
     * as passing the constant.
     */
    public static final String EVENT_VIDEOSTATE_OUTGOING = "EVENT_VIDEOSTATE_OUTGOING";
    public static final String EVENT_VIDEOSTATE_INCOMING = "EVENT_VIDEOSTATE_INCOMING";
    public static final String EVENT_VIDEOSTATE_CONNECTED = "EVENT_VIDEOSTATE_CONNECTED";
    public static final String EVENT_VIDEOSTATE_DISCONNECTING = "EVENT_VIDEOSTATE_DISCONNECTING";
    public static final String EVENT_VIDEOSTATE_DISCONNECT = "EVENT_VIDEOSTATE_DISCONNECT";
    public static final String EVENT_VIDEOSTATE_DISCONNECTED = "EVENT_VIDEOSTATE_DISCONNECTED";
    public static final String EVENT_VIDEOSTATE_DEFERRED = "EVENT_VIDEOSTATE_DEFERRED";
    public static final String EVENT_VIDEOSTATE_DECLINED = "EVENT_VIDEOSTATE_DECLINED";
    public static final String EVENT_VIDEO_MEDIA_DIRECTION_NONE = "EVENT_VIDEO_MEDIA_DIRECTION_NONE";
    public static final String EVENT_VIDEO_MEDIA_DIRECTION_SENDONLY = "EVENT_VIDEO_MEDIA_DIRECTION_SENDONLY";
    public static final String EVENT_VIDEO_MEDIA_DIRECTION_RECVONLY = "EVENT_VIDEO_MEDIA_DIRECTION_RECVONLY";
    public static final String EVENT_VIDEO_MEDIA_DIRECTION_SENDRECV = "EVENT_VIDEO_MEDIA_DIRECTION_SENDRECV";

    /**
     * Synchronized on the class so that two threads calling at once cannot both find INSTANCE null
     * and build two notifiers.
     */
    public static synchronized VideoEventNotifier getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new VideoEventNotifier();
        }
        return INSTANCE;
    }

    public VideoEventNotifier() {
        listeners = ListUtils.newList();
    }

    /**
     * reason and error are not read by any case; only status and objectData affect dispatch.
     */
    @Override
    public void onEvent(String status, String reason, Object error, Object objectData) {
        // Callbacks run while this lock is held. The loops iterate a copy, so a callback that
        // registers or removes a listener does not disturb the iteration.
        synchronized (this.listeners) {
            List<Object> listeners = new ArrayList<>(this.listeners);
            // A String switch compares with equals, so the match is exact and case-sensitive, and
            // a null status throws NullPointerException before any listener runs.
            switch (status) {
                // Each status maps to one callback, fixed only by this switch; CONNECTED calls
                // onSubtitleShown, while OUTGOING is handled further down with onCueEnd.
                case EVENT_VIDEOSTATE_CONNECTED: {
                    // objectData is cast without a type test. A null reaches each callback as
                    // null, and a non-VoiceCall object throws ClassCastException at the first
                    // NoOpEventListener, so later listeners miss the event.
                    for (Object object : listeners) {
                        if (object instanceof NoOpEventListener) {
                            ((NoOpEventListener) object).onSubtitleShown((VoiceCall) objectData);
                        }
                    }
                    break;
                }
                // DISCONNECTED, DISCONNECTING and DISCONNECT are three distinct statuses with
                // distinct callbacks: onCueCleared here, then onTrackChanged and onOverlayExpired
                // below.
                case EVENT_VIDEOSTATE_DISCONNECTED: {
                    for (Object object : listeners) {
                        if (object instanceof NoOpEventListener) {
                            ((NoOpEventListener) object).onCueCleared((VoiceCall) objectData);
                        }
                    }
                    break;
                }
                case EVENT_VIDEOSTATE_DEFERRED: {
                    for (Object object : listeners) {
                        if (object instanceof NoOpEventListener) {
                            ((NoOpEventListener) object).onVideoDeferred((VoiceCall) objectData);
                        }
                    }
                    break;
                }
                case EVENT_VIDEOSTATE_DISCONNECTING: {
                    for (Object object : listeners) {
                        if (object instanceof NoOpEventListener) {
                            ((NoOpEventListener) object).onTrackChanged((VoiceCall) objectData);
                        }
                    }
                    break;
                }
                case EVENT_VIDEOSTATE_DISCONNECT: {
                    for (Object object : listeners) {
                        if (object instanceof NoOpEventListener) {
                            ((NoOpEventListener) object).onOverlayExpired((VoiceCall) objectData);
                        }
                    }
                    break;
                }
                case EVENT_VIDEOSTATE_INCOMING: {
                    for (Object object : listeners) {
                        if (object instanceof NoOpEventListener) {
                            ((NoOpEventListener) object).onTrackSelected((VoiceCall) objectData);
                        }
                    }
                    break;
                }
                case EVENT_VIDEOSTATE_OUTGOING: {
                    for (Object object : listeners) {
                        if (object instanceof NoOpEventListener) {
                            ((NoOpEventListener) object).onCueEnd((VoiceCall) objectData);
                        }
                    }
                    break;
                }
                case EVENT_VIDEOSTATE_DECLINED: {
                    for (Object object : listeners) {
                        if (object instanceof NoOpEventListener) {
                            ((NoOpEventListener) object).onOverlayDismissed((VoiceCall) objectData);
                        }
                    }
                    break;
                }
                // The four media-direction cases keep the same VoiceCall cast: NONE calls
                // onChapterStarted, SENDONLY onOverlayHidden, RECVONLY onStreamOpened and SENDRECV
                // onStreamClosed.
                case EVENT_VIDEO_MEDIA_DIRECTION_NONE: {
                    for (Object object : listeners) {
                        if (object instanceof NoOpEventListener) {
                            ((NoOpEventListener) object).onChapterStarted((VoiceCall) objectData);
                        }
                    }
                    break;
                }
                case EVENT_VIDEO_MEDIA_DIRECTION_SENDONLY: {
                    for (Object object : listeners) {
                        if (object instanceof NoOpEventListener) {
                            ((NoOpEventListener) object).onOverlayHidden((VoiceCall) objectData);
                        }
                    }
                    break;
                }
                case EVENT_VIDEO_MEDIA_DIRECTION_RECVONLY: {
                    for (Object object : listeners) {
                        if (object instanceof NoOpEventListener) {
                            ((NoOpEventListener) object).onStreamOpened((VoiceCall) objectData);
                        }
                    }
                    break;
                }
                case EVENT_VIDEO_MEDIA_DIRECTION_SENDRECV: {
                    for (Object object : listeners) {
                        if (object instanceof NoOpEventListener) {
                            ((NoOpEventListener) object).onStreamClosed((VoiceCall) objectData);
                        }
                    }
                    break;
                }
                default: {
                    // An unknown status reaches no listener and is only logged as a warning, with
                    // the status text appended.
                    Logger3.warn(TAG, null, "AcmeObserverVideoCore notifyListeners: Unhandled Case event = " + status);
                }
            }
        }
    }

    /**
     * Registering an equal object a second time leaves a single entry; the listener's equals
     * decides what counts as equal.
     */
    @Override
    public void onSuccess(Object listener) {
        // The null check comes before the lock because the lock is the list itself, so a null
        // field must be replaced before there is anything to synchronize on.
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
            // Removing an object that was never added does nothing. Because onSuccess blocks
            // duplicates, one remove takes out the only entry.
            if (listeners != null && listeners.contains(listener))
                listeners.remove(listener);
        }
    }
}
