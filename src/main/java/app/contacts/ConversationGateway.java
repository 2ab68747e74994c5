package app.contacts;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.chat.model.ChannelKind;
import app.chat.model.ContactBean;
import app.chat.model.ConversationBean;
import app.contacts2.BaseDao;
import app.conversation.Conversation;
import app.conversation.ConversationChannel;
import app.conversation.ConversationItem;
import app.conversation.ConversationSession;
import app.conversation.PagedResult;
import app.conversation.Participant2;
import app.notifications.ConversationNotifier.NotificationData;
import app.request.CreateConversationRequest;
import app.tasks.ConversationTasks;
import conversation.ConversationStatus;
import conversation.ConversationType;
import model.ContactKinds.ContactKind;
import schema.ContactsSchema;
import schema.ContactsSchema.ContactColumn;
import schema.ContactsSchema.ConversationColumns;
import schema.ContactsSchema.DraftMessageColumns;
import schema.ContactsSchema.FileColumns;
import schema.ContactsSchema.MessageColumns;
import schema.ContactsSchema.ParticipantColumns;

/**
 * The local conversation store: the conversation rows of each member, their participants, and the
 * last-message, unread, draft and sync state kept on them. Lists are built from the conversation
 * row joined with the other party's contact, the last message, its file and the initiator.
 */
public class ConversationGateway extends BaseDao {

    private static ConversationGateway instance;

    private static final String CONV = ContactsSchema.TABLE_CONVERSATION.name();
    private static final String PART = ContactsSchema.TABLE_PARTICIPANT.name();
    private static final String MSG = ContactsSchema.TABLE_MSG.name();
    private static final String BY_CONV = ConversationColumns.CONVERSATION_ID.name() + "=?";
    private static final String BY_CONV_MEMBER = BY_CONV + " AND " + ConversationColumns.CURRENT_MEMBER_ID.name() + "=?";

    /** One row per conversation, with the column names ConversationBean and NotificationData read. */
    private static final String LIST_SQL = "SELECT CV.*, C.FIRST_NAME, C.LAST_NAME, C.DISPLAY_NAME, C.DISPLAY_NAME_ALTERNATIVE,"
            + " C.PRESENCE_STATUS, C.STANDARD_PHONE_TYPE, C.AVATAR_DATA, C.MESSAGE_TONE_NAME, C.MESSAGE_TONE_SOURCE, C.MESSAGE_TONE_URI,"
            + " M.TYPE AS messageTYPE, COALESCE(M.CREATED_TIME, CV.LAST_MSG_TIME) AS messageCREATED_TIME,"
            + " COALESCE(M.BODY, CV.LAST_MSG) AS BODY, F.CONTENT_TYPE AS fileCONTENT_TYPE,"
            + " P.TYPE AS ownerTYPE, P.MEMBER_ID AS ownerMEMBER_ID, P.STANDARD_CONTACT_ID AS ownerSTANDARD_CONTACT_ID"
            + " FROM " + CONV + " CV"
            + " LEFT JOIN " + ContactsSchema.TABLE_CONTACTS.name() + " C ON C._id=(SELECT _id FROM " + ContactsSchema.TABLE_CONTACTS.name()
            + " WHERE CURRENT_MEMBER_ID=CV.CURRENT_MEMBER_ID AND ((CV.MEMBER_ID>0 AND MEMBER_ID=CV.MEMBER_ID AND TYPE=" + ContactKind.Secure.ordinal() + ")"
            + " OR (CV.STANDARD_CONTACT_ID>0 AND STANDARD_ID=CV.STANDARD_CONTACT_ID AND TYPE=" + ContactKind.Standard.ordinal() + ")) LIMIT 1)"
            + " LEFT JOIN " + MSG + " M ON M._id=(SELECT _id FROM " + MSG + " WHERE CONVERSATION_ID=CV.CONVERSATION_ID AND IS_DELETED=0"
            + " ORDER BY CREATED_TIME DESC LIMIT 1)"
            + " LEFT JOIN " + ContactsSchema.TABLE_FILES.name() + " F ON F._id=(SELECT _id FROM " + ContactsSchema.TABLE_FILES.name()
            + " WHERE MESSAGE_ID=M.MESSAGE_ID LIMIT 1)"
            + " LEFT JOIN " + PART + " P ON P._id=(SELECT _id FROM " + PART + " WHERE CONVERSATION_ID=CV.CONVERSATION_ID AND IS_INITIATOR=1 LIMIT 1)";

    /** The participants of a conversation as contact rows; a participant without a contact keeps its own ids. */
    private static final String MEMBERS_SQL = "SELECT C.*, COALESCE(C.MEMBER_ID, P.MEMBER_ID) AS MEMBER_ID, P.TYPE AS TYPE,"
            + " COALESCE(C.STANDARD_ID, P.STANDARD_CONTACT_ID) AS STANDARD_ID, P.IS_EXTERNAL_STANDARD, P.EXTERNAL_STANDARD_DISPLAY_NAME,"
            + " P.EXTERNAL_STANDARD_PHONE_NUMBER, P.IS_INITIATOR AS initiator, P.IS_ADMIN AS admin,"
            // a participant with no contact row (the member itself): ContactBean reads the provider as a number, the
            // names are the member account's
            + " COALESCE(C.STANDARD_CONTACT_PROVIDER, -1) AS STANDARD_CONTACT_PROVIDER,"
            + " COALESCE(C.FIRST_NAME, A.FIRST_NAME) AS FIRST_NAME, COALESCE(C.LAST_NAME, A.LAST_NAME) AS LAST_NAME"
            + " FROM " + PART + " P LEFT JOIN " + ContactsSchema.TABLE_CONTACTS.name() + " C ON C._id=(SELECT _id FROM "
            + ContactsSchema.TABLE_CONTACTS.name() + " WHERE CURRENT_MEMBER_ID=? AND ((P.TYPE=" + ContactKind.Secure.ordinal()
            + " AND MEMBER_ID=P.MEMBER_ID AND TYPE=" + ContactKind.Secure.ordinal() + ") OR (P.TYPE<>" + ContactKind.Secure.ordinal()
            + " AND STANDARD_ID=P.STANDARD_CONTACT_ID)) LIMIT 1)"
            + " LEFT JOIN " + ContactsSchema.TABLE_MEMBER_ACCOUNTS_FULL_INFO.name() + " A ON A._id=(SELECT _id FROM "
            + ContactsSchema.TABLE_MEMBER_ACCOUNTS_FULL_INFO.name() + " WHERE P.TYPE=" + ContactKind.Secure.ordinal()
            + " AND MEMBER_ID=P.MEMBER_ID LIMIT 1) WHERE P.CONVERSATION_ID=?";

