/*
 * Shows a bottom sheet for transferring the SIP call whose id arrives in the fragment arguments.
 * The user picks a target through a contact picker activity, then starts a blind or attended
 * transfer or confirms. The dialog reads the call id in onViewCreated, hands it to a
 * ConversationRecord view model, and then only reacts to that model. It watches two streams:
 * uiState, which it draws as Ready or Transferring, and transferEvent, whose results lead to a
 * toast, a dismissal or a handoff to AttendedCallTransferBottomDialog. The binding exists only
 * while the view does, so every view helper returns early when it is null.
 */
package app.calltransfer

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.ColorInt
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import app.avatar.AvatarCache
import app.calls.BaseBottomSheetFragment
import app.chat.model.ContactBean
import app.ui.binding.InitCallTransferBinding
import app.voice.transfer.AttendedCallTransferBottomDialog
import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.new_conversation.NewConversationActivity
import com.dravenex.sl2.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.display.AvatarType
import mime.DialogUtils
import mime.Event
import intents.IntentFactory
import theme.ThemeColors

/**
 * Create it through newInstance so the arguments carry the call id; without them readSipCallId
 * yields -1 and that is what the view model receives.
 */
class InitCallTransferBottomDialog : BaseBottomSheetFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; helpers check it so that state updates
     * arriving without a view change nothing.
     */
    private var binding: InitCallTransferBinding? = null
    private val logTag = "InitCallTransferBottomDialog"

    /**
     * Assigned in onViewCreated before any listener or observer is registered, and every click
     * handler and observer depends on it.
     */
    private lateinit var viewModel: ConversationRecord

    /**
     * Registered while the field is initialized, because the Activity Result API requires
     * registration before the fragment is created; both contact buttons reuse this launcher.
     */
    private val contactPickerLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleContactPickerResult(result)
        }

    companion object {
        const val TAG = "InitCallTransferBottomDialog"
        const val REQUEST_KEY = "InitCallTransferBottomDialog_REQUEST_KEY"

        fun newInstance(sipCallId: Int): InitCallTransferBottomDialog =
            InitCallTransferBottomDialog().apply {
                // The key must match the one readSipCallId reads, or the call id silently becomes
                // -1.
                arguments = bundleOf("SIP_CALL_ID_PARAM" to sipCallId)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogResizable)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = InitCallTransferBinding.inflate(inflater, container, false)
        // The listener attaches only if the dialog already exists at this point; otherwise the
        // sheet opens in its default state rather than expanded.
        setupShowListener()
        return binding?.root
    }

    private fun setupShowListener() {
        dialog?.setOnShowListener { di -> expandBottomSheet(di) }
    }

    // Opens the bottom sheet fully as soon as the dialog is shown
    private fun expandBottomSheet(di: DialogInterface) {
        // Only a BottomSheetDialog holds the design_bottom_sheet container, so any other dialog
        // type is left as it is.
        if (di is BottomSheetDialog) {
            val bottomSheet = di.findViewById<View>(
                R.id.design_bottom_sheet
            )
            if (bottomSheet != null) {
                val behavior = BottomSheetBehavior.from(bottomSheet)
                // Forcing the expanded state keeps the sheet from stopping at its collapsed peek
                // height.
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference lets the destroyed view hierarchy be freed while the fragment
        // instance lives on.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to this fragment, so the model survives configuration changes with the fragment
        // and is not shared with the activity.
        viewModel = ViewModelProvider(this).get(ConversationRecord::class.java)

        // Observers are attached before initialize runs, so the first state and event the model
        // produces reach the UI.
        setupViews()
        viewModel.initialize(readSipCallId(arguments))
    }

    private fun setupViews() {
        bindClickListeners()
        observeViewModel()
    }

    private fun bindClickListeners() {
        val dialogBinding = binding ?: return
        dialogBinding.cancelButton.setOnClickListener { onDismissClick(it) }
        dialogBinding.blindTransferButton.setOnClickListener { onBlindTransferClick(it) }
        dialogBinding.attendedTransferButton.setOnClickListener { onAttendedTransferClick(it) }
        dialogBinding.confirmButton.setOnClickListener { onConfirmTransferClick(it) }
        dialogBinding.selectContactButton.setOnClickListener { onSelectContactClick(it) }
        dialogBinding.changeContactButton.setOnClickListener { onChangeContactClick(it) }
    }

    private fun observeViewModel() {
        // The fragment itself is the lifecycle owner, so updates can arrive while no view exists;
        // renderUiState guards against that.
        viewModel.uiState.observe(this) { uiState ->
            applyUiState(uiState)
        }
        viewModel.transferEvent.observe(this) { event ->
            handleTransferResult(event)
        }
    }

    private fun onDismissClick(view: android.view.View) {
        // Allowing state loss keeps dismissal from throwing when it happens after the activity has
        // saved its state.
        dismissAllowingStateLoss()
    }

    private fun onBlindTransferClick(view: android.view.View) {
        viewModel.blindTransfer()
    }

    private fun onAttendedTransferClick(view: android.view.View) {
        viewModel.attendedTransfer()
    }

    private fun onConfirmTransferClick(view: android.view.View) {
        // Sends a null target, whereas the picker path below sends the chosen member id.
        viewModel.confirmTransfer(targetMemberId = null)
    }

    private fun onSelectContactClick(view: android.view.View) {
        val intent = IntentFactory.contactPickerIntent(requireContext())
        contactPickerLauncher.launch(intent)
    }

    private fun onChangeContactClick(view: android.view.View) {
        val intent = IntentFactory.contactPickerIntent(requireContext())
        contactPickerLauncher.launch(intent)
    }

    private fun handleContactPickerResult(result: ActivityResult) {
        // A cancelled or failed pick leaves the dialog state unchanged.
        if (result.resultCode != Activity.RESULT_OK) return

        // The pair holds the member id and a flag. The transfer proceeds only when the id is
        // non-null and the flag is exactly true, so a pair such as (id, null) or (id, false) is
        // ignored.
        val fields = NewConversationActivity.getSelectedContactResult(result.data)
        val selectedMemberId = fields.first
        val selectedContactFlag = fields.second
        if (selectedMemberId != null && selectedContactFlag == true) {
            // Picking a contact starts the transfer at once with that id.
            viewModel.confirmTransfer(targetMemberId = selectedMemberId)
        }
    }

    private fun applyUiState(uiState: InitTransferUiState?) {
        // A null state is drawn as a Ready built with its default values.
        renderUiState(uiState ?: InitTransferUiState.Ready())
    }

    private fun renderUiState(uiState: InitTransferUiState) {
        val dialogBinding = binding ?: return

        // Ready re-enables and restores every control; Transferring locks all of them and swaps a
        // transfer button for a spinner.
        when (uiState) {
            is InitTransferUiState.Ready -> {
                showSelectedContact(uiState.selectedContact)
                setActionsEnabled(true)
                // Blind and attended transfer become usable only once a contact is selected.
                setTransferButtonsEnabled(uiState.selectedContact != null)
                setCancelEnabled(true)
                dialogBinding.blindTransferButton.visibility = android.view.View.VISIBLE
                dialogBinding.attendedTransferButton.visibility = android.view.View.VISIBLE
                dialogBinding.confirmButton.isEnabled = true
                dialogBinding.blindTransferProgressBar.visibility = android.view.View.GONE
                dialogBinding.attendedTransferProgressBar.visibility = android.view.View.GONE
                // Back press and outside taps can close the sheet again after a transfer returns
                // to Ready.
                setCancelable(true)
            }
            is InitTransferUiState.Transferring -> {
                val blindTransferProgressBar = dialogBinding.blindTransferProgressBar
                val attendedTransferProgressBar = dialogBinding.attendedTransferProgressBar
                val blindTransferButton = dialogBinding.blindTransferButton
                val attendedTransferButton = dialogBinding.attendedTransferButton

                // The sheet cannot be dismissed while a transfer is running.
                setCancelable(false)
                // The blind flag is checked first, so if both flags are true the blind layout is
                // shown; if neither is true, both spinners are shown. INVISIBLE keeps each hidden
                // button's space, so the layout does not shift.
                when {
                    uiState.blindInProgress -> {
                        blindTransferProgressBar.visibility = android.view.View.VISIBLE
                        attendedTransferProgressBar.visibility = android.view.View.GONE
                        blindTransferButton.visibility = android.view.View.INVISIBLE
                        attendedTransferButton.visibility = android.view.View.VISIBLE
                    }
                    uiState.attendedInProgress -> {
                        blindTransferProgressBar.visibility = android.view.View.GONE
                        attendedTransferProgressBar.visibility = android.view.View.VISIBLE
                        blindTransferButton.visibility = android.view.View.VISIBLE
                        attendedTransferButton.visibility = android.view.View.INVISIBLE
                    }
                    else -> {
                        blindTransferProgressBar.visibility = android.view.View.VISIBLE
                        attendedTransferProgressBar.visibility = android.view.View.VISIBLE
                        blindTransferButton.visibility = android.view.View.INVISIBLE
                        attendedTransferButton.visibility = android.view.View.INVISIBLE
                    }
                }

                setActionsEnabled(false)
                setTransferButtonsEnabled(false)
                setCancelEnabled(false)
                dialogBinding.confirmButton.isEnabled = false
            }
        }
    }

    private fun handleTransferResult(event: Event<TransferResult>?) {
        // A null event or null content is ignored.
        val result = event?.content ?: return
        // Has one branch for each of the eight TransferResult objects.
        when (result) {
            TransferResult.TransferSucceeded -> {
                Toast.makeText(requireContext(), R.string.callTransferSuccess, Toast.LENGTH_SHORT).show()
                dismissAllowingStateLoss()
            }
            TransferResult.AttendedTransferStarted -> {
                // The attended dialog is shown for the same call id before this one is dismissed.
                DialogUtils.showFragment(
                    requireActivity(),
                    "AttendedCallTransferBottomDialog",
                    AttendedCallTransferBottomDialog.newInstance(viewModel.sipCallId)
                )
                dismissAllowingStateLoss()
            }
            // Failure, timeout and target errors only show a message and do not dismiss, so the
            // user can try again.
            TransferResult.TransferFailed -> {
                Toast.makeText(requireContext(), R.string.errorOccurredTryAgain, Toast.LENGTH_SHORT).show()
            }
            TransferResult.TransferTimedOut -> {
                Toast.makeText(requireContext(), R.string.errorTransferringCommandTimeout, Toast.LENGTH_SHORT).show()
            }
            TransferResult.TransferCancelled -> {
                // Cancellation closes the dialog without a message.
                dismissAllowingStateLoss()
            }
            TransferResult.CallNotFound -> {
                Toast.makeText(requireContext(), R.string.callNotFound, Toast.LENGTH_SHORT).show()
                // The call no longer exists, so the dialog closes after telling the user.
                dismissAllowingStateLoss()
            }
            TransferResult.TargetNotSelected -> {
                Toast.makeText(requireContext(), R.string.errorTransferTargetContactIsNotSelected, Toast.LENGTH_SHORT).show()
            }
            TransferResult.TargetAlreadyOnCall -> {
                Toast.makeText(requireContext(), R.string.errorTransferTargetContactIsAlreadyOnCall, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun showSelectedContact(selectedContact: ContactBean?) {
        val dialogBinding = binding ?: return
        // With a contact, the select button is hidden and the name, avatar, confirm and change
        // controls are shown; without one, the reverse. INVISIBLE keeps the layout stable in both
        // cases.
        if (selectedContact != null) {
            AvatarCache.getInstance().loadAvatar(
                dialogBinding.contactAvatar,
                selectedContact.memberId,
                -1L,
                false,
                AvatarType.CONTACT_ITEM
            )
            dialogBinding.selectContactButton.visibility = android.view.View.INVISIBLE
            dialogBinding.contactName.text = selectedContact.displayName
            dialogBinding.contactName.visibility = android.view.View.VISIBLE
            dialogBinding.confirmButton.visibility = android.view.View.VISIBLE
            dialogBinding.changeContactButton.visibility = android.view.View.VISIBLE
            dialogBinding.contactAvatar.visibility = android.view.View.VISIBLE
        } else {
            dialogBinding.selectContactButton.visibility = android.view.View.VISIBLE
            dialogBinding.contactName.visibility = android.view.View.INVISIBLE
            dialogBinding.confirmButton.visibility = android.view.View.INVISIBLE
            dialogBinding.changeContactButton.visibility = android.view.View.INVISIBLE
            dialogBinding.contactAvatar.visibility = android.view.View.INVISIBLE
        }
    }

    /**
     * Enabled controls use the theme's primary color and disabled ones the secondary text color,
     * so the tint shows whether they can be used.
     */
    private fun setActionsEnabled(enabled: Boolean) {
        val dialogBinding = binding ?: return
        dialogBinding.selectContactButton.isEnabled = enabled
        dialogBinding.changeContactButton.isEnabled = enabled
        dialogBinding.selectContactIcon.setColorFilter(if (enabled) getPrimaryColor() else getSecondaryTextColor())
        dialogBinding.selectContactLabel.setTextColor(if (enabled) getPrimaryColor() else getSecondaryTextColor())
        dialogBinding.contactIcon.setColorFilter(if (enabled) getPrimaryColor() else getSecondaryTextColor())
    }

    private fun setTransferButtonsEnabled(enabled: Boolean) {
        val dialogBinding = binding ?: return
        dialogBinding.blindTransferButton.isEnabled = enabled
        dialogBinding.attendedTransferButton.isEnabled = enabled
    }

    private fun setCancelEnabled(enabled: Boolean) {
        val dialogBinding = binding ?: return
        dialogBinding.cancelButton.isEnabled = enabled
        // The cancel label turns from the on-surface color to the secondary text color while
        // cancelling is blocked.
        dialogBinding.cancelLabel.setTextColor(if (enabled) getOnSurfaceColor() else getSecondaryTextColor())
    }

    @ColorInt
    private fun getPrimaryColor(): Int {
        // Resolves the theme attribute and passes a fixed app color as the fallback.
        return ThemeColors.resolveColor(
            requireContext(),
            R.attr.colorPrimary,
            requireContext().getColor(R.color.mainBlueColor)
        )
    }

    @ColorInt
    private fun getOnSurfaceColor(): Int {
        return ThemeColors.resolveColor(
            requireContext(),
            R.attr.colorOnSurface,
            requireContext().getColor(R.color.black)
        )
    }

    @ColorInt
    private fun getSecondaryTextColor(): Int {
        return ThemeColors.resolveColor(
            requireContext(),
            android.R.attr.textColorSecondary,
            requireContext().getColor(R.color.mainGrayColor)
        )
    }

    private fun readSipCallId(bundle: Bundle?): Int {
        // Gives -1 when there are no arguments or the key is absent.
        return bundle?.getInt("SIP_CALL_ID_PARAM", -1) ?: -1
    }
}
