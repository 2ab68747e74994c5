/*
 * Appends the message to the caller's StringBuilder and logs the combined text at debug level. The
 * builder is changed in place, so reusing it carries the appended text forward.
 */
package app.call2;

import app.chat.model.LogCategory;
import app.log.Logger3;

public final class DebugLogger {
   
   public static void logDebug(StringBuilder sb, String debugMessage, String tag, LogCategory category) {
      sb.append(debugMessage);
      Logger3.debug(tag, category, sb.toString());
   }
   
}
