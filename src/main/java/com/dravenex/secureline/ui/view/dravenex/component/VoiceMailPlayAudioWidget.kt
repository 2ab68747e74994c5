/*
 * Voicemail playback control that inflates its layout into itself and exposes the inflated child
 * views through the PlaybackControlView properties, so shared playback code can drive it without
 * knowing the layout. Every constructor calls initView, which sets viewBinding for the property
 * getters. show swaps the play/pause button for the progress view. hide restores the button with a
 * pause icon, and reset restores it with a play icon. This layout has no download or more button,
 * so both report null.
 */
package com.dravenex.secureline.ui.view.dravenex.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import app.ui.binding.VoiceMailPlayAudioWidgetBinding
import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView
import com.dravenex.sl2.R
import mime.TimeFormatter
import widget.BaseWidget

class VoiceMailPlayAudioWidget : BaseWidget, PlaybackControlView {

    /**
     * Assigned in initView during construction; every view getter reads through it, so reaching a
     * getter before that throws UninitializedPropertyAccessException.
     */
    lateinit var viewBinding: VoiceMailPlayAudioWidgetBinding

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        // Passing true for attachToParent adds the inflated layout as children of this widget, so
        // no separate addView call is needed.
        viewBinding = VoiceMailPlayAudioWidgetBinding.inflate(LayoutInflater.from(context), this, true)
    }

    override fun show() {
        // INVISIBLE rather than GONE keeps the button's space reserved while the progress view is
        // shown.
        playPauseButton.visibility = View.INVISIBLE
        progressView.visibility = View.VISIBLE
    }

    override fun hide() {
        playPauseButton.setImageResource(R.drawable.round_pause_24)
        // The content description is set together with the icon so the accessibility text matches
        // the current action.
        playPauseButton.contentDescription = context.getString(R.string.pause)
        playPauseButton.visibility = View.VISIBLE
        progressView.visibility = View.INVISIBLE
    }

    /**
     * Each null argument leaves that part of the seek bar unchanged; for example,
     * updateProgress(30, null, null) moves only the primary progress.
     */
    override fun updateProgress(primaryProgress: Int?, secondaryProgress: Int?, isEnabled: Boolean?) {
        primaryProgress?.let { seekBar.progress = it }
        secondaryProgress?.let { seekBar.secondaryProgress = it }
        isEnabled?.let { seekBar.isEnabled = it }
    }

    override fun reset() {
        playPauseButton.setImageResource(R.drawable.round_play_arrow_24)
        playPauseButton.contentDescription = context.getString(R.string.play)
        playPauseButton.visibility = View.VISIBLE
        progressView.visibility = View.INVISIBLE
    }

    override fun setPositionMillis(millis: Long) {
        timerTextView.text = TimeFormatter.formatDuration(context, millis)
    }

    override val downloadButton: ImageView? get() {
        return null
    }

    override val moreButton: ImageView? get() {
        return null
    }

    override val outputButton: ImageView? get() {
        return viewBinding.outputButton
    }

    override val playbackSpeedButton: ImageView get() {
        return viewBinding.speedButton
    }

    override val playPauseButton: ImageView get() {
        return viewBinding.playPauseButton
    }

    override val progressView: View get() {
        return viewBinding.downloadProgress
    }

    override val scrollBackButton: ImageView get() {
        return viewBinding.scrollBackButton
    }

    override val scrollForwardButton: ImageView get() {
        return viewBinding.scrollForwardButton
    }

    override val seekBar: SeekBar get() {
        return viewBinding.seekBar
    }

    override val timerTextView: SecureTextView get() {
        return viewBinding.currentPositionSeconds
    }

    override val totalDurationTextView: SecureTextView get() {
        return viewBinding.totalDurationSeconds
    }

    override fun setMoreButtonVisible(makeVisible: Boolean) {
        // moreButton is always null here, so this call changes nothing.
        moreButton?.visibility = if (makeVisible) View.VISIBLE else View.GONE
    }

    override fun setOutputButtonVisible(isVisible: Boolean) {
        outputButton?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun setTimerVisible(makeVisible: Boolean) {
        timerTextView.visibility = if (makeVisible) View.VISIBLE else View.GONE
    }

    override fun setTotalDurationVisible(makeVisible: Boolean) {
        // Unlike the timer, which uses GONE, hiding the total duration uses INVISIBLE, so its
        // space stays reserved.
        totalDurationTextView.visibility = if (makeVisible) View.VISIBLE else View.INVISIBLE
    }
}
