/*
 * Shows the user's numbers as rows, each with a Call via SIM switch and a preferred-SIM selector,
 * and passes the user's choices to CallViaSimViewModel. onCreate sets up the view model, click
 * listeners, LiveData observers and fragment-result listeners in that order. Every mbnList
 * emission rebuilds all rows, and one-shot view model events are turned into toasts, snackbars,
 * dialogs or navigation. Results from the two bottom dialogs come back through the fragment-result
 * listeners and go to the view model. The popup, progress dialog and snackbar are kept in fields
 * so that onDestroy can dismiss them.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.sim_calling

import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.annotation.StringRes
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.ViewModelProvider
import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity
import app.callviasim.HiltCallViaSimActivity
import calls.dialog.SelectSimNumberOfDeviceBottomDialog
import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView
import com.dravenex.sl2.R
import com.google.android.material.snackbar.Snackbar
import databinding.CallViaSimBinding
import app.ui.binding.HelpPopupBinding
import app.ui.binding.MbnItemBinding
import app.dialog.GenericOptionsBottomDialog
import dagger.hilt.android.AndroidEntryPoint
import intents.IntentFactory
import mime.CountryFlagLoader
import mime.DialogUtils
import app.chat.model.PhoneNumber
import app.phone.ToastUtils
import app.phone.formatForDisplay
import model.PhoneNumberItem
import theme.ThemeColors
import app.account.CallMode
import routing.MbnRouteType

/**
 * Lists the user's MBNs and lets the user toggle "Call via SIM" for each.
 */
@AndroidEntryPoint
class CallViaSimActivity : HiltCallViaSimActivity() {
    /**
     * Kept so that repeated in-progress emissions reuse one dialog instead of stacking new ones.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Only the AddSimNumberRequired snackbar is stored here; the AddSimNumberPrompt snackbar is
     * not, so dismissSnackbar cannot reach it.
     */
    private var snackbar: Snackbar? = null

    private lateinit var binding: CallViaSimBinding

    private lateinit var viewModel: CallViaSimViewModel

    /**
     * The popup's dismiss listener sets this back to null, so a non-null value means a popup that
     * has not yet been dismissed.
     */
    private var popupWindow: PopupWindow? = null

    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
        binding = CallViaSimBinding.inflate(layoutInflater, null, false)
        // The content view must be set before the observers are registered, because renderMbns
        // writes into this binding.
        setContentView(binding.root)

