package com.dravenex.secureline.ui.view.dravenex.component

import android.view.View

// Ignores clicks that arrive within minClickInterval of the last accepted one.
fun View.setDebouncedClickListener(
    minClickInterval: Long = 1000L,
    onClick: ((View) -> Unit)
) {
    // Starting at zero lets the first click through. The comparison is strict, so a click exactly
    // minClickInterval later is dropped.
    var lastClickTime = 0L
    setOnClickListener { view ->
        val tClicked = System.currentTimeMillis()
        if (tClicked - lastClickTime > minClickInterval) {
            lastClickTime = tClicked
            onClick(view)
        }
    }
}

/** The same listener for callers that name it through the file's class. */
object ClickDebounce {
    fun setDebouncedClickListener(view: View, onClick: (View) -> Unit) = view.setDebouncedClickListener(onClick = onClick)
}
