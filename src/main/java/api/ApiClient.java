/*
 * Sends member, profile and contact requests through NetworkClient and turns the JSON replies into
 * models with ModelParser. Nearly every public method funnels into the four-argument call. That
 * method logs the request under a fresh request id, posts the request's JSON to its action, then
 * either parses a new model or fills one the caller prepared, and logs the outcome under the same
 * id. Methods that need the request beside the reply either pass a prefilled model as the target
 * or set a field on a non-null result. Image fetches go through fetchImage, and the avatar upload
 * goes through NetworkClient.uploadFile.
 */
package api;

import results.ContactListResult;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONObject;

import app.chat.model.LogCategory;
import app.contact.BlockedPhoneNumber;
import app.contact.Contact;
import app.contact.ContactAddressEntry;
import app.contact.ContactConfigHolder;
import app.contact.ContactFilterHolder;
import app.contact.ContactInternetEntry;
import app.contact.ContactLookupHolder;
import app.contact.ContactMergeHolder;
import app.contact.ContactSyncHolder;
import app.log.Logger3;
import app.request.ListMembersRequest;
import members.ListMembersResponse;
import app.message.MessageEventDispatcher.HttpMethod;
import app.model.ApiResponse;
import app.model.AuthenticatedDomain;
import app.model.MemberPresence;
import app.model.mbn.MbnRelayEvent;
import app.request.AddContactsRequest;
import app.request.AddContactsRequest2;
import app.request.AddStandardContactPhoneRequest;
import app.request.BaseRequest;
import app.request.ChangePresenceStatusRequest;
import app.request.ContactAvatarRequest;
import app.request.DefaultGetMyProfileRequest;
import app.request.DeleteMemberAvatarRequest;
import app.request.DeleteMemberDisclaimerTextRequest;
import app.request.DeleteStandardContactAvatarRequest;
import app.request.GetContactProfileRequest;
import app.request.GetMemberDetailsRequest;
import app.request.GetMemberDetailsRequest2;
import app.request.GetMembersPresenceStatusRequest;
import app.request.GetMyProfileRequest;
import app.request.GetPresenceStatusRequest;
import app.request.IdRequest;
import app.request.ListContactsRequest;
import app.request.ListStandardContactsRequest;
import app.request.ProfileAvatarRequest;
import app.request.RemoveContactsRequest;
import app.request.RemoveStandardContactRequest;
import app.request.SetPrimaryMbnRequest;
import app.request.UpdateAutomaticRepliesRequest;
import app.request.UpdateContactProfileRequest;
import app.request.UpdateDisclaimerRequest;
import app.request.UpdateMbnAllaRioRequest;
import app.request.UpdateMemberAvatarRequest;
import app.request.UpdateStandardContactAvatarRequest;
import app.response.ContactAddressResponse;
import app.response.ContactInternetResponse;
import app.response.DetailHolder;
import app.response.SummaryHolder;
import contact.ContactAddressRequest;
import contact.ContactInternetRequest;
import contact.MbnRelayRequest;
import contact.MemberContactData;
import contact.RemoveContactInternetRequest;
import request.BlockContactsRequest;
import request.ContactsBatchRequest;
import request.FavoriteRequest;
import request.RefreshContactRequest;
import request.StandardContactAddressRequest;
import request.StandardContactInternetRequest;
import request.UnblockContactsRequest;
import network.NetworkClient;
import network.parser.ModelParser;
import relay.MbnRelayInfo;
import response.AccountResponse;
import response.BaseResponse;
import response.ContactsResponse;
import response.PhotoResponse;
import response.PresenceStatusesResponse;
import response.ProfileAvatarResponse;
import response.ProfileResponse;
import response.ResponseWithDetails;
import response.SimpleResponse;
import response.StandardContactsResponse;
import response.SyncState;

/**
 * The client of the member, profile and contact calls. Each call logs the request, POSTs its JSON
 * to its action, reads the reply into the call's model and logs the result; no reply or an
 * unreadable one gives null. Images (avatars, logos) are fetched from their address.
 */
public class ApiClient {

    public static final String TAG = "ApiClient";
    private static ApiClient instance;

