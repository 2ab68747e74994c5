package com.dravenex.secureline.ui.view.dravenex.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dravenex.sl2.R;

/**
 * Records and plays back a voice memo with one button, whose action follows the memo's state:
 * record, stop, play, pause, resume. The host does the recording and playing, through
 * {@link VoiceMemoCallbacks}, and tells the widget when a recording is done or failed.
 */
public class VoiceMemoWidget extends LinearLayout {

    public interface VoiceMemoCallbacks {
        /** True when recording started. */
        boolean onRecordRequested();

        /** True when the recording was kept; the host then calls {@link #showRecorded()}. */
        boolean onStopRequested();

        /** True when playing started. */
        boolean onPlayRequested();

        void onPauseRequested();

        void onResumeRequested();
    }

    enum State { IDLE, RECORDING, RECORDED, PLAYING, PAUSED }

    private final ImageButton actionButton;
    private final ProgressBar progressBar;
    private VoiceMemoCallbacks callbacks;
    private State state = State.IDLE;

    public VoiceMemoWidget(Context context) {
        this(context, null);
    }

    public VoiceMemoWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceMemoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        actionButton = new ImageButton(context);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        addView(actionButton);
        addView(progressBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        actionButton.setOnClickListener(v -> onAction());
        show(State.IDLE);
    }

    public void setCallbacks(VoiceMemoCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    private void onAction() {
        if (callbacks == null) return;
        switch (state) {
            case IDLE:
                if (callbacks.onRecordRequested()) show(State.RECORDING);
                break;
            case RECORDING:
                callbacks.onStopRequested();
                break;
            case RECORDED:
                if (callbacks.onPlayRequested()) show(State.PLAYING);
                break;
            case PLAYING:
                callbacks.onPauseRequested();
                show(State.PAUSED);
                break;
            case PAUSED:
                callbacks.onResumeRequested();
                show(State.PLAYING);
                break;
        }
    }

    private void show(State newState) {
        state = newState;
        switch (newState) {
            case IDLE:
                actionButton.setImageResource(R.drawable.ic_baseline_mic_white_24);
                actionButton.setContentDescription(getContext().getString(R.string.startRecording));
                break;
            case RECORDING:
                actionButton.setImageResource(R.drawable.calling_function_pause_icon_red);
                actionButton.setContentDescription(getContext().getString(R.string.stopRecording));
                break;
            case RECORDED:
            case PAUSED:
                actionButton.setImageResource(R.drawable.round_play_arrow_24);
                actionButton.setContentDescription(getContext().getString(R.string.play));
                break;
            case PLAYING:
                actionButton.setImageResource(R.drawable.round_pause_24);
                actionButton.setContentDescription(getContext().getString(R.string.pause));
                break;
        }
        progressBar.setVisibility(newState == State.IDLE || newState == State.RECORDING ? INVISIBLE : VISIBLE);
    }

    /** Nothing recorded: the button records. */
    public void showIdle() {
        setProgress(0);
        show(State.IDLE);
    }

    public void reset() {
        actionButton.setEnabled(true);
        showIdle();
    }

    /** Recording failed: back to the start, with the button disabled until reset. */
    public void showError() {
        showIdle();
        actionButton.setEnabled(false);
    }

    /** A memo is recorded: the button plays it. */
    public void showRecorded() {
        actionButton.setEnabled(true);
        setProgress(0);
        show(State.RECORDED);
    }

    public void onPlaybackFinished() {
        showRecorded();
    }

    /** How much of the memo has played, in percent. */
    public void setProgress(int percent) {
        progressBar.setProgress(percent);
    }
}
