/*
 * Manages phone numbers as background tasks sent through ComponentRegistry's request builder:
 * blocking and unblocking them, listing blocked numbers, adding and verifying SIM or landline
 * numbers, provisioning and deleting channel numbers, setting route types and updating a number.
 * Each queue method checks connectivity first. The plain variants return that BulkDeleteResult and
 * post their task only on SUCCESS. The callback variants return nothing and, in both branches,
 * deliver the connectivity result together with the task's result or null to the callback on the
 * main thread. Each task returns null, or nothing, when the service is inactive, and logs and
 * swallows exceptions, so a callback can receive SUCCESS with a null result.
 */
package app.tasks;

import phonerequest.BlockPhoneNumberRequest;
import phonerequest.ContactQuery;
import phonerequest.ConversationRequest;
import phonerequest.DeletePhoneNumberRequest;
import phonerequest.DeleteProvisionedChannelRequest;
import phonerequest.ListBlockedNumbersRequest;
import phonerequest.ProvisionChannelNumberRequest;
import phonerequest.SetRouteTypeRequest;
import phonerequest.PhoneNumberRequest;
import response.BaseResponse;
import phonerequest.SimCallingRequest;
import phonerequest.VerifySimCodeRequest;
import phonerequest.VerifySimPhoneNumberRequest;

import app.sync.BulkDeleteResult;
import app.sync.ResultCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import phoneresult.DeletePhoneNumberResult;
import phoneresult.DeleteProvisionedChannelResult;
import phoneresult.ProvisionChannelNumberResult;
import phoneresult.SendResult;
import phoneresult.SetRouteTypeResult;
import phoneresult.SimCallingResult;
import phoneresult.UnblockEvent;
import phoneresult.VerifySimCodeResult;
import phoneresult.VerifySimPhoneNumberResult;

import app.gateway.ComponentRegistry;

import app.chat.model.LogCategory;

import app.log.Logger3;

/**
 * Service - PhoneNumberService
 *
 * Provides phone number management e.g. queueListBlockedPhoneNumbers,
 * queueBlockPhoneNumber, queueUnblockPhoneNumber,
 * queueAddSimOrLandlinePhoneNumber, queueDeletePhoneNumber, queueProvisionChannelPhoneNumber,
 * queueDeleteProvisionedChannelPhoneNumber.
 *
 */
public class PhoneNumberService extends BaseService {


    /**
     * Shared instance, created lazily in getInstance under the class lock; being volatile, a
     * thread that sees it non-null also sees the finished construction.
     */
    public static volatile PhoneNumberService instance;

    /**
     * Log tag for every message this service writes, the simple class name "PhoneNumberService".
     */
    public final String tag = PhoneNumberService.class.getSimpleName();


    /* ---------------- Constructor and Instance Creation ---------------- */

    public PhoneNumberService() {
        super(0);
    }

    // Lazy, double-checked initialization.
    public static PhoneNumberService getInstance() {
        // Local copy so the usual path, where the instance already exists, reads the volatile
        // field once.
        PhoneNumberService singleton = instance;
        if (singleton == null) {
            synchronized (PhoneNumberService.class) {
                // Re-read under the lock, since another thread may have created the service after
                // the unsynchronized check; skipping it could build two instances.
                singleton = instance;
                if (singleton == null) {
                    singleton = new PhoneNumberService();
                    instance = singleton;
                }
            }
        }
        return singleton;
    }


    /* ---------------- Public Queue Methods ---------------- */

