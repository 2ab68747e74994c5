package push;

/**
 * One recipient's entry in a GetMessageDetails reply: the message, the recipient's read status
 * (an enums.ReadStatus ordinal), the text it got and whether it was dispatched.
 */
public class MessageRecord {

    public long messageId;
    public int status;
    public String text;
    public boolean dispatched;
    public Sender sender;

    public MessageRecord() {
    }

    public long getMessageId() {
        return messageId;
    }

    public int getStatus() {
        return status;
    }

    public String getText() {
        return text;
    }

    public boolean isDispatched() {
        return dispatched;
    }

    public Sender getSender() {
        return sender != null ? sender : new Sender();
    }

    /** The participant an entry is about. */
    public static class Sender {
        public long memberId;

        public Sender() {
        }

        public long getMemberId() {
            return memberId;
        }
    }
}
