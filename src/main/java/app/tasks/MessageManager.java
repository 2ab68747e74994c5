/*
 * Accepts message operations from callers, checks shutdown or connectivity, and hands each to the
 * inherited postDefault or postQueued runner. It returns a BulkDeleteResult at once, without
 * waiting for the work to finish. Each posted lambda goes through a private *Runnable wrapper into
 * a public @WorkerThread *Task method; that method returns early when BaseService.isActive() is
 * false, makes its request through the ReportSender from ComponentRegistry, and logs any exception
 * instead of throwing it. Sending differs: it wraps the request in a SendMessageTask on SendQueue,
 * and the task removes itself from that queue when it has run.
 */
package app.tasks;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.call.MessageEventListener;
import app.chat.model.LogCategory;
import app.contacts.ConversationGateway;
import app.contacts.LastUpdateTracker;
import app.contacts.MessageRepository;
import app.brilemex.EventBus;
import app.gateway.ComponentRegistry;
import app.gateway.ReportSender;
import app.log.Logger3;
import app.request.DeleteMessageRequest;
import app.request.GetMessageDetailsRequest;
import app.request.ListMessagesRequest;
import app.request.SendMessageRequest;
import app.request.UpdateIpMessageStatusRequest;
import app.sync.BulkDeleteResult;
import app.sync.SyncManager;

import com.dravenex.sl2.CTAppExtension;

import dates.DateParser;

import mime.DialogUtils;

import network.NetworkClient;

import util.NetworkChecker;

import sendqueue.SendQueue;

public class MessageManager extends BaseService {
    public final String TAG = MessageManager.class.getSimpleName();
    /**
     * Shared instance written once under the class lock; it is volatile so a thread that reads it
     * as non-null also sees the fully built object.
     */
    public static volatile MessageManager INSTANCE;

    public MessageManager() {
        super(0);
    }

    /**
     * Double-checked lazy creation. The unlocked read skips the lock once the instance exists, and
     * the second read inside the lock stops two racing threads from each creating one. Copying
     * into result means the volatile field is read only once on the fast path.
     */
    public static MessageManager getInstance() {
        MessageManager result = INSTANCE;
        if (result == null) {
            synchronized (MessageManager.class) {
                result = INSTANCE;
                if (result == null) {
                    result = new MessageManager();
                    INSTANCE = result;
                }
            }
        }
        return result;
    }

    /**
     * Returns SUCCESS as soon as the work is posted, not when it finishes. Only shutdown is
     * checked here, so listing is posted without any connectivity test.
     */
    @NonNull
    public BulkDeleteResult listMessages(@NonNull ListMessagesRequest request) {
        if (shutdownFlag.get()) {
            return BulkDeleteResult.SHUTDOWN;
        }
        postDefault(() -> MessageManager.this.listMessagesRunnable(request));
        return BulkDeleteResult.SUCCESS;
    }

    @NonNull
    public BulkDeleteResult sendMessage(@NonNull SendMessageRequest request) {
        if (shutdownFlag.get()) {
            return BulkDeleteResult.SHUTDOWN;
        }
        Context context = getContext();
        boolean isOnline;
        // isOnline is false only when the device is not connected and offline sending is enabled.
        // A device that is disconnected with offline sending disabled still gets true, so the call
        // returns SUCCESS and the task later takes the sendTrace path rather than replayTrace.
        if (!NetworkChecker.INSTANCE.isConnected(context) && NetworkClient.isOfflineSendingEnabled()) {
            isOnline = false;
        } else {
            isOnline = true;
        }

        // The flag is captured now and stored on the task, so the path the task takes is fixed at
        // enqueue time and is not checked again when it runs.
        SendQueue.getInstance().enqueue(new SendMessageTask(request, isOnline));

        if (isOnline) {
            return BulkDeleteResult.SUCCESS;
        } else {
            return BulkDeleteResult.NO_INTERNET_CONNECTION;
        }
    }

