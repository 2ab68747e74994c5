/*
 * Runs the in-call screen for one call: it draws call state from OutgoingCallViewModel and sends
 * user actions back to it. onCreate has a fixed order. It inflates the binding and stops if the
 * session check fails. Otherwise it gets the view model, sets the call id, and wires buttons, the
 * participant list, observers, fragment-result listeners and result launchers. LiveData observers
 * repaint the header, controls, timer, dialpad, participants and video, while one-shot CallEvents
 * arrive through both an Event-wrapped LiveData and a lifecycle-bound flow and meet in
 * handleCallEvent. Bottom dialogs and a confirm dialog answer through fragment-result keys, and
 * contact pickers through activity-result launchers; each answer ends in a view-model call.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.call

import android.app.Activity
import android.app.ComponentCaller
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.Slide
import androidx.transition.TransitionManager

import app.admins.listeners.InvitingConferenceParticipantProgressDialogFragment

import com.dravenex.secureline.ui.controller.manager.Launcher
import com.dravenex.secureline.ui.view.dravenex.component.setDebouncedClickListener
import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.new_conversation.NewConversationActivity
import com.dravenex.secureline.ui.view.dravenex.util.LinearLayoutManagerSafe
import com.dravenex.sl2.CTAppExtension
import com.dravenex.sl2.R
import com.google.android.material.snackbar.Snackbar

import dagger.hilt.android.AndroidEntryPoint

import callui.HiltOutgoingCallActivity
import callui.OutgoingCallAltClickListener
import callui.OutgoingCallLongClickListener

import com.dravenex.secureline.ui.view.dravenex.gui.activity.call.FunctionObserver

import gg.ConferenceParticipantsAdapter

import app.ui.binding.ActivityOutgoingCallBinding

import audio.AudioRoute
import audio.AudioRouteUtils
import app.display.AvatarType
import settings.NameOrder

import call.CallControlsState
import call.CallData
import call.ConferenceParticipantTalking
import call.VideoCallParameters

import app.text.BlindTransferEvent
import app.di2.EventReporter

import app.call.event.CallEvent
import app.call.event.OutgoingCallViewModel

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import app.gateway.CallFacade
import app.gateway.PermissionManager

import util.AppPreferences
import util.FeatureFlags2

import calls.dialog.ActiveCallsBottomDialog
import calls.dialog.CallControlsMoreBottomDialog
import calls.dialog.SelectAudioDeviceBottomDialog

import intents.IntentFactory

import app.call.CallEventHandler

import theme.ThemeColors

import app.call2.NetworkQualityMonitor

import app.chat.model.LogCategory

import app.video.call.VideoRenderingFragment

import app.voip.AudioDevice2
import app.voip.ConferenceEvent
import app.voip.ConferenceJoiner
import app.voip.ConferenceParticipant as SipCallParticipant
import app.voip.VoiceCall

import mime.CallUtils
import mime.DialogUtils
import mime.Event

import app.avatar.AvatarCache

import app.log.Logger3

import app.dialog.ConfirmDialog
import app.dialog.WarningDialogFragment

import app.phone.ToastUtils
import app.phone.applyInsetsMargin
import app.phone.formatForDisplay
import app.phone.showToast

/**
 * Hilt entry point for the call screen. isCallActivity and isSessionValid are not declared in this
 * class and come from its base, HiltOutgoingCallActivity.
 */
@AndroidEntryPoint
class CTOutgoingCallActivity : HiltOutgoingCallActivity() {

    /**
     * Tag passed to every Logger3.d call in this activity.
     */
    private val logTag = "CTOutgoingCallActivity"

    /**
     * Assigned in onCreate before the session check, so the binding exists even when onCreate
     * returns early.
     */
    private lateinit var viewBinding: ActivityOutgoingCallBinding

    /**
     * Assigned only after isSessionValid passes in onCreate; every method that reads it expects
     * that check to have passed.
     */
    private lateinit var viewModel: OutgoingCallViewModel

    /**
     * Requests the camera permission for video; its answer goes to onCameraPermissionResult.
     */
    private lateinit var cameraPermissionActivityResultLauncher: ActivityResultLauncher<String>
    /**
     * Requests the call permission array from onResume; its answer goes to
     * onVoicePermissionsResult.
     */
    private lateinit var voicePermissionsActivityResultLauncher: ActivityResultLauncher<Array<String>>
    /**
     * Opens the contact picker for adding a participant; the picked contact goes to
     * onInviteContactResult.
     */
    private lateinit var onInviteContactActivityResultLauncher: ActivityResultLauncher<Intent>
    /**
     * Opens the contact picker for a blind transfer; the picked contact goes to
     * onBlindTransferResult.
     */
    private lateinit var onBlindTransferToContactActivityResultLauncher: ActivityResultLauncher<Intent>

    /**
     * Holds the single progress dialog. showProgress reuses it while it is showing, and
     * dismissProgressDialog sets it back to null.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * Kept after setupParticipantsList so updateScrollArrows can ask for the first and last
     * visible positions.
     */
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Null until setupParticipantsList runs; callers use ?., so participant updates that arrive
     * earlier are dropped.
     */
    private var participantsAdapter: ConferenceParticipantsAdapter? = null

    /**
     * Only shows or hides the badge view when the count is above zero; the number itself is not
     * written here.
     */
    private fun updateBadge(badgeCount: Int) {
        viewBinding.buttonMore.badgeText.isVisible = badgeCount > 0
    }

    /**
     * Held calls tint the button with the green theme color and all other calls use the
     * on-background gray, each with a fixed color as the second argument.
     */
    private fun updateHoldButton(isHeld: Boolean) {
        val color: Int =
            if (isHeld)
                ThemeColors.resolveColor(this, R.attr.greenColorOnBackground,
                    getColor(R.color.mainGreenColor))
            else
                ThemeColors.resolveColor(this, R.attr.colorOnBackground,
                    getColor(R.color.mainGrayColor))

        // Icon, overlay and label get the same color so the whole button shows one state.
        viewBinding.buttonHold.icon.setColorFilter(color)
        viewBinding.buttonHold.iconOverlay.setColorFilter(color)
        viewBinding.buttonHold.label.setTextColor(color)
    }

    private fun updateMuteButton(isMuted: Boolean) {
        val color: Int =
            if (isMuted)
                ThemeColors.resolveColor(this, R.attr.greenColorOnBackground,
                    getColor(R.color.mainGreenColor))
            else
                ThemeColors.resolveColor(this, R.attr.colorOnBackground,
                    getColor(R.color.mainGrayColor))

        viewBinding.buttonMute.icon.setColorFilter(color)
        viewBinding.buttonMute.iconOverlay.setColorFilter(color)
        viewBinding.buttonMute.label.setTextColor(color)
    }

    /**
     * Colors the audio button by route. The handset route borrows the speaker icon, so the button
     * shows a speaker whether or not the speaker is on. Example: HANDSET gives a gray speaker
     * icon, SPEAKER gives a green speaker icon, and any other route gives its own icon in gray.
     */
    private fun updateAudioButton(audioDevice: AudioDevice2) {
        val route = audioDevice.audioRoute
        val deviceName = audioDevice.deviceName
        val iconRes =
            if (route == AudioRoute.HANDSET) AudioRouteUtils.getAudioRouteIcon(AudioRoute.SPEAKER)
            else AudioRouteUtils.getAudioRouteIcon(route)

        val color: Int =
            if (route == AudioRoute.SPEAKER)
                ThemeColors.resolveColor(this, R.attr.greenColorOnBackground,
                    getColor(R.color.mainGreenColor))
            else
                ThemeColors.resolveColor(this, R.attr.colorOnBackground,
                    getColor(R.color.mainGrayColor))

        viewBinding.buttonAudio.apply {
            iconOverlay.setColorFilter(color)
            icon.setColorFilter(color)
            icon.setImageResource(iconRes)
            label.setTextColor(color)
            // The label comes from the route, and the device name is passed along for routes that
            // show it.
            label.text = AudioRouteUtils.getAudioRouteLabel(route, this@CTOutgoingCallActivity, deviceName)
        }
    }

