package searchcontacts;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

/** Names the view model class under which the graph's view model maps hold SearchContactsViewModel. */
@DaggerGenerated
@IdentifierNameString
public final class SearchContactsViewModelBindsKey {
    public static String lazyClassKeyName = "searchcontacts.SearchContactsViewModel";
}
