package app.gateway;

import android.content.Context;

import androidx.annotation.NonNull;

import app.schedule.ScheduledMessageMeta;
import app.store.AccountInfoStore;
import channel.ChannelCreateRequest;
import channel.ChannelDeleteRequest;
import channel.ChannelJoinRequest;
import channel.ChannelQueryRequest;
import channel.ChannelUpdateRequest;
import channel.ScheduledMessageRequest;
import channel.SyncChangeEvent;
import channelapi.ChannelClient;
import util.AppPreferences;

/**
 * Channel counterpart of RequestDispatcher. Each method sets the auth token from
 * AppPreferences.getLegacyText on the caller's request. It also sets the action looked up by
 * AppPreferences.getLegacyString, then passes the request to ChannelClient.
 */
public class ChannelDispatcher {
    public static final String TAG = "w";
    public static ChannelDispatcher instance;

    /**
     * Created on the first call; later calls return the same instance.
     */
    public static ChannelDispatcher getInstance() {
        if (instance == null) {
            instance = new ChannelDispatcher();
        }
        return instance;
    }

    public void sendChannelCreate(Context context, ChannelCreateRequest request) {
        final String auth_token = AppPreferences.getLegacyText(context);
        final String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));
        request.setAuthToken(auth_token);
        request.setAction(action);
        ChannelClient.getInstance().createChannel(request);
    }


    public void sendChannelDelete(Context context, ChannelDeleteRequest request) {
        final String auth_token = AppPreferences.getLegacyText(context);
        final String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));
        request.setAuthToken(auth_token);
        request.setAction(action);
        ChannelClient.getInstance().deleteChannel(request);
    }

    public void sendChannelUpdate(Context context, ChannelUpdateRequest request) {
        final String auth_token = AppPreferences.getLegacyText(context);
        final String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));
        request.setAuthToken(auth_token);
        request.setAction(action);
        ChannelClient.getInstance().updateChannel(request);
    }

    /**
     * Sends its ScheduledMessageRequest to ChannelClient.muteChannel. The action is empty when no
     * stored domain matches the legacy key, and the request is still sent.
     */
    public void sendChannelMute(Context context, ScheduledMessageRequest request) {
        final String auth_token = AppPreferences.getLegacyText(context);
        final String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));
        request.setAuthToken(auth_token);
        request.setAction(action);
        ChannelClient.getInstance().muteChannel(request);
    }

    /**
     * The only method here that returns a result: the ScheduledMessageMeta from queryChannel.
     */
    @NonNull
    public ScheduledMessageMeta createUser(Context context, ChannelQueryRequest request) {
        request.setAuthToken(AppPreferences.getLegacyText(context));
        request.setAction(AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context)));
        return ChannelClient.getInstance().queryChannel(request);
    }


    /**
     * Takes a SyncChangeEvent and sends it to leaveChannel after setting the token and action.
     */
    public void sendChannelLeave(Context context, SyncChangeEvent request) {
        final String auth_token = AppPreferences.getLegacyText(context);
        final String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));
        request.setAuthToken(auth_token);
        request.setAction(action);
        ChannelClient.getInstance().leaveChannel(request);
    }

    public void sendChannelJoin(Context context, ChannelJoinRequest request) {
        final String auth_token = AppPreferences.getLegacyText(context);
        final String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));
        request.setAuthToken(auth_token);
        request.setAction(action);
        ChannelClient.getInstance().joinChannel(request);
    }

}
