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
 * There are no default methods, so each implementation must override every shape callback.
 */
public interface ShapeListener {
	void onPathStart(Conversation value);
	
	void onPathEnd(ConversationKey value);
	
	void onFillSet(@NonNull ConversationParticipantsResponseHandler value);
	
	void onStrokeSet(@NonNull ConversationDetails request);
	
	void onClip(@NonNull ConversationListResponse request);
	
	void onFontName(String value);
	
	/**
	 * Width and height arrive as raw longs, and no range is declared here.
	 */
	void onSizeChanged(long toWidth, long toHeight);
	
	void onTransform(@NonNull ConversationParticipantsUpdate update);
	
	void onGradient(ConversationMember value);
	
	void onPointsSet(ArrayList<ConversationDetails> points);
	
	void onWidthSet(long width);
	
	void onPathAppend(Conversation request);
	
	void onFillPattern(ConversationDetails request);
	
	void onTimestampLabel(long level, String value);
	
	void onLineCap(@NonNull ConversationListResponse request);
	
	void onStrokePattern(@NonNull ConversationDetails request);
	
	void onOpacitySet(long alpha);
	
	void onShadow(@NonNull ContentHolder value);
	
	void onBlendMode(@NonNull ConversationDetails request);
		
	void onImageDraw(ConversationKey image);
	
	void onTextDraw(String text);
	
	/**
	 * Unlike onTransform, which takes a non-null update, this update is marked nullable, so
	 * implementations must handle a missing value.
	 */
	void onMatrixApply(@Nullable ConversationParticipantsUpdate update);
	
	void onFontSet(@NonNull ConversationDetailsUpdate update);
	
	void onRotation(ConversationDetails request);
	
}
