/*
 * Controller whose methods forward to static helpers and singletons for login, stored accounts,
 * scheduled work, contact sync, presence and policy tokens. Most instance methods pass
 * getContext() from BaseController straight through and keep no state of their own. The one
 * chained flow is refreshShortcuts. It schedules shortcut work and then fetches contact ids
 * asynchronously. The result then arrives through ContactListCallback at the static syncContacts.
 */
package app.sync.bridge;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import account.AccountInfo;
import account.AccountUtils;
import app.base.BaseController;
import app.contacts.ContactDataFacade;
import app.device.DeviceInfo;
import app.di2.AppDataWiper;
import app.feature.FeatureConfigCache;
import app.gateway.PermissionManager;
import app.idp.IdpResponse;
import navigation.SyncLauncher;
import app.log.DefaultLogger;
import policy.SecurePolicyStateFactory;
import app.presence.PresenceState;
import app.reporting.IdpUrlConfigParam;
import app.request.ChangePresenceStatusRequest;
import app.sync.ResultCallback;
import app.syncstate.SyncStateReader;
import app.tasks.AccountService;
import app.tasks.MemberService;

import com.dravenex.secureline.executive.service.LoginServiceE;
import com.dravenex.secureline.ui.controller.manager.WorkScheduler;
import com.dravenex.sl2.CTAppExtension;

import java.util.List;

import keystore.BioKeyHelper;

import util.AppPreferences;

public class SecureLineBridge extends BaseController {

    /**
     * Uses the application context from CTAppExtension rather than a controller's, so it can run
     * from the static callback with no controller instance.
     */
    public static void syncContacts(List data) {
        SyncLauncher.startContactSync(CTAppExtension.getAppContext(), true, data);
    }

    public boolean isAccountActive() {
        // The result is FeatureConfigCache's biometric-auth check for the value returned by
        // getStartTime().
        return FeatureConfigCache.getInstance().isBiometricAuthAllowed(getStartTime());
    }

    public int getSyncState() {
        return SyncStateReader.instance.readState(getContext());
    }

    public boolean isSyncEnabled() {
        return SyncStateReader.instance.isEnabled(getContext());
    }

    public boolean isServiceLoggedIn() {
        return LoginServiceE.isServiceRunning(getContext());
    }

    public boolean isSupported2() {
        return true;
    }

    public void saveCredentials(@NonNull String domain, @NonNull String username, @NonNull String password, boolean remember) {
        // domain comes first in this method's parameters but is passed third, after username and
        // password.
        LoginServiceE.startLogin(getContext(), username, password, domain, remember);
    }

    public void updateShortcuts(@NonNull WorkScheduler.WorkType[] types) {
        WorkScheduler.runSelectedWork(getContext(), types);
    }

    public void disableNotifications() {
        // Stores false as the first-launch flag.
        AppPreferences.setIsLaunchedFirst(getContext(), false);
    }

    public void resetState() {
        AppDataWiper.wipe(getContext());
    }

    public void launchActivity(@NonNull Intent intent) {
        getContext().startActivity(intent);
    }

    public void refreshShortcuts() {
        // The shortcut work is requested first. The id fetch is asynchronous, so this method
        // returns before contact sync starts.
        WorkScheduler.runSelectedWork(getContext(),
                new WorkScheduler.WorkType[]{WorkScheduler.WorkType.APP_SHORTCUTS_UPDATE});
        ContactDataFacade.getInstance().fetchIdsAsync(new ContactListCallback());
    }

    public void registerCallback(@NonNull AccountInfo account) {
        AccountUtils.saveAccount(getContext(), account);
    }

    public boolean isOnline() {
        // True only when PermissionManager reports every required permission granted.
        return PermissionManager.hasAllRequiredPermissions(getContext());
    }

    public void publishStatus() {
        ChangePresenceStatusRequest r = new ChangePresenceStatusRequest();
        // memberId is taken from getStartTime(). The request sets presence to Available with no
        // status text and is sent asynchronously without waiting for a reply.
        r.memberId = getStartTime();
        r.statusMessage = "";
        r.status = PresenceState.Available;
        MemberService.getInstance().changePresenceStatusAsync(r);
    }

    public void addEntry(@NonNull String line) {
        AccountUtils.setLastUsername(getContext(), line);
    }

    public @Nullable String convertString(@Nullable String inputValue) {
        // Null passes through unchanged. Any other input is decrypted by a fresh BioKeyHelper on
        // each call.
        if (inputValue == null) {
            return null;
        } else {
            return new BioKeyHelper().decrypt(inputValue);
        }
    }

    public void clearEntries() {
        AccountUtils.deleteAccounts(getContext());
    }

    public @Nullable AccountInfo findEntry(@NonNull String userJid) {
        return AccountUtils.findEntry(getContext(), userJid);
    }

    public String getLocalIdentifier() {
        return DeviceInfo.getDeviceIdentifier(getContext());
    }

    public void dispatchRequest(@NonNull IdpUrlConfigParam params, @NonNull ResultCallback<IdpResponse> callback) {
        AccountService.getInstance().fetchBoIdpUrl(params, callback);
    }

    public @Nullable String getPrimaryToken() {
        // Both token getters read the current policy state on every call; this class caches
        // nothing.
        return SecurePolicyStateFactory.getInstance().getPolicyState().getPrimaryToken();
    }

    public @Nullable AccountInfo getLatestEntry() {
        return AccountUtils.getAccountInfo(getContext());
    }

    public @NonNull DefaultLogger getDefaultOption() {
        return DefaultLogger.instance;
    }

    public @Nullable String getSecondaryToken() {
        return SecurePolicyStateFactory.getInstance().getPolicyState().getSecondaryToken();
    }
}
