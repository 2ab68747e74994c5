package calls.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import com.dravenex.secureline.ui.view.dravenex.gui.activity.call.CTOutgoingCallActivity
import com.dravenex.sl2.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.ui.binding.BottomDialogSelectAudioDeviceBinding
import app.ui.binding.ContactListItem
import app.gateway.ComponentRegistry
import app.gateway.PermissionManager
import app.voip.AudioDevice2
import audio.AudioRoute
import audio.AudioRouteUtils
import mime.DialogUtils
import app.dialog.WarningDialogFragment

/**
 * Bottom sheet dialog that allows the user to select an audio output device during a call.
 *
 * Displays a list of available audio routes and handles the Bluetooth permission request flow
 * when the Bluetooth permission is required but not granted.
 */
class SelectAudioDeviceBottomDialog : BottomSheetDialogFragment() {

    companion object {
        const val TAG = "SelectAudioDeviceBottomDialog"
        const val REQUEST_KEY = "RESULT_REQUEST_KEY"
        private const val RESULT_SELECTED_DEVICE_EXTRA = "RESULT_SELECTED_DEVICE_EXTRA"

        fun newInstance(): SelectAudioDeviceBottomDialog = SelectAudioDeviceBottomDialog()

        /**
         * Returns null when the key is absent or holds something other than an AudioDevice2.
         */
        fun getSelectedDevice(bundle: Bundle): AudioDevice2? =
            bundle.getSerializable(RESULT_SELECTED_DEVICE_EXTRA) as? AudioDevice2
    }

    private var binding: BottomDialogSelectAudioDeviceBinding? = null
    private lateinit var btPermissionLauncher: ActivityResultLauncher<String>

    // ───────────────────────── View creation ─────────────────────────

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = BottomDialogSelectAudioDeviceBinding.inflate(inflater, container, false)
        setupDialogShowListener()
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Devices load synchronously inside this call, so the loading view is hidden again before
        // it returns.
        showLoadingState()
        // Registration must happen before the fragment is STARTED, and onViewCreated runs earlier.
        // A new launcher is registered each time the view is recreated.
        btPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission(), ::handlePermissionResult)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The launcher is assigned only in onViewCreated, so it may be uninitialized here.
        // Unregistering ties it to this view's lifetime.
        if (::btPermissionLauncher.isInitialized) btPermissionLauncher.unregister()
        binding = null
    }

    // ───────────────────────── Dialog setup ─────────────────────────

    /** Expands the bottom sheet fully when the dialog is shown. */
    private fun setupDialogShowListener() {
        // DialogFragment builds the dialog before inflating the view. If it is null, no listener
        // is set and the sheet keeps its default state.
        dialog?.setOnShowListener { dialogInterface -> expandBottomSheet(dialogInterface) }
    }

    private fun expandBottomSheet(dialogInterface: DialogInterface) {
        // Any dialog that is not a BottomSheetDialog skips expansion.
        val bottomSheetDialog = dialogInterface as? BottomSheetDialog
        val bottomSheet = bottomSheetDialog?.findViewById<View>(R.id.design_bottom_sheet)
        bottomSheet?.let {
            val behavior = BottomSheetBehavior.from(it)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            behavior.skipCollapsed = true
        }
    }

    // ───────────────────────── Loading state ─────────────────────────

    private fun showLoadingState() {
        binding?.loadingView?.visibility = View.VISIBLE
        loadAudioDevices()
    }

    // ───────────────────────── Permission handling ─────────────────────────

    /**
     * Called after the user responds to the Bluetooth permission dialog.
     * On success, notifies the hosting [CTOutgoingCallActivity], if any; otherwise shows a warning.
     * The bottom sheet is dismissed in both cases.
     */
    private fun handlePermissionResult(isGranted: Boolean) {
        if (isGranted) {
            (requireActivity() as? CTOutgoingCallActivity)?.onBluetoothPermissionGranted()
        } else {
            DialogUtils.showDialog(
                requireActivity(), WarningDialogFragment.LOG_TAG,
                WarningDialogFragment.createInstance(requireContext(), R.string.btConnectPermissionsDeniedToast),
            )
        }
        // Runs after both the granted and the denied branch.
        dismissAllowingStateLoss()
    }

    /**
     * Requests Bluetooth connect permission when it has not been granted.
     * If permission was already granted, devices are loaded directly.
     */
    fun requestBluetoothPermission() {
        // If the permission is already held, reload the list so the prompt row is dropped instead
        // of launching a request.
        if (PermissionManager.hasBluetoothPermissions(requireContext())) {
            loadAudioDevices()
            return
        }

        // When no permission name is returned, nothing is launched and the sheet stays open.
        PermissionManager.getBluetoothConnectPermission()?.let(btPermissionLauncher::launch)
    }

    // ───────────────────────── Device list ─────────────────────────

    /**
     * Queries the available output audio devices.
     *
     * A null entry is appended as a placeholder when Bluetooth permission has not yet been granted,
     * rendering a "grant permission" prompt instead of a device item.
     */
    fun loadAudioDevices() {
        val audioDevices: MutableList<AudioDevice2?> =
            ComponentRegistry.getInstance().getConfigProvider().getCalls(true)

        // The null placeholder goes last, so the permission prompt always appears below the real
        // devices.
        if (!PermissionManager.hasBluetoothPermissions(requireContext())) audioDevices.add(null)

        populateDeviceList(audioDevices)
        binding?.loadingView?.visibility = View.GONE
    }

    /**
     * Populates [BottomDialogSelectAudioDeviceBinding.deviceContainer] with one list item per device.
     * A null entry in [audioDevices] renders as a "grant Bluetooth permission" prompt.
     */
    fun populateDeviceList(audioDevices: List<AudioDevice2?>) {
        binding?.deviceContainer?.run {
            // Clearing first means a reload, such as after the permission is granted, replaces the
            // rows instead of appending duplicates.
            removeAllViews()
            for (audioDevice in audioDevices) {
                // Inflated without a parent; addView below attaches each row in list order.
                val itemBinding = ContactListItem.inflate(layoutInflater, null, false)
                when {
                    // Null means a permission gate — show the item with a greyed-out icon and label.
                    audioDevice == null -> {
                        val color = requireContext().getColor(R.color.mainLightGrayColor)
                        itemBinding.icon.setColorFilter(color)
                        itemBinding.label.setTextColor(color)
                        itemBinding.icon.setImageResource(AudioRouteUtils.getAudioRouteIcon(AudioRoute.BLUETOOTH))
                        itemBinding.label.setText(getString(R.string.textBluetoothPermission))
                        itemBinding.row.setOnClickListener { requestBluetoothPermission() }
                    }
                    else -> {
                        itemBinding.label.text =
                            AudioRouteUtils.getAudioRouteLabel(audioDevice.audioRoute, requireContext(), audioDevice.deviceName)
                        itemBinding.icon.setImageResource(AudioRouteUtils.getAudioRouteIcon(audioDevice.audioRoute))
                        itemBinding.row.setOnClickListener { selectDevice(audioDevice) }
                    }
                }
                addView(itemBinding.root)
            }
        }
    }

    // ───────────────────────── Result ─────────────────────────

    /**
     * Sends [audioDevice] back to the caller via the fragment result API and dismisses the dialog.
     */
    fun selectDevice(audioDevice: AudioDevice2) {
        // The caller reads this back with getSelectedDevice, which expects the device stored as a
        // Serializable under this key.
        parentFragmentManager.setFragmentResult(REQUEST_KEY, bundleOf(RESULT_SELECTED_DEVICE_EXTRA to audioDevice))
        dismissAllowingStateLoss()
    }
}
