package settings.listeners;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.ContactsSettingsActivity;

import i30.a_2;

public final class ContactsSettingsSupplier implements a_2 {
  @Override
  public final Object invoke() {
    // Calls ContactsSettingsActivity.createInstance on every invoke; nothing is cached here.
    return ContactsSettingsActivity.createInstance();
  }
}
