package audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dravenex.secureline.ui.view.dravenex.component.PlaybackControlView;
import com.dravenex.sl2.CTAppExtension;

import java.io.IOException;

import app.media.bridge.FileManager;
import app.media.bridge.MediaCallback;
import id.CachedFile;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Plays one audio file (an attachment or a call recording) and keeps its controls up to date:
 * loading, playing or paused, and the position on a progress scale of 0..maxProgress.
 */
public class AudioPlayer {

    /** The speeds the player offers. */
    public enum PlaybackSpeed {
        S_0_5(0.5f), S_0_75(0.75f), S_1(1f), S_1_25(1.25f), S_1_5(1.5f), S_2(2f);

        public final float factor;

        PlaybackSpeed(float factor) {
            this.factor = factor;
        }

        /** The speed of that ordinal, or null. */
        @Nullable
        public static PlaybackSpeed fromValue(int value) {
            PlaybackSpeed[] all = values();
            return value >= 0 && value < all.length ? all[value] : null;
        }
    }

    private static AudioPlayer instance;

    /** The player shared by the screens that take one from the app's graph. */
    public static synchronized AudioPlayer getInstance() {
        if (instance == null) instance = new AudioPlayerImpl();
        return instance;
    }

    public int maxProgress = 100;
    public boolean autoPlay;
    public long progressIntervalMs = 500;
    public boolean showNotification;
    @Nullable
    public Function0<Unit> onCompletion;
    @Nullable
    public Function0<Unit> onError;

    @Nullable
    protected MediaPlayer mediaPlayer;
    protected boolean prepared;
    private boolean speakerOff;
    private PlaybackSpeed speed = PlaybackSpeed.S_1;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            showPosition();
            if (isPlaying()) handler.postDelayed(this, progressIntervalMs);
        }
    };

    protected static Context context() {
        return CTAppExtension.getAppContext();
    }

    // ---- an attachment of a conversation, on a compact control (PlayAudioWidget)

    private long conversationId;
    @Nullable
    private PlaybackControlView controls;
    private int attachSeq;
    private boolean playPending;

    /** The attachment to play: the account, the conversation it is in, and the file. */
    public void setSource(long accountId, long conversationId, long fileId) {
        this.conversationId = conversationId;
    }

    /** Shows the player on the controls of that file and gets the file ready: its cached copy, fetched first if need be. */
    public void attachTo(@NonNull PlaybackControlView controls, long fileId) {
        this.controls = controls;
        final int seq = ++attachSeq;
        CachedFile cached = FileManager.getInstance().findItem(conversationId, fileId);
        if (cached != null) {
            open(cached.getPath());
            return;
        }
        showLoading();
        FileManager.getInstance().fetchMedia(context(), conversationId, fileId, new MediaCallback() {
            @Override
            public void onResult(@Nullable String path) {
                if (seq != attachSeq) return;
                if (path != null) open(path);
                else failed();
            }

            @Override
            public void onCancel() {
                if (seq != attachSeq) return;
                failed();
            }
        });
    }

    private void open(String path) {
        try {
            newPlayer().setDataSource(path);
            mediaPlayer.prepareAsync();
            showPlaying(false);
        } catch (IOException | RuntimeException e) {
            failed();
        }
    }

    /** The controls show that the file is being fetched. */
    protected void showLoading() {
        if (controls != null) controls.show();
    }

    /** The controls show playing or stopped. */
    protected void showPlaying(boolean playing) {
        if (controls == null) return;
        if (playing) controls.hide();
        else controls.reset();
    }

    /** The controls show the position (ms) of the duration (ms). */
    protected void showProgress(int positionMs, int durationMs) {
        if (controls == null) return;
        controls.updateProgress(durationMs > 0 ? (int) ((long) positionMs * maxProgress / durationMs) : 0, null, true);
        controls.setPositionMillis(positionMs);
    }

    /** A new player that the source is then set on; it becomes this one's once prepared. */
    protected MediaPlayer newPlayer() {
        release();
        MediaPlayer player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(speakerOff ? AudioAttributes.USAGE_VOICE_COMMUNICATION : AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
        player.setOnPreparedListener(p -> {
            prepared = true;
            showPosition();
            if (autoPlay || playPending) play();
        });
        player.setOnCompletionListener(p -> {
            handler.removeCallbacks(ticker);
            showPlaying(false);
            showProgress(0, p.getDuration());
            if (onCompletion != null) onCompletion.invoke();
        });
        player.setOnErrorListener((p, what, extra) -> {
            failed();
            return true;
        });
        mediaPlayer = player;
        return player;
    }

    /** The file can't be played. */
    protected void failed() {
        handler.removeCallbacks(ticker);
        prepared = false;
        playPending = false;
        showPlaying(false);
        if (onError != null) onError.invoke();
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void play() {
        if (!prepared || mediaPlayer == null) {
            playPending = true;
            return;
        }
        playPending = false;
        mediaPlayer.start();
        applySpeed();
        showPlaying(true);
        handler.post(ticker);
    }

    public void pause() {
        if (isPlaying()) mediaPlayer.pause();
        handler.removeCallbacks(ticker);
        showPlaying(false);
    }

    public void togglePlayPause() {
        if (isPlaying()) pause();
        else play();
    }

    /** Moves to progress on the 0..maxProgress scale. */
    public void seekTo(int progress) {
        if (!prepared || mediaPlayer == null) return;
        mediaPlayer.seekTo((int) ((long) mediaPlayer.getDuration() * progress / Math.max(1, maxProgress)));
        showPosition();
    }

    public void skipForward(int seconds) {
        skip(seconds * 1000);
    }

    public void skipBackward(int seconds) {
        skip(-seconds * 1000);
    }

    private void skip(int deltaMs) {
        if (!prepared || mediaPlayer == null) return;
        int target = Math.max(0, Math.min(mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition() + deltaMs));
        mediaPlayer.seekTo(target);
        showPosition();
    }

    public void setPlaybackSpeed(@NonNull PlaybackSpeed speed) {
        this.speed = speed;
        if (isPlaying()) applySpeed();
    }

    @NonNull
    public PlaybackSpeed currentSpeed() {
        return speed;
    }

    private void applySpeed() {
        try {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed.factor));
        } catch (RuntimeException e) {
            // the device's player keeps its speed
        }
    }

    /** Between the loudspeaker and the earpiece. */
    public void toggleOutput() {
        speakerOff = !speakerOff;
        AudioManager audio = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
        audio.setMode(speakerOff ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
        audio.setSpeakerphoneOn(!speakerOff);
    }

    /** Deletes the kept copy of a recording; false here, where nothing is kept. */
    public boolean deleteRecord(long memberId, @NonNull String fileId) {
        return false;
    }

    private void showPosition() {
        if (prepared && mediaPlayer != null) showProgress(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
    }

    public void release() {
        handler.removeCallbacks(ticker);
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
