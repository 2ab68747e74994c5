/*
 * Parses fixed JSON replies with FileDownloadParser and FileDetailsParser and checks the fields
 * each one fills.
 */
package filemodel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import parser.fileinfo.FileDetailsParser;
import parser.transfer.FileDownloadParser;

/**
 * The file client's replies as its parsers read them (filetransfer.FileService): a recording comes
 * as its bytes, a file's details name the file and its conversation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileRepliesTest {

    @Test
    public void recordingReplyGivesTheFileBytes() {
        // The reply's content is expected as raw bytes, not as the text of the Content field.
        FileDownloadResponse recording = new FileDownloadParser().parse("{\"Success\":true,\"Content\":\"AQID\"}");
        assertTrue(recording.isSuccess());
        assertArrayEquals(new byte[]{1, 2, 3}, recording.content());
        // A successful reply without a Content field gives null content rather than an empty
        // array.
        assertNull(new FileDownloadParser().parse("{\"Success\":true}").content());
    }

    @Test
    public void fileDetailsNameTheFileAndItsConversation() {
        // Id and FileId hold the same value here, so the check on fileId does not tell which of
        // the two is read.
        FileDetails details = new FileDetailsParser().parse("{\"Success\":true,\"Id\":9,\"FileId\":9,\"ConversationId\":5,"
                + "\"SenderMemberId\":7,\"FileName\":\"plan.pdf\",\"ContentType\":\"application/pdf\",\"FileSize\":2048,"
                + "\"CreatedTime\":\"2026-12-15T17:00:00.000Z\"}");
        assertEquals(9L, details.fileId);
        assertEquals(5L, details.conversationId);
        assertEquals("plan.pdf", details.fileName);
        assertEquals("application/pdf", details.contentType);
        assertEquals(2048L, details.fileSize);
        // The created time is read from its text into a millisecond value; only that it is
        // positive is checked.
        assertTrue(details.createdTime > 0);
    }
}
