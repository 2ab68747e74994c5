/*
 * Handles the results of file send and file lookup calls by logging them, updating stored message
 * state and broadcasting attachment events. Send failures with SYS_1057 get a rebuilt error
 * message, and failures with SYS_1015 trigger a conversation details request tagged
 * participants_update. Local files are removed through deleteFile, which uses the path directly or
 * resolves it through a FileHandle. The multi-file callback treats partial results as failures and
 * deletes attachments only after a full success. File details are saved via FileDao, while file
 * list results are only logged.
 */
package app.call;

import java.io.File;

import com.dravenex.sl2.CTAppExtension;

import androidx.annotation.NonNull;

import app.chat.model.AttachmentMessage;
import app.chat.model.LogCategory;
import logging.ConfigLogger;
import app.contacts.FileDao;
import app.contacts.MessageRepository;
import app.brilemex.EventBus;
import errors.ErrorCode;
import app.events.FileEventListener;
import filemodel.FileDetails;
import filemodel.FileListResponse;
import filemodel.FileMessageResponse;
import filemodel.MessageUpdate;
import app.log.Logger3;
import app.request.GetConversationDetailsRequest;
import storage.FileHandle;
import app.tasks.ConversationTasks;
import app.belderio.ErrorReporter;

import mime.ConversationNavigator;

import util.AuthConfig;

public class FileTransferListener implements FileEventListener {
    /**
     * Tag passed to every log and error-report call in this class.
     */
    public static final String logTag = "p0";

    /**
     * Single-file failure path. The response may be null, in which case the fallback text is
     * logged and null is still passed to the repository and the event bus.
     */
    @Deprecated
    @Override
    public void onFileSendFailed(FileMessageResponse fileMessageResponse) {
        Logger3.error(logTag, LogCategory.Message,  "Failure: File was not Sent");
        String errorMessage = "Unknown server error";

        if (fileMessageResponse != null) {
            errorMessage = fileMessageResponse.getErrorMessage();
            // For SYS_1057 the text is rebuilt from the member id and error parameter and written
            // back, so the repository update and event below carry the rebuilt message.
            if (ErrorCode.SYS_1057.equals(ErrorCode.fromCode(fileMessageResponse.getErrorCode()))) {
                errorMessage = ConversationNavigator.buildErrorMessage(fileMessageResponse.getMemberId(), CTAppExtension.getAppContext(), fileMessageResponse.getErrorParam());
                fileMessageResponse.setErrorMessage(errorMessage);
            }
            // The local file is removed before the repository update, and only when the response
            // asks for it.
            if (fileMessageResponse.shouldDeleteFile()) {
                deleteFile(fileMessageResponse.getFilePath(), fileMessageResponse.isFileHandle());
            }
        }

        Logger3.error(logTag, LogCategory.Message,  "Error caught in File Sent: " + errorMessage);
        MessageRepository.getInstance().updateLegacyMessage(fileMessageResponse);
        EventBus.getInstance().dispatch("EVENT_ATTACHMENT_SENT_FAILURE", fileMessageResponse);

        if (fileMessageResponse != null) {
            String responseCode = fileMessageResponse.getErrorCode();
            // Matched by enum name ignoring case, unlike the fromCode lookup above; it refreshes
            // details for the same member and conversation.
            if (ErrorCode.SYS_1015.name().equalsIgnoreCase(responseCode)) {
                GetConversationDetailsRequest request = new GetConversationDetailsRequest();
                request.memberId = fileMessageResponse.getMemberId();
                request.conversationId = fileMessageResponse.getConversationId();
                ConversationTasks.getInstance().getConversationDetails(request, "participants_update");
            }
        }

    }

