/*
 * An AppCompat edit text that turns on touch filtering in each of its three constructors, so it
 * drops touches that arrive while another visible window covers it.
 */
package com.dravenex.secureline.ui.view.dravenex.component.ctwidget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Edit text that ignores touches while another window covers it.
 */
public class SecureEditText extends AppCompatEditText {
    public SecureEditText(Context context) {
        super(context);
        // Each constructor repeats this call because only the one that builds the view runs,
        // whether the view is built in code or from a layout.
        setFilterTouchesWhenObscured(true);
    }

    public SecureEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilterTouchesWhenObscured(true);
    }

    public SecureEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFilterTouchesWhenObscured(true);
    }
}
