package com.dravenex.secureline.ui.view.dravenex.gui.activity.login.login_default;

import host.Shown;
import static app.sync.SignedInBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.dravenex.secureline.executive.service.LoginServiceE;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.CTDashboardActivity;
import com.dravenex.sl2.R;

import account.AccountInfo;
import account.AccountUtils;
import backend.BackendStandIn;
import app.phone.ToastUtils;
import app.sync.SignedInBackend;
import app.sync.SyncManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The two-step login form: its field checks, and logins that the backend stand-in refuses and
 * accepts (then the member's groups are synced for the dashboard).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    private BackendStandIn backend;
    /**
     * Set only by signIn; it stays null in tests that start no service, which the teardown checks.
     */
    private LoginServiceE service;

    @Before
    public void signOut() throws Exception {
        SignedInBackend.freshSession(app); // signed out, with no state of an earlier test
    }

    @After
    public void stopBackend() throws Exception {
        // the login service's later stages and the requests they start must not reach the next test's backend
        if (service != null) {
            // Waits until the service has called stopSelf, so its last stage has ended.
            await(() -> shadowOf(service).isStoppedBySelf());
        }
        SignedInBackend.stop(backend);
    }

    /** Types the user name and domain, then the password, and runs the login service it starts. */
    private LoginActivity signIn(String username, String password) throws Exception {
        // Started here rather than in set-up, so tests that never sign in run without a backend.
        backend = BackendStandIn.start(BackendStandIn.DEFAULT_PORT);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.binding.usernameInput.setText(username);
        activity.binding.domainInput.setText("demo");
        // The first tap is expected to reveal the password field rather than start a login.
        Shown.tap(activity.binding.loginButton);
        assertEquals(View.VISIBLE, activity.binding.passwordLayout.getVisibility());

        activity.binding.passwordInput.setText(password);
        Shown.tap(activity.binding.loginButton);
        Intent login = shadowOf(app).getNextStartedService();
        assertNotNull("no login service was started", login);
        // Flags 0 and start id 1; get returns the running service so the teardown can wait on it.
        service = Robolectric.buildService(LoginServiceE.class, login).create().startCommand(0, 1).get();
        return activity;
    }

    @Test
    public void emptyUserNameIsRefused() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        activity.binding.domainInput.setText("demo");
        Shown.tap(activity.binding.loginButton);

        // With the user name empty the form puts the username_null text on the user name field and
        // goes no further: the password stays hidden and no service is recorded.
        assertEquals(app.getString(R.string.username_null), String.valueOf(activity.binding.usernameLayout.getError()));
        assertEquals(View.GONE, activity.binding.passwordLayout.getVisibility());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void editingOptionsTurnedOnAndOffAgainKeepTheFieldUsable() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // the form turns the options off; turning them on again must not leave the menu blocked
        ToastUtils.setEditingOptionsEnabled(activity.binding.usernameInput, true);
        // Enabling the options must leave no custom selection callback on the field.
        assertNull("the menu stays blocked", activity.binding.usernameInput.getCustomSelectionActionModeCallback());

        ToastUtils.setEditingOptionsEnabled(activity.binding.usernameInput, false);
        // Disabling them must still keep the field focusable on touch.
        assertTrue("a tap no longer focuses the field", activity.binding.usernameInput.isFocusableInTouchMode());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity activity = signIn("alice", "not-her-password");

        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The refused login shows the invalid-password text as a toast and empties the password
        // field.
        assertEquals(app.getString(R.string.login_error_invalid_password), ShadowToast.getTextOfLatestToast());
        assertEquals("", activity.binding.passwordInput.getText().toString());
    }

    @Test
    public void rightPasswordOpensTheDashboard() throws Exception {
        LoginActivity activity = signIn("alice", "alice-pass");

        // The dashboard start follows the service's asynchronous stages, so it is polled for.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no screen opened after login", next);
        assertEquals("com.dravenex.secureline.ui.view.dravenex.gui.activity.CTDashboardActivity",
                next.getComponent().getClassName());

        // the sign-in syncs the member's groups, so the dashboard's groups tile is enabled
        CTDashboardActivity dashboard = Robolectric.buildActivity(CTDashboardActivity.class, next).setup().get();
        // Passes only once the dashboard flag, the tile's click listener and the end of any
        // running sync all hold together.
        assertTrue("the groups tile stays disabled",
                await(() -> dashboard.groupEnabled && dashboard.binding.groupsCardView.hasOnClickListeners() && !SyncManager.isSyncRunning()));
    }

    @Test
    public void aKeptPasswordIsNotWrittenInPlain() {
        AccountUtils.saveAccount(app, new AccountInfo("alice", "alice-pass", "demo"));

        String kept = app.getSharedPreferences("accounts", Context.MODE_PRIVATE).getString("password", null);
        // String.valueOf turns a missing entry into the text null, so the check also passes when
        // nothing is kept under the password key.
        assertFalse("the password is kept in plain", String.valueOf(kept).contains("alice-pass"));
    }
}
