package conversationdetails;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

/** Names the view model class under which the graph's view model maps hold ConversationDetailsViewModel. */
@DaggerGenerated
@IdentifierNameString
public final class ConversationDetailsViewModelKey {
    public static String lazyClassKeyName = "conversationdetails.ConversationDetailsViewModel";
}
