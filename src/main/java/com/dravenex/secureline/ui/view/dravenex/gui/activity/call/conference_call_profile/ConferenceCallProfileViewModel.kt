/*
 * Keeps a sorted participant list for one conference call, and a flag that turns true once that
 * call can no longer be found. initialize binds the view model to a call id once, subscribes to
 * the event bus and does a first refresh. onEvent re-runs refresh on the main dispatcher for each
 * conference update that concerns the call, and onCleared unsubscribes. Both LiveData values are
 * set only inside refresh, so refresh has to run on the main thread.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.call.conference_call_profile

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.call.EventBus
import app.call.EventListener
import app.contact2.ContactUseCase
import app.contacts.ContactStore
import app.contacts.ConversationGateway
import app.di3.IoDispatcher
import app.di3.MainDispatcher
import app.feature.FeatureConfigCache
import app.gateway.CallFacade
import app.log.Logger2
import app.tasks.ConversationTasks
import app.voip.ConferenceEvent
import app.voip.ConferenceParticipant
import app.voip.VoiceCall
import dagger.hilt.android.lifecycle.HiltViewModel
import dashboard.listeners.ListenerHub
import executor.BackgroundExecutor
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * The participants of a conference call: read from the call's participant map, and read again each
 * time the voice server reports a conference change (EVENT_CONFERENCE_UPDATED) for that call.
 */
@HiltViewModel
class ConferenceCallProfileViewModel
    @Inject
    constructor(
        private val context: Context,
        private val callFacade: CallFacade,
        private val conversationTasks: ConversationTasks,
        private val contactUseCase: ContactUseCase,
        private val listenerHub: ListenerHub,
        private val conversationGateway: ConversationGateway,
        private val contactStore: ContactStore,
        private val featureConfigCache: FeatureConfigCache,
        private val backgroundExecutor: BackgroundExecutor,
        private val logger: Logger2,
        private val uiEventBus: app.brilemex.EventBus,
        private val eventBus: EventBus,
        @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
        @MainDispatcher private val mainDispatcher: CoroutineDispatcher,
    ) : ViewModel(), EventListener {

    // Starts as an empty list, so observers get a value before the first refresh; each refresh
    // replaces it with a new sorted list.
    private val _participants = MutableLiveData<List<ConferenceParticipant>>(emptyList())
    val participants: LiveData<List<ConferenceParticipant>> get() = _participants

    /** True once the call is gone; the screen closes. */
    private val _callEnded = MutableLiveData(false)
    val callEnded: LiveData<Boolean> get() = _callEnded

    // Holds VoiceCall.NO_CALL_ID until initialize stores the real id.
    private var callId = VoiceCall.NO_CALL_ID
    private var initialized = false

    fun initialize(callId: Int) {
        // Only the first call counts: later calls, even with another id, neither rebind the call
        // nor add a second listener.
        if (initialized) return
        initialized = true
        this.callId = callId
        eventBus.addListener(EVENT_CONFERENCE_UPDATED, this)
        refresh()
    }

    fun refresh() {
        val call = VoiceCall.findById(callId)
        // A null from findById means the call is gone; the flag is raised and the participant list
        // keeps its last value.
        if (call == null) {
            _callEnded.value = true
            return
        }
        // Admins first, then by name, so the list keeps one order between updates.
        _participants.value = call.participants.values.sortedWith(
            compareByDescending<ConferenceParticipant> { it.admin == true }
                .thenBy { (it.displayName ?: it.name ?: it.extension).lowercase() }
        )
    }

    override fun onEvent(name: String?, source: Any?, data: Any?) {
        // Other event names delivered to this listener are ignored.
        if (EVENT_CONFERENCE_UPDATED != name) return
        val event = data as? ConferenceEvent
        // An event whose number resolves to another call is dropped, and so is one whose number
        // finds no call, because null never equals the stored id. Example: when watching call 7,
        // an event for call 9 returns here. Data that is not a ConferenceEvent skips this filter
        // and always refreshes.
        if (event != null && VoiceCall.findByNumber(event.number)?.callId != callId) return
        // Launching on mainDispatcher keeps the LiveData writes in refresh on the main thread,
        // whichever thread delivers the event.
        viewModelScope.launch(mainDispatcher) { refresh() }
    }

    override fun onCleared() {
        // Undoes the addListener made in initialize.
        eventBus.removeListener(EVENT_CONFERENCE_UPDATED, this)
        super.onCleared()
    }

    companion object {
        /**
         * The event name that initialize subscribes to and onEvent filters on.
         */
        const val EVENT_CONFERENCE_UPDATED = "EVENT_CONFERENCE_UPDATED"
    }
}
