package settings.listeners;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.DeviceSettingsActivity;

import i30.a_2;

public final class DeviceSettingsSupplier implements a_2 {
  @Override
  public final Object invoke() {
    // The instance is fetched only when invoked, not when the supplier is created.
    return DeviceSettingsActivity.getNetworkHelperInstance();
  }
}
