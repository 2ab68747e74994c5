package com.dravenex.secureline.ui.view.dravenex.gui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.dravenex.secureline.executive.service.LoginServiceE;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.login.login_default.LoginActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Supplier;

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
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(app, new Configuration.Builder().build());
        }
        // A device's network has the internet capability; Robolectric's has none.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        backend = BackendStandIn.start(BackendStandIn.DEFAULT_PORT);
    }

    @After
    public void stopBackend() {
        backend.stop();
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
        login.binding.signUpButton.performClick();

        Intent samlScreen = await(() -> shadowOf(login).getNextStartedActivity());
        assertNotNull("the SAML screen did not open", samlScreen);
        ActivityController<CTSamlLoginActivity> screen = Robolectric.buildActivity(CTSamlLoginActivity.class, samlScreen).setup();
        CTSamlLoginActivity saml = screen.get();
        Intent browser = shadowOf(saml).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());

        String deepLink = signInAtIdentityProvider(browser.getDataString(), "alice", "alice-pass");
        Robolectric.buildActivity(SamlLoginIntentReceiverActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink))).setup();
        Intent service = await(() -> shadowOf(app).getNextStartedService());
        assertEquals(LoginServiceE.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(LoginServiceE.class, service).create().startCommand(0, 1);

        Intent next = await(() -> shadowOf(saml).getNextStartedActivity());
        assertNotNull("no screen opened after the SAML sign-in", next);
        assertEquals("com.dravenex.secureline.ui.view.dravenex.gui.activity.CTDashboardActivity", next.getComponent().getClassName());
        screen.pause().stop().destroy(); // its bus listeners go with it
    }
}
