/*
 * Turns BackendClient calls into app events. Most methods run one backend call synchronously, log
 * the outcome, and dispatch a success or failure event through BaseOptionDialog, or through
 * EventBus for the token refresh. onLoginResponse does the most work: on success it records the
 * login in preferences and compares the server's global id with the stored one to decide whether
 * to reset user state. It then applies optional migration rules to member SIP and content URLs,
 * saves the account and members, stops the call service, and only then dispatches the success
 * event. Several methods only forward to BackendClient and return its result without dispatching
 * anything.
 */
package app.backend;

import android.content.Context;


import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.chat.model.LogCategory;
import errors.ErrorCode;
import app.gateway.CallFacade;
import app.gateway.EventTracker;
import app.idp.IdResponse;
import app.idp.IdpResponse;
import app.log.Logger3;
import app.message.MessageRemoteClient;
import app.model.ApiResponse;
import app.model.AuthenticatedDomain;
import app.model.DomainDetails;
import app.model.MemberAccount;
import app.observers.BaseOptionDialog;
import app.brilemex.EventBus;
import app.reporting.IdpUrlConfigParam;
import app.reporting.ReportProblemParam;
import app.request.DevicePongRequest;
import app.request.GetSystemInfoRequest;
import app.request.LoginRequest;
import app.request.LogoutRequest;
import app.request.CompleteDeviceActionRequest;
import app.request.PasswordRecoveryRequest;
import app.request.RefreshAuthenticationTokenRequest;
import app.request.RegisterDeviceRequest;
import app.request.UpdatePushTokenRequest;
import app.store.AccountInfoStore;
import app.store.MemberStore;

import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;

import mime.AppThemeUtils;
import mime.ConversationNavigator;
import mime.PhoneFormatter;

import response.BaseResponse;
import response.ServerInfoResponse;

import java.util.ArrayList;
import java.util.List;

import util.AppPreferences;

public class BackendService {
    public static final String TAG = "b";
    /**
     * Created on the first getInstance call and reused after that.
     */
    public static BackendService instance;

    public static BackendService getInstance() {
        if (instance == null) {
            instance = new BackendService();
        }
        return instance;
    }

    public void onCertPinsReceived(String message) {
        // The IDP value, which can be the empty string from BackendClient, is the payload of
        // EVENT_CERT_PINS_RECEIVED.
        String idpValue = BackendClient.getInstance().getIdp(message);
        BaseOptionDialog.getInstance().dispatch("EVENT_CERT_PINS_RECEIVED", null, null, idpValue);
    }

