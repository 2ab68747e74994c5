/*
 * Shows an incoming call screen and turns the user's answer, decline and reject-with-message
 * choices into calls on IncomingCallViewModel. onCreate inflates the layout and stops early if
 * isSessionValid fails. Otherwise it builds the view model with the call id from the launching
 * intent, subscribes to its streams, wires either buttons or the swipe control, and registers two
 * permission launchers. Call data and network quality flow from the view model into bindCallData
 * and updateStatus. CallMessage values arrive wrapped in Event through events, or directly through
 * eventFlow, and both reach handleViewEvent, which finishes the screen or navigates away.
 * Answering asks the view model to answer only when no call or camera permission is missing;
 * otherwise it launches a permission request and returns.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.call

import android.Manifest
import android.app.ComponentCaller
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.dravenex.secureline.ui.controller.manager.Launcher
import com.dravenex.secureline.ui.view.dravenex.component.IncomingCallSwipeView
import com.dravenex.secureline.ui.view.dravenex.component.setDebouncedClickListener
import com.dravenex.sl2.CTAppExtension
import com.dravenex.sl2.R
import app.ui.binding.IncomingCallBinding2 as IncomingCallBinding
import app.incomingcall.CallMessage
import app.incomingcall.IncomingCallViewModel
import call.CallData
import app.gateway.CallFacade
import app.gateway.PermissionManager
import app.call2.NetworkQualityMonitor.NetworkQuality as CallStatusInfo
import app.avatar.AvatarCache
import app.dialog.WarningDialogFragment
import ext.displayLabel
import app.phone.formatForDisplay
import app.phone.showToast
import dagger.hilt.android.AndroidEntryPoint
import mime.CallUtils
import mime.DialogUtils
import mime.Event
import intents.IntentFactory
import app.display.AvatarType
import settings.NameOrder
import callui.HiltIncomingCallActivity
import theme.ThemeColors
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Custom incoming call activity.
 *
 */

@AndroidEntryPoint
class CTIncomingCallActivity : HiltIncomingCallActivity() {
    /**
     * Assigned in onCreate before the session check, so it is already set when onCreate returns
     * early and onDestroy later reads it.
     */
    private lateinit var viewBinding: IncomingCallBinding
    /**
     * Assigned only after isSessionValid passes.
     */
    private lateinit var viewModel: IncomingCallViewModel
    /**
     * Requests CAMERA together with the call permissions for a video answer, and hands the grant
     * map to onCameraPermissionResult.
     */
    private lateinit var cameraAndVoicePermissionActivityResultLauncher: ActivityResultLauncher<Array<String>>
    /**
     * Requests only the call permissions for a voice answer, and hands the grant map to
     * onVoicePermissionResult.
     */
    private lateinit var voicePermissionsActivityResultLauncher: ActivityResultLauncher<Array<String>>

    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
        viewBinding = IncomingCallBinding.inflate(layoutInflater, null, false)
        setContentView(viewBinding.rootLayout)
        setupEdgeToEdge(viewBinding.rootView, false)

        // An invalid session skips the view model, observers, buttons, window flags, swipe setup
        // and launcher registration. onDestroy checks isInitialized on both launchers for this
        // reason.
        if (!isSessionValid()) {
            return
        }

        // ViewModelProvider scoped to the activity keeps the same instance across configuration
        // changes, but initialize runs again on every onCreate.
        viewModel = ViewModelProvider(this)[IncomingCallViewModel::class.java].also {
            it.initialize()
            // The id is -1 when the intent carries no ANSWER_CALL_ID extra.
            it.activeCallId = intent.getAnswerCallId()
        }

        setObservers()
        setupButtons()
        // These flags let the window turn the screen on, appear over the lock screen and keep the
        // screen on while the call is shown. They are distinct bit flags, so adding them gives the
        // same mask as combining them with or.
        window.addFlags(
            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD +
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON +
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED +
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        // The swipe setup reads the device lock state once, at this point.
        setupSwipeListener()

        // AndroidX requires launchers to be registered before the activity reaches STARTED, which
        // is why both are registered here in onCreate.
        cameraAndVoicePermissionActivityResultLauncher =
            registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { resultsMap -> onCameraPermissionResult(resultsMap) }
        voicePermissionsActivityResultLauncher =
            registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { resultsMap -> onVoicePermissionResult(resultsMap) }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (this::cameraAndVoicePermissionActivityResultLauncher.isInitialized) {
            cameraAndVoicePermissionActivityResultLauncher.unregister()
        }
        if (this::voicePermissionsActivityResultLauncher.isInitialized) {
            voicePermissionsActivityResultLauncher.unregister()
        }
        // Stops the swipe animations and drops the anonymous listener, which holds a reference to
        // this activity.
        viewBinding.swipeToAnswerContainer.stopAnimations()
        viewBinding.swipeToAnswerContainer.clearSwipeListener()
    }

