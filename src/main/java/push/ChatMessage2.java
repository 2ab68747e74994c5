package push;

import java.util.ArrayList;

import app.chat.model.ChannelKind;
import app.chat.model.Message2;
import dates.DateParser;

/**
 * A message as the server lists it (an item of a ListMessages page): the stored message's fields,
 * read from the wire keys, with the times as ISO text, plus what only the listing carries.
 */
public class ChatMessage2 extends Message2 {

    public boolean isHidden;
    /** Arrives without a notification. */
    public boolean silenced;
    public int conversationType;
    public Long deletedTime;
    public Long lastUpdate;

    public ChatMessage2() {
    }

    public void setCreatedTimeString(String text) {
        setCreatedTime(parseTime(text));
    }

    public void setSentTimeString(String text) {
        sentTime = parseTime(text);
    }

    public void setDeletedTimeString(String text) {
        deletedTime = parseTime(text);
    }

    public void setLastUpdateString(String text) {
        lastUpdate = parseTime(text);
    }

    public void setFiles(ArrayList<MessageAttachment> files) {
        setMetadataList(files);
    }

    private static Long parseTime(String text) {
        try {
            return DateParser.parse(text);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean getIsHidden() {
        return isHidden;
    }

    public int getConversationType() {
        return conversationType;
    }

    /** The sender's kind, as a participant of the conversation. */
    public int getContactKind() {
        return getSenderType();
    }

    /** The sender's id, as a participant of the conversation. */
    public long getRecipientId() {
        return senderParticipantId != null ? senderParticipantId : 0L;
    }

    public ChannelKind getSenderChannel() {
        return getSenderParticipantChannel();
    }

    public long getTimestamp() {
        return getCreatedTime();
    }

    public boolean isSilenced() {
        return silenced;
    }

    public ArrayList<MessageAttachment> getAttachments() {
        return metadataList;
    }

    public Long getDeletedTime() {
        return deletedTime;
    }
}
