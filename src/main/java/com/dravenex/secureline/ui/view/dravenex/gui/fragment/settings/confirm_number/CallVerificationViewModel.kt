/*
 * Asks the backend to verify a SIM number by a call, then waits on the EventBus for the
 * verification event of that exact number. initialize stores the number once, registers the
 * listener and sends the first request. requestCall may be repeated, onUiEvent turns a matching
 * event into Success, and onCleared unregisters. After a successful request, inProgress stays true
 * until the event arrives, so the spinner covers the whole wait.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.fragment.settings.confirm_number

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.brilemex.EventBus
import app.brilemex.UiEventListener
import app.contacts.ContactStore
import app.di3.MainDispatcher
import app.log.Logger2
import app.sync.BulkDeleteResult
import app.tasks.MemberService
import app.tasks.PhoneNumberService
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import mime.Event
import model.PhoneNumberItem
import network.FeatureToggles
import phoneresult.VerifySimCodeResult
import phonerequest.VerifySimPhoneNumberRequest
import util.AppPreferences
import javax.inject.Inject

/**
 * Verifies a SIM number by a call: the backend is asked to verify the number, and the screen
 * waits for the verified event (EVENT_SIM_PHONE_NUMBER_VERIFIED_BY_CODE) of that number.
 */
@HiltViewModel
class CallVerificationViewModel
    @Inject
    constructor(
        private val context: Context,
        private val memberService: MemberService,
        private val phoneNumberService: PhoneNumberService,
        private val contactStore: ContactStore,
        private val logger: Logger2,
        private val networkManager: FeatureToggles,
        private val eventBus: EventBus,
        @MainDispatcher private val mainDispatcher: CoroutineDispatcher,
    ) : ViewModel(), UiEventListener {

    private val _mbnNumber = MutableLiveData<PhoneNumberItem?>()
    val mbnNumber: LiveData<PhoneNumberItem?> get() = _mbnNumber

    private val _inProgress = MutableLiveData(false)
    val inProgress: LiveData<Boolean> get() = _inProgress

    private val _events = MutableLiveData<Event<BaseOptionDialog>>()
    val events: LiveData<Event<BaseOptionDialog>> get() = _events

    // Only carried through into the Success event.
    private var enableAllaRio = false

    fun initialize(number: PhoneNumberItem?, enableAllaRio: Boolean) {
        // A null number ends the flow with Dismissed before anything is registered.
        if (number == null) {
            _events.value = Event(BaseOptionDialog.Dismissed)
            return
        }
        // A second call returns here, for example after the fragment's view is recreated. The
        // listener is then not added twice and no second call is requested.
        if (_mbnNumber.value != null) return
        this.enableAllaRio = enableAllaRio
        _mbnNumber.value = number
        eventBus.addListeners(arrayOf(EVENT_VERIFIED), this)
        requestCall()
    }

    fun requestCall() {
        // Does nothing before initialize has stored a number.
        val number = _mbnNumber.value ?: return
        // With no network, NoNetwork is sent and inProgress is left unchanged.
        if (!networkManager.isNetworkAvailable) {
            _events.value = Event(BaseOptionDialog.NoNetwork)
            return
        }
        _inProgress.value = true
        val request = VerifySimPhoneNumberRequest()
        request.memberId = AppPreferences.getCurrentMemberId(context)
        request.phoneNumber = number.number
        request.mbnId = number.mbnId
        phoneNumberService.queueVerifySimPhoneNumberWithCallback(request) { result, response ->
            viewModelScope.launch(mainDispatcher) {
                // A successful request leaves inProgress true; the outcome arrives later through
                // onUiEvent.
                if (result == BulkDeleteResult.SUCCESS && response != null && response.isSuccess) {
                    return@launch
                }
                _inProgress.value = false
                if (result == BulkDeleteResult.NO_INTERNET_CONNECTION) {
                    _events.value = Event(BaseOptionDialog.NoNetwork)
                } else {
                    // Any other failure, including a SUCCESS result with a failed response,
                    // becomes ErrorAndExit with a possibly null message.
                    _events.value = Event(BaseOptionDialog.ErrorAndExit(response?.errorMessage))
                }
            }
        }
    }

    override fun onUiEvent(event: String?, data: Any?) {
        if (EVENT_VERIFIED != event) return
        val number = _mbnNumber.value ?: return
        // Events without a VerifySimCodeResult, or for another number compared as an exact string,
        // are ignored.
        val verified = (data as? VerifySimCodeResult)?.request?.phoneNumber ?: return
        if (verified != number.number) return
        // LiveData values are set on the main dispatcher, whatever thread the bus calls from.
        viewModelScope.launch(mainDispatcher) {
            _inProgress.value = false
            _events.value = Event(BaseOptionDialog.Success(number.number, enableAllaRio))
        }
    }

    override fun onCleared() {
        // Removes this view model from the bus so that a cleared instance receives no further
        // events.
        eventBus.removeListeners(arrayOf(EVENT_VERIFIED), this)
        super.onCleared()
    }

    companion object {
        const val EVENT_VERIFIED = "EVENT_SIM_PHONE_NUMBER_VERIFIED_BY_CODE"
    }
}
