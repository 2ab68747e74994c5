/*
 * Builds the JSON body that asks for one conversation's details, with switches that choose whether
 * participant and session data are included. Fields are set through setters or chaining with*
 * methods that return this, and buildJson reads them on top of the base request's object. By
 * default participants and session are included and hidden items are excluded.
 */
package app.request;

import androidx.annotation.Nullable;
import app.chat.model.LogCategory;
import app.log.Logger3;
import org.json.JSONObject;
import api.RequestFactory;

public class GetConversationDetailsRequest extends BaseRequest {

    public final String tag = GetConversationDetailsRequest.class.getSimpleName();
    /**
     * Defaults to 0 and is written on every build, unlike CreateConversationRequest, which leaves
     * out an unset id.
     */
    public long conversationId;
    public boolean includeParticipants = true;
    public boolean includeSession = true;
    /**
     * Takes part in equals and hashCode; buildJson writes only ConversationId, IncludeParticipants
     * and IncludeSession.
     */
    public boolean includeHidden = false;

    public GetConversationDetailsRequest() {
    }

    public GetConversationDetailsRequest(long memberId) {
        this();
        setMemberId(memberId);
    }

    public boolean getIncludeHidden() {
        return includeHidden;
    }

    public boolean isIncludeParticipants() {
        return includeParticipants;
    }

    public boolean isIncludeSession() {
        return includeSession;
    }

    public void setConversationId(final long conversationId) {
        this.conversationId = conversationId;
    }

    public void setIncludeHidden(final boolean includeHidden) {
        this.includeHidden = includeHidden;
    }

    public void setIncludeParticipants(final boolean includeParticipants) {
        this.includeParticipants = includeParticipants;
    }

    public void setIncludeSession(final boolean includeSession) {
        this.includeSession = includeSession;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Compares the base state first, then each field in turn, and returns false at the first
        // mismatch.
        if (!super.equals(o)) return false;
        GetConversationDetailsRequest that = (GetConversationDetailsRequest) o;
        if (conversationId != that.conversationId)
            return false;
        if (includeParticipants != that.includeParticipants)
            return false;
        if (includeSession != that.includeSession)
            return false;
        return includeHidden == that.includeHidden;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(super.hashCode(), conversationId, includeParticipants, includeSession, includeHidden);
    }

    // EXTENDS BASE REQUEST
    @Override
    public void setAction(final String action) {
        // Passes the given action and the fixed name GetConversationDetails to
        // RequestFactory.buildAction.
        this.action = RequestFactory.buildAction(action, "GetConversationDetails");
    }

    @Override
    @Nullable
    public JSONObject buildJson(final boolean pretty) {
        try {
            JSONObject json = super.buildJson(pretty);
            // All three values are written every time, so with no setter calls the body holds the
            // id 0, IncludeParticipants true and IncludeSession true.
            json.put("ConversationId", conversationId);
            json.put("IncludeParticipants", includeParticipants);
            json.put("IncludeSession", includeSession);

            return json;
        } catch (Exception e) {
            // The failure is logged as a network warning and the method returns null, with no
            // error text kept on the request.
            Logger3.warn(tag, LogCategory.Network, e.toString());
        }
        return null;
    }

    public GetConversationDetailsRequest withConversationId(final long conversationId) {
        this.setConversationId(conversationId);
        return this;
    }

    public GetConversationDetailsRequest withIncludeHidden(final boolean includeHidden) {
        this.setIncludeHidden(includeHidden);
        return this;
    }

    public long getConversationId() {
        return conversationId;
    }

    public GetConversationDetailsRequest withIncludeParticipants(final boolean includeParticipants) {
        this.setIncludeParticipants(includeParticipants);
        return this;
    }

    public GetConversationDetailsRequest withIncludeSession(final boolean includeSession) {
        this.setIncludeSession(includeSession);
        return this;
    }
}
