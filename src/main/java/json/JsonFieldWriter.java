package json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Field helpers of the requests. With mask set (the body built for the log), a value is written as
 * a mask instead of its text; the body that is sent carries the value itself. A null value leaves
 * no key.
 */
public interface JsonFieldWriter {

    String MASK = "*****";

    default void putField(String key, Object value, JSONObject json, boolean mask) throws JSONException {
        json.put(key, (mask && value != null) ? MASK : value);
    }

    default void putString(String key, String value, JSONObject json, boolean mask) throws JSONException {
        putField(key, value, json, mask);
    }

    default void addField(String key, Object value, JSONObject json, boolean mask) throws JSONException {
        putField(key, value, json, mask);
    }

    default void putPhone(String key, String value, JSONObject json, boolean mask) throws JSONException {
        putField(key, value, json, mask);
    }

    default void putPhoneNumber(String key, String value, JSONObject json, boolean mask) throws JSONException {
        putField(key, value, json, mask);
    }

    default void putId(String key, long id, JSONObject json) throws JSONException {
        json.put(key, id);
    }

    default void putValue(String key, Object value, JSONObject json) throws JSONException {
        json.put(key, value);
    }

    default void putValue(String key, Object value, JSONObject json, boolean mask) throws JSONException {
        putField(key, value, json, mask);
    }
}
