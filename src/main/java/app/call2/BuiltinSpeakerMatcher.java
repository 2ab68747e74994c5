/*
 * Adapts AudioDeviceTracker.matchBuiltinSpeaker to a raw Predicate for filtering audio devices;
 * test casts its argument to AudioDevice, so any other type throws ClassCastException.
 */
package app.call2;

import java.util.function.Predicate;

import org.linphone.core.AudioDevice;

public final class BuiltinSpeakerMatcher implements Predicate {
   public BuiltinSpeakerMatcher() {}

   @Override
   public final boolean test(Object audioDevice) {
      return AudioDeviceTracker.matchBuiltinSpeaker((AudioDevice) audioDevice);
   }

   public BuiltinSpeakerMatcher(int i) {}
}
