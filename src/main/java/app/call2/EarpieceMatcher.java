/*
 * Adapts AudioDeviceTracker.matchEarpiece to a raw Predicate for filtering audio devices; test
 * casts its argument to AudioDevice, so any other type throws ClassCastException.
 */
package app.call2;

import java.util.function.Predicate;

import org.linphone.core.AudioDevice;

public final class EarpieceMatcher implements Predicate {
   public EarpieceMatcher() {}

   @Override
   public final boolean test(Object audioDevice) {
      return AudioDeviceTracker.matchEarpiece((AudioDevice) audioDevice);
   }

   public EarpieceMatcher(int i) {}
}
