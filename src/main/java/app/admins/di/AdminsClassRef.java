/*
 * Dagger holder pairing a kept EditConversationAdminsViewModel field with a class-name string in
 * the same package; its annotations let a shrinker keep the field type and rename the string
 * together with that class.
 */
package app.admins.di;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.conversation_admins.EditConversationAdminsViewModel;

import dagger.internal.DaggerGenerated;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@dagger.internal.IdentifierNameString
public final class AdminsClassRef {
  @KeepFieldType
  public static EditConversationAdminsViewModel viewModelType;

  public static String activityClassName = "com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.conversation_admins.b";
}
