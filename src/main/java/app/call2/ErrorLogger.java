/*
 * Logs a failure by appending the exception's message to the caller's StringBuilder and writing
 * the result as a warning, not an error. log, logException and logFailure all forward to logError
 * and behave identically. The builder is modified in place, so a reused builder keeps the appended
 * message.
 */
package app.call2;

import app.chat.model.LogCategory;
import app.log.Logger3;

public final class ErrorLogger {
   
   public static void logError(Exception e, StringBuilder sb, String tag, LogCategory category) {
      sb.append(e.getMessage());
      Logger3.warn(tag, category, sb.toString());
   }

   public static void log(Exception e, StringBuilder sb, String tag, LogCategory category) {
      logError(e, sb, tag, category);
   }

   public static void logException(Exception e, StringBuilder sb, String tag, LogCategory category) {
      logError(e, sb, tag, category);
   }

   public static void logFailure(Exception e, StringBuilder sb, String tag, LogCategory category) {
      logError(e, sb, tag, category);
   }
   
}
