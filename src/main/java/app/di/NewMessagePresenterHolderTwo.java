/*
 * Keeps the NewMessageViewModel type and its fully qualified class name in static fields marked
 * for Dagger's field-type and name-string keeping; presenter starts null.
 */
package app.di;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.new_message.NewMessageViewModel;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class NewMessagePresenterHolderTwo {
  @KeepFieldType public static NewMessageViewModel presenter;

  /**
   * A plain string, so renaming or moving NewMessageViewModel does not update it.
   */
  public static String lazyClassKeyName = "com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.new_message.NewMessageViewModel";
}
