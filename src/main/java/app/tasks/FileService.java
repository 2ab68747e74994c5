/*
 * Singleton for file traffic, each operation delegated to the upload client from
 * ComponentRegistry: listing, sending, fetching bytes, streams and bitmaps, file details, and
 * recorded-call downloads. Asynchronous entry points gate on checkConnectivity, post a dispatch
 * method to a TaskDispatcher lane and return the BulkDeleteResult. Synchronous @WorkerThread
 * getters check shutdown, then call a private reader that also requires login. Most failures are
 * logged and turned into null, but the byte and stream readers let IOException reach the caller.
 */
package app.tasks;

import app.sync.BulkDeleteResult;
import app.sync.ResultCallback;

import androidx.annotation.Keep;
import androidx.annotation.WorkerThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import filemodel.BitmapResult;
import filemodel.FileDownloadResponse;
import filemodel.MessageUpdate;

import app.gateway.ComponentRegistry;

import app.request.GetFileDetailsRequest;
import app.request.GetFileRequest;
import app.request.ListFilesRequest;
import app.request.SendFileRequest;

import app.chat.model.LogCategory;

import app.log.Logger3;

import app.chat.model.AttachmentMessage;
import app.chat.model.DownloadRecordedCallRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class FileService extends BaseService {
    /**
     * Set once under the class lock; volatile so threads that read it without the lock see a fully
     * built instance.
     */
    private static volatile FileService sInstance;
    private final String tag = FileService.class.getSimpleName();

    /**
     * Double-checked locking, as in the other services: the inner check under the lock prevents a
     * second instance when two threads race past the outer null check.
     */
    public static FileService getInstance() {
        FileService local = sInstance;
        if (local == null) {
            synchronized (FileService.class) {
                local = sInstance;
                if (local == null) {
                    sInstance = local = new FileService();
                }
            }
        }
        return local;
    }

    private FileService() {
    }

    /**
     * Shutdown is checked here and login in readFileStream. IOException from the upload client is
     * not caught and propagates to the caller.
     */
    @WorkerThread
    @Nullable
    public ByteArrayOutputStream getFileStream(@NonNull GetFileRequest getFileRequest) throws IOException {
        if(BaseService.isShutdown())
            return null;

        return readFileStream(getFileRequest);
    }

    /**
     * The task's outcome is not returned; the result only says whether the request was posted to
     * the queued lane.
     */
    @NonNull
    public BulkDeleteResult listFiles(@NonNull ListFilesRequest listFilesRequest) {
        BulkDeleteResult result = checkConnectivity();

        if(BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> dispatchListFiles(listFilesRequest));
        }
        return result;
    }

    @Deprecated
    @NonNull
    public BulkDeleteResult sendFile(@NonNull SendFileRequest sendFileRequest) {
        // Same posting-only contract as listFiles, but on the default lane.
        BulkDeleteResult result = checkConnectivity();

        if(BulkDeleteResult.SUCCESS == result) {
            postDefault(() -> dispatchSendFile(sendFileRequest));
        }
        return result;
    }

    /**
     * When the connectivity check fails the callback is never called, so callers must act on the
     * returned value. On SUCCESS a non-null callback gets the MessageUpdate on the main thread, or
     * null if the send was skipped or threw.
     */
    @NonNull
    public BulkDeleteResult sendFiles(@NonNull AttachmentMessage sendFilesRequest,
                      @Nullable ResultCallback<MessageUpdate> resultCallback) {
        BulkDeleteResult result = checkConnectivity();

        if(BulkDeleteResult.SUCCESS == result) {
            postDefault(() -> dispatchSendFiles(sendFilesRequest, resultCallback, result));
        }
        return result;
    }

    /**
     * inMainThread chooses where the callback runs: posted to the main thread, or invoked
     * directly. When it is false and the check fails, the callback runs on the caller's own thread
     * before this method returns; when the check succeeds, it runs on the queued worker.
     */
    @Keep
    public void downloadRecordedCall(@NonNull DownloadRecordedCallRequest downloadRecordedCallRequest,
                                     boolean inMainThread,
                          @NonNull ResultCallback<FileDownloadResponse> resultCallback) {
        BulkDeleteResult result = checkConnectivity();

        if(BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> deliverRecordedCall(downloadRecordedCallRequest, inMainThread, resultCallback, result));
        } else {
            if (inMainThread) {
                postToMain(() -> resultCallback.onResult(result, null));
            } else {
                resultCallback.onResult(result, null);
            }
        }
    }

    /**
     * Same contract as getFileStream, but looks the file up by attachment id.
     */
    @WorkerThread
    @Nullable
    public ByteArrayOutputStream getFileBytes(@NonNull String attachmentId) throws IOException {
        if(BaseService.isShutdown())
            return null;

        return readFileBytes(attachmentId);
    }

    /**
     * Runs synchronously on the calling worker thread; it returns null on shutdown, logout or an
     * exception caught in getFileBitmap.
     */
    @WorkerThread
    @Nullable
    public BitmapResult getFileBitmapAsync(@NonNull GetFileRequest getFileRequest) {
        if(BaseService.isShutdown())
            return null;

        return getFileBitmap(getFileRequest);
    }

    /**
     * Posted on the default lane. getFileDetails discards the details response, so only the
     * posting result reaches the caller.
     */
    @NonNull
    public BulkDeleteResult requestFileDetails(@NonNull GetFileDetailsRequest getFileDetailsRequest) {
        BulkDeleteResult result = checkConnectivity();

        if(BulkDeleteResult.SUCCESS == result) {
            postDefault(() -> dispatchFileDetails(getFileDetailsRequest));
        }
        return result;
    }

    /**
     * Null means logged out, shut down or a caught exception; deliverRecordedCall still passes
     * SUCCESS along with it.
     */
    @WorkerThread
    @Nullable
    private FileDownloadResponse fetchRecordedCallFile(@NonNull DownloadRecordedCallRequest getRecordedCallRequest) {
        if(!isActive()) return null;

        try {
            return ComponentRegistry.getInstance().getUploadClient().downloadRecordedCallFile(getContext(), getRecordedCallRequest);
        } catch (Exception e) {
            Logger3.logError(tag, LogCategory.Message,"downloadRecordedCallFile Task Exception", e);
        }
        return null;
    }

    /**
     * No try/catch here: IOException and runtime exceptions from the upload client propagate
     * through getFileBytes.
     */
    @WorkerThread
    @Nullable
    private ByteArrayOutputStream readFileBytes(@NonNull String attachmentId) throws IOException {
        if(!isActive()) return null;

        return ComponentRegistry.getInstance().getUploadClient().getFileBytes(getContext(), attachmentId);
    }

    @WorkerThread
    @Nullable
    private BitmapResult getFileBitmap(@NonNull GetFileRequest getFileRequest) {
        if(!isActive()) return null;

        try {
            return ComponentRegistry.getInstance().getUploadClient().getFileBitmap(getContext(), getFileRequest);
        } catch (Exception e) {
            Logger3.logError(tag, LogCategory.Message, "getFileBitmap Task Exception", e);
        }
        return null;
    }

    @WorkerThread
    private void getFileDetails(@NonNull GetFileDetailsRequest getFileDetailsRequest) {
        if(!isActive()) return;

        try {
            ComponentRegistry.getInstance().getUploadClient().getFileDetails(getContext(), getFileDetailsRequest);
        } catch (Exception ep) {
            Logger3.logError(tag, LogCategory.Message,"Get File Details Task Exception", ep);
        }
    }

    @WorkerThread
    @Nullable
    private ByteArrayOutputStream readFileStream(@NonNull GetFileRequest getFileRequest) throws IOException {
        if(!isActive()) return null;

        return ComponentRegistry.getInstance().getUploadClient().getFile(getContext(), getFileRequest);
    }

    /**
     * Runs on the queued worker; result is the SUCCESS captured before posting, whatever the
     * download returned.
     */
    private void deliverRecordedCall(DownloadRecordedCallRequest downloadRecordedCallRequest,
                                     boolean inMainThread,
                                     ResultCallback resultCallback, BulkDeleteResult result) {
        FileDownloadResponse response = fetchRecordedCallFile(downloadRecordedCallRequest);

        if(inMainThread) {
            postToMain(() -> resultCallback.onResult(result, response));
        } else {
            resultCallback.onResult(result, response);
        }
    }

    private void dispatchFileDetails(GetFileDetailsRequest getFileDetailsRequest) {
        getFileDetails(getFileDetailsRequest);
    }

    private void dispatchListFiles(ListFilesRequest listFilesRequest) {
        listFilesTask(listFilesRequest);
    }

    private void dispatchSendFile(SendFileRequest sendFileRequest) {
        sendFileTask(sendFileRequest);
    }

    /**
     * A null callback means fire-and-forget: the send still runs, but nothing is posted back.
     */
    private void dispatchSendFiles(AttachmentMessage sendFilesRequest, ResultCallback resultCallback,
                                   BulkDeleteResult result) {
        MessageUpdate response = sendFilesTask(sendFilesRequest);
        if (resultCallback != null) {
            postToMain(() -> resultCallback.onResult(result, response));
        }
    }

    @WorkerThread
    private void listFilesTask(@NonNull ListFilesRequest listFilesRequest) {
        if(!isActive()) return;

        try {
            ComponentRegistry.getInstance().getUploadClient().listFiles(getContext(), listFilesRequest);
        } catch (Exception e) {
            Logger3.logError(tag, LogCategory.Message,"List Files Task Exception", e);
        }
    }

    @Deprecated
    @WorkerThread
    private void sendFileTask(@NonNull SendFileRequest sendFileRequest) {
        if(!isActive()) return;

        try {
            ComponentRegistry.getInstance().getUploadClient().sendFile(getContext(), sendFileRequest);
        } catch (Exception e) {
            Logger3.logError(tag, LogCategory.Network, "Send File Task Exception", e);
        }
    }

    /**
     * Catches every exception and returns null, which dispatchSendFiles forwards as a null
     * MessageUpdate.
     */
    @WorkerThread
    @Nullable
    private MessageUpdate sendFilesTask(@NonNull AttachmentMessage sendFilesRequest) {
        if (!isActive())
            return null;

        try {
            return ComponentRegistry.getInstance().getUploadClient().sendFiles(getContext(), sendFilesRequest);
        } catch (Exception e) {
            Logger3.logError(tag, LogCategory.Network, "Send Files Task Exception", e);
        }
        return null;
    }
}
