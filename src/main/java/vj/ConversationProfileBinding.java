package vj;

/**
 * The background the start screen shows in dark mode. No other background can be chosen for it,
 * so the current one is always the plain dark one.
 */
public final class ConversationProfileBinding {
    static final ConversationProfileBinding DARK = new ConversationProfileBinding(android.R.color.background_dark);

    /** The drawable or colour resource to set as the background. */
    public final int backgroundRes;

    ConversationProfileBinding(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    public static ConversationProfileBinding getCurrent() {
        return DARK;
    }
}
