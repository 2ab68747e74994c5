package handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.dravenex.secureline.shim.android.system.linkify.intent_processor.ConversationIntentHandler;
import com.dravenex.secureline.shim.android.system.linkify.intent_processor.IntentHandler;
import com.dravenex.secureline.shim.android.system.linkify.intent_processor.IntentProcessorActivity;
import com.dravenex.secureline.shim.android.system.linkify.intent_processor.PhoneIntentProcessor;
import com.dravenex.sl2.CTAppExtension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A link from outside: the open-conversation request names its conversation, a wrong id is
 * refused with its code, a number goes to the phone handler, anything else is not handled.
 * (Staged by helper "files": needs CTAppExtension in the build.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeepLinkTest {

    private static final String ID_EXTRA = "com.dravenex.sl2.Extra_ConversationId";

    @Test
    public void openConversationLinkNamesItsConversation() {
        CTAppExtension.appContext = RuntimeEnvironment.getApplication();

        IntentHandler open = IntentHandlerFactory.create(
                new Intent(ConversationIntentHandler.ACTION_OPEN_CONVERSATION).putExtra(ID_EXTRA, 42L));
        assertTrue(open instanceof ConversationIntentHandler);
        assertTrue(open.isValid());
        assertEquals(42L, ((ConversationIntentHandler) open).conversationId);

        IntentHandler wrong = IntentHandlerFactory.create(
                new Intent(ConversationIntentHandler.ACTION_OPEN_CONVERSATION).putExtra(ID_EXTRA, "42"));
        assertFalse(wrong.isValid());
        assertEquals(IntentProcessorActivity.FailureCode.WRONG_ID_TYPE, wrong.getErrorCode());

        assertTrue(IntentHandlerFactory.create(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:555-1234")))
                instanceof PhoneIntentProcessor);
        assertNull(IntentHandlerFactory.create(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/x"))));
    }
}
