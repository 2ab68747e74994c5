package api;

/**
 * Builds a request's action, the full endpoint URL: the base address (which already ends with its
 * separator) followed by the action name. The other names are the same join under the names its
 * callers use.
 */
public final class RequestFactory {

    private RequestFactory() {
    }

    public static String buildAction(String base, String name) {
        return base + name;
    }

    public static String buildActionUrl(String base, String name) {
        return buildAction(base, name);
    }

    public static String create(String base, String name) {
        return buildAction(base, name);
    }

    public static String createAction(String base, String name) {
        return buildAction(base, name);
    }

    public static String resolveAction(String base, String name) {
        return buildAction(base, name);
    }

    public static String append(String text, String suffix) {
        return buildAction(text, suffix);
    }

    public static String concat(String text, String suffix) {
        return buildAction(text, suffix);
    }
}
