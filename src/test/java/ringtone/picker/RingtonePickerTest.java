/*
 * Runs the ringtone choice end to end against a local backend. It signs in, starts the voice
 * service from the intent the app's startup asks for, writes a file into the app's ringtones
 * folder, opens SetVoiceScreen and picks that file in the sheet. The fields hold the backend and
 * the service so that the @After method can tear them down even when the test fails.
 */
package ringtone.picker;

import host.Shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.dravenex.secureline.executive.service.SecureSipService;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.SetVoiceScreen;
import com.dravenex.secureline.ui.view.dravenex.util.ringtone.Ringtone;
import com.dravenex.sl2.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import app.call2.VoiceManager;
import app.di2.AppBootstrap;
import app.sync.SignedInBackend;
import app.voip.SipAccount;
import app.voip.VoiceCall;
import backend.BackendStandIn;
import contacts.SignedIn;
import ringtone.RingtoneSettings;

/**
 * Picking a ringtone from the voice settings of a signed-in user with voice running: the sheet
 * lists the sounds the user added beside the device's tones, and the confirmed one is stored for
 * the member.
 */
@RunWith(RobolectricTestRunner.class)
public class RingtonePickerTest {
    private BackendStandIn backend;
    private ServiceController<SecureSipService> voiceService;

    @After
    public void stop() throws Exception {
        if (voiceService != null) voiceService.destroy(); // stops the engine, whose accounts and calls stay in static lists
        SipAccount.resetAccounts();
        VoiceCall.resetLists();
        SignedInBackend.stop(backend);
    }

    @Test
    public void theConfirmedToneIsStoredForTheMember() throws Exception {
        backend = BackendStandIn.start(BackendStandIn.DEFAULT_PORT);
        long memberId = SignedIn.as("alice", "alice-pass");
        Application app = ApplicationProvider.getApplicationContext();
        // as the signed-in dashboard does: the voice service starts the engine
        AppBootstrap.setVoiceServiceEnabled(true);
        // startMainApp only requests the service; Robolectric records that intent without running
        // the service, so the test builds the service from it and delivers the start command
        // itself.
        AppBootstrap.startMainApp(null);
        Intent started = shadowOf(app).getNextStartedService();
        voiceService = Robolectric.buildService(SecureSipService.class, started).create().startCommand(0, 1);
        // The engine comes up asynchronously, so the test waits for it before opening the settings
        // screen.
        SignedInBackend.await(VoiceManager::isInstanceAlive);
        assertTrue("voice runs", VoiceManager.isInstanceAlive());

        File folder = new File(app.getFilesDir(), "ringtones");
        // mkdirs returns false when the folder already exists, so isDirectory covers that case.
        assertTrue(folder.mkdirs() || folder.isDirectory());
        try (FileOutputStream out = new FileOutputStream(new File(folder, "bell.ogg"))) {
            // Three arbitrary bytes are enough, because the test only looks the file up by its
            // name in the sheet's list.
            out.write(new byte[]{1, 2, 3});
        }
        SetVoiceScreen screen = Robolectric.buildActivity(SetVoiceScreen.class).setup().get();
        Shown.tap(screen.findViewById(R.id.incomingCallRingTone));
        // Idling the main looper lets the sheet's fragment transaction complete, so the fragment
        // can then be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        RingtoneSelectSheet sheet = (RingtoneSelectSheet) screen.getSupportFragmentManager().findFragmentByTag(RingtoneSelectSheet.TAG);

        Ringtone bell = null;
        for (Ringtone tone : sheet.adapter.ringtones) {
            if ("bell.ogg".equals(tone.getName())) bell = tone;
        }
        assertNotNull("the added sound is listed", bell);
        // The listener is called directly, selecting the tone as a tap on its list row would, and
        // the OK button then confirms the choice.
        sheet.ringtoneListener.onRingtoneSelected(bell);
        Shown.tap(sheet.binding.okButton);
        // The setting may be stored off the main thread, so the test polls until the member's
        // ringtone is named bell.ogg.
        SignedInBackend.await(() -> "bell.ogg".equals(RingtoneSettings.getRingtone(memberId).getName()));
        assertEquals("bell.ogg", RingtoneSettings.getRingtone(memberId).getName());
    }
}
