package app.contact2

import android.content.Context

import app.call.CallEventHandler

import app.chat.model.ContactBean

import app.contact.ContactMergeHolder

import app.conversation.Conversation
import app.conversation.ConversationChannel

import app.gateway.CallFacade

import app.sync.BulkDeleteResult

import kotlinx.coroutines.withContext

import members.ContactEntry

import mime.CallUtils

import app.template.MessageTemplate

import intents.IntentFactory

import vcard.VcfContact

class ContactUseCase {

     suspend fun CallToSecureContactFromProfileSuspend(
        phoneNumber: String?,
        member: ContactEntry,
        activeId: Long,
        isVideo: Boolean,
        onResult: (CallFacade.CallResult) -> Unit
    ) {
        // Without a known number the member is called by its guid instead
        val calleeMbn = phoneNumber ?: member.primaryNumber()
        // isGuid tells placeCall whether phoneNumber holds a dialable number or an id; secure is
        // set on both paths.
        val userData = CallEventHandler().UserData().apply {
            createMethod = "callToSecureContactFromProfile(ContactUseCase#callToSecureContact(Member))"
            if (calleeMbn != null) {
                this.phoneNumber = calleeMbn
                this.isGuid = false
            } else {
                this.phoneNumber = member.number
                this.isGuid = true
            }
            this.isSecure = true
            this.memberId = member.memberId
        }

        val callerMbn = daoContact.checkPresenceByConv(activeId, isGuid = false)

        // The number lookups above run on the caller's context; only the mute flag, the call and
        // the callback run on the main dispatcher.
        withContext(mainDispatcher) {
            // Muting follows isVideo only while the call is placed; any result other than
            // VOICE_SUCCESS sets it back to false before onResult.
            ctVideoCore.isMuted = isVideo

            val result = CallUtils.placeCall(
                memberId = activeId,
                mbn = userData.phoneNumber,
                callerNumber = callerMbn,
                userData = userData
            )

            if (result != CallFacade.CallResult.VOICE_SUCCESS) {
                ctVideoCore.isMuted = false
            }

            onResult(result)
        }


    }

     suspend fun CallToSecureContactFromContact(
        phoneNumber: String?,
        contact: ContactBean,
        activeId: Long,
        isVideo: Boolean,
        onResult: (CallFacade.CallResult) -> Unit
    ) {
        // Without a known number the contact is called by its global id instead
        val calleeMbn = phoneNumber ?: daoContact.checkPresenceByConv(contact.memberId, isGuid = false)
        val userData = CallEventHandler().UserData().apply {
            createMethod = "callToSecureContactFromProfile(ContactUseCase#callToSecureContact(contact))"
            if (calleeMbn != null) {
                this.phoneNumber = calleeMbn
                this.isGuid = false
            } else {
                this.phoneNumber = contact.globalId
                this.isGuid = true
            }
            this.isSecure = true
            this.memberId = contact.memberId
        }

        val callerMbn = daoContact.checkPresenceByConv(activeId, isGuid = false)

        withContext(mainDispatcher) {
            ctVideoCore.isMuted = isVideo
            val result = CallUtils.placeCall(
                memberId = activeId,
                mbn = userData.phoneNumber,
                callerNumber = callerMbn,
                userData = userData
            )
            if (result != CallFacade.CallResult.VOICE_SUCCESS) {
                ctVideoCore.isMuted = false
            }
            onResult(result)
        }

    }
 suspend fun RemoveStandardContactResult(
        mergeHolder: ContactMergeHolder?,
        onResult: (success: Boolean, errorMessage: String?) -> Unit,
        fetchResult: BulkDeleteResult
    ) {
        // Order matters: a successful merge wins even when fetchResult reports no internet, and
        // the no-network message appears only without that success. A null holder yields a null
        // message.
        when {
            mergeHolder?.success == true -> onResult(true, null)
            fetchResult == BulkDeleteResult.NO_INTERNET_CONNECTION ->
                onResult(false, getNoNetworkMessage())
            else -> onResult(false, mergeHolder?.displayMessage)
        }

    }


