/*
 * Drives the creation of a conversation in a shared group from a ConversationDraft.
 * submitConversation validates the draft and checks the group size against the limit, then
 * resolves a contact from the first participant or from the lookup key. resolveContact either
 * starts the conversation on an already chosen channel or goes through conversation creation and a
 * number lookup whose result offers channels. Server outcomes arrive as callbacks or as event-bus
 * events dispatched by onUiEvent, and every such handler returns early once the view is null or
 * unavailable. start subscribes to events; stop unsubscribes and drops the view.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.new_distro_conversation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import messaging.MessageRequest;
import phoneresult.SendResult;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.CTShareDialogActivity;

import model.ContactKinds;

import app.conversation.ConversationChannel;

import conversationdraft.ConversationDraft;

import data.DataService;
import data.PresenterEventListener;

import app.brilemex.UiEventListener;

import androidx.annotation.UiThread;

import app.log.DefaultLogger;

import app.model.mbn.MbnRecord;

import app.chat.model.ContactBean;
import app.chat.model.GroupBean;
import app.chat.model.PhoneNumber;

import app.sync.BulkDeleteResult;

import template.MessagingTemplate;

import app.phone.StringExtKt;

import java.util.ArrayList;
import java.util.Objects;
import java.util.stream.Collectors;

public class NewDistroConversationPresenter implements NewDistroConversationContracts.Presenter, UiEventListener {
    @NonNull
    public final DefaultLogger logger;
    @NonNull
    public DataService dataService;
    @Nullable
    public NewDistroConversationContracts.View2 view;
    @NonNull
    public ConversationDraft draft;
    /**
     * Upper bound on group size, read from the data service at construction and compared against
     * in submitConversation.
     */
    public int maxParticipants;

    public NewDistroConversationPresenter(@NonNull NewDistroConversationContracts.View2 view,
                                          @NonNull DataService dataService,
                                          @NonNull ConversationDraft draft,
                                          @Nullable CTShareDialogActivity.ShareParcel shareParcel,
                                          @Nullable Long sharedGroupId,
                                          @Nullable String sharedGroupName) {
        this.view = view;
        this.dataService = dataService;
        logger = this.dataService.getLogger();
        this.draft = draft;

        getDraft().setShareParcel(shareParcel);
        getDraft().setGroupId(sharedGroupId);
        getDraft().setSharedGroupName(sharedGroupName);
        // The subject defaults to the shared group name, or to an empty string when there is none;
        // validateDraft rejects an empty subject first.
        String groupName = sharedGroupName != null ? sharedGroupName : "";
        getDraft().setSubject(groupName);

        setMaxParticipants(this.dataService.getMaxParticipants());

        // Registers with the data service through PresenterEventListener; the event-bus
        // subscription is separate and made in start.
        this.dataService.setEventListener(new PresenterEventListener(this));
    }

    @UiThread
    private void onAddContactSuccess(@Nullable Object data) {
        if (view == null || !view.isAvailable()) {
            return;
        }

        // Only contact data of kind 1 continues to resolveContact; any other payload is ignored.
        if (data instanceof ContactKinds) {
            ContactKinds cb = (ContactKinds) data;
            if (cb.getKind() == 1) {
                resolveContact(cb.getContactId());
            }
        }
    }

    @UiThread
    private void onAddContactFailure(@Nullable Object data) {
        if (view == null || !view.isAvailable()) {
            return;
        }

        view.dismissProgressDialog();
        logger.debug(NewDistroConversationPresenter.class.getSimpleName(), "Conversation add contact failed: " + data);

        // A String payload is shown as it is; any other payload, including null, shows the generic
        // server error.
        if (data instanceof String) {
            view.showErrorMessage((String) data);
        } else {
            view.showUnknownServerError();
        }
    }

    private void toggleEventListening(boolean yes) {
        // The same five event names are added and removed, so start and stop stay symmetric;
        // onUiEvent handles exactly these.
        String[] events = new String[]{
                "EVENT_ADD_STANDARD_CONTACT",
                "EVENT_STANDARD_CONTACT_ALREADY_EXIST",
                "EVENT_ADD_STANDARD_CONTACT_FAILURE",
                "EVENT_CONVERSATION_CREATED",
                "EVENT_CONVERSATION_CREATED_FAILURE"
        };
        if (yes) {
            dataService.getEventBus().addListeners(events, this);
        } else {
            dataService.getEventBus().removeListeners(events, this);
        }
    }

    /**
     * Maps a service result to SMS or Whatsapp, and anything else to null, which
     * handleLookupResult filters out.
     */
    public static ConversationChannel toConversationChannel(MessageRequest channelInfo) {
        switch (channelInfo.getServiceResult()) {
            case SMS:
                return ConversationChannel.SMS;
            case Whatsapp:
                return ConversationChannel.Whatsapp;
            default:
                return null;
        }
    }

    public final void addContact(@NonNull String mbn, long conversationId) {
        // The lookup result goes to handleLookupResult together with the id passed in here.
        dataService.lookupContactOnServer(mbn,
                (result, response) -> handleLookupResult(conversationId, result, response)
        );
    }

    @UiThread
    private void onConversationCreated(@Nullable Object data) {
        if (view == null || !view.isAvailable()) {
            return;
        }

        view.dismissProgressDialog();

        // Only a Long payload is taken as the created conversation id; any other payload just
        // dismisses the progress dialog.
        if (data instanceof Long) {
            long conversationId = (Long) data;

            ConversationDraft draft = getDraft();
            MessagingTemplate template = draft.getTemplate();
            // The template is bound to the new conversation before it is opened, and the share
            // parcel is sent after the open request.
            if (template != null) {
                dataService.bindTemplate(template, conversationId);
            }

            view.openConversation(conversationId);

            CTShareDialogActivity.ShareParcel shareParcel = getDraft().getShareParcel();
            if (shareParcel != null) {
                dataService.shareToConversation(shareParcel, view.getActivity(), conversationId);
            }
        }
    }

    @UiThread
    private void onConversationCreateFailed(@Nullable Object data) {
        if (view == null || !view.isAvailable()) {
            return;
        }

        view.dismissProgressDialog();
        logger.debug(NewDistroConversationPresenter.class.getSimpleName(), "Conversation creation failed: " + data);
        if (data instanceof String) {
            view.showErrorMessage((String) data);
        } else {
            view.showUnknownServerError();
        }
    }

    private void notifyError(@NonNull String errorMessage) {
        dataService.reportError(errorMessage);
    }

    /**
     * With a channel already chosen, the conversation starts directly on the sanitized subject.
     * Without one, a phone number found for the group triggers a server lookup that offers
     * channels. Otherwise the member id is resolved and a conversation created, whose success
     * leads back into addContact.
     */
    public final void resolveContact(long contactId) {
        if (getDraft().getChannel() != null) {
            String subject = StringExtKt.sanitizeName(getDraft().getSubject());
            if (subject != null) {
                dataService.startConversation(subject, contactId, getDraft().getGroupId(), getDraft().getChannel());
            } else {
                view.dismissProgressDialog();
                view.showSubjectInvalid();
                return;
            }
        } else {
            Long groupId = getDraft().getGroupId();
            PhoneNumber p = dataService.findPhoneNumber(groupId);
            if (p != null) {
                addContact(p.getMbn(), contactId);
                return;
            }
            long myId = dataService.resolveMemberId(groupId);
            createNewConversation(myId, groupId, contactId);
        }
    }

    public final void createNewConversation(long memberId, long groupId, long conversationId) {
        dataService.createConversation(memberId, groupId,
                (result, response) -> handleCreateResult(conversationId, result, response)
        );
    }

    /**
     * Checks run in order and stop at the first failure, each with its own message: empty subject,
     * a subject sanitizeName rejects, no participants and no lookup key, no group. For example, an
     * empty subject with no group shows only the empty-subject error.
     */
    public final boolean validateDraft(@NonNull ConversationDraft draft) {
        if (draft.getSubject().isEmpty()) {
            view.showSubjectEmptyError();
            return false;
        }

        if (StringExtKt.sanitizeName(draft.getSubject()) == null) {
            view.showSubjectInvalid();
            return false;
        }

        if (draft.getParticipants().isEmpty() && draft.getLookupKey() == null) {
            view.showContactNotSelected();
            return false;
        }

        if (draft.getGroupId() == null) {
            view.showSharedGroupNotSelected();
            return false;
        }

        return true;
    }

    @Override
    public void submitConversation() {
        if (view == null || !view.isAvailable()) {
            return;
        }

        ConversationDraft draft = getDraft();
        if (!validateDraft(draft)) {
            return;
        }

        // validateDraft has already rejected a null group; this guard lets the id be unboxed
        // below.
        Long groupId = getDraft().getGroupId();
        if (groupId == null) {
            return;
        }

        // Progress is shown before the group lookup, and each early return below dismisses it
        // again.
        view.showProgress();
        GroupBean group = dataService.getGroup(groupId);
        if (group == null) {
            view.dismissProgressDialog();
            view.showSharedGroupNotFound();
            return;
        }
        // The projected size adds 2 when the current member created the group and 1 otherwise.
        // With 9 participants and a limit of 10, a creator gets 11 and is rejected, while a
        // non-creator gets 10 and passes.
        int size = group.getParticipantsCount();
        if (group.isCurrentMemberCreator()) {
            size += 2;
        } else {
            size += 1;
        }
        if (size > maxParticipants) {
            view.dismissProgressDialog();
            view.showParticipantsLimitError(maxParticipants);
            return;
        }

        // With no participants, the lookup key (non-null after validateDraft) is resolved first.
        // Otherwise the first participant's standard id is used and any others are ignored.
        if (draft.getParticipants().isEmpty()) {
            dataService.lookupContact(draft.getLookupKey(),
                    contact -> handleChannelResult(draft, contact)
            );
        } else {
            resolveContact(draft.getParticipants().get(0).getStandardId());
        }
    }

    @Override
    public void start() {
        toggleEventListening(true);
    }

    @Override
    public void stop() {
        // After this, every callback and event handler sees a null view and returns early.
        toggleEventListening(false);
        view = null;
    }

    @Override
    public void setChannel(@NonNull ConversationChannel channel) {
        // Whatsapp chosen while the data service reports it unavailable opens the template
        // selector instead. The template then comes back through setTemplate, which sets Whatsapp
        // directly and skips this check. Any other case stores the channel and resubmits, which
        // now takes the direct-start branch of resolveContact.
        if (channel == ConversationChannel.Whatsapp && !dataService.isWhatsAppAvailable()) {
            if (view == null) {
                return;
            }
            view.showTemplateSelector(dataService.getDefaultTemplateId());
            return;
        }

        getDraft().setChannel(channel);
        submitConversation();
    }

    public final void handleLookupResult(long conversationId, BulkDeleteResult result, SendResult response) {
        if (view == null || !view.isAvailable()) {
            return;
        }

        boolean isLookupSuccessful = false;
        ArrayList<ConversationChannel> availableChannels = new ArrayList<>();
        // Checked in order: a no-internet result takes precedence over the response, a null
        // response shows a generic error, success maps the items to distinct channels, and any
        // other failure shows the server's message.
        if (BulkDeleteResult.NO_INTERNET_CONNECTION.equals(result)) {
            view.showNoNetworkError();
        } else if (response == null) {
            view.showUnknownServerError();
        } else if (response.isSuccess()) {
            availableChannels = response.response.items.stream()
                    .map(NewDistroConversationPresenter::toConversationChannel)
                    .filter(Objects::nonNull)
                    .distinct()
                    .collect(
                            Collectors.toCollection(ArrayList::new)
                    );

            isLookupSuccessful = true;
        } else {
            view.showErrorMessage(response.getErrorMessage());
        }

        if (isLookupSuccessful) {
            // SMS is always offered and is put first when missing. Items that map to [Whatsapp]
            // become [SMS, Whatsapp] and open the selector; no usable items leave [SMS], and the
            // conversation starts on SMS directly.
            if (!availableChannels.contains(ConversationChannel.SMS)) {
                availableChannels.add(0, ConversationChannel.SMS);
            }

            // show channel selector only if more than one channel is available
            if (availableChannels.size() > 1) {
                view.dismissProgressDialog();

                view.showConversationChannelSelector(availableChannels);
            } else {
                String subject = StringExtKt.sanitizeName(getDraft().getSubject());
                if (subject != null) {
                    dataService.startConversation(subject, conversationId, getDraft().getGroupId(), availableChannels.get(0));
                } else {
                    view.dismissProgressDialog();
                    view.showSubjectInvalid();
                }
            }
        } else {
            view.dismissProgressDialog();
        }
    }

    /**
     * On success the returned number goes to addContact with the same id, continuing to the
     * channel lookup; only failures dismiss the progress dialog here.
     */
    public final void handleCreateResult(long conversationId, BulkDeleteResult result, MbnRecord response) {
        if (view == null || !view.isAvailable()) {
            return;
        }

        boolean requestFailed = false;
        if (BulkDeleteResult.NO_INTERNET_CONNECTION.equals(result)) {
            view.showNoNetworkError();
            requestFailed = true;
        } else if (response == null) {
            view.showUnknownServerError();
            requestFailed = true;
        } else if (response.isSuccess()) {
            addContact(response.getMbn().getMbn(), conversationId);
        } else {
            view.showErrorMessage(response.getErrorMessage());
            requestFailed = true;
        }

        if (requestFailed) {
            view.dismissProgressDialog();
        }
    }

    @Override
    public void onUiEvent(String eventType, Object data) {
        // Each handler runs through dataService.runSafely. The added and already-exists events
        // share the success handler, and unknown event types are ignored.
        switch (eventType) {
            case "EVENT_ADD_STANDARD_CONTACT":
            case "EVENT_STANDARD_CONTACT_ALREADY_EXIST":
                dataService.runSafely(this::onAddContactSuccess, data);
                break;
            case "EVENT_ADD_STANDARD_CONTACT_FAILURE":
                dataService.runSafely(this::onAddContactFailure, data);
                break;
            case "EVENT_CONVERSATION_CREATED":
                dataService.runSafely(this::onConversationCreated, data);
                break;
            case "EVENT_CONVERSATION_CREATED_FAILURE":
                dataService.runSafely(this::onConversationCreateFailed, data);
                break;
        }
    }

    @Override
    public void setTemplate(@NonNull MessagingTemplate template) {
        getDraft().setChannel(ConversationChannel.Whatsapp);
        getDraft().setTemplate(template);
        submitConversation();
    }

    @NonNull
    @Override
    public ConversationDraft getDraft() {
        return draft;
    }

    public final void setMaxParticipants(int maxParticipants) {
        this.maxParticipants = maxParticipants;
    }

    /**
     * A found contact continues to resolveContact; a missing one reports the lookup key through
     * notifyError, with no message shown on the view.
     */
    public final void handleChannelResult(@NonNull ConversationDraft draft, @Nullable ContactBean contactBean) {
        if (view == null || !view.isAvailable()) {
            return;
        }

        if (contactBean != null) {
            resolveContact(contactBean.getStandardId());
        } else {
            notifyError(draft.getLookupKey());
        }
    }
}
