/*
 * Describes a request that lists a conversation's files one page at a time, with optional filters.
 * Calls can be chained because each with* setter returns this. buildJson puts the shared fields at
 * the top level and collects every listing parameter in a nested "Filter" object. Filters that are
 * null are left out, and a null page index is sent as 1.
 */
package app.request;

import java.util.Objects;

import org.json.JSONObject;

import api.RequestFactory;
import app.chat.model.LogCategory;
import app.log.Logger3;
import app.message.MessageEventDispatcher;
import conversation.ParticipantType;

/**
 * Request to list the files of a conversation, page by page and with optional filters.
 *
 */
public class ListFilesRequest extends BaseRequest {

    /**
     * Where a file was sent from. It is written into the filter by its name.
     */
    public enum SenderType {
        Web, Mobile;
        /**
         * Returns a new array on each call, in the same order as values().
         */
        public static SenderType[] all() {
            return new ListFilesRequest.SenderType[]{ Web, Mobile };
        }
    }
    // Member -----------
    public final String tag = ListFilesRequest.class.getSimpleName();

    /**
     * Stays 0 unless it is set. It is always written into the filter.
     */
    public long conversationId;

    /**
     * Filter on whether the file is already downloaded or not.
     */
    @androidx.annotation.Nullable
    public Boolean downloaded;

    /**
     * Filter on the last update time of the files.
     */
    @androidx.annotation.Nullable
    public String fromLastUpdate;

    /**
     * fileType indicate file type such as image , audio or other
     */
    @androidx.annotation.Nullable
    public MessageEventDispatcher.AttachmentType fileType;

    /**
     * the page index of listing files; 1 is sent when it is null
     */
    @androidx.annotation.Nullable
    public Integer pageIndex;

    /**
     * page item size of listing files
     */
    public int pageSize = 20;

    /**
     * participant that send this file.
     */
    @androidx.annotation.Nullable
    public ParticipantType participantType;

    /**
     * senderType shows where the file was sent from: web or mobile
     */
    @androidx.annotation.Nullable
    public SenderType senderType;
    //----------------
    public ListFilesRequest() {
        // Captures the app state and device id through BaseRequest.
        super();
    }
    public ListFilesRequest(long memberId) {
        // Runs the no-arg constructor first, so the base state is captured before the member id is
        // set.
        this();
        setMemberId(memberId);
    }
    //---------------------------------------------------------------------------------
    @androidx.annotation.Nullable
    public Integer getPageIndex() {
        return pageIndex;
    }
    public int getPageSize() {
        return pageSize;
    }
    //---------------------------------------------------------------------------------
    public ListFilesRequest withPageIndex(@androidx.annotation.Nullable Integer pageIndex) {
        // Accepts null, which makes buildJson send page 1 again.
        setPageIndex(pageIndex);
        return this;
    }
    public ListFilesRequest withParticipantType(@androidx.annotation.Nullable ParticipantType participantType) {
        setParticipantType(participantType);
        return this;
    }
    public ListFilesRequest withSenderType(@androidx.annotation.Nullable ListFilesRequest.SenderType senderType) {
        setSenderType(senderType);
        return this;
    }

    //---------------------------------------------------------------------------------
    public long getConversationId() {
        return conversationId;
    }
    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    public void setDownloaded(@androidx.annotation.Nullable Boolean downloaded) {
        this.downloaded = downloaded;
    }
    public void setFileType(@androidx.annotation.Nullable MessageEventDispatcher.AttachmentType fileType) {
        this.fileType = fileType;
    }
    public void setFromLastUpdate(@androidx.annotation.Nullable String fromLastUpdate) {
        this.fromLastUpdate = fromLastUpdate;
    }
    public void setPageIndex(@androidx.annotation.Nullable Integer pageIndex) {
        this.pageIndex = pageIndex;
    }
    public void setParticipantType(@androidx.annotation.Nullable ParticipantType participantType) {
        this.participantType = participantType;
    }

    public void setSenderType(@androidx.annotation.Nullable ListFilesRequest.SenderType senderType) {
        this.senderType = senderType;
    }
    //---------------------------------------------------------------------------------

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        if (!super.equals(o)) return false;

        ListFilesRequest that = (ListFilesRequest) o;
        // Enum filters are compared by reference, and boxed values and strings through
        // Objects.equals, so two null filters count as equal.
        return conversationId == that.conversationId &&
              pageSize == that.pageSize &&
              Objects.equals(pageIndex, that.pageIndex) &&
              senderType == that.senderType &&
              participantType == that.participantType &&
              fileType == that.fileType &&
              Objects.equals(downloaded, that.downloaded) &&
              Objects.equals(fromLastUpdate, that.fromLastUpdate);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields as equals, including the base hash.
        return Objects.hash(super.hashCode(),
                conversationId,
                pageIndex,
                pageSize,
                senderType,
                participantType,
                fileType,
                downloaded,
                fromLastUpdate);
    }

    @Override
    public void setAction(String action) {
        // Hands the given action and the name "ListFiles" to RequestFactory.resolveAction.
        this.action = RequestFactory.resolveAction(action, "ListFiles");
    }
    @Override
    @androidx.annotation.Nullable
    public JSONObject buildJson(boolean pretty) {
        // Fills in the default before building. A null pageIndex gives 1, and withPageIndex(3)
        // gives 3.
        int localPageIndex = pageIndex != null ? this.pageIndex : 1;

        try {
            // If the base JSON is null, the put near the end throws a NullPointerException, which
            // the catch turns into a null result.
            final JSONObject json = super.buildJson(pretty);

            final JSONObject filterJSON = new JSONObject();
            // conversationId, pageSize and pageIndex are always written. The remaining filters are
            // written only when they are set.
            filterJSON.put("conversationId", conversationId);
            filterJSON.put("pageSize", pageSize);
            filterJSON.put("pageIndex", localPageIndex);
            if(fromLastUpdate != null)
                filterJSON.put("fromLastUpdate", fromLastUpdate);

            // Enum filters are sent by name, so SenderType.Mobile becomes "Mobile".
            if (senderType != null)
                filterJSON.put("senderType", senderType.name());
            if (participantType != null)
                filterJSON.put("participantType", participantType.name());
            if (fileType != null)
                filterJSON.put("fileType", fileType.name());
            // Only null is left out, so a false value is still sent as a filter.
            if (downloaded != null)
                filterJSON.put("downloaded", downloaded);


            // All listing parameters are nested under "Filter" and not placed at the top level.
            json.put("Filter", filterJSON);

            return json;
        } catch (Exception exception) {
            // Failures are logged at warn level and null is returned.
            Logger3.warn(tag, LogCategory.Network, exception.toString());
            return null;
        }
    }
    // Factory Methods -----------
    public ListFilesRequest withConversationId(long conversationId) {
        // Returns this so the call can be chained.
        setConversationId(conversationId);
        return this;
    }
    public ListFilesRequest withDownloaded(@androidx.annotation.Nullable Boolean downloaded) {
        setDownloaded(downloaded);
        return this;
    }
    public ListFilesRequest withFileType(@androidx.annotation.Nullable MessageEventDispatcher.AttachmentType fileType) {
        setFileType(fileType);
        return this;
    }
    public ListFilesRequest withFromLastUpdate(@androidx.annotation.Nullable String fromLastUpdate) {
        setFromLastUpdate(fromLastUpdate);
        return this;
    }
}
