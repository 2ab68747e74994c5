package app.di;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.new_message.c_2;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class NewMessagePresenterHolderTwo {
  @KeepFieldType public static c_2 presenter;

  /**
   * A plain string, so renaming or moving c_2 does not update it.
   */
  public static String presenterClassName =
      "com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.new_message.c";
}
