/*
 * Gateway from app code to BackendService for account, device and session calls. Most methods
 * write onto the caller's request the auth token from AppPreferences.getLegacyText and an action
 * that AccountInfoStore.getAccountStatusByKey looks up with AppPreferences.getLegacyString as key,
 * then hand the request to BackendService. A few pass their request through untouched. isReady
 * checks network and local database state, and shutdown tears down session, file, network and
 * cache state. The class holds no state except its lazily created instance.
 */
package app.gateway;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.backend.BackendService;
import app.contacts.HistoryRepository;
import app.media.bridge.FileManager;
import app.model.ApiResponse;
import app.reporting.IdpUrlConfigParam;
import app.reporting.ReportProblemParam;
import app.request.CompleteDeviceActionRequest;
import app.request.DevicePongRequest;
import app.request.GetSystemInfoRequest;
import app.request.LoginRequest;
import app.request.LogoutRequest;
import app.request.PasswordRecoveryRequest;
import app.request.RefreshAuthenticationTokenRequest;
import app.request.RegisterDeviceRequest;
import app.request.UpdatePushTokenRequest;
import app.store.AccountInfoStore;
import app.store.MemberStore;
import app.idp.IdResponse;
import app.idp.IdpResponse;
import cache.CacheManager;
import connectivity.NetworkMonitor;
import response.ServerInfoResponse;
import util.AppPreferences;
import util.DeviceManagement;
import session.SessionManager;

public class EventTracker {

    public static EventTracker INSTANCE;

    public static final String TAG = "f";

    public static EventTracker getInstance() {

        if (INSTANCE == null) {
            INSTANCE = new EventTracker();
        }

        return INSTANCE;
    }

    /**
     * Passes the request straight through without adding a token or action, unlike configure and
     * submitPayload.
     */
    public ApiResponse queryRecord(final CompleteDeviceActionRequest request) {

        return BackendService.getInstance().completeDeviceAction(request);
    }

    /**
     * The payload is changed in place, so the caller's object carries the action and token
     * afterwards; nothing comes back to the caller.
     */
    public void configure( final Context context, final DevicePongRequest payload) {

        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));
        payload.setAction(action);

        String authToken = AppPreferences.getLegacyText(context);
        payload.setAuthToken(authToken);

        BackendService.getInstance().onDevicePong(payload);
    }

    public @NonNull
    IdpResponse fetchProfile(final @NonNull IdpUrlConfigParam request) {

        return BackendService.getInstance().fetchIdpUrl(request);
    }

    public @Nullable
    ServerInfoResponse submitPayload( final Context context, final GetSystemInfoRequest request) {

        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));
        String authToken = AppPreferences.getLegacyText(context);

        request.setAuthToken(authToken);
        request.setAction(action);

        return BackendService.getInstance().getSystemInfo(request);
    }

    public void removeEntry(final String idpUrl) {

        BackendService.getInstance().onCertPinsReceived(idpUrl);
    }

    /**
     * Both checks must pass. An offline network returns false at once without touching the
     * database; otherwise initializeDatabase runs on every call and its result decides.
     */
    public boolean isReady() {

        if (!NetworkMonitor.getInstance().isOnline()) {
            return false;
        }

        if (!HistoryRepository.getInstance().initializeDatabase()) {
            return false;
        }

        return true;
    }

    public void forwardEvent(final Context context, final LoginRequest payload) {
        BackendService.getInstance().onLoginResponse(context, payload);
    }

    /**
     * Builds a new LogoutRequest from stored state only. The token comes from the legacy text, the
     * member id from MemberStore's first member id, and the action from the account status.
     */
    public ApiResponse buildSession(final Context context) {

        String authToken = AppPreferences.getLegacyText(context);
        long memberId = MemberStore.getInstance().getFirstMemberId();
        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));

        LogoutRequest request = new LogoutRequest();
        request.authToken = authToken;
        request.memberId = memberId;
        request.setAction(action);

        return BackendService.getInstance().logout(request);
    }

    /**
     * Each argument falls back to stored state when missing. A null memberId becomes
     * AppPreferences.getLegacyLong, and a missing authToken becomes the legacy text; for example,
     * registerDevice(ctx, 42L, null) sends member id 42 with the stored token.
     */
    public void registerDevice(final Context context, @Nullable final Long memberId, @Nullable final String authToken) {

        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));
        RefreshAuthenticationTokenRequest request = new RefreshAuthenticationTokenRequest();

        request.setAction(action);

        if (memberId != null) {
            request.memberId = memberId;
        } else {
            request.memberId = AppPreferences.getLegacyLong(context);
        }

        // An empty token is treated like null, so "" is never sent and the stored token is used
        // instead.
        if (authToken != null && !authToken.isEmpty()) {
            request.authToken = authToken;
        } else {
            request.authToken = AppPreferences.getLegacyText(context);
        }

        BackendService.getInstance().refreshAuthToken(request);
    }


    /**
     * Overwrites token, member id, device id and action on the caller's request, replacing
     * anything set there. The member id comes from MemberStore's first member id, and the device
     * id from AppPreferences.getLegacyTimestamp.
     */
    public void sendSnapshot(final Context context, final RegisterDeviceRequest request) {

        String authToken = AppPreferences.getLegacyText(context);
        long myDeviceId = MemberStore.getInstance().getFirstMemberId();
        long memberId = AppPreferences.getLegacyTimestamp(context);
        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));

        request.setAuthToken(authToken);
        request.setMemberId(myDeviceId);
        request.setDeviceId(memberId);
        request.setAction(action);

        BackendService.getInstance().registerDevice(request);
    }

    /**
     * The auth token is filled from the stored legacy text, and the action from the account status.
     */
    public @NonNull
    IdResponse fetchMetadata(final @NonNull Context context, final @NonNull ReportProblemParam request) {

        request.authToken = AppPreferences.getLegacyText(context);
        request.setAction(AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context)));

        return BackendService.getInstance().reportProblem(request);
    }

    public void submitBatch(final PasswordRecoveryRequest request) {
        BackendService.getInstance().sendPasswordRecoveryMail(request);
    }

    public void sendReceipt(final Context context, final UpdatePushTokenRequest payload) {

        long memberId = MemberStore.getInstance().getFirstMemberId();

        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));

        payload.setMemberId(memberId);
        payload.setAuthToken(AppPreferences.getLegacyText(context));
        payload.setAction(action);

        BackendService.getInstance().updatePushToken(payload);
    }

    /**
     * stopSession is called on the SessionManager instance before SessionManager.release(). The
     * stored account is reset to null only when DeviceManagement.isNotWrapped() is true.
     */
    public void shutdown(final Context context) {

        SessionManager.getInstance().stopSession();

        FileManager.getInstance().release();
        NetworkMonitor.getInstance().release();

        HistoryRepository.getInstance().updateFlag(context, false);

        SessionManager.release();

        CacheManager.clearAll();

        if (DeviceManagement.isNotWrapped()) {
            AppPreferences.setMsAccount(context, null);
        }
    }

}