    @NonNull
    public BulkDeleteResult deleteMessage(@NonNull DeleteMessageRequest request) {
        // Delete requests and detail requests are posted only when checkConnectivity returns
        // SUCCESS. Any other value is returned unchanged and nothing is posted.
        BulkDeleteResult checkResult = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == checkResult) {
            postQueued(() -> MessageManager.this.deleteMessageRunnable(request));
        }
        return checkResult;
    }

    @NonNull
    public BulkDeleteResult getMessageDetails(@NonNull GetMessageDetailsRequest request) {
        BulkDeleteResult checkResult = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == checkResult) {
            postQueued(() -> MessageManager.this.getMessageDetailsRunnable(request));
        }
        return checkResult;
    }

    @NonNull
    public BulkDeleteResult syncMessageList(long memberId) {
        if (shutdownFlag.get()) {
            return BulkDeleteResult.SHUTDOWN;
        }
        postDefault(() -> MessageManager.this.syncMessageListRunnable(memberId));
        return BulkDeleteResult.SUCCESS;
    }

    /**
     * Passes the three page values through unchanged; the task treats a preMessageListPageIndex of
     * 0 as nothing to load.
     */
    @NonNull
    public BulkDeleteResult syncHistoryMessageList(long memberId, int preMessageListPageIndex, int reqMsgListPageSize, int requestPageSize) {
        if (shutdownFlag.get()) {
            return BulkDeleteResult.SHUTDOWN;
        }
        postDefault(() -> MessageManager.this.syncHistoryMessageListRunnable(memberId, preMessageListPageIndex,
                reqMsgListPageSize, requestPageSize));
        return BulkDeleteResult.SUCCESS;
    }

    /**
     * Posts through postQueued, as delete and detail requests do, but checks only shutdown and not
     * connectivity.
     */
    @NonNull
    public  BulkDeleteResult updateIpMessageStatusAsync(@NonNull final UpdateIpMessageStatusRequest request) {
        if (shutdownFlag.get()) {
            return BulkDeleteResult.SHUTDOWN;
        }
        postQueued(() -> MessageManager.this.updateIpMessageStatusRunnable(request));
        return  BulkDeleteResult.SUCCESS;
    }

    @WorkerThread
    public void updateMessageStatus(@NonNull final UpdateIpMessageStatusRequest request) {
        updateMessageStatusTask(request);
    }

    @WorkerThread
    public final void deleteMessageTask(@NonNull DeleteMessageRequest request) {
        // Returns quietly when the service is inactive; a caller that already got SUCCESS from the
        // posting method is not told that nothing was sent.
        if (!BaseService.isActive()) return;
        try {
            ComponentRegistry.getInstance().getReportSender().sendEvent(getContext(), request);
        } catch (Exception error) {
            Logger3.error(TAG, LogCategory.Message, "Delete Message Task Exception", error);
        }
    }

    private void deleteMessageRunnable(DeleteMessageRequest request) {
        deleteMessageTask(request);
    }

    @WorkerThread
    public final void getMessageDetailsTask(@NonNull GetMessageDetailsRequest request) {
        if (!BaseService.isActive()) return;
        try {
            ComponentRegistry.getInstance().getReportSender().sendBatch(getContext(), request);
        } catch (Exception error) {
            Logger3.error(TAG, LogCategory.Message, "Get Message Details Task Exception", error);
        }
    }

    private void getMessageDetailsRunnable(GetMessageDetailsRequest request) {
        getMessageDetailsTask(request);
    }

    @WorkerThread
    public final void listMessagesTask(@NonNull ListMessagesRequest request) {
        if (!BaseService.isActive()) return;
        try {
            String lastSyncUpdate = request.getFromLastUpdate();
            // A null fromLastUpdate always proceeds. Otherwise the request is dropped when the
            // stored sync time for the conversation is strictly newer: a stored 2000 ms against a
            // request time that parses to 1500 ms is ignored, while equal times still send.
            if (lastSyncUpdate != null) {
                Long currentSyncTime = ConversationGateway.getInstance().getLastSyncTime(request.getConversationId());
                if (currentSyncTime != null && currentSyncTime > DateParser.toMillis(lastSyncUpdate)) {
                    Logger3.d(TAG, LogCategory.Message, "ListMessages: Ignoring Runnable");
                    return;
                }
            }
            Logger3.d(TAG, LogCategory.Message, "getMessageList: conversationId = " + request.getConversationId());
            ComponentRegistry.getInstance().getReportSender().sendMetric(getContext(), request);
            Logger3.d(TAG, LogCategory.Message, "ListMessages: Complete conversationId = " + request.getConversationId());
        } catch (Exception error) {
            Logger3.error(TAG, LogCategory.Message, "ListMessages: Task Exception", error);
        }
    }

    private void listMessagesRunnable(ListMessagesRequest request) {
        listMessagesTask(request);
    }

    /**
     * Fetches the member's message list in descending order, 32 per page from page 1, starting at
     * the stored last-update time for the ListMessages module.
     */
    @WorkerThread
    public final void syncMessageListTask(long memberId) {
        if (!BaseService.isActive()) return;
        try {
            // The state object travels with the request as userData. The loop below reads hasMore
            // and reachedEnd from it after each send, so the send call must set those fields for
            // the sync to continue past one pass.
            final MessageEventListener.MessageListState messageListState = new MessageEventListener.MessageListState();
            messageListState.skipStatusUpdate = true;
            messageListState.pageSize = 0;

            boolean isIncremental = true;
            String lastUpdateTime = LastUpdateTracker.getInstance().getLastUpdateTime(memberId,
                    LastUpdateTracker.ModuleName.ListMessages);

            // No stored time means a full sync: the default start time from SyncManager is used
            // and isIncremental becomes false. That also turns includeDeleted off, so deleted
            // messages are requested only on incremental syncs.
            if (lastUpdateTime == null) {
                isIncremental = false;
                lastUpdateTime = SyncManager.getDefaultFromLastUpdateTime(memberId, "syncMessageList");
            }

            final ListMessagesRequest listMessagesRequest = new ListMessagesRequest();
            listMessagesRequest.memberId = memberId;
            listMessagesRequest.fromLastUpdate = lastUpdateTime;
            listMessagesRequest.sortOrder = ListMessagesRequest.SortOrder.Descending;
            listMessagesRequest.includeDeleted = isIncremental;
            listMessagesRequest.pageSize = 32;
            listMessagesRequest.pageIndex = 1;
            listMessagesRequest.userData = messageListState;
            Logger3.d(TAG, LogCategory.Sync, "syncMessageList: Begin Sync memberId = " + memberId);

            ReportSender sender = ComponentRegistry.getInstance().getReportSender();
            boolean loadComplete = false;
            // The same request object is sent on each pass, and this loop does not change
            // pageIndex itself. It stops when a send leaves hasMore false or sets reachedEnd.
            while (!loadComplete) {
                sender.sendMetric(getContext(), listMessagesRequest);
                if (!messageListState.hasMore || messageListState.reachedEnd) {
                    loadComplete = true;
                }
                // Clearing hasMore after every pass means the loop ends unless the next send sets
                // it again, so a send that never touches the state runs exactly once.
                messageListState.hasMore = false;
            }
            Logger3.d(TAG, LogCategory.Sync, "syncMessageList: End Sync memberId = " + memberId);
        } catch (Exception error) {
            Logger3.error(TAG, LogCategory.Sync, "syncMessageList: Task Exception", error);
        }
    }

    private void syncMessageListRunnable(long memberId) {
        syncMessageListTask(memberId);
    }

    /**
     * Pages backward through the member's history from the caller's page index, using the caller's
     * page sizes and always including deleted messages.
     */
    @WorkerThread
    public final void syncHistoryMessageListTask(long memberId, int preMessageListPageIndex, int reqMsgListPageSize, int requestPageSize) {
        if (!BaseService.isActive()) return;
        try {
            // The begin event and the historySyncInProgress flag are set before the page check and
            // the shutdown check, so they are set even when either check returns without sending.
            EventBus.getInstance().post("EVENT_SYNC_HISTORY_BEGIN", null);
            DialogUtils.historySyncInProgress = true;

            int beginPage = preMessageListPageIndex;
            // A starting page of 0 returns before any request is built or sent.
            if (beginPage == 0) {
                return;
            }
            final MessageEventListener.MessageListState messageListState = new MessageEventListener.MessageListState();
            messageListState.skipStatusUpdate = true;
            messageListState.notifyOnLoad = true;
            messageListState.pageSize = reqMsgListPageSize;
            String lastUpdateTime = SyncManager.getDefaultFromLastUpdateTime(memberId, "syncHistoryMessageList");

            final ListMessagesRequest listMessagesRequest = new ListMessagesRequest();
            listMessagesRequest.memberId = memberId;
            listMessagesRequest.pageIndex = beginPage;
            listMessagesRequest.userData = messageListState;
            listMessagesRequest.sortOrder = ListMessagesRequest.SortOrder.Descending;
            listMessagesRequest.pageSize = requestPageSize;
            listMessagesRequest.includeDeleted = true;
            listMessagesRequest.fromLastUpdate = lastUpdateTime;
            Logger3.d(TAG, LogCategory.Sync, "syncHistoryMessageList: memberId = " + memberId);

            ReportSender sender = ComponentRegistry.getInstance().getReportSender();
            // Shutdown is checked once here, after the request is built; the loop below does not
            // check it again between pages.
            if (BaseService.shutdownFlag.get()) {
                return;
            }
            boolean noMoreRequest = false;
            // Continues only while a send leaves hasMore true and reachedEnd false. hasMore is
            // then reset, as in syncMessageListTask, so each extra pass needs the send to set it
            // again.
            while (!noMoreRequest) {
                sender.sendMetric(getContext(), listMessagesRequest);
                if (messageListState.hasMore &&
                        !messageListState.reachedEnd) {
                    noMoreRequest = false;
                } else {
                    noMoreRequest = true;
                }
                messageListState.hasMore = false;
            }
            Logger3.d(TAG, LogCategory.Sync, "syncHistoryMessageList: Complete memberId = " + memberId);
        } catch (Exception error) {
            Logger3.error(TAG, LogCategory.Sync, "syncHistoryMessageList: Task Exception", error);
        }
    }

    private void syncHistoryMessageListRunnable(long memberId, int preMessageListPageIndex, int reqMsgListPageSize, int requestPageSize) {
        syncHistoryMessageListTask(memberId, preMessageListPageIndex, reqMsgListPageSize, requestPageSize);
    }

    /**
     * Marks a message as read, first making sure it counts as received.
     */
    @WorkerThread
    public final void updateIpMessageStatusTask(@NonNull UpdateIpMessageStatusRequest request) {
        if (!BaseService.isActive()) return;
        try {
            boolean received;
            // A null answer from the repository is treated like false and takes the received-first
            // path.
            Boolean isDelivered = MessageRepository.getInstance().hasMessageBetween(
                    request.getMemberId(), request.getConversationId(), request.getLastMessageId());
            if (isDelivered != null && isDelivered) {
                received = true;
            } else {
                Logger3.d(this.TAG, null, "UpdateIpMessageStatus: Attempt to READ not yet DELIVERED message("
                        + request.getLastMessageId() + ") - (BO RECIPIENTS_RECEIPT value is FALSE AND our local flag is FALSE).");
                // Send a non-read copy first so the message is marked as received
                final UpdateIpMessageStatusRequest newRequest = new UpdateIpMessageStatusRequest(request);
                newRequest.markAsOpen = false;
                // received takes the result of checkPending on the copy, so a false return stops
                // the read update below.
                received = ComponentRegistry.getInstance().getReportSender().checkPending(getContext(), newRequest);
            }
            // The original request is switched to markAsOpen true only after the copy was made, so
            // the copy keeps markAsOpen false.
            request.withMarkAsOpen(true);
            // Sends the read update only when the message was already known or the received copy
            // succeeded; otherwise it logs and stops.
            if (received) {
                ComponentRegistry.getInstance().getReportSender().checkPending(getContext(), request);
                return;
            }
            Logger3.d(TAG, null, "UpdateIpMessageStatus: message(" + request.getLastMessageId() + ") wasn't updated as READ. Because prepended UpdateIpMessageStatus-RECEIVED API call was failed.");
        } catch (Exception error) {
            Logger3.error(TAG, LogCategory.Message, "updateMessageStatus Task Exception", error);
        }
    }

    private void updateIpMessageStatusRunnable(UpdateIpMessageStatusRequest request) {
        updateIpMessageStatusTask(request);
    }

    /**
     * Always sends with markAsOpen forced to false, changing the caller's request object in place
     * before sending.
     */
    @WorkerThread
    public final void updateMessageStatusTask(@NonNull UpdateIpMessageStatusRequest request) {
        if (!BaseService.isActive()) return;
        try {
            request.withMarkAsOpen(false);
            ComponentRegistry.getInstance().getReportSender().checkPending(getContext(), request);
        } catch (Exception error) {
            Logger3.error(TAG, LogCategory.Network, "updateMessageStatus Task Exception", error);
        }
    }

    /**
     * Queued unit of sending work that holds the request, its tracking id and the connectivity
     * decision made in sendMessage.
     */
    public static class SendMessageTask implements Runnable {
        public SendMessageRequest message;
        /**
         * Copied from the request's tracking id at construction and used as the key when the task
         * is removed from SendQueue.
         */
        public String messageId;
        public boolean internetAvailable;

        public SendMessageTask(SendMessageRequest message, boolean internetAvailable) {
            this.message = message;
            this.internetAvailable = internetAvailable;
            this.messageId = message.getTrackingId();
        }

        public String getMessageId() {
            return messageId;
        }

        @Override
        public void run() {
            String eventTag = SendMessageTask.class.getSimpleName();
            try {
                // Even this early return runs the finally block, so an inactive service still
                // removes the task from the queue.
                if (!BaseService.isActive()) return;

                final ReportSender reportSender = ComponentRegistry.getInstance().getReportSender();
                if (internetAvailable) {
                    // A task that was connected at enqueue time sends with sendTrace, and one that
                    // was not uses replayTrace. Both use the application context from
                    // CTAppExtension rather than the manager's context.
                    reportSender.sendTrace(CTAppExtension.getAppContext(), message);
                } else {
                    reportSender.replayTrace(CTAppExtension.getAppContext(), message);
                }

            } catch (Exception error) {
                Logger3.error(MessageManager.class.getSimpleName() + "." + eventTag, LogCategory.Message, "Send Message Task Exception", error);
            } finally {
                // Removal happens after success, failure or early return alike, so a task does not
                // stay in SendQueue once it has run.
                SendQueue.getInstance().remove(messageId);
            }
        }
    }
}
