/*
 * Gives callers a single entry point over FileService. Download calls are passed straight through,
 * while details, listing and uploads report their outcome as EventBus posts. Each posted event
 * carries the response as its payload. The two send methods also copy the request's conversation,
 * member and receipt data onto the response before posting. When the response's error code maps to
 * ErrorCode.SYS_1212, they post a ConversationKey as EVENT_CONVERSATION_DELETE_STATUS_UPDATED on
 * app.brilemex.EventBus.
 */
package filetransfer;

import app.conversation.ConversationKey;
import app.observers.EventBus;
import app.request.GetFileDetailsRequest;
import app.request.GetFileRequest;
import app.request.ListFilesRequest;
import app.request.SendFileRequest;
import androidx.annotation.NonNull;
import filemodel.BitmapResult;
import filemodel.FileMessageResponse;
import filemodel.FileDownloadResponse;
import filemodel.MessageUpdate;
import util.AuthConfig;
import response.BaseResponse;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import app.chat.model.AttachmentMessage;
import app.chat.model.DownloadRecordedCallRequest;
import errors.ErrorCode;

public class FileServiceFacade {

    public static final String TAG = "a";
    public static FileServiceFacade instance;

    /**
     * Same create-on-first-call singleton pattern as FileService.getInstance.
     */
    public static FileServiceFacade getInstance() {
        if (instance == null) {
            instance = new FileServiceFacade();
        }
        return instance;
    }

    @NonNull
    public FileDownloadResponse downloadRecordedCallFile(@NonNull DownloadRecordedCallRequest request) {
        return FileService.getInstance().downloadRecordedCallFile(request);
    }

    public ByteArrayOutputStream getExternalFile(@NonNull String url) throws IOException {
        return FileService.getInstance().getExternalFile( url);
    }

    public BitmapResult getFileBitmap(GetFileRequest request) {
        return FileService.getInstance().getFileBitmap(request);
    }

    /**
     * Returns nothing; the outcome arrives only through the event bus. A null or unsuccessful
     * FileDetails posts the failure event, whose payload may then be null.
     */
    public void getFileDetails(GetFileDetailsRequest request) {
        BaseResponse baseResponse;
         baseResponse = FileService.getInstance().getFileDetails(request);
        if(baseResponse !=null && baseResponse.isSuccess())
            EventBus.getInstance().post("EVENT_FILE_GET_DETAILS_RECIEVED_SUCCESS",null,null,baseResponse);
        else
            EventBus.getInstance().post("EVENT_FILE_GET_DETAILS_RECIEVED_FAILURE",null,null,baseResponse);
    }


    public ByteArrayOutputStream getFileStream(GetFileRequest request) throws IOException {
        return FileService.getInstance().getFileStream(request);
    }

    /**
     * Posts success only when a non-null response reports isSuccess. A listing exception reaches
     * listeners as a failure event whose response carries the error text.
     */
    public void  listFiles(ListFilesRequest request) {
        BaseResponse baseResponse;
        baseResponse = FileService.getInstance().listFiles(request);
        if(baseResponse !=null && baseResponse.isSuccess())
            EventBus.getInstance().post("EVENT_FILE_GET_LIST_SUCCESS",null,null,baseResponse);
        else
            EventBus.getInstance().post("EVENT_FILE_GET_LIST_FAILURE",null,null,baseResponse);
    }

    /** @deprecated */
    @Deprecated
    public void sendFile(SendFileRequest request) {
        // Exceptions thrown inside FileService.sendFile propagate out of this method, and then no
        // event is posted.
        FileMessageResponse response = FileService.getInstance().sendFile(request);
        if(response !=null && response.success) {
            // The timestamp is recorded through AuthConfig only after a successful send.
            AuthConfig.recordCurrentTimestamp();
            response.conversationId = request.getConversationId();
            if(request.isReceipt()) {
                response.receipt = true;
                response.filePath = request.getFile().getAbsolutePath();
                response.retained = request.isRetained();
            }

            response.memberId = request.getMemberId();
            EventBus.getInstance().post("EVENT_FILE_SENT_SUCCESS", null, null, response);
        }
        else {
            // A null from FileService (a null JSON body or a null parse) becomes an empty
            // response, so the failure event still carries the request's ids.
            if(response == null)
               response = new FileMessageResponse();
            response.setConversationId(request.getConversationId());
            response.setMemberId(request.getMemberId());
            // Only the failure path copies the tracking id onto the response.
            response.setTrackingId(request.getTrackingId());
            if(request.isReceipt()) {
                response.setReceipt(true);
                response.setFilePath(request.getFile().getAbsolutePath());
                response.setRetained(request.isRetained());
            }

            EventBus.getInstance().post("EVENT_FILE_SENT_FAILURE", null, null, response);

            // This check runs after the failure event has been posted, so a SYS_1212 failure
            // produces both events.
            ErrorCode errorCode = ErrorCode.fromCode(response.getErrorCode());
            // On SYS_1212, the request's member and conversation ids are also posted to
            // the UI event bus; the delete-status handler reads the conversation id from the sequence.
            if(errorCode == ErrorCode.SYS_1212)
            {
                ConversationKey key = new ConversationKey();
                key.memberId = request.getMemberId();
                key.conversationId = request.getConversationId();
                key.sequence = key.conversationId;
                app.brilemex.EventBus.getInstance().post("EVENT_CONVERSATION_DELETE_STATUS_UPDATED",null,null,key);
            }
        }
    }

    @NonNull
    public MessageUpdate sendFiles(@NonNull AttachmentMessage request) {
        // FileService returns null for a null body or a null parse; replacing it keeps this
        // method's @NonNull contract.
        MessageUpdate response = FileService.getInstance().sendFiles(request);
        if(response == null){
            response = new MessageUpdate();
        }
        // Attaching the originating request lets listeners of EVENT_FILES_SENT relate the response
        // to what was sent.
        response.setAttachmentMessage(request);

        // A single event is posted for success and failure alike; listeners must check success and
        // hasError on the payload.
        EventBus.getInstance().post("EVENT_FILES_SENT",null,null,response);

        // The SYS_1212 handling runs when either success is false or hasError is set, even if the
        // other flag looks fine.
        if(!response.success || response.hasError) {
            ErrorCode errorCode = ErrorCode.fromCode(response.errorCode);
            if(errorCode == ErrorCode.SYS_1212)
            {
                ConversationKey key = new ConversationKey();
                key.memberId = request.memberId;
                key.conversationId = request.conversationId;
                key.sequence = key.conversationId;
                app.brilemex.EventBus.getInstance().post("EVENT_CONVERSATION_DELETE_STATUS_UPDATED",null,null,key);
            }
        }
        return response;
    }


}
