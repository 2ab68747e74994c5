package app.gateway;

import android.content.Context;

import j.o0_2;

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
    public @o0_2
    SimCallingResult buildRecord(final @o0_2 Context context, final @o0_2 AllaRioRequest request) {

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
    public void sendRecord(final @o0_2 Context context, final @o0_2 SimStatusRequest request) {

        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));
        String authToken = AppPreferences.getLegacyText(context);

        request.deviceId = authToken;
        request.setAction(action);

        AllaRioService.getInstance().submitSimStatus(request);
    }

    /**
     * Sets deviceId from the stored text and returns the profile result as given.
     */
    public @o0_2
    SimProfileResult buildReport(final @o0_2 Context context, final @o0_2 SimProfileRequest request) {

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
    public @o0_2
    SimAccountResult buildSnapshot(final @o0_2 Context context, final @o0_2 SimAccountRequest request) {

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
    public void sendSnapshot(final @o0_2 Context context, final @o0_2 SimSettingsRequest request) {

        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));
        String authToken = AppPreferences.getLegacyText(context);

        request.deviceId = authToken;
        request.setAction(action);

        AllaRioService.getInstance().submitSimSettings(request);
    }

    /**
     * Uses setAuthToken like buildSnapshot. The conversation's SendResult is returned unchanged.
     */
    public @o0_2
    SendResult buildSummary(final @o0_2 Context context, final @o0_2 ConversationRequest request) {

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
    public @o0_2
    ConferenceResult buildMetric(final @o0_2 Context context, final @o0_2 ConferenceRequest request) {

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
    public @o0_2
    SimDeviceResult buildTrace(final @o0_2 Context context, final @o0_2 SimDeviceRequest request) {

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
    public @o0_2
    UnblockEvent buildEvent(final @o0_2 Context context, final @o0_2 ContactQuery request) {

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
    public @o0_2
    SimDomainResult buildError(final @o0_2 Context context, final @o0_2 SimDomainRequest request) {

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
    public @o0_2
    SimCapabilityResult buildSignal(final @o0_2 Context context, final @o0_2 SimCapabilityRequest request) {

        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));
        String authToken = AppPreferences.getLegacyText(context);

        request.deviceId = authToken;
        request.setAction(action);

        SimCapabilityResult result = AllaRioService.getInstance().submitSimCapability(request);

        return result;
    }
}
