/*
 * Implements an incoming-call control in which the user drags a handle onto one of four targets
 * (answer, answer with video, reject, reject with message). On construction it inflates its layout
 * and registers a layout listener. That listener waits for real sizes, then measures the targets
 * into enlarged hit rectangles, starts a wiggle on the handle and staggered pulsing arrows, and
 * only then attaches the touch handler. During a drag, `onTouch` moves the handle with the finger
 * and hit-tests it against the rectangles, using `swipeState` to arm and disarm an action. On
 * release it fires the matching `SwipeListener` callback or snaps the handle back.
 * `stopAnimations` sets a flag that stops any arrow group that has not yet started.
 */
package com.dravenex.secureline.ui.view.dravenex.component;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.dravenex.sl2.R;

import androidx.annotation.NonNull;

import executor.BackgroundExecutor;

import widget.BaseSwipeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own touch listener, but only for the handle, and only after the first usable layout
 * pass.
 */
public class IncomingCallSwipeView extends BaseSwipeView implements View.OnTouchListener {
    /**
     * While nothing is armed, `onTouch` tests the targets in this order, and the first target hit
     * wins.
     */
    public enum SwipeAction {
        ANSWER, ANSWER_WITH_VIDEO, REJECT, REJECT_WITH_MESSAGE
    }

    /**
     * A rectangle in the parent's coordinate space, filled in by the layout listener from a
     * target's position plus a margin.
     */
    public class TouchBounds {
        public float left, top, right, bottom;

        /**
         * Evaluates whether another area intersects and overlaps this
         * area.
         *
         * @return True if the area intersects this area.
         */
        public boolean intersects(float left, float top, float right, float bottom) {
            // Edges are inclusive, so rectangles that only touch still count: with `this.right`
            // 100 and another area's `left` 100, the result is true.
            return left <= this.right && right >= this.left && top <= this.bottom && bottom >= this.top;
        }
    }

    /**
     * `active` means the handle currently sits over a target. `action` only matters while `active`
     * is true, because `reset` leaves the previous value in place.
     */
    public class SwipeState {
        public SwipeAction action;
        public boolean active;

        public void reset() {
            active = false;
            // `beginAction` hid the handle, so it must be shown again once the drag leaves the
            // target.
            movableAnswerView.setVisibility(VISIBLE);
        }

        public void beginAction(SwipeAction action) {
            this.active = true;
            this.action = action;
            movableAnswerView.setVisibility(INVISIBLE);
        }
    }

    public interface SwipeListener {
        /**
         * Callback fired when a swipe to answer the call has been successfully
         * verified.
         */
        void onAnswer();

        /**
         * Callback fired when a swipe to answer the call with video has been successfully
         * verified.
         */
        void onAnswerWithVideo();

        /**
         * Callback fired when a swipe to reject the call has been successfully
         * verified.
         */
        void onReject();

        /**
         * Callback fired when a swipe to reject the call with a message
         * has been successfully verified.
         */
        void onRejectWithMessage();
    }

    /**
     * The tolerance added around targets, in dp. The layout listener converts it to pixels in
     * `marginPx`.
     */
    public final int marginDp = 20;

    public ImageView movableAnswerView;
    public ImageView answerView;
    public ImageView answerWithVideoView;
    public ImageView rejectView;
    public ImageView rejectWithMessageView;
    public ImageView arrowLeft1;
    public ImageView arrowLeft2;
    public ImageView arrowLeft3;
    public ImageView arrowRight1;
    public ImageView arrowRight2;
    public ImageView arrowRight3;
    public ImageView arrowBottom1;
    public ImageView arrowBottom2;
    public ImageView arrowBottom3;
    public ImageView arrowTop1;
    public ImageView arrowTop2;
    public ImageView arrowTop3;

    public TouchBounds answerBounds;
    public TouchBounds answerWithVideoBounds;
    public TouchBounds rejectBounds;
    public TouchBounds rejectMessageBounds;

