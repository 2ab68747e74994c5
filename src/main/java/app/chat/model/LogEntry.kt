/*
 * Represents one stored log row, built directly or from ContentValues, with ISO and locale time
 * strings computed once at construction; toString renders it as a readable log line.
 */
package app.chat.model

import android.content.ContentValues
import dates.DateParser

data class LogEntry(
    val id: Long,
    val createdTime: Long,
    val level: LogLevel,
    val section: LogCategory,
    val tag: String,
    val log: String
) {
    val createdTimeIso: String
    val createdTimeLocal: String

    init {
        createdTimeIso = DateParser.getTimeInISOForLogs(createdTime)
        createdTimeLocal = DateParser.getTimeCurrentLocaleForLogs(createdTime)
    }

    /**
     * LEVEL and SECTION integers are mapped through fromValue; a null in any column throws, since
     * no parameter is nullable.
     */
    constructor(cv: ContentValues) : this(
        cv.getAsLong("_id"),
        cv.getAsLong("CREATED_TIME"),
        LogLevel.fromValue(cv.getAsInteger("LEVEL")),
        LogCategory.fromValue(cv.getAsInteger("SECTION")),
        cv.getAsString("TAG"),
        cv.getAsString("LOG")
    )

    override fun toString(): String {
        return "$createdTimeIso(Local: $createdTimeLocal) - $tag - ${level.name} - $log"
    }

}
