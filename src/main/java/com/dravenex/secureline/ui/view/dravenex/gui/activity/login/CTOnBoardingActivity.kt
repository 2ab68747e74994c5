/*
 * Runs the first-launch onboarding: a ViewPager shows one page per OnBoardingPage entry, with a
 * round indicator bound to it. A page-change listener swaps the skip and action labels on the last
 * page. Next moves forward one page, or leaves from the last page. Skip and the final Next both
 * call navigateToLogin, which clears the first-launch preference, opens the welcome screen and
 * finishes.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.login

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import binding.OnBoardingActivityBinding
import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity
import com.dravenex.sl2.R
import intents.IntentFactory
import onboarding.OnBoardingPage
import pager.OnBoardingPagerAdapter
import util.AppPreferences
import util.DisplayUtils

class CTOnBoardingActivity : BaseActivity() {
    private lateinit var viewBinding: OnBoardingActivityBinding
    private lateinit var adapter: OnBoardingPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLoginRequired(false)
        viewBinding = OnBoardingActivityBinding.inflate(layoutInflater, null, false)
        setContentView(viewBinding.root)
        setupViewPager()
        setupClickListeners()
        // The adapter was built with isConfigured() before this request, so it reflects the state
        // at creation.
        if (!isConfigured()) {
            requestConfiguration()
        }
    }

    private fun setupViewPager() {
        adapter = OnBoardingPagerAdapter(this, OnBoardingPage.entries.toTypedArray(), isConfigured())
        viewBinding.viewPager.adapter = adapter
        viewBinding.indicator.setViewPager(viewBinding.viewPager)
        viewBinding.viewPager.offscreenPageLimit = resources.getInteger(R.integer.quantityOnBoardingScreens)

        val indicatorRadius = resources.getInteger(R.integer.roundIndicatorRadius).toFloat()
        viewBinding.indicator.setRadius(DisplayUtils.dpToPx(indicatorRadius, this))
        // The indicator takes its fill colour from the action text, so the two stay matched.
        viewBinding.indicator.setFillColor(viewBinding.actionText.currentTextColor)

        viewBinding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // The last index is count - 1: with four pages, position 3 gets the final labels.
                // The else branch restores the defaults when the user swipes back.
                if (position == adapter.count - 1) {
                    viewBinding.skipText.setText(R.string.textYoureAllSet)
                    viewBinding.actionText.setText(R.string.title_activity_ct__login)
                } else {
                    viewBinding.skipText.setText(R.string.textSkipToSignIn)
                    viewBinding.actionText.setText(R.string.btn_next)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    private fun setupClickListeners() {
        viewBinding.nextButton.setOnClickListener(::onNextClick)
        viewBinding.skipButton.setOnClickListener(::onSkipClick)
    }

    private fun onNextClick(view: View) {
        // With four pages, Next on items 0 to 2 advances, while on item 3 it leaves, matching the
        // label set in onPageSelected.
        if (viewBinding.viewPager.currentItem < adapter.count - 1) {
            viewBinding.viewPager.currentItem = viewBinding.viewPager.currentItem + 1
        } else {
            navigateToLogin()
        }
    }

    private fun onSkipClick(view: View) {
        navigateToLogin()
    }

    private fun navigateToLogin() {
        // The flag is cleared on both exit paths, Skip and the final Next.
        AppPreferences.setIsLaunchedFirst(this, false)
        startActivity(IntentFactory.welcomeIntent(this))
        // Finishing removes onboarding from the back stack, so back from the licence agreement does not return
        // here.
        finish()
    }
}
