package results;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.request.ListStandardContactsRequest;
import model.ContactKinds;
import response.BaseResponse;

/** The reply to ListStandardContacts: one page of the member's standard contacts. */
public class ContactListResult extends BaseResponse {
    public ListStandardContactsRequest request;
    @Nullable
    public Page batch;

    /** A page of contacts of one group. */
    public static class Page {
        public List<ContactKinds> contacts = new ArrayList<>();
        public int pageIndex;
        public boolean lastPage;
        public long groupId;

        public List<ContactKinds> getContacts() {
            return contacts;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public boolean isLastPage() {
            return lastPage;
        }

        public long getGroupId() {
            return groupId;
        }
    }

    /** The member whose contacts these are. */
    public long getListId() {
        return request.getMemberId();
    }

    @Nullable
    public Page getBatch() {
        return batch;
    }

    public void setPayload(@Nullable Page batch) {
        this.batch = batch;
    }

    /** The request of this page, to ask for the next one with. */
    public ListStandardContactsRequest getNextRequest() {
        return request;
    }
}
