package forwardcall;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

/** Names the view model class under which the graph's view model maps hold ForwardCallViewModel. */
@DaggerGenerated
@IdentifierNameString
public final class ForwardCallViewModelKey {
    public static String lazyClassKeyName = "forwardcall.ForwardCallViewModel";
}
