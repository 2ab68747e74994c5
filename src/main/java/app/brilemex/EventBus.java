/*
 * Routes named events to registered listeners through one shared, lazily created bus. Event names
 * are plain strings, and a Hashtable maps each name to its list of UiEventListener objects; the
 * long run of constants supplies those names. Registration adds a listener to a name's list at
 * most once, and removal takes it out again. Dispatch hands the event name and a data object to
 * every listener registered for exactly that name, on the caller's thread. Adds and the dispatch
 * snapshot synchronize on the map itself. The many register, subscribe, post and publish methods
 * forward to these same few operations.
 */
package app.brilemex;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

public class EventBus {

    /**
     * Set lazily by getInstance and read there without a lock; because it is volatile, a thread
     * that sees a non-null value also sees a fully constructed bus.
     */
    public static volatile EventBus instance;

    /**
     * Each constant's value equals its own name, so the constant and the literal string are the
     * same map key: dispatching "EVENT_ADD_STANDARD_CONTACT" reaches listeners added under
     * EVENT_ADD_STANDARD_CONTACT. Keys match exactly, with no prefix or grouping, so a listener
     * for one name never hears another.
     */
    public static final String EVENT_STOP_BULK_CONTACTS_IMPORT = "EVENT_STOP_BULK_CONTACTS_IMPORT";
    public static final String EVENT_ADD_STANDARD_CONTACT = "EVENT_ADD_STANDARD_CONTACT";

    public static final String EVENT_BULK_CONTACTS_IMPORT_PROGRESS = "EVENT_BULK_CONTACTS_IMPORT_PROGRESS";
    public static final String EVENT_SERVICE_PROVIDER_CHOSEN = "EVENT_SERVICE_PROVIDER_CHOSEN";
    public static final String EVENT_STANDARD_CONTACT_BEING_ADDED = "EVENT_STANDARD_CONTACT_BEING_ADDED";
    public static final String EVENT_ADD_STANDARD_CONTACT_FAILURE = "EVENT_ADD_STANDARD_CONTACT_FAILURE";
    public static final String EVENT_UPDATE_CALL_HISTORY_LIST_ON_STANDARD_CONTACT_ADD_ATTEMPT = "EVENT_UPDATE_CALL_HISTORY_LIST_ON_STANDARD_CONTACT_ADD_ATTEMPT";
    public static final String EVENT_CONTACT_SELECTED_FOR_SCHEDULED_CONV = "EVENT_CONTACT_SELECTED_FOR_SCHEDULED_CONV";
    public static final String EVENT_DASHBOARD_OPEN_AVAILABLE_SCREEN = "EVENT_DASHBOARD_OPEN_AVAILABLE_SCREEN";
    public static final String EVENT_REMOVE_STANDARD_CONTACT = "EVENT_REMOVE_STANDARD_CONTACT";
    public static final String EVENT_PROFILE_DETAILS_RECEIVED = "EVENT_PROFILE_DETAILS_RECEIVED";
    public static final String EVENT_PROFILE_DETAILS_RECEIVED_FAILURE = "EVENT_PROFILE_DETAILS_RECEIVED_FAILURE";
    public static final String EVENT_CALL_HINT_SELECTED = "EVENT_CALL_HINT_SELECTED";

    /**
     * Names that differ only by a suffix are separate keys. A listener added for
     * EVENT_MESSAGE_DETAILS_RECEIVED does not receive EVENT_MESSAGE_DETAILS_RECEIVED_FAILURE, so
     * code that waits for either outcome has to register for both.
     */
    public static final String EVENT_MESSAGE_SENDING = "EVENT_MESSAGE_SENDING";
    public static final String EVENT_MESSAGE_SENT = "EVENT_MESSAGE_SENT";
    public static final String EVENT_MESSAGE_OPENED = "EVENT_MESSAGE_OPENED";
    public static final String EVENT_MESSAGE_STATUS_UPDATED = "EVENT_MESSAGE_STATUS_UPDATED";
    public static final String EVENT_MESSAGE_DELIVERED = "EVENT_MESSAGE_DELIVERED";
    public static final String EVENT_MESSAGE_MODERATED = "EVENT_MESSAGE_MODERATED";
    public static final String EVENT_MESSAGE_DELETED = "EVENT_MESSAGE_DELETED";
    public static final String EVENT_MESSAGE_DETAILS_RECEIVED = "EVENT_MESSAGE_DETAILS_RECEIVED";
    public static final String EVENT_MESSAGE_DETAILS_RECEIVED_FAILURE = "EVENT_MESSAGE_DETAILS_RECEIVED_FAILURE";
    public static final String EVENT_MESSAGE_LIST_REFRESHED_FOR_CURR_MEMBER = "EVENT_MESSAGE_LIST_REFRESHED_FOR_CURR_MEMBER";
    public static final String EVENT_MESSAGE_LIST_REFRESHED_FOR_NOT_CURR_MEMBER = "EVENT_MESSAGE_LIST_REFRESHED_FOR_NOT_CURR_MEMBER";
    public static final String EVENT_NEW_MESSAGE_ARRIVED = "EVENT_NEW_MESSAGE_ARRIVED";
    public static final String EVENT_DELETED_MESSAGES_ARRIVED = "EVENT_DELETED_MESSAGES_ARRIVED";
    public static final String EVENT_MESSAGES_PULL_DOWN_SYNC_COMPLETED = "EVENT_MESSAGES_PULL_DOWN_SYNC_COMPLETED";

