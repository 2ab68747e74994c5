package app.call.event

import app.call.model.CallInfo.UserData
import app.chat.model.ContactBean
import app.config.LicenseEntity
import app.conversation.Conversation
import app.sync.BulkDeleteResult
import app.voip.ConferenceParticipant
import app.voip.VoiceCall
import k20.L2
import kotlinx.coroutines.withContext
import mime.Event
import response.StandardContactsResponse

class OutgoingCallViewModel() {

    /**
     * Unknown or null event names match no branch and are dropped. Both DTMF join and n-way
     * redirect validation failures share one handler.
     */
    private suspend fun handleEventCoroutine(eventName: String?, data: Any?) {
        when (eventName) {
            "EVENT_CALL_DISCONNECTED" -> onCallDisconnected(data)
            "EVENT_CALL_UPDATED" -> onCallUpdated(data)
            "EVENT_CALL_REMOTE_UPDATED" -> onRemoteCallUpdated(data)
            "EVENT_CALL_REROUTED_CALLING_MBN" -> onReroutedCallingMbnPerformed(data)
            "EVENT_CALL_REDIRECTED_TO_CONFERENCE" -> onCallRedirectedToConference(data)
            "EVENT_CONFERENCE_UPDATED" -> onConferenceUpdated(data)
            "EVENT_CONFERENCE_ACTION_PERFORMED" -> onConferenceActionPerformed(data)
            "EVENT_CONFERENCE_JOINER_NOT_ANSWERED" -> onConferenceJoinerNotAnswered(data)
            "EVENT_CONFERENCE_JOINER_ANSWERED" -> onConferenceJoinerAnswered(data)
            "EVENT_CONFERENCE_DTMF_JOIN_VALIDATION_FAILED",
            "EVENT_CONFERENCE_DTMF_NWAY_REDIRECT_VALIDATION_FAILED" ->
                onConferenceDtmfFailure(data)
            "EVENT_CONFERENCE_DTMF_VALIDATED_AND_FINALIZED" ->
                onConferenceDtmfValidatedAndFinalized(data)
            "EVENT_CONFERENCE_DTMF_DISCONNECT_VALIDATION_FAILED" ->
                onConferenceDtmfDisconnectValidationFailed(data)
            "EVENT_ACCOUNT_FAILURE" -> onAccountFailure(data)
            "EVENT_BLIND_TRANSFER_DTMF_VALIDATION_FAILED" ->
                onBlindTransferDtmfValidationFailed(data)
            "EVENT_BLIND_TRANSFER_DTMF_VALIDATED_AND_FINALIZED" ->
                onBlindTransferDtmfValidatedAndFinalized(data)
        }
    }


    /**
     * Loading is cleared first, so every outcome below leaves it off, including a null addressee.
     */
    private suspend fun redirectGroupConversationCoroutine(
        conversation: Conversation?, contactId: Long, isSecureContact: kotlin.Pair<Long, Boolean>, bulkDeleteResult: BulkDeleteResult
    ) {
        _loadingLiveData.r(null)
        // Success needs a non-null conversation, a success flag and a positive id. Any of these
        // failing takes the error path.
        if (conversation != null && conversation.isSuccess() && conversation.getId() > 0) {
            val addressee = generateAddressee(contactId, isSecureContact)
            addressee?.let { updateUserDataWithConversationPartner(conversation.getId(), it) }
        } else {
            // Having no connection emits Recording instead of an API error. When conversation is
            // null, the error message passed on is null.
            if (bulkDeleteResult == BulkDeleteResult.NO_INTERNET_CONNECTION) {
                _voipControlsLiveData.r(Event(InCallGenericEvent.Recording))
            } else {
                _voipControlsLiveData.r(Event(InCallGenericEvent.ErrorApi(conversation?.getErrorMessage())))
            }
        }
    }


    /**
     * The first value of the pair is the contact to load. contactId is used only for a secure
     * contact.
     */
    private suspend fun generateAddresseeCoroutine( isSecureContact: kotlin.Pair<Long, Boolean>, contactId: Long) : ContactBean {
        return if (isSecureContact.second)
            contactsRepo.getSecureContact(isSecureContact.first, contactId)
        else
            contactsRepo.getContact(isSecureContact.first)
    }


