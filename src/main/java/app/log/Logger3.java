/*
 * Offers many named logging calls that all end in LogUtil. Calls without a throwable go straight
 * to the matching LogUtil emitter. Calls that can take a throwable go through write, which chooses
 * error or warning output and whether a stack trace is attached. The request-id helpers give each
 * request object a number taken from its identity hash, so its request and response lines can
 * carry the same number. No state is kept between calls.
 */
package app.log;

import android.util.Log;

import app.chat.model.LogCategory;

/**
 * Static logging calls of the app: each takes a tag, an optional section and the message, and an
 * optional throwable last.
 */
public final class Logger3 {

    private Logger3() {
    }

    /**
     * The varargs throwable is optional: no argument or a null array gives null. Only the first of
     * several is logged, so a call such as warn(tag, s, msg, a, b) drops b.
     */
    private static Throwable first(Throwable[] e) {
        return e == null || e.length == 0 ? null : e[0];
    }

    public static void verbose(String tag, LogCategory section, String msg) {
        LogUtil.emitVerbose(tag, section, msg);
    }

    /**
     * d, debug, debugSection, logDebug, log and logMessage all write at debug priority through the
     * same emitter.
     */
    public static void d(String tag, LogCategory section, String msg) {
        LogUtil.emitDebug(tag, section, msg);
    }

    public static void debug(String tag, LogCategory section, String msg) {
        LogUtil.emitDebug(tag, section, msg);
    }

    public static void debugSection(String tag, LogCategory section, String msg) {
        LogUtil.emitDebug(tag, section, msg);
    }

    public static void logDebug(String tag, LogCategory section, String msg) {
        LogUtil.emitDebug(tag, section, msg);
    }

    public static void log(String tag, LogCategory section, String msg) {
        LogUtil.emitDebug(tag, section, msg);
    }

    public static void info(String tag, LogCategory section, String msg) {
        LogUtil.emitInfoSection(tag, section, msg);
    }

    /**
     * warn, logWarning, w and warning all reach write with WARN, so with a throwable they log its
     * stack trace and without one they log a plain warning.
     */
    public static void warn(String tag, LogCategory section, String msg, Throwable... e) {
        write(Log.WARN, tag, section, msg, first(e));
    }

    public static void logWarning(String tag, LogCategory section, String msg, Throwable... e) {
        write(Log.WARN, tag, section, msg, first(e));
    }

    /**
     * failure, error, logError and alert are the same error-level call under different names, each
     * keeping only the first throwable.
     */
    public static void failure(String tag, LogCategory section, String msg, Throwable... e) {
        write(Log.ERROR, tag, section, msg, first(e));
    }

    public static void error(String tag, LogCategory section, String msg, Throwable... e) {
        write(Log.ERROR, tag, section, msg, first(e));
    }

    public static void logError(String tag, LogCategory section, String msg, Throwable... e) {
        write(Log.ERROR, tag, section, msg, first(e));
    }

    public static void logException(String tag, LogCategory section, String msg, Throwable e) {
        write(Log.ERROR, tag, section, msg, e);
    }

    public static void errorWithException(String tag, LogCategory section, String msg, Throwable e) {
        write(Log.ERROR, tag, section, msg, e);
    }

    public static void logWithException(String tag, LogCategory section, String msg, Throwable e) {
        write(Log.ERROR, tag, section, msg, e);
    }

    public static void p(String tag, LogCategory section, String msg, Throwable e) {
        write(Log.ERROR, tag, section, msg, e);
    }

    /**
     * This overload takes the throwable before the section, unlike the other error calls here.
     * Argument order decides which of the two e forms is called.
     */
    public static void e(String tag, Throwable e, LogCategory section, String msg) {
        write(Log.ERROR, tag, section, msg, e);
    }

    public static void e(String tag, LogCategory section, String msg) {
        write(Log.ERROR, tag, section, msg, null);
    }

