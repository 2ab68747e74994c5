/*
 * Builds a "SetMbnAsPrimary" request carrying an mbn id, a CallMode, and a second member id held
 * in memberId2. The with* builders set fields and return this. withMemberId writes memberId2,
 * while the long constructor sets the inherited member id, so the two can differ. buildJson adds
 * MbnId, PrimaryType as the enum name, and MemberId from memberId2 to the base object. primary is
 * stored and compared but never serialized.
 */
package app.request;

import androidx.annotation.Nullable;

import java.util.Objects;

import org.json.JSONObject;

import app.chat.model.LogCategory;
import app.log.Logger3;
import app.account.CallMode;
import api.RequestFactory;

public class SetPrimaryMbnRequest extends BaseRequest {

    public final String tag = SetPrimaryMbnRequest.class.getSimpleName();

    public long mbnId;
    public long memberId2;
    /**
     * Sent by name, so renaming CallMode constants changes the value sent.
     */
    public CallMode primaryType = CallMode.VoiceAndMessaging;
    /**
     * Defaults to true but is not written by buildJson.
     */
    public boolean primary = true;

    public SetPrimaryMbnRequest() {
    }

    /**
     * Sets the inherited member id, not memberId2, which stays 0 unless withMemberId or
     * setMemberId4 is called.
     */
    public SetPrimaryMbnRequest(long memberId) {
        this();
        this.setMemberId(memberId);
    }

    //<editor-fold desc="Setters / Getters / Builders">

    public SetPrimaryMbnRequest withMemberId(long memberId) {
        // Fills memberId2, the value sent as MemberId, not the inherited member id.
        this.setMemberId4(memberId);
        return this;
    }

    public SetPrimaryMbnRequest withPrimary(boolean primary) {
        this.setPrimary(primary);
        return this;
    }

    public SetPrimaryMbnRequest withPrimaryType(CallMode primaryType) {
        this.setPrimaryType(primaryType);
        return this;
    }

    public void setMbnId(long mbnId) {
        this.mbnId = mbnId;
    }

    public void setMemberId4(long memberId) {
        this.memberId2 = memberId;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    public void setPrimaryType(CallMode primaryType) {
        this.primaryType = primaryType;
    }

    public long getMbnId() {
        return mbnId;
    }

    public long getMemberId2() {
        return memberId2;
    }

    public CallMode getPrimaryType() {
        return primaryType;
    }

    public boolean isPrimary() {
        return primary;
    }

    public SetPrimaryMbnRequest withMbnId(long mbnId) {
        this.setMbnId(mbnId);
        return this;
    }

    //</editor-fold>

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        if (!super.equals(o))
            return false;
        SetPrimaryMbnRequest that = (SetPrimaryMbnRequest) o;
        // Compares the CallMode by identity, which is enough for enum constants.
        return memberId2 == that.memberId2 &&
                mbnId == that.mbnId &&
                primary == that.primary &&
                primaryType == that.primaryType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), memberId2, mbnId, primaryType, primary);
    }

    @Override
    public void setAction(String baseUrl) {
        this.action = RequestFactory.buildActionUrl(baseUrl, "SetMbnAsPrimary");
    }

    @Nullable
    @Override
    public JSONObject buildJson(boolean hasTargetMemberId) {
        JSONObject obj = null;

        try {
            // If the base object already has a MemberId key, the later put replaces it with
            // memberId2. A null base object makes the put throw and ends with null.
            obj = super.buildJson(hasTargetMemberId);
            obj.put("MbnId", mbnId);
            // A null primaryType throws here, and the catch turns that into a null result.
            obj.put("PrimaryType", primaryType.name());
            obj.put("MemberId", memberId2);
        } catch (Exception ex) {
            // Logged as a warning, and null is returned.
            Logger3.warn(tag, LogCategory.Network, ex.toString());
            obj = null;
        }

        return obj;
    }
}
