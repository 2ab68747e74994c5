/*
 * Linear layout manager that logs RecyclerView's inconsistency error during layout instead of
 * letting it crash the app.
 */
package com.dravenex.secureline.ui.view.dravenex.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.log.Logger3;

public class LinearLayoutManagerSafe extends LinearLayoutManager {
    public LinearLayoutManagerSafe(Context context) {
        super(context);
    }

    public LinearLayoutManagerSafe(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public LinearLayoutManagerSafe(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // RecyclerView throws IndexOutOfBoundsException here when the adapter's data and its
            // change notifications disagree. The exception is logged and that layout pass ends
            // without finishing.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Logger3.logError("LinearLayoutManagerSafe", null, "CATCH: RECYCLER VIEW: IndexOutOfBoundsException: Inconsistency detected.");
        }
    }

    // The last argument is ignored.
    public LinearLayoutManagerSafe(Context context, int orientation, boolean reverseLayout, int reserved) {
        super(context, orientation, reverseLayout);
    }
}
