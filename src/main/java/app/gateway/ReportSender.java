/*
 * Message operations gateway. Delete, details, list, send and status-refresh requests get the
 * stored auth token and account-status action written onto them, then go to the matching
 * MessageEventDispatcher handler. replayTrace is the exception: it passes the context and the
 * request, without stamping, to onSendFailedNoNetwork. Only checkPending returns a value.
 */
package app.gateway;

import android.content.Context;

import app.message.MessageEventDispatcher;
import app.request.DeleteMessageRequest;
import app.request.GetMessageDetailsRequest;
import app.request.ListMessagesRequest;
import app.request.SendMessageRequest;
import app.request.UpdateIpMessageStatusRequest;
import app.store.AccountInfoStore;

import util.AppPreferences;

public class ReportSender {

    public static ReportSender INSTANCE;

    public static final String TAG = "s";

    public static ReportSender getInstance() {

        if (INSTANCE == null) {
            INSTANCE = new ReportSender();
        }

        return INSTANCE;
    }

    /**
     * Delete requests are stamped and handed to onMessageDeleted; nothing is returned.
     */
    public void sendEvent(final Context context, final DeleteMessageRequest payload) {

        String authToken = AppPreferences.getLegacyText(context);
        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));

        payload.setAuthToken(authToken);
        payload.setAction(action);

        MessageEventDispatcher.getInstance().onMessageDeleted(payload);
    }

    public void sendBatch(final Context context, final GetMessageDetailsRequest payload) {

        String authToken = AppPreferences.getLegacyText(context);
        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));

        payload.setAuthToken(authToken);
        payload.setAction(action);

        MessageEventDispatcher.getInstance().onMessageDetailsReceived(payload);
    }

    public void sendMetric(final Context context, final ListMessagesRequest payload) {

        String authToken = AppPreferences.getLegacyText(context);
        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));

        payload.setAuthToken(authToken);
        payload.setAction(action);

        MessageEventDispatcher.getInstance().onMessagesListReceived(payload);
    }

    /**
     * The stamping changes the SendMessageRequest in place, so a payload first passed through here
     * already carries a token and action if it later reaches replayTrace.
     */
    public void sendTrace(final Context context, final SendMessageRequest payload) {

        String authToken = AppPreferences.getLegacyText(context);
        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));

        payload.setAuthToken(authToken);
        payload.setAction(action);

        MessageEventDispatcher.getInstance().onMessageSent(payload);
    }

    /**
     * Forwards context and payload unchanged to onSendFailedNoNetwork; no token or action is
     * written here.
     */
    public void replayTrace(final Context context, final SendMessageRequest payload) {

        MessageEventDispatcher.getInstance().onSendFailedNoNetwork(context, payload);
    }

    /**
     * Returns onStatusRefreshed's boolean directly, after the same stamping as the other methods.
     */
    public boolean checkPending(final Context context, final UpdateIpMessageStatusRequest payload) {

        String authToken = AppPreferences.getLegacyText(context);
        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));

        payload.setAuthToken(authToken);
        payload.setAction(action);

        return MessageEventDispatcher.getInstance().onStatusRefreshed(payload);
    }
}
