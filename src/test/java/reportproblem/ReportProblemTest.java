package reportproblem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Report a problem, e-mail form: the presenter refuses an empty description and sends a described
 * problem as an e-mail to support, with the device's details and the picture picked from the gallery.
 * (Staged by helper "files": needs CTAppExtension in the build.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CTAppExtension.class)
public class ReportProblemTest {

    static class Screen implements ReportProblemContract.ReportProblemView {
        Integer error;
        Intent email;
        Drawable screenshot;

        @Override public boolean isAvailable() { return true; }
        @Override public boolean isActive() { return true; }
        @Override public boolean checkPermission(int requestCode) { return true; }
        @Override public void clearScreenshot(boolean fade) { }
        @Override public void dismissProgress() { }
        @Override public void showScreenshot(Drawable screenshotDrawable) { screenshot = screenshotDrawable; }
        @Override public void showBrokenImage() { }
        @Override public void launchEmail(Intent email) { this.email = email; }
        @Override public void showError(int message) { error = message; }
        @Override public void showProgress(int message) { }
        @Override public void openImagePicker(int resultCode) { }
    }

    @Test
    public void emptyDescriptionIsRefusedAndADescribedProblemGoesToSupportByEmail() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Screen screen = new Screen();
        ReportProblemPresenter presenter = new ReportProblemPresenter(screen, new ReportManager());
        presenter.start();

        presenter.sendReport("   ");
        assertEquals(Integer.valueOf(R.string.notValidFields), screen.error);
        assertNull(screen.email);

        File picture = new File(CTAppExtension.getAppContext().getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        presenter.handleActivityResult(ReportProblemPresenter.REQUEST_GALLERY_PICK, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        assertNotNull("the picked picture is shown", screen.screenshot);

        presenter.sendReport("The call dropped after a minute");
        shadowOf(Looper.getMainLooper()).idle();
        Intent send = screen.email.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertArrayEquals(new String[]{"support@localhost"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("The call dropped after a minute"));
        assertTrue(text.contains("Android:"));
        assertEquals("the picture goes with the e-mail", 1,
                send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }
}
