/*
 * Runs one debounced search for a member over three sources: contacts through
 * SearchContactsViewModel.findContacts, conversation subjects, and the messages of each
 * conversation. It then publishes a single Results and clears the searching flag. Each call
 * cancels the previous job, so only the newest query publishes. The contact and message lookups
 * run in parallel on the IO dispatcher, and the subject filter runs on the default dispatcher.
 * Live data is written from viewModelScope, which runs on the main thread.
 */
package searchaggregated

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.chat.model.ContactBean
import app.chat.model.ConversationBean
import app.contacts.ContactStore
import app.contacts.ConversationGateway
import app.di3.DefaultDispatcher
import app.di3.IoDispatcher
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.ConversationItem
import searchcontacts.SearchContactsViewModel

/**
 * One search over contacts, conversation subjects and the messages of every conversation, a few of
 * each; the full lists are on the contacts, conversations and messages search screens.
 */
@HiltViewModel
class SearchAggregatedViewModel @Inject constructor(
    private val conversationDao: ConversationGateway,
    private val contactDao: ContactStore,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
    @DefaultDispatcher private val defaultDispatcher: CoroutineDispatcher
) : ViewModel() {

    /**
     * Holds at most FEW contacts and FEW conversations, each with a flag saying whether more were
     * found. The message list is not capped by number of conversations.
     */
    data class Results(
        val query: String,
        val contacts: List<ContactBean>,
        val moreContacts: Boolean,
        val conversations: List<ConversationBean>,
        val moreConversations: Boolean,
        /** The conversations with matching messages, each with its newest matches. */
        val messages: List<Pair<ConversationBean, List<ConversationItem>>>
    )

    private val results = MutableLiveData<Results>()
    val searchResults: LiveData<Results> = results
    private val searching = MutableLiveData(false)
    val isSearching: LiveData<Boolean> = searching
    /**
     * The running search. Each new call cancels it, so a stale query cannot overwrite newer
     * results.
     */
    private var job: Job? = null

    fun search(currentMemberId: Long, query: String) {
        job?.cancel()
        val text = query.trim()
        // Example: a query of "  " trims to empty. It publishes empty results at once, with no
        // delay, and sets searching to false.
        if (text.isEmpty()) {
            searching.value = false
            results.value = Results(text, emptyList(), false, emptyList(), false, emptyList())
            return
        }
        searching.value = true
        job = viewModelScope.launch {
            // typing goes on: only the last query of a pause is run
            delay(200)
            // Started before the conversations load, so the contact search overlaps that load.
            val contacts = async(ioDispatcher) { SearchContactsViewModel.findContacts(contactDao, currentMemberId, text) }
            // Awaited here because both the message search and the subject filter need the full
            // list. A null list becomes empty.
            val all = withContext(ioDispatcher) { conversationDao.getConversations(currentMemberId).orEmpty() }
            val messages = async(ioDispatcher) {
                // Runs one query per conversation, each limited to MESSAGES_PER_CONVERSATION
                // matches. Conversations with no match are dropped.
                all.mapNotNull { conversation ->
                    val found = conversationDao.getConversationInfosBy(conversation.conversationId, text, MESSAGES_PER_CONVERSATION)
                    if (found.isEmpty()) null else conversation to found
                }
            }
            val conversations = withContext(defaultDispatcher) {
                all.filter { it.subject?.contains(text, ignoreCase = true) == true }
            }
            val foundContacts = contacts.await()
            // Example: 5 contacts found gives the first 3 with moreContacts true; exactly 3 gives
            // all 3 with false.
            results.value = Results(
                text,
                foundContacts.take(FEW), foundContacts.size > FEW,
                conversations.take(FEW), conversations.size > FEW,
                messages.await()
            )
            // Not reached when the job is cancelled. The flag then stays true until the newer
            // search finishes or an empty query resets it.
            searching.value = false
        }
    }

    companion object {
        const val FEW = 3
        const val MESSAGES_PER_CONVERSATION = 3
    }
}