    /**
     * Created lazily under a lock, so every caller shares one client.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /** Sends the request and reads the reply into a new model of the given type. */
    @Nullable
    public <T> T call(@NonNull String name, @NonNull BaseRequest request, @NonNull Class<T> type) {
        // Passes a null target, so the reply is parsed into a fresh instance of type.
        return call(name, request, type, null);
    }

    /** As above, reading into the given model (one that carries its request) when there is one. */
    @Nullable
    public <T> T call(@NonNull String name, @NonNull BaseRequest request, @NonNull Class<T> type, @Nullable T into) {
        // Wraps the class in a ModelParser with no aliases. Methods whose replies use other field
        // names build their own parser and call the last overload directly.
        return call(name, request, new ModelParser<>(type), into);
    }

    /** As above, with a parser that knows the call's own wire names. */
    @Nullable
    public <T> T call(@NonNull String name, @NonNull BaseRequest request, @NonNull ModelParser<T> parser, @Nullable T into) {
        // The same id goes to the request log and the response log, so the two entries can be
        // matched.
        int requestId = Logger3.nextRequestId(request);
        Logger3.logRequest(TAG, LogCategory.Network, name, HttpMethod.POST, request, requestId);
        T response = null;
        try {
            // A request whose toJson gives null is never sent: reply stays null, and the method
            // logs and returns null.
            JSONObject body = request.toJson();
            String reply = body != null
                    ? NetworkClient.getInstance().sendRequest(request.getAction(), body, HttpMethod.POST.name()) : null;
            if (reply != null) {
                // With a target, the reply is written into it, which keeps fields set before the
                // call, such as the request a holder was built around.
                if (into == null) {
                    response = parser.parse(reply);
                } else {
                    parser.fill(into, new JSONObject(reply));
                    // Assigned only after fill completes, so a fill that throws makes the method
                    // return null, not a half-filled target.
                    response = into;
                }
            }
        } catch (Exception e) {
            // Any exception, including unreadable JSON, is logged here and not rethrown, so the
            // caller sees only null.
            Logger3.error(TAG, LogCategory.Network, name + ": " + e, e);
        } finally {
            // Runs on every path, so a failed call still logs a response entry, with null.
            Logger3.logResponse(TAG, LogCategory.Network, name, request.getAction(), requestId, response);
        }
        return response;
    }

