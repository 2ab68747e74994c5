/*
 * Builds a Yes/No confirmation fragment whose arguments, written by newInstance from a
 * RemoveNumberDialogArgs, carry the message, request code, caller extras and the ResultTarget by
 * enum name. onCreateDialog reads them once and connects both buttons either to the hosting
 * activity's RemoveNumberListener or to the target fragment's onActivityResult.
 */
package app.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.dravenex.sl2.R

/**
 * Yes/no confirmation for removing or unblocking something. The answer goes to the hosting activity
 * (a RemoveNumberListener) with the request code and the extras the caller handed in, or, for
 * ResultTarget.TARGET_FRAGMENT, to the target fragment's onActivityResult (RESULT_OK on yes).
 */
class RemoveNumberDialog : DialogFragment() {

    interface RemoveNumberListener {
        fun onConfirmed(requestCode: Int, bundle: Bundle?)
        fun onCancelled()
    }

    enum class ResultTarget { TARGET_ACTIVITY, TARGET_FRAGMENT }

    open class RemoveNumberDialogArgs {
        @JvmField var message: String? = null
        @JvmField var requestCode: Int = 0
        /**
         * Defaults to the activity path unless setResultTarget or the field is changed before
         * newInstance.
         */
        @JvmField var target: ResultTarget = ResultTarget.TARGET_ACTIVITY

        fun setResultTarget(target: ResultTarget) {
            this.target = target
        }
    }

    /** The arguments, under the name the bottom sheets build them by. */
    class Builder : RemoveNumberDialogArgs()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val requestCode = args.getInt(REQUEST_CODE_EXTRA)
        val extras = args.getBundle(EXTRAS_EXTRA)
        /**
         * The target travels as its enum name; any value other than TARGET_FRAGMENT's name,
         * including a missing one, selects the activity path.
         */
        val toFragment = args.getString(TARGET_EXTRA) == ResultTarget.TARGET_FRAGMENT.name
        return AlertDialog.Builder(requireContext())
            .setMessage(args.getString(MESSAGE_EXTRA))
            .setPositiveButton(R.string.yes) { _, _ ->
                if (toFragment) targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, null)
                else (activity as? RemoveNumberListener)?.onConfirmed(requestCode, extras)
            }
            .setNegativeButton(R.string.no) { _, _ ->
                if (toFragment) targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_CANCELED, null)
                else (activity as? RemoveNumberListener)?.onCancelled()
            }
            .create()
    }

    companion object {
        const val TAG = "RemoveNumberDialog"
        const val DIALOG_TAG = TAG
        const val UNBLOCK_PHONE_NUMBER_DIALOG = "UnblockPhoneNumberDialog"
        private const val MESSAGE_EXTRA = "MESSAGE_EXTRA"
        private const val REQUEST_CODE_EXTRA = "REQUEST_CODE_EXTRA"
        private const val EXTRAS_EXTRA = "EXTRAS_EXTRA"
        private const val TARGET_EXTRA = "TARGET_EXTRA"

        @JvmStatic
        fun newInstance(args: RemoveNumberDialogArgs, extras: Bundle?): RemoveNumberDialog =
            RemoveNumberDialog().apply {
                arguments = Bundle().apply {
                    putString(MESSAGE_EXTRA, args.message)
                    putInt(REQUEST_CODE_EXTRA, args.requestCode)
                    // A null extras is stored as null and reaches onConfirmed as null.
                    putBundle(EXTRAS_EXTRA, extras)
                    putString(TARGET_EXTRA, args.target.name)
                }
            }

        @JvmStatic
        fun create(args: RemoveNumberDialogArgs, extras: Bundle?): RemoveNumberDialog = newInstance(args, extras)
    }
}
