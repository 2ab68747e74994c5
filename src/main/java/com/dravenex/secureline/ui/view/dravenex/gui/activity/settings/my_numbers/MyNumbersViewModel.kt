/*
 * Keeps the account's number profiles, each with its SIM and landline numbers, in LiveData for a
 * settings screen, and runs deletions of those numbers through the server. init subscribes to the
 * event bus, loads the list from the database and starts a profile sync unless the last one was
 * recent. onDeleteNumber picks one of four request chains from the number's type, its preferred
 * flag and the profile's route type, and every successful chain ends in deletePhoneNumber. A
 * failure at any step clears the loading flag and posts either a NoInternet or an Unknown event.
 * Bus notifications for this account and a successful delete both reload the list, and the list is
 * published only when its content has changed.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.my_numbers

import model.PhoneNumberItem
import phonerequest.DeletePhoneNumberRequest
import phonerequest.PhoneNumberRequest

import profile.ContactProfile
import routing.MbnRouteType
import phone.NumberType
import app.account.ServiceType

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import dagger.hilt.android.lifecycle.HiltViewModel

import app.contacts.ContactStore as DaoContact
import app.contacts.ContactDataFacade as DaoMemberAccount
import app.contacts.ModuleLastSyncDao as DaoModuleLastSync
import app.contacts.SyncType as SyncModule

import app.di3.DefaultDispatcher
import app.di3.IoDispatcher

import app.brilemex.EventBus
import app.brilemex.UiEventListener as EventListener

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import app.observers.ListUtils

import app.log.Logger2 as CtLog

import app.chat.model.PhoneNumber as Mbn

import network.FeatureToggles

import phoneresult.DeletePhoneNumberResult as DeletePhoneNumberResponse
import phoneresult.VerifySimCodeResult as VerifySimPhoneNumberResponse

import app.sync.BulkDeleteResult as PreExecuteResult

import util.AppPreferences

import app.tasks.PhoneNumberService as PtShimTxPhoneNumber
import app.tasks.MemberService as PtShimTxProfile

import app.request.GetMyProfileRequest as GetProfileRequest
import app.request.UpdateMbnAllaRioRequest

import app.call.ProfileEventHandler.AllaRioData

import app.allario.AllaRioStatus as SimCallingUseCase

import mime.Event

/**
 * Implements EventListener so the bus can call onUiEvent. init subscribes it and onCleared
 * unsubscribes it.
 */
