/*
 * Holds the member's MBNs and changes where one MBN's calls are relayed. loadMbns reads the stored
 * MBNs on the IO dispatcher and publishes them on the main one. updateRelayType checks the
 * network, marks the MBN in progress and sends the change through MemberService. On the callback
 * it clears that mark, then either updates the listed MBN and refetches the profile, or emits a
 * no-internet or error event. One-shot signals are wrapped in Event so an observer handles each
 * once.
 */
package forwardcall

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.brilemex.EventBus
import app.chat.model.PhoneNumber
import app.contacts.ContactStore
import app.di3.IoDispatcher
import app.di3.MainDispatcher
import app.feature.Sl2Licenses
import app.request.GetMyProfileRequest
import app.sync.BulkDeleteResult
import app.tasks.MemberService
import com.dravenex.sl2.R
import contact.MbnRelayRequest
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mime.Event
import model.RelayType
import network.FeatureToggles
import util.AppPreferences
import javax.inject.Inject

/**
 * Call forwarding: the member's MBNs and where each one's calls are relayed (the app, the mobile
 * phone, or both). A change is sent to the backend; while it runs, that MBN is in progress.
 */
@HiltViewModel
class ForwardCallViewModel
    @Inject
    constructor(
        private val context: Context,
        private val memberService: MemberService,
        private val contactStore: ContactStore,
        private val networkManager: FeatureToggles,
        private val licenses: Sl2Licenses,
        private val eventBus: EventBus,
        @MainDispatcher private val mainDispatcher: CoroutineDispatcher,
        @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
    ) : ViewModel() {

    // Set as soon as loadMbns starts, before the load finishes, so it tells that a load was asked
    // for, not that one completed.
    var hasLoaded = false
        private set

    private val _mbns = MutableLiveData<List<PhoneNumber>>()
    val mbns: LiveData<List<PhoneNumber>> get() = _mbns

    private val _errorMessage = MutableLiveData<Event<String>>()
    val errorMessage: LiveData<Event<String>> get() = _errorMessage

    // The id of the MBN whose relay change awaits the backend, or null. Only one id is held, so a
    // second update overwrites the first mark, and the first callback to return clears it.
    private val _mbnInProgress = MutableLiveData<Long?>()
    val mbnInProgress: LiveData<Long?> get() = _mbnInProgress

    private val _noInternetEvent = MutableLiveData<Event<Unit>>()
    val noInternetEvent: LiveData<Event<Unit>> get() = _noInternetEvent

    private val _licenseEvent = MutableLiveData<Event<Unit>>()
    val licenseEvent: LiveData<Event<Unit>> get() = _licenseEvent

    /** Which relay types the dropdown marks; none unless set. */
    val checkedStates = MutableLiveData<Map<RelayType, Boolean>>()

    // Read from preferences on each use, so a request carries the member current at that moment.
    private val memberId: Long get() = AppPreferences.getCurrentMemberId(context)

    fun loadMbns() {
        hasLoaded = true
        viewModelScope.launch(mainDispatcher) {
            _mbns.value = withContext(ioDispatcher) { contactStore.getMbns(memberId).map { PhoneNumber(it) } }
        }
    }

    fun updateRelayType(mbnId: Long, relayType: RelayType) {
        if (!networkManager.isNetworkAvailable) {
            _noInternetEvent.value = Event(Unit)
            return
        }
        _mbnInProgress.value = mbnId
        val request = MbnRelayRequest(memberId)
        request.mbnId = mbnId
        request.relayType = relayType
        memberService.updateMbnRelayWithCallback(request) { result, response ->
            viewModelScope.launch(mainDispatcher) {
                // Cleared whatever the outcome, before the result is checked.
                _mbnInProgress.value = null
                if (result == BulkDeleteResult.SUCCESS && response != null && response.isSuccess) {
                    // Changes the matching PhoneNumber in place and then publishes a new list so
                    // that observers of mbns are notified. Other entries are kept unchanged.
                    _mbns.value = _mbns.value?.map { mbn ->
                        if (mbn.mbnId == mbnId) mbn.also { it.relayType = relayType } else mbn
                    }
                    // The stored MBNs follow from the profile, fetched again as after a route change.
                    val profileRequest = GetMyProfileRequest(memberId)
                    // The refetch leaves out both profile and summary, and its result is not read
                    // here.
                    profileRequest.isIncludeProfile = false
                    profileRequest.isIncludeSummary = false
                    memberService.getMyProfileDirect(profileRequest)
                } else if (result == BulkDeleteResult.NO_INTERNET_CONNECTION) {
                    _noInternetEvent.value = Event(Unit)
                } else {
                    // Falls back to the generic message when the response is null or carries no
                    // error message.
                    _errorMessage.value = Event(response?.errorMessage ?: context.getString(R.string.errorOccurredTryAgain))
                }
            }
        }
    }
}
