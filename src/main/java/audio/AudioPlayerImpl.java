package audio;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.chat.model.DownloadRecordedCallRequest;
import binding.VoiceMailRecordPlayerPlayerToolbarBinding;
import mime.TimeFormatter;

/**
 * Plays a call recording or voice mail, from its kept copy or downloaded (CallRecordAudioDataSource),
 * on the player toolbar of the recording's screen.
 */
public class AudioPlayerImpl extends AudioPlayer {
    private final CallRecordAudioDataSource dataSource = new CallRecordAudioDataSource();
    private final Handler main = new Handler(Looper.getMainLooper());
    @Nullable
    private VoiceMailRecordPlayerPlayerToolbarBinding toolbar;
    private long tag;

    /** Fetches the recording and gets it ready to play (and plays it with autoPlay). */
    public void load(@NonNull DownloadRecordedCallRequest request, long tag) {
        this.tag = tag;
        showLoading();
        dataSource.loadAudio(request, ok -> main.post(() -> {
            if (!ok || tag != this.tag) {
                if (!ok && tag == this.tag) failed();
                return;
            }
            try {
                newPlayer().setDataSource(dataSource);
                mediaPlayer.prepareAsync();
            } catch (RuntimeException e) {
                failed();
            }
        }));
    }

    /** Shows the player on the toolbar of the recording that tag names. */
    public void attach(@NonNull VoiceMailRecordPlayerPlayerToolbarBinding toolbar, long tag) {
        if (tag != this.tag) return;
        this.toolbar = toolbar;
        toolbar.seekBar.setMax(maxProgress);
        showPlaying(isPlaying());
    }

    @Override
    public boolean deleteRecord(long memberId, @NonNull String fileId) {
        return dataSource.deleteCachedFile(memberId, fileId);
    }

    @Override
    protected void showLoading() {
        if (toolbar != null) toolbar.seekBar.setEnabled(false);
    }

    @Override
    protected void showPlaying(boolean playing) {
        if (toolbar == null) return;
        toolbar.seekBar.setEnabled(prepared);
        toolbar.playPauseButton.setImageResource(playing ? com.dravenex.sl2.R.drawable.round_pause_24
                : com.dravenex.sl2.R.drawable.round_play_arrow_24);
    }

    @Override
    protected void showProgress(int positionMs, int durationMs) {
        if (toolbar == null) return;
        toolbar.seekBar.setProgress(durationMs > 0 ? (int) ((long) positionMs * maxProgress / durationMs) : 0);
        toolbar.totalDurationTextView.setText(TimeFormatter.format(toolbar.getRoot().getContext(), durationMs));
    }
}
