/*
 * Logs MediaPlayer errors and info events under the Voice log category and leaves every other
 * player callback empty, so one instance can be registered for all six listener interfaces a
 * player accepts.
 */
package app.sip.listeners;

import android.media.MediaPlayer;

import app.log.Logger3;

import static app.chat.model.LogCategory.Voice;

/**
 * Listens for MediaPlayer States
 */
public class MediaPlayerListener implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener {

    public static final String TAG = "MediaPlayerListener";

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Reports the raw error codes only; the player is not reset or released here.
        Logger3.d(TAG, Voice, "onError: what: " + what + "extra: " + extra);
        // Returning false tells MediaPlayer the error was not handled, so it goes on to call the
        // completion listener.
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Logger3.d(TAG, Voice, "onInfo: what: " + what + "extra: " + extra);
        // False marks the info event as not handled; it has no effect beyond this log line.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }
}
