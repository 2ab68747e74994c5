/*
 * Accepts scheduled-message operations, runs checkConnectivity for each, and posts the work only
 * when the result is SUCCESS, returning that result to the caller at once. Each posted lambda
 * calls a private wrapper that reaches a public @WorkerThread *Task method. That method returns
 * early when BaseService.isActive() is false, calls the matching method on the settings provider
 * from ComponentRegistry, and logs exceptions instead of throwing them. Adding a message can also
 * report back through a callback, which addScheduledMessageWithCallback delivers through
 * postToMain on both of its branches.
 */
package app.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.chat.model.LogCategory;
import app.gateway.ComponentRegistry;
import app.log.Logger3;
import app.schedule.ScheduledMessageMeta;
import app.sync.BulkDeleteResult;
import app.sync.ResultCallback;

import scheduled.ScheduledMessageAddRequest;
import scheduled.ScheduledMessageDeleteRequest;
import scheduled.ScheduledMessageDisableRequest;
import scheduled.ScheduledMessageEnableRequest;
import scheduled.ScheduledMessageRequest;
import scheduled.ScheduledMessageUpdateRequest;
import scheduled.SyncChangeEvent;

public class ScheduledMessageManager extends BaseService {
    public final String TAG = ScheduledMessageManager.class.getSimpleName();
    /**
     * Set once under the class lock by getInstance; it is volatile so readers see the fully built
     * object.
     */
    public static volatile ScheduledMessageManager INSTANCE;

    public ScheduledMessageManager() {
        super(0);
    }

    /**
     * Double-checked lazy creation: the volatile field is read once on the fast path and again
     * under the lock, so racing threads create only one instance.
     */
    public static ScheduledMessageManager getInstance() {
        ScheduledMessageManager result = INSTANCE;
        if (result == null) {
            synchronized (ScheduledMessageManager.class) {
                result = INSTANCE;
                if (result == null) {
                    result = new ScheduledMessageManager();
                    INSTANCE = result;
                }
            }
        }
        return result;
    }

