/*
 * Shows an edit box filled with the number's current label and, on OK, sends the trimmed text as
 * the new label through PhoneNumberService. The number and account travel in the dialog's
 * arguments, which Factory.create sets, so the dialog has to be built through the factory. A
 * result is posted and a profile fetch started only when the call reports SUCCESS with a
 * successful response; on failure the dialog posts no result.
 */
package app.label

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import app.request.GetMyProfileRequest
import app.sync.BulkDeleteResult
import app.tasks.MemberService
import app.tasks.PhoneNumberService
import com.dravenex.sl2.R
import model.PhoneNumberItem
import phone.NumberType
import phonerequest.PhoneNumberRequest

/**
 * Sets the label of one of an MBN's SIM or landline numbers: sends it with UpdatePhoneNumber and,
 * when the server takes it, fetches the profile again so the stored numbers follow. The result
 * (the new label) is posted under [RESULT_REQUEST_KEY].
 */
class AddLabelDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // requireArguments throws when the dialog was built without Factory.create, and the cast
        // expects the PhoneNumberItem that the factory stored under NUMBER_ARG.
        val number = requireArguments().getSerializable(NUMBER_ARG) as PhoneNumberItem
        val accountId = requireArguments().getLong(ACCOUNT_ID_ARG)
        val input = EditText(requireContext()).apply { setText(number.label) }
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.editLabel)
            .setView(input)
            .setPositiveButton(R.string.ok) { _, _ -> send(accountId, number, input.text.toString().trim()) }
            .setNegativeButton(R.string.cancel, null)
            .create()
    }

    private fun send(accountId: Long, number: PhoneNumberItem, label: String) {
        val request = PhoneNumberRequest(accountId)
        request.mbnId = number.mbnId
        request.phoneId = number.phoneId
        // Only a SIM number sets isSim; every other NumberType sends false.
        request.isSim = number.type == NumberType.SIMNumber
        request.label = label
        // The fragment manager is read here, while the dialog is attached, because the callback
        // can run after the dialog has closed, when parentFragmentManager would throw.
        val fragmentManager = parentFragmentManager
        PhoneNumberService.getInstance().updatePhoneNumber(request) { result, response ->
            if (result == BulkDeleteResult.SUCCESS && response != null && response.isSuccess) {
                // The label is posted before the profile fetch starts, so a listener on
                // RESULT_REQUEST_KEY gets it without waiting for the refreshed numbers.
                fragmentManager.setFragmentResult(RESULT_REQUEST_KEY, bundleOf(LABEL_RESULT to label))
                // The profile request turns includeProfile and includeSummary off, and its result
                // is not read here.
                MemberService.getInstance().getMyProfileAsync(GetMyProfileRequest(accountId).apply {
                    includeProfile = false
                    includeSummary = false
                })
            }
        }
    }

    class Factory {
        fun create(number: PhoneNumberItem, accountId: Long): AddLabelDialog = AddLabelDialog().apply {
            // The number is stored as a Serializable, which onCreateDialog reads back. The dialog
            // keeps no other state, so a recreated dialog rebuilds itself from these arguments.
            arguments = bundleOf(NUMBER_ARG to number, ACCOUNT_ID_ARG to accountId)
        }
    }

    companion object {
        /**
         * Listeners must register under this exact string, and they find the label under
         * LABEL_RESULT.
         */
        const val RESULT_REQUEST_KEY = "AddMbnRelatedNumberLabelDialogFragment_RESULT_REQUEST_KEY"
        const val LABEL_RESULT = "LABEL"
        private const val NUMBER_ARG = "NUMBER"
        private const val ACCOUNT_ID_ARG = "ACCOUNT_ID"

        @JvmField
        val FACTORY = Factory()
    }
}