    /**
     * The id from the new intent replaces the stored call id, and the view model is asked to
     * answer that call.
     */
    override fun onNewIntent(intent: Intent, caller: ComponentCaller) {
        super.onNewIntent(intent, caller)
        viewModel.activeCallId = intent.getAnswerCallId()
        viewModel.answerCallById(intent.getAnswerCallId())
    }

    /**
     * Each resume refreshes the SIP call, then passes the launching intent's call id (-1 when
     * absent) to answerCallById.
     */
    override fun onResume() {
        super.onResume()
        viewModel.refreshSipCall()
        viewModel.answerCallById(intent.getAnswerCallId())
    }

    /**
     * Events from the LiveData go through handleEvent, which returns when the wrapper yields no
     * content. The flow is collected only while the lifecycle is at least STARTED, so messages are
     * not handled while stopped.
     */
    fun setObservers() {
        viewModel.events.observe(this, ::handleEvent)
        viewModel.eventFlow.flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
            .onEach { handleViewEvent(it) }
            .launchIn(lifecycleScope)
        viewModel.networkQuality.observe(this, ::updateStatus)
        viewModel.callDataLiveData.observe(this, ::bindCallData)
    }

    /**
     * All four buttons pass 2000 to setDebouncedClickListener. declineCall gets true only for
     * reject-with-message.
     */
    private fun setupButtons() {
        viewBinding.buttonAnswer.setDebouncedClickListener(2000) { answerCall(withVideo = false) }
        viewBinding.buttonAnswerWithVideo.setDebouncedClickListener(2000) { answerCall(withVideo = true) }
        viewBinding.buttonDecline.setDebouncedClickListener(2000) { viewModel.declineCall(false) }
        viewBinding.buttonRejectWithMessage.setDebouncedClickListener(2000) { viewModel.declineCall(true) }
    }

    /**
     * On a locked device the button row becomes INVISIBLE, keeping its space, and the swipe
     * control is shown. When unlocked, the swipe control is GONE and no swipe listener is set.
     * Swipe actions map to the same answerCall and declineCall calls as the buttons. Because lock
     * state is read only in onCreate, unlocking while the screen is open does not swap the
     * controls.
     */
    fun setupSwipeListener() {

        val lockedState = DialogUtils.isDeviceLocked(this)

        viewBinding.preAnswerLayout.visibility = if (lockedState) View.INVISIBLE else View.VISIBLE
        viewBinding.swipeToAnswerContainer.visibility = if (lockedState) View.VISIBLE else View.GONE

        if (lockedState) {
            viewBinding.swipeToAnswerContainer.setOnSwipeListener(object :
                IncomingCallSwipeView.SwipeListener {
                override fun onAnswer() {
                    answerCall(false)
                }

                override fun onReject() {
                    viewModel.declineCall(false)
                }

                override fun onAnswerWithVideo() {
                    answerCall(true)
                }

                override fun onRejectWithMessage() {
                    viewModel.declineCall(true)
                }
            })
        }
    }

