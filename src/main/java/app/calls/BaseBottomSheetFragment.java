package app.calls;

import android.app.Dialog;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Base of the app's bottom sheets.
 */
public class BaseBottomSheetFragment extends BottomSheetDialogFragment {
    private boolean draggable = true;

    /** Whether the user may drag the sheet (and so drag it away). */
    public boolean isDraggable() {
        return draggable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
        applyDraggable();
    }

    @Override
    public void onStart() {
        super.onStart();
        applyDraggable();
    }

    private void applyDraggable() {
        Dialog dialog = getDialog();
        if (dialog instanceof BottomSheetDialog) {
            ((BottomSheetDialog) dialog).getBehavior().setDraggable(draggable);
        }
    }
}
