/*
 * Dagger holder that keeps EditConversationAdminsViewModel's type reachable through a field and
 * records its fully qualified name as a string for the lazy class key, marked so a shrinker
 * renames the string along with the class.
 */
package app.admins.di;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.conversation_admins.EditConversationAdminsViewModel;

import dagger.internal.DaggerGenerated;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@dagger.internal.IdentifierNameString
public final class AdminsActivityRef {
  @KeepFieldType
  public static EditConversationAdminsViewModel viewModelType;

  public static String lazyClassKeyName = "com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.conversation_admins.EditConversationAdminsViewModel";
}
