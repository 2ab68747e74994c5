package results;

import androidx.annotation.Nullable;

import app.request.ListStandardContactsRequest;
import response.BaseResponse;

/** The reply to ListStandardContacts: one page of the member's standard contacts. */
public class ContactListResult extends BaseResponse {
    public ListStandardContactsRequest request;
    @Nullable
    public ContactBatchEvent batch;

    /** The member whose contacts these are. */
    public long getListId() {
        return request.getMemberId();
    }

    @Nullable
    public ContactBatchEvent getBatch() {
        return batch;
    }

    public void setPayload(@Nullable ContactBatchEvent batch) {
        this.batch = batch;
    }

    /** The request of this page, to ask for the next one with. */
    public ListStandardContactsRequest getNextRequest() {
        return request;
    }
}
