/*
 * Shows rows in the platform's two-line list item. setRows replaces the whole list and redraws
 * every row, and each bind fills both text views and attaches that row's tap action.
 */
package search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.core.view.ViewCompat

/**
 * The rows of the search screens: a title, an optional second line, and what a tap does.
 */
class SearchRowsAdapter : RecyclerView.Adapter<SearchRowsAdapter.Holder>() {

    data class Row(val title: String, val subtitle: String?, val onClick: () -> Unit)

    /**
     * Construction fails if the inflated layout lacks text1 or text2; simple_list_item_2 provides
     * both.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = ViewCompat.requireViewById(view, android.R.id.text1)
        val subtitle: TextView = ViewCompat.requireViewById(view, android.R.id.text2)
    }

    private var rows: List<Row> = emptyList()

    /**
     * Keeps a reference to the caller's list. There is no diffing, so every row is rebound.
     */
    fun setRows(rows: List<Row>) {
        this.rows = rows
        notifyDataSetChanged()
    }

    override fun getItemCount() = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val row = rows[position]
        holder.title.text = row.title
        holder.subtitle.text = row.subtitle.orEmpty()
        // A null or an empty subtitle both hide the second line. For example, a subtitle of ""
        // gives GONE and the title stands alone.
        holder.subtitle.visibility = if (row.subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
        // A new listener is set on every bind, so a recycled holder runs the tap of the row now
        // bound to it.
        holder.itemView.setOnClickListener { row.onClick() }
    }
}
