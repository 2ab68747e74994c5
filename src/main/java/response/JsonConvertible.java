/*
 * Lets a type turn itself into a JSONObject, adding two string helpers to JsonSerializable; toJson
 * may return null and overrides are expected to call super. putString and putRawString forward to
 * writeString and writeRawString with the last argument fixed to true.
 */
package response;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.json.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonConvertible extends JsonSerializable {
    @CallSuper
    @Nullable
    JSONObject toJson();

    default void putString(@NonNull String name, @Nullable String val, @NonNull JSONObject json) throws JSONException {
        writeString(name, val, json, true);
    }

    default void putRawString(@NonNull String name, @Nullable String val, @NonNull JSONObject json) throws JSONException {
        writeRawString(name, val, json, true);
    }

}
