/*
 * Immutable snapshot of one call: contact or conference, number, own identifiers and flags.
 */
package call

import app.chat.model.ContactBean

/**
 * Only callState and the flags have defaults; the other fields must be passed, possibly as null.
 */
data class CallData(
        val contact: ContactBean?,
        val conferenceConversationId: Long?,
        val conferenceConversationSubject: String?,
        val phoneNumber: String?,
        val myMbn: String?,
        val myOrganizationName: String?,
        val callState: Int? = null,
        val isSecureCall: Boolean = false,
        val isRemoteVideoEnabled: Boolean = false,
        val isConferenceCall: Boolean = false
)
