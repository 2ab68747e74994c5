package call

import app.call.CallEventHandler
import app.contacts.ContactDataFacade
import app.contacts.ContactStore
import app.contacts.ConversationGateway
import app.log.Logger2
import app.voip.VoiceCall
import kotlinx.coroutines.CoroutineDispatcher

/**
 * What the call screens show of a call: the other party (member or standard contact), the
 * conference, the numbers and the call's state.
 */
class CallUseCase(
    private val contactStore: ContactStore,
    private val conversationGateway: ConversationGateway,
    private val contactDataFacade: ContactDataFacade,
    private val logger: Logger2,
    private val ioDispatcher: CoroutineDispatcher
) {

    /** Null without a call. The call's identity (its UserData) names the contact or conference. */
    fun getCallData(call: VoiceCall?): CallData? {
        call ?: return null
        val userData = call.identity as? CallEventHandler.UserData
        val contact = when {
            userData == null -> null
            userData.memberId != -1L -> contactStore.getMemberSummary(userData.memberId)
            userData.standardContactId != -1L -> contactStore.getSummaryById(userData.standardContactId)
            else -> null
        }
        val conferenceId = userData?.conferenceId?.takeIf { it != -1L }
        return CallData(
            contact = contact,
            conferenceConversationId = conferenceId,
            conferenceConversationSubject = conferenceId?.let { conversationGateway.getConversationLabel(it) },
            phoneNumber = userData?.phoneNumber ?: call.number,
            myMbn = contactStore.getVoiceNumber(call.groupId, false),
            myOrganizationName = null,
            callState = call.state,
            isSecureCall = userData?.isSecure == true,
            isRemoteVideoEnabled = call.isVideoEnabled2,
            isConferenceCall = call.conference || call.hasCPrefix()
        )
    }
}
