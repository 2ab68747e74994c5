package app.group2;

import j.o0_2;
import j.q0_2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import response.BaseResponse;

/**
 * Serializes only what BaseResponse.toJson produces; this class writes no keys of its own.
 */
public class IdListRequest extends BaseResponse {
    public long targetId;
    @o0_2
    public List<Long> ids = new ArrayList();

    public long getTargetId() {
        return this.targetId;
    }

    @o0_2
    public List<Long> getIds() {
        return this.ids;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public void setIds(@o0_2 List<Long> ids) {
        this.ids = ids;
    }

    @Override
    @q0_2
    public JSONObject toJson() {
        JSONObject jsonObject;
        try {
            jsonObject = super.toJson();
            return jsonObject;
        } catch (Exception exception) {
            handleException(exception);
            jsonObject = null;
        }
        // Reached only on failure, and then always null.
        return jsonObject;
    }
}
