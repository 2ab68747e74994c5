/*
 * Deprecated, empty class that only joins its superclass with BottomSheetContract.
 */
package app.dialog;

import contracts.BottomSheetContract;

@Deprecated
public class BaseBottomSheet extends com.google.android.material.bottomsheet.b_2 implements BottomSheetContract {
}
