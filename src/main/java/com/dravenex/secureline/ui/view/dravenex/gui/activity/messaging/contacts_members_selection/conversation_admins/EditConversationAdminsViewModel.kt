/*
 * Loads a conversation's participants that have a member id, builds list items with display names,
 * and marks those flagged as admins as the starting selection. Clicks add to or remove from the
 * selected-admins list. save compares the selection with the starting admins and sends only the
 * added and removed ids in one request. On success it writes the changed participants' admin flags
 * locally and then tells the screen to close. initialize must succeed first, because save uses the
 * member and conversation ids it stores.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.conversation_admins

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.contacts.ContactStore
import app.contacts.ConversationGateway
import app.log.Logger2
import app.request.UpdateConversationAdminsRequest
import app.sync.BulkDeleteResult
import app.tasks.ConversationTasks
import contacts.list.ContactsMainListItem as ContactListItem
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mime.Event
import network.FeatureToggles

/**
 * Edits who administers a conversation: its secure participants, with the admins picked among
 * them, saved on the server with UpdateConversationAdmins. The screen reads the ApiResult events
 * as: Ready = saving started, Loading = saving over, Idle = done (close), Success = no network,
 * Empty = an admin was added, ErrorApi = the server's refusal.
 */
class EditConversationAdminsViewModel(
    private val context: Context,
    private val conversationTasks: ConversationTasks,
    private val conversationDao: ConversationGateway,
    private val featureToggles: FeatureToggles,
    private val logger: Logger2,
    private val defaultDispatcher: CoroutineDispatcher,
    private val mainDispatcher: CoroutineDispatcher
) : ViewModel() {

    /**
     * Set once initialize accepts its ids, and never cleared.
     */
    var initialized = false
        private set
    private var currentMemberId = -1L
    private var conversationId = -1L
    /**
     * Member ids that were admins at load, or after a successful save the saved selection. This is
     * the baseline for the next diff.
     */
    private var initialAdmins: Set<Long> = emptySet()

    /**
     * Each result is wrapped in a new Event, so the same ApiResult kind sent twice still reaches
     * observers as two separate values.
     */
    private val events = MutableLiveData<Event<ApiResult>>()
    val uiEvent: LiveData<Event<ApiResult>> = events
    private val loading = MutableLiveData(false)
    val isLoading: LiveData<Boolean> = loading
    private val participantItems = MutableLiveData<List<ContactListItem.SL2Contact>>(emptyList())
    val participants: LiveData<List<ContactListItem.SL2Contact>> = participantItems
    private val admins = MutableLiveData<List<ContactListItem.SL2Contact>>(emptyList())
    val selectedAdmins: LiveData<List<ContactListItem.SL2Contact>> = admins

    /** False when the screen has no member or conversation to work on. */
    fun initialize(currentMemberId: Long, conversationId: Long): Boolean {
        // Ids of 0 or less are refused: nothing loads and initialized stays false.
        if (currentMemberId <= 0 || conversationId <= 0) return false
        this.currentMemberId = currentMemberId
        this.conversationId = conversationId
        initialized = true
        // Stays true until the load coroutine finishes, back on the main thread.
        loading.value = true
        viewModelScope.launch {
            val stored = withContext(defaultDispatcher) {
                // Participants with a member id of 0 or less are dropped, so they are in neither
                // the list nor the baseline.
                conversationDao.getParticipants(conversationId).filter { it.memberId > 0 }
            }
            val items = withContext(defaultDispatcher) {
                stored.map { ContactListItem.SL2Contact(it.memberId, true, displayName = ContactStore.getInstance().getContactName(it.memberId)) }
            }
            initialAdmins = stored.filter { it.isAdmin }.map { it.memberId }.toSet()
            participantItems.value = items
            // The selected admins are the same item objects as in the participants list, matched
            // by member id.
            admins.value = items.filter { it.id in initialAdmins }
            loading.value = false
        }
        return true
    }

    fun onParticipantClick(item: ContactListItem.SL2Contact) {
        // A toggle. For example, with admins [A], clicking A gives [] and clicking B gives [A, B].
        // Only adding sends an event.
        val current = admins.value.orEmpty()
        if (current.any { it.id == item.id }) {
            admins.value = current.filterNot { it.id == item.id }
        } else {
            admins.value = current + item
            events.value = Event(ApiResult.Empty)
        }
    }

    fun onSelectedAdminClick(item: ContactListItem.SL2Contact) {
        // Removes an entry from the selected strip. An id that is not present leaves the list as
        // it is.
        admins.value = admins.value.orEmpty().filterNot { it.id == item.id }
    }

    fun save() {
        // For example, starting admins {1, 2} and chosen {2, 3} give added [3] and removed [1].
        // Equal sets send Idle and make no request.
        val chosen = admins.value.orEmpty().map { it.id }.toSet()
        val added = (chosen - initialAdmins).toList()
        val removed = (initialAdmins - chosen).toList()
        if (added.isEmpty() && removed.isEmpty()) {
            events.value = Event(ApiResult.Idle)
            return
        }
        val request = UpdateConversationAdminsRequest(currentMemberId)
            .withConversationId(conversationId)
            .withAddedAdminIds(added)
            .withRemovedAdminIds(removed)
        // Sent before the request, so the screen can show that the save is in progress.
        events.value = Event(ApiResult.Ready)
        conversationTasks.updateConversationAdminsWithCallback(request) { result, update ->
            viewModelScope.launch(mainDispatcher) {
                // Loading comes first on every outcome, then exactly one of the three results
                // below.
                events.value = Event(ApiResult.Loading)
                when {
                    result != BulkDeleteResult.SUCCESS -> events.value = Event(ApiResult.Success)
                    // A SUCCESS result with a null or unsuccessful update falls to the last
                    // branch, which sends the update's error message (null when there is no
                    // update).
                    update != null && update.isSuccess() -> {
                        // The baseline moves only on success, so a failed save leaves the next
                        // diff against the old admins.
                        initialAdmins = chosen
                        withContext(defaultDispatcher) {
                            // Rows are read again and only the added or removed members are
                            // rebuilt. The admin flag is true for added members and false for
                            // removed ones.
                            val changed = conversationDao.getParticipants(conversationId)
                                .filter { it.memberId in added || it.memberId in removed }
                                .map { row ->
                                    app.conversation.Participant2().apply {
                                        setId(row.participantId)
                                        setType(row.type)
                                        setRecipientId(row.memberId)
                                        setInitiator(row.initiator)
                                        setAdmin(row.memberId in added)
                                    }
                                }
                            conversationDao.insertParticipants(conversationId, changed)
                        }
                        // withContext suspends until the local write finishes, so Idle follows the
                        // stored change.
                        events.value = Event(ApiResult.Idle)
                    }
                    else -> events.value = Event(ApiResult.ErrorApi(update?.getErrorMessage()))
                }
            }
        }
    }
}
