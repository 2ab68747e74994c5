/*
 * The entry screen that decides where the app goes next. Each onResume refreshes the session, then
 * reads settings, theme and push state on BackgroundExecutor before routing on the UI thread.
 * Routing leads to the main screen (home, calls or chats tab), intro, login, sign-in or welcome,
 * and this activity finishes itself. An authorization event from EventBus can also trigger
 * routing, and it does so only once per process. The listener is registered in onCreate and
 * unregistered in onDestroy, so events reach it only between those callbacks.
 */
package com.dravenex.secureline.ui.controller.manager;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import session.LogoutHelper;

import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;

import app.di2.InjectionHelper;

import ha.HomeScreen;

import push.PushTokenManager;

import util.AppPreferences;
import util.FeatureFlags2;

import executor.BackgroundExecutor;

import pe.AuthorizationState;
import intents.IntentFactory;

import gcm.GcmPreferences;

import app.call.EventBus;
import app.call.EventListener;

import mime.AppThemeUtils;

import account.AccountUtils;

import vj.ConversationProfileBinding;

public class Launcher extends LogoutHelper implements EventListener {

    /**
     * The saved home-screen choice selects the intent. For HOME, animate picks between the home
     * intent and its fallback; for the other cases it is passed to tabIntent.
     */
    public static void launchMainScreen(@NonNull Context context, boolean animate) {
        Intent intent;

        HomeScreen homeScreen = AppThemeUtils.getHomeScreen(context);
        switch (homeScreen) {
            case HOME:
                intent = animate ? IntentFactory.homeIntent(context) : IntentFactory.homeIntentFallback(context);
                break;
            case CALLS:
                // tab index 2 opens calls
                intent = IntentFactory.tabIntent(context, 2, animate);
                break;
            // Any HomeScreen value other than HOME or CALLS, including ones added later, opens the
            // chats tab.
            default:
                // tab index 1 opens chats
                intent = IntentFactory.tabIntent(context, 1, animate);
                break;
        }

        context.startActivity(intent);
    }

