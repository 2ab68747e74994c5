/*
 * Implements the Logger2 contract by forwarding each call to a matching LogUtil emitter, adding no
 * state or formatting of its own. Methods without a section parameter pass null as the section, so
 * pairs such as debug and debugSection reach the same emitter and differ only in that argument.
 * Hashing and sanitizing return whatever LogUtil computes, and logUrlResponse discards its input.
 * error is not overridden, so it keeps the interface's default body. One shared instance is
 * exposed through the companion object.
 */
package app.log

import app.chat.model.LogCategory
import app.log.LogUtil.cleanMessage
import app.log.LogUtil.emitApiCall
import app.log.LogUtil.emitApiCallPaged
import app.log.LogUtil.emitApiRequest
import app.log.LogUtil.emitApiResult
import app.log.LogUtil.emitAssert
import app.log.LogUtil.emitDebug
import app.log.LogUtil.emitErrorSection
import app.log.LogUtil.emitFatal
import app.log.LogUtil.emitHash
import app.log.LogUtil.emitInfoSection
import app.log.LogUtil.emitPrint
import app.log.LogUtil.emitTrackEvent
import app.log.LogUtil.emitVerbose
import app.log.LogUtil.emitWarn
import app.log.LogUtil.emitWarnException
import app.log.LogUtil.emitWarnSection

/**
 * Holds no fields, so the shared instance and any newly constructed one behave the same.
 */
class DefaultLogger : Logger2 {
    override fun logApiCall(
        tag: String,
        section: LogCategory?,
        apiName: String,
        method: Enum<*>,
        baseParam: Any,
        requestHashCode: Int
    ) {
        // requestHashCode is passed as given; this class neither computes nor checks it.
        emitApiCall(tag, section, apiName, method, baseParam, requestHashCode)
    }

    override fun logApiCallPaged(
        tag: String,
        section: LogCategory?,
        apiName: String,
        method: Enum<*>,
        baseParam: Any,
        requestHashCode: Int,
        currentPageIndex: Int,
        pageSize: Int
    ) {
        // currentPageIndex and pageSize are forwarded without range checks, so a negative or zero
        // value reaches the emitter unchanged.
        emitApiCallPaged(
            tag,
            section,
            apiName,
            method,
            baseParam,
            requestHashCode,
            currentPageIndex,
            pageSize
        )
    }

    override fun logApiRequest(
        tag: String,
        section: LogCategory?,
        apiName: String,
        url: String,
        requestHashCode: Int,
        loggableResponseHandler: Any?
    ) {
        emitApiRequest(tag, section, apiName, url, requestHashCode, loggableResponseHandler)
    }

    override fun warn(tag: String, msg: String?) {
        // The plain warn goes to emitWarn with a null section, while warnSection goes to
        // emitWarnSection, so the two warn variants reach different emitters.
        emitWarn(tag, null, msg)
    }

    override fun warnSection(tag: String, section: LogCategory?, msg: String?) {
        emitWarnSection(tag, section, msg)
    }

    override fun debug(tag: String, msg: String?) {
        emitDebug(tag, null, msg)
    }

    override fun debugSection(tag: String, section: LogCategory?, msg: String?) {
        emitDebug(tag, section, msg)
    }

    override fun verbose(tag: String, msg: String?) {
        emitVerbose(tag, null, msg)
    }

    override fun verboseSection(tag: String, section: LogCategory?, msg: String?) {
        emitVerbose(tag, section, msg)
    }

    override fun info(tag: String, msg: String?) {
        // Uses the section emitter with a null section because there is no separate section-less
        // info emitter.
        emitInfoSection(tag, null, msg)
    }

    override fun infoSection(tag: String, section: LogCategory?, msg: String?) {
        emitInfoSection(tag, section, msg)
    }

    override fun fatalSection(tag: String, section: LogCategory?, msg: String?) {
        emitFatal(tag, section, msg)
    }

    override fun warnException(tag: String, msg: String?, e: Exception) {
        emitWarnException(tag, null, msg, e)
    }

    override fun logApiResult(
        tag: String,
        section: LogCategory?,
        apiName: String,
        url: String,
        requestHashCode: Int,
        response: String?
    ) {
        emitApiResult(tag, section, apiName, url, requestHashCode, response)
    }


    override fun hashValues(vararg values: Any?): Int {
        // The spread operator passes the caller's values to emitHash as separate elements rather
        // than as a single array argument.
        return emitHash(*values)
    }

    override fun sanitize(msg: String?): String {
        return cleanMessage(msg)
    }

    /**
     * The body is empty, so url and response are never emitted or sanitized here, and calls
     * produce no output.
     */
    override fun logUrlResponse(tag: String, section: LogCategory?, url: String, response: String?) {
        // Intentionally does nothing.
    }

    override fun trackEvent(eventType: String?, eventDetails: String?) {
        emitTrackEvent(eventType, eventDetails)
    }

    override fun traceSection(tag: String, section: LogCategory?, msg: String?) {
        // Trace messages share emitWarn with the plain warn method but keep the given section
        // instead of null.
        emitWarn(tag, section, msg)
    }

    override fun printSection(tag: String, section: LogCategory?, msg: String?) {
        emitPrint(tag, section, msg)
    }

    override fun warnSectionException(
        tag: String,
        section: LogCategory?,
        msg: String?,
        e: Exception
    ) {
        emitWarnException(tag, section, msg, e)
    }

    override fun assertSection(tag: String, section: LogCategory?, msg: String?) {
        emitAssert(tag, section, msg)
    }

    override fun errorSection(
        tag: String,
        section: LogCategory?,
        msg: String?,
        e: Throwable
    ) {
        emitErrorSection(tag, section, msg, e)
    }

    override fun hashObject(o: Any?): Int {
        // Unlike hashValues, o is passed as one argument without a spread.
        return emitHash(o)
    }

    override fun errorThrowable(tag: String, msg: String?, e: Throwable) {
        // Section-less form of errorSection, forwarding a null section.
        emitErrorSection(tag, null, msg, e)
    }

    companion object {
        @JvmField
        val instance: DefaultLogger = DefaultLogger()
    }
}
