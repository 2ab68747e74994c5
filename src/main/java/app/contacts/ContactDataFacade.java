/*
 * Gives the rest of the app one entry point to member, MBN, presence, ringtone and organization
 * data held in MemberDatabase and MemberCache. Every database or cache access sits behind
 * AppPreferences.isUserLoggedIn, either directly or through the method it delegates to. When
 * logged out, calls return null, false, 0 or a new empty list, and getLoginStatus returns fixed
 * text. The fetch*Async methods run the matching synchronous method on AsyncExecutor's background
 * side and post the result to the main thread. Rows arrive as ContentValues and are wrapped in
 * model objects here.
 */
package app.contacts;

import account.AccountData;
import model.AddressInfo;
import model.ContactKinds;
import model.InternetInfo;
import phone.NumberType;

import android.content.ContentValues;
import android.text.TextUtils;

import com.dravenex.secureline.ui.view.dravenex.util.ringtone.Ringtone;
import com.dravenex.sl2.CTAppExtension;

import settings.NameOrder;

import app.root.Pair2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import app.model.MemberAccount;
import app.store.MemberCache;
import app.model.MemberPresence;

import util.AppPreferences;

import app.chat.model.AccountType;
import app.chat.model.AutoReplyInfo;
import app.chat.model.PhoneNumber;

import app.presence.PresenceState;

import model.PhoneNumberItem;

import mime.CountryFlagLoader;

import schema.ContactsSchema;

import app.contacts2.CursorMapper;
import app.contacts2.MemberDatabase;

public class ContactDataFacade {

    /**
     * Shared instance, created on the first getInstance call. It is public and non-final, so other
     * code can replace it.
     */
    public static ContactDataFacade instance;

    /**
     * Creates the instance when the field is still null, then returns that same object on later
     * calls.
     */
    public static ContactDataFacade getInstance() {
        if (instance == null) {
            instance = new ContactDataFacade();
        }
        return instance;
    }

    /**
     * Wraps one ringtone row as a Ringtone on the full-info member table, using the same constant
     * 1 that getRingtone passes; getRingtones uses it as its stream mapper.
     */
    static Ringtone createRingtone(ContentValues values) {
        return new Ringtone(ContactsSchema.TABLE_MEMBER_ACCOUNTS_FULL_INFO, 1, values);
    }

