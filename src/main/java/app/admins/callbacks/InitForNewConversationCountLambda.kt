/*
 * Reads the cached maximum participant count for the given member.
 */
package app.admins.callbacks

import app.feature.FeatureConfigCache

fun initForNewConversationCountLambda(currentMemberId: Long): Int {
    return FeatureConfigCache.getInstance().getMaxParticipants(currentMemberId)
}
