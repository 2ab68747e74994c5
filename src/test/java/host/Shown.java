package host;

import static org.junit.Assert.fail;

import android.graphics.Rect;
import android.view.View;

/**
 * What a person sees: a view that is shown (it and every view it sits in visible and not transparent), with a
 * size, inside its window. The start command's host lists and taps only such views; screen tests tap through
 * {@link #tap}, which first checks the control the way a person would find it.
 */
public final class Shown {
    private Shown() {
    }

    /** Why a person can't see this view, or null when they can. */
    public static String why(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            String what = v == view ? "it" : "the view it sits in (" + name(v) + ")";
            if (v.getVisibility() == View.GONE) return what + " is gone";
            if (v.getVisibility() == View.INVISIBLE) return what + " is invisible";
            if (v.getAlpha() == 0f) return what + " is transparent";
        }
        if (!view.isAttachedToWindow()) return "it is on no screen";
        if (view.getWidth() <= 0 || view.getHeight() <= 0) return "it has no size (" + view.getWidth() + "x" + view.getHeight() + ")";
        if (!view.getGlobalVisibleRect(new Rect())) return "it is outside the window";
        return null;
    }

    /** Scrolls the view into its window where it lies below or above it in a list or scrolling page, as a person would. */
    static String bringIn(View view) {
        String why = why(view);
        if (!"it is outside the window".equals(why)) return why;
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        // a bottom sheet shown at its peek height is dragged up to show the rest of it
        for (View v = view; v.getParent() instanceof View && why(view) != null; v = (View) v.getParent()) {
            if (!(v.getLayoutParams() instanceof androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams)) continue;
            Object behavior = ((androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams) v.getLayoutParams()).getBehavior();
            if (!(behavior instanceof com.google.android.material.bottomsheet.BottomSheetBehavior)) continue;
            ((com.google.android.material.bottomsheet.BottomSheetBehavior<?>) behavior).setState(com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
        return why(view);
    }

    /** The test's tap on a control: it must be shown with a size, as a person sees it. */
    public static void tap(View view) {
        // what was just shown (a popup) is drawn before a person taps it
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        String why = bringIn(view);
        if (why != null) fail(name(view) + " can't be tapped: " + why);
        view.performClick();
    }

    static String name(View view) {
        if (view.getId() == View.NO_ID) return view.getClass().getSimpleName();
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return String.valueOf(view.getId());
        }
    }
}
