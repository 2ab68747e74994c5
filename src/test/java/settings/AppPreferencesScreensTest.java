/*
 * Checks that settings choices are stored and read back by later screens. The theme test picks
 * Dark through the dialog, resets night mode as a new process would, reapplies the stored theme
 * through the application and reads the label on a fresh screen. The notification test unchecks
 * the sounds switch and checks that a second screen shows it off. Setup starts a fresh session;
 * teardown restores the night mode, which is process-wide static state.
 */
package settings;

import host.Shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.test.core.app.ApplicationProvider;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.PreferencesSettingsActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.SetNotificationScreen;
import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.dialog.ChangeAppThemeDialog;
import app.sync.SignedInBackend;
import theme.AppTheme;

/** Choices made on the settings screens are stored and read back by a later screen. */
@RunWith(RobolectricTestRunner.class)
public class AppPreferencesScreensTest {

    @Before
    public void freshState() throws Exception {
        // A fresh session before each test, so the sounds switch starts checked and no earlier
        // theme choice carries over.
        SignedInBackend.freshSession(ApplicationProvider.getApplicationContext());
    }

    @After
    public void resetNightMode() {
        // The default night mode is static, so without this reset a later test would start in dark
        // mode.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void themePickedInTheDialogIsShownAgainAfterRestart() {
        PreferencesSettingsActivity first = Robolectric.setupActivity(PreferencesSettingsActivity.class);
        Shown.tap(first.binding.themeRow);
        // Runs the main looper so the dialog fragment's transaction commits before it is looked up
        // by tag.
        ShadowLooper.idleMainLooper();
        ChangeAppThemeDialog dialog = (ChangeAppThemeDialog) first.getSupportFragmentManager().findFragmentByTag("ChangeAppThemeDialog");
        // Calls applyTheme directly rather than tapping a row in the dialog.
        dialog.applyTheme(AppTheme.DARK);
        ShadowLooper.idleMainLooper();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        // a restart: the new process starts in the system's mode and the app's start applies the stored theme
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        ((CTAppExtension) ApplicationProvider.getApplicationContext()).applyThemeMode();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        PreferencesSettingsActivity again = Robolectric.setupActivity(PreferencesSettingsActivity.class);
        // The new screen's label can only read Dark if the choice was stored.
        assertEquals("Dark", again.binding.themeText.getText().toString());
    }

    @Test
    public void notificationSwitchKeepsItsStateAfterRestart() {
        SetNotificationScreen first = Robolectric.setupActivity(SetNotificationScreen.class);
        CompoundButton sounds = first.findViewById(R.id.switchNotificationSounds);
        assertTrue(sounds.isChecked());
        // The test relies on setChecked firing the switch's change listener, which stores the
        // choice before the screen is finished.
        sounds.setChecked(false);
        first.finish();

        SetNotificationScreen again = Robolectric.setupActivity(SetNotificationScreen.class);
        assertFalse(((CompoundButton) again.findViewById(R.id.switchNotificationSounds)).isChecked());
    }
}