    /**
     * EVENT_VIDEO_DISCONNECT, EVENT_VIDEO_DISCONNECTING and EVENT_VIDEO_DISCONNECTED are three
     * distinct keys; the bus does not relate them or enforce any order among them.
     */
    public static final String EVENT_OUTGOING_CALL_INITIATED = "EVENT_OUTGOING_CALL_INITIATED";
    public static final String EVENT_OUTGOING_VIDEO_INITIATED = "EVENT_OUTGOING_VIDEO_INITIATED";
    public static final String EVENT_OUTGOING_SIM_CALL_INITIATED = "EVENT_OUTGOING_SIM_CALL_INITIATED";
    public static final String EVENT_INCOMING_CALL_INITIATED = "EVENT_INCOMING_CALL_INITIATED";
    public static final String EVENT_INCOMING_VIDEO_INITIATED = "EVENT_INCOMING_VIDEO_INITIATED";
    public static final String EVENT_VIDEO_CONNECTED = "EVENT_VIDEO_CONNECTED";
    public static final String EVENT_VIDEO_DISCONNECTING = "EVENT_VIDEO_DISCONNECTING";
    public static final String EVENT_VIDEO_DISCONNECTED = "EVENT_VIDEO_DISCONNECTED";
    public static final String EVENT_VIDEO_DISCONNECT = "EVENT_VIDEO_DISCONNECT";
    public static final String EVENT_VIDEO_DEFERRED = "EVENT_VIDEO_DEFERRED";
    public static final String EVENT_VIDEO_MEDIA_DIRECTION_NONE = "EVENT_VIDEO_MEDIA_DIRECTION_NONE";
    public static final String EVENT_VIDEO_MEDIA_DIRECTION_SENDONLY = "EVENT_VIDEO_MEDIA_DIRECTION_SENDONLY";
    public static final String EVENT_VIDEO_MEDIA_DIRECTION_RECVONLY = "EVENT_VIDEO_MEDIA_DIRECTION_RECVONLY";
    public static final String EVENT_VIDEO_MEDIA_DIRECTION_SENDRECV = "EVENT_VIDEO_MEDIA_DIRECTION_SENDRECV";
    public static final String EVENT_ECHO_CANCELLER_CALIBRATION = "EVENT_ECHO_CANCELLER_CALIBRATION";
    public static final String EVENT_CALL_DISCONNECTED = "EVENT_CALL_DISCONNECTED";
    public static final String EVENT_MISSED_CALLS_COUNT_UPDATED = "EVENT_MISSED_CALLS_COUNT_UPDATED";
    public static final String EVENT_VOICE_MAIL_MESSAGES_COUNT_UPDATED = "EVENT_VOICE_MAIL_MESSAGES_COUNT_UPDATED";
    public static final String EVENT_VOICE_MAIL_LISTENED = "EVENT_VOICE_MAIL_LISTENED";

    public static final String EVENT_LOG_ITEM_ADDED = "EVENT_LOG_ITEM_ADDED";
    public static final String EVENT_ATTACHMENT_SENT_PUSH_NOTIFICATION = "EVENT_ATTACHMENT_SENT_PUSH_NOTIFICATION";
    public static final String EVENT_ATTACHMENT_SENT_SUCCESSFUL = "EVENT_ATTACHMENT_SENT_SUCCESSFUL";
    public static final String EVENT_ATTACHMENT_SENT_FAILURE = "EVENT_ATTACHMENT_SENT_FAILURE";

    public static final String EVENT_SYNC_FAILED = "EVENT_SYNC_FAILED";
    public static final String EVENT_SYNC_COMPLETE = "EVENT_SYNC_COMPLETE";
    public static final String EVENT_PROFILE_RECEIVED = "EVENT_PROFILE_RECEIVED";
    public static final String EVENT_PROFILE_GET_USER_DETAILS = "EVENT_PROFILE_GET_USER_DETAILS";
    public static final String EVENT_MEMBER_ID_SWITCHED = "EVENT_MEMBER_ID_SWITCHED";
    public static final String EVENT_PROFILE_AVATAR_UPDATE = "EVENT_PROFILE_AVATAR_UPDATE";
    public static final String EVENT_PROFILE_AVATAR_UPDATE_SUCCESSFUL = "EVENT_PROFILE_AVATAR_UPDATE_SUCCESSFUL";

    public static final String EVENT_PROFILE_AVATAR_UPDATED_FAILURE = "EVENT_PROFILE_AVATAR_UPDATED_FAILURE";
    public static final String EVENT_PROFILE_UPDATE_MBN_SIM_CALLING = "EVENT_PROFILE_UPDATE_MBN_SIM_CALLING";
    public static final String EVENT_PROFILE_UPDATE_MBN_SIM_CALLING_FAILURE = "EVENT_PROFILE_UPDATE_MBN_SIM_CALLING_FAILURE";
    public static final String EVENT_PROFILE_UPDATE_MBN_SIM_CALLING_RANDOM_SEED = "EVENT_PROFILE_UPDATE_MBN_SIM_CALLING_RANDOM_SEED";
    public static final String EVENT_SIM_PHONE_NUMBER_VERIFIED_BY_CODE = "EVENT_SIM_PHONE_NUMBER_VERIFIED_BY_CODE";
    public static final String EVENT_SMS_WITH_CODE_RECEIVED = "EVENT_SMS_WITH_CODE_RECEIVED";

    public static final String EVENT_PROFILE_UPDATE_MBN_RELAY = "EVENT_PROFILE_UPDATE_MBN_RELAY";
    public static final String EVENT_PROFILE_GET_MEMBER_DISCLAIMER_TEXT = "EVENT_PROFILE_GET_MEMBER_DISCLAIMER_TEXT";
    public static final String EVENT_PROFILE_GET_MEMBER_DISCLAIMER_TEXT_FAILURE = "EVENT_PROFILE_GET_MEMBER_DISCLAIMER_TEXT_FAILURE";

    public static final String EVENT_PROFILE_UPDATE_MEMBER_DISCLAIMER_TEXT_SUCCESS = "EVENT_PROFILE_UPDATE_MEMBER_DISCLAIMER_TEXT_SUCCESS";
    public static final String EVENT_PROFILE_UPDATE_MEMBER_DISCLAIMER_TEXT_FAILURE = "EVENT_PROFILE_UPDATE_MEMBER_DISCLAIMER_TEXT_FAILURE";

