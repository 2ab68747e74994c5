package app.admins.di;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.conversation_admins.OrgUnitItem;

import u10.e_2;
import u10.m_2;

@e_2
@u10.j_2
public final class AdminsClassRef {
  @m_2
  public static OrgUnitItem viewModelType;

  /**
   * Same string as in AdminsActivityRef. Keep both in step if that class is renamed.
   */
  public static String activityClassName = "com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.conversation_admins.b";
}
