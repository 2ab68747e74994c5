/*
 * Handles the results of the login, device registration and push token calls and chains them into
 * one sign-in flow. A successful login stores the members, flags the session, picks the selected
 * member and registers the device synchronously. A successful registration stores the device id
 * and sends the push token, requesting one first when none is registered. A successful token
 * update schedules work, clears old logs and announces success. Login, registration and
 * token-update failures clear the logged-in flag and append diagnostics to the login system info,
 * except that registration failures for an app-version update are ignored.
 */
package app.call;

import android.content.Context;

import androidx.annotation.NonNull;

import app.backend.LogMessages;
import app.chat.model.HistoryBean;
import app.chat.model.LogCategory;
import app.chat.model.PushTokenDetails;
import app.contacts.ContactDataFacade;
import app.contacts.ContactStore;
import app.contacts.ModuleLastSyncDao;
import app.contacts.SyncType;
import app.brilemex.EventBus;
import app.di2.EventReporter;
import app.di2.SessionState;
import app.events.RegistrationEventListener;
import app.log.Logger3;
import app.model.ApiResponse;
import app.model.AuthenticatedDomain;
import app.model.DeviceRequest;
import app.model.MemberAccount;
import app.request.RegisterDeviceRequest;
import app.request.UpdatePushTokenRequest;
import app.store.MemberStore;
import app.sync.SyncManager;
import app.tasks.AccountService;

import com.dravenex.secureline.executive.service.work.ClearingPeriodicWork;
import com.dravenex.secureline.executive.service.work.RunAtMidnightWork;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.login.CTUnsupportedAppVersionActivity;
import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;
import com.dravenex.sl2.SecureLineFcmListenerService;

import dates.DateParser;

import app.device.DeviceInfo;

import errors.ErrorCode;

import executor.BackgroundExecutor;

import gcm.GcmPreferences;

import intents.IntentFactory;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import logging.ConfigLogger;

import session.LogoutHelper;

import mime.ConversationNavigator;
import mime.PhoneFormatter;
import mime.AppThemeUtils;

import org.json.JSONObject;

import pinning.CertPinStore;

import app.contacts.HistoryRepository;
import push.PushTokenManager;

import reports.DeviceEvents;

import response.BaseResponse;
import response.TimeZonesResponse;

import text.TextSlicer;

import util.AppPreferences;

public class RegistrationCallback implements RegistrationEventListener {

    public static final String TAG = "a1";

