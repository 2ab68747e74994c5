/*
 * Describes the local database as data: each table constant holds the Class of its column enum,
 * and column names are that enum's constant names, which ScheduledMessage and ScheduledRecipient
 * pass to ContentValues through name(). columnList turns a column enum into a comma-separated
 * projection, and ContactColumn, MemberAccountColumns and ContactColumns wrap it so their
 * projections leave out AVATAR_DATA. Renaming a constant renames the table or column key that code
 * reads and writes, so constants and stored data must change together.
 */
package schema;

/**
 * The local database schema. Each table is named after its constant (TABLE_CONTACTS, ...), and
 * each column after a constant of the table's column enum; DatabaseHelper creates them from here.
 */
public enum ContactsSchema {
    /**
     * TABLE_CONTACTS takes ContactColumn while TABLE_EXCHANGE_CONTACT takes ContactColumns; the
     * names differ by one letter and both are enum classes, so a swap would still compile.
     */
    TABLE_CONTACTS(ContactColumn.class),
    TABLE_CONTACTS_METADATA(ContactMetadataColumns.class),
    TABLE_MBN_METADATA(MbnMetadataColumns.class),
    TABLE_MBN_RELATED_NUMBERS(MbnRelatedNumberColumns.class),
    TABLE_TIME_ZONES(TimeZoneColumns.class),
    TABLE_MEMBER_ACCOUNTS_FULL_INFO(MemberAccountColumns.class),
    TABLE_AUTOMATIC_REPLIES(AutoReplyColumns.class),
    TABLE_HISTORY(HistoryColumns.class),
    TABLE_DOMAIN_DETAILS(DomainColumn.class),
    TABLE_GROUPS(GroupColumn.class),
    TABLE_GROUPS_CONTACTS(GroupContactColumn.class),
    TABLE_BLOCKED_PHONE_NUMBERS(BlockedNumberColumn.class),
    TABLE_EXCHANGE_CONTACT(ContactColumns.class),
    TABLE_EXCHANGE_CONTACT_PHONE(PhoneColumns.class),
    TABLE_EXCHANGE_CONTACT_EMAIL(EmailColumns.class),
    TABLE_EXCHANGE_CONTACT_FOLDER(FolderColumns.class),
    TABLE_EXCHANGE_CONTACT_CATEGORY(CategoryColumns.class),
    TABLE_EXCHANGE_OUTLOOK_CATEGORY(OutlookCategoryColumns.class),
    TABLE_CALL(CallColumns.class),
    TABLE_CALL_CONTACT(CallContactColumn.class),
    TABLE_VOICEMAIL_MESSAGES(VoiceMailColumns.class),
    TABLE_CONVERSATION(ConversationColumns.class),
    TABLE_PARTICIPANT(ParticipantColumns.class),
    TABLE_MSG(MessageColumns.class),
    TABLE_DRAFT_MSG(DraftMessageColumns.class),
    TABLE_QUICK_MESSAGE(QuickMessageColumns.class),
    TABLE_FILES(FileColumns.class),
    TABLE_MESSAGING_TEMPLATES(MessagingColumn.class),
    /**
     * The two scheduled tables are tied only by value: a recipient row's RECIPIENT_SM_ID holds
     * ScheduledRecipient.scheduledMessageId, and both kinds of row carry CURRENT_MEMBER_ID.
     */
    TABLE_SCHEDULED_MESSAGES(ScheduledMessageColumns.class),
    TABLE_SCHEDULED_RECIPIENTS(ScheduledRecipientColumns.class),
    TABLE_LICENSES(LicenseColumn.class),
    TABLE_CONFIGURATION(ConfigurationColumn.class),
    /**
     * TABLE_LAST_UPDATE and TABLE_MODULE_LAST_SYNC have the same columns except the time column,
     * LAST_UPDATE in LC and LAST_SYNC in ModuleLastSyncColumns.
     */
    TABLE_LAST_UPDATE(LC.class),
    TABLE_MODULE_LAST_SYNC(ModuleLastSyncColumns.class),
    TABLE_PROVISION_CHANNEL_PHONE_NUMBER(Columns.class),
    TABLE_PUSH_TOKEN(PushTokenColumns.class),
    TABLE_EVENT_LOGS(LogColumn.class),
    TABLE_LOGS(LogColumn2.class);

