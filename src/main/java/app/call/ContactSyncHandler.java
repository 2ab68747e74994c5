/*
 * Receives contact, member, presence and avatar replies through the ContactEventListener
 * callbacks, writes their results into ContactStore, ContactDao, AvatarCache and the conversation
 * gateway, and announces each outcome as a named EventBus event. Paged list replies chain
 * themselves: a page that is not the last sends the same request again with the next page index,
 * and the last page records the update time and reports either synced or failure. Avatar uploads
 * are built as UpdateStandardContactAvatarRequest objects, either queued on AvatarLogoService or
 * handed to the event factory; onStandardContactAvatarUpdated deletes their files when they are
 * marked temporary. Member list pages are compared against stored avatar keys to build
 * AvatarChanges, whose additions become avatar fetches and whose clears become delete-status
 * events. The nested MemberRef, ContactAvatarData and ContactGroup types carry the per-contact
 * payloads of those events.
 */
package app.call;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.dravenex.secureline.shim.container.intune.graph.MSGraphException;
import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.avatar.AvatarCache;
import app.backend.LogMessages;
import app.backend.WarningLogger;
import request.ContactsBatchRequest;
import request.StandardContactAddressRequest;
import request.StandardContactInternetRequest;
import app.brilemex.EventBus;
import model.ContactKinds;
import profile.ContactProfile;
import app.contacts.CallLogRepository;
import app.contacts.ContactDataFacade;
import app.contacts.ContactStore;
import app.contacts2.ContactDao;
import app.contacts.ContactRepository;
import app.contacts.ConversationGateway;
import app.contacts.LastUpdateTracker;
import app.contacts.ModuleLastSyncDao;
import app.contacts.SyncType;
import conversations.ConversationsRefreshBus;
import devicecontacts.DeviceContactsManager;
import app.call2.DebugLogger;
import app.call2.ErrorLogger;
import app.media.bridge.FileManager;
import app.media.bridge.ListUpdateCallback;
import exchange.ExchangeDataSource;
import adapters.ExchangeDataSourceProvider;
import id.CachedFile;
import format.ToStringHelper;
import msgraph.MSGraphContactKtKt;
import app.log.Logger3;
import members.ListMembersResponse;
import mime.BitmapUtils;
import mime.CallUtils;
import mime.UriUtil;
import app.chat.model.ContactBean;
import app.notifications.ConversationNotifier;

import pairs.ResultPair;
import app.phone.PhoneNumberStringKt;
import util.AppPreferences;
import app.gateway.ComponentRegistry;
import app.belderio.ErrorReporter;
import app.request.AddContactsRequest2;
import app.request.ContactAvatarRequest;
import app.request.ListContactsRequest;
import app.request.ListStandardContactsRequest;
import app.request.RemoveContactsRequest;
import app.request.UpdateStandardContactAvatarRequest;
import responses.AvatarResponse;
import response.ContactProfileEvent;
import response.ContactsResponse;
import response.PresenceStatus;
import response.PresenceStatusesResponse;
import response.ProfileResponse;
import responses.StandardContactAvatarEvent;
import response.StandardContactsResponse;
import response.SyncState;
import response.TimedResponse;
import app.contact.BlockedPhoneNumber;
import app.contact.Contact;
import app.contact.ContactAddressEntry;
import app.contact.ContactConfigHolder;
import app.contact.ContactAvatarEvent;
import results.ContactBatchEvent;
import app.contact.ContactFilterHolder;
import app.contact.ContactInternetEntry;
import results.ContactListResult;
import app.contact.ContactLookupHolder;
import app.contact.ContactMergeHolder;
import results.ContactPhoneEntry;
import results.ContactStatusEvent;
import app.contact.ContactSyncHolder;
import storage.FileHandle;
import app.tasks.AvatarLogoService;
import app.tasks.ContactsService;
import text.MessageFormatter;
import text.StringJoiner;
import vcard.VcfParsedContactEntity;
import app.events.ContactEventListener;

import static app.chat.model.LogCategory.Network;

/**
 * Holds no instance fields. Every callback works through singletons such as ContactStore,
 * EventBus, AvatarCache and AvatarLogoService, so handlers share state only through them.
 */
public class ContactSyncHandler implements ContactEventListener{

    /**
     * Log tag passed to the log calls in this class. getTag returns it for the anonymous callback
     * in downloadVCardAvatar.
     */
    public static final String _tag = "y";

    /**
     * Only forwards the server message to listeners; no store or cache is changed on this failure.
     */
    @Override
    public void onAddStandardContactFailed(String errorMessage)
    {
        EventBus.getInstance().dispatch("EVENT_ADD_STANDARD_CONTACT_FAILURE", errorMessage);
    }

    /**
     * Only logs. Unlike most failure callbacks here, it dispatches no event, so nothing on the bus
     * learns of a failed phone add.
     */
    @Override
    public void onStandardContactPhoneAddFailed(String errorMessage)
    {
        LogMessages.logPrefixed("Failure: StandardContactPhoneAdded: ", errorMessage, _tag, Network);
    }

    /**
     * Logs and forwards the message. Stored avatar state and the avatar cache are left untouched.
     */
    @Override
    public void onStandardContactAvatarDeleteFailed(String errorMessage) {
        Logger3.warn(_tag, Network, "Failure: Standard Contact Avatar wasn't Deleted");
        EventBus.getInstance().dispatch("EVENT_STANDARD_CONTACT_AVATAR_DELETED_FAILURE", errorMessage);
    }

    /**
     * Does nothing unless the event reports success. On success it saves the contact, announces
     * the profile update, tries to upload the profile's avatar file, and finally announces a
     * one-member list change.
     */
    @Override
    public void onStandardContactProfileUpdated(ContactProfileEvent event)
    {
        Logger3.debug(_tag, Network, "Success: Standard Contact Profile Updated");
        if (event.isSuccess()) {
            ContactStore.getInstance().updateAccount(event.getContact());

            EventBus.getInstance().dispatch("EVENT_STANDARD_CONTACT_PROFILE_UPDATED", event);

            if (event.getProfile() != null && event.getProfile().hasAvatar() && !TextUtils.isEmpty(event.getProfile().getAvatarPath())) {
                File file = null;
                // Any failure while resolving the path is logged and leaves file null, so the
                // existence check below takes the warning branch instead of throwing.
                try {
                    file = new FileHandle(Uri.parse(event.getProfile().getAvatarPath()).getPath()).file;
                } catch (Exception e) {
                    ErrorLogger.logError(e, new StringBuilder("Standard Contact added with avatar path, but file is not found: "), _tag, Network);
                }
                if (file != null && file.exists()) {
                    // The request takes the profile's group id in its constructor and the standard
                    // id as standardContactId. It is queued on AvatarLogoService rather than
                    // uploaded directly.
                    UpdateStandardContactAvatarRequest request = new UpdateStandardContactAvatarRequest(event.getProfile().getGroupId());
                    request.standardContactId = event.getProfile().getStandardId();
                    // temporary marks the file as owned by the request. onStandardContactAvatarUpdated deletes it
                    // once the server confirms the avatar update.
                    request.temporary = true;
                    request.file = file;
                    request.standard = true;
                    AvatarLogoService.getInstance().queueUpdateStandardContactAvatar(request);
                } else {
                    Logger3.warn(_tag, Network, "Standard Contact added from device and has avatar, but can not retrieve this file to upload to server");
                }
            } else {
                // Reached when there is no profile, no avatar flag or an empty avatar path. It
                // logs and then continues to the list update.
                Logger3.warn(_tag, Network, "Standard Contact added from device and has avatar, but processing of avatar was failed.");
            }
            // The list event is sent only when a profile exists. Its single MemberRef is marked
            // standard, takes the profile's isRemote value as its primary flag, and has remote set
            // to false.
            if (event.getProfile() != null) {
                ContactGroup group = new ContactGroup(event.getProfile().getGroupId(), new MemberRef(event.getProfile().getStandardId(), false, event.getProfile().isRemote(), false));
                EventBus.getInstance().dispatch("EVENT_CONTACT_LIST_UPDATED", group);
            }
        }
    }

    /**
     * Each status is applied in turn, and then the whole list is posted to the conversations bus
     * with the current time. The response is dispatched only after every status has been applied.
     */
    @Override
    public void onMemberPresenceStatusReceived(@NonNull PresenceStatusesResponse response)
    {
        response.getPresenceStatuses().forEach(status -> applyPresenceStatus(response, status));
        ConversationsRefreshBus.getInstance().post(response.getPresenceStatuses(), System.currentTimeMillis());
        EventBus.getInstance().dispatch("EVENT_MEMBER_PRESENCE_STATUS_RECEIVED", response);
    }