    /**
     * The app version is recorded and marked supported before the AppVersionUpdate check, so
     * version-update registrations still refresh those flags and fire
     * EVENT_DEVICE_REGISTRATION_SUCCESS. They skip the login-only steps below: the registered
     * flag, device id, history entry, push token and device report.
     */
    @Override
    public void onDeviceRegistered(@NonNull final DeviceRequest registerDeviceRequest) {
        Logger3.debug("SAMLVerboseLogs", null, "Stage 2 OK C3");
        Logger3.debug(TAG, LogCategory.Network, "Success: Device Registration");

        AppPreferences.setAppVersionRegisteredOnBo(CTAppExtension.getAppContext(), registerDeviceRequest.getOwner().getAppVersion());
        AppPreferences.setCurrentAppVersionSupported(CTAppExtension.appContext, true);
        EventBus.getInstance().dispatch("EVENT_DEVICE_REGISTRATION_SUCCESS", null);

        // Registrations made for an app version update stop here
        if (RegisterDeviceRequest.RegistrationType.AppVersionUpdate.equals(registerDeviceRequest.getOwner().getRegistrationType())) {
            return;
        }

        AppPreferences.setUserRegistered(CTAppExtension.appContext, true);
        // The same call takes 0L in clearSessionState. onPushTokenUpdated reads the device id back
        // through getLegacyTimestamp.
        AppPreferences.isLegacyTimeValid(CTAppExtension.appContext, registerDeviceRequest.getDeviceId());

        final String userGlobalId = ConversationNavigator.getCurrentUserId();
        final String userDomainGuid = ConversationNavigator.getCurrentDomainGuid(CTAppExtension.appContext);
        // Creates or refreshes the history record for the current user and domain guids with the
        // device id just received.
        HistoryRepository.getInstance().addOrUpdateHistoryInfo(new HistoryBean(
                userGlobalId, userDomainGuid, registerDeviceRequest.getDeviceId(), ""), null);

        // When a token is already registered it is sent at once. Otherwise one is requested first
        // and sent from onToken, and if the fetch fails or is cancelled, the login is aborted
        // instead.
        if (GcmPreferences.isGcmRegistered(CTAppExtension.appContext)) {
            updatePushTokenOnServer();
        } else {
            SecureLineFcmListenerService.requestPushToken(CTAppExtension.appContext, new SecureLineFcmListenerService.TokenCallback() {
                @Override
                public void onToken(String token) {
                    Logger3.debug("SAMLVerboseLogs", null, "Stage 3 RefreshT");
                    Logger3.debug(TAG, LogCategory.Network, "Explicit get PUSH token(Listener): OK ");
                    updatePushTokenOnServer();
                }

                @Override
                public void onFailure(Exception e) {
                    Logger3.debug("SAMLVerboseLogs", null, "Stage 3 Fail F");
                    Logger3.debug(TAG, LogCategory.Network, "Explicit get PUSH token(Listener): EXCEPTION ");
                    abortLogin();
                }

                @Override
                public void onCanceled() {
                    Logger3.debug("SAMLVerboseLogs", null, "Stage 3 Fail Canceled");
                    Logger3.debug(TAG, LogCategory.Network, "Explicit get PUSH token(Listener): CANCELED ");
                    abortLogin();
                }

                // Shared by onFailure and onCanceled. Unlike onPushTokenUpdateFailed, it leaves
                // the logged-in preference and the stored token state untouched and appends no
                // diagnostics.
                public final void abortLogin() {
                    Logger3.debug("SAMLVerboseLogs", null, "Stage 3 Fail Abort");
                    EventBus.getInstance().dispatch("EVENT_INITIATE_LOGOUT", null);
                    EventBus.getInstance().dispatch("EVENT_GCM_REGISTRATION_FAILED", null);
                }
            });
        }

        // Reported on every registration that is not an app-version update.
        final String deviceModel = DeviceInfo.getDeviceInfoSummary();
        EventReporter.reportPair(new DeviceEvents.DeviceInfoPair(deviceModel));
    }

    /**
     * Failures of app-version update registrations are dropped after the debug log. Any other
     * failure clears the logged-in flag, starts logout, passes the request to listeners and
     * appends its error message, payload and app details to the login system info.
     */
    @Override
    public void onDeviceRegistrationFailed(@NonNull final DeviceRequest registerDeviceRequest) {
        Logger3.debug(TAG, LogCategory.Network, "Failure: Device Registration");

        if (RegisterDeviceRequest.RegistrationType.AppVersionUpdate.equals(registerDeviceRequest.getOwner().getRegistrationType())) {
            return;
        }

        AppPreferences.setUserLoggedIn(CTAppExtension.getAppContext(), false);
        EventBus.getInstance().dispatch("EVENT_INITIATE_LOGOUT", null);
        EventBus.getInstance().dispatch("EVENT_REGISTRATION_FAILED", registerDeviceRequest);

        logRegistrationFailure(registerDeviceRequest);
    }

