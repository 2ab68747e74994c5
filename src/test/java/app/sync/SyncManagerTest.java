/*
 * SignedInBackend seeds one conversation with one message and one group, and signs alice in. The
 * test then runs the full sync and polls each local table until its expected count appears or the
 * wait times out.
 */
package app.sync;

import static app.sync.SignedInBackend.await;
import static app.sync.SignedInBackend.count;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The full sync after sign-in fills the local store from the backend. */
@RunWith(RobolectricTestRunner.class)
public class SyncManagerTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    private SignedInBackend signedIn;

    @After
    public void stop() {
        // The field stays null when the constructor fails, and in that case the constructor has
        // already stopped itself.
        if (signedIn != null) signedIn.stop();
    }

    @Test
    public void fullSyncAfterSignInFillsTheLocalStore() throws Exception {
        signedIn = new SignedInBackend();

        SyncManager.getInstance().runFullSync(app);

        assertTrue("no conversation or message was stored",
                await(() -> count("TABLE_CONVERSATION") == 1 && count("TABLE_MSG") == 1));
        assertTrue("no group was stored", await(() -> count("TABLE_GROUPS") == 1));
        // each list is stored by its own request, which may end after the others
        assertTrue("no contact was stored", await(() -> count("TABLE_CONTACTS") > 0));
        assertTrue("alice's three calls were not stored", await(() -> count("TABLE_CALL") == 3));
        assertTrue("no configuration was stored", await(() -> count("TABLE_CONFIGURATION") > 0));
        assertTrue("no number was stored", await(() -> count("TABLE_MBN_METADATA") > 0));
        // The running flag is checked last, after every list has been stored.
        assertTrue("the full sync never ended", await(() -> !SyncManager.isSyncRunning()));
    }
}
