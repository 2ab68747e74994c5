package dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.dravenex.sl2.R

/**
 * Asks whose profile the composer sends: the user's own or a contact's. The choice goes to the
 * host as the fragment result "SELECTED_OPTION_REQUEST_KEY".
 */
class SendProfileSelectorDialog : DialogFragment() {

    enum class Option { MY_PROFILE, CONTACT_PROFILE }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setItems(arrayOf(getString(R.string.sendMyProfile), getString(R.string.sendContactProfile))) { _, which ->
                parentFragmentManager.setFragmentResult(REQUEST_KEY, bundleOf(OPTION to Option.values()[which].name))
            }
            .setNegativeButton(R.string.cancel, null)
            .create()

    companion object {
        const val REQUEST_KEY = "SELECTED_OPTION_REQUEST_KEY"
        private const val OPTION = "OPTION"

        fun getSelectedOption(bundle: Bundle): Option? = bundle.getString(OPTION)?.let { Option.valueOf(it) }
    }
}
