/*
 * Checks the two camera activities right after Robolectric creates and resumes them. Both must
 * show the navigation host view, and each must take its capture target from the launching intent.
 * The first screen gets an image media type and an output Uri, and must hand that Uri back in its
 * capture request. The second gets the both-media type and no output, so it has no output Uri.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import com.dravenex.sl2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The camera screens: each inflates its navigation host and takes its capture request from the intent. */
@RunWith(RobolectricTestRunner.class)
public class CameraScreensTest {
    private static final Uri OUTPUT = Uri.parse("file:///tmp/capture.jpg");

    @Test
    public void cameraScreenHostsTheNavigationAndCapturesToTheGivenOutput() {
        // The "output" key is the same string as MediaStore.EXTRA_OUTPUT, the standard extra for a
        // capture destination.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CTCameraActivity.class)
                .putExtra(CTCameraActivity.MEDIA_TYPE_EXTRA, CTCameraActivity.MEDIA_TYPE_IMAGE)
                .putExtra("output", OUTPUT);
        CTCameraActivity screen = Robolectric.buildActivity(CTCameraActivity.class, intent).setup().get();
        assertEquals(R.id.nav_host_fragment, screen.navHostView.getId());
        assertEquals(OUTPUT, screen.getCaptureRequest().outputUri);
    }

    @Test
    public void camera2ScreenTakesBothMediaWithoutAnOutput() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CTCamera2Activity.class)
                .putExtra(CTCameraActivity.MEDIA_TYPE_EXTRA, CTCameraActivity.MEDIA_TYPE_BOTH);
        CTCamera2Activity screen = Robolectric.buildActivity(CTCamera2Activity.class, intent).setup().get();
        assertEquals(R.id.nav_host_fragment, screen.navHostView.getId());
        assertNull(screen.getOutputUri(CTCameraActivity.MEDIA_TYPE_BOTH));
    }
}
