package confirmnumber;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

/** Names the view model class under which the graph's view model maps hold CallVerificationViewModel. */
@DaggerGenerated
@IdentifierNameString
public final class CallVerificationViewModelBindsKey {
    public static String lazyClassKeyName = "com.dravenex.secureline.ui.view.dravenex.gui.fragment.settings.confirm_number.CallVerificationViewModel";
}
