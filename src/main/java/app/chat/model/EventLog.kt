/*
 * Represents one stored event row, built directly or from ContentValues, with ISO and
 * locale-formatted copies of its time computed once at construction through DateParser.
 */
package app.chat.model

import android.content.ContentValues
import dates.DateParser

data class EventLog(
    val id: Long,
    val eventType: String,
    val eventDetails: String,
    val eventTime: Long
) {
    val eventTimeIso: String
    val eventTimeLocal: String

    init {
        eventTimeIso = DateParser.getTimeInISOForLogs(eventTime)
        eventTimeLocal = DateParser.getTimeCurrentLocaleForLogs(eventTime)
    }

    /**
     * A null in any of the four columns makes construction throw, since none of the parameters is
     * nullable.
     */
    constructor(cv: ContentValues) : this(
        cv.getAsLong("_id"),
        cv.getAsString("EVENT_TYPE"),
        cv.getAsString("EVENT_DETAILS"),
        cv.getAsLong("EVENT_TIME")
    )

    override fun toString(): String {
        return "EventLogsBean(id=$id, eventType=$eventType, eventDetails=$eventDetails, eventTime=$eventTime)"
    }

}
