/*
 * Shows the user's phone numbers and lets them pick a relay type for each enabled number. onCreate
 * inflates the layout, gets the view model, wires the buttons and observers, then starts one load.
 * Each mbns emission rebuilds the rows in populateMbns. Each mbnInProgress emission lets
 * updateMbnProgress lock the dropdowns while an update runs. Picking a new type calls
 * updateRelayType, and the view model's later emissions refresh the screen. The hint popup is kept
 * in a field so it can be closed before it is shown again and when the activity is destroyed.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.voice

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatSpinner
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import app.chat.model.PhoneNumber
import app.sync.BulkDeleteResult
import app.ui.binding.DropdownItemBinding
import app.ui.binding.ForwardCallBinding
import app.ui.binding.MbnItemBinding
import app.account.CallMode
import model.RelayType
import model.RelayTypeLabels
import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity
import com.dravenex.sl2.R
import com.google.android.material.snackbar.Snackbar
import dagger.hilt.android.AndroidEntryPoint
import network.FeatureToggles
import mime.CountryFlagLoader
import mime.PhoneFormatter
import theme.ThemeColors
import forwardcall.ForwardCallViewModel
import voicesettings.ThemedActivity

@AndroidEntryPoint
class ForwardCallActivity : ThemedActivity() {

    private lateinit var viewBinding: ForwardCallBinding
    private lateinit var viewModel: ForwardCallViewModel
    /**
     * Holds the popup only while it is open; both the dismiss listener and dismissHintPopup set it
     * back to null.
     */
    private var hintPopup: PopupWindow? = null

    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
        viewBinding = ForwardCallBinding.inflate(layoutInflater, null, false)
        setContentView(viewBinding.root)

        setupEdgeToEdge(viewBinding.toolbar, false)
        setupEdgeToEdge(viewBinding.loadingOverlay.root, false)

        // The provider is scoped to this activity, so the view model outlives configuration
        // changes; the hasLoaded check below relies on that to avoid reloading after a rotation.
        viewModel = ViewModelProvider(this)[ForwardCallViewModel::class.java]
        bindListeners()
        observeViewModel()

        // Only load fresh data on first creation.
        if (!viewModel.hasLoaded) {
            // populateMbns hides this progress bar again once the first list arrives.
            viewBinding.initializeProgressBar.visibility = View.VISIBLE
            viewModel.loadMbns()
        }
    }

    override fun onDestroy() {
        // The popup is closed before super so its window does not outlive the activity window it
        // is attached to.
        dismissHintPopup()
        super.onDestroy()
    }

    private fun observeViewModel() {
        // The overlay shows only when the value is exactly false; true and null both hide it.
        FeatureToggles.getInstance().disabledState.observe(this) { isDisabled ->
            viewBinding.loadingOverlay.root.visibility = if (isDisabled == false) View.VISIBLE else View.GONE
        }

        viewModel.mbns.observe(this) { mbns ->
            populateMbns(mbns)
        }
        // Events are wrapped, so a message whose content was already taken by
        // getContentIfNotHandled shows nothing when it is observed again.
        viewModel.errorMessage.observe(this) { event ->
            event.getContentIfNotHandled()?.let { msg ->
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
            }
        }

        viewModel.mbnInProgress.observe(this) { mbnId ->
            updateMbnProgress(mbnId)
        }
        viewModel.noInternetEvent.observe(this) { event ->
            if (event.getContentIfNotHandled() != null) {
                BulkDeleteResult.isValid(this, BulkDeleteResult.NO_INTERNET_CONNECTION)
            }
        }
        viewModel.licenseEvent.observe(this) { event ->
            if (event.getContentIfNotHandled() != null) {
                // The back button only serves as the view the snackbar attaches to; the empty OK
                // action just closes the snackbar.
                val snackbar = Snackbar.make(viewBinding.backButton, R.string.featureRequiresLicense, Snackbar.LENGTH_LONG)
                snackbar.setAction(R.string.ok) {}
                snackbar.setActionTextColor(getColor(R.color.mainBlueColor))
                snackbar.show()
            }
        }
    }

    private fun populateMbns(mbns: List<PhoneNumber>) {
        // Rows are rebuilt from scratch on every emission, so spinners and listeners from an
        // earlier list are dropped.
        viewBinding.voiceMbnsContainer.removeAllViews()
        viewBinding.initializeProgressBar.visibility = View.GONE
        viewBinding.noItemsToDisplayBackText.visibility = if (mbns.isEmpty()) View.VISIBLE else View.GONE

        // Each row is inserted at index 0, so the on-screen order is reversed: a list A, B, C
        // shows C, B, A.
        for (mbn in mbns) {
            val itemBinding = MbnItemBinding.inflate(layoutInflater, null, false)
            // updateMbnProgress reads this tag to match rows against the id being updated.
            itemBinding.root.tag = mbn

            // Format MBN display
            itemBinding.mbnName.text = PhoneFormatter.format(mbn.mbn)

            // Only show voice indicator for primary MBN with voice capability
            val isPrimaryWithVoice = mbn.isPrimary &&
                (mbn.primaryType == CallMode.Voice.ordinal ||
                 mbn.primaryType == CallMode.VoiceAndMessaging.ordinal)
            // INVISIBLE rather than GONE keeps the indicator's space, so names stay aligned across
            // rows.
            itemBinding.voiceIndicator.visibility = if (isPrimaryWithVoice) View.VISIBLE else View.INVISIBLE

            // Load country flag
            itemBinding.countryFlag.setImageBitmap(
                CountryFlagLoader.getFlag(this, mbn.countryCode)
            )

            // Disabled MBNs get error-colored text and no relay dropdown
            if (mbn.isDisabled) {
                // resolveColor is given errorColorDark as a fallback; disabled rows skip
                // setupRelaySpinner, so their spinner gets no adapter or listener.
                itemBinding.mbnName.setTextColor(ThemeColors.resolveColor(this, R.attr.colorError,
                    getColor(R.color.errorColorDark)))
            } else {
                // Setup relay type spinner only for enabled MBNs
                setupRelaySpinner(itemBinding.relayTypeSpinner, mbn)
            }

            // Add directly to container at the top (index 0)
            viewBinding.voiceMbnsContainer.addView(itemBinding.root, 0,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ))
        }
    }

    /**
     * Labels are built in RelayType.values() order, so a spinner position equals the enum ordinal,
     * and setSelection below relies on that.
     */
    fun setupRelaySpinner(spinner: AppCompatSpinner, mbn: PhoneNumber) {
        val relayTypes = RelayType.values()
        val relayTypeStrings = relayTypes.map { RelayTypeLabels.label(it, this) }.toTypedArray()

        val adapter = RelayTypeAdapter(this, R.layout.simple_spinner_dropdown_item, relayTypeStrings)
        // The adapter gets the checked-state map current at setup; later values reach it only when
        // the rows are rebuilt.
        viewModel.checkedStates.value?.let { adapter.checkedStates = it }
        spinner.adapter = adapter
        spinner.setSelection(mbn.relayType.ordinal)

        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Positions that fromPosition cannot map are ignored.
                val newRelayType = RelayType.fromPosition(position) ?: return
                // This check ignores the callback the spinner fires for its preselected item and
                // for re-picking the current type, so only a real change reaches the view model.
                if (mbn.relayType != newRelayType) {
                    viewModel.updateRelayType(mbn.mbnId, newRelayType)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // No action needed
            }
        }
    }

    /**
     * A null id enables every spinner; any other id disables them all, and only the matching row
     * swaps its spinner for a progress view. With rows 5 and 7 and id 7, both spinners are
     * disabled, row 7 shows progress and row 5 keeps its spinner visible.
     */
    fun updateMbnProgress(mbnInProgress: Long?) {
        for (child in viewBinding.voiceMbnsContainer.children) {
            val mbn = child.tag as? PhoneNumber ?: return
            val progress: View = child.findViewById<View>(R.id.itemInProgress)!!
            val spinner: View = child.findViewById<View>(R.id.relayTypeSpinner)!!
            spinner.isEnabled = mbnInProgress == null
            spinner.visibility = if (mbnInProgress != null && mbn.mbnId == mbnInProgress) {
                View.INVISIBLE
            } else {
                View.VISIBLE
            }
            progress.visibility = if (mbnInProgress != null && mbn.mbnId == mbnInProgress) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    private fun bindListeners() {
        viewBinding.backButton.setOnClickListener {
            finish()
        }
        viewBinding.hintButton.setOnClickListener { showHintPopup(it) }
    }

    fun showHintPopup(anchorView: View) {
        // Closing any open popup first keeps repeated taps from stacking windows.
        dismissHintPopup()
        val popupView = layoutInflater.inflate(R.layout.ct_hint_popup, null)
        hintPopup = PopupWindow(
            popupView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            isOutsideTouchable = true
            // Being focusable and outside-touchable lets a tap outside the popup or the back key
            // close it.
            isFocusable = true
            elevation = 20f
        }

        popupView.findViewById<TextView>(R.id.text1)!!.text = getString(R.string.forwardCallHint)

        // Clears the field when the user closes the popup, so later calls do not act on a closed
        // window.
        hintPopup?.setOnDismissListener {
            hintPopup = null
        }

        hintPopup?.showAsDropDown(anchorView)
    }

    fun dismissHintPopup() {
        // The listener is removed before dismiss so it does not run during this explicit close;
        // the field is cleared below either way.
        hintPopup?.let { popup ->
            popup.setOnDismissListener(null)
            if (popup.isShowing) {
                popup.dismiss()
            }
        }
        hintPopup = null
    }

    /**
     * The closed spinner uses the base ArrayAdapter view; only the drop-down rows are customised.
     */
    class RelayTypeAdapter(
        context: Context,
        resource: Int,
        objects: Array<String>
    ) : ArrayAdapter<String>(context, resource, objects) {

        var checkedStates: Map<RelayType, Boolean> = emptyMap()

        override fun getDropDownView(position: Int, convertView: android.view.View?, parent: ViewGroup): android.view.View {
            // A new row is inflated on every call and convertView is never reused.
            val itemBinding = DropdownItemBinding.inflate(LayoutInflater.from(context), null, false)

            // A position with no RelayType gets a row with no label text.
            val type = RelayType.fromPosition(position) ?: run {
                return itemBinding.root
            }

            itemBinding.label.text = RelayTypeLabels.label(type, context)

            // A type missing from the map counts as unchecked, so it gets the secondary text
            // color.
            val isChecked = checkedStates[type] == true

            if (isChecked) {
                val color = ThemeColors.resolveColor(context,
                    android.R.attr.textColorPrimary, context.getColor(R.color.mainLightGrayColor))
                itemBinding.label.setTextColor(color)
            } else {
                val color = ThemeColors.resolveColor(context,
                    android.R.attr.textColorSecondary, context.getColor(R.color.mainLightGrayColor))
                itemBinding.label.setTextColor(color)
            }

            return itemBinding.root
        }
    }
}
