package calls

import android.content.Context
import androidx.lifecycle.ViewModel
import app.brilemex.EventBus
import app.contact2.ContactUseCase
import app.contacts.ConversationGateway
import app.contacts.MessageRepository
import app.di3.IoDispatcher
import app.di3.MainDispatcher
import app.feature.FeatureConfigCache
import app.log.Logger2
import app.tasks.FileService
import app.tasks.MessageManager
import audio.AudioPlayer
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.CoroutineDispatcher
import network.FeatureToggles
import javax.inject.Inject

/**
 * The view model that the graph builds (AppComponent's view model maps) with these dependencies. No
 * screen reads it: the main screen's calls tab is the dialpad.
 */
@HiltViewModel
class CallsViewModel
    @Inject
    constructor(
        context: Context,
        fileService: FileService,
        messageManager: MessageManager,
        messageRepository: MessageRepository,
        conversationGateway: ConversationGateway,
        featureConfigCache: FeatureConfigCache,
        contactUseCase: ContactUseCase,
        networkManager: FeatureToggles,
        logger: Logger2,
        eventBus: EventBus,
        audioPlayer: AudioPlayer,
        @IoDispatcher ioDispatcher: CoroutineDispatcher,
        @MainDispatcher mainDispatcher: CoroutineDispatcher,
    ) : ViewModel()
