/*
 * Exposes NetworkChecker.INSTANCE as a Kotlin no-argument function, so callers can obtain it on
 * demand.
 */
package settings.listeners;

import util.NetworkChecker;

import kotlin.jvm.functions.Function0;

public final class DeviceSettingsSupplier implements Function0 {
  @Override
  public final Object invoke() {
    return NetworkChecker.INSTANCE;
  }
}
