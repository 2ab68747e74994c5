/*
 * An AppCompat text view that enables touch filtering in all three constructors, so it ignores
 * touches that arrive while another window is drawn over it.
 */
package com.dravenex.secureline.ui.view.dravenex.component.ctwidget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view that ignores touches while another window covers it.
 */
public class SecureTextView extends AppCompatTextView {
    public SecureTextView(Context context) {
        super(context);
        // Each constructor sets this because only the one that creates the view runs, so every
        // path must turn filtering on.
        setFilterTouchesWhenObscured(true);
    }

    public SecureTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilterTouchesWhenObscured(true);
    }

    public SecureTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFilterTouchesWhenObscured(true);
    }
}
