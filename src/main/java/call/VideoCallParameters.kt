/*
 * Immutable video call state: all three flags default to false and both member ids to -1L.
 */
package call

data class VideoCallParameters(
        val videoCallInProgress: Boolean = false,
        val cameraEnabled: Boolean = false,
        val remoteCameraEnabled: Boolean = false,
        val currentMemberId: Long = -1L,
        val participantMemberId: Long = -1L
)
