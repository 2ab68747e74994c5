/*
 * Declares the logging contract callers use for leveled messages, API call tracing, event tracking
 * and hashing helpers; DefaultLogger is the implementation shown. Most levels come in pairs, one
 * taking a LogCategory section and one without. Only error carries a default body, so an
 * implementer must supply every other member.
 */
package app.log

import app.chat.model.LogCategory

interface Logger2 {
    fun logApiCall(
        tag: String,
        section: LogCategory?,
        apiName: String,
        method: Enum<*>,
        baseParam: Any,
        requestHashCode: Int
    )

    fun logApiCallPaged(
        tag: String,
        section: LogCategory?,
        apiName: String,
        method: Enum<*>,
        baseParam: Any,
        requestHashCode: Int,
        currentPageIndex: Int,
        pageSize: Int
    )

    /**
     * logApiCall, logApiRequest and logApiResult all take requestHashCode as an Int, so their
     * entries for one request share a value only when callers pass the same number to each.
     */
    fun logApiRequest(
        tag: String,
        section: LogCategory?,
        apiName: String,
        url: String,
        requestHashCode: Int,
        loggableResponseHandler: Any?
    )

    fun warn(tag: String, msg: String?)
    fun warnSection(tag: String, section: LogCategory?, msg: String?)

    fun debug(tag: String, msg: String?)
    fun debugSection(tag: String, section: LogCategory?, msg: String?)

    fun verbose(tag: String, msg: String?)
    fun verboseSection(tag: String, section: LogCategory?, msg: String?)

    fun info(tag: String, msg: String?)
    fun infoSection(tag: String, section: LogCategory?, msg: String?)

    fun fatalSection(tag: String, section: LogCategory?, msg: String?)


    fun warnException(tag: String, msg: String?, e: Exception)

    fun logApiResult(
        tag: String,
        section: LogCategory?,
        apiName: String,
        url: String,
        requestHashCode: Int,
        response: String?
    )
    fun hashObject(o: Any?): Int
    fun hashValues(vararg values: Any?): Int
    /**
     * Returns a non-null String even when msg is null.
     */
    fun sanitize(msg: String?): String
    fun logUrlResponse(tag: String, section: LogCategory?, url: String, response: String?)
    fun trackEvent(eventType: String?, eventDetails: String?)
    fun traceSection(tag: String, section: LogCategory?, msg: String?)
    fun printSection(tag: String, section: LogCategory?, msg: String?)

    fun warnSectionException(
        tag: String,
        section: LogCategory?,
        msg: String?,
        e: Exception
    )

    fun assertSection(tag: String, section: LogCategory?, msg: String?)
    fun errorSection(tag: String, section: LogCategory?, msg: String?, e: Throwable)
    fun errorThrowable(tag: String, msg: String?, e: Throwable)
    /**
     * Calls Logger3 directly rather than errorThrowable or errorSection, so an implementer that
     * overrides those methods does not change what error does unless it overrides error as well.
     */
    fun error(tag: String, msg: String?) = Logger3.error(tag, null, msg)
}
