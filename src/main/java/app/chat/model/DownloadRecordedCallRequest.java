package app.chat.model;

import androidx.annotation.Nullable;

import org.json.JSONObject;

import api.RequestFactory;
import app.log.Logger3;
import app.request.BaseRequest;

/**
 * DownloadRecordedCallFile: the file of a recorded call or voice mail, which the reply carries
 * Base64 encoded (filemodel.FileDownloadResponse).
 */
public class DownloadRecordedCallRequest extends BaseRequest {
    /** The recording's file on the server; also names its cached copy. */
    @Nullable
    public String fileId;
    /** The call record the file belongs to. */
    @Nullable
    public String recordId;
    public long callId;

    public DownloadRecordedCallRequest() {
    }

    public DownloadRecordedCallRequest(long memberId, @Nullable String fileId) {
        setMemberId(memberId);
        this.fileId = fileId;
    }

    @Override
    public void setAction(String action) {
        this.action = RequestFactory.resolveAction(action, "DownloadRecordedCallFile");
    }

    @Override
    @Nullable
    public JSONObject buildJson(boolean pretty) {
        try {
            JSONObject json = super.buildJson(pretty);
            json.putOpt("FileId", fileId);
            json.putOpt("RecordId", recordId);
            return json;
        } catch (Exception e) {
            Logger3.warn("DownloadRecordedCallRequest", LogCategory.Network, e.toString());
            return null;
        }
    }
}
