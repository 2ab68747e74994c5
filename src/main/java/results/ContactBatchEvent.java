package results;

import java.util.ArrayList;

import model.ContactKinds;

/**
 * One page of a member's contacts, as ListContacts and ListStandardContacts return it ("Items",
 * "PageIndex", "IsLastPage"); groupId is the member whose contacts they are.
 */
public class ContactBatchEvent {
    public ArrayList<ContactKinds> items = new ArrayList<>();
    public int pageIndex;
    public boolean isLastPage;
    public long groupId;

    public ArrayList<ContactKinds> getContacts() {
        return items;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public boolean isLastPage() {
        return isLastPage;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setMemberId(long memberId) {
        this.groupId = memberId;
    }
}
