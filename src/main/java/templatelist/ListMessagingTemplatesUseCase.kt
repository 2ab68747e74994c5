package templatelist

import app.contacts.RecordGateway
import app.sync.SyncManager
import app.tasks.PtShimTxMessagingTemplate
import template.MessagingTemplate
import templatemodel.MessagingTemplatesResponse

/** The member's messaging templates: those stored on the device, and a fresh list from the server. */
class ListMessagingTemplatesUseCase(
    private val templateDao: RecordGateway,
    private val syncManager: SyncManager,
    private val templateShim: PtShimTxMessagingTemplate
) {
    /** The stored templates, newest first, on the main thread (null when signed out). */
    fun loadTemplates(memberId: Long, onLoaded: (List<MessagingTemplate>?) -> Unit) {
        templateDao.listEntriesAsync(memberId, null) { onLoaded(it) }
    }

    /** Asks the server for the member's templates; onDone gets whether it answered. */
    fun syncTemplates(memberId: Long, onDone: (Boolean) -> Unit) {
        syncManager.syncMessagingTemplates(memberId, false) { _, response: MessagingTemplatesResponse? ->
            onDone(response?.isSuccess() == true)
        }
    }
}
