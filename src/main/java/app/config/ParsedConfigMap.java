/*
 * Keeps configuration values by string key in a HashMap and returns them through typed lookups.
 * toJson writes them as a flat JSON object by copying the entries into pairs and putting each one
 * with putValue.
 */
package app.config;

import android.annotation.SuppressLint;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import response.JsonConvertible;

/** Map of configuration keys to values that can be written out as JSON. */
public class ParsedConfigMap implements JsonConvertible {
  public HashMap<String, Object> entries = new HashMap<>();

  @Override
  @SuppressLint("MissingSuperCall")
  public @Nullable JSONObject toJson() {
    final JSONObject json;
    try {
      json = new JSONObject();
      for (final Pair<String, Object> pair : toPairList()) {
        putValue(pair.first, pair.second, json);
      }
    } catch (final Exception e) {
      handleError(e);
      return null;
    }
    return json;
  }

  public void put(final @NonNull String key, final @NonNull Object value) {
    // A repeated key replaces the earlier value.
    entries.put(key, value);
  }

  public @Nullable <T> T get(final String key, final Class<T> type) {
    // A missing key gives null; a stored value of another type throws ClassCastException, e.g. an
    // Integer read with String.class.
    return type.cast(entries.get(key));
  }

  public List<Pair<String, Object>> toPairList() {
    // Builds a new list on each call, in HashMap iteration order, which is unspecified.
    final ArrayList<Pair<String, Object>> pairList = new ArrayList<>();
    for (final Map.Entry<String, Object> entry : entries.entrySet()) {
      pairList.add(new Pair<>(entry.getKey(), entry.getValue()));
    }
    return pairList;
  }

  public int size() {
    return entries.size();
  }
}
