package com.dravenex.secureline.ui.view.dravenex.gui.fragment.camera;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.dialog.BaseFragment;
import app.log.Logger3;
import app.belderio.ErrorReporter;

import imaging.ImageLoadCallback;
import images.ImageLoader;

import com.dravenex.sl2.R;

import logging.ConfigLogger;

import java.io.File;
import java.io.IOException;

import camera.CameraHost;
import camera.OrientationListener;

import ui.OrientationCallback;

import util.FeatureFlags2;

import app.phone.ToastUtils;

/**
 * Displays a captured image to the user for potential acceptance or deletion.
 *
 */
public class CTCameraImageResultFragment extends BaseFragment {

    /**
     * A simple identifier for logging.
     */
    private final String TAG = CTCameraImageResultFragment.class.getName();

    // References to layout elements.
    private ImageView imageView;
    private ImageButton acceptButton;
    private ImageButton deleteButton;

    private View controlsContainer;
    private OrientationListener orientationListener;

    /**
     * Binds the views to their associated handles.
     *
     * @param view the current view.
     */
    private void bindViews(View view) {
        imageView = view.findViewById(R.id.image);
        acceptButton = view.findViewById(R.id.accept);
        deleteButton = view.findViewById(R.id.delete);
        controlsContainer = view.findViewById(R.id.controlsContainer);
    }

    private void onAcceptClicked(View view) {
        acceptImage();
    }

    private void onDeleteClicked(View view) {
        deleteImage();
    }

    /**
     * Sets view listeners.
     */
    private void setListeners() {
        acceptButton.setOnClickListener(view -> onAcceptClicked(view));
        deleteButton.setOnClickListener(view -> onDeleteClicked(view));
    }

    /**
     * Deletes the temporary captured file.
     */
    private void deleteCapturedFile() {
        // Delete the created file.
        File tempFile = ((CameraHost) requireActivity()).getCaptureRequest().getCapturedFile();
        // The delete result is logged. A missing file is only logged, and in both cases the
        // capture state's file is then cleared.
        if (tempFile != null && tempFile.exists()) {
            ConfigLogger.logValue("Temporary File is deleted=", tempFile.delete(), TAG, null);
        } else {
            Logger3.logInfo(TAG, null, "Captured file is null or does not exist");
        }
        ((CameraHost) requireActivity()).getCaptureRequest().capturedFile = null;
    }

    /**
     * A null rotation draws the image unrotated, as in onViewCreated.
     */
    private void displayCapturedImage(@Nullable Float rotation) {
        // Get Camera Activity instance
        CameraHost cameraActivity = (CameraHost) requireActivity();
        // Get the temporary captured file
        final File capturedImageSource = cameraActivity.getCaptureRequest().getCapturedFile();
        // With no captured file, the image view keeps whatever it showed before.
        if (capturedImageSource == null) {
            Logger3.logError(TAG, null, "Error displaying file. Captured file is NULL");
            return;
        }
        // Load into the image view.
        ImageLoader.getInstance().display(imageView, capturedImageSource.getAbsolutePath(), rotation, new ImageLoadCallback() {
            @Override
            public void onLoadSucceeded() {
            }

            @Override
            public void onError(String message) {
                ErrorReporter.reportError("Error displaying captured image:", message, TAG, null);
            }

            @Override
            public void onLoadFailed() {
                Logger3.logError(TAG, null, "Error displaying captured image.");
            }
        });
    }

    /**
     * Called when the device orientation changes; rotates the controls and the image.
     *
     * @param fromDegrees current rotation in degrees.
     * @param toDegrees   new rotation in degrees.
     * @param newRotation new rotation value.
     */
    public void onOrientationChanged(float fromDegrees, float toDegrees, int newRotation) {
        animateRotation(fromDegrees, toDegrees);
    }

    /**
     * Copies the captured image to the output file and notifies the activity.
     */
    private void acceptImage() {
        final CameraHost activity = (CameraHost) requireActivity();
        // Copy the captured file to the output file
        final File capturedFile = activity.getCaptureRequest().getCapturedFile();
        final File myFile = activity.getCaptureRequest().getOutputFile();
        // A copy failure is logged. The capture is then kept and the activity is not told the
        // capture was accepted.
        try {
            java.nio.file.Files.copy(capturedFile.toPath(), myFile.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            Logger3.logError(TAG, null, "Error copying file=" + e.getMessage());
            return;
        } catch (NullPointerException e) {
            Logger3.logError(TAG, null, "Error copying file. Files are null[" + capturedFile + "," + myFile + "]=" + e.getMessage());
            return;
        }
        // This must follow the copy, because it removes the copy's source.
        deleteCapturedFile();
        activity.finishWithResult();
    }

    /**
     * Deletes the saved image from the file system and advances the UI back to
     * the camera preview UI.
     */
    public void deleteImage() {
        deleteCapturedFile();
        // The capture is deleted first, then navigation goes from the result screen back to the
        // preview.
        navigateSafe(R.id.nav_host_fragment, R.id.cameraImageResult, R.id.action_cameraImageResult_to_cameraPreview);
    }

    /**
     * Animates the button rotation.
     *
     * @param fromDegrees rotation in degrees to start the animation from.
     * @param toDegrees   rotation in degrees to end the animation at.
     */
    private void animateRotation(float fromDegrees, float toDegrees) {
        // Both buttons turn over 500 ms, while the image is redrawn at the target angle instead of
        // being animated.
        ObjectAnimator animation = ObjectAnimator.ofFloat(acceptButton, "rotation", fromDegrees, toDegrees);
        animation.setDuration(500);
        animation.start();
        animation = ObjectAnimator.ofFloat(deleteButton, "rotation", fromDegrees, toDegrees);
        animation.setDuration(500);
        animation.start();
        // The old bitmap is cleared before the image is reloaded at the new rotation.
        imageView.setImageBitmap(null);
        displayCapturedImage(toDegrees);
    }

    // =================
    // Lifecycle overrides
    // =================

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera_image_result, container, false);

        bindViews(view);
        setListeners();

        if (FeatureFlags2.controlsInsetsEnabled) {
            ToastUtils.setSystemBarPadding(controlsContainer, false, false, false, true, false);
        }

        // Set up listener for orientation changes. This is used to spin the buttons in this layout.
        orientationListener = new OrientationListener(requireActivity());

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop listening for orientation changes.
        orientationListener.disable();
        // The callback is dropped after disabling so that nothing keeps calling into a paused
        // fragment.
        orientationListener.setCallback(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Enable listening for orientation changes that affect this class.
        orientationListener.setCallback(new OrientationCallback(this));
        // The callback is set before enabling so the first orientation change already has a
        // target.
        orientationListener.enable();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Ensure image is drawn non-rotated.
        displayCapturedImage(null);
    }

}
