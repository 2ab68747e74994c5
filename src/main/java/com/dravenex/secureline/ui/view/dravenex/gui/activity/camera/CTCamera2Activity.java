/*
 * Runs a camera capture flow for a caller that passes an int media-type extra and, except for type
 * 2, an "output" Uri extra. onCreate reads both into a CameraCaptureRequest and creates a
 * single-thread executor, and both are handed out through the CameraHost getters. onPostCreate
 * then picks a navigation graph by media type and attaches the destination listener, which
 * onDestroy removes before shutting the executor down. Back presses go to handleBackNavigation,
 * which either cancels the flow or lets the current result fragment discard or retake its capture.
 * The flow ends through finishWithResult or cancelCapture, which set a result and finish.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.camera;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import camera.Camera2DestinationListener;
import camera.CameraCaptureRequest;
import camera.CameraHost;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.fragment.camera.CTCameraImageResultFragment;
import com.dravenex.secureline.ui.view.dravenex.gui.fragment.camera.CTCameraPermissionFragment;
import com.dravenex.secureline.ui.view.dravenex.gui.fragment.camera.CTCameraVideoResultFragment;
import com.dravenex.sl2.R;

import app.phone.ToastUtils;

import kotlin.Unit;

import androidx.navigation.Navigation;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import intents.IntentFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CTCamera2Activity extends BaseActivity implements CameraHost {
    /**
     * Key of the int extra read in getMediaType, which looks it up by the same literal string.
     */
    public static final String MEDIA_TYPE_EXTRA = "MEDIA_TYPE_EXTRA";
    @NonNull
    public CameraCaptureRequest captureRequest;
    @NonNull
    public ExecutorService executor;
    public NavController navController;
    public View navHostView;
    /**
     * The same instance is added in setupNavGraph and removed in onDestroy, so it must not be
     * replaced in between.
     */
    public NavController.OnDestinationChangedListener navListener = new Camera2DestinationListener(0);

    public static void onNavigationChanged(NavController nav, NavDestination destination, Bundle bundle) {
    }

    private static void onNavigationUpdated(NavController nav, NavDestination destination, Bundle bundle) {
    }

    @SuppressLint("InlinedApi")
    public final void hideSystemUi() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_2);
        initContentView();
        this.executor = Executors.newSingleThreadExecutor();
        int mediaType = getMediaType();
        // Both helpers throw on a missing extra, so a bad launch fails here; for example type 2
        // with no "output" builds a request with a null Uri, while type 0 with no "output" throws.
        this.captureRequest = new CameraCaptureRequest(getOutputUri(mediaType), mediaType);
        this.navHostView = findViewById(R.id.nav_host_fragment);
        getOutputUri(mediaType);
        ToastUtils.registerBackHandler(this, true, () -> handleBack());
    }

    @Override
    public void onDestroy() {
        // navController is assigned only in setupNavGraph from onPostCreate, so this relies on
        // that step having run.
        this.navController.removeOnDestinationChangedListener(this.navListener);
        this.executor.shutdown();
        super.onDestroy();
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setupNavGraph();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Delayed by 500 ms through the nav host view's queue, so it runs on the UI thread after
        // resume returns.
        this.navHostView.postDelayed(() -> hideSystemUi(), 500);
    }

    /**
     * The registered back handler expects a returning function, which this meets by returning
     * Unit.INSTANCE.
     */
    private Unit handleBack() {
        handleBackNavigation();
        return Unit.INSTANCE;
    }

    /**
     * On cameraPreview, back cancels the whole capture; elsewhere the shown fragment decides: the
     * image result deletes its image, the video result retakes, and the permission screen cancels.
     * A null destination does nothing.
     */
    private void handleBackNavigation() {
        NavDestination destination = getCurrentBackStackEntry();
        if (destination != null) {
            if (destination.getId() == R.id.cameraPreview) {
                cancelCapture();
                return;
            }
            // A null fragment fails every instanceof check below, so nothing happens.
            Fragment fragment = getCurrentFragment();
            if (fragment instanceof CTCameraImageResultFragment) {
                ((CTCameraImageResultFragment) fragment).deleteImage();
            }
            if (fragment instanceof CTCameraVideoResultFragment) {
                ((CTCameraVideoResultFragment) fragment).retakeVideo();
            }
            if (fragment instanceof CTCameraPermissionFragment) {
                cancelCapture();
            }
        }
    }

    private void setupNavGraph() {
        this.navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        int mediaType = getMediaType();
        // Media types 0 and 2 use the image graph, any other type the video graph
        this.navController.setGraph((mediaType == 0 || mediaType == 2) ? R.xml.camera_2_image_nav_graph : R.xml.camera_2_video_nav_graph);
        this.navController.addOnDestinationChangedListener(this.navListener);
    }

    @Nullable
    private Fragment getCurrentFragment() {
        Fragment navHostFragment = getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        if (navHostFragment != null) {
            // The first child of the nav host's fragment manager is taken as the fragment now
            // shown.
            return navHostFragment.getChildFragmentManager().getFragments().get(0);
        }
        return null;
    }

    @Nullable
    private NavDestination getCurrentBackStackEntry() {
        return this.navController.getCurrentDestination();
    }

    @Override
    public void finishWithResult() {
        // cancelCapture sends RESULT_CANCELED with the same kind of result intent.
        setResult(RESULT_OK, IntentFactory.createResultIntent());
        finish();
    }

    public void cancelCapture() {
        // Finishing with RESULT_CANCELED tells the caller no capture is delivered.
        setResult(RESULT_CANCELED, IntentFactory.createResultIntent());
        finish();
    }

    public final int getMediaType() {
        // Only -1 counts as missing, so any other int passes unchecked; for example 1 is returned
        // and selects the video graph in setupNavGraph.
        int mediaType = getIntent().getIntExtra("MEDIA_TYPE_EXTRA", -1);
        if (mediaType != -1) {
            return mediaType;
        }
        throw new RuntimeException("MEDIA_TYPE_EXTRA must be provided");
    }

    @Nullable
    public final Uri getOutputUri(int mediaType) {
        Uri outputUri = (Uri) getIntent().getParcelableExtra("output");
        // Only type 2 may run without an output Uri and then gets null back; types 0 and 1 throw
        // without one.
        if (mediaType == 2 || outputUri != null) {
            return outputUri;
        }
        throw new RuntimeException("MediaStore.EXTRA_OUTPUT must be provided");
    }

    @Override
    @NonNull
    public ExecutorService getExecutor() {
        // Every caller shares this one executor; after onDestroy shuts it down, new submissions
        // are rejected.
        return this.executor;
    }

    @Override
    @NonNull
    public CameraCaptureRequest getCaptureRequest() {
        return this.captureRequest;
    }
}
