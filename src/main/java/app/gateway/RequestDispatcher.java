/*
 * Fills profile, presence, contact and MBN requests with the session token and action, and sends
 * each through the ApiClient singleton. The token comes from AppPreferences.getLegacyText, and the
 * action from AccountInfoStore.getAccountStatusByKey over AppPreferences.getLegacyString. Most
 * replies are then routed to the results listener. Methods differ in how they report: some forward
 * only non-null replies, some pick a success or failure callback by isSuccess, and some build a
 * new result object first. updateMbnRelay, sendPolicyUpdate, getPresenceStatus and
 * sendDeviceUpdate call no listener. Shared state is only the instance and the listener it owns.
 */
package app.gateway;

import app.events.ProfileEventListener;
import app.call.ProfileEventHandler;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import api.ApiClient;
import app.model.ApiResponse;
import app.model.AuthenticatedDomain;
import app.model.mbn.MbnRelayEvent;
import app.request.ChangePresenceStatusRequest;
import app.request.DefaultGetMyProfileRequest;
import app.request.DeleteMemberAvatarRequest;
import app.request.DeleteMemberDisclaimerTextRequest;
import app.request.GetMemberDetailsRequest2;
import app.request.GetMyProfileRequest;
import app.request.GetPresenceStatusRequest;
import app.request.IdRequest;
import app.request.ProfileAvatarRequest;
import app.request.SetPrimaryMbnRequest;
import app.request.UpdateAutomaticRepliesRequest;
import app.request.UpdateDisclaimerRequest;
import app.request.UpdateMbnAllaRioRequest;
import response.ResponseWithDetails;
import app.request.UpdateMemberAvatarRequest;
import app.response.CounterResponse;
import app.response.DetailHolder;
import app.response.ContactAddressResponse;
import app.response.ContactInternetResponse;
import app.response.SummaryHolder;
import app.response.TimestampedResponse;
import app.store.AccountInfoStore;
import contact.ContactAddressRequest;
import contact.ContactInternetRequest;
import contact.MbnRelayRequest;
import contact.MemberContactData;
import contact.RemoveContactInternetRequest;
import relay.MbnRelayInfo;
import response.AccountResponse;
import response.BaseResponse;
import response.PhotoResponse;
import response.ProfileAvatarResponse;
import response.SimpleResponse;
import util.AppPreferences;

public class RequestDispatcher {

    public static final String TAG = "v";

    /**
     * Public and mutable; getInstance creates the dispatcher, and with it a new
     * ProfileEventHandler, only while this is null.
     */
    public static RequestDispatcher instance;

    /** Where the replies of the profile calls go: stored, then announced on the event bus. */
    public final ProfileEventListener results = new ProfileEventHandler();

    public static RequestDispatcher getInstance() {
        if (instance == null) {
            instance = new RequestDispatcher();
        }
        return instance;
    }

