package com.dravenex.secureline.ui.view.dravenex.gui.activity.login;

import static app.sync.SignedInBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.test.core.app.ApplicationProvider;

import com.dravenex.secureline.executive.service.LoginServiceGood;
import com.dravenex.sl2.R;

import app.gateway.PermissionManager;
import app.sync.SignedInBackend;
import connectivity.NetworkMonitor;
import backend.BackendStandIn;
import di.AppDi;
import prefs.AppPreferencesContract;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * The managed-device (BlackBerry Dynamics) sign-in: with a container the screen's login service gets
 * its token and signs in with the container's values; without one it reports that no token came.
 */
@RunWith(RobolectricTestRunner.class)
public class CTGoodLoginActivityTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    private BackendStandIn backend;
    private ActivityController<CTGoodLoginActivity> screen;

    @Before
    public void setUp() throws Exception {
        SignedInBackend.freshSession(app); // signed out, with no state of an earlier test
        SignedInBackend.online(app);
        shadowOf(app).grantPermissions(PermissionManager.getCallPermissionArray());
        // The app's network monitor follows the network it first saw; an earlier test's has no internet.
        java.lang.reflect.Field monitor = NetworkMonitor.class.getDeclaredField("instance");
        monitor.setAccessible(true);
        monitor.set(null, null);
        backend = BackendStandIn.start(0);
    }

    @After
    public void tearDown() {
        if (screen != null) {
            screen.pause().stop().destroy(); // its bus listeners go with it
        }
        AppDi.active = false;
        AppPreferencesContract.devUrlPre = null;
        AppPreferencesContract.password = null;
        AppPreferencesContract.ssoId = null;
        SignedInBackend.stop(backend); // the sign-in's late requests go to this backend
    }

    /** Opens the screen and runs the login service that it starts. */
    private CTGoodLoginActivity open() throws InterruptedException {
        screen = Robolectric.buildActivity(CTGoodLoginActivity.class).setup();
        CTGoodLoginActivity activity = screen.get();
        await(() -> shadowOf(app).peekNextStartedService() != null);
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull("no login service was started", service);
        assertEquals(LoginServiceGood.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(LoginServiceGood.class, service).create().startCommand(0, 1);
        return activity;
    }

    @Test
    public void containerTokenSignsIn() throws Exception {
        AppDi.active = true;
        AppPreferencesContract.devUrlPre = "http://localhost:" + backend.port() + "/demo";
        // LoginServiceGood sends password as the Login's user name and ssoId as its password.
        AppPreferencesContract.password = "alice";
        AppPreferencesContract.ssoId = "alice-pass";

        CTGoodLoginActivity activity = open();

        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no screen opened after the token sign-in", next);
        assertEquals("com.dravenex.secureline.ui.view.dravenex.gui.activity.CTDashboardActivity", next.getComponent().getClassName());
    }

    @Test
    public void withoutContainerTheTokenFailureIsShown() throws Exception {
        CTGoodLoginActivity activity = open();

        await(activity.retryButton::isEnabled);
        assertEquals(app.getString(R.string.bb_authToken_error_message), String.valueOf(activity.statusText.getText()));
    }
}
