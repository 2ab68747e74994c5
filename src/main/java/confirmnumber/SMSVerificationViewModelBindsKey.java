package confirmnumber;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

/** Names the view model class under which the graph's view model maps hold SMSVerificationViewModel. */
@DaggerGenerated
@IdentifierNameString
public final class SMSVerificationViewModelBindsKey {
    public static String lazyClassKeyName = "com.dravenex.secureline.ui.view.dravenex.gui.fragment.settings.confirm_number.SMSVerificationViewModel";
}
