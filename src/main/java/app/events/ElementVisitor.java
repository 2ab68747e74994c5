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
	 * A mutable holder with public fields and matching accessors. checked is a boxed Boolean and
	 * may be null, while visible defaults to false.
	 */
	public static class ElementLayout {
		public long startOffset;
		public long endOffset;
		/**
		 * length is stored on its own and is not derived from the offsets here.
		 */
		public long length;
		public Boolean checked;
		public boolean visible;

		public long getEndOffset() {
			return endOffset;
		}

		public long getStartOffset() {
			return startOffset;
		}

		public long getLength() {
			return length;
		}

		public boolean isVisible() {
			return visible;
		}

		public Boolean getChecked() {
			return checked;
		}

		public void setEndOffset(long endOffset) {
			this.endOffset = endOffset;
		}

		public void setStartOffset(long startOffset) {
			this.startOffset = startOffset;
		}

		public void setLength(long length) {
			this.length = length;
		}

		public void setVisible(boolean visible) {
			this.visible = visible;
		}

		public void setChecked(Boolean checked) {
			this.checked = checked;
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