    /**
     * Typed as any enum class so one field fits every table; the column constants can be had
     * through its getEnumConstants().
     */
    public final Class<? extends Enum<?>> columns;

    ContactsSchema(Class<? extends Enum<?>> columns) {
        this.columns = columns;
    }

    /**
     * The column names of an enum joined by commas, each as alias.NAME when an alias is given
     * ("C" and "C." both work); AVATAR_DATA is left out.
     */
    static String columnList(Enum<?>[] values, String alias) {
        // Builds the prefix once: null or an empty alias gives none, "C." is kept as it is, and
        // "C" becomes "C.", so each name is written the same way in both cases.
        String prefix = alias == null || alias.isEmpty() ? "" : alias.endsWith(".") ? alias : alias + ".";
        StringBuilder sb = new StringBuilder();
        for (Enum<?> column : values) {
            // The test is an exact name match, so AVATAR_LAST_UPDATE_TIME, THUMBNAIL and
            // ORGANIZATION_LOGO_IMG stay in; only a constant named exactly AVATAR_DATA is dropped.
            if (column.name().equals("AVATAR_DATA")) continue;
            // A comma goes before every name but the first, so there is no trailing comma; an
            // empty array, or one holding only AVATAR_DATA, gives an empty string.
            if (sb.length() > 0) sb.append(',');
            sb.append(prefix).append(column.name());
        }
        return sb.toString();
    }

    public enum ContactColumn {
        _id, TYPE, MEMBER_ID, STANDARD_ID, CURRENT_MEMBER_ID, GLOBAL_ID, IS_SECURE, IS_HIDDEN, IS_DELETED,
        IS_FAVORITE, IS_NEW, FIRST_NAME, MIDDLE_NAME, LAST_NAME, DISPLAY_NAME, DISPLAY_NAME_ALTERNATIVE,
        COMPANY, TITLE, EMAIL, PHONE_NUMBER, STANDARD_PHONE_TYPE, STANDARD_PHONE_CODE_TYPE,
        STANDARD_CONTACT_PROVIDER, STANDARD_CONTACT_STATUS, AVATAR_DATA, THUMBNAIL, PRESENCE_STATUS, LAST_SEEN,
        STATUS_MESSAGE, LOCATION_ID, TIME_ZONE, MEMBER_TYPE, MBN_TO_CALL, RINGTONE_NAME, RINGTONE_SOURCE,
        RINGTONE_URI, MESSAGE_TONE_NAME, MESSAGE_TONE_SOURCE, MESSAGE_TONE_URI, CREATED_TIME;

        /** The contact columns without the avatar, for lists; see {@link ContactsSchema#columnList}. */
        public static String columns(String alias) {
            // Example: columns("C") gives "C._id,C.TYPE,C.MEMBER_ID," and so on through
            // "C.CREATED_TIME", with nothing between C.STANDARD_CONTACT_STATUS and C.THUMBNAIL,
            // where AVATAR_DATA would be.
            return columnList(values(), alias);
        }
    }

    public enum ContactMetadataColumns {
        _id, METADATA_ID, MEMBER_ID, STANDARD_CONTACT_ID, TYPE, SUB_TYPE, VALUE, CREATED_TIME
    }

    public enum MbnMetadataColumns {
        _id, MBN_ID, MEMBER_ID, MBN, TYPE, IS_PRIMARY, PRIMARY_TYPE, IS_DISABLED, IS_DELETED, DELETED_TIME,
        COUNTRY_CODE, COUNTRY_ID, RELAY_TYPE, ROUTE_TYPE, SIM_PHONE_NUMBER, SIM_PHONE_NUMBER_VERIFIED,
        BOUND_SIM_NUMBER, VENDOR_ID, ORGANIZATION, NOTES, LAST_UPDATE, CREATED_TIME
    }

    public enum MbnRelatedNumberColumns {
        _id, MBN_ID, PHONE_ID, LABEL, NUMBER_TYPE, PHONE_NUMBER, PHONE_TYPE, IS_PREFERRED, IS_VERIFIED
    }

