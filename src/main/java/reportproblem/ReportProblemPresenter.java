/*
 * Drives the report-a-problem screen. It lets the user attach one screenshot from the gallery,
 * then collects diagnostics in the background and hands a ready e-mail Intent to the view. Gallery
 * results arrive through handleActivityResult: an image with a usable local path is saved at once
 * through ReportManager.saveAttachment, and any other image is copied as a remote file and
 * finished later in remoteFileCallback. Sending runs from sendReport or sendReportWithAccount
 * through validateAndSend and CollectLogsTask to sendEmailWithSubject, which reads the reportType,
 * description, user and attachment fields set earlier. Every step that touches the view first
 * checks that it is non-null and available, so after stop() pending callbacks do nothing.
 */
package reportproblem;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;

import app.log.DefaultLogger;
import app.media.bridge.FileManager;
import app.media.bridge.ListUpdateCallback;

import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;

import id.CachedFile;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.List;

import mime.UriUtil;
import util.DeviceManagement;
import util.FeatureFlags2;

@Deprecated
public class ReportProblemPresenter implements ReportProblemContract.ReportProblemPresenter {

    /**
     * These request codes are handed to the view, and handleActivityResult and
     * onRequestPermissionsResult act only on results that carry them.
     */
    public static final int REQUEST_STORAGE_PERMISSION = 9005;
    public static final int REQUEST_GALLERY_PICK = 9006;

    @NonNull
    public DefaultLogger logger;
    @Nullable
    public ReportProblemContract.ReportProblemView view;
    public ReportManager reportManager;

    /**
     * Read only in sendEmailWithSubject, where 1 selects buildReportHeader with the user fields
     * and any other value selects buildReportText.
     */
    public int reportType; // 1 - by account, 2 - by email
    /**
     * Holds the user's text as accepted by validateAndSend, written just before the background
     * task starts.
     */
    public String description;
    @Nullable
    public String userName; // in case (reportType == 1)
    @Nullable
    public String userEmail; // in case (reportType == 1)
    @Nullable
    public String attachmentPath; // could be null
    /**
     * openGallery treats a non-empty attachmentPath or a non-null attachmentUri as an existing
     * screenshot. handleActivityResult sets attachmentUri before the image is resolved, so it
     * stays set even when saving then fails.
     */
    public Uri attachmentUri; // could be null

    public final String logTag = ReportProblemPresenter.class.getName();

    /**
     * Receives the outcome of the FileManager.copyToFile call made in handleActivityResult. Both
     * methods read the view field at call time, so a result that arrives after stop() is dropped.
     */
    public final ListUpdateCallback remoteFileCallback = new ListUpdateCallback() {
        @Override
        public void onListLoaded(@NonNull List<CachedFile> remoteFiles) {
            // onListLoaded is handled purely as a failure: it logs and shows fileNotFound without
            // reading the list.
            logger.debug(logTag, "Caching screenshot error.");
            final ReportProblemContract.ReportProblemView reportProblemView = view;
            if (reportProblemView != null && reportProblemView.isAvailable()) {
                reportProblemView.showError(R.string.fileNotFound);
            }
        }

        @Override
        public void onListUpdated(@NonNull List<CachedFile> remoteFiles) {
            final ReportProblemContract.ReportProblemView reportProblemView = view;
            if (reportProblemView != null && reportProblemView.isAvailable()) {
                // Only the first file is used. An empty list returns without any message, while a
                // file with a null or empty path shows fileNotFound.
                final CachedFile cachedFile = remoteFiles.isEmpty() ? null : remoteFiles.get(0);
                if (cachedFile == null) {
                    return;
                }
                final String path = cachedFile.getPath();
                if (path == null || path.isEmpty()) {
                    reportProblemView.showError(R.string.fileNotFound);
                    return;
                }
                // The integer resource sizeOfAvatarToStoreInDB is passed to saveAttachment
                // together with the local path, exactly as in the local-path branch of
                // handleActivityResult.
                final int mSizeAvatarIcon = reportManager.getContext()
                        .getResources()
                        .getInteger(R.integer.sizeOfAvatarToStoreInDB);

                final ReportManager.SavedFile savedFile = reportManager.saveAttachment(
                        CTAppExtension.getAppContext(),
                        mSizeAvatarIcon,
                        path
                );
                // attachmentPath is set only on success, so a failed save leaves it as it was and
                // shows the broken-image placeholder.
                if (savedFile.saved) {
                    reportProblemView.showScreenshot(savedFile.preview);
                    attachmentPath = savedFile.path;
                } else {
                    reportProblemView.showBrokenImage();
                }
            }
        }
    };

    /**
     * The logger is taken from the manager once and reused for every later log call.
     */
    public ReportProblemPresenter(ReportProblemContract.ReportProblemView view, ReportManager manager) {
        this.view = view;
        this.reportManager = manager;
        this.logger = manager.createLogger();
    }

    @Override
    public void start() {
        // Delegates setup to ReportManager.initialize and does not touch the view.
        reportManager.initialize();
    }

