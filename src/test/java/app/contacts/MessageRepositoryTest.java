/*
 * Checks MessageRepository.insertMessage for a message being sent: while the user is signed in it
 * stores an outgoing row and returns its rowid, and the test reads that row back with plain SQL.
 * While the user is signed out it returns 0.
 */
package app.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.chat.model.Message2;
import app.chat.model.MessageType;
import app.contacts2.BaseDao;
import schema.ContactsSchema;
import util.AppPreferences;
import app.sync.SignedInBackend;

/**
 * The local message store as the conversation screen uses it: a message being sent is kept as an
 * outgoing row before the server sees it; nothing is stored for a signed-out user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageRepositoryTest {

    @Before
    public void openDatabase() throws Exception {
        SignedInBackend.freshDatabase(RuntimeEnvironment.getApplication());
        // The static instance is cleared so getInstance builds a repository over the database just
        // created.
        MessageRepository.instance = null;
    }

    @After
    public void closeDatabase() {
        database.DatabaseHelper.getInstance().close();
    }

    /**
     * The message has no message id, only a conversation, type, body, urgency and sender, the
     * fields it has before the server sees it.
     */
    private static Message2 outgoing(long conversationId, String body) {
        Message2 message = new Message2();
        message.setConversationId(conversationId);
        message.setType(MessageType.IP.ordinal());
        message.setBody(body);
        message.setUrgent(true);
        message.setSenderParticipantId(42L);
        return message;
    }

    @Test
    public void aMessageBeingSentIsStoredAsAnOutgoingRow() {
        AppPreferences.setUserLoggedIn(RuntimeEnvironment.getApplication(), true);

        // A positive return is taken as the new row's rowid and used in the query below.
        long id = MessageRepository.getInstance().insertMessage(outgoing(7L, "hello"));

        assertTrue(id > 0);
        // The database taken from dbManager is released in finally, so a failed assertion does not
        // leave it open.
        SQLiteDatabase db = BaseDao.dbManager.openDatabase();
        try (Cursor c = db.rawQuery("SELECT BODY, IS_OUTGOING, URGENT, CONVERSATION_ID FROM "
                + ContactsSchema.TABLE_MSG.name() + " WHERE rowid=?", new String[]{String.valueOf(id)})) {
            assertTrue(c.moveToFirst());
            assertEquals("hello", c.getString(0));
            // The flags are stored as integers: 1 for outgoing and 1 for urgent.
            assertEquals(1, c.getInt(1));
            assertEquals(1, c.getInt(2));
            assertEquals(7L, c.getLong(3));
        } finally {
            BaseDao.dbManager.closeDatabase();
        }
    }

    @Test
    public void nothingIsStoredForASignedOutUser() {
        AppPreferences.setUserLoggedIn(RuntimeEnvironment.getApplication(), false);
        // A signed-out user gets 0 back instead of a row id.
        assertEquals(0L, MessageRepository.getInstance().insertMessage(outgoing(7L, "hello")));
    }
}
