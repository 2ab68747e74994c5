/*
 * Keeps the signed-in member's profile in LiveData for its screen and posts one-shot
 * MyProfileEvent values through a single events stream. loadMember must be called first: it sets
 * memberId and marks the model initialized. Every later change, whether presence, an added or
 * removed address or e-mail, or an avatar bus event, ends in reload, which rebuilds the account
 * and its metadata from the local store. Server calls go through memberService callbacks. Each
 * outcome is split into no network, a server error with its message, or success; on success the
 * local record is updated on ioDispatcher before reload.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.my_profile

import account.AccountData
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.ApiClient
import app.account.ServiceType
import app.brilemex.EventBus
import app.brilemex.UiEventListener
import app.chat.model.MessageMetadata
import app.chat.model.MetadataType
import app.contact2.ContactUseCase
import app.contacts.ContactDataFacade
import app.contacts.ContactStore
import app.feature.FeatureConfigCache
import app.presence.PresenceState
import app.request.ChangePresenceStatusRequest
import app.request.GetMyProfileRequest
import app.sync.BulkDeleteResult
import app.sync.SyncManager
import app.tasks.AccountService
import app.tasks.MemberService
import contact.ContactAddressRequest
import contact.ContactInternetRequest
import contact.MemberContactData
import contact.RemoveContactInternetRequest
import dagger.hilt.android.qualifiers.ApplicationContext
import executor.BackgroundExecutor
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mime.Event
import model.AddressInfo
import model.ContactKinds
import model.InternetInfo
import network.FeatureToggles
import response.BaseResponse

/**
 * The signed-in member's own profile: the account with its MBNs, addresses and e-mails; presence;
 * adding and removing an address or e-mail; sharing the profile as a vCard and its QR code.
 */
