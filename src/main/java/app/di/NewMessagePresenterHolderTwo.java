package app.di;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.new_message.c_2;

import u10.e_2;
import u10.j_2;
import u10.m_2;

@e_2
@j_2
public final class NewMessagePresenterHolderTwo {
  @m_2 public static c_2 presenter;

  /**
   * A plain string, so renaming or moving c_2 does not update it.
   */
  public static String presenterClassName =
      "com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.new_message.c";
}
