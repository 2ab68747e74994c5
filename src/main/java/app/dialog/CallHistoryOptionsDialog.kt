/*
 * Shows a bottom-sheet menu of actions for one call-history entry. create packs the call id and
 * four flags into the fragment arguments, and onViewCreated reads them back to hide or relabel
 * rows. A tapped row sends the call id and an OPTION_* code to the parent fragment manager under
 * REQUEST_KEY, then closes the sheet. The receiver unpacks that result with readSelectedOption and
 * readCallId. binding exists only between onCreateView and onDestroyView, so view work goes
 * through a null-safe call.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.CallHistoryOptionsBinding
import com.dravenex.sl2.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class CallHistoryOptionsDialog : BottomSheetDialogFragment() {

    /**
     * Stays -1 until readArguments copies the real id in onViewCreated.
     */
    private var callId: Long = -1L

    private var allowAddingToContacts: Boolean = false
    private var isPhoneNumberBlocked: Boolean = false
    private var isStandardCall: Boolean = false
    private var isUnknown: Boolean = false

    private var binding: CallHistoryOptionsBinding? = null

    companion object {
        const val TAG = "CallHistoryOptionsBottomDialog"

        const val REQUEST_KEY = "CALL_HISTORY_OPTIONS_REQUEST_KEY"

        // the codes CallHistoryFragment's options listener acts on
        const val OPTION_CALL = 1
        const val OPTION_VIDEO_CALL = 2
        const val OPTION_ADD_CONTACT = 3
        const val OPTION_BLOCK = 4
        const val OPTION_DELETE = 5

        @JvmStatic
        fun create(
            callId: Long,
            allowAddingToContacts: Boolean,
            isStandardCall: Boolean,
            isPhoneNumberBlocked: Boolean,
            isUnknown: Boolean
        ): CallHistoryOptionsDialog = CallHistoryOptionsDialog().apply {
            // Values go in the arguments Bundle rather than fields so they survive the framework
            // recreating the fragment through its no-argument constructor.
            arguments = Bundle().apply {
                putLong(KEY_CALL_ID, callId)
                putBoolean(KEY_ALLOW_ADDING_TO_CONTACTS, allowAddingToContacts)
                putBoolean(KEY_IS_STANDARD_CALL, isStandardCall)
                putBoolean(KEY_IS_PHONE_NUMBER_BLOCKED, isPhoneNumberBlocked)
                putBoolean(KEY_IS_UNKNOWN, isUnknown)
            }
        }

        /**
         * Meant for the Bundle passed to a REQUEST_KEY result listener; a missing key reads as 0,
         * which is no OPTION_* code.
         */
        @JvmStatic
        fun readSelectedOption(b: Bundle): Int =
            b.getInt(KEY_SELECTED_OPTION_RESULT_EXTRA)

        @JvmStatic
        fun readCallId(b: Bundle): Long =
            b.getLong(KEY_CALL_ID_RESULT_EXTRA)

        private const val KEY_CALL_ID = "CALL_ID"
        private const val KEY_ALLOW_ADDING_TO_CONTACTS = "ALLOW_ADDING_TO_CONTACTS"
        private const val KEY_IS_STANDARD_CALL = "IS_STANDARD_CALL"
        private const val KEY_IS_PHONE_NUMBER_BLOCKED = "IS_PHONE_NUMBER_BLOCKED"
        private const val KEY_IS_UNKNOWN = "IS_UNKNOWN"

        /**
         * Result keys are separate from the argument keys, so the result Bundle carries only the
         * id and the chosen code.
         */
        private const val KEY_CALL_ID_RESULT_EXTRA = "CALL_ID_RESULT_EXTRA"
        private const val KEY_SELECTED_OPTION_RESULT_EXTRA = "SELECTED_OPTION_RESULT_EXTRA"

        // Marks values that are one of the OPTION_* constants.
        @Retention(AnnotationRetention.SOURCE)
        annotation class SelectedOption
    }

    private fun readArguments(arguments: Bundle?) {
        // Arguments are absent when the dialog is built with its constructor instead of create,
        // and that fails fast here.
        if (arguments != null) {
            this.callId = arguments.getLong(KEY_CALL_ID)
            this.allowAddingToContacts = arguments.getBoolean(KEY_ALLOW_ADDING_TO_CONTACTS)
            this.isPhoneNumberBlocked = arguments.getBoolean(KEY_IS_PHONE_NUMBER_BLOCKED)
            this.isStandardCall = arguments.getBoolean(KEY_IS_STANDARD_CALL)
            this.isUnknown = arguments.getBoolean(KEY_IS_UNKNOWN)
        } else throw RuntimeException("Bundle is null")
    }

    /**
     * The result goes to parentFragmentManager, so the listener must be registered on that
     * manager, not on childFragmentManager; the sheet closes after posting.
     */
    fun submitOption(optionType: Int) {
        val layout = Bundle()
        layout.putLong(KEY_CALL_ID_RESULT_EXTRA, this.callId)
        layout.putInt(KEY_SELECTED_OPTION_RESULT_EXTRA, optionType)

        parentFragmentManager.setFragmentResult(REQUEST_KEY, layout)
        dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = CallHistoryOptionsBinding.inflate(inflater, container, false)
        this.binding = binding

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Dropping the binding keeps the destroyed view hierarchy from being held while the
        // fragment lives on.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        readArguments(arguments)

        updateOptionVisibility()
    }

    fun updateOptionVisibility() {
        binding?.apply {
            // Worked case: standard call, blocked number, known caller shows block relabelled as
            // unblock.
            this.addContact.visibility = if (allowAddingToContacts) View.VISIBLE else View.GONE

            if (!isStandardCall) {
                this.block.visibility = View.GONE
            } else {
                this.blockText.setText(
                    if (isPhoneNumberBlocked) R.string.unBlockNumber else R.string.blockNumber
                )
            }

            // Unknown callers override the earlier choices: call, addContact and block are hidden
            // even if allowAddingToContacts is true, leaving optionTwo and optionThree.
            if (isUnknown) {
                this.call.visibility = View.GONE
                this.addContact.visibility = View.GONE
                this.block.visibility = View.GONE
            }

            call.setOnClickListener { submitOption(OPTION_CALL) }
            // optionTwo maps to the video-call code and optionThree to delete.
            optionTwo.setOnClickListener { submitOption(OPTION_VIDEO_CALL) }
            optionThree.setOnClickListener { submitOption(OPTION_DELETE) }
            addContact.setOnClickListener { submitOption(OPTION_ADD_CONTACT) }
            block.setOnClickListener { submitOption(OPTION_BLOCK) }
        }
    }
}
