/*
 * Checks that the voice settings switches write through to stored values: unchecking push turns
 * VoiceManager's push flag off, and checking Wi-Fi only makes AppThemeUtils report it. The user is
 * marked logged in and push is enabled first, so the screen opens with push checked. Teardown
 * turns push back on, because the flag outlives the test.
 */
package settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.CompoundButton;

import androidx.test.core.app.ApplicationProvider;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.SetVoiceScreen;
import com.dravenex.sl2.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.call2.VoiceManager;
import mime.AppThemeUtils;
import util.AppPreferences;

/** Voice settings of a signed-in user: the push and Wi-Fi-only switches are kept (the ringtone row: RingtonePickerTest). */
@RunWith(RobolectricTestRunner.class)
public class SetVoiceScreenTest {

    @After
    public void pushBackOn() {
        // Restores the push flag even when an assertion fails, so other tests start with push on.
        VoiceManager.setPushEnabled(true);
    }

    @Test
    public void switchesAreKept() {
        Application app = ApplicationProvider.getApplicationContext();
        AppPreferences.setUserLoggedIn(app, true);
        VoiceManager.setPushEnabled(true);
        SetVoiceScreen screen = Robolectric.buildActivity(SetVoiceScreen.class).setup().get();
        CompoundButton push = screen.findViewById(R.id.voice_push_notification_switch);
        CompoundButton wifiOnly = screen.findViewById(R.id.wifiOnlyToggle);
        assertTrue(push.isChecked());

        // The test relies on setChecked firing each switch's listener, which stores the value read
        // back below.
        push.setChecked(false);
        wifiOnly.setChecked(true);
        assertFalse(VoiceManager.isPushEnabled());
        assertTrue(AppThemeUtils.isWifiOnly(app, false));
    }
}
