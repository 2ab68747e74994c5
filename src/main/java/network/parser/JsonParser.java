package network.parser;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;

import app.model.ApiResponse;
import response.BaseResponse;

/**
 * Reads one backend reply. Every reply is a JSON object holding the envelope (Success, TimeStamp,
 * ErrorCode, ErrorMessage) beside the payload fields of its action. The helpers read an envelope
 * field into a response and tell whether the name was one.
 */
public interface JsonParser<T> {

    T parse(String json);

    default boolean readEnvelope(String name, JsonReader reader, BaseResponse response) throws IOException {
        if (name.equalsIgnoreCase("Success")) {
            response.setSuccess(reader.nextBoolean());
        } else if (name.equalsIgnoreCase("TimeStamp")) {
            response.setTimeStampString(reader.nextString());
        } else if (name.equalsIgnoreCase("ErrorCode")) {
            response.setErrorCode(reader.nextString());
        } else if (name.equalsIgnoreCase("ErrorMessage")) {
            response.setErrorMessage(reader.nextString());
        } else {
            return false;
        }
        return true;
    }

    default boolean readEnvelope(String name, JsonReader reader, ApiResponse response) throws IOException {
        if (name.equalsIgnoreCase("Success")) {
            response.setSuccess(reader.nextBoolean());
        } else if (name.equalsIgnoreCase("TimeStamp")) {
            response.setTimeStamp(reader.nextString());
        } else if (name.equalsIgnoreCase("ErrorCode")) {
            response.setErrorCode(reader.nextString());
        } else if (name.equalsIgnoreCase("ErrorMessage")) {
            response.setErrorMessage(reader.nextString());
        } else if (name.equalsIgnoreCase("DeviceId")) {
            response.deviceId = reader.nextLong();
        } else {
            return false;
        }
        return true;
    }

    /** Consumes a JSON null and tells whether there was one, so typed reads never meet it. */
    default boolean skipNull(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return true;
        }
        return false;
    }
}
