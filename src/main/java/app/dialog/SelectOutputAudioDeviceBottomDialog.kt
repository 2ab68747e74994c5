/*
 * Offers a bottom sheet for picking the audio output during a call. Speaker and handset are always
 * offered. The wired headset and headphone rows appear only when the config provider reports such
 * a device, and the Bluetooth row depends on the Bluetooth permission and a reported device. A
 * pick posts the AudioRoute as a serializable under REQUEST_KEY to the parent fragment manager and
 * dismisses the sheet. Without the permission, the Bluetooth row requests it, and the reply
 * arrives in onRequestPermissionsResult under permissionRequestCode.
 */
package app.dialog

import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import app.gateway.ComponentRegistry
import app.gateway.LogHelper
import app.gateway.PermissionManager
import app.ui.binding.DialogSelectOutputAudioDeviceBinding
import com.dravenex.secureline.ui.view.dravenex.gui.activity.call.CTOutgoingCallActivity
import com.dravenex.sl2.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import mime.DialogUtils
import audio.AudioRoute
import theme.ThemeColors

@Deprecated(
    message = "Deprecated",
    replaceWith = ReplaceWith("SelectAudioDeviceBottomDialog", "com.dravenex.secureline.ui.view.dravenex.gui.dialog.voice.SelectAudioDeviceBottomDialog")
)
class SelectOutputAudioDeviceBottomDialog : BottomSheetDialogFragment() {
    companion object {
        const val TAG = "SelectOutputAudioDeviceBottomDialog"
        const val REQUEST_KEY = "RESULT_REQUEST_KEY"
        private const val RESULT_OUTPUT_TYPE_EXTRA = "RESULT_OUTPUT_TYPE_EXTRA"

        /**
         * Yields null when the key is missing or its value is not an AudioRoute.
         */
        fun readRoute(b: Bundle): AudioRoute? = b.getSerializable(RESULT_OUTPUT_TYPE_EXTRA) as? AudioRoute

        fun create() = SelectOutputAudioDeviceBottomDialog()

    }
    private var binding: DialogSelectOutputAudioDeviceBinding? = null

    /**
     * Only replies that carry this code are acted on in onRequestPermissionsResult.
     */
    private val permissionRequestCode = 1000

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        binding = DialogSelectOutputAudioDeviceBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // An empty permissions array ends the handling after logging the request code; the dialog
        // stays open.
        if (permissions.isEmpty()) {
            LogHelper.logMessage(
                "onRequestPermissionResult. permissions arr is empty. rc=",
                requestCode,
                SelectOutputAudioDeviceBottomDialog::class.java.simpleName,
                null
            )
            return
        }

        // Counts as granted when no entry is denied, so an empty grantResults array also counts as
        // granted.
        val isGranted = grantResults.none { it == PackageManager.PERMISSION_DENIED }

        if (requestCode == permissionRequestCode) {
            when {
                isGranted -> {
                    val activity: FragmentActivity = requireActivity()
                    // Only a CTOutgoingCallActivity host is told about the grant. This dialog does
                    // not reload the Bluetooth row itself, because it is dismissed just below.
                    if (activity is CTOutgoingCallActivity) {
                        activity.onPermissionsGranted()
                    }
                }
                else -> {
                    // A denial shows a warning dialog with the Bluetooth-permission-denied
                    // message.
                    DialogUtils.showDialog(
                        this,
                        WarningDialogFragment.LOG_TAG,
                        WarningDialogFragment.createInstance(
                            requireContext(),
                            R.string.btConnectPermissionsDeniedToast
                        ),
                        10
                    )
                }
            }
            // Dismisses after a matching request code, whether or not the permission was granted.
            dismiss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.run {
            buttonSpeaker.setOnClickListener { selectRoute(AudioRoute.SPEAKER) }
            buttonHandset.setOnClickListener { selectRoute(AudioRoute.HANDSET) }

            // With permission, the real device is loaded. Without it, the Bluetooth row turns into
            // a dimmed permission prompt whose tap goes through checkPermissionAndLoad.
            if (PermissionManager.hasBluetoothPermissions(requireContext())) {
                loadBluetoothDevice()
            } else {
                textBluetooth.text = getString(R.string.textBluetoothPermission)
                buttonBluetooth.setOnClickListener { checkPermissionAndLoad() }
                setBluetoothActive(false)
            }
            // Wired devices load whatever the Bluetooth permission state is.
            loadWiredDevices()
        }
    }

