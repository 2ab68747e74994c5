package loader;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicBoolean;

import app.message.MessageEventDispatcher;
import dialog.AttachmentDialog;

/**
 * How one file is to be moved out of the app (FileLoader): where it is, what it is, where it goes
 * and what happens after. Built with builder(); buildWithoutValidation skips the range check.
 */
public class ConversationRecord implements Serializable {

    /** Where the file goes. */
    public enum StorageType { DOWNLOAD, SAVE_TO_BB_CONTAINER }

    /** The conversation and the file it belongs to; -1 when the file is not a message's. */
    public long conversationId = -1;
    public long fileId = -1;
    @Nullable
    public String filePath;
    @Nullable
    public String fileName;
    @Nullable
    public MessageEventDispatcher.AttachmentType attachmentType;
    @Nullable
    public String mimeType;
    public boolean isSecure;
    public boolean isTemporary;
    @Nullable
    public AttachmentDialog.Action transferMode;
    public StorageType storageType = StorageType.DOWNLOAD;
    public boolean openAfterDownload;
    public boolean downloadRequired;
    public boolean replaceExisting;
    public boolean keepCopy = true;
    public boolean startImmediately;
    /** The user was already asked about a file of the same name (FileTransferManager). */
    public boolean existingChecked;
    /** Set by the user's cancel; the transfer stops at its next check. */
    @Nullable
    public transient AtomicBoolean cancelFlag;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final ConversationRecord record = new ConversationRecord();

        public Builder setRange(long conversationId, long fileId) {
            record.conversationId = conversationId;
            record.fileId = fileId;
            return this;
        }

        public Builder setFileIds(long conversationId, long fileId) {
            return setRange(conversationId, fileId);
        }

        public Builder setFileName(@Nullable String fileName) {
            record.fileName = fileName;
            return this;
        }

        public Builder setAttachmentType(@Nullable MessageEventDispatcher.AttachmentType type) {
            record.attachmentType = type;
            return this;
        }

        /** The type as a stored attachment names it (its ordinal). */
        public Builder setAttachmentType(int type) {
            MessageEventDispatcher.AttachmentType[] all = MessageEventDispatcher.AttachmentType.values();
            record.attachmentType = type >= 0 && type < all.length ? all[type] : null;
            return this;
        }

        public Builder setMimeType(@Nullable String mimeType) {
            record.mimeType = mimeType;
            return this;
        }

        public Builder setAction(@Nullable AttachmentDialog.Action action) {
            record.transferMode = action;
            if (action == AttachmentDialog.Action.SAVE_TO_BB_CONTAINER) {
                record.storageType = StorageType.SAVE_TO_BB_CONTAINER;
            }
            return this;
        }

        public Builder setCancelFlag(@Nullable AtomicBoolean cancelFlag) {
            record.cancelFlag = cancelFlag;
            return this;
        }

        /** The transfer starts as soon as it is handed over, not after a confirmation. */
        public Builder setStartImmediately(boolean startImmediately) {
            record.startImmediately = startImmediately;
            return this;
        }

        /** The record, or an error when it names no conversation file. */
        public ConversationRecord build() {
            if (record.conversationId < 0 || record.fileId < 0) {
                throw new IllegalStateException("A conversation file needs its conversation and file ids");
            }
            return record;
        }

        public ConversationRecord buildWithoutValidation() {
            return record;
        }
    }

    public StorageType getStorageType() {
        return storageType;
    }

    @Nullable
    public String getMimeType() {
        return mimeType;
    }

    @Nullable
    public String getName() {
        return fileName;
    }

    public boolean isCancelled() {
        return cancelFlag != null && cancelFlag.get();
    }

    public void setOpenAfterDownload(boolean openAfterDownload) {
        this.openAfterDownload = openAfterDownload;
    }

    public void setDownloadRequired(boolean downloadRequired) {
        this.downloadRequired = downloadRequired;
    }

    public void setReplaceExisting(boolean replaceExisting) {
        this.replaceExisting = replaceExisting;
    }

    public void setKeepCopy(boolean keepCopy) {
        this.keepCopy = keepCopy;
    }

    public void setCancelFlag(@Nullable AtomicBoolean cancelFlag) {
        this.cancelFlag = cancelFlag;
    }
}
