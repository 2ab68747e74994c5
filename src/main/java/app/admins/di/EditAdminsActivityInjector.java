/*
 * Hilt entry point in the activity component. InjectableActivityBase.inject() casts the generated
 * component to this interface and calls it at most once per activity to fill
 * EditConversationAdminsActivity's injected members.
 */
package app.admins.di;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.conversation_admins.EditConversationAdminsActivity;

@dagger.hilt.codegen.OriginatingElement(
    topLevelClass = EditConversationAdminsActivity.class
)
@dagger.hilt.internal.GeneratedEntryPoint
@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityComponent.class)
public interface EditAdminsActivityInjector {
  /**
   * Injects Hilt members into {@link EditConversationAdminsActivity}.
   */
  void injectEditConversationAdminsActivity(EditConversationAdminsActivity arg0);
}
