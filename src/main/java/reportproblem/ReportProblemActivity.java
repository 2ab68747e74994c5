/*
 * A screen where the user writes a problem description and may attach a screenshot. It acts as the
 * view for a ReportProblemPresenter that onCreate builds with a ReportManager. Button clicks,
 * activity results and permission results are forwarded to the presenter, which calls back through
 * the contract methods to show progress, errors or the screenshot, or to launch an email intent.
 * The problem type extra chooses between a from-app mode, which has no session requirement and no
 * screenshot controls and sends the user name and domain, and a general mode, which sends the
 * description alone.
 */
package reportproblem;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;

import app.base.Startable;

import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureAppCompatEditText;
import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;
import com.dravenex.sl2.R;
import com.google.android.material.textfield.TextInputLayout;

import executor.BackgroundExecutor;

import app.gateway.LogHelper;
import app.gateway.PermissionManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import app.log.Logger3;

import mime.BitmapUtils;
import mime.UriUtil;

import app.phone.ToastUtils;

@Deprecated
public class ReportProblemActivity extends BaseActivity implements ReportProblemContract.ReportProblemView, View.OnClickListener {
    public static final String EXTRA_DOMAIN = "DOMAIN_EXTRAS";
    public static final String EXTRA_FROM_APP = "REPORT_PROBLEMS_FROM_APP_EXTRA";
    public static final String EXTRA_PROBLEM_TYPE = "EXTRA_REPORT_PROBLEM_TYPE";
    public static final String EXTRA_USER_NAME = "USER_NAME_EXTRAS";
    /**
     * Values for EXTRA_PROBLEM_TYPE.
     */
    public static final int TYPE_FROM_APP = 1;
    /**
     * Default type, used when the intent carries no EXTRA_PROBLEM_TYPE.
     */
    public static final int TYPE_GENERAL = 2;
    public SecureAppCompatEditText descriptionField;
    public TextInputLayout descriptionLayout;
    public View doneButton;
    public String domain;
    public ProgressDialog progressDialog;
    public AppCompatButton galleryButton;
    public SecureTextView headerTitle;
    public ReportProblemContract.ReportProblemPresenter presenter;
    public View cancelButton;
    public ImageView screenshotView;
    public View scrollView;
    /**
     * Holds TYPE_FROM_APP or the TYPE_GENERAL default; any other value takes the general path in
     * onClick.
     */
    public int reportType;
    public final String tag = ReportProblemActivity.class.getName();
    /**
     * Clears the description error on every change, so the message shown for an empty submission
     * goes away once the user types.
     */
    public final TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            descriptionLayout.setError(null);
            descriptionLayout.setErrorEnabled(false);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };
    public String userName;

    private void bindViews() {
        this.headerTitle = findViewById(R.id.add_new_unit_header_title);
        this.screenshotView = findViewById(R.id.screen_shot);
        this.galleryButton = findViewById(R.id.get_picture_from_gallery_btn);
        this.scrollView = findViewById(R.id.scrollView);
        this.descriptionField = findViewById(R.id.description);
        this.descriptionLayout = findViewById(R.id.descriptionInputLayout);
        this.cancelButton = findViewById(R.id.cancel_btn);
        this.doneButton = findViewById(R.id.done_btn);
        ToastUtils.configureInput(this.descriptionField, true);
    }

    /**
     * Used only in the from-app mode, where no screenshot can be attached.
     */
    private void hideScreenshotViews() {
        this.screenshotView.setVisibility(View.GONE);
        this.galleryButton.setVisibility(View.GONE);
    }

    private void toggleTextWatcher(boolean enabled) {
        if (enabled) {
            this.descriptionField.addTextChangedListener(this.textWatcher);
        } else {
            this.descriptionField.removeTextChangedListener(this.textWatcher);
        }
    }

    private void setClickListeners() {
        this.cancelButton.setOnClickListener(this);
        this.doneButton.setOnClickListener(this);
        this.galleryButton.setOnClickListener(this);
    }

    @Override
    public boolean checkPermission(int requestCode) {
        return PermissionManager.requestStoragePermissions(this, requestCode);
    }

    @Override
    public void showBrokenImage() {
        this.screenshotView.setImageResource(R.drawable.ic_baseline_broken_image_24);
        this.screenshotView.setContentDescription(getString(R.string.fileNotFound));
    }

    @Override
    public void launchEmail(@NonNull Intent intent) {
        // finish() is reached only if startActivity succeeds; if no app handles the intent, the
        // error is logged and the screen stays open with an error message.
        try {
            startActivity(intent);
            finish();
        } catch (ActivityNotFoundException exception) {
            Logger3.logError(this.tag, null, "Email Not Configured Error: ", exception);
            showError(R.string.sendProblemReportError);
        }
    }

    @Override
    public void showError(int messageId) {
        showMessage(messageId);
    }

    @Override
    public void showProgress(int messageId) {
        // Any dialog already showing is cancelled first, so repeated calls replace dialogs rather
        // than stack them; nothing is shown while finishing, and the user cannot dismiss the
        // dialog.
        dismissProgress();
        if (!isFinishing()) {
            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setMessage(getString(messageId));
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }
    }

    public final void requestScreenshotFocus() {
        // Runs from the delayed post in showScreenshot; the content-description check skips the
        // announcement if the screenshot was cleared in the meantime.
        if (!isFinishing() && this.screenshotView.getContentDescription() != null) {
            this.screenshotView.requestFocus();
            this.screenshotView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
            this.screenshotView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
    }

    @Override
    public boolean isAvailable() {
        return !isFinishing();
    }

    @Override
    public void clearScreenshot(boolean animate) {
        // The animate argument is not read; the image and description are removed and the button
        // returns to its add-screenshot label.
        this.screenshotView.setImageDrawable(null);
        this.screenshotView.setContentDescription(null);
        this.galleryButton.setText(R.string.reportProblemScreenshotButton);
    }

    @Override
    public void dismissProgress() {
        // Cancels only a dialog that is showing, then drops the reference in every case so a later
        // showProgress starts fresh.
        ProgressDialog dialog = this.progressDialog;
        if (dialog != null && dialog.isShowing()) {
            this.progressDialog.cancel();
        }
        this.progressDialog = null;
    }

    @Override
    public void showScreenshot(Drawable screenshot) {
        this.galleryButton.setText(R.string.reportProblemRemoveScreenshotButton);
        this.screenshotView.setImageDrawable(screenshot);
        BitmapUtils.checkImage(this.screenshotView, this.tag);
        // A non-null content description marks a screenshot as present, which
        // requestScreenshotFocus checks before re-announcing.
        this.screenshotView.setContentDescription(getString(R.string.screenshotAttachedToReport));
        this.screenshotView.requestFocus();
        this.screenshotView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
        this.screenshotView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        // Announce the screenshot again once the layout has settled.
        BackgroundExecutor.getInstance().postDelayed(() -> requestScreenshotFocus(), 1100L);
    }

    @Override
    public boolean isActive() {
        // Returns true in every state, unlike isAvailable, which turns false once the activity is
        // finishing.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.presenter.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.get_picture_from_gallery_btn) {
            this.presenter.openGallery();
        } else if (id == R.id.cancel_btn) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.done_btn) {
            String description = this.descriptionField.getText().toString();
            // Whitespace-only input such as "   " counts as empty and shows the error instead of
            // sending.
            if (description.trim().isBlank()) {
                this.descriptionLayout.setError(getString(R.string.notValidFields));
            } else if (this.reportType == TYPE_FROM_APP) {
                this.presenter.sendReportWithAccount(description, this.userName, this.domain);
            } else {
                this.presenter.sendReport(description);
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The type is read and setRequiresSession(false) applied before super.onCreate, so the
        // base activity already sees that setting while it is being created; a missing extra gives
        // TYPE_GENERAL (2).
        this.reportType = getIntent().getIntExtra(EXTRA_PROBLEM_TYPE, TYPE_GENERAL);
        if (this.reportType == TYPE_FROM_APP) {
            setRequiresSession(false);
        }
        super.onCreate(bundle);
        setContentView(R.layout.set_report_problem);
        if (this.reportType == TYPE_FROM_APP) {
            setupStandaloneMode();
        }
        bindViews();
        setClickListeners();
        configureScrollView(this.scrollView, true);
        this.headerTitle.setText(getString(R.string.whatHappened));
        this.reportType = getIntent().getIntExtra(EXTRA_PROBLEM_TYPE, TYPE_GENERAL);
        this.userName = getIntent().getStringExtra(EXTRA_USER_NAME);
        this.domain = getIntent().getStringExtra(EXTRA_DOMAIN);
        if (this.reportType == TYPE_FROM_APP) {
            hideScreenshotViews();
        }
        ReportProblemPresenter presenterImpl = new ReportProblemPresenter(this, new ReportManager());
        this.presenter = presenterImpl;
        presenterImpl.start();
        toggleTextWatcher(true);
        this.descriptionField.requestFocus();
    }

    @Override
    public void onDestroy() {
        // The presenter is checked for null because onCreate may not have reached the point where
        // it is created.
        Startable startable = this.presenter;
        if (startable != null) {
            startable.stop();
        }
        dismissProgress();
        toggleTextWatcher(false);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty permissions array is only logged, so the presenter receives only results that
        // name at least one permission.
        if (permissions.length == 0) {
            LogHelper.logMessage("onRequestPermissionResult. permissions arr is empty. rc=", requestCode, this.tag, null);
        } else {
            this.presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Source-retention marker for the problem type values; it is discarded at compile time and has
     * no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ReportProblemActivityTypeAnnotation {
    }

    @Override
    public void openImagePicker(int requestCode) {
        // Opens a content picker limited to images; the result returns through onActivityResult
        // with this request code and is then handed to the presenter.
        startActivityForResult(UriUtil.createGetContentIntent("image/*"), requestCode);
    }
}
