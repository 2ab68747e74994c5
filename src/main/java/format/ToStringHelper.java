package format;

/** Ends a toString() that a StringBuilder has built: the last value, then the closing mark. */
public final class ToStringHelper {
    private ToStringHelper() {
    }

    public static String finish(StringBuilder builder, Object lastValue, char end) {
        return builder.append(lastValue).append(end).toString();
    }
}
