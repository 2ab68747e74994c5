package templatelist;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

/** Names the view model class under which the graph's view model maps hold ListMessagingTemplatesViewModel. */
@DaggerGenerated
@IdentifierNameString
public final class ListMessagingTemplatesViewModelKey {
    public static String lazyClassKeyName = "templatelist.ListMessagingTemplatesViewModel";
}
