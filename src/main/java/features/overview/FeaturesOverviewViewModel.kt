package features.overview

import android.content.Context
import androidx.lifecycle.ViewModel
import com.dravenex.sl2.CTAppExtension
import app.brilemex.FeatureOverviewManager

/**
 * ViewModel that loads the feature overview entries from [FeatureOverviewManager].
 */
internal class FeaturesOverviewViewModel : ViewModel() {

    /** Application context, resolved lazily. */
    private val appContext by lazy { CTAppExtension.getAppContext() }

    /**
     * Returns the upgrade entries for version code 130 and then
     * records that version as seen.
     */
    fun loadFeatures(): List<FeatureItem> {
        // The entries are read before 130 is recorded as seen. Every call records it again.
        val entries = FeatureOverviewManager.getUpgradeEntries(
            appContext,
            130
        )
        markFeaturesSeen()
        return entries
    }

    /**
     * Records version code 130 as seen.
     * Called automatically inside [loadFeatures].
     */
    fun markFeaturesSeen() {
        FeatureOverviewManager.recordVersion(appContext, 130)
    }
}
