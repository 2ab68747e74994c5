/*
 * Coordinates data synchronization with the server for each member account: most sync methods read
 * the module's last update time from LastUpdateTracker, fall back to a retention-based default
 * when it is null, build a request and hand it to a service singleton such as ConversationTasks,
 * MessageManager or VoiceServerTasks. runFullSync and runForwardSync chain these calls per member
 * and then post runnables through AccountService that fire sync events and clear the running flag.
 * Message status notifications and background message-list refreshes are debounced on a
 * main-looper Handler, with pendingTasks supplying the token strings so that posting the same key
 * again cancels the earlier callback. A static AtomicBoolean with a matching LiveData publishes
 * whether a full sync is running, and a lock guards the list of members marked as actively
 * syncing.
 */
package app.sync;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dravenex.secureline.executive.service.sync.exchange.ExchangeSyncService;
import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import app.model.MemberAccount;
import app.phone.ListDiffer;
import phonerequest.ListBlockedNumbersRequest;
import app.brilemex.EventBus;
import status.CallRecordStatus;
import db.ListRecordedCallsRequest;
import db.UpdateRecordedCallRequest;
import app.chat.model.AccountType;
import app.chat.model.LogCategory;
import app.chat.model.Message2;
import app.chat.model.TextMessage;
import mime.AppInfo;
import mime.CallUtils;
import mime.DialogUtils;
import common.UnknownLabels;
import common.UsageReporting;
import app.config.ConfigKey;
import app.config.LicenseEntity;
import response.ContactsResponse;
import app.conversation.ConversationDetails;
import app.contacts.CallDataStore;
import app.contacts.CallLogRepository;
import app.contacts.ContactDataFacade;
import app.contacts.ContactStore;
import app.contacts.ConversationGateway;
import app.contacts.FileDao;
import app.contacts.LastUpdateTracker;
import app.contacts.MessageRepository;
import app.contacts.ModuleLastSyncDao;
import app.contacts.SyncType;
import app.device.DeviceInfo;
import app.call2.ErrorLogger;
import app.events.ElementVisitor;
import exchange.ExchangeDataSource;
import adapters.ExchangeDataSourceProvider;
import executor.BackgroundExecutor;
import app.contacts2.FileCacheDao;
import model.ContactKinds;
import app.feature.Sl2Licenses;
import app.log.Logger3;
import app.call.MessageEventListener;
import mime.ConversationNavigator;
import network.FeatureToggles;
import util.AppPreferences;
import push.FilePush;
import push.ReceiptPush;
import queue.PendingMessageQueue;
import app.request.GetConversationDetailsRequest;
import app.request.GetMyProfileRequest;
import app.request.ListContactsRequest;
import app.request.ListConversationsRequest;
import app.request.ListGroupsRequest;
import app.request.ListMessagesRequest;
import app.request.ProfileAvatarRequest;
import app.request.RegisterDeviceRequest;
import app.request.SendMessageRequest;
import scheduled.ScheduledMessageRequest;
import app.di2.SessionState;
import settings.AccountConfigRequest;
import settings.FeatureConfigRequest;
import settings.MessagingConfigRequest;
import settings.ServerConfigRequest;
import settings.VoiceConfigRequest;
import app.store.DomainStore;
import app.store.MemberCache;
import app.tasks.AccountService;
import app.tasks.AvatarLogoService;
import app.tasks.BaseService;
import tasks.ConfigService;
import app.tasks.ContactsService;
import app.tasks.ConversationTasks;
import app.tasks.GroupTasks;
import app.tasks.MessageManager;
import app.tasks.PhoneNumberService;
import app.tasks.MemberService;
import app.tasks.PtShimTxMessagingTemplate;
import app.tasks.ScheduledMessageManager;
import app.tasks.VoiceServerTasks;
import templatemodel.MessagingTemplatesResponse;
import templates.ListMessagingTemplatesRequest;
import dates.DateParser;

/**
 * Used as a process-wide singleton through getInstance; several methods call getInstance() rather
 * than this, which reaches the same object only when this instance was itself created by
 * getInstance.
 */
public class SyncManager {

    /**
     * Log tag for this class's Logger3 calls; several methods take their own TAG parameter, which
     * hides this constant inside those methods.
     */
    public static final String TAG = "c0";

    /**
     * Must be volatile for the double-checked locking in getInstance: without it, another thread
     * could see a non-null reference before the constructor's writes to the fields below are
     * visible.
     */
    public static volatile SyncManager instance;
    /**
     * Records the hasList argument of the most recent syncMessages call, or the value from
     * setSyncFlag; getSyncFlag reads it back and nothing in this class resets it.
     */
    public boolean syncFlag = false;
    /**
     * Monitor guarding activeMemberIds; setMemberSyncActive, clearActiveMemberIds and
     * isMemberSyncActive each take it, so a check-then-add on the list cannot interleave with
     * another thread.
     */
    @NonNull
    public final Object lock = new Object();
    /**
     * Receives the incoming and broadcast message work that onIncomingMessage and
     * processIncomingBroadcastMessageWithNotification forward to it.
     */
    public final IncomingMessageHandler incomingMessageHandler = new IncomingMessageHandler();
    /**
     * Page size for the conversation request in syncHistoryMemberAccount, so each call asks for at
     * most 100 conversations.
     */
    public static final int MAX_BATCH_SIZE = 100;
    /**
     * Static, so it is shared by every instance; runFullSync sets it true at its start and its
     * last queued runnable sets it false, while runForwardSync and shouldSkipSync read it to avoid
     * overlapping a full sync.
     */
    @NonNull
    public static final AtomicBoolean syncRunning = new AtomicBoolean(false);
    /**
     * Observable mirror of syncRunning for UI code; it is written only through postValue in
     * setSyncRunning, so observers see changes on the main thread after a short delay.
     */
    @NonNull
    public static final MutableLiveData<Boolean> syncRunningLiveData = new MutableLiveData<>(Boolean.FALSE);
    /**
     * Holds the token strings currently posted on handler; a concurrent queue because keys are
     * added by callers on any thread and removed by runnables running on the background executor.
     */
    public ConcurrentLinkedQueue<String> pendingTasks = new ConcurrentLinkedQueue<>();
    /**
     * Bound to the main looper, so the delayed runnables below start on the main thread and each
     * immediately hands its real work to BackgroundExecutor.
     */
    @NonNull
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Member ids flagged as actively syncing; the contains check in setMemberSyncActive keeps each
     * id at most once, so the list behaves like a set.
     */
    @NonNull
    public final List<Long> activeMemberIds = new ArrayList<>();

    /**
     * Sets the atomic flag first so isSyncRunning sees the change at once; postValue then delivers
     * it to LiveData observers on the main thread, and if several values are posted before that
     * runs, observers receive only the last one.
     */
    public static void setSyncRunning(boolean active) {
        syncRunning.set(active);
        syncRunningLiveData.postValue(active);
    }

    /**
     * True only when both the conversation and message last update times are present for the
     * member, meaning both lists have been fetched at least once; a missing time for either gives
     * false.
     */
    public static boolean hasCachedListState(MemberAccount member) {
        return LastUpdateTracker.getInstance().getLastUpdateTime(member.getMemberId(), LastUpdateTracker.ModuleName.ListConversations) != null
                && LastUpdateTracker.getInstance()
                .getLastUpdateTime(member.getMemberId(), LastUpdateTracker.ModuleName.ListMessages) != null;
    }

    /**
     * Issues the same profile request as syncProfiles, but from a static context that has no
     * SyncManager instance at hand.
     */
    public static void postMemberSyncRequest(Long memberId) {
        GetMyProfileRequest request = new GetMyProfileRequest();
        request.memberId = memberId;
        MemberService.getInstance().getMyProfileAsync(request);
    }

    public static void logPeriodicalSyncStart(String TAG, MemberAccount member) {
        Logger3.debug(TAG, null, "Periodical Sync. Start MemberID=" + member.getMemberId());
    }

    /**
     * Static bridge to removePendingTask for callers holding a SyncManager reference.
     */
    public static void removePendingTaskOf(SyncManager manager, String pendingKey) {
        manager.removePendingTask(pendingKey);
    }

    public static String getTag() {
        return TAG;
    }

    public static void setSyncActive(boolean isActive) {
        setSyncRunning(isActive);
    }

