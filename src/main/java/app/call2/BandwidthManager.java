/*
 * Holds a bandwidth level and turns it into call settings. hasEnoughBandwidth treats only
 * LEVEL_TWO as too little. The apply methods then either disable video and cap audio bandwidth at
 * 40, or enable video and set the audio limit to 0. CallManager creates one per instance and runs
 * the logging variant before every outgoing invite and video re-invite.
 */
package app.call2;

import androidx.annotation.Nullable;

import org.linphone.core.CallParams;

import app.chat.model.LogCategory;
import app.log.Logger3;

/**
 *  @notice Class to manage the bandwidth
 */
public class BandwidthManager {
   
   public static final String TAG = "BandwidthManager";
   
   public static BandwidthManager instance;
   
   public void refresh() {}
   
   public static final int LEVEL_ONE = 1;
   
   public static final int LEVEL_TWO = 2;
   
   public static final int LEVEL_ZERO = 0;
   
   /**
    * Starts at LEVEL_ZERO, so a fresh manager reports enough bandwidth and lets video through
    * until the level is changed.
    */
   public int level = LEVEL_ZERO;
   
   public int getLevel() {
      return level;
   }
   
   public boolean hasEnoughBandwidth() {
      // Levels 0 and 1 both count as enough; only LEVEL_TWO switches video off.
      return level != LEVEL_TWO;
   }
   
   /**
    * Applies bandwidth limits.
    *
    * @param params the call params
    */
   public void applyBandwidthLimits(@Nullable CallParams params) {
      // A null params object is ignored, so callers need not check before calling.
      if (params == null)
         return;
      
      if (!hasEnoughBandwidth()) {
         params.setVideoEnabled(false);
         params.setAudioBandwidthLimit(40);
      } else {
         params.setVideoEnabled(true);
         params.setAudioBandwidthLimit(0);
      }
   }
   
   public void applyBandwidthLimitsWithLog(CallParams params) {
      if (params == null)
         return;
      
      if (!hasEnoughBandwidth()) {
         Logger3.warn(TAG, LogCategory.Voice, "Not enough bandwidth for Video");
         params.setVideoEnabled(false);
         params.setAudioBandwidthLimit(40);
      } else {
         Logger3.warn(TAG, LogCategory.Voice, "Enough bandwidth for Video");
         params.setVideoEnabled(true);
         params.setAudioBandwidthLimit(0);
      }
   }
   
}