    @Override
    public void stop() {
        // Dropping the view turns later view-facing calls into no-ops, including those from a
        // running CollectLogsTask or from remoteFileCallback.
        view = null;
    }

    /**
     * Acts as a toggle: with a screenshot present it removes it, and otherwise it opens the
     * picker, subject to the admin check and storage permission.
     */
    @Override
    public void openGallery() {
        final ReportProblemContract.ReportProblemView reportProblemView = view;
        if (reportProblemView == null || !reportProblemView.isAvailable()) {
            return;
        }

        if ((attachmentPath != null && !attachmentPath.isEmpty()) || attachmentUri != null) {
            // remove screenshot
            attachmentPath = null;
            attachmentUri = null;
            // Both attachment fields are cleared before the view is told, so a send started
            // afterwards carries no attachment.
            reportProblemView.clearScreenshot(false);
        } else if (reportManager.isAdminAllowed()) {
            // The picker opens here only if checkPermission returns true;
            // onRequestPermissionsResult checks this same request code before it opens the picker
            // itself.
            if (reportProblemView.checkPermission(REQUEST_STORAGE_PERMISSION)) {
                reportProblemView.openImagePicker(REQUEST_GALLERY_PICK);
            }
        } else {
            reportProblemView.showError(R.string.accessDeniedByAdmin);
        }
    }

    @Override
    public void sendReportWithAccount(String subject,
                                      String userName,
                                      final String userEmail) {
        // The user fields are stored before validation, so they change even when validateAndSend
        // rejects the text.
        reportType = 1;
        this.userName = userName;
        this.userEmail = userEmail;
        validateAndSend(subject);
    }

    @Override
    public void sendReport(String subject) {
        // userName and userEmail keep whatever they held, since sendEmailWithSubject does not read
        // them when reportType is 2.
        reportType = 2;
        validateAndSend(subject);
    }

