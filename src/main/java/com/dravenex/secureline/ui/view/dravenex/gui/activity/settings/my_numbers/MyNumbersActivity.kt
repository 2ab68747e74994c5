/*
 * Shows the account's MBNs, each followed by its SIM and landline numbers, as rows built by hand
 * into numbersList, and sends label edits and number removals through dialogs. onCreate inflates
 * the binding, gets and inits the view model, then wires listeners, observers, swipe refresh and
 * the label result listener. From then on the view model's LiveData drives the screen: each MBN
 * list clears and rebuilds all rows, while the loading and syncing flags toggle a blocking
 * progress dialog and a toolbar progress bar. A confirmed removal returns through onConfirmed,
 * which reads the ids back from the dialog bundle and hands them to viewModel.onDeleteNumber. The
 * progress dialog and help popup are held in fields so onDestroy can dismiss them.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.my_numbers

import android.app.ProgressDialog
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModelProvider
import app.account.CallMode
import routing.MbnRouteType
import phone.NumberType
import app.chat.model.PhoneNumber
import app.dialog.RemoveNumberDialog
import app.label.AddLabelDialog
import app.mynumbers.MyNumbersClickListener
import app.mynumbers.MyNumbersHiltActivity
import app.mynumbers.MyNumbersResultListener
import intents.IntentFactory
import app.phone.ToastUtils
import app.phone.formatForDisplay
import model.PhoneNumberItem
import theme.ThemeColors
import app.ui.binding.HelpPopupBinding
import app.ui.binding.MbnRowBinding
import app.ui.binding.MyNumbersBinding
import app.ui.binding.NumberRowBinding
import text.StringJoiner
import com.dravenex.sl2.R
import com.google.android.material.snackbar.Snackbar
import dagger.hilt.android.AndroidEntryPoint
import mime.CountryFlagLoader
import mime.Event
import mime.showDialog

/**
 * Implements RemoveNumberListener, so RemoveNumberDialog reports its result back here through
 * onConfirmed or onCancelled.
 */
@AndroidEntryPoint
class MyNumbersActivity : MyNumbersHiltActivity(), RemoveNumberDialog.RemoveNumberListener {

    /**
     * Assigned in onCreate before any row is built; renderMbns and addNumberRow read maxNumbers
     * and allaRioEnabled from it.
     */
    lateinit var viewModel: MyNumbersViewModel
    lateinit var viewBinding: MyNumbersBinding

    /**
     * Lazy, so the theme lookup runs on first use from a row builder, not during construction;
     * errorColor tints the names of disabled MBNs.
     */
    val errorColor by lazy { resolveErrorColor() }
    val dividerColor by lazy { resolveDividerColor() }

