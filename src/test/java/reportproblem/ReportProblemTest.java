package reportproblem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Report a problem, e-mail form: the presenter refuses an empty description and sends a described
 * problem as an e-mail to support, with the device's details.
 * (Staged by helper "files": needs CTAppExtension in the build.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CTAppExtension.class)
public class ReportProblemTest {

    static class Screen implements ReportProblemContract.ReportProblemView {
        Integer error;
        Intent email;

        @Override public boolean isAvailable() { return true; }
        @Override public boolean isActive() { return true; }
        @Override public boolean checkPermission(int requestCode) { return true; }
        @Override public void clearScreenshot(boolean fade) { }
        @Override public void dismissProgress() { }
        @Override public void showScreenshot(Drawable screenshotDrawable) { }
        @Override public void showBrokenImage() { }
        @Override public void launchEmail(Intent email) { this.email = email; }
        @Override public void showError(int message) { error = message; }
        @Override public void showProgress(int message) { }
        @Override public void openImagePicker(int resultCode) { }
    }

    @Test
    public void emptyDescriptionIsRefusedAndADescribedProblemGoesToSupportByEmail() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Screen screen = new Screen();
        ReportProblemPresenter presenter = new ReportProblemPresenter(screen, new ReportManager());
        presenter.start();

        presenter.sendReport("   ");
        assertEquals(Integer.valueOf(R.string.notValidFields), screen.error);
        assertNull(screen.email);

        presenter.sendReport("The call dropped after a minute");
        shadowOf(Looper.getMainLooper()).idle();
        Intent send = screen.email.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertArrayEquals(new String[]{"support@localhost"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("The call dropped after a minute"));
        assertTrue(text.contains("Android:"));
    }
}
