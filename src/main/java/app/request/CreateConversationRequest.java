/*
 * Collects the settings and participants for creating a conversation and turns them into a JSON
 * body built on top of the base request's object. Callers fill it through the setters or the
 * chaining with* methods, which call the matching setter and return this; buildJson then reads
 * whatever the fields hold at that moment. Participants are kept as three separate id lists
 * (registered members, standard contacts and contact groups), and buildJson flattens them into one
 * Participants array, tagging each item with its ParticipantType name. When omitParticipants is
 * true, only the base fields and ConversationId are written. A failure while building is logged,
 * its text is stored in errorMessage, and the method returns null.
 */
package app.request;

import java.util.ArrayList;
import java.util.List;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.chat.model.ContactBean;
import app.chat.model.LogCategory;
import app.conversation.ConversationChannel;
import app.log.Logger3;
import conversation.ConversationType;
import conversation.ParticipantType;
import org.json.JSONArray;
import org.json.JSONObject;
import api.RequestFactory;

public class CreateConversationRequest extends BaseRequest {

    public final String tag = CreateConversationRequest.class.getSimpleName();

    /**
     * Boxed so that an unset id can be told apart from zero, and buildJson writes ConversationId
     * only when it is non-null.
     */
    @Nullable
    public Long conversationId;
    @Nullable
    public ConversationType conversationType;
    @Nullable
    public String subject;
    @Nullable
    public ArrayList<Long> registeredMemberIds;
    @Nullable
    public ArrayList<Long> standardContactIds;
    @Nullable
    public List<Long> contactGroupIds;
    @Nullable
    public Boolean linkToGroup;
    @Nullable
    public String language;
    /**
     * Starts empty and is overwritten with the exception text each time buildJson fails; nothing
     * here clears it after a later successful build.
     */
    @NonNull
    public String errorMessage = "";
    @Nullable
    public ConversationChannel channel;
    /**
     * When true, buildJson skips Type, Subject, LinkToGroup, Channel, Language and Participants,
     * so the body holds only the base fields plus ConversationId if one is set.
     */
    public boolean omitParticipants = false;
    @Nullable
    public String name;

    public CreateConversationRequest() {
    }

    /**
     * The member id goes through the base request's setMemberId, not into any field of this class.
     */
    public CreateConversationRequest(long memberId) {
        this();
        setMemberId(memberId);
    }

    public CreateConversationRequest withConversationType(@NonNull final ConversationType conversationType) {
        this.setConversationType(conversationType);
        return this;
    }

    @Nullable
    public List<Long> getContactGroupIds() {
        return contactGroupIds;
    }

    @Nullable
    public ConversationChannel getChannel() {
        return channel;
    }

    /**
     * An unset id reads as 0, so through this getter an id of 0 and no id look the same.
     */
    public long getConversationId() {
        return conversationId != null ? conversationId : 0;
    }

    @Nullable
    public ConversationType getConversationType() {
        return conversationType;
    }

    public CreateConversationRequest withOmitParticipants(final boolean omit) {
        setOmitParticipants(omit);
        return this;
    }

    @NonNull
    public String getErrorMessage() {
        return errorMessage;
    }

    @Nullable
    public String getLanguage() {
        return language;
    }

    @Nullable
    public Boolean getLinkToGroup() {
        return linkToGroup;
    }

    @Nullable
    public ArrayList<Long> getRegisteredMemberIds() {
        return registeredMemberIds;
    }

    @Nullable
    public ArrayList<Long> getStandardContactIds() {
        return standardContactIds;
    }

    @Nullable
    public String getSubject() {
        return subject;
    }

    @Nullable
    public String getName() {
        return name;
    }

    public boolean getOmitParticipants() {
        return omitParticipants;
    }

    public CreateConversationRequest withLinkToGroup(@Nullable final Boolean linkToGroup) {
        this.setLinkToGroup(linkToGroup);
        return this;
    }

    public CreateConversationRequest withRegisteredMember(@NonNull final ContactBean contact) {
        this.setRegisteredMember(contact);
        return this;
    }

    public CreateConversationRequest withRegisteredMemberId(final long memberId) {
        this.setRegisteredMemberId(memberId);
        return this;
    }

