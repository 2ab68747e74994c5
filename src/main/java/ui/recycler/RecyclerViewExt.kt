package ui.recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

/**
 * The list fixes a screen may switch on: a hardware layer for drawing the list, and no change
 * animation (so a row updated in place is not cross-faded, and fixed-size rows skip re-layout).
 */
fun RecyclerView.configureRecyclerView(optimizeGpuRendering: Boolean = false, optimizeDataChanges: Boolean = false) {
    if (optimizeGpuRendering) {
        setLayerType(View.LAYER_TYPE_HARDWARE, null)
    }
    if (optimizeDataChanges) {
        (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        setHasFixedSize(true)
    }
}
