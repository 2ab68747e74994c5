package audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dravenex.sl2.CTAppExtension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import id.CachedFile;

/**
 * The kept copies of call recordings (cached files): none until written, an empty one counts as
 * none, a written one reads back, a deleted one is gone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecordingCacheTest {

    @Test
    public void aKeptRecordingReadsBackUntilDeleted() throws Exception {
        CTAppExtension.appContext = RuntimeEnvironment.getApplication();
        CallRecordAudioDataSource source = new CallRecordAudioDataSource();
        assertNull(source.getValidCachedFile(7L, "rec-1"));

        CachedFile file = source.findCachedFile(7L, "rec-1");
        assertTrue(file.create());
        assertNull(source.getValidCachedFile(7L, "rec-1"));

        byte[] audio = {9, 8, 7, 6};
        assertTrue(file.write(audio));
        assertArrayEquals(audio, source.getValidCachedFile(7L, "rec-1").readBytes());

        assertTrue(source.deleteCachedFile(7L, "rec-1"));
        assertNull(source.getValidCachedFile(7L, "rec-1"));
    }
}
