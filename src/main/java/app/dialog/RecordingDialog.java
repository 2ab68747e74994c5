package app.dialog;

/** The progress of a call recording's export (MediaService.exportMedia). */
public final class RecordingDialog {

    /** What the export asks of the dialog that shows it. */
    public interface Callback {
        /** The user gave up the export. */
        boolean isCancelled();
    }

    private RecordingDialog() {
    }
}
