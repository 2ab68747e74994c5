package app.calls;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Base of the app's bottom sheets.
 */
public class BaseBottomSheetFragment extends BottomSheetDialogFragment {
}
