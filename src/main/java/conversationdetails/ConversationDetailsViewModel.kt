package conversationdetails

import androidx.lifecycle.ViewModel
import app.contacts.ConversationGateway
import app.log.Logger2
import app.tasks.ConversationTasks
import kotlinx.coroutines.CoroutineDispatcher

/**
 * A conversation's details screen's view model, as the graph builds it: the conversation requests
 * and the local conversation store.
 */
class ConversationDetailsViewModel(
    val conversationTasks: ConversationTasks,
    val conversationGateway: ConversationGateway,
    val logger: Logger2,
    val ioDispatcher: CoroutineDispatcher,
    val defaultDispatcher: CoroutineDispatcher
) : ViewModel()
