/*
 * Adapts AudioDeviceTracker.matchBluetoothLowEnergy to a raw Predicate for filtering audio
 * devices; test casts its argument to AudioDevice, so any other type throws ClassCastException.
 */
package app.call2;

import java.util.function.Predicate;

import org.linphone.core.AudioDevice;

public final class BluetoothLowEnergyMatcher implements Predicate {
   public BluetoothLowEnergyMatcher() {}

   @Override
   public final boolean test(Object audioDevice) {
      return AudioDeviceTracker.matchBluetoothLowEnergy((AudioDevice) audioDevice);
   }

   public BluetoothLowEnergyMatcher(int i) {}
}
