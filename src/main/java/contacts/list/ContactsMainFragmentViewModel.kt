package contacts.list

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import adapters.ExchangeDataSourceProvider
import app.chat.model.ContactBean
import app.contacts.ContactStore
import app.request.ListContactsRequest
import app.sync.BulkDeleteResult
import app.tasks.ContactsService
import contacts.list.ContactsMainListItem as ContactListItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mime.Event
import settings.ContactSortOrder
import settings.NameOrder
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import app.brilemex.EventBus
import app.brilemex.UiEventListener
import app.chat.model.MetadataType.PhoneType
import app.contact.ContactAvatarEvent
import app.phone.formatForDisplay
import app.phone.stripSeparators
import msgraph.MSGraphContactsRequest
import profile.ContactProfile
import response.PresenceStatusesResponse
import response.TimedResponse
import java.text.Collator
import app.admins.callbacks.ExchangeContactFilter
import app.contact2.ContactUseCase
import app.gateway.CallFacade
import app.request.RemoveContactsRequest
import app.request.RemoveStandardContactRequest
import devicecontacts.DeviceContactsManager

/**
 * The member's SL2 contacts (secure members and standard contacts from the local store), then the
 * phone's address book, for a contacts list: filtered by kind, by the chosen sources (favourites
 * only, SL2 contacts, phone contacts) and by a search text.
 */
class ContactsMainFragmentViewModel(application: Application) : AndroidViewModel(application), UiEventListener {

    val contacts = MutableLiveData<List<ContactListItem>>()

    private val events = MutableLiveData<Event<ContactsViewState>>()
    val uiEvents: LiveData<Event<ContactsViewState>> get() = events
    internal val uiEvent: MutableLiveData<Event<ContactsViewState>> get() = events

    /** The order the list is sorted in (by first or last name). */
    val locale: ContactSortOrder get() = ContactSortOrder.current(getApplication())

    private val loading = MutableLiveData(false)
    val isLoading: LiveData<Boolean> get() = loading

    private var memberId = 0L
    private var filter = ContactListFilter.ALL
    private var query = ""
    private var favouritesOnly = false
    private var shownSources: List<ContactSource> = ContactSource.values().toList()
    private var loaded = false
    private var loadJob: Job? = null
    /** Where the Exchange address book's next page starts (null: at its first), and whether it was read to its end. */
    private var exchangeNextPage: Any? = null
    private var exchangeComplete = false

    init {
        // What changes a listed contact elsewhere (a profile, an avatar, presence, the list itself) reaches the list.
        EventBus.getInstance().addListeners(contactEvents, this)
    }

    override fun onCleared() {
        EventBus.getInstance().removeListeners(contactEvents, this)
    }

    override fun onUiEvent(eventName: String, data: Any?) {
        viewModelScope.launch { UIEventHandler(eventName, this@ContactsMainFragmentViewModel, data).execute() }
    }

