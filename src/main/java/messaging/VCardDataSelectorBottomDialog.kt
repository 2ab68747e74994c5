/*
 * Builds the sheet entirely in code from its arguments: the contact, an optional earlier selection
 * and the share actions. Checkboxes arrive from VCardDataSelectorViewModel.loadContactItems in a
 * coroutine. Each box is paired with an item whose apply function chosen() folds over the original
 * contact. The Apply and plain share buttons go through deliver, which posts the contact, the
 * action name and the plain-text flag. The SMS button goes through the view model, and its smsSent
 * event posts only the action and a conversation id. The companion's readers unpack these results
 * for the caller.
 */
package messaging

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import com.dravenex.sl2.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import vcard.VcfContact

/**
 * Lets the user choose which parts of a vCard go out (phones, e-mails, addresses, web pages, job,
 * photo; the name always does), then how: one button per share action, or "Apply" when it only
 * edits the selection (QR code). "Send as SMS" sends the card itself (VCardDataSelectorViewModel)
 * to the number typed. The result is posted under REQUEST_KEY on the fragment manager that shows
 * the dialog.
 */
class VCardDataSelectorBottomDialog : BottomSheetDialogFragment() {

    /**
     * Actions travel by name in both the arguments and the results, and valueOf throws
     * IllegalArgumentException on an unknown name, so renaming a constant breaks bundles built
     * with the old name.
     */
    enum class ShareAction { SHARE, FORWARD_IN_SL2, SEND_AS_SMS }

    /**
     * viewModels() scopes the model to this fragment, so it survives a configuration change; its
     * contact fields are set again from the arguments every time the view is built.
     */
    private val viewModel: VCardDataSelectorViewModel by viewModels()
    /**
     * Filled only as the coroutine delivers items; chosen() reads it, so a button tapped before
     * loading finishes sends the contact with nothing removed.
     */
    private val boxes = ArrayList<Pair<CheckBox, VCardDataSelectorViewModel.ContactItem>>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        // The cast throws when the argument is missing, so the dialog has to be created through
        // newInstance or newSelection.
        val original = args.getSerializable(ARG_CONTACT) as VcfContact
        // newSelection passes no actions, so this list is empty, which switches the sheet into
        // Apply mode below.
        val actions = args.getStringArray(ARG_ACTIONS).orEmpty().map { ShareAction.valueOf(it) }
        viewModel.vcfContact = original
        // The safe cast gives null when the dialog was opened through newInstance, which stores no
        // selection.
        viewModel.secondVcfContact = args.getSerializable(ARG_SELECTED) as? VcfContact
        val context = requireContext()

        // These padding values are raw pixels, not dp.
        val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setPadding(48, 32, 48, 32) }
        column.addView(TextView(context).apply {
            text = original.displayName
            textSize = 18f
        })
        // onCreateView runs again when the view is recreated, and boxes from the old view would
        // otherwise still be read by chosen().
        boxes.clear()
        val items = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        column.addView(items)
        lifecycleScope.launch {
            viewModel.loadContactItems().forEach { item ->
                val box = CheckBox(context).apply { text = item.label; isChecked = item.checked }
                boxes.add(box to item)
                items.addView(box)
            }
        }
        val plainText = CheckBox(context).apply { setText(R.string.vcardSendAsText) }
        // The plain-text choice is shown only with share actions; in Apply mode deliver always
        // receives false.
        if (actions.isNotEmpty()) column.addView(plainText)

        if (actions.isEmpty()) {
            column.addView(Button(context).apply {
                setText(R.string.vcardApply)
                setOnClickListener { deliver(original, null, false) }
            })
        }
        // SMS is left out here because it needs its own recipient field and goes through the view
        // model instead of deliver.
        actions.filter { it != ShareAction.SEND_AS_SMS }.forEach { action ->
            column.addView(Button(context).apply {
                // By the filter above, any action other than SHARE is FORWARD_IN_SL2.
                setText(if (action == ShareAction.SHARE) R.string.vcardShare else R.string.vcardForwardInApp)
                setOnClickListener { deliver(original, action, plainText.isChecked) }
            })
        }
        if (ShareAction.SEND_AS_SMS in actions) {
            val recipient = EditText(context).apply { id = R.id.phoneNumberInput; setHint(R.string.phone) }
            column.addView(recipient)
            column.addView(Button(context).apply {
                setText(R.string.vcardSendAsSms)
                // This path posts no result itself; a result follows only when smsSent fires.
                setOnClickListener { viewModel.sendAsSms(chosen(original), recipient.text.toString(), plainText.isChecked) }
            })
        }
        viewModel.smsSent.observe(this) { event ->
            val conversationId = event.consume() ?: return@observe
            // This result carries no contact and no plain-text flag, so getVcfContact returns null
            // and isPlainTextFormat returns false for it; the id is stored as text.
            parentFragmentManager.setFragmentResult(REQUEST_KEY,
                bundleOf(RESULT_ACTION to ShareAction.SEND_AS_SMS.name, RESULT_SMS_RECIPIENT to conversationId.toString()))
            dismiss()
        }
        viewModel.error.observe(this) { event ->
            event.consume()?.let { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() }
        }
        return ScrollView(context).apply { addView(column) }
    }

    /** [original] less the parts unchecked. */
    private fun chosen(original: VcfContact): VcfContact {
        var contact = original
        // Starting from the original, each item transforms the running contact in list order, fed
        // with its box's current checked state.
        boxes.forEach { (box, item) -> contact = item.apply(contact, box.isChecked) }
        return contact
    }

    private fun deliver(original: VcfContact, action: ShareAction?, plainText: Boolean) {
        val contact = chosen(original)
        // In Apply mode the action is null, so a null string is stored and getShareAction reads it
        // back as null.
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
            // The actions are stored as an array of their names, which onCreateView maps back with
            // valueOf.
            arguments = bundleOf(ARG_CONTACT to contact, ARG_ACTIONS to actions.map { it.name }.toTypedArray())
        }

        /** Edit which parts of [original] are kept; [selected] is the current choice. */
        @JvmStatic
        fun newSelection(original: VcfContact, selected: VcfContact) = VCardDataSelectorBottomDialog().apply {
            // No actions argument is stored, which puts the sheet into Apply mode.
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
