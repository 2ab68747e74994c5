/*
 * Implements a compact audio player as a `PlaybackControlView` backed by a generated view binding.
 * Each getter returns a view from the binding, or null for features this layout lacks, so callers
 * must handle null from the `@Nullable` getters. `show`, `hide` and `reset` swap the play/pause
 * button with the progress view. `hide` and `reset` differ only in which icon and content
 * description they set.
 */
package com.dravenex.secureline.ui.view.dravenex.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView;
import com.dravenex.sl2.R;

import app.ui.binding.PlayAudioBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import mime.TimeFormatter;

import widget.BaseWidget;

/**
 * Compact audio playback widget.
 */

public class PlayAudioWidget extends BaseWidget implements PlaybackControlView {
    /**
     * Assigned by `inflateLayout`, which every constructor calls, and attached to this widget.
     */
    public PlayAudioBinding binding;

    public PlayAudioWidget(Context context) {
        super(context);
        inflateLayout(context, null);
    }

    public PlayAudioWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context, attrs);
    }

    public PlayAudioWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context, attrs);
    }

    @Override
    public void show() {
        // The progress view takes the button's place. Both use `INVISIBLE`, so they swap without
        // shifting the layout.
        getPlayPauseButton().setVisibility(INVISIBLE);
        getProgressView().setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        // Shows the pause icon and the matching spoken description, whereas `reset` shows play.
        getPlayPauseButton().setImageResource(R.drawable.round_pause_24);
        getPlayPauseButton().setContentDescription(this.getContext().getString(R.string.pause));
        getPlayPauseButton().setVisibility(VISIBLE);
        getProgressView().setVisibility(INVISIBLE);
    }

    @Override
    public void updateProgress(@Nullable Integer progress, @Nullable Integer secondaryProgress, @Nullable Boolean enabled) {
        // A null argument leaves that property unchanged, so `updateProgress(50, null, null)` only
        // moves the main progress.
        if (progress != null) getSeekBar().setProgress(progress);
        if (secondaryProgress != null) getSeekBar().setSecondaryProgress(secondaryProgress);
        if (enabled != null) getSeekBar().setEnabled(enabled);
    }

    @Override
    public void reset() {
        getPlayPauseButton().setImageResource(R.drawable.round_play_arrow_24);
        getPlayPauseButton().setContentDescription(this.getContext().getString(R.string.play));
        getPlayPauseButton().setVisibility(VISIBLE);
        getProgressView().setVisibility(INVISIBLE);
    }

    @Override
    public void setPositionMillis(long millis) {
        // The position is formatted for display by `TimeFormatter` using this widget's context.
        getTimerTextView().setText(TimeFormatter.format(getContext(), millis));
    }

    @Override
    public void setOutputButtonVisible(boolean visible) {
        // Not supported.
    }

    @Override
    public void setMoreButtonVisible(boolean visible) {
        // `GONE` removes the button from the layout rather than only hiding it.
        getMoreButton().setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setTimerVisible(boolean visible) {
        getTimerTextView().setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setTotalDurationVisible(boolean visible) {
        // Not supported.
    }

    /**
     * `attrs` is not read. The binding inflates the layout and attaches it to this widget.
     */
    public final void inflateLayout(Context context, AttributeSet attrs) {
        binding = PlayAudioBinding.inflate(LayoutInflater.from(context), this, true);
    }

    @NonNull
    @Override
    public ImageView getPlayPauseButton() {
        return binding.playPauseButton;
    }

    @Nullable
    @Override
    public ImageView getDownloadButton() {
        return binding.downloadButton;
    }

    /**
     * This layout has no output button, so callers receive null.
     */
    @Nullable
    @Override
    public ImageView getOutputButton() {
        // Not supported.
        return null;
    }

    @Nullable
    @Override
    public ImageView getMoreButton() {
        return binding.moreButton;
    }

    @Nullable
    @Override
    public View getScrollForwardButton() {
        // Not supported.
        return null;
    }

    @Nullable
    @Override
    public View getScrollBackButton() {
        // Not supported.
        return null;
    }

    @NonNull
    @Override
    public SeekBar getSeekBar() {
        return binding.seekBar;
    }

    @NonNull
    @Override
    public SecureTextView getTimerTextView() {
        return binding.timerTextView;
    }

    @Nullable
    @Override
    public SecureTextView getTotalDurationTextView() {
        // Not supported.
        return null;
    }

    @Nullable
    @Override
    public View getPlaybackSpeedButton() {
        // Not supported.
        return null;
    }

    @NonNull
    @Override
    public View getProgressView() {
        return binding.progressView;
    }
}
