/*
 * UTF-8 encoding: "é" becomes two bytes; null text throws NullPointerException.
 */
package app.payload;

import java.nio.charset.StandardCharsets;

/**
 * Text to payload bytes.
 */
final class Utils {
    private Utils() {
    }

    static byte[] toBytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
