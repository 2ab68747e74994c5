/*
 * Backs a voicemail list screen for one line: it loads missed voicemail calls from the local call
 * log, filtered by the search text, and exposes the list, an unread count, loading flags and
 * one-shot UI states as LiveData. loadInitialVoiceMails starts the first search, subscribes the
 * ViewModel to the event bus and refreshes the counter. Bus events hop to the main dispatcher in
 * onUiEvent and then reach handlers that merge newer records, patch one record's status, or rerun
 * the search after a server sync. Status changes and deletions go through CallRecordStatusUseCase,
 * whose callback emits states and edits the list in memory. onCleared unsubscribes, cancels the
 * search and marks the instance cleared so late events are dropped.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.call.voice_mail.list

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dravenex.secureline.ui.view.dravenex.component.anyTrue
import com.dravenex.secureline.ui.view.dravenex.gui.activity.call.CallRecordStatusUseCase
import app.contacts.CallLogRepository
import app.di3.IoDispatcher
import app.di3.MainDispatcher
import app.brilemex.EventBus
import app.brilemex.UiEventListener
import executor.BackgroundExecutor
import app.gateway.CallFacade
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mime.CallUtils
import mime.Event
import mime.ShortcutUpdater
import app.chat.model.CallItem
import status.CallRecordStatus as RecordStatus
import app.recording.RecordedCallList
import app.sync.BulkDeleteResult
import app.sync.SyncManager
import util.AppPreferences

@dagger.hilt.android.lifecycle.HiltViewModel
class VoiceMailListViewModel @javax.inject.Inject constructor(
    @dagger.hilt.android.qualifiers.ApplicationContext val appContext: Context,
    private val ptShimManager: SyncManager,
    private val daoVoice: CallLogRepository,
    private val uiService: BackgroundExecutor,
    private val callRecordStatusUseCase: CallRecordStatusUseCase,
    private val uiEventManager: EventBus,
    @MainDispatcher private val mainDispatcher: CoroutineDispatcher,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher
) : ViewModel(), UiEventListener {
    
    companion object {
        // Helper function to extract lineId from context for lazy initialization
        private fun lineIdFromContext(viewModel: VoiceMailListViewModel): Long =
            AppPreferences.getLegacyLong(viewModel.appContext)
    }

    /**
     * Holds the latest search coroutine so updateSearchQuery, cancelSearch and onCleared can
     * cancel it; searchByQuery overwrites it without cancelling the previous one.
     */
    private var searchJob: Job? = null
    /**
     * Read from AppPreferences on first access, not at construction; after that the value stays
     * fixed for the life of this ViewModel.
     */
    val lineId: Long by lazy { lineIdFromContext(this) }
    // Set once the ViewModel is cleared; event handlers ignore events after that.
    private var cleared: Boolean = false
    /**
     * Null means the list has never loaded: loadInitialVoiceMails treats null as first start, and
     * getNewerVoiceMails and updateRecordStatusLocally do nothing while it is null.
     */
    private val callRecords = MutableLiveData<List<CallItem>>()
    private val voiceMailCount = MutableLiveData<Int>()
    /**
     * Holds the trimmed text set by updateSearchQuery and is passed as filterText to both call log
     * queries.
     */
    private val searchQuery = MutableLiveData("")
    private val isSearching = MutableLiveData<Boolean>()
    private val isLoading = MutableLiveData<Boolean>()
    private val isStatusRefreshing = MutableLiveData<Boolean>()
    private val isDeleteInProgress = MutableLiveData(false)
    /**
     * Each state is wrapped in a new Event before it is assigned.
     */
    private val uiEvents = MutableLiveData<Event<VoiceMailListState>>()
    
    val deleteInProgressLiveData: LiveData<Boolean> get() = isDeleteInProgress

    val uiEventsLiveData: LiveData<Event<VoiceMailListState>> get() = uiEvents

    val searchQueryLiveData: LiveData<String> get() = searchQuery
    val loadingLiveData: LiveData<Boolean> get() = isLoading
    /**
     * Built by anyTrue from the search, initial-load and status-refresh flags, so the screen can
     * show a single busy indicator.
     */
    private val isAnyLoading: LiveData<Boolean> =
        anyTrue(
            listOf(
                isSearching,
                isLoading,
                isStatusRefreshing
            )
        )
    val anyLoadingLiveData: LiveData<Boolean> get() =  isAnyLoading
    val unreadCountLiveData: LiveData<Int> get() = voiceMailCount
    val searchingLiveData: LiveData<Boolean> get() = isSearching
    val refreshingLiveData: LiveData<Boolean> get() = isStatusRefreshing
    val callRecordsLiveData: LiveData<List<CallItem>> get() = callRecords

    /**
     * Updates the call record status for this line through [callRecordStatusUseCase].
     */
    private fun loadCallRecordStatus() {
        // Called only from onCleared through uiService, because viewModelScope is already
        // cancelled at that point.
        callRecordStatusUseCase.updateVoiceMailCount(lineId, false)
    }

    /**
     * Updates the status of a single voicemail record through [CallRecordStatusUseCase],
     * then updates UI state on the ViewModel.
     * UI state is changed by setting events to [uiEvents] LiveData.
     * @param id The unique id of the call record to update.
     * @param status The new status to set for the record.
     */
    fun changeVMRecordStatus(id: Long, status: RecordStatus) {
        // CompletedState is emitted before the request starts; the callback then emits
        // LoadingState and replaces it with the outcome.
        uiEvents.value = Event(VoiceMailListState.CompletedState)

        viewModelScope.launch(ioDispatcher) {
            callRecordStatusUseCase.updateCallRecordFlags(
                lineId,
                listOf(id),
                status
            ) { result, response ->
                uiEvents.value =
                    Event(VoiceMailListState.LoadingState)
                // With no connection, only IdleState is emitted and the list is left unchanged;
                // any other result is judged by response.success.
                when (result) {
                    BulkDeleteResult.NO_INTERNET_CONNECTION -> {
                        uiEvents.value =
                            Event(VoiceMailListState.IdleState)
                    }
                    else -> {
                        if (response.success) {
                            // On success the record is patched in memory instead of reloading the
                            // whole list.
                            updateRecordStatusLocally(
                                callId = id,
                                status = status
                            )
                        } else {
                            uiEvents.value =
                                Event(
                                    VoiceMailListState.ErrorState(response.errorMessage)
                                )
                        }
                    }
                }
            }
        }
    }

    /**
     * Switches to ioDispatcher itself, so searchByQuery can await it from the main thread without
     * blocking.
     */
    private suspend fun getVoiceMails(): List<CallItem> =
        withContext(ioDispatcher) {
            val params =
                CallLogRepository.CallsListQuery().apply {
                    memberId = lineId
                    filterText = searchQuery.value
                    pageSize = 0
                    onlyMissed = true
                    onlyVoiceMails = true
                    includeBlockedNumbersStatus = true
                }
            daoVoice.getCallsForQuery(params)
        }

    fun getNewerVoiceMails() {
        viewModelScope.launch(ioDispatcher) {
            // If the list has never loaded, there is nothing to anchor on and the call returns
            // without querying.
            val current = callRecords.value ?: return@launch
            // The newest callDate becomes the anchor for the newOnes query; for dates 100, 250 and
            // 180 the anchor is 250, and an empty list gives null.
            val latestContact = current.maxOfOrNull { it.callDate }
            val newCalls =
                daoVoice.getCallsForQuery(
                    CallLogRepository.CallsListQuery().apply {
                        memberId = lineId
                        filterText = searchQuery.value
                        callStartDateAnchor = latestContact
                        pageSize = 0
                        newOnes = true
                        onlyMissed = true
                        onlyVoiceMails = true
                        includeBlockedNumbersStatus = true
                    }
                )
            if (newCalls.isEmpty()) return@launch

            // New calls go first and distinctBy keeps the first occurrence of each id, so a
            // fetched copy wins: new [5, 3] plus current [3, 2] gives [5, 3 (new), 2].
            callRecords.value?.let { current ->
                callRecords.postValue(
                    newCalls.plus(current).distinctBy(CallItem::id).toList(),
                )
            }
        }
    }

    /**
     * Общие действия при старте экрана голосовой почты:
     * загрузка списка, подписка на события, обновление счётчика.
     */
    fun loadInitialVoiceMails() {
        // Runs only while no list has loaded, so a retained ViewModel does not resubscribe or
        // reload when the screen is recreated.
        if (callRecords.value == null) {
            isLoading.value = true
            searchByQuery(delay = false)
            setUiEventSubscribed(true)
            refreshLegacyVMCounter()
        }
    }

    /** Запускает синхронизацию записанных звонков с голосовым сервером и обновляет индикатор обновления. */
    fun refreshVoiceServerStatus() {
        // When a sync is already running or should be skipped, the refresh flag is cleared and
        // SuccessState is reported without syncing.
        if (SyncManager.isSyncRunning() || SyncManager.shouldSkipSync(appContext)
        ) {
            isStatusRefreshing.value = false
            uiEvents.value = Event(VoiceMailListState.SuccessState)
            return
        }

        // Any result other than NO_INTERNET_CONNECTION or SHUTDOWN leaves the refresh flag true
        // until handleRecordedCallsResult clears it.
        when (
            val result =
                ptShimManager.syncVoiceServerRecordedCalls(lineId, true)
        ) {
            BulkDeleteResult.NO_INTERNET_CONNECTION -> {
                uiEvents.value = Event(VoiceMailListState.IdleState)
                isStatusRefreshing.value = false
            }
            BulkDeleteResult.SHUTDOWN -> {
                isStatusRefreshing.value = false
            }
            else -> {
                isStatusRefreshing.value = true
            }
        }
    }

    /**
     * Handles the EVENT_VOICE_MAIL_MESSAGES_COUNT_UPDATED event.
     * Triggers reload of new voicemails for the current line.
     * @param data If provides [Long], interpreted as lineId whose messages should be reloaded.
     */
    @androidx.annotation.UiThread
    fun handleMessagesCountUpdated(data: Any?) {
        if (cleared) return
        // Anything other than a Long, including null, is ignored.
        val updatedLineId = data as? Long ?: return

        if (updatedLineId == lineId) {
            getNewerVoiceMails()
            refreshLegacyVMCounter()
        }
    }

    /**
     * Handles the EVENT_VOICE_MAIL_LISTENED event.
     * @param data Expect Pair<Long, Long>: (lineId, updatedCallRecordId)
     */
    @androidx.annotation.UiThread
    fun handleVoiceMailListened(data: Any?) {
        if (cleared) return

        // Both pair components are cast separately; if either is not a Long the event is dropped.
        val (updatedLineId, updatedCallRecordId) = data as? Pair<*, *>
            ?: return
        val recordId = updatedCallRecordId as? Long ?: return
        val listenedLineId = updatedLineId as? Long ?: return

        if (listenedLineId == lineId) {
            updateRecordStatusLocally(recordId, RecordStatus.Listened)
        }
    }

    /**
     * Handles result status of manually initiated voicemail sync.
     * @param data Expect: null if call not found or [RecordedCallList] otherwise.
     */
    @androidx.annotation.UiThread
    fun handleRecordedCallsResult(data: Any?) {
        if (cleared) return

        // Null or a different type ends the refresh indicator whatever line it was for.
        val recorderCallsList = data as? RecordedCallList
        if (recorderCallsList == null) {
            isStatusRefreshing.value = false
            return
        }
        // Results for other lines are ignored; for this line the flag is cleared in every case,
        // but the list is reloaded only when the sync completed successfully.
        if (recorderCallsList.request.memberId == lineId) {
            if (recorderCallsList.completed &&
                recorderCallsList.response.isSuccessful()
            ) {
                searchByQuery(delay = false)
            }
            isStatusRefreshing.value = false
        }
    }

    /**
     * Drops any pending search and reruns at once with the current query.
     */
    fun cancelSearch() {
        searchJob?.cancel()
        searchByQuery(delay = false)
    }

    /** Обновление счетчика непрослушанных голосовых из локальной БД под отображение на UI. */
    fun refreshLegacyVMCounter() {
        // Runs on the IO dispatcher, so the count is posted rather than set.
        viewModelScope.launch(ioDispatcher) {
            daoVoice.countForMember(lineId).let { count ->
                voiceMailCount.postValue(count)
            }
        }
    }

    /**
     * Deletes specified voicemail records by id and updates list. Shows progress in UI during operation.
     * After operation success, sets the updated call list to [callRecords].
     *
     * @param callRecordsIds IDs of records to delete.
     */
    fun removeVoiceMailItem(callRecordsIds: List<Long>) {
        // An empty selection just hides the progress indicator and emits no state.
        if (callRecordsIds.isEmpty()) {
            hideDeleteProgress()
            return
        }
        // DeletingProgress carries how many records are being deleted.
        uiEvents.value =
            Event(
                VoiceMailListState.DeletingProgress(callRecordsIds.size)
            )

        viewModelScope.launch(ioDispatcher) {
            callRecordStatusUseCase.updateCallRecordFlags(
                lineId,
                callRecordsIds,
                RecordStatus.Deleted
            ) { result, status ->
                uiEvents.value = Event(VoiceMailListState.LoadingState)
                when (result) {
                    BulkDeleteResult.NO_INTERNET_CONNECTION -> {
                        uiEvents.value =
                            Event(VoiceMailListState.IdleState)
                    }
                    else -> {
                        if (status.success) {
                            // Removed ids are filtered out of the in-memory list; nothing happens
                            // if the list never loaded.
                            callRecords.value?.let { list ->
                                callRecords.value =
                                    list.filterNot { it.id in callRecordsIds }.toList()
                            }
                            // Progress is hidden only on success; the failure branch emits
                            // ErrorState and leaves isDeleteInProgress as it is.
                            hideDeleteProgress()
                        } else {
                            uiEvents.value =
                                Event(
                                    VoiceMailListState.ErrorState(status.errorMessage)
                                )
                        }
                    }
                }
            }
        }
    }

    /** Обновляет текст поиска и запускает поиск, если текст изменился. */
    fun updateSearchQuery(query: String) {
        val text = query.trim()
        // The comparison ignores case, so typing "Foo" after "foo" starts no search and the stored
        // query stays "foo".
        if (searchQuery.value.equals(text, ignoreCase = true)) return
        searchJob?.cancel()
        searchQuery.value = text
        searchByQuery()
    }

    /** Инициирует загрузку списка голосовых сообщений. */
    fun searchByQuery(delay: Boolean = true) {
        // Runs on viewModelScope's main dispatcher; getVoiceMails moves the query to IO, and
        // isLoading is cleared once the first result has been stored.
        searchJob =
            viewModelScope.launch {
                isSearching.value = true
                callRecords.value = getVoiceMails()
                isSearching.value = false
                isLoading.value = false
            }
    }

    /** Shows the delete progress indicator. */
    fun showDeleteProgress() {
        isDeleteInProgress.value = true
    }

    /** Hides the delete progress indicator. */
    fun hideDeleteProgress() {
        isDeleteInProgress.value = false
    }

    /**
     * Обновляет локально статус записи голосовой почты.
     * Используется для моментального отражения результата в UI без полной перезагрузки списка.
     *
     * @param callId ID изменённой записи.
     * @param status Новый статус.
     */
    private fun updateRecordStatusLocally(callId: Long, status: RecordStatus) {
        // Returns when the list is null or does not contain the id, so unknown records cause no
        // post.
        callRecords.value?.firstOrNull { it.id == callId }
            ?: return

        // Uses postValue so it can be called from the use case callback or from main-thread
        // handlers.
        callRecords.value?.let { currentList ->
            callRecords.postValue(
                currentList.map { call ->
                    if (call.id == callId) {
                        // The matching entry is replaced by a new CallItem built from it with the
                        // new status; all other entries keep their references.
                        CallItem(call)
                            .apply { this.status = status }
                    } else {
                        call
                    }
                }.toList(),
            )
        }
    }

    /**
     * Listeners are removed first so no new bus events arrive; cleared then makes any handler
     * invoked afterwards return early.
     */
    override fun onCleared() {
        setUiEventSubscribed(false)
        searchJob?.cancel()
        cleared = true
        // The final status update goes through uiService because viewModelScope can no longer
        // launch work.
        uiService.post { loadCallRecordStatus() }
    }

    override fun onUiEvent(name: String, data: Any?) {
        // Handlers are marked UiThread and assign LiveData values directly, so the event is
        // dispatched on mainDispatcher; names not listed are ignored.
        viewModelScope.launch(mainDispatcher) {
            when (name) {
                "EVENT_VOICE_MAIL_MESSAGES_COUNT_UPDATED" -> handleMessagesCountUpdated(data)
                "EVENT_VOICE_MAIL_LISTENED" -> handleVoiceMailListened(data)
                "EVENT_GET_VOICE_SERVICE_RECORDED_CALLS_SUCCESS", "EVENT_GET_VOICE_SERVICE_RECORDED_CALLS_FAILURE" -> {
                    handleRecordedCallsResult(data)
                }
            }
        }
    }
    
    /**
     * Управляет (подписывает или отписывает) обработчики UI-событий, слушатель которых — экземпляр ViewModel.
     *
     * @param enable если значение равно true, подписка осуществляется, иначе — подписка отменяется.
     */
    private fun setUiEventSubscribed(enable: Boolean) {
        // The same four names are used for adding and removing, so unsubscribing removes exactly
        // what was subscribed.
        val events =
            arrayOf(
                "EVENT_VOICE_MAIL_MESSAGES_COUNT_UPDATED",
                "EVENT_VOICE_MAIL_LISTENED",
                "EVENT_GET_VOICE_SERVICE_RECORDED_CALLS_SUCCESS",
                "EVENT_GET_VOICE_SERVICE_RECORDED_CALLS_FAILURE",
            )
        if (enable) {
            uiEventManager.addListeners(
                events,
                this,
            )
        } else {
            uiEventManager.removeListeners(
                events,
                this,
            )
        }
    }

    @Deprecated(
        message = "Remove together with visual voicemail stuff"
    )
    fun callLegacyVMIfRequired() {
        viewModelScope.launch(ioDispatcher) {
            // The voicemail call is placed only when the call log is empty.
            if (daoVoice.isCallLogEmpty()) {
                withContext(mainDispatcher) {
                    when (
                        val result =
                            CallUtils.callVoiceMail(lineId)
                    ) {
                        CallFacade.CallResult.VOICE_SUCCESS -> {
                            daoVoice.setCallType(lineId, 0)
                            // The event is dispatched with null data, which
                            // handleMessagesCountUpdated in this ViewModel ignores because it
                            // expects a Long; the list and counter are refreshed directly below
                            // instead.
                            uiEventManager.dispatch(
                                "EVENT_VOICE_MAIL_MESSAGES_COUNT_UPDATED",
                                null,
                            )
                            getNewerVoiceMails()
                            refreshLegacyVMCounter()
                            ShortcutUpdater.updateShortcuts(false)
                        }
                        else -> {
                            uiEvents.value = Event(VoiceMailListState.CallResultState(result))
                        }
                    }
                    // NoOpState is emitted after either branch, so it follows CallResultState when
                    // the call fails.
                    uiEvents.value = Event(VoiceMailListState.NoOpState)
                }
            }
        }
    }

    /**
     * Runs on the caller's thread and assigns LiveData values directly, so it must be called from
     * the main thread.
     */
    fun handleVoiceStatus() {
        val result =
            CallUtils.callVoiceMail(lineId)
        when (result) {
            CallFacade.CallResult.VOICE_SUCCESS -> {
                daoVoice.setCallType(lineId, 0)
                // On success the unread count is set to 0 in memory rather than read again from
                // the database.
                voiceMailCount.value = 0
            }

            else -> {
                uiEvents.value =
                    Event(VoiceMailListState.CallResultState(result))
            }
        }
    }
}