@HiltViewModel
class MyNumbersViewModel @Inject constructor(
    private val ptshimTxPhonenumber : PtShimTxPhoneNumber,
    private val ptShimTxProfile : PtShimTxProfile,
    private val daoContact : DaoContact,
    private val daoMemberAccount : DaoMemberAccount,
    private val daoModuleLastSync : DaoModuleLastSync,
    private val networkManager : FeatureToggles,
    private val allaRioUseCase : SimCallingUseCase,
    private val ctLog : CtLog,
    @IoDispatcher private val ioDispatcher : CoroutineDispatcher,
    @DefaultDispatcher private val defaultDispatcher : CoroutineDispatcher
) : ViewModel() , EventListener {

    /**
     * Tag passed to ctLog, taken from the simple class name.
     */
    private val THIS_FILE = MyNumbersViewModel::class.java.simpleName

    /**
     * Reassigned only when refreshMbnsAndNumbersFromDb finds a difference, so observers are not
     * woken by identical reloads.
     */
    private val _mbnListLiveData = MutableLiveData<List<Mbn>>()
    val mbnListLiveData: LiveData<List<Mbn>> get() = _mbnListLiveData

    /**
     * Overwritten on every refresh with the repository value for accountId. It is not observable,
     * so a reader sees the value from the last completed refresh.
     */
    var allaRioEnabled: Boolean = false

    /**
     * Set to true by onDeleteNumber. It goes back to false only where a delete chain ends: in a
     * failure branch, in deletePhoneNumber's callback, or when no profile or number is found.
     */
    private val _loadingLiveData = MutableLiveData(false)
    val loadingLiveData: LiveData<Boolean> get() = _loadingLiveData

    /**
     * Used only by startSyncProfile, which sets it and clears it in syncProfile's completion
     * callback, whatever the outcome.
     */
    private val _syncingLiveData = MutableLiveData(false)
    val syncingLiveData: LiveData<Boolean> get() = _syncingLiveData

    /**
     * Each value is wrapped in Event. checkConnectivityAndRefresh assigns twice in a row: active
     * observers receive both values in turn, while an observer that becomes active later sees only
     * the last.
     */
    private val _uiEventsLiveData = MutableLiveData<Event<MyNumbersUiEvent>>()
    val uiEventsLiveData: LiveData<Event<MyNumbersUiEvent>> get() = _uiEventsLiveData

    /**
     * Read from preferences on first access and cached for the life of the view model, so a later
     * account change is not picked up here.
     */
    private val accountIdLazy = lazy {
        AppPreferences.getAccountId(allaRioUseCase.settings)
    }

    /**
     * Every request, DAO query and event filter in this class uses this id.
     */
    val accountId: Long get() = accountIdLazy.value

    /**
     * Doubles as init's guard. It is set before the sync coroutine runs, so a second init call
     * returns even while that sync is still pending.
     */
    var profileSynced: Boolean = false

    val maxNumbers = 10

    /**
     * Minimal time in milliseconds since the last profile sync before a new sync is started.
     */
    val profileSyncThresholdMs = 20_000

    /**
     * Deletes a phone number from the server and refreshes the data from the database on success.
     */
    private fun deletePhoneNumber(phoneIdToDelete: Long) {
        // Only the phone id is sent. This is the last step of every delete chain and the only one
        // that clears loading on success.
        val request = DeletePhoneNumberRequest(accountId)
        request.simPhoneNumberId = phoneIdToDelete
        // The callback relaunches on viewModelScope so that the LiveData writes happen on its main
        // dispatcher.
        ptshimTxPhonenumber.queueDeletePhoneNumber(request) { preExecuteResult, response ->
            viewModelScope.launch {
                _loadingLiveData.value = false
                // A successful delete reloads from the database. Otherwise NO_INTERNET_CONNECTION
                // is checked first; any other failure posts Unknown with errorMessage, then
                // displayMessage, or null when there is no response.
                if (response != null && response.isSuccess) {
                    refreshMbnsAndNumbersFromDb()
                } else if (preExecuteResult == PreExecuteResult.NO_INTERNET_CONNECTION) {
                    _uiEventsLiveData.value = Event(MyNumbersUiEvent.NoInternet)
                } else if (response == null || !response.isSuccess) {
                    _uiEventsLiveData.value = Event(
                        MyNumbersUiEvent.Unknown(response?.errorMessage ?: response?.displayMessage)
                    )
                }
            }
        }
    }

    /**
     * Makes another number preferred and then deletes the given number.
     */
    private fun deletePreferredPhoneNumber(
        phoneIdToDelete: Long,
        phoneType : NumberType,
        mbn : Mbn,
        phoneIdToMakePreferred: Long,
    ) {
        // Setting phoneId names the number that becomes preferred. isSim comes from the type of
        // the number being deleted, so the replacement must be of the same type.
        val request = PhoneNumberRequest(accountId)
        request.mbnId = mbn.mbnId
        request.phoneId = phoneIdToMakePreferred
        request.isSim = phoneType == NumberType.SIMNumber
        ptshimTxPhonenumber.updatePhoneNumber(request) { preExecuteResultSetRouteType, response ->
            if (response != null && response.isSuccess) {
                // Loading stays true here because deletePhoneNumber clears it when it finishes.
                deletePhoneNumber(phoneIdToDelete)
            } else {
                viewModelScope.launch {
                    _loadingLiveData.value = false
                    if (preExecuteResultSetRouteType == PreExecuteResult.NO_INTERNET_CONNECTION) {
                        _uiEventsLiveData.value = Event(MyNumbersUiEvent.NoInternet)
                    } else {
                        _uiEventsLiveData.value = Event(
                            MyNumbersUiEvent.Unknown(response?.errorMessage ?: response?.displayMessage)
                        )
                    }
                }
            }
        }
    }

    /**
     * Marks the preferred number as disabled, optionally disables SIM Calling for the profile,
     * and then deletes the number.
     */
    private fun deleteSinglePreferredPhoneNumber(
        phoneIdToDelete: Long,
        phoneType : NumberType,
        mbn : Mbn,
        disableAllaRio: Boolean,
    ) {
        // No phoneId is set, and preferredDisabled turns off the preferred number for this profile
        // before it is deleted.
        val request = PhoneNumberRequest(accountId)
        request.mbnId = mbn.mbnId
        request.preferredDisabled = true
        request.isSim = phoneType == NumberType.SIMNumber
        ptshimTxPhonenumber.updatePhoneNumber(request) { preExecuteResultSetRouteType, response ->
            if (response != null && response.isSuccess) {
                // Only true for a last preferred SIM number on a SIM_CALLING route. Then SIM
                // Calling is switched off as a second request, and the delete is the third.
                if (disableAllaRio) {
                    // routeData carries the profile's id and its mbn value, as in
                    // deleteSingleSIMPhoneNumber.
                    val mbnRequest = UpdateMbnAllaRioRequest(accountId)
                    mbnRequest.mbnId = mbn.mbnId
                    mbnRequest.setAllaRio(false)
                    mbnRequest.routeData = AllaRioData(mbn.mbnId, mbn.mbn)
                    ptShimTxProfile.updateMbnAllaRioWithCallback(mbnRequest) { preExecuteResultAllaRio, allaRioResponse ->
                        if (allaRioResponse != null && allaRioResponse.isSuccess) {
                            deletePhoneNumber(phoneIdToDelete)
                        } else {
                            viewModelScope.launch {
                                _loadingLiveData.value = false
                                if (preExecuteResultAllaRio == PreExecuteResult.NO_INTERNET_CONNECTION) {
                                    _uiEventsLiveData.value = Event(MyNumbersUiEvent.NoInternet)
                                } else {
                                    _uiEventsLiveData.value = Event(
                                        MyNumbersUiEvent.Unknown(allaRioResponse?.errorMessage ?: allaRioResponse?.displayMessage)
                                    )
                                }
                            }
                        }
                    }
                } else {
                    deletePhoneNumber(phoneIdToDelete)
                }
            } else {
                viewModelScope.launch {
                    _loadingLiveData.value = false
                    if (preExecuteResultSetRouteType == PreExecuteResult.NO_INTERNET_CONNECTION) {
                        _uiEventsLiveData.value = Event(MyNumbersUiEvent.NoInternet)
                    } else {
                        _uiEventsLiveData.value = Event(
                            MyNumbersUiEvent.Unknown(response?.errorMessage ?: response?.displayMessage)
                        )
                    }
                }
            }
        }
    }

    /**
     * Disables SIM Calling for the profile and then deletes the number.
     */
    private fun deleteSingleSIMPhoneNumber(phoneIdToDelete: Long, mbn : Mbn) {
        // Used for a non-preferred SIM number that is the only SIM number on a SIM_CALLING
        // profile. The delete is only attempted after SIM Calling is off.
        val request = UpdateMbnAllaRioRequest(accountId)
        request.mbnId = mbn.mbnId
        request.setAllaRio(false)
        request.routeData = AllaRioData(mbn.mbnId, mbn.mbn)
        ptShimTxProfile.updateMbnAllaRioWithCallback(request) { preExecuteResultAllaRio, response ->
            if (response != null && response.isSuccess) {
                deletePhoneNumber(phoneIdToDelete)
            } else {
                viewModelScope.launch {
                    _loadingLiveData.value = false
                    if (preExecuteResultAllaRio == PreExecuteResult.NO_INTERNET_CONNECTION) {
                        _uiEventsLiveData.value = Event(MyNumbersUiEvent.NoInternet)
                    } else {
                        _uiEventsLiveData.value = Event(
                            MyNumbersUiEvent.Unknown(response?.errorMessage ?: response?.displayMessage)
                        )
                    }
                }
            }
        }
    }

    // ---------------
    // ui events
    // ---------------

    fun init() {
        // do not initialize twice for same view model
        if (profileSynced) {
            return
        }
        // Subscribes before the first load, so bus events that arrive during the load still
        // trigger a refresh.
        registerEvents(true)
        // first refresh view
        refreshMbnsAndNumbersFromDb()

        profileSynced = true

        viewModelScope.launch {
            val currentTimeMs = System.currentTimeMillis()
            // With no recorded sync the time counts as 0, so elapsed covers the whole epoch and a
            // sync always starts.
            val lastSyncTimeMs = daoModuleLastSync.getLastSync(
                accountId,
                SyncModule.Profiles
            ) ?: 0L
            val elapsed = currentTimeMs - lastSyncTimeMs
            // Example: a last sync 15 000 ms ago is skipped, while one 25 000 ms ago starts
            // startSyncProfile, which also shows the syncing indicator.
            if (elapsed > profileSyncThresholdMs) {
                startSyncProfile()
            } else {
                ctLog.debug(THIS_FILE, "Skip profile sync, because it was performed recently")
            }
        }
    }

    /**
     * Both paths end with OnNoInternetConnection(false), which stops the refresh indicator. The
     * sync's success flag is ignored here.
     */
    fun checkConnectivityAndRefresh() {
        if (!networkManager.isNetworkAvailable()) {
            _uiEventsLiveData.value = Event(MyNumbersUiEvent.NoInternet)

            // the refresh indicator has to be stopped as well
            _uiEventsLiveData.value = Event(MyNumbersUiEvent.OnNoInternetConnection(false))
            return
        }
        syncProfile { _uiEventsLiveData.value = Event(MyNumbersUiEvent.OnNoInternetConnection(false)) }
    }

    /**
     * onCompleted runs before any error event is posted. When sync is disabled it runs immediately
     * on the caller's thread. The list is not reloaded here.
     */
    private fun syncProfile(onCompleted : (Boolean) -> Unit) {
        // On a restricted network nothing is requested and onCompleted is called with false.
        if (networkManager.isProfileSyncDisabled()) {
            onCompleted(false)
            return
        }

        // The profile and the summary are both excluded from the request.
        val request = GetProfileRequest(accountId)
        request.includeProfile = false
        request.includeSummary = false
        ptShimTxProfile.getMyProfileWithCallback(request) { preExecuteResult, response ->
            viewModelScope.launch {
                onCompleted(response != null && response.isSuccess)
                if (response == null || !response.isSuccess) {
                    if (preExecuteResult == PreExecuteResult.NO_INTERNET_CONNECTION) {
                        _uiEventsLiveData.value = Event(MyNumbersUiEvent.NoInternet)
                    } else if (response == null || !response.isSuccess) {
                        _uiEventsLiveData.value = Event(
                            MyNumbersUiEvent.Unknown(response?.errorMessage ?: response?.displayMessage)
                        )
                    }
                }
            }
        }
    }

    /**
     * Method trigger a forced sync-profile action.
     */
    fun startSyncProfile(){
        // Set before the request so the indicator shows. If sync is disabled it is cleared again
        // at once.
        _syncingLiveData.value = true
        syncProfile { _syncingLiveData.value = false }
    }

    /**
     * Method called when user wants to delete a phone number.
     * If user has no internet a message is shown and nothing else is done.
     */
    fun onDeleteNumber(phoneIdToDelete: Long, mbnId: Long) {
        // Loading is not set on this path, so nothing has to clear it.
        if (!networkManager.isNetworkAvailable()) {
            _uiEventsLiveData.value = Event(MyNumbersUiEvent.NoInternet)
            return
        }

        _loadingLiveData.value = true

        viewModelScope.launch {
            // Reads the profile on the IO dispatcher. Numbers are not sorted here, so "first other
            // number" below follows the DAO's order, not the displayed order.
            val profile = withContext(ioDispatcher) {
                val mbn = daoContact.getAccount(mbnId)
                if (mbn != null) {
                    val numbersByType = daoMemberAccount.getMbnRelatedNumbers(mbnId).groupBy { it.type }
                    mbn.simNumbers = numbersByType[NumberType.SIMNumber] ?: emptyList()
                    mbn.landlineNumbers = numbersByType[NumberType.Landline] ?: emptyList()
                }
                mbn
            }

            // A profile missing from the database ends the delete with Unknown(null).
            if (profile == null) {
                _uiEventsLiveData.value = Event(MyNumbersUiEvent.Unknown(null))
                _loadingLiveData.value = false
                return@launch
            }

            val sims = profile.simNumbers
            // The SIM list is searched first, and landlines are checked only when no SIM number
            // has this id.
            val simMatch = sims.firstOrNull { it.phoneId == phoneIdToDelete }
            if (simMatch == null) {
                val previewNumberToRemove = profile.landlineNumbers.firstOrNull {
                    it.phoneId == phoneIdToDelete
                }
                if (previewNumberToRemove != null){
                    // Example: landlines [5 preferred, 7] and delete 5 make 7 preferred and then
                    // delete 5. Landlines [5 preferred] disable the preferred number and delete 5
                    // without touching SIM Calling.
                    if (previewNumberToRemove.preferred) {
                        val newPreferredNumberId =
                            profile.landlineNumbers.firstOrNull { it.phoneId != phoneIdToDelete }?.phoneId
                        if (newPreferredNumberId != null) {
                            // another number becomes preferred before deleting this one
                            deletePreferredPhoneNumber(
                                phoneIdToDelete,
                                NumberType.Landline,
                                profile,
                                newPreferredNumberId
                            )
                        } else {
                            // the last preferred number is disabled before deleting it
                            deleteSinglePreferredPhoneNumber(phoneIdToDelete, NumberType.Landline, profile, false)
                        }
                    } else {
                        // a non-preferred number is simply deleted
                        deletePhoneNumber(phoneIdToDelete)
                    }
                }else{
                    // The id is in neither list, so no request is sent and the delete ends with
                    // Unknown(null).
                    _uiEventsLiveData.value = Event(MyNumbersUiEvent.Unknown(null))
                    _loadingLiveData.value = false
                }

            } else {
                // A preferred SIM is handled like a landline, except that deleting the last one
                // also disables SIM Calling when the route is SIM_CALLING.
                if (simMatch.preferred) {
                    val newPreferredNumberId = sims.firstOrNull{
                        it.phoneId != phoneIdToDelete
                    }?.phoneId
                    if (newPreferredNumberId != null) {
                        // another number becomes preferred before deleting this one
                        deletePreferredPhoneNumber(
                            phoneIdToDelete,
                            NumberType.SIMNumber,
                            profile,
                            newPreferredNumberId
                        )
                    } else {
                        // the last preferred number is disabled before deleting it
                        deleteSinglePreferredPhoneNumber(
                            phoneIdToDelete,
                            NumberType.SIMNumber,
                            profile,
                            profile.routeType == MbnRouteType.SIM_CALLING
                        )
                    }
                } else {
                    // The list holds simMatch, so all() is true only when every SIM entry has this
                    // id. Example: sims [3] on SIM_CALLING disable SIM Calling and then delete 3;
                    // sims [3, 4] delete 3 directly.
                    val isTheOnlyNumber = sims.all { it.phoneId == phoneIdToDelete }
                    val isAllaRioRoute = profile.routeType == MbnRouteType.SIM_CALLING
                    if (isAllaRioRoute && isTheOnlyNumber) {
                        // the last SIM number on a SIM Calling route: SIM Calling has to be disabled
                        deleteSingleSIMPhoneNumber(phoneIdToDelete, profile)
                    } else {
                        deletePhoneNumber(phoneIdToDelete)
                    }
                }
            }
        }
    }

    // ---------------
    // update live data
    // ---------------

    /**
     * Called when at least one profile has been updated remotely.
     */
    fun onProfileReceived(data: Any?) {
        viewModelScope.launch {
            // as? turns any other payload type into null. Updates for another member are ignored.
            if ((data as? ContactProfile)?.memberId == accountId) {
                refreshMbnsAndNumbersFromDb()
            }
        }
    }

    fun onPhoneNumberDeleted(data: Any?) {
        viewModelScope.launch {
            // Reloads only when the delete request behind the response belongs to this account.
            if ((data as? DeletePhoneNumberResponse)?.request?.memberId == accountId) {
                refreshMbnsAndNumbersFromDb()
            }
        }
    }

    /**
     * Updates live data from the database.
     */
    fun refreshMbnsAndNumbersFromDb() {
        viewModelScope.launch {
            // Two IO hops: the SIM Calling flag is read first, then the profiles and their
            // numbers.
            allaRioEnabled = withContext(ioDispatcher) {
                allaRioUseCase.allaRioRepository.isAllaRioEnabled(accountId)
            }
            val newMbns = withContext(ioDispatcher) {
                // Profiles whose type equals the MessagingOnly ordinal are left out of the list.
                val allProfiles = daoContact.getContactList(accountId).filter {
                    it.type != ServiceType.MessagingOnly.ordinal
                }

                allProfiles.forEach { mbn ->
                    // fetch all phone numbers, preferred ones first
                    val result = daoMemberAccount.getMbnRelatedNumbers(mbn.mbnId).groupBy { it.type }
                    // Example: (not preferred, "200"), (preferred, "300"), (not preferred, "100")
                    // sort to "300", "100", "200". A missing list becomes empty.
                    mbn.simNumbers = result[NumberType.SIMNumber]
                        ?.sortedWith(compareBy(LoadMbnsWithNumbersCoroutine::preferredSortKey, LoadMbnsWithNumbersCoroutine::notPreferredSortKey)) ?: emptyList()
                    mbn.landlineNumbers = result[NumberType.Landline]
                        ?.sortedWith(compareBy(LoadMbnsWithNumbersCoroutine::preferredSortKey, LoadMbnsWithNumbersCoroutine::notPreferredSortKey)) ?: emptyList()
                }
                allProfiles
            }.toList()

            val currMbns = _mbnListLiveData.value
            // A null current value always publishes. Otherwise the comparison runs on the default
            // dispatcher: a size change, or any current profile whose id is missing or whose
            // numbers fail matchesNumbers, marks the list modified.
            val listModified = currMbns == null || withContext(defaultDispatcher) {
                // compare if anything has changed
                !ListUtils.isSameSize(currMbns, newMbns) || currMbns.any { current ->
                    val match = newMbns.firstOrNull { it.mbnId == current.mbnId }
                    match == null || !match.matchesNumbers(current, true)
                }
            }

            if (listModified) {
                _mbnListLiveData.value = newMbns
            }
        }
    }

    override fun onUiEvent(name: String?, data: Any?) {
        // A null name is ignored. Names not listed below fall through the when without effect.
        if (name == null) return
        when (name) {
            "EVENT_PROFILE_DETAILS_RECEIVED" -> onProfileReceived(data)
            "EVENT_SIM_PHONE_NUMBER_VERIFIED_BY_CODE" -> onSimPhoneNumberVerifiedByCode(data)
            "EVENT_DELETE_PHONE_NUMBER" -> onPhoneNumberDeleted(data)
        }
    }

    private fun registerEvents(subscribe: Boolean) {
        // The same three names are used to subscribe and to unsubscribe, and they must match those
        // handled in onUiEvent.
        val events = arrayOf(
            "EVENT_SIM_PHONE_NUMBER_VERIFIED_BY_CODE",
            "EVENT_DELETE_PHONE_NUMBER",
            "EVENT_PROFILE_DETAILS_RECEIVED"
        )
        if (subscribe) {
            EventBus.getInstance().subscribe(events, this)
        } else {
            EventBus.getInstance().unsubscribe(events, this)
        }
    }

    override fun onCleared() {
        // Unsubscribes so the bus stops calling a cleared view model.
        registerEvents(false)
    }

    fun onSimPhoneNumberVerifiedByCode(data: Any?) {
        viewModelScope.launch {
            // A payload of any other type, or a request for another member, does nothing.
            if (data is VerifySimPhoneNumberResponse) {
                if (data.request?.memberId == accountId) {
                    refreshMbnsAndNumbersFromDb()
                }
            }
        }
    }

    /** The order of an MBN's numbers: preferred ones first (false sorts before true), then by number. */
    object LoadMbnsWithNumbersCoroutine {
        @JvmStatic
        fun preferredSortKey(item: PhoneNumberItem): Boolean = !item.preferred

        /**
         * compareBy sorts a null number before any non-null one, so among numbers with the same
         * preferred flag those without a number come first.
         */
        @JvmStatic
        fun notPreferredSortKey(item: PhoneNumberItem): String? = item.number
    }
}
