/*
 * Shows the verified number. On Done it returns RESULT_OK to the hosting activity and finishes it.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.fragment.settings.confirm_number

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.dialog.BaseFragment
import app.phone.formatForDisplay
import com.dravenex.sl2.R

/** Last page of the add-a-number flow: the number is verified; Done closes the flow. */
class NumberVerifiedSuccessfulFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_number_verified_successful, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument gives an empty string, which is still formatted and shown.
        val number = arguments?.getString(PHONE_NUMBER).orEmpty()
        view.requireViewById<TextView>(R.id.descriptionText).text =
            getString(R.string.numberVerifiedDescription, number.formatForDisplay())
        view.requireViewById<Button>(R.id.doneButton).setOnClickListener {
            // The result is set before finish so that it reaches the activity's caller.
            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
        }
    }

    companion object {
        /**
         * These keys must match between newArguments and the reads in onViewCreated.
         */
        private const val PHONE_NUMBER = "PhoneNumberParam"
        private const val ENABLE_ALLA_RIO = "EnableAllaRioParam"

        /**
         * Built by CallVerificationFragment on success. Only the number is read back in this
         * class.
         */
        fun newArguments(phoneNumber: String, enableAllaRio: Boolean) = Bundle().apply {
            putString(PHONE_NUMBER, phoneNumber)
            putBoolean(ENABLE_ALLA_RIO, enableAllaRio)
        }
    }
}
