/*
 * Returns the cached maximum participant count for the given member.
 */
package app.admins.callbacks

import app.feature.FeatureConfigCache

fun initForAddParticipantsCountLambda(currentMemberId: Long): Int {
    return FeatureConfigCache.getInstance().getMaxParticipants(currentMemberId)
}