    /**
     * Non-null only while showProgress has created a dialog that hideProgress has not yet cleared.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Holds the shown help popup; cleared by its dismiss listener or by dismissHelpPopup.
     */
    private var helpPopup: PopupWindow? = null

    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
        viewBinding = MyNumbersBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        setupToolbar(viewBinding.toolbar, false)
        viewModel = ViewModelProvider(this)[MyNumbersViewModel::class.java]
        // init runs before the observers attach; LiveData hands its current value to a new active
        // observer, so values set during init still reach the render methods.
        viewModel.init()
        setupListeners()
        observeViewModel()
        setupSwipeRefresh()
        registerLabelResultListener()
    }

    override fun onDestroy() {
        // Dismissing the popup and dialog here keeps their windows from outliving the destroyed
        // activity.
        super.onDestroy()
        dismissHelpPopup()
        hideProgress()
    }

    private fun setupSwipeRefresh() {
        viewBinding.swipeRefresh.setColorSchemeResources(R.color.mainBlueColor)
        viewBinding.swipeRefresh.setOnRefreshListener {
            // Only an OnNoInternetConnection event, handled in handleViewState, sets the spinner's
            // isRefreshing back.
            viewModel.checkConnectivityAndRefresh()
        }
    }

    private fun observeViewModel() {
        viewModel.mbnListLiveData.observe(this) { renderMbns(it) }
        viewModel.loadingLiveData.observe(this) { updateLoading(it) }
        viewModel.syncingLiveData.observe(this) { updateProgressToolbar(it) }
        viewModel.uiEventsLiveData.observe(this) { handleViewState(it) }
    }

    private fun updateLoading(loading: Boolean?) {
        // A null flag is treated like false, so the dialog is hidden.
        if (loading == true) showProgress(R.string.pleaseWait) else hideProgress()
    }

    private fun updateProgressToolbar(syncing: Boolean?) {
        viewBinding.progressToolBar.visibility = if (syncing == true) View.VISIBLE else View.GONE
    }

    private fun handleViewState(event: Event<MyNumbersUiEvent>) {
        // A null from getContentIfNotHandled ends handling, so the event is acted on only when
        // content is returned.
        val state = event.getContentIfNotHandled() ?: return
        when (state) {
            is MyNumbersUiEvent.Unknown -> {
                // A null or blank message falls back to the generic try-again string.
                val message = state.message
                ToastUtils.showToast(
                    this,
                    if (message.isNullOrBlank()) getString(R.string.errorOccurredTryAgain) else message
                )
            }
            is MyNumbersUiEvent.Dismissed -> finish()
            is MyNumbersUiEvent.NoInternet -> ToastUtils.showToastRes(this, R.string.noNetworkConnection)
            is MyNumbersUiEvent.OnNoInternetConnection -> {
                // The event's loading flag drives the pull-to-refresh spinner directly.
                viewBinding.swipeRefresh.isRefreshing = state.loading
            }
        }
    }

    private fun setupListeners() {
        viewBinding.backButton.setOnClickListener { finish() }
        // The help string is passed both raw and parsed as HTML; createHelpPopup shows the raw
        // text only if parsing yields null.
        viewBinding.helpButton.setOnClickListener { anchorView ->
            val helpPopupHtml = getString(R.string.myNumbersHelpPopupDescription)
            helpPopup = createHelpPopup(
                anchorView,
                helpPopupHtml,
                Html.fromHtml(helpPopupHtml, Html.FROM_HTML_MODE_LEGACY)
            )
        }
    }

    private fun createHelpPopup(anchorView: View, helpPopupHtml: String, popupHtmlFormatted: Spanned?): PopupWindow {
        val popupBinding = HelpPopupBinding.inflate(layoutInflater)
        return PopupWindow(
            popupBinding.root,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            // Outside touches and focus let a tap elsewhere or the back key close the popup, which
            // then fires the dismiss listener below.
            isOutsideTouchable = true
            isFocusable = true
            elevation = 20f
            popupBinding.description.text = popupHtmlFormatted ?: helpPopupHtml
            showAsDropDown(anchorView)
            // Clearing the field on dismiss keeps it from pointing at a closed popup.
            setOnDismissListener { clearHelpPopupRef() }
        }
    }

    private fun clearHelpPopupRef() {
        helpPopup = null
    }

    private fun showProgress(@StringRes message: Int) {
        // If a dialog is already showing only its text changes, so repeated loading=true values
        // never stack dialogs.
        if (progressDialog?.isShowing == true) {
            progressDialog?.setMessage(getString(message))
            return
        }
        progressDialog = ProgressDialog(this).apply {
            setMessage(getString(message))
            setCancelable(false)
            progressDialog = this
            show()
        }
    }

    private fun hideProgress() {
        // Dismisses only when showing; the field is nulled in every case so the next showProgress
        // builds a fresh dialog.
        progressDialog?.run {
            if (isShowing) dismiss()
        }
        progressDialog = null
    }

    private fun dismissHelpPopup() {
        helpPopup?.run {
            // The listener is removed first so this dismissal does not call clearHelpPopupRef; the
            // field is nulled directly below.
            setOnDismissListener(null)
            if (isShowing) dismiss()
        }
        helpPopup = null
    }

    /** Open MBN detail screen for the given MBN. */
    private fun openNumberDetail(mbnId: Long) {
        // Reached from the add-number row when adding is not blocked.
        startActivity(IntentFactory.createMbnIntent(this, mbnId, false))
    }

    /** Resolve divider color from theme. */
    private fun resolveDividerColor(): Int {
        return ThemeColors.resolveColor(
            this,
            R.attr.dividerBackgroundColor,
            getColor(R.color.mainGrayColor)
        )
    }

    /** Resolve error color from theme. */
    private fun resolveErrorColor(): Int {
        return ThemeColors.resolveColor(
            this,
            R.attr.colorError,
            getColor(R.color.errorColorDark)
        )
    }

    /** Render MBN headers and their number rows with dividers. */
    fun renderMbns(mbns: List<PhoneNumber>) {
        // Every emission rebuilds the list from scratch; old rows, listeners and dividers are all
        // dropped.
        viewBinding.numbersList.removeAllViews()
        // An empty list shows only the placeholder and adds no rows.
        if (mbns.isEmpty()) {
            viewBinding.emptyListContainer.visibility = View.VISIBLE
            return
        }
        viewBinding.emptyListContainer.visibility = View.GONE
        mbns.forEachIndexed { index, mbn ->
            val numbersCount = mbn.simNumbers.size + mbn.landlineNumbers.size
            val isMaxNumbersReached = numbersCount >= viewModel.maxNumbers
            addMbnRow(mbn, viewBinding.numbersList)
            // The single-number flag is worked out per group: an MBN with one SIM and two
            // landlines passes true for the SIM row and false for each landline row.
            mbn.simNumbers.forEach { number ->
                addNumberRow(
                    number,
                    mbn.mbnId,
                    mbn.routeType,
                    mbn.simNumbers.size <= 1,
                    isMaxNumbersReached,
                    viewBinding.numbersList
                )
            }
            mbn.landlineNumbers.forEach { landline ->
                addNumberRow(
                    landline,
                    mbn.mbnId,
                    mbn.routeType,
                    mbn.landlineNumbers.size <= 1,
                    isMaxNumbersReached,
                    viewBinding.numbersList
                )
            }
            // The add-number row exists only when allaRioEnabled; it is appended after the MBN's
            // number rows.
            if (viewModel.allaRioEnabled) {
                addNumberRow(
                    null,
                    mbn.mbnId,
                    mbn.routeType,
                    isSinglePhoneNumberInMbn = false,
                    addOptionBlocked = isMaxNumbersReached,
                    viewBinding.numbersList
                )
            }
            // Large dividers go only between MBN blocks: three MBNs get two, after the first and
            // second.
            val isNotLast = index < mbns.size - 1
            if (isNotLast) addDivider(viewBinding.numbersList)
        }
    }

    /** Add a divider view to the list. */
    fun addDivider(insertPoint: ViewGroup) {
        val divider = View(this, null, 0, R.style.profileSectionDivider)
        divider.setBackgroundColor(dividerColor)
        insertPoint.addView(
            divider,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                resources.getDimension(R.dimen.dividerLarge).toInt()
            )
        )
    }

    /** Add an MBN header row with flag/name and optional primary flag. */
    fun addMbnRow(mbnMetadataBean: PhoneNumber, insertPoint: ViewGroup) {
        val mbnBinding = MbnRowBinding.inflate(layoutInflater)
        // primaryType is compared with enum ordinals, so it is an Int; the MBN counts as main only
        // if it is primary and that index is VoiceAndMessaging or Voice.
        val isMainNumber =
            mbnMetadataBean.isPrimary && (mbnMetadataBean.primaryType == CallMode.VoiceAndMessaging.ordinal || mbnMetadataBean.primaryType == CallMode.Voice.ordinal)
        mbnBinding.mbnPrimaryFlag.visibility = if (isMainNumber) View.VISIBLE else View.GONE
        mbnBinding.mbnMessageIcon.visibility = View.GONE
        mbnBinding.mbnCallIcon.visibility = View.GONE
        mbnBinding.name.text = mbnMetadataBean.mbn.formatForDisplay()
        mbnBinding.mbnPhoneProvisionedChannels.visibility = View.VISIBLE
        // With no bound SIM number the literal "none" is formatted into the string.
        val boundSimNumber = mbnMetadataBean.boundSimNumber?.formatForDisplay() ?: "none"
        val boundSimNumberText = getString(R.string.boundSimNumberParam, boundSimNumber)
        // A main number shows the primary label and the bound SIM line on two lines; others show
        // only the bound SIM line.
        mbnBinding.mbnPhoneProvisionedChannels.text = if (isMainNumber) {
            StringJoiner.join(getString(R.string.primaryMbn), "\n", boundSimNumberText)
        } else boundSimNumberText
        mbnBinding.icon.setImageBitmap(CountryFlagLoader.load(this, mbnMetadataBean.countryCode))
        // Only disabled MBNs change colour; others keep the layout's text colour.
        if (mbnMetadataBean.disabled) mbnBinding.name.setTextColor(errorColor)
        // Reads as the primary or plain MBN label, a colon and the formatted number, for screen
        // readers.
        mbnBinding.root.contentDescription = (if (isMainNumber) {
            getString(R.string.primaryMbn)
        } else getString(R.string.mbn)) + ": ${mbnBinding.name.text}"

        insertPoint.addView(
            mbnBinding.root,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )

        // Each header gets a small divider beneath it, separate from the large divider renderMbns
        // adds between MBN blocks.
        val divider = View(this, null, 0, R.style.profileSectionDivider)
        divider.setBackgroundColor(dividerColor)
        insertPoint.addView(
            divider,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                resources.getDimension(R.dimen.dividerSmall).toInt()
            )
        )
    }

    /** Add a number row (or an "Add number" row when number is null). */
    fun addNumberRow(
        number: PhoneNumberItem?,
        relatedMbnId: Long,
        relatedMbnRouteType: MbnRouteType,
        isSinglePhoneNumberInMbn: Boolean,
        addOptionBlocked: Boolean,
        insertPoint: ViewGroup
    ) {
        val numberBinding = NumberRowBinding.inflate(layoutInflater)

        // A null number means this is the add-number row: the number text and every action button
        // are hidden, leaving icon and label.
        if (number == null) {
            numberBinding.icon.setImageResource(R.drawable.add_circle_48px)
            numberBinding.label.text = getString(R.string.addNumber)
            numberBinding.number.visibility = View.GONE
            numberBinding.editLabelButton.visibility = View.GONE
            numberBinding.addButton.visibility = View.GONE
            numberBinding.deleteButton.visibility = View.GONE
            numberBinding.preferred.visibility = View.GONE
            // When blocked the row is greyed with the theme's secondary text colour and a tap
            // shows the limit snackbar instead of opening the detail screen.
            if (addOptionBlocked) {
                val disabledColor = ThemeColors.resolveColor(
                    insertPoint.context,
                    android.R.attr.textColorSecondary,
                    insertPoint.context.getColor(R.color.mainGrayColor)
                )
                numberBinding.icon.setColorFilter(disabledColor)
                numberBinding.label.setTextColor(disabledColor)
                numberBinding.root.setOnClickListener { showMaxNumbersSnackbar(it) }
            } else {
                numberBinding.root.contentDescription = getString(R.string.addNumber)
                numberBinding.root.setOnClickListener { openNumberDetail(relatedMbnId) }
            }
        } else {
            // The type picks the icon: desk phone for landlines, SIM card for every other type.
            numberBinding.icon.setImageResource(
                if (number.type == NumberType.Landline) R.drawable.deskphone_outline_24px else R.drawable.sim_card_outline_24px
            )
            numberBinding.number.text = number.number.formatForDisplay()
            numberBinding.preferred.visibility =
                if (number.isPreferred) View.VISIBLE else View.GONE
            // Without allaRioEnabled the row is read-only: no label, add or delete buttons, only
            // the label text.
            if (!viewModel.allaRioEnabled) {
                numberBinding.editLabelButton.visibility = View.GONE
                numberBinding.addButton.visibility = View.GONE
                numberBinding.deleteButton.visibility = View.GONE
                numberBinding.label.text = if (number.label.isBlank()) "" else number.label
            } else {
                // A blank label shows the add button, a set label shows the edit button; both open
                // the same label dialog for this number.
                if (number.label.isBlank()) {
                    numberBinding.label.text = ""
                    numberBinding.editLabelButton.visibility = View.GONE
                    numberBinding.addButton.setOnClickListener { showAddLabelDialog(number) }
                } else {
                    numberBinding.label.text = number.label
                    numberBinding.addButton.visibility = View.GONE
                    numberBinding.editLabelButton.setOnClickListener {
                        showAddLabelDialog(number)
                    }
                }
                // The preferred and single-number flags go along so showRemoveNumberDialog can
                // pick its message.
                numberBinding.deleteButton.setOnClickListener {
                    showRemoveNumberDialog(
                        number.phoneId,
                        relatedMbnId,
                        relatedMbnRouteType,
                        number.isPreferred,
                        isSinglePhoneNumberInMbn,
                        number.type
                    )
                }
            }
            // Built from the label and number text set above; a blank label leaves an empty slot,
            // as in "…: , +1 555…".
            numberBinding.addButton.contentDescription =
                getString(R.string.add) + " " + getString(R.string.phone_number) + ": " + numberBinding.label.text + ", " + numberBinding.number.text
            numberBinding.editLabelButton.contentDescription =
                getString(R.string.editLabel) + " " + getString(R.string.phone_number) + ": " + numberBinding.label.text + ", " + numberBinding.number.text
            numberBinding.deleteButton.contentDescription =
                getString(R.string.delete) + " " + getString(R.string.phone_number) + ": " + numberBinding.label.text + ", " + numberBinding.number.text
            numberBinding.root.contentDescription =
                getString(if (number.type == NumberType.Landline) R.string.landline else R.string.simNumber) + ": " + numberBinding.label.text + ", " + numberBinding.number.text
        }

        insertPoint.addView(
            numberBinding.root,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
    }

    /** Show remove dialog with context-specific message. */
    fun showRemoveNumberDialog(
        phoneId: Long,
        mbnId: Long,
        mbnRouteType: MbnRouteType,
        isPreferred: Boolean,
        isSinglePhoneNumberInMbn: Boolean,
        type: NumberType,
    ) {
        // A SIM_CALLING route marks the number as AllaRio for the message choice below.
        val isAllaRioNumber = mbnRouteType == MbnRouteType.SIM_CALLING
        // First match wins and landlines always get the plain message; e.g. a preferred, single
        // SIM under a route other than SIM_CALLING fails the third and fourth tests and also gets
        // the plain message.
        val messageResource = when {
            type == NumberType.Landline -> R.string.doYouWantToRemoveMbnRelatedPhoneNumber
            isAllaRioNumber && isPreferred && isSinglePhoneNumberInMbn -> R.string.doYouWantToRemoveMbnRelatedPhoneNumberIsPreferredUniqueAllaRio
            isAllaRioNumber && isSinglePhoneNumberInMbn -> R.string.doYouWantToRemoveMbnRelatedPhoneNumberIsUniqueAllaRio
            isPreferred && !isSinglePhoneNumberInMbn -> R.string.doYouWantToRemoveMbnRelatedPhoneNumberIsPreferred
            else -> R.string.doYouWantToRemoveMbnRelatedPhoneNumber
        }
        val message = getString(messageResource)
        // The phone and MBN ids travel in extra args under the keys that onConfirmed reads
        // back.
        val dialogArgs = RemoveNumberDialog.RemoveNumberDialogArgs()
        dialogArgs.message = message
        // onConfirmed ignores any request code other than this one.
        dialogArgs.requestCode = REMOVE_NUMBER_REQUEST_CODE
        val extraArgs = Bundle()
        extraArgs.putLong(REMOVE_NUMBER_ID_EXTRA, phoneId)
        extraArgs.putLong(MBN_ID_EXTRA, mbnId)

        showDialog(
            tag = RemoveNumberDialog.DIALOG_TAG,
            dialog = RemoveNumberDialog.newInstance(dialogArgs, extraArgs)
        )
    }

    override fun onConfirmed(requestCode: Int, args: Bundle?) {
        if (requestCode != REMOVE_NUMBER_REQUEST_CODE) return
        // Bundle.getLong yields 0 for a missing key, so missing ids fail the <= 0 check below;
        // null args give null.
        val phoneId: Long? = args?.getLong(REMOVE_NUMBER_ID_EXTRA)
        val mbnId: Long? = args?.getLong(MBN_ID_EXTRA)
        // Any absent or non-positive id shows an error toast and nothing is deleted.
        if (phoneId == null || phoneId <= 0L || mbnId == null || mbnId <= 0L) {
            ToastUtils.showToastRes(this, R.string.errorOccurredTryAgain)
            return
        }
        // Deletion itself is left to the view model.
        viewModel.onDeleteNumber(phoneId, mbnId)
    }

    /**
     * Cancelling the remove dialog needs no action.
     */
    override fun onCancelled() = Unit

    fun registerLabelResultListener() {
        // The label dialog's result needs no handling here; the listener only consumes it.
        supportFragmentManager.setFragmentResultListener(
            "AddMbnRelatedNumberLabelDialogFragment_RESULT_REQUEST_KEY",
            this,
            MyNumbersResultListener()
        )
    }

    fun showAddLabelDialog(number: PhoneNumberItem) {
        // The dialog gets the number and the view model's accountId; its tag matches the result
        // key's prefix used in registerLabelResultListener.
        showDialog(
            tag = "AddMbnRelatedNumberLabelDialogFragment",
            dialog = AddLabelDialog.FACTORY.create(number, viewModel.accountId)
        )
    }

    /** Show snackbar when max numbers reached. */
    private fun showMaxNumbersSnackbar(view: View) {
        // maxNumbers is formatted into the message as text.
        val message = getString(R.string.maxNumberOfMbnNumbersIsX, viewModel.maxNumbers.toString())
        // The snackbar stays until its OK action or another dismissal, since LENGTH_INDEFINITE
        // never times out.
        Snackbar.make(viewBinding.root, message, Snackbar.LENGTH_INDEFINITE)
            .setAction(R.string.ok, MyNumbersClickListener()).show()
    }

    companion object {
        /**
         * Request code and extra keys are shared between showRemoveNumberDialog and onConfirmed
         * and must stay in step.
         */
        private const val REMOVE_NUMBER_REQUEST_CODE = 1
        private const val REMOVE_NUMBER_ID_EXTRA = "REMOVE_NUMBER_ID_EXTRA"
        private const val MBN_ID_EXTRA = "MBN_ID_EXTRA"

        /** The snackbar's OK: it only dismisses the snackbar. */
        @JvmStatic
        fun ignoreViewClick(view: View) = Unit

        /** The label dialog's result: nothing to handle, the listener only consumes it. */
        @JvmStatic
        fun onLabelResult(requestKey: String, result: Bundle) = Unit
    }
}