    // The member's own status is stored and broadcast; any other member's status is written to the contacts.
    public static void applyPresenceStatus(PresenceStatusesResponse response, PresenceStatus status)
    {
        // A status for the response's own member goes to ContactDataFacade. Listeners receive a
        // fresh PresenceStatus that carries only the id and the status; the last-seen time is not
        // copied into it.
        if (response.getMemberId() == status.getMemberId()) {
            ContactDataFacade.getInstance().updateRecord(status.getMemberId(), status.getStatus());
            PresenceStatus event = new PresenceStatus();
            event.memberId = status.getMemberId();
            event.status = status.getStatus();
            EventBus.getInstance().dispatch("EVENT_PRESENCE_STATUS_CHANGED", event);
            return;
        }
        // Other members' statuses are stored as the enum ordinal together with their last-seen
        // time. Reordering the status enum would therefore change what stored values mean.
        ContactStore.getInstance().setLinkType(status.getMemberId(), status.getStatus().ordinal(), status.getLastSeenTime());
    }

    @Override
    public void onContactStatusUpdated(ContactStatusEvent event)
    {
        Logger3.debug(_tag, Network, "Success: Contact Status Updated Received");
        // Only the favorite flag is written to the store. The incoming event is then forwarded
        // unchanged.
        ContactStore.getInstance().setFavorite(event.getContactId(), event.isFavorite());
        EventBus.getInstance().dispatch("EVENT_CONTACT_STATUS_UPDATED", event);
    }

    @Override
    public void onStandardContactAvatarDeleted(TimedResponse response)
    {
        Logger3.debug(_tag, Network, "Success: Standard Contact Avatar Deleted");
        // getEndTime supplies the contact id used for the store and cache calls, and getStartTime
        // supplies the first argument of refresh.
        long contactId = response.getEndTime();
        ContactStore.getInstance().setVisibility(contactId, false);
        // The cache calls use the layout of the non-standard branch in onContactAvatarReceived,
        // with -1 in the other id slot and false as the final flag.
        AvatarCache.getInstance().invalidate(-1, contactId, false);
        AvatarCache.getInstance().refresh(response.getStartTime(), -1, response.getEndTime(), false);
        EventBus.getInstance().dispatch("EVENT_STANDARD_CONTACT_AVATAR_DELETED", response);
    }

    @Override
    public void onRemoveStandardContactFailed(String errorMessage)
    {
        EventBus.getInstance().dispatch("EVENT_REMOVE_STANDARD_CONTACT_FAILURE", errorMessage);
    }

    /**
     * A failed presence reply changes no state and dispatches no event.
     */
    @Override
    public void onMemberPresenceStatusFailed(@NonNull PresenceStatusesResponse response)
    {

    }

    /**
     * Handles a batch of added standard contacts in three stages. First, each contact is saved or
     * updated. Then, on a successful response, its conversation subject, device or Exchange avatar
     * and vCard avatar are handled and an add event is sent. After the loop, counts are logged,
     * the duplicate list is set, feedback is chosen by how many contacts were attempted, and one
     * list-updated event closes the batch.
     */
    @Override
    public void onStandardContactsAdded(StandardContactsResponse response)
    {
        Logger3.debug(_tag, Network, "Success: Standard Contacts Added");

        ArrayList invalidContactData = response.getInvalidContacts();
        ArrayList duplicateContactData = new ArrayList<>();

        List<ContactKinds> validContactData = response.getStandardContacts();
        for(ContactKinds contactRecord : validContactData)
        {
            // When info is null, each contact keeps the type the server gave it.
            if(response.getInfo() != null)
            {
                contactRecord.setContactType(response.getInfo().getContactType());
            }

            // Holds the display name when a full name exists and the phone number otherwise. This
            // value becomes the call-log name below and is also the key matched against the
            // request's contacts for a vCard avatar.
            String phoneNumber = (contactRecord.getFullName() !=null && !contactRecord.getFullName().isEmpty())? contactRecord.getDisplayName() : contactRecord.getPhoneNumber();
            contactRecord.setCurrentMemberId(response.getInfoId());
            // Both checks run before this contact is written. isAlreadyAvailable therefore
            // reflects the store as it was before this contact, and it later chooses between the
            // already-exist and add events.
            boolean isRelated = ContactStore.getInstance().isRelated(contactRecord.getStandardId(), contactRecord.getCurrentMemberId());
            boolean isAlreadyAvailable = ContactStore.getInstance().hasVisibleStandardContact( contactRecord.getStandardId());
            if(!isRelated)
            {
                // A contact not yet related to the member is saved only when info is present and
                // no summary already exists for its id. Otherwise nothing is written for it here.
                if (response.getInfo() != null && ContactStore.getInstance().getSummaryById(contactRecord.getStandardId()) == null) {
                    ContactStore.getInstance().saveAccount(contactRecord);
                    CallLogRepository.getInstance().updateCallName(contactRecord.getStandardId(), phoneNumber);
                }
            }
            else
            {
                // An existing relation is updated in place, and the avatar cache entry for its
                // standard id is invalidated.
                ContactStore.getInstance().updateAccount(contactRecord);
                AvatarCache.getInstance().invalidate(-1, contactRecord.getStandardId(), false);
            }

            // The branch below dereferences response.getInfo() without a check, so a successful
            // response must carry its request info.
            if(response.isSuccess())
            {
                String firstName = contactRecord.getFirstName() != null ? contactRecord.getFirstName() : "";
                String lastName = contactRecord.getLastName() != null ? contactRecord.getLastName() : "";
                // The conversation subject is rewritten only when the member already has a
                // conversation with this contact. Missing names are replaced by empty strings
                // before joining.
                Long conversationId = ConversationGateway.getInstance().findConversationIdByMember(response.getInfo().getMemberId(), contactRecord.getStandardId());
                if(conversationId != null)
                {
                    ConversationGateway.getInstance().setSubject(conversationId, StringJoiner.join(firstName, " ", lastName));
                }

                // Two thumbnail routes exist. A thumbnail that decodes to an Exchange sync id is
                // resolved through the Exchange data source, and any other non-empty thumbnail is
                // treated as a local or device URI. The vCard avatar further down runs
                // independently of both.
                String contactAvatar = contactRecord.getThumbnail();
                String avatarSyncId = contactAvatar != null ? MSGraphContactKtKt.fromAvatarUri(contactAvatar) : null;

                if (avatarSyncId != null && !avatarSyncId.isEmpty()) {
                    ExchangeDataSource dataSource = ExchangeDataSourceProvider.INSTANCE.get();
                    // The Exchange lookup is skipped silently unless the source exists, is ready
                    // and is enabled. Its outcome goes to downloadMsContactAvatarCompleted on
                    // success or to logAvatarError on failure.
                    if(dataSource != null && dataSource.isReady() && dataSource.isEnabled())
                    {
                        dataSource.resolveContact(avatarSyncId, avatarSyncId, file -> downloadMsContactAvatarCompleted(response, contactRecord, file), exception -> logAvatarError(exception));
                    }
                } else if (!TextUtils.isEmpty(contactAvatar)) {
                    String filePath = contactAvatar;
                    File contactAvatarFile = new FileHandle(Uri.parse(contactAvatar).getPath()).file;
                    if (!contactAvatarFile.exists()) {
                        //try caching the avatar if it was not already cached
                        filePath = DeviceContactsManager.INSTANCE.cacheAvatar(CTAppExtension.getAppContext(), contactAvatar, contactRecord.getStandardId());
                    }

                    // The cacheAvatar result replaces the path only when the original file is
                    // missing. An empty result falls into the warning branch.
                    if(!TextUtils.isEmpty(filePath))
                    {
                        File file = new FileHandle(Uri.parse(filePath).getPath()).file;
                        if (file.exists()) {
                            long memberId = response.getInfo().getMemberId();
                            UpdateStandardContactAvatarRequest request = new UpdateStandardContactAvatarRequest(memberId);
                            request.standardContactId = contactRecord.getStandardId();
                            request.temporary = true;
                            request.file = file;
                            request.standard = true;
                            // A request whose info is complete is handed to the event factory's
                            // uploadAvatar. Any other request is queued on AvatarLogoService.
                            if (response.getInfo().isComplete()) {
                                ComponentRegistry.getInstance().getEventFactory().uploadAvatar(CTAppExtension.getAppContext(), request);
                            } else {
                                AvatarLogoService.getInstance().queueUpdateStandardContactAvatar(request);
                            }
                        } else {
                            Logger3.warn(_tag, Network, "Standard Contact added from device and has avatar, but can not retrieve this file to upload to server");
                        }
                    } else {
                        Logger3.warn(_tag, Network, "Standard Contact added from device and has avatar, but processing of avatar was failed.");
                    }
                }

                // Finds any request contact whose full number equals phoneNumber, either as is or
                // with its leading plus toggled by CallUtils.togglePlusPrefix, and that carries
                // avatar data. findAny means that when several entries match, any one of them may
                // be used.
                VcfParsedContactEntity.AvatarData contactVcardAvatarData = response.getInfo().getContacts().stream()
                        .filter(c -> c.getFullPhoneNumber().equals(phoneNumber) || c.getFullPhoneNumber().equals(CallUtils.togglePlusPrefix(phoneNumber)))
                        .filter(ContactSyncHandler::hasAvatarData)
                        .map(AddContactsRequest2.Contact::getPhoneLabel)
                        .findAny()
                        .orElse(null);

                // Inline image bytes are preferred over an image URI. With neither, no vCard
                // avatar is sent.
                if (contactVcardAvatarData != null) {
                    if (contactVcardAvatarData.getImageData() != null) {
                        saveVCardAvatar(contactRecord.getStandardId(), response.getInfo().getMemberId(), contactVcardAvatarData.getMimeType(), contactVcardAvatarData.getImageData());
                    } else if (contactVcardAvatarData.getImageUri() != null) {
                        downloadVCardAvatar(contactRecord.getStandardId(), response.getInfo().getMemberId(), contactVcardAvatarData.getMimeType(), contactVcardAvatarData.getImageUri());
                    }
                }

                // One event is sent per contact of a successful response. Unsuccessful responses
                // send none here and rely on the bulk feedback below.
                if (isAlreadyAvailable) EventBus.getInstance().dispatch("EVENT_STANDARD_CONTACT_ALREADY_EXIST", contactRecord);
                else EventBus.getInstance().dispatch("EVENT_ADD_STANDARD_CONTACT", contactRecord);
            }
        }
            // These counts are logged for every response, successful or not.
            Logger3.warn(_tag, Network, "Number of Valid Standard Contact List: " + response.getStandardContacts().size());
            Logger3.warn(_tag, Network, "Number of Invalid Standard Contact List: " + invalidContactData.size());
            Logger3.warn(_tag, Network, "Number of duplicate Standard Contacts: " + duplicateContactData.size());

        // When the request info lists duplicates, the response's duplicate list is filled from the
        // info's getContactEntries. Otherwise it receives the local list.
        if(response.getInfo() != null && !response.getInfo().getDuplicateContacts().isEmpty()) {
            response.setDuplicateContacts(response.getInfo().getContactEntries());
        }
        else
        {
            response.setDuplicateContacts(duplicateContactData);
        }

        // The number of contacts the request carried, or 0 when there is no info.
        int numOfAttempted = response.getInfo() != null ? response.getInfo().getContacts().size() : 0;

        Logger3.debug(_tag, null, "Number of standard contacts attempted by user for import: " + numOfAttempted);

        // With invalid contacts, one attempted contact gives a single failure event with the
        // invalidNumber string, several give the bulk event, and zero give no feedback. Without
        // invalid contacts, the bulk event is always sent. Example: 1 attempted and 1 invalid
        // gives the failure event, while 3 attempted and 1 invalid gives the bulk event.
        if(invalidContactData.size() > 0)
        {
            if (numOfAttempted == 1) //Broadcast single entry feedback as failure
            {
                EventBus.getInstance().dispatch("EVENT_ADD_STANDARD_CONTACT_FAILURE",
                        CTAppExtension.getAppContext().getResources().getString(R.string.invalidNumber));
            }
            else if(numOfAttempted > 1) //Broadcast bulk feedback
            {
                EventBus.getInstance().dispatch("EVENT_ADD_BULK_STANDARD_CONTACT", response);
            }
        }
        else
        {
            EventBus.getInstance().dispatch("EVENT_ADD_BULK_STANDARD_CONTACT", response);
        }


        // Sent last for every response. Its members are built from the response's standard
        // contacts through the StandardContactsResponse constructor.
        EventBus.getInstance().dispatch("EVENT_CONTACT_LIST_UPDATED", new ContactGroup(response));

    }