    @Override
    public void handleActivityResult(int requestCode,
                                     int resultCode,
                                     @Nullable Intent data) {
        final ReportProblemContract.ReportProblemView reportProblemView = view;
        if (reportProblemView == null || !reportProblemView.isAvailable()) {
            return;
        }

        // A cancelled pick or any other request code is ignored without a message, while RESULT_OK
        // with null data shows fileNotFound.
        if (requestCode == REQUEST_GALLERY_PICK && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                attachmentUri = data.getData();
                final String path = UriUtil.getPath(CTAppExtension.getAppContext(), data.getData());
                // The remote route is taken when FeatureFlags2.disabled is true, when
                // DeviceManagement.isWrapped() is true, or when UriUtil returns no non-empty local
                // path.
                if (FeatureFlags2.disabled ||
                        path == null ||
                        path.isEmpty() ||
                        DeviceManagement.isWrapped()) {
                    // No usable local path: resolve the image as a remote file
                    final Uri uri = data.getData();
                    final UriUtil.UriInfo uriInfo = UriUtil.getUriInfo(reportManager.getContext(), uri);
                    if (uriInfo != null) {
                        // The downloaded file is delivered through remoteFileCallback
                        final String remotePath = FileManager
                                .getInstance()
                                .copyToFile(
                                        reportManager.getContext(),
                                        uri,
                                        uriInfo.getRemoteId(),
                                        remoteFileCallback
                                );
                        // Only a null result is reported to the user here; a non-null one is just
                        // logged.
                        if (remotePath != null) {
                            logger.debug(logTag, "Remote File: Path to remote file = " + remotePath);
                        } else {
                            logger.info(logTag, "Remote File: Path to remote file = NULL");
                            reportProblemView.showError(R.string.fileNotFound);
                        }
                    } else { // Not able to open file from Gallery
                        logger.debug(logTag, "getting from gallery: data is NOT NULL. Remote File info is null.");
                        reportProblemView.showError(R.string.fileNotFound);
                    }
                } else {
                    // With a local path, the image is saved before this method returns, using the
                    // same size resource and the same outcome handling as onListUpdated.
                    final int mSizeAvatarIcon = CTAppExtension.instance
                            .getResources()
                            .getInteger(R.integer.sizeOfAvatarToStoreInDB);
                    final ReportManager.SavedFile savedFile = reportManager.saveAttachment(
                            CTAppExtension.instance,
                            mSizeAvatarIcon,
                            path);
                    if (savedFile.saved) {
                        reportProblemView.showScreenshot(savedFile.preview);
                        attachmentPath = savedFile.path;
                    } else {
                        reportProblemView.showBrokenImage();
                    }
                }
            } else {
                logger.debug(logTag, "getting from gallery: data is NULL");
                reportProblemView.showError(R.string.fileNotFound);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // An empty permissions array is logged and ignored before the view check, so neither the
        // picker nor an error is shown.
        if (permissions.length == 0) {
            logger.debug(logTag, "onRequestPermissionResult. permissions arr is empty. rc=" + requestCode);
            return;
        }

        final ReportProblemContract.ReportProblemView reportProblemView = view;
        if (reportProblemView == null || !reportProblemView.isAvailable()) {
            return;
        }

        // The flag starts true and turns false when any entry is PERMISSION_DENIED. grantResults
        // is indexed up to permissions.length, so both arrays are expected to match. For example,
        // results [GRANTED, DENIED] show storagePermissionsDeniedToast, while [GRANTED, GRANTED]
        // open the picker.
        @SuppressWarnings("UnusedAssignment")
        boolean permNotDeniedPermanently = true;

        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    logger.debug(logTag, "Permission Granted: " + permissions[i]);
                } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    logger.info(logTag, "Permission Denied: " + permissions[i]);

                    permNotDeniedPermanently = false;
                }
            }
        }

        // For any other request code the loop above is skipped and no UI action follows.
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            if (permNotDeniedPermanently) {
                reportProblemView.openImagePicker(REQUEST_GALLERY_PICK);
            } else {
                reportProblemView.showError(R.string.storagePermissionsDeniedToast);
            }
        }
    }

    // ---------------------------------------------------------------------------------------------

    // Collects diagnostics in the background, then builds and launches the report e-mail
    public static class CollectLogsTask extends AsyncTask<Void, Void, String> {

        /**
         * A weak reference, so the running task does not keep the presenter reachable. Each
         * callback skips its step when the presenter is gone.
         */
        public WeakReference<ReportProblemPresenter> presenterRef;

        public CollectLogsTask(ReportProblemPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        /**
         * Runs on the main thread before doInBackground, so progress is shown before diagnostics
         * collection starts.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            ReportProblemPresenter presenter = presenterRef.get();
            if (presenter != null) {
                presenter.showPreparing();
            }
        }

        @Override
        public String doInBackground(Void... voids) {
            // Runs on a worker thread. If the presenter was collected, an empty string is
            // returned, and onPostExecute then finds the presenter gone as well.
            String subject = "";
            ReportProblemPresenter presenter = presenterRef.get();
            if (presenter != null) {
                subject = presenter.buildDiagnostics();
            }
            return subject;
        }

        @Override
        public void onPostExecute(String subject) {
            // Back on the main thread, the diagnostics string is passed on to
            // sendEmailWithSubject.
            super.onPostExecute(subject);
            ReportProblemPresenter presenter = presenterRef.get();
            if (presenter != null) {
                presenter.sendEmailWithSubject(subject);
            }
        }
    }

    /**
     * Called from doInBackground, so ReportManager gathers the diagnostics off the main thread.
     */
    public final String buildDiagnostics() {
        return reportManager.getDiagnosticsText(CTAppExtension.getAppContext());
    }

    /**
     * The argument is the diagnostics text from CollectLogsTask and goes to buildEmailIntent in
     * the subject position, while the body text is built here from description.
     */
    public final void sendEmailWithSubject(String subject) {
        final ReportProblemContract.ReportProblemView reportProblemView = view;
        if (reportProblemView == null || !reportProblemView.isAvailable()) {
            return;
        }
        reportProblemView.dismissProgress();
        // Any exception while building the text or the Intent, or while launching it, is logged
        // and shown as sendProblemReportError instead of propagating.
        try {
            final String text =
                    reportType == 1 ?
                            reportManager.buildReportHeader(userName, userEmail, description)
                            : reportManager.buildReportText(CTAppExtension.getAppContext(), description);

            final Intent emailIntent = reportManager.buildEmailIntent(CTAppExtension.getAppContext(),
                    subject,
                    attachmentPath,
                    attachmentUri,
                    CTAppExtension.instance.getString(R.string.fileProviderAuthorities),
                    CTAppExtension.instance.getString(R.string.supportEmailAddress),
                    CTAppExtension.instance.getString(R.string.reportProblemSubject),
                    text,
                    CTAppExtension.instance.getString(R.string.sendEmailChooser));
            reportProblemView.launchEmail(emailIntent);
        } catch (Exception e) {
            logger.warnException(CollectLogsTask.class.getName(), "Error Emailing Logs: ", e);
            reportProblemView.showError(R.string.sendProblemReportError);
        }
    }

    public final void showPreparing() {
        final ReportProblemContract.ReportProblemView reportProblemView = view;
        if (reportProblemView == null || !reportProblemView.isAvailable()) {
            return;
        }
        reportProblemView.showProgress(R.string.preparingLogs);
    }

    /**
     * Shared end of both send methods. Text that is empty after trimming, such as "   ", is
     * rejected with notValidFields; any other text is stored as description, and a new
     * CollectLogsTask starts on each call.
     */
    public final void validateAndSend(String subject) {
        final ReportProblemContract.ReportProblemView reportProblemView = view;
        if (reportProblemView == null || !reportProblemView.isAvailable()) {
            return;
        }
        if (subject.trim().isEmpty()) {
            reportProblemView.showError(R.string.notValidFields);
            return;
        }
        description = subject;
        new CollectLogsTask(this).execute();
    }
} // class
