/*
 * Describes a paged message query and builds its JSON body, nesting every filter value inside a
 * Filter object added to the base request's object. Callers set it up through setters or chaining
 * with* methods that return this. It also carries values that buildJson never writes, such as
 * message keys, a list of conversation ids, caller user data and list flags. These are read back
 * through their getters, and getDistinctMessageKeys removes repeated keys.
 */
package app.request;

import java.util.ArrayList;
import java.util.List;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.chat.model.LogCategory;
import app.conversation.Participant2;
import app.log.Logger3;
import org.json.JSONObject;
import api.RequestFactory;

public class ListMessagesRequest extends BaseRequest {

    public enum SortOrder {
        Ascending, Descending;

        /**
         * Builds a new array on each call, with the constants in declaration order, so a caller
         * can change the returned array without affecting other callers.
         */
        public static SortOrder[] all() {
            return new SortOrder[]{Ascending, Descending};
        }
    }

    public final String tag = ListMessagesRequest.class.getSimpleName();
    /**
     * These are final and false, so every body reports IncludeParticipantDetails and
     * IncludeMessageDetails as false.
     */
    public final boolean includeParticipantDetails = false;
    public final boolean includeMessageDetails = false;
    @NonNull
    public final List<Participant2> messageKeys = new ArrayList<>();
    /**
     * 0 counts as unset, and buildJson then leaves conversationId out of the filter.
     */
    public long conversationId;
    /**
     * The nullable filters are dropped from the body while null, because org.json removes a key
     * that is put with a null value.
     */
    @Nullable
    public String participantType = null;
    @Nullable
    public String messageType = null;
    @Nullable
    public String messageStatus = null;
    @Nullable
    public Boolean delivered = null;
    @Nullable
    public Boolean urgent = null;
    @Nullable
    public SortOrder sortOrder = null;
    public boolean includeFileThumbnail = false;
    public boolean includeConversationDeleted = false;
    public boolean includeDeleted = true;
    public boolean includeHidden = false;
    /**
     * With these defaults the first request asks for page index 0 with 32 entries.
     */
    public int pageSize = 32;
    public int pageIndex;
    @Nullable
    public String fromLastUpdate = null;
    public Object userData = null;
    /** Client side only, set by the sync (not sent). */
    public int listType;
    public boolean hasList;
    public boolean participantSender;
    public boolean includeArchived = false;
    /**
     * addConversationId keeps this list free of repeats, but a list reached through
     * getConversationIds can still be changed directly.
     */
    public List<Long> conversationIds = new ArrayList<>();

    public ListMessagesRequest() {
    }

    public ListMessagesRequest(long memberId) {
        this();
        setMemberId(memberId);
    }

    public long getConversationId() {
        return conversationId;
    }

    @Nullable
    public String getFromLastUpdate() {
        return fromLastUpdate;
    }

    @NonNull
    public List<Participant2> getMessageKeys() {
        return messageKeys;
    }

