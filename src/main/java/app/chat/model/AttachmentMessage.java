package app.chat.model;

import androidx.annotation.Nullable;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import api.RequestFactory;
import app.log.Logger3;
import app.request.BaseRequest;
import dates.DateParser;

/**
 * SendFiles: several files sent as one message of a conversation (multipart: part "request" is
 * this JSON, then one part "file" per attachment). trackingId (or, when unset, messageId) is the
 * local row the reply is matched to.
 */
public class AttachmentMessage extends BaseRequest {

    public final String tag = AttachmentMessage.class.getSimpleName();
    public List<Attachment> attachments = new ArrayList<>();
    /** The files uploaded with the request, taken from the attachments when the JSON is built. */
    public final List<File> files = new ArrayList<>();
    public long conversationId;
    public String trackingId;
    public String messageId;
    public long createdTime;
    public boolean urgent;
    public boolean pending = true;
    /** The error recorded for the message when the reply names none. */
    public String failure;

    public AttachmentMessage() {
    }

    public AttachmentMessage(long memberId) {
        this();
        setMemberId(memberId);
    }

    @Nullable
    public String getTrackingId() {
        return trackingId != null ? trackingId : messageId;
    }

    @Override
    public void setAction(String action) {
        this.action = RequestFactory.resolveAction(action, "SendFiles");
    }

    @Override
    @Nullable
    public JSONObject buildJson(boolean pretty) {
        try {
            files.clear();
            if (attachments != null) {
                for (Attachment attachment : attachments) {
                    files.add(attachment.file);
                }
            }
            JSONObject json = super.buildJson(pretty);
            json.put("ConversationId", conversationId);
            String tracking = getTrackingId();
            if (tracking != null) {
                json.put("TrackingId", tracking);
            }
            json.put("SentTime", DateParser.format(createdTime));
            json.put("Urgent", urgent);
            return json;
        } catch (Exception e) {
            Logger3.error(tag, LogCategory.Message, e.toString());
        }
        return null;
    }

    /** One file of the message, its type, and whether the local copy goes once it was sent. */
    public static class Attachment {
        public final File file;
        public final String mimeType;
        public final boolean deleteAfterSend;
        /** The file is the app's own handle (a temporary copy) rather than the user's file. */
        public boolean handle;

        public Attachment(File file, String mimeType, boolean deleteAfterSend) {
            this.file = file;
            this.mimeType = mimeType;
            this.deleteAfterSend = deleteAfterSend;
            this.handle = deleteAfterSend;
        }
    }
}
