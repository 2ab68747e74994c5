/*
 * Shows the call verification page for the number passed in the arguments and reacts to
 * CallVerificationViewModel. A spinner shows while a call request runs, a retry button shows
 * otherwise, and the page navigates to the success page once the number is verified. If no number
 * arrives, the activity finishes. A failed call request shows an error toast and then navigates
 * away.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.fragment.settings.confirm_number

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.dialog.BaseFragment
import app.phone.ToastUtils
import app.phone.formatForDisplay
import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.comfirm_number.AddNumberToMbnActivity
import com.dravenex.sl2.R
import model.PhoneNumberItem

/** Verification of the new number by a call to it: waits until the backend reports it verified. */
class CallVerificationFragment : BaseFragment() {

    private lateinit var viewModel: CallVerificationViewModel

    /** The view model comes from the host activity's Hilt factory. */
    override val defaultViewModelProviderFactory get() = requireActivity().defaultViewModelProviderFactory

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_call_verification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this).get(CallVerificationViewModel::class.java)
        val description = view.requireViewById<TextView>(R.id.descriptionText)
        val progress = view.requireViewById<View>(R.id.callVerificationProgress)
        val retry = view.requireViewById<Button>(R.id.retryButton)
        // Retry sends a new call request for the same number. The button is only visible while no
        // request is running.
        retry.setOnClickListener { viewModel.requestCall() }

        // Called on every view creation. The view model ignores it once it holds a number, so
        // recreation does not request another call. A missing or non-PhoneNumberItem argument
        // yields Dismissed. LiveData hands its current value to an observer added later, so the
        // events observer below still receives it.
        viewModel.initialize(
            arguments?.getSerializable("MbnRelatedNumberParam") as? PhoneNumberItem,
            (activity as? AddNumberToMbnActivity)?.getEnableAllaRio() ?: false
        )
        viewModel.mbnNumber.observe(viewLifecycleOwner) { item ->
            item?.number?.let { description.text = getString(R.string.callVerificationDescription, it.formatForDisplay()) }
        }
        // The spinner and the retry button swap visibility, with a null flag counting as idle.
        viewModel.inProgress.observe(viewLifecycleOwner) { busy ->
            progress.visibility = if (busy == true) View.VISIBLE else View.GONE
            retry.visibility = if (busy == true) View.GONE else View.VISIBLE
        }
        // A null content matches no branch. Success passes the number and the AllaRio flag on to
        // the success page.
        viewModel.events.observe(viewLifecycleOwner) { event ->
            when (val data = event.getContentIfNotHandled()) {
                is BaseOptionDialog.Dismissed -> activity?.finish()
                is BaseOptionDialog.Success -> navigateWithArgs(
                    R.id.nav_host_fragment,
                    R.id.callVerification,
                    R.id.action_callVerification_to_numberVerifiedSuccessful,
                    NumberVerifiedSuccessfulFragment.newArguments(data.phoneNumber, data.allaRioEnabled)
                )
                is BaseOptionDialog.NoNetwork -> ToastUtils.showToast(this, R.string.noNetworkConnection)
                is BaseOptionDialog.ErrorAndExit -> {
                    // A blank message is replaced by the generic try-again string before the toast
                    // is shown.
                    ToastUtils.showErrorToast(
                        this,
                        if (data.message.isNullOrBlank()) getString(R.string.errorOccurredTryAgain) else data.message
                    )
                    navigateTo(R.id.nav_host_fragment, R.id.callVerification)
                }
                else -> {}
            }
        }
    }
}
