package app.events;

import androidx.annotation.NonNull;

import enums.ModerationState;
import app.request.UpdateIpMessageStatusRequest;
import push.MessageDeletedEvent;
import push.MessageDetailsResponse;
import push.MessageListResponse;
import push.PendingMessage;

public interface ElementVisitor {
	void onMessageDeleted(MessageDeletedEvent event);

	void onMessagesListReceived(MessageListResponse response);

	void onMessageDetailsFailed(MessageDetailsResponse response);

	void onMessageModerated(@NonNull ElementState state);

	void onMessagesListFailed(MessageListResponse response);

	void onMessageDelivered(ElementLayout layout);

	/**
	 * The only callback here that takes no argument.
	 */
	void onMessageStatusRefreshFailed();

	void onMessageOpened(ElementLayout layout);

	void onMessageDetailsReceived(MessageDetailsResponse response);

	void onMessageStatusRefreshed(UpdateIpMessageStatusRequest request);

	void onMessageSendFailed(PendingMessage message);

	void onMessageSent(PendingMessage message);

	/**
	 * A mutable holder with public fields and matching accessors. outgoing is a boxed Boolean and
	 * may be null, while read defaults to false.
	 */
	public static class ElementLayout {
		public long conversationId;
		public long memberId;
		/**
		 * messageId is stored on its own and is not derived from the other ids here.
		 */
		public long messageId;
		public Boolean outgoing;
		public boolean read;

		public long getMemberId() {
			return memberId;
		}

		public long getConversationId() {
			return conversationId;
		}

		public long getMessageId() {
			return messageId;
		}

		public boolean isRead() {
			return read;
		}

		public Boolean getOutgoing() {
			return outgoing;
		}

		public void setMemberId(long memberId) {
			this.memberId = memberId;
		}

		public void setConversationId(long conversationId) {
			this.conversationId = conversationId;
		}

		public void setMessageId(long messageId) {
			this.messageId = messageId;
		}

		public void setRead(boolean read) {
			this.read = read;
		}

		public void setOutgoing(Boolean outgoing) {
			this.outgoing = outgoing;
		}
	}

	/**
	 * moderationState starts from ModerationState.createDefault(), so a fresh instance is non-null. messageId, conversationId
	 * and depth start at zero.
	 */
	public static class ElementState {
		public long messageId;
		public long conversationId;
		public long depth;

		@NonNull
		public ModerationState moderationState = ModerationState.createDefault();
	}

}
