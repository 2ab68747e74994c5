/*
 * Adapts AudioDeviceTracker.matchUsbHeadsetDevice to a raw Predicate for filtering audio devices;
 * test casts its argument to AudioDevice, so any other type throws ClassCastException.
 */
package app.call2;

import java.util.function.Predicate;

import org.linphone.core.AudioDevice;

public final class UsbHeadsetDeviceMatcher implements Predicate {
   public UsbHeadsetDeviceMatcher() {}

   @Override
   public final boolean test(Object audioDevice) {
      return AudioDeviceTracker.matchUsbHeadsetDevice((AudioDevice) audioDevice);
   }

   public UsbHeadsetDeviceMatcher(int i) {}
}
