/*
 * Fills scheduled-message requests with session values and hands them to the ChannelClient
 * singleton. Each method reads the auth token from AppPreferences.getLegacyText. It looks up the
 * action as the domain URL that AccountInfoStore finds for the domain name in
 * AppPreferences.getLegacyString. It sets both on the request and then forwards it. The dispatcher
 * keeps no state besides its lazily created instance, and only addScheduledMessage returns the
 * client's result.
 */
package app.gateway;

import android.content.Context;

import androidx.annotation.NonNull;

import app.schedule.ScheduledMessageMeta;
import app.store.AccountInfoStore;
import scheduled.ScheduledMessageDisableRequest;
import scheduled.ScheduledMessageDeleteRequest;
import scheduled.ScheduledMessageEnableRequest;
import scheduled.ScheduledMessageAddRequest;
import scheduled.ScheduledMessageUpdateRequest;
import scheduled.ScheduledMessageRequest;
import scheduled.SyncChangeEvent;
import channelapi.ChannelClient;
import util.AppPreferences;

public class ChannelDispatcher {
    public static final String TAG = "w";
    /**
     * Public and mutable; getInstance replaces it only while it is null, so whatever is stored
     * here serves every later call.
     */
    public static ChannelDispatcher instance;

    /**
     * Creates the dispatcher on first use and returns that same object afterwards.
     */
    public static ChannelDispatcher getInstance() {
        if (instance == null) {
            instance = new ChannelDispatcher();
        }
        return instance;
    }

    public void disableScheduledMessage(Context context, ScheduledMessageDisableRequest request) {
        final String auth_token = AppPreferences.getLegacyText(context);
        // The action is the domainUrl of the stored domain whose NAME equals the legacy string; it
        // is "" when no row matches and null when the matched row has no URL.
        final String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));
        // The request is changed in place, so it keeps this token and action after the send.
        request.setAuthToken(auth_token);
        request.setAction(action);
        ChannelClient.getInstance().disableScheduledMessage(request);
    }


    /**
     * Same token and action filling as disableScheduledMessage, then
     * ChannelClient.deleteScheduledMessage.
     */
    public void deleteScheduledMessage(Context context, ScheduledMessageDeleteRequest request) {
        final String auth_token = AppPreferences.getLegacyText(context);
        final String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));
        request.setAuthToken(auth_token);
        request.setAction(action);
        ChannelClient.getInstance().deleteScheduledMessage(request);
    }

    /**
     * Same filling as the other senders, then ChannelClient.updateScheduledMessage; nothing is
     * returned.
     */
    public void updateScheduledMessage(Context context, ScheduledMessageUpdateRequest request) {
        final String auth_token = AppPreferences.getLegacyText(context);
        final String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));
        request.setAuthToken(auth_token);
        request.setAction(action);
        ChannelClient.getInstance().updateScheduledMessage(request);
    }

    /**
     * Sends its ScheduledMessageRequest to ChannelClient.listScheduledMessages. The action is empty when no
     * stored domain matches the legacy key, and the request is still sent.
     */
    public void listScheduledMessages(Context context, ScheduledMessageRequest request) {
        final String auth_token = AppPreferences.getLegacyText(context);
        final String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));
        request.setAuthToken(auth_token);
        request.setAction(action);
        ChannelClient.getInstance().listScheduledMessages(request);
    }

    /**
     * The only method here that returns a result: the ScheduledMessageMeta from ChannelClient.addScheduledMessage.
     */
    @NonNull
    public ScheduledMessageMeta addScheduledMessage(Context context, ScheduledMessageAddRequest request) {
        // Reads the token and action inline instead of into locals, in the same order as the other
        // methods.
        request.setAuthToken(AppPreferences.getLegacyText(context));
        request.setAction(AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context)));
        return ChannelClient.getInstance().addScheduledMessage(request);
    }


    /**
     * Takes a SyncChangeEvent and sends it to ChannelClient.getScheduledMessageDetails after setting the token and action.
     */
    public void getScheduledMessageDetails(Context context, SyncChangeEvent request) {
        final String auth_token = AppPreferences.getLegacyText(context);
        final String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));
        request.setAuthToken(auth_token);
        request.setAction(action);
        ChannelClient.getInstance().getScheduledMessageDetails(request);
    }

    /**
     * Same filling as disableScheduledMessage, then ChannelClient.enableScheduledMessage.
     */
    public void enableScheduledMessage(Context context, ScheduledMessageEnableRequest request) {
        final String auth_token = AppPreferences.getLegacyText(context);
        final String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));
        request.setAuthToken(auth_token);
        request.setAction(action);
        ChannelClient.getInstance().enableScheduledMessage(request);
    }

}