    /**
     * Keeps the first key for each pair of type and recipient id, in the original order, by
     * checking each key against those already kept; the cost grows with the square of the list
     * size. For example, keys (A, 5), (A, 5), (B, 5) give the first and the third.
     */
    @NonNull
    public List<Participant2> getDistinctMessageKeys() {
        List<Participant2> distincts = new ArrayList<>();
        for (Participant2 message : messageKeys) {
            boolean distinct = true;
            for (Participant2 currentKey : distincts) {
                if (currentKey.getType() == message.getType() &&
                        currentKey.getRecipientId() == message.getRecipientId()) {
                    distinct = false;
                    break;
                }
            }
            if (distinct) {
                distincts.add(message);
            }
        }
        return distincts;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public List<Long> getConversationIds() {
        return conversationIds;
    }

    public Object getUserData() {
        return userData;
    }

    public ListMessagesRequest withIncludeConversationDeleted(final boolean includeConversationDeleted) {
        this.setIncludeConversationDeleted(includeConversationDeleted);
        return this;
    }

    public ListMessagesRequest withIncludeDeleted(final boolean includeDeleted) {
        this.setIncludeDeleted(includeDeleted);
        return this;
    }

    public ListMessagesRequest withIncludeFileThumbnail(final boolean includeFileThumbnail) {
        this.setIncludeFileThumbnail(includeFileThumbnail);
        return this;
    }

    public ListMessagesRequest withIncludeHidden(final boolean includeHidden) {
        this.setIncludeHidden(includeHidden);
        return this;
    }

    public boolean getIncludeConversationDeleted() {
        return includeConversationDeleted;
    }

    public boolean getIncludeDeleted() {
        return includeDeleted;
    }

    public boolean getIncludeFileThumbnail() {
        return includeFileThumbnail;
    }

    public boolean getIncludeHidden() {
        return includeHidden;
    }

    public boolean getIncludeArchived() {
        return includeArchived;
    }

    public ListMessagesRequest withMessageStatus(@Nullable final String messageStatus) {
        this.setMessageStatus(messageStatus);
        return this;
    }

    public ListMessagesRequest withMessageType(@Nullable final String messageType) {
        this.setMessageType(messageType);
        return this;
    }

    public ListMessagesRequest withSortOrder(@Nullable final SortOrder order) {
        this.setSortOrder(order);
        return this;
    }

    public ListMessagesRequest withPageIndex(final int i) {
        this.setPageIndex(i);
        return this;
    }

    public ListMessagesRequest withPageSize(final int size) {
        this.setPageSize(size);
        return this;
    }

    public ListMessagesRequest withParticipantType(@Nullable final String type) {
        this.setParticipantType(type);
        return this;
    }

    public ListMessagesRequest withIncludeArchived(final boolean includeArchived) {
        this.setIncludeArchived(includeArchived);
        return this;
    }

    public void setConversationId(final long conversationId) {
        this.conversationId = conversationId;
    }

    public void setDelivered(@Nullable final Boolean delivered) {
        this.delivered = delivered;
    }

    public void setFromLastUpdate(@Nullable final String lastUpdate) {
        this.fromLastUpdate = lastUpdate;
    }

    public void setIncludeConversationDeleted(final boolean includeConversationDeleted) {
        this.includeConversationDeleted = includeConversationDeleted;
    }

    public void setIncludeDeleted(final boolean includeDeleted) {
        this.includeDeleted = includeDeleted;
    }

    public void setIncludeFileThumbnail(final boolean includeFileThumbnail) {
        this.includeFileThumbnail = includeFileThumbnail;
    }

    public void setIncludeHidden(final boolean includeHidden) {
        this.includeHidden = includeHidden;
    }

    public void setMessageStatus(@Nullable final String messageStatus) {
        this.messageStatus = messageStatus;
    }

    public void setMessageType(@Nullable final String messageType) {
        this.messageType = messageType;
    }

    public void setSortOrder(@Nullable final SortOrder order) {
        this.sortOrder = order;
    }

    public void setPageIndex(final int i) {
        this.pageIndex = i;
    }

    public void setPageSize(final int size) {
        this.pageSize = size;
    }

    public void setParticipantType(@Nullable final String type) {
        this.participantType = type;
    }

    public void setIncludeArchived(final boolean includeArchived) {
        this.includeArchived = includeArchived;
    }

    public void setUrgent(@Nullable final Boolean urgent) {
        this.urgent = urgent;
    }

    public void setUserData(final Object userData) {
        this.userData = userData;
    }

    public ListMessagesRequest withUrgent(@Nullable final Boolean urgent) {
        this.setUrgent(urgent);
        return this;
    }

    public ListMessagesRequest withUserData(final Object data) {
        this.setUserData(data);
        return this;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        ListMessagesRequest that = (ListMessagesRequest) o;
        return conversationId == that.conversationId &&
                pageIndex == that.pageIndex &&
                includeHidden == that.includeHidden &&
                includeFileThumbnail == that.includeFileThumbnail &&
                includeConversationDeleted == that.includeConversationDeleted &&
                includeDeleted == that.includeDeleted &&
                pageSize == that.pageSize &&
                includeArchived == that.includeArchived &&
                includeParticipantDetails == that.includeParticipantDetails &&
                java.util.Objects.equals(participantType, that.participantType) &&
                java.util.Objects.equals(messageType, that.messageType) &&
                java.util.Objects.equals(messageStatus, that.messageStatus) &&
                java.util.Objects.equals(delivered, that.delivered) &&
                java.util.Objects.equals(urgent, that.urgent) &&
                sortOrder == that.sortOrder &&
                java.util.Objects.equals(fromLastUpdate, that.fromLastUpdate) &&
                java.util.Objects.equals(userData, that.userData) &&
                java.util.Objects.equals(conversationIds, that.conversationIds);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal requests produce equal hashes.
        return java.util.Objects.hash(super.hashCode(), conversationId, pageIndex, includeHidden, participantType, messageType, messageStatus, delivered, urgent, sortOrder, includeFileThumbnail, includeConversationDeleted, includeDeleted, pageSize, fromLastUpdate, userData, includeArchived, conversationIds, includeParticipantDetails);
    }

    // EXTENDS BASE REQUEST
    @Override
    public void setAction(final String action) {
        // Passes the given action and the fixed name ListMessages to RequestFactory.buildAction.
        this.action = RequestFactory.buildAction(action, "ListMessages");
    }

    @Override
    @Nullable
    public JSONObject buildJson(boolean pretty) {
        try {
            JSONObject json = super.buildJson( pretty);
            // Every filter value goes into this nested object, which is attached to the body under
            // Filter.
            JSONObject subQuery = new JSONObject();
            if (0 != conversationId) {
                subQuery.put("conversationId", conversationId);
            }
            // Null strings and Booleans are removed rather than stored, while the primitive flags
            // and page numbers are always present. With defaults, the filter holds
            // includeConversationDeleted false, includeDeleted true, includeFileThumbnail false,
            // pageIndex 0, pageSize 32 and both detail flags false.
            subQuery.put("participantType", participantType)
                    .put("messageType", messageType)
                    .put("messageStatus", messageStatus)
                    .put("delivered", delivered)
                    .put("urgent", urgent)
                    .put("fromLastUpdate", fromLastUpdate)
                    .put("includeConversationDeleted", includeConversationDeleted)
                    .put("includeDeleted", includeDeleted)
                    .put("includeFileThumbnail", includeFileThumbnail)
                    .put("pageIndex", pageIndex)
                    .put("pageSize", pageSize)
                    .put("IncludeParticipantDetails", includeParticipantDetails)
                    .put("IncludeMessageDetails", includeMessageDetails);
            // The nested SortOption object appears only when a sort order has been set; it holds
            // the enum under orderType.
            if (sortOrder != null) {
                JSONObject sort = new JSONObject()
                        .put("orderType", sortOrder);
                subQuery.put("SortOption", sort);
            }
            json.put("Filter", subQuery);
            return json;
        } catch (Exception e) {
            // The failure is logged as a network warning and the caller gets null.
            Logger3.warn(tag, LogCategory.Network, e.toString());
        }
        return null;
    }

    /**
     * Appends without checking for repeats, so a key added twice appears twice in getMessageKeys.
     */
    public void addMessageKeys(@NonNull final List<Participant2> keys) {
        this.messageKeys.addAll(keys);
    }

    /**
     * The ids are compared as boxed Long values through contains, which keeps the list free of
     * repeats in first-added order. For example, adding 3, 5 and 3 leaves [3, 5].
     */
    public ListMessagesRequest addConversationId(final long id) {
        if (!conversationIds.contains(id)) {
            conversationIds.add(id);
        }
        return this;
    }

    public ListMessagesRequest withConversationId(final long id) {
        this.setConversationId(id);
        return this;
    }

    public ListMessagesRequest withDelivered(@Nullable final Boolean delivered) {
        this.setDelivered(delivered);
        return this;
    }

    /**
     * The date string is stored unchanged and written as fromLastUpdate; null keeps it out of the
     * filter.
     */
    public ListMessagesRequest withFromLastUpdate(@Nullable final String date) {
        this.setFromLastUpdate(date);
        return this;
    }
}
