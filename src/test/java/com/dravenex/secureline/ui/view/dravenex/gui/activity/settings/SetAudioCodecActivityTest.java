package com.dravenex.secureline.ui.view.dravenex.gui.activity.settings;

import host.Shown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dravenex.sl2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.voip.Codec;

/** Audio codecs: every codec is listed with the stored choice ticked; a change while the voice engine is not running is refused and the list shows the stored choice again. */
@RunWith(RobolectricTestRunner.class)
public class SetAudioCodecActivityTest {

    @Test
    public void aChangeWithoutTheVoiceEngineIsRefusedAndTheListReset() {
        SetAudioCodecActivity screen = Robolectric.buildActivity(SetAudioCodecActivity.class).setup().get();
        assertEquals(Codec.values().length, screen.adapter.getItemCount());
        assertEquals(Codec.getDefaultCodecs(), screen.adapter.getSelectionList());

        screen.binding.recyclerView.measure(0, 0);
        screen.binding.recyclerView.layout(0, 0, 480, 1600);
        Shown.tap(screen.binding.recyclerView.findViewHolderForAdapterPosition(Codec.values().length - 1).itemView);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(screen.getString(R.string.voiceAudioCodecManagerIsNotInstantiatedError), ShadowToast.getTextOfLatestToast());
        assertEquals(Codec.getDefaultCodecs(), screen.adapter.getSelectionList());
    }
}