    @Override
    public void onFilesSent(@NonNull MessageUpdate fileMessage) {
        // A partial send counts as a failure, so no attachment is deleted unless the send
        // succeeded with nothing partial.
        if (!fileMessage.success || fileMessage.partial) {
            Logger3.error(logTag, LogCategory.Message, "Failure: Files were not Sent");

            String errorMessage = fileMessage.errorMessage;
            if (ErrorCode.SYS_1057.equals(ErrorCode.fromCode(fileMessage.errorCode))) {
                errorMessage = ConversationNavigator.buildErrorMessage(fileMessage.attachmentMessage.memberId, CTAppExtension.getAppContext(), fileMessage.errorParam);
                fileMessage.errorMessage = errorMessage;
            }

            ErrorReporter.reportError("Error caught in Files Sent: ", errorMessage, logTag, LogCategory.Message);

            // Falls back to the attachment message's failure, so the stored record gets an error
            // value when the update had none.
            if (fileMessage.error == null) {
                fileMessage.error = fileMessage.attachmentMessage.failure;
            }
            MessageRepository.getInstance().updateMessageRecord(fileMessage);
            EventBus.getInstance().dispatch("EVENT_ATTACHMENT_SENT_FAILURE", fileMessage);

            if (ErrorCode.SYS_1015.name().equalsIgnoreCase(fileMessage.errorCode)) {
                GetConversationDetailsRequest request = new GetConversationDetailsRequest();
                request.memberId = fileMessage.attachmentMessage.memberId;
                request.conversationId = fileMessage.attachmentMessage.conversationId;
                ConversationTasks.getInstance().getConversationDetails(request, "participants_update");
            }

        } else {
            // The timestamp is recorded only on success, before the record update and the event.
            AuthConfig.recordCurrentTimestamp();
            Logger3.debug(logTag, LogCategory.Message, "Success: Files Sent");
            MessageRepository.getInstance().updateMessageRecord(fileMessage);
            EventBus.getInstance().dispatch("EVENT_ATTACHMENT_SENT_SUCCESSFUL", fileMessage);

            // Deletion runs after the success event is dispatched; each attachment flagged
            // deleteAfterSend is removed using its file path and handle flag.
            for (AttachmentMessage.Attachment attachment : fileMessage.attachmentMessage.attachments) {
                if (attachment.deleteAfterSend) {
                    deleteFile(attachment.file.getAbsolutePath(), attachment.handle);
                }
            }
        }
    }

    @Deprecated
    @Override
    public void onFileSent(FileMessageResponse fileMessageResponse) {
        Logger3.debug(logTag, LogCategory.Message, "Success: File Sent");

        // Requires a non-null response. Unlike onFilesSent, the local file is deleted before the
        // message update and the event.
        if (fileMessageResponse.shouldDeleteFile()) {
            deleteFile(fileMessageResponse.getFilePath(), fileMessageResponse.isFileHandle());
        }
        MessageRepository.getInstance().updateLegacyMessage(fileMessageResponse);
        EventBus.getInstance().dispatch("EVENT_ATTACHMENT_SENT_SUCCESSFUL", fileMessageResponse);
    }

    @Override
    public void onFileDetailsReceived(FileDetails fileDetails) {
        Logger3.debug(logTag, LogCategory.Message, "Success: File Details");
        (FileDao.getInstance()).save(fileDetails);
    }

    @Override
    public void onFileDetailsFailed(FileDetails fileDetails) {
        Logger3.error(logTag, LogCategory.Message, "Failure: File Details:");
        // The fallback text is used only when the details object itself is null.
        String errorMessage = "Unknown server error";
        if (fileDetails != null) {
            errorMessage = fileDetails.getErrorMessage();
        }
        ErrorReporter.reportError("Error caught in getting File Details: ", errorMessage, logTag, LogCategory.Message);
    }

    /**
     * Only logs; the received list is neither stored nor dispatched.
     */
    @Override
    public void onFileListReceived(FileListResponse fileListResponse) {
        Logger3.debug(logTag, LogCategory.Message,  "Success: File List");
    }

    @Override
    public void onFileListFailed(FileListResponse fileListResponse) {
        String errorMessage = "Unknown server error";
        Logger3.error(logTag, LogCategory.Message,  "Failure: File List");
        if (fileListResponse != null) {
            errorMessage = fileListResponse.getErrorMessage();
        }
        ErrorReporter.reportError("Error caught in getting File List: ", errorMessage, logTag, LogCategory.Message);
    }

    // Deletes the file at the given path, resolving it through a FileHandle when flagged
    public final void deleteFile(String filePath, boolean isFileHandle) {
        File file;
        // When isFileHandle is true, FileHandle resolves the path instead of it being used as a
        // plain filesystem path.
        if (isFileHandle) {
            file = new FileHandle(filePath).file;
        } else {
            file = new File(filePath);
        }
        // Missing files are skipped without logging; otherwise the boolean result of delete() is
        // logged, so a failed deletion shows as false.
        if (file.exists()) {
            ConfigLogger.log("File was deleted=", file.delete(), logTag, null);
        }
    }
}
