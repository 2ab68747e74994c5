/*
 * Declares the views and operations a playback controls widget must expose: timer, play/pause,
 * seek bar and progress views; optional extra buttons that an implementation may leave null; and
 * methods for visibility, reset, progress and position.
 */
package com.dravenex.secureline.ui.view.dravenex.component

import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView

interface PlaybackControlView {
    val totalDurationTextView: SecureTextView?
    val timerTextView: SecureTextView
    val playPauseButton: ImageView
    val seekBar: SeekBar
    val progressView: View
    val playbackSpeedButton: View?
    val scrollForwardButton: View?
    val scrollBackButton: View?
    val downloadButton: ImageView?
    val outputButton: ImageView?
    val moreButton: ImageView?

    fun show()
    fun hide()
    fun setTimerVisible(isVisible: Boolean)
    fun setTotalDurationVisible(isVisible: Boolean)
    fun setOutputButtonVisible(isVisible: Boolean)
    fun setMoreButtonVisible(isVisible: Boolean)
    fun reset()
    /**
     * Each argument is nullable, and what null means is left to the implementation.
     */
    fun updateProgress(primaryProgress: Int?, secondaryProgress: Int?, isEnabled: Boolean?)
    fun setPositionMillis(millis: Long)
}
