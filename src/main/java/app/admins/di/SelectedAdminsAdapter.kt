/*
 * Shows the picked admins as a strip of rows. Each `submit` replaces the whole list and redraws
 * every row through notifyDataSetChanged, with no diff. Each row's text comes from nameOf, the
 * same helper ParticipantsAdapter uses, followed by a cross. A tap passes that row's item to the
 * callback, which decides how the list changes.
 */
package app.admins.di

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import contacts.list.ContactsMainListItem as ContactListItem

/** The strip of admins picked on the edit-admins screen; a tap takes one out. */
class SelectedAdminsAdapter(
    private val currentMemberId: Long,
    private val onItemClicked: (ContactListItem.SL2Contact) -> Unit
) : RecyclerView.Adapter<SelectedAdminsAdapter.Holder>() {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    var items: List<ContactListItem.SL2Contact> = emptyList()
        private set

    fun submit(list: List<ContactListItem.SL2Contact>) {
        items = list
        notifyDataSetChanged()
    }

    /**
     * First notifies an empty list, then submits the new one, so two full redraws are requested in
     * a row and the end state matches a plain `submit`.
     */
    fun clearAndSubmit(list: List<ContactListItem.SL2Contact>) {
        items = emptyList()
        notifyDataSetChanged()
        submit(list)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false) as TextView
        // Wrap-content width replaces the full width of simple_list_item_1, so each row is only as
        // wide as its text.
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        // The current member's row reads as the "you" string followed by the cross.
        holder.text.text = nameOf(holder.text, item, currentMemberId) + " \u2715"
        holder.text.setOnClickListener { onItemClicked(item) }
    }
}
