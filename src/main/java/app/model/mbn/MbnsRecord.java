/*
 * Response record that pairs a paged list of MbnInfo with a request object. When info is set, the
 * request's timestamp is copied into the page.
 */
package app.model.mbn;

import androidx.annotation.Nullable;

import org.json.JSONObject;

import request.MbnRequest;

import response.BaseResponse;

public class MbnsRecord extends BaseResponse {

    public long getTimestamp() {
        return info.getTimestamp();
    }

    public PagedResult mbns;
    public MbnRequest info;

    public MbnsRecord() {
        // Created up front so that setInfo has a page to write the timestamp into. setMbns
        // replaces this object, so call setMbns before setInfo; otherwise the new page keeps its
        // own updatedAt.
        mbns = new PagedResult();
    }

    public PagedResult getMbns() {
        return mbns;
    }

    public MbnRequest getInfo() {
        return info;
    }

    public void setMbns(PagedResult mbns) {
        this.mbns = mbns;
    }

    public void setInfo(MbnRequest info) {
        this.info = info;
        // info must not be null, because its timestamp is read here. getTimestamp also reads info
        // and fails until info has been set.
        mbns.setUpdatedAt(info.getTimestamp());
    }

    @Nullable
    @Override
    public JSONObject toJson() {
        try {
            JSONObject object = super.toJson();
            putObject("Mbns", mbns, object);
            return object;
        }
        catch (Exception exception) {
            handleError(exception);
            return null;
        }
    }
}
