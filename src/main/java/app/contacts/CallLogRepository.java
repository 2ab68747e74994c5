/*
 * Serves call history to the app from a single lazily created instance. Every public method that
 * calls CallLogDao first checks AppPreferences.isUserLoggedIn; when logged out it returns an empty
 * list, null, zero or false, or does nothing. The DAO returns raw ContentValues rows, which
 * fillCalls turns into CallItem objects with attached ContactBean data and, on request, a
 * selection flag looked up through ItemGateway. Most fetch methods wrap a synchronous getter: they
 * run it on HistoryRepository's background executor and hand the result to the callback on the
 * main thread. The "all members" and "all devices" counters sum per-account counts over
 * MemberCache's account list.
 */
package app.contacts;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.util.Pair;

import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;


import app.chat.model.CallItem;
import app.chat.model.ContactBean;
import app.chat.model.CallType;

import app.contacts2.CallLogDao;
import app.contacts2.CallLogsUpdateResult;

import schema.ContactsSchema;

import app.filter.CallItemFilter;

import app.model.MemberAccount;

import app.store.MemberCache;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import mime.CallUtils;

import status.CallRecordStatus;
import util.AppPreferences;

public class CallLogRepository {

    /**
     * Holds the instance that getInstance creates on its first call and returns on later ones.
     */
    public static CallLogRepository instance;

    public static CallLogRepository getInstance() {
        if (instance == null) {
            instance = new CallLogRepository();
        }
        return instance;
    }

