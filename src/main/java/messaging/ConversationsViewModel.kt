package messaging

import android.content.Context
import androidx.lifecycle.ViewModel
import app.brilemex.EventBus
import app.contact2.ContactUseCase
import app.contacts.MessageRepository
import app.log.Logger2
import app.tasks.FileService
import app.tasks.MessageManager
import kotlinx.coroutines.CoroutineDispatcher
import network.FeatureToggles

/**
 * The inbox screen's view model, as the graph builds it: the services that send messages and
 * files into a conversation. The inbox list itself reads the conversation store.
 */
class ConversationsViewModel(
    val context: Context,
    val fileService: FileService,
    val messageManager: MessageManager,
    val messageRepository: MessageRepository,
    val featureToggles: FeatureToggles,
    val contactUseCase: ContactUseCase,
    val eventBus: EventBus,
    val logger: Logger2,
    val defaultDispatcher: CoroutineDispatcher,
    val mainDispatcher: CoroutineDispatcher,
    val ioDispatcher: CoroutineDispatcher
) : ViewModel()
