/*
 * Logs play, pause and media-button events from a media session; button events are passed on to
 * the default handling in MediaSessionCompat.Callback.
 */
package app.sip.listeners;

import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;

import app.log.Logger3;

import static app.chat.model.LogCategory.Voice;

public class MediaSessionCallback extends MediaSessionCompat.Callback {

    public static final String TAG = "SecureSipService";

    @Override
    public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
        Logger3.v(TAG, Voice, "onMediaButtonEvent");
        // The default handling turns media-button key presses into session callbacks such as
        // onPlay and onPause below.
        return super.onMediaButtonEvent(mediaButtonEvent);
    }

    @Override
    public void onPause() {
        Logger3.v(TAG, Voice, "onPause");
    }

    @Override
    public void onPlay() {
        Logger3.v(TAG, Voice, "onPlay");
    }
}
