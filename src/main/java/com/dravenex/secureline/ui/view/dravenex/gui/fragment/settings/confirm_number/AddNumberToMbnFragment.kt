/*
 * Collects a number and a label, has AddNumberToMbnViewModel send them, and moves to the call or
 * SMS verification page once the view model reports success. Both buttons start the same add
 * request. The only difference is the byCall flag, which is kept here and read only when the
 * success event arrives, to choose the navigation action. The view model's progress flag drives a
 * spinner and disables both buttons. Its one-off events become a navigation, a snackbar or a
 * toast.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.fragment.settings.confirm_number

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import app.dialog.BaseFragment
import app.phone.ToastUtils
import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.comfirm_number.AddNumberToMbnActivity
import com.dravenex.sl2.R
import com.google.android.material.snackbar.Snackbar

/**
 * First page of the add-a-number flow: the SIM number and its label. Once the backend has the
 * number, it is verified by SMS or by a call, whichever button was used.
 */
class AddNumberToMbnFragment : BaseFragment() {

    private lateinit var viewModel: AddNumberToMbnViewModel
    /**
     * Set by whichever button was pressed last. The verification page is chosen from it only after
     * the add succeeds.
     */
    private var byCall = false

    /** The view model comes from the host activity's Hilt factory. */
    override val defaultViewModelProviderFactory get() = requireActivity().defaultViewModelProviderFactory

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_add_number_to_mbn, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this).get(AddNumberToMbnViewModel::class.java)
        val numberInput = view.requireViewById<EditText>(R.id.numberInput)
        val labelInput = view.requireViewById<EditText>(R.id.labelInput)
        val smsButton = view.requireViewById<Button>(R.id.verifyBySmsButton)
        val callButton = view.requireViewById<Button>(R.id.verifyByCallButton)
        val progress = view.requireViewById<View>(R.id.addNumberProgress)
        // -1 is sent when the host is not an AddNumberToMbnActivity.
        val mbnId = (activity as? AddNumberToMbnActivity)?.getMbnId() ?: -1L

        // The label may be empty; only the number is checked by the view model.
        smsButton.setOnClickListener {
            byCall = false
            viewModel.addNumber(mbnId, numberInput.text?.toString(), labelInput.text?.toString())
        }
        callButton.setOnClickListener {
            byCall = true
            viewModel.addNumber(mbnId, numberInput.text?.toString(), labelInput.text?.toString())
        }
        // busy is compared with true, so a null value counts as idle. Both buttons stay disabled
        // while a request runs, so no second add starts from this screen.
        viewModel.inProgress.observe(viewLifecycleOwner) { busy ->
            progress.visibility = if (busy == true) View.VISIBLE else View.GONE
            smsButton.isEnabled = busy != true
            callButton.isEnabled = busy != true
        }
        // A null from getContentIfNotHandled matches no branch and falls to else. Success
        // navigates only when addedNumber was set, and it passes the same argument bundle to
        // either verification page. A blank ErrorMessage text is replaced by the generic try-again
        // string.
        viewModel.events.observe(viewLifecycleOwner) { event ->
            when (val data = event.getContentIfNotHandled()) {
                is BaseOptionDialog.Success -> viewModel.addedNumber?.let { item ->
                    navigateWithArgs(
                        R.id.nav_host_fragment,
                        R.id.addNumberToMbn,
                        if (byCall) R.id.action_addNumberToMbn_to_callVerification else R.id.action_addNumberToMbn_to_smsVerification,
                        SMSVerificationFragment.newArguments(item)
                    )
                }
                is BaseOptionDialog.EmptyCode -> Snackbar.make(view, R.string.phoneNumberIsRequired, Snackbar.LENGTH_LONG).show()
                is BaseOptionDialog.NoNetwork -> ToastUtils.showToast(this, R.string.noNetworkConnection)
                is BaseOptionDialog.ErrorMessage -> Snackbar.make(
                    view,
                    if (data.message.isNullOrBlank()) getString(R.string.errorOccurredTryAgain) else data.message,
                    Snackbar.LENGTH_SHORT
                ).show()
                else -> {}
            }
        }
    }
}
