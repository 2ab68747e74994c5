/*
 * Shows a multi-choice list of the sources passed to newInstance, checked where they were
 * selected. On OK it sets a fragment result on the parent fragment manager under REQUEST_KEY,
 * holding the names of the checked sources. Sources travel both ways as enum names in string
 * arrays; names turns them back into ContactSource and drops any name that matches no constant.
 * Cancel sets no result.
 */
package sheets

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.dravenex.sl2.R
import contacts.list.ContactSource

/**
 * Lets the user pick which contact sources a contacts list shows. The choice goes back as the
 * fragment result REQUEST_KEY; read it with parse.
 */
class FilterContactsBySourceBottomDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val selectable = names(args.getStringArray(ARG_SELECTABLE))
        // An item is checked when its source appears in the selected array. Selected sources
        // missing from the selectable list are ignored.
        val checked = BooleanArray(selectable.size) { selectable[it] in names(args.getStringArray(ARG_SELECTED)) }
        val labels = selectable.map { getString(label(it)) }.toTypedArray()
        // The listener edits checked in place, so the OK handler reads the user's final ticks.
        return AlertDialog.Builder(requireContext())
            .setMultiChoiceItems(labels, checked) { _, which, isChecked -> checked[which] = isChecked }
            .setPositiveButton(R.string.ok) { _, _ ->
                val chosen = selectable.filterIndexed { i, _ -> checked[i] }
                // Sends only the checked sources, in selectable order. An OK with nothing checked
                // sends an empty array.
                parentFragmentManager.setFragmentResult(REQUEST_KEY, bundleOf(RESULT_SOURCES to chosen.map { it.name }.toTypedArray()))
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
    }

    companion object {
        const val REQUEST_KEY = "FilterContactsBySourceBottomDialog_REQUEST_KEY"
        private const val RESULT_SOURCES = "SELECTED_SOURCES_RESULT"
        private const val ARG_SELECTABLE = "selectableSources"
        private const val ARG_SELECTED = "selectedSources"

        fun newInstance(selectableSources: List<ContactSource>, selectedSources: List<ContactSource>) =
            FilterContactsBySourceBottomDialog().apply {
                arguments = bundleOf(
                    ARG_SELECTABLE to selectableSources.map { it.name }.toTypedArray(),
                    ARG_SELECTED to selectedSources.map { it.name }.toTypedArray(),
                )
            }

        /** The sources chosen in the dialog's result. */
        fun parse(result: Bundle): List<ContactSource> = names(result.getStringArray(RESULT_SOURCES))

        /**
         * A null array gives an empty list, and unknown names are skipped; for example,
         * ["FAVOURITES", "X"] becomes [FAVOURITES].
         */
        private fun names(values: Array<String>?): List<ContactSource> =
            values.orEmpty().mapNotNull { name -> ContactSource.values().firstOrNull { it.name == name } }

        /**
         * The when has no else branch, so adding a ContactSource constant fails compilation until
         * it gets a label here.
         */
        private fun label(source: ContactSource) = when (source) {
            ContactSource.FAVOURITES -> R.string.favourites
            ContactSource.SL2_CONTACTS -> R.string.sl2Contacts
            ContactSource.COMPANY_CONTACTS -> R.string.companyContacts
            ContactSource.PHONE_CONTACTS -> R.string.phoneContacts
            ContactSource.CLOUD_CONTACTS_O365 -> R.string.cloudContactsExchange
        }
    }
}
