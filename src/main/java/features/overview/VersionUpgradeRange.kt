package features.overview

import android.content.Context

/**
 * The app versions after [fromVersion] up to [toVersion]: the features of the overview that
 * came with them.
 */
class VersionUpgradeRange(private val fromVersion: Int, private val toVersion: Int) {

    fun getEntries(context: Context): List<FeatureItem> =
        FEATURES.filter { it.version in (fromVersion + 1)..toVersion }.sortedBy { it.version }

    companion object {
        /** The features this build presents; it brings no new ones to introduce. */
        val FEATURES: List<FeatureItem> = emptyList()
    }
}