    /**
     * Acts only while a session is logged in. LogoutHelper.clearLogoutState runs on every such
     * call, but the version is marked unsupported, the screen check is posted to the background
     * executor and the version string is broadcast only when
     * SyncManager.checkAppVersionAndRegister returns true.
     */
    @Override
    public void onUnsupportedAppVersion(@NonNull final String appVersion) {
        if (SessionState.loggedIn) {
            LogoutHelper.clearLogoutState();

            if (SyncManager.getInstance().checkAppVersionAndRegister()) {
                AppPreferences.setCurrentAppVersionSupported(CTAppExtension.getAppContext(), false);

                BackgroundExecutor.getInstance().post(RegistrationCallback::showUnsupportedVersionIfNeeded);

                EventBus.getInstance().dispatch("EVENT_UNSUPPORTED_APP_VERSION", appVersion);
            }
        }
    }

    /**
     * Saves the pins only when parsing yields at least one. A parse exception is logged and
     * handled like an empty list, so listeners get EVENT_CERT_PINS_RECEIVED_FAILED. The
     * CertPinStore updating flag is cleared after either branch.
     */
    @Override
    public void onCertPinsReceived(@NonNull final String certPinList) {
        List pinList = null;
        try {
            pinList = PhoneFormatter.parsePins(certPinList);
        } catch (Exception e) {
            Logger3.debug(TAG, LogCategory.Network, "Error parsing IDP response");
        }

        if (pinList != null && pinList.size() > 0) {
            CertPinStore.getInstance().savePins(CTAppExtension.getAppContext(), pinList);
            Logger3.debug(TAG, LogCategory.Network, "Success: pins received. Count=" + pinList.size());
            EventBus.getInstance().dispatch("EVENT_CERT_PINS_RECEIVED", null);
        } else {
            Logger3.debug(TAG, LogCategory.Network, "Failure: pins received null or empty");
            EventBus.getInstance().dispatch("EVENT_CERT_PINS_RECEIVED_FAILED", null);
        }

        CertPinStore.getInstance().setUpdating(false);
    }

    /**
     * Completes the sign-in chain. The token is recorded in PushTokenManager with the stored
     * device id and the flag true, and the preference flag is set too. Daily work is then
     * scheduled, old logs are cleared, and EVENT_UPDATE_TOKEN_SUCCESS is dispatched last.
     */
    @Override
    public void onPushTokenUpdated(ApiResponse response) {
        Logger3.debug(TAG, LogCategory.Network, "Success: Update Push Token");

        // Update preferences state to store the token has been updated at server end
        final PushTokenDetails pushTokenDetails = new PushTokenDetails(
                AppPreferences.getLegacyTimestamp(CTAppExtension.getAppContext()),
                GcmPreferences.getPushToken(CTAppExtension.appContext), true
        );
        PushTokenManager.INSTANCE.storeToken(pushTokenDetails);

        GcmPreferences.setPushTokenUpdatedAtServer(CTAppExtension.appContext, true);

        final long deviceId = AppPreferences.getLegacyTimestamp(CTAppExtension.appContext);
        final String userId = ConversationNavigator.getCurrentUserGlobalId();
        // The user id is logged only as its hashCode, or NULL when absent, while the device id and
        // push token are written in full.
        final String logMessage = "User='...'"
                + "[" + (userId != null ? userId.hashCode() : "NULL") + "]."
                + "Device Id='" + deviceId + "'."
                + "Push Token='" + GcmPreferences.getPushToken(CTAppExtension.appContext) + "'";

        Logger3.logEvent("PUSH TOKEN REGISTRATION", logMessage);

        RunAtMidnightWork.scheduleWork();

        //Clear older data
        Logger3.debug(TAG, null, "E/MI: Clearing logs on login by LIMIT.");
        // The current time in milliseconds is passed as the reference point for the clearing.
        ClearingPeriodicWork.clearOldLogs(System.currentTimeMillis());

        Logger3.debug("SAMLVerboseLogs", null, "Stage 3 Processed");
        EventBus.getInstance().dispatch("EVENT_UPDATE_TOKEN_SUCCESS", null);
    }

