/*
 * Builds a one-message ListMessages reply as JSON, runs it through MessageListResponseParser, and
 * checks the first message's fields and the receipt map.
 */
package push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.parser.MessageListResponseParser;
import dates.DateParser;

/**
 * A ListMessages reply read by the app's parser into its messages: ids, ISO times and flags.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMessage2ParseTest {

    @Test
    public void listedMessagesAreReadWithTheirTimesAndFlags() throws Exception {
        // The time has a millisecond part (123), so the round trip through DateParser.toIsoString
        // and the parser must keep milliseconds for the equality below to hold.
        long created = 1_700_000_000_123L;
        // Id and MessageId both carry 41, so the messageId check passes whichever of the two keys
        // the parser reads.
        JSONObject item = new JSONObject().put("Id", 41).put("MessageId", 41).put("ConversationId", 100)
                .put("Body", "hello").put("Outgoing", false).put("Urgent", true)
                .put("CreatedTime", DateParser.toIsoString(created)).put("Deleted", false);
        JSONObject reply = new JSONObject().put("Success", true).put("Messages",
                new JSONObject().put("Items", new JSONArray().put(item)).put("IsLastPage", true));

        MessageListResponse response = new MessageListResponseParser().parse(reply.toString());

        ChatMessage2 message = response.getMessageList().getMessages().get(0);
        assertEquals(100, message.getConversationId());
        assertEquals(Long.valueOf(41), message.messageId);
        assertEquals(created, message.getCreatedTime());
        assertEquals("hello", message.getBody());
        assertFalse(message.isOutgoing());
        assertTrue(message.isUrgent());
        // The receipt map is keyed by conversation id 100 and holds 41, the id of the reply's only
        // message.
        assertEquals(Long.valueOf(41), response.getMessageList().getReceiptMap().get(100L));
    }
}
