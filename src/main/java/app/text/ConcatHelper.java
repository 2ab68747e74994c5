package app.text;

/** Joins a prefix, a number and a suffix into one string. */
public final class ConcatHelper {
    /**
     * concat("to:", 7, "!") gives "to:7!"; a null dest throws NullPointerException.
     */
    public static String concat(String dest, long thread_id, String msg_str) {
        return new StringBuilder(dest).append(thread_id).append(msg_str).toString();
    }
}
