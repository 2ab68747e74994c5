package callui

import android.content.Context
import app.call.CallEventHandler
import app.contacts.ConversationGateway
import app.tasks.ConversationTasks
import app.voip.VoiceCall
import com.dravenex.sl2.CTAppExtension

/**
 * Finds the live call of a member's conversation (a conference call carries the conversation id
 * in its identity). The settings handed in by the graph are not read.
 */
class ConversationCreator(
    val context: Context,
    val conversationTasks: ConversationTasks,
    val conversationGateway: ConversationGateway,
    val settings: Any?
) {

    /** The member's live call whose identity names this conversation, or null. */
    fun findByIds(memberId: Long, conversationId: Long): VoiceCall? =
        VoiceCall.listByGroup(memberId).firstOrNull {
            (it.identity as? CallEventHandler.UserData)?.conferenceId == conversationId
        }

    companion object {
        private var instance: ConversationCreator? = null

        @Synchronized
        fun getInstance(): ConversationCreator = instance ?: ConversationCreator(
            CTAppExtension.getAppContext(), ConversationTasks.getInstance(), ConversationGateway.getInstance(), null
        ).also { instance = it }
    }
}
