package app.call

import app.call.CallEventHandler.UserData as CallRequestParams
import app.chat.model.LogCategory
import app.contacts.ContactDataFacade
import app.contacts.ContactStore
import app.contacts.ConversationGateway
import app.conversation.ConversationDetails
import app.events.NoOpEventListener
import app.log.Logger3
import app.sync.BulkDeleteResult
import app.sync.SyncManager
import app.voip.ConferenceAction
import app.voip.ConferenceEvent
import app.voip.ConferenceJoiner
import app.voip.findCall

class VoiceConferenceListener : NoOpEventListener() {

    private val tag = "VoiceConferenceListenerImpl"

    // Attached device in a conference call (Event: EVENT_CONFERENCE_UPDATED)
    override fun onDeviceAttached(event: ConferenceEvent) {
        Logger3.d(tag, LogCategory.Voice, "onConferenceParticipantJoin")

        resolveParticipantInfo(event)

        loadParticipantAvatar(event)

        // Dispatched last, so subscribers to EVENT_CONFERENCE_UPDATED see participant details
        // already filled in and the conversation fetch already started.
        EventBus.dispatch("EVENT_CONFERENCE_UPDATED", this, event)
    }

    // Conference Joiner answered (Event: EVENT_CONFERENCE_JOINER_ANSWERED)
    override fun onFrameRendered(event: ConferenceJoiner) {
        Logger3.d(tag, LogCategory.Voice, "onConferenceJoinerAnswered")

        EventBus.dispatch("EVENT_CONFERENCE_JOINER_ANSWERED", this, event)
    }

    // Conference Joiner not answered (Event: EVENT_CONFERENCE_JOINER_NOT_ANSWERED)
    override fun onFrameDropped(event: ConferenceJoiner) {
        Logger3.d(tag, LogCategory.Voice, "onConferenceJoinerNotAnswered")

        EventBus.dispatch("EVENT_CONFERENCE_JOINER_NOT_ANSWERED", this, event)
    }

    // Conference Action performed (Event: EVENT_CONFERENCE_ACTION_PERFORMED)
    override fun onBannerLoaded(event: ConferenceAction) {
        Logger3.d(tag, LogCategory.Voice, "onConferenceActionPerformed")

        EventBus.dispatch("EVENT_CONFERENCE_ACTION_PERFORMED", this, event)
    }

    // Muted device in a conference call (Event: EVENT_CONFERENCE_UPDATED)
    override fun onDocumentStyle(event: ConferenceEvent) {
        Logger3.d(tag, LogCategory.Voice, "onConferenceParticipantMute")

        resolveParticipantInfo(event)

        EventBus.dispatch("EVENT_CONFERENCE_UPDATED", this, event)
    }

    // Unmuted device in a conference call (Event: EVENT_CONFERENCE_UPDATED)
    override fun onDocumentLayout(event: ConferenceEvent) {
        Logger3.d(tag, LogCategory.Voice, "onConferenceParticipantUnMute")

        resolveParticipantInfo(event)

        EventBus.dispatch("EVENT_CONFERENCE_UPDATED", this, event)
    }

    /**
     * Fetches the conference conversation unless it is already active
     */
    fun loadParticipantAvatar(eventItem: ConferenceEvent) {
        // Events with no call for their number are ignored, with no fetch.
        val voiceCall = eventItem.findCall() ?: return

        val identity = voiceCall.identity
        if (identity is CallRequestParams) {
            val conversationId = identity.conferenceId
            // do not sync Active conversation
            if (conversationId > 0 && !ConversationGateway.getInstance().isConversationActive(conversationId)) {
                // the fetch result is not needed here
                SyncManager.getInstance().fetchUnknownConversationAsync(voiceCall.groupId, conversationId, MessageStatusHandler())
            }
        }
    }

    /**
     * Resolves participant details
     */
    fun resolveParticipantInfo(item: ConferenceEvent) {
        // Events with no call for their number leave participants untouched; the caller still
        // dispatches the update.
        val voiceCall = item.findCall() ?: return

        val emptyParticipants = arrayListOf<String>()

        // Only participants still lacking contact details are collected, so ones resolved by an
        // earlier event are not looked up again.
        for (participant in voiceCall.participants.values) {
            if (!participant.hasContactDetails) {
                emptyParticipants.add(participant.extension)
            }
        }
        if (emptyParticipants.isNotEmpty()) {

            // Lookup order matters: an address summary wins (memberId, marked secure), then a
            // number summary within the call's group (standardId, not secure), then findContact
            // (secure). A participant matched by none keeps hasContactDetails false and is retried
            // on the next conference event.
            for (extension in emptyParticipants) {
                val summary = ContactStore.getInstance().getSecureSummary(extension)
                if (summary != null) {
                    // The map is read by extension, so a participant whose map key differs from
                    // its extension is left unchanged.
                    voiceCall.participants[extension]?.let { p ->
                        p.displayName = summary.displayName
                        p.contactId = summary.memberId
                        p.isSecure = true
                        p.hasContactDetails = true
                    }
                } else {
                    val numberSummary = ContactStore.getInstance().getSummaryByNumber(voiceCall.groupId, extension)
                    if (numberSummary != null) {
                        voiceCall.participants[extension]?.let { p ->
                            p.displayName = numberSummary.displayName
                            p.contactId = numberSummary.standardId
                            p.isSecure = false
                            p.hasContactDetails = true
                        }
                    } else {
                        val account = ContactDataFacade.getInstance().findContact(extension)
                        if (account != null) {
                            voiceCall.participants[extension]?.let { p ->
                                p.displayName = account.displayName
                                p.contactId = account.memberId
                                p.isSecure = true
                                p.hasContactDetails = true
                            }
                        }
                    }
                }
            }
        }
    }

    // Welcome to a conference call (Event: EVENT_CONFERENCE_UPDATED)
    override fun onDeviceRemoved(event: ConferenceEvent) {
        Logger3.d(tag, LogCategory.Voice, "onConferenceWelcome")

        resolveParticipantInfo(event)

        loadParticipantAvatar(event)

        EventBus.dispatch("EVENT_CONFERENCE_UPDATED", this, event)
    }

    // Talking device in a conference call (Event: EVENT_CONFERENCE_UPDATED)
    override fun onDeviceChanged(event: ConferenceEvent) {
        Logger3.d(tag, LogCategory.Voice, "onConferenceParticipantTalking")

        resolveParticipantInfo(event)

        EventBus.dispatch("EVENT_CONFERENCE_UPDATED", this, event)
    }

    // Participant left a conference call (Event: EVENT_CONFERENCE_UPDATED)
    override fun onDeviceFound(event: ConferenceEvent) {
        Logger3.d(tag, LogCategory.Voice, "onConferenceParticipantLeave")

        resolveParticipantInfo(event)

        EventBus.dispatch("EVENT_CONFERENCE_UPDATED", this, event)
    }

    companion object {
        /** The fetch's outcome, which the conference screen does not need. */
        @JvmStatic
        fun ignoreChecked(result: BulkDeleteResult?, details: ConversationDetails?) {}
    }
}
