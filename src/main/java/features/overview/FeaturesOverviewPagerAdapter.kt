/*
 * Builds one ViewPager page per FeatureItem, showing a title, a description, a screenshot, a
 * version line and an optional learn-more link. instantiateItem inflates a page, points the shared
 * view fields at it with bindViews, then fills them with bindFeature. Those fields therefore
 * always refer to the most recently built page, and bindViews must run first. The inflated view is
 * itself the page key, which isViewFromObject matches by identity and destroyItem removes from the
 * container.
 */
package features.overview

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.net.toUri
import androidx.viewpager.widget.PagerAdapter
import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView
import com.dravenex.sl2.CTAppExtension
import com.dravenex.sl2.R
import app.device.DeviceInfo

/**
 * PagerAdapter that displays one feature per page.
 *
 * The learn-more view is visible only when the feature has a link.
 */
class FeaturesOverviewPagerAdapter(
    private val context: Context,
    private val featuresList: List<FeatureItem>,
    private val isLightMode: Boolean,
) : PagerAdapter() {

    // Version name of the feature with the highest version, else the installed app version
    private val appVersion: String =
        featuresList.maxByOrNull { it.version }?.versionName
            ?: DeviceInfo.getApplicationVersion(context)

    // ── Views ──────────────────────────────────────────────────────────────────
    private lateinit var vTitle: SecureTextView
    private lateinit var vDescription: SecureTextView
    private lateinit var vLearnMore: SecureTextView
    private lateinit var vImage: ImageView
    private lateinit var vAppVersion: SecureTextView

    // ── PagerAdapter ───────────────────────────────────────────────────────────

    /** The features shown, one a page. */
    val features: List<FeatureItem> get() = featuresList

    override fun getCount(): Int = featuresList.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    /**
     * position must be a valid index into featuresList, and the title string is read through the
     * application context rather than the adapter's context.
     */
    override fun getPageTitle(position: Int): String =
        CTAppExtension.getAppContext().getString(featuresList[position].titleRes)

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.fragment_what_is_new_page, container, false)
        bindViews(view)
        bindFeature(featuresList[position])
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    // ── Setup ──────────────────────────────────────────────────────────────────

    fun bindViews(v: View) {
        // Each !! throws if the page layout lacks that id.
        vTitle = v.findViewById<SecureTextView>(R.id.featureName)!!
        vDescription = v.findViewById<SecureTextView>(R.id.description)!!
        vImage = v.findViewById<ImageView>(R.id.screenshotImage)!!
        vAppVersion = v.findViewById<SecureTextView>(R.id.appVersion)!!
        vLearnMore = v.findViewById<SecureTextView>(R.id.learnMore)!!
    }

    fun bindFeature(featureItem: FeatureItem) {
        // Title & description
        vTitle.setText(featureItem.titleRes)
        vDescription.setText(featureItem.descriptionRes)
        vImage.setImageResource(featureItem.imageRes)
        // comingSoon wins over howTo, and appVersion is formatted in only when both are false. A
        // feature with both flags set therefore shows the coming-soon text.
        vAppVersion.text = when {
            featureItem.comingSoon -> context.getString(R.string.versionFeaturesComingSoon)
            featureItem.howTo -> context.getString(R.string.versionFeaturesHowTo)
            else -> context.getString(R.string.versionFeaturesOverview, appVersion)
        }

        // Learn-more button: show only when a link is provided
        if (featureItem.link != null) {
            vLearnMore.visibility = View.VISIBLE
        } else {
            vLearnMore.visibility = View.GONE
        }
        // The listener is set even when the view is hidden; with no link a click does nothing,
        // because openFeatureLink acts only on a non-null link.
        vLearnMore.setOnClickListener { openFeatureLink(featureItem, this, it) }
    }

    private fun openFeatureLink(item: FeatureItem, adapter: FeaturesOverviewPagerAdapter, view: View?) {
            item.link?.let { url ->
                try {
                    // Any exception from startActivity is caught, such as when no app can open the
                    // URI, so a bad link leaves the pager as it was.
                    adapter.context.startActivity(
                        Intent(Intent.ACTION_VIEW).apply {
                            data = url.toUri()
                        }
                    )
                } catch (_: Exception) {
                    // Failure to open the link is ignored
                }
            }
    }
}