    /** Whether the app may read the phone's own address book. */
    val hasContactsPermission: Boolean
        get() = ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.READ_CONTACTS) ==
                PackageManager.PERMISSION_GRANTED

    val isExchangeSignedIn: Boolean
        get() = ExchangeDataSourceProvider.getDataSource()?.isSignedIn() == true

    /** Loads the contacts of memberId; unless force is set, a list already loaded for the same member and filter stays. */
    fun loadContacts(memberId: Long, filter: ContactListFilter, force: Boolean) {
        if (!force && loaded && this.memberId == memberId && this.filter == filter) return
        this.memberId = memberId
        this.filter = filter
        reload()
    }

    fun searchContacts(searchQuery: String) {
        query = searchQuery
        reload()
    }

    /** Asks the server for the member's contacts, then shows what the store holds. */
    fun refreshContacts() {
        if (memberId != 0L && ContactsService.getInstance().listContacts(ListContactsRequest(memberId)) ==
            BulkDeleteResult.NO_INTERNET_CONNECTION
        ) {
            events.value = Event(ContactsViewState.NoInternet)
        }
        reload()
    }

    /** The sources the user chose; with favourites as the only one, just favourite contacts are listed. */
    fun applySourceFilter(sources: List<ContactSource>) {
        favouritesOnly = sources == listOf(ContactSource.FAVOURITES)
        shownSources = sources
        reload()
    }

    fun onExchangeSignedIn() {
        reload()
    }

    // ---- the contacts tab (ContactsMainFragment2): one source or all, its filters, the letter
    // bar, earlier searches as suggestions, and the row actions (swipe = remove, action = call).

    /** The member the list belongs to. */
    val currentUser: Long get() = memberId

    /** The one source shown, or null for all of them. */
    val selectedSource = MutableLiveData<ContactSource?>(null)
    val selectableSources: List<ContactSource> get() = ContactSource.values().toList()
    var selectedSources: List<ContactSource> = ContactSource.values().toList()
        private set
    val sourceFilters = MutableLiveData<List<ExchangeContactFilter>>(emptyList())
    val exchangeFilters = MutableLiveData<List<ExchangeContactFilter>>(emptyList())
    val overlayVisible = MutableLiveData(false)

    /** Each list letter with the position of its first contact. */
    val letterVariants: LiveData<List<Pair<Char, Int>>> = contacts.switchMap { items ->
        liveData { ListHeadersLiveDataCoroutine(this@ContactsMainFragmentViewModel, items)(this) }
    }

    fun buildHeaders(items: List<ContactListItem>): List<Pair<Char, Int>> {
        val letters = ArrayList<Pair<Char, Int>>()
        val order = NameOrder.current(getApplication())
        items.forEachIndexed { index, item ->
            val letter = item.formatName(order).firstOrNull()?.uppercaseChar()
            if (letter != null && letters.none { it.first == letter }) letters.add(letter to index)
        }
        return letters
    }

    private val searchHistory = ArrayList<String>()
    private var permissionSeen: Boolean? = null

    fun selectSource(source: ContactSource?) {
        selectedSource.value = source
        applySourceFilter(if (source == null) selectedSources else listOf(source))
    }

    fun onSourceFilterSelected(sources: List<ContactSource>) {
        if (sources.isEmpty()) {
            events.value = Event(ContactsViewState.NoSource)
            return
        }
        selectedSources = sources
        applySourceFilter(sources)
    }

    /** Runs the search and keeps a non-blank text as a later suggestion. */
    fun searchQuery(text: String?) {
        val value = text.orEmpty().trim()
        if (value.isNotEmpty()) {
            searchHistory.remove(value)
            searchHistory.add(0, value)
        }
        searchContacts(value)
    }

    /** Earlier searches that start with query (all of them for a blank one). */
    fun variantsFor(query: String): List<search.ContactVariant> =
        searchHistory.filter { it.startsWith(query.trim(), true) && it != query.trim() }.map { search.ContactVariant(it) }

    fun removeVariant(variant: search.ContactVariant): Boolean = searchHistory.remove(variant.value)

    /** Reloads when the address book permission changed since the last check. */
    fun checkContactsPermission() {
        val granted = hasContactsPermission
        if (permissionSeen != null && permissionSeen != granted) reload()
        permissionSeen = granted
    }

    fun refresh() {
        if (overlayVisible.value == true) {
            events.value = Event(ContactsViewState.Syncing)
            return
        }
        overlayVisible.value = true
        events.value = Event(ContactsViewState.Refreshing(true))
        refreshContacts()
        events.value = Event(ContactsViewState.Refreshing(false))
        overlayVisible.value = false
    }

    fun loadMoreCompanyContacts() = refresh()

    fun loadMoreExchangeContacts() {
        if (!isExchangeSignedIn) events.value = Event(ContactsViewState.ProviderUnavailable) else refresh()
    }

    fun onSignedIn() = onExchangeSignedIn()

    fun onExchangeFilterChanged(changed: Boolean) {
        if (changed) reload()
    }

    fun clearExchangeFilters() {
        exchangeFilters.value = emptyList()
        reload()
    }

    /** Removes a stored contact (secure member or standard contact) on the server, then reloads. */
    fun deleteItem(item: ContactListItem) {
        if (item !is ContactListItem.SL2Contact) return
        val member = memberId
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                if (item.isSecure) {
                    ContactsService.getInstance().removeContacts(RemoveContactsRequest(member).withMemberIds(arrayListOf(item.id)))
                } else {
                    ContactsService.getInstance().removeStandardContact(RemoveStandardContactRequest(member).withStandardContactId(item.id))
                }
            }
            if (result == BulkDeleteResult.NO_INTERNET_CONNECTION) events.value = Event(ContactsViewState.NoInternet) else reload()
        }
    }

    /** Calls the contact; an outcome other than a started call is handed to the screen. */
    fun onItemAction(item: ContactListItem) {
        val calls = ContactUseCase.getInstance()
        val done: (CallFacade.CallResult?) -> Unit = { result ->
            events.postValue(Event(ContactsViewState.HideProgress))
            if (result != CallFacade.CallResult.VOICE_SUCCESS) events.postValue(Event(ContactsViewState.Navigate(result)))
        }
        val preparing: () -> Unit = { events.postValue(Event(ContactsViewState.Preparing)) }
        when (item) {
            is ContactListItem.SL2Contact -> viewModelScope.launch {
                val contact = withContext(Dispatchers.IO) { calls.getContactProfile(item.id, item.isSecure) }
                if (contact == null) done(CallFacade.CallResult.VOICE_EXTENSION_INVALID)
                else calls.callSL2Contact(viewModelScope, memberId, null, contact, false, done)
            }
            is ContactListItem.PhoneContact -> calls.callDeviceContact(viewModelScope, memberId, item.contact, false, preparing, done)
            is ContactListItem.ExchangeContact -> calls.callExchangeContact(viewModelScope, memberId, item.contact, false, preparing, done)
            else -> Unit
        }
    }

    // ---- what other screens and the sync change (UIEventHandler) ----

    /** A standard contact's profile came: its row is built again from the store. */
    suspend fun handleStandardProfileReceived(data: Any?) {
        val contact = data as? app.contact.Contact ?: return
        val list = contacts.value ?: return
        withContext(Dispatchers.IO) { StandardProfileReceivedHandler(list, contact, this@ContactsMainFragmentViewModel).execute() }
    }

    /** A secure member's profile (name, numbers) changed. */
    fun handleContactProfileReceived(data: Any?) = reloadIfLoaded()

    fun handleFavoriteStatusUpdate(data: Any?) = reloadIfLoaded()

    fun handleContactListUpdated(data: Any?) = reloadIfLoaded()

    private fun reloadIfLoaded() {
        if (loaded) reload()
    }

    /** A standard contact's picture was removed (the reply carries its id as end time): its row is drawn again. */
    suspend fun handleStandardAvatarDeleted(data: Any?) {
        val response = data as? TimedResponse ?: return
        val list = contacts.value ?: return
        val profile = ContactProfile().apply { standardId = response.endTime }
        StandardAvatarDeletedHandler(list, profile, this).execute()
    }

    /** A contact's picture changed: its row is drawn again. */
    fun handleContactAvatarUpdated(data: Any?) {
        val event = data as? ContactAvatarEvent ?: return
        val list = contacts.value ?: return
        val index = list.indexOfFirst {
            it is ContactListItem.SL2Contact && it.id == event.contactId && it.isSecure == !event.isStandard
        }
        if (index >= 0) events.value = Event(ContactsViewState.Result(list[index] as ContactListItem.SL2Contact, index))
    }

    /** Members' presence came: each listed member shows its own. */
    fun handleMemberPresenceStatusReceived(data: Any?) {
        val response = data as? PresenceStatusesResponse ?: return
        val list = contacts.value ?: return
        list.forEachIndexed { index, item ->
            if (item !is ContactListItem.SL2Contact || !item.isSecure) return@forEachIndexed
            val status = response.findPresenceStatus(item.id) ?: return@forEachIndexed
            if (item.presenceStatus != status.status) {
                item.presenceStatus = status.status
                events.value = Event(ContactsViewState.Result(item, index))
            }
        }
    }

    suspend fun handleExchangeContactPage(data: Any?) = QueryNextPageUpdate(this).execute()

    suspend fun handleExchangeSyncFinished(data: Any?) = QueryNextPageRefresh(this).execute()

    fun handleExchangeSyncUnauthorized(data: Any?) {
        events.value = Event(ContactsViewState.ProviderUnavailable)
    }

    /**
     * Appends the Exchange address book's next page (its contacts with a mobile number) when the
     * user is signed in to it and its source is shown, and keeps the list in its order; force
     * reads from the first page again. Whether the list changed.
     */
    suspend fun appendPage(list: MutableList<ContactListItem>, force: Boolean): Boolean {
        val source = ExchangeDataSourceProvider.getDataSource()
        if (source == null || !source.isSignedIn() || ContactSource.CLOUD_CONTACTS_O365 !in shownSources) return false
        if (force) {
            exchangeNextPage = null
            exchangeComplete = false
        }
        if (exchangeComplete) return false
        val response = withContext(Dispatchers.IO) { source.fetchContacts(MSGraphContactsRequest(searchQuery = query), exchangeNextPage) }
        exchangeNextPage = response.nextPage
        exchangeComplete = response.nextPage == null
        @Suppress("UNCHECKED_CAST")
        val collator = Collator.getInstance() as Comparator<Any?>
        val page = response.contacts.mapNotNull { contact ->
            contact.mobile?.let { ContactListItem.ExchangeContact(contact, it, PhoneType.Mobile, it.formatForDisplay()) }
        }.sortedWith(ExchangeContactsComparator(collator, this))
        if (page.isEmpty()) return false
        list.addAll(page)
        list.sortWith(NextPageComparator(collator, this))
        return true
    }

    private fun reload() {
        val member = memberId
        val kind = filter
        val text = query
        val favourites = favouritesOnly
        val storeContacts = favourites || ContactSource.SL2_CONTACTS in shownSources
        val phoneContacts = !favourites && kind != ContactListFilter.SECURE_ONLY &&
                ContactSource.PHONE_CONTACTS in shownSources && hasContactsPermission
        loadJob?.cancel()
        loading.value = true
        loadJob = viewModelScope.launch {
            try {
                val items = withContext(Dispatchers.IO) {
                    val stored = if (storeContacts) ContactStore.getInstance().searchContactList(
                        member, ContactSortOrder.current(getApplication()), favourites, text, kind, null
                    ).map { it.toListItem() } else emptyList()
                    stored + if (phoneContacts) deviceContacts(text, stored) else emptyList()
                }
                loaded = true
                contacts.value = items
                loading.value = false
                events.value = Event(ContactsViewState.HideProgress)
                events.value = Event(ContactsViewState.EmptyState(items.isEmpty(), text.isNotBlank()))
            } catch (e: kotlinx.coroutines.CancellationException) {
                throw e
            } catch (e: Exception) {
                loading.value = false
                events.value = Event(ContactsViewState.HideProgress)
                events.value = Event(ContactsViewState.ShowError(e.message))
            }
        }
    }

    /**
     * The phone's address book (one row per number), each with its name parts as the address book keeps them; a
     * number that is a listed standard contact (found by number as ContactUseCase.getOrAddDeviceContact finds it) is
     * left out, so it is listed once, as the saved contact.
     */
    private fun deviceContacts(text: String, stored: List<ContactListItem>): List<ContactListItem> =
        DeviceContactsManager.queryContacts(getApplication(), text, ContactSortOrder.current(getApplication()), null).filterNot { row ->
            val saved = row.phoneNumberRaw?.stripSeparators()?.let { ContactStore.getInstance().getSummaryByKey(memberId, it) }
            saved != null && stored.any { it is ContactListItem.SL2Contact && !it.isSecure && it.id == saved.standardId }
        }.map { row ->
            ContactListItem.PhoneContact(DeviceContactsManager.getContactData(getApplication(), row.deviceContactId)
                .firstOrNull { it.phone == row.phone } ?: row)
        }

    private fun ContactBean.toListItem(): ContactListItem = ContactListItem.SL2Contact(
        id = if (isSecure) memberId else standardId,
        isSecure = isSecure,
        name = name,
        // a standard contact's reply may carry only its name parts
        displayName = displayName ?: model.ContactKinds.formatDisplayName(firstName, lastName),
        displayNameAlternative = alternativeName ?: model.ContactKinds.formatAlternativeName(firstName, lastName, true),
        email = email,
        phoneNumber = phoneNumber,
        formattedPhoneNumber = phoneNumber,
        lastSeen = lastSeen,
    )

    private companion object {
        val contactEvents = arrayOf(
            "EVENT_STANDARD_CONTACT_PROFILE_RECEIVED", "EVENT_STANDARD_CONTACT_PROFILE_UPDATED", "EVENT_CONTACT_PROFILE_RECEIVED", "EVENT_EXCHANGE_CONTACT_PAGE_RECEIVED",
            "EVENT_UPDATE_CONTACT_FAVORITE_STATUS", "EVENT_EXCHANGE_CONTACT_SYNC_FAILED_UNAUTHORIZED", "EVENT_CONTACT_AVATAR_UPDATED",
            "EVENT_STANDARD_CONTACT_AVATAR_DELETED", "EVENT_EXCHANGE_CONTACT_SYNC_FINISHED", "EVENT_CONTACT_LIST_UPDATED",
            "EVENT_MEMBER_PRESENCE_STATUS_RECEIVED"
        )
    }
}