    /**
     * The description reads the session's base URL, so both authenticatedDomain and its session
     * must be non-null. The stored token and device id are reset only for SYS_1023. After that the
     * logged-in flag is cleared, listeners are notified, and the device snapshot is appended to
     * the login system info.
     */
    @Override
    public void onLoginFailed(final AuthenticatedDomain authenticatedDomain) {
        Logger3.warning(TAG, LogCategory.Network, "Failure: Login");
        Logger3.logEvent("LOGIN FAILURE", describeLoginFailure(authenticatedDomain));

        // The stored error code string must equal the constant's name SYS_1023 exactly, including
        // case, for the session state to be cleared.
        if (authenticatedDomain.getErrorCode() != null && authenticatedDomain.getErrorCode().equals(ErrorCode.SYS_1023.name())) {
            clearSessionState();
        }

        AppPreferences.setUserLoggedIn(CTAppExtension.appContext, false);
        EventBus.getInstance().dispatch("EVENT_LOGIN_FAILED", authenticatedDomain);

        logLoginInfo();
    }

    /**
     * Requires at least one member whose email is non-null, since the first member's lower-cased
     * email keys both the history entry and the selected-member lookup. Members are stored first
     * and the session is flagged logged in and registered. A selected member is then chosen and
     * the device is registered with this login's auth token. Finally, every member's sync time for
     * every SyncType is reset to now and the active member ids are reset.
     */
    @Override
    public void onLoginSucceeded(final AuthenticatedDomain authenticatedDomain) {
        final Context context = CTAppExtension.getAppContext();
        Logger3.debug(TAG, LogCategory.Network, "Success: Login Completed");

        storeMembers(authenticatedDomain);

        SessionState.setLoggedIn(true);
        SessionState.setRegistered(true);
        ConversationNavigator.refreshState(context, false, "onLoginCompleted");

        // Save the first member's email together with the current domain guid
        HistoryRepository.getInstance().addHistoryInfo(
                authenticatedDomain.getMembers().get(0).getEmail().toLowerCase(Locale.US),
                ConversationNavigator.getCurrentDomainGuid(context), null
        );

        // Restore the previously selected member id if the user still belongs to it; otherwise take the only
        // member with an MBN assigned, or else the first member.
        long selectedMemberId = restoreSelectedMemberId(context, authenticatedDomain);
        Logger3.debug(TAG, LogCategory.Network, "Stored selected member id: " + selectedMemberId);
        // A restored id of 0 means nothing was found. For example, a restored id of 42 is kept
        // only if a member with id 42 came back in this login; otherwise selection falls through
        // to the MBN rule below.
        if (selectedMemberId != 0 && isMemberStillInDomain(selectedMemberId, authenticatedDomain)) {
            Logger3.debug(TAG, LogCategory.Network, "Setting the selected member id from database");
            // hasLegacyTimeElapsed, called with a member id and the context, is the call that
            // stores the chosen id on all three branches.
            AppPreferences.hasLegacyTimeElapsed(selectedMemberId, context);
        } else {
            final List<Long> memberIds = authenticatedDomain.getMembers()
                    .stream()
                    .filter(RegistrationCallback::hasDomainGuid)
                    .map(MemberAccount::getMemberId)
                    .collect(Collectors.toList());

            // Example: with member A holding two MBNs, B with a null list and C with an empty one,
            // only A passes hasDomainGuid and is selected. With zero or two or more members
            // holding MBNs, the first member is used.
            if (memberIds.size() == 1) {
                Logger3.debug(TAG, LogCategory.Network, "Setting Domain/OU[" + memberIds.get(0) + "] as selected member Id, because only it"
                        + " has MBN assigned.");
                AppPreferences.hasLegacyTimeElapsed(memberIds.get(0), context);
            } else {
                Logger3.debug(TAG, LogCategory.Network, "Setting the Domain member id as selected member Id");
                AppPreferences.hasLegacyTimeElapsed(authenticatedDomain.getMembers().get(0).getMemberId(), context);
            }
        }

        Logger3.debug("SAMLVerboseLogs", null, "Stage 2 OK C1");

        RegisterDeviceRequest registerDeviceRequest = new RegisterDeviceRequest();
        // The request carries the auth token from this login's session, plus device details filled
        // in from the app context.
        registerDeviceRequest.authToken = authenticatedDomain.getSession().getAuthToken();
        registerDeviceRequest.populateDeviceInfo(CTAppExtension.appContext);

        // registerDeviceSync is called directly here, so the sync-time reset below runs only after
        // it returns.
        AccountService.getInstance().registerDeviceSync(registerDeviceRequest);

        Logger3.debug("SAMLVerboseLogs", null, "Stage 2 OK Post");

        //Reset all time for all members for all modules to current moment.
        final List<Long> memberIds = authenticatedDomain.getMembers()
                .stream()
                .map(MemberAccount::getMemberId)
                .collect(Collectors.toList());
        // Example: 3 members and 4 sync types give 12 member-module pairs, all stamped with the
        // same millisecond value.
        ModuleLastSyncDao.INSTANCE.setLastSyncs(
                memberIds,
                Arrays.asList(SyncType.values()),
                System.currentTimeMillis());
        Logger3.debug(TAG, null, "Reset all modules module sync time for all members to current moment.");
        Logger3.logEvent("LOGIN", describeLoginSession(authenticatedDomain));

        SyncManager.getInstance().resetActiveMemberIds();
    }

