/*
 * Sends contact, avatar and member-list requests to ApiClient, first filling in credentials with
 * stamp. Some methods hand the reply to the ContactSyncHandler held in results, some only return
 * it, and some discard it. The single shared state is the lazily made instance and its results
 * handler. A call does its network work on the calling thread and returns only when ApiClient
 * returns, so callers choose the thread.
 */
package app.gateway;

import results.ContactListResult;
import response.PresenceStatusesResponse;
import app.events.ContactEventListener;
import app.call.ContactSyncHandler;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import api.ApiClient;
import app.contact.BlockedPhoneNumber;
import app.contact.Contact;
import app.contact.ContactAddressEntry;
import app.contact.ContactConfigHolder;
import app.contact.ContactFilterHolder;
import app.contact.ContactInternetEntry;
import app.contact.ContactLookupHolder;
import app.contact.ContactMergeHolder;
import app.contact.ContactSyncHolder;
import app.request.ListMembersRequest;
import members.ListMembersResponse;
import app.request.AddContactsRequest;
import app.request.AddContactsRequest2;
import app.request.AddStandardContactPhoneRequest;
import app.request.BaseRequest;
import app.request.ContactAvatarRequest;
import app.request.DeleteStandardContactAvatarRequest;
import app.request.GetContactProfileRequest;
import app.request.GetMemberDetailsRequest;
import app.request.GetMembersPresenceStatusRequest;
import app.request.ListContactsRequest;
import app.request.ListStandardContactsRequest;
import app.request.RemoveContactsRequest;
import app.request.RemoveStandardContactRequest;
import app.request.UpdateContactProfileRequest;
import app.request.UpdateStandardContactAvatarRequest;
import app.store.AccountInfoStore;
import request.BlockContactsRequest;
import request.ContactAddressRequest;
import request.ContactInternetRequest;
import request.ContactsBatchRequest;
import request.FavoriteRequest;
import request.RefreshContactRequest;
import request.StandardContactAddressRequest;
import request.StandardContactInternetRequest;
import request.UnblockContactsRequest;
import response.BaseResponse;
import response.ContactsResponse;
import response.StandardContactsResponse;
import response.SyncState;
import util.AppPreferences;

/**
 * Gateway for the contact, avatar and member-list calls. Each method writes the stored auth token
 * and the account's base address into the caller's request, then passes it to ApiClient.
 */
public class ApiGateway {

    public static final String TAG = "e";
    /**
     * Public and not final, so code outside the class can read it before getInstance has run or
     * replace it.
     */
    public static ApiGateway INSTANCE;

