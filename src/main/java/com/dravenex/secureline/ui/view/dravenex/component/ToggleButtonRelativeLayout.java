package com.dravenex.secureline.ui.view.dravenex.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;

/**
 * A row with a switch at its end. The row takes the clicks (the screen decides whether the switch
 * turns); the switch only shows the state.
 */
public class ToggleButtonRelativeLayout extends RelativeLayout {
    private SwitchCompat toggle;

    public ToggleButtonRelativeLayout(Context context) {
        super(context);
        init(context);
    }

    public ToggleButtonRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ToggleButtonRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        toggle = new SwitchCompat(context);
        toggle.setClickable(false);
        toggle.setFocusable(false);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_END);
        params.addRule(CENTER_VERTICAL);
        addView(toggle, params);
        setClickable(true);
    }

    public boolean isTurnedOn() {
        return toggle.isChecked();
    }

    public void setTurnedOn(boolean on) {
        toggle.setChecked(on);
    }

    public void toggle() {
        toggle.setChecked(!toggle.isChecked());
    }

    /** A disabled row neither turns nor takes clicks. */
    public void setToggleEnabled(boolean enabled) {
        toggle.setEnabled(enabled);
        setEnabled(enabled);
    }
}
