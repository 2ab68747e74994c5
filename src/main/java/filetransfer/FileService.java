/*
 * Performs the app's file network calls: downloading recorded calls, raw files and bitmaps,
 * fetching file details, listing files, and uploading one or several files. Each method follows
 * the same path. It takes a request id from Logger3, logs the request, and hands the request's
 * action and JSON to the NetworkClient singleton. Where a text body comes back, a dedicated parser
 * turns it into a model object. The recorded-call download, details lookup and listing catch
 * exceptions and log the response in a finally block. The stream downloads propagate IOException,
 * and the two uploads let exceptions propagate.
 */
package filetransfer;

import filemodel.BitmapResult;
import filemodel.FileDetails;
import filemodel.FileListResponse;
import filemodel.FileMessageResponse;
import filemodel.FileDownloadResponse;
import filemodel.MessageUpdate;

import androidx.annotation.WorkerThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.concurrent.atomic.AtomicInteger;

import app.request.GetFileDetailsRequest;
import app.request.GetFileRequest;
import app.request.ListFilesRequest;
import app.request.SendFileRequest;

import app.chat.model.AttachmentMessage;
import app.chat.model.DownloadRecordedCallRequest;

import app.log.Logger3;
import app.chat.model.LogCategory;
import app.message.MessageEventDispatcher.HttpMethod;

import network.NetworkClient;

import org.json.JSONObject;

import parser.fileinfo.FileDetailsParser;
import parser.fileinfo.FileListParser;
import parser.transfer.FileDownloadParser;
import parser.transfer.SendFileParser;
import parser.transfer.SendFilesParser;

public class FileService {

    public static final String TAG = "b";
    /**
     * Holds the shared instance; it is public and not final, so code outside the class can replace
     * it.
     */
    public static FileService instance;

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static FileService getInstance() {
        if (instance == null) {
            instance = new FileService();
        }
        return instance;
    }

    /**
     * Downloads the recorded call file for the given request.
     *
     * @param request The request containing the necessary details for downloading the file.
     * @return A FileDownloadResponse object containing the downloaded file information, never null.
     */
    @WorkerThread
    @NonNull
    public FileDownloadResponse downloadRecordedCallFile(@NonNull DownloadRecordedCallRequest request) {
        // Stays null until a parse succeeds, so the finally block logs null when the body was
        // missing or an exception was thrown.
        FileDownloadResponse fileDownloadResponse = null;
        // The same id is passed to logRequest and logResponse, which pairs the two log entries for
        // this call.
        int requestId = Logger3.generateRequestId(request);
        Logger3.logRequest(TAG, LogCategory.Network, "DownloadRecordedCallFile", HttpMethod.POST, request, requestId);
        try {
            String body = NetworkClient.getInstance().sendRequest(request.action, request.buildJson(false), HttpMethod.POST.name());
            if (body != null) {
                fileDownloadResponse = new FileDownloadParser().parse(body);
                // A null parse result is swapped for an empty response before the finally block
                // runs, so that log shows the empty object rather than null.
                if (fileDownloadResponse == null) {
                    fileDownloadResponse = new FileDownloadResponse();
                    Logger3.logError(TAG, LogCategory.Network, "downloadRecordedCallFile: DownloadRecordedCallFileResponseParser return null");
                }
            } else {
                Logger3.logError(TAG, LogCategory.Network, "downloadRecordedCallFile: Unable to get response from server");
            }
        } catch (Exception e) {
            Logger3.logException(TAG, LogCategory.Network, "downloadRecordedCallFile", e);
        } finally {
            // Runs on every path, including after an exception, so each logged request gets a
            // matching response entry.
            Logger3.logResponse(TAG, LogCategory.Network, "downloadRecordedCallFile", request.action, requestId, fileDownloadResponse);
        }

        // Keeps the @NonNull contract: a missing body or a caught exception leaves the field null,
        // which becomes a fresh empty FileDownloadResponse.
        return fileDownloadResponse == null ? new FileDownloadResponse() : fileDownloadResponse;
    }

