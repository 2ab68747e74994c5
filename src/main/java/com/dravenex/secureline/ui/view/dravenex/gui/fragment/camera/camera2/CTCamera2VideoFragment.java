/*
 * Shows a live Camera2 preview on a texture view and records MP4 video with microphone audio
 * through a MediaRecorder, then navigates to a result screen with the finished file. The lifecycle
 * drives the flow: onResume checks permissions, starts a background handler thread and opens the
 * camera once the texture exists; the open callback starts a preview-only capture session; a
 * capture tap replaces it with a session that also feeds the recorder's surface. Stopping the
 * recorder either navigates on or deletes the temporary file. A one-permit semaphore orders camera
 * opening against closing, and onPause stops any recording before the camera and recorder are
 * released.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.fragment.camera.camera2;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.dialog.BaseFragment;

import camera.CameraHost;
import camera.OrientationListener;

import com.dravenex.secureline.ui.view.dravenex.component.ViewClickCallback;
import com.dravenex.sl2.R;

import app.feature.FeatureConfigCache;



import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import app.gateway.PermissionManager;

import util.AppPreferences;
import util.FeatureFlags2;

import app.phone.ToastUtils;

/**
 * Clicks reach switchCamera and captureClickListener, which setListeners binds; camera callbacks
 * and UI code share the public device, session, recorder and size fields below.
 */
