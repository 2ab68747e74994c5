/*
 * Backs the voice mail player screen. loadRecord reads the call record off the main thread, fills
 * callItem and itemState, and sets the download, share and save buttons by whether a valid cached
 * audio file exists. It then marks an unheard voice mail Listened on the server. startDownload
 * needs itemState to fetch the audio, and onRemoveConfirmed needs callItem to delete the record,
 * so both do nothing before a record has loaded. One-off outcomes go out as PlayerEvent values on
 * events; visibility flags, playback speed and position are state the screen observes or sets.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.call.voice_mail.player

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.brilemex.EventBus
import app.chat.model.CallItem
import app.chat.model.DownloadRecordedCallRequest
import app.contact2.ContactUseCase
import app.contacts.CallLogRepository
import app.contacts.ContactStore
import app.di3.IoDispatcher
import app.di3.MainDispatcher
import app.log.Logger2
import app.sync.BulkDeleteResult
import audio.AudioPlayer
import audio.CallRecordAudioDataSource
import com.dravenex.secureline.ui.view.dravenex.gui.activity.call.CallRecordStatusUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import executor.BackgroundExecutor
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import loader.FileLoader
import mime.Event
import network.FeatureToggles
import policy.SecurePolicyStateFactory
import status.CallRecordStatus
import util.AppPreferences
import javax.inject.Inject

/**
 * The voice mail player: loads the call record, marks its voice mail heard, downloads the audio
 * into the cache for playing, saving and sharing, and removes the voice mail on the server.
 */