    public SwipeState swipeState;
    public SwipeListener swipeListener;

    /**
     * The gap between the handle's parent-relative position and the finger's raw screen position
     * at touch-down. Keeping this gap stops the handle from jumping under the finger.
     */
    public float dragOffsetX, dragOffsetY;

    /**
     * The handle's measured size, taken at layout. It turns the dragged position into a rectangle
     * for hit tests.
     */
    public float touchWidth, touchHeight;
    /**
     * The answer target's original padding. It is restored on whichever target the handle leaves,
     * while `normalPadding` is applied on entry.
     */
    public int pressedPadding;

    /**
     * The handle's laid-out position, which it animates back to when released without an armed
     * action.
     */
    public float restX, restY;
    public int marginPx;
    public ObjectAnimator rotateAnimator;

    public int normalPadding;

    /**
     * Gates the video target's hit test. While false, that target can never arm, even though its
     * bounds are still computed.
     */
    public boolean answerWithVideoEnabled = false;
    /**
     * Set only by `stopAnimations` and never cleared here, so once the flag is set the arrow
     * methods do nothing.
     */
    public boolean cancelled = false;
    /**
     * Collects every infinite pulse animator the arrow methods start, so that `stopAnimations` can
     * cancel them.
     */
    public final List<ObjectAnimator> runningAnimators = new ArrayList<>();

    /**
     * Every constructor calls `inflateViews`, which also registers the layout listener that
     * finishes setup.
     */
    public IncomingCallSwipeView(Context context) {
        super(context);
        inflateViews();
    }

