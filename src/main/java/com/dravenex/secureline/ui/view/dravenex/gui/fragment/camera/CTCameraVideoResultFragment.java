/*
 * Shows the recorded video from the host activity's capture request in an ExoPlayer and lets the
 * user keep it or take it again. The player is built in onStart and released in onStop, and its
 * first state callback enables an OrientationListener whose callback rotates the player view and
 * the two buttons. Confirm copies the captured file to the target file on a background thread,
 * deletes the source, then on the main thread clears the captured URI and finishes the host with a
 * result. Retake deletes the captured file, clears the URI and pops this destination off the
 * navigation back stack.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.fragment.camera;

import android.animation.ObjectAnimator;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.dialog.BaseFragment;

import camera.CameraHost;
import camera.OrientationListener;

import com.dravenex.sl2.R;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;

import logging.ConfigLogger;

import databinding.CameraVideoResultBinding;

import app.phone.ToastUtils;

import java.io.File;
import java.io.IOException;

import app.log.Logger3;

import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import util.FeatureFlags2;

public class CTCameraVideoResultFragment extends BaseFragment {
    public final String logTag = CTCameraVideoResultFragment.class.getName();
    public @Nullable CameraVideoResultBinding viewBinding;
    public @Nullable ExoPlayer player;

    public OrientationListener orientationListener;

    /**
     * Makes orientation tracking start once per player; onStop resets it so the next onStart's new
     * player can enable tracking again.
     */
    public boolean playerReady = false;

    /**
     * Both callbacks go through markPlayerReady, so whichever fires first enables the listener;
     * orientationListener is already built by onViewCreated, which runs before onStart creates the
     * player.
     */
    public final Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            markPlayerReady();
        }

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            markPlayerReady();
        }

        // Starts orientation tracking once the player reports its first state change.
        public final void markPlayerReady() {
            if (!playerReady) {
                playerReady = true;
                orientationListener.enable();
            }
        }
    };

    @Override
    public @Nullable View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        viewBinding = CameraVideoResultBinding.inflate(inflater, container, false);
        if (FeatureFlags2.enabled) {
            ToastUtils.setEdgeToEdge(viewBinding.topContainer, false, true, false, false, false);
            ToastUtils.setEdgeToEdge(viewBinding.playerView, false, false, false, true, false);
        }
        return viewBinding.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once this is null, every view-touching method returns early, so orientation callbacks
        // and main-thread posts that arrive late do nothing.
        viewBinding = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        initPlayer();
        // The callback is set here, but rotation updates only arrive after markPlayerReady enables
        // the listener.
        orientationListener.setCallback(this::updateRotation);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Tracking is stopped and the callback cleared before the player goes, so no rotation
        // update reaches the view after stop.
        orientationListener.disable();
        orientationListener.setCallback(null);
        playerReady = false;
        releasePlayer();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupClickListeners();
        // Built after onCreateView and before onStart, the order that onStart and the player
        // callbacks rely on.
        orientationListener = new OrientationListener(requireContext());
    }

    private void setupClickListeners() {
        if (viewBinding == null) return;
        viewBinding.confirmButton.setOnClickListener(this::onConfirmClicked);
        viewBinding.retakeButton.setOnClickListener(this::onRetakeClicked);
    }

    private void onConfirmClicked(View v) {
        confirmVideo();
    }

    private void onRetakeClicked(View v) {
        retakeVideo();
    }

    public void retakeVideo() {
        deleteCapturedFile();
        // Uses the BaseFragment helper with the nav host id and this result destination's id.
        popBackStackSafe(R.id.nav_host_fragment, R.id.cameraVideoResult);
    }

    private void deleteCapturedFile() {
        // A missing file is only logged; the captured URI is cleared in both branches.
        File tempFile = ((CameraHost) requireActivity()).getCaptureRequest().getCapturedFile();
        if (tempFile != null && tempFile.exists()) {
            boolean isTempFileDeleted = tempFile.delete();
            ConfigLogger.logValue("Temporary File is deleted=", isTempFileDeleted, logTag, null);
        } else {
            Logger3.debug(logTag, null, "Captured file is null or does not exist");
        }
        ((CameraHost) requireActivity()).getCaptureRequest().capturedUri = null;
    }

    private void initPlayer() {
        if (viewBinding == null) return;
        // A new player is made on each start and attached to the view even without a URI, but then
        // no listener or media is added, so orientation tracking never enables.
        player = new ExoPlayer.Builder(requireContext()).build();
        viewBinding.playerView.setPlayer(player);
        Uri fileUri = ((CameraHost) requireActivity()).getCaptureRequest().capturedUri;
        if (fileUri != null) {
            player.addListener(playerListener);
            player.setMediaItem(MediaItem.fromUri(fileUri));
            player.prepare();
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.removeListener(playerListener);
            player.release();
            player = null;
        }
    }

    private void confirmVideo() {
        // Unlike the other host casts, this one is checked first and returns silently when the
        // activity is not a CameraHost.
        if (!(requireActivity() instanceof CameraHost)) return;
        CameraHost host = ((CameraHost) requireActivity());
        File tempFile = host.getCaptureRequest().getCapturedFile();
        File targetFile = host.getCaptureRequest().getTargetFile();
        // Returns with the buttons still enabled, so the user can try again or retake.
        if (tempFile == null || targetFile == null) {
            Logger3.debug(logTag, null, "Captured File OR Target File empty." + "[" + tempFile + "," + targetFile + "]");
            return;
        }
        // Buttons stay disabled during the background copy and come back when it ends.
        setButtonsEnabled(false);
        runInBackground(() -> copyCapturedFile(tempFile, targetFile));
    }

    /**
     * Runs off the main thread. A failed copy is logged, the captured file is kept and the buttons
     * are enabled again without posting completion.
     */
    public final void copyCapturedFile(File sourceFile, File targetFile) {
        try {
            // REPLACE_EXISTING overwrites an existing target; the source is deleted only after a
            // successful copy.
            Files.copy(sourceFile.toPath(), targetFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            Logger3.error(logTag, null, "Error copying file=" + e.getMessage());
            runOnMainThread(() -> setButtonsEnabled(true));
            return;
        }
        // A failed delete is only logged and completion is still posted.
        boolean isTempFileDeleted = sourceFile.delete();
        ConfigLogger.logValue("Temporary File is deleted=", isTempFileDeleted, logTag, null);
        runOnMainThread(this::notifyCopyDone);
    }

    public final void notifyCopyDone() {
        // The post may run after the fragment is detached, when requireActivity would throw.
        if (!isAdded()) return;
        setButtonsEnabled(true);
        ((CameraHost) requireActivity()).getCaptureRequest().capturedUri = null;
        ((CameraHost) requireActivity()).finishWithResult();
    }

    /**
     * Rotates the player view and animates both buttons from fromDegree to toDegree. For 90 or 270
     * the player's width and height are swapped and the view is shifted so its centre stays put:
     * with 1080x1920, the new layout is 1920x1080 with centre (960,540), and the translation
     * (-420,420) moves that to (540,960), the old centre.
     */
    public final void updateRotation(float fromDegree, float toDegree, int rotation) {
        if (viewBinding == null) return;

        int width = viewBinding.playerView.getWidth();
        int height = viewBinding.playerView.getHeight();

        viewBinding.playerView.setRotation(toDegree);

        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            // Integer division, so an odd difference loses half a pixel.
            viewBinding.playerView.setTranslationX((width - height) / 2);
            viewBinding.playerView.setTranslationY((height - width) / 2);
        } else {
            viewBinding.playerView.setTranslationX(0);
            viewBinding.playerView.setTranslationY(0);
        }

        // Swap the player's dimensions to match the rotated orientation.
        ViewGroup.LayoutParams layoutParams = viewBinding.playerView.getLayoutParams();
        layoutParams.height = width;
        layoutParams.width = height;

        viewBinding.playerView.requestLayout();
        viewBinding.playerView.setRotation(toDegree);

        // The buttons turn over 500 ms, while the player view jumps to the new angle at once.
        ObjectAnimator animatorChecked = ObjectAnimator.ofFloat(viewBinding.confirmButton, "rotation", fromDegree, toDegree);
        animatorChecked.setDuration(500);
        animatorChecked.start();

        ObjectAnimator animatorClose = ObjectAnimator.ofFloat(viewBinding.retakeButton, "rotation", fromDegree, toDegree);
        animatorClose.setDuration(500);
        animatorClose.start();
    }

    public final void setButtonsEnabled(boolean enabled) {
        // Also guards the main-thread posts from the background copy, which can run after the view
        // is destroyed.
        if (viewBinding == null) return;
        viewBinding.confirmButton.setEnabled(enabled);
        viewBinding.retakeButton.setEnabled(enabled);
    }
}