    public static final String EVENT_PROFILE_DELETE_MEMBER_DISCLAIMER_TEXT_SUCCESS = "EVENT_PROFILE_DELETE_MEMBER_DISCLAIMER_TEXT_SUCCESS";
    public static final String EVENT_PROFILE_DELETE_MEMBER_DISCLAIMER_TEXT_FAILURE = "EVENT_PROFILE_DELETE_MEMBER_DISCLAIMER_TEXT_FAILURE";

    public static final String EVENT_PROFILE_UPDATE_MBN_ROUTE_TYPE_UPDATED = "EVENT_PROFILE_UPDATE_MBN_ROUTE_TYPE_UPDATED";

    public static final String EVENT_PROFILE_GET_AUTOMATIC_REPLY = "EVENT_PROFILE_GET_AUTOMATIC_REPLY";
    public static final String EVENT_PROFILE_GET_AUTOMATIC_REPLY_FAILURE = "EVENT_PROFILE_GET_AUTOMATIC_REPLY_FAILURE";
    public static final String EVENT_PROFILE_UPDATE_AUTOMATIC_REPLY_SUCCESS = "EVENT_PROFILE_UPDATE_AUTOMATIC_REPLY_SUCCESS";
    public static final String EVENT_PROFILE_UPDATE_AUTOMATIC_REPLY_FAILURE = "EVENT_PROFILE_UPDATE_AUTOMATIC_REPLY_FAILURE";

    public static final String EVENT_CERT_PINS_RECEIVED = "EVENT_CERT_PINS_RECEIVED";
    public static final String EVENT_CERT_PINS_RECEIVED_FAILED = "EVENT_CERT_PINS_RECEIVED_FAILED";

    public static final String EVENT_CONTACT_AVATAR_UPDATED = "EVENT_CONTACT_AVATAR_UPDATED";
    /**
     * The annotation does not change behavior: the bus still registers and delivers this name like
     * any other string.
     */
    @Deprecated
    public static final String EVENT_CONTACT_STATUS_UPDATED = "EVENT_CONTACT_STATUS_UPDATED";
    public static final String EVENT_UPDATE_CONTACT_FAVORITE_STATUS = "EVENT_UPDATE_CONTACT_FAVORITE_STATUS";

    public static final String EVENT_LOGIN_COMPLETE = "EVENT_LOGIN_COMPLETE";
    public static final String EVENT_LOGIN_FAILED = "EVENT_LOGIN_FAILED";
    public static final String EVENT_LOGIN_SERVICE_RESULT = "EVENT_LOGIN_SERVICE_RESULT";
    public static final String EVENT_SAML_AUTHORIZED = "EVENT_SAML_AUTHORIZED";
    public static final String EVENT_UNSUPPORTED_APP_VERSION = "EVENT_UNSUPPORTED_APP_VERSION";

    public static final String EVENT_GROUP_ADDED = "EVENT_GROUP_ADDED";
    public static final String EVENT_GROUP_ADDED_FAILURE = "EVENT_GROUP_ADDED_FAILURE";
    /**
     * As with the other deprecated names, listeners added for this key are still called when it is
     * dispatched.
     */
    @Deprecated
    public static final String EVENT_GROUP_ADDING_COMPLETED = "EVENT_GROUP_ADDING_COMPLETED";
    public static final String EVENT_GROUP_DELETE = "EVENT_GROUP_DELETE";
    public static final String EVENT_GROUP_DELETED_FROM_SERVER = "EVENT_GROUP_DELETED_FROM_SERVER";
    public static final String EVENT_GROUP_LIST_RECEIVED = "EVENT_GROUP_LIST_RECEIVED";
    public static final String EVENT_GROUP_LIST_PULL_DOWN_SYNC_FINISHED = "EVENT_GROUP_LIST_PULL_DOWN_SYNC_FINISHED";
    public static final String EVENT_GROUP_DETAILS_UPDATED = "EVENT_GROUP_DETAILS_UPDATED";
    public static final String EVENT_GROUP_DETAILS_UPDATED_FAILURE = "EVENT_GROUP_DETAILS_UPDATED_FAILURE";
    public static final String EVENT_GROUP_MULTIPLE_CONTACT_DELETED = "EVENT_GROUP_MULTIPLE_CONTACT_DELETED";

    public static final String EVENT_CALL_USER_DATA_UPDATED = "EVENT_CALL_USER_DATA_UPDATED";

    public static final String EVENT_GROUP_CONTACT_ADDED = "EVENT_GROUP_CONTACT_ADDED";
    public static final String EVENT_GROUP_CONTACT_ADDED_FAILURE = "EVENT_GROUP_CONTACT_ADDED_FAILURE";
    public static final String EVENT_GROUP_CONTACT_DELETE = "EVENT_GROUP_CONTACT_DELETE";
    public static final String EVENT_GROUP_CONTACT_DELETE_FROM_SERVER = "EVENT_GROUP_CONTACT_DELETE_FROM_SERVER";
    public static final String EVENT_GROUP_CONTACT_LIST_RECEIVED = "EVENT_GROUP_CONTACT_LIST_RECEIVED";
    public static final String EVENT_GROUP_CONTACT_LIST_RECEIVED_FAILURE = "EVENT_GROUP_CONTACT_LIST_RECEIVED_FAILURE";

    public static final String EVENT_MAM_ENROLLMENT_RESULT = "EVENT_MAM_ENROLLMENT_RESULT";
    public static final String EVENT_MAM_COMPLIANCE_STATUS = "EVENT_MAM_COMPLIANCE_STATUS";

    public static final String EVENT_ADD_MEMBER_CONTACT_FAILURE = "EVENT_ADD_MEMBER_CONTACT_FAILURE";


    public static final String EVENT_CONTACT_LIST_UPDATED = "EVENT_CONTACT_LIST_UPDATED";
    public static final String EVENT_CONTACT_PROFILE_RECEIVED = "EVENT_CONTACT_PROFILE_RECEIVED";
    public static final String EVENT_CONTACT_LIST_SYNCED = "EVENT_CONTACT_LIST_SYNCED";
    public static final String EVENT_CONTACT_LIST_SYNC_FAILURE = "EVENT_CONTACT_LIST_SYNC_FAILURE";
    public static final String EVENT_CONTACT_LIST_RECEIVED_MEMBER_IS_ADDED_FOR_CALL = "EVENT_CONTACT_LIST_RECEIVED_MEMBER_IS_ADDED_FOR_CALL";
    public static final String EVENT_CONTACT_LIST_RECEIVED_MEMBER_IS_ADDED_FOR_CALL_FAILURE = "EVENT_CONTACT_LIST_RECEIVED_MEMBER_IS_ADDED_FOR_CALL_FAILURE";


