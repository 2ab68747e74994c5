package app.dialog;

import host.Shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.my_profile.MyProfileActivity;
import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import app.contacts.ContactDataFacade;
import app.sync.SignedInBackend;
import backend.BackendStandIn;
import contacts.SignedIn;
import intents.IntentFactory;

/** Alice changes her avatar from her profile with a picture from the gallery: the picture reaches the server, the progress closes and her profile shows it; deleted, the placeholder is back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChangeAvatarDialogTest {
    private BackendStandIn backend;

    @After
    public void stopBackend() {
        SignedInBackend.stop(backend);
    }

    @Test
    public void aGalleryPictureBecomesTheMembersAvatar() throws Exception {
        backend = BackendStandIn.start(BackendStandIn.DEFAULT_PORT);
        // me is the signed-in member's contact id, used for every thumbnail lookup below.
        long me = SignedIn.as("alice", "alice-pass");
        // the user has let the app read pictures
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(app.gateway.PermissionManager.getStoragePermissions());
        MyProfileActivity screen = Robolectric.buildActivity(MyProfileActivity.class,
                IntentFactory.ownProfileIntent(CTAppExtension.getAppContext())).setup().get();
        // No thumbnail before the change, so a non-null one later can only come from this flow.
        assertNull(ContactDataFacade.getInstance().getContactById(me).getThumbnail());
        ImageView avatar = screen.findViewById(R.id.avatarImage);
        // Waiting for the name means the profile has loaded before the placeholder pixel is
        // sampled.
        SignedInBackend.await(() -> ((TextView) screen.findViewById(R.id.nameText)).length() > 0);
        int placeholder = centre(avatar);

        Shown.tap(screen.findViewById(R.id.changeAvatarButton));
        SignedInBackend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Shown.tap(ShadowDialog.getLatestDialog().findViewById(R.id.galleryIcon));
        // Robolectric records the request instead of opening a gallery; null here would mean no
        // picture was asked for.
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("the gallery is asked for a picture", gallery);

        File picture = new File(screen.getCacheDir(), "holiday.png");
        // A 64x64 bitmap filled with Color.BLUE; PNG is lossless, so the quality value of 100 does
        // not change the pixels.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result is sent for the exact recorded intent, so the screen can match it to its own
        // request, with the file Uri as the picked picture.
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        SignedInBackend.await(() -> ContactDataFacade.getInstance().getContactById(me).getThumbnail() != null);
        String address = ContactDataFacade.getInstance().getContactById(me).getThumbnail();
        assertNotNull("the server's address of the new avatar is kept", address);
        // decodeStream returns null for bytes that are not an image, so this checks the address
        // serves a real picture, not just any response.
        try (InputStream served = new URL(address).openStream()) {
            assertNotNull("the server serves a picture", android.graphics.BitmapFactory.decodeStream(served));
        }
        SignedInBackend.await(() -> !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
        Dialog last = ShadowDialog.getLatestDialog();
        // The conditional yields the dialog only if it is a progress dialog still showing, so
        // assertNull fails in exactly that case and reports the dialog.
        assertNull("the update's progress is closed", last instanceof android.app.ProgressDialog && last.isShowing() ? last : null);

        // OR-ing with 0xff sets the low, blue byte to full, so only alpha, red and green must
        // match exactly: 0xFF0000FE | 0xff gives 0xFF0000FF, which is Color.BLUE.
        SignedInBackend.await(() -> (centre(avatar) | 0xff) == Color.BLUE);
        assertEquals("the picture is the avatar", Color.BLUE, centre(avatar) | 0xff);
        Shown.tap(screen.findViewById(R.id.changeAvatarButton));
        // The delete tap waits until the reopened dialog shows a delete control that is present
        // and enabled.
        SignedInBackend.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.delete) != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.delete).isEnabled());
        Shown.tap(ShadowDialog.getLatestDialog().findViewById(R.id.delete));
        SignedInBackend.await(() -> centre(avatar) == placeholder);
        assertEquals("deleted, the placeholder is back", placeholder, centre(avatar));
    }

    private static int centre(ImageView view) {
        // A drawable other than RoundedBitmapDrawable, or none at all, makes this line throw
        // rather than return a pixel.
        Bitmap shown = ((RoundedBitmapDrawable) view.getDrawable()).getBitmap();
        // Reads the pixel at the middle of the shown bitmap, for example (32, 32) for a 64x64 one.
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }
}
