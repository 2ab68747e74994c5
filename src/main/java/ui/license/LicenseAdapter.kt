/*
 * Adapter for a license list. Each row shows a formatted license name, a trial or official label
 * and a formatted expiry time. Every row shares one click handler, which finds the tapped license
 * through the row's view tag and passes it to the callback. clear and setItems replace the whole
 * backing list and redraw every row.
 */
package ui.license

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.config.LicenseEntity
import app.config.LicenseFormatter
import app.ui.binding.LicenseItemBinding
import com.dravenex.sl2.R
import java.util.function.Consumer
import mime.TimeFormatter

/**
 * RecyclerView adapter backing the license list.
 */
class LicenseAdapter(
    private val items: MutableList<LicenseEntity> = ArrayList(),
    private val onClickCallback: Consumer<LicenseEntity>,
) : RecyclerView.Adapter<LicenseAdapter.LicenseViewHolder>() {

    // Application context, resolved lazily.
    private val appContext by lazy {
        com.dravenex.sl2.CTAppExtension.getAppContext()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clear() {
        items.clear()
        // Refreshes every row, because no item positions are tracked.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: LicenseViewHolder, position: Int) {
        val license = items[position]

        holder.viewBinding.apply {
            licenseName.text = LicenseFormatter.format(license.type, appContext)
            licenseType.text = appContext.getString(if (license.trial) R.string.trial else R.string.official)
            expiry.text = TimeFormatter.formatTime(
                appContext,
                license.expiresAt,
                6
            )

            // Stores the bound license on the row. Rebinding a recycled row overwrites the tag, so
            // clicks always report the license currently shown.
            row.tag = license
            row.setOnClickListener(::dispatchClick)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LicenseViewHolder {
        return LicenseViewHolder(
            LicenseItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    private fun dispatchClick(v: View) {
        // A missing or foreign tag is ignored, and the callback is not called.
        if (v.tag is LicenseEntity) {
            onClickCallback.accept(v.tag as LicenseEntity)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(newItems: List<LicenseEntity>) {
        // Clears and refills the list given to the constructor, so a list supplied by the caller
        // is changed as well.
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /**
     * Inner so it belongs to the adapter instance. It only holds the inflated row binding.
     */
    inner class LicenseViewHolder(val viewBinding: LicenseItemBinding) :
        RecyclerView.ViewHolder(viewBinding.root)
}