    public enum TimeZoneColumns {
        _id, TIME_ZONE_ID, REGION, TIME_ZONE_OFFSET
    }

    public enum MemberAccountColumns {
        _id, MEMBER_ID, GLOBAL_ID, DOMAIN_ID, ORGANIZATION, ORGANIZATION_ID, ORGANIZATION_LOGO_URL,
        ORGANIZATION_LOGO_IMG, ORGANIZATION_LOGO_SQUARE, ORGANIZATION_LOGO_SQUARE_IMG, FIRST_NAME, LAST_NAME,
        TITLE, EMAIL, PHONE_NUMBER, DISCLAIMER_TEXT, AVATAR_DATA, THUMBNAIL, PRESENCE_STATUS, LAST_SEEN,
        LAST_ACTIVITY, STATUS_MESSAGE, LOCATION_ID, TIME_ZONE, ZIP_CODE, MEMBER_TYPE, SIP_URL, SIP_PORT,
        SIP_PROTOCOL, RINGTONE_NAME, RINGTONE_SOURCE, RINGTONE_URI, LAST_UPDATE, CREATED_TIME;

        /** The member columns without the avatar; see {@link ContactsSchema#columnList}. */
        public static String getProjection(String alias) {
            // With a null alias this returns bare names, "_id,MEMBER_ID,GLOBAL_ID" and onward;
            // AVATAR_DATA is skipped but both organization logo image columns stay.
            return columnList(values(), alias);
        }
    }

    public enum AutoReplyColumns {
        _id, MEMBER_ID, IS_ENABLED, START_TIME, END_TIME, INSIDE_ORG_RESPONSE, OUTSIDE_ORG_RESPONSE,
        LAST_UPDATE_TIME
    }

    public enum HistoryColumns {
        _id, URL, USERNAME, DEVICE_ID, SELECTED_DOMAIN_GLOBAL_ID, IS_CRASHED
    }

    public enum DomainColumn {
        _id, GLOBAL_ID, NAME, LOGO, LOGO_SQUARE, DESCRIPTION, HOST_NAME, CONTENT_BASE_URL, DOMAIN_URL
    }

    public enum GroupColumn {
        _id, GROUP_ID, NAME, DESCRIPTION, GROUP_TYPE, STATUS, MBN_ID, ORGANIZATION, PARTICIPANTS_COUNT,
        CREATED_BY_MEMBER_ID, CURRENT_MEMBER_ID, CREATE_TIME, LAST_UPDATE, IS_DELETED, DELETED_TIME
    }

    public enum GroupContactColumn {
        _id, GROUP_ID, MEMBER_ID, ADDED_TIME
    }

    public enum BlockedNumberColumn {
        _id, BLOCKED_PHONE_NUMBER_ID, CURRENT_MEMBER_ID, PHONE_NUMBER, LAST_UPDATED_TIME
    }

    /** The Exchange (Outlook) contacts cache. */
    public enum ContactColumns {
        /**
         * Paired with TABLE_EXCHANGE_CONTACT, not TABLE_CONTACTS, which takes ContactColumn.
         */
        _id, UID, FIRST_NAME, MIDDLE_NAME, LAST_NAME, DISPLAY_NAME, DISPLAY_NAME_ALTERNATIVE, COMPANY_NAME,
        TITLE, JOB_TITLE, MOBILE_PHONE, FOLDER_ID, CATEGORIES_LIST, AVATAR_DATA, AVATAR_LAST_UPDATE_TIME;

        /** The columns without the avatar; see {@link ContactsSchema#columnList}. */
        public static String columnsWithAlias(String alias) {
            // Here AVATAR_DATA is dropped while AVATAR_LAST_UPDATE_TIME, the last constant, is
            // kept, so a projection built from this ends with that column.
            return columnList(values(), alias);
        }
    }

    public enum PhoneColumns {
        _id, CONTACT_UID, PHONE_TYPE, PHONE_VALUE, PHONE_VALUE_NORMALIZED
    }

    public enum EmailColumns {
        _id, CONTACT_UID, EMAIL_NAME, EMAIL_VALUE, EMAIL_VALUE_NORMALIZED
    }

