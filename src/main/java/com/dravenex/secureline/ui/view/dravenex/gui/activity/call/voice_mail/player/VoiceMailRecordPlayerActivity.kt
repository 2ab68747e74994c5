/*
 * Shows one recorded voice mail, chosen by the record id in the launching intent, and lets the
 * user play, download, save, share, remove or call back. The view model owns the record state, the
 * visibility flags and one-shot events; the activity observes them and turns them into views,
 * progress dialogs, toasts, snackbars and started activities. Playback runs through an AudioPlayer
 * that is built on the first play request and bound to the toolbar controls. The player is paused
 * in onPause and released in onDestroy or after a playback error. The observers are wired in
 * onCreate before the view model is asked to load the record.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.call.voice_mail.player

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.widget.SeekBar
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import audio.AudioPlayer
import audio.AudioPlayerImpl
import app.avatar.AvatarCache
import app.display.AvatarType
import app.backend.LogMessages
import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity
import voicemail.player.HiltVoiceMailRecordPlayerActivity
import app.calls.CallHistoryFragment
import app.dialog.PlaybackSpeedOptionsBottomDialog
import app.dialog.RemoveNumberDialog
import util.FeatureFlags2
import app.gateway.CallFacade
import app.gateway.LogHelper
import app.gateway.PermissionManager
import intents.IntentFactory
import app.log.Logger3
import app.sync.BulkDeleteResult
import binding.VoiceMailRecordPlayerBinding
import app.chat.model.DownloadRecordedCallRequest
import app.belderio.ErrorReporter
import com.dravenex.secureline.shim.android.system.linkify.SecureLinkifyActionChooser
import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.CTShareDialogActivity
import com.dravenex.sl2.CTAppExtension
import com.dravenex.sl2.R
import com.google.android.material.snackbar.Snackbar
import util.DeviceManagement
import mime.CallUtils
import mime.DialogUtils
import mime.TimeFormatter

/**
 * Implements RemoveNumberListener so that the removal dialog's answer arrives in onConfirmed or
 * onCancelled.
 */
class VoiceMailRecordPlayerActivity : HiltVoiceMailRecordPlayerActivity(), RemoveNumberDialog.RemoveNumberListener {
    private lateinit var binding: VoiceMailRecordPlayerBinding
    private lateinit var viewModel: VoiceMailRecordPlayerViewModel

    /**
     * Holds the single progress dialog owned by this screen, or null when none is held.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Stays null until the first play request, and is set back to null after a playback error so
     * that the next request builds a fresh player.
     */
    private var audioPlayer: AudioPlayer? = null

    /**
     * Must match the request code checked in onConfirmed, or a confirmed removal is ignored.
     */
    private val removeRequestCode = 1

    /**
     * Log tag. startPlayback declares a local tag with the same name, which hides this one inside
     * that method.
     */
    private val tag = VoiceMailRecordPlayerActivity::class.java.simpleName

    override fun onCreate(savedInstance: Bundle?) {
        hasToolbar = true
        super.onCreate(savedInstance)

        binding = VoiceMailRecordPlayerBinding.inflate(layoutInflater)
        val layoutView = binding.root

        setContentView(layoutView)

        setupEdgeToEdge(binding.playerToolbar.root, false)

        viewModel = ViewModelProvider(this)[VoiceMailRecordPlayerViewModel::class.java]
        observeViewModel()
        setupClickListeners()

        // A missing record id arrives as -1 and a missing notification flag as false.
        viewModel.loadRecord(
            intent.getLongExtra(CALL_RECORD_ID_EXTRA, -1),
            intent.getBooleanExtra(UPDATE_NOTIFICATION_IF_LISTENED_EXTRA, false)
        )
    }

