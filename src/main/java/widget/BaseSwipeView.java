package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The frame that swipe controls (such as the incoming call's answer and decline) build on. */
public class BaseSwipeView extends FrameLayout {
    public BaseSwipeView(Context context) {
        super(context);
    }

    public BaseSwipeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseSwipeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
