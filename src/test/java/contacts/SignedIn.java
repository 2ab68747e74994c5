package contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.dravenex.secureline.executive.service.LoginServiceE;

import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;

import app.brilemex.EventBus;
import app.contacts.ContactDataFacade;
import app.store.MemberCache;
import app.sync.SignedInBackend;
import app.sync.SyncManager;
import util.AppPreferences;

/** Signs a stand-in user in through the app's own login service, as the sign-in screen does. */
public final class SignedIn {
    private SignedIn() {
    }

    /** Signs in on the demo domain and returns the signed-in member id. */
    public static long as(String user, String password) throws InterruptedException {
        Application app = ApplicationProvider.getApplicationContext();
        // the store of an earlier test class would still answer for this one (ids the stand-in hands out again)
        try {
            SignedInBackend.freshSession(app);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        AtomicReference<Object> result = new AtomicReference<>();
        EventBus.getInstance().addListener("EVENT_LOGIN_SERVICE_RESULT", (n, d) -> result.set(d));
        LoginServiceE.startLogin(app, user, password, "demo", false);
        Intent login = shadowOf(app).getNextStartedService();
        LoginServiceE service = Robolectric.buildService(LoginServiceE.class, login).create().startCommand(0, 1).get();
        // signed in once the login service has run all its stages (it stops itself): none is left for the next test
        SignedInBackend.await(() -> result.get() != null && AppPreferences.isUserLoggedIn(app) && !MemberCache.getInstance().getMemberAccounts().isEmpty()
                && shadowOf(service).isStoppedBySelf());
        if (AppPreferences.getCurrentMemberId(app) == 0) {
            // The member choice after sign-in (app.call.RegistrationCallback): a domain with one member
            // makes that member the current one.
            AppPreferences.setLegacyLong(MemberCache.getInstance().getMemberAccounts().get(0).getMemberId(), app);
        }
        assertEquals("signed in", true, AppPreferences.isUserLoggedIn(app));
        long memberId = AppPreferences.getCurrentMemberId(app);
        // what the main screen does once it is shown after sign-in
        SyncManager.getInstance().runFullSync(app);
        SignedInBackend.await(() -> ContactDataFacade.getInstance().getContactById(memberId) != null);
        return memberId;
    }
}