    /**
     * A positive start time starts both timers from the same base, so the voice and video layouts
     * show the same elapsed time. Zero or a negative value stops both and hides them as INVISIBLE,
     * which keeps their space in the layout.
     */
    private fun updateCallTimer(callStartTime: Long) {
        if (callStartTime > 0) {
            viewBinding.callTimer.apply {
                visibility = View.VISIBLE
                base = callStartTime
                start()
            }
            viewBinding.callTimerVideoCall.apply {
                visibility = View.VISIBLE
                base = callStartTime
                start()
            }
        } else {
            viewBinding.callTimer.apply {
                stop()
                visibility = View.INVISIBLE
            }
            viewBinding.callTimerVideoCall.apply {
                stop()
                visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Shows a progress message and does nothing once the activity is finishing. If a dialog is
     * already showing, only its message and cancel flags change, so switching from one progress
     * state to another never stacks two dialogs. A dialog that exists but is not showing is
     * replaced by a new one.
     */
    fun showProgress(
        @StringRes progressMessage: Int,
        cancellable: Boolean
    ) {
        if (isFinishing) return

        progressDialog?.let { existing ->
            if (existing.isShowing) {
                existing.setMessage(getString(progressMessage))
                existing.setCancelable(cancellable)
                // Touch-outside cancelling follows the same flag as back-key cancelling.
                existing.setCanceledOnTouchOutside(cancellable)
                return
            }
        }

        progressDialog = ProgressDialog(this).apply {
            setMessage(getString(progressMessage))
            setCancelable(cancellable)
            setCanceledOnTouchOutside(cancellable)
            show()
        }
    }

    /**
     * Dismisses only a showing dialog, then always clears the field so the next showProgress
     * builds a new one.
     */
    private fun dismissProgressDialog() {
        progressDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        progressDialog = null
    }

    /**
     * isCallActivity is set before super.onCreate, so the base class already sees it as true
     * during its own onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        isCallActivity = true
        super.onCreate(savedInstanceState)

        // Inflated without a parent and then set as the content view.
        viewBinding = ActivityOutgoingCallBinding.inflate(layoutInflater, null, false)
        setContentView(viewBinding.root)

        // Window insets go to the video top bar (top), the dialpad (bottom margin) and the call
        // controls (bottom), so none of them sits under the system bars.
        ToastUtils.applyWindowInsets(viewBinding.topBarVideoCall, top = true)
        viewBinding.dialpadContainer.applyInsetsMargin(bottom = true)
        ToastUtils.applyWindowInsets(viewBinding.callControlsGroup, bottom = true)
        // Keeps the soft keyboard away from the dialpad field, which is filled only by the
        // on-screen keys.
        DialogUtils.hideKeyboard(viewBinding.dialpadInputField)

        // When the session is not valid, onCreate stops here. The view model, listeners and
        // permission launchers stay unassigned, and onDestroy checks for this.
        if (!isSessionValid()) return

        // ViewModelProvider scopes the view model to this activity, so it is initialized and
        // pointed at the call from the launch intent; a missing extra gives -1.
        viewModel = ViewModelProvider(this)[OutgoingCallViewModel::class.java]
        viewModel.initialize()
        viewModel.setCallId(getCallId(intent))
        setupButtons()
        setCallControlLabels()
        // The participant list is set up before setObservers, so the first participants value
        // finds an adapter instead of being dropped by participantsAdapter?.
        setupParticipantsList()
        setObservers()
        registerFragmentResultListeners()
        // Activity-result launchers must be registered before the activity is started, which is
        // why this and the two permission launchers below all run inside onCreate.
        registerActivityResultLaunchers()

        // Show Screen over lock screen, and keep screen on
        window.addFlags(
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )

        // Back first closes an open dialpad and finishes the activity only when the dialpad is
        // already hidden.
        ToastUtils.registerBackCallback(this) { onBackPressedHandler() }

        // Camera permission requests come only from onVideoClick; denial shows a warning, while a
        // grant leaves the user to tap the video button again.
        cameraPermissionActivityResultLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
                onCameraPermissionResult(isGranted)
            }
        voicePermissionsActivityResultLauncher =
            registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
                onVoicePermissionsResult(result)
            }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The launchers are unassigned when onCreate returned early at isSessionValid, so each
        // one is checked before unregister.
        if (this::cameraPermissionActivityResultLauncher.isInitialized) {
            cameraPermissionActivityResultLauncher.unregister()
        }
        if (this::voicePermissionsActivityResultLauncher.isInitialized) {
            voicePermissionsActivityResultLauncher.unregister()
        }
        // Closes a progress dialog that is still open as the activity goes away.
        dismissProgressDialog()
        isFinishing
    }

    /**
     * Reads the dialpad state from the view model, not from the view, so the back key agrees with
     * the state the observers draw.
     */
    private fun onBackPressedHandler() {
        if (viewModel.isDialpadVisible.value == true) {
            viewModel.toggleDialpad()
        } else {
            finish()
        }
    }

    /**
     * Reuses this screen for the call id in the new intent; the observers then repaint for that
     * call.
     */
    override fun onNewIntent(intent: Intent, caller: ComponentCaller) {
        super.onNewIntent(intent, caller)
        viewModel.setCallId(getCallId(intent))
    }

    /**
     * After resumeCall, permissions are asked only for a call that is still in VoiceCall.callList.
     * The voicePermissionRequested flag lives on the view model, so the request is made at most
     * once for that view model and is not repeated on every resume or rotation.
     */
    override fun onResume() {
        super.onResume()
        viewModel.resumeCall()
        val call = viewModel.activeCall.value
        if (call != null && VoiceCall.callList.contains(call)) {
            if (viewModel.voicePermissionRequested.not()) {
                val missingPermissions = PermissionManager.getMissingCallPermissions(this)
                if (missingPermissions.isNotEmpty()) {
                    // The whole call permission array is requested, not just the missing ones; the
                    // flag is set right after launch.
                    voicePermissionsActivityResultLauncher.launch(PermissionManager.getCallPermissionArray())
                    viewModel.voicePermissionRequested = true
                    return
                }
            }
        }
    }

    /**
     * Tells the view model the screen is no longer visible.
     */
    override fun onStop() {
        super.onStop()
        viewModel.onStopped()
    }

    /**
     * Both launchers use the generic StartActivityForResult contract, so each one reads the picked
     * contact from the result intent itself.
     */
    fun registerActivityResultLaunchers() {
        onInviteContactActivityResultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                onInviteContactResult(it)
            }

        onBlindTransferToContactActivityResultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                onBlindTransferResult(it)
            }
    }

    /**
     * INVISIBLE rather than GONE keeps the controls' and top bar's space, so the layout does not
     * shift when they are toggled.
     */
    fun setVideoPanelVisibility(isVisible: Boolean) {
        viewBinding.callControlsContainer.isInvisible = !isVisible
        viewBinding.topBarVideoCall.isInvisible = !isVisible
    }

    /**
     * Shows or hides the expand-participants button and its background together.
     */
    fun setParticipantsVisible(isVisible: Boolean) {
        viewBinding.expandParticipantsListButtonBackground.isVisible = isVisible
        viewBinding.expandParticipantsListButton.isVisible = isVisible
    }

    /**
     * Shows the horizontal participant list and both scroll arrows together; updateScrollArrows
     * may still hide an arrow inside this group.
     */
    fun setConferenceVisible(isVisible: Boolean) {
        viewBinding.conferenceParticipantsList.isVisible = isVisible
        viewBinding.participantsScrollLeft.isVisible = isVisible
        viewBinding.participantsScrollRight.isVisible = isVisible
    }

    /**
     * Each key must match the request key the matching dialog uses to send its result. Passing
     * this as the lifecycle owner means the listener is removed when the activity is destroyed and
     * results are delivered only while it is at least started.
     */
    fun registerFragmentResultListeners() {
        supportFragmentManager.setFragmentResultListener(
            "ActiveCallsBottomDialog_REQUEST_KEY",
            this
        ) { _, result ->
            onActiveCallSelected(result)
        }

        supportFragmentManager.setFragmentResultListener(
            "RESULT_REQUEST_KEY",
            this
        ) { _, result ->
            onAudioDeviceSelected(result)
        }

        // Receives which button was pressed in the More sheet.
        supportFragmentManager.setFragmentResultListener(
            "CallControlsMoreBottomDialog_RESULT_REQUEST_KEY",
            this
        ) { _, result ->
            onCallControlsMoreResult(result)
        }

        // This key is the same requestKey given to ConfirmDialog in the
        // ConfirmDisconnectParticipant branch of handleCallEvent.
        supportFragmentManager.setFragmentResultListener(
            "DISCONNECT_FROM_CONFERENCE_WARNING_REQUEST_CODE",
            this
        ) { _, result ->
            onDisconnectParticipantResult(result)
        }
    }

    /**
     * Switches to another call picked in the active-calls sheet. The id must be positive and
     * different from the current call's id, compared after toInt. The picked call is activated. It
     * then opens the incoming-call screen if that call is neither established nor video and is
     * still listed, otherwise the outgoing-call screen. Example: current call 7, picked call 9
     * still ringing, gives the incoming intent.
     */
    private fun onActiveCallSelected(result: Bundle) {
        ActiveCallsBottomDialog.parseSelectedCallId(result)?.let { id ->
            if (id > 0) {
                viewModel.activeCall.value?.let { activeCall ->
                    if (activeCall.callId != id.toInt()) {
                        VoiceCall.findById(id.toInt())?.let { voiceCall ->
                            voiceCall.activate()

                            startActivity(
                                if (!voiceCall.isEstablishedOrVideo && VoiceCall.callList.contains(voiceCall)) {
                                    IntentFactory.createIncomingCallIntent(CTAppExtension.getAppContext(), null)
                                } else {
                                    IntentFactory.createOutgoingCallIntent(CTAppExtension.getAppContext(), null)
                                }
                            )
                        }
                    }
                }
            }
        }
    }

    /** Bluetooth access was just granted from the audio device list: the call goes to the headset, when one is connected. */
    fun onBluetoothPermissionGranted() {
        // Nothing happens when configProvider has no active call.
        app.gateway.ComponentRegistry.getInstance().configProvider.activeCall?.let { viewModel.selectAudioDevice(it) }
    }

    /**
     * A result without a device is logged and dropped; only a real device reaches the view model.
     */
    private fun onAudioDeviceSelected(result: Bundle) {
        val selectedDevice = SelectAudioDeviceBottomDialog.getSelectedDevice(result)
        if (selectedDevice == null) {
            Logger3.d(logTag, null, "Error selecting audioDevice=NULL")
            return
        }
        viewModel.selectAudioDevice(selectedDevice)
    }

    private fun onCallControlsMoreResult(result: Bundle) {
        // An unknown or missing button falls to else and does nothing.
        when (CallControlsMoreBottomDialog.getButtonFromResult(result)) {
            // Blind Transfer
            CallControlsMoreBottomDialog.Button.TRANSFER -> startBlindTransferToContact()

            CallControlsMoreBottomDialog.Button.ADD -> {
                viewModel.addParticipant()
            }

            CallControlsMoreBottomDialog.Button.MESSAGE -> {
                viewModel.messageParticipant()
            }

            else -> Unit
        }
    }

    /**
     * Acts only when the confirm dialog reports DIALOG_RESULT true. The participant is read back
     * from the extra bundle that handleCallEvent gave to ConfirmDialog.newInstance, under the same
     * key.
     */
    private fun onDisconnectParticipantResult(result: Bundle) {
        if (result.getBoolean("DIALOG_RESULT", false)) {
            val bundle = result.getBundle("BUNDLE_DIALOG_RESULT")
            if (bundle != null) {
                // When FeatureFlags2.isTiramisuOrLater is set, the typed getSerializable overload
                // is used; otherwise the untyped one is used with a safe cast, so a wrong type
                // gives null and no disconnect.
                val participant: SipCallParticipant? =
                    if (FeatureFlags2.isTiramisuOrLater) {
                        bundle.getSerializable(
                            "DISCONNECT_FROM_CONFERENCE_PARTICIPANT_KEY",
                            SipCallParticipant::class.java
                        )
                    } else {
                        bundle.getSerializable("DISCONNECT_FROM_CONFERENCE_PARTICIPANT_KEY") as? SipCallParticipant
                    }
                if (participant != null) {
                    viewModel.disconnectParticipant(participant)
                }
            }
        }
    }

    /**
     * Sets the fixed labels and icons once. Colors and the video icon are changed later by the
     * update methods the observers call.
     */
    fun setCallControlLabels() {
        viewBinding.buttonVideoCall.apply {
            label.setText(R.string.video)
            icon.setImageResource(R.drawable.ic_outline_videocam_24)
        }
        viewBinding.buttonMore.apply {
            label.setText(R.string.textMore)
            icon.setImageResource(R.drawable.ic_baseline_more_horiz_24)
        }
        viewBinding.buttonMute.apply {
            label.setText(R.string.textMute)
            icon.setImageResource(R.drawable.calling_new_function_mic_icon_white)
        }
        viewBinding.buttonKeypad.apply {
            label.setText(R.string.textKeypad)
            icon.setImageResource(R.drawable.calling_new_function_dialpad_icon_white)
        }
        viewBinding.buttonAudio.apply {
            label.setText(R.string.textAudio)
            icon.setImageResource(R.drawable.calling_new_function_audio_icon_white)
        }

        viewBinding.buttonHold.apply {
            label.setText(R.string.textHold)
            icon.setImageResource(R.drawable.calling_function_pause_icon_white)
        }
    }

    /**
     * Reports the blind-transfer event with the active call id, or -1 when there is no call, then
     * opens the contact picker. The choice returns through onBlindTransferResult.
     */
    fun startBlindTransferToContact() {
        val id = viewModel.activeCall.value?.callId?.toLong() ?: -1L
        EventReporter.reportEvent(
            BlindTransferEvent(id)
        )

        onBlindTransferToContactActivityResultLauncher.launch(
            IntentFactory.createSelectContactIntent(this)
        )
    }

    fun openCurrentContact() {
        val call = viewModel.activeCall.value
        // The contact opens only for a secure call whose user data names a member (memberId other
        // than -1). Every other case does nothing.
        if (call != null && (call.identity as? CallEventHandler.UserData)?.isSecure == true) {
            val callParams = call.identity as? CallEventHandler.UserData
            if (callParams != null && callParams.memberId != -1L) {
                // The contact screen is keyed by the call id, not by the member id checked above.
                startActivity(IntentFactory.createCallContactIntent(this, call.callId.toLong()))
            }
        }
    }

    /**
     * Only RESULT_OK with both a contact id and a secure flag adds a participant. A result missing
     * either value is logged and ignored, and a cancelled picker is only logged.
     */
    private fun onInviteContactResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val (id, isSecure) = NewConversationActivity.getSelectedContactResult(result.data)
            Logger3.d(
                logTag,
                null,
                "Participant Selected ID=$id, secure=$isSecure"
            )
            if (id != null && isSecure != null) {
                viewModel.addParticipantToCall(id, isSecure)
            }
        } else {
            Logger3.d(
                logTag,
                null,
                "Add Participant cancelled"
            )
        }
    }

    /**
     * Follows the same rules as onInviteContactResult, but a complete selection starts
     * blindTransferTo instead of adding a participant.
     */
    private fun onBlindTransferResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val (id, isSecure) = NewConversationActivity.getSelectedContactResult(result.data)
            Logger3.d(
                logTag,
                null,
                "Blind Transfer Contact Selected ID=$id, secure=$isSecure"
            )
            if (id != null && isSecure != null) {
                viewModel.blindTransferTo(id, isSecure)
            }
        } else {
            Logger3.d(
                logTag,
                null,
                "Blind Transfer Contact Selection cancelled"
            )
        }
    }

    /**
     * Only a denial acts: the view model is told and a warning dialog appears. A grant does
     * nothing here, so the next tap on the video button passes the permission check and toggles
     * video.
     */
    private fun onCameraPermissionResult(isGranted: Boolean) {
        if (!isGranted) {
            viewModel.onCameraPermissionDenied()
            DialogUtils.showDialogFragment(
                this,
                WarningDialogFragment.LOG_TAG,
                WarningDialogFragment.createInstance(this, R.string.cameraVideoCallPermissionsDeniedToast)
            )
        }
    }

    private fun onVoicePermissionsResult(result: Map<String, Boolean>) {
        // Returns when no entry is false, which includes an empty map; any single denied
        // permission shows the warning once.
        result.entries.firstOrNull { it.value.not() } ?: return
        DialogUtils.showDialogFragment(
            this,
            WarningDialogFragment.LOG_TAG,
            WarningDialogFragment.createInstance(this, R.string.voiceLibraryPermissionsDeniedToast)
        )
    }

    /**
     * Every digit key shares one handler that reads the key's text from its view tag. Only key 0
     * has a long press, and the backspace key has both a click and a long press.
     */
    fun setupDialpadListeners() {
        viewBinding.dialpadContainer.setOnClickListener(OutgoingCallAltClickListener())
        viewBinding.includeDialPad.key1.setOnClickListener(::onDialpadKeyClick)
        viewBinding.includeDialPad.key2.setOnClickListener(::onDialpadKeyClick)
        viewBinding.includeDialPad.key3.setOnClickListener(::onDialpadKeyClick)
        viewBinding.includeDialPad.key4.setOnClickListener(::onDialpadKeyClick)
        viewBinding.includeDialPad.key5.setOnClickListener(::onDialpadKeyClick)
        viewBinding.includeDialPad.key6.setOnClickListener(::onDialpadKeyClick)
        viewBinding.includeDialPad.key7.setOnClickListener(::onDialpadKeyClick)
        viewBinding.includeDialPad.key8.setOnClickListener(::onDialpadKeyClick)
        viewBinding.includeDialPad.key9.setOnClickListener(::onDialpadKeyClick)
        viewBinding.includeDialPad.key0.setOnClickListener(::onDialpadKeyClick)
        viewBinding.includeDialPad.keyStar.setOnClickListener(::onDialpadKeyClick)
        viewBinding.includeDialPad.keyHash.setOnClickListener(::onDialpadKeyClick)

        viewBinding.includeDialPad.key0.setOnLongClickListener(::onDialpadLongClick)
        viewBinding.dialpadBackspaceButton.setOnClickListener(::onBackspaceClick)
        viewBinding.dialpadBackspaceButton.setOnLongClickListener(OutgoingCallLongClickListener(this))
    }

    /**
     * A long press on a key tagged "0" types "+" into the field and sends "+" to the view model.
     * It returns true to consume the press, so the normal click does not also type a 0. Any other
     * tag, a blank tag or a missing tag returns false.
     */
    fun onDialpadLongClick(v: View): Boolean {
        val dialpadValue = (v.tag as? String) ?: return false
        if (dialpadValue.isBlank()) return false
        if (dialpadValue == "0") {
            viewBinding.dialpadInputField.append("+")
            viewModel.onDialpadDigit("+")
            return true
        }
        return false
    }

    /**
     * Example: a key tagged "5" appends "5" to the field and passes "5" to the view model. A
     * missing or blank tag does nothing.
     */
    fun onDialpadKeyClick(v: View) {
        val dialpadValue = (v.tag as? String)
        if (dialpadValue.isNullOrBlank()) return
        viewBinding.dialpadInputField.append(dialpadValue)
        viewModel.onDialpadDigit(dialpadValue)
    }

    /**
     * Only an ACTION_DOWN DEL event is sent, and the field's own key handling deletes the text.
     * The view model is not told about the deletion.
     */
    private fun onBackspaceClick(view: View) {
        viewBinding.dialpadInputField.dispatchKeyEvent(
            KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)
        )
    }

    /**
     * Debounce windows differ by button: audio waits 500 ms, while hold and hang-up wait 2000 ms
     * between accepted clicks. The other debounced buttons use the listener's default.
     */
    private fun setupButtons() {
        viewBinding.buttonKeypad.root.setDebouncedClickListener {
            viewModel.toggleDialpad()
        }
        viewBinding.buttonMute.root.setDebouncedClickListener {
            viewModel.toggleMute()
        }

        viewBinding.buttonAudio.root.setDebouncedClickListener(500L) {
            viewModel.toggleAudioRoute()
        }

        viewBinding.buttonVideoCall.root.setDebouncedClickListener {
            onVideoClick()
        }

        viewBinding.buttonHold.root.setDebouncedClickListener(2000L) {
            viewModel.toggleHold()
        }

        viewBinding.buttonMore.root.setDebouncedClickListener {
            showMoreOptions()
        }

        viewBinding.buttonHangUp.setDebouncedClickListener(2000L) {
            viewModel.hangUp()
        }

        // Both the avatar and the expand button go through openCurrentContact, which does nothing
        // unless the call is secure and names a member.
        viewBinding.userAvatar.setOnClickListener {
            openCurrentContact()
        }
        viewBinding.expandParticipantsListButton.setOnClickListener {
            openCurrentContact()
        }
        viewBinding.backButton.setOnClickListener {
            finish()
        }
        // The sheet's choice comes back through the ActiveCallsBottomDialog_REQUEST_KEY listener
        // to onActiveCallSelected.
        viewBinding.multiplyActiveCallsContainer.setOnClickListener {
            DialogUtils.showDialogFragment(
                this,
                "ActiveCallsBottomDialog",
                ActiveCallsBottomDialog()
            )
        }
        // Only hides the bad-network popup; the network-quality observer does not show it again.
        viewBinding.badNetworkClose.setOnClickListener {
            viewBinding.badNetworkPopup.isVisible = false
        }
        viewBinding.buttonCloseKeypad.setDebouncedClickListener {
            viewModel.toggleDialpad()
        }

        setupDialpadListeners()
    }

    /**
     * Video starts or stops only when the camera permission is already held; otherwise this click
     * only requests it.
     */
    fun onVideoClick() {
        val missingPermissions = PermissionManager.getCameraMissingPermissions(this)
        if (missingPermissions.isNotEmpty()) { // Need Camera Permission
            cameraPermissionActivityResultLauncher.launch("android.permission.CAMERA")
            return
        }
        viewModel.toggleVideo()
    }

    /**
     * The pressed button comes back through the CallControlsMoreBottomDialog_RESULT_REQUEST_KEY
     * listener.
     */
    private fun showMoreOptions() {
        DialogUtils.showDialogFragment(
            this,
            "CallControlsMoreBottomDialog",
            CallControlsMoreBottomDialog()
        )
    }

    /**
     * Call events arrive on two paths that both end in handleCallEvent. The LiveData path unwraps
     * each Event once. The flow is collected only while the activity is at least STARTED, because
     * flowWithLifecycle stops collection below that state and starts it again when the activity
     * comes back. All other observers repaint one part of the screen.
     */
    private fun setObservers() {
        viewModel.callEventLiveData.observe(this) { event ->
            onCallEvent(event)
        }

        // CallEvent Flow (Navigation)
        viewModel.callEventFlow
            .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
            .onEach { event ->
                handleCallEvent(event)
            }
            .launchIn(lifecycleScope)

        // Network Quality Indicator State Flow
        viewModel.networkQualityState.observe(this) {
            // A null quality clears the indicator; see updateNetworkQuality.
            updateNetworkQuality(it)
        }

        viewModel.multiCallCount.observe(this) { multiCount ->
            updateMultiCallCount(multiCount)
        }

        viewModel.callData.observe(this) { active ->
            updateCallHeader(active)
        }
        viewModel.callControlsData.observe(this) { buttons ->
            updateCallControlsVisibility(buttons)
        }
        viewModel.isDialpadVisible.observe(this) { isVisible ->
            updateDialpadVisibility(isVisible)
        }
        viewModel.isMuted.observe(this) { isMuted ->
            updateMuteButton(isMuted)
        }
        viewModel.isOnHold.observe(this) { isOnHold ->
            updateHoldButton(isOnHold)
        }
        viewModel.audioDevice.observe(this) { audioDevice ->
            updateAudioButton(audioDevice)
        }
        viewModel.callStartTime.observe(this) { callStartTime ->
            updateCallTimer(callStartTime)
        }
        viewModel.badgeCount.observe(this) { badgeCount ->
            updateBadge(badgeCount)
        }
        // Four progress states show a dialog, and only disconnecting a participant can be
        // cancelled. Every other value, including null, closes any open dialog.
        viewModel.progressState.observe(this) {
            when (it) {
                OutgoingCallViewModel.ProgressState.ADDING_PARTICIPANT_TO_1_TO_1_CALL_3_WAY_CALL_START ->
                    showProgress(R.string.addParticipantsProgress, false)

                OutgoingCallViewModel.ProgressState.CREATING_CONVERSATION_FOR_3_WAY_CALL_START ->
                    showProgress(R.string.conversationsCreateProgressDialogMessage, false)

                OutgoingCallViewModel.ProgressState.BLIND_TRANSFER_WAITING_FOR_COMPLETION ->
                    showProgress(R.string.transferringTheCall, false)

                OutgoingCallViewModel.ProgressState.CONFERENCE_DISCONNECTING_PARTICIPANT ->
                    showProgress(R.string.disconnectingParticipantPleaseWait, true)

                else -> dismissProgressDialog()
            }
        }
        viewModel.participants.observe(this) {
            updateParticipants(it)
        }
        viewModel.participantSecureFlag.observe(this) {
            // Only the second value of the pair is used, as the adapter's secure mode.
            participantsAdapter?.setSecureMode(it.second)
        }
        viewModel.talkingParticipant.observe(this) {
            updateSpeakingParticipant(it)
        }
        viewModel.videoCallState.observe(this) {
            updateVideoCallState(it)
        }
    }

    private fun onCallEvent(event: Event<out CallEvent>?) {
        // Only content the Event wrapper hands out, not null, is dispatched.
        event?.getContentIfNotHandled()?.let { handleCallEvent(it) }
    }

    /**
     * Returns early when the dialpad already has the requested visibility, so a repeated value
     * does not replay the slide. Otherwise a 400 ms bottom slide, limited to the dialpad
     * container, runs while its visibility changes.
     */
    private fun updateDialpadVisibility(isVisible: Boolean) {
        if (isVisible && viewBinding.dialpadContainer.isVisible) return
        if (!isVisible && !viewBinding.dialpadContainer.isVisible) return

        val transition = Slide(Gravity.BOTTOM)
        transition.duration = 400L
        transition.addTarget(viewBinding.dialpadContainer)
        TransitionManager.beginDelayedTransition(viewBinding.root as ViewGroup, transition)
        viewBinding.dialpadContainer.isVisible = isVisible
    }

    /**
     * The video button counts as active only when there is a state and its camera is enabled; a
     * null state turns the button off and removes the video fragment.
     */
    private fun updateVideoCallState(videoCallState: VideoCallParameters?) {
        updateVideoFragment(
            videoCallState
        )
        updateVideoButton(videoCallState != null && videoCallState.cameraEnabled)
    }

    /**
     * A null participant hides the banner as INVISIBLE. When the user is the one talking and an id
     * exists, the banner says so and loads the user's own avatar by member id. Otherwise it shows
     * the speaker's name, or the unknown label when the name is blank. If imTalking is true but
     * the id is null, the else branch runs.
     */
    private fun updateSpeakingParticipant(participant: ConferenceParticipantTalking?) {
        viewBinding.speakingParticipantContainer.visibility =
            if (participant == null) View.INVISIBLE
            else View.VISIBLE

        if (participant == null) return

        val talkingId = participant.talkingParticipantId
        if (participant.imTalking && talkingId != null) {
            viewBinding.speakingParticipantName.text =
                getString(R.string.youAreSpeaking)
            AvatarCache.getInstance().loadAvatarForMember(
                viewBinding.speakingParticipantAvatar,
                talkingId,
                false, AvatarType.USER_PROFILE
            )
        } else {
            val name = participant.talkingParticipantName
            viewBinding.speakingParticipantName.text =
                getString(R.string.participantIsSpeaking,
                    if (name.isNullOrBlank()) getString(R.string.unknown)
                    else name
                )
            val secure = participant.talkingParticipantSecure
            // The secure flag decides which argument gets the id: a secure speaker's id goes first
            // with -1 second, and a standard speaker's id goes second with -1 first. Example: id
            // 42 and secure false gives loadAvatar(-1, 42). A missing flag or id shows the default
            // avatar.
            if (secure != null && talkingId != null) {
                if (secure) {
                    AvatarCache.getInstance().loadAvatar(
                        viewBinding.speakingParticipantAvatar,
                        talkingId, -1L, false, AvatarType.USER_PROFILE
                    )
                } else {
                    AvatarCache.getInstance().loadAvatar(
                        viewBinding.speakingParticipantAvatar,
                        -1L, talkingId, false, AvatarType.USER_PROFILE
                    )
                }
            } else {
                viewBinding.speakingParticipantAvatar.setImageDrawable(
                    getDrawable(R.drawable.user_default_avatar)
                )
            }
        }
    }

    /**
     * The arrows are rechecked after every list change, and the expand button shows only when
     * there is at least one participant.
     */
    private fun updateParticipants(participants: List<SipCallParticipant>) {
        participantsAdapter?.updateParticipants(participants)
        updateScrollArrows()
        setParticipantsVisible(participants.isNotEmpty())
    }

    /**
     * Fills the header from CallData; a null value hides the header and leaves the rest of the
     * screen as it was.
     */
    private fun updateCallHeader(callData: CallData?) {
        if (callData == null) {
            viewBinding.headerContainer.isVisible = false
            return
        }
        viewBinding.headerContainer.isVisible = true

        val contact = callData.contact
        if (contact != null) {
            // The name-order preference picks displayName for first-last order and alternativeName
            // otherwise.
            viewBinding.userName.text =
                if (NameOrder.fromPreferences(this) == NameOrder.FIRST_LAST) contact.displayName
                else contact.alternativeName
            viewBinding.userName.contentDescription =
                getString(R.string.callWithParam, viewBinding.userName.text)
            title = getString(R.string.incomingCallFromParam, viewBinding.userName.text)
            // Shown for standard contacts here, but a few lines down its visibility is set again
            // by whether a phone type exists.
            viewBinding.standardContactType.isVisible = !contact.isSecure
            if (contact.isSecure) {
                // A secure contact with memberId -2 shows no presence; every other secure contact
                // shows it.
                if (contact.memberId == -2L) {
                    viewBinding.presenceStatus.isVisible = false
                } else {
                    viewBinding.presenceStatus.isVisible = true
                    DialogUtils.setPresenceStatus(viewBinding.presenceStatus, contact.presenceStatus)
                }
            } else {
                viewBinding.presenceStatus.isVisible = false
                val phoneType = contact.phoneType
                viewBinding.standardContactType.isVisible = phoneType != null
                if (phoneType != null) {
                    viewBinding.standardContactType.setText(phoneType.labelRes)
                    viewBinding.standardContactType.contentDescription =
                        getString(R.string.phoneType) + " " + viewBinding.standardContactType.text
                }
            }

            // The number line appears only for a non-blank number, formatted for display.
            val phoneNumber = callData.phoneNumber
            if (!phoneNumber.isNullOrBlank()) {
                viewBinding.userPhone.text = callData.phoneNumber.formatForDisplay()
                viewBinding.userPhone.contentDescription =
                    getString(R.string.callWithParam, viewBinding.userPhone.text)
                viewBinding.userPhone.isVisible = true
            } else {
                viewBinding.userPhone.isVisible = false
            }
            AvatarCache.getInstance().loadAvatar(
                viewBinding.userAvatar,
                contact.memberId, contact.standardId, false, AvatarType.CONTACT_ITEM
            )
            // Calls with a single contact never show the participants button.
            setParticipantsVisible(false)
        } else {
            viewBinding.standardContactType.isVisible = false
            viewBinding.presenceStatus.isVisible = false
            // Without a contact, a conference call that has a conversation id shows the
            // conversation avatar and subject, with the conference label when the subject is
            // blank. Any other call shows the default avatar and the formatted number as its name.
            val conversationId = callData.conferenceConversationId
            if (callData.isConferenceCall && conversationId != null) {
                AvatarCache.getInstance().loadConversationAvatar(
                    viewBinding.userAvatar,
                    conversationId, false, AvatarType.CONTACT_ITEM
                )
                val conferenceName = callData.conferenceConversationSubject
                viewBinding.userName.text =
                    if (conferenceName.isNullOrBlank()) getString(R.string.conference) else conferenceName
                viewBinding.userName.contentDescription =
                    getString(R.string.conferenceCallWithParam, viewBinding.userName.text)
                viewBinding.userPhone.isVisible = false
                title = getString(R.string.incomingCallFromParam, viewBinding.userName.text)
            } else {
                AvatarCache.getInstance().loadDefaultAvatar(viewBinding.userAvatar, false)
                viewBinding.userName.text = callData.phoneNumber.formatForDisplay()
                viewBinding.userName.contentDescription =
                    getString(R.string.callWithParam, viewBinding.userName.text)
                viewBinding.userPhone.isVisible = false
                setParticipantsVisible(false)
            }
        }
        // The participant list and its arrows show only for a conference call that has a
        // conversation id.
        setConferenceVisible(callData.isConferenceCall && callData.conferenceConversationId != null)

        // The video top bar copies whatever name and description were just chosen above.
        viewBinding.userNameVideoCall.text = viewBinding.userName.text
        viewBinding.userNameVideoCall.contentDescription = viewBinding.userName.contentDescription

        // Secure calls color the status with the primary theme color and standard calls with the
        // on-background gray.
        val statusColor: Int =
            if (callData.isSecureCall)
                ThemeColors.resolveColor(this, android.R.attr.colorPrimary,
                    getColor(R.color.mainBlueColor))
            else
                ThemeColors.resolveColor(this, R.attr.colorOnBackground,
                    getColor(R.color.mainGrayColor))
        viewBinding.textCalling.setTextColor(statusColor)
        viewBinding.lockIconCalling.setColorFilter(statusColor)

        // Secure calls get the dark blue bars and the blue lock; other calls get the dark green
        // bars and the white lock.
        if (callData.isSecureCall) {
            viewBinding.topBar.background = getDrawable(R.color.mainBlueColorDark)
            viewBinding.headerContainer.background = getDrawable(R.color.mainBlueColorDark)
            viewBinding.lockIconCalling.setImageDrawable(getDrawable(R.drawable.lock_icon_blue))
        } else {
            viewBinding.topBar.background = getDrawable(R.color.holo_green_dark)
            viewBinding.headerContainer.background = getDrawable(R.color.holo_green_dark)
            viewBinding.lockIconCalling.setImageDrawable(getDrawable(R.drawable.lock_icon_white))
        }

        // Status text by callState: 1 calling, 4 connecting, 6 disconnecting. In state 2 a
        // standard call reads incoming and a secure call reads secure. In state 5 the text reads
        // secure or standard by isSecureCall. Any other value gives an empty text.
        viewBinding.textCalling.text = when (callData.callState) {
            2 -> getString(if (!callData.isSecureCall) R.string.incomingCall else R.string.secure)
            4 -> getString(R.string.connecting)
            6 -> getString(R.string.disconnecting)
            1 -> getString(R.string.calling)
            5 -> if (callData.isSecureCall) getString(R.string.secure) else getString(R.string.standard)
            else -> ""
        }
    }

    /**
     * The left arrow is hidden when the first visible position is 0 or less, which also covers an
     * empty list. The right arrow is hidden once the last item is visible. Example: 5 items with
     * last visible 4 hides it, and last visible 2 shows it. Without a layout manager nothing
     * changes.
     */
    fun updateScrollArrows() {
        val layoutManager = layoutManager ?: return

        val firstVisible = layoutManager.findFirstVisibleItemPosition()
        viewBinding.participantsScrollLeft.isInvisible = firstVisible <= 0

        participantsAdapter?.let { adapter ->
            val lastVisible = layoutManager.findLastVisibleItemPosition()
            viewBinding.participantsScrollRight.isInvisible = lastVisible >= adapter.items.size - 1
        }
    }

    fun setupParticipantsList() {
        // A horizontal LinearLayoutManagerSafe feeds both the list and updateScrollArrows.
        layoutManager = LinearLayoutManagerSafe(this, LinearLayoutManager.HORIZONTAL, false)
        viewBinding.conferenceParticipantsList.layoutManager = layoutManager

        // The adapter gets the current member id, and a tapped participant goes straight to the
        // view model.
        participantsAdapter = ConferenceParticipantsAdapter(AppPreferences.getCurrentMemberId(this), null
        ) { participant -> onParticipantSelected(participant) }
        viewBinding.conferenceParticipantsList.adapter = participantsAdapter

        // Every scroll change rechecks which arrows to show.
        viewBinding.conferenceParticipantsList.setOnScrollChangeListener { _, _, _, _, _ ->
            onScrollChanged()
        }
    }

    private fun onParticipantSelected(participant: SipCallParticipant) {
        viewModel.onParticipantSelected(participant)
    }

    private fun onScrollChanged() {
        updateScrollArrows()
    }

    /**
     * True when either the standard controls or the video top bar is visible.
     */
    fun isCallControlsVisible(): Boolean =
        viewBinding.callControlsContainer.isVisible || viewBinding.topBarVideoCall.isVisible

    /**
     * A null quality empties the text and the video icon and its description. Otherwise the
     * quality value supplies the label, color and icon resources used in both layouts.
     */
    private fun updateNetworkQuality(qos: NetworkQualityMonitor.NetworkQuality?) {
        if (qos == null) {
            viewBinding.textNetQuality.text = ""
            viewBinding.networkQualityIconVideoCall.setImageDrawable(null)
            viewBinding.networkQualityIconVideoCall.contentDescription = ""
            return
        }
        viewBinding.textNetQuality.setText(qos.label)
        viewBinding.textNetQuality.setTextColor(getColor(qos.color))
        viewBinding.networkQualityIconVideoCall.setImageResource(qos.icon)
        viewBinding.networkQualityIconVideoCall.contentDescription =
            getString(R.string.networkQualityParam, getString(qos.label))
    }

    /**
     * The multi-call banner appears only for two or more calls; the count is both the plural
     * quantity and its format argument. Example: 3 uses the plural form for 3 and puts 3 in the
     * text.
     */
    private fun updateMultiCallCount(multiCount: Int) {
        if (multiCount > 1) {
            viewBinding.multiplyActiveCallsContainer.isVisible = true
            viewBinding.multiplyActiveCallsTitle.text =
                resources.getQuantityString(R.plurals.multiplyActiveCallsParam, multiCount, multiCount)
        } else {
            viewBinding.multiplyActiveCallsContainer.isVisible = false
        }
    }

    /**
     * Reports an invite outcome once. If the inviting-progress fragment is added and matches this
     * callee by secure flag and extension, the fragment shows success or failure and no toast
     * appears. Otherwise a toast appears.
     */
    fun onConferenceInviteResult(success: Boolean, event: ConferenceJoiner?) {
        if (isFinishing) return

        val participant = event?.callee
        val progressFragment = supportFragmentManager
            .findFragmentByTag("InvitingConferenceParticipantProgressDialogFragment")
                as? InvitingConferenceParticipantProgressDialogFragment
        if (progressFragment != null && progressFragment.isAdded && participant != null) {
            if (progressFragment.isForParticipant(participant.isSecure, participant.exten)) {
                if (success) {
                    progressFragment.showSuccess()
                    return
                }
                progressFragment.showFailure()
                return
            }
        }

        // The toast name is the first non-blank of fullName, exten and mbn. Example: blank
        // fullName with exten "204" gives "204". When all three are blank, the generic toasts
        // without a name are used.
        val participantName = participant?.fullName?.takeIf { it.isNotBlank() }
            ?: participant?.exten?.takeIf { it.isNotBlank() }
            ?: participant?.mbn?.takeIf { it.isNotBlank() }

        if (success) {
            if (!participantName.isNullOrBlank()) {
                showToast(getString(R.string.conferenceInvitedSuccessfullyParam, participantName), Toast.LENGTH_LONG)
                return
            }
            showToast(R.string.conferenceInvitedParticipantSuccessfullyParam, Toast.LENGTH_LONG)
            return
        }
        if (!participantName.isNullOrBlank()) {
            showToast(getString(R.string.conferenceInviteNotAnsweredByCalleeName, participantName), Toast.LENGTH_LONG)
            return
        }
        showToast(R.string.conferenceInviteNotAnswered, Toast.LENGTH_LONG)
    }

    /**
     * The progress fragment shows the error when it is added; otherwise a generic try-again toast
     * appears. Nothing is shown once the activity is finishing.
     */
    fun onConferenceInviteError() {
        if (isFinishing) return

        val progressFragment = supportFragmentManager
            .findFragmentByTag("InvitingConferenceParticipantProgressDialogFragment")
                as? InvitingConferenceParticipantProgressDialogFragment
        if (progressFragment != null && progressFragment.isAdded) {
            progressFragment.showError()
            return
        }
        showToast(R.string.errorOccurredTryAgain)
    }

    /**
     * Both event paths from setObservers end here, and unknown event types fall to else and do
     * nothing.
     */
    fun handleCallEvent(event: CallEvent) {
        when (event) {
            is CallEvent.Cancelled -> finish()

            is CallEvent.CallEnded -> {
                // When this activity is the root of its task, finishing would leave the task
                // empty, so the main screen is launched after finish; any exception from that
                // launch is dropped.
                if (isTaskRoot) {
                    finish()
                    try {
                        Launcher.launchMainScreen(CTAppExtension.getAppContext(), true)
                    } catch (e: Exception) {
                        // Ignore
                    }
                } else {
                    finish()
                }
            }

            is CallEvent.VoiceError -> {
                // Only a result other than VOICE_SUCCESS shows an error.
                if (event.voiceResult != CallFacade.CallResult.VOICE_SUCCESS) {
                    CallUtils.showVoiceCallError(applicationContext, event.voiceResult)
                }
            }

            is CallEvent.VoiceRegistrationFailure -> showToast(R.string.voiceRegistrationFailure)

            is CallEvent.CallFailure -> CallUtils.showCallFailure(event.error)

            is CallEvent.PresenceChanged ->
                DialogUtils.setPresenceStatus(viewBinding.presenceStatus, event.status.ordinal)

            is CallEvent.MuteWhileGsmInProgress -> showToast(R.string.onMuteWhileGSMInProgressToast)

            is CallEvent.SelectAudioDevice ->
                DialogUtils.showDialogFragment(
                    this,
                    "SelectAudioDeviceBottomDialog",
                    SelectAudioDeviceBottomDialog()
                )

            is CallEvent.OpenConversation ->
                startActivity(
                    IntentFactory.createConversationIntent(this, event.conversationId, true, false, event.memberId)
                )

            is CallEvent.InviteContact ->
                onInviteContactActivityResultLauncher.launch(
                    IntentFactory.createAddContactIntent(this, event.contact)
                )

            is CallEvent.OpenContact -> openCurrentContact()

            is CallEvent.ErrorApi -> {
                // An API error shows its own text, or the generic try-again message when the text
                // is blank or null.
                val errorText = event.errorText
                showToast(
                    if (errorText.isNullOrBlank()) getString(R.string.errorOccurredTryAgain)
                    else errorText
                )
            }

            is CallEvent.NoNetwork -> showToast(R.string.noNetworkConnection)

            is CallEvent.AlreadyParticipant -> showToast(R.string.thisContactIsAlreadyParticipantOfCall)

            is CallEvent.ShowInvitingParticipant ->
                DialogUtils.showDialogFragment(
                    this,
                    "InvitingConferenceParticipantProgressDialogFragment",
                    InvitingConferenceParticipantProgressDialogFragment.newInstance(
                        event.callId, event.displayName, event.isSecure
                    )
                )

            is CallEvent.ShowInvitingExternalParticipant ->
                DialogUtils.showDialogFragment(
                    this,
                    "InvitingConferenceParticipantProgressDialogFragment",
                    InvitingConferenceParticipantProgressDialogFragment.newInstance(
                        event.callId, event.displayName, event.isSecure
                    )
                )

            is CallEvent.InviteResult -> onConferenceInviteResult(event.success, event.conferenceEvent)

            is CallEvent.InviteError -> onConferenceInviteError()

            is CallEvent.TransferError -> {
                // The first true flag in this order picks the message. Example: callNotFound and
                // onlySecureAllowed both true shows callNotFound. When no flag is set, no toast
                // appears.
                val messageRes: Int? = when {
                    event.callNotFound -> R.string.callNotFound
                    event.memberNotFound -> R.string.memberNotFound
                    event.targetAlreadyOnCall -> R.string.errorTransferTargetContactIsAlreadyOnCall
                    event.onlySecureAllowed -> R.string.onlySecureCanBeUsedForTransferring
                    else -> null
                }
                if (messageRes != null) {
                    showToast(messageRes)
                }
            }

            is CallEvent.TransferSuccess -> {
                // A completed transfer closes the call screen after the toast.
                showToast(R.string.callTransferSuccess)
                finish()
            }

            is CallEvent.InvitingInProgress -> showToast(R.string.invitingOfAnotherParticipantIsInProgress)

            is CallEvent.DisconnectingInProgress -> showToast(R.string.disconnectingOfParticipantIsInProgress)

            is CallEvent.CannotDisconnectCreator ->
                showToast(R.string.cantDisconnectConferenceCreator, Toast.LENGTH_LONG)

            is CallEvent.DisconnectError -> showToast(R.string.disconnectConferenceParticipantError)

            is CallEvent.DisconnectProcessed ->
                showToast(
                    if (event.success) R.string.disconnectConferenceParticipantProcessedSuccess
                    else R.string.disconnectConferenceParticipantProcessedFailure
                )

            is CallEvent.ConfirmDisconnectParticipant -> {
                // The request key is the one registered in registerFragmentResultListeners. The
                // participant is packed under the key that onDisconnectParticipantResult reads
                // back, so confirming the dialog completes the disconnect.
                val message = getString(
                    R.string.doYouWantDisconnectParticipantFromConference,
                    event.participantName
                )
                val params = ConfirmDialog.ConfirmDialogBuilder(
                    message,
                    requestKey = "DISCONNECT_FROM_CONFERENCE_WARNING_REQUEST_CODE"
                )
                DialogUtils.showDialogFragment(
                    this,
                    ConfirmDialog.TAG,
                    ConfirmDialog.newInstance(
                        params,
                        bundleOf("DISCONNECT_FROM_CONFERENCE_PARTICIPANT_KEY" to event.participant)
                    )
                )
            }

            is CallEvent.VideoNotAvailable -> showToast(R.string.videoFeatureIsNotAvailableForThisCallType)

            else -> Unit
        }
    }

    /**
     * Tells a VideoRenderingFragment that is present about the camera state, then recolors the
     * button. An active camera shows the videocam-off icon in green, and an inactive camera shows
     * the videocam icon in gray.
     */
    fun updateVideoButton(isActive: Boolean) {
        val videoFragment = supportFragmentManager.findFragmentById(R.id.videoFragmentContainer)
        (videoFragment as? VideoRenderingFragment)?.updateCameraControls(isActive)

        val color: Int =
            if (isActive)
                ThemeColors.resolveColor(this, R.attr.greenColorOnBackground,
                    getColor(R.color.mainGreenColor))
            else
                ThemeColors.resolveColor(this, R.attr.colorOnBackground,
                    getColor(R.color.mainGrayColor))
        val iconRes =
            if (isActive) R.drawable.ic_outline_videocam_off_24 else R.drawable.ic_outline_videocam_24

        viewBinding.buttonVideoCall.apply {
            icon.setImageResource(iconRes)
            icon.setColorFilter(color)
            iconOverlay.setColorFilter(color)
            label.setTextColor(color)
        }
    }

    /**
     * Hidden controls become INVISIBLE rather than GONE, so the remaining buttons keep their
     * positions. More uses isMoreVisible(), which is a function on the state.
     */
    fun updateCallControlsVisibility(callControlsState: CallControlsState) {
        viewBinding.buttonKeypad.root.isInvisible = !callControlsState.isKeypadVisible
        viewBinding.buttonMute.root.isInvisible = !callControlsState.isMuteVisible
        viewBinding.buttonAudio.root.isInvisible = !callControlsState.isAudioVisible
        viewBinding.buttonHold.root.isInvisible = !callControlsState.isHoldVisible
        viewBinding.buttonVideoCall.root.isInvisible = !callControlsState.isVideoVisible
        viewBinding.buttonMore.root.isInvisible = !callControlsState.isMoreVisible()
    }

    /**
     * The snackbar stays until its OK action is tapped; the empty action only closes it.
     */
    fun showBtRestartToast() {
        val snackbar = Snackbar
            .make(viewBinding.root, R.string.btConnectRestartToast, Snackbar.LENGTH_INDEFINITE)
            .setAction(R.string.ok) { }
        snackbar.show()
    }

    /**
     * While video is in progress, a rendering fragment is added only when the container is empty,
     * so repeated states do not rebuild it. The commit is not immediate, and the fragment found
     * before it is still null on that first pass. hideLocalVideoCover therefore runs only on later
     * updates.
     */
    fun updateVideoFragment(
        videoCallState: VideoCallParameters?
    ) {
        val videoFragment =
            supportFragmentManager.findFragmentById(R.id.videoFragmentContainer)
        if (videoCallState != null && videoCallState.videoCallInProgress) {
            Logger3.d(
                logTag,
                LogCategory.Voice,
                "======================= set video fragment into container ============================================="
            )
            if (videoFragment == null) {
                supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.videoFragmentContainer,
                        VideoRenderingFragment.create(
                            videoCallState.currentMemberId,
                            videoCallState.participantMemberId,
                            videoCallState.cameraEnabled
                        ),
                        null
                    )
                    .commit()
            } else {
                Logger3.d(
                    logTag,
                    LogCategory.Voice,
                    "======================= set video fragment into container: ALREADY SET ============================================="
                )
            }
            (videoFragment as? VideoRenderingFragment)?.hideLocalVideoCover(videoCallState.remoteCameraEnabled)
            // Show video, hide fullscreen controls
            viewBinding.topBarContainer.visibility = View.GONE
            // In video mode the standard top bar is gone and the video top bar and control
            // background show.
            viewBinding.topBarVideoCallContainer.visibility = View.VISIBLE
            viewBinding.callControlsBackground.visibility = View.VISIBLE
        } else {
            // Remove video fragment if it exists
            videoFragment?.let {
                // Outside video the fragment is removed, and the standard layout comes back with
                // the video top bar and control background gone.
                supportFragmentManager.beginTransaction()
                    .remove(it)
                    .commit()
            }
            // Show fullscreen controls, hide video
            viewBinding.topBarContainer.visibility = View.VISIBLE
            viewBinding.topBarVideoCallContainer.visibility = View.GONE
            viewBinding.callControlsBackground.visibility = View.GONE
        }
    }

    companion object {
        /**
         * The key that createIntent writes and getCallId reads.
         */
        const val EXTRA_CALL_ID = "CALL_ID"

        /** A dialpad key's click, through the activity that shows the key. */
        @JvmStatic
        fun handleViewClick(view: View) {
            (view.context as? CTOutgoingCallActivity)?.onDialpadKeyClick(view)
        }

        /** The dialpad container's click: it only consumes taps, so they do not fall through to the call controls. */
        @JvmStatic
        fun handleAltViewClick(view: View) = Unit

        /**
         * Backspace's long press clears the whole field at once. Only the text field changes; nothing
         * is sent to the view model.
         */
        @JvmStatic
        fun handleViewLongClick(activity: CTOutgoingCallActivity, view: View) {
            activity.viewBinding.dialpadInputField.setText("")
        }

        /**
         * Gives -1 when the intent is null or has no call id extra.
         */
        private fun getCallId(intent: Intent?): Int =
            intent?.getIntExtra(EXTRA_CALL_ID, -1) ?: -1

        /**
         * Only a positive id is stored as given; null, zero and negative ids are all stored as -1.
         * Example: 12 stays 12 and 0 becomes -1.
         */
        fun createIntent(context: Context, callId: Int?): Intent =
            Intent(context, CTOutgoingCallActivity::class.java).apply {
                if (callId != null && callId > 0) {
                    putExtra(
                        EXTRA_CALL_ID,
                        callId
                    )
                } else {
                    putExtra(
                        EXTRA_CALL_ID,
                        -1
                    )
                }
            }
    }
}
