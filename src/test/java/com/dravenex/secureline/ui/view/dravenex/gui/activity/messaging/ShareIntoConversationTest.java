/*
 * Runs the whole share flow against a signed-in backend session: it marks the emulated network as
 * online, runs a full sync and waits until exactly one conversation row is stored, writes a small
 * text file to the cache, and opens the share screen with a parcel holding that file and a text.
 * It then taps the row showing bob's name, accepts the confirmation dialog and polls the server
 * with bob's token until his messages hold both the text and the file name.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging;

import host.Shown;
import static app.sync.SignedInBackend.await;
import static app.sync.SignedInBackend.count;
import static app.sync.SignedInBackend.post;
import static com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.SetSelectBackgroundActivityTest.shown;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import app.sync.SignedInBackend;
import app.sync.SyncManager;

/**
 * A file and a text shared into the app: alice picks bob's conversation in the share screen and confirms;
 * both reach bob.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareIntoConversationTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    private SignedInBackend signedIn;

    @After
    public void stop() {
        // Null when the test failed before the session was made.
        if (signedIn != null) signedIn.stop();
    }

    @Test
    public void aSharedFileAndTextAreSentToThePickedConversation() throws Exception {
        // a device's network reaches the internet; Robolectric's default one lacks that capability
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // The capabilities go on whichever network the service reports as active.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        signedIn = new SignedInBackend();
        SyncManager.getInstance().runFullSync(app);
        // Exactly one message row, and no sync still running, before the share screen lists
        // conversations.
        assertTrue("bob's conversation was not synced", await(() -> count("TABLE_MSG") == 1 && !SyncManager.isSyncRunning()));
        File note = new File(app.getCacheDir(), "note.txt");
        Files.write(note.toPath(), "ward round at nine".getBytes(StandardCharsets.UTF_8));

        CTShareDialogActivity.ShareParcel parcel = CTShareDialogActivity.createShareParcel(
                Collections.singletonList(note.getPath()), "see you at noon");
        Intent intent = new Intent(app, CTShareActivity.class).putExtra(CTShareActivity.SHARE_PARCEL_EXTRA, parcel);
        CTShareActivity screen = Robolectric.buildActivity(CTShareActivity.class, intent).setup().get();
        // Conversations load asynchronously, so the row is polled for by its shown text.
        assertTrue("bob's conversation is not offered", await(() -> shown(screen.getWindow().getDecorView(), "Bob Baker") != null));
        tap(shown(screen.getWindow().getDecorView(), "Bob Baker"));
        assertTrue("no confirmation was asked", await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The positive button of the confirmation dialog sends the share.
        Shown.tap(((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE));

        assertTrue("bob never got the text", await(() -> bobsMessages().contains("see you at noon")));
        // The file is found by its name in the listed messages.
        assertTrue("bob never got the file", await(() -> bobsMessages().contains("note.txt")));
    }

    private String bobsMessages() {
        // Lists the messages bob can see, with an empty filter, and returns the items array as
        // JSON text for a substring search.
        try {
            return post("ListMessages", new JSONObject().put("AuthenticationToken", signedIn.bobToken)
                    .put("Filter", new JSONObject())).getJSONObject("Messages").getJSONArray("Items").toString();
        } catch (Exception e) {
            // Any request or JSON failure fails the test as an AssertionError.
            throw new AssertionError(e);
        }
    }

    /** Taps the row that shows the view, as a finger on it would. */
    private static void tap(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        // The climb starts at the view itself and stops at the first ancestor with a click
        // listener, which receives the tap.
        Shown.tap(view);
    }
}
