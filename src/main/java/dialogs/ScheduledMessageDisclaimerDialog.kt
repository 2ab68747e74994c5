package dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.dravenex.sl2.R
import util.AppPreferences

/**
 * Told once before scheduled messages are used: accepting keeps the flag in AppPreferences;
 * the answer goes to the host as the fragment result "<tag>_REQUEST_KEY".
 */
class ScheduledMessageDisclaimerDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = false
        return AlertDialog.Builder(requireContext())
            .setMessage(R.string.schedMsgDisclaimer)
            .setPositiveButton(R.string.ok) { _, _ -> answer(true) }
            .setNegativeButton(R.string.cancel) { _, _ -> answer(false) }
            .create()
    }

    private fun answer(accepted: Boolean) {
        if (accepted) AppPreferences.setScheduledMsgDisclaimerShown(requireContext(), true)
        parentFragmentManager.setFragmentResult("${tag}_REQUEST_KEY", bundleOf(ACCEPTED to accepted))
    }

    companion object {
        private const val ACCEPTED = "ACCEPTED"

        fun isAccepted(bundle: Bundle): Boolean = bundle.getBoolean(ACCEPTED)
    }
}
