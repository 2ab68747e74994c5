package calls

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.brilemex.EventBus
import app.brilemex.UiEventListener
import app.calls.CallHistoryFragment.CallsTab
import app.contact2.ContactUseCase
import app.contacts.CallLogRepository
import app.contacts.ConversationGateway
import app.contacts.MessageRepository
import app.di3.IoDispatcher
import app.di3.MainDispatcher
import app.feature.FeatureConfigCache
import app.log.Logger2
import app.tasks.FileService
import app.tasks.MessageManager
import audio.AudioPlayer
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.FeatureToggles
import util.AppPreferences
import javax.inject.Inject

/**
 * The calls tab: which list is shown (all or missed calls) and the count of missed calls not yet
 * seen, refreshed whenever the call log reports a change (EVENT_MISSED_CALLS_COUNT_UPDATED).
 */
@HiltViewModel
class CallsViewModel
    @Inject
    constructor(
        private val context: Context,
        private val fileService: FileService,
        private val messageManager: MessageManager,
        private val messageRepository: MessageRepository,
        private val conversationGateway: ConversationGateway,
        private val featureConfigCache: FeatureConfigCache,
        private val contactUseCase: ContactUseCase,
        private val networkManager: FeatureToggles,
        private val logger: Logger2,
        private val eventBus: EventBus,
        private val audioPlayer: AudioPlayer,
        @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
        @MainDispatcher private val mainDispatcher: CoroutineDispatcher,
    ) : ViewModel(), UiEventListener {

    private val _missedCount = MutableLiveData(0)
    val missedCount: LiveData<Int> get() = _missedCount

    private val _selectedTab = MutableLiveData(CallsTab.ALL)
    val selectedTab: LiveData<CallsTab> get() = _selectedTab

    init {
        eventBus.addListeners(arrayOf(EVENT_MISSED), this)
        refreshMissedCount()
    }

    fun selectTab(tab: CallsTab) {
        if (_selectedTab.value != tab) _selectedTab.value = tab
    }

    fun refreshMissedCount() {
        viewModelScope.launch(mainDispatcher) {
            _missedCount.value = withContext(ioDispatcher) {
                CallLogRepository.getInstance().countForDevice(AppPreferences.getCurrentMemberId(context))
            }
        }
    }

    override fun onUiEvent(str: String?, obj: Any?) {
        if (EVENT_MISSED == str) refreshMissedCount()
    }

    override fun onCleared() {
        eventBus.removeListeners(arrayOf(EVENT_MISSED), this)
        super.onCleared()
    }

    companion object {
        const val EVENT_MISSED = "EVENT_MISSED_CALLS_COUNT_UPDATED"
    }
}
