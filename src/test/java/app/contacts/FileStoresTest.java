/*
 * Stores a synced message with one attached file through MessageRepository.addOrUpdateMessages,
 * then follows that file through FileDao, FileCacheDao and AttachmentManager. FileDao finds it by
 * message and conversation, and a file-details reply with the same file id renames and resizes it.
 * AttachmentManager marks it cached. A second page listing the same message as deleted must remove
 * the file's records from both FileCacheDao and FileDao. Every step uses file 801 in conversation
 * 70 for member 51.
 */
package app.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;

import app.contacts2.FileCacheDao;
import dao.AttachmentManager;
import database.DatabaseHelper;
import filemodel.FileDetails;
import push.ChatMessage2;
import push.MessageAttachment;
import push.MessageList;
import app.sync.SignedInBackend;

/**
 * The files of synced messages on Robolectric's SQLite: stored with the message (FileCacheDao),
 * read back through FileDao, renamed by a file-details reply, cached (AttachmentManager), and gone
 * with the message when the server deletes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileStoresTest {
    /**
     * The member passed to freshDatabase and to addOrUpdateMessages, also used as the message's
     * owner and sender.
     */
    private static final long MEMBER = 51L;
    private static final long CONVERSATION = 70L;

    @Before
    public void openDatabase() throws Exception {
        SignedInBackend.freshDatabase(RuntimeEnvironment.getApplication(), MEMBER);
    }

    @After
    public void closeDatabase() {
        DatabaseHelper.getInstance().close();
    }

    /** One listed message with its file; the server lists a deleted message without files. */
    private static MessageList page(boolean deleted) {
        MessageAttachment file = new MessageAttachment();
        file.fileId = 801;
        file.fileName = "plan.pdf";
        file.contentType = "application/pdf";
        file.contentLength = 1024;
        ChatMessage2 message = new ChatMessage2();
        message.messageId = 5001L;
        message.conversationId = CONVERSATION;
        message.currentMemberId = MEMBER;
        message.body = "the plan";
        message.outgoing = true;
        message.senderType = 0;
        message.urgent = false;
        message.senderParticipantId = MEMBER;
        // Created and sent times are set equal, so the one message has a single time.
        message.setCreatedTime(1_700_000_000_000L);
        message.sentTime = 1_700_000_000_000L;
        message.deleted = deleted;
        if (!deleted) {
            message.setFiles(new ArrayList<>(Collections.singletonList(file)));
        }
        MessageList page = new MessageList();
        page.items.add(message);
        return page;
    }

    /**
     * Message 5001's file must be reachable three ways: by message id, among its conversation's
     * files, and in the map loadAttachments builds keyed by message id.
     */
    @Test
    public void messageFileIsStoredReadRenamedCachedAndDeletedWithItsMessage() {
        assertTrue(app.contacts2.MessageRepository.getInstance().addOrUpdateMessages(page(false), MEMBER, false, false));

        FileDao files = FileDao.getInstance();
        assertEquals("plan.pdf", files.getFileByMessageId(5001).getFileName());
        assertEquals(1, files.queryByConversation(CONVERSATION).size());
        assertEquals(1, files.loadAttachments(Collections.singletonList(5001L)).get(5001L).size());
        assertTrue(FileCacheDao.getInstance().hasFile(801));

        // The details reply reuses fileId 801, so saving it must change the stored name to
        // "plan-v2.pdf" and the length from 1024 to 4096.
        FileDetails details = new FileDetails();
        details.fileId = 801;
        details.fileName = "plan-v2.pdf";
        details.fileSize = 4096;
        assertTrue(files.save(details));
        MessageAttachment renamed = files.findFile(CONVERSATION, 801);
        assertEquals("plan-v2.pdf", renamed.getFileName());
        assertEquals(4096, renamed.getContentLength());

        // The file does not count as cached until updateCacheInfo records its local path, size and
        // time; after that, one cached file must be counted.
        AttachmentManager attachments = AttachmentManager.getInstance();
        assertFalse(attachments.isFileCached(CONVERSATION, 801));
        assertTrue(attachments.updateCacheInfo(CONVERSATION, 801, "/cache/plan-v2.pdf", 4096L, 1_700_000_100_000L, false));
        assertTrue(attachments.isFileCached(CONVERSATION, 801));
        assertEquals(1, attachments.getCachedFilesCount(false));

        // The same message id 5001 comes back marked deleted and without files, which must remove
        // file 801 from FileCacheDao and FileDao.
        assertTrue(app.contacts2.MessageRepository.getInstance().addOrUpdateMessages(page(true), MEMBER, false, false));
        assertFalse(FileCacheDao.getInstance().hasFile(801));
        assertNull(files.findById(801));
    }
}