class MyProfileViewModel(
    @ApplicationContext val context: Context,
    private val memberService: MemberService,
    private val accountService: AccountService,
    private val syncManager: SyncManager,
    private val profileApi: ApiClient,
    private val contactStore: ContactStore,
    private val contactDataFacade: ContactDataFacade,
    private val contactUseCase: ContactUseCase,
    private val featureToggles: FeatureToggles,
    private val featureConfigCache: FeatureConfigCache,
    private val backgroundExecutor: BackgroundExecutor,
    private val eventBus: EventBus,
    private val mainDispatcher: CoroutineDispatcher,
    private val ioDispatcher: CoroutineDispatcher
) : ViewModel() {

    /**
     * Stays false until loadMember runs, so avatar bus events that arrive earlier do not reload
     * with memberId still -1.
     */
    var initialized = false
        private set
    /**
     * -1 means no member yet; every request built here reads this value.
     */
    var memberId = -1L
        private set

    private val memberData = MutableLiveData<AccountData?>()
    val member: LiveData<AccountData?> get() = memberData
    private val metadata = MutableLiveData<List<MessageMetadata>>(emptyList())
    /** The member's addresses and e-mails. */
    val mbnList: LiveData<List<MessageMetadata>> get() = metadata
    /**
     * The first flag means at least one enabled voice MBN exists; the second means that plus SIM
     * management enabled for the member. reload recomputes both.
     */
    private val allaRio = MutableLiveData(MyProfileActivity.AllaRioState())
    val allaRioState: LiveData<MyProfileActivity.AllaRioState> get() = allaRio
    private val removing = MutableLiveData<Long?>(null)
    /** The id of the entry being removed, null when none is. */
    val removingMetadata: LiveData<Long?> get() = removing
    /**
     * True from the moment an add request is sent until its callback runs.
     */
    private val adding = MutableLiveData(false)
    val addingMetadata: LiveData<Boolean> get() = adding
    private val presenceLoading = MutableLiveData(false)
    val onlineStatusLoading: LiveData<Boolean> get() = presenceLoading
    private val eventData = MutableLiveData<Event<MyProfileEvent>>()
    val events: LiveData<Event<MyProfileEvent>> get() = eventData

    /**
     * Sets the value directly, so callers must be on the main thread, as LiveData requires for
     * setValue.
     */
    private fun post(event: MyProfileEvent) {
        eventData.value = Event(event)
    }

    /** The avatar upload that the change-avatar dialog queued has ended (the screen's progress closes), or its picture arrived or was deleted. */
    private val avatarUpdates = arrayOf("EVENT_PROFILE_AVATAR_UPDATE_SUCCESSFUL", "EVENT_PROFILE_AVATAR_UPDATED_FAILURE", "EVENT_PROFILE_AVATAR_UPDATE")
    /**
     * Runs inside viewModelScope so the LiveData writes happen on the main thread. Only the
     * failure name posts an error, with the message taken when data is a BaseResponse and null
     * otherwise. All three names then post Idle and, once a member is loaded, reload the profile.
     */
    private val avatarListener = UiEventListener { name, data ->
        viewModelScope.launch {
            if (name == "EVENT_PROFILE_AVATAR_UPDATED_FAILURE") post(MyProfileEvent.Error((data as? BaseResponse)?.errorMessage))
            post(MyProfileEvent.Idle)
            if (initialized) reload()
        }
    }

    init {
        // The listener stays registered for the life of the view model; onCleared removes the same
        // listener for the same names, so the bus stops calling into a cleared model.
        eventBus.addListeners(avatarUpdates, avatarListener)
    }

    override fun onCleared() {
        eventBus.removeListeners(avatarUpdates, avatarListener)
    }

    /**
     * Each call switches to the given member and reloads at once; a later call with another id
     * reloads for that id.
     */
    fun loadMember(currentMemberId: Long) {
        memberId = currentMemberId
        initialized = true
        reload()
    }

    /** Reads the account, its MBNs and its metadata from the local store. */
    private fun reload() {
        viewModelScope.launch {
            val hideVoiceOnly = featureConfigCache.isHideVoiceOnlyMbns(memberId)
            val account = withContext(ioDispatcher) { contactUseCase.buildMemberProfile(memberId, hideVoiceOnly) }
            // A missing account posts MemberNotFound and returns, leaving member, metadata and the
            // allaRio state as they were.
            if (account == null) {
                post(MyProfileEvent.MemberNotFound)
                return@launch
            }
            memberData.value = account
            // The account is published before its metadata is read, so observers can briefly see
            // the new account with the previous list.
            metadata.value = withContext(ioDispatcher) { contactStore.getMetadataReferences(memberId, -1L) }
            // Example: MBNs [VoiceOnly disabled, VoiceAndMessaging enabled] give compatible =
            // true. [VoiceOnly disabled] alone gives false, and then the second flag is false
            // whatever SIM management says.
            val compatible = account.mbns.any {
                !it.isDisabled && (it.type == ServiceType.VoiceOnly.ordinal || it.type == ServiceType.VoiceAndMessaging.ordinal)
            }
            allaRio.value = MyProfileActivity.AllaRioState(compatible, compatible && featureConfigCache.isSimManagementEnabled(memberId))
        }
    }

    /**
     * First and middle names are combined first, then the last name is joined to that result; a
     * null from formatDisplayName becomes an empty string.
     */
    fun formatName(first: String?, last: String?, middle: String?): String =
        ContactKinds.formatDisplayName(ContactKinds.formatDisplayName(first, middle), last) ?: ""

    /**
     * True while a remove or an add waits for its server callback.
     */
    fun isActionInProgress(): Boolean = removing.value != null || adding.value == true

    /**
     * False before reload has set a state, and false unless both flags are set; the second flag
     * already implies the first.
     */
    fun canCall(): Boolean = allaRio.value?.let { it.hasAtLeastOneMbnCompatible && it.allaRioScreenCanBeOpened } == true

    /** Asks the server for the profile again; the stored account is refreshed when it arrives. */
    fun onOptionsActionOne() {
        // Only whether the request could be sent is checked here; any result other than SUCCESS is
        // shown as no network.
        if (memberService.getMyProfileAsync(GetMyProfileRequest(memberId)) == BulkDeleteResult.SUCCESS) {
            post(MyProfileEvent.Syncing)
        } else {
            post(MyProfileEvent.NoNetwork)
        }
    }

    /** Sends the new presence; on success it is stored and shown. */
    fun setPresence(state: PresenceState) {
        // Stays true until the callback runs, whatever its outcome.
        presenceLoading.value = true
        val request = ChangePresenceStatusRequest()
        request.memberId = memberId
        request.status = state
        memberService.changePresenceStatusWithCallback(request) { result, response ->
            presenceLoading.value = false
            when {
                // The transport result is checked before the response, so a failed send shows as
                // no network rather than as an error.
                result != BulkDeleteResult.SUCCESS -> post(MyProfileEvent.NoNetwork)
                response == null || !response.isSuccess -> post(MyProfileEvent.Error(response?.errorMessage))
                else -> viewModelScope.launch {
                    // The new state reaches the local record only after the server accepted it;
                    // reload then shows it.
                    withContext(ioDispatcher) { contactDataFacade.updateRecord(memberId, state) }
                    reload()
                }
            }
        }
    }

    fun addAddressMetadata(value: String?, type: MetadataType.AddressType) {
        // Null or blank input returns before adding is set, so nothing is sent and no event is
        // posted.
        if (value.isNullOrBlank()) return
        val entry = AddressInfo.create(-1L, value, type).also { it.memberId = memberId }
        val request = ContactAddressRequest(memberId).also { it.address = entry }
        adding.value = true
        memberService.addMemberContactAddressWithCallback(request) { result, response ->
            onAdded(result, response?.isSuccess == true, response?.errorMessage) {
                // The server's payload is preferred when present; the locally built entry, with id
                // -1L, is the fallback.
                contactDataFacade.containsEntry(response?.payload ?: entry)
            }
        }
    }

    fun addInternetMetadata(value: String?, type: MetadataType.InternetType) {
        if (value.isNullOrBlank()) return
        val entry = InternetInfo.create(-1L, value, type).also { it.memberId = memberId }
        val request = ContactInternetRequest(memberId).also { it.internet = entry }
        adding.value = true
        memberService.addMemberContactInternetWithCallback(request) { result, response ->
            onAdded(result, response?.isSuccess == true, response?.errorMessage) {
                contactDataFacade.isItemStored(response?.payload ?: entry)
            }
        }
    }

    /**
     * This ending is shared by both add methods. adding is cleared first, then the same three
     * outcomes apply as for removal. store runs on ioDispatcher, before reload, only on success.
     */
    private fun onAdded(result: BulkDeleteResult, success: Boolean, message: String?, store: () -> Unit) {
        adding.value = false
        when {
            result != BulkDeleteResult.SUCCESS -> post(MyProfileEvent.NoNetwork)
            !success -> post(MyProfileEvent.Error(message))
            else -> viewModelScope.launch {
                withContext(ioDispatcher) { store() }
                reload()
            }
        }
    }

    fun removeMetadata(metadataId: Long, type: MetadataType) {
        // The id is set at once so the screen can mark that entry; each branch below, including an
        // unsupported type, sets it back to null.
        removing.value = metadataId
        val onDone = { result: BulkDeleteResult, success: Boolean, message: String? ->
            removing.value = null
            when {
                result != BulkDeleteResult.SUCCESS -> post(MyProfileEvent.NoNetwork)
                !success -> post(MyProfileEvent.Error(message))
                else -> viewModelScope.launch {
                    // Runs only after the server confirmed the removal.
                    withContext(ioDispatcher) { contactDataFacade.linkItems(metadataId, memberId) }
                    reload()
                }
            }
        }
        // Only Address and Internet entries have a remove request; any other type ends with no
        // request and no event.
        when (type) {
            MetadataType.Address -> memberService.removeMemberContactAddressWithCallback(
                MemberContactData(memberId).also { it.contactId = metadataId }
            ) { result, response -> onDone(result, response?.isSuccess == true, response?.errorMessage) }
            MetadataType.Internet -> memberService.removeMemberContactInternetWithCallback(
                RemoveContactInternetRequest(memberId).also { it.contactId = metadataId }
            ) { result, response -> onDone(result, response?.isSuccess == true, response?.errorMessage) }
            else -> removing.value = null
        }
    }

    /** Builds the member's vCard and asks the screen to offer the ways to share it. */
    fun shareProfile() {
        viewModelScope.launch {
            // The vCard is built on ioDispatcher; a null result posts ErrorGeneratingVCard instead
            // of ShareVCard.
            val contact = withContext(ioDispatcher) { contactUseCase.getMemberProfile(memberId, true) }
            post(if (contact != null) MyProfileEvent.ShareVCard(contact) else MyProfileEvent.ErrorGeneratingVCard)
        }
    }

    fun showQrCode() {
        // Posts only the signal; nothing is read here.
        post(MyProfileEvent.ShowQrCode)
    }
}
