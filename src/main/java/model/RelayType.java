package model;

/**
 * Where an MBN's incoming voice calls are relayed. Stored and sent as the ordinal, which is also
 * the position in the call-forwarding spinner.
 */
public enum RelayType {
    App,
    Mobile,
    AppAndMobile;

    public static RelayType defaultType() {
        return App;
    }

    /** An unknown stored value falls back to the default type. */
    public static RelayType fromValue(int value) {
        RelayType type = fromPosition(value);
        return type != null ? type : defaultType();
    }

    public static RelayType fromPosition(int position) {
        RelayType[] types = values();
        return position >= 0 && position < types.length ? types[position] : null;
    }
}