    /**
     * A null value hides the header and both video-answer options. With a contact, the name order
     * setting picks displayName or alternativeName. Without a contact, a conference shows its
     * avatar and subject; otherwise the formatted number becomes the name.
     */
    fun bindCallData(callData: CallData?) {

        if (callData == null) {
            viewBinding.headerContainer.visibility = View.GONE
            viewBinding.swipeToAnswerContainer.setAnswerWithVideoVisible(false)
            viewBinding.buttonAnswerWithVideo.visibility = View.GONE
            return
        }

        viewBinding.headerContainer.visibility = View.VISIBLE
        if (callData.contact != null) {
            viewBinding.userName.text =
                if (NameOrder.current(this) == NameOrder.FIRST_LAST) callData.contact.displayName else callData.contact.alternativeName
            viewBinding.userName.contentDescription = getString(R.string.callWithParam, viewBinding.userName.text)

            title = getString(R.string.incomingCallFromParam, viewBinding.userName.text)
            // For non-secure contacts this visibility is set again below, depending on whether a
            // phone type exists.
            viewBinding.standardContactType.visibility =
                if (callData.contact.isSecure) View.GONE else View.VISIBLE

            if (callData.contact.isSecure) {
                // A memberId of -2 hides the presence indicator, even for a secure contact.
                if (callData.contact.memberId == -2L) {
                    viewBinding.presenceStatus.visibility = View.GONE
                } else {
                    viewBinding.presenceStatus.visibility = View.VISIBLE
                    DialogUtils.setPresenceStatus(
                        viewBinding.presenceStatus,
                        callData.contact.presenceStatus
                    )
                }
            } else {
                viewBinding.presenceStatus.visibility = View.GONE
                val phoneType = callData.contact.phoneType
                viewBinding.standardContactType.visibility = if (phoneType != null) View.VISIBLE else View.GONE
                if (phoneType != null) {
                    viewBinding.standardContactType.text = phoneType.displayLabel()
                    viewBinding.standardContactType.contentDescription = getString(R.string.phoneType) + " " + viewBinding.standardContactType.text
                }
            }

            // A null or blank number leaves the phone line and its description empty.
            if (callData.phoneNumber.isNullOrBlank()) {
                viewBinding.userPhone.text =  ""
                viewBinding.userPhone.contentDescription = ""
            } else {
                viewBinding.userPhone.text = callData.phoneNumber.formatForDisplay()
                viewBinding.userPhone.contentDescription = getString(R.string.callWithParam, viewBinding.userPhone.text)
            }

            // The avatar is looked up by both memberId and standardId of the contact.
            AvatarCache.instance()
                .loadAvatar(viewBinding.userAvatar, callData.contact.memberId, callData.contact.standardId, false, AvatarType.CONTACT_ITEM)
        } else {
            viewBinding.standardContactType.visibility = View.GONE
            viewBinding.presenceStatus.visibility = View.GONE

            // Both the conference flag and a non-null conversation id are needed. A conference
            // without an id falls through to the plain-number branch.
            if (callData.isConferenceCall && callData.conferenceConversationId != null) {
                AvatarCache.instance().loadConferenceAvatar(
                    viewBinding.userAvatar,
                    callData.conferenceConversationId,
                    false,
                    AvatarType.CONTACT_ITEM
                )
                val subject = callData.conferenceConversationSubject
                // A blank or null subject falls back to the generic conference string.
                viewBinding.userName.text = if (subject.isNullOrBlank()) getString(R.string.conference) else subject
                viewBinding.userName.contentDescription =
                    getString(R.string.conferenceCallWithParam, viewBinding.userName.text)

                title = getString(R.string.incomingCallFromParam, viewBinding.userName.text)
            } else {
                AvatarCache.instance().clearAvatar(viewBinding.userAvatar, false)
                viewBinding.userName.text = callData.phoneNumber.formatForDisplay()
                viewBinding.userName.contentDescription = getString(R.string.callWithParam, viewBinding.userName.text)
                viewBinding.userPhone.text =  ""
                viewBinding.userPhone.contentDescription = ""
            }
        }

        // Secure calls tint the status text and lock icon from colorPrimary, others from
        // colorOnBackground. Each call passes a color resource as the third argument.
        val colorWB = if (callData.isSecureCall) ThemeColors.colorOf(this, android.R.attr.colorPrimary, getColor(R.color.mainBlueColor)) else
            ThemeColors.colorOf(this, R.attr.colorOnBackground, getColor(R.color.mainGrayColor))

        viewBinding.textCalling.setTextColor(colorWB)
        viewBinding.lockIconCalling.setColorFilter(colorWB)

        // The top bar and lock icon change with the call type, independent of the tint chosen
        // above.
        if (callData.isSecureCall) {
            viewBinding.topBar.background = getDrawable(R.color.mainBlueColorDark)
            viewBinding.lockIconCalling.setImageDrawable(getDrawable(R.drawable.lock_icon_blue))
        } else {
            viewBinding.topBar.background = getDrawable(R.color.holo_green_dark)
            viewBinding.lockIconCalling.setImageDrawable(getDrawable(R.drawable.lock_icon_white))
        }

        // The state codes map to fixed strings. For example, state 2 with remote video gives
        // incomingVideoCall, state 5 gives secure or standard, and an unlisted code such as 3
        // gives empty text.
        viewBinding.textCalling.text = when (callData.callState) {
            2 -> getString(if (callData.isRemoteVideoEnabled) R.string.incomingVideoCall else R.string.incomingCall)
            5 -> getString(if (callData.isSecureCall) R.string.secure else R.string.standard)
            1 -> getString(R.string.calling)
            4 -> getString(R.string.connecting)
            6 -> getString(R.string.disconnecting)
            else -> ""
        }

        // The swipe control and the button both show the video-answer option only when
        // isRemoteVideoEnabled is true.
        viewBinding.swipeToAnswerContainer.setAnswerWithVideoVisible(callData.isRemoteVideoEnabled)
        viewBinding.buttonAnswerWithVideo.visibility =
            if (callData.isRemoteVideoEnabled) View.VISIBLE else View.GONE
    }

    /**
     * A null status clears the text but leaves the last text color in place.
     */
    private fun updateStatus(status: CallStatusInfo?) {
        if (status == null) {
            viewBinding.textNetQuality.text = ""
        } else {
            viewBinding.textNetQuality.text = getString(status.label)
            viewBinding.textNetQuality.setTextColor(getColor(status.color))
        }
    }

