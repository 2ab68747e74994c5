/*
 * Lists the supported audio codecs, each carrying a display-name string resource, a clock rate and
 * a payload number. join and parseCodecList convert between a codec list and a separator-joined
 * string of those payload numbers. For example, [OPUS, SPEEX8K] becomes "1,4" and parses back to
 * the same list. fromName turns a codec name plus a clock rate into a constant, choosing between
 * the two Speex entries by rate.
 */
package app.voip;

import com.dravenex.sl2.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import java.util.ArrayList;
import java.util.Locale;

public enum Codec {
    OPUS(R.string.codecOpus, 48000, 1),
    PCMU(R.string.codecG711u, 8000, 2),
    PCMA(R.string.codecG711a, 8000, 3),
    SPEEX8K(R.string.codecSpeex8k, 8000, 4),
    SPEEX16K(R.string.codecSpeex16k, 16000, 5);

    @StringRes public int nameResId;
    public int clockRate;
    public int payloadType;
    /**
     * A mutable static read by both join and parseCodecList. If it changes after a string is
     * stored, that string no longer parses. split treats it as a regex, so a metacharacter such as
     * '.' or '|' would split wrongly.
     */
    public static char separator = ',';

    Codec(@StringRes int userFriendlyNameResId, int clockRate, int payloadType) {
        this.nameResId = userFriendlyNameResId;
        this.clockRate = clockRate;
        this.payloadType = payloadType;
    }

    /**
     * Builds a new array on every call, in declaration order.
     */
    public static Codec[] allCodecs() {
        return new Codec[] {OPUS, PCMU, PCMA, SPEEX8K, SPEEX16K};
    }

    @NonNull
    public static String join(@NonNull ArrayList<Codec> offeredSIPCodecs) {
        StringBuilder stringBuilder = new StringBuilder();
        // Puts a separator between items but not after the last. For example, [OPUS, PCMA] gives
        // "1,3", and an empty list gives "".
        for(int i = 0; i < offeredSIPCodecs.size(); i++) {
            stringBuilder.append(offeredSIPCodecs.get(i).payloadType);
            if(i < offeredSIPCodecs.size() -1 ) {
                stringBuilder.append(separator);
            }
        }
        return stringBuilder.toString();
    }

    @Nullable
    public static Codec findByPayloadType(int paylaodType) {
        for(Codec codec : Codec.values()) {
            if(codec.payloadType == paylaodType) {
                return codec;
            }
        }
        return null;
    }

    @Nullable
    public static Codec fromName(@NonNull String codecName, int clockRate) {
        String codecNameUppercase = codecName.toUpperCase(Locale.US);

        // Any name containing "SPEEX", in any case, is matched by rate. For example, ("speex",
        // 16000) returns SPEEX16K. Speex at any other rate falls through to valueOf("SPEEX"),
        // which throws, so the method returns null.
        if(codecNameUppercase.contains("SPEEX")) {
            if(clockRate == 8000) {
                return SPEEX8K;
            }
            if(clockRate == 16000) {
                return SPEEX16K;
            }
        }
        try {
            // Other names must equal a constant once upper-cased. "opus" gives OPUS, and an
            // unknown name such as "G722" gives null.
            return Codec.valueOf(codecNameUppercase);
        } catch (IllegalArgumentException | NullPointerException e) {
            return null;
        }
    }

    @NonNull
    public static ArrayList<Codec> getDefaultCodecs() {
        ArrayList<Codec> converted = new ArrayList<>();
        // The default order, OPUS then SPEEX8K, joins to "1,4".
        converted.add(OPUS);
        converted.add(SPEEX8K);
        return converted;
    }

    @NonNull
    public static ArrayList<Codec> parseCodecList(@NonNull String codecList) {
        ArrayList<Codec> converted = new ArrayList<>();
        // split keeps leading and inner empty pieces, which the isEmpty check skips. For example,
        // ",1,,4" yields [OPUS, SPEEX8K].
        String[] items = codecList.split(Character.toString(separator));

        for(String item : items) {
            if(item.isEmpty()) {
                continue;
            }
            // A non-numeric item such as "a" makes Integer.valueOf throw NumberFormatException out
            // of this method. A number with no matching codec, such as 9, is skipped.
            Codec codec = Codec.findByPayloadType(Integer.valueOf(item));
            if(codec != null) {
                converted.add(codec);
            }
        }
        return converted;
    }

    public int getClockRate() {
        return clockRate;
    }

    public int getNameResId() {
        return nameResId;
    }

    public int getPayloadType() {
        return payloadType;
    }

    @Override
    public String toString() {
        return "Codec{" +
                "codecName=" + this.name() +
                ", codecNameStringResINT=" + nameResId +
                ", clockRate=" + clockRate +
                '}';
    }
}
