/*
 * Wraps the storage-level MessageRepository in app.contacts2, which has the same simple name and
 * so is always called by its full package name, and turns its ContentValues rows into
 * ConversationItem, Message2 and TextMessage objects for callers. Nearly every method first checks
 * AppPreferences.isUserLoggedIn and returns an empty result (false, null, 0 or an empty list) when
 * the user is logged out; hasMessage skips that check. Reads attach file metadata through FileDao,
 * either row by row or in one batch, and can fill sender names through ContactStore. Each async
 * variant runs its synchronous twin on HistoryRepository's background executor and posts the
 * result through a Callback on the main thread. The only shared state is the lazily created static
 * instance.
 */
package app.contacts;

import model.ContactKinds;

import android.content.ContentValues;
import android.util.Pair;

import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;

import filemodel.FileMessageResponse;
import filemodel.MessageUpdate;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import push.MessageAttachment;
import push.MessageList;
import push.PendingMessage;

import util.AppPreferences;

import model.ConversationItem;

import app.chat.model.ChannelKind;
import app.chat.model.ContactBean;
import app.chat.model.Message2;
import app.chat.model.MessageType;
import app.chat.model.TextMessage;

import conversation.ConversationType;
import enums.ReadStatus;

import app.time.TimeUtil;

import schema.ContactsSchema;
import schema.ContactsSchema.ContactColumn;
import schema.ContactsSchema.MessageColumns;
import schema.ContactsSchema.ParticipantColumns;

import app.contacts2.BaseDao;
import app.contacts2.CursorMapper;

public class MessageRepository {

    /**
     * Public and mutable: getInstance only creates a new object while this is null, so anything
     * assigned here is what every later getInstance call returns.
     */
    public static MessageRepository instance;

    /**
     * Creates the shared instance on the first call when the field is still null, then returns
     * that same object on later calls.
     */
    public static MessageRepository getInstance() {
        if (instance == null) {
            instance = new MessageRepository();
        }
        return instance;
    }

    /**
     * When logged out, returns false without touching storage. Otherwise the delegate's
     * deleteOldMessages result is returned unchanged, with null as its second argument.
     */
    public boolean removeConversation(long contactId) {

        //validate
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return false;
        }

