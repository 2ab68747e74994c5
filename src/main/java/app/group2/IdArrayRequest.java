/*
 * Holds a target id and a list of ids, but toJson returns the base JSON unchanged, so neither
 * field is written. ids has no default and stays null until setIds is called.
 */
package app.group2;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import org.json.JSONObject;

import response.BaseResponse;

public class IdArrayRequest extends BaseResponse {
    public long targetId;
    public ArrayList<Long> ids;

    public long getTargetId() {
        return this.targetId;
    }

    public ArrayList<Long> getIds() {
        return this.ids;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public void setIds(ArrayList<Long> ids) {
        this.ids = ids;
    }

    @Override
    @Nullable
    public JSONObject toJson() {
        try {
            // Failures in the base conversion go to handleException and give null.
            return super.toJson();
        } catch (Exception e) {
            handleException(e);
            return null;
        }
    }
}
