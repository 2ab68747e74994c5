package settings.listeners;

import com.dravenex.sl2.CTAppExtension;

import util.AppPreferences;

import kotlin.jvm.functions.Function0;

public final class ContactsSettingsSupplier implements Function0 {
  @Override
  public final Object invoke() {
    // Reads the member id on every invoke, as ContactsSettingsActivity's lazy memberId does.
    return AppPreferences.getLegacyLong(CTAppExtension.getAppContext());
  }
}