    /** Fetches an image from its address; the result carries the request, and the image when there is one. */
    @NonNull
    PhotoResponse fetchImage(@NonNull String name, @NonNull BaseRequest request, @Nullable String address) {
        // Created first, so a result always comes back, even when the address is missing or the
        // download fails.
        PhotoResponse response = new PhotoResponse();
        // Only a ProfileAvatarRequest is kept as details; with other requests, details is not set.
        if (request instanceof ProfileAvatarRequest) {
            response.details = (ProfileAvatarRequest) request;
        }
        int requestId = Logger3.nextRequestId(request);
        Logger3.logRequest(TAG, LogCategory.Network, name, HttpMethod.GET, request, requestId);
        try {
            // A null or empty address skips the download, and neither photo nor success is
            // assigned.
            if (address != null && !address.isEmpty()) {
                ByteArrayOutputStream bytes = NetworkClient.getInstance().downloadStream(address, null, null, 2, requestId);
                // decodeByteArray gives null for bytes that aren't a decodable image, which makes
                // success false without throwing.
                Bitmap photo = BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size());
                response.photo = photo;
                response.success = photo != null;
            }
        } catch (IOException | RuntimeException e) {
            // The error text is recorded on the response instead of being thrown, and the response
            // is still returned.
            response.setError(e.toString());
        } finally {
            // The address is logged where other calls log the action, since a fetch goes to the
            // image's address.
            Logger3.logResponse(TAG, LogCategory.Network, name, address, requestId, response);
        }
        return response;
    }

    // -- member and profile (RequestDispatcher) --

    public ApiResponse updateStatus(ChangePresenceStatusRequest request) {
        return call("ChangePresenceStatus", request, ApiResponse.class);
    }

    public DetailHolder getMemberContact(MemberContactData request) {
        // The holder is built around the request before the call, so the filled reply still
        // carries it. removeContactInternet and the standard-contact remove and favourite calls
        // use the same pattern.
        return call("RemoveMemberContactAddress", request, DetailHolder.class, new DetailHolder(request));
    }

    public AuthenticatedDomain authenticateDomain(MbnRelayRequest request) {
        return call("UpdateMbnRelay", request, AuthenticatedDomain.class);
    }

    public AccountResponse updateDomain(DefaultGetMyProfileRequest request) {
        // Makes the same GetMyProfile call as getMyProfile. It compiles only because
        // DefaultGetMyProfileRequest is accepted there as a GetMyProfileRequest; updatePresence
        // does the same with IdRequest.
        return getMyProfile(request);
    }

    public BaseResponse updateProfile(DeleteMemberDisclaimerTextRequest request) {
        return call("DeleteMemberDisclaimerText", request, BaseResponse.class);
    }

    public BaseResponse updateMember(DeleteMemberAvatarRequest request) {
        return call("DeleteMemberAvatar", request, BaseResponse.class);
    }

    public SummaryHolder removeContactInternet(RemoveContactInternetRequest request) {
        return call("RemoveMemberContactInternet", request, SummaryHolder.class, new SummaryHolder(request));
    }

    public BaseResponse updatePolicy(SetPrimaryMbnRequest request) {
        return call("SetMbnAsPrimary", request, BaseResponse.class);
    }

    public SimpleResponse updateState(UpdateAutomaticRepliesRequest request) {
        SimpleResponse response = call("UpdateMemberAutomaticReplies", request, SimpleResponse.class);
        // The request is attached only when a reply was read; a null reply is returned as null.
        // sendMbnRelay, queryAttachment and the contact address and internet adds follow the same
        // rule.
        if (response != null) {
            response.payload = request;
        }
        return response;
    }

    public MbnRelayEvent sendMbnRelay(MbnRelayInfo request) {
        MbnRelayEvent response = call("UpdateMbnRelayInfo", request, MbnRelayEvent.class);
        if (response != null) {
            response.relayInfo = request;
        }
        return response;
    }

    public BaseResponse queryAttachment(UpdateMbnAllaRioRequest request) {
        ResponseWithDetails response = call("UpdateMbnAllaRio", request, ResponseWithDetails.class);
        if (response != null) {
            response.details = request;
        }
        return response;
    }

    public BaseResponse updateDisclaimer(UpdateDisclaimerRequest request) {
        return call("UpdateMemberDisclaimerText", request, BaseResponse.class);
    }

    /** Uploads the member's new avatar: the picture goes as the request's file; the reply's Thumbnail is its key. */
    public ProfileAvatarResponse updateTyping(UpdateMemberAvatarRequest request) {
        int requestId = Logger3.nextRequestId(request);
        Logger3.logRequest(TAG, LogCategory.Network, "UpdateMemberAvatar", HttpMethod.POST, request, requestId);
        ProfileAvatarResponse response = null;
        try {
            // The avatar file is sent together with the request JSON; with no avatar, null is
            // passed as the file.
            String reply = NetworkClient.getInstance().uploadFile(request.getAction(),
                    request.avatar != null ? request.avatar.getFile() : null, request.toJson(), false, requestId);
            if (reply != null) {
                response = new ModelParser<>(ProfileAvatarResponse.class).alias("Thumbnail", "avatarKey").parse(reply);
                // memberId is copied from the request after parsing, so the result names the
                // member whose avatar was uploaded.
                response.memberId = request.getMemberId();
            }
        } catch (Exception e) {
            Logger3.error(TAG, LogCategory.Network, "UpdateMemberAvatar: " + e, e);
        } finally {
            Logger3.logResponse(TAG, LogCategory.Network, "UpdateMemberAvatar", request.getAction(), requestId, response);
        }
        return response;
    }

    public MemberPresence updateMessage(GetPresenceStatusRequest request) {
        return call("GetPresenceStatus", request, MemberPresence.class);
    }

    public ProfileResponse updateDevice(GetMemberDetailsRequest2 request) {
        return call("GetMemberDetails", request, ProfileResponse.class);
    }

    public AccountResponse updatePresence(IdRequest request) {
        return getMyProfile(request);
    }

    public AccountResponse getMyProfile(GetMyProfileRequest request) {
        AccountResponse response = call("GetMyProfile", request, AccountResponse.class);
        if (response != null) {
            // Lets whoever handles the profile reply see which request it answered. updateDomain
            // and updatePresence reach this line too.
            response.accountInfo = request;
        }
        return response;
    }

    public ContactAddressResponse authenticateAccount(ContactAddressRequest request) {
        ContactAddressResponse response = call("AddMemberContactAddress", request, ContactAddressResponse.class);
        if (response != null) {
            response.param = request;
        }
        return response;
    }

    /**
     * The address is the first non-null of thumbnail, avatarKey and memberName. For example, a
     * null thumbnail with an avatarKey set uses the key; with both null, memberName is used.
     */
    public PhotoResponse removeMember(ProfileAvatarRequest request) {
        // the address comes as the stored thumbnail's name (sync) or the upload's new key
        return fetchImage("GetProfileAvatar", request, request.thumbnail != null ? request.thumbnail
                : request.avatarKey != null ? request.avatarKey : request.memberName);
    }

    public ContactInternetResponse authenticateSession(ContactInternetRequest request) {
        ContactInternetResponse response = call("AddMemberContactInternet", request, ContactInternetResponse.class);
        if (response != null) {
            response.param = request;
        }
        return response;
    }

    public PhotoResponse deleteMember(ProfileAvatarRequest request) {
        // The logo address is the request's thumbnail. If it is null or empty, the result comes
        // back without a photo.
        return fetchImage("GetDomainLogo", request, request.thumbnail);
    }

    // -- contacts (ApiGateway) --

    public SyncState addContacts(AddContactsRequest request) {
        // The reply is the plain envelope: it is the state's response, beside the request it answers.
        BaseResponse response = call("AddContacts", request, BaseResponse.class);
        // Without a reply, no SyncState is built, so callers get null instead of an empty state.
        if (response == null) {
            return null;
        }
        SyncState state = new SyncState();
        state.setSyncInfo(request);
        state.setResponse(response);
        return state;
    }

    public StandardContactsResponse addStandardContacts(AddContactsRequest2 request) {
        // Aliases read the reply's Id, InvalidStandardContacts and DuplicateStandardContacts into
        // contactId, invalidContacts and duplicateContacts.
        StandardContactsResponse response = call("AddStandardContact", request, new ModelParser<>(StandardContactsResponse.class)
                .alias("Id", "contactId")
                .alias("InvalidStandardContacts", "invalidContacts").alias("DuplicateStandardContacts", "duplicateContacts"), null);
        // the reply's contacts are standard contacts (a parsed ContactKinds starts as a secure one)
        if (response != null && response.standardContacts != null) {
            // Stores the Standard ordinal in contactKind on each returned contact, overriding the
            // parsed default.
            for (model.ContactKinds c : response.standardContacts) c.contactKind = model.ContactKinds.ContactKind.Standard.ordinal();
        }
        return response;
    }

    public ContactAddressEntry addContactAddress(request.ContactAddressRequest request) {
        ContactAddressEntry response = call("AddStandardContactAddress", request, ContactAddressEntry.class);
        if (response != null) {
            response.param = request;
        }
        return response;
    }

    public ContactInternetEntry addContactInternet(request.ContactInternetRequest request) {
        ContactInternetEntry response = call("AddStandardContactInternet", request, ContactInternetEntry.class);
        if (response != null) {
            response.param = request;
        }
        return response;
    }

    public BaseResponse addStandardContactPhone(AddStandardContactPhoneRequest request) {
        return call("AddStandardContactPhone", request, BaseResponse.class);
    }

    public BaseResponse removeContacts(RemoveContactsRequest request) {
        // Returns the plain envelope with nothing tying it to the request, so the caller must keep
        // the request itself.
        return call("RemoveContacts", request, BaseResponse.class);
    }

    public ContactsResponse listContacts(ListContactsRequest request) {
        return call("ListContacts", request, ContactsResponse.class);
    }

    /** One page of the member's standard contacts ("StandardContacts": Items, PageIndex, IsLastPage), with its request. */
    public ContactListResult listStandardContacts(ListStandardContactsRequest request) {
        ContactListResult response = call("ListStandardContacts", request,
                new ModelParser<>(ContactListResult.class).alias("StandardContacts", "batch").alias("Id", "contactId"), null);
        if (response != null) {
            response.request = request;
            if (response.batch != null) {
                // The page gets the member id taken from the request, and each item in it is
                // marked as a standard contact, as in addStandardContacts.
                response.batch.setMemberId(request.getMemberId());
                for (model.ContactKinds c : response.batch.items) c.contactKind = model.ContactKinds.ContactKind.Standard.ordinal();
            }
        }
        return response;
    }

    public ProfileResponse getContactProfile(GetContactProfileRequest request) {
        return call("GetContactProfile", request, ProfileResponse.class);
    }

    public PresenceStatusesResponse getMembersPresenceStatus(GetMembersPresenceStatusRequest request) {
        PresenceStatusesResponse into = new PresenceStatusesResponse();
        // The target is prefilled with the asking member's id. It is returned only when a reply
        // was read; otherwise the result is null and the target is dropped.
        into.memberId = request.getMemberId();
        return call("GetMembersPresenceStatus", request, PresenceStatusesResponse.class, into);
    }

    public Contact refreshContactProfile(RefreshContactRequest request) {
        Contact response = call("GetStandardContactProfile", request, new ModelParser<>(Contact.class).alias("Id", "contactId"), null);
        if (response != null) {
            // The request is attached only after a reply was parsed, with the reply's Id read into
            // contactId.
            response.param = request;
        }
        return response;
    }

    public BaseResponse updateContactProfile(UpdateContactProfileRequest request) {
        return call("UpdateStandardContactProfile", request, BaseResponse.class);
    }

    public BaseResponse removeStandardContact(RemoveStandardContactRequest request) {
        return call("RemoveStandardContact", request, BaseResponse.class);
    }

    public ContactConfigHolder removeStandardContactAddress(StandardContactAddressRequest request) {
        // The holder wraps the request before the call, so the reply says which address removal it
        // answers.
        return call("RemoveStandardContactAddress", request, ContactConfigHolder.class, new ContactConfigHolder(request));
    }

    public ContactSyncHolder removeStandardContactInternet(StandardContactInternetRequest request) {
        return call("RemoveStandardContactInternet", request, ContactSyncHolder.class, new ContactSyncHolder(request));
    }

    public ContactMergeHolder removeStandardContacts(ContactsBatchRequest request) {
        return call("RemoveStandardContacts", request, ContactMergeHolder.class, new ContactMergeHolder(request));
    }

    public ContactLookupHolder unblockStandardContacts(UnblockContactsRequest request) {
        ContactLookupHolder response = call("UnblockStandardContacts", request, ContactLookupHolder.class);
        if (response != null) {
            // The request is attached after a successful read, as in blockContacts below.
            response.param = request;
        }
        return response;
    }

    public BlockedPhoneNumber blockContacts(BlockContactsRequest request) {
        BlockedPhoneNumber response = call("BlockContacts", request, BlockedPhoneNumber.class);
        if (response != null) {
            response.param = request;
        }
        return response;
    }

    public ContactFilterHolder updateContactFavorite(FavoriteRequest request) {
        return call("UpdateStandardContactFavorite", request, ContactFilterHolder.class, new ContactFilterHolder(request));
    }

    public BaseResponse deleteStandardContactAvatar(DeleteStandardContactAvatarRequest request) {
        return call("DeleteStandardContactAvatar", request, BaseResponse.class);
    }

    public BaseResponse updateStandardContactAvatar(UpdateStandardContactAvatarRequest request) {
        return call("UpdateStandardContactAvatar", request, BaseResponse.class);
    }

    public PhotoResponse getContactAvatar(ContactAvatarRequest request) {
        // The avatar address is the request's thumbnail, with the same empty-address handling as
        // the other image fetches.
        return fetchImage("GetContactAvatar", request, request.thumbnail);
    }

    /** The reply carries its request; the page's Items are the members. */
    public ListMembersResponse listMembers(ListMembersRequest request) {
        ListMembersResponse into = new ListMembersResponse();
        // Prefilled with the request, so the filled reply carries it. The reply's Items are read
        // into members.contacts.
        into.request = request;
        return call("ListMembers", request,
                new ModelParser<>(ListMembersResponse.class).alias("Items", "members.contacts"), into);
    }

    public ProfileResponse getMemberDetails(GetMemberDetailsRequest request) {
        // Sends the same GetMemberDetails action as updateDevice, but with a
        // GetMemberDetailsRequest; both read the reply into ProfileResponse.
        return call("GetMemberDetails", request, ProfileResponse.class);
    }
}
