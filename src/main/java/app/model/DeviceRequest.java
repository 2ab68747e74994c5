package app.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.request.RegisterDeviceRequest;

import org.json.JSONObject;

import response.BaseResponse;

/**
 * Class containing a Device Request Id.
 */
public class DeviceRequest extends BaseResponse {

    /**
     * Links this response to the registration request that produced it. It is not written by
     * toJson.
     */
    @NonNull
    public RegisterDeviceRequest owner;

    public long deviceId;


    /**
     * Constructor.
     *
     * @param owner        The Register Device Request that generated this response.
     * @param deviceId     The Device ID from this request.
     * @param isSuccess    Request Success or Fail.
     * @param timeStamp    Request's TimeStamp.
     * @param errorCode    Request's Error Code.
     * @param errorMessage Request's Error Message.
     */
    public DeviceRequest(@NonNull RegisterDeviceRequest owner, long deviceId, boolean isSuccess,
                         String timeStamp, String errorCode, String errorMessage) {
        super(isSuccess, timeStamp, errorCode, errorMessage);
        this.deviceId = deviceId;
        this.owner = owner;
    }

    /**
     * Constructor.
     *
     * @param owner       The Register Device Request that generated this response.
     * @param apiResponse Other request parameters.
     */
    public DeviceRequest(@NonNull RegisterDeviceRequest owner, @NonNull ApiResponse apiResponse) {
        // Only success, timestamp, error code and error message are copied. The ApiResponse's
        // resolvedMessage and error are not carried over.
        super(apiResponse.isSuccess(), apiResponse.getTimeStamp(), apiResponse.getErrorCode(), apiResponse.getErrorMessage());
        this.deviceId = apiResponse.getDeviceId();
        this.owner = owner;
    }

    public long getDeviceId() {
        return deviceId;
    }

    @NonNull
    public RegisterDeviceRequest getOwner() {
        return owner;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public void setOwner(@NonNull RegisterDeviceRequest owner) {
        this.owner = owner;
    }

    @Nullable
    @Override
    public JSONObject toJson() {
        try {
            JSONObject temp = super.toJson();
            // The owner request is not serialized; only the device ID is added to the base JSON.
            put("DeviceId", deviceId, temp);
            return temp;
        } catch (Exception e) {
            handleError(e);
        }
        return null;
    }

}
