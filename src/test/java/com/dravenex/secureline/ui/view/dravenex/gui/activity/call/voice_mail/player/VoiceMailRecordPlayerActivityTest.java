/*
 * Checks that a voicemail synced from the voice server can be fetched by its player screen. The
 * test syncs the session member's recorded calls and picks a call flagged hasVoiceMail out of the
 * repository. It opens the player with an intent built for that call's id, taps the download
 * button, and waits until the record's audio file is in the local cache. The session is created
 * before each test and stopped after it.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.call.voice_mail.player;

import host.Shown;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.dravenex.sl2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.chat.model.CallItem;
import app.contacts.CallLogRepository;
import app.sync.SignedInBackend;
import app.sync.SyncManager;
import audio.CallRecordAudioDataSource;
import intents.IntentFactory;

/** Alice's voicemail from bob, synced from the voice server, is downloaded for playing by its player. */
@RunWith(RobolectricTestRunner.class)
public class VoiceMailRecordPlayerActivityTest {
    private SignedInBackend session;

    @Before
    public void signIn() throws Exception {
        session = new SignedInBackend();
    }

    @After
    public void stop() {
        session.stop();
    }

    @Test
    public void theVoicemailIsDownloadedForPlaying() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        SyncManager.getInstance().syncVoiceServerRecordedCalls(session.aliceId, false);
        // A one-element array lets the await lambda store the found call, since a lambda may only
        // capture effectively final locals.
        CallItem[] voicemail = new CallItem[1];
        assertTrue("the voice server's call log is stored", SignedInBackend.await(() -> {
            for (CallItem call : CallLogRepository.getInstance().getCallList(100, session.aliceId)) {
                // When several calls carry a voicemail, the last one in the list is kept.
                if (call.hasVoiceMail) voicemail[0] = call;
            }
            return voicemail[0] != null;
        }));

        VoiceMailRecordPlayerActivity player = Robolectric.buildActivity(VoiceMailRecordPlayerActivity.class,
                IntentFactory.createVoiceMailIntent(app, voicemail[0].id, false)).setup().get();
        TextView title = player.findViewById(R.id.titleTextView);
        assertTrue("the record is shown", SignedInBackend.await(() -> title.getText().length() > 0));
        Shown.tap(player.findViewById(R.id.downloadRecordButton));
        // The file id comes from the repository's stored record of that call, and the cache is
        // then checked under that id.
        String fileId = CallLogRepository.getInstance().getCallById(session.aliceId, voicemail[0].id, true).voiceMailFileId;
        assertNotNull(fileId);
        assertTrue("its audio is downloaded into the cache", SignedInBackend.await(() ->
                new CallRecordAudioDataSource().getValidCachedFile(session.aliceId, fileId) != null));
    }
}
