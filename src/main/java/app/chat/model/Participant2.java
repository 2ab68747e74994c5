/*
 * Holds one conversation participant as a mutable bean with value equality. The ContentValues
 * constructor reads each ParticipantColumns key, and setters change fields afterwards. equals and
 * hashCode both cover all eight fields, so two participants match only when every id, the type and
 * all three flags agree, and changing a participant already held in a hash-based collection
 * changes its hash.
 */
package app.chat.model;

import android.content.ContentValues;

import app.contacts2.CursorMapper;
import schema.ContactsSchema.ParticipantColumns;

import java.util.Objects;

public class Participant2 {

    //Columns
    public long conversationId;
    public int type;
    public long memberId;
    public long standardContactId;
    public boolean initiator;
    public boolean admin;
    public long participantId;
    public boolean externalStandard;

    /**
     * Numeric fields are primitive, so each of those keys must be present with a non-null value or
     * unboxing throws NullPointerException.
     */
    public Participant2(ContentValues values) {
        this.conversationId = values.getAsLong(ParticipantColumns.CONVERSATION_ID.name());
        this.type = values.getAsInteger(ParticipantColumns.TYPE.name());
        this.memberId = values.getAsLong(ParticipantColumns.MEMBER_ID.name());
        this.standardContactId = values.getAsLong(ParticipantColumns.STANDARD_CONTACT_ID.name());
        this.initiator = CursorMapper.toBoolean(values.getAsInteger(ParticipantColumns.IS_INITIATOR.name()));
        this.admin = CursorMapper.toBoolean(values.getAsInteger(ParticipantColumns.IS_ADMIN.name()));
        this.participantId = values.getAsLong(ParticipantColumns.PARTICIPANT_ID.name());
        this.externalStandard = CursorMapper.toBoolean(values.getAsInteger(ParticipantColumns.IS_EXTERNAL_STANDARD.name()));
    }

    /**
     * Leaves all ids and the type at 0 and all flags false until setters run.
     */
    public Participant2() {
    }

    public long getConversationId() {
        return conversationId;
    }

    public long getMemberId() {
        return memberId;
    }

    public long getParticipantId() {
        return participantId;
    }

    public long getStandardContactId() {
        return standardContactId;
    }

    public int getType() {
        return type;
    }

    /**
     * Comparing getClass rather than using instanceof means a subclass instance never equals a
     * Participant2. Two participants that differ only in admin, for example, are unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Participant2 that = (Participant2) o;
        return conversationId == that.conversationId &&
                type == that.type &&
                participantId == that.participantId &&
                memberId == that.memberId &&
                standardContactId == that.standardContactId &&
                initiator == that.initiator &&
                admin == that.admin &&
                externalStandard == that.externalStandard;
    }

    public boolean isAdmin() {
        return admin;
    }

    public boolean isExternalStandard() {
        return externalStandard;
    }

    public boolean isInitiator() {
        return initiator;
    }

    /**
     * Hashes exactly the fields equals compares, so equal participants always produce equal
     * hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(conversationId, type, participantId, memberId, standardContactId, initiator, admin, externalStandard);
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    public void setExternalStandard(boolean externalStandard) {
        this.externalStandard = externalStandard;
    }

    public void setInitiator(boolean initiator) {
        this.initiator = initiator;
    }

    /**
     * Takes an int that is widened to long, so through this setter memberId stays within int
     * range; a larger id has to come through the constructor or the public field.
     */
    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public void setParticipantId(long participantId) {
        this.participantId = participantId;
    }

    public void setStandardContactId(long standardContactId) {
        this.standardContactId = standardContactId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
