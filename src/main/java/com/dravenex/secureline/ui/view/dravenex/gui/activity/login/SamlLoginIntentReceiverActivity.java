/*
 * Receives a deep link, builds a SamlRequest from it, publishes it on EventBus as
 * "EVENT_SAML_AUTHORIZED" and closes itself. onCreate sets up a transparent window that can appear
 * over the lock screen, then calls processIntent. processIntent passes a non-null data URI to
 * handleDeepLinkUri and then finishes in every case. handleDeepLinkUri first reads the values from
 * the URI query, and falls back to the intent extras only if that attempt does not dispatch. Both
 * paths run migrateDomain before dispatching, so listeners receive the migrated domain.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;
import com.dravenex.sl2.R;

import app.brilemex.EventBus;

import androidx.annotation.NonNull;

import app.log.Logger3;

import java.util.List;
import java.util.Locale;

import mime.ConversationNavigator;

import app.call2.ErrorLogger;

/**
 * Responsible for receiving deep link with SAML request for authorization
 */
public class SamlLoginIntentReceiverActivity extends BaseActivity {
    /**
     * Holds the three values read from the link; the key fields name both the query parameters and
     * the extras keys, so both parsing paths use the same names.
     */
    public static class SamlRequest {
        public final String memberIdKey = "memberId";
        public final String tokenKey = "token";
        public final String domainKey = "domain";

        public Long memberId;
        public String token;
        public String domain;

        /**
         * Masks a set token as "***" and prints null when it is absent, so the request can be
         * written to debug logs.
         */
        @Override
        public String toString() {
            return "SamlRequest{" +
                    "domain='" + domain + '\'' +
                    ", memberId=" + memberId +
                    ", token='" + (token == null ? null : "***") + '\'' +
                    '}';
        }
    }

    public final String tag = SamlLoginIntentReceiverActivity.class.getSimpleName();
    public final String samlPath = "/saml-login";
    public final String loginPath = "/login";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setLoggingEnabled(false);
        // Window features must be requested before content is set, which is why this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_deeplink);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        processIntent();
    }

    public final void processIntent() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // The query is cleared before logging so the token in the link is not written to the log.
        Logger3.d(tag, null, "URI=" + (uri == null ? null : uri.buildUpon().clearQuery().build()));

        if (uri != null) {
            Logger3.d(tag, null, "Schema=" + uri.getScheme());
            Logger3.d(tag, null, "Host=" + uri.getHost());
            Logger3.d(tag, null, "Path=" + uri.getPath());
            handleDeepLinkUri(uri);
        }

        // Runs whether or not a URI was present or parsing succeeded, so this screen never stays
        // open.
        finish();
    }

    public final void handleDeepLinkUri(@NonNull Uri uri) {
        try {
            // The path rule is a case-insensitive prefix match: "/SAML-Login/x" lowercases to
            // "/saml-login/x" and matches, and "/loginhelp" also matches because it starts with
            // "/login".
            if (uri.getPath().toLowerCase(Locale.US).startsWith(samlPath) ||
                    uri.getPath().toLowerCase(Locale.US).startsWith(loginPath)) {
                SamlRequest samlRequest = new SamlRequest();
                // A missing memberId passes null to Long.valueOf, which throws
                // NumberFormatException; the catch below logs it and control falls through to the
                // extras path.
                samlRequest.memberId = Long.valueOf(uri.getQueryParameter(samlRequest.memberIdKey));
                samlRequest.token = uri.getQueryParameter(samlRequest.tokenKey);
                samlRequest.domain = uri.getQueryParameter(samlRequest.domainKey);
                Logger3.d(tag, null, "SamlRequest=" + samlRequest.toString());

                //Migration
                migrateDomain(samlRequest);

                EventBus.getInstance().dispatch("EVENT_SAML_AUTHORIZED", samlRequest);
                // Returning here keeps the extras path from dispatching a second event.
                return;
            }
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder("ParseUri.Exc="), tag, null);
        }

        try {
            if (uri.getPath().toLowerCase(Locale.US).startsWith(samlPath) ||
                    uri.getPath().toLowerCase(Locale.US).startsWith(loginPath)) {
                Bundle bundle = getIntent().getExtras();

                if (bundle != null) {
                    SamlRequest samlRequest = new SamlRequest();
                    // All three keys must be present; a missing one throws, is caught and logged
                    // below, and nothing is dispatched.
                    if (!bundle.containsKey(samlRequest.memberIdKey)) {
                        throw new IllegalArgumentException("Member ID param is not provided");
                    }
                    if (!bundle.containsKey(samlRequest.tokenKey)) {
                        throw new IllegalArgumentException("Token param is not provided");
                    }
                    if (!bundle.containsKey(samlRequest.domainKey)) {
                        throw new IllegalArgumentException("Domain param is not provided");
                    }
                    samlRequest.memberId = bundle.getLong(samlRequest.memberIdKey);
                    samlRequest.token = bundle.getString(samlRequest.tokenKey);
                    samlRequest.domain = bundle.getString(samlRequest.domainKey);
                    Logger3.d(tag, null, "SamlRequest=" + samlRequest.toString());

                    //Migration
                    migrateDomain(samlRequest);

                    EventBus.getInstance().dispatch("EVENT_SAML_AUTHORIZED", samlRequest);
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder("ParseIntentUri.Exc="), tag, null);
        }
    }

    public final void migrateDomain(@NonNull final SamlRequest samlRequest) {
        if (!ConversationNavigator.migrationEnabled) {
            return;
        }

        Logger3.d(tag, null, "netComMigration[samllogin]: start verifying migration required.");

        List<ConversationNavigator.MigrationEntry> list = ConversationNavigator.getMigrationEntries();
        // Entries are applied in list order, and each one sees the domain left by the ones before
        // it, so chained mappings can rewrite it more than once.
        for (ConversationNavigator.MigrationEntry i : list) {
            String secondaryDomain = ConversationNavigator.resolveDomain(samlRequest.domain, i.getMapping());
            // The comparison ignores case, so a mapping that only changes letter case leaves the
            // domain untouched.
            if (!secondaryDomain.equalsIgnoreCase(samlRequest.domain)) {
                Logger3.d(tag, null, "netComMigration[samllogin]: replace domain '" + samlRequest.domain + "' with '" + secondaryDomain + "'");
                samlRequest.domain = secondaryDomain;
                Logger3.d(tag, null, "SamlRequest=" + samlRequest.toString());
            }
        }
    }
}
