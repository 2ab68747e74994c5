/*
 * Firebase Cloud Messaging service that keeps the push token in sync and passes incoming data
 * pushes on. onNewToken stores the new token in GcmPreferences and, when the user is authorized,
 * sends it to the server through AccountService. onMessageReceived drops messages without data or
 * arriving before login and bootstrap are ready, then copies the data into a Bundle for
 * PushDispatcher. requestPushToken asks Firebase for the token on demand and reports to a softly
 * held callback. Tokens and user ids reach the log only as hash codes.
 */
package com.dravenex.sl2;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import app.call2.ErrorLogger;

import app.chat.model.LogCategory;

import app.di2.AppBootstrap;

import app.log.Logger3;

import app.request.UpdatePushTokenRequest;

import app.tasks.AccountService;

import com.google.android.gms.tasks.Task;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import dispatch.PushDispatcher;

import app.brilemex.EventBus;

import gcm.GcmPreferences;

import mime.ConversationNavigator;

import push.PushTokenManager;

import java.lang.ref.SoftReference;
import java.util.Map;

import util.AppPreferences;

import session.LogoutHelper;

public class SecureLineFcmListenerService extends FirebaseMessagingService {

    public static final String TAG = "SecureLineFcmLstnrSrvce";

    // Push tokens are written to the log only as a hash.
    private static String maskToken(String token) {
        // A given token always yields the same mark, so log lines about it can be matched without
        // printing it, and null gives NULL.
        return token != null ? "[" + token.hashCode() + "]" : "NULL";
    }