    /**
     * Builds the fromLastUpdate string used when a module has no tracked time: now minus the
     * member's retention period in days, or a fixed UTC start of January 1 2020 when the retention
     * value is missing, unparsable, zero or negative. The format argument only labels the log
     * lines.
     */
    @NonNull
    public static String getDefaultFromLastUpdateTime(long memberId, @NonNull String format) {

        Long defFromLastUpdateTimestamp = null;
        Pair<Long, String> recievedRetentionPeriod = CallDataStore.getInstance()
                .getPairByType(ConfigKey.RetentionPolicy, memberId);
        int daysRetentionPeriod = 0;
        // Both the pair and its string value must be present; otherwise the method logs and goes
        // straight to the fixed fallback date.
        if (recievedRetentionPeriod != null && recievedRetentionPeriod.second != null) {
            try {
                daysRetentionPeriod = Integer.parseInt(recievedRetentionPeriod.second);
                if (daysRetentionPeriod <= 0) {
                    Logger3.debug(TAG, null, format
                            + ":getDefaultFromLastUpdateTime: memberId=" + memberId
                            + ", daysRetentionPeriod=" + daysRetentionPeriod);
                } else {
                    // The 24L makes the product long; with int arithmetic, 30 days would be 30 ×
                    // 86,400,000 = 2,592,000,000 ms and overflow past 2,147,483,647. With 30 days
                    // the result is now minus 2,592,000,000 ms.
                    defFromLastUpdateTimestamp = System.currentTimeMillis() - (daysRetentionPeriod * 24L * 60 * 60 * 1000L);
                    Logger3.debug(TAG, null, format
                            + ":getDefaultFromLastUpdateTime: memberId=" + memberId
                            + ", defFromLastUpdateTimestamp=" + defFromLastUpdateTimestamp
                            + ", daysRetentionPeriod=" + daysRetentionPeriod);
                }
            } catch (Exception e) {
                // unparsable retention period: fall back to the default below
            }
        } else {
            Logger3.debug(TAG, null, format + ":getDefaultFromLastUpdateTime: memberId=" + memberId
                        + ", retention policy is not set or invalid");
        }
        // Also catches a retention period so long that subtracting it from now gives zero or less,
        // which sends that case to the fixed date too.
        if (defFromLastUpdateTimestamp == null || defFromLastUpdateTimestamp <= 0) {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            // Month 0 is January; set does not clear the MILLISECOND field, so the fallback keeps
            // the current clock's milliseconds, anywhere from 0 to 999 past 00:00:01.
            calendar.set(2020, 0, 1, 0, 0, 1);
            defFromLastUpdateTimestamp = calendar.getTimeInMillis();
            Logger3.debug(TAG, null, format + ":getDefaultFromLastUpdateTime: memberId=" + memberId
                    + ", defFromLastUpdateTimestamp=" + defFromLastUpdateTimestamp + " (JAN 1 2020)");
        }
        // Every path ends here with a non-null timestamp, so callers can always put the result
        // into a request's fromLastUpdate.
        return DateParser.formatTimestamp(defFromLastUpdateTimestamp);
    }

    public static LiveData<Boolean> getSyncRunningLiveData() {
        return syncRunningLiveData;
    }