    public static final String EVENT_PRESENCE_STATUS_CHANGED = "EVENT_PRESENCE_STATUS_CHANGED";
    public static final String EVENT_PRESENCE_STATUS_CHANGE_FAILURE = "EVENT_PRESENCE_STATUS_CHANGE_FAILURE";

    public static final String EVENT_CONVERSATION_PARTICIPANTS_UPDATED = "EVENT_CONVERSATION_PARTICIPANTS_UPDATED";

    public static final String EVENT_STANDARD_CONTACT_AVATAR_UPDATED = "EVENT_STANDARD_CONTACT_AVATAR_UPDATED";
    public static final String EVENT_STANDARD_CONTACT_AVATAR_UPDATED_FAILURE = "EVENT_STANDARD_CONTACT_AVATAR_UPDATED_FAILURE";
    public static final String EVENT_STANDARD_CONTACT_AVATAR_DELETED = "EVENT_STANDARD_CONTACT_AVATAR_DELETED";
    public static final String EVENT_STANDARD_CONTACT_AVATAR_DELETED_FAILURE = "EVENT_STANDARD_CONTACT_AVATAR_DELETED_FAILURE";
    public static final String EVENT_STANDARD_CONTACT_PROFILE_UPDATED = "EVENT_STANDARD_CONTACT_PROFILE_UPDATED";
    public static final String EVENT_STANDARD_CONTACT_PROFILE_UPDATED_FAILURE = "EVENT_STANDARD_CONTACT_PROFILE_UPDATED_FAILURE";
    public static final String EVENT_STANDARD_CONTACT_PROFILE_RECEIVED = "EVENT_STANDARD_CONTACT_PROFILE_RECEIVED";
    public static final String EVENT_STANDARD_CONTACT_PROFILE_RECEIVED_FAILURE = "EVENT_STANDARD_CONTACT_PROFILE_RECEIVED_FAILURE";
    public static final String EVENT_STANDARD_CONTACT_METADATA_PHONE_ADDED = "EVENT_STANDARD_CONTACT_METADATA_PHONE_ADDED";
    public static final String EVENT_STANDARD_CONTACT_SELECTED_FOR_SHARED_CONV = "EVENT_STANDARD_CONTACT_SELECTED_FOR_SHARED_CONV";
    public static final String EVENT_BLOCK_STANDARD_CONTACT = "EVENT_BLOCK_STANDARD_CONTACT";
    public static final String EVENT_UNBLOCK_STANDARD_CONTACT = "EVENT_UNBLOCK_STANDARD_CONTACT";
    public static final String EVENT_REMOVE_STANDARD_CONTACT_FAILURE = "EVENT_REMOVE_STANDARD_CONTACT_FAILURE";
    public static final String EVENT_REMOVE_STANDARD_CONTACTS = "EVENT_REMOVE_STANDARD_CONTACTS";
    public static final String EVENT_STANDARD_CONTACT_ALREADY_EXIST = "EVENT_STANDARD_CONTACT_ALREADY_EXIST";
    public static final String EVENT_ADD_BULK_STANDARD_CONTACT = "EVENT_ADD_BULK_STANDARD_CONTACT";
    public static final String EVENT_ADDING_BULK_STANDARD_CONTACT_VIA_SERVICE_STARTED = "EVENT_ADDING_BULK_STANDARD_CONTACT_VIA_SERVICE_STARTED";
    public static final String EVENT_ADDING_BULK_STANDARD_CONTACT_VIA_SERVICE_ENDED = "EVENT_ADDING_BULK_STANDARD_CONTACT_VIA_SERVICE_ENDED";
    public static final String EVENT_STANDARD_CONTACTS_IMPORT_RESULT_DIALOG_DISMISSED = "EVENT_STANDARD_CONTACTS_IMPORT_RESULT_DIALOG_DISMISSED";

    public static final String EVENT_BRAND_NEW_STANDARD_CONTACT_PROFILE_RECEIVED_FOR_CONVERSATION = "EVENT_BRAND_NEW_STANDARD_CONTACT_PROFILE_RECEIVED_FOR_CONVERSATION";

    public static final String EVENT_PHONE_STATE_CHANGED = "EVENT_PHONE_STATE_CHANGED";
    public static final String EVENT_REGISTRATION_FAILED = "EVENT_REGISTRATION_FAILED";
    public static final String EVENT_REGISTRATION_SUCCESS = "EVENT_REGISTRATION_SUCCESS";

    public static final String EVENT_INITIATE_LOGOUT = "EVENT_INITIATE_LOGOUT";
    public static final String EVENT_LOGOUT_COMPLETE = "EVENT_LOGOUT_COMPLETE";
    public static final String EVENT_LOGOUT_FAILURE = "EVENT_LOGOUT_FAILURE";
    public static final String EVENT_SEND_PASSWORD_RECOVERY_MAIL = "EVENT_SEND_PASSWORD_RECOVERY_MAIL";
    public static final String EVENT_SEND_PASSWORD_RECOVERY_MAIL_FAILED = "EVENT_SEND_PASSWORD_RECOVERY_MAIL_FAILED";

    public static final String EVENT_CALL_DISCONNECTED_CALLING_OWN_ACCOUNT = "EVENT_CALL_DISCONNECTED_CALLING_OWN_ACCOUNT";

