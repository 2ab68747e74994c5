package routing;

/**
 * How calls of a number are routed: over the app, or over the device's SIM; stored by ordinal.
 */
public enum MbnRouteType {
    NORMAL,
    SIM_CALLING;

    public static MbnRouteType fromValue(Integer value) {
        return value != null && value >= 0 && value < values().length ? values()[value] : NORMAL;
    }
}
