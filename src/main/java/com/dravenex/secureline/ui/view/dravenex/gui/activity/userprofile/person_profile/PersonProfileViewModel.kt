/*
 * Backs a person profile screen showing one of four sources: a stored contact bean (secure member
 * or standard contact), a bare member record, an address-book device contact or an Exchange
 * contact. Callers start with an initializeUsing method, which cancels the previous load, records
 * currentMemberId, clears every source through reset and publishes which sections to show. It then
 * fills LiveData from coroutines that read storage on the IO dispatcher. Favorite, add/remove,
 * message, call and vCard actions take the first non-null source in the order stored contact,
 * member, device, Exchange, and delegate to ContactUseCase or the services. Outcomes and matching
 * bus events surface as PersonProfileUiEvent values on uiEvents.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.person_profile

import phonerequest.ContactQuery
import model.AddressInfo as ContactAddress
import model.InternetInfo as ContactInternet
import profile.ContactProfile
import model.ContactKinds
import contactinfo.ContactDraft as PhoneNumberEntry
import mime.CallUtils as PhoneNumberFormatter
import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.sync.BulkDeleteResult as PreExecResult
import com.dravenex.secureline.shim.container.intune.graph.MSGraphException
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import app.config.LicenseEntity
import app.contact.ContactAddressEntry as AddAddressResponse
import app.contact.ContactInternetEntry as AddInternetResponse
import app.contact.ContactAvatarEvent
import app.contact.ContactConfigHolder as DeleteAddressResponse
import app.contact.ContactSyncHolder as DeleteInternetResponse
import response.ContactProfileEvent as StandardContactUpdatedEvent
import network.FeatureToggles
import app.conversation.ConversationChannel
import app.di3.DefaultDispatcher
import app.di3.IoDispatcher
import app.di3.MainDispatcher
import msgraph.Contact as ContactEntry
import msgraph.phoneEntries as phoneNumbers
import settings.NameOrder
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.gateway.CallFacade.CallResult
import app.gateway.PermissionManager
import app.feature.FeatureConfigCache
import app.feature.Sl2Licenses
import exchange.ExchangeDataSource
import adapters.ExchangeDataSourceProvider
import members.ContactEntry as Member
import template.MessagingTemplate as MessageTemplate
import phoneresult.BlockPhoneNumberResult as BlockPhoneNumberResponse
import phoneresult.UnblockEvent as UnblockPhoneNumberResponse
import app.contact2.ContactUseCase
import conversations.ConversationsRefreshBus
import app.call.ContactSyncHandler
import app.brilemex.EventBus
import app.brilemex.UiEventListener
import request.ContactAddressRequest
import request.ContactInternetRequest
import request.RefreshContactRequest
import request.StandardContactAddressRequest
import request.StandardContactInternetRequest
import app.chat.model.BlockedPhoneNumber
import app.chat.model.ContactBean
import app.chat.model.LogCategory
import app.chat.model.MessageMetadata
import app.chat.model.MetadataType
import device.DeviceContact
import mime.Event
import policy.SecurePolicyState
import policy.SecurePolicyStateFactory
import app.contacts.CallLogRepository
import app.contacts.ContactStore
import app.contacts.ConversationGateway
import app.contacts.ExchangeContactDao
import app.contacts.FileDao
import app.contacts.ItemGateway
import app.tasks.ContactsService
import app.tasks.PhoneNumberService
import app.log.Logger2
import vcard.VcfContact
import response.PresenceStatusesResponse
import app.contact.Contact as StandardContactProfileResponse
import response.TimedResponse
import contacts.list.ContactsMainListItem as ContactListItem

/**
 * Hilt injects the stores, services and three dispatchers. LiveData writes made with value= stay
 * on the main thread. Storage and service reads hop to ioDispatcher, and phone-number formatting
 * hops to defaultDispatcher or ioDispatcher. The one helper that runs wholly on the IO dispatcher
 * posts its events with postValue instead.
 */
