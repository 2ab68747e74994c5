package outgoingcall;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

/** Names the view model class under which the graph's view model maps hold OutgoingCallViewModel. */
@DaggerGenerated
@IdentifierNameString
public final class OutgoingCallViewModelKey {
    public static String lazyClassKeyName = "app.call.event.OutgoingCallViewModel";
}
