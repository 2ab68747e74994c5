/*
 * Holds the common fields of an API reply (device id, success flag, timestamp, error code and
 * message) and derives a user-facing resolvedMessage from them. Setting the error code or the
 * error message recomputes resolvedMessage through resolveMessage, so the derived text follows the
 * latest inputs, while setResolvedMessage overwrites it directly. toJson writes the raw fields
 * into a new JSONObject, not the resolved message.
 */
package app.model;

import android.annotation.SuppressLint;

import androidx.annotation.Nullable;

import app.request.BaseRequest;

import errors.ErrorCode;

import java.io.Serializable;

import org.json.JSONObject;

import response.JsonConvertible;

/**
 * Class containing the base data in each Api response.
 */
public class ApiResponse implements Serializable, JsonConvertible {

    public BaseRequest error;

    public long deviceId;

    public boolean success;

    public String timeStamp;

    public String errorCode;

    public String resolvedMessage;

    public String errorMessage;


    /**
     * Constructor.
     *
     * @param deviceId     The device ID.
     * @param success      The response success or fail.
     * @param timeStamp    The response Timestamp.
     * @param errorCode    The Error Code.
     * @param errorMessage The Error Message.
     */
    public ApiResponse(long deviceId, boolean success, String timeStamp, String errorCode, String errorMessage) {
        this.deviceId = deviceId;
        this.success = success;
        this.timeStamp = timeStamp;
        // The code is set before errorMessage is assigned, so the resolveMessage call inside
        // setErrorCode still sees a null message. The explicit call below runs it again once
        // errorMessage is in place.
        setErrorCode(errorCode);
        this.errorMessage = errorMessage;
        resolveMessage();
    }

    /**
     * Constructor.
     */
    public ApiResponse() {
    }

    @SuppressLint("MissingSuperCall")
    @Nullable
    @Override
    public JSONObject toJson() {
        JSONObject temp = new JSONObject();
        try {
            put("DeviceId", deviceId, temp);
            put("Success", success, temp);
            put("TimeStamp", timeStamp, temp);
            put("ErrorCode", errorCode, temp);
            put("ErrorMessage", errorMessage, temp);
            return temp;
        } catch (Exception e) {
            // Any exception from the put helpers is passed to handleError, and null is returned
            // instead of a partly filled object.
            handleError(e);
        }
        return null;
    }

    public BaseRequest getError() {
        return error;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getResolvedMessage() {
        return resolvedMessage;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * Try to use errorMessage as resolved Message, but only if present.
     * If not present fallback to the ErrorCode resolvers.
     */
    public final void resolveMessage() {
        // Only the two SYS codes are handled here, and for them a non-empty errorMessage wins over
        // the code's table text. For example, code SYS_999 with message "Timeout" resolves to
        // "Timeout", while with an empty message it resolves to ErrorCode.getMessage("SYS_999").
        // For any other code, resolvedMessage keeps whatever setErrorCode stored.
        if (errorCode != null && (errorCode.equals(ErrorCode.SYS_999.name()) ||
                errorCode.equals(ErrorCode.SYS_998.name()))) {
            if (errorMessage != null && !errorMessage.isEmpty()) {
                resolvedMessage = errorMessage;
            } else {
                resolvedMessage = ErrorCode.getMessage(errorCode);
            }
        }
    }

    public void setError(BaseRequest error) {
        this.error = error;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
        // Every code first gets its table text, and resolveMessage may then replace it for the SYS
        // codes.
        resolvedMessage = ErrorCode.getMessage(errorCode);
        resolveMessage();
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        resolveMessage();
    }

    public void setResolvedMessage(String resolvedErrorMessage) {
        this.resolvedMessage = resolvedErrorMessage;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

}
