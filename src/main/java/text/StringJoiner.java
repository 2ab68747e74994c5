package text;

/** Strings put together from parts; a null part adds "null", as string concatenation does. */
public final class StringJoiner {
    private StringJoiner() {
    }

    public static String join(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static String joinParts(Object... parts) {
        return join(parts);
    }
}
