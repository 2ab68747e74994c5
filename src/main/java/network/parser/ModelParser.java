/*
 * Turns one JSON reply into a model by reflection. parse builds the model with newInstance and
 * fills it from the payload object, when payload names one, then from the rest of the reply; fill
 * hands each key to set, which picks a text setter, a matching setter or a field, and convert
 * adapts the value, recursing through newInstance and fill for nested objects and lists. Aliases
 * must be registered before parse, and they apply at every nesting level because nested objects go
 * through the same fill.
 */
package network.parser;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import app.chat.model.LogCategory;
import dates.DateParser;
import app.log.Logger3;

/**
 * Reads a reply into its model the way the models write themselves (toJson): each PascalCase key
 * goes to the member of the same name, case ignored. For a key K it takes, in this order, a setter
 * setKString(String) or setKText(String) (the models' "parse the date text" setters), a one-argument setter setK, a
 * field k, a field kString. Nested objects and lists become the member's own types. The envelope
 * keys (Success, TimeStamp, ErrorCode, ErrorMessage) land on the response's setters the same way.
 * A subclass names its model and, where a wire key differs from the member, an alias (which may
 * name a member of a nested object, "group.id").
 */
public class ModelParser<T> implements JsonParser<T> {

    private final Class<T> type;
    /**
     * Keys are the lowercased wire keys, so fill matches a reply key whatever its case.
     */
    private final Map<String, String> aliases = new HashMap<>();
    /** The key whose object holds the payload, when it is not the reply itself. */
    private String payloadKey;

    public ModelParser(Class<T> type) {
        this.type = type;
    }

    /** The wire key wire is read into the member named member. */
    public final ModelParser<T> alias(String wire, String member) {
        aliases.put(wire.toLowerCase(Locale.ROOT), member);
        return this;
    }

    /** The payload stands under this key; the envelope keys beside it are read too. */
    public final ModelParser<T> payload(String key) {
        payloadKey = key;
        return this;
    }

    @Override
    public T parse(String json) {
        try {
            JSONObject root = new JSONObject(json);
            T model = newInstance(type);
            if (payloadKey != null) {
                JSONObject inner = root.optJSONObject(payloadKey);
                if (inner != null) {
                    fill(model, inner);
                }
                root.remove(payloadKey);
            }
            fill(model, root);
            return model;
        } catch (Exception e) {
            Logger3.error(type.getSimpleName() + "Parser", LogCategory.Network, "parse: " + e);
            return null;
        }
    }

