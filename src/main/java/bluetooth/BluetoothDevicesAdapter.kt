/*
 * Shows AudioDevice2 rows using the ContactListItem row layout and passes the tapped device to
 * onDeviceClick. replaceItems is the only way the list changes.
 */
package bluetooth

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ContactListItem
import app.voip.AudioDevice2

/** The paired Bluetooth audio devices, one row each (the device name, else its id). */
class BluetoothDevicesAdapter(
    private val onDeviceClick: (AudioDevice2) -> Unit,
) : RecyclerView.Adapter<BluetoothDevicesAdapter.DeviceViewHolder>() {

    /**
     * Filled by copying in replaceItems, so later edits to the caller's list do not reach the
     * adapter until replaceItems runs again.
     */
    private val items = ArrayList<AudioDevice2>()

    class DeviceViewHolder(val binding: ContactListItem) : RecyclerView.ViewHolder(binding.root)

    @SuppressLint("NotifyDataSetChanged")
    fun replaceItems(devices: List<AudioDevice2>) {
        items.clear()
        items.addAll(devices)
        // Redraws every row with no item animations; lint's warning about this is suppressed
        // above.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder =
        DeviceViewHolder(ContactListItem.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        val device = items[position]
        // A null or blank name, e.g. "  ", falls back to deviceId.
        holder.binding.label.text = device.deviceName?.takeIf { it.isNotBlank() } ?: device.deviceId
        // Each bind replaces the row's listener, so a recycled row reports the device now at its
        // position.
        holder.binding.root.setOnClickListener { onDeviceClick(device) }
    }
}
