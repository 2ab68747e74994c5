/*
 * Reads and writes the signed-in member's contact data, including secure (member) and standard
 * contacts, MBN phone rows, ringtones, avatars and favourite flags, on top of the ContactDao and
 * BaseDao singletons. Most instance methods first check AppPreferences.isUserLoggedIn and fall
 * back to false, null, 0, an empty string or an empty list when no one is signed in. The static
 * mappers turn ContentValues rows into ContactEntry, ContactDetail and avatar keys by looking up
 * column enum names. Each ...Async method runs its synchronous twin through
 * HistoryRepository.executeInBackground and hands the result to the Callback through
 * runOnMainThread. The only shared state is the lazily created singleton, whose monitor also
 * serializes the synchronized write methods.
 */
package app.contacts;

import model.AddressInfo;
import app.account.CallMode;
import model.ContactKinds;
import profile.ContactProfile;
import model.InternetInfo;
import model.MbnInfo;
import routing.MbnRouteType;
import model.PhoneInfo;
import model.RelayType;
import app.account.ServiceType;

import android.content.ContentValues;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.call.ContactSyncHandler;
import app.chat.model.ContactBean;
import app.chat.model.MessageMetadata;
import app.chat.model.MetadataType;
import app.chat.model.PhoneNumber;
import app.conversation.Participant2;
import app.contacts2.BaseDao;
import app.contacts2.ContactDao;
import app.contacts2.CursorMapper;
import schema.ContactsSchema;
import app.details.ContactDetail;
import members.ContactEntry;
import app.presence.PresenceState;
import app.root.Pair2;
import settings.ContactSortOrder;
import mime.DialogUtils;

import com.dravenex.secureline.ui.view.dravenex.util.ringtone.Ringtone;
import com.dravenex.sl2.CTAppExtension;

import contacts.list.ContactListFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import response.TimeZoneEntry;

import util.AppPreferences;

/**
 * The synchronized methods (updateContact, saveContact, updateGroups, saveGroups,
 * saveAccountLabel) lock on this one instance. They exclude only each other, not the
 * unsynchronized DAO calls in the other methods.
 */
public class ContactStore {

    /**
     * getInstance creates an instance only while this field is null. Because the field is public
     * and not final, anything assigned here replaces the store that every later getInstance call
     * returns.
     */
    public static ContactStore instance;

    /**
     * Each value is read under ContactColumn.X.name(), so the keys must be the enum constant
     * names. ContentValues returns null for a missing key, and the presence Integer is handed to
     * PresenceState.fromValue as it is, including when it is null.
     */
    public static ContactEntry toContactEntry(ContentValues values) {
        ContactEntry entry = new ContactEntry();
        entry.memberId = values.getAsLong(ContactsSchema.ContactColumn.MEMBER_ID.name());
        entry.globalId = values.getAsString(ContactsSchema.ContactColumn.GLOBAL_ID.name());
        entry.setDisplayName(values.getAsString(ContactsSchema.ContactColumn.DISPLAY_NAME.name()));
        entry.setDisplayNameAlternative(values.getAsString(ContactsSchema.ContactColumn.DISPLAY_NAME_ALTERNATIVE.name()));
        entry.setFirstName(values.getAsString(ContactsSchema.ContactColumn.FIRST_NAME.name()));
        entry.setLastName(values.getAsString(ContactsSchema.ContactColumn.LAST_NAME.name()));
        entry.setPresenceStatus(PresenceState.fromValue(values.getAsInteger(ContactsSchema.ContactColumn.PRESENCE_STATUS.name())));
        entry.lastSeen = values.getAsString(ContactsSchema.ContactColumn.LAST_SEEN.name());
        entry.statusMessage = values.getAsString(ContactsSchema.ContactColumn.STATUS_MESSAGE.name());
        entry.thumbnail = values.getAsString(ContactsSchema.ContactColumn.THUMBNAIL.name());
        return entry;
    }

    /**
     * Unlike toContactEntry, presence status and phone type are looked up only when the column is
     * present and are left null otherwise. mbn is read under the MBN metadata column name, so it
     * stays null unless the row carries that column. IS_SECURE goes through
     * CursorMapper.toBoolean.
     */
    public static ContactDetail toContactDetail(ContentValues values) {
        ContactDetail detail = new ContactDetail();
        detail.currentMemberId = values.getAsLong(ContactsSchema.ContactColumn.CURRENT_MEMBER_ID.name());
        detail.memberId = values.getAsLong(ContactsSchema.ContactColumn.MEMBER_ID.name());
        detail.standardId = values.getAsLong(ContactsSchema.ContactColumn.STANDARD_ID.name());
        detail.setFirstName(values.getAsString(ContactsSchema.ContactColumn.FIRST_NAME.name()));
        detail.lastName = values.getAsString(ContactsSchema.ContactColumn.LAST_NAME.name());
        detail.middleName = values.getAsString(ContactsSchema.ContactColumn.MIDDLE_NAME.name());
        detail.setDisplayName(values.getAsString(ContactsSchema.ContactColumn.DISPLAY_NAME.name()));
        detail.setDisplayNameAlternative(values.getAsString(ContactsSchema.ContactColumn.DISPLAY_NAME_ALTERNATIVE.name()));
        Integer presenceStatus = values.getAsInteger(ContactsSchema.ContactColumn.PRESENCE_STATUS.name());
        detail.presenceStatus = presenceStatus != null ? PresenceState.fromCode(presenceStatus) : null;
        detail.company = values.getAsString(ContactsSchema.ContactColumn.COMPANY.name());
        detail.title = values.getAsString(ContactsSchema.ContactColumn.TITLE.name());
        detail.email = values.getAsString(ContactsSchema.ContactColumn.EMAIL.name());
        detail.phoneNumber = values.getAsString(ContactsSchema.ContactColumn.PHONE_NUMBER.name());
        Integer phoneType = values.getAsInteger(ContactsSchema.ContactColumn.STANDARD_PHONE_TYPE.name());
        detail.phoneType = phoneType != null ? MetadataType.PhoneType.fromValue(phoneType) : null;
        detail.secure = CursorMapper.toBoolean(values.getAsInteger(ContactsSchema.ContactColumn.IS_SECURE.name()));
        detail.mbn = values.getAsString(ContactsSchema.MbnMetadataColumns.MBN.name());
        return detail;
    }

    /**
     * True only when three things hold: the row is marked primary, its primary type is Voice or
     * VoiceAndMessaging, and its service type is VoiceOnly or VoiceAndMessaging. The stored ints
     * are compared with enum ordinals, so reordering CallMode or ServiceType changes the result
     * for existing rows. For example, a primary row with primaryType VoiceAndMessaging and type
     * MessagingOnly fails the last test.
     */
    public static boolean isVoicePrimary(PhoneNumber phone) {
        return phone.isPrimary() && (phone.getPrimaryType() == CallMode.Voice.ordinal() || phone.getPrimaryType() == CallMode.VoiceAndMessaging.ordinal())
            && (phone.getType() == ServiceType.VoiceOnly.ordinal() || phone.getType() == ServiceType.VoiceAndMessaging.ordinal());
    }

    /**
     * With isDefault set, the value is treated as a URI string and stored as a message tone
     * through updateMessageTone, using isPrimary as its flag. Otherwise the raw string goes to
     * ContactDataFacade.updateByKey and isPrimary is ignored.
     */
    public static boolean saveAccountFlag(String value, long memberId, boolean isPrimary, boolean isDefault) {

        if (isDefault) {
            // A null value passes a null Ringtone to updateMessageTone. A non-null value is parsed
            // with Uri.parse and wrapped with no title and 0 as the last constructor argument.
            return getInstance().updateMessageTone(memberId, isPrimary, value != null ? new Ringtone(null, android.net.Uri.parse(value), 0) : null);
        }
        return ContactDataFacade.getInstance().updateByKey(value, memberId);
    }

    /**
     * The IS_SECURE int is converted by CursorMapper.toBoolean before it chooses the id column.
     * The resulting key is what getAvatarKeys returns for each DAO row.
     */
    public static ContactSyncHandler.ContactAvatarData toAvatarKey(ContentValues values) {
        boolean isSecure = CursorMapper.toBoolean(values.getAsInteger(ContactsSchema.ContactColumn.IS_SECURE.name()));
        // secure contacts are keyed by member id, standard ones by standard id
        return new ContactSyncHandler.ContactAvatarData(isSecure,
            values.getAsLong((isSecure ? ContactsSchema.ContactColumn.MEMBER_ID : ContactsSchema.ContactColumn.STANDARD_ID).name()),
            values.getAsString(ContactsSchema.ContactColumn.THUMBNAIL.name()));
    }

    /**
     * The messaging counterpart of isVoicePrimary, using Messaging or VoiceAndMessaging as the
     * primary type and MessagingOnly or VoiceAndMessaging as the service type. A primary row whose
     * primary type and service type are both VoiceAndMessaging satisfies both predicates.
     */
    public static boolean isMessagingPrimary(PhoneNumber phone) {
        return phone.isPrimary() && (phone.getPrimaryType() == CallMode.Messaging.ordinal() || phone.getPrimaryType() == CallMode.VoiceAndMessaging.ordinal())
            && (phone.getType() == ServiceType.MessagingOnly.ordinal() || phone.getType() == ServiceType.VoiceAndMessaging.ordinal());
    }

    /**
     * Lazy creation without locking; the instance is built on the first call that sees the field
     * as null.
     */
    public static ContactStore getInstance() {
        if (instance == null) {
            instance = new ContactStore();
        }
        return instance;
    }