    public void onLoginResponse(Context context, LoginRequest loginRequest) {

        AuthenticatedDomain authResponse = BackendClient.getInstance().login(loginRequest);
        // A null login result and a result with success false both take the failure path.
        if (authResponse == null || !authResponse.success) {
            Logger3.d("SAMLVerboseLogs", null, "Stage 1 Fail C1");
            if (authResponse == null) {
                // Built from the same string resources BackendClient uses for an empty payload, so
                // listeners get one error shape for both cases.
                authResponse = new AuthenticatedDomain(null, null, null, false, null, context.getString(R.string.domainWrongErrorCode), context.getString(R.string.domainNotReachable));
            }
            authResponse.setSession(loginRequest);
            // When the error equals the name of ErrorCode.HTTP_4, the error code is replaced with
            // the domainNotFound string before dispatch.
            if (authResponse.getError().equals(ErrorCode.HTTP_4.name())) {
                authResponse.setErrorCode(context.getString(R.string.domainNotFound));
                Logger3.d("SAMLVerboseLogs", null, "Stage 1 Fail C2");
            }
            BaseOptionDialog.getInstance().dispatch("EVENT_USER_LOGIN_FAILURE", null, null, authResponse);
        } else {
            Logger3.d("SAMLVerboseLogs", null, "Stage 1 OK C1");

            AppPreferences.setUserLoggedIn(CTAppExtension.getAppContext(), true);
            authResponse.session = loginRequest;
            AppPreferences.hasLegacyEntry(authResponse.authenticationToken, context);
            AppPreferences.hasLegacyFlagFor(authResponse.domainDetails.getName(), context);
            AppPreferences.hasLegacyFlag(authResponse.domainDetails.getGlobalId());
            // The domain URL comes from the login request's base URL, not from the server reply,
            // and the host of that URL is saved as the server name.
            authResponse.domainDetails.setDomainUrl(loginRequest.getBaseUrl());
            AppPreferences.setServerName(PhoneFormatter.extractHost(loginRequest.getBaseUrl()), context);

            // A successful response is expected to hold at least one member. The first member's
            // global id identifies the user for the comparison below.
            String globalId = authResponse.members.get(0).getGlobalId();
            String storedGlobalId = AppThemeUtils.loadStoredGlobalId(CTAppExtension.appContext, "");
            Logger3.d(TAG, LogCategory.Network, "StoredUserGlobalId: " + storedGlobalId + "\nUser GlobalId from server: : " + globalId);

            // The same user logging in again keeps the data, otherwise all data and settings are wiped.
            if (storedGlobalId == null || !storedGlobalId.equals(globalId)) {
                // A missing stored id or a different one takes this path. For example, stored "A"
                // with server "B" resets, while stored "B" with server "B" keeps the data.
                Logger3.d(TAG, LogCategory.Network, "Different user is logging in as different global id found, wipe all data and settings" + globalId);
                EventTracker.getInstance().shutdown(CTAppExtension.appContext);
                // The stored id is cleared here and rewritten with the new id after the branch.
                AppThemeUtils.clearStoredGlobalId(CTAppExtension.appContext);
                EventTracker.getInstance().isReady();
            } else {
                LogMessages.logPrefixed("Previous user is logging in as same global id found: ", globalId, TAG, LogCategory.Network);
            }

            // Runs on both paths, so the next login compares against this user.
            AppThemeUtils.storeGlobalId(CTAppExtension.appContext, globalId);

            // check if migration required for SIP and BO url
            if (ConversationNavigator.netComMigrationRequired) {
                Logger3.d(TAG, null, "netComMigration[postlogin]: start verifying migration required.");

                List<ConversationNavigator.MigrationRule> sipRules = ConversationNavigator.getSipMigrationRules();

                // check all sipUrls of all members first
                ArrayList<MemberAccount> members = authResponse.members;
                if (members != null) {
                    for (MemberAccount m : members) {
                        if ((m.getSipUrl() != null) && !m.getSipUrl().isBlank()) {
                            // Every rule is applied in turn to the current URL, so a later rule
                            // sees the output of an earlier one. A change is detected
                            // case-insensitively, so a rewrite that only changes letter case is
                            // not applied.
                            for (ConversationNavigator.MigrationRule rule : sipRules) {
                                String newUrl = ConversationNavigator.migrateAddress(m.getSipUrl(), rule.getTargetHost());
                                if (!newUrl.equalsIgnoreCase(m.getSipUrl())) {
                                    Logger3.d(TAG, null, "netComMigration[postlogin]: replace sipUrl '" + m.getSipUrl() + "' with '" + newUrl + "'");
                                    m.setSipUrl(newUrl);
                                }
                            }
                        }
                    }
                }

                List<ConversationNavigator.MigrationRule> boRules = ConversationNavigator.getBoMigrationRules();

                // check boUrl
                DomainDetails dom = authResponse.domainDetails;
                if ((dom != null) && (dom.getContentBaseUrl() != null)) {
                    // Same rule loop as for the SIP URLs, applied to the domain's content base URL
                    // when one is present.
                    for (ConversationNavigator.MigrationRule rule : boRules) {
                        String newUrl = ConversationNavigator.migrateAddress(dom.getContentBaseUrl(), rule.getTargetHost());
                        if (!newUrl.equalsIgnoreCase(dom.getContentBaseUrl())) {
                            Logger3.d(TAG, null, "netComMigration[postlogin]: replace BO ContentBaseUrl '" + dom.getContentBaseUrl() + "' with '" + newUrl + "'");
                            dom.setContentBaseUrl(newUrl);
                        }
                    }
                }
            }

            // Store the domain details and the members
            AccountInfoStore.getInstance().saveAccount(authResponse.domainDetails);
            MemberStore.getInstance().saveMembers(authResponse.members);

            CallFacade.getInstance().stopService();
            Logger3.d("SAMLVerboseLogs", null, "Stage 1 OK C2");

            // Dispatched last, after preferences, stores and the call service have been updated,
            // so listeners see the new state.
            BaseOptionDialog.getInstance().dispatch("EVENT_USER_LOGIN_SUCCESS", null, null, authResponse);
        }
    }

    public ApiResponse logout(LogoutRequest logoutRequest) {
        // Forwarded unchanged with no event, so the caller must handle a null result or an
        // exception.
        return BackendClient.getInstance().logout(logoutRequest);
    }

    public ApiResponse completeDeviceAction(CompleteDeviceActionRequest request) {
        return BackendClient.getInstance().completeDeviceAction(request);
    }