    public static final String EVENT_BLOCK_PHONE_NUMBER = "EVENT_BLOCK_PHONE_NUMBER";
    public static final String EVENT_BLOCK_PHONE_NUMBER_FAILURE = "EVENT_BLOCK_PHONE_NUMBER_FAILURE";
    public static final String EVENT_UNBLOCK_PHONE_NUMBER = "EVENT_UNBLOCK_PHONE_NUMBER";
    public static final String EVENT_UNBLOCK_PHONE_NUMBER_FAILURE = "EVENT_UNBLOCK_PHONE_NUMBER_FAILURE";
    public static final String EVENT_LIST_BLOCKED_PHONE_NUMBERS = "EVENT_LIST_BLOCKED_PHONE_NUMBERS";
    public static final String EVENT_LIST_BLOCKED_PHONE_NUMBERS_FAILURE = "EVENT_LIST_BLOCKED_PHONE_NUMBERS_FAILURE";

    /**
     * The conversation names include close variants such as EVENT_CONVERSATION_LEAVE_FAILURE and
     * EVENT_CONVERSATION_LEAVE_FAILURE_WITH_ID. To the bus they are unrelated keys, so a listener
     * gets whichever one it registered for and nothing else.
     */
    public static final String EVENT_CONVERSATION_LIST_RECEIVED = "EVENT_CONVERSATION_LIST_RECEIVED";
    public static final String EVENT_CONVERSATION_LIST_FAILURE = "EVENT_CONVERSATION_LIST_FAILURE";
    public static final String EVENT_CONVERSATION_REMOVED = "EVENT_CONVERSATION_REMOVED";
    public static final String EVENT_CONVERSATION_REFRESHED = "EVENT_CONVERSATION_REFRESHED";
    public static final String EVENT_CONVERSATION_CREATED = "EVENT_CONVERSATION_CREATED";
    public static final String EVENT_CONVERSATION_CREATED_FAILURE = "EVENT_CONVERSATION_CREATED_FAILURE";
    public static final String EVENT_CONVERSATION_STATUS_UPDATED = "EVENT_CONVERSATION_STATUS_UPDATED";
    public static final String EVENT_CONVERSATION_STATUS_UPDATED_FAILURE = "EVENT_CONVERSATION_STATUS_UPDATED_FAILURE";
    public static final String EVENT_CONVERSATION_CHANNEL_UPDATED = "EVENT_CONVERSATION_CHANNEL_UPDATED";
    public static final String EVENT_CONVERSATION_CHANNEL_UPDATED_BY_NEW_MSG_LOCALLY = "EVENT_CONVERSATION_CHANNEL_UPDATED_BY_NEW_MSG_LOCALLY";
    public static final String EVENT_CONVERSATION_DETAILS_UPDATED = "EVENT_CONVERSATION_DETAILS_UPDATED";
    public static final String EVENT_CONVERSATION_DETAILS_UPDATE_FAILURE = "EVENT_CONVERSATION_DETAILS_UPDATE_FAILURE";
    public static final String EVENT_CONVERSATION_DETAILS_RECEIVED_TRIGGERED_BY_NEW_MSG = "EVENT_CONVERSATION_DETAILS_RECEIVED_TRIGGERED_BY_NEW_MSG";
    public static final String EVENT_CONVERSATION_CONTACTS_LIST_UPDATED = "EVENT_CONVERSATION_CONTACTS_LIST_UPDATED";
    public static final String EVENT_CONVERSATION_LEAVE = "EVENT_CONVERSATION_LEAVE";
    public static final String EVENT_CONVERSATION_LEAVE_FAILURE = "EVENT_CONVERSATION_LEAVE_FAILURE";
    public static final String EVENT_CONVERSATION_LEAVE_FAILURE_WITH_ID = "EVENT_CONVERSATION_LEAVE_FAILURE_WITH_ID";
    public static final String EVENT_CONVERSATION_ADMINS_UPDATED = "EVENT_CONVERSATION_ADMINS_UPDATED";
    public static final String EVENT_CONVERSATION_ADMINS_UPDATED_FAILURE = "EVENT_CONVERSATION_ADMINS_UPDATED_FAILURE";
    public static final String EVENT_GET_CONVERSATION_CONFERENCE_CALL_PARTICIPANTS = "EVENT_GET_CONVERSATION_CONFERENCE_CALL_PARTICIPANTS";
    public static final String EVENT_RESET_URGENT_BUTTON = "EVENT_RESET_URGENT_BUTTON";

    public static final String EVENT_CALL_FINISHED_PUSH = "EVENT_CALL_FINISHED_PUSH";


    public static final String EVENT_LIST_MEMBERS = "EVENT_LIST_MEMBERS";
    public static final String EVENT_LIST_MEMBERS_FAILURE = "EVENT_LIST_MEMBERS_FAILURE";
    public static final String EVENT_MEMBER_DETAILS_RECEIVED = "EVENT_MEMBER_DETAILS_RECEIVED";
    public static final String EVENT_MEMBER_DETAILS_RECEIVED_FAILURE = "EVENT_MEMBER_DETAILS_RECEIVED_FAILURE";
    public static final String EVENT_MEMBER_STATUS_UPDATED = "EVENT_MEMBER_STATUS_UPDATED";
    public static final String EVENT_MEMBER_PRESENCE_STATUS_RECEIVED = "EVENT_MEMBER_PRESENCE_STATUS_RECEIVED";
    public static final String EVENT_ADD_MEMBER_CONTACT = "EVENT_ADD_MEMBER_CONTACT";
    public static final String EVENT_REMOVE_MEMBER_CONTACT = "EVENT_REMOVE_MEMBER_CONTACT";
    public static final String EVENT_REMOVE_MEMBER_CONTACT_FAILURE = "EVENT_REMOVE_MEMBER_CONTACT_FAILURE";

    public static final String EVENT_DELETE_PROVISIONED_CHANNEL_PHONE_NUMBER = "EVENT_DELETE_PROVISIONED_CHANNEL_PHONE_NUMBER";
    public static final String EVENT_LIST_PROVISIONED_CHANNEL_PHONE_NUMBER = "EVENT_LIST_PROVISIONED_CHANNEL_PHONE_NUMBER";
    public static final String EVENT_PROVISION_CHANNEL_PHONE_NUMBER = "EVENT_PROVISION_CHANNEL_PHONE_NUMBER";

