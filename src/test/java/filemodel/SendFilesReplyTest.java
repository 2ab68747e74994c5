/*
 * Parses two SendFiles replies, one accepted and one refused, and checks how SendFilesParser fills
 * MessageUpdate in each case.
 */
package filemodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import parser.transfer.SendFilesParser;

/**
 * The SendFiles reply as filetransfer.FileService reads it: it names the messages made and the
 * local row they answer; a failure keeps its code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SendFilesReplyTest {

    @Test
    public void sendFilesReplyNamesTheMessagesAndTheLocalRow() {
        MessageUpdate sent = new SendFilesParser().parse("{\"Success\":true,\"TimeStamp\":\"2026-12-15T17:00:00.000Z\","
                + "\"MessageId\":42,\"ConversationId\":5,\"TrackingId\":\"17\",\"CreatedTime\":\"2026-12-15T17:00:00.000Z\","
                + "\"Messages\":[{\"MessageId\":42},{\"MessageId\":43}]}");
        assertTrue(sent.success);
        // The ids come from the Messages array in its order: the top-level MessageId alone would
        // give only 42.
        assertEquals(Arrays.asList(42L, 43L), sent.messageIds);
        // TrackingId stays text when it becomes recordId.
        assertEquals("17", sent.recordId);
        // ConversationId lands in the nested conversation object, not on the update itself.
        assertEquals(5L, sent.conversation.conversationId);
        assertTrue(sent.createdTime > 0);
        assertFalse(sent.hasError);

        // A reply with Success false and an ErrorCode sets hasError and keeps the code exactly as
        // given.
        MessageUpdate refused = new SendFilesParser().parse("{\"Success\":false,\"ErrorCode\":\"SYS_1212\",\"ErrorMessage\":\"gone\"}");
        assertFalse(refused.success);
        assertTrue(refused.hasError);
        assertEquals("SYS_1212", refused.errorCode);
    }
}
