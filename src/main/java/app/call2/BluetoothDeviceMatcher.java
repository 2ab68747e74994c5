/*
 * Adapts AudioDeviceTracker.matchBluetoothDevice to a raw Predicate for filtering audio devices;
 * test casts its argument to AudioDevice, so any other type throws ClassCastException.
 */
package app.call2;

import java.util.function.Predicate;

import org.linphone.core.AudioDevice;

public final class BluetoothDeviceMatcher implements Predicate {
   public BluetoothDeviceMatcher() {}

   @Override
   public final boolean test(Object audioDevice) {
      return AudioDeviceTracker.matchBluetoothDevice((AudioDevice) audioDevice);
   }

   public BluetoothDeviceMatcher(int i) {}
}
