package allario;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

/** Names the view model class under which the graph's view model maps hold CallViaSimViewModel. */
@DaggerGenerated
@IdentifierNameString
public final class CallViaSimViewModelBindsKey {
    public static String lazyClassKeyName = "com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.sim_calling.CallViaSimViewModel";
}