    /**
     * When logged out this returns a new empty ArrayList rather than null, so callers can iterate
     * without a null check. getCallPairs and getPairsForIds follow the same rule.
     */
    public List<String> getCallNumbers(long currentMemberId) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return CallLogDao.getInstance().getAllCallsUniqueIds(currentMemberId);
        }
        return new ArrayList<>();
    }

    @NonNull
    public List<Pair<Long, String>> getCallPairs(long currentMemberId, @NonNull CallRecordStatus callMarker) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return CallLogDao.getInstance().getAllUnwatchedCallUniqueIds(currentMemberId, callMarker);
        }
        return new ArrayList<>();
    }

    @NonNull
    public List<Pair<Long, String>> getPairsForIds(@NonNull List<Long> ids) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return CallLogDao.getInstance().getCallIdsByLocalIds(ids);
        }
        return new ArrayList<>();
    }

    /**
     * Retrieves call properties by call id
     *
     * @return call record or null
     */
    @Nullable
    public CallItem getCallById(long currentMemberId, long id, boolean withStatus) {
        // Wraps the single DAO row in a one-element list so that the same fillCalls mapping used
        // for lists applies here. With withStatus true, that mapping also sets the item's
        // selection flag. A missing row or a logged-out user gives null.
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            List<CallItem> callItems = new ArrayList<>();

            List<ContentValues> contentValues = new ArrayList<>();
            ContentValues cursor = CallLogDao.getInstance().getCallRecordById(id);
            if (cursor != null) {
                contentValues.add(cursor);

                fillCalls(currentMemberId, contentValues, callItems, withStatus);
            }

            // fillCalls only adds to callItems, so the list is empty exactly when no row was
            // found. Otherwise its first and only element is the record.
            return callItems.isEmpty() ? null : callItems.get(0);
        }
        return null;
    }

    public void fetchCallById(
            long currentMemberId,
            long id,
            boolean withStatus,
            @NonNull Callback<CallItem> callback
    ) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            // Runs getCallById on the background executor, then posts the result to the callback
            // on the main thread. The callback sees null for a missing record as well as for a
            // logged-out user.
            HistoryRepository.getInstance().executeInBackground(() -> {
                CallItem result = getCallById(currentMemberId, id, withStatus);
                HistoryRepository.getInstance().runOnMainThread(() -> {
                    deliverCall(callback, result);
                });
            });
        } else {
            // When logged out, the callback fires at once on the calling thread instead of being
            // posted to the main thread. The same holds for every other fetch method.
            deliverCall(callback, null);
        }
    }

    @Nullable
    public Long getLatestCallDate(long id) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            // Returns the DAO's value unchanged; the null result is reserved here for the
            // logged-out case.
            return CallLogDao.getInstance().getLastCallStartDate(id);
        }
        return null;
    }

    @Nullable
    public Long getCallDate(long currentMemberId, long id) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            // The DAO returns a whole row rather than a number. The CALL_DATE column is read from
            // it as a Long, and a missing row gives null.
            ContentValues cursor = CallLogDao.getInstance().getLastContactCallDate(currentMemberId, id);
            return cursor == null
                    ? null : cursor.getAsLong(ContactsSchema.CallColumns.CALL_DATE.name());
        }
        return null;
    }

    public void fetchCallDate(
            long currentMemberId,
            long id,
            @NonNull Callback<Long> callback
    ) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            // Uses the same background-then-main-thread hand-off as fetchCallById, delivering the
            // Long from getCallDate.
            HistoryRepository.getInstance().executeInBackground(() -> {
                Long result = getCallDate(currentMemberId, id);
                HistoryRepository.getInstance().runOnMainThread(() -> {
                    deliverLong(callback, result);
                });
            });
        } else {
            deliverLong(callback, null);
        }
    }

    @NonNull
    public List<CallItem> getCallList(int maxItems, long currentMemberId) {
        List<CallItem> callItems = new ArrayList<>();

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            List<ContentValues> contentValues = CallLogDao.getInstance().getLatestUniqueCalls(maxItems, currentMemberId);

            fillCalls(currentMemberId, contentValues, callItems, false);
        }

        return callItems;
    }

    /**
     * Reads in the background and delivers on the main thread. When logged out it delivers null,
     * while getCallList itself would return an empty list.
     */
    public void fetchCallList(
            int maxItems,
            long currentMemberId,
            @NonNull Callback<List<CallItem>> callback
    ) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            HistoryRepository.getInstance().executeInBackground(() -> {
                List<CallItem> result = getCallList(maxItems, currentMemberId);
                HistoryRepository.getInstance().runOnMainThread(() -> {
                    deliverList(callback, result);
                });
            });
        } else {
            deliverList(callback, null);
        }
    }

    @Deprecated
    public List<String> getCallUniqueIds(long currentMemberId) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return CallLogDao.getInstance().getLocallyDeletedCallRecordsUniqueIds(currentMemberId);
        }
        return new ArrayList<>();
    }

    @Deprecated
    public List<String> getCallNames(long currentMemberId) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return CallLogDao.getInstance().getLocallyNotViewedCallRecordsUniqueIds(currentMemberId);
        }
        return new ArrayList<>();
    }

    @NonNull
    public List<CallItem> getCallsForQuery(@NonNull CallsListQuery query) {
        List<CallItem> callItems = new ArrayList<>();

        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            List<ContentValues> records = CallLogDao.getInstance().getPagedCallLog(query);

            fillCalls(
                    query.memberId,
                    records,
                    callItems,
                    query.includeBlockedNumbersStatus
            );
        }

        return callItems;
    }

    @Deprecated
    public int countMemberCalls(@Nullable Long currentMemberId) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return CallLogDao.getInstance().getTotalVoiceMailsCount(currentMemberId);
        }
        return 0;
    }

    /**
     * Either id may be null and is passed to the DAO unchanged. A logged-out user counts as 0.
     */
    public int countForPair(@Nullable Long currentMemberId, @Nullable Long remoteMemberId) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return CallLogDao.getInstance().getUnheardVoiceMailsCount(currentMemberId, remoteMemberId);
        }
        return 0;
    }

    public void fetchCountForPair(
            @Nullable Long currentMemberId,
            @Nullable Long remoteMemberId,
            @NonNull Callback<Integer> callback
    ) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            // The int count is boxed for the callback. When logged out the callback gets null
            // rather than 0, so callers can distinguish "no data" from "zero calls".
            HistoryRepository.getInstance().executeInBackground(() -> {
                int count = countForPair(currentMemberId, remoteMemberId);
                HistoryRepository.getInstance().runOnMainThread(() -> {
                    callback.deliver(count);
                });
            });
        } else {
            callback.deliver(null);
        }
    }

    /**
     * Has no login check of its own. When logged out, each countForMember call returns 0, so the
     * sum is 0; a null account list also yields 0. Example: three accounts with counts 2, 0 and 5
     * give 7.
     */
    @Deprecated
    public int countAllForMembers() {
        List<MemberAccount> members = MemberCache.getInstance().getMemberAccounts();
        int totalCount = 0;
        if (members != null) {
            for (MemberAccount personalMember : members) {
                totalCount += countForMember(personalMember.getMemberId());
            }
        }
        return totalCount;
    }

    @Deprecated
    public void fetchCountAllForMembers(@NonNull Callback<Integer> callback) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            int count = countAllForMembers();
            HistoryRepository.getInstance().runOnMainThread(() -> {
                callback.deliver(count);
            });
        } else {
            callback.deliver(null);
        }
    }

    @Deprecated
    public int countForMemberExcept(long currentMemberId) {
        int totalCount = 0;
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            List<MemberAccount> members = MemberCache.getInstance().getMemberAccounts();
            if (members != null) {
                for (MemberAccount personalMember : members) {
                    if (currentMemberId != personalMember.getMemberId()) {
                        totalCount += countForMember(personalMember.getMemberId());
                    }
                }
            }
        }
        return totalCount;
    }

    @Deprecated
    public void fetchCountForMemberExcept(long currentMemberId, @NonNull Callback<Integer> callback) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            HistoryRepository.getInstance().executeInBackground(() -> {
                int count = countForMemberExcept(currentMemberId);
                HistoryRepository.getInstance().runOnMainThread(() -> {
                    callback.deliver(count);
                });
            });
        } else {
            callback.deliver(null);
        }
    }

    @Deprecated
    public int countForMember(long currentMemberId) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return CallLogDao.getInstance().getUnreadVoiceMailMessagesCount(currentMemberId);
        }
        return 0;
    }

    @Deprecated
    public void fetchCountForMember(long currentMemberId, @NonNull Callback<Integer> callback) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            HistoryRepository.getInstance().executeInBackground(() -> {
                int count = countForMember(currentMemberId);
                HistoryRepository.getInstance().runOnMainThread(() -> {
                    callback.deliver(count);
                });
            });
        } else {
            callback.deliver(null);
        }
    }

    /**
     * The loops in countAllForDevices and countForDeviceExcept call this with each cached
     * account's member id.
     */
    public int countForDevice(long currentDeviceId) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return CallLogDao.getInstance().getUnwatchedMissedCallsCount(currentDeviceId);
        }
        return 0;
    }

    public void fetchCountForDevice(long currentDeviceId, @NonNull Callback<Integer> callback) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            HistoryRepository.getInstance().executeInBackground(() -> {
                int count = countForDevice(currentDeviceId);
                HistoryRepository.getInstance().runOnMainThread(() -> {
                    callback.deliver(count);
                });
            });
        } else {
            callback.deliver(null);
        }
    }

    /**
     * Mirrors countAllForMembers over countForDevice. It has no login check of its own, a null
     * account list gives 0, and each per-account call returns 0 when logged out.
     */
    public int countAllForDevices() {
        List<MemberAccount> devices = MemberCache.getInstance().getMemberAccounts();
        int totalCount = 0;
        if (devices != null) {
            for (MemberAccount device : devices) {
                totalCount += countForDevice(device.getMemberId());
            }
        }
        return totalCount;
    }

    /**
     * Like fetchCountAllForMembers, this counts synchronously on the caller's thread and posts
     * only the delivery to the main thread.
     */
    public void fetchCountAllForDevices(@NonNull Callback<Integer> callback) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            int count = countAllForDevices();
            HistoryRepository.getInstance().runOnMainThread(() -> {
                callback.deliver(count);
            });
        } else {
            callback.deliver(null);
        }
    }

    /**
     * Leaves out the account whose member id equals currentDeviceId. Unlike countAllForDevices, it
     * checks login once before reading the account cache.
     */
    public int countForDeviceExcept(long currentDeviceId) {
        int totalCount = 0;
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            List<MemberAccount> devices = MemberCache.getInstance().getMemberAccounts();
            if (devices != null) {
                for (MemberAccount device : devices) {
                    if (currentDeviceId != device.getMemberId()) {
                        totalCount += countForDevice(device.getMemberId());
                    }
                }
            }
        }
        return totalCount;
    }

    public void fetchCountForDeviceExcept(long currentDeviceId, @NonNull Callback<Integer> callback) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            HistoryRepository.getInstance().executeInBackground(() -> {
                int count = countForDeviceExcept(currentDeviceId);
                HistoryRepository.getInstance().runOnMainThread(() -> {
                    callback.deliver(count);
                });
            });
        } else {
            callback.deliver(null);
        }
    }

    @Deprecated
    public void setCallState(long id, int totalAttempts) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            CallLogDao.getInstance().incrementUnlistenedVoiceMailMessagesCount(id, totalAttempts);
        }
    }

    public boolean updateCallFlag(long id, long currentMemberId) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return CallLogDao.getInstance().isVoiceMailListened(id, currentMemberId);
        }
        return false;
    }

    /** Whether the member has any call record; false when logged out. */
    public boolean hasCallRecords(long currentMemberId) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return CallLogDao.getInstance().atLeastOneCallRecordIsPresent(currentMemberId);
        }
        return false;
    }

    /** Before a member's full sync: gives the member its voice mail counter row if it has none. */
    public void resetSyncState(long currentMemberId) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            CallLogDao.getInstance().addMemberIdToVoiceMailMessagesIfNotExists(currentMemberId);
        }
    }

    @Deprecated
    public boolean isCallLogEmpty() {
        // Negates hasCallLog, so a logged-out user reads as having an empty log.
        return !hasCallLog();
    }

    /**
     * Merges DAO rows into callRecords, which may already hold items. Rows are matched to items by
     * the _id column, and a new CallItem is built only for an unseen id. Every row carrying both
     * MEMBER_ID and STANDARD_ID replaces that item's contact. A null or empty row list leaves
     * callRecords untouched and also skips the status step. The id search is linear over
     * callRecords for each row, so n rows cost up to n squared comparisons.
     */
    public final void fillCalls(
            long currentMemberId,
            @Nullable List<ContentValues> contentValues,
            @NonNull List<CallItem> callRecords,
            boolean includeStatus
    ) {
        if (contentValues != null && !contentValues.isEmpty()) {
            for (ContentValues contentValue : contentValues) {
                // The Long is unboxed, so a row without an _id value throws NullPointerException.
                long callId = contentValue.getAsLong(ContactsSchema.CallColumns._id.name());

                CallItem callItem = null;
                // Finds an item already built for this id, either from an earlier row in this call
                // or passed in by the caller. Example: two rows with _id 7 produce one item.
                for (CallItem item : callRecords) {
                    if (item.getId() == callId) {
                        callItem = item;
                        break;
                    }
                }

                if (callItem == null) {
                    // Only the first row for an id sets the item's standard id, phone number and
                    // location. Later rows for that id change only the contact.
                    callItem = new CallItem(contentValue);
                    callItem.standardId = contentValue.getAsLong(ContactsSchema.ContactColumn.STANDARD_ID.name());
                    callItem.setPhoneNumber(contentValue.getAsString(ContactsSchema.CallContactColumn.PHONE_NUMBER.name()));
                    callItem.location = contentValue.getAsString(ContactsSchema.CallContactColumn.LOCATION.name());

                    callRecords.add(callItem);
                }

                Long memberId = contentValue.getAsLong(ContactsSchema.ContactColumn.MEMBER_ID.name());
                Long standardId = contentValue.getAsLong(ContactsSchema.ContactColumn.STANDARD_ID.name());
                // A row lacking either MEMBER_ID or STANDARD_ID leaves the item's contact as it
                // was.
                if (memberId != null && standardId != null) {
                    ContactBean contactBean = new ContactBean(contentValue);

                    // Fall back to the participant name when the contact has no display name.
                    if (contactBean.memberId != -1L) {
                        // Applies only when the ContactBean's memberId is not -1. The participant
                        // name then fills the first, display and alternative names, and the last
                        // and middle names are cleared, so the shown name is the participant name
                        // alone.
                        if (contactBean.displayName == null
                                || contactBean.displayName.isBlank()) {
                            String participantName = contentValue.getAsString(ContactsSchema.CallContactColumn.PARTICIPANT_NAME.name());
                            if (participantName != null
                                    && !participantName.isBlank()) {
                                contactBean.firstName = participantName;
                                contactBean.lastName = null;
                                contactBean.middleName = null;
                                contactBean.displayName = participantName;
                                contactBean.alternativeName = participantName;
                            }
                        }
                    }

                    // Unknown numbers get the generic "unknown" label.
                    if (contactBean.phoneNumber != null
                            && CallUtils.isUnknownNumber(contactBean.phoneNumber)) {
                        // This runs after the participant fallback, so for an unknown number the
                        // label replaces any participant name just set. The text comes from the
                        // app context's string resources, so it follows the device locale.
                        String name = CTAppExtension.getAppContext().getString(R.string.unknown);
                        contactBean.firstName = name;
                        contactBean.lastName = null;
                        contactBean.middleName = null;
                        contactBean.displayName = name;
                        contactBean.alternativeName = name;
                    }

                    // Set for every qualifying row, so when several rows share one id, the last
                    // row's contact wins.
                    callItem.setContact(contactBean);
                }
            }

            // Retrieve status for all available call items.
            if (includeStatus) {
                // Collects the phone numbers of every item in callRecords, including items the
                // caller passed in. It keeps only those CallItemFilter accepts and drops
                // duplicates, so each number is looked up once.
                List<String> phones =
                        callRecords.stream()
                                .map(CallItem::getPhoneNumber)
                                .filter(new CallItemFilter(0))
                                .distinct()
                                .collect(Collectors.toList());

                // Asks ItemGateway for this member's items matching those numbers and keeps their
                // standard ids.
                List<Long> standardIds = ItemGateway.getInstance()
                        .listItemsByNames(currentMemberId, phones)
                        .stream()
                        .map(new StandardIdMapper(0))
                        .collect(Collectors.toList());

                // An empty id list leaves every selection flag as it was rather than clearing it.
                // Otherwise each item is selected exactly when its standard id is in the list; for
                // example, ids [3, 9] select items with standard id 3 or 9 and deselect all
                // others. contains is linear, so this step costs items times ids.
                if (!standardIds.isEmpty()) {
                    callRecords.forEach(ci -> ci.setSelected(
                            standardIds.contains(ci.getStandardId())
                    ));
                }
            }
        }
    }

    /**
     * Returns the DAO's flag. Logged out also gives false, so false alone does not mean the DAO
     * rejected the update.
     */
    public boolean markCallsByIds(
            long currentOwner,
            @NonNull List<Long> ids,
            @NonNull CallRecordStatus callMarker
    ) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return CallLogDao.getInstance().setCallStatus(currentOwner, ids, callMarker);
        }
        return false;
    }

    /**
     * includeDeleted is handed to the DAO unchanged, and the result is false when logged out.
     */
    public boolean markCallsByUniqueIds(
            long currentOwner, @NonNull List<String> uniqueIds,
            boolean includeDeleted,
            @NonNull CallRecordStatus callMarker
    ) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return CallLogDao.getInstance().setCallStatusByUniqueIds(
                    currentOwner,
                    uniqueIds,
                    includeDeleted,
                    callMarker
            );
        }
        return false;
    }

    /**
     * The two WithFlag variants call the DAO's voice mail status setters instead of the call
     * status setters, with the same arguments and the same false-when-logged-out result.
     */
    public boolean markCallsByIdsWithFlag(
            long currentOwner,
            @NonNull List<Long> ids,
            @NonNull CallRecordStatus callMarker
    ) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return CallLogDao.getInstance()
                    .setVoiceMailStatus(currentOwner, ids, callMarker);
        }
        return false;
    }

    public boolean markCallsByUniqueIdsWithFlag(
            long currentOwner, @NonNull List<String> uniqueIds,
            boolean includeDeleted,
            @NonNull CallRecordStatus callMarker
    ) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return CallLogDao.getInstance().setVoiceMailStatusByUniqueIds(
                    currentOwner,
                    uniqueIds,
                    includeDeleted,
                    callMarker
            );
        }
        return false;
    }

    @Deprecated
    public void deleteCall(long id) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            CallLogDao.getInstance().addMemberIdToVoiceMailMessagesIfNotExists(id);
        }
    }

    /**
     * The standard contact id and phone number go to the DAO as given. Nothing happens when logged
     * out.
     */
    public void updateCallParticipant(long currentMemberId, long standardContactId, @NonNull String phoneNumber) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            CallLogDao.getInstance().updateCallLogsAccordingToNewSecureContact(currentMemberId, standardContactId, phoneNumber);
        }
    }

    /**
     * Hands the whole item list to the DAO in one call and returns its result object. Returns null
     * when logged out.
     */
    @Nullable
    public CallLogsUpdateResult getCallSummary(long currentMemberId, @NonNull List<CallItem> callItems) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return CallLogDao.getInstance().addOrUpdateCallLogsList(currentMemberId, callItems);
        }
        return null;
    }

    /**
     * newDisplayName may be null and is passed to the DAO unchanged.
     */
    public void updateCallName(long standardContactId, @Nullable String newDisplayName) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            CallLogDao.getInstance().updateCallLogsAccordingToNewStandardContact(standardContactId, newDisplayName);
        }
    }

    /**
     * Stores one CallItem through the DAO's push path and returns its flag. Returns false when
     * logged out.
     */
    public boolean saveCall(long currentMemberId, @NonNull CallItem callItem) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return CallLogDao.getInstance().addOrUpdateCallLogFromPush(currentMemberId, callItem);
        }
        return false;
    }

    public boolean updateCallTypeByUniqueId(@NonNull String uniqueId, @NonNull CallType callType) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            ContentValues values = new ContentValues();
            // Stores the CallType's ordinal, so reordering the CallType constants would change the
            // meaning of rows already stored.
            values.put(ContactsSchema.CallColumns.TYPE.name(), callType.ordinal());

            // The unique id is quoted by DatabaseUtils.sqlEscapeString, which wraps it in single
            // quotes and doubles any inner ones; for example, a'b becomes 'a''b'. The quoted id is
            // then placed in the WHERE text.
            int count = CallLogDao.getInstance().updateRows(
                    ContactsSchema.TABLE_CALL.name(),
                    ContactsSchema.CallColumns.UNIQUE_ID + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(uniqueId)),
                    values,
                    null
            );
            // True when at least one row changed. False when no row matched the unique id.
            return count > 0;
        }
        return false;
    }

    @Deprecated
    public boolean updateCallFromNumber(long id, @NonNull String callFromNumber, @NonNull String duResource, @Nullable String chSum, long timestamp) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return CallLogDao.getInstance().addVoiceMailRecordDataToCallRecord(id, callFromNumber, duResource, chSum, timestamp);
        }
        return false;
    }

    @Deprecated
    public void setCallType(long id, int callType) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            CallLogDao.getInstance().setUnreadVoiceMailMessagesCount(id, callType);
        }
    }

    @Deprecated
    public boolean removeCall(long id) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return CallLogDao.getInstance().atLeastOneCallRecordIsPresent(id);
        }
        return false;
    }

    @Deprecated
    public boolean hasCallLog() {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            // Takes no member id and asks the DAO about the data as a whole. Returns false when
            // logged out.
            return CallLogDao.getInstance().atLeastOneVisualVoiceMailPresent();
        }
        return false;
    }

    public boolean hasUnreadCalls(long memberId) {
        if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return CallLogDao.getInstance().clearCallRecordsOlderTimestamp(memberId);
        }
        return false;
    }

    /**
     * This and the next two helpers forward a result, possibly null, to the callback unchanged.
     */
    public static void deliverCall(Callback<CallItem> callback, CallItem result) {
        callback.deliver(result);
    }

    public static void deliverLong(Callback<Long> callback, Long result) {
        callback.deliver(result);
    }

    public static void deliverList(Callback<List<CallItem>> callback, List<CallItem> result) {
        callback.deliver(result);
    }

    /**
     * Holds mutable paging and filter settings for getCallsForQuery. It is built by chaining the
     * setters, each of which returns the same object. Defaults are memberId -1, no date anchor,
     * pageSize 0 and every boolean false.
     */
    public static class CallsListQuery {
        public long memberId = -1;

        @Nullable
        public Long callStartDateAnchor = null;

        public int pageSize = 0;

        public boolean onlyMissed = false;

        public boolean onlyVoiceMails = false;

        public boolean newOnes = false;

        @Nullable
        public String filterText = null;

        /**
         * Passed to fillCalls as includeStatus, so true triggers the ItemGateway selection lookup
         * for the page.
         */
        public boolean includeBlockedNumbersStatus = false;

        @NonNull
        public CallsListQuery setCallStartDateAnchor(@Nullable Long datePoint) {
            callStartDateAnchor = datePoint;
            return this;
        }

        @NonNull
        public CallsListQuery setMemberId(long memberId) {
            this.memberId = memberId;
            return this;
        }

        @NonNull
        public CallsListQuery setFilterText(@Nullable String filterText) {
            this.filterText = filterText;
            return this;
        }

        @NonNull
        public CallsListQuery setIncludeBlockedNumbersStatus(boolean includeBlockedNumbersStatus) {
            this.includeBlockedNumbersStatus = includeBlockedNumbersStatus;
            return this;
        }

        @NonNull
        public CallsListQuery setNewOnes(boolean newOnes) {
            this.newOnes = newOnes;
            return this;
        }

        @NonNull
        public CallsListQuery setOnlyMissed(boolean onlyMissed) {
            this.onlyMissed = onlyMissed;
            return this;
        }

        @NonNull
        public CallsListQuery setOnlyVoiceMails(boolean onlyVoiceMails) {
            this.onlyVoiceMails = onlyVoiceMails;
            return this;
        }

        @NonNull
        public CallsListQuery setPageSize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        @Override
        public String toString() {
            // Labels memberId as currentMemberId in the output. filterText is wrapped in quotes,
            // so a null value prints as 'null'.
            return "CallsListQuery{" +
                    "currentMemberId=" + memberId +
                    ", callStartDateAnchor=" + callStartDateAnchor +
                    ", pageSize=" + pageSize +
                    ", onlyMissed=" + onlyMissed +
                    ", onlyVoiceMails=" + onlyVoiceMails +
                    ", newOnes=" + newOnes +
                    ", filterText='" + filterText + '\'' +
                    ", includeBlockedNumbersStatus=" + includeBlockedNumbersStatus +
                    '}';
        }
    }
}
