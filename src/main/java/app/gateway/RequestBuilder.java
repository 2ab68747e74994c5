package app.gateway;

import android.content.Context;

import androidx.annotation.NonNull;

import app.store.AccountInfoStore;

import simrequest.ContactQuery;
import simrequest.ConferenceRequest;
import simrequest.ConversationRequest;
import simrequest.SimAccountRequest;
import simrequest.AllaRioRequest;
import simrequest.SimCapabilityRequest;
import simrequest.SimDeviceRequest;
import simrequest.SimDomainRequest;
import simrequest.SimProfileRequest;
import simrequest.SimSettingsRequest;
import simrequest.SimStatusRequest;

import allario.AllaRioService;

import simresult.ConferenceResult;
import simresult.SendResult;
import simresult.SimAccountResult;
import simresult.SimCallingResult;
import simresult.SimCapabilityResult;
import simresult.SimDeviceResult;
import simresult.SimDomainResult;
import simresult.SimProfileResult;
import simresult.UnblockEvent;

import util.AppPreferences;

/**
 * SIM calling gateway. Every method writes the stored legacy text and the account status onto the
 * caller's request, then calls AllaRioService. The text goes into the public deviceId field for
 * most request types. SimAccountRequest, ConversationRequest and ConferenceRequest receive it
 * through setAuthToken instead.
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
     * Sets deviceId from the stored text, then returns submitAllaRio's result unchanged.
     */
    public @NonNull
    SimCallingResult buildRecord(final @NonNull Context context, final @NonNull AllaRioRequest request) {

        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));
        String authToken = AppPreferences.getLegacyText(context);

        request.deviceId = authToken;
        request.setAction(action);

        SimCallingResult result = AllaRioService.getInstance().submitAllaRio(request);

        return result;
    }

    /**
     * Sets deviceId and the action; nothing is returned, so the status outcome is not visible
     * here.
     */
    public void sendRecord(final @NonNull Context context, final @NonNull SimStatusRequest request) {

        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));
        String authToken = AppPreferences.getLegacyText(context);

        request.deviceId = authToken;
        request.setAction(action);

        AllaRioService.getInstance().submitSimStatus(request);
    }

    /**
     * Sets deviceId from the stored text and returns the profile result as given.
     */
    public @NonNull
    SimProfileResult buildReport(final @NonNull Context context, final @NonNull SimProfileRequest request) {

        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));
        String authToken = AppPreferences.getLegacyText(context);

        request.deviceId = authToken;
        request.setAction(action);

        SimProfileResult result = AllaRioService.getInstance().submitSimProfile(request);

        return result;
    }

    /**
     * One of the three methods that use setAuthToken rather than deviceId. The account result is
     * returned.
     */
    public @NonNull
    SimAccountResult buildSnapshot(final @NonNull Context context, final @NonNull SimAccountRequest request) {

        String authToken = AppPreferences.getLegacyText(context);
        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));

        request.setAuthToken(authToken);
        request.setAction(action);

        SimAccountResult result = AllaRioService.getInstance().submitSimAccount(request);

        return result;
    }

    /**
     * Sets deviceId and the action; the settings submission returns nothing.
     */
    public void sendSnapshot(final @NonNull Context context, final @NonNull SimSettingsRequest request) {

        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));
        String authToken = AppPreferences.getLegacyText(context);

        request.deviceId = authToken;
        request.setAction(action);

        AllaRioService.getInstance().submitSimSettings(request);
    }

    /**
     * Uses setAuthToken like buildSnapshot. The conversation's SendResult is returned unchanged.
     */
    public @NonNull
    SendResult buildSummary(final @NonNull Context context, final @NonNull ConversationRequest request) {

        String authToken = AppPreferences.getLegacyText(context);
        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));

        request.setAuthToken(authToken);
        request.setAction(action);

        SendResult result = AllaRioService.getInstance().submitConversation(request);

        return result;
    }

    /**
     * Uses setAuthToken, and returns submitConference's result as given.
     */
    public @NonNull
    ConferenceResult buildMetric(final @NonNull Context context, final @NonNull ConferenceRequest request) {

        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));
        String authToken = AppPreferences.getLegacyText(context);

        request.setAuthToken(authToken);
        request.setAction(action);

        ConferenceResult result = AllaRioService.getInstance().submitConference(request);

        return result;
    }

    /**
     * Sets deviceId from the stored text and returns the device result unchanged.
     */
    public @NonNull
    SimDeviceResult buildTrace(final @NonNull Context context, final @NonNull SimDeviceRequest request) {

        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));
        String authToken = AppPreferences.getLegacyText(context);

        request.deviceId = authToken;
        request.setAction(action);

        SimDeviceResult result = AllaRioService.getInstance().submitSimDevice(request);

        return result;
    }

    /**
     * A ContactQuery is stamped through deviceId, and its result comes back as an UnblockEvent.
     */
    public @NonNull
    UnblockEvent buildEvent(final @NonNull Context context, final @NonNull ContactQuery request) {

        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));
        String authToken = AppPreferences.getLegacyText(context);

        request.deviceId = authToken;
        request.setAction(action);

        UnblockEvent result = AllaRioService.getInstance().submitContactQuery(request);

        return result;
    }

    /**
     * Sets deviceId from the stored text and returns the domain result as given.
     */
    public @NonNull
    SimDomainResult buildError(final @NonNull Context context, final @NonNull SimDomainRequest request) {

        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));
        String authToken = AppPreferences.getLegacyText(context);

        request.deviceId = authToken;
        request.setAction(action);

        SimDomainResult result = AllaRioService.getInstance().submitSimDomain(request);

        return result;
    }

    /**
     * Sets deviceId from the stored text and returns the capability result unchanged.
     */
    public @NonNull
    SimCapabilityResult buildSignal(final @NonNull Context context, final @NonNull SimCapabilityRequest request) {

        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));
        String authToken = AppPreferences.getLegacyText(context);

        request.deviceId = authToken;
        request.setAction(action);

        SimCapabilityResult result = AllaRioService.getInstance().submitSimCapability(request);

        return result;
    }
}