    public enum FolderColumns {
        _id, FOLDER_ID, DISPLAY_NAME, DELTA_LINK, ENABLED_IN_FILTERING
    }

    public enum CategoryColumns {
        _id, DISPLAY_NAME, ENABLED_IN_FILTERING
    }

    public enum OutlookCategoryColumns {
        _id, CATEGORY_ID, DISPLAY_NAME
    }

    public enum CallColumns {
        _id, UNIQUE_ID, CURRENT_MEMBER_ID, GROUP_ID, TYPE, STATUS, SECURE, CALL_DATE, START_DATE, END_DATE,
        DURATION, TARGET_MBN, IS_VIEWED, IS_DELETED, CORE_VERSION, CALL_RECORD_STATUS, VISUAL_VOICEMAIL_ENABLED,
        VOICE_MAIL_STATUS, VOICE_MAIL_RECORD_PRESENT, VOICE_MAIL_RECORD_DURATION, VOICE_MAIL_RECORD_FILE_ID,
        VOICE_MAIL_RECORD_FILE_MIME_TYPE
    }

    public enum CallContactColumn {
        _id, CALL_ID, CURRENT_MEMBER_ID, MEMBER_ID, STANDARD_CONTACT_ID, PARTICIPANT_NAME, PHONE_NUMBER, LOCATION
    }

    public enum VoiceMailColumns {
        _id, MEMBER_ID, UNLISTENED_QTY
    }

    public enum ConversationColumns {
        _id, CONVERSATION_ID, CURRENT_MEMBER_ID, MEMBER_ID, STANDARD_CONTACT_ID, LINKED_GROUP_ID, TYPE, STATUS,
        CHANNEL, LANGUAGE, SUBJECT, IS_SECURE, IS_URGENT, IS_BROADCAST, IS_NOTIFICATION_ENABLED, IS_DELETED,
        HAS_DRAFT, LAST_MSG, LAST_MSG_TIME, UNREAD_MSGS, RECIPIENTS_COUNT, CREATE_TIME, LAST_UPDATE, DELETED_TIME,
        TOTAL_MESSAGES, LAST_SYNC_TIME, SYNC_HISTORY_TIME, SESSION_START_TIME, SESSION_END_TIME, TEMPLATE_SENT_TIME,
        SESSION_TEMPLATE_ID
    }

    public enum ParticipantColumns {
        _id, PARTICIPANT_ID, CONVERSATION_ID, MEMBER_ID, STANDARD_CONTACT_ID, TYPE, IS_ADMIN, IS_INITIATOR,
        IS_EXTERNAL_STANDARD, EXTERNAL_STANDARD_DISPLAY_NAME, EXTERNAL_STANDARD_PHONE_NUMBER
    }

    public enum MessageColumns {
        _id, MESSAGE_ID, CONVERSATION_ID, CURRENT_MEMBER_ID, SENDER_PARTICIPANT_ID, SENDER_PARTICIPANT_CHANNEL,
        SENDER_TYPE, TYPE, BODY, URGENT, MESSAGING_TEMPLATE_ID, IS_OUTGOING, IS_SYNCED, IS_FAILED, IS_DELETED,
        IS_EXPIRED, IS_RECEIPT_STATUS_SENT, IS_RECIPIENTS_FAILED, IS_RECIPIENTS_PENDING_RESPONSE,
        IS_RECIPIENTS_READ, IS_RECIPIENTS_RECEIPT, BLOCKED_CM, FLAGGED_CM, ERROR_CODE, ERROR_MESSAGE,
        PATH_TO_ORIGINAL_FILE, TEMP_IMAGE_THUMB, CREATED_TIME, SENT_TIME, RECEIPT_TIME, EXPIRATION_TIME,
        DELETED_TIME
    }

    public enum DraftMessageColumns {
        _id, CONVERSATION_ID, CURRENT_MEMBER_ID, SENDER_PARTICIPANT_ID, SENDER_TYPE, TYPE, BODY, URGENT,
        CREATED_TIME
    }

    public enum QuickMessageColumns {
        _id, MEMBER_ID, MSG_TEXT, IS_STANDARD, USED_TIMES
    }