    /**
     * A null response is allowed: the logged reason becomes Unknown server error and the SYS_1023
     * check is skipped. The server flag is set false and PushTokenManager is reset before the
     * logged-in flag is cleared and the payload is appended. Then logout is started and
     * EVENT_UPDATE_TOKEN_FAILED is sent.
     */
    @Override
    public void onPushTokenUpdateFailed(final ApiResponse apiResponse) {
        Logger3.warning(TAG, LogCategory.Network, "Failure: Update Push Token");

        final String errorMessage;
        if (apiResponse != null) {
            errorMessage = apiResponse.getErrorMessage();
        } else {
            errorMessage = "Unknown server error";
        }
        Logger3.warning(TAG, LogCategory.Network, "Error caught in Update Push Token: " + errorMessage);

        final String userId = ConversationNavigator.getCurrentUserGlobalId();
        // The user id is masked the same way as in onPushTokenUpdated, but without the device id,
        // and this string is also the payload passed to logPushTokenFailure.
        final String logMessage = "User='...'"
                + "[" + (userId != null ? userId.hashCode() : "NULL") + "]."
                + "Push Token='" + GcmPreferences.getPushToken(CTAppExtension.appContext) + "'";

        Logger3.logEvent("PUSH TOKEN UPDATE_FAILED", logMessage);

        // Update preferences state to store the token has not been updated at server end
        GcmPreferences.setPushTokenUpdatedAtServer(CTAppExtension.appContext, false);
        PushTokenManager.INSTANCE.reset();

        // Error SYS_1023 resets the stored session state
        if (apiResponse != null && apiResponse.getErrorCode() != null && apiResponse.getErrorCode().equals(ErrorCode.SYS_1023.name())) {
            clearSessionState();
        }

        AppPreferences.setUserLoggedIn(CTAppExtension.appContext, false);

        logPushTokenFailure(logMessage);

        Logger3.debug("SAMLVerboseLogs", null, "Stage 3 Failure");
        EventBus.getInstance().dispatch("EVENT_INITIATE_LOGOUT", null);
        EventBus.getInstance().dispatch("EVENT_UPDATE_TOKEN_FAILED", null);
    }

    @Override
    public void onLoginStatusChanged(final AuthenticatedDomain authenticatedDomain) {
        Logger3.debug(TAG, LogCategory.Network, "Success: Login Status Changed");
    }

