/*
 * Builds the request for the presence status of a list of members. memberIds is set as a whole
 * list, or replaced by one id through withMemberId. buildJson writes the list as MemberIds, in
 * order, on top of the base JSON.
 */
package app.request;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import api.RequestFactory;
import app.log.Logger3;
import app.chat.model.LogCategory;

public class GetMembersPresenceStatusRequest extends BaseRequest {
    public String tag = GetMembersPresenceStatusRequest.class.getSimpleName();

    @NonNull
    public List<Long> memberIds = new ArrayList<>();

    public GetMembersPresenceStatusRequest() {
        super();
    }

    public GetMembersPresenceStatusRequest(long pMemberId) {
        this();
        // This sets the base single-member field, not the memberIds list.
        setMemberId(pMemberId);
    }

    /**
     * Build an array of member IDs
     * @return an array of member IDs
     */
    @NonNull
    private JSONArray buildMemberIdArray() {
        JSONArray arr = new JSONArray();

        // Order and duplicates are kept. An empty list gives an empty array, and nothing is
        // logged.
        for (Long memberId: memberIds) {
            arr.put(memberId);
        }

        return arr;
    }

    @NonNull
    public List<Long> getMemberIds() {
        return memberIds;
    }

    public void setMemberIds(@NonNull List<Long> pMemberIds) {
        memberIds = pMemberIds;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        GetMembersPresenceStatusRequest that = (GetMembersPresenceStatusRequest) o;
        // List equality, so order matters: [1, 2] and [2, 1] are unequal.
        return Objects.equals(memberIds, that.memberIds);
    }

    @Override
    public int hashCode() {
        return Objects.hash(
                super.hashCode(),
                memberIds);
    }

    @Override
    public void setAction(String pActionCode) {
        this.action = RequestFactory.buildAction(pActionCode, "GetMembersPresenceStatus");
    }

    @Override
    @Nullable
    public JSONObject buildJson(boolean pLogData) {
        JSONObject obj = super.buildJson(pLogData);

        try {
            obj.put("MemberIds", buildMemberIdArray());
            return obj;
        } catch (Exception e) {
            Logger3.d(tag, LogCategory.Network, e.toString());
            return null;
        }
    }

    public GetMembersPresenceStatusRequest withMemberId(long pMemberId) {
        setMemberId2(pMemberId);
        return this;
    }

    public void setMemberId2(long pMemberId) {
        // Replaces the whole list instead of appending to it. Arrays.asList returns a fixed-size
        // list, so calling add on the list from getMemberIds afterwards throws
        // UnsupportedOperationException.
        memberIds = Arrays.asList(pMemberId);
    }

    public GetMembersPresenceStatusRequest withMemberIds(@NonNull List<Long> pMemberIds) {
        setMemberIds(pMemberIds);
        return this;
    }
}