    /**
     * BackMessage finishes the screen. When this activity is the task root, it also opens the main
     * screen with the application context, because finishing would otherwise leave no screen
     * behind. ReadyMessage opens the main intent and then finishes. VoiceError shows an error only
     * when the result is not VOICE_SUCCESS.
     */
    fun handleViewEvent(action: CallMessage) {

        when (action) {
            is CallMessage.BackMessage -> {
                if (isTaskRoot) {
                    finish()
                    // Any exception from opening the main screen is swallowed, so the
                    // already-finishing activity does not crash.
                    try {
                        Launcher.launchMainScreen(CTAppExtension.getAppContext(), true)
                    } catch (e: Exception) {}
                } else {
                    finish()
                }
            }
            is CallMessage.StopMessage -> {
                finish()
            }
            is CallMessage.ComposeMessageToCaller -> startActivity(IntentFactory.createMessageIntent(this, action.callId))

            is CallMessage.ReadyMessage -> {
                startActivity(IntentFactory.createMainIntent(this, null))
                finish()
            }
            is CallMessage.IdleMessage -> {
                showToast(
                    R.string.callDisconnectedCallingOwnAccountWarn
                )
            }
            is CallMessage.VoiceError -> {
                if (action.voiceResult != CallFacade.CallResult.VOICE_SUCCESS) {
                    CallUtils.showVoiceCallError(applicationContext, action.voiceResult)
                }
            }
        }
    }

    /**
     * A video answer needs no missing camera permission and no missing call permission. For
     * example, with camera granted but a call permission missing, it still requests CAMERA plus
     * the call permission array. A voice answer requests only the call array. Neither result
     * callback answers, so after granting the user must tap again.
     */
    private fun answerCall(withVideo: Boolean) {
        // See what permissions the user has granted for video if applicable
        if (withVideo && (PermissionManager.getCameraMissingPermissions(this).isNotEmpty() ||
                    PermissionManager.getCallPermissions(this).isNotEmpty())
        ) {
            val permissions = arrayOf(Manifest.permission.CAMERA) + PermissionManager.getCallPermissionArray()
            cameraAndVoicePermissionActivityResultLauncher.launch(permissions)
            return
        } else if (!withVideo && PermissionManager.getCallPermissions(this).isNotEmpty()) {
            voicePermissionsActivityResultLauncher.launch(PermissionManager.getCallPermissionArray())
            return
        }
        viewModel.answerCurrentCall(withVideo)
    }

    private fun onCameraPermissionResult(resultsMap: Map<String, Boolean>) {
        // firstOrNull returns null when every entry is granted, or when the map is empty as on a
        // cancelled request, so the warning is shown only when some permission was denied.
        resultsMap.entries.firstOrNull({ !it.value } ) ?: return

        DialogUtils.show(
            this,
            WarningDialogFragment.LOG_TAG,
            WarningDialogFragment.createInstance(
                this,
                R.string.cameraVideoCallPermissionsDeniedToast
            )
        )
    }

    private fun onVoicePermissionResult(v: Map<String, Boolean>) {
        // Same check as the camera result: only a denied entry leads to the voice permission
        // warning.
        v.entries.firstOrNull({ !it.value } ) ?: return

        DialogUtils.show(
            this,
            WarningDialogFragment.LOG_TAG,
            WarningDialogFragment.createInstance(this, R.string.voiceLibraryPermissionsDeniedToast)
        )
    }

    fun handleEvent(event: Event<CallMessage>?) {
        // A null event, or a null contentIfNotHandled, ends handling here.
        val evt = event?.contentIfNotHandled ?: return
        handleViewEvent(evt)
    }

    companion object {
        /**
         * Key of the int extra that carries the call id to answer.
         */
        const val ANSWER_CALL_ID = "ANSWER_CALL_ID"

        private fun Intent?.getAnswerCallId(): Int {
            // Both a null intent and a missing extra give -1.
            return this?.getIntExtra(ANSWER_CALL_ID, -1) ?: -1
        }

        /**
         * Only positive ids are stored. Null, zero or negative ids are stored as -1; for example,
         * createIntent(context, 0) yields an extra of -1, the same value a missing extra reads as.
         */
        fun createIntent(context: Context, answerCallId: Int?): Intent {
            val intent = Intent(context, CTIncomingCallActivity::class.java)
            if (answerCallId != null && answerCallId > 0) {
                intent.putExtra(ANSWER_CALL_ID, answerCallId)
                return intent
            }
            intent.putExtra(ANSWER_CALL_ID, -1)
            return intent
        }
    }

}
