package conversation;

/**
 * Whether a conversation is open or closed; stored by its ordinal.
 */
public enum ConversationStatus {
    Open,
    Closed
}
