package ringtone.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.dravenex.secureline.ui.view.dravenex.util.ringtone.Ringtone;
import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Picking a ringtone: the sheet lists the sounds the user added beside the device's tones, and a
 * tapped tone becomes the sheet's choice.
 * (Staged by helper "files": needs CTAppExtension in the build.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RingtonePickerTest {

    @Test
    public void aTappedToneBecomesTheChoice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CTAppExtension.appContext = app;
        File folder = new File(app.getFilesDir(), "ringtones");
        assertTrue(folder.mkdirs() || folder.isDirectory());
        try (FileOutputStream out = new FileOutputStream(new File(folder, "bell.ogg"))) {
            out.write(new byte[]{1, 2, 3});
        }

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).create().start().resume().get();
        host.setTheme(R.style.AppTheme);
        RingtoneSelectSheet sheet = RingtoneSelectSheet.newInstance(1, null, 1);
        sheet.show(host.getSupportFragmentManager(), RingtoneSelectSheet.TAG);
        shadowOf(Looper.getMainLooper()).idle();

        Ringtone bell = null;
        for (Ringtone tone : sheet.adapter.ringtones) {
            if ("bell.ogg".equals(tone.getName())) bell = tone;
        }
        assertNotNull(bell);
        assertEquals(RingtonePresenterImpl.SOURCE_CUSTOM, bell.getSource());

        sheet.ringtoneListener.onRingtoneSelected(bell);
        assertEquals(bell, sheet.presenter.getSelectedRingtone());
        assertEquals(1, sheet.presenter.getType());
    }
}