    @Override
    public void onNewToken(@NonNull String token) {
        // The server flag is cleared first, so a token received now counts as not yet sent
        // whatever the comparison below finds.
        GcmPreferences.setPushTokenUpdatedAtServer(this, false);
        try {
            String applicationToken = PushTokenManager.INSTANCE.getToken();
            Logger3.v(TAG, LogCategory.Network, "Application Push token is: " + maskToken(applicationToken));
            Logger3.v(TAG, LogCategory.Network, "Google Push token is: " + maskToken(token));
            // A missing or empty stored token skips the comparison, and only logging depends on
            // it.
            if (applicationToken != null && !applicationToken.equalsIgnoreCase("")) {
                if (applicationToken.equals(token)) {
                    Logger3.v(TAG, LogCategory.Network, "Application Push token is up to date with Google server");
                } else {
                    Logger3.v(TAG, LogCategory.Network, "Application Push token has been changed by Google server");
                    GcmPreferences.setPushTokenUpdatedAtServer(this, false);
                }
            }
            GcmPreferences.setPushToken(token, this);
            GcmPreferences.setGcmRegistered(true, this);
        } catch (Exception e) {
            Logger3.logException(TAG, LogCategory.Network, "Failed to complete token refresh", e);
            // On any failure the token is not counted as registered.
            GcmPreferences.setGcmRegistered(false, this);
        }

        LogoutHelper.checkAuthorization();

        // The new token is kept locally either way and is sent to the server only when authorized.
        if (!AppBootstrap.authorized) {
            Logger3.d(TAG, null, "Push Token is received from FCM - but didn't updated on BO. " +
                    "Because GD is not authorized.");
        } else {
            UpdatePushTokenRequest request = new UpdatePushTokenRequest();
            request.pushToken = GcmPreferences.getPushToken(getApplicationContext());
            String sensitiveUserId = ConversationNavigator.getCurrentUserId();
            Logger3.log("PUSH TOKEN UPDATE", null, "User='..." +
                    "'[" + (sensitiveUserId != null ? sensitiveUserId.hashCode() : "NULL") + "]" +
                    ".Push Token='" + maskToken(GcmPreferences.getPushToken(getApplicationContext())) + "'");
            AccountService.getInstance().updatePushToken(request);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {

        String from = message.getFrom();
        Map<String, String> data = message.getData();
        // Nothing is dispatched for a message with no data payload, and checkAuthorization is
        // skipped for it.
        if (data.isEmpty()) {
            return;
        }
        LogoutHelper.checkAuthorization();

        if(!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return;
        }

        if (!AppBootstrap.isReady()) {
            return;
        }

        Logger3.v(TAG, LogCategory.Network, "Push Received. op=" + message.getOriginalPriority() + ".p=" + message.getPriority());

        // Every data entry is copied as a string into a Bundle, and a failure while dispatching is
        // logged, not thrown out of the service callback.
        try {
            Bundle bundle = new Bundle();
            for (Map.Entry<String, String> entry : data.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            PushDispatcher.dispatch(from, message.getPriority(), bundle);
        } catch (Exception e) {
            ErrorLogger.logFailure(e, new StringBuilder("Failure to precess PUSH: "), TAG, LogCategory.Network);
        }

    }

    public final void handleActionModules(Map<String, String> messageData) {
        try {
            String type = messageData.get("ActionModuleType");
            String notificationValue = messageData.get("NotificationValue");
            // Type 16 with value 2 raises the notification-module event and type 19 raises the
            // action-module event. Other values do nothing, and any exception is swallowed.
            if(type != null && type.equals("16") && notificationValue !=null && notificationValue.equals("2")){
                EventBus.getInstance().dispatch("EVENT_NOTIFICATION_MODULE_UPDATED", null);
            }
            if(type != null && type.equals("19")) {
                EventBus.getInstance().dispatch("EVENT_ACTION_MODULE_UPDATED", null);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Push notifications are always treated as enabled.
     */
    public final boolean isPushEnabled() {
        return true;
    }

    /**
     * Fetch the token explicitly.
     */
    public static void requestPushToken(final Context context,
                                        TokenCallback callback) {
        // The callback is held only softly, so the caller must keep its own reference. If it has
        // been collected, the result is still saved and logged but no callback runs.
        SoftReference<TokenCallback> callbackWeakRef =
                new SoftReference<>(callback);

        // The listeners added below have no executor, so they run on the main thread once the
        // token task finishes.
        Task<String> task =
                FirebaseMessaging.getInstance().getToken();

        // Add callback for successful completion
        task.addOnSuccessListener(s -> {
            Logger3.v(TAG, LogCategory.Network, "Explicit get PUSH token: " + maskToken(s));
            // An empty token is not saved, yet it is still passed to onToken.
            if (!s.isEmpty()) {
                GcmPreferences.setPushToken(s, context);
                GcmPreferences.setGcmRegistered(true, context);
                Logger3.v(TAG, LogCategory.Network, "Explicit get PUSH token success");
            } else {
                Logger3.warn(TAG, LogCategory.Network, "Explicit get PUSH token Failed. EMPTY.");
            }
            TokenCallback callbackRef = callbackWeakRef.get();
            if (callbackRef != null) {
                callbackRef.onToken(s);
            }
        });

        // Log task completion
        task.addOnCompleteListener(m -> {
            Logger3.v(TAG, LogCategory.Network, "Explicit get PUSH token: ON COMPLETE:" + maskToken(m.isSuccessful() ? m.getResult() : null));
        });

        task.addOnCanceledListener(() -> {
            Logger3.v(TAG, LogCategory.Network, "Explicit get PUSH token: CANCELED");
            TokenCallback callbackRef = callbackWeakRef.get();
            if (callbackRef != null) {
                callbackRef.onCanceled();
            }
        });

        task.addOnFailureListener(e -> {
            Logger3.v(TAG, LogCategory.Network,
                    "Explicit get PUSH token: EXCEPTION " + e.getMessage());
            TokenCallback callbackRef = callbackWeakRef.get();
            if (callbackRef != null) {
                callbackRef.onFailure(e);
            }
        });
    }

    /**
     * Each request ends in at most one call: onToken on success, or onCanceled or onFailure
     * otherwise.
     */
    public interface TokenCallback {
        void onToken(String token);
        void onCanceled();
        void onFailure(Exception e);
    }
}
