/*
 * Loads the signed-in account's entries that can use SIM calling, keeps them in LiveData with
 * loading and progress flags, and sends requests that switch SIM calling on or off or bind an
 * entry to a SIM number. init subscribes to the event bus and starts the first load; profile,
 * deletion and route-type events then trigger a reload through getMbnsFromDb, and onCleared
 * unsubscribes. Each network request reports back through a callback that relaunches on
 * viewModelScope, clears its progress flag and posts error events to uiEvents. The list LiveData
 * only gets a new value when the loaded list differs from the current one.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.sim_calling

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import util.AppPreferences

import mime.Event

import app.contacts.ContactDataFacade
import app.contacts.ContactStore

import app.di3.DefaultDispatcher
import app.di3.IoDispatcher

import app.brilemex.EventBus
import app.brilemex.UiEventListener

import app.phone.ListDiffer

import app.chat.model.PhoneNumber

import network.FeatureToggles

import model.PhoneNumberItem

import phoneresult.DeletePhoneNumberResult as DeleteEvent

import profile.ContactProfile
import routing.MbnRouteType
import phone.NumberType
import app.account.ServiceType

import app.request.UpdateMbnAllaRioRequest

import app.call.ProfileEventHandler as RouteData

import phonerequest.SetRouteTypeRequest as RouteTypeRequest

import app.allario.AllaRioStatus as AllaRioUseCase

import app.sync.BulkDeleteResult

import app.tasks.MemberService
import app.tasks.PhoneNumberService

@HiltViewModel
class CallViaSimViewModel
    /**
     * The I/O dispatcher runs store and repository reads; the default dispatcher runs the
     * comparison of old and new lists.
     */
    @Inject
    constructor(
        private val ptShimTxPhoneNumber: PhoneNumberService,
        private val ptShimTxProfile: MemberService,
        private val daoContact: ContactStore,
        private val daoMemberAccount: ContactDataFacade,
        private val networkManager: FeatureToggles,
        private val allaRioUseCase: AllaRioUseCase,
        @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
        @DefaultDispatcher private val defaultDispatcher: CoroutineDispatcher,
    ) : ViewModel(), UiEventListener {

    // Guards init so the bus subscription and first load happen only once; setInitialized can
    // reset it from outside.
    private var initialized = false
    // Holds the result of hasAllaRioListChanged from the most recent load, and setListChanged can
    // overwrite it; nothing in this class reads it except isListChanged.
    private var listChanged = false

    private val tag = CallViaSimViewModel::class.java.simpleName

    private val _mbnList = MutableLiveData<List<PhoneNumber>>()
    val mbnList: LiveData<List<PhoneNumber>> get() = _mbnList

    private val _deviceSelectionInProgress = MutableLiveData(false)
    val deviceSelectionInProgress: LiveData<Boolean> get() = _deviceSelectionInProgress

    // Besides driving the UI, this flag blocks repeat requests in onEnableAllaRioIfNotEnabled
    // while one is running.
    private val allaRioInProgress = MutableLiveData(false)
    val allaRioState: LiveData<Boolean> get() = allaRioInProgress

    private val _loadingMbns = MutableLiveData(false)
    val loadingMbns: LiveData<Boolean> get() = _loadingMbns

    private val uiEvents = MutableLiveData<Event<AllaRioUiEvent>>()
    val uiEventsLive: LiveData<Event<AllaRioUiEvent>> get() = uiEvents

    // The account id is read on first access and then cached, so later changes to the stored id
    // are not seen by this instance.
    private val lazyUserId: Lazy<Long> = lazy { AppPreferences.getAccountId(allaRioUseCase.settings) }
    val userId: Long get() = lazyUserId.value

    override fun onUiEvent(name: String?, data: Any?) {
        // Names not listed here are ignored; the list must match the names subscribed in
        // setEventSubscription.
        when (name) {
            "EVENT_PROFILE_DETAILS_RECEIVED" -> onProfileReceived(data)
            "EVENT_PROFILE_UPDATE_MBN_ROUTE_TYPE_UPDATED" -> onMbnAllaRioStateUpdated(data)
            "EVENT_DELETE_PHONE_NUMBER" -> onPhoneNumberDeleted(data)
        }
    }

    private fun setEventSubscription(subscribe: Boolean) {
        val listeners =
            arrayOf(
                "EVENT_PROFILE_DETAILS_RECEIVED",
                "EVENT_DELETE_PHONE_NUMBER",
                "EVENT_PROFILE_UPDATE_MBN_ROUTE_TYPE_UPDATED",
            )

        if (subscribe) {
            // The same listener instance is passed to both calls, so removal in onCleared undoes
            // this subscription.
            EventBus.getInstance().addListeners(listeners, this)
        } else {
            EventBus.getInstance().removeListeners(listeners, this)
        }
    }

    private fun onPhoneNumberDeleted(data: Any?) {
        viewModelScope.launch {
            // A payload of another type casts to null, its memberId is then null and never equals
            // userId, so the event is ignored.
            val event = data as? DeleteEvent
            if (event?.request?.memberId == userId) {
                getMbnsFromDb()
            }
        }
    }

    private fun onProfileReceived(data: Any?) {
        viewModelScope.launch {
            val profile = data as? ContactProfile
            if (profile?.memberId == userId) {
                getMbnsFromDb()
            }
        }
    }

    // Must run on the main thread because it sets LiveData values directly; the store reads are
    // moved to the I/O dispatcher.
    private suspend fun getMbnsFromDb() {
        _loadingMbns.value = true
        listChanged = withContext(ioDispatcher) { allaRioUseCase.allaRioRepository.hasAllaRioListChanged(userId) }

        val newMbns =
            withContext(ioDispatcher) {
                daoContact
                    .getContactList(userId)
                    .filter {
                        // Keeps entries that are not messaging-only and whose route type is NORMAL
                        // or SIM_CALLING.
                        it.type != ServiceType.MessagingOnly.ordinal &&
                            (it.routeType == MbnRouteType.NORMAL || it.routeType == MbnRouteType.SIM_CALLING)
                    }.onEach {
                        // Attaches only the preferred SIM-type numbers of each entry; an entry
                        // with none gets an empty list rather than null.
                        it.simNumbers =
                            daoMemberAccount
                                .getMbnRelatedNumbers(it.mbnId)
                                .groupBy { it.type }[NumberType.SIMNumber]
                                ?.filter { it.isPreferred } ?: listOf()

                        it.isSelected = allaRioUseCase.checkSelected(it)
                    }
            }.toList()

        val currMbns = mbnList.value
        // Example: current [A, B] and new [A, B] with the same numbers and selection leave the
        // LiveData alone; if B's isSelected flips, or B is missing from the new list, the new list
        // is published. A null current list always publishes, even an empty new list.
        val listModified =
            currMbns == null ||
                withContext(defaultDispatcher) {
                    !ListDiffer.haveSameSize(currMbns, newMbns) ||
                        currMbns.any { currentMbn ->
                            val newMbn = newMbns.find { it.mbnId == currentMbn.mbnId }
                            newMbn == null || !newMbn.matchesNumbers(currentMbn, true) || newMbn.isSelected != currentMbn.isSelected
                        }
                }

        if (listModified) {
            _mbnList.value = newMbns
        }

        _loadingMbns.value = false
    }

    // Calling this again after the first time does nothing, so screen re-creation does not add a
    // second subscription.
    fun init() {
        if (initialized) {
            return
        }

        // The flag is set when subscribing, before the first load finishes.
        initialized = true
        setEventSubscription(true)

        viewModelScope.launch {
            getMbnsFromDb()
        }
    }

    fun onEnableAllaRioIfNotEnabled(mbnId: Long) {
        if (networkManager.isOffline()) {
            uiEvents.value = Event(AllaRioUiEvent.NoInternetConnection)
            return
        }

        // Written as != false so that a null value also counts as in progress and blocks the
        // request.
        if (allaRioInProgress.value != false) return
        allaRioInProgress.value = true
        viewModelScope.launch {
            val mbn =
                withContext(ioDispatcher) { daoContact.getAccount(mbnId) } ?: run {
                    allaRioInProgress.value = false
                    return@launch
                }

            // Only enabling is handled here. Every other resolved action does nothing, unlike
            // setAllaRioState.
            if (allaRioUseCase.resolveAction(mbn) == AllaRioUseCase.Action.ENABLE_SIM_CALLING) {
                allaRioInProgress.value = true

                val allaRioData =
                    UpdateMbnAllaRioRequest(userId).apply {
                        this.mbnId = mbn.mbnId
                        this.isAllaRio = true
                        this.routeData = RouteData.AllaRioData(mbn.mbnId, mbn.mbn)
                    }

                // The callback relaunches on viewModelScope so the LiveData writes happen on the
                // main thread.
                ptShimTxProfile.updateMbnAllaRioWithCallback(allaRioData) { preExecuteResult, response ->
                    viewModelScope.launch {
                        allaRioInProgress.value = false

                        // A null response counts as failure; a failure first posts
                        // ShowAllaRioFailed, then either the offline event or an error message.
                        if (response?.isSuccess != true) {
                            uiEvents.value = Event(AllaRioUiEvent.ShowAllaRioFailed(mbn))
                            if (preExecuteResult == BulkDeleteResult.NO_INTERNET_CONNECTION) {
                                uiEvents.value = Event(AllaRioUiEvent.NoInternetConnection)
                            } else {
                                uiEvents.value =
                                    Event(AllaRioUiEvent.ShowErrorMessage(response?.displayMessage ?: response?.errorMessage))
                            }
                        }
                    }
                }
            } else {
                allaRioInProgress.value = false
            }
        }
    }

    // The payload is ignored; any route-type update reloads the whole list.
    fun onMbnAllaRioStateUpdated(data: Any?) {
        viewModelScope.launch {
            getMbnsFromDb()
        }
    }

    fun refreshMbnsList() {
        viewModelScope.launch { getMbnsFromDb() }
    }

    // Open number details screen
    fun openMbnDetails(mbnId: Long) {
        // Does nothing when the mbnId is not in the current list.
        mbnList.value?.find { it.mbnId == mbnId }?.apply {
            uiEvents.value = Event(AllaRioUiEvent.ShowMbnDetails(this))
        }
    }

    // Requests binding the number to the given SIM number, or unbinding it when none is given
    fun selectDevicePreferred(
        mbnId: Long,
        number: PhoneNumberItem?,
    ) {
        // When offline the details screen is opened first, then the offline event is posted.
        if (networkManager.isOffline()) {
            openMbnDetails(mbnId)
            uiEvents.value = Event(AllaRioUiEvent.NoInternetConnection)
            return
        }

        // Unbind request (no number given): skipped while the entry has any SIM number that is not
        // routed, e.g. one routed and one free number means nothing is sent.
        if (number == null) {
            val mbn = mbnList.value?.find { it.mbnId == mbnId }
            // Do not bind to custom if there are available sim numbers
            if (mbn?.simNumbers?.any { !it.routed } == true) {
                return
            }
        }

        // Bind request: skipped when the given number is already the routed SIM number of that
        // entry.
        if (number != null) {
            val mbn = mbnList.value?.find { it.mbnId == mbnId }
            // Do not bind to the same sim number
            if (mbn?.simNumbers?.any { it.number == number.number && it.routed } == true) {
                return
            }
        }

        // The request carries either the chosen phone number or the unbind flag, never both.
        val request =
            RouteTypeRequest(userId).apply {
                this.mbnId = mbnId
                if (number != null) {
                    this.phoneNumber = number.number
                } else {
                    this.unbind = true
                }
            }

        _deviceSelectionInProgress.value = true
        ptShimTxPhoneNumber.queueSetRouteTypeWithCallback(request) { preExecuteResult, response ->
            viewModelScope.launch {
                _deviceSelectionInProgress.value = false
                if (response?.success != true) {
                    // On failure the details screen is reopened so the user sees the entry whose
                    // change was not applied.
                    openMbnDetails(mbnId)

                    if (preExecuteResult == BulkDeleteResult.NO_INTERNET_CONNECTION) {
                        uiEvents.value = Event(AllaRioUiEvent.NoInternetConnection)
                    } else {
                        uiEvents.value =
                            Event(AllaRioUiEvent.ShowErrorMessage(response?.displayMessage ?: response?.error))
                    }
                }
            }
        }
    }

    // These accessors let outside code read or overwrite the two flags without going through init
    // or a load.
    fun setListChanged(listChanged: Boolean) {
        this.listChanged = listChanged
    }

    fun setInitialized(initialized: Boolean) {
        this.initialized = initialized
    }

    fun isInitialized(): Boolean = initialized

    fun isListChanged(): Boolean = listChanged

    override fun onCleared() {
        // Removes this instance from the same three bus events so no reload is launched after the
        // ViewModel is cleared.
        setEventSubscription(false)
    }

    // Returns true only when a request was sent. It returns false when offline and for every
    // action that only needs a UI prompt. Unlike onEnableAllaRioIfNotEnabled, it does not check
    // whether a request is already in progress.
    fun setAllaRioState(
        mbn: PhoneNumber,
        allaRioEnabled: Boolean,
    ): Boolean {
        if (networkManager.isOffline()) {
            uiEvents.value = Event(AllaRioUiEvent.NoInternetConnection)
            return false
        }

        // Only the enable and disable actions send a request; every other action maps to a UI
        // event and returns false.
        val action = allaRioUseCase.resolveAction(mbn)
        return when (action) {
            AllaRioUseCase.Action.ENABLE_SIM_CALLING,
            AllaRioUseCase.Action.DISABLE_SIM_CALLING,
            -> {
                allaRioInProgress.value = true

                val allaRioData =
                    UpdateMbnAllaRioRequest(userId).apply {
                        this.mbnId = mbn.mbnId
                        // The same request builder serves both directions: isAllaRio is true only
                        // for ENABLE_SIM_CALLING.
                        this.isAllaRio = action == AllaRioUseCase.Action.ENABLE_SIM_CALLING
                        this.routeData = RouteData.AllaRioData(mbn.mbnId, mbn.mbn)
                    }

                // Failure handling matches onEnableAllaRioIfNotEnabled: a null or failed response
                // posts ShowAllaRioFailed and then either the offline event or the error message.
                ptShimTxProfile.updateMbnAllaRioWithCallback(allaRioData) { preExecuteResult, response ->
                    viewModelScope.launch {
                        allaRioInProgress.value = false

                        if (response?.isSuccess != true) {
                            uiEvents.value = Event(AllaRioUiEvent.ShowAllaRioFailed(mbn))
                            if (preExecuteResult == BulkDeleteResult.NO_INTERNET_CONNECTION) {
                                uiEvents.value = Event(AllaRioUiEvent.NoInternetConnection)
                            } else {
                                uiEvents.value =
                                    Event(AllaRioUiEvent.ShowErrorMessage(response?.displayMessage ?: response?.errorMessage))
                            }
                        }
                    }
                }

                // True is returned as soon as the request is handed over, before its callback
                // reports success or failure.
                true
            }

            AllaRioUseCase.Action.ADDING_SIM_NUMBER_REQUIRED -> {
                uiEvents.value = Event(AllaRioUiEvent.AddSimNumberRequired(mbn))
                false
            }

            AllaRioUseCase.Action.BINDING_SIM_NUMBER_REQUIRED -> {
                uiEvents.value = Event(AllaRioUiEvent.BindSimNumberRequired(mbn))
                false
            }

            // A null message is posted, so the observer decides what generic text to show.
            AllaRioUseCase.Action.UNEXPECTED_ERROR -> {
                uiEvents.value = Event(AllaRioUiEvent.ShowErrorMessage(null))
                false
            }
        }
    }
}
