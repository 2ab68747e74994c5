/*
 * Carries a target id, an optional AddGroupRequest member and a GroupInfo. toJson adds only
 * "GroupId", taken from group.getId(), to the base JSON, so targetId, member and the other group
 * fields are not written.
 */
package app.group2;

import androidx.annotation.Nullable;

import app.request.AddGroupRequest;

import org.json.JSONObject;

import response.BaseResponse;

public class GroupScopedRequest extends BaseResponse {
    
    public long targetId;

    public AddGroupRequest member;

    /**
     * A default GroupInfo has id 0, so a request whose group was never set writes GroupId 0.
     */
    public GroupInfo group = new GroupInfo();

    public long getTargetId() {
        return this.targetId;
    }

    @Nullable public AddGroupRequest getMember() {
        return this.member;
    }

    public GroupInfo getGroup() {
        return this.group;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public void setMember(AddGroupRequest member) {
        this.member = member;
    }

    /**
     * If null is passed here, group.getId() in toJson throws NullPointerException, which the catch
     * passes to handleException, and toJson returns null.
     */
    public void setGroup(GroupInfo group) {
        this.group = group;
    }

    @Override
    @Nullable
    public JSONObject toJson() {
        try {
            JSONObject jsonObject = super.toJson();
            put("GroupId", this.group.getId(), jsonObject);
            return jsonObject;
        } catch (Exception exception) {
            handleException(exception);
            return null;
        }
    }
}
