/*
 * Shows the SIM numbers listed for one MBN id as tappable rows in a bottom sheet, and on a tap
 * writes the chosen number as an MBN's text, but only where none is set yet. newInstance packs the
 * id and two flags into the fragment arguments. onViewCreated reads them back, dismisses if the id
 * is missing, and loads the rows on the IO dispatcher. A row tap runs selectBoundNumber off the
 * main thread. deliverResult then posts a bundle under REQUEST_KEY to the parent fragment manager
 * and closes the sheet. Callers decode that bundle with getBoundNumberResult and getEnableAllaRio.
 */
package calls.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.calls.BaseBottomSheetFragment
import app.contacts.ContactDataFacade
import app.contacts.ContactStore
import app.phone.ToastUtils
import app.phone.formatForDisplay
import app.ui.binding.NumberRowBinding
import app.ui.binding.SelectSimNumberBinding
import phone.NumberType
import com.dravenex.sl2.CTAppExtension
import com.dravenex.sl2.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import intents.IntentFactory
import model.MbnInfo
import model.PhoneNumberItem
import util.AppPreferences

class SelectSimNumberOfDeviceBottomDialog : BaseBottomSheetFragment() {

    companion object {
        const val TAG = "SelectSimNumberOfDeviceBottomDialog"

        /**
         * Expands to TAG followed by "_REQUEST_KEY"; a caller must listen on the parent fragment
         * manager with exactly this key to receive deliverResult's bundle.
         */
        const val REQUEST_KEY = "${TAG}_REQUEST_KEY"
        private const val BOUND_NUMBER_UPDATED_BY_USER_RESULT = "BOUND_NUMBER_UPDATED_BY_USER_RESULT"

        private const val MBN_ID_PARAM = "MBN_ID_PARAM"
        private const val ENABLE_SIM_CALLING_PARAM = "ENABLE_SIM_CALLING_PARAM"
        private const val APPLY_BOUND_SIM_FOR_ALL_MBNS_PARAM = "APPLY_BOUND_SIM_FOR_ALL_MBNS_PARAM"

        /**
         * Values go into fragment arguments rather than fields, so the framework restores them if
         * the dialog is recreated; readMbnId and the other readers pull them back out.
         */
        fun newInstance(
            mbnId: Long,
            enableAllaRio:Boolean,
            applyBoundSimForAllMbns:Boolean
        ): SelectSimNumberOfDeviceBottomDialog {
            val fragment = SelectSimNumberOfDeviceBottomDialog()
            val args = Bundle().apply {
                putLong(MBN_ID_PARAM, mbnId)
                putBoolean(ENABLE_SIM_CALLING_PARAM, enableAllaRio)
                putBoolean(APPLY_BOUND_SIM_FOR_ALL_MBNS_PARAM,applyBoundSimForAllMbns)
            }
            fragment.arguments = args
            return fragment
        }

        /**
         * Returns null when the bundle is null, the key is absent, or the stored value is not a
         * PhoneNumberItem; absence means no number was written.
         */
        fun getBoundNumberResult(bundle: Bundle?): PhoneNumberItem? {
            return if (bundle?.getSerializable(BOUND_NUMBER_UPDATED_BY_USER_RESULT) is PhoneNumberItem) {
                bundle.getSerializable(BOUND_NUMBER_UPDATED_BY_USER_RESULT) as PhoneNumberItem
            } else {
                null
            }
        }

        /**
         * Yields false for a null bundle and, through getBoolean's default, for a missing key.
         */
        fun getEnableAllaRio(bundle: Bundle?): Boolean {
            return bundle?.getBoolean(ENABLE_SIM_CALLING_PARAM) ?: false
        }

    }

    private var binding: SelectSimNumberBinding? = null

    private var enableAllaRio: Boolean = false
    private var applyBoundSimForAllMbns: Boolean = false
    /**
     * -1 marks a missing id argument; onViewCreated dismisses the sheet when it sees this value.
     */
    private var mbnId: Long = -1L

    /**
     * Filled at the start of loadSimNumbers, before any row exists, so every row click sees the
     * loaded value when listing all MBNs.
     */
    private var defaultSubId = -1L

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Cleared again in onDestroyView; every later access uses ?. because coroutines may resume
        // after the view is gone.
        binding = SelectSimNumberBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mbnId = readMbnId(arguments)
        enableAllaRio = readEnableAllaRio(arguments)
        applyBoundSimForAllMbns = readApplyBoundSimForAllMbns(arguments)

        // Missing arguments make readMbnId return -1, which shows an error toast and closes the
        // sheet before any loading starts.
        if (mbnId == -1L) {
            activity?.let { ToastUtils.show(it, R.string.errorGettingData) }
            dismiss()
            return
        }

        loadSimNumbers()