    public CreateConversationRequest withRegisteredMemberIds(@Nullable final ArrayList<Long> memberIds) {
        this.setRegisteredMemberIds(memberIds);
        return this;
    }

    /**
     * Replaces any earlier group list with a new single-item list rather than appending, so
     * calling it twice keeps only the last id.
     */
    public void setContactGroupId(final long id) {
        contactGroupIds = new ArrayList<>();
        contactGroupIds.add(id);
    }

    /**
     * Keeps the caller's list itself, not a copy, so changes the caller makes to it later show up
     * in the next buildJson.
     */
    public void setContactGroupIds(@Nullable final List<Long> ids) {
        this.contactGroupIds = ids;
    }

    /**
     * Overwrites both id lists and leaves contactGroupIds untouched. A null argument sets both
     * lists to null, and an empty argument leaves both lists empty but non-null. For example,
     * contacts with member ids 7 and -1, where the second has standard id 40, give
     * registeredMemberIds [7] and standardContactIds [40].
     */
    public void setParticipants(@Nullable final ArrayList<ContactBean> contacts) {
        if (contacts == null) {
            this.registeredMemberIds = null;
            this.standardContactIds = null;
            return;
        }
        this.registeredMemberIds = new ArrayList<>();
        this.standardContactIds = new ArrayList<>();
        for (ContactBean c : contacts) {
            // contacts without a member id are standard contacts
            if (c.getMemberId() != -1L) {
                this.registeredMemberIds.add(c.getMemberId());
            } else {
                this.standardContactIds.add(c.getStandardId());
            }
        }
    }

    public void setChannel(@Nullable final ConversationChannel channel) {
        this.channel = channel;
    }

    public void setConversationId(final long id) {
        this.conversationId = id;
    }