    /**
     * Priorities at or above ERROR go to error output and anything lower goes to warning output.
     * Only WARN and ERROR are passed in, so verbose, debug and info calls never come here.
     */
    private static void write(int priority, String tag, LogCategory section, String msg, Throwable e) {
        if (priority >= Log.ERROR) {
            // Without a throwable, the error line is built with LogUtil.line directly, because
            // LogUtil has no error emitter that leaves the throwable out.
            if (e != null) LogUtil.emitErrorSection(tag, section, msg, e);
            else android.util.Log.e(tag, LogUtil.line(section, msg));
        } else if (e != null) {
            LogUtil.emitWarnException(tag, section, msg, e);
        } else {
            LogUtil.emitWarn(tag, section, msg);
        }
    }

    /** Number that ties a request's log line to its response's. */
    public static int requestId(Object request) {
        // identityHashCode ignores any hashCode override, so two equal request objects get their
        // own numbers, while one object keeps the same number. Two distinct objects can still
        // share a number.
        return System.identityHashCode(request);
    }

    public static void logRequest(String tag, LogCategory section, String apiName, Enum<?> method,
                                  Object request, int requestId) {
        // Only the api name, method and number go into the line. Pass the value from
        // requestId(request), so that the later logResponse line carries the same number.
        LogUtil.emitDebug(tag, section, "API " + apiName + " " + method + " #" + requestId);
    }

    public static void logPagedRequest(String tag, LogCategory section, String apiName, Enum<?> method,
                                       Object request, int requestId, Integer pageIndex, Integer pageSize) {
        // Null page values print as "null", because the boxed Integers are joined into the text as
        // they are.
        LogUtil.emitDebug(tag, section, "API " + apiName + " " + method + " #" + requestId
                + " page " + pageIndex + " size " + pageSize);
    }

    public static void logResponse(String tag, LogCategory section, String apiName, String url,
                                   int requestId, Object response) {
        // The line shows only whether the response is null, as a trailing " null". The response
        // content is not written, unlike in LogUtil.emitApiResult.
        LogUtil.emitDebug(tag, section, "Result " + apiName + " " + url + " #" + requestId
                + (response == null ? " null" : ""));
    }

    public static void v(String tag, LogCategory section, String msg) {
        LogUtil.emitVerbose(tag, section, msg);
    }

    public static void logInfo(String tag, LogCategory section, String msg) {
        LogUtil.emitInfoSection(tag, section, msg);
    }

    public static void notice(String tag, LogCategory section, String msg) {
        LogUtil.emitInfoSection(tag, section, msg);
    }

    public static void logBanner(String tag, LogCategory section, String msg) {
        LogUtil.emitInfoSection(tag, section, msg);
    }

    public static void logMessage(String tag, LogCategory section, String msg) {
        LogUtil.emitDebug(tag, section, msg);
    }

    public static void w(String tag, LogCategory section, String msg, Throwable... e) {
        write(Log.WARN, tag, section, msg, first(e));
    }

    public static void warning(String tag, LogCategory section, String msg, Throwable... e) {
        write(Log.WARN, tag, section, msg, first(e));
    }

    public static void alert(String tag, LogCategory section, String msg, Throwable... e) {
        write(Log.ERROR, tag, section, msg, first(e));
    }

    public static void exception(String tag, LogCategory section, String msg, Throwable e) {
        write(Log.ERROR, tag, section, msg, e);
    }

    public static void errorException(String tag, LogCategory section, String msg, Throwable e) {
        write(Log.ERROR, tag, section, msg, e);
    }

    public static void logThrowable(String tag, LogCategory section, String msg, Throwable e) {
        write(Log.ERROR, tag, section, msg, e);
    }

    public static void logEvent(String eventType, String eventDetails) {
        // Goes to the TrackEvent tag in LogUtil, with no section.
        LogUtil.emitTrackEvent(eventType, eventDetails);
    }

    public static int nextRequestId(Object request) {
        // nextRequestId, getRequestId and generateRequestId all return requestId, so calling one
        // twice for the same object gives the same number, not a new one.
        return requestId(request);
    }

    public static int getRequestId(Object request) {
        return requestId(request);
    }

    public static int generateRequestId(Object request) {
        return requestId(request);
    }

    /** Nothing is buffered, so there is nothing to drop. */
    public static void reset() {
    }
}