    public static synchronized ConversationGateway getInstance() {
        if (instance == null) {
            instance = new ConversationGateway();
        }
        return instance;
    }

    /** The subject of a conversation row. */
    public static String extractSubject(ContentValues values) {
        return values.getAsString(ConversationColumns.SUBJECT.name());
    }

    // ---- rows

    private ArrayList<ContentValues> query(String sql, Object... args) {
        String[] strings = new String[args.length];
        for (int i = 0; i < args.length; i++) strings[i] = String.valueOf(args[i]);
        SQLiteDatabase db = dbManager.openDatabase();
        try {
            return toContentValuesList(db.rawQuery(sql, strings));
        } finally {
            dbManager.closeDatabase();
        }
    }

    @Nullable
    private ContentValues first(String sql, Object... args) {
        ArrayList<ContentValues> rows = query(sql, args);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private boolean updateConversation(long conversationId, ContentValues values) {
        return updateRows(CONV, BY_CONV, values, new String[]{String.valueOf(conversationId)}) > 0;
    }

    private boolean setColumn(long conversationId, ConversationColumns column, Object value) {
        ContentValues values = new ContentValues();
        if (value == null) values.putNull(column.name());
        else if (value instanceof Boolean) values.put(column.name(), toInt((Boolean) value));
        else if (value instanceof Number) values.put(column.name(), ((Number) value).longValue());
        else values.put(column.name(), value.toString());
        return updateConversation(conversationId, values);
    }

    @Nullable
    private ContentValues conversationRow(long conversationId) {
        return first("SELECT * FROM " + CONV + " WHERE " + BY_CONV, conversationId);
    }

    @Nullable
    private Long longColumn(long conversationId, ConversationColumns column) {
        ContentValues row = conversationRow(conversationId);
        return row == null ? null : row.getAsLong(column.name());
    }

    @Nullable
    private Boolean flag(long memberId, long conversationId, ConversationColumns column) {
        ContentValues row = first("SELECT " + column.name() + " FROM " + CONV + " WHERE " + BY_CONV_MEMBER, conversationId, memberId);
        return row == null ? null : toBoolean(row.getAsInteger(column.name()));
    }

    private static ArrayList<ConversationBean> toBeans(List<ContentValues> rows) {
        ArrayList<ConversationBean> beans = new ArrayList<>();
        for (ContentValues row : rows) beans.add(new ConversationBean(row));
        return beans;
    }

    // ---- conversations

    @Nullable
    public ConversationBean getConversation(long conversationId, long currentMemberId) {
        ArrayList<ContentValues> rows = query(LIST_SQL + " WHERE CV.CONVERSATION_ID=? AND CV.CURRENT_MEMBER_ID=?", conversationId, currentMemberId);
        return rows.isEmpty() ? null : new ConversationBean(rows.get(0));
    }

    @Nullable
    public ConversationBean getMessage(long conversationId, long currentMemberId) {
        return getConversation(conversationId, currentMemberId);
    }

    @Nullable
    public ConversationBean getMessageRecord(long conversationId, long currentMemberId) {
        return getConversation(conversationId, currentMemberId);
    }

    public void getMessageAsync(long conversationId, long currentMemberId, @NonNull Callback<ConversationBean> callback) {
        inBackground(() -> getConversation(conversationId, currentMemberId), callback);
    }

    /** The member's conversations not deleted, newest message first. */
    @NonNull
    public ArrayList<ConversationBean> getConversations(long currentMemberId) {
        return toBeans(query(LIST_SQL + " WHERE CV.CURRENT_MEMBER_ID=? AND CV.IS_DELETED=0 ORDER BY messageCREATED_TIME DESC", currentMemberId));
    }

    public void fetchMessagesAsync(long currentMemberId, @NonNull Callback<ArrayList<ConversationBean>> callback) {
        inBackground(() -> getConversations(currentMemberId), callback);
    }

    @NonNull
    public ArrayList<ConversationBean> getLastConversationsForShortcuts(int max) {
        return toBeans(query(LIST_SQL + " WHERE CV.IS_DELETED=0 ORDER BY messageCREATED_TIME DESC LIMIT ?", max));
    }

    public boolean hasConversation(long conversationId) {
        return conversationRow(conversationId) != null;
    }

    /** Known here and not deleted. */
    public boolean isConversationActive(long conversationId) {
        return exists("SELECT 1 FROM " + CONV + " WHERE " + BY_CONV + " AND IS_DELETED=0", new String[]{String.valueOf(conversationId)});
    }

    /**
     * Stores a conversation row from the server's values: a new row takes them all; a known one
     * keeps its unread count, notification and broadcast flags. One store at a time: a sync's page and
     * a reply storing the same conversation side by side would both find it new.
     */
    public synchronized long insertConversation(ContentValues values) {
        Long conversationId = values.getAsLong(ConversationColumns.CONVERSATION_ID.name());
        Long memberId = values.getAsLong(ConversationColumns.CURRENT_MEMBER_ID.name());
        ContentValues existing = first("SELECT _id FROM " + CONV + " WHERE " + BY_CONV_MEMBER, conversationId, memberId);
        if (existing == null) {
            ContentValues row = new ContentValues(values);
            putIfAbsent(row, ConversationColumns.LINKED_GROUP_ID, -1);
            putIfAbsent(row, ConversationColumns.UNREAD_MSGS, 0);
            putIfAbsent(row, ConversationColumns.STATUS, ConversationStatus.Open.ordinal());
            putIfAbsent(row, ConversationColumns.IS_DELETED, 0);
            putIfAbsent(row, ConversationColumns.IS_NOTIFICATION_ENABLED, 1);
            return insert(CONV, row);
        }
        ContentValues update = new ContentValues(values);
        update.remove(ConversationColumns.UNREAD_MSGS.name());
        update.remove(ConversationColumns.IS_NOTIFICATION_ENABLED.name());
        update.remove(ConversationColumns.IS_BROADCAST.name());
        updateRows(CONV, BY_CONV_MEMBER, update, new String[]{String.valueOf(conversationId), String.valueOf(memberId)});
        return existing.getAsLong("_id");
    }

    private static void putIfAbsent(ContentValues row, ConversationColumns column, int value) {
        if (row.get(column.name()) == null) row.put(column.name(), value);
    }

    /**
     * Stores the conversations of a page for the page's member (its version). A broadcasting
     * dispatch conversation is left out when the domain member is known and is another member.
     */
    public void addRecipient(PagedResult page, long domainMemberId) {
        long currentMemberId = page.getVersion();
        for (ConversationItem item : page.getItems()) {
            if (item.getType() == ConversationType.Dispatch.ordinal() && item.isBroadcasting()
                    && domainMemberId != -1 && domainMemberId != currentMemberId) {
                continue;
            }
            if (item.isDeleted()) {
                continue;
            }
            ContentValues values = new ContentValues();
            values.put(ConversationColumns.CONVERSATION_ID.name(), item.getId());
            values.put(ConversationColumns.CURRENT_MEMBER_ID.name(), currentMemberId);
            values.put(ConversationColumns.TYPE.name(), item.getType());
            values.put(ConversationColumns.STATUS.name(), item.getStatus());
            values.put(ConversationColumns.SUBJECT.name(), item.getSubject());
            values.put(ConversationColumns.LANGUAGE.name(), item.getLanguage());
            values.put(ConversationColumns.CHANNEL.name(), (item.getChannel() != null ? item.getChannel() : ConversationChannel.getDefault()).ordinal());
            values.put(ConversationColumns.IS_SECURE.name(), toInt(item.isSecure()));
            values.put(ConversationColumns.IS_URGENT.name(), toInt(item.isUrgent()));
            values.put(ConversationColumns.IS_DELETED.name(), 0);
            values.put(ConversationColumns.LINKED_GROUP_ID.name(), item.getLinkedGroupId());
            values.put(ConversationColumns.LAST_MSG.name(), item.getLastMessage());
            values.put(ConversationColumns.LAST_MSG_TIME.name(), item.getLastMessageTimeMillis());
            values.put(ConversationColumns.RECIPIENTS_COUNT.name(), item.getParticipantsCount());
            values.put(ConversationColumns.TOTAL_MESSAGES.name(), item.getTotalMessagesCount());
            values.put(ConversationColumns.CREATE_TIME.name(), item.getCreatedTime());
            values.put(ConversationColumns.LAST_UPDATE.name(), item.getLastUpdateOrZero());
            if (item.getType() == ConversationType.OneToOne.ordinal() && item.getRecipientDetails() != null) {
                boolean secure = item.getRecipientDetails().getType() == ContactKind.Secure.ordinal();
                values.put(ConversationColumns.MEMBER_ID.name(), secure ? item.getRecipientDetails().getRecipientId() : -1);
                values.put(ConversationColumns.STANDARD_CONTACT_ID.name(), secure ? -1 : item.getRecipientDetails().getRecipientId());
            }
            boolean isNew = !hasConversation(item.getId());
            if (isNew) {
                values.put(ConversationColumns.UNREAD_MSGS.name(), item.getUnreadCount());
                values.put(ConversationColumns.IS_NOTIFICATION_ENABLED.name(), 1);
                values.put(ConversationColumns.IS_BROADCAST.name(), toInt(item.isBroadcasting()));
            } else {
                values.put(ConversationColumns.UNREAD_MSGS.name(), item.getUnreadCount());
            }
            insertConversation(values);
        }
    }

    /** Deletes the conversation row with its messages, drafts, files and participants. */
    public boolean deleteMessages(long conversationId) {
        String[] args = {String.valueOf(conversationId)};
        SQLiteDatabase db = dbManager.openDatabase();
        try {
            db.beginTransaction();
            try {
                db.delete(MSG, MessageColumns.CONVERSATION_ID.name() + "=?", args);
                db.delete(ContactsSchema.TABLE_DRAFT_MSG.name(), DraftMessageColumns.CONVERSATION_ID.name() + "=?", args);
                db.delete(ContactsSchema.TABLE_FILES.name(), FileColumns.CONVERSATION_ID.name() + "=?", args);
                db.delete(PART, ParticipantColumns.CONVERSATION_ID.name() + "=?", args);
                int removed = db.delete(CONV, BY_CONV, args);
                db.setTransactionSuccessful();
                return removed > 0;
            } finally {
                db.endTransaction();
            }
        } finally {
            dbManager.closeDatabase();
        }
    }

    public void removeConversation(long conversationId) {
        deleteMessages(conversationId);
    }

    /** Removes the conversations that are marked deleted and hold no message. */
    public boolean hasPendingChanges() {
        SQLiteDatabase db = dbManager.openDatabase();
        try {
            return db.delete(CONV, "IS_DELETED=1 AND NOT EXISTS (SELECT 1 FROM " + MSG + " M WHERE M.CONVERSATION_ID="
                    + CONV + ".CONVERSATION_ID)", null) > 0;
        } finally {
            dbManager.closeDatabase();
        }
    }

    // ---- single values

    @Nullable
    public ConversationType getConversationMeta(long currentMemberId, long conversationId) {
        ContentValues row = first("SELECT TYPE FROM " + CONV + " WHERE " + BY_CONV_MEMBER, conversationId, currentMemberId);
        if (row == null) row = first("SELECT TYPE FROM " + CONV + " WHERE " + BY_CONV, conversationId);
        return row == null || row.getAsInteger("TYPE") == null ? null : ConversationType.fromValue(row.getAsInteger("TYPE"));
    }

    @Nullable
    public ConversationStatus getConversationStatus(long conversationId) {
        Long status = longColumn(conversationId, ConversationColumns.STATUS);
        return status == null || status < 0 || status >= ConversationStatus.values().length ? null : ConversationStatus.values()[status.intValue()];
    }

    public boolean isClosed(long conversationId) {
        return getConversationStatus(conversationId) == ConversationStatus.Closed;
    }

    public void setStatus(long conversationId, int status) {
        setColumn(conversationId, ConversationColumns.STATUS, status);
    }

    /** Deleted on the server or closed: nothing is left to ask the server to delete. */
    public boolean isReadable(long currentMemberId, long conversationId) {
        return exists("SELECT 1 FROM " + CONV + " WHERE " + BY_CONV_MEMBER + " AND (IS_DELETED=1 OR STATUS=" + ConversationStatus.Closed.ordinal() + ")",
                new String[]{String.valueOf(conversationId), String.valueOf(currentMemberId)});
    }

    @Nullable
    public String getConversationLabel(long conversationId) {
        ContentValues row = conversationRow(conversationId);
        return row == null ? null : extractSubject(row);
    }

    /** The subject of a group, or the other party's name in a one-to-one conversation. */
    @Nullable
    public String getConversationTitle(long conversationId) {
        ContentValues row = first(LIST_SQL + " WHERE CV.CONVERSATION_ID=?", conversationId);
        if (row == null) return null;
        Integer type = row.getAsInteger(ConversationColumns.TYPE.name());
        String name = row.getAsString(ContactColumn.DISPLAY_NAME.name());
        return type != null && type == ConversationType.OneToOne.ordinal() && name != null ? name : extractSubject(row);
    }

    public void setSubject(long conversationId, String subject) {
        setColumn(conversationId, ConversationColumns.SUBJECT, subject);
    }

    public void setLanguage(long conversationId, String language) {
        setColumn(conversationId, ConversationColumns.LANGUAGE, language);
    }

    /** Links the conversation to a group. */
    public boolean hasStateFlag(long conversationId, long linkedGroupId) {
        return setColumn(conversationId, ConversationColumns.LINKED_GROUP_ID, linkedGroupId);
    }

    /** The secure flag. */
    @Nullable
    public Boolean getBooleanStatus(long currentMemberId, long conversationId) {
        return flag(currentMemberId, conversationId, ConversationColumns.IS_SECURE);
    }

    public void checkFlagPair(long currentMemberId, long conversationId, boolean secure) {
        ContentValues values = new ContentValues();
        values.put(ConversationColumns.IS_SECURE.name(), toInt(secure));
        updateRows(CONV, BY_CONV_MEMBER, values, new String[]{String.valueOf(conversationId), String.valueOf(currentMemberId)});
    }

    /** The broadcast flag. */
    @Nullable
    public Boolean getFlagState(long currentMemberId, long conversationId) {
        return flag(currentMemberId, conversationId, ConversationColumns.IS_BROADCAST);
    }

    @Nullable
    public Boolean isNotificationEnabled(long currentMemberId, long conversationId) {
        return flag(currentMemberId, conversationId, ConversationColumns.IS_NOTIFICATION_ENABLED);
    }

    public void setNotificationEnabledAsync(long conversationId, boolean enabled) {
        HistoryRepository.getInstance().executeInBackground(() -> setColumn(conversationId, ConversationColumns.IS_NOTIFICATION_ENABLED, enabled));
    }

    /** The draft flag. */
    public void setRecordFlag(long conversationId, boolean hasDraft) {
        setColumn(conversationId, ConversationColumns.HAS_DRAFT, hasDraft);
    }

    public boolean updateChannel(long conversationId, long currentMemberId, ConversationChannel channel) {
        ContentValues values = new ContentValues();
        values.put(ConversationColumns.CHANNEL.name(), channel.ordinal());
        return updateRows(CONV, BY_CONV_MEMBER, values, new String[]{String.valueOf(conversationId), String.valueOf(currentMemberId)}) > 0;
    }

    /** Takes the channel of a message unless the conversation already has a newer last message. */
    public boolean updateChannel(long conversationId, long currentMemberId, long messageTime, ChannelKind kind) {
        ContentValues values = new ContentValues();
        values.put(ConversationColumns.CHANNEL.name(), ConversationChannel.fromValue(kind.ordinal()).ordinal());
        return updateRows(CONV, BY_CONV_MEMBER + " AND (LAST_MSG_TIME IS NULL OR LAST_MSG_TIME<=?)", values,
                new String[]{String.valueOf(conversationId), String.valueOf(currentMemberId), String.valueOf(messageTime)}) > 0;
    }

    /** Keeps the messaging session of the conversation. */
    public void updateMessageStatus(long currentMemberId, long conversationId, @Nullable ConversationSession session) {
        ContentValues values = new ContentValues();
        values.put(ConversationColumns.SESSION_START_TIME.name(), session == null ? null : session.getInitiatedTimeMillis());
        values.put(ConversationColumns.SESSION_END_TIME.name(), session == null ? null : session.getExpirationTimeMillis());
        values.put(ConversationColumns.TEMPLATE_SENT_TIME.name(), session == null ? null : session.getMessagingTemplateSentTimeMillis());
        values.put(ConversationColumns.SESSION_TEMPLATE_ID.name(), session == null ? null : session.getMessagingTemplateId());
        updateRows(CONV, BY_CONV_MEMBER, values, new String[]{String.valueOf(conversationId), String.valueOf(currentMemberId)});
    }

    // ---- unread, urgent and last message

    public int getUnreadCount(long currentMemberId, long conversationId) {
        ContentValues row = first("SELECT UNREAD_MSGS FROM " + CONV + " WHERE " + BY_CONV_MEMBER, conversationId, currentMemberId);
        Integer count = row == null ? null : row.getAsInteger("UNREAD_MSGS");
        return count == null ? 0 : count;
    }

    /** The unread messages of all the member's conversations. */
    public int getTotalUnreadCount(long currentMemberId) {
        ContentValues row = first("SELECT SUM(UNREAD_MSGS) AS TOTAL FROM " + CONV + " WHERE "
                + ConversationColumns.CURRENT_MEMBER_ID.name() + "=? AND IS_DELETED=0", currentMemberId);
        Integer total = row == null ? null : row.getAsInteger("TOTAL");
        return total == null ? 0 : total;
    }

    public boolean setUnreadCount(long conversationId, int count) {
        return setColumn(conversationId, ConversationColumns.UNREAD_MSGS, count);
    }

    /** Sets the count in the background and hands on the conversation's broadcast flag. */
    public void setUnreadCountAsync(long conversationId, int count, @NonNull Callback<Boolean> callback) {
        inBackground(() -> {
            setUnreadCount(conversationId, count);
            ContentValues row = conversationRow(conversationId);
            return row == null ? null : toBoolean(row.getAsInteger(ConversationColumns.IS_BROADCAST.name()));
        }, callback);
    }

    public void incrementUnread(long currentMemberId, long conversationId, boolean reset) {
        SQLiteDatabase db = dbManager.openDatabase();
        try {
            db.execSQL("UPDATE " + CONV + " SET UNREAD_MSGS=" + (reset ? "0" : "COALESCE(UNREAD_MSGS,0)+1") + " WHERE " + BY_CONV_MEMBER,
                    new Object[]{conversationId, currentMemberId});
        } finally {
            dbManager.closeDatabase();
        }
    }

    /** Marks the conversation urgent while one of its unread incoming messages is urgent. */
    public void setSyncMarker(long conversationId, long currentMemberId) {
        SQLiteDatabase db = dbManager.openDatabase();
        try {
            String incoming = " WHERE CONVERSATION_ID=? AND IS_OUTGOING=0 AND IS_DELETED=0";
            db.execSQL("UPDATE " + CONV + " SET IS_URGENT=EXISTS (SELECT 1 FROM " + MSG + " M" + incoming + " AND URGENT=1 AND (SELECT COUNT(*) FROM "
                    + MSG + " N WHERE N.CONVERSATION_ID=M.CONVERSATION_ID AND N.IS_OUTGOING=0 AND N.IS_DELETED=0 AND N.CREATED_TIME>=M.CREATED_TIME)<="
                    + CONV + ".UNREAD_MSGS) WHERE " + BY_CONV_MEMBER, new Object[]{conversationId, conversationId, currentMemberId});
        } finally {
            dbManager.closeDatabase();
        }
    }

    /** The conversation's last message becomes this message row's body and time. */
    public void updateLastMessageFromValues(ContentValues messageValues) {
        Long conversationId = messageValues.getAsLong(MessageColumns.CONVERSATION_ID.name());
        if (conversationId == null) return;
        Long time = messageValues.getAsLong(MessageColumns.CREATED_TIME.name());
        if (time == null) time = messageValues.getAsLong(MessageColumns.SENT_TIME.name());
        ContentValues values = new ContentValues();
        values.put(ConversationColumns.LAST_MSG.name(), messageValues.getAsString(MessageColumns.BODY.name()));
        if (time != null) values.put(ConversationColumns.LAST_MSG_TIME.name(), time);
        updateConversation(conversationId, values);
    }

    public void updateLastMessage(long conversationId, int unreadCount, @Nullable String lastMessage, @Nullable Long lastMessageTime,
                                  @Nullable Long lastUpdateTime) {
        ContentValues values = new ContentValues();
        values.put(ConversationColumns.UNREAD_MSGS.name(), unreadCount);
        values.put(ConversationColumns.LAST_MSG.name(), lastMessage);
        if (lastMessageTime != null) values.put(ConversationColumns.LAST_MSG_TIME.name(), lastMessageTime);
        if (lastUpdateTime != null) values.put(ConversationColumns.LAST_UPDATE.name(), lastUpdateTime);
        updateConversation(conversationId, values);
    }

    /** Takes the last message again from the stored messages, e.g. after one was deleted. */
    public void refreshConversationDetails(long conversationId) {
        ContentValues last = first("SELECT BODY, CREATED_TIME FROM " + MSG + " WHERE CONVERSATION_ID=? AND IS_DELETED=0 ORDER BY CREATED_TIME DESC LIMIT 1",
                conversationId);
        ContentValues values = new ContentValues();
        values.put(ConversationColumns.LAST_MSG.name(), last == null ? null : last.getAsString("BODY"));
        values.put(ConversationColumns.LAST_MSG_TIME.name(), last == null ? null : last.getAsLong("CREATED_TIME"));
        updateConversation(conversationId, values);
    }

    /** Whether the newest message that the conversation reports is stored here; null for an unknown conversation. */
    @Nullable
    public Boolean isLastMessage(long currentMemberId, long conversationId) {
        ContentValues row = first("SELECT LAST_MSG_TIME, (SELECT MAX(CREATED_TIME) FROM " + MSG + " WHERE CONVERSATION_ID=?) AS stored FROM "
                + CONV + " WHERE " + BY_CONV_MEMBER, conversationId, conversationId, currentMemberId);
        if (row == null) return null;
        Long last = row.getAsLong("LAST_MSG_TIME");
        Long stored = row.getAsLong("stored");
        return last == null || stored != null && stored >= last;
    }

    /** On a connection the caller holds (inside its transaction): whether the conversation has messages. */
    public boolean hasMessagesInConversation(SQLiteDatabase db, long conversationId, long currentMemberId) {
        try (Cursor cursor = db.rawQuery("SELECT 1 FROM " + MSG + " WHERE CONVERSATION_ID=? AND CURRENT_MEMBER_ID=? LIMIT 1",
                new String[]{String.valueOf(conversationId), String.valueOf(currentMemberId)})) {
            return cursor.moveToFirst();
        }
    }

    /** Whether an incoming urgent message of the member is still unread (the urgent reminder sounds meanwhile). */
    public boolean hasUnreadUrgent(long currentMemberId) {
        return exists("SELECT 1 FROM " + CONV + " WHERE CURRENT_MEMBER_ID=? AND IS_URGENT=1 AND UNREAD_MSGS>0 AND IS_DELETED=0",
                new String[]{String.valueOf(currentMemberId)});
    }

    public boolean hasMessage(long conversationId, long currentMemberId) {
        return exists("SELECT 1 FROM " + MSG + " WHERE CONVERSATION_ID=? AND CURRENT_MEMBER_ID=?",
                new String[]{String.valueOf(conversationId), String.valueOf(currentMemberId)});
    }

    /** The time of the newest message with a secure member (memberId) or a standard contact (standardId), -1 for the other. */
    @Nullable
    public Long getLastMessageTime(long memberId, long standardId) {
        ContentValues row = first("SELECT MAX(M.CREATED_TIME) AS last FROM " + MSG + " M JOIN " + CONV + " CV ON CV.CONVERSATION_ID=M.CONVERSATION_ID"
                + " WHERE CV.TYPE=" + ConversationType.OneToOne.ordinal() + " AND M.IS_DELETED=0 AND "
                + (memberId != -1 ? "CV.MEMBER_ID=?" : "CV.STANDARD_CONTACT_ID=?"), memberId != -1 ? memberId : standardId);
        return row == null ? null : row.getAsLong("last");
    }

    // ---- sync state

    @Nullable
    public Long getLastSyncTime(long conversationId) {
        return longColumn(conversationId, ConversationColumns.LAST_SYNC_TIME);
    }

    /** Stores the created time of the newest synced message; false when the conversation is unknown. */
    public boolean isRecordPresent(long conversationId, long createdTime) {
        return setColumn(conversationId, ConversationColumns.LAST_SYNC_TIME, createdTime);
    }

    @Nullable
    public Long getSyncHistoryTime(long conversationId) {
        return longColumn(conversationId, ConversationColumns.SYNC_HISTORY_TIME);
    }

    /** Stores the oldest synced update time. */
    public void claimConversation(long conversationId, long lastUpdate) {
        setColumn(conversationId, ConversationColumns.SYNC_HISTORY_TIME, lastUpdate);
    }

    /** Stores the server's message count. */
    public void updateStatusCode(long conversationId, int totalMessages) {
        setColumn(conversationId, ConversationColumns.TOTAL_MESSAGES, totalMessages);
    }

    // ---- lookups by contact

    /** The one-to-one conversation with a secure member. */
    @Nullable
    public Long findConversationIdFor(long currentMemberId, long memberId) {
        ContentValues row = first("SELECT CONVERSATION_ID FROM " + CONV + " WHERE CURRENT_MEMBER_ID=? AND MEMBER_ID=? AND TYPE="
                + ConversationType.OneToOne.ordinal() + " AND IS_DELETED=0", currentMemberId, memberId);
        return row == null ? null : row.getAsLong("CONVERSATION_ID");
    }

    /** The one-to-one conversation with a standard contact; any member's when currentMemberId is null. */
    @Nullable
    public Long findConversationIdByMember(@Nullable Long currentMemberId, long standardContactId) {
        ContentValues row = currentMemberId == null
                ? first("SELECT CONVERSATION_ID FROM " + CONV + " WHERE STANDARD_CONTACT_ID=? AND TYPE=" + ConversationType.OneToOne.ordinal()
                + " AND IS_DELETED=0", standardContactId)
                : first("SELECT CONVERSATION_ID FROM " + CONV + " WHERE CURRENT_MEMBER_ID=? AND STANDARD_CONTACT_ID=? AND TYPE="
                + ConversationType.OneToOne.ordinal() + " AND IS_DELETED=0", currentMemberId, standardContactId);
        return row == null ? null : row.getAsLong("CONVERSATION_ID");
    }

    /** The first of the member's conversations that the standard contact takes part in. */
    @Nullable
    public Long findFirstConversationId(long currentMemberId, long standardContactId) {
        ContentValues row = first("SELECT CV.CONVERSATION_ID FROM " + CONV + " CV WHERE CV.CURRENT_MEMBER_ID=? AND CV.IS_DELETED=0 AND (CV.STANDARD_CONTACT_ID=?"
                + " OR EXISTS (SELECT 1 FROM " + PART + " P WHERE P.CONVERSATION_ID=CV.CONVERSATION_ID AND P.STANDARD_CONTACT_ID=? AND P.TYPE<>"
                + ContactKind.Secure.ordinal() + ")) ORDER BY CV._id LIMIT 1", currentMemberId, standardContactId, standardContactId);
        return row == null ? null : row.getAsLong("CONVERSATION_ID");
    }

    public void findConversationIdAsync(long currentMemberId, long memberId, @NonNull Callback<Long> callback) {
        inBackground(() -> findConversationIdFor(currentMemberId, memberId), callback);
    }

    public void findConversationIdByMemberAsync(long currentMemberId, long standardContactId, @NonNull Callback<Long> callback) {
        inBackground(() -> findConversationIdByMember(currentMemberId, standardContactId), callback);
    }

    /**
     * The one-to-one conversation with a contact (on the channel, when given); one is created on
     * the server when there is none. Runs on a worker thread.
     */
    @Nullable
    public Long getConversationId(long currentMemberId, long contactId, boolean isSecure, @Nullable ConversationChannel channel,
                                  @Nullable String language) {
        String sql = "SELECT CONVERSATION_ID FROM " + CONV + " WHERE CURRENT_MEMBER_ID=? AND "
                + (isSecure ? "MEMBER_ID" : "STANDARD_CONTACT_ID") + "=? AND TYPE=" + ConversationType.OneToOne.ordinal() + " AND IS_DELETED=0";
        ContentValues row = channel != null ? first(sql + " AND CHANNEL=?", currentMemberId, contactId, channel.ordinal())
                : first(sql, currentMemberId, contactId);
        if (row != null) return row.getAsLong("CONVERSATION_ID");
        CreateConversationRequest request = new CreateConversationRequest(currentMemberId).withConversationType(ConversationType.OneToOne);
        request.registeredMemberIds = new ArrayList<>();
        request.standardContactIds = new ArrayList<>();
        (isSecure ? request.registeredMemberIds : request.standardContactIds).add(contactId);
        request.channel = channel;
        request.language = language;
        Conversation conversation = ConversationTasks.getInstance().createConversationTask(request);
        return conversation == null ? null : conversation.getId();
    }

    // ---- participants

    private static ContentValues participantValues(long conversationId, Participant2 participant) {
        boolean secure = participant.getType() == ContactKind.Secure.ordinal();
        ContentValues values = new ContentValues();
        values.put(ParticipantColumns.PARTICIPANT_ID.name(), participant.getId());
        values.put(ParticipantColumns.CONVERSATION_ID.name(), conversationId);
        values.put(ParticipantColumns.TYPE.name(), participant.getType());
        values.put(ParticipantColumns.MEMBER_ID.name(), secure ? participant.getRecipientId() : -1);
        values.put(ParticipantColumns.STANDARD_CONTACT_ID.name(), secure ? -1 : participant.getRecipientId());
        values.put(ParticipantColumns.IS_ADMIN.name(), toInt(participant.isAdmin()));
        values.put(ParticipantColumns.IS_INITIATOR.name(), toInt(participant.isInitiator()));
        boolean external = !secure && participant.getDisplayName() != null;
        values.put(ParticipantColumns.IS_EXTERNAL_STANDARD.name(), toInt(external));
        values.put(ParticipantColumns.EXTERNAL_STANDARD_DISPLAY_NAME.name(), external ? participant.getDisplayName() : null);
        values.put(ParticipantColumns.EXTERNAL_STANDARD_PHONE_NUMBER.name(), external ? participant.getPhoneNumber() : null);
        return values;
    }

    /** Adds the participants, or updates those already stored; removed ones are taken out. */
    public void insertParticipants(long conversationId, @Nullable List<Participant2> participants) {
        if (participants == null) return;
        SQLiteDatabase db = dbManager.openDatabase();
        try {
            for (Participant2 participant : participants) {
                String[] args = {String.valueOf(conversationId), String.valueOf(participant.getId())};
                String where = ParticipantColumns.CONVERSATION_ID.name() + "=? AND " + ParticipantColumns.PARTICIPANT_ID.name() + "=?";
                if (participant.isRemoved()) {
                    db.delete(PART, where, args);
                } else if (db.update(PART, participantValues(conversationId, participant), where, args) == 0) {
                    db.insert(PART, null, participantValues(conversationId, participant));
                }
            }
        } finally {
            dbManager.closeDatabase();
        }
    }

    public static Long getParticipantIdFromValues(ContentValues row) {
        return row.getAsLong(ParticipantColumns.PARTICIPANT_ID.name());
    }

    /** The member whose conversation a row (of an unread urgent conversation) is. */
    public static Long getUnreadUrgentMemberId(ContentValues row) {
        return row.getAsLong(ConversationColumns.CURRENT_MEMBER_ID.name());
    }

    /** Replaces the stored participants with these (less the removed ones); true when the set changed. */
    public boolean replaceParticipants(long conversationId, @Nullable List<Participant2> participants) {
        if (participants == null) return false;
        ArrayList<Long> before = new ArrayList<>();
        for (ContentValues row : query("SELECT PARTICIPANT_ID FROM " + PART + " WHERE " + BY_CONV + " ORDER BY PARTICIPANT_ID", conversationId)) {
            before.add(getParticipantIdFromValues(row));
        }
        SQLiteDatabase db = dbManager.openDatabase();
        try {
            db.beginTransaction();
            try {
                db.delete(PART, ParticipantColumns.CONVERSATION_ID.name() + "=?", new String[]{String.valueOf(conversationId)});
                for (Participant2 participant : participants) {
                    if (!participant.isRemoved()) db.insert(PART, null, participantValues(conversationId, participant));
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } finally {
            dbManager.closeDatabase();
        }
        ArrayList<Long> after = new ArrayList<>();
        for (ContentValues row : query("SELECT PARTICIPANT_ID FROM " + PART + " WHERE " + BY_CONV + " ORDER BY PARTICIPANT_ID", conversationId)) {
            after.add(getParticipantIdFromValues(row));
        }
        return !before.equals(after);
    }

    /** Deletes the participants with these participant ids. */
    public void deleteConversations(List<Long> participantIds) {
        for (Long id : participantIds) {
            SQLiteDatabase db = dbManager.openDatabase();
            try {
                db.delete(PART, ParticipantColumns.PARTICIPANT_ID.name() + "=?", new String[]{String.valueOf(id)});
            } finally {
                dbManager.closeDatabase();
            }
        }
    }

    /** The stored participant with that participant id. */
    @Nullable
    public app.chat.model.Participant2 getConversationDetails(long conversationId, long participantId) {
        ContentValues row = first("SELECT * FROM " + PART + " WHERE CONVERSATION_ID=? AND PARTICIPANT_ID=?", conversationId, participantId);
        return row == null ? null : new app.chat.model.Participant2(row);
    }

    @NonNull
    public ArrayList<app.chat.model.Participant2> getParticipants(long conversationId) {
        ArrayList<app.chat.model.Participant2> list = new ArrayList<>();
        for (ContentValues row : query("SELECT * FROM " + PART + " WHERE " + BY_CONV, conversationId)) {
            list.add(new app.chat.model.Participant2(row));
        }
        return list;
    }

    public void getConversationDetailsListAsync(long conversationId, @NonNull Callback<List<app.chat.model.Participant2>> callback) {
        inBackground(() -> getParticipants(conversationId), callback);
    }

    public boolean isParticipant(long conversationId, long memberId) {
        return exists("SELECT 1 FROM " + PART + " WHERE CONVERSATION_ID=? AND MEMBER_ID=? AND TYPE=" + ContactKind.Secure.ordinal(),
                new String[]{String.valueOf(conversationId), String.valueOf(memberId)});
    }

    /** Known here, but the member is no longer among its participants. */
    public boolean hasLeftConversation(long conversationId, long memberId) {
        return hasConversation(conversationId) && !isParticipant(conversationId, memberId);
    }

    /** Takes the conversation's own member out of its participants. */
    public void markConversationLeft(long conversationId) {
        SQLiteDatabase db = dbManager.openDatabase();
        try {
            db.execSQL("DELETE FROM " + PART + " WHERE CONVERSATION_ID=? AND TYPE=" + ContactKind.Secure.ordinal() + " AND MEMBER_ID=(SELECT CURRENT_MEMBER_ID FROM "
                    + CONV + " WHERE CONVERSATION_ID=? LIMIT 1)", new Object[]{conversationId, conversationId});
        } finally {
            dbManager.closeDatabase();
        }
    }

    @Nullable
    public Boolean isAdmin(long conversationId, long memberId) {
        ContentValues row = first("SELECT IS_ADMIN, IS_INITIATOR FROM " + PART + " WHERE CONVERSATION_ID=? AND MEMBER_ID=? AND TYPE=" + ContactKind.Secure.ordinal(),
                conversationId, memberId);
        return row == null ? null : toBoolean(row.getAsInteger("IS_ADMIN")) || toBoolean(row.getAsInteger("IS_INITIATOR"));
    }

    /** The participants as contacts; sort order 1 marks the initiator. */
    @NonNull
    public ArrayList<ContactBean> getMembers(long conversationId, long currentMemberId) {
        ArrayList<ContactBean> members = new ArrayList<>();
        for (ContentValues row : query(MEMBERS_SQL, currentMemberId, conversationId)) {
            ContactBean bean = new ContactBean(row);
            bean.setSortOrder(toBoolean(row.getAsInteger("initiator")) ? 1 : 0);
            members.add(bean);
        }
        return members;
    }

    @NonNull
    public List<ContactBean> getMemberList(long conversationId) {
        ContentValues row = conversationRow(conversationId);
        Long memberId = row == null ? null : row.getAsLong(ConversationColumns.CURRENT_MEMBER_ID.name());
        return getMembers(conversationId, memberId == null ? -1 : memberId);
    }

    /** The initiator of the conversation, without the avatar unless asked. */
    @Nullable
    public ContactBean getMemberRecord(long conversationId, boolean withAvatar) {
        for (ContactBean bean : getMemberList(conversationId)) {
            if (bean.getSortOrder() == 1) {
                if (!withAvatar) bean.avatarData = null;
                return bean;
            }
        }
        return null;
    }

    // ---- search and notifications

    /** The messages of a conversation whose text holds the query, newest first. */
    @NonNull
    public List<model.ConversationItem> getConversationInfosBy(long conversationId, String query, @Nullable Integer limit) {
        app.root.Pair2<String, String> like = buildLikeClause(query);
        List<model.ConversationItem> results = new ArrayList<>();
        String sql = "SELECT * FROM " + MSG + " WHERE CONVERSATION_ID=? AND IS_DELETED=0 AND BODY" + like.first + " ORDER BY CREATED_TIME DESC";
        for (ContentValues row : limit != null ? query(sql + " LIMIT ?", conversationId, like.second, limit) : query(sql, conversationId, like.second)) {
            results.add(new model.ConversationItem(row));
        }
        return results;
    }

    /** The notification rows of the conversations with unread messages; null filters match all. */
    @NonNull
    public List<NotificationData> getRecipientStatuses(@Nullable Long conversationId, @Nullable Long currentMemberId) {
        ArrayList<Object> args = new ArrayList<>();
        StringBuilder where = new StringBuilder(" WHERE CV.IS_DELETED=0 AND CV.UNREAD_MSGS>0");
        if (conversationId != null) {
            where.append(" AND CV.CONVERSATION_ID=?");
            args.add(conversationId);
        }
        if (currentMemberId != null) {
            where.append(" AND CV.CURRENT_MEMBER_ID=?");
            args.add(currentMemberId);
        }
        List<NotificationData> list = new ArrayList<>();
        for (ContentValues row : query(LIST_SQL + where + " ORDER BY messageCREATED_TIME DESC", args.toArray())) {
            list.add(new NotificationData(row));
        }
        return list;
    }

    // ---- background

    private interface Job<T> {
        T run();
    }

    private static <T> void inBackground(Job<T> job, Callback<T> callback) {
        HistoryRepository.getInstance().executeInBackground(() -> {
            T result = job.run();
            HistoryRepository.getInstance().runOnMainThread(() -> callback.deliver(result));
        });
    }
}
