/*
 * Builds each introduction page in code as a vertical, centered LinearLayout that holds a larger
 * title TextView over a body TextView, both taken from the page's string resources.
 * instantiateItem adds that layout to the pager's container and returns the view itself as the
 * page's key. isViewFromObject matches that key, and destroyItem later removes it from the
 * container.
 */
package pager

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import onboarding.OnBoardingPage

/**
 * One introduction page per entry: its title over its text. The pages are the same whether or not
 * the app is configured yet.
 */
class OnBoardingPagerAdapter(
    private val context: Context,
    private val pages: Array<OnBoardingPage>,
    configured: Boolean,
) : PagerAdapter() {

    override fun getCount(): Int = pages.size

    /**
     * An identity check is enough because instantiateItem returns the very view it added, so the
     * key and the page view are one object.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = pages[position]
        val view = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            val title = TextView(context).apply { setText(page.titleRes); textSize = 22f; gravity = Gravity.CENTER }
            val text = TextView(context).apply { setText(page.textRes); gravity = Gravity.CENTER }
            addView(title)
            addView(text)
        }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
