package mime;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Decoding of quoted-printable text, as vCard 2.1 writes non-ASCII values.
 */
public final class BluetoothPermissionUtils {

    private BluetoothPermissionUtils() {}

    /**
     * Turns each "=XX" into the byte XX and drops soft line breaks ("=" at a line end), then reads
     * the bytes in charset (UTF-8 when it is unknown). An "=" not followed by two hex digits stays.
     */
    public static String decodeQuotedPrintable(String text, String charset) {
        if (text == null) return null;
        Charset cs;
        try {
            cs = Charset.forName(charset);
        } catch (Exception e) {
            cs = StandardCharsets.UTF_8;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '=') {
                if (i + 1 < text.length() && (text.charAt(i + 1) == '\r' || text.charAt(i + 1) == '\n')) {
                    i += (text.charAt(i + 1) == '\r' && i + 2 < text.length() && text.charAt(i + 2) == '\n') ? 2 : 1;
                    continue;
                }
                if (i + 2 < text.length()) {
                    int hi = Character.digit(text.charAt(i + 1), 16), lo = Character.digit(text.charAt(i + 2), 16);
                    if (hi >= 0 && lo >= 0) {
                        out.write(hi * 16 + lo);
                        i += 2;
                        continue;
                    }
                }
            }
            byte[] literal = String.valueOf(c).getBytes(cs);
            out.write(literal, 0, literal.length);
        }
        return new String(out.toByteArray(), cs);
    }
}
