/*
 * Gates blocked-number storage behind AppPreferences.isUserLoggedIn. Every public method checks
 * login first; when logged out it returns false, null or a new empty list without calling
 * BlockedNumberDao. Synchronous methods call the DAO singleton and wrap non-null ContentValues
 * rows in BlockedPhoneNumber. When logged out, each Async variant delivers null straight to the
 * callback on the caller's thread. Otherwise it queues a private run method through
 * HistoryRepository.executeInBackground, which calls the synchronous method and passes its result
 * to the callback through runOnMainThread.
 */
package app.contacts;

import android.content.ContentValues;

import com.dravenex.sl2.CTAppExtension;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import util.AppPreferences;

import model.BlockedNumber;

import app.chat.model.BlockedPhoneNumber;

import app.contacts2.BlockedNumberDao;

public class ItemGateway {
    /**
     * Shared instance, created lazily by getInstance; it is public, so other code can read or
     * replace it.
     */
    public static ItemGateway instance;

    /**
     * Creates the instance on the first call that finds the field null; later calls return the
     * stored one.
     */
    public static ItemGateway getInstance() {
        if (ItemGateway.instance == null) {
            ItemGateway.instance = new ItemGateway();
        }
        return instance;
    }

    /**
     * Passes the whole list to BlockedNumberDao.applyBatch and returns its result; when logged out
     * it returns false and writes nothing.
     */
    public boolean saveItems(@NonNull List<BlockedNumber> items) {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return false;
        }
        return BlockedNumberDao.getInstance().applyBatch(items);
    }

    /**
     * When logged out, the callback gets null at once rather than false, so it must accept a null
     * Boolean. If login is lost after queuing, the recheck inside checkFlag yields false instead.
     */
    public void checkFlagAsync(long memberId, @NonNull Callback<Boolean> callback) {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            callback.deliver(null);
            return;
        }
        HistoryRepository.getInstance().executeInBackground(() -> this.runCheckFlag(memberId, callback));
    }

    /**
     * Calls BlockedNumberDao.deleteBlockedNumber for memberId and returns its boolean, so this
     * removes stored data rather than only reading it.
     */
    public boolean checkFlag(long memberId) {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return false;
        }
        return BlockedNumberDao.getInstance().deleteBlockedNumber(memberId);
    }

    /**
     * A null DAO row maps to null; otherwise the row's ContentValues become a new
     * BlockedPhoneNumber. Being logged out also gives null, so callers cannot tell the two cases
     * apart.
     */
    @Nullable
    public BlockedPhoneNumber findItem(long memberId, long itemId) {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return null;
        }
        ContentValues values = BlockedNumberDao.getInstance().getBlockedPhoneNumberByMemberAndId(memberId, itemId);
        if (values != null) {
            return new BlockedPhoneNumber(values);
        }
        return null;
    }

    /**
     * Same as findItem but keyed on the phone number string, which is passed to the DAO unchanged.
     */
    @Nullable
    public BlockedPhoneNumber findItemByName(long memberId, @NonNull String phoneNumber) {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return null;
        }
        ContentValues values = BlockedNumberDao.getInstance().getBlockedPhoneNumberByPhoneNumber(memberId, phoneNumber);
        if (values != null) {
            return new BlockedPhoneNumber(values);
        }
        return null;
    }

    public void findItemAsync(long memberId, long itemId, @NonNull Callback<BlockedPhoneNumber> callback) {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            callback.deliver(null);
            return;
        }
        HistoryRepository.getInstance().executeInBackground(() -> this.runFindItem(memberId, itemId, callback));
    }

    public void findItemByNameAsync(long memberId, @NonNull String phoneNumber, @NonNull Callback<BlockedPhoneNumber> callback) {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            callback.deliver(null);
            return;
        }
        HistoryRepository.getInstance().executeInBackground(() -> this.runFindItemByName(memberId, phoneNumber, callback));
    }

    /**
     * Same as findItem but looked up by standard contact id.
     */
    @Nullable
    public BlockedPhoneNumber findItemByRef(long memberId, long itemId) {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return null;
        }
        ContentValues values = BlockedNumberDao.getInstance().getBlockedPhoneNumberByStandardContactId(memberId, itemId);
        if (values != null) {
            return new BlockedPhoneNumber(values);
        }
        return null;
    }

    public void findItemByRefAsync(long memberId, long itemId, @NonNull Callback<BlockedPhoneNumber> callback) {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            callback.deliver(null);
            return;
        }
        HistoryRepository.getInstance().executeInBackground(() -> this.runFindItemByRef(memberId, itemId, callback));
    }

    /**
     * Returns the DAO's Long id as is; null may mean logged out or no match.
     */
    @Nullable
    public Long findIdByName(long memberId, @NonNull String phoneNumber) {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return null;
        }
        return BlockedNumberDao.getInstance().getBlockedPhoneNumberId(memberId, phoneNumber);
    }

    public void findIdByNameAsync(long memberId, @NonNull String phoneNumber, @NonNull Callback<Long> callback) {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            callback.deliver(null);
            return;
        }
        HistoryRepository.getInstance().executeInBackground(() -> this.runFindIdByName(memberId, phoneNumber, callback));
    }

    /**
     * Returns the id that getBlockedPhoneNumberIdByStandardContactId finds for the member and
     * contact id, not a count computed here.
     */
    @Nullable
    public Long findCount(long memberId, long itemId) {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return null;
        }
        return BlockedNumberDao.getInstance().getBlockedPhoneNumberIdByStandardContactId(memberId, itemId);
    }

    public void findCountAsync(long memberId, long itemId, @NonNull Callback<Long> callback) {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            callback.deliver(null);
            return;
        }
        HistoryRepository.getInstance().executeInBackground(() -> this.runFindCount(memberId, itemId, callback));
    }

    /**
     * Being logged out or passing an empty phoneNumbers list returns a new empty list before the
     * DAO is called, so getBlockedPhoneNumbers never sees an empty list from here.
     */
    @NonNull
    public List<BlockedPhoneNumber> listItemsByNames(long memberId, @NonNull List<String> phoneNumbers) {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext()) || phoneNumbers.isEmpty()) {
            return new ArrayList<>();
        }
        // Rows are mapped with EntryValuesMapper(0) and collected. The cast to
        // List<BlockedPhoneNumber> is unchecked, so a wrong element type would surface only when
        // an element is read.
        return (List<BlockedPhoneNumber>) BlockedNumberDao.getInstance().getBlockedPhoneNumbers(memberId, phoneNumbers).stream()
                .map(new EntryValuesMapper(0))
                .collect(Collectors.toList());
    }

    /**
     * Unlike listItemsByNames, an empty query still reaches searchBlockedPhoneNumbers.
     */
    @NonNull
    public List<BlockedPhoneNumber> listItemsByKey(long memberId, @NonNull String query) {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return new ArrayList<>();
        }
        return (List<BlockedPhoneNumber>) BlockedNumberDao.getInstance().searchBlockedPhoneNumbers(memberId, query).stream()
                .map(new EntryValuesMapper(0))
                .collect(Collectors.toList());
    }

    /**
     * Being logged out at call time delivers null, not an empty list; a logout after queuing
     * delivers an empty list from listItemsByKey.
     */
    public void listItemsByKeyAsync(long memberId, @NonNull String query, @NonNull Callback<List<BlockedPhoneNumber>> callback) {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            callback.deliver(null);
            return;
        }
        HistoryRepository.getInstance().executeInBackground(() -> this.runListItemsByKey(memberId, query, callback));
    }

    /**
     * Returns the conversation id found by getStandardConversationIdByPhoneNumber; null when
     * logged out.
     */
    @Nullable
    public Long findIdByKey(long memberId, @NonNull String phoneNumber) {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return null;
        }
        return BlockedNumberDao.getInstance().getStandardConversationIdByPhoneNumber(memberId, phoneNumber);
    }

    public void findIdByKeyAsync(long memberId, @NonNull String phoneNumber, @NonNull Callback<Long> callback) {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            callback.deliver(null);
            return;
        }
        HistoryRepository.getInstance().executeInBackground(() -> this.runFindIdByKey(memberId, phoneNumber, callback));
    }

    /**
     * Delivers null when logged out at call time, and false if logged out by the time the queued
     * task runs.
     */
    public void isFlagSetAsync(long memberId, @NonNull Callback<Boolean> callback) {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            callback.deliver(null);
            return;
        }
        HistoryRepository.getInstance().executeInBackground(() -> this.runIsFlagSet(memberId, callback));
    }

    /**
     * Reports BlockedNumberDao.isBlockedNumberStored for memberId; when logged out it returns
     * false, the same as nothing stored.
     */
    public boolean isFlagSet(long memberId) {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
            return false;
        }
        return BlockedNumberDao.getInstance().isBlockedNumberStored(memberId);
    }

    /**
     * Each run method calls its synchronous counterpart, which checks login again. It stores the
     * result in a local captured by the posted lambda and delivers it through runOnMainThread; the
     * raw Callback boxes the boolean to Boolean.
     */
    private void runCheckFlag(long memberId, Callback callback) {
        boolean result = this.checkFlag(memberId);
        HistoryRepository.getInstance().runOnMainThread(() -> callback.deliver(result));
    }

    private void runFindItem(long memberId, long itemId, Callback callback) {
        BlockedPhoneNumber result = this.findItem(memberId, itemId);
        HistoryRepository.getInstance().runOnMainThread(() -> callback.deliver(result));
    }

    private void runFindItemByName(long memberId, String phoneNumber, Callback callback) {
        BlockedPhoneNumber result = this.findItemByName(memberId, phoneNumber);
        HistoryRepository.getInstance().runOnMainThread(() -> callback.deliver(result));
    }

    private void runFindItemByRef(long memberId, long itemId, Callback callback) {
        BlockedPhoneNumber result = this.findItemByRef(memberId, itemId);
        HistoryRepository.getInstance().runOnMainThread(() -> callback.deliver(result));
    }

    private void runFindIdByName(long memberId, String phoneNumber, Callback callback) {
        Long result = this.findIdByName(memberId, phoneNumber);
        HistoryRepository.getInstance().runOnMainThread(() -> callback.deliver(result));
    }

    private void runFindCount(long memberId, long itemId, Callback callback) {
        Long result = this.findCount(memberId, itemId);
        HistoryRepository.getInstance().runOnMainThread(() -> callback.deliver(result));
    }

    /**
     * listItemsByKey never returns null, so this path always delivers a list, possibly empty.
     */
    private void runListItemsByKey(long memberId, String query, Callback callback) {
        List result = this.listItemsByKey(memberId, query);
        HistoryRepository.getInstance().runOnMainThread(() -> callback.deliver(result));
    }

    private void runFindIdByKey(long memberId, String phoneNumber, Callback callback) {
        Long result = this.findIdByKey(memberId, phoneNumber);
        HistoryRepository.getInstance().runOnMainThread(() -> callback.deliver(result));
    }

    private void runIsFlagSet(long memberId, Callback callback) {
        boolean result = this.isFlagSet(memberId);
        HistoryRepository.getInstance().runOnMainThread(() -> callback.deliver(result));
    }
}
