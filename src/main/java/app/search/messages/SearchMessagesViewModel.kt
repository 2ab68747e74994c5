/*
 * Searches messages within one conversation with debouncing. Each search call cancels the previous
 * job, waits, queries the conversation gateway on the default dispatcher and posts the results
 * through LiveData. The searching flag turns true at once and turns false only when a job finishes
 * without being cancelled.
 */
package app.search.messages

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.contacts.ConversationGateway
import app.di3.DefaultDispatcher
import model.ConversationItem as SearchResult
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

@HiltViewModel
class SearchMessagesViewModel @Inject constructor(
  private val daoConversation: ConversationGateway,
  @DefaultDispatcher private val defaultDispatcher: CoroutineDispatcher
) : ViewModel() {

  /**
   * Set with value in search and with postValue from the job, so search itself must run on the
   * main thread.
   */
  private val searching = MutableLiveData<Boolean>()

  fun getSearching(): LiveData<Boolean> = searching

  private val searchResults = MutableLiveData<List<SearchResult>>()

  fun getSearchResults(): LiveData<List<SearchResult>> = searchResults

  private var searchJob: Job? = null

  fun search(conversationId: Long, query: String) {
    searching.value = true
    // Cancelling here is what makes rapid calls collapse into one query, because the older job is
    // still inside its delay.
    searchJob?.cancel()
    searchJob = viewModelScope
      .launch(defaultDispatcher) {
        // Waits 200 ms before querying; a newer call cancels this one.
        delay(200)
        val searchResults = daoConversation.getConversationInfosBy(conversationId, query, null)
        // A job cancelled during the query stops here, so stale results never overwrite newer ones
        // and it leaves searching true for the newer job to clear.
        ensureActive()
        searchResults.let { this@SearchMessagesViewModel.searchResults.postValue(it) }
        searching.postValue(false)
      }
  }
}
