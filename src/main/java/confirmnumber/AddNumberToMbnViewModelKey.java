package confirmnumber;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

/** Names the view model class under which the graph's view model maps hold AddNumberToMbnViewModel. */
@DaggerGenerated
@IdentifierNameString
public final class AddNumberToMbnViewModelKey {
    public static String lazyClassKeyName = "com.dravenex.secureline.ui.view.dravenex.gui.fragment.settings.confirm_number.AddNumberToMbnViewModel";
}
