/*
 * Declares the callbacks a conversation component implements for each conversation reply:
 * creation, deletion status, details, lists, participants, admins, channel, last message, leaving
 * and removal. Many success and failure pairs share one argument type, so the method called is
 * what separates the outcome.
 */
package app.events;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.conversation.Conversation;
import app.conversation.ConversationDetails;
import app.conversation.ConversationDetailsUpdate;
import app.conversation.ConversationKey;
import app.conversation.ConversationListResponse;
import app.conversation.ConversationMember;
import app.conversation.ConversationParticipantsResponseHandler;
import app.conversation.ConversationParticipantsUpdate;
import app.conversation.ContentHolder;

import java.util.ArrayList;

/**
 * There are no default methods, so each implementation must override every conversation callback.
 */
public interface ConversationEventListener {
	/**
	 * Shares Conversation with onConversationCreated.
	 */
	void onConversationCreateFailed(Conversation conversation);
	
	/**
	 * Shares ConversationKey with onConversationDeleteStatusUpdateFailed.
	 */
	void onConversationDeleteStatusUpdated(ConversationKey convKey);
	
	void onConferenceCallParticipantsReceived(@NonNull ConversationParticipantsResponseHandler response);
	
	/**
	 * Shares the non-null ConversationDetails with onConversationDetailsFailed and, unannotated,
	 * with onConversationDetailsReceivedForNewMessage.
	 */
	void onConversationDetailsReceived(@NonNull ConversationDetails details);
	
	void onConversationListFailed(@NonNull ConversationListResponse response);
	
	/**
	 * Status update failure carries only an error String; success carries a ConversationMember.
	 */
	void onConversationStatusUpdateFailed(String error);
	
	/**
	 * The conversation id and member id arrive as raw longs, and no range is declared here.
	 */
	void onConversationLeft(long conversationId, long memberId);
	
	void onConversationAdminsUpdated(@NonNull ConversationParticipantsUpdate update);
	
	void onConversationStatusUpdated(ConversationMember member);
	
	/**
	 * Participant updates come as a list of ConversationDetails, which may hold several entries.
	 */
	void onConversationParticipantsUpdated(ArrayList<ConversationDetails> detailsList);
	
	void onConversationRemoved(long conversationId);
	
	void onConversationCreated(Conversation conversation);
	
	void onLastMessageUpdated(ConversationDetails details);
	
	/**
	 * Leave failure carries the conversation id and an error String, but no member id.
	 */
	void onConversationLeaveFailed(long conversationId, String error);
	
	void onConversationListReceived(@NonNull ConversationListResponse response);
	
	void onConversationContactsListUpdated(@NonNull ConversationDetails details);
	
	/**
	 * Remove failure carries only the id, with no error text.
	 */
	void onConversationRemoveFailed(long conversationId);
	
	void onConversationChannelUpdated(@NonNull ContentHolder holder);
	
	void onConversationDetailsFailed(@NonNull ConversationDetails details);
		
	void onConversationDeleteStatusUpdateFailed(ConversationKey convKey);
	
	/**
	 * Details update failure is a String; success takes a non-null ConversationDetailsUpdate.
	 */
	void onConversationDetailsUpdateFailed(String error);
	
	/**
	 * Unlike onConversationAdminsUpdated, which takes a non-null update, this update is marked nullable, so
	 * implementations must handle a missing value.
	 */
	void onConversationAdminsUpdateFailed(@Nullable ConversationParticipantsUpdate update);
	
	void onConversationDetailsUpdated(@NonNull ConversationDetailsUpdate update);
	
	/**
	 * Takes the same ConversationDetails type as onConversationDetailsReceived but has no nullness
	 * annotation.
	 */
	void onConversationDetailsReceivedForNewMessage(ConversationDetails details);
	
}