    /**
     * Asks FileManager to write the image at imageUri and reacts through the callback:
     * onListUpdated queues the first file for upload, and onListLoaded logs and deletes it. As in
     * saveVCardAvatar, memberId fills standardContactId and contactId the request constructor; the
     * only caller passes the standard id first.
     */
    public final void downloadVCardAvatar(long memberId, long contactId, @Nullable String vcardType, @NonNull String imageUri) {
        FileManager.getInstance().writeMedia(CTAppExtension.getAppContext(), imageUri, null, new ListUpdateCallback() {
            @Override
            public void onListUpdated(@NonNull List<CachedFile> files) {
                // Only the first file is used. An empty list ends without queuing anything.
                CachedFile cachedFile = files.isEmpty() ? null : files.get(0);

                if (cachedFile == null) {
                    return;
                }

                UpdateStandardContactAvatarRequest request = new UpdateStandardContactAvatarRequest(contactId);
                request.standardContactId = memberId;
                request.temporary = true;
                request.file = cachedFile.getFile();
                // Unlike the other avatar requests in this class, the standard flag comes from the
                // cached file instead of being fixed to true.
                request.standard = cachedFile.isStandard();
                AvatarLogoService.getInstance().queueUpdateStandardContactAvatar(request);
            }

            @Override
            public void onListLoaded(@NonNull List<CachedFile> files) {
                // On this path any file that was produced is deleted, so no temporary copy is left
                // behind.
                Logger3.debug(ContactSyncHandler.getTag(), null, "Error getting contact avatar from Web.");
                CachedFile cachedFile = files.isEmpty() ? null : files.get(0);

                if (cachedFile != null && cachedFile.exists()) {
                    cachedFile.delete();
                }
            }
        });
    }