@HiltViewModel
class VoiceMailRecordPlayerViewModel @Inject constructor(
    @ApplicationContext private val appContext: Context,
    private val callRecordStatusUseCase: CallRecordStatusUseCase,
    private val contactUseCase: ContactUseCase,
    private val contactStore: ContactStore,
    private val callLog: CallLogRepository,
    private val audioPlayer: AudioPlayer,
    private val fileLoader: FileLoader,
    private val logger: Logger2,
    private val executor: BackgroundExecutor,
    private val policy: SecurePolicyStateFactory,
    private val eventBus: EventBus,
    private val featureToggles: FeatureToggles,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
    @MainDispatcher private val mainDispatcher: CoroutineDispatcher
) : ViewModel() {

    /** What the header shows of the voice mail, and where its audio is. */
    data class ItemState(
        val memberId: Long,
        val callId: Long,
        val recordId: String?,
        val fileId: String?,
        val displayName: String,
        val timestamp: Long,
        val duration: Long,
        val isBlocked: Boolean,
        val avatarKey: Long,
        val avatarLabel: Long
    ) {
        /**
         * Builds the download request from the member and file ids, then sets the record and call
         * ids on it after construction.
         */
        fun toRequest(): DownloadRecordedCallRequest =
            DownloadRecordedCallRequest(memberId, fileId).also {
                it.recordId = recordId
                it.callId = callId
            }
    }

    private val tag = VoiceMailRecordPlayerViewModel::class.java.simpleName
    /**
     * Read from preferences on every access rather than kept, so each use sees the currently
     * stored value.
     */
    private val memberId: Long get() = AppPreferences.getLegacyLong(appContext)

    val callItem = MutableLiveData<CallItem?>()
    val itemState = MutableLiveData<ItemState>()
    val shareVisible = MutableLiveData(false)
    val downloadVisible = MutableLiveData(false)
    val saveToVisible = MutableLiveData(false)
    val pleaseWaitVisible = MutableLiveData(false)
    val preparingVisible = MutableLiveData(false)
    val downloadingVisible = MutableLiveData(false)

    private val eventsData = MutableLiveData<Event<PlayerEvent>>()
    val events: LiveData<Event<PlayerEvent>> get() = eventsData

    /**
     * Set and read by the screen; this class only resets savedPosition, in onPlaybackCompleted.
     */
    var playbackSpeed: AudioPlayer.PlaybackSpeed = AudioPlayer.PlaybackSpeed.S_1
    var savedPosition: Int = 0
    /**
     * Flipped by togglePlayback and cleared when playback completes or stops.
     */
    private var playing = false

    private fun emit(event: PlayerEvent) {
        // Assigning value needs the main thread. Every caller here emits from a viewModelScope
        // coroutine, which runs on the main dispatcher by default, or from a mainDispatcher
        // launch.
        eventsData.value = Event(event)
    }

    /** Reads the record; a voice mail heard for the first time is marked Listened on the server. */
    fun loadRecord(callRecordId: Long, updateNotificationIfListened: Boolean) {
        // The wait indicator covers only the database read. It is cleared before the null check,
        // so it also goes away when the record is missing.
        pleaseWaitVisible.value = true
        viewModelScope.launch {
            // The read runs on the IO dispatcher, and the coroutine resumes on the main thread to
            // set the LiveData.
            val item = withContext(ioDispatcher) { callLog.getCallById(memberId, callRecordId, true) }
            pleaseWaitVisible.value = false
            // A record that cannot be found closes the player.
            if (item == null) {
                emit(PlayerEvent.Finish)
                return@launch
            }
            callItem.value = item
            // The first linked contact supplies the avatar fields; with no contact, both fall back
            // to -1.
            val contact = item.contacts.firstOrNull()
            itemState.value = ItemState(
                memberId = memberId,
                callId = item.id,
                recordId = item.uniqueId,
                fileId = item.voiceMailFileId,
                displayName = app.chat.messages.CallsAdapter.displayName(item),
                timestamp = item.callDate,
                duration = item.voiceMailDuration,
                isBlocked = item.isSelected,
                avatarKey = contact?.memberId ?: -1L,
                avatarLabel = contact?.standardId ?: -1L
            )
            // Only a valid cached file counts as downloaded. With one, share and save show and
            // download hides; without one, the reverse.
            val cached = withContext(ioDispatcher) { CallRecordAudioDataSource().getValidCachedFile(memberId, item.voiceMailFileId) }
            showFileActions(cached != null)
            // Marking happens after the UI is filled, and the coroutine does not wait for the
            // server.
            if (!item.isListened) {
                markListened(item, updateNotificationIfListened)
            }
        }
    }

    /**
     * Runs on the background executor. The local call log and, when asked, the voice mail count
     * change only when the transport result is SUCCESS and the server's status reports success.
     * Any failure leaves the record unheard locally and emits nothing.
     */
    private fun markListened(item: CallItem, updateNotification: Boolean) {
        executor.execute {
            callRecordStatusUseCase.updateCallRecordFlags(memberId, listOf(item.id), CallRecordStatus.Listened) { result, status ->
                if (result == BulkDeleteResult.SUCCESS && status.success) {
                    callLog.markCallsByIdsWithFlag(memberId, listOf(item.id), CallRecordStatus.Listened)
                    if (updateNotification) callRecordStatusUseCase.updateVoiceMailCount(memberId, true)
                }
            }
        }
    }

    /**
     * downloaded=true shows share and save-to and hides download; false does the opposite.
     */
    private fun showFileActions(downloaded: Boolean) {
        downloadVisible.value = !downloaded
        shareVisible.value = downloaded
        saveToVisible.value = downloaded
    }

    fun togglePlayback() {
        playing = !playing
    }

    /**
     * A finished playback starts from the beginning next time.
     */
    fun onPlaybackCompleted() {
        playing = false
        savedPosition = 0
    }

    fun onPlaybackStopped() {
        playing = false
    }

    /** A failed playback starts over from the beginning next time, unless it never moved. */
    fun shouldResetPosition(): Boolean = savedPosition > 0

    /**
     * A plain download with no follow-up, so success emits FileDownloaded.
     */
    fun onDownloadClicked() = startDownload()

    /** Downloads the voice mail's audio into the cache (a cached copy is reused). */
    fun startDownload(then: ((String) -> Unit)? = null) {
        // Without itemState, because the record is not loaded or was missing, the call does
        // nothing.
        val state = itemState.value ?: return
        downloadingVisible.value = true
        // The same source that loads the audio is asked afterwards for the cached file.
        val source = CallRecordAudioDataSource()
        // The callback's thread is not assumed; its handling is moved into a main-dispatcher
        // coroutine before LiveData is touched.
        source.loadAudio(state.toRequest()) { ok ->
            viewModelScope.launch(mainDispatcher) {
                downloadingVisible.value = false
                // Even when loadAudio reports success, a missing or invalid cached file is treated
                // as a failure and emits FileLoadingFailed.
                val file = if (ok) source.getValidCachedFile(state.memberId, state.fileId) else null
                if (file == null) {
                    emit(PlayerEvent.FileLoadingFailed)
                    return@launch
                }
                showFileActions(true)
                // With a follow-up such as save or share, the file's full path goes to it and
                // FileDownloaded is not emitted. Without one, only the file name is reported.
                if (then != null) then(file.path) else emit(PlayerEvent.FileDownloaded(file.name))
            }
        }
    }

    /**
     * SaveFile takes a list, so the single downloaded path is wrapped in an ArrayList.
     */
    fun onSaveToClicked() = startDownload { path -> emit(PlayerEvent.SaveFile(arrayListOf(path))) }

    fun onShareClicked() = startDownload { path -> emit(PlayerEvent.ShareFile(path)) }

    /** Removes the voice mail on the server, then locally, and closes the player. */
    fun onRemoveConfirmed() {
        // Needs callItem from loadRecord; otherwise nothing happens.
        val item = callItem.value ?: return
        // DeleteRecording goes out before the request is sent. HideProgress follows once the
        // callback runs, whatever the result.
        emit(PlayerEvent.DeleteRecording)
        executor.execute {
            callRecordStatusUseCase.updateCallRecordFlags(memberId, listOf(item.id), CallRecordStatus.Deleted) { result, status ->
                val event = when {
                    result == BulkDeleteResult.NO_INTERNET_CONNECTION -> PlayerEvent.NoInternet
                    result != BulkDeleteResult.SUCCESS || !status.success -> PlayerEvent.ServerError(status.errorMessage)
                    else -> {
                        callLog.markCallsByIdsWithFlag(memberId, listOf(item.id), CallRecordStatus.Deleted)
                        item.voiceMailFileId?.let { CallRecordAudioDataSource().deleteCachedFile(memberId, it) }
                        callRecordStatusUseCase.updateVoiceMailCount(memberId, true)
                        PlayerEvent.Finish
                    }
                }
                // Both events are set from one main-thread coroutine, HideProgress first, so the
                // screen receives them in that order.
                viewModelScope.launch(mainDispatcher) {
                    emit(PlayerEvent.HideProgress)
                    emit(event)
                }
            }
        }
    }
}
