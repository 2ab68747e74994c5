package text;

/**
 * Starts building a text from a prefix, an id and a separator.
 */
public final class MessageFormatter {

    private MessageFormatter() {
    }

    public static StringBuilder start(String prefix, long id, String separator) {
        return new StringBuilder(prefix).append(id).append(separator);
    }
}
