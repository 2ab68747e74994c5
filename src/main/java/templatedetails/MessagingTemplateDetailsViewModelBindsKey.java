package templatedetails;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

/** Names the view model class under which the graph's view model maps hold MessagingTemplateDetailsViewModel. */
@DaggerGenerated
@IdentifierNameString
public final class MessagingTemplateDetailsViewModelBindsKey {
    public static String lazyClassKeyName = "com.dravenex.secureline.ui.view.dravenex.gui.fragment.messaging_template.details.MessagingTemplateDetailsViewModel";
}
