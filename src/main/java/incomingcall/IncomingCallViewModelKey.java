package incomingcall;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

/** Names the view model class under which the graph's view model maps hold IncomingCallViewModel. */
@DaggerGenerated
@IdentifierNameString
public final class IncomingCallViewModelKey {
    public static String lazyClassKeyName = "app.incomingcall.IncomingCallViewModel";
}
