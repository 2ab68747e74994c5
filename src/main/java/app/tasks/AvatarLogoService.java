/*
 * Runs avatar and logo fetches, and avatar updates and deletions for members and standard
 * contacts, as background tasks. Each public queue method first calls checkConnectivity. Only on
 * SUCCESS does it post a runner, which calls the matching synchronous task; the connectivity
 * result is returned either way. Every task returns at once when isActive is false. Otherwise it
 * hands its request to the RequestDispatcher or the event factory obtained from ComponentRegistry,
 * and logs any exception under the Network category instead of throwing. The logo tasks build
 * ProfileAvatarRequest objects from domain or account data and send the full logo (marker pending
 * false) before the square logo (pending true).
 */
package app.tasks;

import account.AccountData;

import app.sync.BulkDeleteResult;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import java.util.ArrayList;

import app.gateway.ComponentRegistry;
import app.gateway.RequestDispatcher;

import app.store.DomainStore;

import app.request.ContactAvatarRequest;
import app.request.DeleteMemberAvatarRequest;
import app.request.DeleteStandardContactAvatarRequest;
import app.request.ProfileAvatarRequest;
import app.request.UpdateMemberAvatarRequest;
import app.request.UpdateStandardContactAvatarRequest;

import app.call.ProfileEventHandler;

import app.chat.model.LogCategory;

import mime.PhoneFormatter;

import app.contacts.ContactDataFacade;

import app.log.Logger3;

import app.model.DomainDetails;

/**
 * AvatarLogoService
 *
 * Provides fetching of logos and avatars as well as updating and deleting
 * member and standard contact avatars.
 *
 */
public class AvatarLogoService extends BaseService {


    /**
     * Single shared instance, written once under the class lock in getInstance; being volatile, a
     * thread that reads it as non-null also sees the fully constructed service.
     */
    public static volatile AvatarLogoService instance;

    /**
     * Log tag for every message this class writes, the simple class name "AvatarLogoService".
     */
    public final String tag = AvatarLogoService.class.getSimpleName();


    /* ---------------- Constructor and Instance Creation ---------------- */

    public AvatarLogoService() {
        super(0);
    }

    // Lazy, double-checked initialization.
    public static AvatarLogoService getInstance() {
        // Copies the volatile field into a local, so the common path where the service already
        // exists reads it only once.
        AvatarLogoService singleton = instance;
        if (singleton == null) {
            synchronized (AvatarLogoService.class) {
                // Read again under the lock because another thread may have created the instance
                // between the first check and taking the lock; without this second check two
                // services could be built.
                singleton = instance;
                if (singleton == null) {
                    singleton = new AvatarLogoService();
                    // Assigned only after construction has finished, so the volatile write
                    // publishes a complete object.
                    instance = singleton;
                }
            }
        }
        return singleton;
    }


    /* ---------------- Public Queue Methods ---------------- */

    /**
     * Gets the domain logo for the specified contact/account.
     *
     * @param accountId Longint reference to the contact/account.
     *
     * @return i.e. Has queued or not as per BulkDeleteResult check.
     */
    @Deprecated
    @NonNull
    public BulkDeleteResult queueGetDomainLogo(long accountId) {

        // A non-SUCCESS result is handed back unchanged and no task is posted, so the caller must
        // inspect the return value to know whether anything will run.
        BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            // Posted with postBlocking, as are the organization logo and contact avatar fetches,
            // while the profile avatar fetch and all avatar updates and deletions use postQueued.
            postBlocking(() -> runGetDomainLogo(accountId));
        }

