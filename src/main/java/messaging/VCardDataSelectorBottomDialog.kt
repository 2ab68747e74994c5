package messaging

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.os.bundleOf
import com.dravenex.sl2.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import vcard.VcfContact

/**
 * Lets the user choose which parts of a vCard go out (phones, e-mails, addresses, web pages, job,
 * photo; the name always does), then how: one button per share action, or "Apply" when it only
 * edits the selection (QR code). The result is posted under REQUEST_KEY on the fragment manager
 * that shows the dialog.
 */
class VCardDataSelectorBottomDialog : BottomSheetDialogFragment() {

    enum class ShareAction { SHARE, FORWARD_IN_SL2, SEND_AS_SMS }

    private class Field(val label: String, val checked: Boolean, val apply: (VcfContact, Boolean) -> VcfContact)

    private val boxes = ArrayList<Pair<CheckBox, Field>>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        val original = args.getSerializable(ARG_CONTACT) as VcfContact
        val selected = args.getSerializable(ARG_SELECTED) as? VcfContact ?: original
        val actions = args.getStringArray(ARG_ACTIONS).orEmpty().map { ShareAction.valueOf(it) }
            .filter { it != ShareAction.SEND_AS_SMS }
        val context = requireContext()

        val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setPadding(48, 32, 48, 32) }
        column.addView(TextView(context).apply {
            text = original.displayName
            textSize = 18f
        })
        boxes.clear()
        fields(original, selected).forEach { field ->
            val box = CheckBox(context).apply { text = field.label; isChecked = field.checked }
            boxes.add(box to field)
            column.addView(box)
        }
        val plainText = CheckBox(context).apply { setText(R.string.vcardSendAsText) }
        if (actions.isNotEmpty()) column.addView(plainText)

        if (actions.isEmpty()) {
            column.addView(Button(context).apply {
                setText(R.string.vcardApply)
                setOnClickListener { deliver(original, null, false) }
            })
        }
        actions.forEach { action ->
            column.addView(Button(context).apply {
                setText(if (action == ShareAction.SHARE) R.string.vcardShare else R.string.vcardForwardInApp)
                setOnClickListener { deliver(original, action, plainText.isChecked) }
            })
        }
        return ScrollView(context).apply { addView(column) }
    }

    private fun deliver(original: VcfContact, action: ShareAction?, plainText: Boolean) {
        var contact = original
        boxes.forEach { (box, field) -> contact = field.apply(contact, box.isChecked) }
        parentFragmentManager.setFragmentResult(
            REQUEST_KEY,
            bundleOf(
                RESULT_CONTACT to contact,
                RESULT_ACTION to action?.name,
                RESULT_PLAIN_TEXT to plainText
            )
        )
        dismiss()
    }

    /** One check box per part the contact has; each starts as it stands in [selected]. */
    private fun fields(original: VcfContact, selected: VcfContact): List<Field> {
        val result = ArrayList<Field>()
        (original.phones + original.relationshipPhoneNumbers).forEach { phone ->
            result.add(Field(getString(R.string.phone) + ": " + phone.second, phone in selected.phones || phone in selected.relationshipPhoneNumbers) { c, keep ->
                if (keep) c else c.copy(phones = c.phones - phone, relationshipPhoneNumbers = c.relationshipPhoneNumbers - phone)
            })
        }
        original.emails.forEach { email ->
            result.add(Field(getString(R.string.profEmail) + ": " + email.second, email in selected.emails) { c, keep ->
                if (keep) c else c.copy(emails = c.emails - email)
            })
        }
        original.addresses.forEach { address ->
            result.add(Field(getString(R.string.profAddress) + ": " + address.second, address in selected.addresses) { c, keep ->
                if (keep) c else c.copy(addresses = c.addresses - address)
            })
        }
        original.webPages.forEach { page ->
            result.add(Field(page, page in selected.webPages) { c, keep -> if (keep) c else c.copy(webPages = c.webPages - page) })
        }
        if (!original.jobTitle.isNullOrBlank() || !original.jobCompany.isNullOrBlank()) {
            val job = listOfNotNull(original.jobTitle, original.jobCompany).filter { it.isNotBlank() }.joinToString(", ")
            result.add(Field(job, selected.jobTitle != null || selected.jobCompany != null) { c, keep ->
                if (keep) c else c.copy(jobTitle = null, jobCompany = null)
            })
        }
        if (original.avatar != null) {
            result.add(Field(getString(R.string.vcardPhoto), selected.avatar != null) { c, keep -> if (keep) c else c.copy(avatar = null) })
        }
        return result
    }

    companion object {
        const val REQUEST_KEY = "VCardDataSelectorBottomDialog_REQUEST_KEY"
        private const val ARG_CONTACT = "VCF_CONTACT_PARAM"
        private const val ARG_SELECTED = "VCF_SELECTED_PARAM"
        private const val ARG_ACTIONS = "SHARE_ACTIONS_PARAM"
        private const val RESULT_CONTACT = "VCF_CONTACT_RESULT"
        private const val RESULT_ACTION = "SHARE_ACTION_RESULT"
        private const val RESULT_PLAIN_TEXT = "VCF_PLAIN_TEXT_FORMAT_RESULT"
        private const val RESULT_SMS_RECIPIENT = "SMS_RECIPIENT_ID_RESULT"

        /** Choose the parts of [contact] and one of [actions] to send it with. */
        @JvmStatic
        fun newInstance(contact: VcfContact, vararg actions: ShareAction) = VCardDataSelectorBottomDialog().apply {
            arguments = bundleOf(ARG_CONTACT to contact, ARG_ACTIONS to actions.map { it.name }.toTypedArray())
        }

        /** Edit which parts of [original] are kept; [selected] is the current choice. */
        @JvmStatic
        fun newSelection(original: VcfContact, selected: VcfContact) = VCardDataSelectorBottomDialog().apply {
            arguments = bundleOf(ARG_CONTACT to original, ARG_SELECTED to selected)
        }

        @JvmStatic
        fun getVcfContact(bundle: Bundle): VcfContact? = bundle.getSerializable(RESULT_CONTACT) as? VcfContact

        @JvmStatic
        fun getShareAction(bundle: Bundle): ShareAction? = bundle.getString(RESULT_ACTION)?.let { ShareAction.valueOf(it) }

        @JvmStatic
        fun isPlainTextFormat(bundle: Bundle): Boolean = bundle.getBoolean(RESULT_PLAIN_TEXT)

        @JvmStatic
        fun getSmsRecipientId(bundle: Bundle): String? = bundle.getString(RESULT_SMS_RECIPIENT)
    }
}
