package contacts.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import contacts.list.ContactsMainListItem
import mime.Event

/**
 * Scoped to the activity that embeds the contacts search: the search list hands the contact the
 * user picked to the screen around it.
 */
class ContactsEmbeddedGlobalSearchSharedViewModel : ViewModel() {

    private val selected = MutableLiveData<Event<ContactsMainListItem>>()

    /** The picked contact, delivered once. */
    val selectedItem: LiveData<Event<ContactsMainListItem>> get() = selected

    fun selectItem(item: ContactsMainListItem) {
        selected.value = Event(item)
    }
}
