/*
 * Wraps member-level operations (profile, presence, automatic replies, disclaimer text, contact
 * addresses and internet entries, and MBN relay settings) around calls to the schema registry
 * returned by ComponentRegistry, passing the service context and a request object. Each operation
 * has a core method that returns null, or does nothing, when isActive() is false, and otherwise
 * logs any exception under the Network category and returns null. Thin wrappers reuse that core:
 * Async checks connectivity, hands the core call to postQueued and returns the connectivity
 * result. Sync runs the core on the calling thread without a connectivity check. Notify runs the
 * core and then reports through postToMain. WithCallback either schedules Notify or reports the
 * failed connectivity result with a null response. One shared instance is reached through
 * getInstance.
 */
package app.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import contact.ContactAddressRequest;
import contact.ContactInternetRequest;
import contact.MbnRelayRequest;
import contact.MemberContactData;
import contact.RemoveContactInternetRequest;

import app.sync.BulkDeleteResult;
import app.sync.ResultCallback;

import app.gateway.ComponentRegistry;

import app.model.ApiResponse;
import app.model.AuthenticatedDomain;
import app.model.mbn.MbnRelayEvent;

import app.request.ChangePresenceStatusRequest;
import app.request.DefaultGetMyProfileRequest;
import app.request.DeleteMemberDisclaimerTextRequest;
import app.request.GetMyProfileRequest;
import app.request.GetPresenceStatusRequest;
import app.request.IdRequest;
import app.request.UpdateAutomaticRepliesRequest;
import app.request.UpdateDisclaimerRequest;
import app.request.UpdateMbnAllaRioRequest;

import app.response.ContactAddressResponse;
import app.response.ContactInternetResponse;
import app.response.DetailHolder;
import app.response.SummaryHolder;

import app.chat.model.LogCategory;

import app.log.Logger3;

import response.AccountResponse;
import response.BaseResponse;

import relay.MbnRelayInfo;

public class MemberService extends BaseService {

    /**
     * Instance field holding the simple class name; every error logged by this class uses it as
     * the log tag.
     */
    public final String tag = MemberService.class.getSimpleName();

    /**
     * Marked volatile so that the double-checked locking in getInstance publishes a fully
     * constructed object to threads that read it without taking the lock.
     */
    public static volatile MemberService instance;

    /**
     * The constructor is public, so code may build extra instances beside the shared one; it
     * passes 0 to the BaseService constructor.
     */
    public MemberService() {
        super(0);
    }

    /**
     * Lazily creates the shared instance with double-checked locking: a lock-free read for the
     * common case, then a second read under the class lock.
     */
    public static MemberService getInstance() {
        if (instance == null) {
            synchronized (MemberService.class) {
                // Rechecked inside the lock because another thread may have created the instance
                // while this one waited; without the check two instances could be built.
                if (instance == null) {
                    instance = new MemberService();
                }
            }
        }
        return instance;
    }

    /**
     * Core call pattern shared by all result-returning operations here: it returns the registry's
     * response, or null when the service is inactive or the call throws, so a null result does not
     * say which of these happened.
     */
    @WorkerThread
    @Nullable
    public final AuthenticatedDomain updateMbnRelay(@NonNull final MbnRelayRequest request) {
        if (!isActive()) return null;
        try {
            return ComponentRegistry.getInstance().getSchemaRegistry().updateMbnRelay(getContext(), request);
        } catch (Exception e) {
            // The exception is swallowed after logging, so callers only ever see null, never the
            // exception.
            Logger3.error(tag, LogCategory.Network, "Update MBN Relay", e);
        }
        return null;
    }

    /**
     * Runs the core call on the current thread and then passes the connectivity result given by
     * the caller to the callback through postToMain. A callback can therefore receive SUCCESS
     * together with a null response if the service became inactive or the call threw.
     */
    public final void updateMbnRelayNotify(MbnRelayRequest request, ResultCallback<AuthenticatedDomain> callback, BulkDeleteResult result) {
        final AuthenticatedDomain response = updateMbnRelay(request);
        postToMain(() -> callback.onResult(result, response));
    }

