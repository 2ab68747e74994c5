/*
 * Searches a member's contacts. search cancels any earlier job and publishes the result of
 * findContacts, computed on the default dispatcher. The aggregated search also calls findContacts
 * directly.
 */
package searchcontacts

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.chat.model.ContactBean
import app.contacts.ContactStore
import app.di3.DefaultDispatcher
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The member's secure and standard contacts whose name or number holds the query. */
@HiltViewModel
class SearchContactsViewModel @Inject constructor(
    private val contactDao: ContactStore,
    @DefaultDispatcher private val defaultDispatcher: CoroutineDispatcher
) : ViewModel() {

    private val results = MutableLiveData<List<ContactBean>>()
    val contacts: LiveData<List<ContactBean>> = results
    private var job: Job? = null

    fun search(currentMemberId: Long, query: String) {
        // Cancelling stops a slower earlier search from replacing the newer list.
        job?.cancel()
        job = viewModelScope.launch {
            results.value = withContext(defaultDispatcher) { findContacts(contactDao, currentMemberId, query) }
        }
    }

    companion object {
        fun findContacts(contactDao: ContactStore, currentMemberId: Long, query: String): List<ContactBean> {
            // A blank or whitespace-only query returns an empty list without calling the store.
            if (query.isBlank()) return emptyList()
            // The results of the call with true come before those with false. The two lists are
            // joined as they are, so order and any overlap come from the store.
            return contactDao.searchContacts(currentMemberId, query.trim(), true, false) +
                contactDao.searchContacts(currentMemberId, query.trim(), false, false)
        }
    }
}