    public static final String EVENT_LICENSES_LIST_RECEIVED = "EVENT_LICENSES_LIST_RECEIVED";

    public static final String EVENT_DEVICE_REGISTRATION_SUCCESS = "EVENT_DEVICE_REGISTRATION_SUCCESS";
    public static final String EVENT_BO_CONFIGURATION_RECEIVED_FAILED = "EVENT_BO_CONFIGURATION_RECEIVED_FAILED";
    public static final String EVENT_BO_CONFIGURATION_RECEIVED_SUCCESS = "EVENT_BO_CONFIGURATION_RECEIVED_SUCCESS";
    public static final String EVENT_SYSTEM_INFO_RECEIVED = "EVENT_SYSTEM_INFO_RECEIVED";
    public static final String EVENT_SYSTEM_INFO_RECEIVED_FAILURE = "EVENT_SYSTEM_INFO_RECEIVED_FAILURE";
    public static final String EVENT_CORE_VOICE_STATUS_UPDATED = "EVENT_CORE_VOICE_STATUS_UPDATED";
    public static final String EVENT_GCM_REGISTRATION_FAILED = "EVENT_GCM_REGISTRATION_FAILED";
    public static final String EVENT_UPDATE_TOKEN_FAILED = "EVENT_UPDATE_TOKEN_FAILED";
    public static final String EVENT_UPDATE_TOKEN_SUCCESS = "EVENT_UPDATE_TOKEN_SUCCESS";

    public static final String EVENT_LIST_MBNS_SUCCESS = "EVENT_LIST_MBNS_SUCCESS";
    public static final String EVENT_LIST_MBNS_FAILURE = "EVENT_LIST_MBNS_FAILURE";
    public static final String EVENT_GET_MBN_DETAILS_SUCCESS = "EVENT_GET_MBN_DETAILS_SUCCESS";
    public static final String EVENT_GET_MBN_DETAILS_FAILURE = "EVENT_GET_MBN_DETAILS_FAILURE";
    public static final String EVENT_SET_MBN_AS_PRIMARY_FAILURE = "EVENT_SET_MBN_AS_PRIMARY_FAILURE";
    public static final String EVENT_SET_MBN_AS_PRIMARY = "EVENT_SET_MBN_AS_PRIMARY";
    public static final String EVENT_MBN_STATUS_UPDATED = "EVENT_MBN_STATUS_UPDATED";
    public static final String EVENT_DELETE_PHONE_NUMBER = "EVENT_DELETE_PHONE_NUMBER";

    public static final String EVENT_DASHBOARD_MENU_ORIENTATION_CHANGED = "EVENT_DASHBOARD_MENU_ORIENTATION_CHANGED";

    /**
     * Like every name here, this one is delivered on whichever thread calls dispatch, so a
     * listener that touches the UI has to switch threads itself.
     */
    public static final String EVENT_INTERNET_CONNECTION_CHANGED = "EVENT_INTERNET_CONNECTION_CHANGED";


    public static final String EVENT_LIST_MESSAGING_TEMPLATES = "EVENT_LIST_MESSAGING_TEMPLATES";
    public static final String EVENT_GET_MESSAGING_TEMPLATE_DETAILS = "EVENT_GET_MESSAGING_TEMPLATE_DETAILS";
    public static final String EVENT_ADD_MESSAGING_TEMPLATE = "EVENT_ADD_MESSAGING_TEMPLATE";
    public static final String EVENT_UPDATE_MESSAGING_TEMPLATE = "EVENT_UPDATE_MESSAGING_TEMPLATE";
    public static final String EVENT_DELETE_MESSAGING_TEMPLATE = "EVENT_DELETE_MESSAGING_TEMPLATE";

    /**
     * Scheduled-message operations come in SUCCESS and FAILURE pairs. A screen that registers for
     * both halves with addListeners should unregister with removeListeners using the same array,
     * since only clear and the remove methods drop registrations.
     */
    public static final String EVENT_LIST_SCHEDULED_MESSAGES_SUCCESS = "EVENT_LIST_SCHEDULED_MESSAGES_SUCCESS";
    public static final String EVENT_LIST_SCHEDULED_MESSAGES_FAILURE = "EVENT_LIST_SCHEDULED_MESSAGES_FAILURE";
    public static final String EVENT_GET_SCHEDULED_MESSAGE_DETAILS_SUCCESS = "EVENT_GET_SCHEDULED_MESSAGE_DETAILS_SUCCESS";
    public static final String EVENT_GET_SCHEDULED_MESSAGE_DETAILS_FAILURE = "EVENT_GET_SCHEDULED_MESSAGE_DETAILS_FAILURE";
    public static final String EVENT_DELETE_SCHEDULED_MESSAGE_SUCCESS = "EVENT_DELETE_SCHEDULED_MESSAGE_SUCCESS";
    public static final String EVENT_DELETE_SCHEDULED_MESSAGE_FAILURE = "EVENT_DELETE_SCHEDULED_MESSAGE_FAILURE";
    public static final String EVENT_DISABLE_SCHEDULED_MESSAGE_SUCCESS = "EVENT_DISABLE_SCHEDULED_MESSAGE_SUCCESS";
    public static final String EVENT_DISABLE_SCHEDULED_MESSAGE_FAILURE = "EVENT_DISABLE_SCHEDULED_MESSAGE_FAILURE";
    public static final String EVENT_ENABLE_SCHEDULED_MESSAGE_SUCCESS = "EVENT_ENABLE_SCHEDULED_MESSAGE_SUCCESS";
    public static final String EVENT_ENABLE_SCHEDULED_MESSAGE_FAILURE = "EVENT_ENABLE_SCHEDULED_MESSAGE_FAILURE";
    public static final String EVENT_ADD_SCHEDULED_MESSAGE_SUCCESS = "EVENT_ADD_SCHEDULED_MESSAGE_SUCCESS";
    public static final String EVENT_ADD_SCHEDULED_MESSAGE_FAILURE = "EVENT_ADD_SCHEDULED_MESSAGE_FAILURE";
    public static final String EVENT_UPDATE_SCHEDULED_MESSAGE_SUCCESS = "EVENT_UPDATE_SCHEDULED_MESSAGE_SUCCESS";
    public static final String EVENT_UPDATE_SCHEDULED_MESSAGE_FAILURE = "EVENT_UPDATE_SCHEDULED_MESSAGE_FAILURE";

