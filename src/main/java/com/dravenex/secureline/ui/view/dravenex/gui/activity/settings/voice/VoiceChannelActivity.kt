/*
 * Settings screen whose three option buttons each open another screen through IntentFactory, plus
 * a hint button that shows a popup with two joined help strings. The open popup is kept in
 * popupWindow, so that showing a new one or destroying the activity first dismisses it.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.voice

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity
import com.dravenex.sl2.R
import app.ui.binding.ActivityVoiceChannelBinding
import intents.IntentFactory

class VoiceChannelActivity: BaseActivity() {

    private lateinit var binding: ActivityVoiceChannelBinding
    /**
     * Non-null only while a popup is showing. Its dismiss listener clears it, and so does
     * dismissPopup.
     */
    private var popupWindow: PopupWindow? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVoiceChannelBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)
        setupClickListeners()
    }

    private fun setupClickListeners() {
        // Back button
        binding.backButton.setOnClickListener {
            finish()
        }

        // Hint button
        binding.hintButton.setOnClickListener {
            showHintPopup(it)
        }

        // Option buttons
        binding.firstOptionButton.setOnClickListener {
            startActivity(IntentFactory.createArrangeHotSpeedDialNumbersIntent(this))
        }
        binding.secondOptionButton.setOnClickListener {
            startActivity(IntentFactory.devicesIntent(this))
        }
        binding.thirdOptionButton.setOnClickListener {
            startActivity(IntentFactory.createSetVolumeLevelIntent(this))
        }
    }

    private fun showHintPopup(anchor: View) {
        // Removes any earlier popup, so at most one is open at a time.
        dismissPopup()
        val view = layoutInflater.inflate(R.layout.ct_hint_popup, null)
        val popup = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            isOutsideTouchable = true
            // Being focusable and outside-touchable lets a tap outside close the popup, which
            // fires the dismiss listener set below.
            isFocusable = true
            elevation = 20f
        }

        val txt = getString(R.string.forwardCallHint) + "\n\n" + getString(R.string.changeMbnAllaRioHint)

        val textView = view.findViewById<TextView>(R.id.text1)!!
        textView.text = txt

        popup.setOnDismissListener {
            popupWindow = null
        }

        popupWindow = popup

        popup.showAsDropDown(anchor)
    }

    private fun dismissPopup() {
        popupWindow?.apply {
            // The listener is removed first so that dismiss() does not run it, and the field is
            // nulled below instead.
            setOnDismissListener(null)
            if (isShowing) {
                dismiss()
            }
        }
        popupWindow = null
    }

    override fun onDestroy() {
        // Done before super, so the popup window is not left attached to an activity being
        // destroyed.
        dismissPopup()
        super.onDestroy()
    }
}
