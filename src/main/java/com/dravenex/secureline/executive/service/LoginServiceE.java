/*
 * Starts and runs a login as a service, either with a username and password or with a SAML account
 * id and token. The static starters put the values into an intent, and handleLoginIntent copies
 * them into fields. prepareLogin builds domainUrl from the domain and checks push-device
 * registration, and performLogin calls AccountService on the matching branch. prepareLogin reads
 * fields that handleLoginIntent fills, so it must run after it.
 */
package com.dravenex.secureline.executive.service;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

import push.PushRegistry;
import push.PushTokenManager;

import util.AppPreferences;

import app.log.Logger3;

import app.tasks.AccountService;

public class LoginServiceE extends BaseLoginService {
    public static final String logTag = "LoginServiceE";

    public static final String EXTRA_USERNAME = "USERNAME_EXTRA";
    public static final String EXTRA_PASS = "PASS_EXTRA";
    public static final String EXTRA_DOMAIN = "DOMAIN_EXTRA";
    public static final String EXTRA_GET_BO_CONFIG = "GET_BO_CONFIG_EXTRA";
    public static final String EXTRA_USER_ACCOUNT_ID = "USER_ACCOUNT_ID_EXTRA";
    public static final String EXTRA_TOKEN = "TOKEN_EXTRA";
    public static final String EXTRA_SAML_USED = "SAML_USED_EXTRA";

    public String username;
    public String password;
    public long userAccountId;
    public String token;
    public boolean samlUsed;
    public String domain;

    /**
     * Delegates to the inherited name check with this class's name.
     */
    public static boolean isServiceRunning(Context context) {
        return isServiceRunningByName(context, LoginServiceE.class.getName());
    }
    public static void startLogin(
            @NonNull Context context,
            @NonNull String username,
            @NonNull String password,
            @NonNull String domain,
            boolean getBoConfig
    ) {
        Intent intent =
                new Intent(context, LoginServiceE.class);
        intent.putExtra(EXTRA_USERNAME, username);
        intent.putExtra(EXTRA_PASS, password);
        intent.putExtra(EXTRA_DOMAIN, domain);
        intent.putExtra(EXTRA_GET_BO_CONFIG, getBoConfig);
        Logger3.d(logTag, null, "Starting Login Service");
        // Uses plain startService, unlike the foreground import service; the credentials travel as
        // intent extras.
        context.startService(intent);
    }

    public static void startSamlLogin(
            @NonNull Context context,
            @NonNull Long userAccountId,
            @NonNull String token,
            @NonNull String domain
    ) {
        Intent intent = new Intent(context, LoginServiceE.class);
        intent.putExtra(EXTRA_USER_ACCOUNT_ID, userAccountId);
        intent.putExtra(EXTRA_TOKEN, token);
        // SAML starts set no username or password, so handleLoginIntent leaves those as empty
        // strings.
        intent.putExtra(EXTRA_SAML_USED, true);
        intent.putExtra(EXTRA_DOMAIN, domain);
        intent.putExtra(EXTRA_GET_BO_CONFIG, false);
        Logger3.d(logTag, null, "Starting Login Service SAML");
        Logger3.d("SAMLVerboseLogs",null,"Start Service S");
        context.startService(intent);
    }

    @Override
    public void prepareLogin() {
        domainUrl = buildLoginKey();
        if (PushTokenManager.INSTANCE.isEnabled()) {
            // The username is lowercased with Locale.US so the lookup does not depend on the
            // device locale; an empty username from a SAML start is looked up as it is.
            long deviceId = PushRegistry.getInstance().findDeviceId(username.toLowerCase(Locale.US), domainUrl);

            // 0 means no registered device was found for this user and domain; in that case the
            // push manager is queried with its own device id.
            if (deviceId == 0) {
                PushTokenManager.INSTANCE.hasDevice(PushTokenManager.INSTANCE.getDeviceId());

            } else {
                Logger3.d(logTag, null, "startLoginProcess: Device already registered deviceId = " + deviceId);
            }
        }
        // The stored login system info is reset to an empty string on every login attempt, whether
        // or not push is enabled.
        AppPreferences.setLoginSystemInfo(LoginServiceE.this, "");
    }

    @Override
    public void handleLoginIntent(@NonNull Intent intent) {
        // Missing strings become "", so later calls such as toLowerCase do not hit null. The
        // domain may stay null, and userAccountId defaults to -1.
        username = (intent.getStringExtra(EXTRA_USERNAME) == null) ? "" :
                intent.getStringExtra(EXTRA_USERNAME);
        password = (intent.getStringExtra(EXTRA_PASS) == null) ? "" :
                intent.getStringExtra(EXTRA_PASS);
        domain = intent.getStringExtra(EXTRA_DOMAIN);
        needsBoConfig = intent.getBooleanExtra(EXTRA_GET_BO_CONFIG, false);
        userAccountId = intent.getLongExtra(EXTRA_USER_ACCOUNT_ID, -1);
        token = (intent.getStringExtra(EXTRA_TOKEN) == null) ? "" :
                intent.getStringExtra(EXTRA_TOKEN);
        samlUsed = intent.getBooleanExtra(EXTRA_SAML_USED, false);
    }

    @Override
    public String getLogTag() {
        return logTag;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Not restarted by the system if it is killed.
        return START_NOT_STICKY;
    }

    @Override
    public void performLogin() {
        Logger3.d("SAMLVerboseLogs",null,"Stage 1 Start");

        // samlUsed is true only when the SAML starter set it. Otherwise the username and password
        // branch runs, passing domainUrl as both of its first two arguments.
        if (samlUsed) {
            AccountService.getInstance().loginSaml(domainUrl, userAccountId, token);
        } else {

            AccountService.getInstance().login(domainUrl, domainUrl, username, password, null);
        }
    }

    public final String buildLoginKey() {
        // Concatenates the inherited prefix and suffix around the domain; a null domain appears as
        // "null" in the result.
        return devUrlPrefix + domain + devUrlSuffix;
    }
}
