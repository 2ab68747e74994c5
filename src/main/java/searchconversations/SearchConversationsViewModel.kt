/*
 * Finds a member's conversations whose subject contains the query, ignoring case. search cancels
 * the previous job and publishes the filtered list, computed on the default dispatcher.
 */
package searchconversations

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.chat.model.ConversationBean
import app.contacts.ConversationGateway
import app.di3.DefaultDispatcher
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The member's conversations whose subject holds the query. */
@HiltViewModel
class SearchConversationsViewModel @Inject constructor(
    private val conversationDao: ConversationGateway,
    @DefaultDispatcher private val defaultDispatcher: CoroutineDispatcher
) : ViewModel() {

    private val results = MutableLiveData<List<ConversationBean>>()
    val conversations: LiveData<List<ConversationBean>> = results
    private var job: Job? = null

    fun search(currentMemberId: Long, query: String) {
        // Each call replaces the running job, so only the latest query's list reaches
        // conversations.
        job?.cancel()
        job = viewModelScope.launch {
            results.value = withContext(defaultDispatcher) { findConversations(conversationDao, currentMemberId, query) }
        }
    }

    companion object {
        fun findConversations(conversationDao: ConversationGateway, currentMemberId: Long, query: String): List<ConversationBean> {
            // A blank query gives an empty list without loading any conversations.
            if (query.isBlank()) return emptyList()
            // Loads every conversation, then filters in memory. A null list counts as empty and a
            // null subject never matches. Example: the query " Team " is trimmed to "Team" and
            // matches the subject "team sync".
            return conversationDao.getConversations(currentMemberId).orEmpty()
                .filter { it.subject?.contains(query.trim(), ignoreCase = true) == true }
        }
    }
}