    /**
     * Returns a ByteArrayOutputStream containing the contents of a file retrieved from the given URL.
     *
     * @param url The URL of the file to retrieve.
     * @return A ByteArrayOutputStream containing the contents of the file.
     * @throws IOException If an I/O error occurs while retrieving the file.
     */
    @WorkerThread
    public ByteArrayOutputStream getExternalFile(@NonNull String url) throws IOException
    {
        // The id is derived from the URL string, and a new empty GetFileRequest is passed only to
        // satisfy the logging signature.
        int requestId = Logger3.generateRequestId(url);
        Logger3.logRequest(TAG, LogCategory.Network, "GetExternalFile(Input Stream):" + url, HttpMethod.GET, new GetFileRequest(), requestId);
        // No JSON body and no target file are passed here (both null), and the mode argument is 2,
        // whereas getFileStream passes 0. No response is logged, and an IOException reaches the
        // caller.
        return NetworkClient.getInstance().downloadStream(url, null, null, 2, requestId);
    }

    /**
     * Fetches an image by POST and returns it together with the HTTP status. The AtomicInteger
     * serves as an out-parameter that downloadBitmap can write the status code into.
     */
    @WorkerThread
    public BitmapResult getFileBitmap(GetFileRequest getFileRequest) {
        BitmapResult bitmapResult = new BitmapResult();
        // Stays -1 unless downloadBitmap sets it, so the returned responseCode is -1 when no
        // status was recorded.
        AtomicInteger httpResponseCode = new AtomicInteger(-1);

        String action = getFileRequest.getAction();

        int requestId = Logger3.generateRequestId(getFileRequest);
        Logger3.logRequest(TAG, LogCategory.Network, "GetFile (Bitmap)", HttpMethod.POST, getFileRequest, requestId);

        bitmapResult.bitmap = NetworkClient.getInstance().downloadBitmap(
                action,
                getFileRequest.buildJson(false),
                httpResponseCode,
                requestId);

        bitmapResult.responseCode = httpResponseCode.get();
        return bitmapResult;
    }

    /**
     * Returns null when the server gives no body, when the parser returns null, or when an
     * exception is thrown. The facade treats each of these as a failure.
     */
    @Nullable
    public FileDetails getFileDetails(GetFileDetailsRequest request) {
        FileDetails response = null;
        String body;

        String action = request.getAction();
        int requestId =  Logger3.generateRequestId(request);
        Logger3.logRequest(TAG, LogCategory.Network, "GetFileDetails",HttpMethod.POST, request, requestId);

        try {
            body = NetworkClient.getInstance().sendRequest(action,request.toJson(),HttpMethod.POST.name());
            if(body != null)
                response = new FileDetailsParser().parse(body);
        } catch (Exception e) {
            Logger3.logException(TAG,LogCategory.Message, "getFileDetails:", e);
        }
        finally {
            // The response logged here may be null, matching whatever this method returns.
            Logger3.logResponse(TAG, LogCategory.Network, "GetFileDetails" , request.getAction(), requestId,response);
         }

        return response;
    }

    @WorkerThread
    public ByteArrayOutputStream getFileStream(GetFileRequest getFileRequest) throws IOException {
        String action = getFileRequest.getAction();
        int requestId =  Logger3.generateRequestId(getFileRequest);
        Logger3.logRequest(TAG, LogCategory.Network, "GetFile(Input Stream)",HttpMethod.POST, getFileRequest, requestId);
        // Unlike getExternalFile, this passes the request's JSON and its File to downloadStream
        // with mode 0. Any IOException propagates, and no response is logged.
        return NetworkClient.getInstance().downloadStream(action, getFileRequest.toJson(), getFileRequest.getFile(),0,requestId);
    }

