/*
 * Runs a full logout against a local backend. The test signs alice in, listens on the EventBus for
 * both the completed and the failure event, and calls LogoutService.startLogout. It then finds the
 * started intent and drives LogoutService through Robolectric's service lifecycle itself. The
 * result is checked twice: the completed event must arrive, and a second logout call to the
 * backend must fail with error code SYS_1023.
 */
package com.dravenex.secureline.executive.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import java.util.concurrent.atomic.AtomicReference;

import app.brilemex.EventBus;
import app.model.ApiResponse;
import app.tasks.AccountService;
import app.sync.SignedInBackend;
import backend.BackendStandIn;
import contacts.SignedIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Logout: the service ends the signed-in session at the backend and reports it done. */
@RunWith(RobolectricTestRunner.class)
public class LogoutServiceTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        // WorkManager.initialize may only be called once per process, so it is only called when no
        // instance exists yet.
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(app, new Configuration.Builder().build());
        }
        // A fresh backend on DEFAULT_PORT for each test, stopped again after it.
        backend = BackendStandIn.start(BackendStandIn.DEFAULT_PORT);
    }

    @After
    public void stopBackend() {
        SignedInBackend.stop(backend);
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        SignedIn.as("alice", "alice-pass");
        AtomicReference<String> outcome = new AtomicReference<>();
        EventBus.getInstance().addListener("EVENT_LOGOUT_COMPLETED", (name, data) -> outcome.set(name));
        EventBus.getInstance().addListener("EVENT_LOGOUT_FAILURE", (name, data) -> outcome.set(name));

        assertTrue(LogoutService.startLogout(app, null));
        // Robolectric records started services in order. The loop skips others started along the
        // way until it reaches the LogoutService intent, or null if none was started.
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !LogoutService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertNotNull("no logout service was started", started);
        // Runs onStartCommand with the recorded intent, flags 0 and start id 1, which is what
        // begins the logout.
        Robolectric.buildService(LogoutService.class, started).create().startCommand(0, 1);
        // Blocks until either listener has stored an event name; the assertion below then tells
        // success from failure.
        SignedInBackend.await(() -> outcome.get() != null);

        assertEquals("EVENT_LOGOUT_COMPLETED", outcome.get());
        // A second logout with the same signed-in state must now be refused by the backend.
        ApiResponse again = AccountService.getInstance().logout();
        assertFalse("the session still works after logout", again.isSuccess());
        assertEquals("SYS_1023", again.getErrorCode());
    }
}
