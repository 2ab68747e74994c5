/*
 * Builds a yes/no AlertDialog fragment and reports which button was pressed through the parent
 * FragmentManager's fragment-result API. newInstance copies the builder's fields and the caller's
 * extras into the fragment arguments, so everything the dialog shows is read back from there in
 * onCreateDialog. answer packs the choice and those extras into a result Bundle sent under the
 * stored request key. ConfirmDialogReader wraps creation and unpacks that Bundle on the receiving
 * side.
 */
package app.dialog

import android.app.Dialog
import android.os.BaseBundle
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * A question the user confirms or declines. The answer goes back as a fragment result under the
 * builder's request key: [DIALOG_RESULT] is true for the positive button, and the extras the
 * dialog was opened with come back under [BUNDLE_DIALOG_RESULT].
 */
class ConfirmDialog : DialogFragment() {

    /** What the dialog shows. */
    class ConfirmDialogBuilder @JvmOverloads constructor(
        @JvmField var message: String? = null,
        @JvmField var positiveButtonText: Int = android.R.string.ok,
        @JvmField var title: String? = null,
        @JvmField var negativeButtonText: Int = android.R.string.cancel,
        @JvmField var requestKey: String = DEFAULT_REQUEST_KEY,
        @JvmField var messageColor: Int? = null,
    )

    /** Opens the dialog and reads its answer. */
    class ConfirmDialogReader {
        /**
         * createDialog and buildDialog both delegate to newInstance, so the two return identically
         * built dialogs.
         */
        fun createDialog(builder: ConfirmDialogBuilder, extras: Bundle?): ConfirmDialog = newInstance(builder, extras)
        fun buildDialog(builder: ConfirmDialogBuilder, extras: Bundle?): ConfirmDialog = newInstance(builder, extras)

        /** True when the user confirmed. */
        fun isConfirmed(result: Bundle?): Boolean = result?.getBoolean(DIALOG_RESULT, false) ?: false
        /**
         * Returns exactly what isConfirmed returns, so it is false both for a missing Bundle and
         * for an answer of false.
         */
        fun hasResult(result: Bundle?): Boolean = isConfirmed(result)

        /** The extras the dialog was opened with. */
        fun getExtras(result: Bundle?): Bundle? = result?.getBundle(BUNDLE_DIALOG_RESULT)
        /**
         * Returns the same Bundle as getExtras, typed as its BaseBundle supertype; null when
         * newInstance got no extras.
         */
        fun readResult(result: Bundle?): BaseBundle? = getExtras(result)
    }

    /**
     * Only the two button listeners call answer, so closing the dialog any other way sends no
     * fragment result.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val builder = AlertDialog.Builder(requireContext())
            .setMessage(args.getString(ARG_MESSAGE))
            .setPositiveButton(args.getInt(ARG_POSITIVE)) { _, _ -> answer(true) }
            .setNegativeButton(args.getInt(ARG_NEGATIVE)) { _, _ -> answer(false) }
        // The title is set only when one was stored; with the default builder (title null) the
        // dialog has no title.
        args.getString(ARG_TITLE)?.let { builder.setTitle(it) }
        val dialog = builder.create()
        // The color key is written only for a non-null messageColor, so containsKey separates "no
        // color" from any stored int, including 0.
        if (args.containsKey(ARG_MESSAGE_COLOR)) {
            // The message TextView is looked up only once the dialog is shown; if findViewById
            // returns null the color is skipped.
            dialog.setOnShowListener {
                dialog.findViewById<TextView>(android.R.id.message)?.setTextColor(args.getInt(ARG_MESSAGE_COLOR))
            }
        }
        return dialog
    }

    /**
     * The result always holds DIALOG_RESULT; BUNDLE_DIALOG_RESULT is added only when extras were
     * passed to newInstance.
     */
    private fun answer(confirmed: Boolean) {
        val args = requireArguments()
        val result = Bundle()
        result.putBoolean(DIALOG_RESULT, confirmed)
        args.getBundle(ARG_EXTRAS)?.let { result.putBundle(BUNDLE_DIALOG_RESULT, it) }
        // A missing request key falls back to DEFAULT_REQUEST_KEY, so listeners must register on
        // the parent FragmentManager under the same key the builder used.
        parentFragmentManager.setFragmentResult(args.getString(ARG_REQUEST_KEY) ?: DEFAULT_REQUEST_KEY, result)
    }

    companion object {
        const val TAG = "ConfirmDialog"
        const val DIALOG_TAG = TAG
        const val DEFAULT_REQUEST_KEY = "CONFIRM_DIALOG_REQUEST_KEY"
        const val DIALOG_RESULT = "DIALOG_RESULT"
        const val BUNDLE_DIALOG_RESULT = "BUNDLE_DIALOG_RESULT"
        private const val ARG_MESSAGE = "MESSAGE"
        private const val ARG_TITLE = "TITLE"
        private const val ARG_POSITIVE = "POSITIVE"
        private const val ARG_NEGATIVE = "NEGATIVE"
        private const val ARG_REQUEST_KEY = "REQUEST_KEY"
        private const val ARG_MESSAGE_COLOR = "MESSAGE_COLOR"
        private const val ARG_EXTRAS = "EXTRAS"

        @JvmField
        val READER = ConfirmDialogReader()

        @JvmStatic
        fun newInstance(builder: ConfirmDialogBuilder, extras: Bundle?): ConfirmDialog = ConfirmDialog().apply {
            arguments = Bundle().apply {
                putString(ARG_MESSAGE, builder.message)
                putString(ARG_TITLE, builder.title)
                putInt(ARG_POSITIVE, builder.positiveButtonText)
                putInt(ARG_NEGATIVE, builder.negativeButtonText)
                putString(ARG_REQUEST_KEY, builder.requestKey)
                // Left out when messageColor is null, which is what onCreateDialog's containsKey
                // check relies on.
                builder.messageColor?.let { putInt(ARG_MESSAGE_COLOR, it) }
                extras?.let { putBundle(ARG_EXTRAS, it) }
            }
        }
    }
}