    private suspend fun handleUiEventCoroutine(eventName: String?, data: Any?) {
        when (eventName) {
            "EVENT_NEW_MESSAGE_ARRIVED" -> onNewMessageArrived(data)
            "EVENT_MESSAGE_STATUS_UPDATED" -> onMessageStatusUpdated(data)
            "EVENT_MESSAGE_LIST_REFRESHED_FOR_CURR_MEMBER" -> onNewMessageArrived(data)

            "EVENT_INTERNET_CONNECTION_CHANGED" -> onInternetStateChanged()
            "EVENT_CALL_USER_DATA_UPDATED" -> onUserDataProcessed(data)

            "EVENT_CONVERSATION_PARTICIPANTS_UPDATED" -> onConversationParticipantsUpdated(data)
            "EVENT_CONVERSATION_DETAILS_RECEIVED_TRIGGERED_BY_NEW_MSG" -> onConversationDetailsReceived(data)
            "EVENT_MEMBER_PRESENCE_STATUS_RECEIVED" -> onMemberPresenceStatusReceived(data)

            "EVENT_OUTGOING_VIDEO_INITIATED" -> onOutgoingVideoInitiated(data)
            "EVENT_INCOMING_VIDEO_INITIATED" -> onIncomingVideoInitiated(data)
            "EVENT_VIDEO_DEFERRED" -> onVideoDeferred(data)
            "EVENT_VIDEO_MEDIA_DIRECTION_RECVONLY" -> onVideoMediaDirectionRecvOnly(data)
            "EVENT_VIDEO_MEDIA_DIRECTION_SENDONLY" -> onVideoMediaDirectionSendOnly(data)
            "EVENT_VIDEO_MEDIA_DIRECTION_SENDRECV" -> onVideoMediaDirectionSendRecv(data)
            "EVENT_VIDEO_CONNECTED" -> updateVideoCallState(isConnected = true)
            "EVENT_VIDEO_DISCONNECT" -> onVideoDisconnect(data)
            "EVENT_VIDEO_DISCONNECTED" -> updateVideoCallState(isDisconnected = true)

        }
    }


    /**
     * The license is checked for the call's group, not for the user.
     */
    private suspend fun hasConferenceLicenseCoroutine(voiceCall: VoiceCall) =
        licensesRepo.hasLicense(
            voiceCall.groupId, LicenseEntity.LicenseKey.SL2ConferenceCall
        )

    private fun addOneToOneContactCoroutine( bulkOperation: StandardContactsResponse?, contactId: Long, participantId: Long, isSecure: Boolean, bulkDeleteResult: BulkDeleteResult
    ) {
        // Contact data is read only from a successful response. A null or failed response goes to
        // the error branch.
        val contactData = if (bulkOperation?.isSuccess() == true)
            bulkOperation.getStandardContacts()?.L2()
        else null

        contactData?.let {
            // The new contact is always paired as non-secure, while the participant keeps its own
            // secure flag. Loading is not cleared on this path.
            createGroupConversationForRedirect(
                contactId, kotlin.Pair(it.getContactId(), false), kotlin.Pair(participantId, isSecure)
            )
        } ?: run {
            // Both failure paths clear loading before emitting, matching the group redirect flow.
            if (bulkDeleteResult == BulkDeleteResult.NO_INTERNET_CONNECTION) {
                _loadingLiveData.r(null)
                _voipControlsLiveData.r(Event(InCallGenericEvent.Recording))
            } else {
                _loadingLiveData.r(null)
                _voipControlsLiveData.r(
                    Event(InCallGenericEvent.ErrorApi(bulkOperation?.getErrorMessage()))
                )
            }
        }
    }

    private suspend fun disconnectParticipantClickedCoroutine( conferenceParticipant: ConferenceParticipant,
                                                              participantId: Long, userData: UserData?
    ) {

        // A contact id of zero or below counts as no contact, so such participants always get the
        // plain disconnect request.
        val conferenceParticipantContactId = conferenceParticipant.contactId
            ?.takeIf { it > 0L }

        // A null secure flag counts as not secure.
        val conferenceParticipantSecure = conferenceParticipant.isSecure == true

        // Resolve name logic
        val displayName = when {
            // The shown name prefers displayName, then name, and is empty when both are blank.
            !conferenceParticipant.displayName.isNullOrBlank() ->
                conferenceParticipant.displayName
            !conferenceParticipant.name.isNullOrBlank() ->
                conferenceParticipant.name
            else -> ""
        }

        // Decide action
        when {
            conferenceParticipantContactId == null -> {
                // Normalize null → ""
                _voipControlsLiveData.r(
                    Event(
                        InCallGenericEvent.ConferenceRequestDisconnectingParticipant(
                            conferenceParticipant,
                            displayName ?: ""
                        )
                    )
                )
            }

            // Branch order matters. The secure self-match must be tested before the conference
            // lookup.
            conferenceParticipantSecure && conferenceParticipantContactId == participantId -> {
                vmCallStartMoveApplication()
            }

            conferenceParticipantSecure && userData != null -> {
                // The lookup runs on the injected dispatcher. A null result falls through to the
                // disconnect request.
                val currentConferenceId =
                    withContext(dispatcher) {
                        callRepo.getConferenceContactId(userData.conferenceId)
                    }

                if (currentConferenceId != null &&
                    conferenceParticipantContactId == currentConferenceId
                ) {
                    _voipControlsLiveData.r(Event(InCallGenericEvent.Dialing))
                } else {
                    _voipControlsLiveData.r(
                        Event(
                            InCallGenericEvent.ConferenceRequestDisconnectingParticipant(
                                conferenceParticipant,
                                displayName ?: ""
                            )
                        )
                    )
                }
            }

            else -> {
                _voipControlsLiveData.r(
                    Event(
                        InCallGenericEvent.ConferenceRequestDisconnectingParticipant(
                            conferenceParticipant,
                            displayName ?:  ""
                        )
                    )
                )
            }

        }

    }
}
