/*
 * Adapts AudioDeviceTracker.matchAuxiliaryAudioDevice to a raw Predicate for filtering audio
 * devices; test casts its argument to AudioDevice, so any other type throws ClassCastException.
 */
package app.call2;

import java.util.function.Predicate;

import org.linphone.core.AudioDevice;

public final class AuxiliaryAudioDeviceMatcher implements Predicate {
   public AuxiliaryAudioDeviceMatcher() {}

   @Override
   public final boolean test(Object audioDevice) {
      return AudioDeviceTracker.matchAuxiliaryAudioDevice((AudioDevice) audioDevice);
   }

   public AuxiliaryAudioDeviceMatcher(int i) {}
}