    /**
     * Double-checked locking: the unsynchronized first read avoids taking the class lock once the
     * instance exists, and the second read inside the lock stops two threads that both saw null
     * from creating two instances.
     */
    public static SyncManager getInstance() {
        SyncManager localInstance = instance;
        if (localInstance == null) {
            synchronized (SyncManager.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new SyncManager();
                }
            }
        }
        return localInstance;
    }

    public static boolean isSyncRunning() {
        return syncRunning.get();
    }

    /**
     * Skips when a full sync is already running or when the user preference disables sync; either
     * condition alone is enough.
     */
    public static boolean shouldSkipSync(Context context) {
        return isSyncRunning() || !(AppPreferences.isSyncEnabled(context));
    }

    public final void syncMessagesForMember(MemberAccount member) {
        syncMessages(member.getMemberId(), false);
    }

    /**
     * Runs the module's sync only when it has never been recorded (syncTime null) or when more
     * than module.interval milliseconds have passed since syncTime. Called from scheduleModuleSync
     * with the time loaded from ModuleLastSyncDao.
     */
    public final void syncModule(SyncType module, long memberId, Long syncTime) {

        long currTime = System.currentTimeMillis();

        // For example, with an interval of 900,000 ms, a last sync 600,000 ms ago is skipped and
        // one 1,000,000 ms ago runs; exactly equal to the interval is skipped because the test is
        // strictly greater.
        boolean isSyncTime = (syncTime == null) || (currTime - syncTime > module.interval);


        Logger3.debug(TAG, null,
                "MODULE_SYNC[" + memberId + "]: MODULE=" + module.name()
                        + ". SYNCTIME=" + syncTime
                        + ". CURR=" + currTime
                        + "\nPREFORMED=" + isSyncTime);

        if (isSyncTime) {
            // SyncType values without a case here fall through the switch and do nothing.
            switch (module) {
                case Contacts:
                    syncContacts(memberId, null);
                    break;
                case Groups:
                    syncGroups(memberId);
                    break;
                case Messages:
                    // includeDeleted is true only when a tracked time exists; when the retention
                    // default is used instead, deleted items are not requested.
                    boolean isFullSync = true;
                    String fromLastUpdateTime = LastUpdateTracker.getInstance()
                            .getLastUpdateTime(memberId, LastUpdateTracker.ModuleName.ListConversations);
                    if (fromLastUpdateTime == null) {
                        fromLastUpdateTime = getDefaultFromLastUpdateTime(memberId, "syncModuleRationale.conv");
                        isFullSync = false;
                    }
                    ListConversationsRequest conversationsRequest = new ListConversationsRequest(memberId);
                    conversationsRequest.includeDeleted = isFullSync;
                    conversationsRequest.fromLastUpdate = fromLastUpdateTime;
                    ConversationTasks.getInstance().listConversations(conversationsRequest);

                    // Reset before the message lookup so the message request's includeDeleted
                    // depends only on the message tracker, not on the conversation result above.
                    isFullSync = true;
                    String messagesFromLastUpdateTime = LastUpdateTracker.getInstance()
                            .getLastUpdateTime(memberId, LastUpdateTracker.ModuleName.ListMessages);
                    if (messagesFromLastUpdateTime == null) {
                        messagesFromLastUpdateTime = getDefaultFromLastUpdateTime(memberId, "syncModuleRationale.msg");
                        isFullSync = false;
                    }
                    ListMessagesRequest mRequest = new ListMessagesRequest(memberId);
                    mRequest.listType = 1;
                    mRequest.includeDeleted = isFullSync;
                    mRequest.fromLastUpdate = messagesFromLastUpdateTime;
                    MessageManager.getInstance().listMessages(mRequest);
                    break;
                case Profiles:
                    syncProfiles(memberId);
                    break;
                case CallLogs:
                    syncVoiceServerRecordedCalls(memberId, false);
                    break;
                case BlockedNumbers:
                    syncBlockedPhoneNumbers(memberId, false);
                    break;
                case ExchangeContacts:
                    syncExchangeContacts(memberId);
                    break;
                case MessagingConfig:
                    syncMessagingConfig(memberId);
                    break;
                case VoiceConfig:
                    syncVoiceConfig(memberId);
                    break;
            }
        }
    }

    /**
     * Only logs and forwards the call to incomingMessageHandler.
     */
    public void processIncomingBroadcastMessageWithNotification(long memberId, long conversationId, @NonNull String messageGuid, @NonNull String isRuok) {
        Logger3.debug(TAG, LogCategory.Message, "processIncomingBroadcastMessageWithNotification: currentMemberId = " + memberId + ".convID=" + conversationId);
        incomingMessageHandler.processBroadcastWithNotification(memberId, conversationId, messageGuid, isRuok);
    }


    /**
     * Only logs and forwards the call to incomingMessageHandler.
     */
    public void onIncomingMessage(long memberId, long conversationId, long messageId) {
        Logger3.debug(TAG, LogCategory.Message, "getIncomingMessage: currentMemberId = " + memberId + " conversationId = " + conversationId);
        incomingMessageHandler.processIncomingMessage(memberId, conversationId, messageId);
    }

    /**
     * Debounces the opened status notification: a call for the same member, conversation and
     * direction within 3 seconds replaces the pending one, so only the latest messageId is
     * reported. It also pushes back the 3-minute background message refresh. localMemberId is not
     * used.
     */
    public void scheduleMessageOpenedStatus(long serverMemberId, long localMemberId, boolean read, final long serverConversationId, final long messageId) {
        String key;
        ElementVisitor.ElementLayout layoutOpenedData = new ElementVisitor.ElementLayout();
        layoutOpenedData.memberId = serverMemberId;
        layoutOpenedData.conversationId = serverConversationId;
        layoutOpenedData.messageId = messageId;
        Message2 message = MessageRepository.getInstance().getMessage(messageId);

        // outgoing stays null when the message is not in the local repository, and that null is
        // also written into the key as the text "null".
        layoutOpenedData.outgoing = message != null ? message.isOutgoing() : null;
        layoutOpenedData.read = read;
        // The key combines member, conversation, direction and the runnable class name, so opened
        // and delivered notifications for the same conversation use different tokens and do not
        // cancel each other.
        key = uniquePendingKey(Long.toString(serverMemberId)
                + Long.toString(serverConversationId) + layoutOpenedData.outgoing + MessageStatusOpenedRunnable.class.getSimpleName());
        // Removing by this token works only because uniquePendingKey returned the exact String
        // instance used when the earlier callback was posted.
        handler.removeCallbacksAndMessages(key);
        // postAtTime with a token lets removeCallbacksAndMessages(key) cancel it later; the
        // runnable removes the key from pendingTasks once it has dispatched.
        handler.postAtTime(new MessageStatusOpenedRunnable(layoutOpenedData, key), key, SystemClock.uptimeMillis() + 3000);
        scheduleListMessages(serverMemberId);
    }

    /**
     * Same debounce as the opened status: one delivered notification per member and conversation
     * within a 3-second window, with the latest messageId winning, followed by a reschedule of the
     * background message refresh.
     */
    public void scheduleMessageDeliveredStatus(long serverMemberId, final long serverConversationId, final long messageId) {
        String key;
        ElementVisitor.ElementLayout layoutDeliveredData = new ElementVisitor.ElementLayout();
        layoutDeliveredData.memberId = serverMemberId;
        layoutDeliveredData.conversationId = serverConversationId;
        layoutDeliveredData.messageId = messageId;
        key = uniquePendingKey(Long.toString(serverMemberId) + Long.toString(serverConversationId) + MessageStatusReceiptRunnable.class.getSimpleName());
        handler.removeCallbacksAndMessages(key);
        handler.postAtTime(new MessageStatusReceiptRunnable(layoutDeliveredData, key), key, SystemClock.uptimeMillis() + 3000);
        scheduleListMessages(serverMemberId);
    }

    /**
     * Handles a push for a sent file in three cases: unknown conversation leads to a conversation
     * sync plus an initial message list sync; a known conversation but unknown file leads to a
     * message list sync; otherwise the cached file is updated from the push.
     */
    public void processSentFile(long currentMemberId, long convId, long fileId, FilePush fileModel){
        Logger3.debug(TAG, LogCategory.Message, "processSentFile: currentMemberId = " + currentMemberId + " conversationId = " + convId + " fileId = " + fileId);
        // A missing conversation means the message and file cannot be stored yet, so both lists
        // are fetched first and the push data is not applied.
        if (!ConversationGateway.getInstance().hasConversation(convId)) {
            getInstance().syncConversationList(currentMemberId);
            getInstance().syncMessageList(currentMemberId, false, true);
            return;
        }

        if (!FileCacheDao.getInstance().hasFile(fileId)) {
            getInstance().syncMessageList(currentMemberId, false, false);
            return;
        }

        // Applied only when both the conversation and file exist locally.
        FileDao.getInstance().updateFromPush(fileModel);
        Boolean isLast = ConversationGateway.getInstance().isLastMessage(currentMemberId, convId);
        // A null answer from isLastMessage skips the resync; only a definite false triggers it.
        if (isLast != null && !isLast) {
            getInstance().syncMessageList(currentMemberId, false, false);
        }
    }

    /**
     * Follows the same conversation and message checks as processSentFile, then stores the
     * ReceiptTime carried in the push's extra data. It returns silently only when the time is
     * positive and the repository reports a successful update.
     */
    public void processSentMessage(@NonNull ReceiptPush receiptPushSent, long currentMemberId, long convId, long messageId) {
        Logger3.debug(TAG, LogCategory.Message, "processSentMessage: currentMemberId = " + currentMemberId + " conversationId = " + convId + " messageId = " + messageId);
        if (!ConversationGateway.getInstance().hasConversation(convId)) {
            getInstance().syncConversationList(currentMemberId);
            getInstance().syncMessageList(currentMemberId, false, true);
            return;
        }

        if (!MessageRepository.getInstance().hasMessage(messageId)) {
            getInstance().syncMessageList(currentMemberId, false, false);
            return;
        }

        try {
            // Parsing or lookup failures end in the catch below and are logged; no resync is
            // started for them.
            long receiptTime = DateParser.parseTimestamp(receiptPushSent.getExtData().getString("ReceiptTime"));
            if (receiptTime > 0 && MessageRepository.getInstance().updateReceiptTime(convId, messageId, receiptTime)) {
                return;
            }
            Logger3.debug(TAG, null, "Failed updating ReceiptTime from Sent Push");
        } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("Error updating ReceiptTime from Sent Push="), TAG, null);
        }
    }

    /**
     * Resets the messaging templates last update time once, when the stored flag requests it.
     */
    @Deprecated
    public final void resyncMsgTemplatesIfRequired(@NonNull Context ctx, @NonNull String TAG) {
        // Prefix for the log lines below; the reset happens at most once, because the stored flag
        // is cleared right after the tracker's time is cleared.
        String error = "reSyncMsgTemplatesIfRequired: WORKAROUND 32954: ";
        try {
            if (AppPreferences.isTemplatesResetRequired(CTAppExtension.getAppContext())) {
                // Clearing the tracked time makes the next syncMessagingTemplates call send a null
                // fromLastUpdateTime, which sets isFullSync false there.
                LastUpdateTracker.getInstance().clearLastUpdateTime(LastUpdateTracker.ModuleName.ListMessagingTemplates);
                AppPreferences.setTemplatesResetRequired(CTAppExtension.appContext, false);
                Logger3.debug(TAG, null, error + "reset msg templates last update flag: SUCCESS");
            }
        } catch (Exception e) {
            Logger3.exception(TAG, null, error + "reset msg templates last update flag: EXCEPTION", e);
        } catch (Error e) {
            Logger3.error(TAG, null, error + "reset msg templates last update flag: ERROR", e);
        }
    }

    /**
     * Cancels every callback posted on handler and forgets all tokens, so no opened, delivered or
     * list-refresh runnable fires afterwards.
     */
    public void removeAllPendingMessagesTasks() {
        try {
            Logger3.debug(TAG, null, "removeAllPendingMessagesTasks. tasks in pending=" + pendingTasks.size());
            // A null token removes all callbacks and messages on this handler, not only those
            // posted with a key.
            handler.removeCallbacksAndMessages(null);
            pendingTasks.clear();
        } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("removeAllPendingMessagesTasks e="), TAG, null);
        }
    }

    /**
     * Called by each runnable after it dispatches, so the next schedule with the same text adds a
     * fresh key to the queue.
     */
    public final void removePendingTask(String key) {
        pendingTasks.remove(key);
    }

    /**
     * Resends unsent messages from the database that are absent from PendingMessageQueue, matching
     * by the message id converted to a string, which is also sent as the request's trackingId.
     */
    public final void syncMissingFromList(long currentMemberId) {
        List<String> messages = PendingMessageQueue.getInstance().getMessageIds();
        List<Message2> messagesDb = MessageRepository.getInstance().getUnsentMessages(currentMemberId);
        for (Message2 message : messagesDb) {
            String guid = String.valueOf(message.getId());
            // List.contains makes this a linear scan per message, so the loop costs the product of
            // the two list sizes.
            if (!messages.contains(guid)) {
                SendMessageRequest request = new SendMessageRequest();
                request.conversationId = message.getConversationId();
                request.body = message.getBody();
                request.trackingId = String.valueOf(message.getId());
                request.urgent = message.isUrgent();
                request.createdTime = message.getCreatedTime();
                request.memberId = currentMemberId;
                MessageManager.getInstance().sendMessage(request);
            }
        }

    }

    /**
     * Sends the registration and service URL usage report at most once per 12 hours, and only when
     * reporting is enabled and the user is registered and logged in; any exception is logged and
     * swallowed.
     */
    public void reportURLUsageToFirebase(@NonNull Context ctx) {
        try {
            // 12 × 60 × 60 × 1000 = 43,200,000 ms; a report stamped 10 hours ago returns here.
            long reportInterval = 12 * 60 * 60 * 1000L; //12 hours
            long lastReported = AppPreferences.getLastUrlUsageReportTime(ctx);
            if (System.currentTimeMillis() - lastReported < reportInterval) {
                return;
            }
            if (!UsageReporting.enabled) {
                return;
            }
            ConversationNavigator.initialize();
            if (AppPreferences.isRegistered(CTAppExtension.getAppContext())
                    && SessionState.isLoggedIn()) {
                String registrationURL = AppInfo.getRegistrationUrl();
                String serviceURL = DomainStore.getInstance().getServiceUrl();
                ArrayList<MemberAccount> memberAccounts = MemberCache.getInstance().getMemberAccounts();
                if (ListDiffer.reportUrlUsage(ctx, registrationURL, serviceURL, memberAccounts)) {
                    // The time is stored only on success, so a failed report is retried on the
                    // next call instead of waiting another 12 hours.
                    AppPreferences.setLastUrlUsageReportTime(
                            ctx,
                            System.currentTimeMillis());
                } else {
                    Logger3.debug(TAG, null, "reportURLUsageToFirebase: report failure");
                }
            }
        } catch (Exception ex) {
            ErrorLogger.logException(ex, new StringBuilder("reportURLUsageToFirebase: exception: "), TAG, null);
        }
    }

    public void resetActiveMemberIds() {
        clearActiveMemberIds();
    }

    /**
     * Debounces a background message list refresh per member: each call cancels the pending one
     * and restarts the 180,000 ms (3 minute) delay, so steady status traffic keeps pushing it
     * back.
     */
    public final void scheduleListMessages(long memberId) {
        String key = uniquePendingKey(Long.toString(memberId) + ListMessagesRunnable.class.getSimpleName());
        handler.removeCallbacksAndMessages(key);
        handler.postAtTime(new ListMessagesRunnable(memberId, key), key, SystemClock.uptimeMillis() + 180000);
    }

    public void setMemberSyncActive(long memberId, boolean isActive) {
        synchronized (lock) {
            if (isActive) {
                if (!activeMemberIds.contains(memberId)) {
                    activeMemberIds.add(memberId);
                }
            } else {
                // memberId is a primitive long, which cannot narrow to the int index overload, so
                // it is boxed and the Long is removed by value rather than by position.
                activeMemberIds.remove(memberId);
            }
        }
    }

    public void setSyncFlag(boolean flag) {
        this.syncFlag = flag;
    }

    /**
     * Runs processMemberAccountSync for each account returned by getDetails, which re-reads each
     * account by id.
     */
    public void syncAllMembers() {
        ContactDataFacade.getInstance().getDetails()
                .forEach(memberAccount -> processMemberAccountSync(memberAccount.getMemberId()));
    }

    /**
     * Proceeds only when no registration is pending, the app version already matches the one
     * stored from the server, and the device is registered; then it sends a RegisterDevice request
     * of type AppVersionUpdate.
     */
    @Keep
    public void forceRegisterDeviceForAppVersion() {
        Context context = CTAppExtension.getAppContext();
        if (AppPreferences.isRegistrationPending(context)) {
            return;
        }
        if (!isAppVersionUpToDate()) {
            return;
        }
        if (!AppPreferences.isRegistered(context)) {
            return;
        }
        ConversationNavigator.initialize();
        Logger3.debug(TAG, null, "Force calling RegisterDevice(for app version sync) is requested");
        final RegisterDeviceRequest registerDeviceRequest = new RegisterDeviceRequest();
        registerDeviceRequest.populateDeviceInfo(context);
        registerDeviceRequest.registrationType = RegisterDeviceRequest.RegistrationType.AppVersionUpdate;
        AccountService.getInstance().registerDevice(registerDeviceRequest);
    }

    @Keep
    public boolean checkAppVersionAndRegister() {
        if (isAppVersionUpToDate()) {
            return true;
        }
        Logger3.debug(TAG, null, "Actual app version doesn't match last app version sent by RegisterDevice. Call API.");
        final RegisterDeviceRequest registerDeviceRequest = new RegisterDeviceRequest();
        registerDeviceRequest.populateDeviceInfo(CTAppExtension.appContext);
        registerDeviceRequest.registrationType = RegisterDeviceRequest.RegistrationType.AppVersionUpdate;
        AccountService.getInstance().registerDevice(registerDeviceRequest);
        return false;
    }

    /**
     * Requests the avatar for individual accounts and the organization logo for all other member
     * types; nothing happens when the account is not found.
     */
    @Deprecated
    public void processMemberAccountSync(long memberId) {
        MemberAccount memberAccount = ContactDataFacade.getInstance()
                .getMemberAccount(memberId);
        if (memberAccount != null) {
            // The value passed as the name is the account's thumbnail field; updateMemberName
            // ignores it when it is null or empty.
            updateMemberName(memberId, memberAccount.thumbnail);
            if (memberAccount.memberType == AccountType.Individual.ordinal()) {
                AvatarLogoService.getInstance().refreshAvatar(memberId);
            } else {
                AvatarLogoService.getInstance().queueGetOrganizationLogo(memberId);
            }
        }
    }

    /**
     * Returns the result of queuing the request; isFullSync is true only when a tracked time
     * exists, and a null time is sent as is, with no retention default.
     */
    public BulkDeleteResult syncBlockedPhoneNumbers(long memberId, boolean isAllMembersSync) {
        Logger3.debug(TAG, LogCategory.Sync, "syncBlockedPhoneNumbers: currentMemberId = " + memberId);
        String fromLastUpdateTime = LastUpdateTracker.getInstance().getLastUpdateTime(memberId, LastUpdateTracker.ModuleName.ListBlockedPhoneNumbers);
        boolean isFullSync = fromLastUpdateTime != null;
        ListBlockedNumbersRequest request = new ListBlockedNumbersRequest(memberId);
        request.ownerId = memberId;
        request.fromLastUpdateTime = fromLastUpdateTime;
        request.isFullSync = isFullSync;
        return PhoneNumberService.getInstance()
                .queueListBlockedPhoneNumbers(request, isAllMembersSync);
    }

    /**
     * Chooses the start of the recorded calls request from three cases: the full-sync tracked time
     * if present, else the older tracked time together with a one-time status upload, else an
     * initial sync starting RECORDED_CALLS_PERIOD before now.
     */
    @NonNull
    public BulkDeleteResult syncVoiceServerRecordedCalls(long memberId, boolean isAllMembersSync) {
        ListRecordedCallsRequest request = new ListRecordedCallsRequest(memberId);
        String fromDateTime = LastUpdateTracker.getInstance()
                .getLastUpdateTime(memberId, LastUpdateTracker.ModuleName.GetVoiceServerRecodedCalls);
        String fullSyncFromDateTime = LastUpdateTracker.getInstance()
                .getLastUpdateTime(memberId, LastUpdateTracker.ModuleName.GetVoiceServerRecodedCallsLastUpdate);

        if (fullSyncFromDateTime != null) {
            request.fromDateTime = fullSyncFromDateTime;
        } else if (fromDateTime != null) {
            request.fromDateTime = fromDateTime;
            final String TAG = SyncManager.TAG;
            Logger3.debug(TAG, null, "CALL_STATUS_MIGRATION: BEGIN");
            if (CallLogRepository.getInstance().hasCallRecords(memberId)) {
                String memberGuid = ContactDataFacade.getInstance()
                        .getMemberGuid(memberId);
                if (memberGuid != null) {
                    // The three lists come from getCallNames, getCallUniqueIds and getCallNumbers
                    // and are sent as the New, Deleted and Listened unique ids respectively.
                    List<String> newCalls = CallLogRepository.getInstance().getCallNames(memberId),
                            deletedCalls = CallLogRepository.getInstance().getCallUniqueIds(memberId),
                            historyCalls = CallLogRepository.getInstance().getCallNumbers(memberId);

                    UpdateRecordedCallRequest listenedRequest = new UpdateRecordedCallRequest(memberId);
                    listenedRequest.guid = memberGuid;
                    listenedRequest.callStatus = CallRecordStatus.Listened;
                    // Above 1000 ids the request sets updateAll instead of listing them; for
                    // example 1500 ids send updateAll true and no uniqueIds, while 800 ids send
                    // all 800.
                    if (historyCalls.size() > 1000) {
                        listenedRequest.updateAll = true;
                    } else {
                        listenedRequest.uniqueIds = historyCalls;
                    }
                    BulkDeleteResult listenedResult = VoiceServerTasks.getInstance().updateVoiceServerRecordedCallStatusNow(listenedRequest);

                    Logger3.debug(TAG, null, "CALL_STATUS_MIGRATION: Update to LISTENED(all=" + listenedRequest.updateAll + "). PreExecResult = " + listenedResult);
                    //2. Send request UpdateCallInfo: ReportStatus=NEW (if needed)
                    if (!newCalls.isEmpty()) {
                        Logger3.debug(TAG, null, "CALL_STATUS_MIGRATION: Update to NEW calls count=" + newCalls.size());
                        UpdateRecordedCallRequest newRequest = new UpdateRecordedCallRequest(memberId);
                        newRequest.uniqueIds = newCalls;
                        newRequest.guid = memberGuid;
                        newRequest.callStatus = CallRecordStatus.New;
                        BulkDeleteResult newResult = VoiceServerTasks.getInstance().updateVoiceServerRecordedCallStatusNow(newRequest);
                        Logger3.debug(TAG, null, "CALL_STATUS_MIGRATION: Update to NEW. PreExecResult = " + newResult);
                    }
                    //3. Send request UpdateCallInfo: ReportStatus=DELETED (if needed)
                    if (!deletedCalls.isEmpty()) {
                        Logger3.debug(TAG, null, "CALL_STATUS_MIGRATION: Update to DELETED calls count=" + deletedCalls.size());
                        UpdateRecordedCallRequest deletedRequest = new UpdateRecordedCallRequest(memberId);
                        deletedRequest.uniqueIds = deletedCalls;
                        deletedRequest.guid = memberGuid;
                        deletedRequest.callStatus = CallRecordStatus.Deleted;
                        BulkDeleteResult deletedResult = VoiceServerTasks.getInstance().updateVoiceServerRecordedCallStatusNow(deletedRequest);
                        Logger3.debug(TAG, null, "CALL_STATUS_MIGRATION: Update to DELETED. PreExecResult = " + deletedResult);
                    }
                } else {
                    Logger3.debug(TAG, null, "CALL_STATUS_MIGRATION: Member GUID is null. Abort.");
                }
            } else {
                Logger3.debug(TAG, null, "CALL_STATUS_MIGRATION: No call records present. Abort.");
            }
        } else {
            // First sync for this member: the request starts RECORDED_CALLS_PERIOD milliseconds
            // before now and is marked initialSync.
            String dateTime = DateParser
                    .formatTimestamp(System.currentTimeMillis() - CallUtils.RECORDED_CALLS_PERIOD);
            request.setStartDateTime(dateTime);
            request.initialSync = true;
        }
        // Each branch above ends here with a single list request, and its queueing result is
        // returned.
        return VoiceServerTasks.getInstance().getVoiceServerRecordedCalls(request, isAllMembersSync);
    }

    /**
     * Sends five independent config requests for the member; requestServerConfig is the only one
     * given an extra argument, false.
     */
    public void syncMemberConfigurations(long memberId) {
        FeatureConfigRequest integrationConfigRequest = new FeatureConfigRequest(memberId);
        MessagingConfigRequest memberConfigRequest = new MessagingConfigRequest(memberId);
        AccountConfigRequest voiceConfigRequest = new AccountConfigRequest(memberId);
        VoiceConfigRequest voiceServerRequest = new VoiceConfigRequest(memberId);
        ServerConfigRequest messageServerRequest = new ServerConfigRequest(memberId);
        ConfigService.getInstance().requestMessagingConfig(memberConfigRequest);
        ConfigService.getInstance().requestFeatureConfig(integrationConfigRequest);
        ConfigService.getInstance().requestAccountConfig(voiceConfigRequest);
        ConfigService.getInstance().requestVoiceConfig(voiceServerRequest);
        ConfigService.getInstance().requestServerConfig(messageServerRequest, false);
    }

    public void syncConfigurationsForAllMembers(@NonNull String TAG) {
        Logger3.debug(TAG, null, "Configurations Sync. Start");

        ArrayList<MemberAccount> memberAccounts = MemberCache.getInstance().getMemberAccounts();

        // A null account list ends the method; an empty list simply runs no iterations.
        if (memberAccounts == null) {
            return;
        }

        for (MemberAccount memberAccount : memberAccounts) {
            Logger3.debug(TAG, null, "Configurations Sync. Start memberID=" + memberAccount.getMemberId());
            this.syncMemberConfigurations(memberAccount.getMemberId());
        }
    }

    /**
     * Uses the tracked groups time as is, so a null time is passed through without the retention
     * default used for conversations and messages.
     */
    public void syncGroups(long memberId) {
        ListGroupsRequest request = new ListGroupsRequest(memberId);
        request.lastUpdate = LastUpdateTracker.getInstance()
                .getLastUpdateTime(memberId, LastUpdateTracker.ModuleName.ListGroups);
        request.syncIncludeDeleted();
        GroupTasks.getInstance().listGroupsAsync(request);
    }

    /**
     * With a callback the contacts are listed through listContactsAsync, which receives it; with
     * null the plain listContacts call is used.
     */
    public void syncContacts(long memberId, @Nullable ResultCallback<ContactsResponse> callback) {
        ListContactsRequest request = new ListContactsRequest(memberId);
        request.lastUpdate = LastUpdateTracker.getInstance()
                .getLastUpdateTime(memberId, LastUpdateTracker.ModuleName.ListContacts);
        request.syncIncludeDeleted();
        if (callback != null) {
            ContactsService.getInstance().listContactsAsync(request, callback);
        } else {
            ContactsService.getInstance().listContacts(request);
        }
    }

    public boolean syncExchangeContacts(long memberIdOfLicenseOwner) {
        return doSyncExchangeContacts(memberIdOfLicenseOwner, false);
    }

    /**
     * Returns true only after starting ExchangeSyncService; it checks in order network
     * availability, a non-null and authorized data source, the SL2O365 license for the given
     * member, and that the service is not already running.
     */
    public boolean doSyncExchangeContacts(long memberIdOfLicenseOwner, boolean forceSyncIfNoChanges) {
        final String TAG = SyncManager.TAG;
        final LogCategory category = LogCategory.Sync;
        Logger3.debug(TAG, category, "syncExchangeContacts: Requested");
        if (!FeatureToggles.getInstance().isNetworkAvailable()) {
            Logger3.debug(TAG, category, "syncExchangeContacts: No network");
            return false;
        }
        ExchangeDataSource exchangeDataSource = ExchangeDataSourceProvider.INSTANCE.getDataSource();
        if (exchangeDataSource != null && exchangeDataSource.isAuthorized()) {
            if (Sl2Licenses.INSTANCE.hasLicense(memberIdOfLicenseOwner, LicenseEntity.LicenseKey.SL2O365)) {
                final Boolean isRunning = Boolean.TRUE;
                // Comparing TRUE against the LiveData value means a null value counts as not
                // running and lets the service start.
                if (isRunning.equals(ExchangeSyncService.syncInProgress.getValue())) {
                    Logger3.debug(TAG, category, "syncExchangeContacts: Service is already running");
                    return false;
                }
                ExchangeSyncService.Companion.start(CTAppExtension.getAppContext(), forceSyncIfNoChanges);
                return true;
            } else {
                Logger3.debug(TAG, category, "syncExchangeContacts: License SL2O365 is not Found for Member ID=" + memberIdOfLicenseOwner);
                return false;
            }
        } else {
            if (exchangeDataSource == null) {
                Logger3.debug(TAG, category, "syncExchangeContacts: Data source is NULL");
                return false;
            } else {
                Logger3.debug(TAG, category, "syncExchangeContacts: Data source is not authorized");
                return false;
            }
        }
    }

    /**
     * Like syncGroups, but marks the request forced with mode 1.
     */
    public void syncGroupsForced(long memberId) {
        ListGroupsRequest request = new ListGroupsRequest(memberId);
        request.lastUpdate = LastUpdateTracker.getInstance().getLastUpdateTime(memberId, LastUpdateTracker.ModuleName.ListGroups);
        request.mode = 1;
        request.forced = true;
        request.syncIncludeDeleted();
        GroupTasks.getInstance().listGroupsAsync(request);
    }

    /**
     * Lists conversations with deleted items excluded and at most MAX_BATCH_SIZE per page, then
     * starts the history message sync with the three status values passed through unchanged.
     */
    public final void syncHistoryMemberAccount(long currentMemberId, int sourceStatus, int targetStatus, int excludeStatus) {
        Logger3.debug(TAG, LogCategory.Sync, "syncHistoryMemberAccount: currentMemberId = " + currentMemberId);
        String fromLastUpdateTime = LastUpdateTracker.getInstance().getLastUpdateTime(currentMemberId, LastUpdateTracker.ModuleName.ListConversations);
        if (fromLastUpdateTime == null) {
            fromLastUpdateTime = getDefaultFromLastUpdateTime(currentMemberId, "syncHistoryMemberAccount.conv");
        }
        ListConversationsRequest conversationsRequest = new ListConversationsRequest(currentMemberId);
        conversationsRequest.includeDeleted = Boolean.FALSE;
        conversationsRequest.pageSize = MAX_BATCH_SIZE;
        conversationsRequest.fromLastUpdate = fromLastUpdateTime;
        ConversationTasks.getInstance().listConversations(conversationsRequest);
        MessageManager.getInstance().syncHistoryMessageList(currentMemberId, sourceStatus, targetStatus, excludeStatus);

    }

    /**
     * Forward sync for one member: conversations since the tracked time, the message list,
     * recorded calls, and a resend of unsent messages missing from the pending queue.
     */
    public void syncMemberAccount(long currentMemberId) {
        Logger3.debug(TAG, LogCategory.Sync, "syncMemberAccount: currentMemberId = " + currentMemberId);
        String fromLastUpdateTime = LastUpdateTracker.getInstance().getLastUpdateTime(currentMemberId, LastUpdateTracker.ModuleName.ListConversations);
        boolean isFullSync = true;
        if (fromLastUpdateTime == null) {
            fromLastUpdateTime = getDefaultFromLastUpdateTime(currentMemberId, "syncMemberAccount.conv");
            isFullSync = false;
        }
        ListConversationsRequest conversationsRequest = new ListConversationsRequest(currentMemberId);
        conversationsRequest.includeDeleted = isFullSync;
        conversationsRequest.fromLastUpdate = fromLastUpdateTime;
        ConversationTasks.getInstance().listConversations(conversationsRequest);
        MessageManager.getInstance().syncMessageList(currentMemberId);
        syncVoiceServerRecordedCalls(currentMemberId, false);
        syncMissingFromList(currentMemberId);
    }

    /**
     * Same per-member steps as the first part of runFullSync, without setting the running flag or
     * posting completion events.
     */
    public void syncAllForMember(long memberId) {
        syncProfiles(memberId);
        syncMemberConfigurations(memberId);
        syncContacts(memberId, null);
        syncVoiceServerRecordedCalls(memberId, false);
        syncGroups(memberId);
        insertDefaultQuickMessages(memberId);
        getInstance().syncMessages(memberId, false);
    }

    /**
     * Subscribes this device to the sync and messages topics under the member id -1L rather than a
     * specific member.
     */
    public void subscribeSyncTopics() {
        ArrayList<ContactKinds> topics = new ArrayList<>();
        topics.add(UnknownLabels.syncTopic());
        topics.add(UnknownLabels.messagesTopic());
        ContactStore.getInstance().subscribe(AppPreferences.getDeviceId(CTAppExtension.getAppContext()), -1L, topics);
    }

    /**
     * Stores hasList in syncFlag, then requests conversations and messages from their tracked
     * times, using the retention default and includeDeleted false when a time is missing.
     */
    public void syncMessages(long currentMemberId, boolean hasList) {
        syncFlag = hasList;
        String fromLastUpdateTime = LastUpdateTracker.getInstance()
                .getLastUpdateTime(currentMemberId, LastUpdateTracker.ModuleName.ListConversations);
        boolean isFullSync = true;
        if (fromLastUpdateTime == null) {
            fromLastUpdateTime = getDefaultFromLastUpdateTime(currentMemberId, "syncMessages.conv");
            isFullSync = false;
        }
        final ListConversationsRequest conversationsRequest = new ListConversationsRequest(currentMemberId);
        conversationsRequest.includeDeleted = isFullSync;
        conversationsRequest.fromLastUpdate = fromLastUpdateTime;
        ConversationTasks.getInstance().listConversations(conversationsRequest);

        isFullSync = true;
        String messagesFromLastUpdateTime = LastUpdateTracker.getInstance()
                .getLastUpdateTime(currentMemberId, LastUpdateTracker.ModuleName.ListMessages);
        if (messagesFromLastUpdateTime == null) {
            messagesFromLastUpdateTime = getDefaultFromLastUpdateTime(currentMemberId, "syncMessages.msg");
            isFullSync = false;
        }
        ListMessagesRequest mRequest = new ListMessagesRequest(currentMemberId);
        mRequest.listType = 1;
        mRequest.hasList = hasList;
        mRequest.includeDeleted = isFullSync;
        mRequest.fromLastUpdate = messagesFromLastUpdateTime;
        MessageManager.getInstance().listMessages(mRequest);
    }

    /**
     * Returns the already queued key equal to the given one, so the same token instance
     * is used for posting and removing handler callbacks.
     */
    public final String uniquePendingKey(String key) {
        // Android's Handler matches object tokens by reference, not equals, so the same instance
        // is needed. When the key is new it is added here, so calling this method also registers
        // it.
        boolean isFound = false;

        for (String inQueue : pendingTasks) {
            if (inQueue.equals(key)) {
                key = inQueue;
                isFound = true;
                break;
            }
        }

        if (!isFound) {
            pendingTasks.add(key);
        }
        return key;
    }

    /**
     * Syncs messages only for activated accounts, logging each one before its sync; a null account
     * list ends the method.
     */
    public void syncEligibleMembers(@NonNull String TAG) {

        Collection<MemberAccount> memberAccounts = MemberCache.getInstance().getMemberAccounts();

        if (memberAccounts == null) return;

        memberAccounts.stream()
                .filter(member -> member.isActivated())
                .peek(member -> logPeriodicalSyncStart(TAG, member))
                .forEach(syncableMember -> this.syncMessagesForMember(syncableMember));
    }

    public void clearActiveMemberIds() {
        synchronized (lock) {
            activeMemberIds.clear();
        }
    }

    public void syncMessagingConfig(long memberId) {
        MessagingConfigRequest messageServerRequest = new MessagingConfigRequest(memberId);
        ConfigService.getInstance().requestMessagingConfig(messageServerRequest);
    }

    /**
     * Lighter sync for every member, skipped when logged out or while a full sync runs; it does
     * not set syncRunning itself.
     */
    public void runForwardSync() {
        if (!SessionState.isLoggedIn()) return;
        if (syncRunning.get()) return;
        ArrayList<MemberAccount> memberAccounts = MemberCache.getInstance().getMemberAccounts();
        // Runs before the per-member loop so a pending templates reset already affects
        // syncMessagingTemplates below.
        resyncMsgTemplatesIfRequired(CTAppExtension.getAppContext(), "forwardSync");
        if (memberAccounts != null) {
            for (int i = 0; i < memberAccounts.size(); i++) {
                long memberId = memberAccounts.get(i)
                        .getMemberId();
                syncProfiles(memberId);
                syncMemberConfigurations(memberId);
                syncMemberAccount(memberId);
                syncBlockedPhoneNumbers(memberId, false);
                syncMessagingTemplates(memberId, false, null);
            }
            if (!memberAccounts.isEmpty()) {
                long memberId = memberAccounts.get(0)
                        .getMemberId();
                // Exchange contacts are scheduled only for the first account in the list and go
                // through scheduleModuleSync, so they run only when the module's interval has
                // elapsed.
                getInstance().scheduleModuleSync(memberId, SyncType.ExchangeContacts);
            }
        }
        // Completion signal for this forward sync: posts EVENT_SYNC_COMPLETE with FALSE and clears
        // DialogUtils.syncInProgress, unless BaseService reports shutdown when it runs.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (BaseService.isShutdown()) return;
                try {
                    Thread.sleep(10);
                    EventBus.getInstance().post("EVENT_SYNC_COMPLETE", Boolean.FALSE);
                    DialogUtils.syncInProgress = false;
                    Logger3.debug(TAG, LogCategory.Sync, "----------------------- Partial Sync Complete ------------------------");
                } catch (InterruptedException e) {
                    Logger3.exception(TAG, LogCategory.Sync, "Partial Sync Complete Exception", e);
                } catch (Exception e) {
                    Logger3.exception(TAG, LogCategory.Sync, "Partial Sync Complete Exception", e);
                }
            }
        };
        AccountService.getInstance().postQueued(task);
    }

    /**
     * isFullSync is true only when a tracked time exists; the callback, which may be null, and the
     * all-members flag are passed straight to the templates service.
     */
    public void syncMessagingTemplates(long memberId, boolean isAllMembersSync, @Nullable ResultCallback<MessagingTemplatesResponse> callback) {
        Logger3.debug(TAG, LogCategory.Sync, "syncMessagingTemplates: currentMemberId = " + memberId);
        String fromLastUpdateTime = LastUpdateTracker.getInstance().getLastUpdateTime(memberId, LastUpdateTracker.ModuleName.ListMessagingTemplates);
        boolean isFullSync = fromLastUpdateTime != null;
        ListMessagingTemplatesRequest request = new ListMessagingTemplatesRequest(memberId);
        request.fromLastUpdateTime = fromLastUpdateTime;
        request.isFullSync = isFullSync;
        PtShimTxMessagingTemplate.getInstance()
                .listTemplates(request, isAllMembersSync, callback);
    }

    /**
     * Full sync: the current member first, then every other account, with completion runnables
     * posted through AccountService in between. syncRunning is set true here and set false only by
     * the last runnable, so a shutdown before it runs leaves the flag set.
     */
    public void runFullSync(Context context) {
        ArrayList<MemberAccount> memberAccounts = MemberCache.getInstance().getMemberAccounts();
        long memberId = AppPreferences.getCurrentMemberId(context);
        resyncMsgTemplatesIfRequired(context, "fullSync");
        setSyncRunning(true);
        subscribeSyncTopics();
        // Resets the call log sync state for the current member before the recorded calls request
        // that follows.
        CallLogRepository.getInstance().resetSyncState(memberId);
        syncProfiles(memberId);
        syncMemberConfigurations(memberId);
        syncContacts(memberId, null);
        syncVoiceServerRecordedCalls(memberId, false);
        syncGroups(memberId);
        insertDefaultQuickMessages(memberId);
        checkAppVersionAndRegister();
        //sync events
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (BaseService.isShutdown()) return;
                EventBus.getInstance().post("EVENT_SYNC_MESSAGES", null);
            }
        };
        AccountService.getInstance().postDelayed(task);
        // The status values 1, 10 and 64 are passed through to MessageManager; the other members
        // use 1, 0 and 64.
        syncHistoryMemberAccount(memberId, 1, 10, 64);
        MessageManager.getInstance().syncMessageList(memberId);
        //sync events
        task = new Runnable() {
            @Override
            public void run() {
                if (BaseService.isShutdown()) return;
                try {
                    Thread.sleep(10);
                    EventBus.getInstance().post("EVENT_SYNC_COMPLETE", Boolean.TRUE);
                    DialogUtils.syncInProgress = false;
                    Logger3.debug(TAG, LogCategory.Sync, "----------------------- Initial Sync Complete ------------------------");
                } catch (InterruptedException e) {
                    Logger3.exception(TAG, LogCategory.Sync, "Sync Complete Exception", e);
                } catch (Exception e) {
                    Logger3.exception(TAG, LogCategory.Sync, "Sync Complete Exception", e);
                }
            }
        };
        AccountService.getInstance().postQueued(task);
        MessageManager.getInstance().syncHistoryMessageList(memberId, 11, 0, 64);
        syncScheduledMessages(memberId, false);
        syncBlockedPhoneNumbers(memberId, false);
        syncMessagingTemplates(memberId, false, null);
        // Exchange contacts are synced only for the current member, not inside the loop over the
        // other accounts.
        syncExchangeContacts(memberId);

        if (memberAccounts != null && !memberAccounts.isEmpty()) {
            long id = 0;
            for (int i = 0; i < memberAccounts.size(); i++) {
                id = memberAccounts.get(i).getMemberId();
                // The current member was handled above, so it is skipped to avoid sending its
                // requests twice.
                if (id == memberId) {
                    continue;
                }
                CallLogRepository.getInstance().resetSyncState(id);
                syncMemberConfigurations(id);
                syncContacts(id, null);
                syncProfiles(id);
                syncVoiceServerRecordedCalls(id, false);
                syncGroups(id);
                insertDefaultQuickMessages(id);
                syncHistoryMemberAccount(id, 1, 0, 64);
                MessageManager.getInstance().syncMessageList(id);
                syncScheduledMessages(id, false);
                syncBlockedPhoneNumbers(id, false);
                syncMessagingTemplates(id, false, null);
                id = 0;
            }
        } else {
            Logger3.warn(TAG, LogCategory.Sync, "List of members accounts is NULL or empty! fullSync() method");
        }

        // Final step: clears the running flag and records that the full sync completed, unless
        // BaseService reports shutdown when it runs.
        task = new Runnable() {
            @Override
            public void run() {
                if (BaseService.isShutdown()) return;
                try {
                    Thread.sleep(10);
                    SyncManager.setSyncActive(false);
                    AppPreferences.setFullSyncCompleted(context, true);
                    Logger3.debug(TAG, LogCategory.Sync, "----------------------- Full Sync Complete ------------------------");
                } catch (InterruptedException e) {
                    Logger3.exception(TAG, LogCategory.Sync, "Starting Timer Exception", e);
                } catch (Exception e) {
                    Logger3.exception(TAG, LogCategory.Sync, "Starting Timer Exception", e);
                }
            }
        };
        AccountService.getInstance().postQueued(task);
    }

    /**
     * Loads the module's last sync time asynchronously and passes it to syncModule, which decides
     * from the interval whether to run.
     */
    public void scheduleModuleSync(long memberId, @NonNull SyncType module) {

        ModuleLastSyncDao.INSTANCE.getLastSyncAsync(memberId, module,
                (Long syncTime) -> this.syncModule(module, memberId, syncTime));

    }

    @Keep
    public void fetchUnknownConversationAsync(long serverMessageId, long participantId, @NonNull final ResultCallback<ConversationDetails> contactsCallback) {
        GetConversationDetailsRequest conversationsRequest = new GetConversationDetailsRequest();
        conversationsRequest.memberId = serverMessageId;
        conversationsRequest.conversationId = participantId;
        ConversationTasks.getInstance().getConversationDetailsWithCallback(conversationsRequest, "UNKNOWN_CONV_ON_NEW_MSG_ARRIVE", contactsCallback);
    }

    public void syncProfiles(long memberId) {
        GetMyProfileRequest request = new GetMyProfileRequest();
        request.memberId = memberId;
        MemberService.getInstance().getMyProfileAsync(request);
    }

    /**
     * Same request as fetchUnknownConversationAsync, but without a callback.
     */
    public void fetchUnknownConversationSilently(long serverMessageId, long participantId) {
        GetConversationDetailsRequest conversationsRequest = new GetConversationDetailsRequest();
        conversationsRequest.memberId = serverMessageId;
        conversationsRequest.conversationId = participantId;
        ConversationTasks.getInstance().getConversationDetails(conversationsRequest, "UNKNOWN_CONV_ON_NEW_MSG_ARRIVE");
    }

    /**
     * Queues the profile avatar request only for a non-null, non-empty name.
     */
    public void updateMemberName(long memberId, String memberName) {
        if (memberName != null && memberName.length() > 0) {
            ProfileAvatarRequest selfProfileRequest = new ProfileAvatarRequest();
            selfProfileRequest.memberId = memberId;
            selfProfileRequest.memberName = memberName;
            AvatarLogoService.getInstance().queueGetProfileAvatar(selfProfileRequest);
        }
    }

    @Keep
    public void fetchUnknownConversation(long serverMessageId, long participantId, @NonNull final ResultCallback<ConversationDetails> contactsCallback) {
        GetConversationDetailsRequest conversationsRequest = new GetConversationDetailsRequest();
        conversationsRequest.memberId = serverMessageId;
        conversationsRequest.conversationId = participantId;
        ConversationTasks.getInstance().getConversationDetailsWithCallback(conversationsRequest, "UNKNOWN_CONV_ON_NEW_MSG_ARRIVE", contactsCallback);
    }

    /**
     * Turns each string of the quickMessagesStandardArray resource into a TextMessage for the
     * member, with the flag set to true, and hands the whole list to the repository in one
     * updateRecipients call.
     */
    public void insertDefaultQuickMessages(long memberId) {
        String[] standardArray = CTAppExtension.getAppContext()
                .getResources()
                .getStringArray(R.array.quickMessagesStandardArray);
        ArrayList<TextMessage> defaultMessages = new ArrayList<>();
        for (String item : standardArray) {
            defaultMessages.add(new TextMessage(item, true, memberId));
        }
        MessageRepository.getInstance()
                .updateRecipients(defaultMessages);
    }

    /**
     * Unlike the other conversation requests, this one sets includeDeleted true even when the
     * retention default is used.
     */
    public void syncConversationList(long memberId) {
        String fromLastUpdateTime = LastUpdateTracker.getInstance()
                .getLastUpdateTime(memberId, LastUpdateTracker.ModuleName.ListConversations);
        if (fromLastUpdateTime == null) {
            fromLastUpdateTime = getDefaultFromLastUpdateTime(memberId, "getConversationList");
        }
        ListConversationsRequest conversationsRequest = new ListConversationsRequest(memberId);
        conversationsRequest.includeDeleted = true;
        conversationsRequest.fromLastUpdate = fromLastUpdateTime;
        ConversationTasks.getInstance().listConversations(conversationsRequest);
    }

    /**
     * isFullSync is true only when a tracked time exists; includeAll is set on every request.
     */
    public void syncScheduledMessages(long memberId, boolean isAllMembersSync) {
        Logger3.debug(TAG, LogCategory.Sync, "syncScheduledMessages: currentMemberId = " + memberId);

        String fromLastUpdateTime = LastUpdateTracker.getInstance()
                .getLastUpdateTime(memberId, LastUpdateTracker.ModuleName.ListScheduledMessages);
        boolean isFullSync = fromLastUpdateTime != null;

        ScheduledMessageRequest request = new ScheduledMessageRequest();
        request.memberId = memberId;
        request.isFullSync = isFullSync;
        request.includeAll = true;
        request.fromLastUpdateTime = fromLastUpdateTime;
        ScheduledMessageManager.getInstance()
                .listScheduledMessages(request, isAllMembersSync);
    }

    public void syncVoiceConfig(long memberId) {
        VoiceConfigRequest voiceServerRequest = new VoiceConfigRequest(memberId);
        ConfigService.getInstance().requestVoiceConfig(voiceServerRequest);
    }

    /**
     * The MessageListState attached as userData carries initialList and an offset of 0 to
     * MessageManager; includeDeleted is false when the retention default replaces a missing
     * tracked time.
     */
    public void syncMessageList(final long memberId, boolean isParticipantSender, boolean isInitialList) {
        MessageEventListener.MessageListState messageListState = new MessageEventListener.MessageListState();
        messageListState.initialList = isInitialList;
        messageListState.offset = 0;

        boolean isFullSync = true;
        String fromLastUpdateTime = LastUpdateTracker.getInstance()
                .getLastUpdateTime(memberId, LastUpdateTracker.ModuleName.ListMessages);
        if (fromLastUpdateTime == null) {
            fromLastUpdateTime = getDefaultFromLastUpdateTime(memberId, "getMessageList");
            isFullSync = false;
        }

        ListMessagesRequest listMessagesRequest = new ListMessagesRequest();
        listMessagesRequest.memberId = memberId;
        listMessagesRequest.fromLastUpdate = fromLastUpdateTime;
        listMessagesRequest.includeDeleted = isFullSync;
        listMessagesRequest.listType = 1;
        listMessagesRequest.userData = messageListState;
        listMessagesRequest.participantSender = isParticipantSender;
        MessageManager.getInstance().listMessages(listMessagesRequest);

    }

    /**
     * Exact string comparison of the installed version against the one last stored from the
     * server; a null server value gives false.
     */
    public final boolean isAppVersionUpToDate() {
        String serverAppVersion = AppPreferences.getServerAppVersion(CTAppExtension.getAppContext());
        String actualAppVersion = DeviceInfo.getAppVersion(CTAppExtension.appContext);
        Logger3.debug(TAG, null, "AppVersionCheck:actual=\"" + actualAppVersion + "\".onserver=\"" + serverAppVersion + "\"");
        return actualAppVersion.equals(serverAppVersion);
    }

    /**
     * Reads under lock so the result is consistent with concurrent setMemberSyncActive calls;
     * memberId is boxed for the lookup.
     */
    public boolean isMemberSyncActive(long memberId) {
        synchronized (lock) {
            return activeMemberIds.contains(memberId);
        }
    }

    public boolean getSyncFlag() {
        return syncFlag;
    }

    /**
     * Posted by scheduleMessageOpenedStatus on the main-looper handler; run only hands off to the
     * background executor, where the opened event is sent and the key is released.
     */
    public class MessageStatusOpenedRunnable implements Runnable {
        public ElementVisitor.ElementLayout openedData;
        public String key;

        public MessageStatusOpenedRunnable(ElementVisitor.ElementLayout openedData, String key) {
            this.openedData = openedData;
            this.key = key;
        }

        @Override
        public void run() {
            BackgroundExecutor.getInstance().execute(this::dispatchOpened, true);
        }

        public final void dispatchOpened() {
            Logger3.debug(TAG, LogCategory.Message, "====================== MessageStatusOpenedRunnable");
            // Notify receiver about message opened
            app.observers.EventBus.getInstance().notify("EVENT_MESSAGE_OPENED", null, null, openedData);
            // Releasing the key lets a later schedule register it again; if this runnable was
            // cancelled instead, the key stays queued and uniquePendingKey reuses it.
            removePendingTask(key);
        }
    }

    /**
     * Delivered-status counterpart of MessageStatusOpenedRunnable, posted by
     * scheduleMessageDeliveredStatus with the same hand-off and key release.
     */
    public class MessageStatusReceiptRunnable implements Runnable {
        public ElementVisitor.ElementLayout deliveredData;
        public String key;

        public MessageStatusReceiptRunnable(ElementVisitor.ElementLayout deliveredData, String key) {
            this.deliveredData = deliveredData;
            this.key = key;
        }

        @Override
        public void run() {
            BackgroundExecutor.getInstance().execute(this::dispatchDelivered, true);
        }

        public final void dispatchDelivered() {
            Logger3.debug(TAG, LogCategory.Message, "====================== MessageStatusReceiptRunnable");
            // Notify receiver about message delivered
            app.observers.EventBus.getInstance().notify("EVENT_MESSAGE_DELIVERED", null, null, deliveredData);
            removePendingTask(key);
        }
    }

    /**
     * Posted by scheduleListMessages; after the 3-minute delay it refreshes the member's message
     * list from the background executor.
     */
    public class ListMessagesRunnable implements Runnable {
        public String key;
        public long memberId;

        public ListMessagesRunnable(long memberId, String key) {
            this.key = key;
            this.memberId = memberId;
        }

        @Override
        public void run() {
            BackgroundExecutor.getInstance().execute(this::listMessages, true);
        }

        public final void listMessages() {
            Logger3.debug(TAG, LogCategory.Message, "====================== ListMessagesRunnable(3 min)");
            if (CTAppExtension.getAppContext() != null) {
                // While the app is in the foreground, or when the app context is null, nothing is
                // fetched; the key is still released below.
                if (!CTAppExtension.isInForeground()) { // only for background messages
                    Logger3.debug(TAG, LogCategory.Message, "====================== ListMessagesRunnable(3 min) Getting messages list (app in Background)");
                    // Runs a non-initial message list sync from the tracked time, the same call
                    // processSentMessage uses when a message is missing.
                    SyncManager.getInstance().syncMessageList(memberId, false, false);
                }
            }
            removePendingTask(key);
        }
    }
}
