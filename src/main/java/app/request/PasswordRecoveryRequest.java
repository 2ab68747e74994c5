/*
 * Builds a "SendPasswordRecoveryMail" call without BaseRequest, so it keeps its own url and id
 * fields. The constructor stores the email, builds the URL from string resources around infraId,
 * and captures the current app state code. toJson writes Email and CurrentMobileAppState, plus
 * CurrentDeviceId and CurrentMemberId only when set.
 */
package app.request;

import android.content.Context;

import com.dravenex.sl2.R;

import java.util.Objects;

import org.json.JSONObject;

import app.chat.model.LogCategory;
import app.log.Logger3;
import mime.DialogUtils;
import api.RequestFactory;
import text.StringJoiner;

public class PasswordRecoveryRequest implements ApiRequest {

    public final String tag = PasswordRecoveryRequest.class.getSimpleName();

    /**
     * Boxed so that "not set" is null, and toJson skips null ids.
     */
    public Long    deviceId;
    public Long    memberId;
    /**
     * Captured once in the constructor; later state changes are not seen unless setAppState is
     * called.
     */
    public int     appState;
    public String  email;
    public String  url;

    /**
     * The Context is only used to read the URL resources and is not kept.
     */
    public PasswordRecoveryRequest(String email, String infraId, Context _context) {

        this.setEmail(email);
        this.buildUrl(infraId, _context);
        this.appState = DialogUtils.getCurrentState().code;

    }

    //<editor-fold desc="Getters, Setters">

    public Long getDeviceId() {
        return deviceId;
    }

    public Long getMemberId() {
        return memberId;
    }

    public int getAppState() {
        return appState;
    }

    public String getEmail() {
        return email;
    }

    public String getUrl() {
        return url;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public void setAppState(int appState) {
        this.appState = appState;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * The URL is the resource prefix, infraId and resource suffix joined by StringJoiner, with the
     * action appended by RequestFactory. It replaces any earlier url.
     */
    public void buildUrl(String infraId, Context _context) {
        // setup the infra specific url contents
        String pre = _context.getResources().getString(R.string.dev_url_pre);
        String suff = _context.getResources().getString(R.string.dev_url_suff);
        String temp = StringJoiner.join(pre, infraId, suff);

        // add the action to the url
        temp = RequestFactory.buildActionUrl(temp, "SendPasswordRecoveryMail");
        this.url = temp;
    }

    //</editor-fold>

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        PasswordRecoveryRequest that = (PasswordRecoveryRequest) o;
        // The url is part of equality, so identical payloads built for different infraIds are not
        // equal.
        return appState == that.appState && Objects.equals(email, that.email) &&
                Objects.equals(deviceId, that.deviceId) &&
                Objects.equals(memberId, that.memberId) &&
                Objects.equals(url, that.url);
    }

    @Override
    public int hashCode() {
        return Objects.hash(email, appState, deviceId, memberId, url);
    }

    /**
     * Any exception in the puts is logged and null is returned.
     */
    public JSONObject toJson(boolean hasTargetMemberId) {
        JSONObject obj = new JSONObject();
        try {
            putString("Email", email, obj, hasTargetMemberId);
            obj.put("CurrentMobileAppState", appState);

            if(deviceId != null) obj.put("CurrentDeviceId", deviceId);
            if(memberId != null) obj.put("CurrentMemberId", memberId);

        } catch (Exception e) {
            Logger3.error(tag, LogCategory.Network, e.toString());
            obj = null;
        }
        return obj;
    }

}
