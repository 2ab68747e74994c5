/*
 * Builds the request that adds members to the group identified by groupId. buildJson puts GroupId
 * and a MemberIds array, built from memberIds in list order, on top of the base JSON. Set groupId
 * and memberIds through the setters or the chaining with methods before calling buildJson.
 */
package app.request;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import api.RequestFactory;
import app.log.Logger3;
import app.chat.model.LogCategory;

public class AddContactsToGroupRequest extends BaseRequest {
    public final String tag = AddContactsToGroupRequest.class.getSimpleName();

    /**
     * Stays 0 until setGroupId or withGroupId runs, and is written as it stands.
     */
    public long groupId;

    /**
     * Starts as an empty mutable list; setMemberIds replaces it with the caller's list by
     * reference, not a copy.
     */
    @NonNull
    public List<Long> memberIds = new ArrayList<>();

    public AddContactsToGroupRequest() {
        super();
    }

    public AddContactsToGroupRequest(long pMemberId) {
        this();
        setMemberId(pMemberId);
    }

    /**
     * Build an array of member IDs to add to contacts
     * @return an array of a contact's member IDs
     */
    @NonNull
    private JSONArray buildMemberIdArray() {
        JSONArray arr = new JSONArray();

        // Duplicates are kept. An empty list still yields an empty array, and the error is only
        // logged, so the request is sent without any ids.
        if(!memberIds.isEmpty()) {
            for (Long memberId : memberIds) {
                arr.put(memberId);
            }
        } else {
            Logger3.error(tag, LogCategory.Network,
                    "Array of member IDs is empty or null",
                    new Exception("Array of member IDs to add to contacts is empty"));
        }
        return arr;
    }

    public void setGroupId(long pGroupId) {
        groupId = pGroupId;
    }

    public void setMemberIds(@NonNull List<Long> pMemberIds) {
        memberIds = pMemberIds;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        AddContactsToGroupRequest that = (AddContactsToGroupRequest) o;
        // memberIds are compared by list equality, so the same ids in a different order make the
        // requests unequal.
        return groupId == that.groupId &&
                Objects.equals(memberIds, that.memberIds);
    }

    @Override
    public int hashCode() {
        return Objects.hash(
                super.hashCode(),
                memberIds,
                groupId);
    }

    @Override
    public void setAction(String pActionCode) {
        this.action = RequestFactory.buildAction(pActionCode, "AddContactsToGroup");
    }

    @Override
    @Nullable
    public JSONObject buildJson(boolean pLogData) {
        try {
            // super.buildJson is called inside the try, so an exception it throws is also logged
            // and turned into a null result.
            JSONObject obj = super.buildJson(pLogData);
            obj.put("GroupId", groupId);
            obj.put("MemberIds", buildMemberIdArray());
            return obj;
        } catch (Exception e) {
            Logger3.d(tag, LogCategory.Network, e.toString());
            return null;
        }
    }

    public long getGroupId() {
        return groupId;
    }

    @NonNull
    public List<Long> getMemberIds() {
        return memberIds;
    }

    public AddContactsToGroupRequest withGroupId(long pGroupId) {
        setGroupId(pGroupId);
        return this;
    }

    public AddContactsToGroupRequest withMemberIds(@NonNull List<Long> pMemberIds) {
        setMemberIds(pMemberIds);
        return this;
    }
}
