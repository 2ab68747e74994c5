package messaging;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

/** Names the view model class under which the graph's view model maps hold ConversationsViewModel. */
@DaggerGenerated
@IdentifierNameString
public final class ConversationsViewModelKey {
    public static String lazyClassKeyName = "messaging.ConversationsViewModel";
}
