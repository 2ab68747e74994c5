package com.dravenex.secureline.ui.view.dravenex.component;

import android.view.View;

/**
 * A click listener that can let one click pass unhandled: after a screen sets
 * {@link #suppressClick}, the next click only clears it.
 */
public abstract class ViewClickCallback implements View.OnClickListener {
    public boolean suppressClick;

    @Override
    public final void onClick(View v) {
        if (suppressClick) {
            suppressClick = false;
            return;
        }
        onViewClick(v);
    }

    public abstract void onViewClick(View v);
}