    public static final String EVENT_ITEMS_TAB_HOLDER_LEAVE_APPROVED = "EVENT_ITEMS_TAB_HOLDER_LEAVE_APPROVED";
    public static final String EVENT_ITEMS_TAB_HOLDER_DELETE_APPROVED = "EVENT_ITEMS_TAB_HOLDER_DELETE_APPROVED";

    /**
     * The two groups differ in SERVICE versus SERVER, and the string values keep the same spelling
     * as the identifiers, so use the constants rather than retyping the literal.
     */
    public static final String EVENT_GET_VOICE_SERVICE_RECORDED_CALLS_SUCCESS = "EVENT_GET_VOICE_SERVICE_RECORDED_CALLS_SUCCESS";
    public static final String EVENT_GET_VOICE_SERVICE_RECORDED_CALLS_FAILURE = "EVENT_GET_VOICE_SERVICE_RECORDED_CALLS_FAILURE";

    public static final String EVENT_UPDATE_VOICE_SERVER_RECORDED_CALL_STATUS_SUCCESS = "EVENT_UPDATE_VOICE_SERVER_RECORDED_CALL_STATUS_SUCCESS";
    public static final String EVENT_UPDATE_VOICE_SERVER_RECORDED_CALL_STATUS_FAILURE = "EVENT_UPDATE_VOICE_SERVER_RECORDED_CALL_STATUS_FAILURE";

    public static final String EVENT_EXCHANGE_CONTACT_SYNC_FINISHED = "EVENT_EXCHANGE_CONTACT_SYNC_FINISHED";
    public static final String EVENT_EXCHANGE_CONTACT_SYNC_FAILED_UNAUTHORIZED = "EVENT_EXCHANGE_CONTACT_SYNC_FAILED_UNAUTHORIZED";
    public static final String EVENT_EXCHANGE_CONTACT_PAGE_RECEIVED = "EVENT_EXCHANGE_CONTACT_PAGE_RECEIVED";

    public static final String EVENT_UPDATE_LOGO = "EVENT_UPDATE_LOGO";

    public static final String EVENT_SYNC_MESSAGES = "EVENT_SYNC_MESSAGES";
    /**
     * Deprecated like the others above, yet still an ordinary key for registration and dispatch.
     */
    @Deprecated
    public static final String EVENT_SYNC_HISTORY_BEGIN = "EVENT_SYNC_HISTORY_BEGIN";

    // listeners registered per event name
    @NonNull
    public Hashtable<String, List<UiEventListener>> listenersByEvent = new Hashtable<>();

    /**
     * Double-checked locking: the first check skips the lock once the bus exists, and the local
     * copy means the volatile field is read only once on that fast path. Whichever caller first
     * gets through the lock creates the bus, and every later call returns that same object.
     */
    public static EventBus getInstance() {
        EventBus result = instance;
        if (result == null) {
            synchronized (EventBus.class) {
                // Reread under the lock because another thread may have created the bus between
                // the unlocked check and entering this block; without it two buses could be made
                // and listeners split between them.
                result = instance;
                if (result == null) {
                    instance = result = new EventBus();
                }
            }
        }
        // Returns the local copy, which holds the bus whether it came from the fast path or was
        // just created inside the lock.
        return result;
    }

    /**
     * The whole lookup, create, check and add runs under the map's lock. Two threads adding the
     * first listener for a new name therefore cannot each create a list and lose one of them to
     * the later put. A name gets its list on first registration and keeps it until clear.
     */
    public void addListener(@NonNull String eventName, @NonNull UiEventListener listener) {
        synchronized (listenersByEvent) {
            List<UiEventListener> callbacks = listenersByEvent.get(eventName);
            if (callbacks == null) {
                // A new ArrayList per name keeps insertion order, which dispatch then follows.
                callbacks = new ArrayList<>();
                listenersByEvent.put(eventName, callbacks);
            }
            // only register a listener once
            for (UiEventListener it : callbacks) {
                // Duplicates are judged by equals, not identity, so a listener class that
                // overrides equals can block a different but equal instance. Adding L twice under
                // "X" leaves the list as [L]; the second call returns here without change.
                if (listener.equals(it)) {
                    return;
                }
            }
            callbacks.add(listener);
        }
    }

    /**
     * Registers the same listener under each name in turn. A name repeated in the array is
     * registered once, because addListener skips duplicates. Each name takes the lock separately,
     * so a concurrent dispatch may see only some of the names registered so far.
     */
    public void addListeners(@NonNull String[] eventNames, @NonNull UiEventListener listener) {
        if (eventNames.length == 0) {
            // An empty array returns here, and the loop would not run for it anyway; a null array
            // fails on the length read.
            return;
        }
        for (String eventName : eventNames) {
            addListener(eventName, listener);
        }
    }

    /**
     * Delivery is synchronous on the calling thread, in the order the listeners were added. The
     * lookup relies on Hashtable's own locking, then the list is copied while holding the map's
     * lock, so addListener cannot change it mid-copy. The loop runs on that snapshot outside the
     * lock, so a listener that adds or removes registrations inside onUiEvent affects only later
     * dispatches.
     */
    public void dispatch(@NonNull String eventName, @Nullable Object data) {
        List<UiEventListener> callbacks = listenersByEvent.get(eventName);
        // A name with no list and a name whose list is empty both end with no calls; only the
        // first case skips the copy.
        if (callbacks != null) {
            synchronized (listenersByEvent) {
                callbacks = new ArrayList<>(callbacks);
            }
            // An exception thrown by one listener leaves this loop, so listeners later in the
            // snapshot are not called for that event, and the exception reaches the dispatching
            // caller.
            for (UiEventListener iterator : callbacks) {
                if (iterator != null) {
                    iterator.onUiEvent(eventName, data);
                }
            }
        }
    }