    /** Copies every key of the object onto the model's members. */
    public void fill(Object model, JSONObject source) {
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = source.opt(key);
            // A missing or JSON null value leaves the member as the constructor set it.
            if (value == null || value == JSONObject.NULL) {
                continue;
            }
            String alias = aliases.get(key.toLowerCase(Locale.ROOT));
            try {
                set(model, alias != null ? alias : key, value);
            } catch (Exception e) {
                Logger3.warn(type.getSimpleName() + "Parser", LogCategory.Network, "key " + key + ": " + e);
            }
        }
    }

    private void set(Object model, String key, Object value) throws Exception {
        int dot = key.indexOf('.');
        if (dot > 0) {
            // An alias such as "group.id": the member of a nested object, made when still null.
            Field outer = field(model.getClass(), key.substring(0, dot));
            outer.setAccessible(true);
            Object nested = outer.get(model);
            if (nested == null) {
                nested = newInstance(outer.getType());
                outer.set(model, nested);
            }
            set(nested, key.substring(dot + 1), value);
            return;
        }
        Class<?> cls = model.getClass();
        // For key CreatedTime and a text value, setCreatedTimeString(String) is tried, then
        // setCreatedTimeText(String); only when neither exists does the value go on to the general
        // setter and field lookup.
        if (value instanceof String) {
            Method m = method(cls, "set" + key + "String", String.class);
            if (m == null) {
                m = method(cls, "set" + key + "Text", String.class);
            }
            if (m != null) {
                m.invoke(model, value);
                return;
            }
        }
        Method setter = setter(cls, "set" + key, value);
        if (setter != null) {
            setter.invoke(model, convert(value, setter.getParameterTypes()[0], setter.getGenericParameterTypes()[0]));
            return;
        }
        Field field = field(cls, key);
        // The kString field is tried only for text values after no plain field k was found; a key
        // with no matching member is dropped without a log.
        if (field == null && value instanceof String) {
            field = field(cls, key + "String");
        }
        if (field != null) {
            field.setAccessible(true);
            field.set(model, convert(value, field.getType(), field.getGenericType()));
        }
    }

    private Object convert(Object value, Class<?> to, Type generic) throws Exception {
        // JSON containers skip this as-is return; the next check keeps them only for members typed
        // JSONObject, JSONArray or Object, otherwise they are built into models or collections
        // further down.
        if (to.isInstance(value) && !(value instanceof JSONObject) && !(value instanceof JSONArray)) {
            return value;
        }
        if (to == JSONObject.class || to == JSONArray.class || to == Object.class) {
            return value;
        }
        if (to == String.class) {
            return value.toString();
        }
        if (to == boolean.class || to == Boolean.class) {
            // Text is read with Boolean.parseBoolean, so only "true", in any case, gives true.
            return value instanceof Boolean ? value : Boolean.parseBoolean(value.toString());
        }
        if (to == int.class || to == Integer.class) {
            // number parses text as a double before narrowing, so "3.9" becomes 3 and true becomes
            // 1.
            return number(value).intValue();
        }
        if (to == long.class || to == Long.class) {
            // A date text (CreatedTime, LastSeen, …) read into a time member becomes its milliseconds.
            return value instanceof String && ((String) value).contains("T") ? DateParser.parse((String) value) : number(value).longValue();
        }
        if (to == double.class || to == Double.class) {
            return number(value).doubleValue();
        }
        if (to == float.class || to == Float.class) {
            return number(value).floatValue();
        }
        if (to == short.class || to == Short.class) {
            return number(value).shortValue();
        }
        // A number picks the constant by position and out of range gives null (constants A, B: 1
        // gives B, 5 gives null); text matches a constant name ignoring case, else null.
        if (to.isEnum()) {
            Object[] constants = to.getEnumConstants();
            if (value instanceof Number) {
                int i = ((Number) value).intValue();
                return i >= 0 && i < constants.length ? constants[i] : null;
            }
            for (Object c : constants) {
                if (((Enum<?>) c).name().equalsIgnoreCase(value.toString())) return c;
            }
            return null;
        }
        if (value instanceof JSONArray && (Collection.class.isAssignableFrom(to) || to.isArray())) {
            JSONArray array = (JSONArray) value;
            // The element type comes from the member's generic argument, so List<Item> makes Item
            // models, or from the array's component type; a raw collection keeps its elements as
            // they are.
            Class<?> item = to.isArray() ? to.getComponentType() : Object.class;
            Type itemGeneric = item;
            if (!to.isArray() && generic instanceof ParameterizedType) {
                itemGeneric = ((ParameterizedType) generic).getActualTypeArguments()[0];
                item = raw(itemGeneric);
            }
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                Object element = array.opt(i);
                list.add(element == null || element == JSONObject.NULL ? null : convert(element, item, itemGeneric));
            }
            if (to.isArray()) {
                Object out = java.lang.reflect.Array.newInstance(item, list.size());
                for (int i = 0; i < list.size(); i++) java.lang.reflect.Array.set(out, i, list.get(i));
                return out;
            }
            // A Set member gets a HashSet, so duplicates collapse and order is lost; any other
            // collection member gets an ArrayList.
            if (Set.class.isAssignableFrom(to)) {
                return new HashSet<>(list);
            }
            return list;
        }
        if (value instanceof JSONObject) {
            Object nested = newInstance(to);
            fill(nested, (JSONObject) value);
            return nested;
        }
        throw new IllegalArgumentException("cannot read " + value + " as " + to.getSimpleName());
    }

    /**
     * Wildcards and type variables fall back to Object, so their elements are kept unconverted.
     */
    private static Class<?> raw(Type type) {
        if (type instanceof Class) return (Class<?>) type;
        if (type instanceof ParameterizedType) return (Class<?>) ((ParameterizedType) type).getRawType();
        return Object.class;
    }

    /**
     * Non-numeric text makes Double.parseDouble throw NumberFormatException, which ends in fill's
     * per-key log.
     */
    private static Number number(Object value) {
        if (value instanceof Number) return (Number) value;
        if (value instanceof Boolean) return ((Boolean) value) ? 1 : 0;
        return Double.parseDouble(value.toString());
    }

    /** The no-argument constructor, else the shortest one that accepts empty arguments. */
    @SuppressWarnings("unchecked")
    public static <M> M newInstance(Class<M> cls) throws Exception {
        // Sorting by parameter count puts a no-argument constructor first; each is tried with null
        // for object parameters and zero or false for primitives, the first that succeeds wins,
        // and if all fail the last failure is rethrown; a type with no declared constructors gets
        // InstantiationException.
        Constructor<?>[] constructors = cls.getDeclaredConstructors();
        java.util.Arrays.sort(constructors, (a, b) -> a.getParameterTypes().length - b.getParameterTypes().length);
        Exception last = null;
        for (Constructor<?> c : constructors) {
            Class<?>[] params = c.getParameterTypes();
            Object[] args = new Object[params.length];
            for (int i = 0; i < params.length; i++) {
                args[i] = empty(params[i]);
            }
            try {
                c.setAccessible(true);
                return (M) c.newInstance(args);
            } catch (Exception e) {
                last = e;
            }
        }
        throw last != null ? last : new InstantiationException(cls.getName());
    }

    private static Object empty(Class<?> type) {
        if (!type.isPrimitive()) return null;
        if (type == boolean.class) return false;
        if (type == char.class) return '\0';
        if (type == long.class) return 0L;
        if (type == double.class) return 0d;
        if (type == float.class) return 0f;
        if (type == short.class) return (short) 0;
        if (type == byte.class) return (byte) 0;
        // Only int is left at this point, so it gets Integer 0.
        return 0;
    }

    private static Method method(Class<?> cls, String name, Class<?> param) {
        // Walks from the class up through its superclasses, stopping before Object, so a subclass
        // method wins over an inherited one; names match ignoring case and the parameter type must
        // equal param exactly.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equalsIgnoreCase(name) && m.getParameterTypes().length == 1
                        && m.getParameterTypes()[0] == param && !Modifier.isStatic(m.getModifiers())) {
                    m.setAccessible(true);
                    return m;
                }
            }
        }
        return null;
    }

    /** A one-argument setter of that name, preferring one whose type takes the value as it is. */
    private static Method setter(Class<?> cls, String name, Object value) {
        Method any = null;
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equalsIgnoreCase(name) && m.getParameterTypes().length == 1
                        && !Modifier.isStatic(m.getModifiers())) {
                    m.setAccessible(true);
                    Class<?> p = m.getParameterTypes()[0];
                    // With setId(String) and setId(long) and the value 42, setId(long) is chosen
                    // because a number fits a primitive; with only setId(String) it stays the
                    // fallback and convert turns 42 into "42". A double also fits an int setter,
                    // and convert then drops the fraction.
                    if (p.isInstance(value) || (p.isPrimitive() && value instanceof Number && p != boolean.class)
                            || (p == boolean.class && value instanceof Boolean)) {
                        return m;
                    }
                    if (any == null) any = m;
                }
            }
        }
        return any;
    }

    private static Field field(Class<?> cls, String name) {
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                // Static and final fields are never written, so a final member is passed over even
                // when its name matches.
                if (f.getName().equalsIgnoreCase(name) && !Modifier.isStatic(f.getModifiers())
                        && !Modifier.isFinal(f.getModifiers())) {
                    return f;
                }
            }
        }
        return null;
    }
}