    public IncomingCallSwipeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateViews();
    }

    public IncomingCallSwipeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateViews();
    }

    /**
     * The flag is set before cancelling, so arrow groups whose delayed start has not run yet
     * return at once instead of adding new animators.
     */
    public void stopAnimations() {
        cancelled = true;
        if (rotateAnimator != null) rotateAnimator.cancel();
        for (ObjectAnimator animator : runningAnimators) {
            animator.cancel();
        }
    }

    public void clearSwipeListener() {
        this.swipeListener = null;
    }

    /**
     * The outer group starts immediately, the middle group after a delay of 1000 and the inner
     * group after 2000. Each pulse lasts 1500, so the three groups run out of phase.
     */
    public final void startArrowAnimations() {
        BackgroundExecutor.getInstance().runOnMainThread(() -> animateOuterArrows());
        BackgroundExecutor.getInstance().postDelayed(() -> animateMiddleArrows(), 1000);
        BackgroundExecutor.getInstance().postDelayed(() -> animateInnerArrows(), 2000);
    }

    /**
     * The groups pair arrows by id: left 1 with right, bottom and top 3. Alpha is set to 0 first
     * so the arrows start hidden, and `cancelled` is rechecked before each animator is created and
     * added.
     */
    public final void animateOuterArrows() {
        if (cancelled) return;
        arrowLeft1.setAlpha(0f);
        arrowRight3.setAlpha(0f);
        arrowBottom3.setAlpha(0f);
        arrowTop3.setAlpha(0f);
        if (cancelled) return;
        runningAnimators.add(createAlphaAnimator(arrowLeft1));
        if (cancelled) return;
        runningAnimators.add(createAlphaAnimator(arrowRight3));
        if (cancelled) return;
        runningAnimators.add(createAlphaAnimator(arrowBottom3));
        if (cancelled) return;
        runningAnimators.add(createAlphaAnimator(arrowTop3));
    }

    /**
     * The middle group uses index 2 on every side, with the same hidden start and cancellation
     * checks.
     */
    public final void animateMiddleArrows() {
        if (cancelled) return;
        arrowLeft2.setAlpha(0f);
        arrowRight2.setAlpha(0f);
        arrowBottom2.setAlpha(0f);
        arrowTop2.setAlpha(0f);
        if (cancelled) return;
        runningAnimators.add(createAlphaAnimator(arrowLeft2));
        if (cancelled) return;
        runningAnimators.add(createAlphaAnimator(arrowRight2));
        if (cancelled) return;
        runningAnimators.add(createAlphaAnimator(arrowBottom2));
        if (cancelled) return;
        runningAnimators.add(createAlphaAnimator(arrowTop2));
    }

    /**
     * The inner group pairs left 3 with right, bottom and top 1, mirroring the outer group.
     */
    public final void animateInnerArrows() {
        if (cancelled) return;
        arrowLeft3.setAlpha(0f);
        arrowRight1.setAlpha(0f);
        arrowBottom1.setAlpha(0f);
        arrowTop1.setAlpha(0f);
        if (cancelled) return;
        runningAnimators.add(createAlphaAnimator(arrowLeft3));
        if (cancelled) return;
        runningAnimators.add(createAlphaAnimator(arrowRight1));
        if (cancelled) return;
        runningAnimators.add(createAlphaAnimator(arrowBottom1));
        if (cancelled) return;
        runningAnimators.add(createAlphaAnimator(arrowTop1));
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Actions not listed here, such as `ACTION_CANCEL`, fall through to return false and leave
        // the handle where it is.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Example: the view's x is 200 and the raw x is 260, so the offset is -60. A later
                // move to raw x 300 places the view at 240.
                dragOffsetX = view.getX() - event.getRawX();
                dragOffsetY = view.getY() - event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A duration of 0 applies the new position immediately, so the handle tracks the
                // finger without lag.
                view.animate()
                        .x(event.getRawX() + dragOffsetX)
                        .y(event.getRawY() + dragOffsetY)
                        .setDuration(0)
                        .start();
                // The hit rectangle is built from the same target position given to `animate`,
                // extended by the handle size measured at layout.
                float viewLeft = event.getRawX() + dragOffsetX,
                        viewTop = event.getRawY() + dragOffsetY,
                        viewRight = event.getRawX() + dragOffsetX + touchWidth,
                        viewBottom = event.getRawY() + dragOffsetY + touchHeight;
                // While unarmed, only the first intersecting target arms. The video target is
                // skipped unless enabled.
                if (!swipeState.active) {
                    if (answerBounds.intersects(viewLeft, viewTop, viewRight, viewBottom)) {
                        // Entering a target changes its padding to `normalPadding`, and
                        // `beginAction` hides the handle.
                        answerView.setPadding(normalPadding, normalPadding, normalPadding, normalPadding);
                        swipeState.beginAction(SwipeAction.ANSWER);
                    } else if (answerWithVideoEnabled && answerWithVideoBounds.intersects(viewLeft, viewTop, viewRight, viewBottom)) {
                        answerWithVideoView.setPadding(normalPadding, normalPadding, normalPadding, normalPadding);
                        swipeState.beginAction(SwipeAction.ANSWER_WITH_VIDEO);
                    } else if (rejectBounds.intersects(viewLeft, viewTop, viewRight, viewBottom)) {
                        rejectView.setPadding(normalPadding, normalPadding, normalPadding, normalPadding);
                        swipeState.beginAction(SwipeAction.REJECT);
                    } else if (rejectMessageBounds.intersects(viewLeft, viewTop, viewRight, viewBottom)) {
                        rejectWithMessageView.setPadding(normalPadding, normalPadding, normalPadding, normalPadding);
                        swipeState.beginAction(SwipeAction.REJECT_WITH_MESSAGE);
                    }
                } else {
                    // While armed, only the armed target is tested. Moving straight from one
                    // target onto another first disarms, and the second target arms on a later
                    // move event.
                    switch (swipeState.action) {
                        case ANSWER:
                            if (!answerBounds.intersects(viewLeft, viewTop, viewRight, viewBottom)) {
                                answerView.setPadding(pressedPadding, pressedPadding, pressedPadding, pressedPadding);
                                swipeState.reset();
                            }
                            break;
                        case ANSWER_WITH_VIDEO:
                            if (!answerWithVideoBounds.intersects(viewLeft, viewTop, viewRight, viewBottom)) {
                                answerWithVideoView.setPadding(pressedPadding, pressedPadding, pressedPadding, pressedPadding);
                                swipeState.reset();
                            }
                            break;
                        case REJECT:
                            if (!rejectBounds.intersects(viewLeft, viewTop, viewRight, viewBottom)) {
                                rejectView.setPadding(pressedPadding, pressedPadding, pressedPadding, pressedPadding);
                                swipeState.reset();
                            }
                            break;
                        case REJECT_WITH_MESSAGE:
                            if (!rejectMessageBounds.intersects(viewLeft, viewTop, viewRight, viewBottom)) {
                                rejectWithMessageView.setPadding(pressedPadding, pressedPadding, pressedPadding, pressedPadding);
                                swipeState.reset();
                            }
                            break;
                        default:
                            break;
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Released while armed: the callback fires if a listener is set, then the wiggle
                // is ended, and the handle stays hidden. Released unarmed: the handle reappears
                // and slides back to its rest position over 100.
                if (swipeState.active) {
                    if (swipeListener != null)
                        switch (swipeState.action) {
                            case ANSWER:
                                swipeListener.onAnswer();
                                break;
                            case ANSWER_WITH_VIDEO:
                                swipeListener.onAnswerWithVideo();
                                break;
                            case REJECT:
                                swipeListener.onReject();
                                break;
                            case REJECT_WITH_MESSAGE:
                                swipeListener.onRejectWithMessage();
                                break;
                            default:
                                // Ignore
                        }
                    rotateAnimator.end();
                } else {
                    movableAnswerView.setVisibility(VISIBLE);
                    view.animate().x(restX).y(restY).setDuration(100).start();
                }
                return true;
        }
        return false;
    }

    /**
     * Toggles the video target, its three top arrows and the hit-test flag together. `INVISIBLE`
     * keeps the layout space, so the measured bounds of the other targets do not shift.
     */
    public void setAnswerWithVideoVisible(boolean visible) {
        int visibility = visible ? VISIBLE : INVISIBLE;
        answerWithVideoView.setVisibility(visibility);
        arrowTop1.setVisibility(visibility);
        arrowTop2.setVisibility(visibility);
        arrowTop3.setVisibility(visibility);
        answerWithVideoEnabled = visible;
    }

    /**
     * Replaces any earlier listener. After `clearSwipeListener`, a release over a target still
     * ends the wiggle but calls nothing.
     */
    public void setOnSwipeListener(@NonNull SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    /**
     * Creates and starts an endlessly repeating fade-in/fade-out animator.
     *
     * @param view View to set an alpha animation on.
     */
    @NonNull
    public final ObjectAnimator createAlphaAnimator(@NonNull View view) {
        // The keyframes 0 to 1 to 0 over 1500 mean each cycle fades in over roughly the first half
        // and out over the second, then restarts.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0, 1, 0);
        animator.setDuration(1500);
        animator.setRepeatCount(Animation.INFINITE);
        animator.setRepeatMode(Animation.RESTART);
        animator.start();

        return animator;
    }

    /**
     * Positions and sizes are zero until layout, so all geometry and animation setup is deferred
     * to a layout listener.
     */
    public final void initLayout() {
        normalPadding = (int)getResources().getDimension(R.dimen.paddingSmall);

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener stays registered until a pass reports a non-zero size. Every pass
                // before that reruns the whole body, including starting animators and computing
                // bounds from zero sizes.
                if (getWidth() > 0 && getHeight() > 0)
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // For example, 20 dp at density 2.0 gives 40 px.
                marginPx = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginDp, getResources().getDisplayMetrics()));
                restX = movableAnswerView.getX();
                restY = movableAnswerView.getY();
                touchWidth = movableAnswerView.getWidth();
                touchHeight = movableAnswerView.getHeight();

                // Set all of the touch bounds.
                pressedPadding = answerView.getPaddingBottom();
                // The answer, video and reject targets are widened vertically by `marginPx`. For
                // example, a target at y 500 with height 100 and margin 40 spans 460 to 640. The
                // reject-with-message target is widened horizontally instead.
                answerBounds.left = answerView.getX();
                answerBounds.top = answerView.getY() - marginPx;
                answerBounds.right = answerView.getX() + answerView.getWidth();
                answerBounds.bottom = answerView.getY() + answerView.getHeight() + marginPx;
                answerWithVideoBounds.left = answerWithVideoView.getX();
                answerWithVideoBounds.top = answerWithVideoView.getY() - marginPx;
                answerWithVideoBounds.right = answerWithVideoView.getX() + answerWithVideoView.getWidth();
                answerWithVideoBounds.bottom = answerWithVideoView.getY() + answerWithVideoView.getHeight() + marginPx;
                rejectBounds.left = rejectView.getX();
                rejectBounds.top = rejectView.getY() - marginPx;
                rejectBounds.right = rejectView.getX() + rejectView.getWidth();
                rejectBounds.bottom = rejectView.getY() + rejectView.getHeight() + marginPx;
                rejectMessageBounds.left = rejectWithMessageView.getX() - marginPx;
                rejectMessageBounds.top = rejectWithMessageView.getY();
                rejectMessageBounds.right = rejectWithMessageView.getX() + rejectWithMessageView.getWidth() + marginPx;
                rejectMessageBounds.bottom = rejectWithMessageView.getY() + rejectWithMessageView.getHeight();

                // Continuously wiggle the movable answer view.
                rotateAnimator = ObjectAnimator.ofFloat(movableAnswerView, "rotation", 0, 4, 0, -4, 0);
                rotateAnimator.setRepeatCount(Animation.INFINITE);
                rotateAnimator.setDuration(200);
                rotateAnimator.start();

                startArrowAnimations();
                // The handle is attached only here, so it ignores touches until the layout pass
                // has filled in the bounds and rest position.
                movableAnswerView.setOnTouchListener(IncomingCallSwipeView.this);
            }
        });
    }

    /**
     * Inflates with this view as the parent, then creates the bounds and state objects before
     * `initLayout`, because its listener writes into them.
     */
    public final void inflateViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.incoming_call_swipe_view, this);

        movableAnswerView = findViewById(R.id.movable_answer_view);
        answerView = findViewById(R.id.answer_view);
        answerWithVideoView = findViewById(R.id.answer_with_video_view);
        rejectView = findViewById(R.id.reject_view);
        arrowLeft1 = findViewById(R.id.callArrowLeft1);
        arrowLeft2 = findViewById(R.id.callArrowLeft2);
        arrowLeft3 = findViewById(R.id.callArrowLeft3);
        arrowRight1 = findViewById(R.id.callArrowRight1);
        arrowRight2 = findViewById(R.id.callArrowRight2);
        arrowRight3 = findViewById(R.id.callArrowRight3);
        arrowBottom1 = findViewById(R.id.callArrowBottom1);
        arrowBottom2 = findViewById(R.id.callArrowBottom2);
        arrowBottom3 = findViewById(R.id.callArrowBottom3);
        arrowTop1 = findViewById(R.id.callArrowTop1);
        arrowTop2 = findViewById(R.id.callArrowTop2);
        arrowTop3 = findViewById(R.id.callArrowTop3);
        rejectWithMessageView = findViewById(R.id.reject_with_message_view);
        answerBounds = new TouchBounds();
        answerWithVideoBounds = new TouchBounds();
        rejectBounds = new TouchBounds();
        rejectMessageBounds = new TouchBounds();
        swipeState = new SwipeState();

        // The video target starts hidden, matching `answerWithVideoEnabled` being false. The top
        // arrows are not hidden here.
        answerWithVideoView.setVisibility(INVISIBLE);

        initLayout();
    }
}
