/*
 * Carries a conversation id, its participant list and the admin-update request it came from, as a
 * BaseResponse. toJson writes only the id and the participants.
 */
package app.conversation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.request.UpdateConversationAdminsRequest;

import java.util.ArrayList;

import org.json.JSONObject;

import response.BaseResponse;

public class ConversationParticipantsUpdate extends BaseResponse {
    public long conversationId;
    /**
     * Non-null by default, so addParticipant can append without a null check.
     */
    @NonNull
    public ArrayList<Participant2> participants = new ArrayList<>();
    @Nullable
    public UpdateConversationAdminsRequest createdBy;

    public void addParticipant(@NonNull Participant2 participant) {
        participants.add(participant);
    }

    public long getConversationId() {
        return conversationId;
    }

    @Nullable
    public UpdateConversationAdminsRequest getCreatedBy() {
        return createdBy;
    }

    @NonNull
    public ArrayList<Participant2> getParticipants() {
        return participants;
    }

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    public void setCreatedBy(@Nullable UpdateConversationAdminsRequest createdBy) {
        this.createdBy = createdBy;
    }

    /**
     * Replaces the list object itself, so later addParticipant calls append to the caller's list.
     */
    public void setParticipants(@NonNull ArrayList<Participant2> participants) {
        this.participants = participants;
    }

    /**
     * createdBy is not written. Any exception goes to handleError and null is returned.
     */
    @Nullable
    @Override
    public JSONObject toJson() {
        try {
            JSONObject json = super.toJson();

            putValue("ConversationId", this.conversationId, json);
            putList("Participants", this.participants, json);

            return json;
        } catch (Exception ex) {
            handleError(ex);
            return null;
        }
    }
}
