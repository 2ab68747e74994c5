/*
 * An AppCompat edit text that enables filterTouchesWhenObscured in each constructor, the same as
 * SecureEditText, so it discards touch events delivered while another window is drawn over it.
 */
package com.dravenex.secureline.ui.view.dravenex.component.ctwidget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Message input that ignores touches while another window covers it.
 */
public class SecureEditTextContentListener extends AppCompatEditText {
    public SecureEditTextContentListener(Context context) {
        super(context);
        // Repeated in every constructor, since whichever one creates the view is the only one that
        // runs and the filtering must hold on each path.
        setFilterTouchesWhenObscured(true);
    }

    public SecureEditTextContentListener(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilterTouchesWhenObscured(true);
    }

    public SecureEditTextContentListener(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFilterTouchesWhenObscured(true);
    }
}
