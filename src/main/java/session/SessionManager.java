package session;

import app.call2.VoiceManager;
import app.gateway.CallFacade;

/**
 * The signed-in user's voice session. EventTracker.shutdown stops it, when another user signs in on
 * this device, before that user's data is wiped; release then drops the instance, so the next
 * getInstance starts afresh.
 */
public final class SessionManager {

    private static SessionManager instance;

    private SessionManager() {
    }

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    /** Ends the voice engine of the signed-in user (its SIP accounts go with it), if it runs. */
    public void stopSession() {
        if (VoiceManager.isInstanceAlive()) {
            CallFacade.getInstance().hangUp();
        }
    }

    public static synchronized void release() {
        instance = null;
    }
}
