package dialog;

/**
 * The actions offered on a message attachment.
 */
public final class AttachmentDialog {

    public enum Action {
        DOWNLOAD,
        /** Download, then hand the file to the managed (MobileIron) app that keeps it. */
        SAVE_TO_MOBILE_IRON_APP,
        /** Download into the secure (BlackBerry) container. */
        SAVE_TO_BB_CONTAINER
    }

    private AttachmentDialog() {
    }
}
