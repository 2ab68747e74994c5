/*
 * Holds a target id and a list of ids. toJson returns only the base JSON, so neither field is
 * written. Unlike IdArrayRequest, ids starts as an empty list, so getIds returns an empty list
 * rather than null on a new object.
 */
package app.group2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import response.BaseResponse;

public class IdListRequest extends BaseResponse {
    public long targetId;
    @NonNull
    public List<Long> ids = new ArrayList();

    public long getTargetId() {
        return this.targetId;
    }

    @NonNull
    public List<Long> getIds() {
        return this.ids;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public void setIds(@NonNull List<Long> ids) {
        this.ids = ids;
    }

    @Override
    @Nullable
    public JSONObject toJson() {
        // Set on both paths, so the method returns the base JSON on success and null after
        // handleException on failure.
        JSONObject jsonObject;
        try {
            jsonObject = super.toJson();
            return jsonObject;
        } catch (Exception exception) {
            handleException(exception);
            jsonObject = null;
        }
        return jsonObject;
    }
}
