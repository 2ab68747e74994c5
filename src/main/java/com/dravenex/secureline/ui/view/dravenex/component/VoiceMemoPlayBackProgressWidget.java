/*
 * A horizontal progress bar whose progress runs from 0 to 100, so a caller can set it directly to
 * the percentage of the memo already played.
 */
package com.dravenex.secureline.ui.view.dravenex.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The bar that fills as a voice memo plays. */
public class VoiceMemoPlayBackProgressWidget extends ProgressBar {
    public VoiceMemoPlayBackProgressWidget(Context context) {
        this(context, null);
    }

    public VoiceMemoPlayBackProgressWidget(Context context, AttributeSet attrs) {
        // Without an explicit style, the platform's horizontal bar style is used, so the bar draws
        // as a filling strip rather than a spinner.
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public VoiceMemoPlayBackProgressWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMax(100);
    }
}
