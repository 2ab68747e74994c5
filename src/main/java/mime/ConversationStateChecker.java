package mime;

/**
 * Which conversation the user has open on screen (the conversation screen sets it while it is
 * resumed), and how many of its newest messages a status refresh reloads.
 */
public final class ConversationStateChecker {

    /** The size of a page of the conversation's message list. */
    public static final int MESSAGE_PAGE_SIZE = 20;

    private static volatile long openConversationId = -1L;

    private ConversationStateChecker() {
    }

    /** -1 when no conversation is open. */
    public static void setOpenConversation(long conversationId) {
        openConversationId = conversationId;
    }

    public static boolean isConversationOpen(long conversationId) {
        return conversationId > 0 && conversationId == openConversationId;
    }

    public static int getMessageLimit(long conversationId) {
        return MESSAGE_PAGE_SIZE;
    }
}
