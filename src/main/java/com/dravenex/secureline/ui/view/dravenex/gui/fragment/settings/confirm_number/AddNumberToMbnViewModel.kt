/*
 * Sends a new SIM number for an MBN to the backend. On success it refreshes the profile so that
 * the stored copy of the number can be handed to the verification page. addNumber checks its input
 * and the network, then queues the add request. Results are reported through inProgress and a
 * stream of one-off BaseOptionDialog events. addedNumber is set before the Success event, so the
 * fragment can read it when that event arrives.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.fragment.settings.confirm_number

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.contacts.ContactDataFacade
import app.contacts.ContactStore
import app.di3.MainDispatcher
import app.request.GetMyProfileRequest
import app.sync.BulkDeleteResult
import app.tasks.MemberService
import app.tasks.PhoneNumberService
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import mime.Event
import model.PhoneNumberItem
import network.FeatureToggles
import phone.NumberType
import phonerequest.SimCallingRequest
import util.AppPreferences
import javax.inject.Inject

/**
 * First step of adding a SIM number to an MBN: the number and its label are sent with AddPhoneNumber;
 * once the backend takes it, the number goes on to verification.
 */
@HiltViewModel
class AddNumberToMbnViewModel
    @Inject
    constructor(
        private val context: Context,
        private val phoneNumberService: PhoneNumberService,
        private val memberService: MemberService,
        private val contactStore: ContactStore,
        private val contactDataFacade: ContactDataFacade,
        private val networkManager: FeatureToggles,
        @MainDispatcher private val mainDispatcher: CoroutineDispatcher,
    ) : ViewModel() {

    private val _inProgress = MutableLiveData(false)
    val inProgress: LiveData<Boolean> get() = _inProgress

    private val _events = MutableLiveData<Event<BaseOptionDialog>>()
    val events: LiveData<Event<BaseOptionDialog>> get() = _events

    /** The number that was added, handed to the verification step. */
    var addedNumber: PhoneNumberItem? = null
        private set

    fun addNumber(mbnId: Long, number: String?, label: String?) {
        // The number is trimmed before every check and use, so " 12345 " is sent and matched as
        // "12345". A null or all-space number ends as EmptyCode with no request sent.
        val phone = number?.trim()
        if (phone.isNullOrEmpty()) {
            _events.value = Event(BaseOptionDialog.EmptyCode)
            return
        }
        // Neither early return touches inProgress, so the buttons stay enabled.
        if (!networkManager.isNetworkAvailable) {
            _events.value = Event(BaseOptionDialog.NoNetwork)
            return
        }
        val memberId = AppPreferences.getCurrentMemberId(context)
        val request = SimCallingRequest(memberId)
        request.verifiedNumber = phone
        // A null label is sent as an empty string.
        request.label = label?.trim() ?: ""
        request.mbnId = mbnId
        request.numberType = NumberType.SIMNumber
        _inProgress.value = true
        // The callback is moved onto the main dispatcher because LiveData.value may only be set on
        // the main thread.
        phoneNumberService.queueAddSimOrLandlinePhoneNumber(request) { result, response ->
            viewModelScope.launch(mainDispatcher) {
                // Progress ends as soon as the add answers, before the profile sync below
                // finishes.
                _inProgress.value = false
                // Success needs a SUCCESS result, a non-null response and a true isSuccess. A
                // SUCCESS result with a failed response goes to the ErrorMessage branch.
                if (result == BulkDeleteResult.SUCCESS && response != null && response.isSuccess) {
                    // The backend gives the new number its phone id: a profile sync stores it, which verification updates.
                    val sync = GetMyProfileRequest(memberId).apply { includeProfile = false; includeSummary = false }
                    // The sync's own result is ignored. The number is looked up by exact text
                    // among the MBN's related numbers. If it is not found, a new item is built
                    // with phone id 0, this request's label and the SIMNumber type.
                    memberService.getMyProfileWithCallback(sync) { _, _ ->
                        addedNumber = contactDataFacade.getMbnRelatedNumbers(mbnId).firstOrNull { it.number == phone }
                            ?: PhoneNumberItem(0, 0, request.label, phone, false, false, false, false,
                                mbnId, memberId, NumberType.SIMNumber.ordinal, NumberType.SIMNumber)
                        _events.value = Event(BaseOptionDialog.Success(phone, false))
                    }
                } else if (result == BulkDeleteResult.NO_INTERNET_CONNECTION) {
                    _events.value = Event(BaseOptionDialog.NoNetwork)
                } else {
                    // errorMessage may be null here; the fragment then shows its generic message.
                    _events.value = Event(BaseOptionDialog.ErrorMessage(response?.errorMessage))
                }
            }
        }
    }
}
