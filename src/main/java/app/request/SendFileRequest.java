/*
 * Describes a request that sends a file into a conversation. The class is marked deprecated.
 * buildJson adds the conversation id, the optional tracking and message ids, the sent time
 * formatted by DateParser, and the urgent flag to the base fields. The File itself, receipt,
 * retained and fileName are kept on the object but not written into the JSON. resolveFileName
 * picks the name to use, preferring the name of a File that exists over the stored fileName.
 */
package app.request;

import java.io.File;
import java.util.Objects;

import org.json.JSONObject;

import api.RequestFactory;
import app.chat.model.LogCategory;
import app.log.Logger3;
import dates.DateParser;

@Deprecated
public class SendFileRequest extends BaseRequest {

    //---------------------------------------------------------------------------------
    public final String tag = SendFileRequest.class.getSimpleName();

    // Member -----------

    public long conversationId;

    /**
     * Left out of the JSON when it is null.
     */
    @androidx.annotation.Nullable
    public String trackingId;

    /**
     * Left out of the JSON when it is null.
     */
    @androidx.annotation.Nullable
    public Long messageId;

    /**
     * The originally sent time
     */
    public long sentTimestamp;

    /**
     * Compared in equals and hashed, but not written into the JSON.
     */
    public boolean receipt = false;

    /**
     * Sent as "Urgent" every time, including when false.
     */
    public boolean urgent;

    /**
     * Compared in equals and hashed, but not written into the JSON.
     */
    public boolean retained;

    /**
     * This is NOT serialized into the JSON.
     */
    public File file;

    /**
     * Fallback name used by resolveFileName when the File is missing or does not exist. It is not
     * part of equals.
     */
    @androidx.annotation.Nullable
    public String fileName;

    public SendFileRequest() {
        // Captures the app state and device id through BaseRequest.
        super();
    }

    public SendFileRequest(long memberId) {
        // Runs the no-arg constructor first, so the base state is captured before the member id is
        // set.
        this();
        setMemberId(memberId);
    }
    //---------------------------------------------------------------------------------
    public File getFile() {
        return file;
    }
    @androidx.annotation.Nullable
    public Long getMessageId() {
        return messageId;
    }
    public long getSentTimestamp() {
        return sentTimestamp;
    }
    @androidx.annotation.Nullable
    public String getTrackingId() {
        return trackingId;
    }

    public boolean isRetained() {
        return retained;
    }
    public boolean isReceipt() {
        return receipt;
    }
    public boolean isUrgent() {
        return urgent;
    }

    //-----------
    public SendFileRequest withRetained(boolean retained) {
        // Returns this so the call can be chained.
        setRetained(retained);
        return this;
    }
    public SendFileRequest withSentTimestamp(long sentTimestamp) {
        setSentTimestamp(sentTimestamp);
        return this;
    }
    //---------------------------------------------------------------------------------
    public long getConversationId() {
        return conversationId;
    }
    @androidx.annotation.Nullable
    public String getFileName() {
        return fileName;
    }

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }
    public void setFileName(@androidx.annotation.Nullable String fileName) {
        this.fileName = fileName;
    }

    public void setFile(File file) {
        this.file = file;
    }
    public void setMessageId(@androidx.annotation.Nullable Long messageId) {
        this.messageId = messageId;
    }
    public void setRetained(boolean retained) {
        this.retained = retained;
    }
    public void setSentTimestamp(long sentTimestamp) {
        this.sentTimestamp = sentTimestamp;
    }
    public void setReceipt(boolean isReceipt) {
        this.receipt = isReceipt;
    }
    public void setTrackingId(@androidx.annotation.Nullable String trackingId) {
        this.trackingId = trackingId;
    }
    public void setUrgent(boolean urgent) {
        this.urgent = urgent;
    }
    //---------------------------------------------------------------------------------
    // Factory Methods -----------
    public SendFileRequest withReceipt(boolean isReceipt) {
        setReceipt(isReceipt);
        return this;
    }

    public SendFileRequest withTrackingId(@androidx.annotation.Nullable String trackingId) {
        setTrackingId(trackingId);
        return this;
    }
    public SendFileRequest withUrgent(boolean urgent) {
        setUrgent(urgent);
        return this;
    }
    public SendFileRequest withAction(String pAction) {
        // Goes through setAction, so the value is resolved with this request's name just as a
        // direct setAction call would be.
        setAction(pAction);
        return this;
    }
    // Additional Methods -----------

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        if (!super.equals(o)) return false;

        SendFileRequest that = (SendFileRequest) o;

        // Compares every field except fileName. File.equals compares paths, so two File objects
        // with the same path match.
        return
                conversationId == that.conversationId &&
                        sentTimestamp == that.sentTimestamp &&
                        urgent == that.urgent &&
                        retained == that.retained &&
                        receipt == that.receipt &&
                        Objects.equals(file, that.file) &&
                        Objects.equals(messageId, that.messageId) &&
                        Objects.equals(trackingId, that.trackingId);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields as equals, so fileName is left out.
        return Objects.hash(
                super.hashCode(),
                file,
                conversationId,
                trackingId,
                messageId,
                sentTimestamp,
                urgent,
                retained,
                receipt);
    }
    @Override
    public void setAction(String pAction) {
        // Hands the given action and the name "SendFile" to RequestFactory.resolveAction.
        this.action = RequestFactory.resolveAction(pAction, "SendFile");
    }
    
    @Override
    @androidx.annotation.Nullable
    public JSONObject buildJson(boolean pretty) {
        try {
            // The timestamp is formatted before the base JSON is built. A failure here also ends
            // in the catch, and a timestamp that was never set is formatted from 0.
            final String localSentTimestamp = DateParser.format(this.sentTimestamp);
            // If the base JSON is null, the next put throws a NullPointerException, which the
            // catch turns into a null result.
            final JSONObject json = super.buildJson(pretty);
            json.put("ConversationId", conversationId);
           if (this.trackingId != null)
                json.put("TrackingId", trackingId);
            if (this.messageId != null)
                json.put("MessageId", messageId);
            json.put("SentTime", localSentTimestamp);
            json.put("Urgent", urgent);
            return json;
        } catch (Exception exception) {
            // Unlike the other requests, this one logs at error level under the Message category.
            Logger3.error(tag, LogCategory.Message, exception.toString());
            return null;
        }
    }

    // Factory Methods -----------
    public SendFileRequest withConversationId(long conversationId) {
        setConversationId(conversationId);
        return this;
    }

    public SendFileRequest withFile(File file) {
        setFile(file);
        return this;
    }

    /**
     * Resolves the name of the file set with {@link #withFile(File)}.
     *
     * @return the name of the file if it exists, else the file name set with
     *      {@link #setFileName(String)} if it is not blank, else null.
     */
    @androidx.annotation.Nullable
    public String resolveFileName() {
        // exists() checks the file system, so a File whose path is not on disk falls through to
        // the stored fileName.
        if( this.file != null && this.file.exists()){
            return this.file.getName();
        }
        // isBlank treats a string of only whitespace as empty, so a fileName of "  " gives a null
        // result.
        if( ! (this.fileName==null || this.fileName.isBlank())){
            return  this.fileName;
        }
        return null;
    }
}
