/*
 * Accumulates text in one StringBuilder: start() seeds it, append() chains parts on the same
 * instance, toString() reads the result.
 */
package app.text;

/** Builds a text from a start, part by part. */
public final class StringAppender {

    private final StringBuilder text;

    private StringAppender(String start) {
        text = new StringBuilder(start != null ? start : "");
    }

    public static StringAppender start(String start) {
        return new StringAppender(start);
    }

    public StringAppender append(String part) {
        // Unlike start, a null part is not replaced; StringBuilder appends the four letters null.
        text.append(part);
        return this;
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
