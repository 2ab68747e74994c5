/*
 * load posts the stored list to templates, as an empty list when the use case hands back null;
 * refresh raises isSyncing, asks the server, then lowers it and reloads from storage whatever the
 * sync's outcome.
 */
package templatelist

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import template.MessagingTemplate

/** The template list screen: the stored templates, reloaded after each sync with the server. */
class ListMessagingTemplatesViewModel(private val useCase: ListMessagingTemplatesUseCase) : ViewModel() {

    private val items = MutableLiveData<List<MessagingTemplate>>()
    val templates: LiveData<List<MessagingTemplate>> = items
    private val syncing = MutableLiveData(false)
    val isSyncing: LiveData<Boolean> = syncing

    fun load(memberId: Long) {
        useCase.loadTemplates(memberId) { items.postValue(it.orEmpty()) }
    }

    fun refresh(memberId: Long) {
        // setValue needs the main thread, so refresh must be called there.
        syncing.value = true
        useCase.syncTemplates(memberId) {
            syncing.postValue(false)
            load(memberId)
        }
    }
}