    /**
     * When logged in, runs getContactById in the background and delivers the AccountData, possibly
     * null, on the main thread. When logged out, the callback receives null at once on the calling
     * thread.
     */
    public void fetchContactAsync(Long memberId, Callback<AccountData> callback) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            AsyncExecutor.getInstance().runInBackground(() -> {
                AccountData account = getContactById(memberId);
                AsyncExecutor.getInstance().runOnMainThread(() -> callback.deliver(account));
            });
        } else {
            callback.deliver(null);
        }
    }

    /**
     * Returns the value of MemberDatabase.getOwnerPhoneNumber for the member. Returns null when
     * logged out.
     */
    @Nullable
    public String getDisplayName(long memberId) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return MemberDatabase.getInstance().getOwnerPhoneNumber(memberId);
        }
        return null;
    }

    /**
     * The login is checked both here and inside getDisplayName, so a logout between the two checks
     * still yields null.
     */
    public void fetchDisplayNameAsync(long memberId, Callback<String> callback) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            AsyncExecutor.getInstance().runInBackground(() -> {
                String displayName = getDisplayName(memberId);
                AsyncExecutor.getInstance().runOnMainThread(() -> callback.deliver(displayName));
            });
        } else {
            callback.deliver(null);
        }
    }

    /**
     * Adds or updates the address metadata row and passes on the database's success flag. When
     * logged out it returns false and writes nothing.
     */
    public boolean containsEntry(@NonNull AddressInfo addressInfo) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return MemberDatabase.getInstance().addOrUpdateAddressMetadata(addressInfo);
        }
        return false;
    }

    /**
     * Reads the owner's presence state stored under key. Returns null when logged out.
     */
    @Nullable
    public PresenceState getRecordEntry(long key) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return MemberDatabase.getInstance().getOwnerPresenceStatus(key);
        }
        return null;
    }

    /**
     * Writes the auto-reply record through addOrUpdateAutoReply and returns its result. When
     * logged out it returns false and stores nothing.
     */
    public boolean isRecordSaved(AutoReplyInfo record) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return MemberDatabase.getInstance().addOrUpdateAutoReply(record);
        }
        return false;
    }

    /**
     * Runs getRecordEntry off the main thread and delivers the presence state, or null, on the
     * main thread.
     */
    public void fetchRecordEntryAsync(long memberId, Callback<PresenceState> callback) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            AsyncExecutor.getInstance().runInBackground(() -> {
                PresenceState status = getRecordEntry(memberId);
                AsyncExecutor.getInstance().runOnMainThread(() -> callback.deliver(status));
            });
        } else {
            callback.deliver(null);
        }
    }

    /**
     * Adds or updates the internet metadata in data and returns the database result. Returns false
     * when logged out.
     */
    public boolean isItemStored(@NonNull InternetInfo data) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return MemberDatabase.getInstance().addOrUpdateInternetMetadata(data);
        }
        return false;
    }

    /**
     * Builds the Ringtone the same way createRingtone does. Returns null when logged out or when
     * no row comes back.
     */
    @Nullable
    public Ringtone getRingtone(long memberId) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            ContentValues values = MemberDatabase.getInstance().getRingtone(memberId);
            return (values != null) ? new Ringtone(ContactsSchema.TABLE_MEMBER_ACCOUNTS_FULL_INFO, 1, values) : null;
        }
        return null;
    }

    /**
     * Inserts or updates data as an MBN-related phone number through
     * addOrUpdateMbnRelatedPhoneNumber and returns that result. Returns false when logged out.
     */
    public boolean removeRecord(@NonNull PhoneNumberItem data) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return MemberDatabase.getInstance().addOrUpdateMbnRelatedPhoneNumber(data);
        }
        return false;
    }

    /**
     * Maps each returned ringtone row through createRingtone, keeping the database's order.
     * Returns a new empty list when logged out.
     */
    @NonNull
    public List<Ringtone> getRingtones(@NonNull List<Long> memberIdList) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return MemberDatabase.getInstance().getRingtones(memberIdList).stream()
                    .map(ContactDataFacade::createRingtone)
                    .collect(Collectors.toList());
        }
        return new ArrayList<>();
    }

    /**
     * Synchronized on the facade instance, so concurrent saveDetails calls run one at a time; no
     * other method here takes that lock.
     */
    synchronized public boolean saveDetails(@NonNull List<MemberAccount> accountList) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return MemberDatabase.getInstance().addOrUpdateMemberAccounts(accountList);
        }
        return false;
    }

    /**
     * Returns the verified SIM phone number stored for the member. Returns null when logged out.
     */
    @Deprecated
    @Nullable
    public String getLegacyText(long memberId) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return MemberDatabase.getInstance().getVerifiedSimPhoneNumber(memberId);
        }
        return null;
    }

    /**
     * Deletes the contact metadata identified by both entryId and memberId and returns the
     * database result. Returns false when logged out.
     */
    public boolean linkItems(long entryId, long memberId) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return MemberDatabase.getInstance().deleteContactMetadata(entryId, memberId);
        }
        return false;
    }

    /**
     * When logged in, the callback receives true or false from hasNonEmptyText. When logged out it
     * receives null, so callbacks must check for null before unboxing.
     */
    public void fetchFlagAsync(long memberId, Callback<Boolean> callback) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            AsyncExecutor.getInstance().runInBackground(() -> {
                boolean flag = hasNonEmptyText(memberId);
                AsyncExecutor.getInstance().runOnMainThread(() -> callback.deliver(flag));
            });
        } else {
            callback.deliver(null);
        }
    }

    /**
     * Returns true when MemberDatabase reports that an MBN-related number exists for memberId.
     * Returns false when logged out.
     */
    public boolean hasItem(long memberId) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return MemberDatabase.getInstance().getMbnRelatedNumberExists(memberId);
        }
        return false;
    }

    /**
     * Returns true only when the thumbnail name is neither null nor empty, as TextUtils.isEmpty
     * judges it.
     */
    public boolean hasNonEmptyText(long memberId) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            String name = MemberDatabase.getInstance().getMemberThumbnailName(memberId);
            return !TextUtils.isEmpty(name);
        }
        return false;
    }

    /**
     * Deletes the member's avatar through deleteMemberAvatar and returns that result. Returns
     * false when logged out.
     */
    public boolean isMarked(long memberId) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return MemberDatabase.getInstance().deleteMemberAvatar(memberId);
        }
        return false;
    }

    /**
     * Loads the full id list on every call and tests membership with List.contains on the boxed
     * id; for example, with ids [3, 7], containsId(7) is true. When logged out the list is empty,
     * so the result is false.
     */
    public boolean containsId(long id) {
        return getIds().contains(id);
    }

    /**
     * Clears the verified SIM phone number for the member and returns the database result. Returns
     * false when logged out.
     */
    @Deprecated
    public boolean isEnabledLegacy(long memberId) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return MemberDatabase.getInstance().clearVerifiedSimPhoneNumber(memberId);
        }
        return false;
    }

    /**
     * Returns true when memberIdExists finds the member. Returns false when logged out.
     */
    public boolean isActive(long memberId) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return MemberDatabase.getInstance().memberIdExists(memberId);
        }
        return false;
    }

    /**
     * Wraps each assigned MBN bean for the member in a PhoneNumber, in database order. Returns an
     * empty list when logged out.
     */
    @NonNull
    public List<PhoneNumber> getEntries(long memberId) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return MemberDatabase.getInstance().getAllAssignedMbnBeans(memberId).stream()
                    .map(PhoneNumber::new)
                    .collect(Collectors.toList());
        }
        return new ArrayList<>();
    }

    /**
     * Has no login check of its own and always switches threads, so a logged-out caller still gets
     * its callback on the main thread, with an empty list rather than null.
     */
    public void fetchEntriesAsync(long memberId, @NonNull Callback<List<PhoneNumber>> callback) {
        AsyncExecutor.getInstance().runInBackground(() -> {
            List<PhoneNumber> entries = getEntries(memberId);
            AsyncExecutor.getInstance().runOnMainThread(() -> callback.deliver(entries));
        });
    }

    /**
     * Returns the assigned MBN strings for the member. Returns a new empty list when logged out.
     */
    @NonNull
    public ArrayList<String> getCodeList(long memberId) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return MemberDatabase.getInstance().getAllAssignedMbns(memberId);
        }
        return new ArrayList<>();
    }

    /**
     * Always runs getCodeList in the background, so a logged-out caller receives an empty list on
     * the main thread.
     */
    public void fetchCodeListAsync(long memberId, Callback<ArrayList<String>> callback) {
        AsyncExecutor.getInstance().runInBackground(() -> {
            ArrayList<String> codeList = getCodeList(memberId);
            AsyncExecutor.getInstance().runOnMainThread(() -> callback.deliver(codeList));
        });
    }

    /**
     * Returns the ids of all secure member accounts; containsId depends on this list.
     */
    @NonNull
    public List<Long> getIds() {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return MemberDatabase.getInstance().getAllSecureMemberAccountIds();
        }
        return new ArrayList<>();
    }

    /**
     * Always runs getIds in the background, so a logged-out caller receives an empty list on the
     * main thread.
     */
    public void fetchIdsAsync(Callback<List<Long>> callback) {
        AsyncExecutor.getInstance().runInBackground(() -> {
            List<Long> ids = getIds();
            AsyncExecutor.getInstance().runOnMainThread(() -> callback.deliver(ids));
        });
    }

    /**
     * Reads from MemberCache rather than MemberDatabase. Returns null when logged out or when the
     * cache has nothing for memberId.
     */
    @Nullable
    public MemberAccount getMemberAccount(long memberId) {
        return AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext()) ? MemberCache.getInstance().get(memberId) : null;
    }

    /** The member's global id; null when the member is not stored. */
    @Nullable
    public String getMemberGuid(long memberId) {
        // Goes through getMemberAccount, so a logged-out session also yields null.
        MemberAccount account = getMemberAccount(memberId);
        return account != null ? account.getGlobalId() : null;
    }

    /**
     * Converts every secure member account row into a MemberAccount. The false argument is passed
     * as is, just as getDetail passes it to getSecureMemberAccount.
     */
    @NonNull
    public List<MemberAccount> getDetails() {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return MemberDatabase.getInstance().getAllSecureMemberAccounts(false).stream()
                    .map(MemberAccount::new)
                    .collect(Collectors.toList());
        }
        return new ArrayList<>();
    }

    /**
     * Has no login check of its own; a logged-out caller receives an empty list on the main
     * thread.
     */
    public void fetchDetailsAsync(@NonNull Callback<List<MemberAccount>> callback) {
        AsyncExecutor.getInstance().runInBackground(() -> {
            List<MemberAccount> details = getDetails();
            AsyncExecutor.getInstance().runOnMainThread(() -> callback.deliver(details));
        });
    }

    /**
     * Builds an AutoReplyInfo from the auto-reply row stored under key. Returns null when logged
     * out or when no row is returned.
     */
    @Nullable
    public AutoReplyInfo getRecord(long key) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            ContentValues values = MemberDatabase.getInstance().getAutoReply(key);
            return (values != null) ? new AutoReplyInfo(values) : null;
        }
        return null;
    }

    /**
     * Runs getRecord in the background when logged in. When logged out it delivers null at once on
     * the calling thread.
     */
    public void fetchRecordAsync(long key, @NonNull Callback<AutoReplyInfo> callback) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            AsyncExecutor.getInstance().runInBackground(() -> {
                AutoReplyInfo record = getRecord(key);
                AsyncExecutor.getInstance().runOnMainThread(() -> callback.deliver(record));
            });
        } else {
            callback.deliver(null);
        }
    }

    /**
     * Copies only the last name, first name and avatar bytes from the avatar row into a new
     * AccountData, so its other fields keep their defaults. A missing column reads as null through
     * the ContentValues getters.
     */
    @Nullable
    public AccountData getContact(long key) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            ContentValues values = MemberDatabase.getInstance().getMemberAvatar(key);
            if (values != null) {
                AccountData data = new AccountData();

                data.lastName = values
                        .getAsString(ContactsSchema.MemberAccountColumns.LAST_NAME.name());
                data.firstName = values
                        .getAsString(ContactsSchema.MemberAccountColumns.FIRST_NAME.name());
                data.avatarData = values
                        .getAsByteArray(ContactsSchema.MemberAccountColumns.AVATAR_DATA.name());
                return data;
            }
        }
        return null;
    }

    /**
     * Wraps the bound SIM number row for key in a PhoneNumberItem. Returns null when logged out or
     * when there is no row.
     */
    @Nullable
    public PhoneNumberItem getProfile(long key) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            ContentValues values = MemberDatabase.getInstance().getBoundSimNumber(key);
            return (values != null) ? new PhoneNumberItem(values) : null;
        }
        return null;
    }

    /**
     * Turns a null, empty or whitespace-only bound SIM number into null, so callers get either
     * null or text with visible characters; for example, "  " becomes null.
     */
    @Nullable
    public String getNonBlankText(long key) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            String number = MemberDatabase.getInstance().getBoundSimNumberValue(key);
            return (number == null || number.isBlank()) ? null : number;
        }
        return null;
    }

    /**
     * Returns the disclaimer text stored for the member. Returns null when logged out.
     */
    @Nullable
    public String getText(long memberId) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return MemberDatabase.getInstance().getDisclaimerText(memberId);
        }
        return null;
    }

    /**
     * Runs getText in the background when logged in. When logged out it delivers null at once on
     * the calling thread.
     */
    public void fetchTextAsync(long memberId, @NonNull Callback<String> callback) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            AsyncExecutor.getInstance().runInBackground(() -> {
                String text = getText(memberId);
                AsyncExecutor.getInstance().runOnMainThread(() -> callback.deliver(text));
            });
        } else {
            callback.deliver(null);
        }
    }

    /**
     * Returns whether mbnHasRelatedPhoneNumbers finds numbers for memberId of usageType; a null
     * usageType is passed through unchanged. Returns false when logged out.
     */
    public boolean updateWithFilter(long memberId, @Nullable NumberType usageType) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return MemberDatabase.getInstance().mbnHasRelatedPhoneNumbers(memberId, usageType);
        }
        return false;
    }

    /**
     * Returns the domain admin's member id from MemberDatabase. Returns null when logged out.
     */
    @Nullable
    public Long getLatestId() {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return MemberDatabase.getInstance().getDomainAdminMemberId();
        }
        return null;
    }

    /**
     * Passes both pair lists to migrateNetToCom in a single call and returns its result. When
     * logged out it returns false and nothing is migrated.
     */
    public boolean updatePairs(@NonNull List<Pair2<String, String>> registrationData, @NonNull List<Pair2<String, String>> statusData) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return MemberDatabase.getInstance().migrateNetToCom(registrationData, statusData);
        }
        return false;
    }

    /**
     * Returns the value of getDomainIdFirst. Returns null when logged out.
     */
    @Nullable
    public Long getLastId() {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return MemberDatabase.getInstance().getDomainIdFirst();
        }
        return null;
    }

    /**
     * Returns the database's Boolean for the member. The return type is boxed so that a logged-out
     * session can return null instead of false.
     */
    @Nullable
    public Boolean getBooleanFlag(long memberId) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return MemberDatabase.getInstance().removeBoundSimNumberIfNotPresent(memberId);
        }
        return null;
    }

    /**
     * Reads the square organization logo bytes; updateIcon writes the same value.
     */
    @Nullable
    public byte[] getBlob(long memberId) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return MemberDatabase.getInstance().getOrganizationSquareLogo(memberId);
        }
        return null;
    }

    /**
     * Stores value, which may be null, as the bound SIM number for key. Returns false when logged
     * out.
     */
    public boolean updateText(long key, @Nullable String value) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return MemberDatabase.getInstance().updateBoundSimNumber(key, value);
        }
        return false;
    }

    /**
     * Stores text, which may be null, as the member's disclaimer, the value getText reads. Returns
     * false when logged out.
     */
    public boolean updateLabel(long memberId, @Nullable String text) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return MemberDatabase.getInstance().updateDisclaimerText(memberId, text);
        }
        return false;
    }

    /**
     * When logged out it returns the fixed text "is not logged in" rather than null, so callers
     * cannot detect a logout by checking for null.
     */
    @NonNull
    public String getLoginStatus() {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return MemberDatabase.getInstance().getListOfUrlsMigration();
        }
        return "is not logged in";
    }

    /**
     * Calls updateDomainId for memberId and returns its result. Returns false when logged out.
     */
    public boolean clearEntry(long memberId) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return MemberDatabase.getInstance().updateDomainId(memberId);
        }
        return false;
    }

    /**
     * Feeds getTypeCode into CountryFlagLoader.CountryInfo.forCode and returns that entry's
     * countryCode, or null when no entry comes back. When logged out, forCode receives null, so
     * the result depends on how forCode handles null.
     */
    @Nullable
    public String getLabel(long memberId) {
        Integer countryCode = getTypeCode(memberId);
        CountryFlagLoader.CountryInfo country = CountryFlagLoader.CountryInfo.forCode(countryCode);
        return (country != null) ? country.countryCode : null;
    }

    /**
     * Sets IS_DISABLED, converted by CursorMapper.toInt, on the rows whose MBN_ID equals memberId
     * and returns updateMbnStatus's integer result. Returns 0 when logged out.
     */
    public int setDisabled(long memberId, boolean disabled) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            ContentValues values = new ContentValues();
            values.put(ContactsSchema.MbnMetadataColumns.IS_DISABLED.name(),
                    CursorMapper.toInt(disabled));
            // The id is a bound selection argument, not part of the SQL text; for example,
            // memberId 42 gives "MBN_ID=?" with the argument "42".
            String where = ContactsSchema.MbnMetadataColumns.MBN_ID.name() + "=?";
            String[] whereArgs = new String[]{String.valueOf(memberId)};
            return MemberDatabase.getInstance().updateMbnStatus(values, where, whereArgs);
        }
        return 0;
    }

    /**
     * Always runs getLabel in the background, so a logged-out caller receives the label lookup's
     * result on the main thread.
     */
    public void fetchLabelAsync(long memberId, @NonNull Callback<String> callback) {
        AsyncExecutor.getInstance().runInBackground(() -> {
            String label = getLabel(memberId);
            AsyncExecutor.getInstance().runOnMainThread(() -> callback.deliver(label));
        });
    }

    /**
     * The URI comes before the key here, in the same order updateMemberAvatar takes them. Returns
     * false when logged out.
     */
    public boolean updateByKey(String avatarUri, long key) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return MemberDatabase.getInstance().updateMemberAvatar(avatarUri, key);
        }
        return false;
    }

    /**
     * Returns the member's location id from getLocationId; getLabel turns this value into a
     * country code. Returns null when logged out.
     */
    @Nullable
    public Integer getTypeCode(long memberId) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return MemberDatabase.getInstance().getLocationId(memberId);
        }
        return null;
    }

    /**
     * Stores avatarData, which may be null, as the member's avatar bytes. Returns false when
     * logged out.
     */
    public boolean updateBlob(long memberId, @Nullable byte[] avatarData) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return MemberDatabase.getInstance().updateMemberAvatarData(memberId, avatarData);
        }
        return false;
    }

    /**
     * Wraps the MBN-related number row with id accountId in a PhoneNumberItem. Returns null when
     * logged out or when no row is found.
     */
    @Nullable
    public PhoneNumberItem getAccountInfo(long accountId) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            ContentValues values = MemberDatabase.getInstance().getMbnRelatedNumberById(accountId);
            return (values != null) ? new PhoneNumberItem(values) : null;
        }
        return null;
    }

    /**
     * Writes the organization logo that getBytes reads back. Returns false when logged out.
     */
    public boolean updatePhoto(long memberId, @Nullable byte[] logo) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return MemberDatabase.getInstance().updateOrganizationLogo(memberId, logo);
        }
        return false;
    }

    /**
     * Finds the MBN-related number for memberId whose label matches codeValue. Returns null when
     * logged out.
     */
    @Nullable
    public String getValueFor(long memberId, @NonNull String codeValue) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return MemberDatabase.getInstance().getMbnRelatedNumberByLabel(memberId, codeValue);
        }
        return null;
    }

    /**
     * Writes the square organization logo that getBlob reads back. Returns false when logged out.
     */
    public boolean updateIcon(long memberId, @Nullable byte[] logoSquare) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return MemberDatabase.getInstance().updateOrganizationLogoSquare(memberId, logoSquare);
        }
        return false;
    }

    /**
     * Wraps each MBN-related number row for memberId in a PhoneNumberItem, in database order.
     * Returns an empty list when logged out.
     */
    @NonNull
    public List<PhoneNumberItem> getAccountList(long memberId) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return MemberDatabase.getInstance()
                    .getMbnRelatedNumbers(memberId)
                    .stream()
                    .map(PhoneNumberItem::new)
                    .collect(Collectors.toList());
        }
        return new ArrayList<>();
    }

    /** The SIM and landline numbers of the MBN mbnId; empty when logged out. */
    @NonNull
    public List<PhoneNumberItem> getMbnRelatedNumbers(long mbnId) {
        // Delegates to getAccountList, so the login check and the ordering come from there.
        return getAccountList(mbnId);
    }

    /**
     * Writes memberPresence through updatePresenceInfo and returns its result. Returns false when
     * logged out.
     */
    public boolean saveEntity(MemberPresence memberPresence) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return MemberDatabase.getInstance().updatePresenceInfo(memberPresence);
        }
        return false;
    }

    /**
     * Like getAccountList, but asks for numbers by member id filtered by usageType, which may be
     * null.
     */
    @NonNull
    public List<PhoneNumberItem> getAccountsFiltered(long memberId, @Nullable NumberType usageType) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return MemberDatabase.getInstance()
                    .getMbnRelatedNumbersByMemberId(memberId, usageType)
                    .stream()
                    .map(PhoneNumberItem::new)
                    .collect(Collectors.toList());
        }
        return new ArrayList<>();
    }

    /**
     * Stores status as the member's presence state through updatePresenceStatus. Returns false
     * when logged out.
     */
    public boolean updateRecord(long memberId, @NonNull PresenceState status) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return MemberDatabase.getInstance().updatePresenceStatus(memberId, status);
        }
        return false;
    }

    /**
     * Builds AccountData from the owner row matching guid. Returns null when logged out or when
     * nothing matches.
     */
    @Nullable
    public AccountData findContact(@NonNull String guid) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            ContentValues values = MemberDatabase.getInstance().getOwnerInfoByGuid(guid);
            return (values != null) ? new AccountData(values) : null;
        }
        return null;
    }

    /**
     * Passes both nullable arguments to MemberDatabase.updateRingtone unchanged. Returns false
     * when logged out.
     */
    public boolean updateRingtone(@Nullable Long memberId, @Nullable Ringtone ringtone) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return MemberDatabase.getInstance().updateRingtone(memberId, ringtone);
        }
        return false;
    }

    /**
     * Builds a MemberAccount from the secure account row for key, passing false as getDetails
     * does. Returns null when logged out or when there is no row.
     */
    @Nullable
    public MemberAccount getDetail(long key) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            ContentValues values = MemberDatabase.getInstance().getSecureMemberAccount(key, false);
            return (values != null) ? new MemberAccount(values) : null;
        }
        return null;
    }

    /**
     * Passes vodPref, audioType and tzOffset to updateVoiceConfiguration in that order. Returns
     * false when logged out.
     */
    public boolean updateRange(long memberId, @NonNull String vodPref, int audioType, int tzOffset) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return MemberDatabase.getInstance().updateVoiceConfiguration(memberId, vodPref, audioType, tzOffset);
        }
        return false;
    }

    /**
     * Always runs getDetail in the background, so a logged-out caller receives null on the main
     * thread.
     */
    public void fetchDetailAsync(long memberId, @NonNull Callback<MemberAccount> callback) {
        AsyncExecutor.getInstance().runInBackground(() -> {
            MemberAccount detail = getDetail(memberId);
            AsyncExecutor.getInstance().runOnMainThread(() -> callback.deliver(detail));
        });
    }

    /**
     * Looks up the member id by organization id; getLongId does the reverse lookup. Returns null
     * when logged out.
     */
    @Nullable
    public Long getRowId(long key) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return MemberDatabase.getInstance().getMemberIdByOrgId(key);
        }
        return null;
    }

    /**
     * Converts the stored member type through AccountType.fromValue. Returns null when logged out.
     */
    @Nullable
    public AccountType getStatus(long key) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return AccountType.fromValue(MemberDatabase.getInstance().getMemberType(key));
        }
        return null;
    }

    /**
     * Returns the organization id linked to memberId; getRowId maps it back. Returns null when
     * logged out.
     */
    @Nullable
    public Long getLongId(long memberId) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return MemberDatabase.getInstance().getOrganizationIdByMemberId(memberId);
        }
        return null;
    }

    /**
     * Runs getLongId in the background when logged in. When logged out it delivers null at once on
     * the calling thread.
     */
    public void fetchLongAsync(long memberId, @NonNull Callback<Long> callback) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            AsyncExecutor.getInstance().runInBackground(() -> {
                Long longValue = getLongId(memberId);
                AsyncExecutor.getInstance().runOnMainThread(() -> callback.deliver(longValue));
            });
        } else {
            callback.deliver(null);
        }
    }

    /**
     * Reads the organization logo bytes that updatePhoto writes.
     */
    @Nullable
    public byte[] getBytes(long memberId) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return MemberDatabase.getInstance().getOrganizationLogo(memberId);
        }
        return null;
    }

    /**
     * Returns the organization name stored for memberId. Returns null when logged out.
     */
    @Nullable
    public String getCode(long memberId) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return MemberDatabase.getInstance().getOrganizationName(memberId);
        }
        return null;
    }

    /**
     * Runs getCode in the background when logged in. When logged out it delivers null at once on
     * the calling thread.
     */
    public void fetchCodeAsync(long memberId, @NonNull Callback<String> callback) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            AsyncExecutor.getInstance().runInBackground(() -> {
                String code = getCode(memberId);
                AsyncExecutor.getInstance().runOnMainThread(() -> callback.deliver(code));
            });
        } else {
            callback.deliver(null);
        }
    }

    /**
     * Formats the owner's names by nameOrder: FIRST_LAST uses formatDisplayName, and any other
     * order uses formatAlternativeName with true. nameOrder must be non-null once a row is found,
     * because equals is then called on it.
     */
    @Nullable
    public String getFormattedName(Long memberId, NameOrder nameOrder) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            ContentValues values = MemberDatabase.getInstance().getOwnerInfo(memberId);
            if (values != null) {
                String firstName = values.getAsString(ContactsSchema.MemberAccountColumns.FIRST_NAME.name());
                String lastName = values.getAsString(ContactsSchema.MemberAccountColumns.LAST_NAME.name());

                if (nameOrder.equals(NameOrder.FIRST_LAST)) {
                    return ContactKinds.formatDisplayName(firstName, lastName);
                } else {
                    return ContactKinds.formatAlternativeName(firstName, lastName, true);
                }
            }
        }
        return null;
    }

    @Nullable
    public String getSubtitle(long memberId) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return MemberDatabase.getInstance().getOwnerGuid(memberId);
        }
        return null;
    }

    /**
     * Builds AccountData from the whole owner row, unlike getContact, which copies only the names
     * and avatar from the avatar row. fetchContactAsync uses this method.
     */
    @Nullable
    public AccountData getContactById(Long memberId) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            ContentValues values = MemberDatabase.getInstance().getOwnerInfo(memberId);
            return (values != null) ? new AccountData(values) : null;
        }
        return null;
    }
}
