package network.parser;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.conversation.ConversationItem;
import app.conversation.parser.ConversationListParser;
import response.AccountResponse;

/** The backend writes every date as ISO-8601 text; the parsers give the models their times. */
@RunWith(RobolectricTestRunner.class)
public class ReplyDatesTest {
    private static final String SENT = "2026-12-15T17:00:00.000Z";
    private static final long SENT_MILLIS = 1797354000000L;

    @Test
    public void dateTextsBecomeTheModelsTimes() {
        // A model with a "parse the date text" setter (setLastMessageTimeText) keeps the text and its time.
        ConversationItem item = new ConversationListParser().parse("{\"Success\":true,\"Conversations\":{\"Items\":[{"
                + "\"ConversationId\":7,\"CreatedTime\":\"" + SENT + "\",\"LastMessageTime\":\"" + SENT + "\"}]}}")
                .getPage().getItems().get(0);
        assertEquals(SENT, item.getLastMessageTimeText());
        assertEquals(Long.valueOf(SENT_MILLIS), item.getLastMessageTime());
        assertEquals(Long.valueOf(SENT_MILLIS), item.getCreatedTime());

        // A time member without one (the own profile's LastSeen) gets the text's milliseconds.
        AccountResponse profile = new ModelParser<>(AccountResponse.class)
                .parse("{\"Success\":true,\"Profile\":{\"MemberId\":3,\"LastSeen\":\"" + SENT + "\"}}");
        assertEquals(SENT_MILLIS, profile.getProfile().getLastSeen());
    }
}
