/*
 * Describes a problem-report upload: the JSON body from BaseRequest plus a description, an action
 * formed by appending ReportProblem to a base URL, and the multipart files to send. getParts lists
 * the log file and, when present, the screenshot, both tagged with this request's secure flag.
 */
package app.reporting

import app.chat.model.LogCategory
import app.log.Logger3
import app.request.BaseRequest
import java.io.File
import java.util.Objects
import org.json.JSONObject

class ReportProblemParam(currentMemberId: Long, var logFile: File) : BaseRequest() {
    var screenshot: File? = null
    var secure = false
    private val logTag: String = this.javaClass.simpleName
    var description: String = ""

    init {
        // memberId is not declared in this class; it is filled from the constructor argument when
        // the object is built.
        memberId = currentMemberId
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as ReportProblemParam

        if (logFile != other.logFile) return false
        if (screenshot != other.screenshot) return false
        if (secure != other.secure) return false
        if (description != other.description) return false

        return true
    }

    override fun hashCode(): Int = Objects.hash(super.hashCode(), logFile, screenshot, secure, description)

    override fun setAction(url: String?) {
        action = url + "ReportProblem"
    }

    override fun buildJson(hideSensitiveFields: Boolean): JSONObject? {
        try {
            val json = super.buildJson(hideSensitiveFields)
            // If the base class returns null, the description is not added and null is returned; a
            // thrown exception is logged and also yields null.
            json?.put("description", description)

            return json
        } catch (e: Exception) {
            Logger3.error(logTag, LogCategory.Network, e.toString())
        }

        return null
    }

    fun getParts(): List<FileEntry> {
        // The log file is always the first part, named file; neither part is marked for deletion
        // after sending.
        val bodyLogEntry = FileEntry("file", logFile, secure, false)

        val bodyParts = arrayListOf(bodyLogEntry)

        screenshot?.let {
            val bodyScreenshotEntry = FileEntry("screenshot", it, secure, false)
            bodyParts += bodyScreenshotEntry
        }

        return bodyParts
    }
        data class FileEntry(
            val partName: String,
            val file: File,
            val isSecure: Boolean,
            val shouldBeDeletedAfterSend: Boolean,
        )
}
