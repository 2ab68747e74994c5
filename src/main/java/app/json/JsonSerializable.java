package app.json;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.chat.model.LogCategory;
import app.log.Logger3;
import json.JsonFieldWriter;

/**
 * A model that writes itself as JSON (the same keys the backend sends). The helpers write one
 * member: a nested model as its own JSON, a collection as an array; a null value leaves no key.
 */
public interface JsonSerializable extends JsonFieldWriter {

    JSONObject toJson();

    default void put(String name, Object value, JSONObject json) throws JSONException {
        json.put(name, toJsonValue(value));
    }

    /** Written only when there is a value (a string also must not be empty). */
    default void putIfPresent(String name, Object value, JSONObject json) throws JSONException {
        if (value != null && !(value instanceof String && ((String) value).isEmpty())) {
            put(name, value, json);
        }
    }

    default void putObject(String name, Object value, JSONObject json) throws JSONException {
        put(name, value, json);
    }

    default void putList(String name, Collection<?> values, JSONObject json) throws JSONException {
        put(name, values, json);
    }

    default void putText(String name, String value, JSONObject json) throws JSONException {
        put(name, value, json);
    }

    default void putPhoneNumber(String name, String value, JSONObject json) throws JSONException {
        put(name, value, json);
    }

    default void putBoolean(String name, boolean value, JSONObject json) throws JSONException {
        json.put(name, value);
    }

    /** With skipNull a null value leaves no key, else the key is written as JSON null. */
    default void writeString(String name, String value, JSONObject json, boolean skipNull) throws JSONException {
        if (value != null || !skipNull) {
            json.put(name, value != null ? value : JSONObject.NULL);
        }
    }

    default void writeRawString(String name, String value, JSONObject json, boolean skipNull) throws JSONException {
        writeString(name, value, json, skipNull);
    }

    default void handleError(Exception e) {
        Logger3.error(getClass().getSimpleName(), LogCategory.Network, "toJson: " + e, e);
    }

    default void handleException(Exception e) {
        handleError(e);
    }

    static Object toJsonValue(Object value) {
        if (value instanceof JsonSerializable) {
            return ((JsonSerializable) value).toJson();
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(toJsonValue(item));
            }
            return array;
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        return value;
    }
}
