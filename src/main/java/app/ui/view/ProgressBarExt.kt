package app.ui.view

import android.view.View
import android.widget.ProgressBar

/** Runs (true) or stops (false) a spinner's animation; a stopped spinner shows no progress. */
fun ProgressBar.setActive(active: Boolean) {
    isIndeterminate = active
    // Bars that only allow indeterminate mode keep animating, so hide them to stop the animation.
    if (!active && isIndeterminate) visibility = View.INVISIBLE
    else if (active && visibility == View.INVISIBLE) visibility = View.VISIBLE
}