public class CTCamera2VideoFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = CTCamera2VideoFragment.class.getSimpleName();

    public static final int ORIENTATION_90 = 90;
    public static final int ORIENTATION_270 = 270;
    /**
     * Both tables are keyed by Surface.ROTATION_* values and give the recorder orientation hint;
     * ORIENTATIONS serves a sensor mounted at 90 degrees and INVERSE_ORIENTATIONS one at 270, so
     * ROTATION_0 yields 90 in the first and 270 in the second.
     */
    public static final SparseIntArray ORIENTATIONS = new SparseIntArray();
    public static final SparseIntArray INVERSE_ORIENTATIONS = new SparseIntArray();

    static {
        ORIENTATIONS.append(Surface.ROTATION_0, ORIENTATION_90);
        ORIENTATIONS.append(Surface.ROTATION_90, 0);
        ORIENTATIONS.append(Surface.ROTATION_180, ORIENTATION_270);
        ORIENTATIONS.append(Surface.ROTATION_270, 180);

        INVERSE_ORIENTATIONS.append(Surface.ROTATION_0, ORIENTATION_270);
        INVERSE_ORIENTATIONS.append(Surface.ROTATION_90, 180);
        INVERSE_ORIENTATIONS.append(Surface.ROTATION_180, ORIENTATION_90);
        INVERSE_ORIENTATIONS.append(Surface.ROTATION_270, 0);
    }

    /**
     * The wanted video shape as short side over long side, 3/4 = 0.75, which chooseVideoSize
     * compares exactly against each candidate's ratio.
     */
    public double targetAspectRatio = (double) 3 / 4;
    public double altAspectRatio = (double) 9 / 16;
    public double defaultAspectRatio = 1;

    public AutoFitTextureView textureView;
    public ImageButton switchCamButton;
    public ImageButton flashButton;
    public ImageButton captureButton;
    public View controlsContainer;
    public Chronometer videoTimer;
    public View videoTimerContainer;

    public CaptureRequest.Builder previewRequestBuilder;

    /**
     * isRecording is true only between MediaRecorder start and stop; isPreparingRecording is true
     * from a start tap until the record session starts or fails, and blocks a second start
     * meanwhile.
     */
    public boolean isRecording;
    public boolean isPreparingRecording;
    @Nullable
    public MediaRecorder mediaRecorder;
    @Nullable
    public CameraDevice cameraDevice;
    @Nullable
    public CameraCaptureSession captureSession;
    @Nullable
    public HandlerThread backgroundThread;
    @Nullable
    public Handler backgroundHandler;

    public Size videoSize;
    public Size previewSize;

    public OrientationListener orientationListener;

    /**
     * Set by openCamera from the chosen camera and read by setUpMediaRecorder to pick an
     * orientation table; hasMultipleCameras stays null until the first openCamera call counts the
     * cameras.
     */
    public Integer sensorOrientation;
    @Nullable
    public Boolean hasMultipleCameras;

    public static CTCamera2VideoFragment newInstance() {
        return new CTCamera2VideoFragment();
    }

    /**
     * Registered only when the texture was not yet available, so the camera opens as soon as the
     * surface appears.
     */
    public final TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {

        @Override
        public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surfaceTexture, int width, int height) {
            // The width and height are the texture's pixel size, which openCamera uses to choose a
            // preview size and build the display transform.
            openCamera(width, height);
        }

        // Returning true lets the TextureView release the SurfaceTexture itself.
        @Override
        public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surfaceTexture) {
            // Do nothing
            return true;
        }

        @Override
        public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surfaceTexture, int width, int height) {
            // Update Transform on the screen when preview was opened before screen rotation changed
            configureTransform(width, height);
        }

        @Override
        public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surfaceTexture) {
            // Do nothing
        }

    };

    /**
     * Opens the camera directly when the texture already exists, because in that case
     * onSurfaceTextureAvailable will not fire again.
     */
    private void openCameraWhenAvailable() {
        if (textureView.isAvailable()) {
            openCamera(textureView.getWidth(), textureView.getHeight());
        } else {
            textureView.setSurfaceTextureListener(surfaceTextureListener);
        }
    }

    /**
     * openCamera takes the single permit with a timeout and a stateCallback method or one of
     * openCamera's failure paths returns it; closeCamera takes it blocking and returns it in
     * finally, so a close waits until a pending open has reported.
     */
    public final Semaphore cameraOpenCloseLock = new Semaphore(1);

    public final CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(@NonNull CameraDevice currentCameraDevice) {
            cameraDevice = currentCameraDevice;
            // cameraDevice must be set before startPreview, which returns early while it is null.
            startPreview();
            cameraOpenCloseLock.release();
            if (null != textureView) {
                configureTransform(textureView.getWidth(), textureView.getHeight());
            }
            final Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(this::enableSwitchAfterOpen);
            }
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice currentCameraDevice) {
            // Releasing the permit and nulling cameraDevice make startPreview and
            // startRecordingVideo no-ops until a new open succeeds.
            cameraOpenCloseLock.release();
            currentCameraDevice.close();
            cameraDevice = null;
            final Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(this::enableSwitch);
            }
        }

        @Override
        public void onError(@NonNull CameraDevice currentCameraDevice, int error) {
            cameraOpenCloseLock.release();
            currentCameraDevice.close();
            cameraDevice = null;
            final Activity activity = getActivity();
            if (null != activity) {
                // Every error finishes the hosting activity; only a camera disabled by policy also
                // shows a toast first.
                if (error == CameraDevice.StateCallback.ERROR_CAMERA_DISABLED) {
                    Toast.makeText(activity, R.string.cameraDisabledNoAccess, Toast.LENGTH_SHORT).show();
                }
                activity.finish();
            }
        }

        // Re-enable the switch once camera creation process finished
        public final void enableSwitchAfterOpen() {
            enableSwitchCam(true);
        }

        // Re-enable the switch when the camera is disconnected
        public final void enableSwitch() {
            enableSwitchCam(true);
        }

    };

    // Use back camera by default
    public int lensFacing = CameraCharacteristics.LENS_FACING_BACK;

    private boolean isRecording() {
        return isRecording;
    }

    private void setRecording(boolean isRecording) {
        this.isRecording = isRecording;
    }

    /**
     * Timer, flash and switch controls start hidden; openCamera later shows the switch button
     * through updateSwitchCamVisibility when more than one camera exists.
     */
    private void initControlsState() {
        videoTimerContainer.setVisibility(View.INVISIBLE);
        flashButton.setVisibility(View.INVISIBLE);
        switchCamButton.setVisibility(View.INVISIBLE);
        captureButton.setContentDescription(getString(R.string.startRecording));
    }

    /**
     * Each tap on the capture button toggles between starting and stopping a recording.
     */
    public final ViewClickCallback captureClickListener = new ViewClickCallback() {
        @Override
        public void onViewClick(View v) {
            toggleRecording(v);
        }
    };

    private void setPreparingRecording(boolean isPreparingRecording) {
        this.isPreparingRecording = isPreparingRecording;
    }

    private void enableSwitchCam(boolean enabled) {
        switchCamButton.setEnabled(enabled);
    }

    /**
     * Compares two {@code Size}s based on their areas.
     */
    public static class SizeComparator implements Comparator<Size> {

        @Override
        public int compare(Size lhs, Size rhs) {

            // The areas are computed as long so large sizes cannot overflow int, and signum
            // reduces the difference to -1, 0 or 1; for example 1280x720 against 1920x1080 gives
            // 921600 - 2073600, so -1.
            return Long.signum((long) lhs.getWidth() * lhs.getHeight() - (long) rhs.getWidth() * rhs.getHeight());

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment with new style
        return inflater.inflate(R.layout.fragment_camera_2_preview, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views must be bound before setListeners and initControlsState dereference them; the
        // orientation listener is created here but only enabled in onResume.
        bindViews(view);
        setListeners();
        initControlsState();
        if (FeatureFlags2.insetsEnabled) {
            ToastUtils.applyInsets(controlsContainer, false, false, false, true, false);
        }
        orientationListener = new OrientationListener(requireContext());
    }

    @Override
    public void onResume() {

        super.onResume();

        // If no permission for this UI, navigate to the permission screen and return
        if (!PermissionManager.hasCameraAndAudioPermissions(requireContext())) {
            // Returning here skips starting the background thread, so stopBackgroundThread in
            // onPause finds it null and returns at once.
            navigateSafe(R.id.nav_host_fragment,
                    R.id.cameraPreview,
                    R.id.action_cameraPreview_to_cameraPermissions);
            return;
        }

        startBackgroundThread();

        // When the screen is turned off and turned back on, the SurfaceTexture is already
        // available, and "onSurfaceTextureAvailable" will not be called. In that case, we can open
        // a camera and start preview from here (otherwise, we wait until the surface is ready in
        // the SurfaceTextureListener).
        openCameraWhenAvailable();

        // Device rotations only animate the switch and flash icons; recording orientation is read
        // separately in setUpMediaRecorder.
        orientationListener.setRotationListener(CTCamera2VideoFragment.this::onDeviceRotated);

        orientationListener.enable();
    }

    @Override
    public void onPause() {
        // Stop recording if paused (screen locked?) during recording
        if (isRecording()) {
            // Recording must stop first because closeCamera releases and nulls the recorder, which
            // stopRecordingVideo dereferences.
            stopRecordingVideo();
        }
        // Free camera after recording is stopped
        closeCamera();
        // Stop the background thread and wait for it to finish
        stopBackgroundThread();
        // Disable orientation listener
        orientationListener.disable();

        super.onPause();
    }

    public final void onDeviceRotated(float fromDegree, float toDegree, int difference) {
        animateRotation(fromDegree, toDegree);
    }

    @Override
    public void onClick(View v) {

    }

    private void bindViews(View view) {
        textureView = view.findViewById(R.id.cameraView);
        switchCamButton = view.findViewById(R.id.switchCamBtn);
        flashButton = view.findViewById(R.id.flashBtn);
        captureButton = view.findViewById(R.id.captureBtn);
        controlsContainer = view.findViewById(R.id.controlsContainer);
        videoTimer = view.findViewById(R.id.videoTimer);
        videoTimerContainer = view.findViewById(R.id.videoTimerContainer);
    }

    private void setListeners() {
        switchCamButton.setOnClickListener(this::switchCamera);
        captureButton.setOnClickListener(captureClickListener);
    }

    /**
     * Called after each camera open and whenever recording starts or stops, so the switch hides
     * for the whole recording.
     */
    private void updateSwitchCamVisibility() {
        // Only show the switch button if there are more than 1 camera and NOT recording
        final boolean showSwitchButton = hasMultipleCameras && !isRecording();
        switchCamButton.setVisibility(showSwitchButton ? View.VISIBLE : View.INVISIBLE);
    }

    private void switchCamera(View view) {
        // Taps before the first openCamera call find hasMultipleCameras null and are ignored.
        if (hasMultipleCameras != null && hasMultipleCameras) {
            lensFacing = lensFacing == CameraCharacteristics.LENS_FACING_BACK ?
                    CameraCharacteristics.LENS_FACING_FRONT :
                    CameraCharacteristics.LENS_FACING_BACK;
            // The old device is closed before reopening with the flipped facing; openCamera then
            // disables the switch until the new device reports back.
            closeCamera();
            openCameraWhenAvailable();
        }
    }

    public final void toggleRecording(View view) {
        if (isRecording()) {
            stopRecordingVideo();
        } else {
            startRecordingVideo();
        }
    }

    private void animateRotation(float fromDegree, float toDegree) {
        // Both animations run for 500 ms on the view's rotation property, from the previous to the
        // new device angle.
        ObjectAnimator animatorSwitchCam = ObjectAnimator.ofFloat(switchCamButton, "rotation", fromDegree, toDegree);
        animatorSwitchCam.setDuration(500L);
        animatorSwitchCam.start();

        ObjectAnimator animatorFlash = ObjectAnimator.ofFloat(flashButton, "rotation", fromDegree, toDegree);
        animatorFlash.setDuration(500L);
        animatorFlash.start();
    }

    /**
     * Logs every recorder info event; only the two file-size events below cause any action.
     */
    public final void onRecorderInfo(MediaRecorder mr, int what, int extra) {
        app.log.Logger3.d(
                TAG,
                null,
                "VideoMediaRecorder.Info.what="
                        + what
                        + ".extra="
                        + extra
        );
        // Approaching the size limit only warns; reaching it stops the recording, which then goes
        // to the result screen when the file is valid.
        if (MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_APPROACHING == what) {
            Toast.makeText(requireContext(), R.string.videoRecordWillStopLimit, Toast.LENGTH_SHORT).show();
        }
        if (MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED == what) {
            Toast.makeText(requireContext(), R.string.videoRecordStopLimit, Toast.LENGTH_SHORT).show();
            stopRecordingVideo();
        }
    }

    /**
     * Starts a background thread and its {@link Handler}.
     */
    private void startBackgroundThread() {
        // Capture session callbacks and the repeating preview requests run on this thread, off the
        // UI thread.
        backgroundThread = new HandlerThread("CameraBackground");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    /**
     * Stops the background thread and its {@link Handler}.
     */
    private void stopBackgroundThread() {
        // The thread is null when onResume returned early for missing permissions.
        if (backgroundThread == null) {
            return;
        }
        // quitSafely lets messages already due run before the looper stops, and join waits for the
        // thread to end; if the wait is interrupted the fields are left set.
        backgroundThread.quitSafely();
        try {
            backgroundThread.join();
            backgroundThread = null;
            backgroundHandler = null;
        } catch (InterruptedException e) {
            app.log.Logger3.d(TAG, null, "Error=" + e.getMessage());
        }
    }

    /**
     * Tries to open a {@link CameraDevice}. The result is listened by {@code stateCallback}.
     */
    private void openCamera(int width, int height) {
        final Activity activity = getActivity();
        // Guards against a surface callback arriving after the activity is gone or going.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The switch stays disabled until stateCallback or a failure path below re-enables it, so
        // repeated taps cannot start a second open.
        enableSwitchCam(false);

        final CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        try {
            app.log.Logger3.d(TAG, null, "tryAcquire");
            // Waits up to 2.5 seconds for a pending close or open to return the permit; a timeout
            // escapes as a RuntimeException.
            if (!cameraOpenCloseLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                throw new RuntimeException("Time out waiting to lock camera opening.");
            }
            app.log.Logger3.d(TAG, null, "Cameras count=" + manager.getCameraIdList().length);

            // Get the number of camera at the beginning to show switch cam button
            if (hasMultipleCameras == null) {
                hasMultipleCameras = manager.getCameraIdList().length > 1;
            }

            // Refresh new status for the button
            updateSwitchCamVisibility();

            // Takes the first camera whose facing matches lensFacing; a camera that reports no
            // facing is also accepted.
            for (String cameraId : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing != lensFacing) {
                    continue;
                }
                StreamConfigurationMap map = characteristics.get(
                        CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP
                );
                sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);

                // The stream configuration map supplies both the recorder and the preview size
                // lists, so neither can be chosen without it.
                if (map == null) {
                    throw new RuntimeException("Cannot get available preview/video sizes");
                }
                // min(size.width,size.height)/max(size.width,size.height)==3:4
                videoSize = chooseVideoSize(map.getOutputSizes(MediaRecorder.class));
                // The preview is matched to the video's aspect ratio so the on-screen frame shows
                // what is recorded.
                previewSize = chooseOptimalSize(
                        map.getOutputSizes(SurfaceTexture.class),
                        width,
                        height,
                        videoSize
                );

                // In portrait the preview width and height are swapped so the view's ratio follows
                // the screen.
                if (getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE) {
                    textureView.setAspectRatio(previewSize.getWidth(), previewSize.getHeight());
                } else {
                    textureView.setAspectRatio(previewSize.getHeight(), previewSize.getWidth());
                }
                configureTransform(width, height);
                // A fresh recorder is made on every open; closeCamera releases it, so it never
                // outlives the device.
                mediaRecorder = new MediaRecorder();
                // A null handler delivers stateCallback on the calling thread's looper; the permit
                // stays held until one of its methods releases it.
                manager.openCamera(cameraId, stateCallback, null);
                return;
            }
            // No camera matched the chosen facing, so stateCallback will not return the permit.
            cameraOpenCloseLock.release();
            enableSwitchCam(true);
        } catch (CameraAccessException e) {
            // An access failure returns the permit and re-enables the switch so the user can try
            // again.
            app.log.Logger3.d(TAG, null, "Error setting up camera outputs=" + e.getMessage());
            cameraOpenCloseLock.release();
            enableSwitchCam(true);
        } catch (NullPointerException e) {
            // Ignored
        } catch (InterruptedException e) {
            // Interruption while waiting for the permit is turned into an unchecked exception.
            throw new RuntimeException("Interrupted while trying to lock camera opening.");
        }
    }

    /**
     * Closes the current {@link CameraDevice}.
     */
    private void closeCamera() {
        try {
            // Blocks until any open still in progress has released the permit through
            // stateCallback.
            cameraOpenCloseLock.acquire();
            // The session is closed before its device, and the recorder is released last and
            // nulled so the next open creates a new one.
            closeCaptureSession();
            if (null != cameraDevice) {
                cameraDevice.close();
                cameraDevice = null;
            }
            if (null != mediaRecorder) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
        } catch (InterruptedException e) {
            throw new RuntimeException("Interrupted while trying to lock camera closing.");
        } finally {
            cameraOpenCloseLock.release();
        }
    }

    public final void closeCaptureSession() {
        // Nulling the field makes later calls do nothing until a new session is configured.
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
    }

    /**
     * Start the camera preview.
     */
    public final void startPreview() {

        // Returns quietly while any piece is missing; onOpened calls this again once the device
        // exists.
        if (null == cameraDevice || !textureView.isAvailable() || null == previewSize) {
            return;
        }

        try {
            closeCaptureSession();
            SurfaceTexture texture = textureView.getSurfaceTexture();

            // The camera writes frames at the chosen preview size; configureTransform maps that
            // buffer onto the view's actual size.
            texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            previewRequestBuilder = cameraDevice.createCaptureRequest(
                    CameraDevice.TEMPLATE_PREVIEW
            );

            Surface previewSurface = new Surface(texture);
            previewRequestBuilder.addTarget(previewSurface);

            // The session callback is posted to backgroundHandler, so onConfigured runs on the
            // camera thread.
            cameraDevice.createCaptureSession(
                    Collections.singletonList(previewSurface),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(@NonNull CameraCaptureSession session) {
                            captureSession = session;
                            // The repeating request can only start once the session exists, which
                            // is why it begins here.
                            updatePreview();
                        }

                        @Override
                        public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                            final FragmentActivity activity = getActivity();
                            if (null != activity) {
                                // On failure captureSession stays null and no repeating request is
                                // started.
                                Toast.makeText(activity, "Failed", Toast.LENGTH_SHORT).show();
                            }
                        }
                    },
                    backgroundHandler
            );
        } catch (CameraAccessException e) {
            app.log.Logger3.d(TAG, null, "Error=" + e.getMessage());
        }
    }

    /**
     * Update the camera preview. {@link #startPreview()} needs to be called in advance.
     */
    public final void updatePreview() {
        // captureSession must already be set; both onConfigured callbacks assign it just before
        // calling here.
        if (null == cameraDevice) {
            return;
        }
        try {
            // CONTROL_MODE_AUTO lets the device run its own exposure, white balance and focus
            // routines for every repeated frame.
            setAutoControlMode(previewRequestBuilder);
            captureSession.setRepeatingRequest(previewRequestBuilder.build(), null, backgroundHandler);
        } catch (CameraAccessException e) {
            app.log.Logger3.d(TAG, null, "Error=" + e.getMessage());
        }
    }

    public final void setAutoControlMode(CaptureRequest.Builder requestBuilder) {
        requestBuilder.set(
                CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO
        );
    }

    /**
     * Configures the necessary {@link Matrix} transformation to `textureView`. This method should
     * be called after the camera preview size is determined in openCamera and also the
     * size of `textureView` is fixed.
     *
     * @param viewWidth  The width of `textureView`
     * @param viewHeight The height of `textureView`
     */
    public final void configureTransform(int viewWidth, int viewHeight) {
        final Activity activity = getActivity();
        if (null == textureView || null == previewSize || null == activity) {
            return;
        }
        // getRotation returns a Surface.ROTATION_* index from 0 to 3, not degrees, and the
        // rotation below is computed from that index.
        int rotationDegrees = activity.getWindowManager().getDefaultDisplay().getRotation();
        Matrix matrix = new Matrix();
        RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
        // The buffer rectangle takes the preview height as its width and the preview width as its
        // height.
        RectF bufferRect = new RectF(0, 0, previewSize.getHeight(), previewSize.getWidth());
        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();
        // A matrix is built only for ROTATION_90 and ROTATION_270; otherwise the identity matrix
        // is applied, which clears any earlier transform.
        if (Surface.ROTATION_90 == rotationDegrees || Surface.ROTATION_270 == rotationDegrees) {
            bufferRect.offset(
                    centerX - bufferRect.centerX(),
                    centerY - bufferRect.centerY()
            );
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
            // The larger ratio fills the view without gaps; for a 1920x1080 view and a 1280x960
            // preview, max(1080/960 = 1.125, 1920/1280 = 1.5) gives 1.5.
            float scale = Math.max(
                    (float) viewHeight / previewSize.getHeight(),
                    (float) viewWidth / previewSize.getWidth()
            );
            matrix.postScale(scale, scale, centerX, centerY);
            // ROTATION_90 (index 1) gives 90 * (1 - 2) = -90 degrees and ROTATION_270 (index 3)
            // gives +90, turning the buffer back upright.
            matrix.postRotate(90 * (rotationDegrees - 2), centerX, centerY);
        }
        textureView.setTransform(matrix);

    }

    private MediaRecorder getMediaRecorder() {
        return mediaRecorder;
    }

    public final void setUpMediaRecorder() throws IOException {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // MediaRecorder needs this order: sources first, then output format, then output file and
        // encoder settings, and prepare last.
        getMediaRecorder().setAudioSource(MediaRecorder.AudioSource.MIC);
        getMediaRecorder().setVideoSource(MediaRecorder.VideoSource.SURFACE);

        getMediaRecorder().setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

        ((CameraHost) requireActivity()).getCaptureRequest().capturedUri = Uri.fromFile(createVideoFile());
        // The output path is read back from the capture request that the preceding statement
        // filled with the new cache file.
        getMediaRecorder().setOutputFile(((CameraHost) requireActivity()).getCaptureRequest().getCapturedFile().getAbsolutePath());
        // 2 * 1024 * 1000 = 2,048,000 bits per second of video at 24 frames per second, in the
        // size chosen by chooseVideoSize.
        getMediaRecorder().setVideoEncodingBitRate(2*1024*1000);
        getMediaRecorder().setVideoFrameRate(24);
        getMediaRecorder().setVideoSize(videoSize.getWidth(), videoSize.getHeight());
        getMediaRecorder().setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        getMediaRecorder().setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // 128 * 1024 = 131,072 bits per second of AAC audio.
        getMediaRecorder().setAudioEncodingBitRate(128 * 1024);
        // Unboxes sensorOrientation; a sensor mounted at any angle other than 90 or 270 gets no
        // orientation hint, and SparseIntArray.get returns 0 for a key absent from the table.
        switch (sensorOrientation) {
            case ORIENTATION_90:
                getMediaRecorder().setOrientationHint(
                        ORIENTATIONS.get(orientationListener.getOrientation())
                );
                break;

            case ORIENTATION_270:
                getMediaRecorder().setOrientationHint(
                        INVERSE_ORIENTATIONS.get(orientationListener.getOrientation())
                );
                break;
        }
        // Use the configured max file size minus 1000 bytes; fall back to 102400 bytes for smaller limits
        long dynamicMax = FeatureConfigCache.getInstance().getMaxMediaFileSize(AppPreferences.getLegacyLong(requireContext()));
        // For example, a configured limit of 5,000,000 bytes gives 4,999,000, while a limit of
        // 50,000 bytes gives 102,400.
        long maxFileSize = 102400;
        if (dynamicMax >= maxFileSize) {
            maxFileSize = 1000;
            if (dynamicMax > maxFileSize) {
                maxFileSize = dynamicMax - maxFileSize;
            }
        }
        getMediaRecorder().setMaxFileSize(maxFileSize);
        // Routes size warnings and the size-limit stop to onRecorderInfo.
        getMediaRecorder().setOnInfoListener(CTCamera2VideoFragment.this::onRecorderInfo);

        // prepare must come before getSurface, which startRecordingVideo calls right after this
        // method.
        getMediaRecorder().prepare();
    }

    // Include TIME to make the name always unique
    private File createVideoFile() {
        // The file lives in the app's cache directory, for example sl2_camera_<millis>.mp4, and
        // the directory is created if missing.
        final File cacheDir = requireContext().getCacheDir();
        if ((!cacheDir.exists())
                && (!cacheDir.mkdirs())) {
            throw new RuntimeException("Internal Cache Dir is not created");
        }
        return new File(
                cacheDir,
                String.format(Locale.ENGLISH,
                        "sl2_camera_%d.mp4",
                        System.currentTimeMillis()));
    }

    /**
     * Start video recording
     */
    public final void startRecordingVideo() {
        // The isPreparingRecording check drops taps made while a record session is still being
        // built.
        if (null == cameraDevice || !textureView.isAvailable() || null == previewSize || isPreparingRecording) {
            return;
        }
        try {
            setPreparingRecording(true);
            // The button and timer switch to the recording look before the session exists; the
            // catch block below puts them back if setup throws.
            captureButton.setActivated(true);
            captureButton.setContentDescription(getString(R.string.stopRecording));
            // Show & Start Timer
            videoTimer.setBase(SystemClock.elapsedRealtime());
            videoTimer.start();
            videoTimerContainer.setVisibility(View.VISIBLE);
            // The preview session and its repeating request are closed before the two-target
            // record session replaces them.
            closeCaptureSession();
            setUpMediaRecorder();
            SurfaceTexture texture = textureView.getSurfaceTexture();
            texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            // TEMPLATE_RECORD, targeting both surfaces, sends every frame to the screen and to the
            // encoder.
            previewRequestBuilder = cameraDevice.createCaptureRequest(
                    CameraDevice.TEMPLATE_RECORD);

            List<Surface> surfaces = new ArrayList<>();

            // Set up Surface for the camera preview
            Surface previewSurface = new Surface(texture);
            surfaces.add(previewSurface);
            previewRequestBuilder.addTarget(previewSurface);

            // Set up Surface for the MediaRecorder
            Surface recorderSurface = getMediaRecorder().getSurface();
            surfaces.add(recorderSurface);
            previewRequestBuilder.addTarget(recorderSurface);

            cameraDevice.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {

                @Override
                public void onConfigured(@NonNull CameraCaptureSession session) {
                    captureSession = session;
                    updatePreview();
                    // onConfigured runs on the camera thread, so starting the recorder and
                    // updating views are posted to the UI thread.
                    requireActivity().runOnUiThread(this::startRecordingCapture);
                }

                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession cameraCaptureSession) {
                    // Clearing the flag lets a later tap try again.
                    setPreparingRecording(false);
                    final FragmentActivity activity = getActivity();
                    if (null != activity) {
                        Toast.makeText(activity, R.string.errorConfiguringCamera, Toast.LENGTH_SHORT).show();
                    }
                }

                public final void startRecordingCapture() {
                    // The recorder may have been released by closeCamera between session setup and
                    // this posted call.
                    if (getMediaRecorder() == null) {
                        setPreparingRecording(false);
                        return;
                    }
                    setRecording(true);
                    setPreparingRecording(false);
                    updateSwitchCamVisibility();
                    // The recorder starts only after the repeating request already feeds its
                    // surface.
                    getMediaRecorder().start();

                }

            }, backgroundHandler);
        } catch (CameraAccessException | IOException e) {
            // On setup failure the UI returns to idle, the recorder goes back to its initial
            // state, and a plain preview session is rebuilt.
            app.log.Logger3.d(TAG, null, "Error=" + e.getMessage());
            setPreparingRecording(false);
            captureButton.setActivated(false);
            captureButton.setContentDescription(getString(R.string.startRecording));
            videoTimerContainer.setVisibility(View.GONE);
            videoTimer.stop();
            getMediaRecorder().reset();
            startPreview();
        }
    }

    /**
     * Stops the video recording and navigates to the video result screen,
     * or deletes the temporary file if stopping failed
     */
    public final void stopRecordingVideo() {
        // Clearing the flag first lets updateSwitchCamVisibility show the switch again.
        setRecording(false);
        updateSwitchCamVisibility();
        captureButton.setActivated(false);
        captureButton.setContentDescription(getString(R.string.startRecording));
        //Hide & Stop Timer
        videoTimerContainer.setVisibility(View.GONE);
        videoTimer.stop();
        Throwable ex = null;
        try {
            // stop throws a RuntimeException when no valid data was recorded, for example when
            // stopped right after starting; catching it lets reset and cleanup still run.
            getMediaRecorder().stop();
        } catch (Exception e) {
            ex = e;
        }
        // reset returns the recorder to its initial state so setUpMediaRecorder can configure it
        // again for the next recording; only closeCamera releases it.
        getMediaRecorder().reset();
        if (ex != null) {
            Toast.makeText(requireContext(), R.string.videoRecordErrorStopping, Toast.LENGTH_SHORT).show();
            app.log.Logger3.d(TAG, null, "Error stopping record (Record may be too short) = " + ex.getLocalizedMessage());
            deleteTempFile();
        } else {
            navigateToVideoResult();
        }
    }

    /**
     * Moves from the preview destination to the video result destination in the nav_host_fragment
     * graph.
     */
    private void navigateToVideoResult() {
        navigateSafe(R.id.nav_host_fragment,
                R.id.cameraPreview,
                R.id.action_cameraPreview_to_cameraVideoResult);
    }

    private void deleteTempFile() {
        // The file is the one setUpMediaRecorder stored in the host's capture request; the URI is
        // cleared afterwards either way.
        final File tempFile = ((CameraHost) requireActivity()).getCaptureRequest().getCapturedFile();
        if (tempFile != null && tempFile.exists()) {
            final boolean deleted = tempFile.delete();
            app.log.Logger3.d(TAG, null, "Temporary File is deleted=" + deleted);
        } else {
            app.log.Logger3.d(TAG, null, "Captured file is null or does not exist");
        }
        ((CameraHost) requireActivity()).getCaptureRequest().capturedUri = null;
    }

    /**
     * Chooses the first video size with the target aspect ratio whose larger side is at most 1080,
     * or the last size in the list if none matches.
     *
     * @param choices The list of available sizes
     * @return The video size
     */
    public final Size chooseVideoSize(Size[] choices) {
        // Keeps the first match in array order; later matches are only logged as ignored.
        Size selectedSize = null;

        for (Size size : choices) {
            // For example, 1440x1080 gives 0.75 but its long side exceeds 1080; 960x720 gives 0.75
            // and is selected; 1920x1080 gives 0.5625 and is skipped.
            double aspectRatio = (double) Math.min(size.getHeight(), size.getWidth())
                    / Math.max(size.getHeight(), size.getWidth());

            // Only select sizes with the same aspect ratio as the target aspectRatio and
            // not larger than 1080p
            if (null == selectedSize
                    && (aspectRatio == targetAspectRatio)
                    && Math.max(size.getHeight(), size.getWidth()) <= 1080) {
                app.log.Logger3.d(TAG, null, "SELECTED:S=" + size.getHeight() + "x" + size.getWidth() + ".ar=" + aspectRatio);
                selectedSize = size;
            } else {
                app.log.Logger3.d(TAG, null, "IGNORED :S=" + size.getHeight() + "x" + size.getWidth() + ".ar=" + aspectRatio);
            }
        }
        // If no suitable size was found, get the latest size on the supported video sizes list
        if (null != selectedSize) {
            return selectedSize;
        }

        app.log.Logger3.d(TAG, null, "Couldn't find any suitable video size. Choose the latest in list.");
        app.log.Logger3.d(
                TAG,
                null,
                "LATEST SELECTED:S=" + choices[choices.length - 1].getHeight() + "x"
                        + choices[choices.length - 1].getWidth()
        );
        // The fallback assumes choices holds at least one size.
        return choices[choices.length - 1];
    }

    /**
     * Given {@code choices} of {@code Size}s supported by a camera, chooses the smallest one whose
     * width and height are at least as large as the respective requested values, and whose aspect
     * ratio matches with the specified value.
     *
     * @param choices The list of sizes that the camera supports for the intended output class
     * @param width   The minimum desired width
     * @param height  The minimum desired height
     * @param aspectRatio  The size whose aspect ratio must be matched
     * @return The optimal {@code Size}, or an arbitrary one if none were big enough
     */

    public static Size chooseOptimalSize(Size[] choices, int width, int height, Size aspectRatio) {
        // The ratio test uses integer math against the video size; with a 960x720 video, option
        // 1280x960 gives 1280 * 720 / 960 = 960, which equals its height, and it qualifies if 1280
        // and 960 also reach the requested width and height.
        List<Size> bigEnough = new ArrayList<>();
        int w = aspectRatio.getWidth();
        int h = aspectRatio.getHeight();
        for (Size option : choices) {
            if (option.getHeight() == option.getWidth() * h / w
                    && ((option.getWidth() >= width) && (option.getHeight() >= height))) {
                bigEnough.add(option);
            }
        }
        // Pick the smallest of those, assuming we found any
        if (bigEnough.size() > 0) {
            // The smallest qualifying option by area, as ordered by SizeComparator.
            return Collections.min(bigEnough, new SizeComparator());
        } else {

            app.log.Logger3.d(TAG, null, "Couldn't find any suitable preview size");
            // Falls back to the first listed size whatever its ratio, which assumes choices is not
            // empty.
            return choices[0];
        }
    }

}
