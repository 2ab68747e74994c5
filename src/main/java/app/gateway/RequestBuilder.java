package app.gateway;

import android.content.Context;

import androidx.annotation.NonNull;

import app.store.AccountInfoStore;

import phonerequest.ContactQuery;
import phonerequest.ProvisionChannelNumberRequest;
import phonerequest.ConversationRequest;
import phonerequest.DeleteProvisionedChannelRequest;
import phonerequest.SimCallingRequest;
import phonerequest.VerifySimCodeRequest;
import phonerequest.SetRouteTypeRequest;
import phonerequest.PhoneNumberRequest;
import phonerequest.VerifySimPhoneNumberRequest;
import phonerequest.DeletePhoneNumberRequest;
import phonerequest.ListBlockedNumbersRequest;
import phonerequest.BlockPhoneNumberRequest;

import allario.AllaRioService;

import phoneresult.ProvisionChannelNumberResult;
import phoneresult.SendResult;
import phoneresult.DeleteProvisionedChannelResult;
import phoneresult.SimCallingResult;
import phoneresult.VerifySimCodeResult;
import phoneresult.SetRouteTypeResult;
import phoneresult.VerifySimPhoneNumberResult;
import phoneresult.DeletePhoneNumberResult;
import phoneresult.UnblockEvent;

import util.AppPreferences;
import api.ApiClient;
import response.BaseResponse;

/**
 * SIM calling gateway. Every method writes the stored legacy text and the account status onto the
 * caller's request, then calls AllaRioService. The text is the request's auth token.
 */
public class RequestBuilder {

    public final String tag = RequestBuilder.class.getSimpleName();

    public static RequestBuilder INSTANCE;

    /**
     * Created on the first call; every later call returns the same instance.
     */
    public static RequestBuilder getInstance() {

        if (INSTANCE == null) {
            INSTANCE = new RequestBuilder();
        }

        return INSTANCE;
    }



    /**
     * Sets the auth token from the stored text, then returns submitAllaRio's result unchanged.
     */
    public @NonNull
    SimCallingResult addSimOrLandlinePhoneNumber(final @NonNull Context context, final @NonNull SimCallingRequest request) {

        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));
        String authToken = AppPreferences.getLegacyText(context);

        request.authToken = authToken;
        request.setAction(action);

        return AllaRioService.getInstance().submitAllaRio(request);
    }

    /**
     * Sets the auth token and the action; nothing is returned, so the status outcome is not visible
     * here.
     */
    public void blockPhoneNumber(final @NonNull Context context, final @NonNull BlockPhoneNumberRequest request) {

        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));
        String authToken = AppPreferences.getLegacyText(context);

        request.authToken = authToken;
        request.setAction(action);

        AllaRioService.getInstance().submitSimStatus(request);
    }

    /**
     * Sets the auth token from the stored text and returns the profile result as given.
     */
    public @NonNull
    DeletePhoneNumberResult deletePhoneNumber(final @NonNull Context context, final @NonNull DeletePhoneNumberRequest request) {

        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));
        String authToken = AppPreferences.getLegacyText(context);

        request.authToken = authToken;
        request.setAction(action);

        return AllaRioService.getInstance().submitSimProfile(request);
    }

    /**
     * Uses setAuthToken. The account result is returned.
     */
    public @NonNull
    DeleteProvisionedChannelResult deleteProvisionedChannelPhoneNumber(final @NonNull Context context, final @NonNull DeleteProvisionedChannelRequest request) {

        String authToken = AppPreferences.getLegacyText(context);
        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));

        request.setAuthToken(authToken);
        request.setAction(action);

        return AllaRioService.getInstance().submitSimAccount(request);
    }

    /**
     * Sets the auth token and the action; the settings submission returns nothing.
     */
    public void listBlockedPhoneNumbers(final @NonNull Context context, final @NonNull ListBlockedNumbersRequest request) {

        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));
        String authToken = AppPreferences.getLegacyText(context);

        request.authToken = authToken;
        request.setAction(action);

        AllaRioService.getInstance().submitSimSettings(request);
    }

    /**
     * Uses setAuthToken. The conversation's SendResult is returned unchanged.
     */
    public @NonNull
    SendResult provisionChannelPhoneNumber(final @NonNull Context context, final @NonNull ConversationRequest request) {

        String authToken = AppPreferences.getLegacyText(context);
        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));

        request.setAuthToken(authToken);
        request.setAction(action);

        return AllaRioService.getInstance().submitConversation(request);
    }

    /**
     * Uses setAuthToken, and returns submitConference's result as given.
     */
    public @NonNull
    ProvisionChannelNumberResult provisionChannelNumber(final @NonNull Context context, final @NonNull ProvisionChannelNumberRequest request) {

        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));
        String authToken = AppPreferences.getLegacyText(context);

        request.setAuthToken(authToken);
        request.setAction(action);

        return AllaRioService.getInstance().submitConference(request);
    }

    /**
     * Sets the auth token from the stored text and returns the device result unchanged.
     */
    public @NonNull
    SetRouteTypeResult setRouteType(final @NonNull Context context, final @NonNull SetRouteTypeRequest request) {

        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));
        String authToken = AppPreferences.getLegacyText(context);

        request.authToken = authToken;
        request.setAction(action);

        return AllaRioService.getInstance().submitSimDevice(request);
    }

    /** Stamps the request with the auth token and sends UpdatePhoneNumber; null when no reply came. */
    public BaseResponse updatePhoneNumber(final @NonNull Context context, final @NonNull PhoneNumberRequest request) {
        request.authToken = AppPreferences.getLegacyText(context);
        request.setAction(AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context)));
        return ApiClient.getInstance().call("UpdatePhoneNumber", request, BaseResponse.class);
    }

    /**
     * A ContactQuery is stamped with the auth token, and its result comes back as an UnblockEvent.
     */
    public @NonNull
    UnblockEvent unblockPhoneNumber(final @NonNull Context context, final @NonNull ContactQuery request) {

        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));
        String authToken = AppPreferences.getLegacyText(context);

        request.authToken = authToken;
        request.setAction(action);

        return AllaRioService.getInstance().submitContactQuery(request);
    }

    /**
     * Sets the auth token from the stored text and returns the domain result as given.
     */
    public @NonNull
    VerifySimPhoneNumberResult verifySimPhoneNumber(final @NonNull Context context, final @NonNull VerifySimPhoneNumberRequest request) {

        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));
        String authToken = AppPreferences.getLegacyText(context);

        request.authToken = authToken;
        request.setAction(action);

        return AllaRioService.getInstance().submitSimDomain(request);
    }

    /**
     * Sets the auth token from the stored text and returns the capability result unchanged.
     */
    public @NonNull
    VerifySimCodeResult verifySimPhoneNumberCode(final @NonNull Context context, final @NonNull VerifySimCodeRequest request) {

        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));
        String authToken = AppPreferences.getLegacyText(context);

        request.authToken = authToken;
        request.setAction(action);

        return AllaRioService.getInstance().submitSimCapability(request);
    }
}
