package app.presence;

import com.dravenex.sl2.R;

/**
 * A member's presence; stored and sent by its ordinal.
 */
public enum PresenceState {
    Offline(R.drawable.offline, R.string.textOffline, R.color.mainGrayColor),
    Available(R.drawable.available, R.string.textAvailable, R.color.mainGreenColor),
    Busy(R.drawable.ct_sub_menu_busy, R.string.textBusy, R.color.otr_red),
    Away(R.drawable.away, R.string.textLastSeen, R.color.mainGrayColor),
    LastSeenAt(R.drawable.away, R.string.textLastSeen, R.color.mainGrayColor);

    /** The icon, label and label colour a profile shows for this state. */
    public final int iconRes;
    public final int textRes;
    public final int colorRes;

    PresenceState(int iconRes, int textRes, int colorRes) {
        this.iconRes = iconRes;
        this.textRes = textRes;
        this.colorRes = colorRes;
    }

    /** The state of that ordinal; offline for a missing or unknown value. */
    public static PresenceState fromValue(Integer value) {
        return value != null && value >= 0 && value < values().length ? values()[value] : Offline;
    }

    public static PresenceState fromCode(Integer value) {
        return fromValue(value);
    }

    public static PresenceState fromStatus(Integer value) {
        return fromValue(value);
    }

    public static PresenceState fromMemberValue(Integer value) {
        return fromValue(value);
    }

    public static PresenceState fromContactValue(Integer value) {
        return fromValue(value);
    }
}