    /**
     * Each wired row becomes visible and clickable only when its device is non-null; otherwise its
     * visibility stays as the layout sets it. A null or blank name falls back to the plain label,
     * so a name of "   " shows the generic headset string.
     */
    fun loadWiredDevices() {
        val binding = this.binding ?: return
        val wiredHeadsetDevice = ComponentRegistry.getInstance().configProvider.headsetDevice
        if (wiredHeadsetDevice != null) {
            binding.buttonHeadset.run {
                visibility = View.VISIBLE
                setOnClickListener { selectRoute(AudioRoute.HEADSET) }
            }
            binding.textHeadset.let { textHeadset ->
                val deviceName = wiredHeadsetDevice.deviceName
                textHeadset.text = when {
                    deviceName.isNullOrBlank() -> getString(R.string.headset)
                    else -> getString(R.string.headsetWithDeviceName, deviceName)
                }
            }
        }
        val wiredHeadphonesDevice = ComponentRegistry.getInstance().configProvider.headphonesDevice
        if (wiredHeadphonesDevice != null) {
            binding.buttonHeadphones.run {
                visibility = View.VISIBLE
                setOnClickListener { selectRoute(AudioRoute.HEADPHONES) }
            }
            binding.textHeadphones.let { textHeadphones ->
                val deviceName = wiredHeadphonesDevice.deviceName

                textHeadphones.text = when {
                    deviceName.isNullOrBlank() -> getString(R.string.headphones)
                    else -> getString(R.string.headphonesWithDeviceName, deviceName)
                }
            }
        }

    }

    /**
     * Posts the route before dismissing, in the same way as the other dialogs' result handoff.
     */
    fun selectRoute(audioRoute: AudioRoute) {
        val data = bundleOf(RESULT_OUTPUT_TYPE_EXTRA to audioRoute)
        parentFragmentManager.setFragmentResult(REQUEST_KEY, data)
        dismiss()
    }

    /**
     * Checks the permission again because it may have been granted since the view was created; if
     * it is still missing, the permission is requested with permissionRequestCode.
     */
    fun checkPermissionAndLoad() {
        if (PermissionManager.hasBluetoothPermissions(requireContext())) {
            loadBluetoothDevice()
        } else {
            PermissionManager.requestBluetoothSupportFragment(this, requireContext(), permissionRequestCode)
        }
    }

    /**
     * When no Bluetooth device is reported, the row is hidden entirely. Otherwise the row routes
     * to BLUETOOTH and is drawn in the active color. The label uses the device name whenever it is
     * non-empty, which uses isNullOrEmpty rather than the blank check used for wired devices.
     */
    fun loadBluetoothDevice() {
        val binding = this.binding ?: return
        val bluetoothDevice = ComponentRegistry.getInstance().configProvider.bluetoothDevice
        when {
            bluetoothDevice != null -> {
                val deviceName = bluetoothDevice.deviceName
                binding.textBluetooth.let { textBluetooth ->
                    textBluetooth.text = when {
                        !deviceName.isNullOrEmpty() -> getString(R.string.textBluetoothWithDeviceName, deviceName)
                        else -> getString(R.string.textBluetooth)
                    }
                }
                binding.buttonBluetooth.run {
                    setOnClickListener { selectRoute(AudioRoute.BLUETOOTH) }
                    visibility = View.VISIBLE
                }
                setBluetoothActive(true)
            }
            else -> {
                binding.buttonBluetooth.visibility = View.GONE
            }
        }
    }

    /**
     * Picks the color from the theme attribute colorOnBackground when the row is active and from
     * textColorSecondary when it is not, passing mainLightGrayColor to ThemeColors.resolveColor as
     * well.
     */
    fun setBluetoothActive(isActive: Boolean) {
        binding?.run {
            val color = when {
                isActive -> ThemeColors.resolveColor(requireContext(), R.attr.colorOnBackground, requireContext().getColor(R.color.mainLightGrayColor))
                else -> ThemeColors.resolveColor(requireContext(), android.R.attr.textColorSecondary, requireContext().getColor(R.color.mainLightGrayColor))
            }

            // The icon tint and the label text share the one resolved color, so they always match.
            iconBluetooth.imageTintList = ColorStateList.valueOf(color)
            textBluetooth.setTextColor(color)
        }
    }

}
