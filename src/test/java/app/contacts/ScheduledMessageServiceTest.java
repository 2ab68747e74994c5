/*
 * Saves scheduled messages through ScheduledMessageService and reads them back with getMessages
 * and getMessage, for member 7 on a new database. The message helper gives each message one
 * recipient per conversation id, in the order passed. Tests cover listing order, recipients, the
 * status filter, status changes, deletion and the null result for a signed-out user.
 */
package app.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import com.dravenex.sl2.CTAppExtension;
import database.DatabaseHelper;
import scheduled.ScheduledMessage;
import scheduling.ScheduledRecipient;
import util.AppPreferences;
import app.sync.SignedInBackend;

/**
 * The member's scheduled messages as the list screen reads them (ScheduledMessageService over the
 * local store): a saved message is listed with its conversations, the status filter and the
 * server's enable/disable answers apply, and a signed-out user gets nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScheduledMessageServiceTest {
    private static final long MEMBER = 7;
    private final ScheduledMessageService service = ScheduledMessageService.getInstance();

    @Before
    public void openDatabase() throws Exception {
        SignedInBackend.freshDatabase(RuntimeEnvironment.getApplication(), MEMBER);
    }

    @After
    public void closeDatabase() {
        DatabaseHelper.getInstance().close();
    }

    /**
     * With no conversations the message has no recipients; the body is built from the id, so id 11
     * gives "message 11".
     */
    private static ScheduledMessage message(long id, long when, long... conversations) {
        ScheduledMessage m = new ScheduledMessage();
        m.id = id;
        m.currentMemberId = MEMBER;
        m.body = "message " + id;
        m.scheduledTime = when;
        for (long c : conversations) m.recipients.add(ScheduledRecipient.forConversation(c));
        return m;
    }

    @Test
    public void savedMessageIsListedWithItsConversations() {
        // Message 11, due at 2000, is saved before message 10, due at 1000, yet 10 must be listed
        // first, so the listing does not follow save order.
        service.saveScheduledMessage(message(11, 2000, 5, 6), true);
        service.saveScheduledMessage(message(10, 1000), true);

        List<ScheduledMessage> listed = service.getMessages(MEMBER, null);
        assertEquals(2, listed.size());
        assertEquals(10, listed.get(0).id);
        assertEquals(0, listed.get(0).getRecipients().size());
        assertEquals("message 11", listed.get(1).body);
        // Recipients keep the order they were added: for message 11, index 1 is conversation 6.
        assertEquals(6, listed.get(1).getRecipients().get(1).conversationId);
        assertEquals(11, service.getMessage(MEMBER, 11).id);
    }

    @Test
    public void statusFilterAndServerAnswersApply() {
        service.saveScheduledMessage(message(20, 1000, 5), true);
        service.saveScheduledMessage(message(21, 2000, 5), true);
        // After this call the InActive filter must return only 21, and Status.None must return
        // both messages.
        service.updateStatus(MEMBER, 21, ScheduledMessage.Status.InActive);

        assertEquals(1, service.getMessages(MEMBER, ScheduledMessage.Status.InActive).size());
        assertEquals(2, service.getMessages(MEMBER, ScheduledMessage.Status.None).size());

        // Once 20 is deleted, the only message left is 21, which is inactive, so the Active filter
        // returns none.
        service.deleteScheduledMessage(MEMBER, 20);
        List<ScheduledMessage> left = service.getMessages(MEMBER, ScheduledMessage.Status.Active);
        assertEquals(0, left.size());

        // Signing out makes getMessages return null instead of an empty list.
        AppPreferences.setUserLoggedIn(RuntimeEnvironment.getApplication(), false);
        assertNull(service.getMessages(MEMBER, null));
    }
}
