package contacts.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.dravenex.sl2.R
import contacts.list.ContactsMainListItem as ContactListItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import settings.NameOrder

/**
 * Rows of a contacts list: contacts (name, number, lock for secure ones) and, when showHeaders is
 * set, the source and letter headers and the footers. A tap on a row goes to onItemClick. The full
 * list (showHeaders) also offers the row actions: the call button (onItemPrimary), a long press
 * (onItemSecondary) and a swipe to the left (onItemDelete); a picking list (no headers) offers none.
 */
class ContactsListAdapter(
    private val showHeaders: Boolean,
    private val onItemClick: (ContactListItem) -> Unit,
    private val onItemDelete: (ContactListItem) -> Unit,
    private val onItemPrimary: (ContactListItem) -> Unit,
    private val onItemSecondary: (ContactListItem) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<ContactListItem> = emptyList()

    private var generation = 0

    /** Replaces the rows; the difference is worked out off the main thread, then applied in scope. */
    fun submitList(scope: CoroutineScope, newItems: List<ContactListItem>) {
        val old = items
        val shown = if (showHeaders) newItems else newItems.filter { !it.isHeader() }
        val submitted = ++generation
        scope.launch {
            val diff = withContext(Dispatchers.Default) {
                DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                    override fun getOldListSize() = old.size
                    override fun getNewListSize() = shown.size
                    override fun areItemsTheSame(o: Int, n: Int) = old[o] == shown[n]
                    override fun areContentsTheSame(o: Int, n: Int) = sameContent(old[o], shown[n])
                })
            }
            // A later submit wins; an earlier one that finishes after it is dropped.
            if (submitted != generation) return@launch
            // Every earlier submit is dropped once this one was made. updateItem may have replaced
            // rows since, but keeps their count, and its rows are those of the list submitted last
            // (changed in place), so the diff still holds and applying it loses no update.
            items = shown
            diff.dispatchUpdatesTo(this@ContactsListAdapter)
        }
    }

    private fun ContactListItem.isHeader() =
        this is ContactListItem.AlphabetHeader || this is ContactListItem.ContactSourceHeader || this is ContactListItem.Footer

    private fun sameContent(a: ContactListItem, b: ContactListItem): Boolean = when {
        a is ContactListItem.SL2Contact && b is ContactListItem.SL2Contact -> a.matches(b) && a.displayName == b.displayName
        a is ContactListItem.ContactSourceHeader && b is ContactListItem.ContactSourceHeader -> a.matches(b)
        a is ContactListItem.Footer && b is ContactListItem.Footer -> a.matches(b)
        else -> a == b
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = if (items[position].isHeader()) TYPE_HEADER else TYPE_CONTACT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = if (viewType == TYPE_HEADER) {
            inflater.inflate(android.R.layout.simple_list_item_1, parent, false)
        } else {
            inflater.inflate(R.layout.contact_list_item, parent, false)
        }
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val view = holder.itemView
        val context = view.context
        if (getItemViewType(position) == TYPE_HEADER) {
            view.findViewById<TextView>(android.R.id.text1)!!.text = when (item) {
                is ContactListItem.AlphabetHeader -> item.letter
                is ContactListItem.ContactSourceHeader -> context.getString(sourceLabel(item.sourceType))
                is ContactListItem.Footer -> context.getString(sourceLabel(item.source))
                else -> ""
            }
        } else {
            view.findViewById<TextView>(R.id.userName)!!.text = item.formatName(NameOrder.current(context))
            val number = when (item) {
                is ContactListItem.SL2Contact -> item.formattedPhoneNumber ?: item.phoneNumber ?: item.email
                is ContactListItem.ExchangeContact -> item.formattedPhoneNumber
                is ContactListItem.PhoneContact -> item.contact.phoneNumber
                else -> null
            }
            view.findViewById<TextView>(R.id.phoneTypeStandard)!!.text = number.orEmpty()
            view.findViewById<View>(R.id.lock)!!.visibility =
                if (item is ContactListItem.SL2Contact && item.isSecure) View.VISIBLE else View.GONE
            val callButton = view.findViewById<View>(R.id.callButton)!!
            callButton.visibility = if (showHeaders) View.VISIBLE else View.GONE
            callButton.setOnClickListener { onItemPrimary(item) }
            view.setOnLongClickListener {
                if (showHeaders) onItemSecondary(item)
                showHeaders
            }
        }
        view.setOnClickListener { onItemClick(item) }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        if (!showHeaders) return
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            override fun onMove(rv: RecyclerView, vh: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

            override fun getSwipeDirs(rv: RecyclerView, vh: RecyclerView.ViewHolder): Int =
                if (vh.bindingAdapterPosition in items.indices && !items[vh.bindingAdapterPosition].isHeader()) {
                    super.getSwipeDirs(rv, vh)
                } else {
                    0
                }

            override fun onSwiped(vh: RecyclerView.ViewHolder, direction: Int) {
                val position = vh.bindingAdapterPosition
                if (position !in items.indices) return
                // The row comes back; the list drops it once the deletion is done and reloaded.
                notifyItemChanged(position)
                onItemDelete(items[position])
            }
        }).attachToRecyclerView(recyclerView)
    }

    /** Puts item in the row at index (a contact whose data changed) and redraws that row. */
    fun updateItem(recyclerView: RecyclerView, item: ContactListItem, index: Int) {
        if (index !in items.indices) return
        items = items.toMutableList().also { it[index] = item }
        recyclerView.post { notifyItemChanged(index) }
    }

    private fun sourceLabel(source: ContactSource) = when (source) {
        ContactSource.FAVOURITES -> R.string.favourites
        ContactSource.SL2_CONTACTS -> R.string.sl2Contacts
        ContactSource.COMPANY_CONTACTS -> R.string.companyContacts
        ContactSource.PHONE_CONTACTS -> R.string.phoneContacts
        ContactSource.CLOUD_CONTACTS_O365 -> R.string.cloudContactsExchange
    }

    private companion object {
        const val TYPE_HEADER = 0
        const val TYPE_CONTACT = 1
    }
}
