/*
 * Builds the JSON body of a group-details update: the base request's fields, plus GroupId and
 * Title from details, plus AssignedMbnId only when mbnId is set.
 */
package app.groupdetails;

import androidx.annotation.Nullable;

import org.json.JSONObject;

import api.RequestFactory;
import app.chat.model.LogCategory;
import app.log.Logger3;
import app.request.BaseRequest;

/**
 * The UpdateGroupDetails request: a group's new name, and the MBN assigned to it (none when null).
 */
public class UpdateGroupDetailsParam extends BaseRequest {
    public final String logTag = UpdateGroupDetailsParam.class.getSimpleName();

    public GroupDetails details;
    @Nullable
    public Long mbnId;

    public UpdateGroupDetailsParam() {
    }

    public UpdateGroupDetailsParam(long memberId) {
        this();
        setMemberId(memberId);
    }

    @Override
    public void setAction(String action) {
        this.action = RequestFactory.create(action, "UpdateGroupDetails");
    }

    @Nullable
    @Override
    public JSONObject buildJson(boolean isProLogin) {
        // Any exception, including one from a null details or a null base object, is logged and
        // gives null instead of a body, so callers must check for null.
        try {
            JSONObject o = super.buildJson(isProLogin);
            o.put("GroupId", details.groupId);
            o.put("Title", details.name);
            // A null mbnId leaves the key out entirely rather than sending it as null.
            if (mbnId != null) o.put("AssignedMbnId", mbnId);
            return o;
        } catch (Exception e) {
            Logger3.debug(logTag, LogCategory.Message, e.toString());
            return null;
        }
    }
}
