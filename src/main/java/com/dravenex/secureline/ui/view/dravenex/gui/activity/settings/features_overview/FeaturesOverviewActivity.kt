/*
 * Shows a list of features from the view model as pages in a ViewPager with a dot indicator, and
 * finishes at once if the list is empty. The Next button moves forward one page or finishes on the
 * last page, while Skip always finishes. Each page selection calls updateButtons, which hides Skip
 * and changes the label to Finish on the last page. With a single page no selection event fires,
 * so setupViewPager sets the buttons itself.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.features_overview

import mime.AppThemeUtils
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.ui.binding.WhatIsNewBinding
import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity
import com.dravenex.sl2.R
import features.overview.FeaturesOverviewPagerAdapter
import features.overview.FeaturesOverviewViewModel
import mime.DialogUtils

class FeaturesOverviewActivity : BaseActivity() {

    private lateinit var viewBinding: WhatIsNewBinding
    private lateinit var adapter: FeaturesOverviewPagerAdapter
    private lateinit var viewModel: FeaturesOverviewViewModel

    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
        viewBinding = WhatIsNewBinding.inflate(layoutInflater, null, false)
        setContentView(viewBinding.rootLayout)
        // The provider is scoped to this activity, so the same view model comes back after a
        // configuration change.
        viewModel = ViewModelProvider(this).get(FeaturesOverviewViewModel::class.java)
        setupClickListeners()
        setupViewPager()
    }

    private fun setupClickListeners() {
        viewBinding.buttonNext.setOnClickListener(::onNextClick)
        viewBinding.buttonSkip.setOnClickListener(::onCloseClick)
    }

    private fun setupViewPager() {
        val features = viewModel.loadFeatures()
        if (features.isEmpty()) {
            // Returning here leaves adapter uninitialized, so none of the code that reads it may
            // run on this path.
            finish()
            return
        }
        // The third argument is true only when isDarkMode returns false.
        adapter = FeaturesOverviewPagerAdapter(this, features, !AppThemeUtils.isDarkMode(this, false))
        // With one page onPageSelected never fires, so updateButtons(0, 1) is called here: 0 >= 0
        // shows Finish and hides Skip. With more pages, the buttons keep their layout state until
        // a page is selected.
        if (adapter.features.size <= 1) {
            updateButtons(0, adapter.features.size)
            viewBinding.indicator.visibility = View.GONE
        }
        viewBinding.viewPager.adapter = adapter
        viewBinding.indicator.setViewPager(viewBinding.viewPager)
        viewBinding.indicator.setRadius(DialogUtils.dpToPx(resources.getInteger(R.integer.roundIndicatorRadius), this))
        viewBinding.viewPager.addOnPageChangeListener(pageChangeListener)
    }

    /**
     * A property initializer, built when the activity is constructed; it reads adapter only when a
     * page is selected, which happens after setupViewPager has assigned it.
     */
    val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            updateButtons(position, adapter.features.size)
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }

    private fun onNextClick(view: View) {
        // With 3 pages, positions 0 and 1 advance and position 2 finishes.
        if (viewBinding.viewPager.currentItem < adapter.features.size - 1) {
            viewBinding.viewPager.currentItem += 1
        } else {
            finish()
        }
    }

    private fun onCloseClick(view: View) {
        finish()
    }

    fun updateButtons(currPos: Int, totalPages: Int) {
        // For example, with totalPages 3 and currPos 2, 2 >= 2 is true, so Finish is shown.
        // INVISIBLE keeps Skip's space so the layout does not shift.
        val showClose = currPos >= totalPages - 1
        viewBinding.buttonSkip.visibility = if (showClose) View.INVISIBLE else View.VISIBLE
        viewBinding.textNext.setText(if (showClose) R.string.finish else R.string.next)
    }
}
