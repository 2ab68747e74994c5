/*
 * An immutable description of a file to fetch, made through Builder: setSource gives the
 * conversation and file ids, setFileName the name, and setType the attachment kind.
 */
package download;

import app.message.MessageEventDispatcher;

/** One conversation file to download. */
public class DownloadRequest {
    public final long conversationId;
    public final long fileId;
    public final String fileName;
    public final MessageEventDispatcher.AttachmentType type;

    /**
     * Package-private, so code in other packages gets an instance through build().
     */
    DownloadRequest(Builder b) {
        this.conversationId = b.conversationId;
        this.fileId = b.fileId;
        this.fileName = b.fileName;
        this.type = b.type;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        long conversationId;
        long fileId;
        String fileName;
        /**
         * Document unless setType is called; the ids stay 0 and fileName stays null when their
         * setters are skipped, and FileDownloader then names the cached file with "file".
         */
        MessageEventDispatcher.AttachmentType type = MessageEventDispatcher.AttachmentType.Document;

        public Builder setSource(long conversationId, long fileId) {
            this.conversationId = conversationId;
            this.fileId = fileId;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setType(MessageEventDispatcher.AttachmentType type) {
            this.type = type;
            return this;
        }

        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }
}
