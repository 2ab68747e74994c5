package push;

import java.util.ArrayList;
import java.util.HashMap;

import app.request.ListMessagesRequest;
import response.BaseResponse;

/**
 * Reply to ListMessages: the envelope and one page of messages under "Messages". The dispatcher
 * attaches the request it answers, which carries the paging state between pages.
 */
public class MessageListResponse extends BaseResponse {

    public MessageList messages = new MessageList();
    public ListMessagesRequest request;
    public Object callback;

    public MessageListResponse() {
    }

    public void applyRequest(ListMessagesRequest request) {
        this.request = request;
    }

    public ListMessagesRequest getRequest() {
        return request;
    }

    public MessageList getMessageList() {
        return messages != null ? messages : new MessageList();
    }

    public void setCallback(Object callback) {
        this.callback = callback;
    }

    /** The server time of this reply, recorded as the list's last update. */
    public Long getUpdateTime() {
        return timeStamp;
    }

    public MessageChanges getChanges() {
        MessageList list = getMessageList();
        return new MessageChanges(list.getNewIds(), list.getDeletedIds());
    }

    /** What a page changes: conversations with new messages, and deleted message ids by conversation. */
    public static class MessageChanges {
        public final ArrayList<Long> newIds;
        public final HashMap<Long, ArrayList<Long>> deletedIds;

        public MessageChanges(ArrayList<Long> newIds, HashMap<Long, ArrayList<Long>> deletedIds) {
            this.newIds = newIds;
            this.deletedIds = deletedIds;
        }
    }
}
