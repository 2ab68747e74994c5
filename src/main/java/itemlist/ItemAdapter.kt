/*
 * Shows TextMessage items in a RecyclerView, one text view per row, and reports row taps through
 * the callback given at construction.
 */
package itemlist

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.chat.model.TextMessage
import app.ui.binding.ItemBinding

class ItemAdapter(
    val onItemClicked: (TextMessage) -> Unit
) : RecyclerView.Adapter<ItemAdapter.ViewHolder>() {

    val items = mutableListOf<TextMessage>()

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(newItems: List<TextMessage>) {
        items.clear()
        items.addAll(newItems)
        // Replaces the whole list and redraws every row, since no per-item change is computed; an
        // empty list clears the view.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.viewBinding.textView.text = item.text

        // A new listener is set on each bind, so a recycled holder's old listener is replaced and
        // reports the item now bound at that position.
        holder.viewBinding.textView.setOnClickListener {
            onItemClicked(item)
        }
    }

    override fun getItemCount(): Int = items.size

    inner class ViewHolder(val viewBinding: ItemBinding) : RecyclerView.ViewHolder(viewBinding.root)
}
