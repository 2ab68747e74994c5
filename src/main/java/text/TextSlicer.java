package text;

/** Cuts text into pieces. */
public final class TextSlicer {
    private TextSlicer() {
    }

    /** The text without its first {@code count} pieces of {@code length} characters each. */
    public static String slice(String text, int count, int length) {
        return text.substring(Math.min(text.length(), count * length));
    }
}
