package searchaggregated;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

/** Names the view model class under which the graph's view model maps hold SearchAggregatedViewModel. */
@DaggerGenerated
@IdentifierNameString
public final class SearchAggregatedViewModelBindsKey {
    public static String lazyClassKeyName = "searchaggregated.SearchAggregatedViewModel";
}
