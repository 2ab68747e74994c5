/*
 * Drives the signed-in report screen through Shown.tap on its done and gallery buttons, and uses
 * Robolectric's shadow activity to answer the gallery pick and to record the mail intent. The
 * single test runs its steps in order: the refused description is checked before any picture or
 * text is supplied. The final e-mail is then expected to carry the description, the device details
 * and the picked picture together.
 */
package reportproblem;

import host.Shown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import com.dravenex.sl2.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.gateway.PermissionManager;
import app.sync.SignedInBackend;
import intents.IntentFactory;
import util.AppPreferences;

/**
 * Report a problem as a signed-in user opens it (More tab, help menu): an empty description is
 * refused, a described one goes to support by e-mail with the picture picked from the gallery.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportProblemTest {

    @Test
    public void emptyDescriptionIsRefusedAndADescribedProblemGoesByEmailWithTheGalleryPicture() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // The session, the logged-in flag and the storage permissions are all set before the
        // screen is created, as a signed-in user would have them.
        SignedInBackend.freshSession(app);
        AppPreferences.setUserLoggedIn(app, true);
        shadowOf(app).grantPermissions(PermissionManager.getStoragePermissions());
        ReportProblemActivity screen = Robolectric.buildActivity(ReportProblemActivity.class,
                IntentFactory.createReportProblemIntent(app)).setup().get();

        // A description of spaces only is refused in the same way as an empty one, with the
        // notValidFields error on its layout.
        screen.descriptionField.setText("   ");
        Shown.tap(screen.doneButton);
        assertEquals(screen.getString(R.string.notValidFields), String.valueOf(screen.descriptionLayout.getError()));
        assertNull(shadowOf(screen).getNextStartedActivity());

        Shown.tap(screen.galleryButton);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // An 8x8 PNG is written to the cache directory, and its file URI comes back through
        // receiveResult as the RESULT_OK answer to the pick intent.
        File picture = new File(app.getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertNotNull("the picked picture is shown", screen.screenshotView.getDrawable());

        screen.descriptionField.setText("The call dropped after a minute");
        Shown.tap(screen.doneButton);
        // Sending may complete off the main thread, so the test polls until the screen is
        // finishing before it reads the started intent.
        SignedInBackend.await(screen::isFinishing);
        assertTrue(screen.isFinishing());
        // The started intent carries the send intent in its EXTRA_INTENT extra, and the checks
        // that follow read that inner intent.
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertArrayEquals(new String[]{app.getString(R.string.supportEmailAddress)}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("The call dropped after a minute"));
        assertTrue("the device's details go with it", text.contains("Android:"));
        // If the first and last positions of the version label are equal, the label is not
        // repeated in the body.
        assertEquals("the version is given once", text.indexOf("Application version"), text.lastIndexOf("Application version"));
        // Exactly one attachment URI is expected: the picture picked from the gallery.
        assertEquals("the picture goes with the e-mail", 1, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }
}
