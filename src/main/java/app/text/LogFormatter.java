package app.text;

/**
 * Appends the parts to the builder and returns its text, for log lines.
 */
public final class LogFormatter {
    private LogFormatter() {
    }

    public static String build(StringBuilder builder, Object... parts) {
        for (Object part : parts) builder.append(part);
        return builder.toString();
    }

    public static String concat(StringBuilder builder, Object... parts) {
        return build(builder, parts);
    }

    public static String format(StringBuilder builder, Object... parts) {
        return build(builder, parts);
    }
}
