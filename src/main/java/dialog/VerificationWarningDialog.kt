package dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.dravenex.sl2.R

/**
 * Asks before the number verification is left: leaving ends the process (LEAVE_PROCESS), editing
 * goes back to the number (EDIT_NUMBER, offered when the arguments allow it). The choice is posted
 * under "LeaveVerificationNumberWarningDialogFragment_RESULT_REQUEST_KEY".
 */
class VerificationWarningDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
            .setMessage(R.string.leaveVerificationWarning)
            .setPositiveButton(R.string.leave) { _, _ -> post("LEAVE_PROCESS") }
            .setNegativeButton(R.string.cancel, null)
        if (arguments?.getBoolean(EDIT_NUMBER_ARG) == true) {
            builder.setNeutralButton(R.string.editNumber) { _, _ -> post("EDIT_NUMBER") }
        }
        return builder.create()
    }

    private fun post(choice: String) {
        parentFragmentManager.setFragmentResult(RESULT_REQUEST_KEY, bundleOf(choice to true))
    }

    companion object {
        const val TAG = "LeaveVerificationNumberWarningDialogFragment"
        const val RESULT_REQUEST_KEY = "LeaveVerificationNumberWarningDialogFragment_RESULT_REQUEST_KEY"
        private const val EDIT_NUMBER_ARG = "EDIT_NUMBER_ARG"

        /** The dialog's arguments: whether editing the number is offered. */
        @JvmStatic
        fun newArgs(editNumber: Boolean): Bundle = bundleOf(EDIT_NUMBER_ARG to editNumber)

        @JvmStatic
        fun newInstance(args: Bundle?): VerificationWarningDialog = VerificationWarningDialog().apply { arguments = args }
    }
}
