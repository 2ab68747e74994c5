package search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.contact2.ContactUseCase
import app.contacts.ContactStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mime.Event
import util.NetworkChecker

/**
 * The search screen's own work: opening the conversation with a contact found by search (made on
 * the server when there is none yet), with its loading, error and no-network events.
 */
class SearchViewModel : ViewModel() {

    private val conversations = MutableLiveData<Event<Long>>()
    val conversationEvents: LiveData<Event<Long>> = conversations
    private val toasts = MutableLiveData<Event<String>>()
    val toastEvents: LiveData<Event<String>> = toasts
    private val loading = MutableLiveData<Event<Boolean>>()
    val loadingEvents: LiveData<Event<Boolean>> = loading
    private val noInternet = MutableLiveData<Event<Unit>>()
    val noInternetEvents: LiveData<Event<Unit>> = noInternet

    /** The contact is the secure one of memberId when that is set (above 0), else the standard one of standardId. */
    fun syncMembers(currentMemberId: Long, memberId: Long, standardId: Long) {
        viewModelScope.launch {
            val contact = withContext(Dispatchers.IO) {
                if (memberId > 0) ContactStore.getInstance().getLinkedSummaryForMember(memberId, currentMemberId)
                else ContactStore.getInstance().getStandardSummary(standardId, currentMemberId)
            } ?: return@launch
            if (!NetworkChecker.hasInternetConnectivity()) {
                noInternet.value = Event(Unit)
                return@launch
            }
            ContactUseCase.getInstance().messageContact(
                viewModelScope, currentMemberId, null, null, contact, null, false,
                { loading.postValue(Event(true)) }
            ) { conversationId, errorMessage, _ ->
                loading.postValue(Event(false))
                when {
                    conversationId != null -> conversations.postValue(Event(conversationId))
                    errorMessage != null -> toasts.postValue(Event(errorMessage))
                }
            }
        }
    }
}