    /**
     * The first argument becomes the request's standardContactId and the second goes to the
     * request constructor. The only caller passes the standard contact id first and the member id
     * second, which matches the direct upload path in onStandardContactsAdded.
     */
    public final void saveVCardAvatar(long memberId, long contactId, @Nullable String vcardType, @NonNull byte[] binaryData) {
        // Defaults to not allowed, so an exception while reading the header leads to the early
        // return below.
        ResultPair result = new ResultPair<>(Boolean.FALSE, null);

        try (InputStream is = new ByteArrayInputStream(binaryData)) {
            result = UriUtil.detectMimeType(is);
        } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder("Error validating file header.e="), _tag, null);
        }
        // The pair's first element is read as the allowed flag and its second as the detected
        // content type.
        boolean isMimeTypeAllowed = (Boolean) result.first;
        String contentType = (String) result.second;

        if (!isMimeTypeAllowed) {
            LogMessages.logPrefixed("Mime type is not allowed for VCard image. Finishing.Type from stream=", contentType, _tag, null);
            return;
        }

        Logger3.debug(_tag, null, "Content check finished.VCardType=" + vcardType + ".ContentType=" + contentType);

        // The detected content type, not the vCard's declared type, picks the extension, and an
        // unknown type falls back to jpg. Example: image/png gives png.
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentType);
        if (extension == null) {
            extension = "jpg"; //default extension
        }
        // The temporary name joins both ids with the current milliseconds and nanoseconds, so
        // avatars for the same pair written close together still get distinct names.
        CachedFile cachedFile = CachedFile.createTemp(MessageFormatter.start("vcard_avatar_tmp_", memberId, "_").append(contactId)
                .append("_").append(System.currentTimeMillis()).append(":").append(System.nanoTime()).toString(), extension);

        //Write data from Buffer to temporary file.
        if (!cachedFile.writable) {
            Logger3.debug(_tag, null, "Error creating temporary avatar file. File operation is not allowed.");
            return;
        }
        // create runs first, and delete is called when the file still does not exist afterwards.
        // The write below is attempted in either case.
        cachedFile.create();
        if (!cachedFile.exists())
            cachedFile.delete();

        // On success the temporary file passes to the request (deleted later in onStandardContactAvatarUpdated). On
        // a failed write it is deleted here.
        if (cachedFile.writeStream(new ByteArrayInputStream(binaryData))) {
            UpdateStandardContactAvatarRequest request = new UpdateStandardContactAvatarRequest(contactId);
            request.standardContactId = memberId;
            request.temporary = true;
            request.file = cachedFile.file;
            request.standard = true;
            AvatarLogoService.getInstance().queueUpdateStandardContactAvatar(request);
        } else {
            Logger3.debug(_tag, null, "Error writing to temporary avatar file.");
            cachedFile.delete();
        }
    }

    /**
     * Success callback of the Exchange lookup; a null or missing file queues nothing. The request
     * takes the response's info id in its constructor and the contact's standard id as
     * standardContactId.
     */
    public static void downloadMsContactAvatarCompleted(StandardContactsResponse response, ContactKinds contactRecord, CachedFile file) {
        if (file != null && file.exists()) {
            UpdateStandardContactAvatarRequest request = new UpdateStandardContactAvatarRequest(response.getInfoId());
            request.standardContactId = contactRecord.getStandardId();
            request.temporary = true;
            request.file = file.getFile();
            request.standard = true;
            AvatarLogoService.getInstance().queueUpdateStandardContactAvatar(request);
        }
    }

    /**
     * Only logs at debug level, and the contact stays without an Exchange avatar.
     */
    public static void logAvatarError(MSGraphException exception) {
        Logger3.debug(_tag, null, "Error getting avatar from MS:" + exception.getLocalizedMessage());
    }

    /**
     * Serves as the stream filter, so the later map to getPhoneLabel never passes a null to
     * findAny, which would throw on a null element.
     */
    public static boolean hasAvatarData(AddContactsRequest2.Contact entry) {
        return entry.getPhoneLabel() != null;
    }

    /**
     * On success, rebuilds the store row from the reply while keeping any stored thumbnail, then
     * announces it. A contact new to the store also triggers a list update, while an existing one
     * has its avatar cache entry evicted. With forceRefresh and a thumbnail, a lookup starts for
     * the first of the secondary and phone numbers that matchesPhoneNumber pairs with the primary
     * number.
     */
    @Override
    public void onStandardContactProfileReceived(@NonNull Contact response)
    {
        if (response.success) {
            Logger3.debug(_tag, null, "Success: Standard Contact Profile Received");
            ContactBean existing = ContactStore.getInstance().getSummaryById(response.getContactId());
            boolean exists = existing != null;
            ContactKinds contactRecord = response.toContactRecord();
            if(exists) contactRecord.thumbnail = existing.thumbnail; //keep the stored thumbnail
            // the reply's row belongs to the signed-in member and carries its display name
            contactRecord.setCurrentMemberId(response.param.getMemberId());
            contactRecord.displayName = response.getDisplayName();

            ContactStore.getInstance().updateAccount(contactRecord);
            EventBus.getInstance().dispatch("EVENT_STANDARD_CONTACT_PROFILE_RECEIVED", response);
            if (!exists) {
                // The list event uses the reply's revision as its group id and the hidden flag as
                // the member's primary flag.
                ContactGroup group = new ContactGroup(response.getRevision(), new MemberRef(response.getContactId(), false, response.getHidden(), false));
                EventBus.getInstance().dispatch("EVENT_CONTACT_LIST_UPDATED", group);
            } else
                AvatarCache.getInstance().evict(response.getContactId());

            if (response.getParam().forceRefresh && !TextUtils.isEmpty(contactRecord.getThumbnail())) {
                if (PhoneNumberStringKt.matchesPhoneNumber(contactRecord.getPrimaryNumber(), contactRecord.getSecondaryNumber())) {
                    CallUtils.lookupNumberAsync(contactRecord.getSecondaryNumber(), response.getRevision());
                } else if (PhoneNumberStringKt.matchesPhoneNumber(contactRecord.getPrimaryNumber(), contactRecord.getPhoneNumber())) {
                    CallUtils.lookupNumberAsync(contactRecord.getPhoneNumber(), response.getRevision());
                }
            }
        } else {
            // the request failed
            Logger3.debug(_tag, null, "Failure: Standard Contact Profile Received failure: " + response.errorMessage);
            EventBus.getInstance().dispatch("EVENT_STANDARD_CONTACT_PROFILE_RECEIVED_FAILURE", response);
        }
    }
    /**
     * A removed contact that still has a conversation is kept, hidden, rather than deleted, so
     * the conversation keeps its contact. Contacts with a conversation are always hidden.
     */
    @Override
    public void onRemoveStandardContacts(@NonNull ContactMergeHolder response)
    {
        // Two id lists are handled. Each standardId is checked for a conversation, while every id
        // in contactsWithConversation is hidden without a check.
        if (response.success) {
            Logger3.debug(_tag, null, "Success: Remove Standard Contacts");
            ContactsBatchRequest request = response.getConfig();
            long memberId = request.getMemberId();

            for (Long contactId : request.standardIds) {
                // The conversation lookup receives null as its member argument, whereas
                // onStandardContactRemoved passes the member id. Deletion is scoped to the
                // request's member.
                if (ConversationGateway.getInstance().findConversationIdByMember(null, contactId) != null) {
                    ContactStore.getInstance().setContactHidden(contactId, true);
                } else {
                    ContactDao.getInstance().deleteStandardContact(contactId, memberId);
                }
            }
            for (Long contactId : response.getConfig().contactsWithConversation) {
                ContactStore.getInstance().setContactHidden(contactId, true);
            }
            // The list event is sent only when the two lists together hold exactly one id; larger
            // removals rely on EVENT_REMOVE_STANDARD_CONTACTS alone. Example: one standard id and
            // no conversation ids sends it, while two ids do not.
            if (response.getConfig().contactsWithConversation.size() + response.getConfig().standardIds.size() == 1) {
                ContactGroup group = new ContactGroup(response);
                EventBus.getInstance().dispatch("EVENT_CONTACT_LIST_UPDATED", group);
            }
        } else {

            Logger3.debug(_tag, null, "Failure: Remove Standard Contacts");
        }
        // Dispatched on both success and failure, so listeners must read the response's success
        // flag.
        EventBus.getInstance().dispatch("EVENT_REMOVE_STANDARD_CONTACTS", response);
    }
    /**
     * Handles one page of the member contact list. For a non-empty page, the avatar diff is built
     * before saveGroups, because it compares incoming thumbnails with stored keys; building it
     * afterwards could compare against rows this page had just written. Pages other than the last
     * request the next page, and the last page records the timestamp and reports synced or
     * failure.
     */
    @Override
    public void onContactListReceived(ContactsResponse response)
    {
        Logger3.debug(_tag, Network, "Success: Contact List Received");
        // groupId is the request's info id, used for avatars, events and sync records, while
        // saveGroups receives the page's own group id.
        long groupId = response.getInfoId();
        if(!response.getContacts().getContacts().isEmpty()) {
            int pageIndex = response.getContacts().getPageIndex();
            boolean lastPage = response.getContacts().isLastPage();
            AvatarChanges changes = buildAvatarChangesFromList(response.getContacts(), groupId);
            // The add-new-contact preference is read before saving. It is set to true only after a
            // last page whose save reported an update.
            boolean contactUpdated = ContactStore.getInstance().saveGroups(AppPreferences.isAddNewContact(CTAppExtension.getAppContext()), response.getContacts().getGroupId(), response.getContacts().getContacts());
            applyAvatarChanges(changes, groupId);
            EventBus.getInstance().dispatch("EVENT_CONTACT_LIST_UPDATED", new ContactGroup(response));
            // The same request object is reused with its page index advanced; for example, page 0
            // leads to a request for page 1. Paging stops only when a page reports lastPage.
            if (!lastPage) {
                ListContactsRequest nextRequest = response.getInfo();
                nextRequest.setPageIndex(pageIndex + 1);
                ComponentRegistry.getInstance().getEventFactory().sendListContacts(CTAppExtension.appContext, nextRequest);
            } else {
                LastUpdateTracker.getInstance().setLastUpdateTime(response.getInfoId(), LastUpdateTracker.ModuleName.ListContacts, response.getTimeStamp());
                if (contactUpdated) {
                    Logger3.debug(_tag, Network, "Success: Contact Received");
                    AppPreferences.setAddNewContact(CTAppExtension.appContext, true);
                    EventBus.getInstance().dispatch("EVENT_CONTACT_LIST_SYNCED", groupId);
                    ModuleLastSyncDao.INSTANCE.setLastSync(groupId, SyncType.Contacts);
                } else {
                    Logger3.warn(_tag, Network, "Failure: Contacts Received");
                    EventBus.getInstance().dispatch("EVENT_CONTACT_LIST_SYNC_FAILURE", groupId);
                }
            }
        } else {
            // An empty reply counts as a completed sync. The sync time is recorded and synced is
            // dispatched without touching stored contacts, the avatar diff or the ListContacts
            // update time.
            ModuleLastSyncDao.INSTANCE.setLastSync(response.getInfoId(), SyncType.Contacts);
            EventBus.getInstance().dispatch("EVENT_CONTACT_LIST_SYNCED", groupId);
        }
        // Sent whenever the request carried the include flag, whatever the page outcome.
        if(response.getInfo().isIncludeFlag()) {
            EventBus.getInstance().dispatch("EVENT_CONTACT_LIST_RECEIVED_MEMBER_IS_ADDED_FOR_CALL", groupId);
        }
        // For flagged requests that list member ids, each standard contact on this page whose id
        // is listed gets its own event. When a conversation with that contact exists,
        // updateNotificationLater is also called.
        if(response.getInfo().isFlagEnabled()&& response.getInfo().getMemberIds() != null)
        {
            List<Long> ids = response.getInfo().getMemberIds();
            ArrayList<ContactKinds>  contacts =  response.getContacts().getContacts();
            for ( ContactKinds contact : contacts) {
                if(contact.getKind() == ContactKinds.ContactKind.Standard.ordinal() && ids.contains(contact.getStandardId()))
                {
                    EventBus.getInstance().dispatch("EVENT_BRAND_NEW_STANDARD_CONTACT_PROFILE_RECEIVED_FOR_CONVERSATION", contact.getStandardId());
                    Long conversationId = ConversationGateway.getInstance().findFirstConversationId(response.getInfoId(),contact.getStandardId());

                    if(conversationId!= null)
                    {
                        ConversationNotifier.getInstance().updateNotificationLater(conversationId, false, false);
                    }
                }
            }
        }

        //Clear the contacts payload.
        response.setContacts(null);

    }
    /**
     * A null response still dispatches the sync failure, with a null list id, so listeners must
     * accept null.
     */
    @Override
    public void onStandardContactListFailed(ContactListResult response)
    {
        Logger3.warn(_tag, Network, "Failure: Standard Contact List Received");
        String errorMessage = (response != null) ? response.getErrorMessage() : "Unknown server error";
        Long listId = (response != null) ? response.getListId() : null;
        Logger3.warn(_tag, Network, "Error caught in getting Standard Contact List: " + errorMessage);
        EventBus.getInstance().dispatch("EVENT_CONTACT_LIST_SYNC_FAILURE", listId);
    }
    /**
     * Turns the received bitmap into PNG bytes by cropping, resizing to the event's size and
     * compressing, then recycles both bitmaps. An empty result stops before any store write. On
     * success the bytes are stored and the avatar cache is refreshed according to the contact's
     * kind.
     */
    @Override
    public void onContactAvatarReceived(ContactAvatarEvent event)
    {
        Logger3.debug(_tag, Network, "Success: Contact Avatar Received");
        boolean isStandard = event.isStandard();
        Bitmap bitmap = event.getBitmap();
        // Cleared before the recycle below, so the event forwarded to EVENT_CONTACT_AVATAR_UPDATED
        // listeners no longer holds the bitmap.
        event.setBitmap(null);
        Bitmap resizedBitmap = BitmapUtils.resize(BitmapUtils.crop(bitmap), event.getSize());
        // PNG is lossless, so Android ignores this quality value.
        int quality = 100;

        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        // A compression failure is only logged. If nothing was written, the length check below
        // returns early.
        try {
            resizedBitmap.compress(Bitmap.CompressFormat.PNG, quality, stream);
        } catch (Exception e) {
            Logger3.error(_tag,Network,"onContactAvatarReceived: ",e);
        }

        byte[] bytes = stream.toByteArray();
        try {
            stream.close();
        } catch (IOException e) {
            ErrorLogger.log(e, new StringBuilder("onContactAvatarReceived stream.close() exception: "), _tag, Network);
        }
        // Both bitmaps are recycled before the store is touched, and only the byte array is used
        // from here on.
        bitmap.recycle();
        if (resizedBitmap != null) {
            resizedBitmap.recycle();
        }
        if (bytes.length == 0) {
            Logger3.warn(_tag, Network, "onContactAvatarReceived: Unable to process Contact Avatar");
            return;
        }
        // The bytes are stored only when updateAccountNumber succeeds; otherwise the avatar is
        // dropped with a warning.
        if (ContactStore.getInstance().updateAccountNumber(event.getContactId(), isStandard, event.getNumber())) {
            ContactStore.getInstance().setAvatarData(event.getContactId(), isStandard, bytes);
            // onContactAvatarDeleteStatusReceived runs the same invalidate, sync and refresh sequence for each kind.
            // Keep the argument layout of both in step.
            if (isStandard) {
                // For a standard contact, the cache is invalidated with the id in the first slot,
                // then syncAvatarsFor refreshes each group id found for the contact, then refresh
                // runs with the id in the second slot and true.
                AvatarCache.getInstance().invalidate(event.getContactId(), -1, false);
                syncAvatarsFor(event.getContactId());
                AvatarCache.getInstance().refresh(event.getMemberId(), event.getContactId(), -1, true);
            } else {
                AvatarCache.getInstance().invalidate(-1, event.getContactId(), false);
                AvatarCache.getInstance().refresh(event.getMemberId(), -1, event.getContactId(), false);
            }
            EventBus.getInstance().dispatch("EVENT_CONTACT_AVATAR_UPDATED", event);
        } else {
            Logger3.warn(_tag, Network, "onContactAvatarReceived: Unable to Update Contact Avatar in database");
        }
    }
    @Override
    public void onMemberDetailsFailed(@NonNull ProfileResponse response)
    {
        Logger3.warn(_tag, Network, "Failure: Member Details Received");
        EventBus.getInstance().dispatch("EVENT_MEMBER_DETAILS_RECEIVED_FAILURE", response);
    }
    @Override
    public void onStandardContactAvatarUpdateFailed(String errorMessage)
    {
        Logger3.warn(_tag, Network, "Failure: Standard Contact Avatar wasn't Updated");
        EventBus.getInstance().dispatch("EVENT_STANDARD_CONTACT_AVATAR_UPDATED_FAILURE", errorMessage);
    }

    /**
     * Marks the listed member ids with state true for the request's member. The list event is then
     * built from the same ids, as secure MemberRefs with remote set, before the removal event.
     */
    @Override
    public void onRemoveMemberContact(RemoveContactsRequest request)
    {
        ContactStore.getInstance().updateMemberState(request.getMemberIds(), request.getMemberId(), true);
        Logger3.debug(_tag, Network, "Success: Contact(s) Removed");
        EventBus.getInstance().dispatch("EVENT_CONTACT_LIST_UPDATED", new ContactGroup(request));
        EventBus.getInstance().dispatch("EVENT_REMOVE_MEMBER_CONTACT", request);
    }
    @Override
    public void onContactProfileReceived(ProfileResponse response)
    {
        Logger3.debug(_tag, Network, "Success: Contact Profile Received");
        ContactProfile profile = response.getProfile();
        // The profile event is sent only when saveProfile reports a write; a failed save only
        // logs.
        if(ContactStore.getInstance().saveProfile(response.getMemberId(), response.getProfile()))
        {
            Logger3.debug(_tag, Network, "Success: Contact Profile Received and updated");
            EventBus.getInstance().dispatch("EVENT_CONTACT_PROFILE_RECEIVED", profile);
        }
        else
        {
            Logger3.warn(_tag, Network, "Failure: Contact Profile Received but not updated");
        }
    }
    @Override
    public void onContactProfileFailed(ProfileResponse response)
    {
        // Only logs, and no event is dispatched for a failed profile fetch.
        Logger3.warn(_tag, Network, "Failure: Contact Profile Received");
        String errorMessage = (response != null) ? response.getErrorMessage() : "Unknown server error";
        LogMessages.logPrefixed("Error caught in getting profile: ", errorMessage, _tag, Network);
    }
    @Override
    public void onStandardContactListReceived(ContactListResult response)
    {
        // Pages the same way as onContactListReceived, but without an avatar diff and without a
        // ModuleLastSyncDao record. setPayload(null) runs after both saveGroups and the list event
        // have read the batch, and before the next page request.
        Logger3.debug(_tag, Network, "Success: Standard Contact List Received");
        // An empty page dispatches nothing here, unlike onContactListReceived, which reports an empty reply as
        // synced.
        if(!response.getBatch().getContacts().isEmpty()) {
            int pageIndex = response.getBatch().getPageIndex();
            boolean lastPage = response.getBatch().isLastPage();
            long groupId = response.getListId();
            boolean contactUpdated = ContactStore.getInstance().saveGroups(AppPreferences.isAddNewContact(CTAppExtension.getAppContext()), response.getBatch().getGroupId(), response.getBatch().getContacts());
            EventBus.getInstance().dispatch("EVENT_CONTACT_LIST_UPDATED", new ContactGroup(response));
            response.setPayload(null);
            if (!lastPage) {
                // getNextRequest is reused with its page index incremented, as in
                // onContactListReceived.
                ListStandardContactsRequest nextRequest = response.getNextRequest();
                nextRequest.setPageIndex(pageIndex + 1);
                ComponentRegistry.getInstance().getEventFactory().sendListStandardContacts(CTAppExtension.appContext, nextRequest);
            } else {
                LastUpdateTracker.getInstance().setLastUpdateTime(response.getListId(), LastUpdateTracker.ModuleName.ListStandardContacts, response.getTimeStamp());
                if (contactUpdated) {
                    Logger3.debug(_tag, Network, "Success: Standard Contacts Received");
                    AppPreferences.setAddNewContact(CTAppExtension.appContext, true);
                    EventBus.getInstance().dispatch("EVENT_CONTACT_LIST_SYNCED", groupId);
                } else {
                    Logger3.warn(_tag, Network, "Failure: Standard Contacts Received");
                    EventBus.getInstance().dispatch("EVENT_CONTACT_LIST_SYNC_FAILURE", groupId);
                }
            }
        }
    }



    @Override
    public void onAddStandardContactInternet(@NonNull ContactInternetEntry response)
    {
        // A success carrying a value saves it, while a success without one and a failure only log.
        // No event is dispatched on any outcome.
        if (response.success) {
            if (response.getInternet() != null) {
                Logger3.debug(_tag, Network, "Success: onAddStandardContactInternet");
                if (!ContactStore.getInstance().saveInternetInfo(response.getInternet())) {
                    Logger3.debug(_tag, Network, "Success: onAddStandardContactInternet. But DB is not updated.");
                }
            } else {
                Logger3.debug(_tag, Network, "Success: onAddStandardContactInternet. But Internet Value is NULL. DB is not updated.");
            }
        } else {
            DebugLogger.logDebug(new StringBuilder("Failure: onAddStandardContactInternet=").append(response.errorCode).append(".msg="), response.errorMessage, _tag, Network);
        }
    }
    @Override
    public void onContactListFailed(ContactsResponse response)
    {
        Logger3.warn(_tag, Network, "Failure: Contact List Received");
        // A null response dispatches the failure with a null group id and skips the include-flag
        // event. A non-null response needs getInfo() to be present for that check.
        String errorMessage = (response != null) ? response.getErrorMessage() : "Unknown server error";
        Long groupId = (response != null) ? response.getInfoId() : null;
        Logger3.warn(_tag, Network, "Error caught in getting Contact List: " + errorMessage);
        EventBus.getInstance().dispatch("EVENT_CONTACT_LIST_SYNC_FAILURE", groupId);
        if (response != null && response.getInfo().isIncludeFlag()) {
            EventBus.getInstance().dispatch("EVENT_CONTACT_LIST_RECEIVED_MEMBER_IS_ADDED_FOR_CALL_FAILURE", response.getInfo().getMemberId());
        }
    }
    @Override
    public void onMemberDetailsReceived(@NonNull ProfileResponse response)
    {
        // Forwards the whole response to listeners without storing anything.
        Logger3.debug(_tag, Network, "Success: Member Details Received");
        EventBus.getInstance().dispatch("EVENT_MEMBER_DETAILS_RECEIVED", response);
    }
    @Override
    public void onAddStandardContactAddress(@NonNull ContactAddressEntry response)
    {
        // No event is dispatched on any outcome; the result shows only in the store and the log.
        if (response.success) {
            // Same rule as onAddStandardContactInternet: a successful reply without an address writes nothing.
            if (response.getAddress() != null) {
                Logger3.debug(_tag, Network, "Success: onAddStandardContactAddress");
                if (!ContactStore.getInstance().saveAddress(response.getAddress())) {
                    Logger3.debug(_tag, Network, "Success: onAddStandardContactAddress. But DB is not updated.");
                }
            } else {
                Logger3.debug(_tag, Network, "Success: onAddStandardContactAddress. But Address Value is NULL. DB is not updated.");
            }
        } else {
            DebugLogger.logDebug(new StringBuilder("Failure: onUpdateContactFavoriteStatus=").append(response.errorCode).append(".msg="), response.errorMessage, _tag, Network);
        }
    }
    @Override
    public void onRemoveMemberContactFailed(String errorMessage)
    {
        Logger3.warn(_tag, Network, "Failure: Contact Removed");
        EventBus.getInstance().dispatch("EVENT_REMOVE_MEMBER_CONTACT_FAILURE", errorMessage);
    }
    @Override
    public void onMemberListReceived(@NonNull ListMembersResponse response)
    {
        // A failure logs errorMessage but dispatches failureMessage to listeners.
        if(response.success) {
            Logger3.debug(_tag, Network, "Success: Member List");
            EventBus.getInstance().dispatch("EVENT_LIST_MEMBERS", response);
        }
        else {

            WarningLogger.logWarning(new StringBuilder("Failure: Member List with error: "), _tag, response.errorMessage, Network);

            String errorMessage = response.failureMessage;

            EventBus.getInstance().dispatch("EVENT_LIST_MEMBERS_FAILURE", errorMessage);
        }
    }

    @Override
    public void onStandardContactProfileUpdateFailed(String errorMessage)
    {
        EventBus.getInstance().dispatch("EVENT_STANDARD_CONTACT_PROFILE_UPDATED_FAILURE", errorMessage);
    }
    @Override
    public void onMemberContactAdded(SyncState state)
    {
        Logger3.debug(_tag, Network, "Success: Member Contact Added");

        // An unsuccessful response does nothing here. On success, any contacts in the sync info
        // are saved as ContactKinds rows carrying its member id and hidden flag, and then an
        // incremental member-contact list request is sent.
        if(state.getResponse().isSuccess())
        {
            if(!state.getSyncInfo().contacts.isEmpty())
            {
                ArrayList<ContactKinds> contacts = state.getSyncInfo().contacts.stream().map(m -> new ContactKinds(m, state.getSyncInfo().getMemberId(), state.getSyncInfo().isHidden())).collect(Collectors.toCollection(ArrayList::new));
                ContactStore.getInstance().saveGroups(AppPreferences.isAddNewContact(CTAppExtension.getAppContext()), state.getSyncInfo().getMemberId(), contacts);
            }

            ListContactsRequest listRequest = new ListContactsRequest();
            // The state's timestamp serves as the member id, both for the request and for the
            // last-update lookup.
            listRequest.memberId = state.getTimestamp();
            listRequest.lastUpdate = LastUpdateTracker.getInstance().getLastUpdateTime(state.getTimestamp(), LastUpdateTracker.ModuleName.ListContacts);
            // The list request starts from the last recorded ListContacts time, so only changes
            // since then are asked for.
            listRequest.syncIncludeDeleted();
            // includeFlag follows isPending; onContactListReceived checks isIncludeFlag on its
            // reply's request info.
            listRequest.includeFlag = state.isPending();
            ContactsService.getInstance().listContacts(listRequest);
            EventBus.getInstance().dispatch("EVENT_ADD_MEMBER_CONTACT", state);
        }

    }

    @Override
    public void onStandardContactBlocked(@NonNull BlockedPhoneNumber result) {
        // The result is forwarded whether or not it succeeded; its success flag appears only in
        // the log.
        Logger3.debug(_tag, Network, "Success: Standard Contact Blocked = " + result.success);
        EventBus.getInstance().dispatch("EVENT_BLOCK_STANDARD_CONTACT", result);
    }

    @Override
    public void onStandardContactPhoneAdded(ContactPhoneEntry event)
    {
        // The payload is written to the DB and the event is dispatched even when the insert
        // returns false. The insert result is only logged.
        boolean success = ContactDao.getInstance().insertStandardContactPhone(event.getRequest().getPayload().toRecord());
        Logger3.debug(_tag, Network, "Success: StandardContactPhoneAdded, Updated in DB="+success);
        EventBus.getInstance().dispatch("EVENT_STANDARD_CONTACT_METADATA_PHONE_ADDED", event.getRequest().getPayload());
    }

    @Override
    public void onStandardContactUnblocked(@NonNull ContactLookupHolder result) {
        // Like the block handler, forwards the result regardless of its success flag.
        Logger3.debug(_tag, Network, "Success: Standard Contact UnBlocked = " + result.success);
        EventBus.getInstance().dispatch("EVENT_UNBLOCK_STANDARD_CONTACT", result);
    }

    @Override
    public void onUpdateContactFavoriteStatus(@NonNull ContactFilterHolder result) {
        // Secure and standard pairs go through the same updateLinkFlags call and are told apart by
        // its third argument. Each pair holds a contact id and its flag value. The event is
        // dispatched after a failure too.
        if (result.success) {
            Logger3.debug(_tag, Network, "Success: onUpdateContactFavoriteStatus");
            for(kotlin.Pair<Long, Boolean> conversation : result.getConfig().secureContacts)
            {
                ContactStore.getInstance().updateLinkFlags(result.getConfig().getMemberId(), conversation.getFirst(), true, conversation.getSecond());
            }
            for(kotlin.Pair<Long, Boolean> conversation : result.getConfig().standardContacts)
            {
                ContactStore.getInstance().updateLinkFlags(result.getConfig().getMemberId(), conversation.getFirst(), false, conversation.getSecond());
            }
        } else {
            DebugLogger.logDebug(new StringBuilder("Failure: onUpdateContactFavoriteStatus=").append(result.errorCode).append(".msg="), result.errorMessage, _tag, Network);
        }

        EventBus.getInstance().dispatch("EVENT_UPDATE_CONTACT_FAVORITE_STATUS", result);
    }

    @Override
    public void onContactAvatarDeleteStatusReceived(ContactAvatarEvent event) //Standard Contact or Secure Contact
    {
        Logger3.debug(_tag, Network, "Success: Contact Avatar Delete Status Update Received");
        long contactId = event.getContactId();
        // setVisibility receives the isStandard value, so a standard contact's flag becomes true
        // and a secure contact's flag false. The two avatar-updated handlers pass false in both
        // cases.
        ContactStore.getInstance().setVisibility(contactId, event.isStandard());
        if (event.isStandard()) {
            AvatarCache.getInstance().invalidate(event.getContactId(), -1, false);
            syncAvatarsFor(event.getContactId());
            AvatarCache.getInstance().refresh(event.getMemberId(), event.getContactId(), -1, true);
        } else {
            AvatarCache.getInstance().invalidate(-1, event.getContactId(), false);
            AvatarCache.getInstance().refresh(event.getMemberId(), -1, event.getContactId(), false);
        }
        EventBus.getInstance().dispatch("EVENT_CONTACT_AVATAR_UPDATED", event);
    }

    @Override
    public void onContactAvatarFailed(ContactAvatarEvent event)
    {
        Logger3.warn(_tag, Network, "Failure: Contact Avatar Received Failure");
        // A null event still reports, using a placeholder message, and no event is dispatched.
        String errorMessage = (event != null) ? event.getErrorMessage() : "Unknown server error";
        ErrorReporter.report("Error caught in getting Contact Avatar: ", errorMessage, _tag, Network);
    }
    @Override
    public void onStandardContactAvatarUpdated(StandardContactAvatarEvent event)
    {
        Logger3.debug(_tag, Network, "Success: Standard Contact Avatar Updated");
        long contactId = event.getRequest().getStandardContactId();
        ContactStore.getInstance().setVisibility(contactId, false);

        AvatarCache.getInstance().invalidate(-1, contactId, false);
        AvatarCache.getInstance().refresh(event.getRequest().getMemberId(),-1, contactId, false);
        // The files that saveVCardAvatar, downloadVCardAvatar, the Exchange callback and the
        // profile handlers mark temporary are deleted here.
        if(event.getRequest().isTemporary())
        {
            event.getRequest().deleteTemporaryFile();
        }
        ContactAvatarRequest avatarRequest = new ContactAvatarRequest(event.getRequest().getMemberId());
        avatarRequest.contactId = contactId;
        avatarRequest.thumbnail = event.getThumbnail();
        // secure false makes the follow-up fetch target the standard contact whose upload was just
        // confirmed.
        avatarRequest.secure = false;
        AvatarLogoService.getInstance().queueGetContactAvatar(avatarRequest);
        EventBus.getInstance().dispatch("EVENT_STANDARD_CONTACT_AVATAR_UPDATED", event);
        EventBus.getInstance().dispatch("EVENT_CONTACT_AVATAR_UPDATED", event);

    }

    @Override
    public void onRemoveStandardContactInternet(@NonNull ContactSyncHolder response)
    {
        // Removes the metadata entry by standard contact id and metadata id. Neither outcome
        // dispatches an event.
        if (response.success) {
            Logger3.debug(_tag, Network, "Success: onRemoveStandardContactInternet");
            StandardContactInternetRequest request = response.getConfig();
            if (!ContactStore.getInstance().removeContactValue(request.standardContactId, request.metadataId, false)) {
                Logger3.debug(_tag, Network, "Success: onRemoveStandardContactInternet. But DB is not updated.");
            }
        } else {
            DebugLogger.logDebug(new StringBuilder("Failure: onRemoveStandardContactInternet=").append(response.errorCode).append(".msg="), response.errorMessage, _tag, Network);
        }
    }

    @Override
    public void onRemoveStandardContactAddress(@NonNull ContactConfigHolder response)
    {
        // Same flow as onRemoveStandardContactInternet, with the ids read from an address request.
        if (response.success) {
            Logger3.debug(_tag, Network, "Success: onRemoveStandardContactAddress");
            StandardContactAddressRequest request = response.getConfig();
            if (!ContactStore.getInstance().removeContactValue(request.standardContactId, request.metadataId, false)) {
                Logger3.debug(_tag, Network, "Success: onRemoveStandardContactAddress. But DB is not updated.");
            }
        } else {
            DebugLogger.logDebug(new StringBuilder("Failure: onRemoveStandardContactAddress=").append(response.errorCode).append(".msg="), response.errorMessage, _tag, Network);
        }
    }

    @Override
    public void onMemberContactAddFailed(SyncState state)
    {
        // Runs the same list request as onMemberContactAdded before reporting the failure.
        ListContactsRequest listRequest = new ListContactsRequest();
        listRequest.memberId = state.getTimestamp();
        listRequest.lastUpdate = LastUpdateTracker.getInstance().getLastUpdateTime(state.getTimestamp(), LastUpdateTracker.ModuleName.ListContacts);
        listRequest.syncIncludeDeleted();
        listRequest.includeFlag = state.isPending();
        ContactsService.getInstance().listContacts(listRequest);
        // The failure event carries the response's display message rather than the state.
        EventBus.getInstance().dispatch("EVENT_ADD_MEMBER_CONTACT_FAILURE", state.getResponse().getDisplayMessage());
    }

    @Override
    public void onStandardContactRemoved(Long[] params)
    {
        Logger3.debug(_tag, null, "Success: Standard Contact Removed");
        // params holds the contact id at index 0 and the member id at index 1.
        long contactId = params[0];
        Long memberIdValue = params[1];
        // Unboxing here means a null member id throws before any store change or event.
        long memberId = memberIdValue;
        // Same rule as onRemoveStandardContacts: a contact with a conversation is kept, hidden, and any other
        // contact is removed from the member.
        if(ConversationGateway.getInstance().findConversationIdByMember(memberIdValue, contactId) != null)
        {
            ContactStore.getInstance().setContactHidden(contactId, true);
        }
        else
        {
            ContactDao.getInstance().deleteStandardContact(contactId, memberId);
        }

        EventBus.getInstance().dispatch("EVENT_REMOVE_STANDARD_CONTACT", params);

        // Sent whether the contact was hidden or deleted; the MemberRef marks it as standard,
        // primary and not remote.
        ContactGroup group = new ContactGroup(memberId, new MemberRef(contactId, false, true, false));
        EventBus.getInstance().dispatch("EVENT_CONTACT_LIST_UPDATED", group);
    }

    @Deprecated
    public final AvatarChanges buildAvatarChanges(ContactBatchEvent batch, long memberId) {
        AvatarChanges changes = new AvatarChanges();
        if (batch.getContacts() != null && !batch.getContacts().isEmpty()) {
            for (ContactKinds contact : batch.getContacts()) {
                boolean isSecure = (contact.getKind() == ContactKinds.ContactKind.Secure.ordinal());
                String currentUrl = isSecure
                        ? ContactStore.getInstance().getStatusText(memberId, contact.getSecureContactId())
                        : ContactStore.getInstance().getLinkedValue(memberId, contact.getStandardId());
                // A non-empty thumbnail that differs from the stored value is added. A null or
                // empty thumbnail clears only when something is stored, and an equal thumbnail
                // gives nothing.
                if (contact.getThumbnail() != null && !contact.getThumbnail().isEmpty()) {
                    if (!contact.getThumbnail().equals(currentUrl)) {
                        long contactId = (isSecure) ? contact.getSecureContactId() : contact.getStandardId();
                        changes.toAdd.add(new ContactAvatarData(isSecure, contactId, contact.getThumbnail()));
                    }
                } else if (currentUrl != null && !currentUrl.isEmpty()) {
                    long contactId = (isSecure) ? contact.getSecureContactId() : contact.getStandardId();
                    changes.toClear.add(new ContactAvatarData(isSecure, contactId, null));
                }
            }
        }
        return changes;
    }

    /**
     * Maps the batch to ContactAvatarData, fetches all stored keys for the member in one
     * getAvatarKeys call, then sorts each record into add or clear. A null or empty batch returns
     * empty lists.
     */
    public final AvatarChanges buildAvatarChangesFromList(ContactBatchEvent batch, long memberId) {
        AvatarChanges changes = new AvatarChanges();
        if (batch.getContacts() != null && !batch.getContacts().isEmpty()) {
            List<ContactAvatarData> contactRecords = batch.getContacts().stream()
                    .map(contact -> toAvatarData(contact))
                    .collect(Collectors.toList());
            // Records are matched against these keys with indexOf, which uses
            // ContactAvatarData.equals. Matching therefore depends on kind and id only, never on
            // the thumbnail.
            List avatarKeys = ContactStore.getInstance().getAvatarKeys(memberId, contactRecords);

            contactRecords.forEach(record -> collectAvatarChange(avatarKeys, changes, record));
        }
        return changes;
    }

    /**
     * A secure contact is keyed by its secure id and any other kind by its standard id, so one id
     * field serves both kinds.
     */
    public static ContactAvatarData toAvatarData(ContactKinds contact)
    {
        boolean isSecure = (contact.getKind() == ContactKinds.ContactKind.Secure.ordinal());
        long contactId = (isSecure) ? contact.getSecureContactId() : contact.getStandardId();
            return new ContactAvatarData(isSecure, contactId, contact.getThumbnail());
    }

    /**
     * Example: with stored (standard, 7, "a"), an incoming (standard, 7, "b") is added, an
     * incoming (standard, 7, null) clears id 7, and an incoming "a" changes nothing. An incoming
     * "b" with no stored record is added.
     */
    public static void collectAvatarChange(List currentUrlList, AvatarChanges changes, ContactAvatarData contact) {
        int index = currentUrlList.indexOf(contact);
        ContactAvatarData currentUrl = index >= 0 ? (ContactAvatarData) currentUrlList.get(index) : null;
        if (contact.thumbnail!= null && !contact.thumbnail.isEmpty()) {
            if (currentUrl == null || !contact.thumbnail.equals(currentUrl.thumbnail)) {
                changes.toAdd.add(contact);
            }
        } else if (currentUrl != null && currentUrl.thumbnail != null && !currentUrl.thumbnail.isEmpty()) {
            changes.toClear.add(new ContactAvatarData(contact.secure, contact.id, null));
        }
    }

    /**
     * Each addition becomes a queued avatar fetch carrying the new thumbnail. Each clear becomes
     * an EVENT_CONTACT_AVATAR_DELETE_STATUS_UPDATED dispatch whose event holds a request with only
     * id and kind set. Empty lists send nothing.
     */
    public final void applyAvatarChanges(AvatarChanges changes, long memberId) {
        if (!changes.toAdd.isEmpty()) {
            for (ContactAvatarData add : changes.toAdd) {
                ContactAvatarRequest request = new ContactAvatarRequest(memberId);
                request.contactId = add.id;
                request.thumbnail = add.thumbnail;
                request.secure = add.secure;
                AvatarLogoService.getInstance().queueGetContactAvatar(request);
            }
        }
        if (!changes.toClear.isEmpty()) {
            for (ContactAvatarData clear : changes.toClear) {
                AvatarResponse event = new ContactAvatarEvent();
                ContactAvatarRequest request = new ContactAvatarRequest(memberId);
                request.contactId = clear.id;
                request.secure = clear.secure;
                event.request = request;
                EventBus.getInstance().dispatch("EVENT_CONTACT_AVATAR_DELETE_STATUS_UPDATED", null, null, event);
            }
        }
    }

    /**
     * Called with a contact id by the avatar handlers. Every id returned by getContactGroupIds gets its
     * avatar refreshed.
     */
    public final void syncAvatarsFor(long memberId) {
        // Each id goes through refreshMemberAvatar to AvatarCache.refreshMember, and an empty id
        // list refreshes nothing.
        ContactRepository.getInstance().getContactGroupIds(memberId).forEach(m -> refreshMemberAvatar(m));
    }

    public static void refreshMemberAvatar(Long memberId) {
        AvatarCache.getInstance().refreshMember(memberId);
    }

    /**
     * Used by the anonymous callback in downloadVCardAvatar.
     */
    public static String getTag() {
            return _tag;
        }

    /**
     * Identifies one contact inside a ContactGroup list event: its id, whether it is secure, and
     * two flags whose meaning depends on the constructor or caller that filled them.
     */
    public static final class MemberRef{
        public long memberId;
        public boolean secure;
        public boolean primary;
        public boolean remote;

                public MemberRef() {
                }

                public MemberRef(long memberId, boolean secure, boolean primary, boolean remote) {
                    this.memberId = memberId;
                    this.secure = secure;
                    this.primary = primary;
                    this.remote = remote;
                }

                /**
                 * For a ContactKinds row, the kind decides secure and selects the secure or
                 * standard id; primary takes the hidden flag and remote the deleted flag. Example:
                 * a deleted standard row with standard id 42 gives id 42, secure false and remote
                 * true.
                 */
                public MemberRef(@NonNull ContactKinds contact) {
                    secure = (ContactKinds.ContactKind.Secure.ordinal() == contact.getKind());
                    memberId = secure ? contact.getSecureContactId() : contact.getStandardId();
                    primary = contact.isHidden();
                    remote = contact.isDeleted();
                }

                /**
                 * Static forms of the getters, in a shape that can be passed as method references.
                 */
                public static boolean remoteOf(MemberRef member) {
                    return member.remote;
                }

                public static boolean primaryOf(MemberRef member) {
                    return member.primary;
                }

                public long getId() {
                    return memberId;
                }

                public boolean isRemote() {
                    return remote;
                }

                public boolean isPrimary() {
                    return primary;
                }

                public boolean isSecure() {
                    return secure;
                }
            }

    /**
     * Pairs a contact's kind and id with its thumbnail for the avatar diff. Equality and hashing
     * use kind and id only, so a stored record and an incoming record for the same contact match
     * even when their thumbnails differ.
     */
    public static final class ContactAvatarData {
        public boolean secure;
        public long id;
        @Nullable
        public String thumbnail;

        public ContactAvatarData(boolean secure, long id, @Nullable String thumbnail) {
            this.secure = secure;
            this.id = id;
            this.thumbnail = thumbnail;
        }

        public static long idOf(ContactAvatarData data) {
            return data.id;
        }

        public static boolean secureOf(ContactAvatarData data) {
            return data.secure;
        }

        public static String thumbnailOf(ContactAvatarData data) {
            return data.thumbnail;
        }

        public long getId() {
            return id;
        }

        @Nullable
        public String getThumbnail() {
            return thumbnail;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ContactAvatarData that = (ContactAvatarData) o;
            return secure == that.secure &&
                    id == that.id;
        }

        public boolean isSecure() {
            return secure;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setSecure(boolean secure) {
            this.secure = secure;
        }

        /**
         * Hashes the same two fields that equals compares, so hash-based collections agree with
         * the indexOf matching in collectAvatarChange.
         */
        @Override
        public int hashCode() {
            return Objects.hash(secure, id);
        }

        public void setThumbnail(@Nullable String thumbnail) {
            this.thumbnail = thumbnail;
        }

        @Override
        public String toString() {
            return ToStringHelper.finish(new StringBuilder("ContactAvatarData{isSecure=").append(secure).append(", thumbnail='")
                    .append(thumbnail).append("', id="), id, '}');
        }
    }

    /**
     * Result of an avatar diff: toAdd holds records whose thumbnail should be fetched and toClear
     * holds records whose stored avatar should be cleared. Both start empty and are filled by
     * collectAvatarChange or buildAvatarChanges.
     */
    public static final class AvatarChanges {
        @NonNull
        public ArrayList<ContactAvatarData> toAdd = new ArrayList<>();
        @NonNull
        public ArrayList<ContactAvatarData> toClear = new ArrayList<>();
    }

    /**
     * Payload of EVENT_CONTACT_LIST_UPDATED: a group id and the affected members. Each
     * source-based constructor first sets the id and an empty list through the one-argument
     * constructor, then replaces the list from its source when that source's list is present.
     */
    public static final class ContactGroup{
               @NonNull
               public long groupId;
               @NonNull
               public List<MemberRef> members;

               /**
                * Standard ids come first and conversation ids after them; both become standard
                * MemberRefs with remote set.
                */
               public ContactGroup(@NonNull ContactMergeHolder response){
                   this(response.getConfig().getMemberId());
                   ArrayList<Long> allMembers = new ArrayList<>(response.getConfig().standardIds);
                   allMembers.addAll(response.getConfig().contactsWithConversation);
                   members = allMembers.stream().map(ContactSyncHandler.ContactGroup::standardMemberOf).collect(Collectors.toList());
               }
               public ContactGroup(long groupId){
                   this.groupId = groupId;
                   this.members = new ArrayList<>();
               }
               public ContactGroup(long groupId, @NonNull MemberRef member){
                   this.groupId = groupId;
                   this.members = new ArrayList<>();
                   members.add(member);
               }
               /**
                * Must be called before the response's contacts are cleared; see onContactListReceived.
                */
               public ContactGroup(@NonNull ContactsResponse response){
                   this(response.getInfoId());
                   if(response.getContacts() != null){
                       members = response.getContacts().getContacts().stream().map(MemberRef::new).collect(Collectors.toList());
                       return;
                   }
                   members = new ArrayList<>();
               }
               public ContactGroup(@NonNull ContactListResult response){
                   this(response.getListId());
                   if(response.getBatch() != null){
                       members = response.getBatch().getContacts().stream().map(MemberRef::new).collect(Collectors.toList());
                       return;
                   }
                   members = new ArrayList<>();
               }
               /**
                * Each removed member id becomes a secure MemberRef with remote set.
                */
               public ContactGroup(@NonNull RemoveContactsRequest request){
                   this(request.getMemberId());
                   if(request.getMemberIds() != null){
                       members = request.getMemberIds().stream().map(ContactSyncHandler.ContactGroup::secureMemberOf).collect(Collectors.toList());
                       return;
                   }
                   members = new ArrayList<>();
               }
               public ContactGroup(@NonNull StandardContactsResponse response){
                   this(response.getInfoId());
                   if(response.getStandardContacts() != null){
                       members = response.getStandardContacts().stream().map(MemberRef::new).collect(Collectors.toList());
                       return;
                   }
                   members = new ArrayList<>();
               }

               /**
                * Unboxes a value for the filter in hasAnyMatch; hasAnyFlag returns a non-null
                * value here.
                */
               public static boolean isTrue(Boolean test){
                   return test;
               }

               public static MemberRef secureMemberOf(Long id){
                   return new MemberRef(id.longValue(), true, false,true);
               }

               public static MemberRef standardMemberOf(Long id){
                   return new MemberRef(id.longValue(), false, false,true);
               }

               /**
                * Compares the id and the kind together, so a secure contact and a standard contact
                * with the same id value stay apart.
                */
               public static boolean sameMember(long memberId, boolean secure, MemberRef test){
                   return test.memberId == memberId && test.secure == secure;
               }

               /**
                * True when either the primary flag or the remote flag is set.
                */
               public static Boolean hasAnyFlag(ContactSyncHandler.MemberRef target){
                   return target.primary || target.remote;
               }

               /**
                * True when any member has primary or remote set, and false for an empty group.
                */
               public boolean hasAnyMatch() {
                   return members.stream().map(c -> hasAnyFlag(c)).filter(ContactSyncHandler.ContactGroup::isTrue).findFirst().orElse(Boolean.FALSE);
               }

               /**
                * Returns the first member with the given id and kind, or null when none matches.
                */
               @Nullable
               public MemberRef findMember(long memberId, boolean secure){
                   return this.members.stream().filter(member -> sameMember(memberId, secure, member)).findFirst().orElse(null);
               }

               /**
                * Returns the group's own list rather than a copy, so changes made by callers show
                * in the group.
                */
               @NonNull
               public List<MemberRef> getMembers() {
                   return members;
               }

               public long getGroupId() {
                   return groupId;
               }
           }
}
