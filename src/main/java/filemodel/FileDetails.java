package filemodel;

import java.text.ParseException;

import dates.DateParser;
import response.BaseResponse;

/** The reply to GetFileDetails: one file of a conversation as the server holds it. */
public class FileDetails extends BaseResponse {
    public long fileId;
    public long conversationId;
    public long senderMemberId;
    public String fileName;
    public String contentType;
    public long fileSize;
    public long createdTime;

    public void setCreatedTimeString(String text) {
        try {
            createdTime = DateParser.parse(text);
        } catch (ParseException e) {
            createdTime = 0L;
        }
    }
}
