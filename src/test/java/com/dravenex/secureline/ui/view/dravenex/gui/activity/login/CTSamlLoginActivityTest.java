package com.dravenex.secureline.ui.view.dravenex.gui.activity.login;

import host.Shown;
import static app.sync.SignedInBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import com.dravenex.secureline.executive.service.LoginServiceE;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.login.login_default.LoginActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.BackendStandIn;
import app.sync.SignedInBackend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * SAML sign-in: the login screen asks the domain's back office for its identity provider, the SAML
 * screen sends the browser there, and the provider's deep link back into the app signs the user in.
 */
@RunWith(RobolectricTestRunner.class)
public class CTSamlLoginActivityTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        SignedInBackend.freshSession(app); // signed out, with no state of an earlier test
        // A device's network has the internet capability; Robolectric's has none.
        SignedInBackend.online(app);
        backend = BackendStandIn.start(BackendStandIn.DEFAULT_PORT);
    }

    @After
    public void stopBackend() {
        SignedInBackend.stop(backend); // the sign-in's late requests go to this backend
    }

    /** What the user does in the browser: signs in on the provider's page, which names the app's deep link. */
    private static String signInAtIdentityProvider(String url, String user, String password) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(new JSONObject().put("UserName", user).put("Password", password).toString().getBytes(StandardCharsets.UTF_8));
        }
        String reply = new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new JSONObject(reply).getString("Location");
    }

    @Test
    public void identityProviderSignInOpensTheDashboard() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.binding.usernameInput.setText("alice");
        login.binding.domainInput.setText("demo");
        Shown.tap(login.binding.signUpButton);

        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent samlScreen = shadowOf(login).getNextStartedActivity();
        assertNotNull("the SAML screen did not open", samlScreen);
        ActivityController<CTSamlLoginActivity> screen = Robolectric.buildActivity(CTSamlLoginActivity.class, samlScreen).setup();
        CTSamlLoginActivity saml = screen.get();
        Intent browser = shadowOf(saml).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());

        String deepLink = signInAtIdentityProvider(browser.getDataString(), "alice", "alice-pass");
        Robolectric.buildActivity(SamlLoginIntentReceiverActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink))).setup();
        await(() -> shadowOf(app).peekNextStartedService() != null);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LoginServiceE.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(LoginServiceE.class, service).create().startCommand(0, 1);

        await(() -> shadowOf(saml).peekNextStartedActivity() != null);
        Intent next = shadowOf(saml).getNextStartedActivity();
        assertNotNull("no screen opened after the SAML sign-in", next);
        assertEquals("com.dravenex.secureline.ui.view.dravenex.gui.activity.CTDashboardActivity", next.getComponent().getClassName());
        screen.pause().stop().destroy(); // its bus listeners go with it
    }
}