    public void setConversationType(@NonNull final ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public void setOmitParticipants(final boolean omit) {
        this.omitParticipants = omit;
    }

    public void setLanguage(@Nullable final String language) {
        this.language = language;
    }

    public void setLinkToGroup(@Nullable final Boolean linkToGroup) {
        this.linkToGroup = linkToGroup;
    }

    /**
     * Replaces the registered list with this one contact's member id, as returned by getMemberId;
     * standardContactIds keeps whatever it held before.
     */
    public void setRegisteredMember(@NonNull final ContactBean contact) {
        this.registeredMemberIds = new ArrayList<>();
        this.registeredMemberIds.add(contact.getMemberId());
    }

    public void setRegisteredMemberId(final long memberId) {
        this.registeredMemberIds = new ArrayList<>();
        this.registeredMemberIds.add(memberId);
    }

    public void setRegisteredMemberIds(@Nullable final ArrayList<Long> ids) {
        this.registeredMemberIds = ids;
    }

    /**
     * Like setContactGroupId, this replaces the standard contact list rather than appending to it.
     */
    public void setStandardContactId(final long id) {
        this.standardContactIds = new ArrayList<>();
        standardContactIds.add(id);
    }

    public void setStandardContactIds(@Nullable final ArrayList<Long> ids) {
        this.standardContactIds = ids;
    }

    public void setSubject(@Nullable final String subject) {
        this.subject = subject;
    }

    public void setName(@Nullable final String name) {
        this.name = name;
    }

    public CreateConversationRequest withStandardContactId(final long id) {
        this.setStandardContactId(id);
        return this;
    }

    public CreateConversationRequest withStandardContactIds(@Nullable final ArrayList<Long> ids) {
        this.setStandardContactIds(ids);
        return this;
    }

    public CreateConversationRequest withSubject(@Nullable final String subject) {
        this.setSubject(subject);
        return this;
    }

    public CreateConversationRequest withName(@Nullable final String name) {
        this.setName(name);
        return this;
    }

    /**
     * Checks the base request's state through super.equals first. The lists compare element by
     * element in order, so the same ids in a different order make two requests unequal.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        CreateConversationRequest that = (CreateConversationRequest) o;
        return omitParticipants == that.omitParticipants &&
                java.util.Objects.equals(conversationId, that.conversationId) &&
                conversationType == that.conversationType &&
                java.util.Objects.equals(subject, that.subject) &&
                java.util.Objects.equals(registeredMemberIds, that.registeredMemberIds) &&
                java.util.Objects.equals(standardContactIds, that.standardContactIds) &&
                java.util.Objects.equals(contactGroupIds, that.contactGroupIds) &&
                java.util.Objects.equals(linkToGroup, that.linkToGroup) &&
                java.util.Objects.equals(language, that.language) &&
                java.util.Objects.equals(errorMessage, that.errorMessage);
    }

    /**
     * Hashes the same fields that equals compares, so equal requests produce equal hashes.
     */
    @Override
    public int hashCode() {
        return java.util.Objects.hash(super.hashCode(), conversationId, conversationType, subject, registeredMemberIds, standardContactIds, contactGroupIds, linkToGroup, language, errorMessage, omitParticipants);
    }

    // EXTENDS BASE REQUEST
    @Override
    public void setAction(final String action) {
        // Passes the given action and the fixed name CreateConversation to
        // RequestFactory.buildAction, and stores the result in the inherited action field.
        this.action = RequestFactory.buildAction(action, "CreateConversation");
    }

    /**
     * Returns the base object with this request's keys added, or null if any step throws.
     */
    @Override
    @Nullable
    public JSONObject buildJson(boolean pretty) {
        try {
            JSONObject json = super.buildJson(pretty);
            if (conversationId != null) {
                json.put("ConversationId", conversationId);
            }

            // Every conversation detail and the participant list sit behind this flag, so a
            // request that omits participants can still carry a ConversationId.
            if (!omitParticipants) {
                // Written even when conversationType is null; org.json removes a key that is put
                // with a null value instead of storing JSON null.
                json.put("Type", conversationType);

                if (subject != null) {
                    putString("Subject", subject, json, pretty);
                }

                if (linkToGroup != null) {
                    json.put("LinkToGroup", linkToGroup);
                }

                if (channel != null) {
                    // The channel is sent as its enum position, so reordering the
                    // ConversationChannel constants changes the number that is written.
                    json.put("Channel", channel.ordinal());
                }

                if (language != null) {
                    json.put("Language", language);
                }

                // Items are appended in a fixed order: registered members, then standard contacts,
                // then contact groups. For example, registeredMemberIds [7] and standardContactIds
                // [40] give two items, {ParticipantType RegisteredMember, MemberId 7} followed by
                // {ParticipantType StandardContact, StandardContactId 40}. If all three lists are
                // null, the key still holds an empty array.
                JSONArray participants = new JSONArray();

                if (registeredMemberIds != null) {
                    for (Long memberId : registeredMemberIds) {
                        JSONObject item = new JSONObject()
                                .put("ParticipantType", ParticipantType.RegisteredMember.name())
                                .put("MemberId", memberId);
                        participants.put(item);
                    }
                }

                if (standardContactIds != null) {
                    for (Long contactId : standardContactIds) {
                        JSONObject item = new JSONObject()
                                .put("ParticipantType", ParticipantType.StandardContact.name())
                                .put("StandardContactId", contactId);
                        participants.put(item);
                    }
                }

                if (contactGroupIds != null) {
                    for (Long groupId : contactGroupIds) {
                        JSONObject item = new JSONObject()
                                .put("ParticipantType", ParticipantType.ContactGroup.name())
                                .put("ContactGroupId", groupId);
                        participants.put(item);
                    }
                }
                json.put("Participants", participants);
            }
            return json;
        } catch (Exception e) {
            Logger3.debug(tag, LogCategory.Message, e.toString());
            errorMessage = e.toString();
        }
        return null;
    }

    public CreateConversationRequest withContactGroupId(final long id) {
        this.setContactGroupId(id);
        return this;
    }

    public CreateConversationRequest withContactGroupIds(@Nullable final List<Long> ids) {
        this.setContactGroupIds(ids);
        return this;
    }

    public CreateConversationRequest withParticipants(@Nullable final ArrayList<ContactBean> contacts) {
        this.setParticipants(contacts);
        return this;
    }

    public CreateConversationRequest withChannel(@Nullable final ConversationChannel c) {
        this.setChannel(c);
        return this;
    }

    public CreateConversationRequest withConversationId(final long id) {
        this.setConversationId(id);
        return this;
    }

}
