/*
 * Builds an "AddGroup" request from a title, a description and an optional assignee. buildJson
 * starts from the base request object and adds Title and Description, plus AssignedMbnId taken
 * from the assignee's getMbnId when one is set. memberIds is stored and compared in
 * equals/hashCode, but buildJson does not write it. The with* methods call the matching setters
 * and return this, so calls can be chained.
 */
package app.request;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONObject;

import app.chat.model.LogCategory;
import app.chat.model.PhoneNumber;
import app.log.Logger3;
import api.RequestFactory;

/**
 * Add a new Group
 */
public class AddGroupRequest extends BaseRequest {

    public final String tag = AddGroupRequest.class.getSimpleName();

    public String title;
    public String description;
    public @Nullable PhoneNumber assignee;
    /**
     * Starts empty and is not sent by buildJson.
     */
    public ArrayList<Long>  memberIds = new ArrayList<>();

    public AddGroupRequest() {
    }

    /**
     * Sets only the inherited member id; title and the other fields stay null until set.
     */
    public AddGroupRequest(long memberId) {
        this();
        this.setMemberId(memberId);
    }

    //<editor-fold desc="Getters / Setters / Builder methods">

    public String getTitle() {
        return title;
    }

    public AddGroupRequest withMemberIds(ArrayList<Long> memberIds) {
        this.setMemberIds(memberIds);
        return this;
    }

    public void setAssignee(@Nullable PhoneNumber assignee) {
        this.assignee = assignee;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMemberIds(ArrayList<Long> memberIds) {
        this.memberIds = memberIds;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public AddGroupRequest withTitle(String title) {
        this.setTitle(title);
        return this;
    }

    //</editor-fold>

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        if (!super.equals(o))
            return false;
        AddGroupRequest that = (AddGroupRequest) o;
        // The assignee is compared with PhoneNumber.equals and memberIds element by element.
        return Objects.equals(title, that.title) &&
                Objects.equals(description, that.description) &&
                Objects.equals(assignee, that.assignee) &&
                Objects.equals(memberIds, that.memberIds);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), title, description, assignee, memberIds);
    }

    @Override
    public void setAction(String baseUrl) {
        this.action = RequestFactory.buildActionUrl(baseUrl, "AddGroup");
    }

    @Nullable
    @Override
    public JSONObject buildJson(boolean hasTargetMemberId) {
        // Kept null outside the try, so a failure in the base buildJson also yields null.
        JSONObject obj = null;
        try {
            obj = super.buildJson(hasTargetMemberId);
            // Title and Description are passed even when null.
            putString("Title", title, obj, hasTargetMemberId);
            putString("Description", description, obj, hasTargetMemberId);
            // Only the assignee's mbn id is sent, and the key is left out when no assignee is set.
            if (assignee != null) putId("AssignedMbnId", assignee.getMbnId(), obj);

        } catch (Exception e) {
            // Logs the exception and returns null instead of a partial object.
            Logger3.error(tag, LogCategory.Network, e.toString());
            obj = null;
        }
        return obj;
    }

    //<editor-fold desc="Alternative directional builder methods">

    public AddGroupRequest withAssignee(@Nullable PhoneNumber assignee) {
        this.setAssignee(assignee);
        return this;
    }

    public AddGroupRequest withDescription(String description) {
        this.setDescription(description);
        return this;
    }

    //</editor-fold>

    public @Nullable PhoneNumber getAssignee() {
        return assignee;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<Long> getMemberIds() {
        return memberIds;
    }
}