    private fun setupClickListeners() {
        binding.togglePlaybackButton.setOnClickListener { viewModel.togglePlayback() }
        binding.downloadButton.setOnClickListener { downloadFile() }
        binding.saveToButton.setOnClickListener { viewModel.onSaveToClicked() }
        binding.shareButton.setOnClickListener { viewModel.onShareClicked() }
        binding.removeButton.setOnClickListener { showRemoveDialog() }
        binding.callButton.setOnClickListener {
            // The tap does nothing while the view model has no call item.
            viewModel.callItem.value?.let { item ->
                CallHistoryFragment.placeCall(this, item)
            }
        }
        binding.downloadRecordButton.setOnClickListener { viewModel.onDownloadClicked() }
        binding.closeButton.setOnClickListener { finish() }

        binding.playerToolbar.playPauseButton.setOnClickListener { playPause() }
        // Both skip buttons do nothing until a player exists.
        binding.playerToolbar.scrollBackButton.setOnClickListener { audioPlayer?.skipBackward(10) }
        binding.playerToolbar.scrollForwardButton.setOnClickListener { audioPlayer?.skipForward(10) }
        binding.playerToolbar.playbackSpeedButton.setOnClickListener { showPlaybackSpeedDialog() }

        binding.playerToolbar.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            // Seeks only when the thumb is released, so dragging does not seek on every progress
            // step.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBar?.let { audioPlayer?.seekTo(it.progress) }
            }
        })

        // The output button is nullable in the binding, so the listener is set only when the
        // layout contains it.
        binding.playerToolbar.outputButton?.setOnClickListener { toggleOutput() }
    }

    /**
     * Dismisses any current dialog first so that dialogs never stack. It shows nothing while the
     * activity is finishing. The dialog cannot be cancelled, so it stays until dismissProgress
     * runs.
     */
    private fun showProgress(text: String) {
        dismissProgress()

        if (isFinishing) {
            return
        }
        val pd = ProgressDialog(this)
        pd.setMessage(text)
        pd.setCancelable(false)
        pd.show()
        progressDialog = pd
    }

    /**
     * Clears the reference only if the dialog is still showing. A dialog that is already hidden
     * stays referenced until the next showProgress replaces it.
     */
    private fun dismissProgress() {
        progressDialog?.let {
            if (it.isShowing) {
                it.dismiss()
                progressDialog = null
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun observeViewModel() {
        viewModel.itemState.observe(this) { state ->
            binding.playerToolbar.totalDurationTextView?.text = TimeFormatter.formatDuration(this, state.duration)
            // The title has two lines: the display name, then the timestamp. The content
            // description wraps that same text.
            binding.titleTextView.text = "${state.displayName}\n" + TimeFormatter.formatTimestamp(this, state.timestamp, 3)
            binding.titleTextView.contentDescription = getString(R.string.voiceMailFromParam, binding.titleTextView.text)
            binding.numberBlockedBadge.isVisible = state.isBlocked
            AvatarCache.getInstance().loadAvatar(binding.avatarImageView, state.avatarKey, state.avatarLabel, false, AvatarType.CONTACT_ITEM)
        }
        // Null counts as hidden for each visibility flag.
        viewModel.shareVisible.observe(this) { binding.shareButton.isVisible = it == true }
        viewModel.downloadVisible.observe(this) { binding.downloadButton.isVisible = it == true }
        viewModel.saveToVisible.observe(this) { binding.saveToButton.isVisible = it == true }
        // The please-wait, preparing and downloading flags share one dialog. A later true replaces
        // the shown text, and any false dismisses whichever dialog is up.
        viewModel.pleaseWaitVisible.observe(this) { visible ->
            if (visible == true) showPleaseWait() else dismissProgress()
        }
        viewModel.preparingVisible.observe(this) { visible ->
            if (visible == true) showPreparingProgress() else dismissProgress()
        }
        viewModel.downloadingVisible.observe(this) { visible ->
            if (visible == true) showDownloadingProgress() else dismissProgress()
        }
        viewModel.events.observe(this) { event ->
            when (val value = event.getContentIfNotHandled()) {
                PlayerEvent.HideProgress -> dismissProgress()
                PlayerEvent.Finish -> finish()
                PlayerEvent.DeleteRecording -> showDeletingProgress()
                is PlayerEvent.FileLoadingFailed -> {
                    Toast.makeText(this, R.string.fileLoadingError, Toast.LENGTH_SHORT).show()
                }
                is PlayerEvent.ServerError -> {
                    // A null or blank server message is replaced by the generic
                    // unknown-server-error text.
                    val message = value.message
                    Toast.makeText(
                        this,
                        if (message.isNullOrBlank()) getString(R.string.unknownServerErrorErrMsg) else message,
                        Toast.LENGTH_LONG
                    ).show()
                }
                is PlayerEvent.NoInternet -> BulkDeleteResult.isValid(this, BulkDeleteResult.NO_INTERNET_CONNECTION)
                is PlayerEvent.FileDownloaded -> {
                    // The file name is optional; without one, the generic downloaded text is used.
                    val message = if (value.fileName.isNullOrBlank()) {
                        getString(R.string.fileDownloaded)
                    } else {
                        getString(R.string.fileDownloadedWithName, value.fileName)
                    }
                    // The OK action has an empty body; the button only closes the snackbar. Up to
                    // five lines leave room for long file names.
                    Snackbar.make(binding.root, message, Snackbar.LENGTH_LONG)
                        .setAction(R.string.ok) { }
                        .setTextMaxLines(5)
                        .show()
                }
                is PlayerEvent.CallFailed -> {
                    // A CallFailed event that carries VOICE_SUCCESS shows nothing.
                    if (value.result != CallFacade.CallResult.VOICE_SUCCESS) {
                        CallUtils.showVoiceCallError(this, value.result)
                    }
                }
                is PlayerEvent.ServiceUnavailable -> {
                    Toast.makeText(this, R.string.serviceProviderUnavailable, Toast.LENGTH_SHORT).show()
                }
                is PlayerEvent.ShareFile -> {
                    // The single path is wrapped in a list and sent as EXTRA_STREAM, with read-URI
                    // permission granted to the chooser.
                    val paths = arrayListOf(value.path)
                    val intent = Intent(this, SecureLinkifyActionChooser::class.java)
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.putExtra(
                        Intent.EXTRA_STREAM,
                        paths
                    )
                    intent.data = Uri.parse("sendFiles:")
                    startActivity(intent)
                }
                is PlayerEvent.SaveFile -> {
                    // On a wrapped device only the first path is used; an empty paths list would
                    // throw here.
                    if (DeviceManagement.isWrapped()) {
                        try {
                            startActivity(IntentFactory.createSaveIntent(
                                this@VoiceMailRecordPlayerActivity,
                                value.paths[0],
                                "*/*",
                                getString(R.string.saveTo)
                            ))
                        } catch (e: ActivityNotFoundException) {
                            // When no activity can take the save intent, the failure is logged and
                            // a toast is shown through the app context. Any other exception is
                            // only reported.
                            Logger3.warn(tag, null, "Error saving file to MobileIron. No activity found=${e.message}")

                            Toast.makeText(CTAppExtension.getAppContext(), R.string.thereAreNoAppsToPerformThisAction, Toast.LENGTH_SHORT).show()
                        } catch (e: Exception) {
                            ErrorReporter.logError("Error saving file to MobileIron: ", e.message, tag, null)
                        }
                    } else {
                        // Otherwise every path is turned into a File. A null intent means the file
                        // was not ready and leads to a toast.
                        val shareIntent = IntentFactory.createFileIntent(
                            this@VoiceMailRecordPlayerActivity,
                            value.paths.map { java.io.File(it) },
                            getString(R.string.shareIntentChooserTitle)
                        )
                        if (shareIntent != null) {
                            startActivity(shareIntent)
                        } else {
                            Toast.makeText(this, R.string.fileWasNotPrepared, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                is PlayerEvent.ShareFiles -> {
                    val paths = value.files.map { it.absolutePath }
                    val share = CTShareDialogActivity.createShareParcel(paths, null)
                    // A null share parcel ends in a toast instead of a share screen.
                    if (share == null) {
                        Toast.makeText(this, R.string.popupOptionsMenuForward, Toast.LENGTH_SHORT).show()
                    } else {
                        startActivity(IntentFactory.createShareIntent(this, share, null, false))
                    }
                }
                is PlayerEvent.OpenCall -> {
                    startActivity(IntentFactory.createOutgoingCallIntent(
                        this,
                        value.callId
                    ))
                }
                null -> Unit
            }
        }
        // The listener is bound to this activity's lifecycle. The key check repeats the key it was
        // registered with.
        supportFragmentManager.setFragmentResultListener(
            "PLAYBACK_SPEED_REQUEST_KEY", this
        ) { requestKey, result ->
            if (requestKey == "PLAYBACK_SPEED_REQUEST_KEY") {
                // The chosen speed goes to the live player and is also kept in the view model, so
                // a player created later starts at it.
                PlaybackSpeedOptionsBottomDialog.readSelectedOption(result)?.let {
                    audioPlayer?.setPlaybackSpeed(it)
                    viewModel.playbackSpeed = it
                }
            }
        }
    }

    override fun onConfirmed(requestCode: Int, results: Bundle?) {
        // Results for any other request code are ignored.
        if (requestCode == removeRequestCode) {
            viewModel.onRemoveConfirmed()
        }
    }

    /**
     * Cancelling the removal changes nothing.
     */
    override fun onCancelled() {}

    private fun showPleaseWait() {
        val text = getString(R.string.pleaseWait)
        showProgress(text)
    }

    private fun showDeletingProgress() {
        // A quantity of 1 picks the singular form of the deleting message.
        val text = resources.getQuantityString(R.plurals.deletingVMPleaseWait, 1)
        showProgress(text)
    }

    private fun showDownloadingProgress() {
        val text = getString(R.string.downloadingFile)
        showProgress(text)
    }

    private fun showPreparingProgress() {
        val preparingFileProgressTitle = getString(R.string.preparingFileProgressTitle)
        showProgress(preparingFileProgressTitle)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here keeps a dialog from outliving the activity's window, and releasing frees
        // the player.
        dismissProgress()
        audioPlayer?.release()
    }

    override fun onPause() {
        super.onPause()
        // Playback is paused when the screen leaves the foreground. Nothing shown here resumes it.
        audioPlayer?.pause()
    }

    private fun startPlayback(apiParam: DownloadRecordedCallRequest) {
        // The player tag is the record id's hashCode widened to Long, or 0 when there is no record
        // id; for example, a hashCode of -5 gives -5L. The same tag goes to the seek bar, load and
        // attach.
        val tag = apiParam.recordId?.hashCode()?.toLong() ?: 0L
        binding.playerToolbar.seekBar.tag = tag
        val player = AudioPlayerImpl()
        // Uses the speed stored in the view model, so a choice made before any player existed
        // still applies.
        player.setPlaybackSpeed(viewModel.playbackSpeed)
        // autoPlay makes the new player start as soon as it loads, which is why playPause returns
        // after creating it.
        player.autoPlay = true
        player.progressIntervalMs = 100
        player.showNotification = false
        player.onCompletion = { viewModel.onPlaybackCompleted() }
        // On error the user is told and the view model learns playback stopped. The stored record
        // may then be deleted, and the player is released and cleared so that the next play
        // request builds a new one.
        player.onError = {
            Toast.makeText(this, R.string.errorPlayingAudioFile, Toast.LENGTH_LONG).show()
            viewModel.onPlaybackStopped()
            // Drop the broken local record so that the next attempt starts from the beginning
            if (viewModel.shouldResetPosition()) {
                val cid = apiParam.callId
                // A missing record id is passed as an empty string. The saved position is reset
                // only when the delete call reports success.
                val ok = audioPlayer?.deleteRecord(cid, apiParam.recordId ?: "") == true
                if (ok) {
                    viewModel.savedPosition = 0
                }
            }
            audioPlayer?.release()
            audioPlayer = null
        }
        player.load(apiParam, tag)
        player.attach(binding.playerToolbar, tag)

        // The field is set only after the player is fully configured, loaded and attached.
        audioPlayer = player
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Empty arrays arrive when the permission request was interrupted, so nothing is done
        // apart from logging.
        if (permissions.isEmpty()) {
            LogHelper.logMessage("onRequestPermissionResult. permissions arr is empty. rc=", requestCode, tag, null)
            return
        }
        // Any denied entry turns result false; for example, granted plus denied gives false and
        // the denial toast.
        var result = true
        if (requestCode == storagePermissionRequestCode) {
            for (i in permissions.indices) {
                val perm = permissions[i]
                val permResult = grantResults[i]
                if (permResult == PackageManager.PERMISSION_GRANTED) {
                    LogMessages.logPrefixed("Permission Granted: ", perm, tag, null)
                } else if (permResult == PackageManager.PERMISSION_DENIED) {
                    ErrorReporter.logError("Permission Denied: ", perm, tag, null)
                    result = false
                }
            }
        } else {
            // Only other request codes go to super; the storage code is handled entirely here.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
        if (requestCode == storagePermissionRequestCode) {
            // With every permission granted, downloadFile runs again and rechecks the permission
            // before calling startDownload.
            if (result) {
                downloadFile()
            } else {
                showToast(R.string.storagePermissionsDeniedToast)
            }
        }
    }

    private fun showRemoveDialog() {
        val args = RemoveNumberDialog.RemoveNumberDialogArgs().apply {
            message = resources.getQuantityString(R.plurals.removeVoiceMailAlert, 1)
            // Uses removeRequestCode so that onConfirmed can recognise this dialog's answer.
            requestCode = removeRequestCode
        }
        DialogUtils.showDialog(this, RemoveNumberDialog.TAG, RemoveNumberDialog.newInstance(args, null))
    }

    private fun playPause() {
        val player = audioPlayer
        // With no player and no loaded item state, the tap does nothing.
        if (player == null) {
            // The player is created lazily on the first play request
            viewModel.itemState.value?.let { startPlayback(it.toRequest()) }
            return
        }
        // A freshly created player starts by itself because of autoPlay, so play or pause is
        // toggled only on an existing player.
        player.togglePlayPause()
    }

    private fun downloadFile() {
        // The storage permission request runs only when isTiramisuOrLater is false. A false result
        // stops here, and onRequestPermissionsResult later calls this method again once every
        // permission is granted.
        if (!FeatureFlags2.isTiramisuOrLater) {
            val ok = PermissionManager.requestStoragePermissions(this, storagePermissionRequestCode)
            if (!ok) {
                return
            }
        }
        viewModel.startDownload()
    }

    private fun showPlaybackSpeedDialog() {
        // Prefers the live player's speed and falls back to the speed stored in the view model
        // when no player exists.
        val speed = audioPlayer?.currentSpeed() ?: viewModel.playbackSpeed
        val bundle = PlaybackSpeedOptionsBottomDialog.create(speed)
        DialogUtils.showDialog(this, "PlaybackSpeedOptionsBottomDialog", bundle)
    }

    private fun toggleOutput() {
        audioPlayer?.toggleOutput()
    }

    companion object {
        /**
         * Intent extra keys that onCreate reads to pick the record and the notification behaviour.
         */
        const val CALL_RECORD_ID_EXTRA = "CALL_RECORD_ID"
        const val UPDATE_NOTIFICATION_IF_LISTENED_EXTRA = "UPDATE_NOTIFICATION_IF_LISTENED"
        /**
         * Request code that onRequestPermissionsResult matches to handle the storage permission
         * answer.
         */
        private const val storagePermissionRequestCode = 8001
    }
}
