/*
 * Runs the screen where the user types the SMS code that confirms a phone number. It reads a
 * PhoneNumberItem from the arguments and passes it, with the host activity's flag, to the view
 * model. Button clicks and the keyboard's Done action go to the view model's verify and resend
 * calls. The fragment then renders the view model's LiveData: progress, one-shot events, the
 * countdown and which resend control is visible. Back presses and the leave-warning dialog's
 * answer both go through fragment results, and all view access uses the nullable binding because
 * it only exists between onCreateView and onDestroyView.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.fragment.settings.confirm_number

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.view.inputmethod.EditorInfo
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import app.phone.ToastUtils
import app.phone.formatForDisplay
import app.ui.binding.SmsVerificationBinding
import app.dialog.BaseFragment
import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.comfirm_number.AddNumberToMbnActivity
import com.dravenex.sl2.R
import com.google.android.material.snackbar.Snackbar
import dialog.VerificationWarningDialog
import mime.DialogUtils
import model.PhoneNumberItem

@dagger.hilt.android.AndroidEntryPoint
class SMSVerificationFragment : BaseFragment() {

    private var binding: SmsVerificationBinding? = null
    private lateinit var viewModel: SMSVerificationViewModel

    /**
     * Enabled from construction, so once setupListeners adds it, back never pops the screen
     * directly and goes through the warning-dialog result instead.
     */
    private var backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            DialogUtils.setResult(
                this@SMSVerificationFragment,
                "LeaveVerificationNumberWarningDialogFragment",
                VerificationWarningDialog.newArgs(true)
            )
        }
    }

    /**
     * Runs after the default node setup so its text replaces whatever the field would report, and
     * screen readers announce the label instead of the typed digits or the bullet hint.
     */
    private val accessibilityDelegate: View.AccessibilityDelegate = object : View.AccessibilityDelegate() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            info.text = getString(R.string.smsVerificationCode)
        }
    }

    /** The view model comes from the host activity's Hilt factory. */
    override val defaultViewModelProviderFactory get() = requireActivity().defaultViewModelProviderFactory

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = SmsVerificationBinding.inflate(inflater, container, false)
        // The non-null assertion holds because binding was assigned on the line above.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Views are released here while the fragment instance may live on, so later callbacks find
        // null and skip through the safe calls.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment is the store, so the model is scoped to this fragment, but it is built by
        // the activity's factory from the override above.
        viewModel = ViewModelProvider(this).get(SMSVerificationViewModel::class.java)
        // The flag falls back to false whenever the host is not AddNumberToMbnActivity; a missing
        // or mistyped argument reaches initialize as null.
        viewModel.initialize(getMbnNumberArgument(arguments), (activity as? AddNumberToMbnActivity)?.getEnableAllaRio() ?: false)

        // Six bullets are used as the hint placeholder for the code.
        binding?.codeInput?.hint = "\u2022".repeat(6)

        // The model is initialized first, so the observers attached below read initialized state.
        registerResultListener()
        setupListeners()
        observeViewModel()
        binding?.codeInput?.accessibilityDelegate = accessibilityDelegate
    }

    private fun registerResultListener() {
        // The back handler posts the warning's arguments under the dialog's tag; the warning is shown here.
        parentFragmentManager.setFragmentResultListener(VerificationWarningDialog.TAG, this) { tag, args ->
            VerificationWarningDialog.newInstance(args).show(childFragmentManager, tag)
        }
        // LEAVE_PROCESS is checked first, so if both flags are true the activity finishes. If
        // neither is set, the result is ignored.
        childFragmentManager.setFragmentResultListener(
            "LeaveVerificationNumberWarningDialogFragment_RESULT_REQUEST_KEY",
            this
        ) { requestKey, bundle ->
            if (requestKey == "LeaveVerificationNumberWarningDialogFragment_RESULT_REQUEST_KEY") {
                if (bundle.getBoolean("LEAVE_PROCESS")) {
                    activity?.finish()
                } else if (bundle.getBoolean("EDIT_NUMBER")) {
                    navigateToSmsVerification()
                }
            }
        }
    }

    private fun setupListeners() {
        binding?.resendButton?.setOnClickListener {
            viewModel.resendCode()
        }
        binding?.submitButton?.setOnClickListener {
            viewModel.verifyCode(binding?.codeInput?.text?.toString())
        }
        // Returning false leaves the action unconsumed, so the editor's default handling for it
        // still runs.
        binding?.codeInput?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                viewModel.verifyCode(binding?.codeInput?.text?.toString())
            }
            false
        }
        // Bound to viewLifecycleOwner, so the callback is removed when the view is destroyed and
        // added again when it is recreated.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)
    }

    /**
     * A null value posted to either progress LiveData throws at the non-null assertions.
     */
    private fun observeViewModel() {
        // Show progress based on verification state
        viewModel.verifyInProgress.observe(viewLifecycleOwner) { inProgress ->
            setVerifyInProgress(inProgress!!)
        }
        
        viewModel.resendInProgress.observe(viewLifecycleOwner) { inProgress ->
            setResendInProgress(inProgress!!)
        }

        // Observe events (navigation, dialogs, dismissal)
        viewModel.events.observe(viewLifecycleOwner) { event ->
            when (val data = event.getContentIfNotHandled()) {
                is BaseOptionDialog.Dismissed -> activity?.finish()
                is BaseOptionDialog.Success -> navigateToSuccess(data.phoneNumber, data.allaRioEnabled)
                is BaseOptionDialog.Option -> {
                    // Pre-fill the text field with auto-filled code
                    binding?.codeInput?.setText(data.value)
                    // Automatically submit the filled code
                    viewModel.verifyCode(data.value)
                }
                is BaseOptionDialog.ErrorMessage -> {
                    // The snackbar is anchored to the error text view. A null or blank message
                    // falls back to the generic retry string; this pattern is repeated for
                    // ErrorAndExit.
                    binding?.errorText?.let { errorText ->
                        val errorMessage = data.message
                        val message = if (errorMessage.isNullOrBlank()) getString(R.string.errorOccurredTryAgain) else errorMessage
                        Snackbar.make(errorText, message, Snackbar.LENGTH_SHORT).show()
                    }
                }
                is BaseOptionDialog.ErrorAndExit -> {
                    val errorMessage = data.message
                    ToastUtils.showErrorToast(
                        this,
                        if (errorMessage.isNullOrBlank()) getString(R.string.errorOccurredTryAgain) else errorMessage
                    )
                    // The error toast is shown before re-navigating to the smsVerification
                    // destination.
                    navigateToSmsVerification()
                }
                is BaseOptionDialog.EmptyCode -> binding?.root?.let { root ->
                    Snackbar.make(root, R.string.verificationCodeIsEmpty, Snackbar.LENGTH_LONG)
                        .setAction(R.string.ok) { }
                        .show()
                }
                is BaseOptionDialog.NoNetwork -> ToastUtils.showToast(this, R.string.noNetworkConnection)
                is BaseOptionDialog.LabelExists -> {
                    ToastUtils.showToast(this, R.string.thisPhoneLabelAlreadyExists)
                    navigateToSmsVerification()
                }
                // getContentIfNotHandled yields null once an event is consumed, so re-observing
                // after a view recreation does not replay it.
                null -> { /* Already handled */ }
            }
        }

        // Observe phone number for display
        viewModel.mbnNumber.observe(viewLifecycleOwner) { phoneItem ->
            phoneItem?.number?.takeIf { it.isNotBlank() }?.let { number ->
                binding?.descriptionText?.text = getString(
                    R.string.smsVerificationDescriptionWithNumber,
                    number.formatForDisplay()
                )
            }
        }

        // Observe countdown
        viewModel.countdown.observe(viewLifecycleOwner) { seconds ->
            updateCountdown(seconds)
        }

        // Observe buttons visibility
        viewModel.buttonsVisible.observe(viewLifecycleOwner) { visible ->
            binding?.resendCountdown?.visibility = if (visible == true) View.GONE else View.VISIBLE
            // Exactly one of the countdown and the resend button is visible; null counts as false
            // and shows the countdown.
            binding?.resendButton?.visibility = if (visible == true) View.VISIBLE else View.GONE
        }
    }

    /**
     * For example, 75 gives mins 1 and secs 15, shown as "1:15", and 5 gives "0:05". A null or
     * non-positive value shows "0:00".
     */
    private fun updateCountdown(seconds: Int?) {
        binding?.resendCountdown?.let { textView ->
            val timeStr = if (seconds == null || seconds <= 0) {
                "0:00"
            } else {
                val mins = seconds / 60
                val secs = seconds % 60
                "$mins:${if (secs < 10) "0$secs" else "$secs"}"
            }
            textView.text = getString(R.string.resendCodeInX, timeStr)
        }
    }

    private fun getMbnNumberArgument(bundle: Bundle?): PhoneNumberItem? {
        // The as? cast returns null when the key is absent or holds another type, rather than
        // throwing.
        return bundle?.getSerializable("MbnRelatedNumberParam") as? PhoneNumberItem
    }

    private fun navigateToSmsVerification() = navigateTo(R.id.nav_host_fragment, R.id.smsVerification)

    private fun navigateToSuccess(phoneNumber: String, enableAllaRio: Boolean) {
        // The smsVerification id is passed together with the action id, and the success screen's
        // arguments are built by its own newArguments helper.
        navigateWithArgs(
            R.id.nav_host_fragment,
            R.id.smsVerification,
            R.id.action_smsVerification_to_numberVerifiedSuccessful,
            NumberVerifiedSuccessfulFragment.newArguments(phoneNumber, enableAllaRio)
        )
    }

    /**
     * Disables input and both buttons while a verify runs. A false value re-enables all three even
     * if a resend is still in progress.
     */
    fun setVerifyInProgress(inProgress: Boolean) {
        binding?.let { binding ->
            binding.codeInput.isEnabled = !inProgress
            binding.resendButton.isEnabled = !inProgress
            binding.submitButton.isEnabled = !inProgress
            binding.verifyCodeProgress.visibility = when (inProgress) {
                true -> View.VISIBLE
                false -> View.GONE
            }
        }
    }

    /**
     * Same control locking as setVerifyInProgress, except that it toggles the resend progress
     * indicator.
     */
    fun setResendInProgress(inProgress: Boolean) {
        binding?.let { binding ->
            binding.codeInput.isEnabled = !inProgress
            binding.resendButton.isEnabled = !inProgress
            binding.submitButton.isEnabled = !inProgress
            binding.resendCodeProgress.visibility = when (inProgress) {
                true -> View.VISIBLE
                false -> View.GONE
            }
        }
    }

    companion object {

        fun newArguments(number: PhoneNumberItem) = Bundle().apply {
            // This key must match the one read in getMbnNumberArgument, or the number arrives as
            // null.
            putSerializable("MbnRelatedNumberParam", number)
        }
    }
}