        viewModel = ViewModelProvider(this).get(CallViaSimViewModel::class.java)
        viewModel.init()
        setupClickListeners()
        observeViewModel()
        registerResultListeners()
    }

    private fun registerResultListeners() {
        // The key must match the one the SIM-binding dialog sends. A non-null result means a
        // number was bound: the list is reloaded first, and only then is SIM calling turned on if
        // the dialog asked for it.
        supportFragmentManager.setFragmentResultListener("SelectSimNumberOfDeviceBottomDialog_REQUEST_KEY", this) { requestKey, result ->
            if (requestKey == "SelectSimNumberOfDeviceBottomDialog_REQUEST_KEY") {
                val mbnDto = SelectSimNumberOfDeviceBottomDialog.getBoundNumberResult(result)
                if (mbnDto != null) {
                    viewModel.refreshMbnsList()
                    // getBoolean returns false when the key is absent, so a result without the
                    // flag never enables SIM calling.
                    val shouldEnableAllaRio = result.getBoolean("ENABLE_SIM_CALLING_PARAM")
                    if (shouldEnableAllaRio) {
                        viewModel.onEnableAllaRioIfNotEnabled(mbnDto.mbnId)
                    }
                }
            }
        }

        // The option's data carries the chosen PhoneNumberItem, and the dialog's data carries the
        // PhoneNumber that showSimOptions passed in.
        supportFragmentManager.setFragmentResultListener("GENERIC_OPTIONS_REQUEST_KEY", this) { requestKey, result ->
            if (requestKey == "GENERIC_OPTIONS_REQUEST_KEY") {
                val selectedOption = GenericOptionsBottomDialog.getSelectedOption(result)
                if (selectedOption != null) {
                    // A null here is the leading "All" option built in showSimOptions. It is
                    // passed on unchanged to selectDevicePreferred.
                    val selectedSimNumber = selectedOption.data as? PhoneNumberItem
                    val selectedMbn = GenericOptionsBottomDialog.getData(result) as? PhoneNumber
                    if (selectedMbn != null) {
                        selectDevice(selectedMbn.mbnId, selectedSimNumber)
                    }
                }
            }
        }
    }

    private fun observeViewModel() {
        // Each emission throws away and re-creates every row, so any row state that is not in the
        // PhoneNumber objects is lost.
        viewModel.mbnList.observe(this) { mbns ->
            renderMbns(mbns!!)
        }

        viewModel.deviceSelectionInProgress.observe(this) { inProgress ->
            if (inProgress == true) {
                showProgressDialog(R.string.pleaseWait)
            } else {
                dismissProgressDialog()
            }
        }

        // This observer and the loadingMbns one both set the same toolbar bar, so whichever value
        // arrives last decides whether it shows.
        viewModel.allaRioState.observe(this) { inProgress ->
            binding.progressToolBar.visibility = if (inProgress == true) View.VISIBLE else View.GONE
        }

        viewModel.loadingMbns.observe(this) { loading ->
            binding.progressToolBar.visibility = if (loading == true) View.VISIBLE else View.GONE
        }

        // When getContentIfNotHandled returns null, nothing runs for that emission.
        viewModel.uiEventsLive.observe(this) { event ->
            event.getContentIfNotHandled()?.handle()
        }
    }

    /**
     * Maps each view model event to a single UI action; Idle does nothing.
     */
    private fun AllaRioUiEvent.handle() {
        when (this) {
            is AllaRioUiEvent.Idle -> Unit
            is AllaRioUiEvent.Finish -> finish()
            is AllaRioUiEvent.ShowErrorMessage -> {
                // A null or blank message is replaced by the generic error string.
                ToastUtils.showToast(
                    this@CallViaSimActivity,
                    if (message.isNullOrBlank()) getString(R.string.errorOccurredTryAgain) else message,
                )
            }
            is AllaRioUiEvent.NoInternetConnection -> ToastUtils.showToast(this@CallViaSimActivity, R.string.noNetworkConnection)
            is AllaRioUiEvent.AddSimNumberRequired -> {
                // The action opens the number's screen with the flag set to true. ShowMbnDetails
                // opens the same screen with false.
                snackbar = Snackbar.make(binding.root, R.string.addSimPhoneNumberToEnableAllaRio, Snackbar.LENGTH_LONG)
                    .setAction(R.string.add) {
                        startActivity(IntentFactory.createMbnIntent(this@CallViaSimActivity, mbn.mbnId, true))
                    }.also(Snackbar::show)
            }
            is AllaRioUiEvent.BindSimNumberRequired -> {
                // The dialog's answer comes back through the
                // SelectSimNumberOfDeviceBottomDialog_REQUEST_KEY listener in
                // registerResultListeners.
                DialogUtils.showDialog(
                    this@CallViaSimActivity,
                    "SelectSimNumberOfDeviceBottomDialog",
                    SelectSimNumberOfDeviceBottomDialog.newInstance(mbn.mbnId, true, false)
                )
            }
            is AllaRioUiEvent.ShowAllaRioFailed -> updateToggleState(mbn)
            is AllaRioUiEvent.ShowMbnDetails -> startActivity(IntentFactory.createMbnIntent(this@CallViaSimActivity, mbn.mbnId, false))
            is AllaRioUiEvent.AddSimNumberPrompt -> {
                // This snackbar is not stored, so onDestroy does not dismiss it.
                Snackbar.make(binding.root, R.string.addSimPhoneNumberToEnableAllaRio, Snackbar.LENGTH_LONG)
                    .setAction(R.string.add) { startActivity(IntentFactory.createManageNumbersIntent(this@CallViaSimActivity)) }
                    .show()
            }
        }
    }

    private fun setupClickListeners() {
        binding.backButton.setOnClickListener { finish() }
        binding.infoButton.setOnClickListener { view ->
            val helpText = getString(R.string.changeMbnAllaRioHint)
            // Html.fromHtml renders the markup in the help string. The raw string is passed along
            // as the fallback text.
            popupWindow = showPopup(view, helpText, Html.fromHtml(helpText, Html.FROM_HTML_MODE_LEGACY))
        }
        binding.manageNumbersContainer.setOnClickListener {
            startActivity(IntentFactory.createManageNumbersIntent(this))
        }
    }

    /**
     * The spanned text wins over the plain description. Because the popup is focusable and
     * outside-touchable, a tap outside it dismisses it, and the dismiss listener then clears
     * popupWindow.
     */
    private fun showPopup(anchorView: View, description: String, spanned: Spanned?): PopupWindow {
        val popupBinding = HelpPopupBinding.inflate(layoutInflater, null, false)
        val popupWindowLocal = PopupWindow(popupBinding.root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindowLocal.isOutsideTouchable = true
        popupWindowLocal.isFocusable = true
        popupWindowLocal.elevation = 20f
        popupBinding.helpText.text = spanned ?: description
        popupWindowLocal.showAsDropDown(anchorView)
        popupWindowLocal.setOnDismissListener { popupWindow = null }
        return popupWindowLocal
    }

    private fun showProgressDialog(@StringRes message: Int) {
        // If a dialog is already showing, only its message is changed. The dialog is not
        // cancelable, so the user cannot close it while a device selection is running.
        if (progressDialog?.isShowing == true) {
            progressDialog?.setMessage(getString(message))
            return
        }
        progressDialog = ProgressDialog(this).apply {
            setMessage(getString(message))
            setCancelable(false)
            show()
        }
    }

    private fun dismissProgressDialog() {
        // When no dialog exists, this only clears the field.
        progressDialog?.takeIf(Dialog::isShowing)?.dismiss()
        progressDialog = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes anything still attached to this activity's window once it is destroyed.
        dismissPopup()
        dismissProgressDialog()
        dismissSnackbar()
    }

    private fun dismissPopup() {
        popupWindow?.let {
            // The listener is removed first, so dismissing here does not call back into
            // popupWindow; the field is cleared on the next lines instead.
            it.setOnDismissListener(null)
            if (it.isShowing) {
                it.dismiss()
            }
        }
        popupWindow = null
    }

    private fun renderMbns(mbns: List<PhoneNumber>) {
        binding.voiceMbnsContainer.removeAllViews()

        // With an empty list only the empty-state view shows. For example, three numbers give
        // three rows and three dividers, with the last divider below the final row.
        binding.emptyListContainer.visibility = if (mbns.isEmpty()) View.VISIBLE else View.GONE
        binding.manageNumbersContainer.visibility = if (mbns.isNotEmpty()) View.VISIBLE else View.GONE

        mbns.forEach { mbn ->
            addMbnRow(mbn, binding.voiceMbnsContainer)
            addDivider(binding.voiceMbnsContainer)
        }
    }

    // Theme attribute colors, falling back to the given color resources.
    private val dividerColorLazy = lazy { ThemeColors.resolveColor(this, R.attr.dividerBackgroundColor, getColor(R.color.mainGrayColor)) }
    /**
     * Resolved once, on first use while rows are built, and reused for every later row.
     */
    private val errorColorLazy = lazy { ThemeColors.resolveColor(this, R.attr.colorError, getColor(R.color.errorColorDark)) }
    private fun dividerColor(): Int = dividerColorLazy.value
    private fun errorTextColor(): Int = errorColorLazy.value

    private fun addDivider(insertPoint: ViewGroup) {
        val divider = View(this, null, 0, R.style.profileSectionDivider).apply {
            setBackgroundColor(dividerColor())
        }
        // The divider's height comes from the dimension resource, converted to pixels and
        // truncated to an Int.
        insertPoint.addView(
            divider,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                resources.getDimension(R.dimen.dividerLarge).toInt(),
            ),
        )
    }

    private fun addMbnRow(mbn: PhoneNumber, insertPoint: ViewGroup) {
        val rowBinding = MbnItemBinding.inflate(layoutInflater, null, false)

        // Tagged so updateToggleState can find the row belonging to an mbn.
        rowBinding.itemContainer.tag = mbn

        rowBinding.mbnNumber.text = mbn.mbn?.formatForDisplay()
        // A number counts as primary for voice only if isPrimary is true and its primaryType
        // equals the ordinal of Voice or VoiceAndMessaging. Any other mode hides both the flag and
        // the label.
        val isPrimaryVoice = mbn.isPrimary && (mbn.primaryType == CallMode.Voice.ordinal || mbn.primaryType == CallMode.VoiceAndMessaging.ordinal)
        rowBinding.mbnPrimaryFlag.visibility = if (isPrimaryVoice) View.VISIBLE else View.GONE
        rowBinding.primaryMbnLabel.visibility = if (isPrimaryVoice) View.VISIBLE else View.GONE
        // The checked state is set before any listener is attached, so filling the row does not
        // call setAllaRioState.
        rowBinding.callViaSimToggle.isChecked = mbn.isSelected

        // A disabled number is drawn in the error color, and its switch and SIM row are left
        // without listeners.
        if (mbn.isDisabled) {
            rowBinding.mbnNumber.setTextColor(errorTextColor())
            rowBinding.simNumberRow.setOnClickListener(null)
            rowBinding.callViaSimToggle.setOnCheckedChangeListener(null)
            rowBinding.simNumberLabel.isEnabled = false
            rowBinding.callViaSimToggle.isEnabled = false
        } else {
            rowBinding.callViaSimToggle.setOnCheckedChangeListener { button, checked ->
                val switchCompat = button as SwitchCompat
                if (ToastUtils.isSwitchLocked(switchCompat)) return@setOnCheckedChangeListener
                // The && short-circuits, so applyAllaRio is not called while a SIM calling
                // request is running. A refused change flips the switch back so it keeps showing
                // the real state.
                val applied = viewModel.allaRioState.value != true && viewModel.setAllaRioState(mbn, checked)
                if (!applied) {
                    // The user's change was not applied, so the switch is set back to the value it
                    // had before the tap.
                    switchCompat.isChecked = !checked
                }
            }
            rowBinding.simNumberRow.setOnClickListener { showSimOptions(mbn) }
        }

        rowBinding.countryFlag.setImageBitmap(CountryFlagLoader.loadFlag(this, mbn.countryCode))

        bindSimLabel(rowBinding.simNumberLabel, mbn)
        val prefix = getString(R.string.preferredSimNumber)
        // Reads as the preferredSimNumber text, then the SIM's label and formatted number, or the
        // All text when no SIM is marked preferred.
        rowBinding.simNumberRow.contentDescription = "$prefix: ${mbn.simNumbers.firstOrNull { it.isPreferred }?.formatSimLabel() ?: getString(R.string.all)}"

        // The toggle is shown only when viewModel.isListChanged() is true.
        rowBinding.callViaSimToggle.visibility = if (viewModel.isListChanged()) View.VISIBLE else View.GONE

        insertPoint.addView(
            rowBinding.root,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT),
        )
    }

    /**
     * A null mbnRelatedNumber means the "All" choice.
     */
    fun selectDevice(mbnId: Long, mbnRelatedNumber: PhoneNumberItem?) {
        viewModel.selectDevicePreferred(mbnId, mbnRelatedNumber)
    }

    fun showSimOptions(mbn: PhoneNumber) {
        // A leading null stands for "All", so a number with two SIMs gives three options. The
        // PhoneNumber goes in as dialog data so the result listener can recover its mbnId.
        val allaRioOption = (listOf<PhoneNumberItem?>(null) + mbn.simNumbers).map { simNumber ->
            GenericOptionsBottomDialog.Option(
                optionText = simNumber?.formatSimLabel() ?: getString(R.string.all),
                optionIcon = null,
                gravityCenter = true,
                data = simNumber,
            )
        }
        DialogUtils.showDialog(
            this,
            "GenericOptionsBottomDialog",
            GenericOptionsBottomDialog.newInstance(ArrayList(allaRioOption), mbn),
        )
    }

    fun bindSimLabel(labelView: SecureTextView, mbn: PhoneNumber) {
        // If several SIMs are marked preferred, the first one in the list is shown.
        val selectedSim = mbn.simNumbers.firstOrNull { it.isPreferred }
        val label = selectedSim?.formatSimLabel() ?: getString(R.string.all)
        labelView.text = label
    }

    fun PhoneNumberItem.formatSimLabel(): String {
        // Gives the label followed by the formatted number in parentheses.
        return "$label (${number.formatForDisplay()})"
    }

    fun updateToggleState(mbn: PhoneNumber) {
        // For the index equal to childCount, getChildAt returns null and the ?: continue skips it.
        // Rows are matched by the PhoneNumber tag set in addMbnRow, and the loop keeps going after
        // a match, so every row with the same mbnId is updated.
        for (i in 0..binding.voiceMbnsContainer.childCount) {
            val child = binding.voiceMbnsContainer.getChildAt(i) ?: continue
            val tagView = child.findViewById<View>(R.id.itemContainer) ?: continue
            if ((tagView.tag as? PhoneNumber)?.mbnId != mbn.mbnId) continue
            val toggle = child.findViewById<SwitchCompat>(R.id.callViaSimToggle)
            if (toggle != null) {
                ToastUtils.setSwitchChecked(
                    toggle,
                    checked = mbn.routeType == MbnRouteType.SIM_CALLING,
                    force = true,
                )
            }
        }
    }

    fun dismissSnackbar() {
        // Dismisses only a snackbar that is still shown, and always clears the field.
        snackbar?.takeIf { it.isShown }?.dismiss()
        snackbar = null
    }
}