    public enum FileColumns {
        _id, FILE_ID, MESSAGE_ID, CONVERSATION_ID, FILE_NAME, FILE_TYPE, CONTENT_TYPE, CONTENT_LENGTH,
        CONTENT_LENGTH_KB, CACHED_PATH, DATE_OF_CACHE, DOWNLOAD_TIME, PROTECTED_BY_USER, RECIPIENT_DOWNLOADED
    }

    /** Read from receipt rows; no table of its own. */
    public enum MessageReceiptColumns {
        /**
         * The only enum here with no _id constant, so its names line up with no table's key
         * column.
         */
        MESSAGE_ID, CONVERSATION_ID, RECEIVER_PARTICIPANT_ID, DOMAIN_ID, LAST_STATUS, DELIVERED, RECEIPT_TIME,
        READ_TIME, CREATE_TIME, LAST_UPDATE
    }

    /** Scheduled messages, one row each per member; the new conversation's fields are set when one is to be made. */
    public enum ScheduledMessageColumns {
        /**
         * ScheduledMessage reads and writes every name here except _id, through name(); STATUS
         * holds a Status ordinal, NEW_CONV_TYPE a Type ordinal or null, and each IS_ column 1 or
         * 0.
         */
        _id, SCHEDULED_MESSAGE_ID, CURRENT_MEMBER_ID, CREATED_BY_MEMBER_ID, BODY, IS_URGENT, SCHEDULED_TIME,
        STATUS, IS_FAILED, FAILURE_REASON, IS_DELETED, NEW_CONV_TYPE, NEW_CONV_SUBJECT, CREATED_TIME, LAST_UPDATE
    }

    /** The conversations (or, for a new conversation, the participants) a scheduled message goes to. */
    public enum ScheduledRecipientColumns {
        /**
         * ScheduledRecipient writes every column but _id; CONVERSATION_ID 0 marks a participant
         * row, for which PARTICIPANT_KIND and the two nullable id columns carry the target.
         */
        _id, RECIPIENT_SM_ID, CURRENT_MEMBER_ID, CONVERSATION_ID, PARTICIPANT_KIND, REGISTERED_MEMBER_ID,
        STANDARD_CONTACT_ID
    }

    public enum MessagingColumn {
        _id, MESSAGING_TEMPLATE_ID, CURRENT_MEMBER_ID, CREATED_BY_MEMBER_ID, BODY, LANGUAGE, TYPE, STATUS,
        IS_DEFAULT, IS_LANGUAGE_DEFAULT, IS_URGENT, IS_DELETED, CREATED_TIME, LAST_UPDATE
    }

    public enum LicenseColumn {
        _id, CURRENT_MEMBER_ID, APP
    }

    public enum ConfigurationColumn {
        _id, CURRENT_MEMBER_ID, PROPERTY, VALUE
    }

    /** Last update time of each module, per member. */
    public enum LC {
        /**
         * Paired with TABLE_LAST_UPDATE; a renamed constant here would no longer match
         * ModuleLastSyncColumns, which shares every name but the time column.
         */
        _id, MEMBER_ID, MODULE_NAME, LAST_UPDATE
    }

    public enum ModuleLastSyncColumns {
        _id, MEMBER_ID, MODULE_NAME, LAST_SYNC
    }

    /** Provisioned channel phone numbers. */
    public enum Columns {
        /**
         * Paired with TABLE_PROVISION_CHANNEL_PHONE_NUMBER; the enum named Columns has nothing to
         * do with the columns field above.
         */
        _id, CHANNEL_ID, PHONE_NUMBER, CURRENT_MEMBER_ID, CHANNEL_TYPE
    }

    public enum PushTokenColumns {
        _id, DEVICE_ID, PUSH_TOKEN, IS_REGISTERED
    }

    /**
     * Paired with TABLE_EVENT_LOGS, not TABLE_LOGS, and the two log enums share only _id.
     */
    public enum LogColumn {
        _id, EVENT_TYPE, EVENT_TIME, EVENT_DETAILS
    }

    /**
     * Paired with TABLE_LOGS; it has three columns, none of them a time, unlike LogColumn's
     * EVENT_TIME.
     */
    public enum LogColumn2 {
        _id, LEVEL, SECTION
    }
}
