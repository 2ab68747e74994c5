/*
 * Writes conversation and message rows into ConversationGateway as ContentValues shaped like the
 * handlers' rows, then checks listing, unread state, participants, deletion and concurrent
 * inserts. storeConversation inserts a conversation owned by a given member with OTHER as the
 * other party. storeIncomingMessage inserts an incoming message for ME, updates the conversation's
 * last message from the same values and then adds one to its unread count, in that order. One test
 * routes a server deletion event through MessageEventListener and checks the result in
 * MessageRepository.
 */
package app.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import app.call.MessageEventListener;
import app.chat.model.ConversationBean;
import app.conversation.Participant2;
import app.request.DeleteMessageRequest;
import database.DatabaseHelper;
import push.MessageDeletedEvent;
import schema.ContactsSchema;
import schema.ContactsSchema.ConversationColumns;
import schema.ContactsSchema.MessageColumns;
import app.sync.SignedInBackend;
import util.AppPreferences;

/**
 * The conversation store on Robolectric's SQLite, with rows written as the conversation and
 * message handlers write them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConversationGatewayTest {

    /**
     * ME owns the conversations the tests list; OTHER is the other party of each conversation and,
     * in one test, the owner of a conversation that must stay out of ME's list.
     */
    private static final long ME = 7L;
    private static final long OTHER = 8L;
    private final ConversationGateway gateway = ConversationGateway.getInstance();

    @Before
    public void openDatabase() throws Exception {
        SignedInBackend.freshDatabase(RuntimeEnvironment.getApplication());
    }

    @After
    public void closeDatabase() {
        DatabaseHelper.getInstance().close();
    }

    /**
     * Type, status, unread count and deleted flag all start at 0, and the standard contact id is
     * -1; MEMBER_ID set to OTHER is what lets findConversationIdFor(ME, OTHER) find the
     * conversation.
     */
    private void storeConversation(long conversationId, long memberId, String subject) {
        ContentValues values = new ContentValues();
        values.put(ConversationColumns.CURRENT_MEMBER_ID.name(), memberId);
        values.put(ConversationColumns.CONVERSATION_ID.name(), conversationId);
        values.put(ConversationColumns.TYPE.name(), 0);
        values.put(ConversationColumns.SUBJECT.name(), subject);
        values.put(ConversationColumns.STATUS.name(), 0);
        values.put(ConversationColumns.UNREAD_MSGS.name(), 0);
        values.put(ConversationColumns.IS_DELETED.name(), 0);
        values.put(ConversationColumns.MEMBER_ID.name(), OTHER);
        values.put(ConversationColumns.STANDARD_CONTACT_ID.name(), -1);
        gateway.insertConversation(values);
    }

    /**
     * IS_OUTGOING 0 marks the row as incoming. The same values are passed to
     * updateLastMessageFromValues, so body and time of the newest stored message become the
     * conversation's last message, and incrementUnread adds one per stored message.
     */
    private void storeIncomingMessage(long conversationId, long messageId, String body, boolean urgent, long time) {
        ContentValues values = new ContentValues();
        values.put(MessageColumns.MESSAGE_ID.name(), messageId);
        values.put(MessageColumns.CONVERSATION_ID.name(), conversationId);
        values.put(MessageColumns.CURRENT_MEMBER_ID.name(), ME);
        values.put(MessageColumns.BODY.name(), body);
        values.put(MessageColumns.URGENT.name(), urgent ? 1 : 0);
        values.put(MessageColumns.IS_OUTGOING.name(), 0);
        values.put(MessageColumns.IS_DELETED.name(), 0);
        values.put(MessageColumns.CREATED_TIME.name(), time);
        gateway.insert(ContactsSchema.TABLE_MSG.name(), values);
        gateway.updateLastMessageFromValues(values);
        gateway.incrementUnread(ME, conversationId, false);
    }

    /**
     * Each of 20 ids is stored twice at the same moment by two threads, and the count must be 20,
     * not up to 40, so concurrent inserts of one conversation must not create duplicate rows.
     */
    @Test
    public void aConversationStoredFromTwoThreadsAtOnceIsKeptOnce() throws Exception {
        // the reply to a created conversation and the sync's page store the same conversation side by side
        for (long id = 1; id <= 20; id++) {
            long conversationId = id;
            // A two-party barrier is made per id, and it holds both threads until each has reached
            // await, so the two inserts start together.
            java.util.concurrent.CyclicBarrier together = new java.util.concurrent.CyclicBarrier(2);
            Runnable store = () -> {
                try {
                    together.await();
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                storeConversation(conversationId, ME, "");
            };
            Thread other = new Thread(store);
            other.start();
            // The test thread is the second barrier party, and join makes the next id start only
            // after both stores have finished.
            store.run();
            other.join();
        }
        assertEquals(20, gateway.getConversations(ME).size());
    }

    /**
     * Conversation 200 belongs to OTHER and must be left out; the last message must be "second",
     * stored after "first" with time 2000.
     */
    @Test
    public void storedConversationIsListedWithItsLastMessage() {
        storeConversation(100, ME, "Team");
        storeConversation(200, OTHER, "Not mine");
        storeIncomingMessage(100, 1, "first", false, 1000);
        storeIncomingMessage(100, 2, "second", false, 2000);

        List<ConversationBean> list = gateway.getConversations(ME);
        assertEquals(1, list.size());
        assertEquals(100, list.get(0).getConversationId());
        assertEquals("Team", list.get(0).getSubject());
        assertEquals("second", list.get(0).getLastMsg());
        assertEquals(Long.valueOf(100), gateway.findConversationIdFor(ME, OTHER));
    }

    /**
     * One urgent incoming message gives an unread count of 1, an urgent conversation and one
     * recipient status. After the count is reset to 0 and setSyncMarker runs again, urgency and
     * the statuses must be gone.
     */
    @Test
    public void readingTheConversationClearsUnreadCountAndUrgency() {
        storeConversation(100, ME, "Team");
        storeIncomingMessage(100, 1, "help", true, 1000);
        gateway.setSyncMarker(100, ME);
        assertEquals(1, gateway.getUnreadCount(ME, 100));
        assertTrue(gateway.getConversation(100, ME).isUrgent());
        assertEquals(1, gateway.getRecipientStatuses(100L, null).size());

        gateway.setUnreadCount(100, 0);
        gateway.setSyncMarker(100, ME);
        assertEquals(0, gateway.getUnreadCount(ME, 100));
        assertFalse(gateway.getConversation(100, ME).isUrgent());
        assertTrue(gateway.getRecipientStatuses(100L, null).isEmpty());
    }

    @Test
    public void leavingRemovesTheMemberFromTheParticipants() {
        storeConversation(100, ME, "Team");
        Participant2 me = participant(1, ME);
        Participant2 other = participant(2, OTHER);
        // The second call passes the same two participants in reverse order and must return false,
        // so order alone does not count as a change.
        assertTrue(gateway.replaceParticipants(100, Arrays.asList(me, other)));
        assertFalse(gateway.replaceParticipants(100, Arrays.asList(other, me)));
        assertFalse(gateway.hasLeftConversation(100, ME));

        // Leaving takes only ME out of conversation 100; OTHER must stay a participant.
        gateway.markConversationLeft(100);
        assertTrue(gateway.hasLeftConversation(100, ME));
        assertTrue(gateway.isParticipant(100, OTHER));
    }

    @Test
    public void deletingAConversationRemovesItsMessages() {
        storeConversation(100, ME, "Team");
        storeIncomingMessage(100, 1, "first", false, 1000);
        // Deleting removes the conversation together with its messages; the repeated call must
        // return false because nothing is left to delete.
        assertTrue(gateway.deleteMessages(100));
        assertFalse(gateway.hasConversation(100));
        assertFalse(gateway.hasMessage(100, ME));
        assertFalse(gateway.deleteMessages(100));
    }

    @Test
    public void aMessageDeletedOnTheServerGoesFromTheStore() {
        // The signed-in flag is set first; MessageRepositoryTest shows the store writing nothing
        // while it is false.
        AppPreferences.setUserLoggedIn(RuntimeEnvironment.getApplication(), true);
        storeConversation(100, ME, "Team");
        storeIncomingMessage(100, 1, "first", false, 1000);
        storeIncomingMessage(100, 2, "second", false, 2000);
        // The event reports success for a deletion request by ME of message 2 in conversation 100;
        // the listener must remove that message and keep message 1.
        MessageDeletedEvent deleted = new MessageDeletedEvent();
        deleted.success = true;
        deleted.request = new DeleteMessageRequest(ME);
        deleted.request.conversationId = 100;
        deleted.request.messageId = 2;

        new MessageEventListener().onMessageDeleted(deleted);

        assertFalse(app.contacts2.MessageRepository.getInstance().isMessageExists(2));
        assertTrue(app.contacts2.MessageRepository.getInstance().isMessageExists(1));
    }

    private static Participant2 participant(long id, long memberId) {
        Participant2 p = new Participant2();
        p.id = id;
        p.type = 0;
        p.recipientId = memberId;
        p.conversationId = 100;
        return p;
    }
}