    public void onDevicePong(DevicePongRequest request) {

        // Only logs the outcome. No event is dispatched for a pong.
        ApiResponse response = BackendClient.getInstance().devicePong(request);
        if (response != null) {
            if (response.isSuccess()) {
                Logger3.d(TAG, null, "Device Pong success");
            } else {
                Logger3.warn(TAG, null, "Device Pong Failure: " + response.getErrorMessage());
            }
        } else {
            Logger3.warn(TAG, null, "Device Pong returned null response");
        }
    }

    @NonNull
    public IdpResponse fetchIdpUrl(@NonNull IdpUrlConfigParam params) {
        return BackendClient.getInstance().fetchIdpUrl(params);
    }

    public void touchClient(Long first, String appName) {
        BackendClient.getInstance().noOp(appName);
    }

    @Nullable
    public ServerInfoResponse getSystemInfo(GetSystemInfoRequest getSystemInfoRequest) {
        ServerInfoResponse response = MessageRemoteClient.getInstance().getSystemInfo(getSystemInfoRequest);
        if (response.success) {
            BaseOptionDialog.getInstance().dispatch("EVENT_SYSTEM_INFO_RECEIVED", null, null, response);
        } else {
            // On failure, listeners get only the display message, while the error message goes to
            // the log.
            String message = response.displayMessage;
            Logger3.warn(TAG, null, "getSystemInfo failed: " + response.errorMessage);
            BaseOptionDialog.getInstance().dispatch("EVENT_SYSTEM_INFO_RECEIVED_FAILURE", null, null, message);
        }
        return response;
    }

    /**
     * Results go to EventBus listeners. A null response is dispatched as a failure with a null
     * payload.
     */
    public void refreshAuthToken(RefreshAuthenticationTokenRequest request) {
        // The AuthenticatedRequest is held as a BaseResponse, so listeners receive that object
        // itself as the event payload.
        BaseResponse response = BackendClient.getInstance().refreshAuthenticationToken(request);
        if (response != null) {
            if (response.isSuccess()) {
                Logger3.d(TAG, null, "Refresh Auth Token success");
                EventBus.getInstance().dispatch("EVENT_REFRESH_AUTHENTICATION_TOKEN", null, null, response);
            } else {
                Logger3.warn(TAG, null, "Refresh Auth Token Failure: " + response.getErrorMessage());
                EventBus.getInstance().dispatch("EVENT_REFRESH_AUTHENTICATION_TOKEN_FAILED", null, null, response);
            }
        } else {
            Logger3.warn(TAG, null, "Refresh Auth Token returned null response");
            EventBus.getInstance().dispatch("EVENT_REFRESH_AUTHENTICATION_TOKEN_FAILED", null, null, response);
        }
    }

    public void registerDevice(RegisterDeviceRequest request) {
        // BackendClient.registerDevice never returns null, so isSuccess is called directly. Any
        // device wipe has already happened before either event is dispatched.
        BaseResponse response = BackendClient.getInstance().registerDevice(request);

        if (response.isSuccess()) {
            BaseOptionDialog.getInstance().dispatch("EVENT_DEVICE_REGISTRATION_SUCCESS", null, null, response);
        } else {
            BaseOptionDialog.getInstance().dispatch("EVENT_DEVICE_REGISTRATION_FAILED", null, null, response);
        }
    }

    @NonNull
    public IdResponse reportProblem(@NonNull ReportProblemParam request) {
        return BackendClient.getInstance().reportProblem(request);
    }

    public void sendPasswordRecoveryMail(PasswordRecoveryRequest request) {
        // The client method never returns null, so no null check is needed before isSuccess.
        BaseResponse response = BackendClient.getInstance().sendPasswordRecoveryMail(request);
        if (response.isSuccess()) {
            BaseOptionDialog.getInstance().dispatch("EVENT_SEND_PASSWORD_RECOVERY_MAIL", null, null, response);
        } else {
            BaseOptionDialog.getInstance().dispatch("EVENT_SEND_PASSWORD_RECOVERY_MAIL_FAILED", null, null, response);
        }
    }

    public void updatePushToken(UpdatePushTokenRequest request) {
        // The client returns either the parsed reply or a fallback that carries an error message,
        // never null.
        ApiResponse response = BackendClient.getInstance().updatePushToken(request);
        if (response.isSuccess()) {
            BaseOptionDialog.getInstance().dispatch("EVENT_TOKEN_UPDATE_SUCCESS", null, null, response);
        } else {
            BaseOptionDialog.getInstance().dispatch("EVENT_TOKEN_UPDATE_FAILURE", null, null, response);
        }
    }
}
