/*
 * Each public enqueue first runs the connectivity check and posts a worker task to the queue only
 * when that check returns SUCCESS, so the value the caller gets says whether the work was queued,
 * never how the server answered. The queued task later checks that the service is still active,
 * sends the request through the component registry's sender, and routes the answer to the MBN
 * listener or, for the primary-MBN request, to a new ProfileEventHandler. Exceptions inside a task
 * are logged and swallowed, so no handler hears of them.
 */
package app.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.call.MbnListCallback;
import app.chat.model.LogCategory;
import app.events.MbnEventListener;
import app.gateway.ComponentRegistry;
import app.log.Logger3;
import app.model.mbn.MbnRecord;
import app.model.mbn.MbnsRecord;
import app.sync.BulkDeleteResult;
import app.call.ProfileEventHandler;
import app.request.SetPrimaryMbnRequest;
import response.BaseResponse;
import response.ResponseWithInfo;
import request.ContactSyncRequest;
import request.MbnRequest;

/**
 * Queues the MBN look-ups: the details of one MBN (GetMbnDetails, for the group or conversation it
 * is assigned to) and a page of the organization's MBNs (ListMbns). Each reply goes to the MBN
 * result listener, which stores it and announces it on the event bus.
 */
public class ContactSyncQueue extends BaseService {

    /**
     * Volatile so that a thread seeing a non-null value in the unlocked check of getInstance also
     * sees the fully constructed object.
     */
    public static volatile ContactSyncQueue instance;

    public static ContactSyncQueue getInstance() {
        if (instance == null) {
            synchronized (ContactSyncQueue.class) {
                // Checked again under the lock: two threads that both saw null at the outer check
                // would otherwise each build an instance.
                if (instance == null) {
                    instance = new ContactSyncQueue();
                }
            }
        }
        return instance;
    }

    public final String tag = ContactSyncQueue.class.getSimpleName();

    /**
     * One listener instance serves every details and list task this queue runs.
     */
    public final MbnEventListener listener = new MbnListCallback();

    public ContactSyncQueue() {
        super(0);
    }

    @NonNull
    public BulkDeleteResult enqueue(@NonNull final ContactSyncRequest request) {
        // On NO_INTERNET_CONNECTION or SHUTDOWN nothing is posted and that value goes straight
        // back; BulkDeleteResult.isValid turns it into a toast and false.
        final BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> getMbnDetailsTask(request));
        }
        return result;
    }

    @NonNull
    public BulkDeleteResult add(@NonNull final ContactSyncRequest request) {
        return enqueue(request);
    }

    @NonNull
    public BulkDeleteResult enqueue(@NonNull final MbnRequest request) {
        final BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> listMbnsTask(request));
        }
        return result;
    }

    /** Sets an MBN as the member's primary one (SetMbnAsPrimary); the reply is announced by the profile handler. */
    @NonNull
    public BulkDeleteResult enqueue(@NonNull final SetPrimaryMbnRequest request) {
        final BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> setPrimaryMbnTask(request));
        }
        return result;
    }

    @WorkerThread
    public final void setPrimaryMbnTask(@NonNull SetPrimaryMbnRequest request) {
        // A task queued before the service stopped returns here without calling any handler.
        if (!isActive()) return;
        try {
            BaseResponse response = ComponentRegistry.getInstance().getSchemaRegistry().sendPolicyUpdate(getContext(), request);
            if (response != null && response.isSuccess()) {
                ResponseWithInfo reply = new ResponseWithInfo();
                reply.setResponse(response);
                reply.setInfo(request);
                new ProfileEventHandler().onMbnSetAsPrimary(reply);
            } else {
                // Failure is reported with the server's error message, or with null when no
                // response came at all.
                new ProfileEventHandler().onMbnSetAsPrimaryFailed(response != null ? response.getErrorMessage() : null);
            }
        } catch (Exception e) {
            Logger3.error(tag, LogCategory.Network, "SetMbnAsPrimary Task Exception", e);
        }
    }

    @WorkerThread
    public final void getMbnDetailsTask(@NonNull ContactSyncRequest request) {
        if (!isActive()) return;
        try {
            MbnRecord record = ComponentRegistry.getInstance().getMessageSender().fetchToken(getContext(), request);
            // A reply marked successful but holding no MBN still counts as a failure.
            if (record != null && record.isSuccess() && record.getMbn() != null) {
                listener.onMbnDetailsReceived(record);
            } else {
                if (record == null) {
                    // With no reply at all, a blank record carrying the request in status is built
                    // so the failure handler still receives the request that failed.
                    record = new MbnRecord();
                    record.status = request;
                }
                listener.onMbnDetailsFailed(record);
            }
        } catch (Exception e) {
            Logger3.error(tag, LogCategory.Network, "GetMbnDetails Task Exception", e);
        }
    }

    @WorkerThread
    public final void listMbnsTask(@NonNull MbnRequest request) {
        if (!isActive()) return;
        try {
            MbnsRecord records = ComponentRegistry.getInstance().getMessageSender().notifyToken(getContext(), request);
            if (records != null && records.isSuccess() && records.getMbns() != null) {
                listener.onMbnsListed(records);
            } else {
                if (records == null) {
                    records = new MbnsRecord();
                    // As in the details task, the empty list record carries the request, here in
                    // info.
                    records.info = request;
                }
                listener.onListMbnsFailed(records);
            }
        } catch (Exception e) {
            Logger3.error(tag, LogCategory.Network, "ListMbns Task Exception", e);
        }
    }
}
