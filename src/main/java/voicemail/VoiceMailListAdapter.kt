/*
 * Shows voice mail entries as recent-call rows and tracks checked rows by item id while selection
 * mode is on. onItemClick and onItemLongClick either toggle a row's selection or hand the item to
 * the callbacks given to the constructor. setItems and removeItem keep the selected ids limited to
 * items still in the list, and setSelectionMode(false) clears them.
 */
package voicemail

import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.chat.messages.CallsAdapter
import app.chat.model.CallItem
import app.ui.binding.RecentCallListItemBinding

/**
 * Rows of the voice mail list (one recent-call row each): who left it, when, and whether it is
 * still unheard. In selection mode each row has a check box.
 */
class VoiceMailListAdapter(
    onItemClick: (CallItem) -> Unit,
    onItemLongClick: (CallItem) -> Unit
) : RecyclerView.Adapter<VoiceMailListAdapter.Holder>() {

    private val clickAction = onItemClick
    private val longClickAction = onItemLongClick
    private val items = createDefault()
    /**
     * Holds ids rather than positions, so a selection survives rows being removed or reordered.
     */
    private val selected = mutableSetOf<Long>()
    private var selectionMode = false

    class Holder(val binding: RecentCallListItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(RecentCallListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        val b = holder.binding
        val context = b.root.context
        b.callName.text = CallsAdapter.displayName(item)
        b.callDate.text = DateUtils.formatDateTime(context, item.callDate, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME)
        // formatElapsedTime takes seconds, and the integer division drops the rest, so a value of
        // 65999 shows 65 seconds.
        b.callDescription.text = DateUtils.formatElapsedTime(item.voiceMailDuration / 1000)
        b.myMbn.text = item.targetMbn ?: ""
        b.isCallSecureIcon.visibility = if (item.isSecure) View.VISIBLE else View.GONE
        b.voiceMailButton.visibility = if (item.isListened) View.GONE else View.VISIBLE
        b.numberBlockedBadge.visibility = View.GONE
        b.removeCheckBox.visibility = if (selectionMode) View.VISIBLE else View.GONE
        // The old listener is removed before the checked state is set, so a recycled row's
        // listener cannot change selected for a different item.
        b.removeCheckBox.setOnCheckedChangeListener(null)
        b.removeCheckBox.isChecked = item.id in selected
        b.removeCheckBox.setOnCheckedChangeListener { _, checked ->
            if (checked) selected.add(item.id) else selected.remove(item.id)
        }
        // position is the one at bind time; onItemClick finds the row again by id before
        // refreshing it.
        b.root.setOnClickListener(ItemClickListener(this, position, item))
        b.root.setOnLongClickListener(ItemLongClickListener(this, item))
    }

    /** A tap plays the voice mail, or in selection mode checks its row. */
    fun onItemClick(position: Int, item: CallItem) {
        if (selectionMode) {
            // remove returns false when the id was not selected, and then it is added, so each tap
            // toggles the row.
            if (!selected.remove(item.id)) selected.add(item.id)
            val current = items.indexOfFirst { it.id == item.id }
            // Only this row is rebound, to update its check box.
            if (current >= 0) notifyItemChanged(current)
        } else {
            clickAction(item)
        }
    }

    fun onItemLongClick(item: CallItem) {
        // Long taps are ignored in selection mode.
        if (!selectionMode) longClickAction(item)
    }

    fun setItems(newItems: List<CallItem>) {
        items.clear()
        items.addAll(newItems)
        // Drops selected ids whose items are gone; the whole list is rebound because the new list
        // is not diffed.
        selected.retainAll(newItems.map { it.id }.toSet())
        notifyDataSetChanged()
    }

    fun removeItem(id: Long) {
        val index = items.indexOfFirst { it.id == id }
        if (index >= 0) {
            items.removeAt(index)
            selected.remove(id)
            notifyItemRemoved(index)
        }
    }

    fun selectedItems(): List<CallItem> = items.filter { it.id in selected }

    fun setSelectionMode(enabled: Boolean) {
        selectionMode = enabled
        // Nothing is notified here, so visible rows show or hide their check boxes only when they
        // are next bound.
        if (!enabled) selected.clear()
    }

    companion object {
        /** The rows an adapter starts with: none. */
        @JvmStatic
        fun createDefault(): MutableList<CallItem> = mutableListOf()
    }
}
