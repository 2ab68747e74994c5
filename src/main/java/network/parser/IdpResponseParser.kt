/*
 * Parses a JSON object into an IdpResponse. parse wraps the string in a JsonReader and hands it to
 * readResponse, logging any exception and returning null instead. readResponse needs a reader
 * positioned before an object. It matches keys ignoring case, storing IDPURL, Success, TimeStamp,
 * ErrorCode and ErrorMessage and skipping all other keys.
 */
package network.parser

import android.util.JsonReader
import android.util.JsonToken
import app.chat.model.LogCategory
import app.log.Logger3
import app.idp.IdpResponse
import java.io.IOException
import java.io.StringReader

class IdpResponseParser : JsonParser<IdpResponse> {

    private val TAG = IdpResponseParser::class.java.simpleName

    /**
     * Malformed input yields null rather than an exception; an IOException is logged by
     * readResponse and then again here.
     */
    override fun parse(jsonResponse: String): IdpResponse? {
        return try {
            val strReader = StringReader(jsonResponse)
            val reader = JsonReader(strReader)
            readResponse(reader)
        } catch (e: Exception) {
            Logger3.logException(TAG,LogCategory.Network,e.message,e)
            null
        }
    }

    fun readResponse(reader: JsonReader): IdpResponse {
        val response = IdpResponse()
        try {
            reader.beginObject()
            while (reader.hasNext()) {
                val name = reader.nextName()
                // Null values are read and dropped, so {"IDPURL": null} leaves idpUrl at its
                // IdpResponse() default.
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull() // advance
                    continue
                }

                if (name.equals("IDPURL", ignoreCase = true)) {
                    response.idpUrl = reader.nextString()
                } else if (name.equals("Success", ignoreCase = true)) {
                    response.success = reader.nextBoolean()
                } else if (name.equals("TimeStamp", ignoreCase = true)) {
                    response.setTimeStamp(reader.nextString())
                } else if (name.equals("ErrorCode", ignoreCase = true)) {
                    response.setErrorCode(reader.nextString())
                } else if (name.equals("ErrorMessage", ignoreCase = true)) {
                    response.setErrorMessage(reader.nextString())
                } else {
                    // Unknown keys may hold nested objects or arrays; skipValue consumes them
                    // entirely so the loop resumes at the next name.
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
