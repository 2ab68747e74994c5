/*
 * Adds IsFullSync and FromLastUpdateTime to the JSON the base request builds, under an action name
 * made from the caller's action and ListMessagingTemplates.
 */
package templates;

import androidx.annotation.Nullable;

import org.json.JSONObject;

import api.RequestFactory;
import app.chat.model.LogCategory;
import app.log.Logger3;
import app.request.BaseRequest;

/** Lists the member's messaging templates changed since the last update. */
public class ListMessagingTemplatesRequest extends BaseRequest {
    public boolean isFullSync;
    @Nullable
    public String fromLastUpdateTime;

    public ListMessagingTemplatesRequest(long memberId) {
        this.memberId = memberId;
    }

    @Override
    public void setAction(String action) {
        this.action = RequestFactory.buildAction(action, "ListMessagingTemplates");
    }

    @Override
    @Nullable
    public JSONObject buildJson(boolean pretty) {
        JSONObject json = super.buildJson(pretty);
        // A null from the base builder is passed on; a failed put is logged under logTag and also
        // gives null, so callers get the whole body or none.
        if (json == null) {
            return null;
        }
        try {
            json.put("IsFullSync", isFullSync);
            // A null fromLastUpdateTime leaves the key out of the body, since JSONObject.put
            // removes a key given null.
            json.put("FromLastUpdateTime", fromLastUpdateTime);
            return json;
        } catch (Exception e) {
            Logger3.error(logTag, LogCategory.Network, e.toString());
            return null;
        }
    }
}
