/*
 * Decides whether to show a what's-new feature overview after an app upgrade, using a stored
 * version code and an upgrade-required flag kept in AppPreferences. checkVersionUpgrade compares
 * the stored code with the running one and sets the flag only when the version range yields
 * entries; otherwise it stores the running code. The two check methods read the flag, then ask
 * FeatureConfigCache off the main thread whether the overview is enabled for the member. A false
 * answer records version 130 and clears the flag, while a null answer leaves state as it is so the
 * check repeats later.
 */
package app.brilemex

import android.content.Context
import executor.BackgroundExecutor
import app.feature.FeatureConfigCache
import kotlinx.coroutines.withContext
import features.overview.FeatureItem
import features.overview.VersionUpgradeRange
import util.AppPreferences

object FeatureOverviewManager {


    /**
     * Returns true only when the upgrade flag is set and the config answers true; the config
     * lookup runs on Dispatchers.IO.
     */
    suspend fun isFeatureOverviewRequired(context: Context, currentMemberId: Long): Boolean {

        val appUpdated = AppPreferences.isAppUpgradedFeaturesOverviewRequired(context)
        var featureOverviewCheckRequired = false

        if(appUpdated) {
             featureOverviewCheckRequired = true
        }

        if(!featureOverviewCheckRequired) {
            return false
        }

        val whatsNewConfigEnabled = withContext(kotlinx.coroutines.Dispatchers.IO) {
            FeatureConfigCache.getInstance().isWhatsNewEnabled(currentMemberId)
        }

        // A null result means no decision yet, so the flag stays set and a later call checks
        // again.
        if(whatsNewConfigEnabled != null) {

            if(whatsNewConfigEnabled) {
                return true
            }

            // The overview is disabled, so 130 is stored as the seen version and the flag is
            // cleared.
            recordVersion(context, 130)
        }

        return false
    }


    /**
     * Callback variant of the check: the config is read on the background executor and the result
     * is handled on the main thread, so showFeatureOverviewScreen runs there.
     */
    fun showFeatureOverviewIfRequired(context: Context, currentMemberId: Long, showFeatureOverviewScreen: () -> Unit) {

        val appUpdated = AppPreferences.isAppUpgradedFeaturesOverviewRequired(context)

        if(appUpdated) {

            BackgroundExecutor.getInstance().runInBackground {

                val showFeatureOverview = FeatureConfigCache.getInstance().isWhatsNewEnabled(currentMemberId)

                if(showFeatureOverview != null) {

                    BackgroundExecutor.getInstance().runOnMainThread {

                        if(showFeatureOverview) { //Show it only when its enabled
                            showFeatureOverviewScreen.invoke()
                        }

                        else {
                            recordVersion(context, 130)
                        }

                    }

                }

            }

        }

    }


    /**
     * Seeds the stored version only on first run; an existing value is kept.
     */
    fun initializeVersionIfAbsent(context: Context) {
        val version = AppPreferences.getAppVersionCode(context)

        if(version == null) {
            AppPreferences.setAppVersionCode(context, 130)
        }

    }


    fun setFeatureOverviewRequired(context: Context, required: Boolean) {
        AppPreferences.setAppUpgradedFeaturesOverviewRequired(context, required)
    }


    @Suppress("KotlinConstantConditions")
    fun checkVersionUpgrade(context: Context, versionCode: Int) {

        var version = AppPreferences.getAppVersionCode(context)

        // For running codes up to 128, any stored code is replaced with versionCode - 1, e.g.
        // running 125 stores 124, so the range below spans one version.
        if((version != null) && (versionCode <= 128)) {
            version = versionCode - 1
            AppPreferences.setAppVersionCode(context, version)
        }

        // The flag is set only for a real upgrade with at least one entry in the range; otherwise
        // the running code is stored and the flag cleared.
        if(version != null && (version < versionCode) && (VersionUpgradeRange(version, versionCode).getEntries(context).isNotEmpty())) {
            AppPreferences.setAppUpgradedFeaturesOverviewRequired(context, true)
        }

        else {
            recordVersion(context, versionCode)
        }
    }


    /**
     * Marks versionCode as seen and clears the flag whatever its previous value.
     */
    fun recordVersion(context: Context, versionCode: Int) {
        AppPreferences.setAppVersionCode(context, versionCode)
        AppPreferences.setAppUpgradedFeaturesOverviewRequired(context, false)
    }


    /**
     * Entries come back only while the flag is set and the stored code is below actualVersionCode,
     * so calling recordVersion first makes this return an empty list.
     */
    fun getUpgradeEntries(context: Context, actualVersionCode: Int): List<FeatureItem> {

        val appUpdated = AppPreferences.isAppUpgradedFeaturesOverviewRequired(context)
        val previousVersionCode = AppPreferences.getAppVersionCode(context)

        if(appUpdated && previousVersionCode != null && previousVersionCode < actualVersionCode) {
            return VersionUpgradeRange(previousVersionCode, actualVersionCode).getEntries(context)
        }

        return emptyList()
    }

}
