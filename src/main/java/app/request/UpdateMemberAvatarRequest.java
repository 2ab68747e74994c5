/*
 * Describes a request that carries a CachedFile avatar for a member. There are four constructors,
 * covering no arguments, avatar only, member id only, and both. The last three run the no-arg
 * constructor first, so the base state is always captured. The action is set through
 * RequestFactory.resolveAction with the name "UpdateMemberAvatar". The class does not override
 * buildJson, so its JSON comes from BaseRequest.buildJson unchanged.
 */
package app.request;

import id.CachedFile;

import java.util.Objects;

import api.RequestFactory;

public class UpdateMemberAvatarRequest extends BaseRequest {

    /**
     * Simple class name of this request.
     */
    public final String tag = UpdateMemberAvatarRequest.class.getSimpleName();

    // Member -----------

    public CachedFile avatar;
     //----------------
    public UpdateMemberAvatarRequest() {
        super();
    }

    public UpdateMemberAvatarRequest(CachedFile avatar) {
        // Runs the no-arg constructor first, so the base state is captured before the avatar is
        // set.
        this();
        setAvatar(avatar);
    }

    public UpdateMemberAvatarRequest(long memberId) {
        this();
        setMemberId(memberId);
    }

    public UpdateMemberAvatarRequest(CachedFile avatar, long memberId) {
        this();
        // Sets the avatar first and then the member id. The two setters are independent, so the
        // order does not matter.
        setAvatar(avatar);
        setMemberId(memberId);
    }
    //---------------------------------------------------------------------------------
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        UpdateMemberAvatarRequest that = (UpdateMemberAvatarRequest) o;
        // Compares the avatar through Objects.equals, after the base fields.
        return
                Objects.equals(avatar, that.avatar);
    }
    @Override
    public int hashCode() {
        // Hashes the same fields as equals, including the base hash.
        return Objects.hash(super.hashCode(), avatar);
    }
    @Override
    public void setAction(String pAction) {
        // Hands the given action and the name "UpdateMemberAvatar" to
        // RequestFactory.resolveAction.
        this.action = RequestFactory.resolveAction(pAction, "UpdateMemberAvatar");
    }
    public UpdateMemberAvatarRequest withAvatar(CachedFile avatar) {
        // Returns this so the call can be chained.
        setAvatar(avatar);
        return this;
    }

    // Getters/Setters -----------

    public CachedFile getAvatar() {
        return this.avatar;
    }
    public void setAvatar(CachedFile avatar) {
        this.avatar = avatar;
    }

}
