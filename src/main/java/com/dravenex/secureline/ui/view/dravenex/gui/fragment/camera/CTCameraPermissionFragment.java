package com.dravenex.secureline.ui.view.dravenex.gui.fragment.camera;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.backend.WarningLogger;
import app.call2.DebugLogger;
import app.dialog.BaseFragment;
import app.gateway.LogHelper;
import app.gateway.PermissionManager;
import app.phone.ToastUtils;
import binding.CameraPermissionBinding;

import com.dravenex.sl2.R;

import java.util.ArrayList;
import java.util.List;

import camera.CameraHost;

import intents.IntentFactory;

public class CTCameraPermissionFragment extends BaseFragment {

    private final String TAG = CTCameraPermissionFragment.class.getName();

    /**
     * Request code to use with requestPermission calls.
     */
    private final int REQUEST_CODE = 8000;

    /**
     * Instance (generated) binding class for the layout associated with this fragment.
     */
    private CameraPermissionBinding binding;

    /**
     * Mode that indicates which permissions are required.
     */
    private int permissionMode = 0;

    /**
     * Click listener for the app setting button.
     *
     * @param view the clicked view.
     */
    private void onAppSettingsClicked(View view) {
        ToastUtils.openAppSettings(requireActivity());
    }

    /**
     * Attaches listeners to layout controls.
     */
    private void setListeners() {
        binding.systemSettingsButton.setOnClickListener(view -> onSystemSettingsClicked(view));
        binding.appSettingsButton.setOnClickListener(view -> onAppSettingsClicked(view));
    }

    /**
     * Click listener for the system settings button.
     *
     * @param view the clicked view.
     */
    private void onSystemSettingsClicked(View view) {
        startActivity(IntentFactory.createAppSettings(requireContext()));
    }

    /**
     * Shows the granted container and hides the denied one.
     */
    private void showGrantedState() {
        binding.grantedContainer.setVisibility(View.VISIBLE);
        binding.deniedContainer.setVisibility(View.GONE);
    }

    /**
     * Updates the UI with details of why permissions were denied.
     */
    private void showDeniedState() {
        binding.grantedContainer.setVisibility(View.GONE);
        binding.deniedContainer.setVisibility(View.VISIBLE);
    }

    // =================
    // Lifecycle Overrides
    // =================

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = CameraPermissionBinding.inflate(inflater, container, false);
        return binding.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding's views are gone after onDestroyView, so the reference is dropped.
        binding = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Android delivers empty arrays when the request is interrupted. In that case nothing is
        // decided and the fragment stays.
        if (permissions.length == 0) {
            LogHelper.logMessage("onRequestPermissionResult. permissions arr is empty. rc=", requestCode, TAG, null);
            return;
        }

        ArrayList<String> deniedPermissions = new ArrayList<>();

        switch (requestCode) {
            // This value must match REQUEST_CODE.
            case 8000:
                for (int i = 0; i < permissions.length; i++) {
                    // grantResults is read at the same index as permissions.
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        DebugLogger.logDebug(new StringBuilder("Permission Granted: "), permissions[i], TAG, null);
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        deniedPermissions.add(permissions[i]);
                        WarningLogger.logWarning(new StringBuilder("Permission Denied: "), permissions[i], TAG, null);
                    }
                }
                break;
            default:
                // Other request codes leave deniedPermissions empty, so the fragment is popped
                // below.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        // The fragment pops only if no requested permission was denied; otherwise the denied UI
        // stays on screen.
        if (deniedPermissions.isEmpty()) {
            // permission has been granted. close this fragment.
            popBackStackSafe(R.id.nav_host_fragment, R.id.cameraPermissions);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Permissions may have been granted in the system settings; close this fragment if so.
        boolean continueInitialization;
        // Modes 0 and 2 check Bluetooth and camera permissions; every other mode checks camera and audio.
        if (permissionMode == 0 || permissionMode == 2) {
            continueInitialization = PermissionManager.hasBluetoothPermissions(requireContext())
                    && PermissionManager.hasCameraPermission(requireContext());
        } else {
            continueInitialization = PermissionManager.hasCameraAndAudioPermissions(requireContext());
        }

        if (continueInitialization) {
            // permission has been granted. close this fragment.
            popBackStackSafe(R.id.nav_host_fragment, R.id.cameraPermissions);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Find out permission mode.
        CameraHost activity = (CameraHost) requireActivity();
        // The mode must be read before updateDeniedMessage and the checks below, which all branch
        // on it. It stays 0 only until this line.
        permissionMode = activity.getCaptureRequest().permissionMode;
        // Ensure permission types are accurately described.
        updateDeniedMessage();
        // Request the permissions if they are missing.
        boolean isPermissionsGranted;
        if (permissionMode == 0 || permissionMode == 2) {
            isPermissionsGranted = PermissionManager.hasBluetoothPermissions(requireContext())
                    && PermissionManager.hasCameraPermission(requireContext());
        } else {
            isPermissionsGranted = PermissionManager.hasCameraAndAudioPermissions(requireContext());
        }

        // If the permissions are already held, the fragment closes without asking.
        if (isPermissionsGranted) {
            // Permissions already granted. close this fragment.
            popBackStackSafe(R.id.nav_host_fragment, R.id.cameraPermissions);
        } else {
            if (permissionMode == 0 || permissionMode == 2) {
                PermissionManager.requestCameraSupportFragment(this, requireContext(), REQUEST_CODE);
            } else {
                PermissionManager.requestCameraAndAudioSupportFragment(this, requireContext(), REQUEST_CODE);
            }
        }


        // Set inner button listeners
        setListeners();
    }

    /**
     * Updates the UI with details of why permissions were denied.
     */
    private void updateDeniedMessage() {
        // This split matches the one used in onViewCreated and onResume: camera and audio means
        // any mode other than 0 and 2.
        boolean cameraAndAudio = (permissionMode != 0 && permissionMode != 2);

        if (cameraAndAudio) {
            showDeniedState();
            // Determine which permissions were denied
            List<String> permissions = PermissionManager.getCameraAndAudioPermissions(requireContext());
            // Show how many rows to display.
            if (permissions.size() == 1 && permissions.contains(Manifest.permission.CAMERA)) {
                binding.cameraDeniedRow.setVisibility(View.VISIBLE);
                binding.micDeniedRow.setVisibility(View.GONE);
                binding.deniedMessage.setText(R.string.cameraXPermissionCameraDenied);
            } else if (permissions.size() == 1 && permissions.contains(Manifest.permission.RECORD_AUDIO)) {
                binding.cameraDeniedRow.setVisibility(View.GONE);
                binding.micDeniedRow.setVisibility(View.VISIBLE);
                binding.deniedMessage.setText(R.string.cameraXPermissionMicDenied);
            } else {
                binding.cameraDeniedRow.setVisibility(View.VISIBLE);
                binding.micDeniedRow.setVisibility(View.VISIBLE);
                binding.deniedMessage.setText(R.string.cameraXVideoPermissionsDeniedToast);
            }
        } else {
            // Modes 0 and 2 show the granted container instead of denial details.
            showGrantedState();
        }
    }

}
