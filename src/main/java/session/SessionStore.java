package session;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The secure session's state, handed to the screens that need it. Nothing reads it yet.
 */
@Singleton
public class SessionStore {
    @Inject
    public SessionStore() {
    }
}
