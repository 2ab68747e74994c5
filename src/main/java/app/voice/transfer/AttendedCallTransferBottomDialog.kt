/*
 * A bottom sheet that lets the user complete, swap or cancel an attended transfer for one SIP call
 * id passed in its arguments. onViewCreated gets the view model, wires the buttons and observers,
 * then initializes the view model with the id. The view model's commandState decides which buttons
 * are enabled and which progress bar replaces its button. Its transferResult events show a toast,
 * and either just dismiss or post a fragment result under RESULT_REQUEST_KEY before dismissing.
 * Companion helpers build the argument bundle and read the result bundle back.
 */
package app.voice.transfer

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.ColorInt
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.calls.BaseBottomSheetFragment
import app.ui.binding.AttendedCallTransferBinding
import app.voice.transfer.AttendedCallTransferBottomDialogViewModel.Command
import com.dravenex.sl2.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import mime.Event
import theme.ThemeColors

internal class AttendedCallTransferBottomDialog : BaseBottomSheetFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView. Every helper that touches views returns
     * early while it is null.
     */
    private var binding: AttendedCallTransferBinding? = null

    /**
     * Assigned in onViewCreated. Click handlers and sendResult read it, so they depend on that
     * call having run.
     */
    private lateinit var viewModel: AttendedCallTransferBottomDialogViewModel

    val dialogTag = TAG

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applied in onCreate, before the dialog is built, so the resizable sheet style takes
        // effect.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogResizable)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = AttendedCallTransferBinding.inflate(inflater, container, false)
        // Attaches the show listener to the dialog. If dialog is null at this point, no listener
        // is set and the sheet opens in its default state.
        configureBottomSheet()
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so the same view model instance survives view recreation while
        // the fragment lives.
        viewModel = ViewModelProvider(this)[AttendedCallTransferBottomDialogViewModel::class.java]
        setupUi()
        // Runs after setupUi, so both observers are registered before the view model starts with
        // the call id. The id is -1 when no argument was supplied.
        viewModel.initialize(getSipCallIdArg(arguments))
    }

    private fun setupUi() {
        bindClickListeners()
        observeViewModel()
    }

    private fun bindClickListeners() {
        // Returns early when the view is gone, so no listeners are bound to a destroyed binding.
        binding ?: return
        with(binding!!) {
            completeAndDisconnectButton.setOnClickListener(::onCompleteAndDisconnectClick)
            completeAndStayButton.setOnClickListener(::onCompleteAndStayClick)
            swapParticipantButton.setOnClickListener(::onSwapClick)
            cancelTransferButton.setOnClickListener(::onCancelClick)
        }
    }

    /**
     * The unused View parameter makes this fit View.OnClickListener as a function reference. The
     * other three click handlers use the same shape.
     */
    private fun onCompleteAndDisconnectClick(v: View) {
        viewModel.completeAndDisconnect()
    }

    private fun onCompleteAndStayClick(v: View) {
        viewModel.completeAndStay()
    }

    private fun onSwapClick(v: View) {
        viewModel.swap()
    }

    private fun onCancelClick(v: View) {
        viewModel.cancel()
    }

    private fun configureBottomSheet() {
        dialog?.setOnShowListener(ExpandOnShowListener())
    }

    /**
     * Acts only on a BottomSheetDialog. It finds the sheet container and forces STATE_EXPANDED, so
     * the whole panel shows instead of a collapsed peek.
     */
    private fun expandBottomSheet(dialogInterface: DialogInterface?) {
        if (dialogInterface is BottomSheetDialog) {
            val bottomSheetInternal = dialogInterface.findViewById<View>(
                com.dravenex.sl2.R.id.design_bottom_sheet
            )
            bottomSheetInternal?.let {
                BottomSheetBehavior.from(it).state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    private fun observeViewModel() {
        // Both observers use the fragment itself as lifecycle owner.
        viewModel.transferResult.observe(
            this,
            Observer(::handleTransferResult)
        )

        viewModel.commandState.observe(
            this,
            Observer(::updateCommandProgress)
        )
    }

    private fun handleTransferResult(event: Event<TransferEvent>?) {
        // A null event or null content is ignored. Each outcome shows a toast unless the sheet was
        // simply dismissed.
        event?.content?.let { transferEvent ->
            when (transferEvent) {
                TransferEvent.Dismissed -> {
                    dismiss()
                }

                // The call was not found. The sheet closes without posting a fragment result.
                TransferEvent.NotFound -> {
                    Toast.makeText(
                        requireContext(),
                        R.string.callNotFound,
                        Toast.LENGTH_SHORT
                    ).show()
                    dismiss()
                }

                // A long toast is shown, and the sheet closes without a fragment result.
                TransferEvent.Disconnecting -> {
                    Toast.makeText(
                        requireContext(),
                        R.string.callTransferSuccessWillDisconnect,
                        Toast.LENGTH_LONG
                    ).show()
                    dismiss()
                }

                TransferEvent.Transferred -> {
                    Toast.makeText(
                        requireContext(),
                        R.string.callTransferSuccess,
                        Toast.LENGTH_SHORT
                    ).show()
                    // Posts stay=true and cancelled=false, then dismisses inside sendResult.
                    sendResult(attendedTransferCompletedAndStay = true)
                }

                TransferEvent.Cancelled -> {
                    Toast.makeText(
                        requireContext(),
                        R.string.callTransferCancelled,
                        Toast.LENGTH_SHORT
                    ).show()
                    // Posts stay=false and cancelled=true, then dismisses inside sendResult.
                    sendResult(attendedTransferCancelled = true)
                }
            }
        }
    }

    /**
     * A null command means nothing is running. Any other value names the command currently in
     * flight.
     */
    private fun updateCommandProgress(commandInProgress: Command?) {
        binding ?: return
        with(binding!!) {
            val isCommandProgress = commandInProgress != null
            // Blocks back and outside-touch dismissal while a command runs, so the sheet cannot
            // close mid-transfer.
            isCancelable = !isCommandProgress
            setCompleteEnabled(!isCommandProgress)
            setSwapEnabled(!isCommandProgress)
            setCancelEnabled(!isCommandProgress)
            // After every control is disabled, one branch swaps the running command's button for
            // its spinner. For example, SWAP hides the swap button and shows the swap spinner,
            // while the other buttons stay visible but disabled. The null branch restores all four
            // buttons and hides all four spinners.
            when (commandInProgress) {
                null -> {
                    setCompleteEnabled(true)
                    completeAndDisconnectButton.visibility = View.VISIBLE
                    completeAndStayButton.visibility = View.VISIBLE
                    swapParticipantButton.visibility = View.VISIBLE
                    cancelTransferButton.visibility = View.VISIBLE
                    completeAndDisconnectCommandProgressBar.visibility = View.GONE
                    completeAndStayCommandProgressBar.visibility = View.GONE
                    swapCommandProgressBar.visibility = View.GONE
                    cancelCommandProgressBar.visibility = View.GONE
                }

                Command.COMPLETE_AND_DISCONNECT -> {
                    // INVISIBLE rather than GONE keeps the button's space, so the layout does not
                    // shift while the spinner shows.
                    completeAndDisconnectButton.visibility = View.INVISIBLE
                    completeAndDisconnectCommandProgressBar.visibility = View.VISIBLE
                }

                Command.COMPLETE_AND_STAY -> {
                    completeAndStayButton.visibility = View.INVISIBLE
                    completeAndStayCommandProgressBar.visibility = View.VISIBLE
                }

                Command.SWAP -> {
                    swapParticipantButton.visibility = View.INVISIBLE
                    swapCommandProgressBar.visibility = View.VISIBLE
                }

                Command.CANCEL -> {
                    cancelTransferButton.visibility = View.INVISIBLE
                    cancelCommandProgressBar.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Resolves the theme's colorError through ThemeColors, passing otr_red as the extra color. It
     * tints the cancel icon and label when enabled.
     */
    @ColorInt
    private fun getErrorColor(): Int {
        return ThemeColors.resolveColor(
            requireContext(),
            com.dravenex.sl2.R.attr.colorError,
            requireContext().getColor(R.color.otr_red)
        )
    }

    /**
     * Resolves colorOnSurface, passing black as the extra color. It tints the swap icon and label
     * when enabled.
     */
    @ColorInt
    private fun getOnSurfaceColor(): Int {
        return ThemeColors.resolveColor(
            requireContext(),
            com.dravenex.sl2.R.attr.colorOnSurface,
            requireContext().getColor(R.color.black)
        )
    }

    /**
     * Resolves the secondary text color, passing mainGrayColor as the extra color. It tints the
     * swap and cancel controls while disabled.
     */
    @ColorInt
    private fun getSecondaryColor(): Int {
        return ThemeColors.resolveColor(
            requireContext(),
            android.R.attr.textColorSecondary,
            requireContext().getColor(R.color.mainGrayColor)
        )
    }

    /**
     * Both complete buttons share one enabled flag, so they are always toggled together.
     */
    private fun setCompleteEnabled(enabled: Boolean) {
        binding ?: return
        with(binding!!) {
            completeAndDisconnectButton.isEnabled = enabled
            completeAndStayButton.isEnabled = enabled
        }
    }

    private fun setSwapEnabled(enabled: Boolean) {
        binding ?: return
        with(binding!!) {
            swapParticipantButton.isEnabled = enabled
            // Enabled state is also shown by recoloring the icon and label, not only through
            // isEnabled.
            swapIcon.setColorFilter(
                if (enabled) {
                    getOnSurfaceColor()
                } else {
                    getSecondaryColor()
                }
            )
            swapLabel.setTextColor(
                if (enabled) {
                    getOnSurfaceColor()
                } else {
                    getSecondaryColor()
                }
            )
        }
    }

    private fun setCancelEnabled(enabled: Boolean) {
        binding ?: return
        with(binding!!) {
            cancelTransferButton.isEnabled = enabled
            cancelIcon.setColorFilter(
                if (enabled) {
                    getErrorColor()
                } else {
                    getSecondaryColor()
                }
            )
            cancelLabel.setTextColor(
                if (enabled) {
                    getErrorColor()
                } else {
                    getSecondaryColor()
                }
            )
        }
    }

    /**
     * Returns -1 when there are no arguments or the key is missing.
     */
    private fun getSipCallIdArg(bundle: Bundle?): Int {
        return bundle?.getInt(ARG_SIP_CALL_ID, -1) ?: -1
    }

    /**
     * Every result carries both flags plus the call id, then the sheet closes. Cancelled, for
     * example, gives {stay=false, cancelled=true, id}.
     */
    private fun sendResult(
        attendedTransferCompletedAndStay: Boolean = false,
        attendedTransferCancelled: Boolean = false,
    ) {
        val bundle = Bundle().also {
            it.putBoolean(AT_AND_STAY_RESULT, attendedTransferCompletedAndStay)
            it.putBoolean(AT_CANCELLED_RESULT, attendedTransferCancelled)
            it.putInt(SIP_CALL_ID_RESULT, viewModel.sipCallId)
        }
        // Posted on the parent fragment manager. A listener must be registered there with
        // RESULT_REQUEST_KEY to receive it.
        parentFragmentManager.setFragmentResult(RESULT_REQUEST_KEY, bundle)
        dismiss()
    }

    /**
     * An inner class, so onShow can reach expandBottomSheet on this fragment.
     */
    inner class ExpandOnShowListener : DialogInterface.OnShowListener {
        override fun onShow(dialog: DialogInterface) {
            expandBottomSheet(dialog)
        }
    }

    companion object {
        const val TAG = "AttendedCallTransferBottomDialog"
        private const val ARG_SIP_CALL_ID = "SIP_CALL_ID_PARAM"
        const val SIP_CALL_ID_RESULT = "SIP_CALL_ID_RESULT"
        const val AT_AND_STAY_RESULT = "AT_COMPL_AND_STAY_RESULT"
        const val AT_CANCELLED_RESULT = "AT_CANCELLED_RESULT"
        /**
         * The result key evaluates to "AttendedCallTransferBottomDialog_REQUEST_KEY".
         */
        const val RESULT_REQUEST_KEY = "${TAG}_REQUEST_KEY"

        /**
         * Stores the call id in the arguments, which getSipCallIdArg reads back in onViewCreated.
         */
        fun newInstance(sipCallId: Int): AttendedCallTransferBottomDialog {
            return AttendedCallTransferBottomDialog().apply {
                arguments = bundleOf(ARG_SIP_CALL_ID to sipCallId)
            }
        }

        fun getSipCallId(bundle: Bundle?): Int {
            // A null bundle gives -1. A bundle missing the key gives Bundle.getInt's default of 0,
            // not -1.
            return bundle?.getInt(SIP_CALL_ID_RESULT) ?: -1
        }

        fun getCompleteAndStayResult(bundle: Bundle?): Boolean? {
            // Null only for a null bundle. A missing key reads as false.
            return bundle?.getBoolean(AT_AND_STAY_RESULT)
        }

        fun getCancelledResult(bundle: Bundle?): Boolean? {
            return bundle?.getBoolean(AT_CANCELLED_RESULT)
        }
    }
}
