/*
 * Describes a request for one file of a conversation. Calls can be chained because each with*
 * setter returns this. buildJson adds the conversation id, file id and the thumbnail and base64
 * flags to the base fields, using lower-camel-case keys. progressFlag and file travel with the
 * request but are not written into the JSON. equals and hashCode include progressFlag but not
 * file.
 */
package app.request;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import api.RequestFactory;
import app.chat.model.LogCategory;
import app.log.Logger3;

/**
 * Request to get a file of a conversation from the server.
 *
 */
public class GetFileRequest extends BaseRequest {

    // Member -----------
    public final String tag = GetFileRequest.class.getSimpleName();

    /**
     * Stays 0 unless it is set. It is sent as "conversationId".
     */
    public long conversationId;

    /**
     * Stays 0 unless it is set. It is sent as "fileId".
     */
    public long fileId;

    /**
     * Send only thumbnail not original file.
     */
    public boolean onlyThumbnail = false;

    /**
     * file will encode as string with base64 algorithm
     */
    public boolean base64Encoded = false;

    /**
     * Optional flag kept with the request; it is not written into the JSON.
     */
    @androidx.annotation.Nullable
    public AtomicBoolean progressFlag = null;

    /**
     * Where the downloaded bytes are also written, when set; it is not written into the JSON.
     */
    @androidx.annotation.Nullable
    public java.io.File file = null;

    //----------------
    public GetFileRequest() {
        // Captures the app state and device id through BaseRequest.
        super();
    }

    public GetFileRequest(long memberId) {
        // Runs the no-arg constructor first, so the base state is captured before the member id is
        // set.
        this();
        setMemberId(memberId);
    }
    //---------------------------------------------------------------------------------

    @androidx.annotation.Nullable
    public java.io.File getFile() {
        return file;
    }

    @androidx.annotation.Nullable
    public AtomicBoolean getProgressFlag() {
        return progressFlag;
    }

    //---------------------------------------------------------------------------------
    public GetFileRequest withOnlyThumbnail(boolean onlyThumbnail) {
        // Returns this so it can be chained with the other with* calls.
        setOnlyThumbnail(onlyThumbnail);
        return this;
    }
    //---------------------------------------------------------------------------------
    @Override
    public void setAction(String action) {
        // Hands the given action and the name "GetFile" to RequestFactory.resolveAction.
        this.action = RequestFactory.resolveAction(action, "GetFile");
    }
    @Override
    @androidx.annotation.Nullable
    public JSONObject buildJson(boolean pretty) {
        try {
            // If the base JSON is null, the next put throws a NullPointerException. The catch
            // below logs it and returns null.
            JSONObject json = super.buildJson(pretty);
            json.put("conversationId", conversationId);
            json.put("fileId", fileId);
            // onlyThumbnail is sent under the key "getOnlyThumbnail".
            json.put("getOnlyThumbnail", onlyThumbnail);
            json.put("base64Encoded", base64Encoded);
            return json;
        } catch (Exception exception) {
            // Failures are logged at warn level under this class's simple name, and null is
            // returned.
            Logger3.warn(tag, LogCategory.Network, exception.toString());
            return null;
        }
    }

    // Factory Methods -----------
    public GetFileRequest withBase64Encoded(boolean base64Encoded) {
        // Returns this so the call can be chained.
        setBase64Encoded(base64Encoded);
        return this;
    }
    public GetFileRequest withConversationId(long conversationId) {
        setConversationId(conversationId);
        return this;
    }
    public GetFileRequest withFileId(long fileId) {
        setFileId(fileId);
        return this;
    }

    //---------------------------------------------------------------------------------
    // Getters/Setters -----------
    public long getConversationId() {
        return conversationId;
    }
    public long getFileId() {
        return fileId;
    }

    public boolean isBase64Encoded() {
        return base64Encoded;
    }
    public boolean isOnlyThumbnail() {
        return onlyThumbnail;
    }

    public void setBase64Encoded(boolean base64Encoded) {
        this.base64Encoded = base64Encoded;
    }
    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }
    public void setFileId(long fileId) {
        this.fileId = fileId;
    }
    public void setOnlyThumbnail(boolean onlyThumbnail) {
        this.onlyThumbnail = onlyThumbnail;
    }
    public void setProgressFlag(@androidx.annotation.Nullable AtomicBoolean progressFlag) {
        this.progressFlag = progressFlag;
    }

    // Additional Methods -----------
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        // Compares the base request fields before the file-specific ones.
        if (!super.equals(o)) return false;

        GetFileRequest that = (GetFileRequest) o;
        // progressFlag goes through Objects.equals. AtomicBoolean does not override equals, so two
        // requests match only if they hold the same flag instance or both hold null. file is not
        // compared.
        return conversationId == that.conversationId &&
               fileId == that.fileId &&
               onlyThumbnail == that.onlyThumbnail &&
               base64Encoded == that.base64Encoded &&
               Objects.equals(progressFlag, that.progressFlag);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields as equals, so file is left out here too.
        return Objects.hash(super.hashCode(), conversationId, fileId, onlyThumbnail, base64Encoded, progressFlag);
    }
}
