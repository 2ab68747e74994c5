/*
 * Runs recorded-call operations through the config provider from ComponentRegistry. Work is either
 * queued after checkConnectivity() returns SUCCESS, or run synchronously by the Now methods, which
 * still check connectivity first. Task methods return nothing, or null, when the service is
 * inactive or the provider throws, and they log the error under LogCategory.Network.
 */
package app.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.sync.BulkDeleteResult;
import app.sync.ResultCallback;

import app.gateway.ComponentRegistry;

import app.chat.model.LogCategory;

import app.log.Logger3;

import db.UpdateRecordedCallRequest;
import db.ListRecordedCallsRequest;

import app.recording.RecordedCallStatus;

public class VoiceServerTasks extends BaseService {

    /**
     * Lazily created singleton, set under the class lock in getInstance; volatile makes the
     * finished instance visible to other threads.
     */
    public static volatile VoiceServerTasks instance;

    public static VoiceServerTasks getInstance() {
        if (instance == null) {
            synchronized (VoiceServerTasks.class) {
                if (instance == null) {
                    instance = new VoiceServerTasks();
                }
            }
        }
        return instance;
    }

    public final String tag = VoiceServerTasks.class.getSimpleName();

    public VoiceServerTasks() {
        super(0);
    }

    @WorkerThread
    public final void getVoiceServerRecordedCallsTask(@NonNull final ListRecordedCallsRequest request) {
        if (!isActive()) return;
        try {
            // The request goes to the provider's fillDeviceInfo, and the method returns nothing,
            // so callers get no listing back from this class.
            ComponentRegistry.getInstance().getConfigProvider().fillDeviceInfo(getContext(), request);
        } catch (Exception e) {
            Logger3.error(tag, LogCategory.Network, "getVoiceServerRecordedCalls Task Exception", e);
        }
    }

    @WorkerThread
    @Nullable
    public final RecordedCallStatus updateVoiceServerRecordedCallStatusTask(@NonNull UpdateRecordedCallRequest request) {
        if (!isActive()) return null;
        try {
            // The RecordedCallStatus from the provider's fetchAccountInfo is passed back
            // unchanged. It is null when the service is inactive or the call threw.
            return ComponentRegistry.getInstance().getConfigProvider().fetchAccountInfo(getContext(), request);
        } catch (Exception e) {
            Logger3.error(tag, LogCategory.Network, "updateVoiceServerRecordedCallStatus Task Exception", e);
        }
        return null;
    }

    // ==================== Enqueue Methods ====================

    @NonNull
    public BulkDeleteResult getVoiceServerRecordedCalls(@NonNull final ListRecordedCallsRequest request, final boolean queuePriority) {
        final BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            // queuePriority picks postQueued when true and postDefault when false; connectivity is
            // checked before either.
            if (queuePriority) {
                postQueued(() -> getVoiceServerRecordedCallsTask(request));
            } else {
                postDefault(() -> getVoiceServerRecordedCallsTask(request));
            }
        }
        return result;
    }

    @NonNull
    @WorkerThread
    public BulkDeleteResult getVoiceServerRecordedCallsNow(@NonNull final ListRecordedCallsRequest request) {
        // Checks connectivity and, only on SUCCESS, runs the task directly on the calling thread.
        // The value returned is the connectivity result, not the outcome of the task.
        final BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            getVoiceServerRecordedCallsTask(request);
        }
        return result;
    }

    @NonNull
    public BulkDeleteResult updateVoiceServerRecordedCallStatusAsync(@NonNull final UpdateRecordedCallRequest request) {
        final BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            // The plain async status update uses postDefault, whereas the callback variant below
            // uses postQueued.
            postDefault(() -> updateVoiceServerRecordedCallStatusTask(request));
        }
        return result;
    }

    public void updateVoiceServerRecordedCallStatusWithCallback(@NonNull final UpdateRecordedCallRequest request, @NonNull final ResultCallback<RecordedCallStatus> callback) {
        final BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> {
                final RecordedCallStatus status = updateVoiceServerRecordedCallStatusTask(request);
                // The callback gets the pre-queue connectivity result with the task's status,
                // which may be null even under SUCCESS.
                postToMain(() -> callback.onResult(result, status));
            });
        } else {
            postToMain(() -> callback.onResult(result, null));
        }
    }

    @NonNull
    @WorkerThread
    public BulkDeleteResult updateVoiceServerRecordedCallStatusNow(@NonNull final UpdateRecordedCallRequest request) {
        final BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            updateVoiceServerRecordedCallStatusTask(request);
        }
        return result;
    }
}
