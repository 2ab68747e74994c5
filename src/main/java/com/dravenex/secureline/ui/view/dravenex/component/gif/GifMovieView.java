/*
 * Draws a Movie one frame at a time, scaled to fit the view. onDraw takes the time elapsed since
 * startTime, modulo the duration, as the frame time, stores it in pausedTime and asks for the next
 * draw unless paused. setPaused moves startTime back by pausedTime so playback resumes on the same
 * frame.
 */
package com.dravenex.secureline.ui.view.dravenex.component.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/** Plays an animated GIF, scaled to fit the view; paused it keeps the current frame. */
public class GifMovieView extends View {
    private Movie movie;
    private boolean paused;
    private long startTime;
    private int pausedTime;

    public GifMovieView(Context context) {
        super(context);
    }

    public GifMovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifMovieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMovie(Movie movie) {
        this.movie = movie;
        startTime = 0;
        pausedTime = 0;
        requestLayout();
        invalidate();
    }

    public void setPaused(boolean paused) {
        if (this.paused == paused) return;
        this.paused = paused;
        if (!paused) {
            // Example: paused at frame time 300 and resumed at uptime 10,000, startTime becomes
            // 9,700, so the next draw computes 300 again.
            startTime = SystemClock.uptimeMillis() - pausedTime;
        }
        invalidate();
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = resolveSize(movie.width(), widthMeasureSpec);
        // Keeps the aspect ratio: a 200 by 100 movie given width 400 asks for height 200, which
        // resolveSize may still clamp.
        int height = Math.round(width * movie.height() / (float) movie.width());
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) return;
        // With a duration of 0 the modulo would divide by zero; 1 keeps every frame time at 0.
        int duration = Math.max(movie.duration(), 1);
        if (!paused) {
            long now = SystemClock.uptimeMillis();
            // Zero, as set by setMovie, means not started; the first drawn frame starts the clock.
            if (startTime == 0) startTime = now;
            pausedTime = (int) ((now - startTime) % duration);
        }
        movie.setTime(pausedTime);
        float scale = Math.min(getWidth() / (float) movie.width(), getHeight() / (float) movie.height());
        canvas.save();
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        if (!paused) postInvalidateOnAnimation();
    }
}
