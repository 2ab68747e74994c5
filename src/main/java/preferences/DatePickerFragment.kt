/*
 * Shows a single-choice dialog for either the contact sort order or the name order and returns the
 * pick as a fragment result. The companion's factories put the current value's name under one of
 * two argument keys, and onCreateDialog picks its mode from which key is present. The result
 * bundle reuses that key, so getSortOrder and getNameOrder read both the arguments and the
 * results.
 */
package preferences

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import settings.ContactSortOrder
import settings.NameOrder

/**
 * The contacts settings' choice of the list's sort order or the name order: the picked value goes
 * back as the fragment result ContactsPreferencesOptionsDialog_REQUEST_KEY.
 */
class DatePickerFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val sort = requireArguments().getString(SORT_ORDER)
        val key = if (sort != null) SORT_ORDER else NAME_ORDER
        val names = if (sort != null) ContactSortOrder.values().map { it.name to it.displayName(requireContext()) }
            else NameOrder.values().map { it.name to it.displayName(requireContext()) }
        // indexOfFirst gives -1 when the stored name matches no entry, and a checked index of -1
        // leaves no item selected.
        val checked = names.indexOfFirst { it.first == requireArguments().getString(key) }
        return AlertDialog.Builder(requireContext())
            .setSingleChoiceItems(names.map { it.second }.toTypedArray(), checked) { dialog, which ->
                setFragmentResult(REQUEST_KEY, bundleOf(key to names[which].first))
                dialog.dismiss()
            }
            .create()
    }

    companion object {
        private const val REQUEST_KEY = "ContactsPreferencesOptionsDialog_REQUEST_KEY"
        private const val SORT_ORDER = "sortOrder"
        private const val NAME_ORDER = "nameOrder"

        fun newSortInstance(current: ContactSortOrder) = DatePickerFragment().apply { arguments = bundleOf(SORT_ORDER to current.name) }

        fun newNameInstance(current: NameOrder) = DatePickerFragment().apply { arguments = bundleOf(NAME_ORDER to current.name) }

        /**
         * valueOf throws IllegalArgumentException for a name that is not a constant of the enum; a
         * missing key gives null.
         */
        fun getSortOrder(args: Bundle): ContactSortOrder? = args.getString(SORT_ORDER)?.let { ContactSortOrder.valueOf(it) }

        fun getNameOrder(args: Bundle): NameOrder? = args.getString(NAME_ORDER)?.let { NameOrder.valueOf(it) }
    }
}
