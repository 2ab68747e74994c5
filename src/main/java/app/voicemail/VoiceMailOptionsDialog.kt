/*
 * Shows a bottom sheet of actions for one voicemail call record and reports the chosen action to
 * the parent fragment manager as a fragment result. newInstance packs the record id and listened
 * state into arguments, onAttach reads them back, and onViewCreated binds the buttons, showing
 * only whichever of mark-listened or mark-unlistened fits the current state. Each tap publishes a
 * bundle holding the record id and option under REQUEST_KEY and dismisses the sheet; the receiver
 * reads it back with getCallRecordId and getSelectedOption.
 */
package app.voicemail

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.ui.binding.VoiceMailOptionsBinding

class VoiceMailOptionsDialog : BottomSheetDialogFragment() {

    companion object {
        const val TAG = "VoiceMailOptionsBottomDialog"
        /**
         * A parent must register a fragment result listener under this key to receive the choice.
         */
        const val REQUEST_KEY = "VOICE_MAIL_OPTIONS_REQUEST_KEY"

        /*
        # 1 - Delete
        # 2 - Mark as Listened
        # 3 - Mark as Unlistened
        # 4 - Share
        */
        const val OPTION_DELETE = 1
        const val OPTION_MARK_AS_LISTENED = 2
        const val OPTION_MARK_AS_NOT_LISTENED = 3
        const val OPTION_SHARE = 4

        @Retention(AnnotationRetention.SOURCE)
        annotation class SourceRetention


        /**
         * Returns -1 when the bundle holds no record id, matching the field default.
         */
        @JvmStatic
        fun getCallRecordId(bundle: Bundle): Long = bundle.getLong("CALL_RECORD_ID", -1L)
        private fun readCallRecordId(bundle: Bundle): Long = getCallRecordId(bundle)

        /**
         * When the key is absent this returns OPTION_DELETE, so a bundle without an option reads
         * as delete.
         */
        @JvmStatic
        fun getSelectedOption(bundle: Bundle): Int = bundle.getInt("SELECTED_OPTION_RESULT_EXTRA", OPTION_DELETE)
        private fun readIsListened(bundle: Bundle): Boolean = bundle.getBoolean("IS_LISTENED", true)


        /**
         * These keys must match the getters above, since the receiver reads this bundle through
         * them.
         */
        private fun createResultBundle(callId: Long, option: Int): Bundle {
            return Bundle().apply {
                putLong("CALL_RECORD_ID", callId)
                putInt("SELECTED_OPTION_RESULT_EXTRA", option)
            }
        }

        @JvmStatic
        fun newInstance(callRecordId: Long, isListened: Boolean): VoiceMailOptionsDialog = VoiceMailOptionsDialog().apply {
            val bundle = Bundle().apply {
                putLong("CALL_RECORD_ID", callRecordId)
                putBoolean("IS_LISTENED", isListened)
            }

            arguments = bundle
        }
    }


    private var binding: VoiceMailOptionsBinding? = null

    /**
     * Holds -1 until onAttach reads the arguments, and stays -1 if none were set.
     */
    private var callRecordId: Long = -1L

    /**
     * When true, the mark-listened button is hidden and mark-unlistened is shown.
     */
    private var isListened: Boolean = true


    private fun bindActions() {

        // binding is null outside the view lifecycle, so nothing is bound then.
        binding?.apply {

            if(isListened) {

                markAsListened.visibility = View.GONE
                markAsNotListened.visibility = View.VISIBLE

                markAsNotListened.setOnClickListener {
                    sendResultAndDismiss(OPTION_MARK_AS_NOT_LISTENED)
                }

            }

            else {

                markAsListened.visibility = View.VISIBLE
                markAsNotListened.visibility = View.GONE

                markAsListened.setOnClickListener {
                    sendResultAndDismiss(OPTION_MARK_AS_LISTENED)
                }
            }

            mDelete.setOnClickListener {
                sendResultAndDismiss(OPTION_DELETE)
            }

            mShare.setOnClickListener {
                sendResultAndDismiss(OPTION_SHARE)
            }
        }

    }

    private fun sendResultAndDismiss(option: Int) {
        // The result goes to parentFragmentManager, so the listener must be registered on the
        // manager that showed this dialog.
        parentFragmentManager.setFragmentResult(REQUEST_KEY, createResultBundle(callRecordId, option))
        dismiss()
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Arguments are read here, before onCreateView, so bindActions sees the right state.
        arguments?.let { bundle ->
            callRecordId = readCallRecordId(bundle)
            isListened = readIsListened(bundle)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = VoiceMailOptionsBinding.inflate(inflater, container, false)

        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding stops the fragment from holding views after they are destroyed.
        binding = null
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindActions()
    }
}
