package mime;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.root.Pair2;
import provider.ProviderKind;

/**
 * Text helpers: phone numbers (cleaning, checking, display), e-mail addresses and hosts, names,
 * and masking values written to the log.
 */
public final class PhoneFormatter {
    static final Pattern EXTENSION = Pattern.compile("^(.*?)\\s*(?:;ext=|ext\\.?|x|#|,)\\s*(\\d+)$", Pattern.CASE_INSENSITIVE);
    /** A domain as the user types it at sign-in: a part of the backend's address (auth.LoginModel's rule). */
    static final Pattern DOMAIN = Pattern.compile("[A-Za-z0-9]([A-Za-z0-9.-]*[A-Za-z0-9])?");

    private PhoneFormatter() {
    }

    // --- phone numbers ---

    /** Keeps the digits, and a leading '+'. */
    public static String normalize(String number) {
        if (number == null) return null;
        String trimmed = number.trim();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < trimmed.length(); i++) {
            char c = trimmed.charAt(i);
            if (Character.isDigit(c) || (c == '+' && out.length() == 0)) out.append(c);
        }
        return out.toString();
    }

    public static String normalizeNumber(String number) {
        return normalize(number);
    }

    public static String clearPhoneNumber(String number) {
        return normalize(number);
    }

    public static String parse(String number) {
        return normalize(number);
    }

    /** The number and its extension, which is null when there is none. */
    public static Pair2<String, String> extractExtension(String number) {
        if (number == null) return new Pair2<>(null, null);
        Matcher m = EXTENSION.matcher(number.trim());
        return m.matches() ? new Pair2<>(m.group(1), m.group(2)) : new Pair2<>(number.trim(), null);
    }

    static Phonenumber.PhoneNumber parsed(String number) {
        String n = normalize(number);
        if (n == null || n.isEmpty()) return null;
        // past ten digits a country code leads, unless only the user's country reads them as valid
        if (!n.startsWith("+") && n.length() > 10 && (isValidInLocale("+" + n) || !isValidInLocale(n))) n = "+" + n;
        try {
            return PhoneNumberUtil.getInstance().parse(n, Locale.getDefault().getCountry());
        } catch (NumberParseException e) {
            return null;
        }
    }

    private static boolean isValidInLocale(String n) {
        try {
            PhoneNumberUtil util = PhoneNumberUtil.getInstance();
            return util.isValidNumber(util.parse(n, Locale.getDefault().getCountry()));
        } catch (NumberParseException e) {
            return false;
        }
    }

    /** A number as shown to the user: international format when it parses, else as given. */
    public static String format(String number) {
        if (number == null || number.isEmpty()) return number;
        Phonenumber.PhoneNumber p = parsed(number);
        if (p == null || !PhoneNumberUtil.getInstance().isPossibleNumber(p)) return number;
        return PhoneNumberUtil.getInstance().format(p, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
    }

    public static String formatNumber(String number) {
        return format(number);
    }

    public static String formatPhoneNumber(String number) {
        return format(number);
    }

    public static String formatForDisplay(String number) {
        return format(number);
    }

    public static String displayFormat(String number) {
        return format(number);
    }

    public static boolean isValid(String number) {
        Phonenumber.PhoneNumber p = parsed(number);
        return p != null && PhoneNumberUtil.getInstance().isPossibleNumber(p);
    }

    public static boolean isValidNumber(String number) {
        return isValid(number);
    }

    public static boolean isValidPhoneNumber(String number) {
        return isValid(number);
    }

    public static String formatPhoneType(Context context, ProviderKind kind) {
        return kind == null ? "" : kind.name();
    }

    // --- e-mail and hosts ---

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    public static String normalizeEmail(String email) {
        return email == null ? null : email.trim().toLowerCase(Locale.ROOT);
    }

    /** Drops spaces and a trailing dot, the usual slips in a typed address. */
    public static String autoCorrectEmail(String email) {
        if (email == null) return null;
        String e = email.replace(" ", "");
        while (e.endsWith(".")) e = e.substring(0, e.length() - 1);
        return e;
    }

    public static boolean isValidDomain(String domain) {
        return domain != null && DOMAIN.matcher(domain.trim()).matches();
    }

    /** The host of a URL, e.g. "a.example.com" of "https://a.example.com/api/". */
    public static String extractDomain(String url) throws MalformedURLException {
        return new URL(url).getHost();
    }

    /** The host of a URL; the text itself when it is no URL. */
    public static String extractHost(String url) {
        try {
            return extractDomain(url);
        } catch (MalformedURLException e) {
            return url;
        }
    }

    /** Certificate pins, given as a list separated by commas, semicolons or spaces. */
    public static List<String> parsePins(String pins) {
        List<String> list = new ArrayList<>();
        if (pins == null) return list;
        for (String pin : pins.replace("[", "").replace("]", "").replace("\"", "").split("[,;\\s]+")) {
            if (!pin.isEmpty()) list.add(pin);
        }
        return list;
    }

    public static Boolean parseBooleanOrNull(String value) {
        if (value == null) return null;
        String v = value.trim();
        if (v.equalsIgnoreCase("true")) return Boolean.TRUE;
        if (v.equalsIgnoreCase("false")) return Boolean.FALSE;
        return null;
    }

    // --- names and text ---

    public static boolean isNotEmpty(String text) {
        return text != null && !text.trim().isEmpty();
    }

    public static String firstNameOf(String displayName) {
        if (displayName == null) return null;
        String name = displayName.trim();
        int space = name.indexOf(' ');
        return space < 0 ? name : name.substring(0, space);
    }

    public static String lastNameOf(String displayName) {
        if (displayName == null) return null;
        String name = displayName.trim();
        int space = name.lastIndexOf(' ');
        return space < 0 ? "" : name.substring(space + 1);
    }

    /** The text with its first match of the query in bold. */
    public static CharSequence highlightMatch(String query, String text) {
        if (text == null) return "";
        SpannableString span = new SpannableString(text);
        if (!TextUtils.isEmpty(query)) {
            int at = text.toLowerCase(Locale.ROOT).indexOf(query.toLowerCase(Locale.ROOT));
            if (at >= 0) span.setSpan(new StyleSpan(Typeface.BOLD), at, at + query.length(), 0);
        }
        return span;
    }

    public static String truncate(String text, int max, String ellipsis) {
        if (text == null || text.length() <= max) return text;
        return text.substring(0, Math.max(0, max)) + ellipsis;
    }

    // --- masking for the log ---

    /** Keeps the last two characters. */
    public static String mask(String value) {
        if (value == null) return null;
        if (value.length() <= 2) return "**";
        return "***" + value.substring(value.length() - 2);
    }

    /** Keeps the first character and puts the marker after it. */
    public static String mask(String value, String marker) {
        if (value == null || value.isEmpty()) return value;
        return value.charAt(0) + marker;
    }

    public static String maskSensitive(String value) {
        return mask(value);
    }

    public static String abbreviate(String value, String marker) {
        return mask(value, marker);
    }

    public static void showKeyboard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
