package itemlist

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.contacts.MessageRepository
import app.conversation2.ConversationRecord

/**
 * Lists the member's quick messages. In REJECT_WITH_MESSAGE mode the picked text is handed to the
 * host to decline the incoming call with; cancelling tells the host to just decline. In
 * QUICK_RESPONSE mode the picked text goes to the conversation to be sent; cancelling only closes.
 */
class ItemListDialog : DialogFragment() {

    enum class Mode {
        REJECT_WITH_MESSAGE,
        /** A quick message picked while composing; the host sends it as it sends a reply. */
        QUICK_RESPONSE
    }

    interface Listener {
        fun onCancelCall()
        fun sendRejectMessage(messageBody: String)
    }

    private var listener: Listener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? Listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val adapter = ItemAdapter { item ->
            if (quickResponse) parentFragmentManager.fragments.filterIsInstance<ConversationRecord>().firstOrNull()?.sendMessageText(item.text)
            else listener?.sendRejectMessage(item.text)
            dismissAllowingStateLoss()
        }
        val list = RecyclerView(requireContext()).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        MessageRepository.getInstance().fetchRecipientsAsync(requireArguments().getLong(ARG_MEMBER_ID)) { items ->
            adapter.setItems(items ?: emptyList())
        }
        return AlertDialog.Builder(requireContext())
            .setView(list)
            .setNegativeButton(android.R.string.cancel) { _, _ -> if (!quickResponse) listener?.onCancelCall() }
            .create()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        if (!quickResponse) listener?.onCancelCall()
    }

    private val quickResponse get() = requireArguments().getSerializable(ARG_MODE) == Mode.QUICK_RESPONSE

    companion object {
        private const val ARG_MEMBER_ID = "MEMBER_ID"
        private const val ARG_MODE = "MODE"

        @JvmStatic
        fun newInstance(memberId: Long, mode: Mode): ItemListDialog {
            return ItemListDialog().apply {
                arguments = Bundle().apply {
                    putLong(ARG_MEMBER_ID, memberId)
                    putSerializable(ARG_MODE, mode)
                }
            }
        }
    }
}
