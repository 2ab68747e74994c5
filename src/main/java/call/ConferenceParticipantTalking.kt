/*
 * Immutable value describing who is speaking in a conference, oneself or one participant.
 */
package call

data class ConferenceParticipantTalking(
        val imTalking: Boolean = false,
        val talkingParticipantExt: String? = null,
        val talkingParticipantName: String? = null,
        val talkingParticipantId: Long? = null,
        val talkingParticipantSecure: Boolean? = null
)
