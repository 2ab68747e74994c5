/*
 * Server information reply: four version and time strings on top of the base fields, all written
 * by toJson. A new instance starts as a failure, so it reads as failed until a parsed reply sets
 * success.
 */
package response;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public class ServerInfoResponse extends BaseResponse {
    public String coreVersion;
    public String runtimeVersion;
    public String osVersion;
    public String osTime;

    public ServerInfoResponse() {
        setSuccess(false);
        // errorCode is still null here, so updateDisplayMessage does nothing and displayMessage
        // stays empty; only errorMessage changes.
        setErrorMessage("Server failure");
    }

    public String getCoreVersion() {
        return coreVersion;
    }

    public String getOsTime() {
        return osTime;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getRuntimeVersion() {
        return runtimeVersion;
    }

    public void setCoreVersion(String coreVersion) {
        this.coreVersion = coreVersion;
    }

    public void setOsTime(String osTime) {
        this.osTime = osTime;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setRuntimeVersion(String runtimeVersion) {
        this.runtimeVersion = runtimeVersion;
    }

    @Override
    @Nullable
    public JSONObject toJson() {
        try {
            JSONObject json = super.toJson();
            put("CoreVersion", coreVersion, json);
            put("RuntimeVersion", runtimeVersion, json);
            put("OSVersion", osVersion, json);
            put("OSTime", osTime, json);
            return json;
        } catch (Exception e) {
            handleException(e);
        }
        return null;
    }


}
