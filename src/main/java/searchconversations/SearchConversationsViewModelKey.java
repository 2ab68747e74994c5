package searchconversations;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

/** Names the view model class under which the graph's view model maps hold SearchConversationsViewModel. */
@DaggerGenerated
@IdentifierNameString
public final class SearchConversationsViewModelKey {
    public static String lazyClassKeyName = "searchconversations.SearchConversationsViewModel";
}