    public boolean hasAccountLinks(final ContactBean contact) {

        return AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())
            && ContactDao.getInstance().deleteContact(null, contact.getMemberId()) > 0;
    }

    /**
     * contactId may be null and is passed to the DAO unchanged. The matching MBN row is wrapped in
     * a new PhoneNumber; null comes back when logged out or when nothing matches.
     */
    @Nullable
    public PhoneNumber findContact(@Nullable final Long contactId, @NonNull final String identifier) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            final ContentValues contentValues = ContactDao.getInstance().getMbnBeanByMbnNumber(contactId, identifier);
            if (contentValues != null) {
                return new PhoneNumber(contentValues);
            }
        }
        return null;
    }

    /**
     * Makes the same DAO call as isRelated, isSecureContactForCurrentMember, with the two ids in
     * the same order.
     */
    public boolean hasLink(final long memberIdA, final long memberIdB) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ContactDao.getInstance().isSecureContactForCurrentMember(memberIdA, memberIdB);
        } else {
            return false;
        }
    }

    /** hasLink in the background; the answer arrives on the main thread (null when logged out). */
    public void hasLinkAsync(final long memberIdA, final long memberIdB, @NonNull final Callback<Boolean> callback) {

        // When logged out, the callback runs synchronously on the caller's thread before this
        // method returns, not on the main thread. It receives null rather than false.
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            HistoryRepository.getInstance().executeInBackground(() -> {
                boolean result = hasLink(memberIdA, memberIdB);
                HistoryRepository.getInstance().runOnMainThread(() -> callback.deliver(result));
            });
        } else {
            callback.deliver(null);
        }
    }

    /**
     * Unlike setRouteType, this passes the country id and true as the last DAO argument.
     * setRouteType passes null and false.
     */
    @Deprecated
    public boolean updateAccountType(final long memberId, final MbnRouteType routeType, @Nullable final String countryId) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ContactDao.getInstance().updateMbnRouteType(memberId, routeType.ordinal(), countryId, true);
        } else {
            return false;
        }
    }

    /**
     * Returns the DAO's result, or false without touching the database when no one is signed in.
     */
    public boolean updatePendingStatus(final long memberId, final boolean isPending) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ContactDao.getInstance().updatePendingStatus(memberId, isPending);
        } else {
            return false;
        }
    }

    /**
     * There is no login check here. When logged out, findContact itself returns null, so the
     * callback still gets null, but later and on the main thread.
     */
    public void findContactAsync(@Nullable Long contactId, @NonNull String identifier, @NonNull Callback<PhoneNumber> callback) {

        HistoryRepository.getInstance().executeInBackground(() -> {
            PhoneNumber number = findContact(contactId, identifier);
            HistoryRepository.getInstance().runOnMainThread(() -> callback.deliver(number));
        });
    }

    /**
     * Existence check on the contacts table: a row must match the standard id and have both
     * IS_HIDDEN and IS_DELETED equal to 0. The SQL uses ? placeholders and the values go in as
     * bind arguments.
     */
    public boolean hasVisibleStandardContact(final long standardId) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            final String sql = "SELECT * FROM " +
                ContactsSchema.TABLE_CONTACTS +
                " WHERE " +
                ContactsSchema.ContactColumn.STANDARD_ID.name() +
                "=? AND " +
                ContactsSchema.ContactColumn.IS_HIDDEN.name() +
                "=? AND " +
                ContactsSchema.ContactColumn.IS_DELETED.name() +
                "=?";
            // Arguments are bound in placeholder order. For standardId 42 the array is {"42", "0",
            // "0"}, which matches STANDARD_ID, IS_HIDDEN and IS_DELETED in turn.
            return BaseDao.getInstance().exists(sql, new String[]{String.valueOf(standardId),
                String.valueOf(0),
                String.valueOf(0)});
        }
        return false;
    }

    /**
     * The callback is optional. When it is null the ringtone write still runs in the background
     * and its result is dropped. When logged out, assignRingtone returns false and that false is
     * delivered.
     */
    public void assignRingtoneAsync(long storedId, boolean isGroupCall, @Nullable Ringtone ringtone, @Nullable Callback<Boolean> callback) {

        HistoryRepository.getInstance().executeInBackground(() -> {
            boolean result = assignRingtone(storedId, isGroupCall, ringtone);
            if (callback != null) {
                HistoryRepository.getInstance().runOnMainThread(() -> callback.deliver(result));
            }
        });
    }

    public boolean updateLink(final long memberIdA, final long memberIdB, final boolean isLinked) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ContactDao.getInstance().deleteContactMetadata(memberIdA, memberIdB, isLinked);
        } else {
            return false;
        }
    }

    /**
     * Looks up a single MBN metadata row by its stored id and wraps it in a PhoneNumber. Returns
     * null when logged out or when the DAO finds no row.
     */
    @Nullable
    public PhoneNumber getAccount(long storedId) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            ContentValues metadata = ContactDao.getInstance().getMbnMetadataItem2(storedId);
            if (metadata != null) {
                return new PhoneNumber(metadata);
            }
        }
        return null;
    }

    /**
     * The answer is a Boolean, so callers must handle null. Null arrives synchronously when logged
     * out; true or false arrive on the main thread after the background lookup.
     */
    public void hasStandardLinkAsync(final long memberIdA, final long memberIdB, @NonNull final Callback<Boolean> callback) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            HistoryRepository.getInstance().executeInBackground(() -> {
                boolean result = hasStandardLink(memberIdA, memberIdB);
                HistoryRepository.getInstance().runOnMainThread(() -> callback.deliver(result));
            });
        } else {
            callback.deliver(null);
        }
    }

    /**
     * The ringtone, which may be null, and the group-call flag go straight to
     * ContactDao.updateRingtone. The DAO's boolean is the result.
     */
    public boolean assignRingtone(final long storedId, final boolean isGroupCall, @Nullable final Ringtone ringtone) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ContactDao.getInstance().updateRingtone(storedId, isGroupCall, ringtone);
        } else {
            return false;
        }
    }

    /**
     * The delete is attempted only after isRelated confirms the pair. An unrelated pair returns
     * false without any delete call. True needs both the relation check and
     * deleteMembersByContactId to succeed.
     */
    public boolean removeMember(long memberId, long targetMemberId) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            if (isRelated(memberId, targetMemberId)) {
                if (ContactDao.getInstance().deleteMembersByContactId(memberId, targetMemberId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Looks up the MBN row for this member and identifier and wraps it in a PhoneNumber, or
     * returns null.
     */
    @Nullable
    public PhoneNumber getAccountByIds(final long memberId, final long identifier) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            ContentValues metadata = ContactDao.getInstance().getMbnMetadataByMemberAndMbn(memberId, identifier);
            if (metadata != null) {
                return new PhoneNumber(metadata);
            }
        }
        return null;
    }

    /**
     * Returns the DAO's hasStandardContact answer for the pair, or false when logged out.
     */
    public boolean hasStandardLink(final long memberIdA, final long memberIdB) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ContactDao.getInstance().hasStandardContact(memberIdA, memberIdB);
        } else {
            return false;
        }
    }

    public boolean setLinkType(final long mbnId, final int countryId, @Nullable final Long userId) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ContactDao.getInstance().updatePresenceStatus(mbnId, countryId, userId);
        } else {
            return false;
        }
    }

    /**
     * Uses the same DAO query as findMemberId but returns all matching rows. A new empty ArrayList
     * is returned when logged out.
     */
    @NonNull
    public List<MessageMetadata> getContactReferences(long identifier, @NonNull String mbnNumber, boolean isMessageMetadata) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ContactDao.getInstance().findSecureContactIdByMetadataPhoneNumber(identifier, mbnNumber, isMessageMetadata);
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Null is delivered synchronously when logged out. Otherwise the result of getAccount is
     * delivered on the main thread, and it may still be null when no row matches.
     */
    public void getAccountAsync(long storedId, @NonNull Callback<PhoneNumber> callback) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            HistoryRepository.getInstance().executeInBackground(() -> {
                PhoneNumber account = getAccount(storedId);
                HistoryRepository.getInstance().runOnMainThread(() -> callback.deliver(account));
            });
        } else {
            callback.deliver(null);
        }
    }

    /**
     * Returns the DAO's hasContacts answer, or false when logged out.
     */
    public boolean hasContacts() {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ContactDao.getInstance().hasContacts();
        } else {
            return false;
        }
    }

    /**
     * Background twin of assignRingtoneFlag, which writes through the DAO's updateMessageTone
     * rather than updateRingtone. A null callback means the write runs with its result discarded.
     */
    public void assignRingtoneFlagAsync(long standardId, boolean isGroupCall, @Nullable Ringtone ringtone, @Nullable Callback<Boolean> callback) {

        HistoryRepository.getInstance().executeInBackground(() -> {
            boolean result = assignRingtoneFlag(standardId, isGroupCall, ringtone);
            if (callback != null) {
                HistoryRepository.getInstance().runOnMainThread(() -> callback.deliver(result));
            }
        });
    }

    /**
     * Each DAO row is wrapped in a new ContactBean and collected into a new list. The result is
     * never null.
     */
    @NonNull
    public List<ContactBean> searchContacts(final long memberId, @NonNull final String searchText, final boolean isSecure, final boolean hasAccount) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ContactDao.getInstance().searchContacts(memberId, searchText, isSecure, hasAccount)
                .stream()
                .map(ContactBean::new)
                .collect(Collectors.toList());
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Works on the fresh list built by getContactList. Each call normalizes its own copy of
     * PhoneNumber objects in place and returns it.
     */
    @NonNull
    public List<PhoneNumber> getNormalizedPhoneNumbers(final long memberId) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            List<PhoneNumber> phones = getContactList(memberId);
            // DialogUtils.normalizePhoneNumbers changes the list it is given. Nothing is copied
            // back to the database.
            DialogUtils.normalizePhoneNumbers(phones);
            return phones;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Makes the same DAO call as updateMessageTone, with isGroupCall in the second argument
     * position.
     */
    public boolean assignRingtoneFlag(final long standardId, final boolean isGroupCall, @Nullable final Ringtone ringtone) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ContactDao.getInstance().updateMessageTone(standardId, isGroupCall, ringtone);
        } else {
            return false;
        }
    }

    /**
     * Returns the DAO's contact id for the MBN, or null when logged out. The DAO can also return
     * null itself.
     */
    @Nullable
    public Long findContactId(final long memberId, @NonNull final String identifier, final boolean isSecure) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ContactDao.getInstance().findContactIdByMBN(memberId, identifier, isSecure);
        }
        return null;
    }

    /**
     * Null is delivered synchronously when logged out. Otherwise the normalized list from
     * getNormalizedPhoneNumbers arrives on the main thread.
     */
    public void getNormalizedPhoneNumbersAsync(long memberId, @NonNull Callback<List<PhoneNumber>> callback) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            HistoryRepository.getInstance().executeInBackground(() -> {
                List<PhoneNumber> phones = getNormalizedPhoneNumbers(memberId);
                HistoryRepository.getInstance().runOnMainThread(() -> callback.deliver(phones));
            });
        } else {
            callback.deliver(null);
        }
    }

    /**
     * A null or empty list skips the DAO call entirely, so no database work happens for it.
     */
    public void updateMemberState(ArrayList<Long> list, long memberId, boolean isHidden) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            if (list != null && !list.isEmpty()) {
                ContactDao.getInstance().markMembersDeleted(list, memberId, isHidden);
            }
        }
    }

    /**
     * Only the member id of the first row the DAO returns is used. For example, rows for members 7
     * and 9 give 7. No rows, or being logged out, gives null.
     */
    @Nullable
    public Long findMemberId(final long identifier, @NonNull final String mbnNumber, final boolean isMessageMetadata) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            final List<MessageMetadata> metaRows = ContactDao.getInstance().findSecureContactIdByMetadataPhoneNumber(identifier, mbnNumber, isMessageMetadata);
            if (!metaRows.isEmpty()) {
                return metaRows.get(0).getMemberId();
            }
        }
        return null;
    }

    /**
     * The stored int is converted by MbnRouteType.fromValue, so the result depends on how that
     * method treats values it does not know.
     */
    @Nullable
    public MbnRouteType getRouteType(final long memberId) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return MbnRouteType.fromValue(ContactDao.getInstance().getMbnRouteType(memberId));
        }
        return null;
    }

    /**
     * Passes the member id and name straight to updateStandardContactDisplayName. Nothing happens
     * when logged out.
     */
    @Deprecated
    public void updateAccountName(final long memberId, @NonNull final String displayName) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            ContactDao.getInstance().updateStandardContactDisplayName(memberId, displayName);
        }
    }

    /**
     * Reads all of the member's MBN rows and keeps those passing the isVoicePrimary test. Disabled
     * rows are dropped unless includeDisabled is set. findAny does not promise which match comes
     * back when there are several.
     */
    @Nullable
    public PhoneNumber getVoiceConnection(final long memberId, final boolean includeDisabled) {

        return getContactList(memberId)
            .stream()
            .filter(p -> p.isPrimary() && (p.getPrimaryType() == CallMode.Voice.ordinal() || p.getPrimaryType() == CallMode.VoiceAndMessaging.ordinal())
                && (p.getType() == ServiceType.VoiceOnly.ordinal() || p.getType() == ServiceType.VoiceAndMessaging.ordinal()) && (includeDisabled || !p.isDisabled()))
            .findAny()
            .orElse(null);
    }

    /** The member's MBN rows (MBN metadata table); empty when logged out. */
    @NonNull
    public List<ContentValues> getMbns(final long memberId) {
        // These are the same DAO rows that getContactList wraps into PhoneNumber objects. Here
        // they stay raw ContentValues.
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ContactDao.getInstance().getMbns(memberId);
        }
        return new ArrayList<>();
    }

    /** Whether the member's (secure) or the standard contact is a favorite of ownMemberId. */
    public boolean isFavorite(final long ownMemberId, final long contactId, final boolean isSecure) {
        // The one-argument isFavorite overload calls this path with the signed-in member's id and
        // isSecure set to true.
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ContactDao.getInstance().isFavorite(ownMemberId, contactId, isSecure);
        }
        return false;
    }

    /** The phone number of the standard contact standardId, or null. */
    @Nullable
    public String getStandardPhoneNumber(final long standardId) {
        // Returns the DAO's phone number string, or null when logged out.
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ContactDao.getInstance().getStandardContactPhoneNumber(standardId);
        }
        return null;
    }

    /**
     * Source list for the number-choosing methods (getPreferredNumber, getVoiceNumber,
     * getVoiceAccount, getFirstNumber). Order follows the DAO's rows, and logged-out callers get
     * an empty list.
     */
    @NonNull
    public List<PhoneNumber> getContactList(final long memberId) {

        final List<PhoneNumber> accounts;
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            accounts = ContactDao.getInstance().getMbns(memberId)
                .stream()
                .map(PhoneNumber::new)
                .collect(Collectors.toList());
        } else {
            accounts = new ArrayList<>();
        }
        return accounts;
    }

    /**
     * Hides or shows the contact through setContactHidden. setVoiceHidden uses the separate DAO
     * method setContactHidden2.
     */
    public void setContactHidden(final long memberId, final boolean isHidden) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            ContactDao.getInstance().setContactHidden(memberId, isHidden);
        }
    }

    /**
     * Null is delivered synchronously when logged out. Otherwise the getVoiceConnection result,
     * possibly null, arrives on the main thread.
     */
    public void getVoiceConnectionAsync(long memberId, boolean includeDisabled, @NonNull Callback<PhoneNumber> callback) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            HistoryRepository.getInstance().executeInBackground(() -> {
                PhoneNumber phone = getVoiceConnection(memberId, includeDisabled);
                HistoryRepository.getInstance().runOnMainThread(() -> callback.deliver(phone));
            });
        } else {
            callback.deliver(null);
        }
    }

    /**
     * Unlike getContactList, which returns an empty list when logged out, this delivers null in
     * that case.
     */
    public void getContactListAsync(long memberId, @NonNull Callback<List<PhoneNumber>> callback) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            HistoryRepository.getInstance().executeInBackground(() -> {
                List<PhoneNumber> phones = getContactList(memberId);
                HistoryRepository.getInstance().runOnMainThread(() -> callback.deliver(phones));
            });
        } else {
            callback.deliver(null);
        }
    }

    /**
     * Calls updateStandardContactName for the standard id. Nothing happens when logged out.
     */
    public void resetContactName(final long standardId) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            ContactDao.getInstance().updateStandardContactName(standardId);
        }
    }

    /**
     * Returns 0 without a database call when logged out. Otherwise returns the DAO's count of
     * secure contacts.
     */
    public int countContacts(final long memberId) {

        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return 0;
        }
        return ContactDao.getInstance().getSecureContactsCount(memberId);
    }

    /**
     * Wraps the DAO row in a Ringtone with the contacts table name and the tag 2. getCallRingtone
     * and getRingtone use 1 instead.
     */
    @Nullable
    public Ringtone getMessageRingtone(final long memberId, final boolean fromConference) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            ContentValues contactValues = ContactDao.getInstance().getMessageTone(memberId, fromConference);
            if (contactValues != null) {
                return new Ringtone(ContactsSchema.TABLE_CONTACTS, 2, contactValues);
            }
        }
        return null;
    }

    /**
     * Delivers a boxed Integer: null when logged out, otherwise the count on the main thread.
     */
    public void countContactsAsync(long memberId, Callback<Integer> callback) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            HistoryRepository.getInstance().executeInBackground(() -> {
                int count = countContacts(memberId);
                HistoryRepository.getInstance().runOnMainThread(() -> callback.deliver(count));
            });
        } else {
            callback.deliver(null);
        }
    }

    /**
     * There is no login check here. The background lookup returns null when logged out, so null
     * still arrives, on the main thread.
     */
    public void getMessageRingtoneAsync(long memberId, boolean fromConference, @NonNull Callback<Ringtone> callback) {

        HistoryRepository.getInstance().executeInBackground(() -> {
            Ringtone ringtone = getMessageRingtone(memberId, fromConference);
            HistoryRepository.getInstance().runOnMainThread(() -> callback.deliver(ringtone));
        });
    }

    /**
     * Uses the same DAO query and flags as getSummaryList, so for the same arguments this equals
     * that list's size. A null DAO result counts as 0.
     */
    public int countChildren(long memberId, final boolean isSecure, final boolean hasAccount) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            final ArrayList<ContentValues> contentValues = ContactDao.getInstance().getContactsByCurrentMemberId(memberId, isSecure, hasAccount, false);
            if (contentValues != null) {
                return contentValues.size();
            }
        }
        return 0;
    }

    /**
     * Returns the DAO's count, or 0 when logged out.
     */
    public int countNewContacts(final long memberId) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ContactDao.getInstance().getNewContactsCountByMemberId(memberId);
        } else {
            return 0;
        }
    }

    /**
     * Null is delivered synchronously when logged out. Otherwise the integer count arrives on the
     * main thread.
     */
    public void countChildrenAsync(long memberId, boolean isSecure, boolean hasAccount, Callback<Integer> callback) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            HistoryRepository.getInstance().executeInBackground(() -> {
                int count = countChildren(memberId, isSecure, hasAccount);
                HistoryRepository.getInstance().runOnMainThread(() -> callback.deliver(count));
            });
        } else {
            callback.deliver(null);
        }
    }

    /**
     * Wraps only the first participant row. Returns null when logged out or when the DAO returns
     * null or no rows.
     */
    public ContactBean getFirstContactsSummary(long memberId) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            final ArrayList<ContentValues> contentValues = ContactDao.getInstance().getParticipantsByMemberId(memberId);
            if (contentValues != null && contentValues.size() > 0) {
                return new ContactBean(contentValues.get(0));
            }
        }
        return null;
    }

    /**
     * Rows are wrapped in ContactBean and collected into an ArrayList, so callers get a mutable
     * list. That list is empty when logged out.
     */
    @NonNull
    public ArrayList<ContactBean> searchContactList(@NonNull final Long standardId, @NonNull final ContactSortOrder sortOrder, final boolean ignoreANI, @NonNull final String ani, @NonNull final ContactListFilter filter, @Nullable final Integer pageNumber) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ContactDao.getInstance().getContactsForList(standardId, sortOrder, ignoreANI, ani, filter, pageNumber)
                .stream()
                .map(ContactBean::new)
                .collect(Collectors.toCollection(ArrayList::new));
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Picks one MBN string in this order: primary voice, primary messaging, first voice-capable,
     * first messaging-capable. Disabled rows are skipped unless includeDisabled is set. Returns
     * null when the member has no rows or none qualifies.
     */
    @Nullable
    public String getPreferredNumber(final long memberId, final boolean includeDisabled) {

        final List<PhoneNumber> phones = getContactList(memberId);
        if (!phones.isEmpty()) {
            String primaryVoiceNumber = null;
            String primaryMessagingNumber = null;
            String voiceNumber = null;
            String messagingNumber = null;
            // Rows are visited in DAO order. When several primary messaging rows exist, the last
            // one seen before a primary voice row wins, because that variable is overwritten on
            // each match.
            for (final PhoneNumber phone : phones) {
                if (!includeDisabled && phone.isDisabled()) {
                    continue;
                }
                if (isVoicePrimary(phone)) {
                    primaryVoiceNumber = phone.getMbn();
                    // Finding a primary voice row ends the scan, since nothing else can outrank
                    // it. For rows A (primary messaging), B (voice only) and C (primary voice),
                    // the result is C. Without C the result is A, even though B is voice-capable.
                    break;
                }
                if (isMessagingPrimary(phone)) {
                    primaryMessagingNumber = phone.getMbn();
                }
                // The null checks keep the first voice-capable and the first messaging-capable
                // rows. A VoiceAndMessaging row can fill both variables at once.
                if (voiceNumber == null && (phone.getType() == ServiceType.VoiceOnly.ordinal() || phone.getType() == ServiceType.VoiceAndMessaging.ordinal())) {
                    voiceNumber = phone.getMbn();
                }
                if (messagingNumber == null && (phone.getType() == ServiceType.MessagingOnly.ordinal() || phone.getType() == ServiceType.VoiceAndMessaging.ordinal())) {
                    messagingNumber = phone.getMbn();
                }
            }
            // primary voice first, then primary messaging, then any voice, then any messaging number
            if (primaryVoiceNumber != null) {
                return primaryVoiceNumber;
            }
            if (primaryMessagingNumber != null) {
                return primaryMessagingNumber;
            }
            if (voiceNumber != null) {
                return voiceNumber;
            }
            return messagingNumber;
        }
        return null;
    }

    /**
     * Returns null when logged out but an empty list when logged in and the DAO returns null or no
     * rows. Callers can tell the two cases apart.
     */
    @Nullable
    public ArrayList<ContactBean> getSummaryList(final Long memberId, final boolean isSecure, final boolean hasAccount) {

        final ArrayList<ContactBean> items;

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            ArrayList<ContentValues> contactValues = ContactDao.getInstance().getContactsByCurrentMemberId(memberId, isSecure, hasAccount, false);
            items = new ArrayList<>();
            if (contactValues != null) {
                for (int i = 0; i < contactValues.size(); i++) {
                    items.add(new ContactBean(contactValues.get(i)));
                }
            }
        } else {
            items = null;
        }
        return items;
    }

    /**
     * Returns the MBN of the row chosen by getVoiceAccount, or null when there is none.
     */
    @Nullable
    public String getContactNumber(final long memberId) {

        final String phoneNumber;
        final PhoneNumber phone = getVoiceAccount(memberId);
        if (phone != null) {
            phoneNumber = phone.getMbn();
        } else {
            phoneNumber = null;
        }
        return phoneNumber;
    }

    /**
     * When normalize is set, the list is normalized in the background before delivery. A null
     * list, meaning logged out, is delivered as it is.
     */
    public void getSummaryListAsync(long memberId, boolean isSecure, boolean hasAccount, boolean normalize, Callback<ArrayList<ContactBean>> callback) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            HistoryRepository.getInstance().executeInBackground(() -> {
                ArrayList<ContactBean> children = getSummaryList(memberId, isSecure, hasAccount);
                if (normalize && children != null) {
                    DialogUtils.normalizeContacts(children);
                }
                HistoryRepository.getInstance().runOnMainThread(() -> callback.deliver(children));
            });
        } else {
            callback.deliver(null);
        }
    }

    /**
     * Unlike getVoiceConnection, this has no disabled filter, so a disabled primary voice row can
     * be returned.
     */
    @Nullable
    public PhoneNumber getVoiceAccount(final long memberId) {

        return getContactList(memberId)
            .stream()
            .filter(ContactStore::isVoicePrimary)
            .findAny()
            .orElse(null);
    }

    /**
     * Calls the three-argument DAO overload, which takes no hasAccount flag. Otherwise it follows
     * getSummaryList: null when logged out, an empty list when there are no rows.
     */
    @Nullable
    public ArrayList<ContactBean> getSummaryListFor(final Long contactId, final boolean isSecure) {

        final ArrayList<ContactBean> items;

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            ArrayList<ContentValues> contactValues = ContactDao.getInstance().getContactsByCurrentMemberId(contactId, isSecure, false);
            items = new ArrayList<>();
            if (contactValues != null) {
                for (int i = 0; i < contactValues.size(); i++) {
                    items.add(new ContactBean(contactValues.get(i)));
                }
            }
        } else {
            items = null;
        }
        return items;
    }

    /**
     * There is no login check here. When logged out, getVoiceAccount reads an empty list and null
     * is delivered on the main thread.
     */
    public void getVoiceAccountAsync(long memberId, @NonNull Callback<PhoneNumber> callback) {

        HistoryRepository.getInstance().executeInBackground(() -> {
            PhoneNumber phone = getVoiceAccount(memberId);
            HistoryRepository.getInstance().runOnMainThread(() -> callback.deliver(phone));
        });
    }

    /**
     * Same shape as getSummaryListAsync, but built on getSummaryListFor.
     */
    public void getSummaryListForAsync(long contactId, boolean isSecure, boolean normalize, Callback<ArrayList<ContactBean>> callback) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            HistoryRepository.getInstance().executeInBackground(() -> {
                ArrayList<ContactBean> children = getSummaryListFor(contactId, isSecure);
                if (normalize && children != null) {
                    DialogUtils.normalizeContacts(children);
                }
                HistoryRepository.getInstance().runOnMainThread(() -> callback.deliver(children));
            });
        } else {
            callback.deliver(null);
        }
    }

    /**
     * A voice-only version of getPreferredNumber: it returns the first primary voice row, or else
     * the first voice-capable row, skipping disabled rows unless includeDisabled is set. For
     * example, rows (voice only), (primary voice) give the second row. A member with only
     * messaging rows gives null.
     */
    @Nullable
    public String getVoiceNumber(final long memberId, final boolean includeDisabled) {

        final List<PhoneNumber> phones = getContactList(memberId);
        if (!phones.isEmpty()) {
            PhoneNumber voicePhone = null;
            PhoneNumber primaryPhone = null;
            for (final PhoneNumber phone : phones) {
                if (!includeDisabled && phone.isDisabled()) {
                    continue;
                }
                if (isVoicePrimary(phone)) {
                    primaryPhone = phone;
                    break;
                }
                if (voicePhone == null && (phone.getType() == ServiceType.VoiceOnly.ordinal() || phone.getType() == ServiceType.VoiceAndMessaging.ordinal())) {
                    voicePhone = phone;
                }
            }
            if (primaryPhone != null) {
                return primaryPhone.getMbn();
            }
            if (voicePhone != null) {
                return voicePhone.getMbn();
            }
            return null;
        }
        return null;
    }

    /**
     * Returns the DAO's list of phone strings, or null when logged out.
     */
    @Nullable
    public ArrayList<String> getNumbers(final long memberId, final boolean isSecure) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ContactDao.getInstance().getStandardContactPhones(memberId, isSecure);
        }
        return null;
    }

    /**
     * Null is delivered synchronously when logged out, and can also arrive on the main thread when
     * no voice row qualifies.
     */
    public void getVoiceNumberAsync(long memberId, boolean includeDisabled, @NonNull Callback<String> callback) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            HistoryRepository.getInstance().executeInBackground(() -> {
                String number = getVoiceNumber(memberId, includeDisabled);
                HistoryRepository.getInstance().runOnMainThread(() -> callback.deliver(number));
            });
        } else {
            callback.deliver(null);
        }
    }

    /**
     * Returns the AVATAR_DATA bytes of the first row only. Returns null when logged out or when no
     * rows come back.
     */
    public byte[] getAvatarData(Long standardMobilePhoneId) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            final ArrayList<ContentValues> contentValues = ContactDao.getInstance().getAvatarImageForContact(standardMobilePhoneId);
            if (contentValues != null && contentValues.size() > 0) {
                return contentValues.get(0).getAsByteArray(ContactsSchema.ContactColumn.AVATAR_DATA.name());
            }
        }
        return null;
    }

    /**
     * Returns any row passing isMessagingPrimary. Disabled rows are not filtered out.
     */
    @Nullable
    public PhoneNumber getMessagingAccount(final long memberId) {

        return getContactList(memberId)
            .stream()
            .filter(ContactStore::isMessagingPrimary)
            .findAny()
            .orElse(null);
    }

    /**
     * Builds a fresh ContactBean holding only the avatar bytes, first name, last name and
     * thumbnail of the first row. Its other fields keep their default values.
     */
    @Nullable
    public ContactBean getAvatarSummary(Long memberId, Long contactId) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            final ArrayList<ContentValues> contentValues = ContactDao.getInstance().getAvatarAndNameData(memberId, contactId);
            if (contentValues != null && contentValues.size() > 0) {
                ContactBean summary = new ContactBean();
                summary.avatarData = contentValues.get(0).getAsByteArray(ContactsSchema.ContactColumn.AVATAR_DATA.name());
                summary.firstName = contentValues.get(0).getAsString(ContactsSchema.ContactColumn.FIRST_NAME.name());
                summary.lastName = contentValues.get(0).getAsString(ContactsSchema.ContactColumn.LAST_NAME.name());
                summary.thumbnail = contentValues.get(0).getAsString(ContactsSchema.ContactColumn.THUMBNAIL.name());
                return summary;
            }
        }
        return null;
    }

    /**
     * Wraps the DAO row in a Ringtone with the contacts table name and the tag 1, the same tag
     * getRingtone uses.
     */
    @Nullable
    public Ringtone getCallRingtone(final long memberId, final boolean fromConference) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            ContentValues contactValues = ContactDao.getInstance().getRingtone(memberId, fromConference);
            if (contactValues != null) {
                return new Ringtone(ContactsSchema.TABLE_CONTACTS, 1, contactValues);
            }
        }
        return null;
    }

    /**
     * Calls the one-argument getExternalStandardContact and returns only its display name column.
     * getSummaryFor uses the two-argument overload.
     */
    @Nullable
    public String getExternalDisplayName(final long memberId) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            ContentValues contactValues = ContactDao.getInstance().getExternalStandardContact(memberId);
            if (contactValues != null) {
                return contactValues.getAsString(ContactsSchema.ParticipantColumns.EXTERNAL_STANDARD_DISPLAY_NAME.name());
            }
        }
        return null;
    }

    /**
     * There is no login check here. When logged out, null arrives on the main thread.
     */
    public void getCallRingtoneAsync(long memberId, boolean fromConference, @NonNull Callback<Ringtone> callback) {

        HistoryRepository.getInstance().executeInBackground(() -> {
            Ringtone ringtone = getCallRingtone(memberId, fromConference);
            HistoryRepository.getInstance().runOnMainThread(() -> callback.deliver(ringtone));
        });
    }

    /**
     * Passes the rows to the DAO and maps each returned row through toAvatarKey. Returns an empty
     * list when logged out.
     */
    @NonNull
    public List<ContactSyncHandler.ContactAvatarData> getAvatarKeys(final long memberId, @NonNull final List<ContactSyncHandler.ContactAvatarData> rows) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ContactDao.getInstance().getContactAvatarRows(memberId, rows)
                .stream()
                .map(ContactStore::toAvatarKey)
                .collect(Collectors.toList());
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Runs two independent lookups, call tone first and message tone second, and each one checks
     * login on its own. Either half of the pair can be null.
     */
    @NonNull
    public Pair2<Ringtone, Ringtone> getRingtonePair(final long memberId, final boolean fromConference) {

        return new Pair2<>(getCallRingtone(memberId, fromConference), getMessageRingtone(memberId, fromConference));
    }

    /**
     * contactId and number may be null and are handed to the DAO unchanged.
     */
    @Nullable
    public ContactBean getSummaryByNumber(@Nullable Long contactId, @Nullable String number) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            ContentValues contactValues = ContactDao.getInstance().getContactByGlobalIdAndMember(contactId, number);
            if (contactValues != null) {
                return new ContactBean(contactValues);
            }
        }
        return null;
    }

    /**
     * There is no login check here. When logged out, a pair of two nulls is delivered on the main
     * thread.
     */
    public void getRingtonePairAsync(long memberId, boolean fromConference, @NonNull Callback<Pair2<Ringtone, Ringtone>> callback) {

        HistoryRepository.getInstance().executeInBackground(() -> {
            Pair2<Ringtone, Ringtone> ringtones = getRingtonePair(memberId, fromConference);
            HistoryRepository.getInstance().runOnMainThread(() -> callback.deliver(ringtones));
        });
    }

    /**
     * Wraps the row the DAO finds by guid, or returns null.
     */
    @Deprecated
    @Nullable
    public ContactBean getSummaryForKey(@Nullable String key) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            ContentValues contactValues = ContactDao.getInstance().getContactByGuid(key);
            if (contactValues != null) {
                return new ContactBean(contactValues);
            }
        }
        return null;
    }

    /**
     * Returns the DAO's string for the identifier and member, or null when logged out.
     */
    @Deprecated
    @Nullable
    public String getContactRealNumber(final long identifier, final long memberId) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ContactDao.getInstance().getRealNumber(identifier, memberId);
        }
        return null;
    }

    /**
     * Converts the row with ContactBean.fromValues rather than the ContactBean constructor used
     * elsewhere in this class.
     */
    @Nullable
    public ContactBean getSecureSummary(@Nullable String identifier) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            ContentValues contactValues = ContactDao.getInstance().getConferenceContactByGlobalId(identifier);
            if (contactValues != null) {
                return ContactBean.fromValues(contactValues);
            }
        }
        return null;
    }

    /**
     * Looks the row up by guid with getSecureMemberRingtoneByGuid and tags it 1, like
     * getCallRingtone.
     */
    @Nullable
    public Ringtone getRingtone(@NonNull String number) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            ContentValues contentValues = ContactDao.getInstance().getSecureMemberRingtoneByGuid(number);

            if (contentValues != null) {
                return new Ringtone(ContactsSchema.TABLE_CONTACTS, 1, contentValues);
            }
        }

        return null;
    }

    /**
     * Returns the first row of the type-filtered query, or null.
     */
    @Nullable
    public ContactBean getSummaryForType(final long memberId, final int type) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            final ArrayList<ContentValues> contentValues = ContactDao.getInstance().getContactsByIdAndType(memberId, type);
            if (contentValues != null && !contentValues.isEmpty()) {
                return new ContactBean(contentValues.get(0));
            }
        }
        return null;
    }

    /**
     * Makes the same DAO call as hasDisplayName, which turns this string into a non-empty test.
     */
    @Nullable
    public String getDisplayNameFor(final long identifier, final long memberId) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ContactDao.getInstance().getStandardDisplayName(identifier, memberId);
        }
        return null;
    }

    /**
     * Calls getContactsByMemberId with a null second argument. getLinkedSummaryForMember passes a
     * contact id there instead.
     */
    @Deprecated
    @Nullable
    public ContactBean getMemberSummary(final long memberId) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            final ArrayList<ContentValues> contentValues = ContactDao.getInstance().getContactsByMemberId(memberId, null);
            if (contentValues != null && contentValues.size() > 0) {
                return new ContactBean(contentValues.get(0));
            }
        }
        return null;
    }

    /**
     * Wraps the first row returned by the email lookup, or returns null when logged out or when
     * there are no rows.
     */
    @Nullable
    public ContactBean getSummaryByIdentifier(@Nullable String identifier) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            final ArrayList<ContentValues> contentValues = (ArrayList<ContentValues>) ContactDao.getInstance().getStandardContactByEmail(identifier);
            if (!contentValues.isEmpty()) {
                return new ContactBean(contentValues.get(0));
            }
        }
        return null;
    }

    /**
     * Returns the first row for this member and contact id, or null.
     */
    @Nullable
    public ContactBean getLinkedSummaryForMember(final long memberId, final long contactId) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            final ArrayList<ContentValues> contentValues = ContactDao.getInstance().getContactsByMemberId(memberId, contactId);
            if (contentValues != null && !contentValues.isEmpty()) {
                return new ContactBean(contentValues.get(0));
            }
        }
        return null;
    }

    /**
     * A null or empty criteria returns null before the login check and without a query. isSecure
     * selects the lookup: secure contact by number, or standard contact by phone number.
     */
    @Nullable
    public ContactBean findSummary(long memberId, @Nullable String criteria, boolean isSecure) {

        if (criteria != null && !criteria.isEmpty() && AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            final ContentValues contentValues;
            if (isSecure) {
                contentValues = ContactDao.getInstance().getSecureContactByNumber(memberId, criteria);
            } else {
                contentValues = ContactDao.getInstance().getStandardContactByPhoneNumber(memberId, criteria);
            }
            if (contentValues != null) {
                return new ContactBean(contentValues);
            }
        }
        return null;
    }

    /**
     * Null is delivered synchronously when logged out. Otherwise the result of the deprecated
     * getMemberSummary arrives on the main thread.
     */
    public void getMemberSummaryAsync(long memberId, Callback<ContactBean> callback) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            HistoryRepository.getInstance().executeInBackground(() -> {
                ContactBean summary = getMemberSummary(memberId);
                HistoryRepository.getInstance().runOnMainThread(() -> callback.deliver(summary));
            });
        } else {
            callback.deliver(null);
        }
    }

    /**
     * Only login is checked up front. An empty criteria still goes to the background, and
     * findSummary then returns null on the main thread.
     */
    public void findSummaryAsync(long memberId, String criteria, boolean isSecure, Callback<ContactBean> callback) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            HistoryRepository.getInstance().executeInBackground(() -> {
                ContactBean summary = findSummary(memberId, criteria, isSecure);
                HistoryRepository.getInstance().runOnMainThread(() -> callback.deliver(summary));
            });
        } else {
            callback.deliver(null);
        }
    }

    /**
     * Uses the query that leaves out avatar data and wraps its first row.
     */
    @Nullable
    public ContactBean getSummaryForIds(final long memberId, final long contactId) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            final ArrayList<ContentValues> contentValues = ContactDao.getInstance().getContactsByMemberIdWithoutAvatar(memberId, contactId);
            if (contentValues != null && !contentValues.isEmpty()) {
                return new ContactBean(contentValues.get(0));
            }
        }
        return null;
    }

    /**
     * Returns the DAO's name, or null when logged out.
     */
    @Nullable
    public String getContactName(final long memberId) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ContactDao.getInstance().getContactName(memberId);
        }
        return null;
    }

    /**
     * Returns the row by id wrapped in a ContactBean. getFirstSummaryFor delegates here.
     */
    @Nullable
    public ContactBean getContactSummary(final long memberId) {

        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return null;
        }
        ContentValues contactValues = ContactDao.getInstance().getContactById(memberId);
        if (contactValues != null) {
            return new ContactBean(contactValues);
        }
        return null;
    }

    /**
     * Wraps the row returned by getTimeZoneById in a TimeZoneEntry.
     */
    @Nullable
    public TimeZoneEntry getMember(final long standardId) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            ContentValues contactValues = ContactDao.getInstance().getTimeZoneById(standardId);
            if (contactValues != null) {
                return new TimeZoneEntry(contactValues);
            }
        }
        return null;
    }

    /**
     * Null is delivered synchronously when logged out. Otherwise the result of getContactSummary
     * arrives on the main thread.
     */
    public void getContactSummaryAsync(long memberId, Callback<ContactBean> callback) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            HistoryRepository.getInstance().executeInBackground(() -> {
                ContactBean summary = getContactSummary(memberId);
                HistoryRepository.getInstance().runOnMainThread(() -> callback.deliver(summary));
            });
        } else {
            callback.deliver(null);
        }
    }

    /**
     * Null is delivered synchronously when logged out. Otherwise the result of getMember arrives
     * on the main thread.
     */
    public void getMemberAsync(long standardId, Callback<TimeZoneEntry> callback) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            HistoryRepository.getInstance().executeInBackground(() -> {
                TimeZoneEntry member = getMember(standardId);
                HistoryRepository.getInstance().runOnMainThread(() -> callback.deliver(member));
            });
        } else {
            callback.deliver(null);
        }
    }

    @Nullable
    public String getStandardNumber(String num, boolean contactBean) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ContactDao.getInstance().getDisplayNameByMbn(num, contactBean);
        } else {
            return null;
        }
    }

    /**
     * Inserts with a null second argument and the ordinal of ContactKind.Standard as the kind.
     * updateAccount passes the same pair to updateContact.
     */
    public boolean saveAccount(final ContactKinds entry) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ContactDao.getInstance().insertNewContact(entry, null, ContactKinds.ContactKind.Standard.ordinal());
        } else {
            return false;
        }
    }

    /**
     * Each metadata row becomes a new MessageMetadata. Returns an empty list when logged out.
     */
    @NonNull
    public List<MessageMetadata> getMetadataReferences(final long memberId, final long secureId) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ContactDao.getInstance().getContactMetadata(memberId, secureId)
                .stream()
                .map(MessageMetadata::new)
                .collect(Collectors.toList());
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Returns the DAO's add-or-update result, or false when logged out.
     */
    public boolean saveMbnInfo(MbnInfo info) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ContactDao.getInstance().addOrUpdateMbnInfo(info);
        } else {
            return false;
        }
    }

    /**
     * filter and isSecure go straight to getContactsByPhoneNumber, and the rows are wrapped as
     * ContactBean.
     */
    @NonNull
    public List<ContactBean> findSummaries(final long memberId, final String filter, final boolean isSecure) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ContactDao.getInstance().getContactsByPhoneNumber(memberId, filter, isSecure)
                .stream()
                .map(ContactBean::new)
                .collect(Collectors.toList());
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Callers must handle a null array. It arrives synchronously when logged out, while
     * getNumberState itself returns two false values in that case.
     */
    public void getNumberStateAsync(long memberId, boolean checkRoute, @NonNull Callback<boolean[]> callback) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            HistoryRepository.getInstance().executeInBackground(() -> {
                boolean[] state = getNumberState(memberId, checkRoute);
                HistoryRepository.getInstance().runOnMainThread(() -> callback.deliver(state));
            });
        } else {
            callback.deliver(null);
        }
    }

    public boolean isNumberExists(@NonNull final String number) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ContactDao.getInstance().isCustomToneInUse(number);
        } else {
            return false;
        }
    }

    /**
     * Hands the include and exclude id lists to the DAO and collects the rows into an ArrayList.
     */
    @NonNull
    public List<ContactBean> getSummariesForIds(@NonNull final Long memberId, @NonNull final List<Long> includedIds, @NonNull final List<Long> excludedIds) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ContactDao.getInstance().getContactsByCurrentMemberIdsForLists(memberId, includedIds, excludedIds)
                .stream()
                .map(ContactBean::new)
                .collect(Collectors.toCollection(ArrayList::new));
        } else {
            return new ArrayList<>();
        }
    }

    // [0]: the member has an MBN, [1]: the MBN is routed through SIM calling
    public boolean[] getNumberState(final long memberId, final boolean checkRoute) {

        // Both slots start false, and they stay false when logged out. state[1] is computed only
        // when checkRoute is set, so without it a SIM-routed number still reports false there.
        final boolean[] state = new boolean[2];
        state[0] = false;
        state[1] = false;
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            final ContactDao contactsRepository = ContactDao.getInstance();
            state[0] = contactsRepository.hasVoiceMbnForAllaRio(memberId);
            if (checkRoute) {
                ContentValues values = contactsRepository.getVoicePrimaryMbn(memberId);
                if (values != null) {
                    Integer routeType = values.getAsInteger(ContactsSchema.MbnMetadataColumns.ROUTE_TYPE.name());
                    // Compares the stored ROUTE_TYPE with the SIM_CALLING ordinal. A missing
                    // column or a null value gives false. For example, a row storing
                    // MbnRouteType.SIM_CALLING.ordinal() gives true.
                    state[1] = routeType != null && routeType.equals(MbnRouteType.SIM_CALLING.ordinal());
                }
            }
        }
        return state;
    }

    /**
     * Returns the DAO's answer, or false when logged out.
     */
    public boolean hasNumber(@NonNull final String number) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ContactDao.getInstance().hasNumber(number);
        } else {
            return false;
        }
    }

    /**
     * There is no login check here. When logged out, getSummariesForIds returns an empty list, and
     * that list is delivered on the main thread.
     */
    public void getSummariesForIdsAsync(@NonNull Long memberId, @NonNull List<Long> includedIds, @NonNull List<Long> excludedIds, @NonNull Callback<List<ContactBean>> callback) {

        HistoryRepository.getInstance().executeInBackground(() -> {
            List<ContactBean> contacts = getSummariesForIds(memberId, includedIds, excludedIds);
            HistoryRepository.getInstance().runOnMainThread(() -> callback.deliver(contacts));
        });
    }

    /**
     * Returns the DAO's setVoicePrimary result, or false when logged out.
     */
    public boolean setVoicePrimary(final long memberId) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ContactDao.getInstance().setVoicePrimary(memberId);
        } else {
            return false;
        }
    }

    /**
     * sortOrder and contactId may be null and are passed on. Each row is mapped through
     * toContactDetail.
     */
    public List<ContactDetail> getDetails(final long userId, @NonNull final String searchText, @Nullable final ContactSortOrder sortOrder, @Nullable final Integer contactId) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ContactDao.getInstance().findContacts(userId, searchText, sortOrder, contactId)
                .stream()
                .map(ContactStore::toContactDetail)
                .collect(Collectors.toList());
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Returns the empty string both when logged out and when no row exists, so callers cannot tell
     * these apart. The true flag selects the secure variant of the DAO lookup.
     */
    public String getSecureAlternativeName(Long contactId) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            ArrayList<ContentValues> contactValues = ContactDao.getInstance().getDisplayNameAlternativeForContact(contactId, true);

            if (contactValues != null && contactValues.size() > 0) {
                return contactValues.get(0).getAsString(ContactsSchema.ContactColumn.DISPLAY_NAME_ALTERNATIVE.name());
            }
        }

        return "";
    }

    /**
     * Returns the DAO's answer, or false when logged out.
     */
    public boolean hasParticipant(final long memberId) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ContactDao.getInstance().hasParticipantForMember(memberId);
        } else {
            return false;
        }
    }

    /**
     * The satisfied flag goes to setMemberNew for this member.
     */
    public void setActivated(final long memberId, boolean satisfied) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            ContactDao.getInstance().setMemberNew(memberId, satisfied);
        }
    }

    /**
     * Same as getSecureAlternativeName, but with false as the DAO flag.
     */
    public String getAlternativeName(Long contactId) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            ArrayList<ContentValues> contactValues = ContactDao.getInstance().getDisplayNameAlternativeForContact(contactId, false);

            if (contactValues != null && contactValues.size() > 0) {
                return contactValues.get(0).getAsString(ContactsSchema.ContactColumn.DISPLAY_NAME_ALTERNATIVE.name());
            }
        }

        return "";
    }

    /**
     * Returns the DAO's result for the pair, or false when logged out.
     */
    public boolean updateFavorite(final long memberIdA, final long memberIdB, final boolean isSecure) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ContactDao.getInstance().updateFavorite(memberIdA, memberIdB, isSecure);
        } else {
            return false;
        }
    }

    /**
     * Logged-out callers get null synchronously, even though getAlternativeName itself would
     * return the empty string.
     */
    public void getAlternativeNameAsync(Long contactId, Callback<String> callback) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            HistoryRepository.getInstance().executeInBackground(() -> {
                String name = getAlternativeName(contactId);
                HistoryRepository.getInstance().runOnMainThread(() -> callback.deliver(name));
            });
        } else {
            callback.deliver(null);
        }
    }

    /**
     * A null Boolean from the DAO is treated as false, so only an explicit true gives true.
     */
    public boolean isMbnActive(@NonNull final String number, final long memberId) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            final Boolean mbnActive = ContactDao.getInstance().isMbnActiveForMember(number, memberId);
            if (mbnActive != null && mbnActive) {
                return true;
            }
        }
        return false;
    }

    /**
     * saveAccountFlag reaches this method through the singleton. isPrimary sits in the same
     * argument position that assignRingtoneFlag fills with its group-call flag.
     */
    public boolean updateMessageTone(final long standardId, final boolean isPrimary, @Nullable final Ringtone value) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ContactDao.getInstance().updateMessageTone(standardId, isPrimary, value);
        } else {
            return false;
        }
    }

    /**
     * Makes the same insertContactFromDomain call as saveContact but with false as the last
     * argument. saveContact passes true. Both are synchronized on this instance.
     */
    public synchronized boolean updateContact(final long memberId, @NonNull final ContactEntry newValue) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ContactDao.getInstance().insertContactFromDomain(memberId, newValue, false);
        } else {
            return false;
        }
    }

    /**
     * Reads DISPLAY_NAME of the first secure-variant row. Returns the empty string when logged out
     * or when there are no rows.
     */
    public String getSecureDisplayName(Long contactId) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            ArrayList<ContentValues> contactValues = ContactDao.getInstance().getDisplayNameForContact(contactId, true);

            if (contactValues != null && contactValues.size() > 0) {
                return contactValues.get(0).getAsString(ContactsSchema.ContactColumn.DISPLAY_NAME.name());
            }
        }

        return "";
    }

    /**
     * Returns the DAO's answer, or false when logged out.
     */
    public boolean isSecureContact(long simCardId) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ContactDao.getInstance().isSecureContact(simCardId);
        }
        return false;
    }

    /**
     * bytes may be null and are passed on together with the purge flag.
     */
    public boolean setAvatarData(final long memberId, final boolean purgePresenceStatus, @Nullable final byte[] bytes) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ContactDao.getInstance().updateContactAvatar(memberId, purgePresenceStatus, bytes);
        } else {
            return false;
        }
    }

    /**
     * See updateContact; this variant passes true as the last DAO argument.
     */
    public synchronized boolean saveContact(final long memberId, final ContactEntry contact) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ContactDao.getInstance().insertContactFromDomain(memberId, contact, true);
        } else {
            return false;
        }
    }

    /**
     * Null is delivered synchronously when logged out, not the empty string.
     */
    public void getSecureDisplayNameAsync(Long contactId, Callback<String> callback) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            HistoryRepository.getInstance().executeInBackground(() -> {
                String name = getSecureDisplayName(contactId);
                HistoryRepository.getInstance().runOnMainThread(() -> callback.deliver(name));
            });
        } else {
            callback.deliver(null);
        }
    }

    /**
     * There is no login check here. When logged out, isContactVisible returns false, and false
     * arrives on the main thread.
     */
    public void isContactVisibleAsync(long standardId, long memberId, @NonNull Callback<Boolean> callback) {

        HistoryRepository.getInstance().executeInBackground(() -> {
            boolean result = isContactVisible(standardId, memberId);
            HistoryRepository.getInstance().runOnMainThread(() -> callback.deliver(result));
        });
    }

    /**
     * Sets the SIM number verification flag for the member. Nothing happens when logged out.
     */
    public void setSimVerified(final long memberId, final boolean isVerified) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            ContactDao.getInstance().setSimPhoneNumberVerified(memberId, isVerified);
        }
    }

    /**
     * Returns the DAO's add-or-update result, or false when logged out.
     */
    public boolean saveAddress(@NonNull final AddressInfo entry) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ContactDao.getInstance().addOrUpdateAddressesMetadata(entry);
        } else {
            return false;
        }
    }

    /**
     * Same as getSecureDisplayName, but with false as the DAO flag.
     */
    public String getDisplayName(Long contactId) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            ArrayList<ContentValues> contactValues = ContactDao.getInstance().getDisplayNameForContact(contactId, false);

            if (contactValues != null && contactValues.size() > 0) {
                return contactValues.get(0).getAsString(ContactsSchema.ContactColumn.DISPLAY_NAME.name());
            }
        }

        return "";
    }

    /**
     * Returns the DAO's isVoiceHidden answer, or false when logged out.
     */
    public boolean isVoiceHidden(final long memberId) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ContactDao.getInstance().isVoiceHidden(memberId);
        } else {
            return false;
        }
    }

    /**
     * Writes through setContactHidden2, which is the DAO method paired with isVoiceHidden, not the
     * one setContactHidden uses.
     */
    public void setVoiceHidden(final long memberId, final boolean isHidden) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            ContactDao.getInstance().setContactHidden2(memberId, isHidden);
        }
    }

    /**
     * Returns the DAO's add-or-update result, or false when logged out.
     */
    public boolean saveInternetInfo(@NonNull final InternetInfo entry) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ContactDao.getInstance().addOrUpdateInternetMetadata(entry);
        } else {
            return false;
        }
    }

    /**
     * Null is delivered synchronously when logged out, even though getDisplayName returns the
     * empty string in that case.
     */
    public void getDisplayNameAsync(Long contactId, Callback<String> callback) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            HistoryRepository.getInstance().executeInBackground(() -> {
                String name = getDisplayName(contactId);
                HistoryRepository.getInstance().runOnMainThread(() -> callback.deliver(name));
            });
        } else {
            callback.deliver(null);
        }
    }

    /**
     * Returns the DAO's answer, or false when logged out.
     */
    public boolean isContactVisible(final long standardId, final long memberId) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ContactDao.getInstance().isSecureContactVisibleInContactsList(standardId, memberId);
        } else {
            return false;
        }
    }

    /**
     * Hands the profile to updateContactOnProfilePush and returns its result.
     */
    public boolean saveProfile(final long memberId, final ContactProfile profile) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ContactDao.getInstance().updateContactOnProfilePush(memberId, profile);
        } else {
            return false;
        }
    }

    /**
     * Synchronized on this instance, like saveGroups. It takes a boxed member id and an ArrayList,
     * and calls the second-generation DAO method.
     */
    @Deprecated
    public synchronized boolean updateGroups(final boolean isSecure, final Long memberId, final ArrayList<ContactKinds> groups) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ContactDao.getInstance().addOrUpdateOrRemoveContacts2(isSecure, memberId, groups);
        } else {
            return false;
        }
    }

    /**
     * Wraps the standard contact row for this identifier and member, or returns null.
     * getSummaryById supplies the signed-in member id.
     */
    @Nullable
    public ContactBean getStandardSummary(final long identifier, final long memberId) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            ContentValues contactValues = ContactDao.getInstance().getStandardContact(identifier, memberId);
            if (contactValues != null) {
                return new ContactBean(contactValues);
            }
        }
        return null;
    }

    /**
     * There is no login check here. When logged out, hasMetadata returns false, and false arrives
     * on the main thread.
     */
    public void hasMetadataAsync(long memberIdA, long memberIdB, @NonNull Callback<Boolean> callback) {

        HistoryRepository.getInstance().executeInBackground(() -> {
            boolean result = hasMetadata(memberIdA, memberIdB);
            HistoryRepository.getInstance().runOnMainThread(() -> callback.deliver(result));
        });
    }

    public void setAccountFlags(ArrayList<Long> list, long memberId, boolean isFavorite) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            if (list != null && !list.isEmpty()) {
                ContactDao.getInstance().setContactsHidden(list, memberId, isFavorite);
            }
        }
    }

    /**
     * Synchronized on this instance. The group list goes to addOrUpdateOrRemoveContacts3
     * unchanged.
     */
    public synchronized boolean saveGroups(final boolean isSecure, final long memberId, final List<ContactKinds> groups) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ContactDao.getInstance().addOrUpdateOrRemoveContacts3(isSecure, memberId, groups);
        } else {
            return false;
        }
    }

    /**
     * Returns the MBN of the first row in DAO order, without looking at primary flags or service
     * types. Returns null when logged out or when there are no rows.
     */
    @Nullable
    public String getFirstNumber(final long memberId) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            final List<PhoneNumber> phones = getContactList(memberId);
            if (!phones.isEmpty()) {
                return phones.get(0).getMbn();
            }
        }
        return null;
    }

    /**
     * Returns the DAO's answer for the pair, or false when logged out.
     */
    public boolean hasMetadata(final long memberIdA, final long memberIdB) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ContactDao.getInstance().hasMetadata(memberIdA, memberIdB);
        } else {
            return false;
        }
    }

    /**
     * setFavorite calls this with the signed-in member id and isSecure set to true.
     */
    public boolean updateLinkFlags(final long memberId, final long textId, final boolean isSecure, final boolean isFavorite) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ContactDao.getInstance().updateFavoriteStatusForContact(memberId, textId, isSecure, isFavorite);
        } else {
            return false;
        }
    }

    /**
     * Passes the whole list to addOrUpdateTimeZones. Nothing happens when logged out.
     */
    public void saveMembers(final ArrayList<TimeZoneEntry> members) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            ContactDao.getInstance().addOrUpdateTimeZones(members);
        }
    }

    /**
     * Null is delivered synchronously when logged out. Otherwise the result of getFirstNumber,
     * possibly null, arrives on the main thread.
     */
    public void getFirstNumberAsync(long memberId, @NonNull Callback<String> callback) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            HistoryRepository.getInstance().executeInBackground(() -> {
                String number = getFirstNumber(memberId);
                HistoryRepository.getInstance().runOnMainThread(() -> callback.deliver(number));
            });
        } else {
            callback.deliver(null);
        }
    }

    /**
     * Null is delivered synchronously when logged out. Otherwise the result of isRelated arrives
     * on the main thread.
     */
    public void isRelatedAsync(long memberIdA, long memberIdB, Callback<Boolean> callback) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            HistoryRepository.getInstance().executeInBackground(() -> {
                boolean result = isRelated(memberIdA, memberIdB);
                HistoryRepository.getInstance().runOnMainThread(() -> callback.deliver(result));
            });
        } else {
            callback.deliver(null);
        }
    }

    /**
     * Uses the same kind value as saveAccount, the Standard ordinal, with a null second argument.
     */
    public boolean updateAccount(final ContactKinds kind) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ContactDao.getInstance().updateContact(kind, null, ContactKinds.ContactKind.Standard.ordinal());
        } else {
            return false;
        }
    }

    /**
     * Inserts from the participant with true as the last DAO argument.
     */
    public boolean saveRecord(final long standardId, final Participant2 participant) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ContactDao.getInstance().insertNewContactFromStandardParticipant(standardId, participant, true);
        } else {
            return false;
        }
    }

    /**
     * Each row returned for the name is mapped through toContactEntry.
     */
    @NonNull
    public List<ContactEntry> getContactsByName(@NonNull final String firstName, final long memberId) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ContactDao.getInstance().getHiddenContactsFromContactList(firstName, memberId)
                .stream()
                .map(ContactStore::toContactEntry)
                .collect(Collectors.toList());
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Also used by removeMember as the guard before deleting.
     */
    public boolean isRelated(final long memberIdA, final long memberIdB) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ContactDao.getInstance().isSecureContactForCurrentMember(memberIdA, memberIdB);
        } else {
            return false;
        }
    }

    /**
     * Synchronized on this instance. Passes the country id and title for the standard id.
     */
    public synchronized boolean saveAccountLabel(final long standardId, final int countryId, final String title) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ContactDao.getInstance().updateMBNCountryId(standardId, countryId, title);
        } else {
            return false;
        }
    }

    /**
     * Opens the database itself, wraps the single entry in a mutable list, and passes null as the
     * standard contact id unless that id is above 0. For example, a standard contact id of 0 is
     * passed as null. List.of rejects null, so entry must not be null.
     */
    public boolean savePhoneInfo(final PhoneInfo entry) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            android.database.sqlite.SQLiteDatabase db = BaseDao.dbManager.openDatabase();
            try {
                return ContactDao.getInstance().addOrUpdatePhoneInfo(db, new ArrayList<>(List.of(entry)), entry.getMemberId(),
                        entry.getStandardContactId() > 0 ? entry.getStandardContactId() : null);
            } finally {
                // The close is in finally, so it also runs when the DAO throws. It is skipped only
                // when openDatabase returned null.
                if (db != null) BaseDao.dbManager.closeDatabase();
            }
        } else {
            return false;
        }
    }

    /**
     * Null is delivered synchronously when logged out. Otherwise the result of hasDisplayName
     * arrives on the main thread.
     */
    public void hasDisplayNameAsync(long identifier, long memberId, Callback<Boolean> callback) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            HistoryRepository.getInstance().executeInBackground(() -> {
                boolean result = hasDisplayName(identifier, memberId);
                HistoryRepository.getInstance().runOnMainThread(() -> callback.deliver(result));
            });
        } else {
            callback.deliver(null);
        }
    }

    /**
     * Hands the relay type to updateMbnRelayType and returns its result.
     */
    public boolean saveRelayType(final long memberId, @NonNull final RelayType relayType) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ContactDao.getInstance().updateMbnRelayType(memberId, relayType);
        } else {
            return false;
        }
    }

    /** Removes the member's stored standard contacts of the list from this device. */
    public void deleteContacts(final long memberId, @NonNull final List<ContactBean> contacts) {
        // Each contact's standard id gets its own DAO delete call. If one call throws, the
        // contacts before it stay deleted and the rest are not attempted.
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            for (ContactBean contact : contacts) {
                ContactDao.getInstance().deleteStandardContact(contact.getStandardId(), memberId);
            }
        }
    }

    /**
     * Returns the DAO's result, or false when logged out.
     */
    public boolean removeNumber(@NonNull final String number) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ContactDao.getInstance().removeNumber(number);
        } else {
            return false;
        }
    }

    /**
     * Returns null when logged out, otherwise a new list with one TimeZoneEntry for each DAO row.
     */
    @Nullable
    public ArrayList<TimeZoneEntry> getMembers(boolean isSimActivated) {

        final ArrayList<TimeZoneEntry> timeZones;

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            ContactDao contactsRepository = ContactDao.getInstance();
            timeZones = new ArrayList<>();
            ArrayList<ContentValues> contentValues = contactsRepository.getListTimeZones(isSimActivated);
            for (final ContentValues values : contentValues) {
                timeZones.add(new TimeZoneEntry(values));
            }
        } else {
            timeZones = null;
        }
        return timeZones;
    }

    /**
     * True when the standard display name is neither null nor empty, as judged by
     * TextUtils.isEmpty.
     */
    public boolean hasDisplayName(final long identifier, final long memberId) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return !TextUtils.isEmpty(ContactDao.getInstance().getStandardDisplayName(identifier, memberId));
        } else {
            return false;
        }
    }

    /**
     * Passes a null country id and false, unlike the deprecated updateAccountType.
     */
    public boolean setRouteType(final long memberId, final MbnRouteType routeType) {

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ContactDao.getInstance().updateMbnRouteType(memberId, routeType.ordinal(), null, false);
        } else {
            return false;
        }
    }

    // Lookups under the names the call, message and sync handlers use; the signed-in member's
    // contacts only.

    /** The secure contact of member memberId. */
    @Nullable
    public ContactBean getFirstSummaryFor(final long memberId) {
        // Delegates to getContactSummary, which performs the login check.
        return getContactSummary(memberId);
    }

    /** The standard contact standardId. */
    @Nullable
    public ContactBean getSummaryById(final long standardId) {
        // Reads the signed-in member id from AppPreferences and delegates to getStandardSummary.
        return getStandardSummary(standardId, AppPreferences.getCurrentMemberId(CTAppExtension.getAppContext()));
    }

    /** The external standard participant standardId of conversation conversationId, shaped as a contact. */
    @Nullable
    public ContactBean getSummaryFor(@Nullable final Long standardId, final long conversationId) {
        // A null standard id returns null before the login check and without a query.
        if (standardId == null || !AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return null;
        }
        ContentValues values = ContactDao.getInstance().getExternalStandardContact(standardId, conversationId);
        return values != null ? new ContactBean(values) : null;
    }

    /** The standard contact with this phone number, with or without the plus. */
    @Nullable
    public ContactBean getSummaryByName(@Nullable final String phoneNumber) {
        // Looks the number up among the signed-in member's standard contacts through
        // getStandardContactByPhoneNumber.
        if (phoneNumber == null || !AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return null;
        }
        ContentValues values = ContactDao.getInstance().getStandardContactByPhoneNumber(
                AppPreferences.getCurrentMemberId(CTAppExtension.getAppContext()), phoneNumber);
        return values != null ? new ContactBean(values) : null;
    }

    /** The standard id of the first standard contact with this phone number, or null. */
    @Nullable
    public Long findContactIdByPhoneNumber(final long currentMemberId, @NonNull final String phoneNumber, final boolean includeHidden) {
        // Reads STANDARD_ID of the first row only. The includeHidden flag goes into the same
        // argument position that findSummaries fills with isSecure.
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            List<ContentValues> rows = ContactDao.getInstance().getContactsByPhoneNumber(currentMemberId, phoneNumber, includeHidden);
            if (!rows.isEmpty()) {
                return rows.get(0).getAsLong(ContactsSchema.ContactColumn.STANDARD_ID.name());
            }
        }
        return null;
    }

    /** The standard contact of memberId (the signed-in member when null) with this number. */
    @Nullable
    public ContactBean getSummaryByKey(@Nullable final Long memberId, @Nullable final String phoneNumber) {
        if (phoneNumber == null || !AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return null;
        }
        // A null memberId falls back to the signed-in member. For example, getSummaryByKey(null,
        // number) behaves like getSummaryByName(number).
        long owner = memberId != null ? memberId : AppPreferences.getCurrentMemberId(CTAppExtension.getAppContext());
        ContentValues values = ContactDao.getInstance().getStandardContactByPhoneNumber(owner, phoneNumber);
        return values != null ? new ContactBean(values) : null;
    }

    /**
     * The device's push topics (a full sync asks for them). Push comes through the push service
     * stand-in, which has no topics, so there is nothing to keep: the request is only logged.
     */
    public void subscribe(long deviceId, long groupId, @NonNull List<ContactKinds> topics) {
        app.log.Logger3.debug("ContactStore", null, "subscribe device " + deviceId + " to " + topics.size() + " push topics");
    }

    /** Whether the secure contact of member memberId is a favourite of the signed-in member. */
    public boolean isFavorite(final long memberId) {
        // Delegates to the three-argument favourite check with the signed-in member id and
        // isSecure set to true.
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ContactDao.getInstance().isFavorite(AppPreferences.getCurrentMemberId(CTAppExtension.getAppContext()), memberId, true);
        }
        return false;
    }

    // Store calls of the contact sync handler (ContactSyncHandler); ids of a secure contact are
    // member ids (isMember true), of a standard contact standard ids.

    /** Sets the favourite flag of the signed-in member's secure contact memberId. */
    public boolean setFavorite(final long memberId, final boolean favorite) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            // The login check here is repeated inside updateLinkFlags. The owner is always the
            // signed-in member, and isSecure is fixed to true.
            return updateLinkFlags(AppPreferences.getCurrentMemberId(CTAppExtension.getAppContext()), memberId, true, favorite);
        }
        return false;
    }

    /** Clears the stored avatar (thumbnail name and bytes) of a contact, so it is fetched again. */
    public boolean setVisibility(final long contactId, final boolean isMember) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return ContactDao.getInstance().deleteContactAvatar(contactId, isMember);
        }
        return false;
    }

    /** Stores the thumbnail name a contact's avatar was fetched for. */
    public boolean updateAccountNumber(final long contactId, final boolean isMember, @Nullable final String thumbnail) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            // isMember and the thumbnail name go to the same updateContactAvatar method that
            // setAvatarData calls with a purge flag and bytes.
            return ContactDao.getInstance().updateContactAvatar(contactId, isMember, thumbnail);
        }
        return false;
    }

    /** The stored thumbnail name of the secure contact memberId of currentMemberId. */
    @Nullable
    public String getStatusText(final long currentMemberId, final long memberId) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            // Returns the DAO's thumbnail name for the secure contact, or null when logged out.
            return ContactDao.getInstance().getSecureContactAvatarThumbnailName(currentMemberId, memberId);
        }
        return null;
    }

    /** The stored thumbnail name of the standard contact standardId of currentMemberId. */
    @Nullable
    public String getLinkedValue(final long currentMemberId, final long standardId) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            // Returns the DAO's thumbnail name for the standard contact, or null when logged out.
            return ContactDao.getInstance().getStandardContactAvatarThumbnailName(currentMemberId, standardId);
        }
        return null;
    }

    /** Deletes one metadata entry (address, internet value) of a contact. */
    public boolean removeContactValue(final long contactId, final long metadataId, final boolean isMember) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            // The DAO receives metadataId first and contactId second, which is the reverse of this
            // method's parameter order.
            return ContactDao.getInstance().deleteContactMetadata(metadataId, contactId, isMember);
        }
        return false;
    }
}