    /**
     * forceLastUpdate only picks the runner: true posts through postQueued and false through
     * postDefault. Both routes end in listScheduledMessagesTask with the same request.
     */
    @NonNull
    public BulkDeleteResult listScheduledMessages(@NonNull ScheduledMessageRequest request, boolean
            forceLastUpdate) {
        // When the check fails nothing is posted, and the failing result is returned as is.
        BulkDeleteResult checkResult = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == checkResult) {
            if (forceLastUpdate) {
                postQueued(() -> ScheduledMessageManager.this.listScheduledMessagesRunnable(request));
            } else {
                postDefault(() -> ScheduledMessageManager.this.listScheduledMessagesDeferred(request));
            }
        }
        return  checkResult;
    }

    @NonNull
    public BulkDeleteResult addScheduledMessage(@NonNull final ScheduledMessageAddRequest request) {
        BulkDeleteResult checkResult = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == checkResult) {
            postQueued(() -> ScheduledMessageManager.this.addScheduledMessageRunnable(request));
        }
        return  checkResult;
    }

    /**
     * When connectivity fails, the callback gets that result and a null meta without any request
     * being made. When it passes, the callback gets SUCCESS together with whatever
     * addScheduledMessageTask returned, which is null if the service was inactive or the call
     * threw.
     */
    public void addScheduledMessageWithCallback(@NonNull final ScheduledMessageAddRequest request,
                                                @NonNull final ResultCallback<ScheduledMessageMeta> callback) {
        BulkDeleteResult checkResult = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == checkResult) {
            postQueued(() -> ScheduledMessageManager.this.addScheduledMessageCallbackTask(request, callback,
                    checkResult));
        } else {
            // Nothing goes to the background runner here, so the failure reaches the callback
            // without a provider call.
            postToMain(() -> callback.onResult(checkResult, null));
        }
    }

    @NonNull
    public  BulkDeleteResult updateScheduledMessage(@NonNull final ScheduledMessageUpdateRequest request) {
        BulkDeleteResult checkResult = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == checkResult) {
            postQueued(() -> ScheduledMessageManager.this.updateScheduledMessageRunnable(request));
        }
        return  checkResult;
    }

    @NonNull
    public  BulkDeleteResult deleteScheduledMessage(@NonNull final ScheduledMessageDeleteRequest request) {
        BulkDeleteResult checkResult = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == checkResult) {
            postQueued(() -> ScheduledMessageManager.this.deleteScheduledMessageRunnable(request));
        }
        return  checkResult;
    }

    @NonNull
    public  BulkDeleteResult enableScheduledMessage(@NonNull final ScheduledMessageEnableRequest request) {
        BulkDeleteResult checkResult = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == checkResult) {
            postQueued(() -> ScheduledMessageManager.this.enableScheduledMessageRunnable(request));
        }
        return  checkResult;
    }

    @NonNull
    public  BulkDeleteResult disableScheduledMessage(@NonNull final ScheduledMessageDisableRequest request) {
        BulkDeleteResult checkResult = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == checkResult) {
            postQueued(() -> ScheduledMessageManager.this.disableScheduledMessageRunnable(request));
        }
        return  checkResult;
    }

    /**
     * Details go through postDefault, while add, update, delete, enable and disable are posted
     * through postQueued.
     */
    @NonNull
    public BulkDeleteResult getScheduledMessageDetails(@NonNull SyncChangeEvent syncV2Details) {
        BulkDeleteResult checkResult = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == checkResult) {
            postDefault(() -> ScheduledMessageManager.this.getScheduledMessageDetailsRunnable(syncV2Details));
        }
        return  checkResult;
    }

    /**
     * Returns the provider's meta for the new message, or null when the service is inactive or the
     * provider call throws; the return value does not tell these two cases apart.
     */
    @WorkerThread
    @Nullable
    public final ScheduledMessageMeta addScheduledMessageTask(@NonNull ScheduledMessageAddRequest request) {
        if (!BaseService.isActive()) return null;
        ScheduledMessageMeta response = null;
        try {
            response = ComponentRegistry.getInstance().getSettingsProvider().addScheduledMessage(getContext(), request);
        } catch (Exception error) {
            Logger3.error(TAG, LogCategory.Network, "addScheduledMessage Task Exception", error);
        }
        return response;
    }

    /**
     * Discards the returned meta; only the callback variant passes it on.
     */
    private void addScheduledMessageRunnable(ScheduledMessageAddRequest request) {
        addScheduledMessageTask(request);
    }

    /**
     * checkResult was captured before posting and is SUCCESS on this path, so the callback reports
     * SUCCESS even when response is null.
     */
    private void addScheduledMessageCallbackTask(ScheduledMessageAddRequest request,
                                                 ResultCallback<ScheduledMessageMeta> callback,
                                                 BulkDeleteResult checkResult) {
        ScheduledMessageMeta response = addScheduledMessageTask(request);
        postToMain(() -> callback.onResult(checkResult, response));
    }

    /**
     * Update, delete, enable and disable share one shape: skip when inactive, call the provider,
     * then log and swallow any exception. Their callers get no signal of failure from these
     * methods.
     */
    @WorkerThread
    public final void updateScheduledMessageTask(@NonNull ScheduledMessageUpdateRequest request) {
        if (!BaseService.isActive()) return;
        try {
            ComponentRegistry.getInstance().getSettingsProvider().updateScheduledMessage(getContext(), request);
        } catch (Exception error) {
            Logger3.error(TAG, LogCategory.Network, "updateScheduledMessage Task Exception", error);
        }
    }

    private void updateScheduledMessageRunnable(ScheduledMessageUpdateRequest request) {
        updateScheduledMessageTask(request);
    }

    @WorkerThread
    public final void deleteScheduledMessageTask(@NonNull ScheduledMessageDeleteRequest request) {
        if (!BaseService.isActive()) return;
        try {
            ComponentRegistry.getInstance().getSettingsProvider().deleteScheduledMessage(getContext(), request);
        } catch (Exception error) {
            Logger3.error(TAG, LogCategory.Network, "deleteScheduledMessage Task Exception", error);
        }
    }

    private void deleteScheduledMessageRunnable(ScheduledMessageDeleteRequest request) {
        deleteScheduledMessageTask(request);
    }

    @WorkerThread
    public final void enableScheduledMessageTask(@NonNull ScheduledMessageEnableRequest request) {
        if (!BaseService.isActive()) return;
        try {
            ComponentRegistry.getInstance().getSettingsProvider().enableScheduledMessage(getContext(), request);
        } catch (Exception error) {
            Logger3.error(TAG, LogCategory.Network, "enableScheduledMessage Task Exception", error);
        }
    }

    private void enableScheduledMessageRunnable(ScheduledMessageEnableRequest request) {
        enableScheduledMessageTask(request);
    }

    @WorkerThread
    public final void disableScheduledMessageTask(@NonNull ScheduledMessageDisableRequest request) {
        if (!BaseService.isActive()) return;
        try {
            ComponentRegistry.getInstance().getSettingsProvider().disableScheduledMessage(getContext(), request);
        } catch (Exception error) {
            Logger3.error(TAG, LogCategory.Network, "disableScheduledMessage Task Exception", error);
        }
    }

    private void disableScheduledMessageRunnable(ScheduledMessageDisableRequest request) {
        disableScheduledMessageTask(request);
    }

    @WorkerThread
    public final void getScheduledMessageDetailsTask(@NonNull SyncChangeEvent syncV2Details) {
        if (!BaseService.isActive()) return;
        try {
            ComponentRegistry.getInstance().getSettingsProvider().getScheduledMessageDetails(getContext(), syncV2Details);
        } catch (Exception error) {
            Logger3.error(TAG, LogCategory.Network, "getScheduledMessageDetails Task Exception", error);
        }
    }

    private void getScheduledMessageDetailsRunnable(SyncChangeEvent syncV2Details) {
        getScheduledMessageDetailsTask(syncV2Details);
    }

    /**
     * Used by both list routes; the provider receives the request exactly as given.
     */
    @WorkerThread
    public final void listScheduledMessagesTask(@NonNull ScheduledMessageRequest request) {
        if (!BaseService.isActive()) return;
        try {
            ComponentRegistry.getInstance().getSettingsProvider().listScheduledMessages(getContext(), request);
        } catch (Exception error) {
            Logger3.error(TAG, LogCategory.Network, "ListScheduledMessages Task Exception", error);
        }
    }

    private void listScheduledMessagesRunnable(ScheduledMessageRequest request) {
        listScheduledMessagesTask(request);
    }

    /**
     * Reached from the postDefault branch of listScheduledMessages. Its body matches
     * listScheduledMessagesRunnable, so the two differ only in which runner posts them.
     */
    private void listScheduledMessagesDeferred(ScheduledMessageRequest request) {
        listScheduledMessagesTask(request);
    }
}
