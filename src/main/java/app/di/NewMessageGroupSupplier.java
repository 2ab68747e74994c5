/*
 * On each invoke, reads AppPreferences.getLegacyLong for the view model's app context and returns
 * the long boxed as an Object; a null view model makes invoke throw NullPointerException.
 */
package app.di;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.new_message.NewMessageViewModel;

import util.AppPreferences;

import kotlin.jvm.functions.Function0;

/** Supplies the stored value for the view model's context. */
public final class NewMessageGroupSupplier implements Function0 {
  public final NewMessageViewModel viewModel;

  public NewMessageGroupSupplier(NewMessageViewModel viewModel) {
    this.viewModel = viewModel;
  }

  @Override
  public Object invoke() {
    return AppPreferences.getLegacyLong(viewModel.getAppContext());
  }
}