    /**
     * Checks connectivity once, up front; the captured result value is the one the callback later
     * receives, whether the request succeeds or not.
     */
    public void updateMbnRelayWithCallback(@NonNull final MbnRelayRequest request, @NonNull final ResultCallback<AuthenticatedDomain> callback) {
        final BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            // Only a SUCCESS connectivity result schedules the network work; Notify then runs
            // inside the task handed to postQueued.
            postQueued(() -> updateMbnRelayNotify(request, callback, result));
        } else {
            // On any non-SUCCESS result the callback gets that result and a null response, and no
            // registry call is made.
            postToMain(() -> callback.onResult(result, null));
        }
    }

    @WorkerThread
    @Nullable
    public final AccountResponse getMyProfile(@NonNull final GetMyProfileRequest request) {
        if (!isActive()) return null;
        try {
            return ComponentRegistry.getInstance().getSchemaRegistry().getMyProfile(getContext(), request);
        } catch (Exception e) {
            Logger3.error(tag, LogCategory.Network, "Get My profile Exception", e);
        }
        return null;
    }

    /**
     * Returns the connectivity result at once; the profile response produced by the queued task is
     * dropped, so callers learn nothing from it here.
     */
    @NonNull
    public BulkDeleteResult getMyProfileAsync(@NonNull final GetMyProfileRequest request) {
        BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> getMyProfile(request));
        }
        return result;
    }

    /**
     * Unlike getMyProfileDirect, this skips the connectivity check and discards the response. It
     * only hits the registry when the service is active.
     */
    public final void getMyProfileSync(GetMyProfileRequest request) {
        getMyProfile(request);
    }

    public final void getMyProfileNotify(GetMyProfileRequest request, ResultCallback<AccountResponse> callback, BulkDeleteResult result) {
        final AccountResponse response = getMyProfile(request);
        postToMain(() -> callback.onResult(result, response));
    }

    public void getMyProfileWithCallback(@NonNull final GetMyProfileRequest request, @NonNull final ResultCallback<AccountResponse> callback) {
        final BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> getMyProfileNotify(request, callback, result));
        } else {
            postToMain(() -> callback.onResult(result, null));
        }
    }

    /**
     * Checks connectivity, then runs the request on the current thread and returns the
     * connectivity result, not the profile. For example, a non-SUCCESS result returns immediately
     * with no call made.
     */
    @WorkerThread
    @NonNull
    public BulkDeleteResult getMyProfileDirect(@NonNull final GetMyProfileRequest request) {
        BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            getMyProfile(request);
        }
        return result;
    }

    /**
     * Same inactive, catch and log, then null pattern as the other core methods; the response type
     * here is BaseResponse.
     */
    @WorkerThread
    @Nullable
    public final BaseResponse updateMbnAllaRio(@NonNull final UpdateMbnAllaRioRequest request) {
        if (!isActive()) return null;
        try {
            return ComponentRegistry.getInstance().getSchemaRegistry().updateMbnAllaRio(getContext(), request);
        } catch (Exception e) {
            Logger3.error(tag, LogCategory.Network, "Update MBN SIM Calling Task Exception", e);
        }
        return null;
    }

    @NonNull
    public BulkDeleteResult updateMbnAllaRioAsync(@NonNull final UpdateMbnAllaRioRequest request) {
        BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> updateMbnAllaRio(request));
        }
        return result;
    }

    /**
     * Direct call with no connectivity check; the BaseResponse result is discarded.
     */
    public final void updateMbnAllaRioSync(UpdateMbnAllaRioRequest request) {
        updateMbnAllaRio(request);
    }

    public final void updateMbnAllaRioNotify(UpdateMbnAllaRioRequest request, ResultCallback<BaseResponse> callback, BulkDeleteResult result) {
        final BaseResponse response = updateMbnAllaRio(request);
        postToMain(() -> callback.onResult(result, response));
    }

    public void updateMbnAllaRioWithCallback(@NonNull final UpdateMbnAllaRioRequest request, @NonNull final ResultCallback<BaseResponse> callback) {
        final BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> updateMbnAllaRioNotify(request, callback, result));
        } else {
            postToMain(() -> callback.onResult(result, null));
        }
    }

    /**
     * Builds a DeleteMemberDisclaimerTextRequest from the given mid. The method returns nothing,
     * so neither inactivity nor a logged exception reaches the caller.
     */
    @WorkerThread
    public final void deleteMemberDisclaimerText(final long mid) {
        if (!isActive()) return;
        try {
            ComponentRegistry.getInstance().getSchemaRegistry().deleteMemberDisclaimerText(getContext(), new DeleteMemberDisclaimerTextRequest(mid));
        } catch (Exception e) {
            Logger3.error(tag, LogCategory.Network, "Delete Member Disclaimer Text Exception", e);
        }
    }

    /**
     * The primitive mid is captured by value in the queued lambda, so later changes by the caller
     * do not affect the request.
     */
    @NonNull
    public BulkDeleteResult deleteMemberDisclaimerTextAsync(final long mid) {
        BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> deleteMemberDisclaimerText(mid));
        }
        return result;
    }

    public final void deleteMemberDisclaimerTextSync(long mid) {
        deleteMemberDisclaimerText(mid);
    }

    /**
     * Wraps mid in an IdRequest. Any value the registry call returns is ignored here, so there are
     * no Notify or WithCallback variants to deliver it.
     */
    @WorkerThread
    public final void getMemberDisclaimer(final long mid) {
        if (!isActive()) return;
        try {
            ComponentRegistry.getInstance().getSchemaRegistry().getMemberDisclaimer(getContext(), new IdRequest(mid));
        } catch (Exception e) {
            Logger3.error(tag, LogCategory.Network, "Get Member Disclaimer Exception", e);
        }
    }

    /**
     * Returns only the connectivity result; the disclaimer fetched by the queued task is not
     * returned to the caller.
     */
    @NonNull
    public BulkDeleteResult getMemberDisclaimerAsync(final long mid) {
        BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> getMemberDisclaimer(mid));
        }
        return result;
    }

    public final void getMemberDisclaimerSync(long mid) {
        getMemberDisclaimer(mid);
    }

    /**
     * Void core call: updates automatic replies through the registry and reports nothing back.
     */
    @WorkerThread
    public final void updateMemberAutomaticReplies(@NonNull final UpdateAutomaticRepliesRequest request) {
        if (!isActive()) return;
        try {
            ComponentRegistry.getInstance().getSchemaRegistry().updateMemberAutomaticReplies(getContext(), request);
        } catch (Exception e) {
            Logger3.error(tag, LogCategory.Network, "Update Member Automatic Replies Exception", e);
        }
    }

    @NonNull
    public BulkDeleteResult updateMemberAutomaticRepliesAsync(@NonNull final UpdateAutomaticRepliesRequest request) {
        BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> updateMemberAutomaticReplies(request));
        }
        return result;
    }

    public final void updateMemberAutomaticRepliesSync(UpdateAutomaticRepliesRequest request) {
        updateMemberAutomaticReplies(request);
    }

    /**
     * Takes a DefaultGetMyProfileRequest rather than a dedicated request type. Any value returned
     * by the registry call is not kept.
     */
    @WorkerThread
    public final void getAutomaticReplies(@NonNull final DefaultGetMyProfileRequest request) {
        if (!isActive()) return;
        try {
            ComponentRegistry.getInstance().getSchemaRegistry().getAutomaticReplies(getContext(), request);
        } catch (Exception e) {
            Logger3.error(tag, LogCategory.Network, "Get Automatic Replies Exception", e);
        }
    }

    @NonNull
    public BulkDeleteResult getAutomaticRepliesAsync(@NonNull final DefaultGetMyProfileRequest request) {
        BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> getAutomaticReplies(request));
        }
        return result;
    }

    public final void getAutomaticRepliesSync(DefaultGetMyProfileRequest request) {
        getAutomaticReplies(request);
    }

    /**
     * Fetches presence status through the registry; any return value is discarded, so callers of
     * the Async and Sync forms get no status from this class.
     */
    @WorkerThread
    public final void getPresenceStatus(@NonNull final GetPresenceStatusRequest request) {
        if (!isActive()) return;
        try {
            ComponentRegistry.getInstance().getSchemaRegistry().getPresenceStatus(getContext(), request);
        } catch (Exception e) {
            Logger3.error(tag, LogCategory.Network, "Get Presence Status Exception", e);
        }
    }

    @NonNull
    public BulkDeleteResult getPresenceStatusAsync(@NonNull final GetPresenceStatusRequest request) {
        BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> getPresenceStatus(request));
        }
        return result;
    }

    public final void getPresenceStatusSync(GetPresenceStatusRequest request) {
        getPresenceStatus(request);
    }

    /**
     * Returns the registry's ApiResponse, or null on inactivity or exception. It is the only
     * presence call here with Notify and WithCallback variants.
     */
    @WorkerThread
    @Nullable
    public final ApiResponse changePresenceStatus(@NonNull final ChangePresenceStatusRequest request) {
        if (!isActive()) return null;
        try {
            return ComponentRegistry.getInstance().getSchemaRegistry().changePresenceStatus(getContext(), request);
        } catch (Exception e) {
            Logger3.error(tag, LogCategory.Network, "Change Presence Status Task Exception", e);
        }
        return null;
    }

    @NonNull
    public BulkDeleteResult changePresenceStatusAsync(@NonNull final ChangePresenceStatusRequest request) {
        BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> changePresenceStatus(request));
        }
        return result;
    }

    public final void changePresenceStatusSync(ChangePresenceStatusRequest request) {
        changePresenceStatus(request);
    }

    /**
     * As with the other Notify methods, the result passed to the callback is the earlier
     * connectivity result, not an outcome derived from the ApiResponse.
     */
    public final void changePresenceStatusNotify(ChangePresenceStatusRequest request, ResultCallback<ApiResponse> callback, BulkDeleteResult result) {
        final ApiResponse response = changePresenceStatus(request);
        postToMain(() -> callback.onResult(result, response));
    }

    /**
     * Non-SUCCESS connectivity skips the change entirely and reports that result with a null
     * response via postToMain.
     */
    public void changePresenceStatusWithCallback(@NonNull final ChangePresenceStatusRequest request, @NonNull final ResultCallback<ApiResponse> callback) {
        final BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> changePresenceStatusNotify(request, callback, result));
        } else {
            postToMain(() -> callback.onResult(result, null));
        }
    }

    @WorkerThread
    @Nullable
    public final DetailHolder removeMemberContactAddress(@NonNull final MemberContactData request) {
        // The return type differs from the add counterpart. Callers of remove get a DetailHolder,
        // not an ContactAddressResponse.
        if (!isActive()) return null;
        // Reached only when the service is active; any exception from the registry ends in the log
        // and a null return below.
        try {
            return ComponentRegistry.getInstance().getSchemaRegistry().removeMemberContactAddress(getContext(), request);
        } catch (Exception e) {
            Logger3.error(tag, LogCategory.Network, "remove member contact address", e);
        }
        return null;
    }

    @NonNull
    public BulkDeleteResult removeMemberContactAddressAsync(@NonNull final MemberContactData request) {
        BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> removeMemberContactAddress(request));
        }
        return result;
    }

    public final void removeMemberContactAddressSync(MemberContactData request) {
        removeMemberContactAddress(request);
    }

    /**
     * Delivers the DetailHolder, possibly null, with the connectivity result captured by
     * removeMemberContactAddressWithCallback.
     */
    public final void removeMemberContactAddressNotify(MemberContactData request, ResultCallback<DetailHolder> callback, BulkDeleteResult result) {
        final DetailHolder response = removeMemberContactAddress(request);
        postToMain(() -> callback.onResult(result, response));
    }

    public void removeMemberContactAddressWithCallback(@NonNull final MemberContactData request, @NonNull final ResultCallback<DetailHolder> callback) {
        final BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> removeMemberContactAddressNotify(request, callback, result));
        } else {
            postToMain(() -> callback.onResult(result, null));
        }
    }

    /**
     * Removal of an internet contact entry returns a SummaryHolder, again different from the
     * ContactInternetResponse returned by addMemberContactInternet.
     */
    @WorkerThread
    @Nullable
    public final SummaryHolder removeMemberContactInternet(@NonNull final RemoveContactInternetRequest request) {
        if (!isActive()) return null;
        try {
            return ComponentRegistry.getInstance().getSchemaRegistry().removeMemberContactInternet(getContext(), request);
        } catch (Exception e) {
            Logger3.error(tag, LogCategory.Network, "remove member contact internet", e);
        }
        return null;
    }

    @NonNull
    public BulkDeleteResult removeMemberContactInternetAsync(@NonNull final RemoveContactInternetRequest request) {
        BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> removeMemberContactInternet(request));
        }
        return result;
    }

    public final void removeMemberContactInternetSync(RemoveContactInternetRequest request) {
        removeMemberContactInternet(request);
    }

    public final void removeMemberContactInternetNotify(RemoveContactInternetRequest request, ResultCallback<SummaryHolder> callback, BulkDeleteResult result) {
        final SummaryHolder response = removeMemberContactInternet(request);
        postToMain(() -> callback.onResult(result, response));
    }

    /**
     * Same gating as the other WithCallback methods: one connectivity check, then either queued
     * work or an immediate null response.
     */
    public void removeMemberContactInternetWithCallback(@NonNull final RemoveContactInternetRequest request, @NonNull final ResultCallback<SummaryHolder> callback) {
        final BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> removeMemberContactInternetNotify(request, callback, result));
        } else {
            postToMain(() -> callback.onResult(result, null));
        }
    }

    /**
     * Takes an MbnRelayInfo and calls the registry's updateMbnRelayInfo, returning an
     * MbnRelayEvent. It logs the same message as updateMbnRelay, so log lines alone do not tell
     * the two apart.
     */
    @WorkerThread
    @Nullable
    public final MbnRelayEvent updateMbnRelayRequest(@NonNull final MbnRelayInfo request) {
        if (!isActive()) return null;
        try {
            return ComponentRegistry.getInstance().getSchemaRegistry().updateMbnRelayInfo(getContext(), request);
        } catch (Exception e) {
            Logger3.error(tag, LogCategory.Network, "Update MBN Relay", e);
        }
        return null;
    }

    /**
     * The MbnRelayEvent produced by the queued call is discarded; only the connectivity result
     * comes back.
     */
    @NonNull
    public BulkDeleteResult updateMbnRelayRequestAsync(@NonNull final MbnRelayInfo request) {
        BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> updateMbnRelayRequest(request));
        }
        return result;
    }

    public final void updateMbnRelayRequestSync(MbnRelayInfo request) {
        updateMbnRelayRequest(request);
    }

    /**
     * Callback receives the MbnRelayEvent, or null when inactive or on failure, paired with the
     * earlier connectivity result.
     */
    public final void updateMbnRelayRequestNotify(MbnRelayInfo request, ResultCallback<MbnRelayEvent> callback, BulkDeleteResult result) {
        final MbnRelayEvent response = updateMbnRelayRequest(request);
        postToMain(() -> callback.onResult(result, response));
    }

    public void updateMbnRelayRequestWithCallback(@NonNull final MbnRelayInfo request, @NonNull final ResultCallback<MbnRelayEvent> callback) {
        final BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> updateMbnRelayRequestNotify(request, callback, result));
        } else {
            postToMain(() -> callback.onResult(result, null));
        }
    }

    /**
     * Adds a contact address and returns the ContactAddressResponse, or null on inactivity or
     * exception.
     */
    @WorkerThread
    @Nullable
    public final ContactAddressResponse addMemberContactAddress(@NonNull final ContactAddressRequest request) {
        if (!isActive()) return null;
        try {
            return ComponentRegistry.getInstance().getSchemaRegistry().addMemberContactAddress(getContext(), request);
        } catch (Exception e) {
            Logger3.error(tag, LogCategory.Network, "add member contact address", e);
        }
        return null;
    }

    @NonNull
    public BulkDeleteResult addMemberContactAddressAsync(@NonNull final ContactAddressRequest request) {
        BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> addMemberContactAddress(request));
        }
        return result;
    }

    public final void addMemberContactAddressSync(ContactAddressRequest request) {
        addMemberContactAddress(request);
    }

    /**
     * Meant to run inside the task handed to postQueued by addMemberContactAddressWithCallback.
     * Calling it directly makes the registry call on the caller's thread.
     */
    public final void addMemberContactAddressNotify(ContactAddressRequest request, ResultCallback<ContactAddressResponse> callback, BulkDeleteResult result) {
        final ContactAddressResponse response = addMemberContactAddress(request);
        postToMain(() -> callback.onResult(result, response));
    }

    public void addMemberContactAddressWithCallback(@NonNull final ContactAddressRequest request, @NonNull final ResultCallback<ContactAddressResponse> callback) {
        final BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> addMemberContactAddressNotify(request, callback, result));
        } else {
            postToMain(() -> callback.onResult(result, null));
        }
    }

    /**
     * Adds an internet contact entry; null means the service was inactive or the call threw and
     * was logged.
     */
    @WorkerThread
    @Nullable
    public final ContactInternetResponse addMemberContactInternet(@NonNull final ContactInternetRequest request) {
        if (!isActive()) return null;
        try {
            return ComponentRegistry.getInstance().getSchemaRegistry().addMemberContactInternet(getContext(), request);
        } catch (Exception e) {
            Logger3.error(tag, LogCategory.Network, "add member contact internet", e);
        }
        return null;
    }

    @NonNull
    public BulkDeleteResult addMemberContactInternetAsync(@NonNull final ContactInternetRequest request) {
        BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> addMemberContactInternet(request));
        }
        return result;
    }

    public final void addMemberContactInternetSync(ContactInternetRequest request) {
        addMemberContactInternet(request);
    }

    public final void addMemberContactInternetNotify(ContactInternetRequest request, ResultCallback<ContactInternetResponse> callback, BulkDeleteResult result) {
        final ContactInternetResponse response = addMemberContactInternet(request);
        postToMain(() -> callback.onResult(result, response));
    }

    /**
     * If connectivity is not SUCCESS, the callback still fires, via postToMain, with that result
     * and a null response.
     */
    public void addMemberContactInternetWithCallback(@NonNull final ContactInternetRequest request, @NonNull final ResultCallback<ContactInternetResponse> callback) {
        final BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> addMemberContactInternetNotify(request, callback, result));
        } else {
            postToMain(() -> callback.onResult(result, null));
        }
    }

    /**
     * Void update of disclaimer text through the registry; failures are only logged.
     */
    @WorkerThread
    public final void updateMemberDisclaimerText(@NonNull final UpdateDisclaimerRequest request) {
        if (!isActive()) return;
        try {
            ComponentRegistry.getInstance().getSchemaRegistry().updateMemberDisclaimerText(getContext(), request);
        } catch (Exception e) {
            Logger3.error(tag, LogCategory.Network, "Update Member Disclaimer Text Exception", e);
        }
    }

    /**
     * Returns the connectivity result; the update runs later only when that result is SUCCESS.
     */
    @NonNull
    public BulkDeleteResult updateMemberDisclaimerTextAsync(@NonNull final UpdateDisclaimerRequest request) {
        BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> updateMemberDisclaimerText(request));
        }
        return result;
    }

    /**
     * Runs the update on the calling thread with no connectivity check. Like all Sync methods
     * here, it should be called off the main thread because the core is marked WorkerThread.
     */
    public final void updateMemberDisclaimerTextSync(UpdateDisclaimerRequest request) {
        updateMemberDisclaimerText(request);
    }
}
