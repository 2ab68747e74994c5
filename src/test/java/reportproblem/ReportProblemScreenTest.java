/*
 * Starts ReportProblemActivity with an explicit intent carrying a report type, a user name and a
 * domain. It then checks the header text, the hidden gallery button, and the two extras the screen
 * keeps.
 */
package reportproblem;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The report-a-problem screen, started from the sign-in screen (no session): it asks what happened, with no screenshot. */
@RunWith(RobolectricTestRunner.class)
public class ReportProblemScreenTest {

    @Test
    public void standaloneReportAsksWhatHappenedWithoutScreenshot() {
        // The extra keys are written out as plain strings here, so this test fails if the screen
        // reads its extras under other names.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ReportProblemActivity.class)
                .putExtra("EXTRA_REPORT_PROBLEM_TYPE", 1)
                .putExtra("USER_NAME_EXTRAS", "alice")
                .putExtra("DOMAIN_EXTRAS", "demo");
        ReportProblemActivity screen = Robolectric.buildActivity(ReportProblemActivity.class, intent).setup().get();
        assertEquals("What happened", screen.headerTitle.getText().toString());
        // GONE rather than INVISIBLE, so the gallery button takes up no room in the layout.
        assertEquals(View.GONE, screen.galleryButton.getVisibility());
        assertEquals("alice", screen.userName);
        assertEquals("demo", screen.domain);
    }
}
