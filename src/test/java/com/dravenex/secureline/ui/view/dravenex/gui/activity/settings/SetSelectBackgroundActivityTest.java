/*
 * Exercises the chat background picker, with a signed-in session created before each test. One
 * test picks a colour tile, leaves, and opens a conversation to read its window background colour.
 * The other imports a PNG through the picker's result and checks it is kept. It then reopens the
 * screen, removes the picture through a confirmation dialog, and checks that the default returns
 * and the picture's file under the wallpapers folder is gone. The helpers find views by their
 * visible text: tap and shown search the screen's decor view, and confirmation searches the
 * dialog's own window.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.settings;

import host.Shown;
import static app.sync.SignedInBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.test.core.app.ApplicationProvider;

import com.dravenex.secureline.ui.controller.manager.Launcher;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.CTConversationActivity;
import com.dravenex.sl2.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.dialog.RemoveBackgroundDialog;
import app.gateway.PermissionManager;
import app.sync.SignedInBackend;
import backgrounds.KeyUtils;

/**
 * The chat background, alice signed in: a wallpaper chosen in the grid is kept and shown behind her
 * conversations; an imported picture becomes her background, and removing it brings the default back.
 */
@RunWith(RobolectricTestRunner.class)
public class SetSelectBackgroundActivityTest {
    /**
     * Application context shared by both tests for colours, the cache and files directories, and
     * the shadow application.
     */
    private final Application app = ApplicationProvider.getApplicationContext();
    private SignedInBackend signedIn;
    /**
     * Replaced in the second test when the screen is built again, so confirmation() always looks
     * at the latest screen.
     */
    private SetSelectBackgroundActivity screen;

    @Before
    public void open() throws Exception {
        // The session is created before the activity, so the screen is built with the member
        // signed in; its ids feed the conversation intent and the background lookups.
        signedIn = new SignedInBackend();
        screen = Robolectric.buildActivity(SetSelectBackgroundActivity.class).setup().get();
    }

    @After
    public void stop() {
        signedIn.stop();
    }

    /** The shown view with that text. */
    public static View shown(View view, String text) {
        // Depth-first search. A TextView matches only when its whole text equals the given text
        // and isShown() holds for it and every ancestor, so hidden copies of a label are passed
        // over. The first match in child order wins, and null means no match.
        if (view instanceof TextView && ((TextView) view).getText().toString().contentEquals(text) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The remove button of the confirmation the screen shows. */
    private View confirmation() {
        DialogFragment confirm = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(RemoveBackgroundDialog.TARGET_KEY);
        // Yields null both while the fragment is absent and while its dialog is not yet created,
        // so callers can poll it with await. The dialog has its own window, separate from the
        // screen's decor view, so the search starts there.
        return confirm == null || confirm.getDialog() == null ? null : shown(confirm.getDialog().getWindow().getDecorView(), "Remove");
    }

    /** Taps the grid's tile named text. */
    private void tap(String text) throws InterruptedException {
        View root = screen.getWindow().getDecorView();
        // The grid may be filled asynchronously, so the label is polled for before tapping.
        assertTrue("no tile " + text, await(() -> shown(root, text) != null));
        // The tap goes to the label's parent, the tile that holds the label, rather than to the
        // text view itself.
        Shown.tap(((View) shown(root, text).getParent()));
    }

    @Test
    public void theChosenWallpaperIsKeptAndShownBehindConversations() throws Exception {
        tap("Blue");
        // Leaves the screen with its back button; the test then expects the screen to be finishing
        // and a Launcher activity to have been started.
        Shown.tap(screen.findViewById(R.id.backButton));

        assertTrue(screen.isFinishing());
        assertEquals("the app does not start again", Launcher.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // A conversation opened afterwards must paint the stored choice, so its decor view's
        // ColorDrawable must carry the blue wallpaper colour.
        CTConversationActivity chat = Robolectric.buildActivity(CTConversationActivity.class,
                CTConversationActivity.createIntent(app, signedIn.conversationId, signedIn.aliceId)).setup().get();
        assertEquals(app.getColor(R.color.wallpaperBlue), ((ColorDrawable) chat.getWindow().getDecorView().getBackground()).getColor());
    }

    @Test
    public void anImportedPictureBecomesTheBackgroundUntilItIsRemoved() throws Exception {
        File picture = new File(app.getCacheDir(), "beach.png");
        // A 40 by 30 solid red bitmap, saved as PNG, gives the picker result a real decodable
        // file. The quality argument of 100 does not matter for lossless PNG.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Granted before the tile is tapped, so the storage permission check on the add-image path
        // passes.
        shadowOf(app).grantPermissions(PermissionManager.getStoragePermissions());

        tap("Add image");
        // Robolectric records the picker request instead of launching it, and the test answers it
        // by hand with RESULT_OK and a file Uri for the picture.
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("no picture picker was opened", picker);
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue("the picture is not the selected background",
                await(() -> shown(screen.getWindow().getDecorView(), "Image (selected)") != null));
        Shown.tap(screen.findViewById(R.id.backButton));
        // The stored file name is kept so the test can later check that removal deletes that file
        // under files/wallpapers.
        String kept = KeyUtils.getInstance().getBackground(signedIn.aliceId).getFileName();
        assertNotNull("the picture was not kept as the background", kept);

        // A fresh screen is built so it loads the stored picture and offers Remove; root is taken
        // from this new instance.
        screen = Robolectric.buildActivity(SetSelectBackgroundActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        assertTrue(await(() -> shown(root, "Remove") != null));
        Shown.tap(shown(root, "Remove"));
        assertTrue("the removal is not confirmed", await(() -> confirmation() != null));
        // confirmation() is called again rather than reusing the earlier result, because each call
        // looks up the dialog afresh.
        Shown.tap(confirmation());

        assertTrue(await(() -> shown(screen.getWindow().getDecorView(), "Default (selected)") != null));
        // After removal the stored background is a colour again rather than a file.
        assertTrue(KeyUtils.getInstance().getBackground(signedIn.aliceId).isColor());
        assertFalse("the picture's file stays", new File(new File(app.getFilesDir(), "wallpapers"), kept).exists());
    }
}
