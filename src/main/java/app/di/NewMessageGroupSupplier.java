package app.di;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.new_message.c_2;

import util.AppPreferences;

import i30.a_2;

/** Supplies the stored value for the view model's context. */
public final class NewMessageGroupSupplier implements a_2 {
  public final c_2 viewModel;

  public NewMessageGroupSupplier(c_2 viewModel) {
    this.viewModel = viewModel;
  }

  @Override
  public Object invoke() {
    // Reads from the view model's context on every call, not once at construction.
    return AppPreferences.getLegacyLong(viewModel.context);
  }
}
