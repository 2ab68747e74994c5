package settings.listeners;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.DeviceSettingsActivity;

import kotlin.jvm.functions.Function0;

public final class DeviceSettingsSupplier implements Function0 {
  @Override
  public final Object invoke() {
    // The instance is fetched only when invoked, not when the supplier is created.
    return DeviceSettingsActivity.getNetworkHelperInstance();
  }
}
