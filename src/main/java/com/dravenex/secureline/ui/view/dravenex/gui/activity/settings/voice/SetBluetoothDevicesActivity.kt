/*
 * Lists devices in a pull-to-refresh RecyclerView and shows a banner asking for Bluetooth
 * permissions when PermissionManager reports them missing. onCreate builds the list and the
 * listeners once. onResume then refreshes both the banner and the list each time the screen
 * returns. The permission button starts a request with code 1000, and onRequestPermissionsResult
 * either hides the banner or shows a warning dialog.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.voice

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import bluetooth.BluetoothDevicesAdapter
import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity
import com.dravenex.sl2.R
import app.ui.binding.ActivitySetBluetoothDevicesBinding
import app.dialog.WarningDialogFragment
import app.gateway.ComponentRegistry
import app.gateway.LogHelper
import app.gateway.PermissionManager
import mime.DialogUtils

class SetBluetoothDevicesActivity: BaseActivity() {

    /**
     * Matched in onRequestPermissionsResult; results with any other request code are ignored
     * there.
     */
    private val permissionRequestCode = 1000
    private lateinit var binding: ActivitySetBluetoothDevicesBinding
    private lateinit var devicesAdapter: BluetoothDevicesAdapter

    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
        binding = ActivitySetBluetoothDevicesBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)
        adjustLayoutByIMEAppearance(binding.devicesList, false)

        setupDeviceList()
        setupListeners()
    }

    private fun setupDeviceList() {
        // Device rows have no click action
        devicesAdapter = BluetoothDevicesAdapter(onDeviceClick = { })

        // Decoration
        val decor = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        // Replaces the default divider with the app's drawable; the !! makes a missing resource
        // fail here during onCreate.
        decor.setDrawable(getDrawable(R.drawable.horizontal_divider)!!)

        // LayoutManager
        val rv = binding.devicesList
        rv.addItemDecoration(decor)
        rv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv.adapter = devicesAdapter
    }

    private fun setupListeners() {
        // Permission button
        binding.permissionButton.setOnClickListener {
            PermissionManager.requestBluetoothPermissions(this, permissionRequestCode)
        }

        // Back button
        binding.backButton.setOnClickListener {
            finish()
        }

        // Pull-to-refresh container
        binding.swipeRefresh.setColorSchemeResources(R.color.mainBlueColor)
        binding.swipeRefresh.setOnRefreshListener {
            // refreshDeviceList stops the spinner itself, so the reload and the end of the refresh
            // indicator happen in the same call.
            refreshDeviceList()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Returned before the grant check, so a result with no permissions neither hides the
        // banner nor shows the dialog.
        if (permissions.isEmpty()) {
            LogHelper.logMessage("onRequestPermissionResult. permissions arr is empty. rc=", requestCode, "SetBluetoothDevicesActivity", null)
            return
        }

        // all() is true on an empty array, so this is false only if some entry is
        // PERMISSION_DENIED, e.g. [GRANTED, DENIED] gives false.
        val permissionsGranted = grantResults.all { it != PackageManager.PERMISSION_DENIED }
        if(requestCode == permissionRequestCode) {
            if(permissionsGranted) {
                binding.nearbyDevicesPermissionContainer.visibility = View.GONE
            } else {
                DialogUtils.showDialog(
                    this,
                    WarningDialogFragment.LOG_TAG,
                    WarningDialogFragment.createInstance(this, R.string.btConnectPermissionsDeniedToast)
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()

        updatePermissionBanner()
        refreshDeviceList()
    }

    fun updatePermissionBanner() {
        // Run from onResume, so a permission granted or revoked while the screen was away is
        // reflected when it comes back.
        binding.nearbyDevicesPermissionContainer.visibility = if(PermissionManager.hasBluetoothPermissions(applicationContext)) View.GONE else View.VISIBLE
    }

    fun refreshDeviceList() {
        // Data comes from the config provider's getCallHistory(), and the adapter's items are
        // replaced as a whole rather than merged.
        val devices = ComponentRegistry.getInstance().getConfigProvider().getCallHistory()
        devicesAdapter.replaceItems(devices)
        binding.noBtDevicesContainer.visibility = if(devices.isEmpty()) View.VISIBLE else View.GONE
        // An empty list gets a spoken description for accessibility, and a non-empty one is reset
        // to an empty string.
        binding.devicesList.contentDescription = if(devices.isEmpty()) getString(R.string.emptyList) else ""
        // Cleared on every call, so the spinner stops whether this ran from the swipe listener or
        // from onResume.
        binding.swipeRefresh.isRefreshing = false
    }
}
