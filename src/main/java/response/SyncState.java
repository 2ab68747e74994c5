/*
 * Tracks one contact sync: the AddContactsRequest being synced, the ids involved, a timestamp,
 * pending and complete flags and the resulting response. Every field is set on its own. Nothing
 * here keeps pending and complete consistent, so callers must update both.
 */
package response;

import app.request.AddContactsRequest;

import java.util.ArrayList;

public class SyncState {
    public AddContactsRequest syncInfo;
    public ArrayList<Long> ids;
    public long timestamp;
    public boolean pending;
    public boolean complete;
    public BaseResponse response;

    public BaseResponse getResponse() {
        return response;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public ArrayList<Long> getIds() {
        return ids;
    }

    public AddContactsRequest getSyncInfo() {
        return syncInfo;
    }

    public boolean isPending() {
        return pending;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setResponse(BaseResponse response) {
        this.response = response;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public void setIds(ArrayList<Long> ids) {
        this.ids = ids;
    }

    public void setSyncInfo(AddContactsRequest syncInfo) {
        this.syncInfo = syncInfo;
    }
}
