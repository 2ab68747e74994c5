package push;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import dates.DateParser;

/**
 * One page of a ListMessages reply (key "Messages": Items, TotalRecords, TotalPages, PageSize,
 * PageIndex, IsLastPage), with the per-conversation views the message listener reads.
 */
public class MessageList {

    public List<ChatMessage2> items = new ArrayList<>();
    public int totalRecords;
    public int totalPages;
    public int pageSize;
    public int pageIndex;
    public boolean lastPage = true;

    public MessageList() {
    }

    public void setIsLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public List<ChatMessage2> getMessages() {
        return items != null ? items : new ArrayList<>();
    }

    /** How many messages this page holds. */
    public int getTotalCount() {
        return getMessages().size();
    }

    /** The conversations this page has messages of, in order of first appearance. */
    public Set<Long> getMessageIds() {
        return getReceiptMap().keySet();
    }

    /**
     * Each conversation of the page with the newest incoming, not deleted message id (the one a
     * receipt is sent for); 0 when the page has none for it.
     */
    public Map<Long, Long> getReceiptMap() {
        Map<Long, Long> map = new LinkedHashMap<>();
        for (ChatMessage2 message : getMessages()) {
            long conversationId = message.getConversationId();
            long last = map.containsKey(conversationId) ? map.get(conversationId) : 0L;
            if (!message.isOutgoing() && !message.isDeleted()) {
                long messageId = message.getMessageId();
                last = Math.max(last, messageId);
            }
            map.put(conversationId, last);
        }
        return map;
    }

    /** For each conversation, its newest message that passes the filter. */
    public Map<Long, ChatMessage2> toPairMap(Predicate<ChatMessage2> filter) {
        Map<Long, ChatMessage2> map = new LinkedHashMap<>();
        for (ChatMessage2 message : getMessages()) {
            if (!filter.test(message)) {
                continue;
            }
            long conversationId = message.getConversationId();
            ChatMessage2 known = map.get(conversationId);
            if (known == null || createdTime(message) >= createdTime(known)) {
                map.put(conversationId, message);
            }
        }
        return map;
    }

    /** The newest created time among the conversation's messages on this page (ISO text). */
    public String getCreatedTime(long conversationId) {
        long newest = Long.MIN_VALUE;
        for (ChatMessage2 message : getMessages()) {
            if (message.getConversationId() == conversationId) {
                newest = Math.max(newest, createdTime(message));
            }
        }
        return DateParser.toIsoString(newest == Long.MIN_VALUE ? 0L : newest);
    }

    /** The oldest created time among the conversation's messages on this page (ISO text). */
    public String getLastUpdate(long conversationId) {
        long oldest = Long.MAX_VALUE;
        for (ChatMessage2 message : getMessages()) {
            if (message.getConversationId() == conversationId) {
                oldest = Math.min(oldest, createdTime(message));
            }
        }
        return DateParser.toIsoString(oldest == Long.MAX_VALUE ? 0L : oldest);
    }

    /** Conversations with new messages, and per conversation the ids of deleted messages. */
    public HashMap<Long, ArrayList<Long>> getDeletedIds() {
        HashMap<Long, ArrayList<Long>> deleted = new HashMap<>();
        for (ChatMessage2 message : getMessages()) {
            if (message.isDeleted()) {
                long messageId = message.getMessageId();
                deleted.computeIfAbsent(message.getConversationId(), k -> new ArrayList<>()).add(messageId);
            }
        }
        return deleted;
    }

    public ArrayList<Long> getNewIds() {
        ArrayList<Long> ids = new ArrayList<>();
        for (ChatMessage2 message : getMessages()) {
            long conversationId = message.getConversationId();
            if (!message.isDeleted() && !ids.contains(conversationId)) {
                ids.add(conversationId);
            }
        }
        return ids;
    }

    private static long createdTime(ChatMessage2 message) {
        return message.getCreatedTime();
    }
}
