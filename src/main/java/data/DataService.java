package data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.function.Consumer;

import app.brilemex.EventBus;
import app.chat.model.ContactBean;
import app.chat.model.GroupBean;
import app.chat.model.MessageType;
import app.chat.model.PhoneNumber;
import app.contacts.Callback;
import app.contacts.ContactRepository;
import app.contacts.ContactStore;
import app.contacts2.GroupStore;
import app.conversation.ConversationChannel;
import app.feature.FeatureConfigCache;
import app.gateway.ComponentRegistry;
import app.log.DefaultLogger;
import app.model.mbn.MbnRecord;
import app.request.CreateConversationRequest;
import app.request.SendMessageRequest;
import app.sync.BulkDeleteResult;
import app.sync.ResultCallback;
import app.tasks.BaseService;
import app.tasks.ConversationTasks;
import app.tasks.MessageManager;
import app.tasks.PhoneNumberService;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.CTShareActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.CTShareDialogActivity;
import com.dravenex.sl2.R;
import conversation.ConversationType;
import messaging.MessageRequest;
import phonerequest.ConversationRequest;
import phoneresult.SendResult;
import request.ContactSyncRequest;
import template.MessagingTemplate;
import util.AppPreferences;

/**
 * What the new distribution conversation screen reads and sends: the shared group and its MBN, the
 * channels provisioned on that MBN, and the conversation the group starts with a standard contact
 * over it. Results come back through callbacks on the main thread or as bus events.
 */
public class DataService extends BaseService {
    @NonNull
    public final DefaultLogger logger = new DefaultLogger();
    /** The presenter, for the failures this service reports itself. */
    @Nullable
    public PresenterEventListener eventListener;

    public DataService(int unused) {
        super(unused);
    }

    @NonNull
    public DefaultLogger getLogger() {
        return logger;
    }

    @NonNull
    public EventBus getEventBus() {
        return EventBus.getInstance();
    }

    public void setEventListener(@Nullable PresenterEventListener eventListener) {
        this.eventListener = eventListener;
    }

    private long getMemberId() {
        return AppPreferences.getLegacyLong(getContext());
    }

    public int getMaxParticipants() {
        return FeatureConfigCache.getInstance().getMaxParticipants(getMemberId());
    }

    @Nullable
    public GroupBean getGroup(long groupId) {
        return ContactRepository.getInstance().getGroup(groupId);
    }

    /** The group's MBN when it is stored here; null when the group has none or it is not stored yet. */
    @Nullable
    public PhoneNumber findPhoneNumber(@Nullable Long groupId) {
        GroupBean group = groupId != null ? getGroup(groupId) : null;
        PhoneNumber mbn = group != null ? group.getMbn() : null;
        return mbn != null && mbn.getMbn() != null ? mbn : null;
    }

    public long resolveMemberId(@Nullable Long groupId) {
        return getMemberId();
    }

    /** Fetches the details of the MBN assigned to the group (GetMbnDetails), for its number. */
    public void createConversation(long memberId, long groupId, @NonNull ResultCallback<MbnRecord> callback) {
        ContactSyncRequest request = ContactSyncRequest.create(memberId, GroupStore.getInstance().getAssignedMbnId2(groupId), groupId);
        BulkDeleteResult connection = checkConnectivity();
        if (connection != BulkDeleteResult.SUCCESS) {
            postToMain(() -> callback.onResult(connection, null));
            return;
        }
        postQueued(() -> {
            MbnRecord record = isActive() ? ComponentRegistry.getInstance().getMessageSender().fetchToken(getContext(), request) : null;
            postToMain(() -> callback.onResult(connection, record));
        });
    }

    /** Lists the channels provisioned on that MBN (ProvisionChannelPhoneNumber). */
    public void lookupContactOnServer(@NonNull String mbn, @NonNull ResultCallback<SendResult> callback) {
        ConversationRequest request = new ConversationRequest(getMemberId());
        request.phoneNumber = mbn;
        request.type = MessageRequest.Kind.MemberMbn;
        PhoneNumberService.getInstance().queueProvisionChannelPhoneNumberWithCallback(request, callback);
    }

    /**
     * Creates the group's conversation with the standard contact, linked to the group; the reply is
     * announced as EVENT_CONVERSATION_CREATED(_FAILURE). A null channel leaves it to the server.
     */
    public void startConversation(@NonNull String subject, long contactId, @NonNull Long groupId, @Nullable ConversationChannel channel) {
        CreateConversationRequest request = new CreateConversationRequest(getMemberId())
                .withConversationType(ConversationType.Group)
                .withSubject(subject)
                .withStandardContactId(contactId)
                .withContactGroupId(groupId)
                .withLinkToGroup(true)
                .withChannel(channel);
        if (ConversationTasks.getInstance().createConversation(request) != BulkDeleteResult.SUCCESS && eventListener != null) {
            eventListener.onUiEvent("EVENT_CONVERSATION_CREATED_FAILURE", getContext().getString(R.string.noNetworkConnection));
        }
    }

    /** Finds a stored standard contact by the key (its number). */
    public void lookupContact(@Nullable String lookupKey, @NonNull Callback<ContactBean> callback) {
        postQueued(() -> {
            ContactBean contact = ContactStore.getInstance().getSummaryByName(lookupKey);
            postToMain(() -> callback.deliver(contact));
        });
    }

    /** Reports the failure to the presenter as a failed contact. */
    public void reportError(@Nullable String message) {
        if (eventListener != null) {
            eventListener.onUiEvent("EVENT_ADD_STANDARD_CONTACT_FAILURE", message);
        }
    }

    /** Runs a bus event's handler on the main thread. */
    public void runSafely(@NonNull Consumer<Object> handler, @Nullable Object data) {
        postToMain(() -> handler.accept(data));
    }

    /** A WhatsApp conversation opens without a template only when the member's sessions are reactivated automatically. */
    public boolean isWhatsAppAvailable() {
        return FeatureConfigCache.getInstance().isAutomaticSessionReactivation(getMemberId());
    }

    /** Whose templates the template selector lists: the member's. */
    public long getDefaultTemplateId() {
        return getMemberId();
    }

    /** Sends the template as the conversation's first message. */
    public void bindTemplate(@NonNull MessagingTemplate template, long conversationId) {
        long memberId = getMemberId();
        long messageId = CTShareActivity.sendTextMessage(template.getBody(), MessageType.IP, conversationId, memberId);
        SendMessageRequest request = new SendMessageRequest(memberId);
        request.conversationId = conversationId;
        request.trackingId = String.valueOf(messageId);
        request.body = template.getBody();
        request.createdTime = System.currentTimeMillis();
        request.messagingTemplateId = template.getId();
        MessageManager.getInstance().sendMessage(request);
    }

    public void shareToConversation(@NonNull CTShareDialogActivity.ShareParcel shareParcel, @NonNull BaseActivity activity, long conversationId) {
        CTShareActivity.sendAllShareItems(shareParcel, activity, conversationId, getMemberId());
    }
}
