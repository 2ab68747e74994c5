package dialog;

/**
 * The actions offered on a message attachment.
 */
public final class AttachmentDialog {

    public enum Action {
        DOWNLOAD
    }

    private AttachmentDialog() {
    }
}
