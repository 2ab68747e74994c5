package calls;

import host.Shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.dravenex.secureline.executive.service.SecureSipService;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.CTDashboardActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.main.MainActivity;
import com.dravenex.sl2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.sync.SignedInBackend;
import app.sync.SyncManager;

/**
 * The dashboard's calls button is on once the voice service runs for a line whose primary number has a
 * SIM number (alice's, as her login stores it), and opens the calls tab, which lists the voice server's call log.
 */
@RunWith(RobolectricTestRunner.class)
public class CallsTabTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    private SignedInBackend session;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        SignedInBackend.online(app);
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        session = new SignedInBackend();
    }

    @After
    public void stop() {
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        session.stop();
    }

    @Test
    public void theCallsButtonOpensTheCallLog() throws Exception {
        ActivityController<CTDashboardActivity> dashboard = Robolectric.buildActivity(CTDashboardActivity.class).setup();
        screens.add(dashboard);
        Intent voice = null;
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (SecureSipService.class.getName().equals(started.getComponent().getClassName()) && voice == null) voice = started;
        }
        session.runVoice(voice); // the dashboard starts the voice service, which starts the engine
        while (shadowOf(dashboard.get()).getNextStartedActivity() != null) {
            // the screens the dashboard starts of its own
        }
        assertTrue("the calls button is off", SignedInBackend.await(() -> dashboard.get().findViewById(R.id.callsIconView).hasOnClickListeners()));
        Shown.tap(dashboard.get().findViewById(R.id.callsIconView));
        Intent next = shadowOf(dashboard.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        SyncManager.getInstance().syncVoiceServerRecordedCalls(session.aliceId, false);
        // the tab reads the stored calls when it opens
        assertTrue(SignedInBackend.await(() -> SignedInBackend.count("TABLE_CALL") == 3));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        screens.add(main);
        RecyclerView[] list = new RecyclerView[1];
        assertTrue("alice's three calls are listed", SignedInBackend.await(() -> {
            list[0] = main.get().findViewById(R.id.callsRecyclerView);
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() == 3;
        }));
        // the tab's own sync answers too (recorded calls): once its replies are handled, each call is still listed once
        assertTrue("the tab's sync did not end", SignedInBackend.await(() -> !SyncManager.isSyncRunning()));
        SignedInBackend.drain();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("each call is listed once", 3, list[0].getAdapter().getItemCount());
    }
}
