package filemodel;

import java.text.ParseException;

import dates.DateParser;
import response.BaseResponse;

/**
 * The reply to SendFile (one file sent as a message): the message and file the server made, plus
 * what the app keeps of the request (local row, receipt file, member).
 */
public class FileMessageResponse extends BaseResponse {
    public long messageId;
    public long fileId;
    public long conversationId;
    public long memberId;
    public long createdTime;
    public boolean failed;
    public String trackingId;
    public String fileName;
    public String mimeType;
    public String errorParam;
    public boolean receipt;
    public String filePath;
    public boolean retained;
    /** The file path is a handle of the secure container rather than a plain path. */
    public boolean fileHandle;

    public void setCreatedTimeString(String text) {
        try {
            createdTime = DateParser.parse(text);
        } catch (ParseException e) {
            createdTime = 0L;
        }
    }

    public long getMessageId() { return messageId; }
    public long getFileId() { return fileId; }
    public long getConversationId() { return conversationId; }
    public void setConversationId(long conversationId) { this.conversationId = conversationId; }
    public long getMemberId() { return memberId; }
    public void setMemberId(long memberId) { this.memberId = memberId; }
    public long getCreatedTime() { return createdTime; }
    /** The conversation's last message is this one. */
    public long getLastMessageTime() { return createdTime; }
    public boolean isFailed() { return failed; }
    /** The local message row the reply belongs to. */
    public String getRecordId() { return trackingId; }
    public void setTrackingId(String trackingId) { this.trackingId = trackingId; }
    public String getFileName() { return fileName; }
    public String getContentType() { return mimeType; }
    public void setContentType(String contentType) { this.mimeType = contentType; }
    public String getErrorParam() { return errorParam; }
    public void setReceipt(boolean receipt) { this.receipt = receipt; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public void setRetained(boolean retained) { this.retained = retained; }
    public boolean isFileHandle() { return fileHandle; }

    /** The server holds the file. */
    public boolean hasFile() {
        return success && fileId > 0;
    }

    /** A receipt's local copy goes once it was sent, unless it is to be kept. */
    public boolean shouldDeleteFile() {
        return receipt && !retained && filePath != null;
    }
}