    /**
     * Makes the instance on the first call and returns that same object on every later call.
     */
    public static ApiGateway getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ApiGateway();
        }
        return INSTANCE;
    }

    /** Where the replies of the contact calls go: stored, then announced on the event bus. */
    public final ContactEventListener results = new ContactSyncHandler();

    /**
     * Sets the auth token from AppPreferences.getLegacyText and the action from the
     * AccountInfoStore entry keyed by AppPreferences.getLegacyString. Preferences are read again
     * on each call, so a changed token is used from the next request on. Every public method calls
     * this before the ApiClient call, so no request leaves without them.
     */
    private static void stamp(Context context, BaseRequest request) {
        request.setAuthToken(AppPreferences.getLegacyText(context));
        request.setAction(AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context)));
    }

    @Nullable
    public SyncState pushLogRecord(@NonNull Context context, @NonNull AddContactsRequest request) {
        stamp(context, request);
        return ApiClient.getInstance().addContacts(request);
    }

    @Nullable
    public StandardContactsResponse pushStatusRecord(@NonNull Context context, @NonNull AddContactsRequest2 request) {
        stamp(context, request);
        StandardContactsResponse response = ApiClient.getInstance().addStandardContacts(request);
        // A null reply and a reply whose isSuccess is false both take the failure path.
        if (response != null && response.isSuccess()) {
            // The request is attached before the handler sees the reply, so the handler can tell
            // which request it answers.
            response.setInfo(request);
            results.onStandardContactsAdded(response);
        } else {
            // The failure handler gets only a message: the reply's display message, or null when
            // ApiClient returned no reply at all.
            results.onAddStandardContactFailed(response != null ? response.getDisplayMessage() : null);
        }
        return response;
    }

    @Nullable
    public ContactAddressEntry addContactAddress(@NonNull Context context, @NonNull ContactAddressRequest request) {
        stamp(context, request);
        ContactAddressEntry response = ApiClient.getInstance().addContactAddress(request);
        // Only a non-null reply is reported; a null one produces no callback and reaches the
        // caller as null. The same pattern holds in the other methods that check only for null.
        if (response != null) results.onAddStandardContactAddress(response);
        return response;
    }

    @Nullable
    public ContactInternetEntry addContactInternet(@NonNull Context context, @NonNull ContactInternetRequest request) {
        stamp(context, request);
        ContactInternetEntry response = ApiClient.getInstance().addContactInternet(request);
        if (response != null) results.onAddStandardContactInternet(response);
        return response;
    }

    public void pushAccountRecord(@NonNull Context context, @NonNull AddStandardContactPhoneRequest request) {
        // The reply of addStandardContactPhone is dropped, so the caller learns nothing of the
        // outcome.
        stamp(context, request);
        ApiClient.getInstance().addStandardContactPhone(request);
    }

    @Nullable
    public BaseResponse fetchUserInfo(@NonNull Context context, @NonNull RemoveContactsRequest request) {
        stamp(context, request);
        // Returns the removeContacts reply unreported.
        return ApiClient.getInstance().removeContacts(request);
    }

    @Nullable
    public ContactsResponse listContacts(@NonNull Context context, @NonNull ListContactsRequest request) {
        stamp(context, request);
        ContactsResponse response = ApiClient.getInstance().listContacts(request);
        // Unlike pushStatusRecord, the failure handler gets the whole reply object, or null when
        // there was none.
        if (response != null && response.isSuccess()) {
            response.setInfo(request);
            results.onContactListReceived(response);
        } else {
            // The request is attached on failure too whenever there is a reply, so the failure
            // handler can also tell which request failed.
            if (response != null) response.setInfo(request);
            results.onContactListFailed(response);
        }
        return response;
    }

    /** The next page of a contact list; the same call as listContacts. */
    public void sendListContacts(@NonNull Context context, @NonNull ListContactsRequest request) {
        listContacts(context, request);
    }

    public void listStandardContacts(@NonNull Context context, @NonNull ListStandardContactsRequest request) {
        stamp(context, request);
        ContactListResult response = ApiClient.getInstance().listStandardContacts(request);
        // Success also needs a non-null batch: a reply with isSuccess true but no batch goes to
        // onStandardContactListFailed, just as a null reply does.
        if (response != null && response.isSuccess() && response.getBatch() != null) {
            results.onStandardContactListReceived(response);
        } else {
            results.onStandardContactListFailed(response);
        }
    }

    /** The next page of a standard-contact list; the same call as listStandardContacts. */
    public void sendListStandardContacts(@NonNull Context context, @NonNull ListStandardContactsRequest request) {
        listStandardContacts(context, request);
    }

    public void getContactProfile(@NonNull Context context, @NonNull GetContactProfileRequest request) {
        stamp(context, request);
        // Fires the request and ignores what getContactProfile returns.
        ApiClient.getInstance().getContactProfile(request);
    }

    public void getMembersPresenceStatus(@NonNull Context context, @NonNull GetMembersPresenceStatusRequest request) {
        stamp(context, request);
        PresenceStatusesResponse response = ApiClient.getInstance().getMembersPresenceStatus(request);
        // Only a successful reply is reported; a failed or null reply produces no callback, and
        // the method returns nothing.
        if (response != null && response.isSuccess()) results.onMemberPresenceStatusReceived(response);
    }

    @Nullable
    public Contact refreshContactProfile(@NonNull Context context, @NonNull RefreshContactRequest request) {
        stamp(context, request);
        Contact response = ApiClient.getInstance().refreshContactProfile(request);
        // The refreshed contact goes to onStandardContactProfileReceived and is also returned to
        // the caller.
        if (response != null) results.onStandardContactProfileReceived(response);
        return response;
    }

    @Nullable
    public BaseResponse fetchServerTime(@NonNull Context context, @NonNull UpdateContactProfileRequest request) {
        stamp(context, request);
        // Returns the updateContactProfile reply unreported.
        return ApiClient.getInstance().updateContactProfile(request);
    }

    @Nullable
    public BaseResponse fetchAppVersion(@NonNull Context context, @NonNull RemoveStandardContactRequest request) {
        stamp(context, request);
        // Returns the removeStandardContact reply unreported.
        return ApiClient.getInstance().removeStandardContact(request);
    }

    @Nullable
    public ContactConfigHolder removeStandardContactAddress(@NonNull Context context, @NonNull StandardContactAddressRequest request) {
        stamp(context, request);
        ContactConfigHolder response = ApiClient.getInstance().removeStandardContactAddress(request);
        if (response != null) results.onRemoveStandardContactAddress(response);
        return response;
    }

    @Nullable
    public ContactSyncHolder removeStandardContactInternet(@NonNull Context context, @NonNull StandardContactInternetRequest request) {
        stamp(context, request);
        ContactSyncHolder response = ApiClient.getInstance().removeStandardContactInternet(request);
        if (response != null) results.onRemoveStandardContactInternet(response);
        return response;
    }

    @Nullable
    public ContactMergeHolder fetchTimedToken(@NonNull Context context, @NonNull ContactsBatchRequest request) {
        stamp(context, request);
        // The ApiClient call here is removeStandardContacts, and a non-null reply goes to
        // onRemoveStandardContacts.
        ContactMergeHolder response = ApiClient.getInstance().removeStandardContacts(request);
        if (response != null) results.onRemoveStandardContacts(response);
        return response;
    }

    @Nullable
    public ContactLookupHolder unblockStandardContacts(@NonNull Context context, @NonNull UnblockContactsRequest request) {
        stamp(context, request);
        ContactLookupHolder response = ApiClient.getInstance().unblockStandardContacts(request);
        if (response != null) results.onStandardContactUnblocked(response);
        return response;
    }

    @Nullable
    public BlockedPhoneNumber blockContacts(@NonNull Context context, @NonNull BlockContactsRequest request) {
        stamp(context, request);
        BlockedPhoneNumber response = ApiClient.getInstance().blockContacts(request);
        // A non-null reply goes to onStandardContactBlocked, and the caller gets it too.
        if (response != null) results.onStandardContactBlocked(response);
        return response;
    }

    @Nullable
    public ContactFilterHolder updateContactFavorite(@NonNull Context context, @NonNull FavoriteRequest request) {
        stamp(context, request);
        ContactFilterHolder response = ApiClient.getInstance().updateContactFavorite(request);
        if (response != null) results.onUpdateContactFavoriteStatus(response);
        return response;
    }

    public void deleteStandardContactAvatar(@NonNull Context context, @NonNull DeleteStandardContactAvatarRequest request) {
        stamp(context, request);
        // The reply is dropped, and no callback runs.
        ApiClient.getInstance().deleteStandardContactAvatar(request);
    }

    public void updateStandardContactAvatar(@NonNull Context context, @NonNull UpdateStandardContactAvatarRequest request) {
        stamp(context, request);
        // uploadAvatar runs this same code.
        ApiClient.getInstance().updateStandardContactAvatar(request);
    }

    /** Uploads a standard contact's avatar at once; the same call as updateStandardContactAvatar. */
    public void uploadAvatar(@NonNull Context context, @NonNull UpdateStandardContactAvatarRequest request) {
        updateStandardContactAvatar(context, request);
    }

    public void getContactAvatar(@NonNull Context context, @NonNull ContactAvatarRequest request) {
        stamp(context, request);
        // The reply of getContactAvatar is dropped, and nothing is reported.
        ApiClient.getInstance().getContactAvatar(request);
    }

    @Nullable
    public ListMembersResponse fetchSignKey(@NonNull Context context, @NonNull ListMembersRequest request) {
        stamp(context, request);
        // The ApiClient call here is listMembers; its reply is returned unreported.
        return ApiClient.getInstance().listMembers(request);
    }

    public void requestMemberDetails(@NonNull Context context, @NonNull GetMemberDetailsRequest request) {
        stamp(context, request);
        // The reply of getMemberDetails is dropped.
        ApiClient.getInstance().getMemberDetails(request);
    }
}
