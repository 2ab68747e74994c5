/*
 * Response record holding one MbnInfo and a status object. Its JSON form is the base response's
 * JSON with the MbnInfo added under the key "Mbn".
 */
package app.model.mbn;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import model.MbnInfo;

import org.json.JSONObject;

import request.ContactSyncRequest;

import response.BaseResponse;

public class MbnRecord extends BaseResponse {
    public MbnInfo mbn;
    @NonNull
    public ContactSyncRequest status;

    public MbnInfo getMbn() {
        return mbn;
    }

    @NonNull
    public ContactSyncRequest getStatus() {
        return status;
    }

    public void setMbn(MbnInfo mbn) {
        this.mbn = mbn;
    }

    public void setStatus(@NonNull ContactSyncRequest status) {
        this.status = status;
    }

    @Nullable
    @Override
    public JSONObject toJson() {
        try {
            // The status field is not written. Any exception from the base class or from putObject
            // goes to handleError, and the method then returns null rather than a partial object.
            JSONObject object = super.toJson();
            putObject("Mbn", mbn, object);
            return object;
        }
        catch (Exception exception) {
            handleError(exception);
            return null;
        }
    }
}
