/*
 * Builds the managed container's conversation page from an intent carrying one action and one
 * number, with alice signed in on a backend session made before the test and stopped after it. It
 * then polls until the page starts an activity and checks that start, the page's finishing, the
 * success toast and the contact store.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging;

import static app.sync.SignedInBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.dravenex.sl2.R;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.contacts.ContactStore;
import app.sync.SignedInBackend;

/**
 * The managed container's "message this number" page, alice signed in: the number becomes a
 * standard contact, a conversation with it is made on the server and its screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class CTCreateConversationPageForGoodTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    private SignedInBackend signedIn;

    @Before
    public void signIn() throws Exception {
        signedIn = new SignedInBackend();
    }

    @After
    public void stop() {
        signedIn.stop();
    }

    @Test
    public void aNumberGetsAStandardContactAndItsConversationOpens() throws Exception {
        // The action extra picks which of the page's tasks runs; the number is given in
        // international form.
        Intent ask = new Intent(app, CTCreateConversationPageForGood.class)
                .putExtra(CTCreateConversationPageForGood.EXTRA_ACTION, CTCreateConversationPageForGood.ACTION_CREATE_STD_CONTACT)
                .putExtra(CTCreateConversationPageForGood.EXTRA_INTERNATIONAL_NUMBER, "+12025550177");
        CTCreateConversationPageForGood page = Robolectric.buildActivity(CTCreateConversationPageForGood.class, ask).setup().get();

        // Holds the peeked intent, since the polling lambda can only write through a final
        // reference; peeking leaves the start in the queue.
        AtomicReference<Intent> opened = new AtomicReference<>();
        assertTrue("no conversation was opened", await(() -> {
            opened.set(shadowOf(page).peekNextStartedActivity());
            return opened.get() != null;
        }));
        assertEquals(CTConversationActivity.class.getName(), opened.get().getComponent().getClassName());
        // The page finishes once the conversation screen is started.
        assertTrue(page.isFinishing());
        assertEquals(app.getString(R.string.chatCreatedSuccessfully), ShadowToast.getTextOfLatestToast());
        // The contact is looked up with the number itself as its summary name.
        assertNotNull("the number was not stored as a contact", ContactStore.getInstance().getSummaryByName("+12025550177"));
    }
}
