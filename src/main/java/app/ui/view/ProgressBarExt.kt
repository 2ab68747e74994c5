package app.ui.view

import android.widget.ProgressBar

/** Runs (true) or stops (false) a spinner's animation; a stopped spinner shows no progress. */
fun ProgressBar.setActive(active: Boolean) {
    isIndeterminate = active
}
