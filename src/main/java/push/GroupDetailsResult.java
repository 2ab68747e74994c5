package push;

import org.json.JSONObject;

import app.chat.model.GroupBean;
import response.BaseResponse;

/**
 * The UpdateGroupDetails reply: the group as the server now holds it, for the member who asked.
 */
public class GroupDetailsResult extends BaseResponse {

    public GroupBean group;
    public long memberId;

    public GroupBean getGroup() {
        return group;
    }

    /** The member the update was made for. */
    public long getMbnId() {
        return memberId;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            if (json != null && group != null) json.put("Group", group.toJson());
        } catch (Exception ignored) {
            // the group is left out
        }
        return json;
    }
}