    /** The app starts again at its first screen, the screens open closed (after a change that every screen shows). */
    public static void relaunch(@NonNull Context context, boolean clearTask) {
        // NEW_TASK lets callers pass a non-Activity context, such as the application context.
        Intent intent = new Intent(context, Launcher.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (clearTask) {
            // Combined with NEW_TASK, CLEAR_TASK removes the activities already in the task, so
            // the launcher starts with an empty back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Check if there stored accounts on the device
     */
    public static boolean hasStoredSession() {
        // True only when an account is remembered from an earlier sign-in.
        return AccountUtils.getAccountInfo(CTAppExtension.getAppContext()) != null;
    }

    @Override
    public void onEvent(String event, Object arg1, Object arg2) throws Exception {
        try {
            if (event.compareTo("EVENT_APPLICATION_AUTHORIZED") == 0) {

                // The static flag turns repeated authorization events into a single
                // initialization. The first event sets it; later ones skip the whole block.
                if(!AuthorizationState.authorized) {
                    AuthorizationState.authorized = true;

                    /**
                     * Credentials available from here
                     */
                    InjectionHelper.initialize();
                    // injectAll runs only after initialize, because credentials first become
                    // available at this point.
                    InjectionHelper.injectAll();
                    routeIfAuthorized(getApplicationContext());
                }
            } else if (event.compareTo("EVENT_APPLICATION_LOCKED") == 0) {
            }
        } catch (Exception e) {

        }
    }

    public final void routeWhenReady(Context context) {
        routeToNextScreen(context);
    }

    /**
     * Executed on a background thread: reads settings, initialises theme and push state,
     * then routes to the next screen on the UI thread.
     */
    public final void initializeAndRoute(final Context context) {
        /**
         * Read all settings
         */
        AppPreferences.readAllSettings(CTAppExtension.getAppContext());

        /**
         * Set Global Theme
         */
        AppThemeUtils.initTheme(CTAppExtension.appContext);
        GcmPreferences.logPreferenceState(CTAppExtension.appContext);

        PushTokenManager.INSTANCE.isEnabled();
        PushTokenManager.INSTANCE.getDeviceId();
        PushTokenManager.INSTANCE.getToken();

        // Routing starts activities and calls finish on this activity, so it is posted back from
        // the background thread to the UI thread.
        runOnUiThread(() -> routeToNextScreen(context));
    }

    /**
     * Starts the main screen, Intro or Welcome Activity
     */
    public final void routeIfAuthorized(Context context) {
        // The user must be logged in and push must be enabled to reach the main screen. Otherwise
        // a first launch shows the intro, and every other case opens welcome. Each branch finishes
        // this activity.
        if (AppPreferences.isUserLoggedIn(context) &&
                PushTokenManager.INSTANCE.isEnabled()) {
            InjectionHelper.setAuthorized(true);

            // The work list matches WorkType.allTypes, and clearing work is not among them.
            WorkScheduler.postBackgroundTask();
            /**
             * Run all works except clearing
             */
            WorkScheduler.runSelectedWork(context, new WorkScheduler.WorkType[]{WorkScheduler.WorkType.MESSAGING_SYNC, WorkScheduler.WorkType.CONFIGURATIONS_SYNC, WorkScheduler.WorkType.APP_SHORTCUTS_UPDATE});

            launchMainScreen(context, false);
            // Finishing after the launch keeps the launcher out of the back stack.
            finish();
        } else if(AppPreferences.isFirstLaunch(context)) {
            Intent intent = IntentFactory.introIntent(context);
            context.startActivity(intent);
            finish();
        } else {
            openWelcome();
        }
    }

    public final void routeToNextScreen(Context context) {
        // Unlike routeIfAuthorized, a failed check here chooses between login and sign-in instead
        // of welcome. Example: a user is logged in with push disabled, it is not the first launch
        // and an account is stored, so the login intent opens.
        if (AppPreferences.isUserLoggedIn(context) &&
                PushTokenManager.INSTANCE.isEnabled()) {
            InjectionHelper.setAuthorized(true);

            WorkScheduler.postBackgroundTask();
            /**
             * Run all works except clearing
             */
            WorkScheduler.runSelectedWork(context, new WorkScheduler.WorkType[]{WorkScheduler.WorkType.MESSAGING_SYNC, WorkScheduler.WorkType.CONFIGURATIONS_SYNC, WorkScheduler.WorkType.APP_SHORTCUTS_UPDATE});
            launchMainScreen(context, false);
        } else {
            if (AppPreferences.isFirstLaunch(context))
                context.startActivity(IntentFactory.introIntent(context));
            else {
                if (hasStoredSession())
                    context.startActivity(IntentFactory.loginIntent(context, null, null, null));
                else
                    context.startActivity(IntentFactory.signInIntent(context));
            }
        }
        // Placed after the whole if/else, so finish runs on every path.
        finish();
    }

    /**
     * Starts Welcome Activity for new user
     */
    public final void openWelcome() {
        startActivity(IntentFactory.welcomeIntent(this));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_launcher);
        if (FeatureFlags2.hideOverlayWindows)
            getWindow().setHideOverlayWindows(true);

        // lightMode is true only when the night bits equal UI_MODE_NIGHT_NO.
        // UI_MODE_NIGHT_UNDEFINED therefore counts as not light, and the background is replaced.
        boolean lightMode = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_NO;

        if (!lightMode) {
            View bgRoot = findViewById(R.id.rootView);
            // The root view may be absent from the layout, so it is checked before the background
            // is set.
            if (bgRoot != null) {
                int bgRes = ConversationProfileBinding.getCurrent().backgroundRes;
                bgRoot.setBackgroundResource(bgRes);
            }
        }

        // Both registrations are paired with the unregistrations in onDestroy.
        EventBus.getInstance().register("EVENT_APPLICATION_AUTHORIZED", this);
        EventBus.getInstance().register("EVENT_APPLICATION_LOCKED", this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister("EVENT_APPLICATION_AUTHORIZED", this);
        EventBus.getInstance().unregister("EVENT_APPLICATION_LOCKED", this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The session is refreshed before the background task is posted, so initialization runs
        // after it.
        LogoutHelper.refreshSession();

        final Context context = getApplicationContext();
        // Every resume posts a new initialize-and-route pass, and each pass ends by routing and
        // finishing.
        BackgroundExecutor.getInstance().post(() -> initializeAndRoute(context));
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
