/*
 * Formats log text and hands it to android.util.Log, with a fixed priority for each method. Each
 * emitter passes the message through line, which turns line breaks into spaces and puts the
 * section name in brackets in front. As a result, a message never spreads over several lines. The
 * API helpers build short debug lines in which a request and its result share one number, which
 * the caller passes in.
 */
package app.log;

import android.util.Log;

import java.util.Arrays;

import app.chat.model.LogCategory;

/**
 * Writes log lines to android.util.Log. Every line carries its section, when it has one.
 */
public final class LogUtil {

    private LogUtil() {
    }

    /**
     * A null message becomes empty text, and each CR or LF becomes a space. For example, "a\r\nb"
     * turns into "a  b" with two spaces.
     */
    public static String cleanMessage(String msg) {
        return msg == null ? "" : msg.replace('\n', ' ').replace('\r', ' ');
    }

    static String line(LogCategory section, String msg) {
        String text = cleanMessage(msg);
        // With section Network and message "x" the line reads "[Network] x", and a null section
        // leaves the text bare.
        return section == null ? text : "[" + section.name() + "] " + text;
    }

    public static void emitVerbose(String tag, LogCategory section, String msg) {
        Log.v(tag, line(section, msg));
    }

    public static void emitDebug(String tag, LogCategory section, String msg) {
        Log.d(tag, line(section, msg));
    }

    public static void emitInfoSection(String tag, LogCategory section, String msg) {
        Log.i(tag, line(section, msg));
    }

    public static void emitPrint(String tag, LogCategory section, String msg) {
        Log.i(tag, line(section, msg));
    }

    public static void emitWarn(String tag, LogCategory section, String msg) {
        Log.w(tag, line(section, msg));
    }

    public static void emitWarnSection(String tag, LogCategory section, String msg) {
        Log.w(tag, line(section, msg));
    }

    /**
     * The throwable is passed on, so its stack trace follows the cleaned line.
     */
    public static void emitWarnException(String tag, LogCategory section, String msg, Throwable e) {
        Log.w(tag, line(section, msg), e);
    }

    public static void emitErrorSection(String tag, LogCategory section, String msg, Throwable e) {
        Log.e(tag, line(section, msg), e);
    }

    public static void emitFatal(String tag, LogCategory section, String msg) {
        // FATAL goes after the section prefix and before the message, as in "[Network] FATAL x".
        // Cleaning the text a second time inside line changes nothing.
        Log.e(tag, line(section, "FATAL " + cleanMessage(msg)));
    }

    public static void emitAssert(String tag, LogCategory section, String msg) {
        Log.println(Log.ASSERT, tag, line(section, msg));
    }

    public static int emitHash(Object... values) {
        // Arrays.hashCode combines the values in order, so the same values in the same order give
        // the same number, and null entries count as zero.
        return Arrays.hashCode(values);
    }

    public static void emitTrackEvent(String eventType, String eventDetails) {
        // Writes under the fixed tag TrackEvent at info priority, with no section prefix.
        Log.i("TrackEvent", cleanMessage(eventType) + ": " + cleanMessage(eventDetails));
    }

    public static void emitApiCall(String tag, LogCategory section, String apiName, Enum<?> method,
                                   Object baseParam, int requestHashCode) {
        emitDebug(tag, section, "API " + apiName + " " + method + " #" + requestHashCode);
    }

    public static void emitApiCallPaged(String tag, LogCategory section, String apiName, Enum<?> method,
                                        Object baseParam, int requestHashCode, int currentPageIndex, int pageSize) {
        emitDebug(tag, section, "API " + apiName + " " + method + " #" + requestHashCode
                + " page " + currentPageIndex + " size " + pageSize);
    }

    public static void emitApiRequest(String tag, LogCategory section, String apiName, String url,
                                      int requestHashCode, Object loggableResponseHandler) {
        emitDebug(tag, section, "Request " + apiName + " " + url + " #" + requestHashCode);
    }

    public static void emitApiResult(String tag, LogCategory section, String apiName, String url,
                                     int requestHashCode, String response) {
        // The response body is flattened to one line and appended after the request number, so the
        // whole body lands in the debug log.
        emitDebug(tag, section, "Result " + apiName + " " + url + " #" + requestHashCode + " " + cleanMessage(response));
    }
}
