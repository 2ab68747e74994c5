package calls;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

/** Names the view model class under which the graph's view model maps hold CallsViewModel. */
@DaggerGenerated
@IdentifierNameString
public final class CallsViewModelKey {
    public static String lazyClassKeyName = "calls.CallsViewModel";
}
