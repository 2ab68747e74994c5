package app.schedule;

import data.Group;

import response.BaseResponse;

/**
 * Holds one Group. toJson comes unchanged from BaseResponse.
 */
public class GroupHolder extends BaseResponse {

    // ---------- Fields ----------
    public Group group;

    // ---------- Setters ----------
    public void setGroup(Group group) {
        this.group = group;
    }

    // ---------- Getters ----------
    public Group getGroup() {
        return group;
    }
}
