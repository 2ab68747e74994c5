/*
 * Holds one template row as plain public fields, filled either through the empty constructor or
 * from a ContentValues row of the messaging-templates table; the getters only return those fields,
 * and getId and getTemplateId give the same id. Status is Pending both for a new object and for a
 * row whose status is missing or out of range.
 */
package template;

import android.content.ContentValues;

import schema.ContactsSchema.MessagingColumn;

/**
 * A prepared message text of the member's organisation, as the messaging-templates table keeps
 * it. Only an approved template is sent with its id.
 */
public class MessagingTemplate {

    public long id;
    public long memberId;
    public long createdByMemberId;
    public String body;
    public String language;
    public int type;
    public TemplateStatus status = TemplateStatus.Pending;
    public boolean isDefault;
    public boolean languageDefault;
    public boolean urgent;
    public boolean deleted;
    public long createdTime;
    public long lastUpdate;

    public MessagingTemplate() {
    }

    /** Reads a row of the messaging-templates table. */
    public MessagingTemplate(ContentValues values) {
        id = longOf(values, MessagingColumn.MESSAGING_TEMPLATE_ID);
        memberId = longOf(values, MessagingColumn.CURRENT_MEMBER_ID);
        createdByMemberId = longOf(values, MessagingColumn.CREATED_BY_MEMBER_ID);
        body = values.getAsString(MessagingColumn.BODY.name());
        language = values.getAsString(MessagingColumn.LANGUAGE.name());
        type = (int) longOf(values, MessagingColumn.TYPE);
        // The stored status is a TemplateStatus ordinal: 1 gives Approved, while a missing column
        // (read as 0) gives Pending, and 5 or -1 fall back to Pending.
        int statusIndex = (int) longOf(values, MessagingColumn.STATUS);
        TemplateStatus[] statuses = TemplateStatus.values();
        status = statusIndex >= 0 && statusIndex < statuses.length ? statuses[statusIndex] : TemplateStatus.Pending;
        // Flags are stored as numbers and any nonzero value counts as true, so 2 reads as true
        // just as 1 does.
        isDefault = longOf(values, MessagingColumn.IS_DEFAULT) != 0;
        languageDefault = longOf(values, MessagingColumn.IS_LANGUAGE_DEFAULT) != 0;
        urgent = longOf(values, MessagingColumn.IS_URGENT) != 0;
        deleted = longOf(values, MessagingColumn.IS_DELETED) != 0;
        createdTime = longOf(values, MessagingColumn.CREATED_TIME);
        lastUpdate = longOf(values, MessagingColumn.LAST_UPDATE);
    }

    /**
     * Looks the column up by the enum constant's name; a missing column or a null value becomes 0,
     * so every numeric field has a value.
     */
    private static long longOf(ContentValues values, MessagingColumn column) {
        Long value = values.getAsLong(column.name());
        return value != null ? value : 0L;
    }

    public long getId() {
        return id;
    }

    public long getTemplateId() {
        return id;
    }

    public long getMemberId() {
        return memberId;
    }

    public long getCreatedByMemberId() {
        return createdByMemberId;
    }

    public String getBody() {
        return body;
    }

    public String getLanguage() {
        return language;
    }

    public int getType() {
        return type;
    }

    public TemplateStatus getStatus() {
        return status;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public boolean isLanguageDefault() {
        return languageDefault;
    }

    public boolean isUrgent() {
        return urgent;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }
}
