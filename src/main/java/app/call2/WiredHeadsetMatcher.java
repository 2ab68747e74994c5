/*
 * Adapts AudioDeviceTracker.matchWiredHeadset to a raw Predicate for filtering audio devices; test
 * casts its argument to AudioDevice, so any other type throws ClassCastException.
 */
package app.call2;

import java.util.function.Predicate;

import org.linphone.core.AudioDevice;

public final class WiredHeadsetMatcher implements Predicate {
   public WiredHeadsetMatcher() {}

   @Override
   public final boolean test(Object audioDevice) {
      return AudioDeviceTracker.matchWiredHeadset((AudioDevice) audioDevice);
   }

   public WiredHeadsetMatcher(int i) {}
}
