package searchmessages;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

/** Names the view model class under which the graph's view model maps hold SearchMessagesViewModel. */
@DaggerGenerated
@IdentifierNameString
public final class SearchMessagesViewModelKey {
    public static String lazyClassKeyName = "app.search.messages.SearchMessagesViewModel";
}