        return app.contacts2.MessageRepository.getInstance().deleteOldMessages(contactId, null);

    }

    //put message with file result
    @Deprecated
    public boolean updateLegacyMessage(FileMessageResponse fileMessage) {

        //validate
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return false;
        }

        // The branch depends only on whether the response carries a file. With a file, the stored
        // message is updated from the response. Without one, the message is marked as failed, so a
        // file response with no file counts as a failed send.
        if (fileMessage.hasFile()) {
            return app.contacts2.MessageRepository.getInstance().updateMessageWithFile(fileMessage);
        } else {
            return app.contacts2.MessageRepository.getInstance().markMessageAsFailed(fileMessage);
        }
    }

    /**
     * The nullable list of id pairs goes straight to deleteOldMessagesByRetentionPeriod. How null
     * or an empty list is handled is left to the delegate.
     */
    public boolean deleteMessageRanges(@Nullable List<Pair<Long, Long>> messageIds) {

        //validate
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return false;
        }

        return app.contacts2.MessageRepository.getInstance().deleteOldMessagesByRetentionPeriod(messageIds);
    }

    //put message result
    public boolean updateMessageRecord(MessageUpdate update) {

        //validate
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return false;
        }

        // update.success picks the write: a successful send result updates the stored message, and
        // anything else marks the send response as failed.
        if (update.success) {
            return app.contacts2.MessageRepository.getInstance().updateMessageAfterSend(update);
        } else {
            return app.contacts2.MessageRepository.getInstance().markSendResponseAsFailed(update);
        }
    }

    //get messages from a conversation
    @NonNull
    public List<ConversationItem> getMessageList(long contactId, long draftCursor, boolean DEEP_LOAD, @Nullable Integer pageSize) {

        // The list is built before the login check, so a logged-out caller gets an empty mutable
        // list instead of null, which keeps the @NonNull contract.
        List<ConversationItem> messages = new ArrayList<>();

        //validate
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return messages;
        }

        // The delegate's list is cast to ArrayList, so any other List type would throw
        // ClassCastException here. Rows keep the delegate's order. Each row becomes a
        // ConversationItem and gets its own FileDao.attachFiles call before it is added, so there
        // is one attachment lookup per row.
        for (ContentValues cv : (ArrayList<ContentValues>) app.contacts2.MessageRepository
                .getInstance()
                .getAllMessagesByConversationId(contactId, draftCursor, pageSize)) {

            ConversationItem msg = new ConversationItem(cv);
            FileDao.getInstance().attachFiles(msg);

            messages.add(msg);
        }

        return messages;
    }

    //get message id
    @Nullable
    public Long findMessageId(long conversationId, long messageId) {

        //validate
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return null;
        }

        ContentValues messageObj = app.contacts2.MessageRepository.getInstance()
                .getLastIncomingMessageFromConversation(conversationId, messageId);

        // A null row and an empty row both give null. Otherwise the MESSAGE_ID column is read with
        // getAsLong, which also gives null if that key is missing or cannot be converted.
        if (messageObj != null && messageObj.size() > 0) {
            return messageObj.getAsLong(MessageColumns.MESSAGE_ID.name());
        }

        return null;
    }

    //get latest message
    @Nullable
    public ConversationItem getLatestMessage(long contactId) {

        //validate
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return null;
        }

        ArrayList<ContentValues> lastMessages = (ArrayList<ContentValues>)
                app.contacts2.MessageRepository
                        .getInstance()
                        .getLatestMessage(contactId);

        // Only the first row is used and any others are ignored. An empty list gives null.
        if (!lastMessages.isEmpty()) {
            ConversationItem message = new ConversationItem(lastMessages.get(0));
            FileDao.getInstance().attachFiles(message);
            return message;
        }

        return null;
    }

    // Get a message from a conversation
    @Nullable
    public ConversationItem getMessageByKey(@Nullable Long messageId, boolean lowResolution) {

        //validate
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return null;
        }

        // Looks up by local id through getMessageById and passes the nullable id on unchecked.
        // loadMessage, by contrast, rejects null and looks up by server id.
        ArrayList<ContentValues> lastMessages = (ArrayList<ContentValues>)
                app.contacts2.MessageRepository
                        .getInstance()
                        .getMessageById(messageId);

        if (!lastMessages.isEmpty()) {
            ConversationItem message = new ConversationItem(lastMessages.get(0));
            FileDao.getInstance().attachFiles(message);
            return message;
        }

        return null;
    }

    // Get a message asynchronously
    public void fetchMessageAsync(@Nullable Long messageId, boolean lowResolution, Callback<ConversationItem> onDone) {

        // run on background thread
        HistoryRepository.getInstance().executeInBackground(() -> {

            // Runs on the background executor. A logged-out user or a missing row still travels
            // the full round trip and reaches the callback as null on the main thread.
            ConversationItem message = getMessageByKey(messageId, lowResolution);

            // deliver to ui
            HistoryRepository.getInstance().runOnMainThread(() ->
                    onDone.deliver(message));

        });

    }

    // Get a message from a conversation
    @Nullable
    public ConversationItem getMessage(@Nullable Long messageId) {
        // Always asks loadMessage for low resolution.
        return loadMessage(messageId, true);
    }

    // Get a message from a conversation
    @Nullable
    public ConversationItem loadMessage(@Nullable Long messageId, boolean lowResolution) {

        //validate
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return null;
        }

        // is data valid
        if (messageId == null) {
            // A null id returns before any query, so getMessageByServerId never receives null from
            // this method.
            return null;
        }

        // return
        ContentValues cv = app.contacts2.MessageRepository
                .getInstance()
                .getMessageByServerId(messageId);

        // Only one row comes back from the server-id lookup. Files are attached to that row before
        // it is returned.
        if (cv != null) {
            ConversationItem msg = new ConversationItem(cv);
            FileDao.getInstance().attachFiles(msg);
            return msg;
        }

        return null;
    }

    // Get a message asynchronously
    public void loadMessageAsync(long messageId, boolean lowResolution, Callback<ConversationItem> onDone) {

        // run on background thread
        HistoryRepository.getInstance().executeInBackground(() -> {

            // messageId is a primitive long here and is boxed when passed on, so loadMessage's
            // null check can never trigger from this path.
            ConversationItem message = loadMessage(messageId, lowResolution);

            // deliver to ui
            HistoryRepository.getInstance().runOnMainThread(() ->
                    onDone.deliver(message));

        });

    }

    // Load a message and resolve the contact name for the message
    @Nullable
    public ConversationItem findMessage(long messageId) {

        //validate
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return null;
        }

        // Goes through getMessage, so the lookup is by server id at low resolution. The login
        // state is checked again inside getMessage and inside resolveContact. resolveContact runs
        // only for a loaded message, so a miss comes back as null with no contact lookup.
        ConversationItem message = getMessage(messageId);

        // resolve contact name if the message was loaded successfully
        if (message != null) {
            resolveContact(message);
        }

        return message;

    }

    /**
     * Has no logged-out shortcut: findMessage returns null in that case, and the null is still
     * posted to the main thread.
     */
    public void findMessageAsync(long messageId, @NonNull Callback<ConversationItem> onDone) {
        HistoryRepository.getInstance().executeInBackground(() -> {
            ConversationItem message = findMessage(messageId);
            HistoryRepository.getInstance().runOnMainThread(() -> onDone.deliver(message));
        });
    }

    //get last message
    @Nullable
    public ConversationItem findLastMessage(long contactId, long messageId) {

        //validate
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return null;
        }

        // Stays null when the draft query returns no rows.
        ConversationItem result = null;

        ArrayList<ContentValues> drafts = (ArrayList<ContentValues>)
                app.contacts2.MessageRepository
                        .getInstance()
                        .getDraftMessages(contactId, messageId);

        // Every draft row is converted and gets files attached, but each pass overwrites result,
        // so only the last row is returned. For example, with three rows the third one is
        // returned.
        for (ContentValues cv : drafts) {
            ConversationItem conv = new ConversationItem(cv);
            FileDao.getInstance().attachFiles(conv);
            result = conv;
        }

        return result;
    }

    public void fetchLastMessageAsync(long contactId, long messageId, @NonNull Callback<ConversationItem> onComplete) {

        //validate
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            onComplete.deliver(null);
            return;
        }

        // The background task holds onComplete strongly, so the result is always delivered on the
        // main thread.
        // The logged-out path above instead delivers null at once, on the calling thread.
        HistoryRepository.getInstance().executeInBackground(() -> {
            ConversationItem nameDisplay = findLastMessage(contactId, messageId);

            HistoryRepository.getInstance().runOnMainThread(() -> {
                Callback callback = onComplete;
                if (callback != null) {
                    callback.deliver(nameDisplay);
                }
            });
        });

    }

    //get a message
    @Nullable
    public ConversationItem getMessageAt(long contactId, long messageId) {

        //validate
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return null;
        }

        // The delegate returns a single row or null. Files are attached only when a row exists.
        ContentValues lastMessage = app.contacts2.MessageRepository
                .getInstance()
                .getMessageDraftByParticipantId(contactId, messageId);

        if (lastMessage != null) {
            ConversationItem convDef = new ConversationItem(lastMessage);
            FileDao.getInstance().attachFiles(convDef);
            return convDef;
        }

        return null;
    }

    //get read status
    @Nullable
    public ReadStatus getReadStatus(long contactId, long draftCursor) {

        //validate
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return null;
        }

        ContentValues map = app.contacts2.MessageRepository
                .getInstance()
                .getMessageStatus(contactId, draftCursor);

        if (map != null) {

            // Read takes precedence over receipt. READ=1 gives Opened whatever RECEIPT holds;
            // READ=0 with RECEIPT=1 gives Receipt; both 0 gives Offline. A null status row gives
            // null instead of Offline.
            if (CursorMapper.toBoolean(map.getAsInteger(MessageColumns.IS_RECIPIENTS_READ.name()))) {
                return ReadStatus.Opened;
            } else if (CursorMapper.toBoolean(map.getAsInteger(MessageColumns.IS_RECIPIENTS_RECEIPT.name()))) {
                return ReadStatus.Receipt;
            } else {
                return ReadStatus.Offline;
            }

        }

        return null;
    }

    @NonNull
    public final List<ConversationItem> loadMessagesByIds(long contactId, @NonNull List<Long> messageIds, boolean lowResolution) {

        // Built before the login check, so the logged-out path returns an empty list rather than
        // null.
        ArrayList<ConversationItem> messageList = new ArrayList<>();

        //validate
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return messageList;
        }

        // The same cast as in getMessageList applies: the delegate must return an ArrayList.
        ArrayList<ContentValues> csrList = (ArrayList<ContentValues>) app.contacts2.MessageRepository
                .getInstance()
                .getMessagesByMessageId(contactId, messageIds);

        // Names are resolved only when rows came back. resolveContactNames then overwrites each
        // item's name fields with ContactStore values, after the per-row file attachment.
        if (!csrList.isEmpty()) {

            for (ContentValues cv : csrList) {
                ConversationItem convDef = new ConversationItem(cv);
                FileDao.getInstance().attachFiles(convDef);
                messageList.add(convDef);
            }

            resolveContactNames(messageList);
        }

        return messageList;
    }

    /**
     * fetch messages
     *
     * @param conversationId
     * @param messageIds
     * @param lowResolution
     */
    public void fetchMessagesByIdsAsync(long conversationId, ArrayList<Long> messageIds, boolean lowResolution, Callback<List<ConversationItem>> onComplete) {

        //validate
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            // A logged-out call delivers null at once on the calling thread. The background path
            // always delivers a non-null list, which may be empty.
            onComplete.deliver(null);
            return;
        }

        HistoryRepository.getInstance().executeInBackground(() -> {

            List<ConversationItem> messageList = loadMessagesByIds(conversationId, messageIds, lowResolution);

            HistoryRepository.getInstance().runOnMainThread(() ->
                    onComplete.deliver(messageList));

        });

    }

    /**
     * Unlike the single-message readers, this builds names from columns joined into each row
     * rather than through ContactStore, and it loads attachments for the whole page in one FileDao
     * call.
     */
    @NonNull
    public List<ConversationItem> getConversationMessages(long contactId, long statusFilter, int limit, boolean offset) {

        List<ConversationItem> messageList = new ArrayList<>();

        //validate
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return messageList;
        }

        // statusFilter and limit are passed as the delegate's second and third arguments.
        ArrayList<ContentValues> conversations = (ArrayList<ContentValues>)
                app.contacts2.MessageRepository.getInstance()
                        .getMessagesIncludingSpecifiedMessageId(contactId, statusFilter, limit);

        if (!conversations.isEmpty()) {

            //handle files
            ArrayList<Long> attachList = new ArrayList<>();

            //handle message
            for (ContentValues convObj : conversations) {

                //define result
                ConversationItem messageObj = new ConversationItem(convObj);
                // Names come from the joined contact columns. The participant flag is read as an
                // Integer so that a missing value stays null until CursorMapper.toBoolean handles
                // it.
                String displayName = convObj.getAsString(ContactColumn.DISPLAY_NAME.name());
                String sortingName = convObj.getAsString(ContactColumn.DISPLAY_NAME_ALTERNATIVE.name());
                Integer isExternal = convObj.getAsInteger(ParticipantColumns.IS_EXTERNAL_STANDARD.name());

                //validate
                if (displayName == null && CursorMapper.toBoolean(isExternal)) {
                    // This fallback applies only when the contact has no display name and the
                    // participant is flagged external. Both fields then take the external display
                    // name, so they stay in step.
                    displayName = convObj.getAsString(ParticipantColumns.EXTERNAL_STANDARD_DISPLAY_NAME.name());
                    sortingName = displayName;
                }

                //override null values
                if (displayName == null || displayName.isEmpty()) {
                    // A null or empty name becomes the localized unknown-contact string for both
                    // fields. If the display name is present but the alternative name is null,
                    // lastNameFirst stays null.
                    displayName = CTAppExtension.appContext.getString(R.string.chatUnknownContactName);
                    sortingName = displayName;
                }

                //apply
                messageObj.firstNameLast = displayName;
                messageObj.lastNameFirst = sortingName;

                // Only FILE and MMS messages with a non-null id are queued. Their attachments are
                // then fetched in one batch instead of one attachFiles call per row.
                if (messageObj.blockingType.equals(MessageType.FILE) || messageObj.blockingType.equals(MessageType.MMS)) {
                    if (messageObj.messageId != null) {
                        attachList.add(messageObj.messageId);
                    }
                }

                messageList.add(messageObj);
            }

            //attach files
            if (!attachList.isEmpty()) {
                // A null map means no attachments are set on any message.
                HashMap<Long, ArrayList<MessageAttachment>> fileList = FileDao.getInstance().loadAttachments(attachList);

                if (fileList != null) {
                    // For each attachment entry, the loop scans the list and sets the metadata on
                    // the first message with an equal id, then breaks. Messages with no entry keep
                    // whatever the ConversationItem constructor set. The cost is entries ×
                    // messages comparisons.
                    for (Map.Entry<Long, ArrayList<MessageAttachment>> fileMap : fileList.entrySet()) {
                        for (Message2 ma : messageList) {
                            if (fileMap.getKey().equals(ma.getMessageId())) {
                                ma.setMetadataList(fileMap.getValue());
                                break;
                            }
                        }
                    }
                }

            }

        }

        //return
        return messageList;
    }

    /**
     * Follows the same steps as getConversationMessages, but queries the delegate's
     * getMessagesPage with a boxed contact id and a nullable status filter. Any change to naming
     * or attachment handling has to be made in both methods.
     */
    @NonNull
    public List<ConversationItem> getMessagesPage(Long contactId, @Nullable Long statusFilter, int limit, boolean offset) {

        List<ConversationItem> messageList = new ArrayList<>();

        //validate
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return messageList;
        }

        // limit is passed through, and a null statusFilter goes to the delegate as is.
        ArrayList<ContentValues> conversations = (ArrayList<ContentValues>)
                app.contacts2.MessageRepository.getInstance()
                        .getMessagesPage(contactId, statusFilter, limit);

        if (!conversations.isEmpty()) {

            //handle files
            ArrayList<Long> attachList = new ArrayList<>();

            //handle message
            for (ContentValues convObj : conversations) {

                //define result
                ConversationItem messageObj = new ConversationItem(convObj);
                String displayName = convObj.getAsString(ContactColumn.DISPLAY_NAME.name());
                String sortingName = convObj.getAsString(ContactColumn.DISPLAY_NAME_ALTERNATIVE.name());
                Integer isExternal = convObj.getAsInteger(ParticipantColumns.IS_EXTERNAL_STANDARD.name());

                //validate
                if (displayName == null && CursorMapper.toBoolean(isExternal)) {
                    // As in getConversationMessages, the external name replaces both fields only
                    // when the contact display name is null and the external flag is set.
                    displayName = convObj.getAsString(ParticipantColumns.EXTERNAL_STANDARD_DISPLAY_NAME.name());
                    sortingName = displayName;
                }

                //override null values
                if (displayName == null || displayName.isEmpty()) {
                    // An empty or missing name falls back to the unknown-contact string for both
                    // fields.
                    displayName = CTAppExtension.appContext.getString(R.string.chatUnknownContactName);
                    sortingName = displayName;
                }

                //apply
                messageObj.firstNameLast = displayName;
                messageObj.lastNameFirst = sortingName;

                if (messageObj.blockingType.equals(MessageType.FILE) || messageObj.blockingType.equals(MessageType.MMS)) {
                    if (messageObj.messageId != null) {
                        attachList.add(messageObj.messageId);
                    }
                }

                messageList.add(messageObj);
            }

            //attach files
            if (!attachList.isEmpty()) {
                // A single batched attachment query covers every FILE or MMS row on this page.
                HashMap<Long, ArrayList<MessageAttachment>> fileList = FileDao.getInstance().loadAttachments(attachList);

                if (fileList != null) {
                    for (Map.Entry<Long, ArrayList<MessageAttachment>> fileMap : fileList.entrySet()) {
                        for (Message2 ma : messageList) {
                            if (fileMap.getKey().equals(ma.getMessageId())) {
                                ma.setMetadataList(fileMap.getValue());
                                break;
                            }
                        }
                    }
                }

            }

        }

        //return
        return messageList;
    }

    @NonNull
    public List<Message2> getUnsentMessages(long contactId) {

        //validate
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return new ArrayList<>();
        }

        // Each pending row is wrapped by the Message2 constructor only. No files are attached and
        // no names are resolved here.
        List<ContentValues> dirtyPeople = app.contacts2.MessageRepository.getInstance().getPendingMessages(contactId);
        return dirtyPeople.stream().map(Message2::new).collect(Collectors.toList());
    }

    @NonNull
    public List<TextMessage> getRecipientList(@Nullable Long contactId) {

        //validate
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return new ArrayList<>();
        }

        // Each row from getQuickMessagesList becomes a TextMessage in the delegate's order.
        // contactId may be null and is passed on unchanged.
        return app.contacts2.MessageRepository
                .getInstance()
                .getQuickMessagesList(contactId)
                .stream()
                .map(TextMessage::new)
                .collect(Collectors.toList());
    }

    public void fetchRecipientsAsync(@Nullable Long contactId, Callback<List<TextMessage>> onComplete) {

        //validate
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            // A logged-out call delivers null immediately on the caller's thread. The background
            // path always delivers a list.
            onComplete.deliver(null);
            return;
        }

        HistoryRepository.getInstance().executeInBackground(() -> {

            List<TextMessage> recipientList = getRecipientList(contactId);

            HistoryRepository.getInstance().runOnMainThread(() ->
                    onComplete.deliver(recipientList));

        });

    }

    //get message count
    public int getMessageCount(long contactId) {

        //validate
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return 0;
        }

        // Returns the delegate's unread-message count for the contact. Both a logged-out user and
        // a null count give 0.
        Integer count = app.contacts2.MessageRepository
                .getInstance()
                .getAllUnreadMessagesCount(contactId);

        return count == null ? 0 : count;
    }

    /**
     * count messages
     *
     * @param contactId
     * @param onComplete
     */
    public void fetchMessageCountAsync(long contactId, Callback<Integer> onComplete) {

        //validate
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            // A logged-out call delivers a null Integer at once on the calling thread. The
            // background path always delivers a boxed int, which is 0 if the user logs out in
            // between.
            onComplete.deliver(null);
            return;
        }

        HistoryRepository.getInstance().executeInBackground(() -> {

            int count = getMessageCount(contactId);

            HistoryRepository.getInstance().runOnMainThread(() ->
                    onComplete.deliver(count));
        });

    }

    //clear chat
    public boolean clearMessages(long contactId) {

        //validate
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return false;
        }

        // Returns the delegate's result for deleting the conversation's messages.
        return app.contacts2.MessageRepository
                .getInstance()
                .deleteMessagesForConversation(contactId);
    }

    //send new message
    public boolean sendMessage(int conversationType, @NonNull Message2 item) {

        //validate
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return false;
        }

        //send message
        if (conversationType == ConversationType.OneToOne.ordinal()) {

            // Stays null unless a different member is found. In that case, or for any other
            // conversation type, senderParticipantId is left as it was.
            Long participantId = null;

            // The members are read before the draft write. The loop keeps overwriting
            // participantId, so the last member whose id differs from the current member wins.
            // With members 5 and 9 and a current member of 5, participantId becomes 9. If no
            // member differs, null is set.
            List<ContactBean> members = ConversationGateway.getInstance().getMemberList(item.getConversationId());
            for (ContactBean m : members) {

                if (m.getMemberId() != item.getCurrentMemberId()) {
                    participantId = m.getMemberId();
                }

            }

            item.setSenderParticipantId(participantId);
        }

        // Runs for every conversation type after the optional participant update. It returns the
        // delegate's add-or-update result.
        return app.contacts2.MessageRepository
                .getInstance()
                .addOrUpdateDraftMessage(item);
    }

    public void sendMessageAsync(int conversationType, Message2 item) {
        // The result is discarded, and there is no callback, so callers cannot learn whether the
        // write succeeded.
        HistoryRepository.getInstance().executeInBackground(() -> sendMessage(conversationType, item));
    }

    //add local message
    public long insertMessage(@NonNull Message2 item) {

        //validate
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            // A logged-out call returns 0 without building or inserting a row.
            return 0L;
        }

        // The BaseDao singleton is used through its CursorMapper type for the raw insert.
        CursorMapper queryService = BaseDao.getInstance();

        ContentValues contentValues = new ContentValues();

        //register
        contentValues.put(MessageColumns.CREATED_TIME.name(), TimeUtil.currentTimeMillis());
        // CURRENT_MEMBER_ID and SENDER_PARTICIPANT_ID both get the sender participant id.
        contentValues.put(MessageColumns.CURRENT_MEMBER_ID.name(), item.getSenderParticipantId());
        contentValues.put(MessageColumns.CONVERSATION_ID.name(), item.getConversationId());

        contentValues.put(MessageColumns.SENDER_PARTICIPANT_ID.name(), item.getSenderParticipantId());
        // Enum ordinals are stored, so reordering ChannelKind would change what this column means
        // for rows already written.
        contentValues.put(MessageColumns.SENDER_PARTICIPANT_CHANNEL.name(), ChannelKind.Secure.ordinal());
        contentValues.put(MessageColumns.SENDER_TYPE.name(), 1);
        contentValues.put(MessageColumns.TYPE.name(), item.getType());

        contentValues.put(MessageColumns.BODY.name(), item.getBody());
        // Each time column calls TimeUtil.currentTimeMillis separately, so created, sent, receipt
        // and expiration can differ by a few milliseconds.
        contentValues.put(MessageColumns.SENT_TIME.name(), TimeUtil.currentTimeMillis());
        contentValues.put(MessageColumns.RECEIPT_TIME.name(), TimeUtil.currentTimeMillis());

        contentValues.put(MessageColumns.EXPIRATION_TIME.name(), TimeUtil.currentTimeMillis());
        contentValues.put(MessageColumns.URGENT.name(), item.isUrgent() ? 1 : 0);
        contentValues.put(MessageColumns.ERROR_CODE.name(), 0);

        // The row is written as an outgoing, non-failed message with error code 0 and error text
        // "OK", whatever state the item carries.
        contentValues.put(MessageColumns.IS_OUTGOING.name(), 1);
        contentValues.put(MessageColumns.ERROR_MESSAGE.name(), "OK");
        contentValues.put(MessageColumns.IS_FAILED.name(), 0);
        contentValues.put(MessageColumns.MESSAGING_TEMPLATE_ID.name(), item.getMessagingTemplateId());

        //apply
        if (item.getTempImageThumb() != null) {
            // The thumbnail and file path are added only when non-null, so their keys are left out
            // of the insert rather than set to null.
            contentValues.put(MessageColumns.TEMP_IMAGE_THUMB.name(), item.getTempImageThumb());
        }

        //set 'pathToFile' column
        if (item.getPathToOriginalFile() != null) {
            contentValues.put(MessageColumns.PATH_TO_ORIGINAL_FILE.name(), item.getPathToOriginalFile());
        }

        //return
        long messageId = queryService.insert(ContactsSchema.TABLE_MSG.name(), contentValues);
        // The conversation's last-message data is updated from the same values, which do not
        // include the new row id. This happens whatever id the insert returned.
        ConversationGateway.getInstance().updateLastMessageFromValues(contentValues);

        return messageId;
    }

    public boolean markSent(long contactId) {

        //validate
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return false;
        }

        // Returns the delegate's hasUnreadIncomingMessages answer for the contact and writes
        // nothing itself.
        return app.contacts2.MessageRepository
                .getInstance()
                .hasUnreadIncomingMessages(contactId);
    }

    @Nullable
    public Boolean hasMessageBetween(long conversationId, long smallCursor, long largeCursor) {

        //validate
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            // The return type is nullable, but a logged-out call returns false, boxed. Only the
            // delegate can produce null.
            return false;
        }


        // The two cursor bounds are passed in the order smallCursor, largeCursor.
        return app.contacts2.MessageRepository
                .getInstance().getLocalMessageStatusReceiptState(conversationId, smallCursor, largeCursor);

    }

    public boolean removeMessage(long contactId) {

        //validate
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return false;
        }

        // Calls the delegate's isMessageExists with the given id and returns its answer, without
        // deleting anything itself.
        return app.contacts2.MessageRepository
                .getInstance()
                .isMessageExists(contactId);
    }

    public boolean updateMessageRange(long contactId, long cursorLowerLimit, long cursorUpperLimit) {

        //validate
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return false;
        }

        // The lower and upper cursor limits are passed unchanged to
        // markLocalMessagesAsReceiptSent.
        return app.contacts2.MessageRepository
                .getInstance()
                .markLocalMessagesAsReceiptSent(contactId, cursorLowerLimit, cursorUpperLimit);
    }

    //add many messages from a remote source
    public boolean applyReceipt(MessageList results, long conversationId, boolean needNotification, boolean isTimeLineBroken) {

        //validate
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return false;
        }

        // The notification and broken-timeline flags pass straight to the delegate's batch
        // add-or-update.
        return app.contacts2.MessageRepository
                .getInstance()
                .addOrUpdateMessages(results, conversationId, needNotification, isTimeLineBroken);
    }

    //mark messages as failed
    public boolean removeMessageRange(long contactId, long cursorLowerLimit, long cursorUpperLimit) {

        //validate
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return false;
        }

        // The cursor range is passed unchanged to markRecipientFailed.
        return app.contacts2.MessageRepository
                .getInstance()
                .markRecipientFailed(contactId, cursorLowerLimit, cursorUpperLimit);
    }

    //save all people involved in messages
    public boolean updateRecipients(@NonNull List<TextMessage> peopleList) {

        //validate
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return false;
        }

        // The whole list goes to the delegate in one call to addOrUpdateQuickMessages.
        return app.contacts2.MessageRepository
                .getInstance()
                .addOrUpdateQuickMessages(peopleList);
    }

    //put message result
    public boolean updateReadState(@NonNull PendingMessage item) {

        //validate
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return false;
        }

        // A successful pending item updates both the message and its conversation. Otherwise the
        // pending message is marked failed.
        if (item.isSuccess()) {
            return app.contacts2.MessageRepository
                    .getInstance()
                    .updateMessageAndConversation(item);
        } else {
            return app.contacts2.MessageRepository
                    .getInstance()
                    .markPendingMessageFailed(item);
        }
    }

    //set display name
    public final void resolveContact(ConversationItem message) {

        //validate
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return;
        }

        ContactBean contact;

        // Secure senders are looked up with getFirstSummaryFor. Other senders are tried by
        // participant id first, then by participant id plus conversation. A match found only by
        // the second lookup also marks the message hidden.
        if (message.getSenderType() == ContactKinds.ContactKind.Secure.ordinal()) {
            contact = ContactStore.getInstance().getFirstSummaryFor(message.getSenderParticipantId());
        } else {

            // try getting the contact by its id
            contact = ContactStore.getInstance().getSummaryById(message.getSenderParticipantId());

            // if that fails then try getting the contact by its id and conversation
            if (contact == null) {

                contact = ContactStore.getInstance().getSummaryFor(
                        message.getSenderParticipantId(), message.getConversationId());

                if (contact != null) {
                    message.setHidden(true);
                }

            }

        }

        // When no contact is found, only firstNameLast is replaced with the unknown-contact
        // string, and lastNameFirst keeps its previous value.
        if (contact != null) {
            message.setFirstNameLast(contact.getDisplayName());
            message.setLastNameFirst(contact.getAlternativeName());
        } else {
            message.setFirstNameLast(CTAppExtension.appContext.getString(R.string.chatUnknownContactName));
        }
    }

    //mark message
    public boolean setFlag(long conversationId, boolean correctState) {

        //validate
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return false;
        }

        // conversationId and correctState pass to setMessageFailedStatus.
        return app.contacts2.MessageRepository
                .getInstance()
                .setMessageFailedStatus(conversationId, correctState);
    }

    // set display name for a message list
    public final void resolveContactNames(ArrayList<ConversationItem> messageList) {

        //validate
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return;
        }

        // The login check is done once for the whole list. The lookup logic is a copy of
        // resolveContact written inline, so any change to the lookup order or the hidden rule has
        // to be made in both places.
        for (ConversationItem message : messageList) {
            ContactBean contact;

            if (message.getSenderType() == ContactKinds.ContactKind.Secure.ordinal()) {
                contact = ContactStore.getInstance().getFirstSummaryFor(message.getSenderParticipantId());
            } else {

                // try getting the contact by its id
                contact = ContactStore.getInstance().getSummaryById(message.getSenderParticipantId());

                // if that fails then try getting the contact by its id and conversation
                if (contact == null) {

                    contact = ContactStore.getInstance().getSummaryFor(
                            message.getSenderParticipantId(), message.getConversationId());

                    if (contact != null) {
                        message.setHidden(true);
                    }

                }

            }

            if (contact != null) {
                message.setFirstNameLast(contact.getDisplayName());
                message.setLastNameFirst(contact.getAlternativeName());
            } else {
                // As in resolveContact, a miss sets only the unknown-contact display name.
                message.setFirstNameLast(CTAppExtension.appContext.getString(R.string.chatUnknownContactName));
            }
        }

    }

    public void setFlagAsync(long conversationId, boolean correctState) {
        // The boolean result is dropped and no callback is given.
        HistoryRepository.getInstance().executeInBackground(() -> setFlag(conversationId, correctState));
    }

    public boolean hasPending(long contactId, long messageId) {

        //validate
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return false;
        }

        // Returns the delegate's deleteDraftMessage result for the contact and message ids.
        return app.contacts2.MessageRepository
                .getInstance()
                .deleteDraftMessage(contactId, messageId);
    }

    public boolean updateDelivery(long contactId, long messageId, boolean flag, boolean checkupErrors) {

        //validate
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return false;
        }

        // Both boolean flags pass unchanged to updateMessageModeration.
        return app.contacts2.MessageRepository
                .getInstance()
                .updateMessageModeration(contactId, messageId, flag, checkupErrors);
    }

    //get flag
    public void fetchFlagAsync(long contactId, boolean defValue, @NonNull Callback<Boolean> onComplete) {

        //validate
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            // A logged-out call delivers null on the calling thread instead of defValue. The
            // background path always delivers a non-null boolean.
            onComplete.deliver(null);
            return;
        }

        HistoryRepository.getInstance().executeInBackground(() -> {

            boolean flag = checkFlag(contactId, defValue);

            HistoryRepository.getInstance().runOnMainThread(() ->
                    onComplete.deliver(flag));
        });
    }

    public boolean updateReceiptTime(long contactId, long messageId, long readState) {

        //validate
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return false;
        }

        // The third argument goes to updateMessageReceiptTime unchanged.
        return app.contacts2.MessageRepository
                .getInstance()
                .updateMessageReceiptTime(contactId, messageId, readState);
    }

    // Get a value of a flag
    public boolean checkFlag(long contactId, boolean defValue) {

        //validate
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return false;
        }

        // Returns whatever the delegate's deleteMessage gives for contactId and defValue. A
        // logged-out call returns false, not defValue.
        return app.contacts2.MessageRepository
                .getInstance()
                .deleteMessage(contactId, defValue);
    }

    //update message status
    public boolean updateMessageFlags(long contactId, long messageId, @Nullable Boolean outgoing, @Nullable Boolean receipt, @Nullable Boolean read) {

        //validate
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return false;
        }

        // The three nullable Booleans pass through unchanged, so how null is treated is up to
        // updateMessageStatus.
        return app.contacts2.MessageRepository
                .getInstance()
                .updateMessageStatus(contactId, messageId, outgoing, receipt, read);
    }

    public boolean hasMessage(long messageId) {
        // This is the one method here with no login check: it queries the delegate whatever the
        // login state.
        return app.contacts2.MessageRepository
                .getInstance()
                .isMessageExists(messageId);
    }

    //update message status
    public boolean updateMessageOptions(long contactId, long messageId, @Nullable Boolean receipt, @Nullable Boolean read) {

        //validate
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return false;
        }

        // The two nullable flags pass on with the message id to
        // updateMessageStatusForOlderMessages.
        return app.contacts2.MessageRepository
                .getInstance()
                .updateMessageStatusForOlderMessages(contactId, messageId, receipt, read);
    }

}