        setupClickListeners()
    }

    private fun setupClickListeners() {

        binding?.settingsButton?.setOnClickListener { openSimSettings(it) }
        binding?.backButton?.setOnClickListener { onBackClick(it) }
    }

    private fun loadSimNumbers() {
        viewLifecycleOwner.lifecycleScope.launch {
            defaultSubId = AppPreferences.getLegacyLong(CTAppExtension.getAppContext())
            // Clears earlier rows so that a repeated load does not duplicate entries.
            binding?.numbersContainer?.removeAllViews()
            // The account lookup runs on the IO dispatcher; the rows are then added back on the
            // main thread.
            val accountList: List<PhoneNumberItem> = withContext(Dispatchers.IO) {
                ContactDataFacade.getInstance().getAccountList(mbnId)
            }
            // Only SIMNumber entries become rows; an empty or non-matching list leaves the
            // container empty.
            binding?.numbersContainer?.let { container ->
                accountList.filter { pin -> pin.type == NumberType.SIMNumber }
                    .forEach { pin ->
                        addNumberRow(pin, container)
                    }
            }
        }
    }

    private fun addNumberRow(pin: PhoneNumberItem, insertPoint: ViewGroup) {
        val itemBinding = NumberRowBinding.inflate(layoutInflater, null, false)
        itemBinding.apply {
            numberIcon.setImageResource(
                if (pin.type == NumberType.Landline)
                    R.drawable.deskphone_outline_24px
                else
                    R.drawable.sim_card_outline_24px
            )
            numberText.text = pin.number.formatForDisplay()
            preferred.isVisible = pin.isPreferred
            // Hide the edit, add and delete action buttons
            editLabelButton.isVisible = false
            addButton.isVisible = false
            deleteButton.isVisible = false
            // Set before the content description below, because that description reads
            // labelText.text back.
            labelText.text = pin.label
            root.background = null
            root.setOnClickListener { v -> onBoundNumberClicked(pin, v) }
            // Accessibility description
            root.contentDescription = getString(
                if (pin.type == NumberType.Landline)
                    R.string.landline
                else
                    R.string.simNumber
            ) + ": " + labelText.text + ", " + numberText.text
        }
        // Each row fills the container's width and takes only the height its content needs.
        insertPoint.addView(
            itemBinding.root,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
    }

    private fun onBoundNumberClicked(pin: PhoneNumberItem, @Suppress("unused") view: View) {
        selectBoundNumber(pin)
    }

    private fun selectBoundNumber(pin: PhoneNumberItem) {
        viewLifecycleOwner.lifecycleScope.launch {
            // Stays null unless at least one updateText call returns true, so a null result tells
            // the caller nothing was written.
            var boundNumberUpdatedByUser: PhoneNumberItem? = null
            withContext(Dispatchers.IO) {
                // All-MBN mode: e.g. three MBNs under defaultSubId, two already holding text and
                // one empty that lists pin.number as a SIM number, gives one write and returns
                // pin.
                if (applyBoundSimForAllMbns) {
                    val allMbns = ContactStore.getInstance().getMbns(defaultSubId).map { MbnInfo(it) }
                    for (mbnInfo in allMbns) {
                        // A null here means no non-blank text is set; MBNs that already have text
                        // are skipped, never overwritten.
                        val existing = ContactDataFacade.getInstance().getNonBlankText(mbnInfo.mbnId)
                        if (existing == null) {
                            // Ensure candidate is a SIM number for this MBN
                            val accounts = ContactDataFacade.getInstance().getAccountList(mbnInfo.mbnId)
                            // Writes only if this MBN has a SIM entry with the exact same number
                            // string.
                            if (accounts.any { it.type == NumberType.SIMNumber && it.number == pin.number }) {
                                val updated = ContactDataFacade.getInstance().updateText(mbnInfo.mbnId, pin.number)
                                if (updated) boundNumberUpdatedByUser = pin
                            }
                        }
                    }
                } else {
                    // Single mode uses the tapped item's own mbnId, not the dialog's mbnId
                    // argument.
                    val existing = ContactDataFacade.getInstance().getNonBlankText(pin.mbnId)
                    if (existing == null) {
                        val accounts = ContactDataFacade.getInstance().getAccountList(pin.mbnId)
                        if (accounts.any { it.type == NumberType.SIMNumber && it.number == pin.number }) {
                            val updated = ContactDataFacade.getInstance().updateText(pin.mbnId, pin.number)
                            if (updated) boundNumberUpdatedByUser = pin
                        }
                    }
                }
            }

            // Runs back on the main thread after the IO block finishes, and delivers even when
            // nothing changed.
            deliverResult(boundNumberUpdatedByUser)
        }
    }

    private fun openSimSettings(@Suppress("unused") view: View) {
        // The context is captured before dismiss, so the intent can still be started after the
        // sheet closes.
        context?.let { ctx ->
            dismiss()
            // Picks the general SIM calling intent when no id is known; otherwise it opens
            // settings for this id, passing the flag along.
            if (mbnId == -1L)
                startActivity(IntentFactory.simCallIntent(ctx))
            else
                startActivity(IntentFactory.mbnSettingsIntent(requireActivity(), mbnId, enableAllaRio))
        }
    }

    private fun onBackClick(@Suppress("unused") view: View) {
        dismiss()
    }

    /**
     * The number key is omitted for a null input, so getBoundNumberResult on this bundle yields
     * null.
     */
    private fun deliverResult(boundNumberUpdatedByUser: PhoneNumberItem?) {
        val result = Bundle()
        if (boundNumberUpdatedByUser != null)
            result.putSerializable(BOUND_NUMBER_UPDATED_BY_USER_RESULT, boundNumberUpdatedByUser)
        // enableAllaRio is passed through unchanged so the caller gets back the value it
        // supplied.
        result.putBoolean(ENABLE_SIM_CALLING_PARAM, enableAllaRio)
        // Posted to the parent fragment manager, so the listener must be registered there and not
        // on the child manager.
        parentFragmentManager.setFragmentResult(REQUEST_KEY, result)
        dismiss()
    }

    private fun readApplyBoundSimForAllMbns(args: Bundle?) =
        args?.getBoolean(APPLY_BOUND_SIM_FOR_ALL_MBNS_PARAM) ?: false

    private fun readEnableAllaRio(args: Bundle?) =
        args?.getBoolean(ENABLE_SIM_CALLING_PARAM) ?: false

    /**
     * A null bundle and a missing key both produce -1, the value that onViewCreated treats as
     * missing.
     */
    private fun readMbnId(args: Bundle?) =
        args?.getLong(MBN_ID_PARAM, -1L) ?: -1L
}