    /**
     * The reason is the response's display message, or the SYS_UNKNOWN message when the response
     * is null. It is replaced by the localized domain-not-found string when the error code equals
     * HTTP_4's name.
     */
    @Override
    public void onPasswordRecoveryMailFailed(final BaseResponse baseResponse) {
        Logger3.warning(TAG, LogCategory.General, "Failure: Send password recovery");

        String reason = baseResponse != null ? baseResponse.getDisplayMessage() : ErrorCode.SYS_UNKNOWN.getMessage();
        if (baseResponse != null && ErrorCode.HTTP_4.name().equals(baseResponse.getErrorCode())) {
            reason = CTAppExtension.getAppContext().getString(R.string.domainNotFound);
        }

        EventBus.getInstance().dispatch("EVENT_SEND_PASSWORD_RECOVERY_MAIL_FAILED", reason);
    }

    @Override
    public void onPasswordRecoveryMailSent(final BaseResponse baseResponse) {
        // Unlike onPasswordRecoveryMailFailed, a null response throws here.
        if (baseResponse.isSuccess()) {
            Logger3.debug(TAG, LogCategory.Network, "Send Password Recovery Mail Success");
        } else {
            Logger3.warning(TAG, LogCategory.Network, "Send Password Recovery Mail Failure: " + baseResponse.getErrorMessage());
        }

        EventBus.getInstance().dispatch("EVENT_SEND_PASSWORD_RECOVERY_MAIL", baseResponse);
    }

    /**
     * Time zones are saved through ContactStore.saveMembers only on success. A null or
     * unsuccessful response is only logged, and neither branch dispatches an event.
     */
    @Override
    public void onTimeZonesReceived(final TimeZonesResponse timeZonesResponse) {
        if (timeZonesResponse != null && timeZonesResponse.isSuccess()) {
            ContactStore.getInstance().saveMembers(timeZonesResponse.getTimeZones());
        } else {
            final String failureReason;
            if (timeZonesResponse != null) {
                failureReason = timeZonesResponse.getErrorMessage();
            } else {
                failureReason = "Response Handler is NULL";
            }
            Logger3.warning(TAG, LogCategory.Network, "List Time Zones Failure: " + failureReason);
        }
    }

    /**
     * Opens the unsupported-version screen from the application context only while the app is in
     * the foreground and that screen is not already in the foreground, so repeated notices do not
     * stack copies.
     */
    public static void showUnsupportedVersionIfNeeded() {
        if (CTAppExtension.isInForeground() && !CTUnsupportedAppVersionActivity.getForeground()) {
            final Context context = CTAppExtension.appContext;
            context.startActivity(IntentFactory.unsupportedVersionIntent(context));
        }
    }

    /**
     * Called for error SYS_1023 from both the login and token-update failure paths. It clears the
     * token PushTokenManager currently holds and zeroes the stored device id.
     */
    public static void clearSessionState() {
        final PushTokenManager pushTokenManager = PushTokenManager.INSTANCE;
        pushTokenManager.clearPushToken(pushTokenManager.getToken());
        AppPreferences.isLegacyTimeValid(CTAppExtension.appContext, 0L);
    }

    /**
     * Checks the member's MBN list rather than any guid: true only when that list is non-null and
     * non-empty.
     */
    public static boolean hasDomainGuid(MemberAccount member) {
        return member.getMbns() != null && !member.getMbns().isEmpty();
    }

    /**
     * Saves every member from the login response through ContactDataFacade. onLoginSucceeded calls
     * it before the selected member is resolved.
     */
    public final void storeMembers(final AuthenticatedDomain authenticatedDomain) {
        ContactDataFacade.getInstance().saveDetails(authenticatedDomain.getMembers());
    }

