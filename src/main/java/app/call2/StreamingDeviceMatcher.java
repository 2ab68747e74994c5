/*
 * Adapts AudioDeviceTracker.matchStreamingDevice to a raw Predicate for filtering audio devices;
 * test casts its argument to AudioDevice, so any other type throws ClassCastException.
 */
package app.call2;

import java.util.function.Predicate;

import org.linphone.core.AudioDevice;

public final class StreamingDeviceMatcher implements Predicate {
   public StreamingDeviceMatcher() {}

   @Override
   public final boolean test(Object audioDevice) {
      return AudioDeviceTracker.matchStreamingDevice((AudioDevice) audioDevice);
   }

   public StreamingDeviceMatcher(int i) {}
}