@HiltViewModel
class PersonProfileViewModel @Inject constructor(
    @ApplicationContext internal val appContext: Context,
    private val contactShim: ContactsService,
    private val phoneNumberShim: PhoneNumberService,
    internal val contactDao: ContactStore,
    internal val exchangeContactDao: ExchangeContactDao,
    private val blockedPhoneNumberDao: ItemGateway,
    private val fileDao: FileDao,
    private val voiceDao: CallLogRepository,
    private val conversationDao: ConversationGateway,
    private val sl2Configuration: FeatureConfigCache,
    private val presenceManager: ConversationsRefreshBus,
    private val exchangeDataSourceProvider: ExchangeDataSourceProvider,
    internal val contactUseCase: ContactUseCase,
    private val sl2Licenses: Sl2Licenses,
    private val securePolicy: SecurePolicyStateFactory,
    private val networkManager: FeatureToggles,
    private val uiEventManager: EventBus,
    private val ctLog: Logger2,
    @MainDispatcher private val mainDispatcher: CoroutineDispatcher,
    @DefaultDispatcher private val defaultDispatcher : CoroutineDispatcher,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher
) : ViewModel(), UiEventListener {

    private val logTag = "PersonProfileViewModel"

    /**
     * The stored contact bean. Its isSecure flag decides whether memberId or standardId identifies
     * it. In the favorite, add/remove, messaging, calling and vCard paths, a non-null value takes
     * priority over the member, device and Exchange sources.
     */
    private val sl2ContactSource = MutableLiveData<ContactBean?>()
    /**
     * Member record published by initializeUsingMember; it comes second in priority after the
     * stored contact.
     */
    private val memberInfoSource = MutableLiveData<Member?>()
    /**
     * Device contact from initializeUsingDeviceContact: first the object passed in, then the copy
     * read back from the address book.
     */
    private val deviceContactSource = MutableLiveData<DeviceContact?>()
    /**
     * Exchange contact from initializeUsingExchange, replaced by the fetched contact when
     * getExchangeContactData returns one.
     */
    private val exchangeContactSource = MutableLiveData<ContactEntry?>()
    /**
     * Starts with every flag false; each initializeUsing method replaces it with the flags for its
     * kind of profile.
     */
    private val _uiFieldsInitialState =
        MutableLiveData(UiFieldsInitialState())
    /**
     * Counts and times for the history section; null after reset until a stored contact or member
     * load fills it.
     */
    private val communicationHistory = MutableLiveData<CommunicationHistory?>()
    /**
     * Metadata rows such as addresses and internet entries shown for the profile; reset sets an
     * empty list rather than null.
     */
    private val contactDetails = MutableLiveData<List<MessageMetadata>>()
    /**
     * True when the shown phone number is found among the blocked numbers. It is set by the
     * loaders and by a matching block event, and cleared by a successful unblock.
     */
    private val blockedState = MutableLiveData(false)
    /**
     * Result of contactUseCase.primaryMessagingMbnHasWhatsappChannel for currentMemberId; reset
     * sets it false until a loader asks again.
     */
    private val exchangeContactAvailable = MutableLiveData(false)
    /**
     * Mirrors the favorite flag shown in the UI. Toggles change it before the server answers and
     * revert it on failure.
     */
    private val favoriteState = MutableLiveData(false)
    /**
     * Metadata id most recently passed to saveAddressMetadata or saveInternetMetadata, published
     * before the request is queued.
     */
    private val newMetadataId = MutableLiveData<Long>()
    /**
     * True from the moment saveMetadata or saveInternetMetadataValue queues a request until its
     * result callback runs.
     */
    private val operationInProgress = MutableLiveData(false)      // e.g. metadata save
    /**
     * Single stream for one-off screen actions and results. Several methods write two events back
     * to back. An active observer receives both in order because value= dispatches synchronously,
     * while an inactive observer later sees only the last.
     */
    private val uiEvents = MutableLiveData<Event<PersonProfileUiEvent>>()

    // region Public LiveData getters
    val uiFieldsInitialState : LiveData<UiFieldsInitialState> get() = _uiFieldsInitialState
    /**
     * Each getter exposes a private MutableLiveData as read-only LiveData, so only this class can
     * change the values.
     */
    val sl2Contact                   : LiveData<ContactBean?>      get() = sl2ContactSource
    val member                       : LiveData<Member?>            get() = memberInfoSource
    val deviceContact               : LiveData<DeviceContact?>    get() = deviceContactSource
    val exchangeContact             : LiveData<ContactEntry?>      get() = exchangeContactSource
    val communicationHistoryData    : LiveData<CommunicationHistory?> get() = communicationHistory
    val contactDetailsData       : LiveData<List<MessageMetadata>>    get() = contactDetails
    val blockedStateData             : LiveData<Boolean>                   get() = blockedState
    val exchangeContactAvailableLiveData        : LiveData<Boolean>                   get() = exchangeContactAvailable
    val favoriteStateData            : LiveData<Boolean>                   get() = favoriteState
    val newMetadataIdLiveData        : LiveData<Long>                    get() = newMetadataId
    val savingMetadata                : LiveData<Boolean>                   get() = operationInProgress
    val uiEventsData: LiveData<Event<PersonProfileUiEvent>> get() = uiEvents
    // endregion

    // region Internal state
    var currentMemberId: Long = -1L
        private set

    /**
     * Computed only for standard contacts in initializeUsingContactId, on a coroutine that is not
     * kept in loadJob. It is true only when a data source exists, has O365 enabled, and the member
     * holds the SL2O365 license.
     */
    var o365Enabled = false
        private set

    var secureEnabled: Boolean = false
        private set

    /**
     * Guards toggleFavoriteCurrent against overlapping requests: it is set when a favorite update
     * starts and cleared in its result callback.
     */
    var processingFavorite = false

    var stateReset = false
        private set

    /**
     * Latest load coroutine. Each initializeUsing method cancels it before starting, and
     * refreshDataForSL2Contact stores its own job here.
     */
    private var loadJob: Job? = null

    /**
     * Read from appContext on first use and cached; formatDisplayName branches on it.
     */
    val localNameOrder: NameOrder by lazy { NameOrder.fromContext(appContext) }

    /**
     * Resolved once per ViewModel. A null value makes the Exchange lookups report
     * NoExchangeDataSource and leaves o365Enabled false.
     */
    private val contactProvider: ExchangeDataSource? by lazy { exchangeDataSourceProvider.getDataSource() }

    /**
     * Policy state fetched once, on first access.
     */
    private val localSecurePolicy: SecurePolicyState by lazy { securePolicy.getPolicyState() }

    /**
     * Cached on first read, so a later policy change does not alter it for this ViewModel.
     */
    val isPolicyAllowed: Boolean by lazy { localSecurePolicy.isAllowed() }
    // endregion

    /* ---- event handlers ---- */

    private fun sl2Event(data: Any?) {
        // Reloads a secure stored contact when a ContactProfile payload names its memberId;
        // standard contacts, other payload types and other members are ignored. Example: with
        // secure member 42 shown, an event with memberId 42 calls refreshDataForSL2Contact(42,
        // true) with no not-found event.
        sl2ContactSource.value?.let { c ->
            if (c.isSecure) {
                val event = data as? ContactProfile
                if (event != null && event.memberId == c.memberId) {
                    refreshDataForSL2Contact(c.memberId, true)
                }
            }
        }
    }

    private fun memberEvent(data: Any?) {
        // Only for a standard stored contact. When the payload is a TimedResponse whose startTime
        // equals currentMemberId and whose endTime equals the contact's standardId, it emits a
        // Metadata event keyed by standardId with secure false. Example: member 5 viewing standard
        // contact 900 reacts to startTime 5 and endTime 900.
        sl2ContactSource.value?.let { c ->
            if (!c.isSecure
                && data is TimedResponse
                && data.startTime == currentMemberId
                && data.endTime == c.standardId
            ) {
                uiEvents.value = Event(PersonProfileUiEvent.Metadata(c.standardId, false))
            }
        }
    }

    private fun phoneEvent(data: Any?) {
        // For a standard stored contact, forwards the payload as an error message; a payload that
        // is not a String becomes a null message. Secure contacts and an empty profile ignore it.
        sl2ContactSource.value?.let { c ->
            if (!c.isSecure) uiEvents.value = Event(PersonProfileUiEvent.Error(data as? String))
        }
    }

    private fun metadataEvent(data: Any?) {
        // The avatar event must match both the kind and the id of the shown contact. Because !
        // binds tighter than ==, the test reads (not isStandard) == isSecure. Example: a secure
        // contact with memberId 7 and an event with isStandard false and contactId 7 give true ==
        // true, so Metadata(7, true) is emitted. The same event fails the first check for a
        // standard contact.
        sl2ContactSource.value?.let { c ->
            val avatarEvent  = data as? ContactAvatarEvent ?: return
            val cid = if (c.isSecure) c.memberId else c.standardId
            if (!avatarEvent.isStandard == c.isSecure && avatarEvent.contactId == cid) {
                uiEvents.value = Event(PersonProfileUiEvent.Metadata(cid, c.isSecure))
            }
        }
    }

    private fun presenceEvent(data: Any?) {
        // Applies to secure contacts only. The matching status is written into the existing bean
        // by ordinal, together with its text. The same instance is then assigned back to the
        // LiveData so observers run again; without that reassignment the in-place change would not
        // be delivered.
        val c = sl2ContactSource.value ?: return
        if (!c.isSecure) return
        val evt = data as? PresenceStatusesResponse ?: return
        val presence = evt.findPresenceStatus(c.memberId) ?: return
        c.setPresenceStatus(presence.status.ordinal)
        c.statusMessage = presence.statusText
        sl2ContactSource.value = c
    }

    private fun onStandardContactUpdate(data: Any?) {
        // A standard contact is reloaded when the update names its standardId. The reload passes
        // showNotFound false, so a contact that no longer loads just clears the profile without a
        // ProfileNotFound event.
        val c = sl2ContactSource.value ?: return
        if (c.isSecure) return
        val evt = data as? StandardContactUpdatedEvent ?: return
        if (evt.request.contactId == c.standardId) {
            refreshDataForSL2Contact(c.standardId, false)
        }
    }

    private fun onStandardContactReceived(data: Any?) {
        // Same rule as onStandardContactUpdate, but for a StandardContactProfileResponse whose
        // contactId matches the shown standardId.
        val c = sl2ContactSource.value ?: return
        if (c.isSecure) return
        val evt = data as? StandardContactProfileResponse ?: return
        if (evt.contactId == c.standardId) {
            refreshDataForSL2Contact(c.standardId, false)
        }
    }

    private fun onContactListUpdated(data: Any?) {
        // Reloads the shown contact only when the updated group belongs to currentMemberId and
        // findMember locates the contact by the id that fits its kind: memberId for secure,
        // standardId for standard.
        val c = sl2ContactSource.value ?: return
        val update = data as? ContactSyncHandler.ContactGroup ?: return
        val cid = if (c.isSecure) c.memberId else c.standardId
        if (update.groupId == currentMemberId && update.findMember(cid, c.isSecure) != null) {
            refreshDataForSL2Contact(cid, c.isSecure)
        }
    }

    private fun onBlockPhoneNumberEvent(data: Any?) {
        // Events without a requested phone number are dropped. The check below looks for any shown
        // source holding that exact number string: a standard stored contact, the device contact,
        // or any phone entry of the Exchange contact.
        val response = data as? BlockPhoneNumberResponse ?: return
        val phoneNumber = response.request.phoneNumber ?: return
        val sl2 = sl2ContactSource.value
        val device = deviceContactSource.value
        val exchange = exchangeContactSource.value
        // Only react when the blocked number belongs to the contact shown on this screen
        if ((sl2 == null || sl2.isSecure || sl2.phoneNumber != phoneNumber)
            && (device == null || device.phoneNumber != phoneNumber)
        ) {
            // Reached only when neither the stored contact nor the device contact matches.
            // Example: a device number +15550100 and an event for +15550199 fall through here.
            // With no Exchange contact, or none of its entries equal to +15550199, the event is
            // ignored.
            if (exchange == null) return
            if (exchange.phoneNumbers().firstOrNull { it.second == phoneNumber } == null) return
        }
        // Even for a matching number, the block must have succeeded and been requested for
        // currentMemberId before the screen switches to blocked.
        if (response.success && response.request.memberId == currentMemberId) {
            blockedState.value = true
            uiEvents.value = Event(PersonProfileUiEvent.PhoneNumberBlocked)
        }
    }

    // region Initialization
    fun initializeUsingContactId(
        memberId: Long,
        contactId: Long,
        isSecure: Boolean,
        syncContactProfile: Boolean
    ) {
        // Cancel previous load to protect rapid reuse / user interaction
        loadJob?.cancel()

        // currentMemberId is set before reset and the loads because loadSl2Contact and the
        // blocked-number and history queries scope their lookups to it. The previous load was
        // cancelled just above, so it cannot publish into the new profile.
        currentMemberId = memberId

        reset()

        // Secure contacts get presence, the MBN list, location and add/remove controls. Standard
        // contacts get edit, sync, avatar editing, the provider section and block/unblock. Video
        // calling follows secureEnabled; any flag left out keeps its false default.
        _uiFieldsInitialState.value = if (isSecure) {
            UiFieldsInitialState(
                showFavoriteButton = true,
                showVideoCallButton = secureEnabled,
                showPresenceStatusField = true,
                showPresenceStatusIndicator = true,
                headerBackgroundSecure = true,
                showContactActionsSection = true,
                showCommunicationHistory = true,
                showCustomTonesSelection = false,
                showAddRemoveContactButton = true,
                showMbnsList = true,
                showLocation = true
            )
        } else {
            UiFieldsInitialState(
                showFavoriteButton = true,
                showEditButton = true,
                showSyncButton = true,
                showStandardContactStatus = true,
                allowAvatarChanging = true,
                displayAvatarChangingButton = true,
                headerBackgroundSecure = false,
                showContactActionsSection = true,
                showCommunicationHistory = true,
                showStandardContactProviderSection = true,
                showBlockUnblockContactButton = true
            )
        }

        if (!isSecure) {
            // Runs alongside the load and is not stored in loadJob. A missing data source, or one
            // without O365, yields false without asking sl2Licenses.
            viewModelScope.launch {
                val dataSource = contactProvider
                o365Enabled = if (dataSource == null || !dataSource.isO365Enabled()) {
                    false
                } else {
                    sl2Licenses.hasLicense(memberId, LicenseEntity.LicenseKey.SL2O365)
                }
            }
            // Only when asked, the server-side profile of this standard contact is refreshed; the
            // local load below does not wait for it.
            if (syncContactProfile) {
                val request = RefreshContactRequest(memberId)
                request.contactId = contactId
                contactShim.refreshContactProfile(request)
            }
        }
        // Passing showNotFound true makes a missing contact emit ProfileNotFound(isSecure) instead
        // of silently showing an empty profile.
        refreshDataForSL2Contact(contactId, isSecure, true)
    }

    fun initializeUsingDeviceContact(
        memberId: Long,
        deviceContact: DeviceContact
    ) {
        // Cancel old initialization to prevent race conditions and stale emits.
        loadJob?.cancel()
        currentMemberId = memberId

        reset()

        // Device contacts get the favorite, actions, add and block/unblock controls. Both the
        // favorite and add buttons store the contact, since toggleFavoriteCurrent and
        // saveContactDetails route device contacts to addDeviceContact.
        _uiFieldsInitialState.value = UiFieldsInitialState(
            showFavoriteButton = true,
            headerBackgroundSecure = false,
            showContactActionsSection = true,
            showAddRemoveContactButton = true,
            showBlockUnblockContactButton = true
        )

        // Within this coroutine, number formatting runs on defaultDispatcher and the blocked
        // lookup on ioDispatcher, while the LiveData writes stay on the launching dispatcher.
        loadJob = viewModelScope.launch {
            exchangeContactAvailable.value = contactUseCase.primaryMessagingMbnHasWhatsappChannel(memberId)

            // Publish immediately so the activity has the object available.
            deviceContactSource.value = deviceContact

            // The address-book result replaces the passed object, and the phone number used for
            // the block check comes from this copy.
            val contactFromAddressBook = contactUseCase.getDeviceContactData(appContext, deviceContact)
            deviceContactSource.value = contactFromAddressBook

            val phoneNumber = contactFromAddressBook.phoneNumber
            // Without a number there is nothing to look up, so the contact counts as not blocked.
            if (phoneNumber.isNullOrBlank()) {
                blockedState.value = false
                return@launch
            }
            // Blocked numbers are searched with findItemByName using the international form. This
            // is the same form onBlockUnblockRequested sends with Block for device and Exchange
            // contacts, so both paths format with toInternationalNumber and the same member id.
            val internationalPhoneNumber = withContext(defaultDispatcher) {
                PhoneNumberFormatter.toInternationalNumber(phoneNumber, memberId)
            }
            blockedState.value = getBlockedPhoneNumber(memberId, internationalPhoneNumber) != null
        }
    }

    fun initializeUsingExchange(
        memberId: Long,
        exchangeContact: ContactEntry
    ) {
        // Cancel any previous init to prevent stale emit races.
        loadJob?.cancel()
        currentMemberId = memberId

        reset()

        // Same controls as a device contact; favorite and add both route Exchange contacts to
        // addExchangeContact.
        _uiFieldsInitialState.value = UiFieldsInitialState(
            showFavoriteButton = true,
            headerBackgroundSecure = false,
            showContactActionsSection = true,
            showAddRemoveContactButton = true,
            showBlockUnblockContactButton = true
        )

        loadJob = viewModelScope.launch {
            // Publishing the passed object first lets the screen render while
            // getExchangeContactData may still fetch the full contact.
            exchangeContactSource.value = exchangeContact

            exchangeContactAvailable.value = contactUseCase.primaryMessagingMbnHasWhatsappChannel(memberId)

            // contact is null when there is no data source, no sign-in, or the fetch was skipped
            // or failed. The passed object then stays published, while the metadata list is still
            // built from whichever contact was used.
            val (contact, listMetadata) = getExchangeContactData(exchangeContact)
            if (contact != null) {
                exchangeContactSource.value = contact
            }
            contactDetails.value = listMetadata

            // Prefer the number of the refreshed contact, fall back to the one passed in
            var phoneNumber = contact?.phoneNumbers()?.firstOrNull()?.second
            // Example: a refreshed contact with no phone entries yields null here, so the first
            // entry of the passed contact is used. If that is also missing or blank, the contact
            // counts as not blocked.
            if (phoneNumber.isNullOrBlank()) {
                phoneNumber = exchangeContact.phoneNumbers().firstOrNull()?.second
            }
            if (phoneNumber.isNullOrBlank()) {
                blockedState.value = false
                return@launch
            }
            val internationalPhoneNumber = withContext(defaultDispatcher) {
                PhoneNumberFormatter.toInternationalNumber(phoneNumber, memberId)
            }
            blockedState.value = getBlockedPhoneNumber(memberId, internationalPhoneNumber) != null
        }
    }

    /**
     * Loads a bare member record with the secure-profile controls. History and metadata are keyed
     * by member.memberId as a secure id, while exchangeContactAvailable uses the viewer's id.
     * sl2ContactSource stays null, so actions route through the member branches.
     */
    fun initializeUsingMember(currentMemberId: Long, member: Member) {
        loadJob?.cancel()
        this.currentMemberId = currentMemberId

        reset()

        _uiFieldsInitialState.value = UiFieldsInitialState(
            showFavoriteButton = true,
            showVideoCallButton = secureEnabled,
            showPresenceStatusField = true,
            showPresenceStatusIndicator = true,
            headerBackgroundSecure = true,
            showContactActionsSection = true,
            showCommunicationHistory = true,
            showCustomTonesSelection = false,
            showAddRemoveContactButton = true,
            showMbnsList = true,
            showLocation = true
        )

        loadJob = viewModelScope.launch {
            memberInfoSource.value = member
            exchangeContactAvailable.value = contactUseCase.primaryMessagingMbnHasWhatsappChannel(currentMemberId)
            communicationHistory.value = getSl2CommunicationHistory(member.memberId, true)
            contactDetails.value = contactUseCase.getSL2ContactMetadata(member.memberId, true)
        }
    }

    /**
     * Clears every profile source so the action methods' when-chains cannot pick up a source left
     * from a previous profile, then subscribes this ViewModel to the bus events. Each
     * initializeUsing method calls it before publishing new data.
     */
    fun reset() {
        stateReset = true
        sl2ContactSource.value = null
        memberInfoSource.value = null
        deviceContactSource.value = null
        exchangeContactSource.value = null
        communicationHistory.value = null
        contactDetails.value = ArrayList()
        exchangeContactAvailable.value = false
        favoriteState.value = false

        registerEventListeners(true)
    }
    // endregion

    // region Event Listeners
    private fun registerEventListeners(register: Boolean) {
        // The same array is used for subscribe and unsubscribe. A new event needs both an entry
        // here and a branch in handleEvent, or it is either not delivered or delivered and
        // ignored.
        val names = arrayOf(
            "EVENT_CONTACT_PROFILE_RECEIVED",
            "EVENT_MEMBER_PRESENCE_STATUS_RECEIVED",
            "EVENT_STANDARD_CONTACT_PROFILE_RECEIVED",
            "EVENT_STANDARD_CONTACT_PROFILE_UPDATED",
            "EVENT_CONTACT_LIST_UPDATED",
            "EVENT_CONTACT_AVATAR_UPDATED",
            "EVENT_STANDARD_CONTACT_AVATAR_DELETED",
            "EVENT_STANDARD_CONTACT_AVATAR_UPDATED_FAILURE",
            "EVENT_BLOCK_PHONE_NUMBER"
        )
        when (register) {
            true -> uiEventManager.subscribe(names, this)
            else  -> uiEventManager.unsubscribe(names, this)
        }
    }

    /**
     * Unsubscribes so the bus stops calling a ViewModel whose scope is cancelled.
     */
    override fun onCleared() {
        registerEventListeners(false)
    }
    // endregion

    /* ---------------------------------------------------------
     * EVENT ROUTER
     * --------------------------------------------------------- */

    override fun onUiEvent(name: String?, data: Any?) {
        // Bus callbacks may arrive on any thread, and the handlers write LiveData with value=,
        // which requires the main thread. Launching in viewModelScope also drops events that
        // arrive after the ViewModel is cleared.
        viewModelScope.launch(mainDispatcher) {
            handleEvent(name, data)
        }
    }

    private fun handleEvent(name: String?, data: Any?) {
        // Each name maps to one handler; unknown or null names fall through and are ignored.
        when (name) {

            "EVENT_CONTACT_PROFILE_RECEIVED" -> sl2Event(data)

            "EVENT_MEMBER_PRESENCE_STATUS_RECEIVED" -> presenceEvent(data)

            "EVENT_STANDARD_CONTACT_PROFILE_RECEIVED" -> onStandardContactReceived(data)

            "EVENT_STANDARD_CONTACT_PROFILE_UPDATED" -> onStandardContactUpdate(data)

            "EVENT_CONTACT_LIST_UPDATED" -> onContactListUpdated(data)

            "EVENT_CONTACT_AVATAR_UPDATED" -> metadataEvent(data)

            "EVENT_STANDARD_CONTACT_AVATAR_DELETED" -> memberEvent(data)

            "EVENT_STANDARD_CONTACT_AVATAR_UPDATED_FAILURE" -> phoneEvent(data)

            "EVENT_BLOCK_PHONE_NUMBER" -> onBlockPhoneNumberEvent(data)
        }
    }

    /**
     * Consent setting for currentMemberId, read on the IO dispatcher; refreshDataForSL2Contact
     * uses it to hide the location of standard contacts.
     */
    private suspend fun isConsentEnabled(): Boolean =
        withContext(ioDispatcher) { sl2Configuration.isConsentEnabled(currentMemberId) }

    /* ---------------------------------------------------------
     * SL2 CONTACT DATA
     * --------------------------------------------------------- */

    private fun refreshDataForSL2Contact(contactId: Long, isSecure: Boolean, showNotFound: Boolean = false) {
        // Loads the stored contact, publishes it, then fills history, favorite state and metadata.
        // The job replaces loadJob without cancelling an earlier refresh. Secure contacts also
        // request presence and stop there. Standard contacts also refresh exchangeContactAvailable
        // and blockedState.
        loadJob = viewModelScope.launch {
            val contact = loadSl2Contact(contactId, isSecure)
            // Location of a standard contact is only shown when consent is given
            if (!isSecure && contact != null && contact.locationId != 0) {
                if (!isConsentEnabled()) {
                    contact.locationId = 0
                }
            }
            // Published even when null, so a vanished contact clears the screen before the
            // not-found check.
            sl2ContactSource.value = contact
            if (contact == null) {
                if (showNotFound) {
                    uiEvents.value = Event(PersonProfileUiEvent.ProfileNotFound(isSecure))
                }
                return@launch
            }
            // History is read by contactId and isSecure, so callers must pass memberId for secure
            // and standardId for standard contacts.
            communicationHistory.value = getSl2CommunicationHistory(contactId, isSecure)
            favoriteState.value = contact.isFavorite
            if (isSecure) {
                contactDetails.value = contactUseCase.getSL2ContactMetadata(contactId, true)
                // Presence for this member is requested on behalf of currentMemberId; matching
                // statuses are applied in presenceEvent.
                presenceManager.requestPresence(ConversationsRefreshBus.Origin.MEMBER_PROFILE, currentMemberId, contactId)
                return@launch
            }
            exchangeContactAvailable.value = contactUseCase.primaryMessagingMbnHasWhatsappChannel(currentMemberId)
            contactDetails.value = contactUseCase.getSL2ContactMetadata(contactId, false, contact.phoneNumber)
            // Blocked state comes from findCount for the standard contact id; any non-null result
            // counts as blocked.
            blockedState.value = getBlockedPhoneNumberId(currentMemberId, contactId) != null
        }
    }

    private fun refreshMetadataForSL2Contact() {
        // Reloads only the metadata of the stored contact after an add or removal, and does
        // nothing when no contact is stored. Standard contacts also pass their phone number to the
        // metadata query.
        viewModelScope.launch {
            val sl2Contact = sl2ContactSource.value ?: return@launch
            if (sl2Contact.isSecure) {
                contactDetails.value = contactUseCase.getSL2ContactMetadata(sl2Contact.memberId, true)
            } else {
                contactDetails.value = contactUseCase.getSL2ContactMetadata(
                    sl2Contact.standardId,
                    false,
                    sl2Contact.phoneNumber
                )
            }
        }
    }

    /* ---------------------------------------------------------
    * COMMUNICATION HISTORY
    * --------------------------------------------------------- */

    private suspend fun getSl2CommunicationHistory(
        contactId: Long,
        secureContact: Boolean
    ): CommunicationHistory =

        withContext(ioDispatcher) {

            // Each DAO takes a secure id and a standard id, with -1L filling the unused slot.
            // Example: secure member 42 reads getCallDate(42, -1L), while standard contact 900
            // reads getCallDate(-1L, 900). The attached-file count takes the kind as a flag
            // instead.
            CommunicationHistory(
                fileDao.countAttachedFiles(currentMemberId, contactId, secureContact),
                if (secureContact)
                    voiceDao.getCallDate(contactId, -1L)
                else
                    voiceDao.getCallDate(-1L, contactId),
                if (secureContact)
                    conversationDao.getLastMessageTime(contactId, -1L)
                else
                    conversationDao.getLastMessageTime(-1L, contactId)
            )
        }

    private suspend fun getExchangeContactData(t: ContactEntry): Pair<ContactEntry?, List<MessageMetadata>> =
        withContext(ioDispatcher) {
            // Runs entirely on the IO dispatcher, so events are posted with postValue; value= here
            // would throw off the main thread.
            val exchDataSource = contactProvider
            if (exchDataSource == null) {
                uiEvents.postValue(Event(PersonProfileUiEvent.NoExchangeDataSource))
                return@withContext Pair(null, emptyList())
            }
            if (!exchDataSource.isSignedIn()) {
                uiEvents.postValue(Event(PersonProfileUiEvent.ExchangeNotAuthorized))
                return@withContext Pair(null, emptyList())
            }

            var updatedContact: ContactEntry? = null
            // A complete entry is used as is, with no network fetch.
            if (t.isComplete) {
                updatedContact = t
            } else {
                // An incomplete entry needs its uid and a phone entry to fetch the full contact.
                // Without either, ProfileNotFound(false) is posted and the metadata falls back to
                // the passed entry.
                val uid = t.uid
                val relatedPhoneNumber = t.phoneNumbers().firstOrNull()
                if (uid == null || relatedPhoneNumber == null) {
                    uiEvents.postValue(Event(PersonProfileUiEvent.ProfileNotFound(false)))
                } else {
                    val (phoneType, phoneNumber) = relatedPhoneNumber
                    val result: Pair<ContactEntry?, MSGraphException?> =
                        try {
                            // Only MSGraphException becomes an error event. A null result without
                            // an exception posts nothing and leaves updatedContact null.
                            Pair(withContext(ioDispatcher) { contactProvider?.getContact(uid) }, null)
                        } catch (e: MSGraphException) {
                            Pair(null, e)
                        }
                    val fetched = result.first
                    if (fetched != null) {
                        updatedContact = fetched
                        // The first phone entry of the passed entry is added to the fetched
                        // contact, so the fetched contact also carries that number and type.
                        fetched.addPhoneNumber(phoneType, phoneNumber)
                    } else {
                        result.second?.let {
                            uiEvents.postValue(Event(PersonProfileUiEvent.Error(it.localizedMessage)))
                        }
                    }
                }
            }

            val contact = updatedContact ?: t
            // Each email pair becomes an Internet row of subtype HomeEmail, with the label in
            // extraValue and the address in value. Example: two emails give two rows, and up to
            // three address rows then follow for non-blank business, home and other addresses.
            val metadata = contact.emails.map { (label, address) ->
                val item = MessageMetadata()
                item.type = MetadataType.Internet.ordinal
                item.subType = MetadataType.InternetType.HomeEmail.ordinal
                item.extraValue = label
                item.value = address
                item
            }.toMutableList()

            // Business addresses use the Business subtype; a blank or null value adds no row.
            val businessAddress = contact.businessAddress
            if (!businessAddress.isNullOrBlank()) {
                val item = MessageMetadata()
                item.type = MetadataType.Address.ordinal
                item.subType = MetadataType.AddressType.Business.ordinal
                item.value = businessAddress
                metadata.add(item)
            }
            val homeAddress = contact.homeAddress
            if (!homeAddress.isNullOrBlank()) {
                val item = MessageMetadata()
                item.type = MetadataType.Address.ordinal
                item.subType = MetadataType.AddressType.Resident.ordinal
                item.value = homeAddress
                metadata.add(item)
            }
            val otherAddress = contact.otherAddress
            if (!otherAddress.isNullOrBlank()) {
                val item = MessageMetadata()
                item.type = MetadataType.Address.ordinal
                item.subType = MetadataType.AddressType.Resident.ordinal
                item.value = otherAddress
                metadata.add(item)
            }
            // Returns the fetched or complete contact, or null when none was obtained, even though
            // the metadata may have come from the passed entry.
            Pair(updatedContact, metadata)
        }

    /* ---------------------------------------------------------
    * CONTACT LOADERS
    * --------------------------------------------------------- */

    private suspend fun loadSl2Contact(
        contactId: Long,
        secureContact: Boolean
    ): ContactBean? =
        withContext(ioDispatcher) {
            // Secure contacts are read by id alone, and standard contacts are scoped to
            // currentMemberId; null means not found.
            if (secureContact) contactDao.getContactSummary(contactId) else contactDao.getStandardSummary(contactId, currentMemberId)
        }

    /* ---------------------------------------------------------
     * PROFILE TO VCARD
     * --------------------------------------------------------- */

    internal suspend fun getPhoneContactInfo(
        includeAvatar: Boolean
    ): Triple<VcfContact?, Boolean, ContactListItem?> {

        // Builds a vCard for the shown source, checked in the order stored contact, member,
        // device, Exchange. The Triple holds the vCard or null, whether the source counts as
        // secure, and the list item used for QR codes. With no source the result is null, false,
        // null.
        val profile = sl2ContactSource.value
        val member = memberInfoSource.value
        val phoneContact = deviceContactSource.value
        val exchangeContact = exchangeContactSource.value

        if (profile == null) {

            if (member == null) {

                if (phoneContact != null)
                    return Triple(
                        contactUseCase.deviceContactToVCard(
                            phoneContact,
                            includeAvatar
                        ),
                        false,
                        ContactListItem.PhoneContact(phoneContact)
                    )

                // An Exchange contact is wrapped as a list item with empty strings and the generic
                // Phone type for the extra fields.
                if (exchangeContact != null)
                    return Triple(
                        contactUseCase.exchangeContactToVCard(
                            exchangeContact,
                            includeAvatar
                        ),
                        false,
                        ContactListItem.ExchangeContact(
                            exchangeContact,
                            "",
                            MetadataType.PhoneType.Phone,
                            ""
                        )
                    )

                return Triple(null, false, null)
            }

            val vcfContact =
                memberProfileToVCard(
                    member,
                    includeAvatar
                )

            // A member is reported as secure and wrapped as an SL2Contact that carries the member
            // object.
            return Triple(
                vcfContact,
                true,
                ContactListItem.SL2Contact(
                    member.memberId,
                    true,
                    member = member
                )
            )
        }

        // The stored contact's id follows its kind: memberId for secure, standardId for standard.
        val cid =
            if (profile.isSecure)
                profile.memberId
            else
                profile.standardId

        val vcfContact =
            sl2ProfileToVCard(
                cid,
                profile.isSecure,
                includeAvatar
            )

        return Triple(
            vcfContact,
            profile.isSecure,
            ContactListItem.SL2Contact(
                if (profile.isSecure)
                    profile.memberId
                else
                    profile.standardId,
                profile.isSecure
            )
        )
    }

    private suspend fun memberProfileToVCard(
        member: Member,
        includeAvatar: Boolean
    ): VcfContact? {

        // Callers run this on a background dispatcher, so progress events are switched to the main
        // dispatcher. ShowProgress comes before the conversion and Loaded after it.
        withContext(mainDispatcher) {
            uiEvents.value =
                Event(PersonProfileUiEvent.ShowProgress)
        }

        val result =
            contactUseCase.memberProfileToVCard(
                member,
                includeAvatar
            )

        withContext(mainDispatcher) {
            uiEvents.value =
                Event(PersonProfileUiEvent.Loaded)
        }

        return result
    }

    private suspend fun sl2ProfileToVCard(
        contactId: Long,
        secureContact: Boolean,
        includeAvatar: Boolean
    ): VcfContact? =

        contactUseCase.sl2ProfileToVCard(
            contactId,
            secureContact,
            includeAvatar
        ).also {
            // A null vCard emits NoContact; the calling QR or share method then also emits
            // ProfileExportFailed for the same null.
            if (it == null) {

                withContext(mainDispatcher) {
                    uiEvents.value =
                        Event(PersonProfileUiEvent.NoContact)
                }
            }
        }

    // -------------------------------------------------------------------------
    //  SYNC WITH DEVICE / O365 CONTACTS
    // -------------------------------------------------------------------------

    @SuppressLint("MissingPermission")
    fun onSyncStandardContactWithDeviceContacts() {
        // Works only for standard contacts with a phone number, while online and with contacts
        // permission. hasNetworkError emits NoNetwork itself, and missing permission emits
        // PermissionNeeded.
        val contact = sl2ContactSource.value ?: return
        if (contact.isSecure) return
        val phone = contact.phoneNumber
        if (phone.isNullOrBlank() || hasNetworkError()) return

        if (!PermissionManager.hasContactsPermission(appContext)) {
            uiEvents.value = Event(PersonProfileUiEvent.PermissionNeeded)
            return
        }

        viewModelScope.launch {
            val deviceContact = withContext(ioDispatcher) {
                // The lookup invokes DeviceContactLookupCoroutine on the IO dispatcher with this
                // ViewModel and the stored contact. A null result means no matching device contact
                // and yields NoDeviceContact.
                DeviceContactLookupCoroutine(this@PersonProfileViewModel, contact)()
            }
            ctLog.debug(
                logTag,
                "found device contact id=" + deviceContact?.id + ", contactRawId=" + deviceContact?.rawId
            )
            if (deviceContact != null) {
                // The first lambda emits Done; the second emits an error only when the returned id
                // is null or -1L.
                contactUseCase.addDeviceContact(
                    viewModelScope,
                    currentMemberId,
                    deviceContact,
                    false,
                    false,
                    { uiEvents.value = Event(PersonProfileUiEvent.Done) },
                    { standardContactId, errorMessage ->
                        if (standardContactId == null || standardContactId == -1L) {
                            uiEvents.value = Event(PersonProfileUiEvent.Error(errorMessage))
                        }
                    }
                )
            } else {
                uiEvents.value = Event(PersonProfileUiEvent.NoDeviceContact)
            }
        }
    }

    fun onSyncO365Contacts() {
        // Works only for standard contacts with a phone number. The data source must exist and be
        // signed in; otherwise NoExchangeDataSource or ExchangeNotAuthorized is emitted and
        // nothing is searched.
        val p = sl2ContactSource.value ?: return
        if (p.isSecure) return
        val phone = p.phoneNumber
        if (phone.isNullOrBlank()) return

        val dataSource = contactProvider
        if (dataSource == null) {
            uiEvents.value = Event(PersonProfileUiEvent.NoExchangeDataSource)
            return
        }
        if (!dataSource.isSignedIn()) {
            uiEvents.value = Event(PersonProfileUiEvent.ExchangeNotAuthorized)
            return
        }

        viewModelScope.launch {
            val internationalPhone = withContext(ioDispatcher) {
                PhoneNumberFormatter.toInternationalNumber(p.phoneNumber, currentMemberId)
            }
            // The search returns a contact and an error. A found contact wins; otherwise a
            // non-null error is shown; otherwise NoExchangeContact is emitted.
            val (o365, error) = withContext(ioDispatcher) {
                dataSource.findContactByPhoneNumber(internationalPhone)
            }

            if (o365 != null) {
                // The searched number is attached to the found contact in international form, with
                // the stored phone type, or Phone when none is set.
                o365.addPhoneNumber(p.phoneType ?: MetadataType.PhoneType.Phone, internationalPhone)
                contactUseCase.addExchangeContact(
                    viewModelScope,
                    currentMemberId,
                    o365,
                    false,
                    false,
                    { uiEvents.value = Event(PersonProfileUiEvent.Done) },
                    { standardContactId, errorMessage ->
                        if (standardContactId == null || standardContactId == -1L) {
                            uiEvents.value = Event(PersonProfileUiEvent.Error(errorMessage))
                        }
                    }
                )
            } else if (error != null) {
                uiEvents.value = Event(PersonProfileUiEvent.Error(error.localizedMessage))
            } else {
                uiEvents.value = Event(PersonProfileUiEvent.NoExchangeContact)
            }
        }
    }

    // -------------------------------------------------------------------------
    //  ADD CONTACTS
    // -------------------------------------------------------------------------

    private fun addDeviceContact(deviceContact: DeviceContact, markAsFavorite: Boolean) {
        // Stores the device contact for currentMemberId, optionally as a favorite. SavingContact
        // is emitted from the first lambda, and the outcome goes to onDeviceContactAdded.
        contactUseCase.addDeviceContact(
            viewModelScope,
            currentMemberId,
            deviceContact,
            false,
            markAsFavorite,
            { uiEvents.value = Event(PersonProfileUiEvent.SavingContact) },
            { standardContactId, errorMessage ->
                onDeviceContactAdded(deviceContact, standardContactId, errorMessage)
            }
        )
    }

    /**
     * On failure, after onContactLookupResult has emitted Loaded and an error, opens the contact
     * editor prefilled from the device contact so the user can complete and save it.
     */
    private fun onDeviceContactAdded(deviceContact: DeviceContact, standardContactId: Long?, errorMessage: String?) {
        onContactLookupResult(standardContactId, errorMessage)
        if (standardContactId == null || standardContactId == -1L) {
            // Could not add the contact directly: let the user complete it in the editor
            val contact = ContactBean()
            contact.firstName = deviceContact.firstName
            contact.lastName = deviceContact.lastName
            contact.middleName = deviceContact.middleName
            contact.company = deviceContact.company
            contact.title = deviceContact.jobTitle
            contact.notes = deviceContact.notes
            val phoneNumber = PhoneNumberEntry()
            // A missing number becomes an empty string, and the label is the phone type's
            // toString.
            phoneNumber.number = deviceContact.phoneNumber ?: ""
            phoneNumber.label = deviceContact.phoneType.toString()
            uiEvents.value = Event(PersonProfileUiEvent.OpenContactEditor(contact, phoneNumber))
        }
    }

    private fun addExchangeContact(exchangeContact: ContactEntry, markAsFavorite: Boolean) {
        // Exchange counterpart of addDeviceContact, reporting to onExchangeContactAdded.
        contactUseCase.addExchangeContact(
            viewModelScope,
            currentMemberId,
            exchangeContact,
            false,
            markAsFavorite,
            { uiEvents.value = Event(PersonProfileUiEvent.SavingContact) },
            { standardContactId, errorMessage ->
                onExchangeContactAdded(exchangeContact, standardContactId, errorMessage)
            }
        )
    }

    private fun onExchangeContactAdded(exchangeContact: ContactEntry, standardContactId: Long?, errorMessage: String?) {
        onContactLookupResult(standardContactId, errorMessage)
        if (standardContactId == null || standardContactId == -1L) {
            // On failure the editor gets the first phone entry; with none, an empty number and the
            // Mobile type are used.
            val (phoneType, phoneNumber) = exchangeContact.phoneNumbers().firstOrNull() ?: Pair(null, null)
            uiEvents.value = Event(
                PersonProfileUiEvent.OpenExchangeContactEditor(
                    exchangeContact,
                    phoneNumber ?: "",
                    phoneType ?: MetadataType.PhoneType.Mobile
                )
            )
        }
    }

    private fun onContactLookupResult(standardContactId: Long?, errorMessage: String?) {
        // Loaded is emitted first in every case. Example: id 77 emits ContactAdded and
        // reinitializes the screen as standard contact 77, whose reset drops the device or
        // Exchange source. A null or -1L id emits Error with the message instead.
        uiEvents.value = Event(PersonProfileUiEvent.Loaded)

        if (standardContactId != null && standardContactId != -1L) {
            uiEvents.value = Event(PersonProfileUiEvent.ContactAdded)
            initializeUsingContactId(currentMemberId, standardContactId, false, false)
            return
        }
        uiEvents.value = Event(PersonProfileUiEvent.Error(errorMessage))
    }

    private fun onMemberLookupResult(member: Member, success: Boolean, message: String?) {
        // Success reloads the member as a secure stored contact keyed by memberId; failure shows
        // the message.
        uiEvents.value = Event(PersonProfileUiEvent.Loaded)

        if (success) {
            uiEvents.value = Event(PersonProfileUiEvent.ContactAdded)
            // The added member is reloaded as a secure contact keyed by member.memberId.
            initializeUsingContactId(currentMemberId, member.memberId, true, false)
        } else {
            uiEvents.value = Event(PersonProfileUiEvent.Error(message))
        }
    }

    // -------------------------------------------------------------------------
    //  METADATA
    // -------------------------------------------------------------------------

    fun saveMetadata(value: String, addressType: MetadataType.AddressType) {
        // Adds an address to a standard stored contact only. When offline it returns after
        // NoNetwork, and secure or missing contacts return silently. operationInProgress stays
        // true until onAddAddressResult runs.
        if (hasNetworkError()) return
        val c = sl2ContactSource.value ?: return
        if (c.isSecure) return
        val standardContactId = c.standardId
        operationInProgress.value = true
        val request = ContactAddressRequest(currentMemberId)
        request.address = ContactAddress.create(standardContactId, value, addressType)

        contactShim.addContactAddressAsync(request) { preExecRes, response -> onAddAddressResult(preExecRes, response) }
    }

    private fun onAddAddressResult(preExecRes: PreExecResult, response: AddAddressResponse?) {
        // Launching on viewModelScope moves the LiveData writes onto its main dispatcher, whatever
        // thread the service calls back on. preExecRes is not read, and any null or unsuccessful
        // response shows its error message, which may be null.
        viewModelScope.launch {
            operationInProgress.value = false
            if (response != null && response.success) {
                refreshMetadataForSL2Contact()
            } else {
                uiEvents.value = Event(PersonProfileUiEvent.Error(response?.errorMessage))
            }
        }
    }

    fun saveInternetMetadataValue(value: String, internetType: MetadataType.InternetType) {
        // Internet counterpart of saveMetadata, with the same guards and progress flag.
        if (hasNetworkError()) return
        val c = sl2ContactSource.value ?: return
        if (c.isSecure) return
        val standardContactId = c.standardId
        operationInProgress.value = true
        val request = ContactInternetRequest(currentMemberId)
        request.internet = ContactInternet.create(standardContactId, value, internetType)

        contactShim.addContactInternetAsync(request) { preExecRes, response -> onAddInternetResult(preExecRes, response) }
    }

    private fun onAddInternetResult(preExecRes: PreExecResult, response: AddInternetResponse?) {
        // Same handling as onAddAddressResult, for internet entries.
        viewModelScope.launch {
            operationInProgress.value = false
            if (response != null && response.success) {
                refreshMetadataForSL2Contact()
            } else {
                uiEvents.value = Event(PersonProfileUiEvent.Error(response?.errorMessage))
            }
        }
    }

    private fun saveAddressMetadata(
        metaId     : Long,
        standardId : Long
    ) {

        // Publishes the metadata id first, then queues removeStandardContactAddressAsync for that
        // id on the given standard contact. The result reloads the metadata or shows an error.
        newMetadataId.value = metaId

        val request = StandardContactAddressRequest(currentMemberId)

        request.metadataId = metaId
        request.standardContactId = standardId

        contactShim.removeStandardContactAddressAsync(request) { preExecRes, response -> onDeleteAddressResult(preExecRes, response) }
    }

    private fun onDeleteAddressResult(preExecRes: PreExecResult, response: DeleteAddressResponse?) {
        // Unlike the add results, this handler does not touch operationInProgress.
        viewModelScope.launch {
            if (response != null && response.success) {
                refreshMetadataForSL2Contact()
            } else {
                uiEvents.value = Event(PersonProfileUiEvent.Error(response?.errorMessage))
            }
        }
    }

    private fun saveInternetMetadata(
        metaId     : Long,
        standardId : Long
    ) {

        // Internet counterpart of saveAddressMetadata, queuing removeStandardContactInternetAsync.
        newMetadataId.value = metaId

        val request = StandardContactInternetRequest(currentMemberId)

        request.metadataId = metaId
        request.standardContactId = standardId

        contactShim.removeStandardContactInternetAsync(request) { preExecRes, response -> onDeleteInternetResult(preExecRes, response) }
    }

    private fun onDeleteInternetResult(preExecRes: PreExecResult, response: DeleteInternetResponse?) {
        viewModelScope.launch {
            if (response != null && response.success) {
                refreshMetadataForSL2Contact()
            } else {
                uiEvents.value = Event(PersonProfileUiEvent.Error(response?.errorMessage))
            }
        }
    }

    fun saveMetadataOfType(
        metaId : Long,
        type   : MetadataType
    ) {

        // Offline, secure or empty profiles do nothing. Only the Address and Internet types send a
        // request; any other type is ignored.
        if (hasNetworkError())
            return

        val c = sl2ContactSource.value ?: return
        if (c.isSecure)
            return

        when (type) {

            MetadataType.Address ->
                saveAddressMetadata(metaId, c.standardId)

            MetadataType.Internet ->
                saveInternetMetadata(metaId, c.standardId)
            else -> {}
        }
    }

    // -------------------------------------------------------------------------
    //  FAVOURITES
    // -------------------------------------------------------------------------

    fun toggleFavoriteCurrent() {

        // Nothing happens when offline or while a favorite request is pending. Otherwise the first
        // non-null source chooses the action: a stored contact flips its flag, a member is flipped
        // or added, and a device or Exchange contact is stored as a favorite.
        if (hasNetworkError())
            return

        if (processingFavorite)
            return

        val sl2 =
            sl2ContactSource.value
        val mbr =
            memberInfoSource.value
        val dev =
            deviceContactSource.value
        val exl =
            exchangeContactSource.value

        when {
            sl2 != null    -> toggleFavorite(sl2)
            mbr != null    -> changeMemberFavoriteStatus(mbr)
            dev != null    -> addDeviceContact(dev, true)
            exl != null    -> addExchangeContact(exl, true)
        }
    }

    private fun toggleFavorite(currentPe: ContactBean) {
        // Optimistic update: the bean and favoriteState change before the request is sent.
        // Example: isFavorite false gives targetState true at once. A failed request makes
        // onFavoriteResult set both back to false and show the error.
        processingFavorite = true
        val targetState = !currentPe.isFavorite
        currentPe.isFavorite = targetState
        sl2ContactSource.value = currentPe
        favoriteState.value = targetState

        // The id sent follows the contact's kind: memberId when secure, standardId otherwise.
        contactUseCase.updateContactFavorite(
            viewModelScope,
            currentMemberId,
            if (currentPe.isSecure) currentPe.memberId else currentPe.standardId,
            currentPe.isSecure,
            targetState
        ) { success, err -> onFavoriteResult(targetState, success, err) }
    }

    private fun onFavoriteResult(isFavorite: Boolean, success: Boolean, errorMessage: String?) {
        // Clears the guard first so a failed toggle can be retried. On failure it writes the
        // opposite of the requested state into whichever bean is shown at callback time.
        processingFavorite = false
        if (!success) {
            val contact = sl2ContactSource.value
            if (contact != null) {
                contact.isFavorite = !isFavorite
                sl2ContactSource.value = contact
            }
            favoriteState.value = !isFavorite
            uiEvents.value = Event(PersonProfileUiEvent.Error(errorMessage))
        }
    }

    private fun changeMemberFavoriteStatus(currentMember: Member) {
        // A member already visible in the contacts has its stored favorite flag flipped. One not
        // visible is added through addSL2Member with true as its flag, so adding makes it a
        // favorite. Failure reverts favoriteState and shows the error.
        viewModelScope.launch {
            processingFavorite = true
            val isSecureMemberVisibleInContacts = withContext(ioDispatcher) {
                contactDao.isContactVisible(currentMember.memberId, currentMemberId)
            }
            // A member not yet in the contacts becomes a favorite when added
            val isFavorite = if (isSecureMemberVisibleInContacts) {
                withContext(ioDispatcher) { !contactDao.isFavorite(currentMemberId, currentMember.memberId, true) }
            } else {
                true
            }
            favoriteState.value = isFavorite

            val onResult: (Boolean, String?) -> Unit = { success, errorMessage ->
                processingFavorite = false
                if (!success) {
                    favoriteState.value = !isFavorite
                    uiEvents.value = Event(PersonProfileUiEvent.Error(errorMessage))
                }
            }
            if (isSecureMemberVisibleInContacts) {
                contactUseCase.updateContactFavorite(viewModelScope, currentMemberId, currentMember.memberId, true, isFavorite, onResult)
            } else {
                contactUseCase.addSL2Member(
                    viewModelScope,
                    currentMemberId,
                    currentMember,
                    true,
                    { uiEvents.value = Event(PersonProfileUiEvent.SavingContact) },
                    { success, errorMessage ->
                        onResult(success, errorMessage)
                        uiEvents.value = Event(PersonProfileUiEvent.Loaded)
                    }
                )
            }
        }
    }

    // -------------------------------------------------------------------------
    //  ADD / REMOVE CONTACT
    // -------------------------------------------------------------------------

    fun saveContactDetails() {
        // Acts as an add/remove toggle over the first non-null source. A stored contact of either
        // kind or a visible member is removed, a member not visible is added, and device or
        // Exchange contacts are added without favorite.
        val pe      = sl2ContactSource.value
        val member  = memberInfoSource.value
        val device  = deviceContactSource.value
        val exchange= exchangeContactSource.value

        when {
            pe != null && pe.isSecure              -> contactUseCase.removeSL2Member(
                viewModelScope, currentMemberId, pe.memberId,
                { uiEvents.value = Event(PersonProfileUiEvent.RemovingContact) }
            ) { success, errMsg -> onSaveResult(success, errMsg) }

            pe != null && !pe.isSecure             -> contactUseCase.removeStandardContact(
                viewModelScope, currentMemberId, pe,
                { uiEvents.value = Event(PersonProfileUiEvent.RemovingContact) }
            ) { success, errMsg -> onSaveResult(success, errMsg) }

            member != null && member.visibleInContacts  -> contactUseCase.removeSL2Member(
                viewModelScope, currentMemberId, member.memberId,
                { uiEvents.value = Event(PersonProfileUiEvent.RemovingContact) }
            ) { success, errMsg -> onSaveResult(success, errMsg) }

            // Passes false where changeMemberFavoriteStatus passes true, so the member is added
            // without becoming a favorite. The result goes to onMemberLookupResult, which reloads
            // the member on success.
            member != null       -> contactUseCase.addSL2Member(
                viewModelScope, currentMemberId, member, false,
                { uiEvents.value = Event(PersonProfileUiEvent.SavingContact) }
            ) { success, errMsg -> onMemberLookupResult(member, success, errMsg) }

            device   != null                    -> addDeviceContact(device, false)
            exchange != null                    -> addExchangeContact(exchange, false)
        }
    }

    private fun onSaveResult(success: Boolean, errorMessage: String?) {
        // Success emits Saved then Close. Failure emits Loaded to end progress, then the error.
        if (success) {
            uiEvents.value = Event(PersonProfileUiEvent.Saved)
            uiEvents.value = Event(PersonProfileUiEvent.Close)
            return
        }
        uiEvents.value = Event(PersonProfileUiEvent.Loaded)
        uiEvents.value = Event(PersonProfileUiEvent.Error(errorMessage))
    }

    // -------------------------------------------------------------------------
    //  BLOCK / UNBLOCK
    // -------------------------------------------------------------------------

    fun onBlockUnblockRequested() {
        // A standard stored contact is checked with its stored number as is. Otherwise the device
        // number, or the first Exchange number, is converted to international form first. An
        // existing entry yields Unblock with its id and number, and no entry yields Block. A
        // secure contact with no device or Exchange number emits nothing.
        val pe = sl2ContactSource.value
        if (pe != null && !pe.isSecure) {
            viewModelScope.launch {
                val existing = withContext(ioDispatcher) {
                    blockedPhoneNumberDao.findItemByName(currentMemberId, pe.phoneNumber)
                }
                uiEvents.value = Event(
                    if (existing != null) {
                        PersonProfileUiEvent.Unblock(existing.id, existing.phoneNumber)
                    } else {
                        PersonProfileUiEvent.Block(currentMemberId, pe.phoneNumber)
                    }
                )
            }
            return
        }

        val rawNumber = deviceContactSource.value?.phoneNumber
            ?: exchangeContactSource.value?.phoneNumbers()?.firstOrNull()?.second
        if (!rawNumber.isNullOrBlank()) {
            viewModelScope.launch {
                val internationalPhoneNumber = withContext(ioDispatcher) {
                    PhoneNumberFormatter.toInternationalNumber(rawNumber, currentMemberId)
                }
                val existing = getBlockedPhoneNumber(currentMemberId, internationalPhoneNumber)
                uiEvents.value = Event(
                    if (existing != null) {
                        PersonProfileUiEvent.Unblock(existing.id, existing.phoneNumber)
                    } else {
                        PersonProfileUiEvent.Block(currentMemberId, internationalPhoneNumber)
                    }
                )
            }
        }
    }

    fun onBlockedNumberChanged(
        blockedPhoneNumberId: Long,
    ) {
        // Queues an unblock for the given blocked-number id under currentMemberId.
        val request = ContactQuery(currentMemberId)

        request.memberId = currentMemberId
        request.phoneNumberId = blockedPhoneNumberId

        phoneNumberShim.queueUnblockPhoneNumberWithCallback(request) { preExecRes, response ->
            onUnblockResult(preExecRes, response)
        }
    }

    private fun onUnblockResult(preExecRes: PreExecResult, response: UnblockPhoneNumberResponse?) {
        // Success clears blockedState and reports it. Otherwise a NO_INTERNET_CONNECTION
        // pre-execution result gives NoNetwork, and anything else gives an error with the response
        // message, which may be null.
        if (response != null && response.success) {
            blockedState.value = false
            uiEvents.value = Event(PersonProfileUiEvent.PhoneNumberUnblocked)
            return
        }
        if (preExecRes == PreExecResult.NO_INTERNET_CONNECTION) {
            uiEvents.value = Event(PersonProfileUiEvent.NoNetwork)
            return
        }
        uiEvents.value = Event(PersonProfileUiEvent.Error(response?.errorMessage))
    }

    fun onRingtoneSelected(
        ringtoneId: Int
    ) {
    }

    // -------------------------------------------------------------------------
    //  QR CODE & SHARE
    // -------------------------------------------------------------------------

    fun onQRCodeProfile() {
        // Exports without the avatar on defaultDispatcher; the list item goes with the vCard into
        // the QR event.
        viewModelScope.launch {
            val (vcfContact, _, contactListItem) = withContext(defaultDispatcher) {
                getPhoneContactInfo(false)
            }
            if (vcfContact != null) {
                uiEvents.value = Event(PersonProfileUiEvent.QRCode(vcfContact, contactListItem))
            } else {
                uiEvents.value = Event(PersonProfileUiEvent.ProfileExportFailed)
            }
        }
    }

    fun onShareProfile() {
        // Exports with the avatar on the IO dispatcher; the secure flag from getPhoneContactInfo
        // goes into the Share event.
        viewModelScope.launch {
            val (vcfContact, isSecure, _) = withContext(ioDispatcher) {
                getPhoneContactInfo(true)
            }
            if (vcfContact != null) {
                uiEvents.value = Event(PersonProfileUiEvent.Share(vcfContact, isSecure))
            } else {
                uiEvents.value = Event(PersonProfileUiEvent.ProfileExportFailed)
            }
        }
    }

    // -------------------------------------------------------------------------
    //  MESSAGING & CALL LAUNCHERS
    // -------------------------------------------------------------------------

    fun startConversation(channel: ConversationChannel, selectedTemplate: MessageTemplate? = null) {
        // Messages the first non-null source. The member branch takes no channel or template,
        // while the other branches pass both.
        val pe       = sl2ContactSource.value
        val member   = memberInfoSource.value
        val device   = deviceContactSource.value
        val exchange = exchangeContactSource.value

        when {
            pe != null -> contactUseCase.messageContact(
                viewModelScope, currentMemberId, channel, null, pe, selectedTemplate, true,
                { uiEvents.value = Event(PersonProfileUiEvent.StartingConversation) }
            ) { id, err, requiresTemplate -> onConversationResult(id, err, requiresTemplate) }

            member != null -> contactUseCase.messageSL2Member(
                viewModelScope, currentMemberId, member,
                { uiEvents.value = Event(PersonProfileUiEvent.StartingConversation) }
            ) { id, err, requiresTemplate -> onConversationResult(id, err, requiresTemplate) }

            device != null -> contactUseCase.messageDeviceContact(
                viewModelScope, currentMemberId, channel, device, selectedTemplate, true,
                { uiEvents.value = Event(PersonProfileUiEvent.StartingConversation) }
            ) { id, err, requiresTemplate -> onConversationResult(id, err, requiresTemplate) }

            exchange != null -> contactUseCase.messageExchangeContact(
                viewModelScope, currentMemberId, channel, exchange, selectedTemplate, true,
                { uiEvents.value = Event(PersonProfileUiEvent.StartingConversation) }
            ) { id, err, requiresTemplate -> onConversationResult(id, err, requiresTemplate) }
        }
    }

    internal fun onConversationResult(conversationId: Long?, errorMessage: String?, requiresWhatsappTemplate: Boolean?) {
        // An id opens the conversation; otherwise a template requirement takes precedence over the
        // error. Loaded is emitted last in every case to end progress.
        if (conversationId != null) {
            uiEvents.value = Event(PersonProfileUiEvent.OpenConversation(conversationId))
        } else if (requiresWhatsappTemplate == true) {
            uiEvents.value = Event(PersonProfileUiEvent.WhatsappTemplateRequired(currentMemberId))
        } else {
            uiEvents.value = Event(PersonProfileUiEvent.Error(errorMessage))
        }
        uiEvents.value = Event(PersonProfileUiEvent.Loaded)
    }

    fun startVoiceCall(mbn: String? = null, wantsVideo: Boolean = false) {

        // A video request without camera permission is logged and reported through onSmsCallResult
        // with VOICE_VIDEO_NO_PERMISSIONS_GRANTED, so no call is attempted.
        if (wantsVideo && !PermissionManager.hasCameraPermission(appContext)) {
            ctLog.warnSection(
                logTag,
                LogCategory.Voice,
                "setVideoEnabled: No Camera permissions granted"
            )
            onSmsCallResult(CallResult.VOICE_VIDEO_NO_PERMISSIONS_GRANTED)
            return
        }

        val pe = sl2ContactSource.value
        val member = memberInfoSource.value
        val device = deviceContactSource.value
        val exchange = exchangeContactSource.value

        when {
            // The stored-contact branch passes no progress lambda; the member, device and Exchange
            // branches emit ShowProgress before calling.
            pe != null -> contactUseCase.callSL2Contact(
                viewModelScope,
                currentMemberId,
                mbn,
                pe,
                wantsVideo
            ) { result -> onSmsCallResult(result) }

            member != null -> contactUseCase.callSL2Member(
                viewModelScope,
                currentMemberId,
                mbn,
                member,
                wantsVideo,
                { uiEvents.value = Event(PersonProfileUiEvent.ShowProgress) }
            ) { result -> onSmsCallResult(result) }

            device != null -> contactUseCase.callDeviceContact(
                viewModelScope,
                currentMemberId,
                device,
                wantsVideo,
                { uiEvents.value = Event(PersonProfileUiEvent.ShowProgress) }
            ) { result -> onSmsCallResult(result) }

            exchange != null -> contactUseCase.callExchangeContact(
                viewModelScope,
                currentMemberId,
                exchange,
                wantsVideo,
                { uiEvents.value = Event(PersonProfileUiEvent.ShowProgress) }
            ) { result -> onSmsCallResult(result) }
        }
    }

    private fun onSmsCallResult(result: CallResult?) {
        // VOICE_SUCCESS emits only Loaded. A null result gives a generic error and any other
        // result gives CallFailed with that result, each followed by Loaded.
        if (CallResult.VOICE_SUCCESS != result) {
            uiEvents.value = if (result == null) {
                Event(PersonProfileUiEvent.Error())
            } else {
                Event(PersonProfileUiEvent.CallFailed(result))
            }
        }
        uiEvents.value = Event(PersonProfileUiEvent.Loaded)
    }

    /**
     * Builds the name in the configured order, nesting the middle name with the first. Example:
     * first Ann, middle B, last Cole under FIRST_LAST calls
     * formatDisplayName(formatDisplayName(Ann, B), Cole). Other orders use formatAlternativeName
     * with true, and a null result becomes an empty string.
     */
    fun formatDisplayName(first: String?, last: String?, middle: String?): String = when (localNameOrder) {
        NameOrder.FIRST_LAST -> if (middle == null) ContactKinds.formatDisplayName(first, last) else ContactKinds.formatDisplayName(ContactKinds.formatDisplayName(first, middle), last)
        else                 -> if (middle == null) ContactKinds.formatAlternativeName(first, last, true) else ContactKinds.formatAlternativeName(ContactKinds.formatDisplayName(first, middle), last, true)
    } ?: ""

    /** Sends [PersonProfileUiEvent.NoNetwork] and returns true when there is no connection. */
    private fun hasNetworkError(): Boolean {
        val offline = networkManager.isOffline()
        if (offline) {
            uiEvents.value = Event(PersonProfileUiEvent.NoNetwork)
        }
        return offline
    }

    /* ------------------------------------------------------------------ */

    private suspend fun getBlockedPhoneNumber(userContextId: Long, phoneNumber: String): BlockedPhoneNumber? =
        withContext(ioDispatcher) { blockedPhoneNumberDao.findItemByName(userContextId, phoneNumber) }

    /**
     * A non-null result means the blocked-number store has an entry for this standard contact
     * under the member.
     */
    private suspend fun getBlockedPhoneNumberId(memberId: Long, contactId: Long): Long? {
        return withContext(ioDispatcher) {
            blockedPhoneNumberDao.findCount(memberId, contactId)
        }
    }

    /**
     * History values as returned by the DAOs; each field defaults to null.
     */
    data class CommunicationHistory(
        val attachedFilesCount: Int? = null,
        val lastCallTime: Long? = null,
        val lastMessageTime: Long? = null
    )

    /**
     * Each flag defaults to false, so an initializer lists only the sections it turns on.
     */
    data class UiFieldsInitialState(
        val showFavoriteButton: Boolean = false,
        val showEditButton: Boolean = false,
        val showSyncButton: Boolean = false,
        val showVideoCallButton: Boolean = false,
        val showPresenceStatusField: Boolean = false,
        val showStandardContactStatus: Boolean = false,
        val showPresenceStatusIndicator: Boolean = false,
        val showCategoriesList: Boolean = false,
        val allowAvatarChanging: Boolean = false,
        val displayAvatarChangingButton: Boolean = false,
        val headerBackgroundSecure: Boolean = false,
        val showContactActionsSection: Boolean = false,
        val showCommunicationHistory: Boolean = false,
        val showCustomTonesSelection: Boolean = false,
        val showStandardContactProviderSection: Boolean = false,
        val showAddRemoveContactButton: Boolean = false,
        val showBlockUnblockContactButton: Boolean = false,
        val showProvisionedChannels: Boolean = false,
        val showMbnsList: Boolean = false,
        val showLocation: Boolean = false
    )
}
