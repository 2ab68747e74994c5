package util;

import app.chat.model.LogCategory;
import app.log.Logger3;

/** Tidies the addresses the backend hands over before they are stored. */
public final class UrlUtils {

    private UrlUtils() {
    }

    /** The address without surrounding blanks; null stays null. from names the caller for the log. */
    public static String normalizeUrl(String from, String url) {
        if (url == null) {
            return null;
        }
        String trimmed = url.trim();
        if (!trimmed.equals(url)) {
            Logger3.d("UrlUtils", LogCategory.Network, from + ": blanks removed from " + url);
        }
        return trimmed;
    }

    public static String normalizeSipUrl(String from, String sipUrl) {
        return normalizeUrl(from, sipUrl);
    }
}