    @NonNull
    public BulkDeleteResult queueBlockPhoneNumber(@NonNull BlockPhoneNumberRequest blockPhoneNumberRequest) {

        // A non-SUCCESS result is returned and nothing is posted. SUCCESS means only that the
        // block request was queued, since a later failure is logged in blockPhoneNumber and not
        // reported.
        BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> runBlockPhoneNumber(blockPhoneNumberRequest));
        }

        return result;
    }

    @NonNull
    public BulkDeleteResult queueDeleteProvisionedChannelPhoneNumber(@NonNull DeleteProvisionedChannelRequest deleteProvisionedChannelPhoneNumber) {

        BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            // This variant drops any DeleteProvisionedChannelResult;
            // queueDeleteProvisionedChannelPhoneNumberWithCallback is the one that hands it to a
            // caller.
            postQueued(() -> runDeleteProvisionedChannelPhoneNumber(deleteProvisionedChannelPhoneNumber));
        }

        return result;
    }

    @NonNull
    public BulkDeleteResult queueListBlockedPhoneNumbers(@NonNull ListBlockedNumbersRequest listBlockedNumbersRequest, boolean blocking) {

        BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            // Both branches end in fetchBlockedPhoneNumbers. The flag only chooses the path:
            // postQueued with runFetchBlockedPhoneNumbers when true, or postDefault with
            // runListBlockedPhoneNumbers when false.
            if (blocking) {
                postQueued(() -> runFetchBlockedPhoneNumbers(listBlockedNumbersRequest));
            }
            else {
                postDefault(() -> runListBlockedPhoneNumbers(listBlockedNumbersRequest));
            }
        }

        return result;
    }

    // Runs the blocked numbers request synchronously on the calling thread.
    @WorkerThread
    public void listBlockedPhoneNumbers(@NonNull ListBlockedNumbersRequest listBlockedNumbersRequest) {
        // Unlike the queue methods it skips checkConnectivity, and it still sends nothing when the
        // service is inactive.
        fetchBlockedPhoneNumbers(listBlockedNumbersRequest);
    }

    @NonNull
    public BulkDeleteResult queueProvisionChannelPhoneNumber(@NonNull ConversationRequest conversationRequest) {

        BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            // Provisioning from a ConversationRequest; the SendResult that
            // provisionChannelPhoneNumber returns is discarded by this variant.
            postQueued(() -> runProvisionChannelPhoneNumber(conversationRequest));
        }

        return result;
    }

    @NonNull
    public BulkDeleteResult queueProvisionChannelNumber(@NonNull ProvisionChannelNumberRequest provisionChannelNumberRequest) {

        BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            // Takes a ProvisionChannelNumberRequest and reaches provisionChannelNumber, a separate
            // request-builder call from the ConversationRequest path above. Its result is
            // discarded here.
            postQueued(() -> runProvisionChannelNumber(provisionChannelNumberRequest));
        }

        return result;
    }

    @NonNull
    public BulkDeleteResult queueUnblockPhoneNumber(@NonNull ContactQuery contactQuery) {

        BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            // Unblocks without reporting the UnblockEvent; queueUnblockPhoneNumberWithCallback
            // delivers it.
            postQueued(() -> runUnblockPhoneNumber(contactQuery));
        }

        return result;
    }


    /* ---------------- Public Queue Methods: Callbacks ---------------- */

    public void queueAddSimOrLandlinePhoneNumber(@NonNull SimCallingRequest allaRioRequest, @NonNull ResultCallback<SimCallingResult> resultCallback) {

        BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            // The captured result is SUCCESS in this branch. It travels with the task so the
            // callback later receives it next to the task's outcome.
            postQueued(() -> runAddSimOrLandlinePhoneNumber(allaRioRequest, resultCallback, result));
        }
        else {
            // When the result is not SUCCESS the callback still runs on the main thread, with that
            // result and a null payload, so callers handle both outcomes in one place.
            postToMain(() -> resultCallback.onResult(result, null));
        }
    }

    public void queueDeletePhoneNumber(@NonNull DeletePhoneNumberRequest deletePhoneNumberRequest, @NonNull ResultCallback<DeletePhoneNumberResult> resultCallback) {

        BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> runDeletePhoneNumber(deletePhoneNumberRequest, resultCallback, result));
        }
        else {
            postToMain(() -> resultCallback.onResult(result, null));
        }
    }

    public void queueDeleteProvisionedChannelPhoneNumberWithCallback(@NonNull DeleteProvisionedChannelRequest deleteProvisionedChannelRequest, @NonNull ResultCallback<DeleteProvisionedChannelResult> resultCallback) {

        BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> runDeleteProvisionedChannelPhoneNumberWithCallback(deleteProvisionedChannelRequest, resultCallback, result));
        }
        else {
            postToMain(() -> resultCallback.onResult(result, null));
        }
    }

    public void queueProvisionChannelPhoneNumberWithCallback(@NonNull ConversationRequest conversationRequest, @NonNull ResultCallback<SendResult> resultCallback) {

        BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> runProvisionChannelPhoneNumberWithCallback(conversationRequest, resultCallback, result));
        }
        else {
            postToMain(() -> resultCallback.onResult(result, null));
        }
    }

    public void queueProvisionChannelNumberWithCallback(@NonNull ProvisionChannelNumberRequest provisionChannelNumberRequest, @NonNull ResultCallback<ProvisionChannelNumberResult> resultCallback) {

        BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> runProvisionChannelNumberWithCallback(provisionChannelNumberRequest, resultCallback, result));
        }
        else {
            postToMain(() -> resultCallback.onResult(result, null));
        }
    }

    public void queueSetRouteTypeWithCallback(@NonNull SetRouteTypeRequest setRouteTypeRequest, @NonNull ResultCallback<SetRouteTypeResult> resultCallback) {

        BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            // In this file, route-type changes are offered only in this callback form, with the
            // result delivered through runSetRouteTypeWithCallback.
            postQueued(() -> runSetRouteTypeWithCallback(setRouteTypeRequest, resultCallback, result));
        }
        else {
            postToMain(() -> resultCallback.onResult(result, null));
        }
    }

    /** Updates a number of an MBN (its preferred flag); the reply reaches the callback on the main thread. */
    public void updatePhoneNumber(@NonNull PhoneNumberRequest phoneNumberRequest, @NonNull ResultCallback<BaseResponse> resultCallback) {
        BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            // The task is written inline instead of in a runner. response starts null and stays
            // null when the service is inactive or the request throws, so the callback then gets
            // SUCCESS with a null reply.
            postQueued(() -> {
                BaseResponse response = null;
                try {
                    if (isActive()) response = ComponentRegistry.getInstance().getRequestBuilder().updatePhoneNumber(getContext(), phoneNumberRequest);
                } catch (Exception e) {
                    Logger3.error(tag, LogCategory.Network, "updatePhoneNumber:ServerTask Exception: ", e);
                }
                // Copied into a final local because the lambda posted to the main thread can only
                // capture effectively final variables, and response is reassigned above.
                final BaseResponse reply = response;
                postToMain(() -> resultCallback.onResult(result, reply));
            });
        } else {
            postToMain(() -> resultCallback.onResult(result, null));
        }
    }

    public void queueUnblockPhoneNumberWithCallback(@NonNull ContactQuery contactQuery, @NonNull ResultCallback<UnblockEvent> resultCallback) {

        BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> runUnblockPhoneNumberWithCallback(contactQuery, resultCallback, result));
        }
        else {
            postToMain(() -> resultCallback.onResult(result, null));
        }
    }

    public void queueVerifySimPhoneNumberWithCallback(@NonNull VerifySimPhoneNumberRequest verifySimPhoneNumberRequest, @NonNull ResultCallback<VerifySimPhoneNumberResult> resultCallback) {

        BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            // Verification takes two callback calls: this one sends the number and
            // queueVerifySimPhoneNumberCodeWithCallback sends the code. Nothing here ties the
            // second call to the first.
            postQueued(() -> runVerifySimPhoneNumberWithCallback(verifySimPhoneNumberRequest, resultCallback, result));
        }
        else {
            postToMain(() -> resultCallback.onResult(result, null));
        }
    }

    public void queueVerifySimPhoneNumberCodeWithCallback(@NonNull VerifySimCodeRequest verifySimCodeRequest, @NonNull ResultCallback<VerifySimCodeResult> resultCallback) {

        BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> runVerifySimPhoneNumberCodeWithCallback(verifySimCodeRequest, resultCallback, result));
        }
        else {
            postToMain(() -> resultCallback.onResult(result, null));
        }
    }


    /* ---------------- Task Runners ---------------- */

    public final void runProvisionChannelNumber(ProvisionChannelNumberRequest provisionChannelNumberRequest) {
        provisionChannelNumber(provisionChannelNumberRequest);
    }

    public final void runBlockPhoneNumber(BlockPhoneNumberRequest blockPhoneNumberRequest) {
        blockPhoneNumber(blockPhoneNumberRequest);
    }

    public final void runFetchBlockedPhoneNumbers(ListBlockedNumbersRequest listBlockedNumbersRequest) {
        // Same body as runListBlockedPhoneNumbers; queueListBlockedPhoneNumbers picks between the
        // two by its blocking flag.
        fetchBlockedPhoneNumbers(listBlockedNumbersRequest);
    }

    public final void runListBlockedPhoneNumbers(ListBlockedNumbersRequest listBlockedNumbersRequest) {
        fetchBlockedPhoneNumbers(listBlockedNumbersRequest);
    }
    
    public final void runProvisionChannelPhoneNumber(ConversationRequest conversationRequest) {
        provisionChannelPhoneNumber(conversationRequest);
    }

    public final void runUnblockPhoneNumber(ContactQuery contactQuery) {
        unblockPhoneNumber(contactQuery);
    }

    public final void runAddSimOrLandlinePhoneNumber(SimCallingRequest allaRioRequest, ResultCallback<SimCallingResult> callback, BulkDeleteResult connection) {
        // Runs the task on the worker, then posts the callback to the main thread. result may be
        // null when the service is inactive or the request failed; connection is the SUCCESS
        // captured by the queue method.
        SimCallingResult result = addSimOrLandlinePhoneNumber(allaRioRequest);
        postToMain(() -> callback.onResult(connection, result));
    }

    public final void runDeletePhoneNumber(DeletePhoneNumberRequest deletePhoneNumberRequest, ResultCallback<DeletePhoneNumberResult> callback, BulkDeleteResult connection) {
        DeletePhoneNumberResult result = deletePhoneNumber(deletePhoneNumberRequest);
        postToMain(() -> callback.onResult(connection, result));
    }

    public final void runDeleteProvisionedChannelPhoneNumber(DeleteProvisionedChannelRequest deleteProvisionedChannelRequest) {
        deleteProvisionedChannelPhoneNumber(deleteProvisionedChannelRequest);
    }

    public final void runDeleteProvisionedChannelPhoneNumberWithCallback(DeleteProvisionedChannelRequest deleteProvisionedChannelRequest, ResultCallback<DeleteProvisionedChannelResult> callback, BulkDeleteResult connection) {
        // Calls the same task as runDeleteProvisionedChannelPhoneNumber; only this runner forwards
        // its result.
        DeleteProvisionedChannelResult result = deleteProvisionedChannelPhoneNumber(deleteProvisionedChannelRequest);
        postToMain(() -> callback.onResult(connection, result));
    }

    public final void runProvisionChannelPhoneNumberWithCallback(ConversationRequest conversationRequest, ResultCallback<SendResult> callback, BulkDeleteResult connection) {
        // provisionChannelPhoneNumber returns a SendResult, so this callback is typed on
        // SendResult rather than on a provisioning result.
        SendResult result = provisionChannelPhoneNumber(conversationRequest);
        postToMain(() -> callback.onResult(connection, result));
    }

    public final void runProvisionChannelNumberWithCallback(ProvisionChannelNumberRequest provisionChannelNumberRequest, ResultCallback<ProvisionChannelNumberResult> callback, BulkDeleteResult connection) {
        ProvisionChannelNumberResult result = provisionChannelNumber(provisionChannelNumberRequest);
        postToMain(() -> callback.onResult(connection, result));
    }

    public final void runSetRouteTypeWithCallback(SetRouteTypeRequest setRouteTypeRequest, ResultCallback<SetRouteTypeResult> callback, BulkDeleteResult connection) {
        SetRouteTypeResult result = setRouteType(setRouteTypeRequest);
        postToMain(() -> callback.onResult(connection, result));
    }

    public final void runUnblockPhoneNumberWithCallback(ContactQuery contactQuery, ResultCallback<UnblockEvent> callback, BulkDeleteResult connection) {
        // unblockPhoneNumber serves both unblock runners; here its UnblockEvent, possibly null,
        // reaches the caller.
        UnblockEvent result = unblockPhoneNumber(contactQuery);
        postToMain(() -> callback.onResult(connection, result));
    }

    public final void runVerifySimPhoneNumberWithCallback(VerifySimPhoneNumberRequest verifySimPhoneNumberRequest, ResultCallback<VerifySimPhoneNumberResult> callback, BulkDeleteResult connection) {
        VerifySimPhoneNumberResult result = verifySimPhoneNumber(verifySimPhoneNumberRequest);
        postToMain(() -> callback.onResult(connection, result));
    }

    public final void runVerifySimPhoneNumberCodeWithCallback(VerifySimCodeRequest verifySimCodeRequest, ResultCallback<VerifySimCodeResult> callback, BulkDeleteResult connection) {
        VerifySimCodeResult result = verifySimPhoneNumberCode(verifySimCodeRequest);
        postToMain(() -> callback.onResult(connection, result));
    }


    /* ---------------------------------------------------------------------------------------------------------
     * Service Tasks
     * -----------------------
     * These methods are synchronous and run on the background thread.
     *
     * #deletePhoneNumber
     * #addSimOrLandlinePhoneNumber
     * #blockPhoneNumber
     * #deleteProvisionedChannelPhoneNumber
     * #fetchBlockedPhoneNumbers
     * #provisionChannelPhoneNumber
     * #provisionChannelNumber
     * #setRouteType
     * #unblockPhoneNumber
     * #verifySimPhoneNumber
     * #verifySimPhoneNumberCode
     * -------------
     */

    @WorkerThread
    public final void fetchBlockedPhoneNumbers(@NonNull ListBlockedNumbersRequest listBlockedNumbersRequest) {

        // An inactive service returns before any request, and neither listBlockedPhoneNumbers nor
        // the queue method gives its caller any sign of it.
        if (!isActive()) {
            return;
        }

        try {
            // Nothing is kept from this call, so no result reaches the caller from here.
            ComponentRegistry.getInstance().getRequestBuilder().listBlockedPhoneNumbers(getContext(), listBlockedNumbersRequest);
        }
        catch (Exception e) {
            Logger3.error(tag, LogCategory.Network, "listBlockedPhoneNumbers:ServerTask Exception: ", e);
        }
    }

    @WorkerThread
    @Nullable
    public final SendResult provisionChannelPhoneNumber(@NonNull ConversationRequest conversationRequest) {

        // This null is what the callback runners forward, so a null payload means either an
        // inactive service or a failed request.
        if (!isActive()) {
            return null;
        }

        try {
            return ComponentRegistry.getInstance().getRequestBuilder().provisionChannelPhoneNumber(getContext(), conversationRequest);
        }
        catch (Exception e) {
            // After logging, control falls through to the null return below.
            Logger3.error(tag, LogCategory.Network, "provisionChannelPhoneNumber:ServerTask Exception: ", e);
        }

        return null;
    }

    @WorkerThread
    @Nullable
    public final ProvisionChannelNumberResult provisionChannelNumber(@NonNull ProvisionChannelNumberRequest provisionChannelNumberRequest) {

        if (!isActive()) {
            return null;
        }

        try {
            return ComponentRegistry.getInstance().getRequestBuilder().provisionChannelNumber(getContext(), provisionChannelNumberRequest);
        }
        catch (Exception e) {
            Logger3.error(tag, LogCategory.Network, "provisionChannelPhoneNumber:ServerTask Exception: ", e);
        }

        return null;
    }

    @WorkerThread
    @Nullable
    public final SetRouteTypeResult setRouteType(@NonNull SetRouteTypeRequest setRouteTypeRequest) {

        if (!isActive()) {
            return null;
        }

        try {
            // The request builder's result is passed straight back; null only when the service is
            // inactive or the call threw.
            return ComponentRegistry.getInstance().getRequestBuilder().setRouteType(getContext(), setRouteTypeRequest);
        }
        catch (Exception e) {
            Logger3.error(tag, LogCategory.Network, "setRouteType:ServerTask Exception: ", e);
        }

        return null;
    }

    @WorkerThread
    @Nullable
    public final UnblockEvent unblockPhoneNumber(@NonNull ContactQuery contactQuery) {

        if (!isActive()) {
            return null;
        }

        try {
            return ComponentRegistry.getInstance().getRequestBuilder().unblockPhoneNumber(getContext(), contactQuery);
        }
        catch (Exception e) {
            Logger3.error(tag, LogCategory.Network, "unblockPhoneNumber:ServerTask Exception: ", e);
        }

        return null;
    }

    @WorkerThread
    @Nullable
    public final VerifySimPhoneNumberResult verifySimPhoneNumber(@NonNull VerifySimPhoneNumberRequest verifySimPhoneNumberRequest) {

        if (!isActive()) {
            return null;
        }

        try {
            return ComponentRegistry.getInstance().getRequestBuilder().verifySimPhoneNumber(getContext(), verifySimPhoneNumberRequest);
        }
        catch (Exception e) {
            Logger3.error(tag, LogCategory.Network, "verifySimPhoneNumber:ServerTask Exception: ", e);
        }

        return null;
    }

    @WorkerThread
    @Nullable
    public final VerifySimCodeResult verifySimPhoneNumberCode(@NonNull VerifySimCodeRequest verifySimCodeRequest) {

        if (!isActive()) {
            return null;
        }

        try {
            // A separate request from verifySimPhoneNumber: it takes a VerifySimCodeRequest and is
            // queued by queueVerifySimPhoneNumberCodeWithCallback.
            return ComponentRegistry.getInstance().getRequestBuilder().verifySimPhoneNumberCode(getContext(), verifySimCodeRequest);
        }
        catch (Exception e) {
            Logger3.error(tag, LogCategory.Network, "verifySimPhoneNumberCode:ServerTask Exception: ", e);
        }

        return null;
    }

    @WorkerThread
    @Nullable
    public final SimCallingResult addSimOrLandlinePhoneNumber(@NonNull SimCallingRequest allaRioRequest) {

        if (!isActive()) {
            return null;
        }

        try {
            // In this file it is called only from runAddSimOrLandlinePhoneNumber, so its result,
            // null included, ends up in a main-thread callback.
            return ComponentRegistry.getInstance().getRequestBuilder().addSimOrLandlinePhoneNumber(getContext(), allaRioRequest);
        }
        catch (Exception e) {
            Logger3.error(tag, LogCategory.Network, "addSimOrLandlinePhoneNumber:ServerTask Exception: ", e);
        }

        return null;
    }

    @WorkerThread
    public final void blockPhoneNumber(@NonNull BlockPhoneNumberRequest blockPhoneNumberRequest) {

        if (!isActive()) {
            return;
        }

        try {
            // Void like fetchBlockedPhoneNumbers, so queueBlockPhoneNumber has no block result to
            // return.
            ComponentRegistry.getInstance().getRequestBuilder().blockPhoneNumber(getContext(), blockPhoneNumberRequest);
        }
        catch (Exception e) {
            Logger3.error(tag, LogCategory.Network, "blockPhoneNumber:ServerTask Exception: ", e);
        }
    }

    @WorkerThread
    @Nullable
    public final DeletePhoneNumberResult deletePhoneNumber(@NonNull DeletePhoneNumberRequest deletePhoneNumberRequest) {

        if (!isActive()) {
            return null;
        }

        try {
            return ComponentRegistry.getInstance().getRequestBuilder().deletePhoneNumber(getContext(), deletePhoneNumberRequest);
        }
        catch (Exception e) {
            Logger3.error(tag, LogCategory.Network, "deletePhoneNumber:ServerTask Exception: ", e);
        }

        return null;
    }

    @WorkerThread
    @Nullable
    public final DeleteProvisionedChannelResult deleteProvisionedChannelPhoneNumber(@NonNull DeleteProvisionedChannelRequest deletePhoneNumberRequest) {

        if (!isActive()) {
            return null;
        }

        try {
            // Called by both deletion runners; the non-callback runner ignores what this returns.
            return ComponentRegistry.getInstance().getRequestBuilder().deleteProvisionedChannelPhoneNumber(getContext(), deletePhoneNumberRequest);
        }
        catch (Exception e) {
            Logger3.error(tag, LogCategory.Network, "deleteProvisionedChannelPhoneNumber:ServerTask Exception: ", e);
        }

        return null;
    }

    /* -------------- End of File -------------- */
}
