/*
 * Verifies a SIM number with a code sent by SMS. initialize stores the number once, registers for
 * SMS-with-code events on the shared EventBus, starts the SMS Retriever and starts the resend
 * countdown. A received SMS becomes an Option event carrying the code. verifyCode sends a code
 * together with the number's phone id. resendCode asks for a new code and restarts the countdown.
 * Verify and resend each have their own progress flag, and results come back as one-off
 * BaseOptionDialog events set on the main dispatcher.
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
import app.request.GetMyProfileRequest
import app.log.Logger2
import app.sync.BulkDeleteResult
import app.tasks.MemberService
import app.tasks.PhoneNumberService
import com.google.android.gms.auth.api.phone.SmsRetrieverClient
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import mime.Event
import model.PhoneNumberItem
import network.FeatureToggles
import phonerequest.VerifySimCodeRequest
import phonerequest.VerifySimPhoneNumberRequest
import util.AppPreferences
import javax.inject.Inject

/**
 * Verifies a SIM number with the code the backend sends to it by SMS: the code is typed in, or read
 * from the SMS through the SMS Retriever. A new code can be asked for once the countdown is over.
 */
@HiltViewModel
class SMSVerificationViewModel
    @Inject
    constructor(
        private val context: Context,
        private val verificationClient: SmsRetrieverClient,
        private val memberService: MemberService,
        private val phoneNumberService: PhoneNumberService,
        private val contactStore: ContactStore,
        private val logger: Logger2,
        private val networkManager: FeatureToggles,
        @MainDispatcher private val mainDispatcher: CoroutineDispatcher,
    ) : ViewModel(), UiEventListener {

    private val _mbnNumber = MutableLiveData<PhoneNumberItem?>()
    val mbnNumber: LiveData<PhoneNumberItem?> get() = _mbnNumber

    private val _verifyInProgress = MutableLiveData(false)
    val verifyInProgress: LiveData<Boolean> get() = _verifyInProgress

    private val _resendInProgress = MutableLiveData(false)
    val resendInProgress: LiveData<Boolean> get() = _resendInProgress

    private val _events = MutableLiveData<Event<BaseOptionDialog>>()
    val events: LiveData<Event<BaseOptionDialog>> get() = _events

    private val _countdown = MutableLiveData<Int>()
    val countdown: LiveData<Int> get() = _countdown

    // False until a countdown ends; each new countdown hides the buttons again.
    private val _buttonsVisible = MutableLiveData(false)
    val buttonsVisible: LiveData<Boolean> get() = _buttonsVisible

    private var enableAllaRio = false
    // The running countdown, kept so that a restart can cancel it first.
    private var countdownJob: Job? = null

    fun initialize(number: PhoneNumberItem?, enableAllaRio: Boolean) {
        // A null number ends the flow with Dismissed before anything is registered or started.
        if (number == null) {
            _events.value = Event(BaseOptionDialog.Dismissed)
            return
        }
        // Repeat calls return here, so the listener, the retriever and the countdown start only
        // once per view model.
        if (_mbnNumber.value != null) return
        this.enableAllaRio = enableAllaRio
        _mbnNumber.value = number
        // The singleton bus instance is used here; onCleared removes the listener from the same
        // instance.
        EventBus.getInstance().addListeners(arrayOf(EventBus.EVENT_SMS_WITH_CODE_RECEIVED), this)
        verificationClient.startSmsRetriever()
        startCountdown()
    }

    override fun onUiEvent(event: String?, data: Any?) {
        if (EventBus.EVENT_SMS_WITH_CODE_RECEIVED == event) {
            // The first six-digit run in the text is taken, so "Code 482913 expires" gives
            // "482913". Text with no such run, or data that is not a String, is dropped.
            val code = (data as? String)?.let { CODE.find(it)?.value } ?: return
            // Posted on the main dispatcher, since LiveData values are set there.
            viewModelScope.launch(mainDispatcher) { _events.value = Event(BaseOptionDialog.Option(code)) }
        }
    }

    fun resendCode() {
        val number = _mbnNumber.value ?: return
        if (!networkManager.isNetworkAvailable) {
            _events.value = Event(BaseOptionDialog.NoNetwork)
            return
        }
        // Tracked apart from verifyInProgress, so a resend and a verify each report their own
        // progress.
        _resendInProgress.value = true
        val request = VerifySimPhoneNumberRequest()
        request.memberId = AppPreferences.getCurrentMemberId(context)
        request.phoneNumber = number.number
        request.mbnId = number.mbnId
        phoneNumberService.queueVerifySimPhoneNumberWithCallback(request) { result, response ->
            viewModelScope.launch(mainDispatcher) {
                _resendInProgress.value = false
                if (result == BulkDeleteResult.SUCCESS && response != null && response.isSuccess) {
                    // A new code was sent, so the wait starts over from RESEND_SECONDS.
                    startCountdown()
                } else if (result == BulkDeleteResult.NO_INTERNET_CONNECTION) {
                    _events.value = Event(BaseOptionDialog.NoNetwork)
                } else {
                    _events.value = Event(BaseOptionDialog.ErrorMessage(response?.errorMessage))
                }
            }
        }
    }

    fun verifyCode(code: String?) {
        val number = _mbnNumber.value ?: return
        // A null or blank code ends as EmptyCode; otherwise the code is trimmed before it is sent.
        if (code.isNullOrBlank()) {
            _events.value = Event(BaseOptionDialog.EmptyCode)
            return
        }
        if (!networkManager.isNetworkAvailable) {
            _events.value = Event(BaseOptionDialog.NoNetwork)
            return
        }
        _verifyInProgress.value = true
        val request = VerifySimCodeRequest()
        request.memberId = AppPreferences.getCurrentMemberId(context)
        request.code = code.trim()
        // phoneId must already be known. It is the id the backend gave the number when it was
        // added.
        request.simPhoneNumberId = number.phoneId
        request.phoneNumber = number.number
        request.mbnId = number.mbnId
        phoneNumberService.queueVerifySimPhoneNumberCodeWithCallback(request) { result, response ->
            viewModelScope.launch(mainDispatcher) {
                _verifyInProgress.value = false
                if (result == BulkDeleteResult.SUCCESS && response != null && response.isSuccess) {
                    // The verified number was stored without its label: the profile sync brings the backend's back.
                    memberService.getMyProfileAsync(GetMyProfileRequest(request.memberId).apply { includeProfile = false; includeSummary = false })
                    _events.value = Event(BaseOptionDialog.Success(number.number, enableAllaRio))
                } else if (result == BulkDeleteResult.NO_INTERNET_CONNECTION) {
                    _events.value = Event(BaseOptionDialog.NoNetwork)
                } else {
                    // Any failure other than no connection becomes ErrorMessage with a possibly
                    // null text. This includes a SUCCESS result with a failed response.
                    _events.value = Event(BaseOptionDialog.ErrorMessage(response?.errorMessage))
                }
            }
        }
    }

    /** The resend button shows once RESEND_SECONDS have passed since the last code was sent. */
    private fun startCountdown() {
        // Cancelling first keeps two loops from writing the countdown at once, for example when a
        // resend succeeds mid-count.
        countdownJob?.cancel()
        _buttonsVisible.value = false
        countdownJob = viewModelScope.launch(mainDispatcher) {
            // With RESEND_SECONDS at 60, the values go 60, 59 and so on down to 1, one second
            // apart, then 0, so the wait is about sixty seconds.
            for (left in RESEND_SECONDS downTo 1) {
                _countdown.value = left
                delay(1000)
            }
            _countdown.value = 0
            // The loop runs in viewModelScope, so it stops if the view model is cleared before
            // reaching here.
            _buttonsVisible.value = true
        }
    }

    override fun onCleared() {
        // Removed from the same singleton it was added to, so a cleared instance gets no more SMS
        // events.
        EventBus.getInstance().removeListeners(arrayOf(EventBus.EVENT_SMS_WITH_CODE_RECEIVED), this)
        super.onCleared()
    }

    companion object {
        /**
         * Used by startCountdown as the length of each wait, in seconds.
         */
        const val RESEND_SECONDS = 60
        /** The verification code in the SMS: six digits. */
        private val CODE = Regex("\\b\\d{6}\\b")
    }
}