    suspend fun RemoveStandardContactActiveConvId(
        activeUserGuid: Long,
        standardContact: ContactBean
    ) : Long {
        return daoConversation.findConversationIdByMember(
            ownerGuid = activeUserGuid,
            otherGuids = standardContact.standardId
        )

    }

    suspend fun CallToStandardContactUpdate(
        isVideo: Boolean,
        memberId: Long,
        calleeMemberId: Long,
        callerMbn: String,
        calleeMbn: String,
        onResult: (CallFacade.CallResult) -> Unit

    ) {
        ctVideoCore.isMuted = isVideo
        val result = CallUtils.placeStandardContactCall(
            memberId = memberId,
            calleeMemberId = calleeMemberId,
            mbn = callerMbn,
            calleeMbn = calleeMbn
        )
        if (result != CallFacade.CallResult.VOICE_SUCCESS) {
            ctVideoCore.isMuted = false
        }
        onResult(result)

    }

     suspend fun ShareVcfAsText(
        vcfToShare: VcfContact, context: Context,
        onResult: (Boolean) -> Unit,
        contentMimeType: Boolean
    ) {
        val vcfText = vcfToShare.toVcfText(appContext)
        // Blank text, including whitespace only, reports false and nothing is shared.
        if (vcfText.isBlank()) {
            ctLog.logError(TAG, "shareVcfAsText: VCF Plain text is empty")
            onResult(false)
            return
        }
        // With contentMimeType the text is shared with an empty file list, and that call's result
        // is passed straight to onResult.
        if (contentMimeType) {
            onResult(context.shareFilesForForwarding(emptyList(), vcfText))
        } else {
            val intent = IntentFactory.createShareIntent(
                context, vcfText,
                stringProvider.getString(com.dravenex.sl2.R.string.shareIntentChooserTitle)
            )
            // onResult(true) means only that the chooser was started, not that anything was sent.
            if (intent != null) {
                context.startActivity(intent)
                onResult(true)
            } else {
                ctLog.logError(TAG, "shareVcfAsText: Intent is null")
                onResult(false)
            }
        }
    }

    suspend fun CreateGroupConversationResult(
        onResult: (convId: Long?, errorMessage: String?, shouldDismiss: Boolean?) -> Unit

    ) {
        // This always reports no id, no error and asks the caller to dismiss.
        onResult(null, null, true)
    }



    suspend fun CreateGroupConversationUpdate(
        conversation: Conversation?,
        sendGroupNotSyncedMessage: Boolean,
        participantIds: List<Long>,
        channel: ConversationChannel,
        template: MessageTemplate?,
        activeUserInboundNumber: Long,
        onResult: (convId: Long?, errorMessage: String?, shouldDismiss: Boolean?) -> Unit,
        fetchResult: BulkDeleteResult?
    ) {
        when {
            // Success needs isSuccess and an id above zero; an id of zero or below falls through
            // to the error branches.
            conversation != null && conversation.isSuccess && conversation.id > 0 -> {
                // The template goes out only when all five conditions hold, and before onResult,
                // so the callback runs after the send returns.
                if (sendGroupNotSyncedMessage &&
                    participantIds.isNotEmpty() &&
                    channel == ConversationChannel.Whatsapp &&
                    template != null &&
                    !secureSl2Configuration.isEnabledFor(activeUserInboundNumber)
                ) {
                    sendTemplateMessage(activeUserInboundNumber, conversation.id, template)
                }
                onResult(conversation.id, null, null)
            }
            // Reaching here means the conversation is null, unsuccessful or lacks a positive id.
            fetchResult == BulkDeleteResult.NO_INTERNET_CONNECTION -> {
                onResult(null, getNoNetworkMessage(), null)
            }
            else -> onResult(null, conversation?.displayMessage, null)
        }

    }
}
