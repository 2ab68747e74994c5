/*
 * Abstract touch listener that feeds every touch on its view to a lazily built GestureDetector. It
 * calls onSwiped when a fling is upward, long enough, mostly vertical and fast enough. Subclasses
 * supply onSwiped, and the direction is fixed at construction.
 */
package com.dravenex.secureline.ui.view.dravenex.component;

import android.annotation.SuppressLint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Touch listener of a sliding panel: a fling in the panel's direction calls onSwiped(), which
 * the panel uses to dismiss itself.
 */
public abstract class AttachmentManager implements View.OnTouchListener {
    /** The direction a fling must take to count as a swipe. */
    public enum SlideDirection {
        BottomToTop
    }

    private static final int MIN_DISTANCE = 100;
    private static final int MIN_VELOCITY = 100;

    public final SlideDirection direction;
    private GestureDetector detector;

    public AttachmentManager(SlideDirection direction) {
        this.direction = direction;
    }

    public abstract void onSwiped();

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The detector is built on the first touch, because it needs the view's context.
        if (detector == null) {
            detector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(@NonNull MotionEvent e) {
                    // Claiming ACTION_DOWN makes onTouch return true, so the detector keeps
                    // receiving the gesture and can report a fling.
                    return true;
                }

                @Override
                public boolean onFling(MotionEvent start, @NonNull MotionEvent end, float velocityX, float velocityY) {
                    if (start == null) {
                        return false;
                    }
                    // The value is positive when the finger moved up, since screen y grows
                    // downward. For example, start y 500 and end y 350 give 150, which passes
                    // MIN_DISTANCE of 100.
                    float upward = start.getY() - end.getY();
                    if (direction == SlideDirection.BottomToTop && upward > MIN_DISTANCE
                            && Math.abs(upward) > Math.abs(end.getX() - start.getX()) && Math.abs(velocityY) > MIN_VELOCITY) {
                        onSwiped();
                        return true;
                    }
                    return false;
                }
            });
        }
        return detector.onTouchEvent(event);
    }
}
