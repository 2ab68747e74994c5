/*
 * Runs a camera capture flow for a caller that must pass both an int media-type extra and an
 * "output" Uri extra. onCreate reads these into a CameraCaptureRequest and creates a single-thread
 * executor, both exposed through the CameraHost getters. onPostCreate attaches a destination
 * listener to the nav host's controller, and onDestroy removes it before shutting the executor
 * down. Back presses go to handleBackNavigation, which cancels the flow or lets the current result
 * fragment discard or retake its capture. finishWithResult and cancelCapture end the flow with OK
 * or CANCELED results.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.camera;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import camera.CameraCaptureRequest;
import camera.CameraDestinationListener;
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

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CTCameraActivity extends BaseActivity implements CameraHost {
    /**
     * The int values callers put in MEDIA_TYPE_EXTRA; this class passes the value on to
     * CameraCaptureRequest without branching on it.
     */
    public static final int MEDIA_TYPE_BOTH = 2;
    public static final String MEDIA_TYPE_EXTRA = "MEDIA_TYPE_EXTRA";
    public static final int MEDIA_TYPE_IMAGE = 0;
    public static final int MEDIA_TYPE_VIDEO = 1;
    @NonNull
    public CameraCaptureRequest captureRequest;
    @NonNull
    public ExecutorService executor;
    public NavController navController;
    public View navHostView;
    /**
     * Added in setupNavGraph and removed in onDestroy, so the same instance must stay in this
     * field.
     */
    public NavController.OnDestinationChangedListener navListener = new CameraDestinationListener(0);

    /**
     * SOURCE retention drops this annotation at compile time, so it has no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MediaType {
    }

    public static void onNavigationChanged(NavController nav, NavDestination destination, Bundle bundle) {
    }

    private static void onNavigationUpdated(NavController nav, NavDestination destination, Bundle bundle) {
    }

    @SuppressLint({"InlinedApi"})
    private void hideSystemUi() {
        // Uses navHostView, which onCreate assigns before onResume can post this call.
        this.navHostView.setSystemUiVisibility(4871);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        initContentView();
        this.executor = Executors.newSingleThreadExecutor();
        // Arguments run left to right, so a missing "output" Uri is reported before a missing
        // media type; unlike the type-2 case in CTCamera2Activity, every media type needs the Uri
        // here.
        this.captureRequest = new CameraCaptureRequest(getOutputUri(), getMediaType());
        this.navHostView = findViewById(R.id.nav_host_fragment);
        getOutputUri();
        // Back presses reach handleBackNavigation through handleBack, which returns Unit.INSTANCE
        // for the handler.
        ToastUtils.registerBackHandler(this, true, () -> handleBack());
    }

    @Override
    public void onDestroy() {
        // navController is set only in setupNavGraph from onPostCreate, so this relies on that
        // step having run.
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
        this.navHostView.postDelayed(() -> hideSystemUi(), 500);
    }

    private Unit handleBack() {
        handleBackNavigation();
        return Unit.INSTANCE;
    }

    /**
     * On cameraPreview, back cancels the capture; elsewhere the image result deletes its image,
     * the video result retakes, and the permission screen cancels. A null destination does
     * nothing.
     */
    private void handleBackNavigation() {
        NavDestination destination = getCurrentBackStackEntry();
        if (destination != null) {
            if (destination.getId() == R.id.cameraPreview) {
                cancelCapture();
                return;
            }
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
        // No graph is set here; the controller keeps the graph it already has and only gains the
        // listener.
        this.navController = Navigation.findNavController(this, R.id.nav_host_fragment);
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
        setResult(RESULT_CANCELED, IntentFactory.createResultIntent());
        finish();
    }

    private int getMediaType() {
        // Only -1 counts as missing; any other int, even outside 0 to 2, is returned as is.
        int mediaType = getIntent().getIntExtra("MEDIA_TYPE_EXTRA", -1);
        if (mediaType != -1) {
            return mediaType;
        }
        throw new RuntimeException("MEDIA_TYPE_EXTRA must be provided");
    }

    public final Uri getOutputUri() {
        Uri outputUri = (Uri) getIntent().getParcelableExtra("output");
        if (outputUri != null) {
            return outputUri;
        }
        throw new RuntimeException("MediaStore.EXTRA_OUTPUT must be provided");
    }

    @Override
    @NonNull
    public ExecutorService getExecutor() {
        // One executor serves every caller; after onDestroy shuts it down, new submissions are
        // rejected.
        return this.executor;
    }

    @Override
    @NonNull
    public CameraCaptureRequest getCaptureRequest() {
        return this.captureRequest;
    }
}
