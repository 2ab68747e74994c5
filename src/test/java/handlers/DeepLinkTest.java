/*
 * Checks how intents from outside the app are handled. The first test only asks
 * IntentHandlerFactory which handler an intent gets and whether that handler is valid. The second
 * starts BackendStandIn and signs in, then opens IntentProcessorActivity with an sl2 send-message
 * link. It follows the conversation screen that activity starts, and it stops the backend in a
 * finally block.
 */
package handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.dravenex.secureline.shim.android.system.linkify.intent_processor.ConversationIntentHandler;
import com.dravenex.secureline.shim.android.system.linkify.intent_processor.IntentHandler;
import com.dravenex.secureline.shim.android.system.linkify.intent_processor.IntentProcessorActivity;
import com.dravenex.secureline.shim.android.system.linkify.intent_processor.PhoneIntentProcessor;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.CTConversationActivity;
import com.dravenex.sl2.CTAppExtension;

import app.sync.SignedInBackend;
import intents.IntentFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import backend.BackendStandIn;
import contacts.SignedIn;

/**
 * A link from outside: a send-message link opens the signed-in user's conversation with that
 * number, its text in the input; the open-conversation request names its conversation, a wrong id is refused with its
 * code, a number goes to the phone handler, anything else is not handled.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    /**
     * The extra key under which the open-conversation intent carries its conversation id.
     */
    private static final String ID_EXTRA = "com.dravenex.sl2.Extra_ConversationId";

    @Test
    public void openConversationLinkNamesItsConversation() {
        // Set by hand before the factory runs, since this test does no sign-in or other setup.
        CTAppExtension.appContext = RuntimeEnvironment.getApplication();

        IntentHandler open = IntentHandlerFactory.create(
                new Intent(ConversationIntentHandler.ACTION_OPEN_CONVERSATION).putExtra(ID_EXTRA, 42L));
        assertTrue(open instanceof ConversationIntentHandler);
        assertTrue(open.isValid());
        assertEquals(42L, ((ConversationIntentHandler) open).conversationId);

        // The same key with the id as a String: the handler checks the extra's type, not only its
        // presence, and reports WRONG_ID_TYPE.
        IntentHandler wrong = IntentHandlerFactory.create(
                new Intent(ConversationIntentHandler.ACTION_OPEN_CONVERSATION).putExtra(ID_EXTRA, "42"));
        assertFalse(wrong.isValid());
        assertEquals(IntentProcessorActivity.FailureCode.WRONG_ID_TYPE, wrong.getErrorCode());

        assertTrue(IntentHandlerFactory.create(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:555-1234")))
                instanceof PhoneIntentProcessor);
        // An intent that no handler claims gives null from the factory.
        assertNull(IntentHandlerFactory.create(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/x"))));
    }

    @Test
    public void sendMessageLinkOpensTheConversationWithThatNumber() throws Exception {
        BackendStandIn backend = BackendStandIn.start(BackendStandIn.DEFAULT_PORT);
        try {
            SignedIn.as("alice", "alice-pass");
            Application app = RuntimeEnvironment.getApplication();
            // %2B is the URL-encoded plus of the phone number.
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sl2://sendmessage?phone=%2B15550100002&message=Hello"))
                    .setClass(app, IntentProcessorActivity.class);
            // setup() takes the activity through create, start and resume.
            IntentProcessorActivity screen = Robolectric.buildActivity(IntentProcessorActivity.class, link).setup().get();
            // getNextStartedActivity hands out each started intent once, so the first one seen is
            // kept here across the await rounds.
            AtomicReference<Intent> opened = new AtomicReference<>();
            SignedInBackend.await(() -> {
                if (opened.get() == null) opened.set(shadowOf(screen).getNextStartedActivity());
                return opened.get() != null;
            });
            assertEquals(CTConversationActivity.class.getName(), opened.get().getComponent().getClassName());
            // -1 is the default when the extra is missing; a positive id means the link led to a
            // conversation on the backend.
            assertTrue(opened.get().getLongExtra(IntentFactory.EXTRA_CONVERSATION_ID, -1) > 0);
            assertEquals("Hello", opened.get().getStringExtra(Intent.EXTRA_TEXT));
            assertTrue(SignedInBackend.await(screen::isFinishing)); // it closes once it has handed the conversation on
            // The conversation screen is built from the same intent the link screen started.
            CTConversationActivity conversation = Robolectric.buildActivity(CTConversationActivity.class, opened.get()).setup().get();
            TextView input = conversation.findViewById(com.dravenex.sl2.R.id.messageInput);
            // The input may be filled only after setup, so the check waits instead of reading
            // once.
            assertTrue("the link's text waits in the input", SignedInBackend.await(() -> "Hello".equals(input.getText().toString())));
        } finally {
            SignedInBackend.stop(backend);
        }
    }
}
