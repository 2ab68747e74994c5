package app.admins.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

/** Names the view model class under which the graph's view model maps hold EditConversationAdminsViewModel. */
@DaggerGenerated
@IdentifierNameString
public final class EditConversationAdminsViewModelKey {
    public static String lazyClassKeyName = "com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.conversation_admins.EditConversationAdminsViewModel";
}
