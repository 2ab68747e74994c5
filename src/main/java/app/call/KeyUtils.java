package app.call;

import android.util.Pair;

import app.chat.model.PhoneNumber;
import app.config.LicenseEntity;
import routing.MbnRouteType;

/**
 * The keys and tests that the stream steps of this package apply (ConversationFilter,
 * ConversationKeyMapper, SystemConversationFilter, PairMapFunction, PairCombineFunction).
 */
public final class KeyUtils {

    private KeyUtils() {
    }

    /** An active licence for conference calls. */
    public static boolean matchesConversationKey(LicenseEntity license) {
        return license.active && license.key == LicenseEntity.LicenseKey.SL2ConferenceCall;
    }

    /** A number's conversations are keyed by its MBN id. */
    public static Object toConversationKey(PhoneNumber number) {
        return number.mbnId;
    }

    /** A number whose calls go through the device's own SIM. */
    public static boolean isSystemKey(PhoneNumber number) {
        return number.routeType == MbnRouteType.SIM_CALLING;
    }

    /** "first:second". */
    public static Object buildKey(Pair pair) {
        return pair.first + ":" + pair.second;
    }

    /** "second:first". */
    public static Object buildReverseKey(Pair pair) {
        return pair.second + ":" + pair.first;
    }
}
