package app.admins.di;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.conversation_admins.EditConversationAdminsActivity;

@f10.a_2(
    topLevelClass = EditConversationAdminsActivity.class
)
@h10.e_2
@q00.e_2(s00.a_2.class)
public interface EditAdminsActivityInjector {
  /**
   * Injects Hilt members into {@link EditConversationAdminsActivity}.
   */
  void injectActivity(EditConversationAdminsActivity arg0);
}