        return result;
    }

    /**
     * Gets the organization and organizationUnit logos for the specified account.
     *
     * @return i.e. Has queued or not as per BulkDeleteResult check.
     */
    @NonNull
    public BulkDeleteResult queueGetOrganizationAndOrgUnitLogos(long accountId) {

        BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            // Only accountId is captured; the account's logo fields are read later on the worker
            // thread, so they reflect the stored account when the task runs, not when it was
            // queued.
            postBlocking(() -> runGetOrganizationAndOrgUnitLogos(accountId));
        }

        return result;
    }

    /**
     * Gets the organization logo for the specified account.
     *
     * @return i.e. Has queued or not as per BulkDeleteResult check.
     */
    @Deprecated
    @NonNull
    public BulkDeleteResult queueGetOrganizationLogo(long accountId) {

        BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            postBlocking(() -> runGetOrganizationLogo(accountId));
        }

        return result;
    }

    /**
     * Gets the avatar of the user profile.
     *
     * @param profileAvatarRequest Request holding the member id and thumbnail.
     *
     * @return i.e. Has queued or not as per BulkDeleteResult check.
     */
    @NonNull
    public BulkDeleteResult queueGetProfileAvatar(@NonNull ProfileAvatarRequest profileAvatarRequest) {

        BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            // The lambda captures a reference to the caller's request object, so changes made to
            // it after queueing but before the task runs are what gets sent.
            postQueued(() -> runGetProfileAvatar(profileAvatarRequest));
        }

        return result;
    }

    /** Fetches the member's own avatar again. */
    public BulkDeleteResult refreshAvatar(long memberId) {
        // Only memberId is set; every other field keeps the value the ProfileAvatarRequest
        // constructor gives it. Checking connectivity and queueing are left to
        // queueGetProfileAvatar, whose result is returned unchanged.
        ProfileAvatarRequest request = new ProfileAvatarRequest();
        request.memberId = memberId;
        return queueGetProfileAvatar(request);
    }

    @NonNull
    public BulkDeleteResult queueUpdateMemberAvatar(@NonNull UpdateMemberAvatarRequest updateMemberAvatarRequest) {

        // Same connectivity gate as the fetches. A SUCCESS return means only that the update was
        // queued, because failures inside the task are logged, not reported back.
        BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> runUpdateMemberAvatar(updateMemberAvatarRequest));
        }

        return result;
    }

    @NonNull
    public BulkDeleteResult queueUpdateStandardContactAvatar(@NonNull UpdateStandardContactAvatarRequest updateStandardContactAvatarRequest) {

        BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> runUpdateStandardContactAvatar(updateStandardContactAvatarRequest));
        }

        return result;
    }

    @NonNull
    public BulkDeleteResult queueDeleteMemberAvatar(@NonNull DeleteMemberAvatarRequest deleteMemberAvatarRequest) {

        BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> runDeleteMemberAvatar(deleteMemberAvatarRequest));
        }

        return result;
    }

    @NonNull
    public BulkDeleteResult queueDeleteStandardContactAvatar(@NonNull DeleteStandardContactAvatarRequest deleteStandardContactAvatarRequest) {

        BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> runDeleteStandardContactAvatar(deleteStandardContactAvatarRequest));
        }

        return result;
    }

    @NonNull
    public BulkDeleteResult queueGetContactAvatar(@NonNull ContactAvatarRequest contactAvatarRequest) {

        BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            postBlocking(() -> runGetContactAvatar(contactAvatarRequest));
        }

        return result;
    }

    /**
     * Task Runner Methods
     */
    public final void runGetDomainLogo(long accountId) {
        // Each runner forwards straight to the synchronous task of the same name, adding no checks
        // of its own, so each queued lambda calls one final method.
        getDomainLogo(accountId);
    }

    public final void runGetOrganizationAndOrgUnitLogos(long accountId) {
        getOrganizationAndOrgUnitLogos(accountId);
    }

    public final void runGetOrganizationLogo(long accountId) {
        getOrganizationLogo(accountId);
    }

    public final void runGetProfileAvatar(ProfileAvatarRequest profileAvatarRequest) {
        getProfileAvatar(profileAvatarRequest);
    }

    public final void runUpdateMemberAvatar(UpdateMemberAvatarRequest updateMemberAvatarRequest) {
        updateMemberAvatar(updateMemberAvatarRequest);
    }

    public final void runUpdateStandardContactAvatar(UpdateStandardContactAvatarRequest updateStandardContactAvatarRequest) {
        updateStandardContactAvatar(updateStandardContactAvatarRequest);
    }

    public final void runDeleteMemberAvatar(DeleteMemberAvatarRequest deleteMemberAvatarRequest) {
        deleteMemberAvatar(deleteMemberAvatarRequest);
    }

    public final void runDeleteStandardContactAvatar(DeleteStandardContactAvatarRequest deleteStandardContactAvatarRequest) {
        deleteStandardContactAvatar(deleteStandardContactAvatarRequest);
    }

    public final void runGetContactAvatar(ContactAvatarRequest contactAvatarRequest) {
        getContactAvatar(contactAvatarRequest);
    }


    /* ---------------------------------------------------------------------------------------------------------
     * Service Tasks
     * -----------------------
     * These methods are synchronous and run on the background thread.
     *
     * #deleteMemberAvatar
     * #deleteStandardContactAvatar
     * #getContactAvatar
     * #getDomainLogo
     * #getOrganizationAndOrgUnitLogos
     * #getOrganizationLogo
     * #getProfileAvatar
     * #updateMemberAvatar
     * #updateStandardContactAvatar
     * -------------
     */

    @WorkerThread
    public final void deleteMemberAvatar(@NonNull DeleteMemberAvatarRequest deleteMemberAvatarRequest) {

        // When the service is not active the task returns without sending or logging, even though
        // the queue method has already reported SUCCESS to its caller.
        if (!isActive()) {
            return;
        }

        try {
            // Member avatar deletion goes through the dispatcher's sendMemberUpdate, whereas
            // standard contact avatars are deleted through the event factory.
            RequestDispatcher outgoingRequest = ComponentRegistry.getInstance().getSchemaRegistry();
            outgoingRequest.sendMemberUpdate(getContext(), deleteMemberAvatarRequest);
        }
        catch (Exception e) {
            // The exception is logged and swallowed rather than thrown out of the worker task, and
            // the caller is not notified.
            Logger3.error(tag, LogCategory.Network, "Delete Member Avatar Exception", e);
        }
    }

    @WorkerThread
    public final void deleteStandardContactAvatar(@NonNull DeleteStandardContactAvatarRequest deleteStandardContactAvatarRequest) {

        if (!isActive()) {
            return;
        }

        try {
            ComponentRegistry.getInstance().getEventFactory().deleteStandardContactAvatar(getContext(), deleteStandardContactAvatarRequest);
        }
        catch (Exception e) {
            Logger3.error(tag, LogCategory.Network, "Delete Standard Contact Avatar Task Exception", e);
        }
    }

    @WorkerThread
    public final void getContactAvatar(@NonNull ContactAvatarRequest contactAvatarRequest) {

        if (!isActive()) {
            return;
        }

        try {
            // The thumbnail is logged after passing through PhoneFormatter.format, while both
            // member ids are logged as they are.
            Logger3.debug(tag, LogCategory.Network,"Getting Contact Avatar: Current Member Id = "+contactAvatarRequest.getMemberId()+
                    ", Contact Member Id = "+contactAvatarRequest.contactMemberId + " Thumbnail: " + PhoneFormatter.format(contactAvatarRequest.thumbnail));

            ComponentRegistry.getInstance().getEventFactory().getContactAvatar(getContext(), contactAvatarRequest);
        }
        catch (Exception e) {
            Logger3.error(tag, LogCategory.Network, "CTGetContactAvatar:ServerTask Exception: ", e);
        }
    }

    @Deprecated
    @WorkerThread
    public final void getDomainLogo(@NonNull long accountId) {

        if (!isActive()) {
            return;
        }

        try {

            // Only the first domain is used. An empty list makes get(0) throw
            // IndexOutOfBoundsException, which the catch below logs, and no request is sent.
            ArrayList<DomainDetails> domainDetails = DomainStore.getInstance().getAllDomains();
            String logoUrl = domainDetails.get(0).getLogo();
            String logoUrlSquare = domainDetails.get(0).getLogoSquare();

            RequestDispatcher outgoingRequest = ComponentRegistry.getInstance().getSchemaRegistry();

            // One request and one marker serve both sends: the first carries the full logo URL
            // with pending false, then the same objects are changed to the square URL with pending
            // true and sent again.
            ProfileAvatarRequest profileAvatarRequest = new ProfileAvatarRequest();
            ProfileEventHandler.LogoMarker marker = new ProfileEventHandler.LogoMarker();

            marker.pending = false;
            profileAvatarRequest.memberId = accountId;
            profileAvatarRequest.thumbnail = logoUrl;
            profileAvatarRequest.marker = marker;
            outgoingRequest.sendMemberDeletion(getContext(), profileAvatarRequest);

            marker.pending = true;
            profileAvatarRequest.thumbnail = logoUrlSquare;
            profileAvatarRequest.marker = marker;
            outgoingRequest.sendMemberDeletion(getContext(), profileAvatarRequest);
        }
        catch (Exception e) {
            Logger3.error(tag, LogCategory.Network, "GetDomainLogo: ", e);
        }
    }

    @WorkerThread
    public final void getOrganizationAndOrgUnitLogos(long accountId) {

        if (!isActive()) {
            return;
        }

        try {

            // A null result from getContactById ends the task with nothing sent and nothing
            // logged.
            AccountData account = ContactDataFacade.getInstance().getContactById(accountId);

            if (account != null) {
                String logoUrl = account.logo;
                String logoUrlSquare = account.logoSquare;

                RequestDispatcher outgoingRequest = ComponentRegistry.getInstance().getSchemaRegistry();

                // Each URL is sent only when it is non-null and not blank. For example, a blank
                // logo with a square logo set sends a single request, the one with pending true.
                if (logoUrl != null && !logoUrl.isBlank()) {

                    ProfileAvatarRequest profileAvatarRequest = new ProfileAvatarRequest();
                    ProfileEventHandler.LogoMarker marker = new ProfileEventHandler.LogoMarker();

                    marker.pending = false;
                    profileAvatarRequest.memberId = accountId;
                    profileAvatarRequest.thumbnail = logoUrl;
                    profileAvatarRequest.marker = marker;
                    outgoingRequest.sendMemberDeletion(getContext(), profileAvatarRequest);
                }

                if (logoUrlSquare != null && !logoUrlSquare.isBlank()) {

                    // Fresh request and marker objects are built for this send, so the two sends
                    // share no mutable state.
                    ProfileAvatarRequest profileAvatarRequest = new ProfileAvatarRequest();
                    ProfileEventHandler.LogoMarker marker = new ProfileEventHandler.LogoMarker();

                    marker.pending = true;
                    profileAvatarRequest.memberId = accountId;
                    profileAvatarRequest.thumbnail = logoUrlSquare;
                    profileAvatarRequest.marker = marker;
                    outgoingRequest.sendMemberDeletion(getContext(), profileAvatarRequest);
                }
            }

        }
        catch (Exception e) {
            Logger3.error(tag, LogCategory.Network, "getOrganizationAndOrgUnitLogos: ", e);
        }
    }

    @Deprecated
    @WorkerThread
    public final void getOrganizationLogo(@NonNull long accountId) {

        if (!isActive()) {
            return;
        }

        try {

            // The domain list is read before the account is looked up, so an empty domain list
            // ends the task through the catch even when the account has its own logo.
            ArrayList<DomainDetails> domainDetails = DomainStore.getInstance().getAllDomains();
            String defaultLogo = domainDetails.get(0).getLogo();

            AccountData account = ContactDataFacade.getInstance().getContactById(accountId);
            // This early return sits inside the try, so a missing account ends the task silently,
            // before any send.
            if(account == null) {
                return;
            }

            String logoUrl = account.logo;
            // The square URL gets no fallback and is sent exactly as read from the account, null
            // included.
            String logoUrlSquare = account.logoSquare;
            // Fall back to the domain logo when the account has none
            if(logoUrl == null || logoUrl.equalsIgnoreCase("")) {
                // equalsIgnoreCase("") matches only the empty string, so a whitespace-only logo is
                // kept and sent rather than replaced, unlike the isBlank test in
                // getOrganizationAndOrgUnitLogos.
                logoUrl = defaultLogo;
            }

            RequestDispatcher outgoingRequest = ComponentRegistry.getInstance().getSchemaRegistry();

            ProfileAvatarRequest profileAvatarRequest = new ProfileAvatarRequest();
            ProfileEventHandler.LogoMarker marker = new ProfileEventHandler.LogoMarker();

            marker.pending = false;
            profileAvatarRequest.memberId = accountId;
            profileAvatarRequest.thumbnail = logoUrl;
            profileAvatarRequest.marker = marker;
            outgoingRequest.sendMemberDeletion(getContext(), profileAvatarRequest);

            // The marker already attached to the request is flipped to pending true and only the
            // thumbnail is replaced; the same request object goes out a second time.
            marker.pending = true;
            profileAvatarRequest.thumbnail = logoUrlSquare;
            outgoingRequest.sendMemberDeletion(getContext(), profileAvatarRequest);

        }
        catch (Exception e) {
            Logger3.error(tag, LogCategory.Network, "GetOrganizationLogo: ", e);
        }
    }

    @WorkerThread
    public final void getProfileAvatar(@NonNull ProfileAvatarRequest profileAvatarRequest) {

        if (!isActive()) {
            return;
        }

        try {
            Logger3.debug(tag, LogCategory.Network,"Getting Profile Avatar: Current Member Id = "+profileAvatarRequest.getMemberId()
                    + ", Thumbnail: " + PhoneFormatter.format(profileAvatarRequest.thumbnail));

            RequestDispatcher outgoingRequest = ComponentRegistry.getInstance().getSchemaRegistry();
            // Profile avatars are fetched with the dispatcher's sendMemberRemoval, and the request
            // is sent exactly as the caller built it.
            outgoingRequest.sendMemberRemoval(getContext(), profileAvatarRequest);
        }
        catch (Exception e) {
            Logger3.error(tag, LogCategory.Network, "Get Profile Avatar from ServerTask Exception", e);
        }
    }

    @WorkerThread
    public final void updateMemberAvatar(@NonNull UpdateMemberAvatarRequest updateMemberAvatarRequest) {

        if (!isActive()) {
            return;
        }

        try {
            RequestDispatcher outgoingRequest = ComponentRegistry.getInstance().getSchemaRegistry();
            // Member avatar updates go through sendTypingUpdate on the dispatcher; standard
            // contact updates go through the event factory instead.
            outgoingRequest.sendTypingUpdate(getContext(), updateMemberAvatarRequest);
        }
        catch (Exception e) {
            Logger3.error(tag, LogCategory.Network, "Update Member Avatar Task Exception", e);
        }
    }

    @WorkerThread
    public final void updateStandardContactAvatar(@NonNull UpdateStandardContactAvatarRequest updateStandardContactAvatarRequest) {

        if (!isActive()) {
            return;
        }

        try {
            // Uses the event factory rather than the dispatcher from getSchemaRegistry, like
            // deleteStandardContactAvatar and getContactAvatar.
            ComponentRegistry.getInstance().getEventFactory().updateStandardContactAvatar(getContext(), updateStandardContactAvatarRequest);
        }
        catch (Exception e) {
            Logger3.error(tag, LogCategory.Network, "Update Standard Contact Avatar Task Exception", e);
        }
    }

    /* -------------- End of File -------------- */
}
