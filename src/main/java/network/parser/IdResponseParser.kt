/*
 * Parses a JSON object into an IdResponse. parse wraps the string in a JsonReader and delegates to
 * readResponse, turning any exception into a logged null. readResponse expects the reader to be
 * positioned before an object. It walks that object's keys case-insensitively, copying Id,
 * Success, TimeStamp, ErrorCode and ErrorMessage and skipping every other key.
 */
package network.parser

import android.util.JsonReader
import android.util.JsonToken
import app.chat.model.LogCategory
import app.log.Logger3
import app.idp.IdResponse
import java.io.IOException
import java.io.StringReader

class IdResponseParser : JsonParser<IdResponse> {

    private val TAG = IdResponseParser::class.java.simpleName

    /**
     * Callers get null on malformed input; an IOException is logged twice, first by readResponse
     * and again here.
     */
    override fun parse(jsonResponse: String): IdResponse? {
        return try {
            val strReader = StringReader(jsonResponse)
            val reader = JsonReader(strReader)
            readResponse(reader)
        } catch (e: Exception) {
            Logger3.logException(TAG,LogCategory.Network,e.message,e)
            null
        }
    }

    fun readResponse(reader: JsonReader): IdResponse {
        val response = IdResponse()
        try {
            reader.beginObject()
            while (reader.hasNext()) {
                val name = reader.nextName()
                // A JSON null is consumed and the field keeps its IdResponse() default, so {"Id":
                // null} leaves id unset.
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull() // advance
                    continue
                }

                if (name.equals("Id", ignoreCase = true)) {
                    response.id = reader.nextLong()
                } else if (name.equals("Success", ignoreCase = true)) {
                    response.success = reader.nextBoolean()
                } else if (name.equals("TimeStamp", ignoreCase = true)) {
                    response.setTimeStamp(reader.nextString())
                } else if (name.equals("ErrorCode", ignoreCase = true)) {
                    response.setErrorCode(reader.nextString())
                } else if (name.equals("ErrorMessage", ignoreCase = true)) {
                    response.setErrorMessage(reader.nextString())
                } else {
                    // skipValue consumes whole nested arrays or objects, keeping the reader
                    // aligned on the next name.
                    reader.skipValue()
                }
            }
            reader.endObject()
        } catch (e: IOException) {
            Logger3.logError(TAG,LogCategory.Network,e.message)
            throw e
        }
        return response
    }
}
