/*
 * Response holding one GroupPage plus a ListGroupsRequest kept as owner. toJson extends the base
 * JSON with the page under "Groups", and owner is never written.
 */
package app.group2;

import androidx.annotation.Nullable;

import app.request.ListGroupsRequest;

import org.json.JSONObject;

import response.BaseResponse;

public class GroupListResponse extends BaseResponse {

    public GroupPage groups = new GroupPage();

    public ListGroupsRequest owner;

    /**
     * owner has no default, so this throws NullPointerException until setOwner has been called.
     */
    public long getOwnerId() {
        return this.owner.getMemberId();
    }

    public ListGroupsRequest getOwner() {
        return this.owner;
    }

    public GroupPage getGroups() {
        return this.groups;
    }

    public void setOwner(ListGroupsRequest owner) {
        this.owner = owner;
    }

    public void setGroups(GroupPage groups) {
        this.groups = groups;
    }

    @Override
    @Nullable
    public JSONObject toJson() {
        // Starts from BaseResponse's JSON so its fields are kept; any failure gives null.
        try {
            JSONObject jsonObject = super.toJson();
            putObject("Groups", this.groups, jsonObject);
            return jsonObject;
        } catch (Exception e) {
            handleException(e);
            return null;
        }
    }
}
