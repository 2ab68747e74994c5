/*
 * Wraps a single target id. toJson returns the base JSON without targetId, and any failure is
 * passed to handleException and gives null.
 */
package app.group2;

import androidx.annotation.Nullable;

import org.json.JSONObject;

import response.BaseResponse;

public class SingleIdRequest extends BaseResponse {
    public long targetId;

    public long getTargetId() {
        return this.targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    @Override
    @Nullable
    public JSONObject toJson() {
        try {
            return super.toJson();
        } catch (Exception e) {
            handleException(e);
            return null;
        }
    }
}
