package ui.list;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dravenex.sl2.CTAppExtension;

import java.util.List;
import java.util.function.Consumer;

import app.brilemex.EventBus;
import app.chat.model.BlockedPhoneNumber;
import app.contacts.Callback;
import app.contacts.ItemGateway;
import app.sync.BulkDeleteResult;
import app.tasks.PhoneNumberService;
import model.BlockedNumber;
import phonerequest.ContactQuery;
import phonerequest.ListBlockedNumbersRequest;
import util.AppPreferences;

/**
 * What the blocked-numbers screen works on: the stored blocked numbers of the signed-in member,
 * the list and unblock requests to the backend (their replies come back as bus events), and the
 * event bus itself. The list requests of one screen carry its own request id.
 */
public class DomainRepository {

    private static long nextRequestId = 1;

    private final long requestId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DomainRepository(int unused) {
        synchronized (DomainRepository.class) {
            requestId = nextRequestId++;
        }
    }

    private long memberId() {
        return AppPreferences.getLegacyLong(CTAppExtension.getAppContext());
    }

    public long getRequestId() {
        return requestId;
    }

    @NonNull
    public EventBus getEventBus() {
        return EventBus.getInstance();
    }

    /** The stored blocked numbers matching the query (all of them for an empty one), on the main thread. */
    public void loadDomains(@NonNull String query, @NonNull Callback<List<BlockedPhoneNumber>> callback) {
        ItemGateway.getInstance().listItemsByKeyAsync(memberId(), query, callback);
    }

    /** Asks the backend for the whole blocked list again; the reply is EVENT_LIST_BLOCKED_PHONE_NUMBERS. */
    @NonNull
    public BulkDeleteResult getDefaultQuery() {
        ListBlockedNumbersRequest request = new ListBlockedNumbersRequest(memberId());
        request.requestId = requestId;
        request.isFullSync = true;
        return PhoneNumberService.getInstance().queueListBlockedPhoneNumbers(request, false);
    }

    /** Unblocks the stored number with this id; the reply is EVENT_UNBLOCK_PHONE_NUMBER. */
    @NonNull
    public BulkDeleteResult buildQuery(long blockedPhoneNumberId) {
        ContactQuery query = new ContactQuery(memberId());
        query.phoneNumberId = blockedPhoneNumberId;
        return PhoneNumberService.getInstance().queueUnblockPhoneNumber(query);
    }

    /** The stored row of a number the backend has just blocked (saved before its event), on the main thread. */
    public void cacheBlockedNumber(@Nullable BlockedNumber phoneNumber, @NonNull Callback<BlockedPhoneNumber> callback) {
        if (phoneNumber == null || phoneNumber.phoneNumber == null) {
            callback.deliver(null);
            return;
        }
        ItemGateway.getInstance().findItemByNameAsync(memberId(), phoneNumber.phoneNumber, callback);
    }

    /** Runs the handler with the event on the main thread. */
    public void dispatch(@NonNull Consumer<Object> handler, @Nullable Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            handler.accept(event);
        } else {
            mainHandler.post(() -> handler.accept(event));
        }
    }
}