    /**
     * Returns 0 when no guid is stored for this email and domain pair. The email is lower-cased
     * with Locale.US so the key matches the one saved in onLoginSucceeded.
     */
    public final long restoreSelectedMemberId(final Context context, final AuthenticatedDomain loginResponse) {
        // Look up the previously selected domain guid by the first member's email and the current domain guid
        final String selectedDomainGuid = HistoryRepository.getInstance().getSelectedDomainGuid(
                loginResponse.getMembers().get(0).getEmail().toLowerCase(Locale.US),
                ConversationNavigator.getCurrentDomainGuid(context)
        );
        LogMessages.logPrefixed("Stored selected Domain Guid: ", selectedDomainGuid, TAG, LogCategory.Network);

        long memberId = 0;
        if (selectedDomainGuid != null) {
            memberId = MemberStore.getInstance().getMemberIdByName(selectedDomainGuid);
        }

        return memberId;
    }

    /**
     * Scans this login's members linearly for the given id and stops at the first match, logging
     * the outcome. An empty member list yields false.
     */
    public final boolean isMemberStillInDomain(final long selectedMemberId, final AuthenticatedDomain loginResponse) {
        boolean isStillInDomain = false;

        for (int i = 0; i < loginResponse.getMembers().size(); i++) {
            if (selectedMemberId == loginResponse.getMembers().get(i).getMemberId()) {
                isStillInDomain = true;
                break;
            }
        }

        ConfigLogger.logFlag(
                "User still added to selected domain: ", isStillInDomain, TAG, LogCategory.Network
        );
        return isStillInDomain;
    }

    /**
     * Reads the token from GcmPreferences at call time and sends it through AccountService. If no
     * token is stored, getPushToken yields an empty string and that is what gets sent.
     */
    public final void updatePushTokenOnServer() {
        Logger3.debug("SAMLVerboseLogs", null, "Stage 3 OK Start");

        final UpdatePushTokenRequest params = new UpdatePushTokenRequest();
        params.pushToken = GcmPreferences.getPushToken(CTAppExtension.getAppContext());

        AccountService.getInstance().updatePushToken(params);
    }

    /**
     * Compares the given id with the stored one, which is loaded with an empty-string default, and
     * logs whether the same user is returning. In both cases the new id is then stored, so only
     * the log message differs.
     */
    public final void storeGlobalId(final String globalId) {
        final String previousGlobalId = AppThemeUtils.loadStoredGlobalId(CTAppExtension.getAppContext(), "");
        if (previousGlobalId != null && previousGlobalId.equals(globalId)) {
            LogMessages.logPrefixed("Previous user is logging in as same global id found: ", globalId, TAG, LogCategory.Network);
        } else {
            Logger3.debug(TAG, LogCategory.Network,
                    "Different user is logging in as different global id found, wipe all data and settings");
        }
        AppThemeUtils.storeGlobalId(CTAppExtension.appContext, globalId);
    }

    /**
     * Builds the LOGIN event text from the first member's hashCode, or NULL if that member is
     * null, followed by the domain name, stored device id and app identifier. An empty member list
     * makes get(0) throw.
     */
    public final String describeLoginSession(final AuthenticatedDomain authenticatedDomain) {
        final String domain = authenticatedDomain.getDomainDetails().getName();
        final long deviceId = AppPreferences.getLegacyTimestamp(CTAppExtension.getAppContext());
        final String appId = DeviceInfo.getAppIdentifier(CTAppExtension.appContext);

        final MemberAccount loginMember = authenticatedDomain.getMembers().get(0);
        String memberIdentity = "NULL";
        if (loginMember != null) {
            memberIdentity = String.valueOf(loginMember.hashCode());
        }

        return "User='...'"
                + "[" + memberIdentity + "]."
                + "Domain='" + domain + "'."
                + "Device Id=" + deviceId + "."
                + "App Id=" + appId;
    }

