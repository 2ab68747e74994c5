/*
 * Presents six notification preference switches, each loaded from and saved through AppThemeUtils.
 * onCreate runs init before bindListeners, so the stored states are applied while no change
 * listener is attached; after that, each toggle writes its new state straight back through the
 * matching setter. init also hides the badge count row on Android 10 and later, shows the bubble
 * row only on Android 11 and later when FeatureGate.isNotRestricted() is true, and passes
 * layoutNotificationOptions to setViewEnabled with false.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.settings

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity
import app.ui.binding.SetNotificationBinding
import app.feature.FeatureGate
import mime.AppThemeUtils

class SetNotificationScreen : BaseActivity() {
    private lateinit var viewBinding: SetNotificationBinding

    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
        viewBinding = SetNotificationBinding.inflate(layoutInflater, null, false)
        setContentView(viewBinding.root)
        // Keep init ahead of bindListeners: setting isChecked on a switch that already has a
        // listener fires it, so the reversed order would write every loaded value back through
        // AppThemeUtils on each launch.
        init()
        bindListeners()
    }

    private fun init() {
        viewBinding.switchNotificationContent.isChecked = AppThemeUtils.isNotificationContentEnabled(this)
        viewBinding.switchNotificationSounds.isChecked = AppThemeUtils.isNotificationSoundsEnabled(this)
        viewBinding.switchBadgeCount.isChecked = AppThemeUtils.isBadgeCountEnabled(this)
        viewBinding.switchGeneralNotification.isChecked = AppThemeUtils.isGeneralNotificationEnabled(this)
        viewBinding.switchBubbleNotification.isChecked = AppThemeUtils.isBubbleNotificationEnabled(this)
        viewBinding.switchNotificationCensored.isChecked = AppThemeUtils.isNotificationCensoredEnabled(this)

        val sdkVersion = Build.VERSION.SDK_INT

        // Q is API 29: a device on API 28 keeps the badge count row as laid out, while API 29 and
        // above drop it with GONE so it takes no space.
        if (sdkVersion >= Build.VERSION_CODES.Q) {
            viewBinding.layoutBadgeCount.visibility = View.GONE
        }
        // Both conditions must hold; for example API 30 with a restricted gate, or API 29 with any
        // gate, falls to the else branch and hides the row. Visibility is set in both branches, so
        // the result does not depend on the layout default.
        if (sdkVersion >= Build.VERSION_CODES.R && FeatureGate.isNotRestricted()) {
            viewBinding.layoutBubbleNotification.visibility = View.VISIBLE
        } else {
            viewBinding.layoutBubbleNotification.visibility = View.GONE
        }

        setViewEnabled(
            viewBinding.layoutNotificationOptions,
            false
        )
    }

    /**
     * The binding of view listeners occurs here.
     */
    private fun bindListeners() {
        viewBinding.btnClose.setOnClickListener { v -> closeScreen(v) }
        // Each switch is paired with exactly one setter, and the isChecked value from the callback
        // is stored as is, so the saved preference mirrors the switch position after every user
        // toggle.
        viewBinding.switchNotificationContent.setOnCheckedChangeListener { buttonView, isChecked ->
            onFirstSwitchChanged(
                buttonView, isChecked
            )
        }
        viewBinding.switchNotificationSounds.setOnCheckedChangeListener { buttonView, isChecked ->
            onSecondSwitchChanged(
                buttonView,
                isChecked
            )
        }
        viewBinding.switchBadgeCount.setOnCheckedChangeListener { buttonView, isChecked ->
            onThirdSwitchChanged(
                buttonView,
                isChecked
            )
        }
        viewBinding.switchGeneralNotification.setOnCheckedChangeListener { buttonView, isChecked ->
            onFourthSwitchChanged(
                buttonView,
                isChecked
            )
        }
        viewBinding.switchBubbleNotification.setOnCheckedChangeListener { buttonView, isChecked ->
            onFifthSwitchChanged(
                buttonView,
                isChecked
            )
        }
        viewBinding.switchNotificationCensored.setOnCheckedChangeListener { buttonView, isChecked ->
            onSixthSwitchChanged(
                buttonView,
                isChecked
            )
        }
    }



    private fun closeScreen(unusedView: View) {
        finish()
    }

    private fun onFirstSwitchChanged(buttonView: CompoundButton, isChecked: Boolean) {
        AppThemeUtils.setNotificationContentEnabled(this, isChecked)
    }

    private fun onSecondSwitchChanged(buttonView: CompoundButton, isChecked: Boolean) {
        AppThemeUtils.setNotificationSoundsEnabled(this, isChecked)
    }

    private fun onThirdSwitchChanged(buttonView: CompoundButton, isChecked: Boolean) {
        AppThemeUtils.setBadgeCountEnabled(this, isChecked)
    }

    private fun onFourthSwitchChanged(buttonView: CompoundButton, isChecked: Boolean) {
        AppThemeUtils.setGeneralNotificationEnabled(this, isChecked)
    }

    private fun onFifthSwitchChanged(buttonView: CompoundButton, isChecked: Boolean) {
        AppThemeUtils.setBubbleNotificationEnabled(this, isChecked)
    }

    private fun onSixthSwitchChanged(buttonView: CompoundButton, isChecked: Boolean) {
        AppThemeUtils.setNotificationCensoredEnabled(this, isChecked)
    }
}
