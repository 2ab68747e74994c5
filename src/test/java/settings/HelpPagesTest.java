/*
 * Checks that the attributions row of the help menu starts the attributions screen and that this
 * screen loads a page bundled in the assets. It runs with the plain platform Application instead
 * of the app's own, so the app's application class does not run.
 */
package settings;

import host.Shown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.AboutAndHelpActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.SetAttributionsScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The help menu opens the legal pages, which show the HTML bundled in the assets. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HelpPagesTest {

    @Test
    public void attributionsOpenFromTheHelpMenuAndShowTheBundledPage() {
        AboutAndHelpActivity menu = Robolectric.setupActivity(AboutAndHelpActivity.class);
        Shown.tap(menu.binding.attributionsPage);
        // Robolectric records the start instead of launching it, so the next screen is built from
        // this intent.
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(SetAttributionsScreen.class.getName(), next.getComponent().getClassName());

        // Built from the recorded intent, so it receives whatever the menu passed.
        SetAttributionsScreen page = Robolectric.buildActivity(SetAttributionsScreen.class, next).setup().get();
        assertEquals("file:///android_asset/html-en/ct_attributions_2024_5.html",
                shadowOf(page.binding.webView).getLastLoadedUrl());
    }
}
