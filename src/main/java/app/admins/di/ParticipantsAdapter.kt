package app.admins.di

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.dravenex.sl2.R
import contacts.list.ContactsMainListItem as ContactListItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The secure participants of a conversation on the edit-admins screen; a tap makes one an admin or
 * not. The user's own row says "You".
 */
class ParticipantsAdapter(
    private val currentMemberId: Long,
    private val onItemClicked: (ContactListItem.SL2Contact) -> Unit
) : RecyclerView.Adapter<ParticipantsAdapter.Holder>() {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    var items: List<ContactListItem.SL2Contact> = emptyList()
        private set
    private var submitted = 0

    /** Takes the new list, working out the changed rows off the main thread. */
    fun submitList(scope: LifecycleCoroutineScope, list: List<ContactListItem.SL2Contact>) {
        val old = items
        val generation = ++submitted
        scope.launch {
            val diff = withContext(Dispatchers.Default) {
                DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                    override fun getOldListSize() = old.size
                    override fun getNewListSize() = list.size
                    override fun areItemsTheSame(o: Int, n: Int) = old[o].id == list[n].id
                    override fun areContentsTheSame(o: Int, n: Int) = old[o] == list[n]
                })
            }
            if (generation != submitted) return@launch // a newer list came meanwhile (its diff may end first): it stays
            items = list
            diff.dispatchUpdatesTo(this@ParticipantsAdapter)
        }
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.text.text = nameOf(holder.text, item, currentMemberId)
        holder.text.setOnClickListener { onItemClicked(item) }
    }
}

internal fun nameOf(view: TextView, item: ContactListItem.SL2Contact, currentMemberId: Long): String =
    if (item.id == currentMemberId) view.context.getString(R.string.you) else item.displayName ?: item.name.orEmpty()