    /**
     * Returns the updateStatus reply unchanged, possibly null; the listener is told the outcome
     * either way.
     */
    public ApiResponse changePresenceStatus(Context context, ChangePresenceStatusRequest request) {
        // Token and action are read again on every call, so a changed legacy key or stored domain
        // affects the next request.
        final String auth_token = AppPreferences.getLegacyText(context);
        final String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));
        request.setAuthToken(auth_token);
        request.setAction(action);
        ApiResponse response = ApiClient.getInstance().updateStatus(request);
        // Success needs a non-null reply with its success flag set. The success callback then gets
        // the whole request, while the failure callback gets only request.getStatus().
        if (response != null && response.success) {
            results.onPresenceStatusChanged(request);
        } else {
            results.onPresenceStatusChangeFailed(request.getStatus());
        }
        return response;
    }


    @NonNull
    public DetailHolder removeMemberContactAddress(@NonNull Context context, @NonNull MemberContactData request) {
        // These request types take the token through the public authToken field; the action still
        // goes through setAction.
        request.authToken = AppPreferences.getLegacyText(context);
        request.setAction(AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context)));
        DetailHolder response = ApiClient.getInstance().getMemberContact(request);
        // A null reply skips the listener and is returned as is; this method has no separate
        // failure callback.
        if (response != null) results.onRemoveMemberContactAddress(response);
        return response;
    }

    @NonNull
    public AuthenticatedDomain updateMbnRelay(@NonNull Context context, @NonNull MbnRelayRequest request) {
        request.authToken = AppPreferences.getLegacyText(context);
        request.setAction(AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context)));
        // No listener call: the authenticateDomain reply goes straight back to the caller.
        return ApiClient.getInstance().authenticateDomain(request);
    }

    /**
     * Same filling as the other senders; the reply goes to the results listener, which tells the
     * automatic replies screen, and is passed back to the caller as is.
     */
    @Nullable
    public AccountResponse getAutomaticReplies(Context context, DefaultGetMyProfileRequest request) {
        request.setAuthToken(AppPreferences.getLegacyText(context));
        request.setAction(AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context)));
        // The reply comes from updateDomain; success needs both a non-null reply and isSuccess().
        AccountResponse response = ApiClient.getInstance().updateDomain(request);
        if (response != null && response.isSuccess()) {
            results.onAutomaticReplyReceived(response);
        } else {
            // The failure callback never gets null: a missing reply becomes an empty
            // AccountResponse, though the caller still receives null.
            results.onAutomaticReplyFailed(response != null ? response : new AccountResponse());
        }
        return response;
    }

    /** The server's reply goes to the results listener, which tells the signature screen. */
    public void deleteMemberDisclaimerText(Context context, DeleteMemberDisclaimerTextRequest request) {
        final String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));
        request.setAuthToken(AppPreferences.getLegacyText(context));
        request.setAction(action);
        BaseResponse response = ApiClient.getInstance().updateProfile(request);
        if (response != null && response.isSuccess()) {
            // On success the reply is wrapped in a TimestampedResponse whose timestamp
            // setTimestamp takes from the request, so the listener sees both.
            TimestampedResponse result = new TimestampedResponse(response);
            result.setTimestamp(request);
            results.onDisclaimerTextDeleted(result);
        } else {
            // Failure passes only displayMessage, or null when no reply came back, so both cases
            // look alike to the listener.
            results.onDisclaimerTextDeleteFailed(response != null ? response.displayMessage : null);
        }
    }

    public void sendMemberUpdate(Context context, DeleteMemberAvatarRequest request) {
        final String auth_token = AppPreferences.getLegacyText(context);
        final String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));
        request.setAuthToken(auth_token);
        request.setAction(action);
        BaseResponse response = ApiClient.getInstance().updateMember(request);
        // Only success is reported; a failed or null reply ends the method without any callback.
        if (response != null && response.isSuccess()) {
            // The callback gets a newly built PhotoResponse whose details carry just the member id
            // from the request, not data from the server's reply.
            PhotoResponse deleted = new PhotoResponse();
            deleted.details = new ProfileAvatarRequest();
            deleted.details.memberId = request.getMemberId();
            results.onProfileAvatarDeleteStatusReceived(deleted);
        }
    }

    @NonNull
    public SummaryHolder removeMemberContactInternet(@NonNull Context context, @NonNull RemoveContactInternetRequest request) {
        request.authToken = AppPreferences.getLegacyText(context);
        request.setAction(AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context)));
        SummaryHolder response = ApiClient.getInstance().removeContactInternet(request);
        // Same null check as removeMemberContactAddress: only a non-null SummaryHolder reaches the
        // listener.
        if (response != null) results.onRemoveStandardContactInternet(response);
        return response;
    }

    public BaseResponse sendPolicyUpdate(Context context, SetPrimaryMbnRequest request) {
        final String auth_token = AppPreferences.getLegacyText(context);
        final String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));
        request.setAuthToken(auth_token);
        request.setAction(action);
        // No listener; the updatePolicy reply is returned unchanged.
        return ApiClient.getInstance().updatePolicy(request);
    }

    public void updateMemberAutomaticReplies(Context context, UpdateAutomaticRepliesRequest request) {
        final String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));
        request.setAuthToken(AppPreferences.getLegacyText(context));
        request.setAction(action);
        SimpleResponse response = ApiClient.getInstance().updateState(request);
        // Same success test and displayMessage-only failure as deleteMemberDisclaimerText, but the
        // success callback gets the reply itself.
        if (response != null && response.isSuccess()) {
            results.onAutomaticReplyUpdated(response);
        } else {
            results.onAutomaticReplyUpdateFailed(response != null ? response.displayMessage : null);
        }
    }

    @NonNull
    public MbnRelayEvent updateMbnRelayInfo(@NonNull Context context, @NonNull MbnRelayInfo request) {
        request.authToken = AppPreferences.getLegacyText(context);
        request.setAction(AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context)));
        MbnRelayEvent response = ApiClient.getInstance().sendMbnRelay(request);
        // Non-null replies go to the listener, and every reply, null included, is returned.
        if (response != null) results.onMbnRelayUpdated(response);
        return response;
    }

    @NonNull
    public BaseResponse updateMbnAllaRio(Context context, UpdateMbnAllaRioRequest request) {
        final String auth_token = AppPreferences.getLegacyText(context);
        final String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));
        request.setAuthToken(auth_token);
        request.setAction(action);
        BaseResponse response = ApiClient.getInstance().queryAttachment(request);
        // The instanceof test also excludes null, so isSuccess is never called on null. A null
        // reply, or any other BaseResponse type, is returned with no callback; for example, a
        // successful plain BaseResponse reaches no listener.
        if (response instanceof ResponseWithDetails) {
            if (response.isSuccess()) results.onMbnSimCallingUpdated((ResponseWithDetails) response);
            else results.onMbnSimCallingUpdateFailed((ResponseWithDetails) response);
        }
        return response;
    }

    public void updateMemberDisclaimerText(Context context, UpdateDisclaimerRequest request) {
        final String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));
        request.setAuthToken(AppPreferences.getLegacyText(context));
        request.setAction(action);
        BaseResponse response = ApiClient.getInstance().updateDisclaimer(request);
        if (response != null && response.isSuccess()) {
            // Success wraps the reply in a CounterResponse whose counter setCounter fills from the
            // request.
            CounterResponse result = new CounterResponse(response);
            result.setCounter(request);
            results.onDisclaimerTextUpdated(result);
        } else {
            results.onDisclaimerTextUpdateFailed(response != null ? response.displayMessage : null);
        }
    }

    public void sendTypingUpdate(Context context, UpdateMemberAvatarRequest request) {
        final String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));
        request.setAuthToken(AppPreferences.getLegacyText(context));
        request.setAction(action);
        ProfileAvatarResponse response = ApiClient.getInstance().updateTyping(request);
        // Unlike sendMemberRemoval, the failure callback gets the reply as is, which may be null.
        if (response != null && response.isSuccess()) {
            results.onProfileAvatarUpdated(response);
        } else {
            results.onProfileAvatarUpdateFailed(response);
        }
    }

    public void getPresenceStatus(Context context, GetPresenceStatusRequest request) {
        final String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));
        request.setAuthToken(AppPreferences.getLegacyText(context));
        request.setAction(action);
        // The updateMessage result is discarded and no listener is told.
        ApiClient.getInstance().updateMessage(request);
    }

    public void sendDeviceUpdate(Context context, GetMemberDetailsRequest2 request) {
        final String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));
        request.setAuthToken(AppPreferences.getLegacyText(context));
        request.setAction(action);
        // As in getPresenceStatus, updateDevice is called and its result ignored.
        ApiClient.getInstance().updateDevice(request);
    }

    public void getMemberDisclaimer(Context context, IdRequest request) {
        final String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));
        request.setAuthToken(AppPreferences.getLegacyText(context));
        request.setAction(action);
        AccountResponse response = ApiClient.getInstance().updatePresence(request);
        if (response != null && response.isSuccess()) {
            results.onDisclaimerTextReceived(response);
        } else {
            // A null reply is replaced by an empty AccountResponse for the failure callback, as in
            // getAutomaticReplies.
            results.onDisclaimerTextFailed(response != null ? response : new AccountResponse());
        }
    }

    @NonNull
    public AccountResponse getMyProfile(@NonNull Context context, @NonNull GetMyProfileRequest request) {
        final String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));
        request.setAuthToken(AppPreferences.getLegacyText(context));
        request.setAction(action);
        AccountResponse response = ApiClient.getInstance().getMyProfile(request);
        // Failure passes the reply unchanged, possibly null, and that same value is returned to
        // the caller.
        if (response != null && response.isSuccess()) {
            results.onProfileReceived(response);
        } else {
            results.onProfileReceiveFailed(response);
        }
        return response;
    }

    /**
     * Returns the ContactAddressResponse from authenticateAccount; the token is set on the authToken field
     * directly.
     */
    @NonNull
    public ContactAddressResponse addMemberContactAddress(@NonNull Context context, @NonNull ContactAddressRequest request) {
        request.authToken = AppPreferences.getLegacyText(context);
        request.setAction(AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context)));
        ContactAddressResponse response = ApiClient.getInstance().authenticateAccount(request);
        // Same null-skip as removeMemberContactAddress, using the onAddMemberContactAddress
        // callback.
        if (response != null) results.onAddMemberContactAddress(response);
        return response;
    }

    public void sendMemberRemoval(Context context, ProfileAvatarRequest request) {
        final String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));
        request.setAuthToken(AppPreferences.getLegacyText(context));
        request.setAction(action);
        PhotoResponse response = ApiClient.getInstance().removeMember(request);
        if (response != null && response.isSuccess()) {
            results.onProfileAvatarReceived(response);
        } else {
            // A null reply is replaced by an empty PhotoResponse, so the failure callback never
            // receives null.
            results.onProfileAvatarFailed(response != null ? response : new PhotoResponse());
        }
    }

    /**
     * Returns the ContactInternetResponse from authenticateSession for the filled-in request.
     */
    @NonNull
    public ContactInternetResponse addMemberContactInternet(@NonNull Context context, @NonNull ContactInternetRequest request) {
        request.authToken = AppPreferences.getLegacyText(context);
        request.setAction(AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context)));
        ContactInternetResponse response = ApiClient.getInstance().authenticateSession(request);
        // Only a non-null ContactInternetResponse reaches the listener; any reply, null included,
        // is returned.
        if (response != null) results.onAddMemberContactInternet(response);
        return response;
    }

    public void sendMemberDeletion(Context context, ProfileAvatarRequest request) {
        final String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));
        request.setAuthToken(AppPreferences.getLegacyText(context));
        request.setAction(action);
        PhotoResponse response = ApiClient.getInstance().deleteMember(request);
        if (response != null && response.isSuccess()) {
            // Same flow as sendMemberRemoval but through deleteMember, reporting to the logo
            // callbacks; a null reply again becomes an empty PhotoResponse.
            results.onProfileLogoReceived(response);
        } else {
            results.onProfileLogoFailed(response != null ? response : new PhotoResponse());
        }
    }
}
