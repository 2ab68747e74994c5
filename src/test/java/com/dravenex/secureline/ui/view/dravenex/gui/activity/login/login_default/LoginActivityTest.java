package com.dravenex.secureline.ui.view.dravenex.gui.activity.login.login_default;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.dravenex.secureline.executive.service.LoginServiceE;
import com.dravenex.sl2.R;

import java.util.function.Supplier;

import backend.BackendStandIn;
import app.sync.SignedInBackend;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The two-step login form: its field checks, and logins that the backend stand-in refuses and
 * accepts.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    private BackendStandIn backend;
    private LoginServiceE service;

    @Before
    public void initWorkManager() throws Exception {
        SignedInBackend.freshSession(app); // signed out, with no state of an earlier test
        // On a device the manifest's startup provider does this; Robolectric does not run it.
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(app, new Configuration.Builder().build());
        }
    }

    @After
    public void stopBackend() throws Exception {
        // the login service's later stages must not reach the next test's backend, or sign it out there
        if (service != null) {
            await(() -> shadowOf(service).isStoppedBySelf() ? Boolean.TRUE : null);
        }
        if (backend != null) {
            backend.stop();
        }
    }

    /** Types the user name and domain, then the password, and runs the login service it starts. */
    private LoginActivity signIn(String username, String password) throws Exception {
        backend = BackendStandIn.start(BackendStandIn.DEFAULT_PORT);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.binding.usernameInput.setText(username);
        activity.binding.domainInput.setText("demo");
        activity.binding.loginButton.performClick();
        assertEquals(View.VISIBLE, activity.binding.passwordLayout.getVisibility());

        activity.binding.passwordInput.setText(password);
        activity.binding.loginButton.performClick();
        Intent login = shadowOf(app).getNextStartedService();
        assertNotNull("no login service was started", login);
        service = Robolectric.buildService(LoginServiceE.class, login).create().startCommand(0, 1).get();
        return activity;
    }

    /** Runs the UI thread until the value shows up, for at most ten seconds. */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            if (result != null) {
                return result;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void emptyUserNameIsRefused() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        activity.binding.domainInput.setText("demo");
        activity.binding.loginButton.performClick();

        assertEquals(app.getString(R.string.username_null), String.valueOf(activity.binding.usernameLayout.getError()));
        assertEquals(View.GONE, activity.binding.passwordLayout.getVisibility());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity activity = signIn("alice", "not-her-password");

        assertEquals(app.getString(R.string.login_error_invalid_password), await(ShadowToast::getTextOfLatestToast));
        assertEquals("", activity.binding.passwordInput.getText().toString());
    }

    @Test
    public void rightPasswordOpensTheDashboard() throws Exception {
        LoginActivity activity = signIn("alice", "alice-pass");

        Intent next = await(() -> shadowOf(activity).getNextStartedActivity());
        assertNotNull("no screen opened after login", next);
        assertEquals("com.dravenex.secureline.ui.view.dravenex.gui.activity.CTDashboardActivity",
                next.getComponent().getClassName());
    }
}