    /**
     * Starts from an empty FileListResponse, so a missing body still returns an object with no
     * error set. A parser result replaces that object, whatever the parser returns.
     */
    public FileListResponse listFiles(ListFilesRequest request) {
        FileListResponse response = new FileListResponse();
        String body;

        String action = request.getAction();
        int requestId =  Logger3.generateRequestId(request);
        // The page index is logged as 1 when the request has none; this default affects only the
        // log, since the body sent comes from toJson.
        Logger3.logPagedRequest(TAG, LogCategory.Network, "ListFiles",HttpMethod.POST, request, requestId, request.getPageIndex() !=null? request.getPageIndex() : 1, request.getPageSize());

        try {
            body = NetworkClient.getInstance().sendRequest(action,request.toJson(),HttpMethod.POST.name());
            if(body != null)
                response = new FileListParser().parse(body);
        } catch (Exception e) {
            Logger3.logException(TAG,LogCategory.Message, "getFileList: ", e);
            // The error is set on the initial empty object: the assignment from parse never
            // completed, so e.toString() (class name plus message) becomes the error text.
            response.setError(e.toString());
        }
        finally {
            Logger3.logResponse(TAG, LogCategory.Network, "ListFiles", request.getAction(),requestId, response);
        }
        return response;
    }

    /**
     * Sends a file with given SendFileRequest.
     *
     * @param sendFileRequest the file request object
     * @return a FileMessageResponse object containing information about the file sent, or null if the request body is null
     * @deprecated This method is deprecated.
     */
    @Deprecated
    @WorkerThread
    @Nullable
    public FileMessageResponse sendFile(SendFileRequest sendFileRequest) {
        String action = sendFileRequest.getAction();
        File file = sendFileRequest.getFile();

        FileMessageResponse response = null;
        int requestId =  Logger3.generateRequestId(sendFileRequest);
        Logger3.logRequest(TAG, LogCategory.Network, "SendFile",HttpMethod.POST, sendFileRequest, requestId);

        // A null JSON body stops the call before any upload and returns null without a response
        // log entry.
        JSONObject jsonObject = sendFileRequest.toJson();
        if(jsonObject == null)
        {
            Logger3.logWarning(TAG,LogCategory.Message,"File Body is null");
            return null;
        }
        else{

        // There is no try/catch here, so exceptions from uploadFile or the parser reach the caller
        // and the response log below is skipped.
        String body = NetworkClient.getInstance().uploadFile(
                action,
                file,
                jsonObject,
                sendFileRequest.isRetained(),
                requestId);

            response = new SendFileParser().parse(body);
            if (response != null) {
                response.fileName = sendFileRequest.resolveFileName();
                // The MIME type is guessed from the resolved file name's extension;
                // guessContentTypeFromName returns null for names it does not recognise.
                response.mimeType = URLConnection.guessContentTypeFromName(sendFileRequest.resolveFileName());

                // Receipt details are added only when the request is a receipt and actually
                // carries a file.
                if (sendFileRequest.isReceipt() && sendFileRequest.getFile() != null) {
                    response.receipt = true;
                    response.filePath = sendFileRequest.getFile().getAbsolutePath();
                    response.retained = sendFileRequest.isRetained();
                }
            }
        }
        Logger3.logResponse(TAG, LogCategory.Network, "SendFile", sendFileRequest.getAction(),requestId, response);

        return response;
    }


    /**
     * Sends multiple files in a request body to server using {@code POST} method.
     *
     * @param request The body of the request containing the files and other request specific data
     * @return {@code MessageUpdate} The details of the message sent by the client, or {@code null} if the request body is null
     * @see AttachmentMessage parameter
     * @see MessageUpdate for return object
     */
    @WorkerThread
    @Nullable
    public MessageUpdate sendFiles(@NonNull AttachmentMessage request) {

        String action = request.action;

        MessageUpdate response = null;
        int requestId = Logger3.generateRequestId(request);
        Logger3.logRequest(TAG, LogCategory.Network, "SendFiles", HttpMethod.POST, request, requestId);

        // As in sendFile, a null body returns null before any network call and without a response
        // log entry.
        JSONObject body = request.buildJson(false);
        if(body == null)
        {
            Logger3.logWarning(TAG,LogCategory.Message,"File Body is null");
            return null;
        }
        else {

            // Uploads every file in request.files together with the JSON body in one call. The
            // parser's result is returned as is, and the facade replaces a null with an empty
            // MessageUpdate.
            String responseString = NetworkClient.getInstance().uploadFiles(action, request.files, body, requestId);
            response = new SendFilesParser().parse(responseString);
        }
        Logger3.logResponse(TAG, LogCategory.Network, "SendFiles",request.action, requestId, response);
        return response;
    }

}