    /**
     * Builds a new list by concatenating every name's list, so a listener registered under N names
     * appears N times: L on "A" and "B" gives [L, L]. Order follows the Hashtable's iteration over
     * names, not registration order. The returned list is separate from the bus, so changing it
     * does not change registrations.
     */
    public List<UiEventListener> getAllListeners() {
        List<UiEventListener> allListeners = listenersByEvent.values()
                .stream().flatMap(List::stream)
                .collect(Collectors.toList());
        return allListeners;
    }
    /**
     * Drops every registration by emptying the shared map. A dispatch already iterating its copied
     * list still finishes delivering to the old listeners.
     */
    public void clear() {
        // Listeners must be added again afterwards; getInstance keeps returning this same bus.
        listenersByEvent.clear();
    }
    /**
     * Walks every event name and takes the listener out of each list. List.remove drops only the
     * first equal element, which is enough because addListener keeps at most one equal entry per
     * name. Emptied lists stay in the map, so a later dispatch finds an empty list and does
     * nothing.
     */
    public void removeListenerFromAll(UiEventListener uiEventListener) {
        Iterator<String> keySetIterator = listenersByEvent.keySet().iterator();
        while (keySetIterator.hasNext()) {
            String eventName = keySetIterator.next();
            List<UiEventListener> callbacks = listenersByEvent.get(eventName);
            if(callbacks != null){
                // Each removal works on the live list, not a copy. A dispatch that already took
                // its snapshot still calls this listener once more.
                callbacks.remove(uiEventListener);
            }
        }
    }

    /**
     * Removes every entry equal to the listener through the iterator, which allows deleting while
     * walking an ArrayList without a ConcurrentModificationException. An unknown name or an
     * unregistered listener leaves the map unchanged. An emptied list stays mapped and is reused
     * by the next addListener for that name.
     */
    public void removeListener(@NonNull String eventName, @NonNull UiEventListener listener) {
        List<UiEventListener> callbacks = listenersByEvent.get(eventName);
        if (callbacks != null) {
            Iterator<UiEventListener> iterator = callbacks.iterator();
            while (iterator.hasNext()) {
                UiEventListener it = iterator.next();
                if (listener.equals(it)) {
                    // Scanning continues after a match, so every equal entry goes, including any
                    // placed in the list directly through the public map.
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Mirrors addListeners: an empty array returns at once, each name is handled separately, and a
     * name never registered is ignored. Passing the same array that was used for registration
     * therefore undoes it fully.
     */
    public void removeListeners(@NonNull String[] eventNames, @NonNull UiEventListener listener) {
        if (eventNames.length == 0) {
            return;
        }
        for (String eventName : eventNames) {
            removeListener(eventName, listener);
        }
    }

    // The same registrations and deliveries under the other names callers use.

    public void register(@NonNull String eventName, @NonNull UiEventListener listener) {
        // Uses the same deduplicated list as addListener, so a pair added by register and again by
        // subscribe is held once, and any of the remove aliases takes it out.
        addListener(eventName, listener);
    }

    public void subscribe(@NonNull String eventName, @NonNull UiEventListener listener) {
        // The single-name subscribe is addListener under another name; the array overload below is
        // chosen when a String[] is passed.
        addListener(eventName, listener);
    }

    public void subscribe(@NonNull String[] eventNames, @NonNull UiEventListener listener) {
        // Forwards the whole array to addListeners, so an empty array registers nothing.
        addListeners(eventNames, listener);
    }

    public void subscribeAll(@NonNull String[] eventNames, @NonNull UiEventListener listener) {
        // Identical to subscribe(String[]): it covers only the names in the array, not every
        // event.
        addListeners(eventNames, listener);
    }

    public void addUiEventListener(@NonNull String eventName, @NonNull UiEventListener listener) {
        addListener(eventName, listener);
    }

    public void unregister(@NonNull String eventName, @NonNull UiEventListener listener) {
        // Removes the listener from this one name only; removeListenerFromAll is the call that
        // clears it from every name.
        removeListener(eventName, listener);
    }

    public void unsubscribe(@NonNull String eventName, @NonNull UiEventListener listener) {
        // Forwards to removeListener and so removes every equal entry for that name.
        removeListener(eventName, listener);
    }

    public void unsubscribe(@NonNull String[] eventNames, @NonNull UiEventListener listener) {
        removeListeners(eventNames, listener);
    }

    public void unsubscribeAll(@NonNull String[] eventNames, @NonNull UiEventListener listener) {
        // Identical to unsubscribe(String[]); only the listed names are affected, not every name
        // the listener holds.
        removeListeners(eventNames, listener);
    }

    public void removeUiEventListener(@NonNull String eventName, @NonNull UiEventListener listener) {
        // Same as removeListener; it pairs with addUiEventListener but removes the listener
        // however it was added.
        removeListener(eventName, listener);
    }

    public void post(@NonNull String eventName, @Nullable Object data) {
        // Synchronous like dispatch: when this returns normally, every listener has run.
        dispatch(eventName, data);
    }

    /** The two middle arguments are unused; data goes to the listeners. */
    public void post(@NonNull String eventName, @Nullable Object unused1, @Nullable Object unused2, @Nullable Object data) {
        dispatch(eventName, data);
    }

    /**
     * The two middle arguments are ignored here as well: publish("X", a, b, d) delivers only d to
     * the listeners of "X".
     */
    public void publish(@NonNull String eventName, @Nullable Object unused1, @Nullable Object unused2, @Nullable Object data) {
        dispatch(eventName, data);
    }

    /** The two middle arguments are unused; data goes to the listeners. */
    public void dispatch(@NonNull String eventName, @Nullable Object unused1, @Nullable Object unused2, @Nullable Object data) {
        // Overload resolution picks the two-argument dispatch(String, Object) here, so this
        // forwards rather than calling itself.
        dispatch(eventName, data);
    }
}
