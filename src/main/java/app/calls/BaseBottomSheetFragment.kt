package app.calls

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Base of the app's bottom sheets.
 */
open class BaseBottomSheetFragment : BottomSheetDialogFragment() {

    /** Whether the user may drag the sheet (and so drag it away). */
    var isDraggable: Boolean = true
        set(value) {
            field = value
            applyDraggable()
        }

    /** The tag the sheet is shown under. */
    open val tagName: String
        get() = javaClass.simpleName

    override fun onStart() {
        super.onStart()
        applyDraggable()
    }

    private fun applyDraggable() {
        (dialog as? BottomSheetDialog)?.behavior?.isDraggable = isDraggable
    }
}
