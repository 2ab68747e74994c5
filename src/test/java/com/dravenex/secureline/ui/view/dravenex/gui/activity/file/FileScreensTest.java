package com.dravenex.secureline.ui.view.dravenex.gui.activity.file;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.dravenex.sl2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.sync.SignedInBackend;
import backend.BackendStandIn;
import contacts.SignedIn;
import model.ContactInfo;
import push.MessageAttachment;

/** The conversation file screens: each inflates its layout and shows the file it was started for. */
@RunWith(RobolectricTestRunner.class)
public class FileScreensTest {

    @Test
    public void audioPlayerShowsTheFileNameAndHidesAnUnknownSender() {
        MessageAttachment file = new MessageAttachment();
        file.fileId = 42;
        file.conversationId = 7;
        file.fileName = "voice-note.m4a";
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CTAudioPlayerActivity.class)
                .putExtra(CTAudioPlayerActivity.EXTRA_FULL_FILE_INFO, new ContactInfo(file));
        CTAudioPlayerActivity screen = Robolectric.buildActivity(CTAudioPlayerActivity.class, intent).setup().get();
        assertEquals("voice-note.m4a", ((TextView) screen.findViewById(R.id.fileNameText)).getText().toString());
        // INVISIBLE, not GONE: the hidden sender line still keeps its space in the layout.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.senderInfoText).getVisibility());
    }

    @Test
    public void sharedFilesOfAConversationWithoutFilesShowTheEmptyList() throws Exception {
        BackendStandIn backend = BackendStandIn.start(BackendStandIn.DEFAULT_PORT);
        try {
            SignedIn.as("alice", "alice-pass");
            Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CTSharedFilesListActivity.class)
                    .putExtra(CTSharedFilesListActivity.CONVERSATION_ID_KEY, 99L);
            CTSharedFilesListActivity screen = Robolectric.buildActivity(CTSharedFilesListActivity.class, intent).setup().get();
            SignedInBackend.await(() -> screen.findViewById(R.id.emptyListContainer).getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, screen.findViewById(R.id.emptyListContainer).getVisibility());
            // The screen keeps the extra as a boxed Long, so it is compared with
            // Long.valueOf(99L).
            assertEquals(Long.valueOf(99L), screen.conversationId);
        } finally {
            SignedInBackend.stop(backend);
        }
    }
}
