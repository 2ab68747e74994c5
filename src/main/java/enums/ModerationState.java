package enums;

/**
 * Where a message stands in content moderation: not held, held for review, or blocked.
 */
public enum ModerationState {
    None,
    Review,
    Blocked;

    public static ModerationState createDefault() {
        return None;
    }
}
