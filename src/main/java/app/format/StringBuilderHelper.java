package app.format;

/**
 * Appends the parts to the builder and returns its text.
 */
public final class StringBuilderHelper {
    private StringBuilderHelper() {
    }

    public static String append(StringBuilder builder, Object... parts) {
        for (Object part : parts) builder.append(part);
        return builder.toString();
    }

    public static String concat(StringBuilder builder, Object... parts) {
        return append(builder, parts);
    }
}
