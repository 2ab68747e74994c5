/*
 * File transfer gateway over FileServiceFacade. Most methods write the stored auth token and the
 * account-status action onto the caller's request before forwarding; getFileBytes sends only a
 * path. The @WorkerThread methods return their results directly and are meant for a background
 * thread, while getFileDetails, listFiles and sendFile return nothing. The token is set through
 * setAuthToken on most request types, but by direct field write on DownloadRecordedCallRequest and
 * AttachmentMessage.
 */
package app.gateway;

import android.content.Context;

import androidx.annotation.WorkerThread;
import androidx.annotation.NonNull;

import app.request.GetFileDetailsRequest;
import app.request.GetFileRequest;
import app.request.ListFilesRequest;
import app.request.SendFileRequest;
import app.store.AccountInfoStore;

import filetransfer.FileServiceFacade;

import filemodel.BitmapResult;
import filemodel.FileDownloadResponse;
import filemodel.MessageUpdate;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import util.AppPreferences;

import app.chat.model.AttachmentMessage;
import app.chat.model.DownloadRecordedCallRequest;

public class UploadClient {

    public static UploadClient INSTANCE;

    public static final String TAG = "k";

    public static UploadClient getInstance() {

        if (INSTANCE == null) {
            INSTANCE = new UploadClient();
        }

        return INSTANCE;
    }


    /**
     * The stored legacy text is written straight into the authToken field.
     * The download result is returned unchanged.
     */
    @WorkerThread
    public FileDownloadResponse downloadRecordedCallFile(@NonNull final Context context, @NonNull final DownloadRecordedCallRequest payload) {

        // The token and account status are read anew on each call, so a login change between calls
        // is picked up without recreating this client.
        String authToken = AppPreferences.getLegacyText(context);
        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));

        payload.authToken = authToken;
        payload.setAction(action);

        return FileServiceFacade.getInstance().downloadRecordedCallFile(payload);
    }


    /**
     * Only the path is forwarded to getExternalFile, with no token or action, and an IOException
     * propagates to the caller.
     */
    @WorkerThread
    public ByteArrayOutputStream getFileBytes(final Context context, @NonNull String filePath) throws IOException {

        return FileServiceFacade.getInstance().getExternalFile(filePath);
    }


    @WorkerThread
    public BitmapResult getFileBitmap(final Context context, final GetFileRequest request) {

        String authToken = AppPreferences.getLegacyText(context);
        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));

        request.setAuthToken(authToken);
        request.setAction(action);

        return FileServiceFacade.getInstance().getFileBitmap(request);
    }


    /**
     * Void: the file details are not returned through this call.
     */
    public void getFileDetails(final Context context, final GetFileDetailsRequest payload) {

        String authToken = AppPreferences.getLegacyText(context);
        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));

        payload.setAuthToken(authToken);
        payload.setAction(action);

        FileServiceFacade.getInstance().getFileDetails(payload);
    }

    /**
     * Uses the same request type and stamping as getFileBitmap but returns the raw byte stream. An
     * IOException is passed on to the caller.
     */
    @WorkerThread
    public ByteArrayOutputStream getFile(final Context context, final GetFileRequest request) throws IOException {

        String authToken = AppPreferences.getLegacyText(context);
        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));

        request.setAuthToken(authToken);
        request.setAction(action);

        return FileServiceFacade.getInstance().getFileStream(request);
    }


    /**
     * Returns nothing; any file list is left to FileServiceFacade.listFiles.
     */
    public void listFiles(final Context context, final ListFilesRequest payload) {

        String authToken = AppPreferences.getLegacyText(context);
        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));

        payload.setAuthToken(authToken);
        payload.setAction(action);

        FileServiceFacade.getInstance().listFiles(payload);
    }


    @Deprecated
    public void sendFile(final Context context, final SendFileRequest payload) {

        String authToken = AppPreferences.getLegacyText(context);
        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));

        payload.setAuthToken(authToken);
        payload.setAction(action);

        FileServiceFacade.getInstance().sendFile(payload);
    }

    /**
     * Like downloadRecordedCallFile, this writes the stored text into authToken before sendFiles runs, and
     * returns its MessageUpdate.
     */
    public @NonNull
    MessageUpdate sendFiles(final @NonNull Context context, final @NonNull AttachmentMessage request) {

        String authToken = AppPreferences.getLegacyText(context);
        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));

        request.authToken = authToken;
        request.setAction(action);

        return FileServiceFacade.getInstance().sendFiles(request);
    }
}
