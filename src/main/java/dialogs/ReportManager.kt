package dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.dravenex.sl2.R

/**
 * Asks which kind of new conversation a scheduled message makes: 0 dispatch, 1 group, 2 one to
 * one, handed to the host as the fragment result "ScheduledMessageNewConversationBottomDialog_REQUEST_KEY".
 */
class ReportManager : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val labels = arrayOf(getString(R.string.dispatch), getString(R.string.group), getString(R.string.oneToOne))
        return AlertDialog.Builder(requireContext())
            .setItems(labels) { _, which ->
                parentFragmentManager.setFragmentResult(REQUEST_KEY, bundleOf(CONVERSATION_TYPE to which))
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
    }

    companion object {
        const val REQUEST_KEY = "ScheduledMessageNewConversationBottomDialog_REQUEST_KEY"
        private const val CONVERSATION_TYPE = "CONVERSATION_TYPE"

        fun getConversationType(bundle: Bundle): Int? =
            if (bundle.containsKey(CONVERSATION_TYPE)) bundle.getInt(CONVERSATION_TYPE) else null
    }
}