    /**
     * The domain is taken by calling TextSlicer.slice with the URL, 1 and the development prefix
     * length, then cutting as many trailing characters as the suffix has. For example, a
     * 4-character suffix drops the last 4 characters, and a sliced result shorter than the suffix
     * makes substring throw. The auth token appears only as its hashCode, or NULL if absent.
     */
    public final String describeLoginFailure(final AuthenticatedDomain authenticatedDomain) {
        final String url = authenticatedDomain.getSession().getBaseUrl();
        final String urlPrefix = CTAppExtension.getAppContext().getResources().getString(R.string.dev_url_pre);
        final String urlSuffix = CTAppExtension.appContext.getResources().getString(R.string.dev_url_suff);
        String domain = TextSlicer.slice(url, 1, urlPrefix.length());
        domain = domain.substring(0, domain.length() - urlSuffix.length());

        String memberIdentity = "NULL";
        if (authenticatedDomain.getSession().getAuthToken() != null) {
            memberIdentity = String.valueOf(authenticatedDomain.getSession().getAuthToken().hashCode());
        }

        return "Username: ...'"
                + "[" + memberIdentity + "]. "
                + "Domain='" + domain + "'. "
                + "Error=" + authenticatedDomain.getError();
    }

    /**
     * A fresh RegisterDeviceRequest is filled from the app context only to get its JSON device
     * snapshot. When buildJson returns null, nothing is appended.
     */
    public final void logLoginInfo() {
        final RegisterDeviceRequest emptyRegisterRequest = new RegisterDeviceRequest();
        emptyRegisterRequest.populateDeviceInfo(CTAppExtension.getAppContext());
        final JSONObject userInfo = emptyRegisterRequest.buildJson(true);
        if (userInfo != null) {
            final String loginInfo = "LOG IN INFO (AT " + DateParser.formatTimestamp(System.currentTimeMillis()) + " GMT):"
                    + "\n" + userInfo.toString();

            AppPreferences.appendLoginSystemInfo(CTAppExtension.appContext, loginInfo);
        }
    }

    /**
     * Appends a timestamped record holding the error message, the owner request's JSON payload
     * when it is not null, and the owner's app id, name and version. The request must have an
     * owner, because every step after the message reads it.
     */
    public final void logRegistrationFailure(@NonNull final DeviceRequest registerDeviceRequest) {
        final StringBuilder loggingInfo = new StringBuilder();
        final String regFailed = "REGISTER DEVICE INFO (AT " + DateParser.formatTimestamp(Long.valueOf(System.currentTimeMillis())) + " GMT):\nERR MSG: ";
        loggingInfo.append(regFailed);
        loggingInfo.append(registerDeviceRequest.getErrorMessage());
        loggingInfo.append("\n");
        final RegisterDeviceRequest emptyRegisterRequest = registerDeviceRequest.getOwner();
        final JSONObject userInfo = emptyRegisterRequest.buildJson(true);
        if (userInfo != null) {
            loggingInfo.append("PAYLOAD: ");
            loggingInfo.append(userInfo.toString());
            loggingInfo.append("\n");
        }
        loggingInfo.append("APP ID: ")
                .append(emptyRegisterRequest.getAppId())
                .append("\n")
                .append("APP NAME: ")
                .append(emptyRegisterRequest.getAppName())
                .append("\n")
                .append("APP NAME: ")
                .append(emptyRegisterRequest.getAppVersion())
                .append("\n");

        AppPreferences.appendLoginSystemInfo(CTAppExtension.getAppContext(), loggingInfo.toString());
    }

    /**
     * A null message appends a fixed placeholder line instead of a timestamped entry, so the
     * system info still records that the failure happened.
     */
    public final void logPushTokenFailure(final String logMessage) {
        if (logMessage != null) {
            final String loginInfo = "UPDATE TOKEN FAILURE (AT " + DateParser.formatTimestamp(System.currentTimeMillis()) + " GMT):"
                    + "\nPAYLOAD: " + logMessage + "\n";

            AppPreferences.appendLoginSystemInfo(CTAppExtension.getAppContext(), loginInfo);
        } else {
            AppPreferences.appendLoginSystemInfo(CTAppExtension.getAppContext(), "NO UPDATE PUSH TOKEN DATA!!!");
        }
    }
}
