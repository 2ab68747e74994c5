/*
 * Opens settings pages that need no server and checks where each leads or what it loads.
 * Navigation tests tap a menu row, read the started intent from the shadow activity and build the
 * next screen from it. Other tests check a page's loaded URL, the outgoing email intent, or the
 * preferences a page updates. Each test builds its own activities, and no state is shared between
 * tests.
 */
package settings;

import host.Shown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.AboutAndHelpActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.SetContactUsScreen;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.SetPrivacyPoliceScreen;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.SetThirdPartyNoticeScreen;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.SetUlaScreen;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.features_overview.FeaturesOverviewActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.voice.SetBluetoothDevicesActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.voice.VoiceChannelActivity;
import com.dravenex.sl2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;


import util.AppPreferences;
import app.sync.SignedInBackend;

/** Settings pages that need no server: help and legal pages, contact us, the EULA, what's new, the voice channel menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {

    @Test
    public void privacyAndThirdPartyPagesOpenFromTheHelpMenu() {
        Application app = ApplicationProvider.getApplicationContext();
        AboutAndHelpActivity menu = Robolectric.setupActivity(AboutAndHelpActivity.class);
        Shown.tap(menu.binding.privacyPolicyPage);
        Intent privacy = shadowOf(menu).getNextStartedActivity();
        assertEquals(SetPrivacyPoliceScreen.class.getName(), privacy.getComponent().getClassName());
        // Built from the recorded intent so it gets exactly what the menu passed.
        SetPrivacyPoliceScreen page = Robolectric.buildActivity(SetPrivacyPoliceScreen.class, privacy).setup().get();
        assertEquals("file:///android_asset/html-en/ct_privacy_policy.html",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        // The same menu is reused; getNextStartedActivity consumes each recorded start, so this
        // read returns the notice intent and not the privacy one.
        Shown.tap(menu.binding.thirdPartyPage);
        Intent notice = shadowOf(menu).getNextStartedActivity();
        assertEquals(SetThirdPartyNoticeScreen.class.getName(), notice.getComponent().getClassName());
        SetThirdPartyNoticeScreen third = Robolectric.buildActivity(SetThirdPartyNoticeScreen.class, notice).setup().get();
        // Non-empty text shows the screen filled in the notice.
        assertFalse(third.binding.noticeText.getText().toString().isEmpty());
    }

    @Test
    public void contactUsSendsAnEmailToSupportAndCloses() {
        Application app = ApplicationProvider.getApplicationContext();
        SetContactUsScreen screen = Robolectric.setupActivity(SetContactUsScreen.class);
        Shown.tap(screen.findViewById(R.id.send_btn));
        // The send is wrapped in a chooser; its EXTRA_INTENT holds the ACTION_SEND email checked
        // below.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The recipient list must be exactly one address, the support address resource.
        assertArrayEquals(new String[]{app.getString(R.string.supportEmailAddress)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void eulaLoadsTheLicencePageWhenOnline() {
        Application app = ApplicationProvider.getApplicationContext();
        // Marked online because the test name ties loading the page to being online.
        SignedInBackend.online(app);
        SetUlaScreen screen = Robolectric.setupActivity(SetUlaScreen.class);
        // Advances the main looper by 1100 ms of fake time, so work the screen posted to run
        // within that time has run before the URL is read.
        ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(app.getString(R.string.textPostEnrollmentEulaUrl),
                shadowOf((android.webkit.WebView) screen.findViewById(R.id.eulaWebView)).getLastLoadedUrl());
    }

    @Test
    public void whatsNewWithNothingNewClosesAndIsNotAskedForAgain() {
        Application app = ApplicationProvider.getApplicationContext();
        // A stored version code with the feature-overview flag set sets up the upgraded case.
        AppPreferences.setAppVersionCode(app, 120);
        AppPreferences.setAppUpgradedFeaturesOverviewRequired(app, true);
        FeaturesOverviewActivity screen = Robolectric.setupActivity(FeaturesOverviewActivity.class);
        // With nothing new to show, the screen finishes at once; it also overwrites the stored
        // version code and clears the flag, so the overview is not requested again.
        assertTrue(screen.isFinishing());
        assertEquals(130, AppPreferences.getAppVersionCode(app));
        assertFalse(AppPreferences.isAppUpgradedFeaturesOverviewRequired(app));
    }

    @Test
    public void voiceChannelMenuOpensTheBluetoothDevices() {
        VoiceChannelActivity menu = Robolectric.setupActivity(VoiceChannelActivity.class);
        // The second option leads to the Bluetooth devices list.
        Shown.tap(menu.findViewById(R.id.secondOptionButton));
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(SetBluetoothDevicesActivity.class.getName(), next.getComponent().getClassName());
        SetBluetoothDevicesActivity devices = Robolectric.buildActivity(SetBluetoothDevicesActivity.class, next).setup().get();
        // Runs the main looper so the devices screen finishes its first load before the empty view
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no devices without a voice engine", View.VISIBLE,
                devices.findViewById(R.id.noBtDevicesContainer).getVisibility());
    }
}
